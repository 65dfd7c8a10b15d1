package com.albenex.dex_second.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albenex.R;

import java.util.List;

/**
 * 直播左侧的分类列表 (热门 and the tags of the others).
 */
public class LiveChannelAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> tabNames;

    public LiveChannelAdapter(Context context, List<String> tabNames) {
        this.context = context;
        this.tabNames = tabNames;
    }

    @Override
    public int getCount() {
        return tabNames.size();
    }

    @Override
    public Object getItem(int position) {
        return tabNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ys_live_channel_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.live_left_listview_item_name)).setText(tabNames.get(position));
        return convertView;
    }
}
