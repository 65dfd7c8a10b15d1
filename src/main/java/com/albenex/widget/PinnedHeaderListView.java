package com.albenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前分组的标题固定在顶部，下一组标题到来时把它顶上去。适配器须实现 PinnedHeaderAdapter。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	public interface PinnedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionIndex(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getHeaderType(int section);

		int getCount();
	}

	private OnScrollListener scrollListener = null;
	private PinnedHeaderAdapter pinnedAdapter = null;
	private View currentHeader = null;
	private int currentSection = -1;
	private int currentHeaderType = -1;
	private float headerOffset = 0;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
		currentHeader = null;
		currentSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		int position = firstVisibleItem - getHeaderViewsCount();
		if (pinnedAdapter == null || pinnedAdapter.getCount() == 0 || position < 0 || visibleItemCount == 0) {
			currentHeader = null;
			headerOffset = 0;
			return;
		}
		int section = pinnedAdapter.getSectionIndex(position);
		int type = pinnedAdapter.getHeaderType(section);
		View reuse = type == currentHeaderType ? currentHeader : null;
		if (section != currentSection || reuse == null) {
			currentHeader = pinnedAdapter.getSectionHeaderView(section, reuse, this);
			measureHeader(currentHeader);
			currentSection = section;
			currentHeaderType = type;
		}
		headerOffset = 0;
		for (int i = 1; i < visibleItemCount; i++) {
			if (pinnedAdapter.isSectionHeader(position + i)) {
				View next = getChildAt(i);
				if (next != null && next.getTop() < currentHeader.getMeasuredHeight()) {
					headerOffset = next.getTop() - currentHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void measureHeader(View header) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		int heightSpec = params != null && params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		header.measure(widthSpec, heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (currentHeader != null) {
			int save = canvas.save();
			canvas.translate(getPaddingLeft(), headerOffset);
			canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
			currentHeader.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
