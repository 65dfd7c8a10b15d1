package com.albenex.widget.stick;

import android.content.Context;
import android.util.AttributeSet;

import com.albenex.widget.scrollable.ScrollableLayout;

/**
 * 吸顶布局：头部滚走后，下面的标签栏和内容停在顶部（isSticky），滚动位置报给 OnHeaderScrollListener。
 */
public class KmStickHeaderLayout extends ScrollableLayout {

	public interface OnHeaderScrollListener {
		void onHeaderScroll(int l, int t);
	}

	private OnHeaderScrollListener scrollListener = null;

	public KmStickHeaderLayout(Context context) {
		super(context);
	}

	public KmStickHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnHeaderScrollListener listener) {
		this.scrollListener = listener;
	}

	public boolean isSticky() {
		return getMaxY() > 0 && getScrollY() >= getMaxY();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onHeaderScroll(l, t);
		}
	}
}
