package com.albenex.dex_second.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.adapter.SectionedAdapter;
import com.albenex.dex_second.activity.NLiveDetailsActivity;
import com.albenex.dex_second.bean.secondex.LiveBean;
import com.albenex.dex_second.bean.secondex.LivePlayBillBean;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播频道, one section per tab with the tab's name as its header. The poster opens the channel's
 * live page.
 */
public class LiveContentAdapter extends SectionedAdapter {

    private final Context context;
    private final List<String> tabNames;
    private final SparseArray<List<LiveBean>> liveBeansByTab;

    public LiveContentAdapter(Context context, List<String> tabNames, SparseArray<List<LiveBean>> liveBeansByTab) {
        this.context = context;
        this.tabNames = tabNames;
        this.liveBeansByTab = liveBeansByTab;
        for (int i = 0; i < liveBeansByTab.size(); i++) {
            for (LiveBean bean : liveBeansByTab.valueAt(i)) {
                bean.tabIndex = liveBeansByTab.keyAt(i);
            }
        }
    }

    private List<LiveBean> beansOf(int section) {
        List<LiveBean> beans = liveBeansByTab.get(section);
        return beans != null ? beans : new ArrayList<LiveBean>();
    }

    /** The section (tab) that holds the given list position. */
    public int getCurrentSectionPosition(int position) {
        return getSectionIndex(position);
    }

    @Override
    public int countSections() {
        return tabNames.size();
    }

    @Override
    public int countItemsInSection(int section) {
        return beansOf(section).size();
    }

    /** A header stands for its section's first channel. */
    @Override
    public Object getItemData(int sectionIndex, int itemIndex) {
        List<LiveBean> beans = beansOf(sectionIndex);
        if (beans.isEmpty()) {
            return null;
        }
        return beans.get(Math.max(itemIndex, 0));
    }

    @Override
    public long getItemIdAt(int sectionIndex, int itemIndex) {
        return sectionIndex * 10000L + itemIndex;
    }

    @Override
    public View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ys_live_content_header, parent, false);
        }
        ((TextView) convertView).setText(tabNames.get(sectionIndex));
        return convertView;
    }

    @Override
    public View getItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ys_live_content_item, parent, false);
        }
        final LiveBean bean = beansOf(sectionIndex).get(itemIndex);
        ImageView poster = (ImageView) convertView.findViewById(R.id.live_content_item_pic);
        ((TextView) convertView.findViewById(R.id.live_content_item_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.live_content_item_current)).setText(billText("正在播放：", bean.getCurPlayBill()));
        ((TextView) convertView.findViewById(R.id.live_content_item_next)).setText(billText("即将播放：", bean.getNextPlayBill()));
        if (bean.getImageurl() != null) {
            KmGlide.setImageAutoUri(context, poster, Uri.parse(bean.getImageurl()), R.drawable.ys_channel_gv_item_default_logo);
        }
        poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NLiveDetailsActivity.class);
                intent.putExtra(NLiveDetailsActivity.EXTRA_LIVE_ID, bean.getId());
                intent.putExtra(NLiveDetailsActivity.EXTRA_LIVE_NAME, bean.getTitle());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static String billText(String label, LivePlayBillBean bill) {
        if (bill == null || bill.getTitle() == null) {
            return "";
        }
        return label + (bill.getTime() != null ? bill.getTime() + " " : "") + bill.getTitle();
    }
}
