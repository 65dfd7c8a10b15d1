package com.albenex.widget.scrollable;

import android.view.View;

/**
 * ScrollableLayout 的助手：知道里层正在滚动的视图（是否到顶），并把滚动状态转给监听。
 */
public class ScrollableHelper {

	/** 提供里层可滚动的视图 */
	public interface ScrollEnableListener {
		View getListView();
	}

	/** 拖动停下时 collapseFilter；拖动中 onFilterToggle(true) 表示向顶部滚，false 表示向下看内容 */
	public interface ScrollStateListener {
		void collapseFilter();

		void onFilterToggle(boolean collapse);
	}

	private ScrollEnableListener scrollEnableListener = null;
	private ScrollStateListener scrollStateListener = null;
	private View scrollableView = null;

	public void setScrollEnableListener(ScrollEnableListener listener) {
		this.scrollEnableListener = listener;
	}

	public void setScrollStateListener(ScrollStateListener listener) {
		this.scrollStateListener = listener;
	}

	public void setScrollableView(View view) {
		this.scrollableView = view;
	}

	/** 里层视图是否已在顶部（没有里层视图时算在顶部） */
	public boolean isTop() {
		View view = scrollEnableListener != null ? scrollEnableListener.getListView() : scrollableView;
		return isAtTop(view);
	}

	void onScrollToggle(boolean towardTop) {
		if (scrollStateListener != null) {
			scrollStateListener.onFilterToggle(towardTop);
		}
	}

	void onScrollIdle() {
		if (scrollStateListener != null) {
			scrollStateListener.collapseFilter();
		}
	}

	public static boolean isAtTop(View view) {
		return view == null || !view.canScrollVertically(-1);
	}
}
