/*
 * Fills a FloatView with a content row and a filter label. Children added to this view go into
 * contentLayout. Tapping the label opens the channel filter screen for the current videoMedia with
 * a fixed state. reset clears the children and applies the fold state, and update only applies it.
 */
package com.albenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.FilterItemEntity;
import com.albenex.config.ChannelNames;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.widget.scrollable.FloatView;

public class FreeFloatView extends FloatView {
    private TextView filterView;
    private LinearLayout contentLayout;
    private String videoMedia;
    private View spaceLine;

    public FreeFloatView(Context context) {
        super(context);
    }

    public FreeFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setContentView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.ys_float_view, this);
        contentLayout = (LinearLayout) findViewById(R.id.float_view_content);
        filterView = (TextView) findViewById(R.id.float_filter_tv);
        spaceLine = findViewById(R.id.float_space_line);
        filterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterItemEntity item = new FilterItemEntity();
                item.setChannel(videoMedia);
                item.setName(ChannelNames.getTypeLabel(videoMedia));
                item.setStatePy("mianfei");
                item.setStateName("免费");
                Navigator.openChannelFilterInfo(context, item);
            }
        });
    }

    /**
     * Only this one-argument overload is redirected. Children land in contentLayout, so the
     * inflated parts stay in place.
     */
    @Override
    public void addView(View child) {
        contentLayout.addView(child);
    }

    @Override
    public void removeAllViews() {
        contentLayout.removeAllViews();
    }

    /** 清空分类，设为收起或展开 */
    public void reset(boolean folded) {
        removeAllViews();
        setFolded(folded);
    }

    /** 分类放好之后按 folded 显示 */
    public void update(boolean folded) {
        setFolded(folded);
    }

    public void setVideoMedia(String videoMedia) {
        this.videoMedia = videoMedia;
    }

    public TextView getFilterView() {
        return filterView;
    }

    public View getSpaceLine() {
        return spaceLine;
    }
}
