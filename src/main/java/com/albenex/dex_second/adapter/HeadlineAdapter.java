/*
 * Displays headline entries as list rows, each with a circular avatar, a name, a works title and a
 * publish text. getView reuses rows through a holder stored in the view tag, and setItems swaps in
 * a new list and refreshes the view.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.headline.HeadlineListEntity;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条列表适配器
 */
public class HeadlineAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * setItems replaces this list without copying it; it must not be null, since getCount calls
     * size on it.
     */
    private List<HeadlineListEntity.InfoEntity> items = new ArrayList<HeadlineListEntity.InfoEntity>();

    public HeadlineAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HeadlineItemHolder holder;
        // The holder constructor tags the inflated view, which the getTag cast relies on for
        // recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ys_own_headline_item, null);
            holder = new HeadlineItemHolder(convertView);
        } else {
            holder = (HeadlineItemHolder) convertView.getTag();
        }

        HeadlineListEntity.InfoEntity item = items.get(position);
        // A null entry skips binding, so a recycled row keeps the contents it last showed.
        if (item != null) {
            holder.bind(item);
        }

        return convertView;
    }

    /**
     * 设置数据项
     *
     * @param newItems
     */
    public void setItems(List<HeadlineListEntity.InfoEntity> newItems) {
        // The adapter keeps the caller's list itself, so later changes to that list appear after
        // the next refresh.
        items = newItems;
        notifyDataSetChanged();
    }

    /**
     * 头条条目视图
     */
    private class HeadlineItemHolder {
        private ImageView logoView;
        private TextView nameView;
        private TextView worksView;
        private TextView publishView;

        public HeadlineItemHolder(View itemView) {
            itemView.setTag(this);

            logoView = (ImageView) itemView.findViewById(R.id.own_headline_item_logo);
            nameView = (TextView) itemView.findViewById(R.id.own_headline_item_name);
            worksView = (TextView) itemView.findViewById(R.id.own_headline_item_works);
            publishView = (TextView) itemView.findViewById(R.id.own_headline_item_publish);
        }

        public void bind(HeadlineListEntity.InfoEntity entity) {
            final String hl_pic = entity.getHl_pic();
            final String hl_name = entity.getHl_name();
            final String hl_works_title = entity.getHl_works_title();
            final String hl_works_publish = entity.getHl_works_publish();

            // Without an avatar URL the default avatar is set directly, replacing any image from
            // the row's previous entry.
            if (!TextUtils.isEmpty(hl_pic)) {
                KmGlide.setImageAsCircleUri(context, logoView, Uri.parse(hl_pic), R.drawable.ys_ic_me_touxiang);
            } else {
                logoView.setImageResource(R.drawable.ys_ic_me_touxiang);
            }

            nameView.setText(hl_name);
            worksView.setText(hl_works_title);
            publishView.setText(hl_works_publish);
        }

    }
}
