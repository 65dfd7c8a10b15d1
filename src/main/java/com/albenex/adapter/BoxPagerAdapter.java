/*
 * Splits a flat list of ColumnBaseEntity items into pages of eight and shows each page in a
 * ViewPager as a BoxLayout filled by a RecommendAppAdapter. setData runs paginate, which rebuilds
 * pageData keyed by page index, and then notifies the pager. instantiateItem builds a page's
 * layout from pageData and records it in pageLayouts, so destroyItem can remove it by position. A
 * click on a box is passed on to the listener set with setListener as the clicked entity.
 */
package com.albenex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.albenex.util.ListUtils;
import com.albenex.util.ScreenUtils;
import com.welnelio.BoxLayout;
import com.welnelio.ColumnBaseEntity;
import com.welnelio.RecommendAppAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxPagerAdapter extends PagerAdapter {
	
	
	/**
	 * This value is only stored and returned; nothing in this adapter reads it to choose a page.
	 */
	private int currentPage=0;
	
	private Context context;
	private final int PAGE_SIZE=8;
	/**
	 * Maps each page index to its slice of the list given to setData. The slices are subList views
	 * backed by the caller's list.
	 */
	private Map<Integer,List<ColumnBaseEntity>> pageData=new HashMap<Integer, List<ColumnBaseEntity>>();
	private Map<Integer, BoxLayout> pageLayouts = new HashMap<Integer, BoxLayout>();
	
	public BoxPagerAdapter(Context ctx) {
		this.context=ctx;
	}
	
	/**
	 * 分页后刷新数据
	 */
	public void setData(List<ColumnBaseEntity> userDatas) {
		paginate(userDatas);
		
		notifyDataSetChanged();
	}
	
	/**
	 * 当前哪页
	 */
	public void setCurrentPage(int page) {
		currentPage=page;
	}
	public int getCurrentPage(){
		return currentPage;
	}
	/**
	 * 分页处理
	 */
	private void paginate(List<ColumnBaseEntity> items) {
		// When ListUtils.isEmpty reports true, the method returns before clearing, so the pages
		// from the previous call stay.
		if (ListUtils.isEmpty(items)) return;
		
		// Ceiling division: 19 items give 19/8 = 2, plus 1 for the remainder of 3, so 3 pages
		// cover [0,8), [8,16) and [16,19).
		int pageNums = items.size() / PAGE_SIZE + (items.size()%PAGE_SIZE == 0 ? 0 : 1);
		pageData.clear();
		for (int pageIndex = 0; pageIndex < pageNums; pageIndex++) {
			int startIndex = pageIndex==0 ? 0 : pageIndex*PAGE_SIZE;
			int endIndex = (pageIndex == pageNums -1 && items.size() % PAGE_SIZE != 0)
					? items.size() : (pageIndex + 1) * PAGE_SIZE;
			List<ColumnBaseEntity> pageList = items.subList(startIndex, endIndex);
			pageData.put(pageIndex, pageList);
		}	
	}

	@Override
	public int getCount() {		
		if (pageData==null||pageData.size() == 0) {
			return 0;
		} else {
			return pageData.size();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		BoxLayout b = new BoxLayout(context);
		
		final List<ColumnBaseEntity> columns = pageData.get(position);
		ViewGroup.LayoutParams p=new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, ScreenUtils.getHeaderHeight(context));
		
		
		RecommendAppAdapter adapter = new RecommendAppAdapter(context, columns);		
		b.setAdapter(adapter);
		b.setOnItemClickListener(new BoxLayout.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position, ViewGroup parent) {
				// Here position is the index within this page's list, not the pager position.
				if (listener != null) {
					listener.onColumnClick(columns.get(position));
				}
			}
		});
		container.addView(b, p);
		pageLayouts.put(position, b);
		
		return b;
		
	}
	

	
	public void setListener(OnColumnClickListener listener) {
		this.listener=listener;
	}
	
	private OnColumnClickListener listener;
	public interface OnColumnClickListener{
		void onColumnClick(ColumnBaseEntity columnBaseEntity);
	}


	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	
	
		container.removeView(pageLayouts.get(position));
	}
	
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// new data from setData appears on pages that were already created.
		return POSITION_NONE;
	}

}
