/*
 * Serves a fixed list of views, one per position. Each missing view is created once through
 * createView and cached in views. getView returns the cached view and ignores convertView.
 */
package com.albenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewListAdapter extends BaseAdapter {
	private List<View> views = null;

	/**
	 * Starts with count null slots, so each view is made lazily on its first getView.
	 */
	public ViewListAdapter(int count) {
		views = new ArrayList<View>(count);
		for (int i = 0; i < count; i++) {
			views.add(null);
		}
	}

	public ViewListAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type, so ListView never hands one position's view to
		// another position.
		return position;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getViewTypeCount() {
		// Returns at least 1, because ListView requires a positive type count even when the list
		// is empty.
		return Math.max(1, getCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = views.get(position);
		if (view == null) {
			view = createView(position, parent);
			views.set(position, view);
		}
		return view;
	}

	protected View createView(int position, ViewGroup parent) {
		throw new RuntimeException("You must override newView()!");
	}

}
