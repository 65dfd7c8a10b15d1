package com.albenex.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.secondex.CollectionInfo;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.HashSet;
import java.util.List;

/**
 * 我的收藏列表：封面、标题、主演；编辑状态下显示勾选框，勾选状态按收藏记录的 id 记在 selectedIds 里。
 */
public class CollectionAdapter extends BaseListAdapter<CollectionInfo> {

    private HashSet<Long> selectedIds = new HashSet<Long>();

    public CollectionAdapter(Context context, List<CollectionInfo> items) {
        super(context, items);
    }

    public void setSelectedIds(HashSet<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        CollectionHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ys_my_cr_listview_item, parent, false);
            holder = new CollectionHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_video_title);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_video_lastplay);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_edit_delete);
            holder.icon = (ImageView) convertView.findViewById(R.id.record_iv);
            convertView.setTag(holder);
        } else {
            holder = (CollectionHolder) convertView.getTag();
        }
        CollectionInfo item = getItem(position);
        holder.title.setText(item.getvTitle());
        holder.desc.setText(TextUtils.isEmpty(item.getvActor()) ? item.getDescription() : item.getvActor());
        if (AppConfig.IS_UPDATING) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selectedIds.contains(item.getId()));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getPicUrl())) {
            KmGlide.setImageAutoUri(context, holder.icon, Uri.parse(item.getPicUrl()), R.drawable.ys_channel_gv_item_default_logo);
        } else {
            holder.icon.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
        }
        return convertView;
    }

    private static class CollectionHolder {
        TextView title;
        TextView desc;
        CheckBox checkBox;
        ImageView icon;
    }
}
