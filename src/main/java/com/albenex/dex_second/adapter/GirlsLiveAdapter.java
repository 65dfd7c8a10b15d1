package com.albenex.dex_second.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.secondex.GirlslLiveBean;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.util.ShowRoomHelper;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.List;

/**
 * 美女直播, two rooms a row; a room opens on click.
 */
public class GirlsLiveAdapter extends BaseAdapter {

    private final Context context;
    private List<GirlslLiveBean> dataList;
    private final int columnWidth;

    public GirlsLiveAdapter(Context context, List<GirlslLiveBean> dataList, int columnWidth) {
        this.context = context;
        this.dataList = dataList;
        this.columnWidth = columnWidth;
    }

    /** Ignores a click that follows the last one too closely. */
    public static boolean canClick() {
        return !ShareUtil.isFastDoubleClick();
    }

    public void changeDataList(List<GirlslLiveBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (dataList.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ys_girls_live_row, parent, false);
        }
        bindCell(convertView.findViewById(R.id.girls_live_left), position * 2);
        bindCell(convertView.findViewById(R.id.girls_live_right), position * 2 + 1);
        return convertView;
    }

    private void bindCell(View cell, int index) {
        if (index >= dataList.size()) {
            cell.setVisibility(View.INVISIBLE);
            return;
        }
        cell.setVisibility(View.VISIBLE);
        final GirlslLiveBean bean = dataList.get(index);
        ImageView pic = (ImageView) cell.findViewById(R.id.girls_live_pic);
        pic.getLayoutParams().height = columnWidth;
        if (bean.getPic() != null) {
            KmGlide.setImageAutoUri(context, pic, Uri.parse(bean.getPic()), R.drawable.ys_channel_gv_item_default_logo);
        }
        ((TextView) cell.findViewById(R.id.girls_live_name)).setText(bean.getNickname());
        ((TextView) cell.findViewById(R.id.girls_live_online)).setText(bean.getOnline());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) {
                    ShowRoomHelper.openRoom(context, bean.getRid());
                }
            }
        });
    }
}
