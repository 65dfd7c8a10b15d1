/*
 * Turns each ColumnBaseEntity into a small tile showing a logo image and its title, as a row of
 * recommended apps. The sizes are computed once in the constructor from the screen width and a
 * spacing dimension, and the same two LayoutParams objects are applied to every tile that
 * createView inflates.
 */
package com.welnelio;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.util.ScreenUtils;
import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.List;

public class RecommendAppAdapter extends BaseItemAdapter<ColumnBaseEntity>{
    private Context context;
    private LinearLayout.LayoutParams logoParams;
    private LinearLayout.LayoutParams itemParams;

    public RecommendAppAdapter(Context context, List<ColumnBaseEntity> list) {
        super(list);
        this.context=context;
        int width=ScreenUtils.getScreenWidth(this.context);
        int space=(int)this.context.getResources().getDimension(R.dimen.default_view_space);
        // Integer math: a 1080 px screen with space 10 gives 1080/4 - 40 = 230 px, used for both
        // sides of the square logo.
        width=width/4-space*4;
        logoParams=new LinearLayout.LayoutParams(width,width);
        itemParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.gravity= Gravity.CENTER;
        // Only a top margin, half the spacing, separates the tile from what is above it.
        itemParams.setMargins(0,space/2,0,0);
    }

    @Override
    public View createView(ViewGroup parent, int position, ColumnBaseEntity item) {
        // Reads the entry from the backing list by position instead of using the item parameter.
        ColumnBaseEntity app=getItem(position);
        // Inflated without a parent, so the root's layout attributes from XML are not applied;
        // that is why itemParams is set explicitly next.
        LinearLayout ly= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ly_item_recom_app,null);
        ly.setLayoutParams(itemParams);
        ImageView logoView= (ImageView) ly.findViewById(R.id.logo);
        logoView.setLayoutParams(logoParams);
        TextView titleView= (TextView) ly.findViewById(R.id.title);
        titleView.setText(app.getTitle());
        KmGlide.setImageAutoUri(context,logoView, Uri.parse(app.getPic()),R.drawable.ic_app_recom_default);
        return ly;
    }
}
