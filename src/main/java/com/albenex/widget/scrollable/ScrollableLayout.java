package com.albenex.widget.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 竖直布局：第一个子视图是头部，其余是内容。needScroll 时向上拖先把头部滚走，
 * 里层内容回到顶部后向下拖再把头部拉回；拖动的方向和停下都报给 ScrollableHelper 的监听。
 */
public class ScrollableLayout extends LinearLayout {

	private final ScrollableHelper helper = new ScrollableHelper();
	private final int touchSlop;
	private boolean needScroll = true;
	private boolean dragging = false;
	private float lastY;
	private int maxY = 0;

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollableHelper getHelper() {
		return helper;
	}

	public void setNeedScroll(boolean needScroll) {
		this.needScroll = needScroll;
		if (!needScroll) {
			scrollTo(0, 0);
		}
	}

	/** 头部可滚走的高度 */
	public int getMaxY() {
		return maxY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View header = getChildCount() > 1 ? getChildAt(0) : null;
		if (header != null && header.getVisibility() != GONE) {
			measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			maxY = header.getMeasuredHeight();
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
		} else {
			maxY = 0;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY - y;
			if (!dragging && Math.abs(dy) < touchSlop) {
				break;
			}
			dragging = true;
			lastY = y;
			helper.onScrollToggle(dy < 0);
			if (needScroll && ((dy > 0 && getScrollY() < maxY) || (dy < 0 && getScrollY() > 0 && helper.isTop()))) {
				scrollTo(0, getScrollY() + (int) dy);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				helper.onScrollIdle();
			}
			dragging = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, Math.max(0, Math.min(y, maxY)));
	}
}
