/*
 * Serves a list whose rows each get their own view type, building each row's view once, caching it
 * and returning it again while ignoring convertView. The count constructor starts with null slots
 * that createView fills on demand; subclasses must override createView. Every row is disabled.
 */
package com.albenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class LazyViewAdapter extends BaseAdapter {

	private List<View> views = null;

	public LazyViewAdapter(int count) {
		views = new ArrayList<View>(count);
		for (int i = 0; i < count; i++) {
			views.add(null);
		}
	}

	public LazyViewAdapter(List<View> infolist) {
		views = infolist;
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getViewTypeCount() {
		// One type per position keeps the list from recycling one row's view into another; max
		// with 1 because at least one type is required when empty.
		return Math.max(1, getCount());
	}

	@Override
	public int getItemViewType(int position) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = views.get(position);
		if (v == null) {
			v = createView(position, parent);
			// Cached so the view is created only once per position.
			views.set(position, v);
		}
		return v;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected View createView(int position, ViewGroup parent) {
		throw new RuntimeException("You must override newView()!");
	}

}
