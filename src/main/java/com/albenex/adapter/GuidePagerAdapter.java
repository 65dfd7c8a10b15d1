package com.albenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albenex.R;
import com.albenex.activity.LauncherActivity;
import com.albenex.bean.GuideEntity;

import java.util.List;

/**
 * Pages of the guide: each shows its entity's image full screen; the page whose entity has the
 * button shows it at the bottom, and a tap on it goes on to the launcher and closes the guide.
 */
public class GuidePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<GuideEntity> entities;

    public GuidePagerAdapter(Context context, List<GuideEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GuideEntity entity = entities.get(position);
        FrameLayout page = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(entity.getId());
        page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (entity.isShowBtn()) {
            Button start = new Button(context);
            start.setText(R.string.ys_guide_start);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = (int) (72 * context.getResources().getDisplayMetrics().density);
            page.addView(start, params);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, LauncherActivity.class));
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
