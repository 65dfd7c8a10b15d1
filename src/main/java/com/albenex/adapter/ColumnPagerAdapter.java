/*
 * Splits a flat list of column entities into pages of eight and shows each page as a grid inside a
 * ViewPager, passing grid taps to one registered listener as the tapped entity. setData rebuilds
 * pageMap and then notifies the pager. Because getItemPosition always answers POSITION_NONE, every
 * page is rebuilt after that. viewMap keeps each page's grid by position so destroyItem can remove
 * it. currentPage is only stored and read back.
 */
package com.albenex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.util.ListUtils;
import com.albenex.util.ScreenUtils;
import com.welnelio.ColumnBaseEntity;
import com.welnelio.ColumnGridAdapter;
import com.welnelio.ColumnGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnPagerAdapter extends PagerAdapter {
	private Context context;
	private int currentPage = 0;
	private ColumnClickListener listener;
	private final int pageSize = 8;
	private Map<Integer, List<ColumnBaseEntity>> pageMap = new HashMap<Integer, List<ColumnBaseEntity>>();
	private Map<Integer, ColumnGridView> viewMap = new HashMap<Integer, ColumnGridView>();

	public ColumnPagerAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ColumnBaseEntity> list) {
		splitPages(list);
		notifyDataSetChanged();
	}

	public void setCurrentPage(int cur) {
		currentPage = cur;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** 切割数据 */
	private void splitPages(List<ColumnBaseEntity> list) {
		pageMap.clear();
		if (!ListUtils.isEmpty(list)) {
			// Ceiling division: 17 items give 17 / 8 = 2 plus 1 for the remainder, so 3 pages.
			int pageCount = (int) (list.size() / pageSize
					+ (list.size() % pageSize == 0 ? 0 : 1));
			for (int i = 0; i < pageCount; i++) {
				int fromIndex = 0;
				int toIndex = 0;
				if (i == 0) {
					fromIndex = 0;
				} else {
					fromIndex = i * pageSize;
				}
				// On the last page with an exact multiple, (i + 1) * pageSize equals the list
				// size: 16 items, i = 1 gives 16.
				if (i == pageCount - 1) {
					if (list.size() % pageSize == 0) {
						toIndex = (i + 1) * pageSize;
					} else {
						toIndex = list.size();
					}
				} else {
					toIndex = (i + 1) * pageSize;
				}
				// subList pieces are views of the caller's list, so that list should not be
				// structurally changed while pages are shown.
				pageMap.put(i, list.subList(fromIndex, toIndex));
			}
		}
	}

	@Override
	public int getCount() {
		if (pageMap == null || pageMap.size() == 0) {
			return 0;
		} else {
			return pageMap.size();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		final ColumnGridView ztGridView = new ColumnGridView(context);
		final List<ColumnBaseEntity> pageItems = pageMap.get(position);
		ViewGroup.LayoutParams parames = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getHeaderHeight(context));
		ztGridView.setAdapter(new ColumnGridAdapter(context, pageItems));
		ztGridView.setOnItemClickListener(new ColumnGridView.OnItemClickListener(){

			@Override
			public void onItemClick(View view, int position, ViewGroup parent) {
				if(listener != null){
					// This position is the item index within the page's grid, not the pager
					// position, so it indexes pageItems.
					listener.onItemClick(pageItems.get(position));
				}
			}});
		container.addView(view = ztGridView, parames);
		// Kept so destroyItem can find this grid; a later page built at the same position replaces
		// the entry.
		viewMap.put(position, ztGridView);
		return view;
	}

	public void setOnItemClickListener(ColumnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewMap.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager drop and recreate all pages after notifyDataSetChanged, so new data from
		// setData shows.
		return POSITION_NONE;
	}

	public interface ColumnClickListener {
		void onItemClick(ColumnBaseEntity entity);
	}

}
