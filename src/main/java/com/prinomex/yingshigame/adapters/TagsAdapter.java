package com.prinomex.yingshigame.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 标签格子：每格一个标签文字（空串的格子留白）
 */
public class TagsAdapter extends BaseAdapter {
    protected Context mContext;
    private String[] tags;

    public TagsAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(String[] tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags != null ? tags.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return tags[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag = (TextView) convertView;
        if (tag == null) {
            tag = new TextView(mContext);
            tag.setGravity(Gravity.CENTER);
            tag.setSingleLine(true);
            tag.setPadding(0, 12, 0, 12);
            tag.setTextColor(0xff666666);
        }
        tag.setText(tags[position]);
        return tag;
    }
}
