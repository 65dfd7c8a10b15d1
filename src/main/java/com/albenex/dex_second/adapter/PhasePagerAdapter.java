/*
 * Pages through a list of phases for a ViewPager. It builds one JqPhaseView per page from a
 * computed start offset and keeps each live page in a map keyed by position; destroyed pages are
 * removed from the map. getItemPosition compares each page's tag with the callback's current page.
 * After notifyDataSetChanged, every page except the current one is therefore rebuilt.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.albenex.callback.PlayerListeners;
import com.albenex.dex_second.bean.secondex.JqPhaseBean;
import com.albenex.dex_second.detailsview.JqPhaseView;
import com.albenex.dex_second.detailsview.JqTabView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhasePagerAdapter extends PagerAdapter{
    private Context context;
    private int pageCount = 0;
    private int pageSize = 0;
    private int order = 0;
    /**
     * The map holds only the pages currently instantiated, keyed by position, and is exposed
     * through getPageViews.
     */
    private Map<Integer, PlayerListeners.OnDismissListener> pageViews = new HashMap<Integer, PlayerListeners.OnDismissListener>();
    List<JqPhaseBean> phases;
    private JqTabView callback;

    public PhasePagerAdapter(Context context, int pageCount, int pageSize, List<JqPhaseBean> phases, JqTabView callback, int order){
        this.context = context;
        this.pageCount = pageCount;
        this.pageSize = pageSize;
        this.phases = phases;
        this.order = order;
        this.callback = callback;
    }
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        pageViews.remove(position);
    }
    @Override
    public int getCount() {
        return pageCount;
    }
    @Override
    public Object instantiateItem(View container, int position) {
        // This is the start offset for each page. With order 0 it counts back from the end in
        // steps of 20, so 100 phases give 100, 80 and 60 for pages 0, 1 and 2. Otherwise it is
        // position * 20 + 1, giving 1, 21 and 41.
        int from = 0;
        if(order == 0){
            from = phases.size() - (position * 20);
        }else{
            from = position * 19 + (position + 1);
        }
        JqPhaseView view = new JqPhaseView(context, from, pageSize, phases, callback, order);
        pageViews.put(position, view);
        // getItemPosition reads this position tag back.
        view.getView().setTag(position);
        View v = view.getView();
        ((ViewPager) container).addView(v, 0);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    };

    @Override
    public int getItemPosition(Object object) {
        View view = (View)object;
        int position = callback.getCurrentPage();
        int ViewPosition = (Integer)view.getTag();
        if(position !=  ViewPosition){
            // POSITION_NONE tells the pager to destroy this page and instantiate it again.
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    public Map<Integer, PlayerListeners.OnDismissListener> getPageViews(){
        return pageViews;
    }
}
