package com.albenex.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 网格布局管理器，在列表里嵌套使用时把 RecyclerView 量成全部行（或列）的总尺寸，不再滚动。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int spanCount = getSpanCount();
        for (int i = 0; i < getItemCount(); i++) {
            if (!measureChild(recycler, i, widthSpec, heightSpec)) {
                continue;
            }
            // 每行（列）的第一个累加
            if (getOrientation() == HORIZONTAL) {
                if (i % spanCount == 0) {
                    width += childSize[0];
                }
                if (i == 0) {
                    height = childSize[1] * spanCount;
                }
            } else {
                if (i % spanCount == 0) {
                    height += childSize[1];
                }
                if (i == 0) {
                    width = childSize[0] * spanCount;
                }
            }
        }
        if (widthMode != View.MeasureSpec.EXACTLY) {
            widthSize = width + getPaddingLeft() + getPaddingRight();
        }
        if (heightMode != View.MeasureSpec.EXACTLY) {
            heightSize = height + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    private boolean measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec) {
        try {
            View view = recycler.getViewForPosition(position);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int spanCount = getSpanCount();
            int parentWidth = View.MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
            int childWidthSpec = getOrientation() == VERTICAL && View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.UNSPECIFIED
                    ? View.MeasureSpec.makeMeasureSpec(parentWidth / spanCount - p.leftMargin - p.rightMargin, View.MeasureSpec.EXACTLY)
                    : ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, p.height);
            view.measure(childWidthSpec, childHeightSpec);
            childSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            childSize[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            recycler.recycleView(view);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
