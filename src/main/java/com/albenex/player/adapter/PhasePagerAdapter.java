/*
 * Pages the episode numbers for a ViewPager. Each page is an AnthologyView built from the shared
 * column count, row height, source type, paging values, video id and source name, plus its page
 * index. Page titles come from titles, whose size is the page count. Live pages are tracked in a
 * list, used to push a new selection to all of them, and in a map keyed by page index, used to
 * release a given page or to select within it. instantiateItem returns the page's view, and
 * isViewFromObject matches it by identity.
 */
package com.albenex.player.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.callback.EpisodeClickListener;
import com.albenex.widget.AnthologyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 集数分页viewpaper 适配器
 */
public class PhasePagerAdapter extends PagerAdapter {
    private Context                   context;
    private List<String>              titles;
    private EpisodeClickListener      listener;
    private int sourceType = 0;
    /**
     * Selection passed to each new page; setSelected and resetDataStatus replace it.
     */
    private int selectedPos = 0;
    private int pageStart = 0;
    private int pageSize = 0;
    private int columnCount = 5;
    private String videoId = null;
    private String sourceName = null;

    private int rowHeight;
    public PhasePagerAdapter(Context context, List<String> titles, EpisodeClickListener listener,
                             int sourceType, int selectedPos, int pageStart, int pageSize,
                             int columnCount,String videoId,String sourceName,int rowHeight){
        this.context = context;
        this.titles = titles;
        this.listener = listener;
        this.sourceType = sourceType;
        this.selectedPos = selectedPos;
        this.pageStart = pageStart;
        this.pageSize = pageSize;
        this.columnCount = columnCount;
        this.videoId = videoId;
        this.sourceName = sourceName;
        this.rowHeight = rowHeight;

    }
    private List<AnthologyView> pageViews = new ArrayList<>();
    /**
     * Keyed by page index; put replaces the entry when the same index is instantiated again.
     */
    private HashMap<Integer, AnthologyView> pageViewMap = new LinkedHashMap<>();
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A page index with no entry is left untouched.
        AnthologyView pageView = pageViewMap.get(Integer.valueOf(position));
        if (pageView != null){
            // The page is released before its view is detached. It is also dropped from the list
            // so resetDataStatus no longer visits it.
            pageView.release();
            container.removeView(pageView.getView());
            pageViews.remove(pageView);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AnthologyView pageView = new AnthologyView(context,columnCount,rowHeight);
        pageView.setListener(listener);
        // Each page starts with the current selectedPos, so pages created later show the latest
        // selection.
        pageView.setData(sourceType,position,pageStart,pageSize,selectedPos,videoId,sourceName);
        container.addView(pageView.getView());
        pageViewMap.put(Integer.valueOf(position), pageView);
        pageViews.add(pageView);
        return pageView.getView();
    }


    public void resetDataStatus(int selectedPos){
        this.selectedPos = selectedPos;
        int pageViewSize = pageViews.size();
        for (int i = 0;i < pageViewSize;i++){
            AnthologyView pageView = pageViews.get(i);
            // -1 is pushed to every live page. For other values, only pages that report the
            // episode as not downloaded and are editing get the new selection.
            if(selectedPos == -1){
                pageView.setSelectedPhase(selectedPos);
            }else if (pageView != null && !pageView.isDownloaded(selectedPos)){
                Log.w("info","重置 " + i + " " + pageView);
                if (pageView.isEditing()){
                    Log.e("info",  "resetDataStatus isSelected ; "+ this.selectedPos);
                    pageView.setSelectedPhase(selectedPos);
                }
            }
        }
    }

    /**
     *  设置选中项
     * @param selectedPos
     */
    public void setSelected(int selectedPos,int selectedPage){
        Log.w("gex","####### setSelected = " + selectedPos);
        this.selectedPos = selectedPos;
        // Only the page at selectedPage is updated, first by clearing its selection, then by
        // setting and selecting the episode. Other live pages keep their state.
        AnthologyView pageView = pageViewMap.get(Integer.valueOf(selectedPage));
        if (pageView != null){
            pageView.clearSelection();
            pageView.setSelectedPhase(this.selectedPos);
            pageView.selectEpisode(this.selectedPos);
        }
    }

    @Override
    public int getCount() {
        // One page per title.
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return o == view;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
