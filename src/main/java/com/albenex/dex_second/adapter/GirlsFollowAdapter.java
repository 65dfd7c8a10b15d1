package com.albenex.dex_second.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.adapter.BaseListAdapter;
import com.albenex.dex_second.bean.secondex.GirlFollerEntity;
import com.prinomex.yingshigame.glide.KmGlide;

/**
 * 关注的主播, with whether each is live now ("1").
 */
public class GirlsFollowAdapter extends BaseListAdapter<GirlFollerEntity> {

    public GirlsFollowAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ys_girls_follow_item, parent, false);
        }
        GirlFollerEntity entity = getItem(position);
        ImageView pic = (ImageView) convertView.findViewById(R.id.girls_follow_pic);
        if (entity.getPic() != null) {
            KmGlide.setImageAutoUri(context, pic, Uri.parse(entity.getPic()), R.drawable.ys_actor_circle_default_img);
        }
        ((TextView) convertView.findViewById(R.id.girls_follow_name)).setText(entity.getNickname());
        ((TextView) convertView.findViewById(R.id.girls_follow_state)).setText("1".equals(entity.getLive()) ? "直播中" : "");
        return convertView;
    }
}
