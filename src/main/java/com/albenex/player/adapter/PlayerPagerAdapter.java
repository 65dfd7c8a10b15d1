/*
 * Pages a set of PlayerPageView views in a ViewPager, one page per title. instantiateItem builds
 * each page on demand, using the constructor's settings plus the page position, and tracks it both
 * by position in viewMap and in the pageViews list. destroyItem destroys the page and removes it
 * from the container and from pageViews. Selection changes are pushed to live pages:
 * resetDataStatus walks all of them, while setSelectedPosition targets one page by index.
 */
package com.albenex.player.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.listener.PhraseListener;
import com.albenex.widget.PlayerPageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerPagerAdapter extends PagerAdapter {

    private int displayCount = 0;
    private int currentIndex = 0;
    private int selectedIndex = 0;
    private int pageSize = 0;
    /**
     * Default 5, always overwritten by the constructor.
     */
    private int maxPages = 5;
    private String title1 = null;
    private String title2 = null;
    private int playerType;

    /**
     * Pages that have been instantiated and not yet destroyed, in creation order; resetDataStatus
     * iterates over them.
     */
    List<PlayerPageView> pageViews = new ArrayList<>();
    /**
     * Maps page position to page. Entries stay after destroyItem until instantiateItem reuses that
     * position and overwrites them.
     */
    private HashMap<Integer, PlayerPageView> viewMap = new HashMap<>();
    private List<String> titles = new ArrayList<>();
    private PhraseListener itemListener = null;
    private Context context = null;
    /**
     * The most recently instantiated page, which need not be the page on screen when neighbours
     * are preloaded.
     */
    private PlayerPageView currentView = null;


    /**
     * titles is stored as given, and its size is the page count, so it must not be null.
     */
    public PlayerPagerAdapter(Context context, List<String> titles, PhraseListener itemListener
            , int displayCount, int selectedIndex, int currentIndex, int pageSize, int maxPages, String t1, String t2,int playerType) {
        this.context = context;
        this.titles = titles;
        this.itemListener = itemListener;
        this.displayCount = displayCount;
        this.selectedIndex = selectedIndex;
        this.currentIndex = currentIndex;
        this.pageSize = pageSize;
        this.maxPages = maxPages;
        this.title1 = t1;
        this.title2 = t2;
        this.playerType = playerType;
    }

    /**
     * The page is looked up by position in viewMap rather than through the object argument.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object val) {
        PlayerPageView pageView = viewMap.get(position);
        if (pageView != null ) {
            pageView.destroy();
            container.removeView(pageView.getView());
            pageViews.remove(pageView);
        }
    }

    /**
     * The page's root View is returned as the key, which isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PlayerPageView pageView = new PlayerPageView(context, maxPages,playerType);
        pageView.setPhraseListener(itemListener);
        currentView = pageView;
        // The current selectedIndex is used, so pages created after resetDataStatus or
        // setSelectedPosition start with the updated selection.
        pageView.setData(displayCount, position, currentIndex, pageSize, selectedIndex, title1, title2);
        container.addView(pageView.getView());
        viewMap.put(position, pageView);
        pageViews.add(pageView);
        return pageView.getView();

    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return obj == view;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * A value of -1 is pushed to every live page, clearing selection everywhere. Any other value
     * reaches only pages that report themselves selected and do not contain that phase. For
     * example, with phase 25 selected, a selected page holding 0 to 19 is told 25, while the page
     * containing 25 is left unchanged here.
     */
    public void resetDataStatus(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        int size = pageViews.size();
        for (int i = 0; i < size; i++) {
            PlayerPageView pageView =  pageViews.get(i);
            if(selectedIndex==-1){
                pageView.setSelectedPhase(selectedIndex);
            }else{
                    if (pageView != null && !pageView.hasPhase(selectedIndex)) {
                        Log.w("info", "重置 " + i + " " + pageView);
                        if (pageView.isSelected()) {
                            Log.e("info", "resetDataStatus isSelected ; " + this.selectedIndex);
                            pageView.setSelectedPhase(selectedIndex);
                        }
                    }
            }
        }
    }

    /**
     * The page at pageIndex is cleared, then given the phase and notified, in that order. With no
     * page at that index only selectedIndex is stored, and pages created later pick it up.
     */
    public void setSelectedPosition(int position, int pageIndex) {
        Log.w("gex", "####### setSelected = " + position);
        this.selectedIndex = position;
        PlayerPageView pageView = viewMap.get(pageIndex);
        if (pageView != null) {
            pageView.clearSelection();
            pageView.setSelectedPhase(selectedIndex);
            pageView.notifyPhase(position);
        }
    }

}
