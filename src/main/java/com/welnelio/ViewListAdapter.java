/*
 * Adapter over a fixed list of Views, one per row. Each position is its own view type, so the
 * ListView never hands one row's view to another position, and rows report disabled by default.
 * Views can be supplied up front or left null through the count constructor, in which case getView
 * builds each one once through newView, which a subclass must override, and stores it in the list.
 */
package com.welnelio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewListAdapter extends BaseAdapter {
    private List<View> views = null;

    /**
     * Reached only when a slot is still null, that is, with the count constructor or a preset list
     * containing nulls.
     */
    protected View newView(int position, ViewGroup parent) {
        throw new RuntimeException("You must override newView()!");
    }

    public ViewListAdapter(List<View> presetViews) {
        views = presetViews;
    }

    public ViewListAdapter(int countViews) {
        views = new ArrayList<View>(countViews);
        for (int i=0; i<countViews; i++)
        {
            views.add(null);
        }
    }

    public Object getItem(int position) {
        return views.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        return views.size();
    }

    /**
     * A distinct type per position, matching getViewTypeCount, keeps every row's view out of
     * another row's recycling.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public int getViewTypeCount() {
        // At least 1, because a ListView rejects a type count of 0 even when the list is empty.
        return Math.max(1, getCount());
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows are not clickable here; EnabledViewAdapter overrides this.
     */
    public boolean isEnabled(int position) {
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view =null;
        // convertView is ignored, because each row always keeps its own instance.
        view = views.get(position);

        // Create the view lazily on first request and cache it
        if (view == null)
        {
            view = newView(position, parent);
            views.set(position, view);
        }

        return view;
    }
}
