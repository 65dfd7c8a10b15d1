/*
 * Fills list rows with an OwnBean's logo, title and count, with the count shown followed by "个".
 * Views are looked up once per row and kept in a holder stored as the row's tag. setCountAt writes
 * a new count into the bean and redraws the list.
 */
package com.albenex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.common.OwnBean;

import java.util.List;

public class OwnAdapter extends BaseListAdapter {

    public OwnAdapter(Context context,List<OwnBean> items) {
        super(context, items);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        OwnViewHolder viewHolder = null;
        if(convertView == null) {
            // The layout is inflated with no parent, so the root layout's params are not applied
            // from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.ys_own_item_layout,null);

            viewHolder = new OwnViewHolder();
            viewHolder.logo = convertView.findViewById(R.id.own_item_logo);
            viewHolder.title = convertView.findViewById(R.id.own_item_title);
            viewHolder.desc = convertView.findViewById(R.id.own_item_desc);

            // The holder is stored in the tag, so recycled rows take the else branch and skip the
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OwnViewHolder) convertView.getTag();
        }

        OwnBean item = (OwnBean) getItem(position);
        viewHolder.logo.setImageResource(item.getLogo());
        viewHolder.title.setText(item.getTitle());
        // The count line is hidden when the count is empty or the title contains "VIP"; for
        // example, a count of "3" on another title shows "3个".
        if(TextUtils.isEmpty(item.getCount()) || item.getTitle().contains("VIP")) {
            viewHolder.desc.setVisibility(View.GONE);
        } else {
            viewHolder.desc.setVisibility(View.VISIBLE);
            viewHolder.desc.setText(item.getCount() + "个");
        }

        return convertView;
    }

    private static class OwnViewHolder {
        ImageView logo;
        TextView title;
        TextView desc;
    }

    /**
     * 取出对应的title；
     */
    public String getTitleAt(int position) {
        // The item must be an OwnBean, or the cast throws.
        return ((OwnBean)getItem(position)).getTitle();
    }

    /**
     * 设置记条数；
     */
    public void setCountAt(int  position, int count) {
        ((OwnBean)getItem(position)).setCount("" + count);
        // The count is stored as a decimal string, so 0 becomes "0", which is not empty and shows
        // as "0个"; the redraw makes it appear.
        notifyDataSetChanged();
    }

}
