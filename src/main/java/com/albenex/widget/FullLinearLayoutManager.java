/*
 * Makes a RecyclerView as large as all its items combined, in place of the space its parent
 * offers, whenever the parent does not fix that dimension exactly. onMeasure walks every adapter
 * position and calls measureChild for each one. measureChild takes a view from the recycler,
 * measures it, writes its width and height with margins into the shared childSize array, and hands
 * the view back. Along the layout orientation the item sizes are added up. Across it, the size of
 * the first item is used.
 */
package com.albenex.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch buffer that measureChild fills for one item at a time: index 0 is width and index 1
     * is height, both with margins. If measuring an item throws, the buffer keeps the previous
     * item's values and those are added again.
     */
    private int[] childSize = new int[2];
    private static final String TAG = "FullLinearLayoutManager";

    public FullLinearLayoutManager(Context context) {
        super(context);
    }

    public FullLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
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
        // Example for a vertical list of three items 100, 120 and 80 high: height becomes 300, and
        // width is taken from item 0 only.
        for (int i = 0; i < getItemCount(); i++) {
            final int position = i;
            measureChild(recycler, position, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            // 实际测量，需要累加
            if (getOrientation() == HORIZONTAL) {
                width += childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                height += childSize[1];
                if (i == 0)
                    width = childSize[0];
            }
        }
        // 非EXACTLY模式时使用测量累加的尺寸
        if (widthMode != View.MeasureSpec.EXACTLY) {
            // AT_MOST and UNSPECIFIED both take the accumulated size, even when it is larger than
            // the AT_MOST limit; EXACTLY keeps the parent's size.
            widthSize = width;
        }

        if (heightMode != View.MeasureSpec.EXACTLY) {
            heightSize = height;
        }


        setMeasuredDimension(widthSize, heightSize);

    }


    /**
     * 获取某个childView测量的尺寸
     */
    private void measureChild(RecyclerView.Recycler recycler, int position,int widthSpec, int heightSpec,int[] dimensions) {
        // Any exception is printed and swallowed, so that one failing position does not abort the
        // measure pass.
        try {
            // 测量指定position的child
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                // getChildMeasureSpec takes off the RecyclerView's padding and combines the rest
                // with the item's own width (MATCH_PARENT, WRAP_CONTENT or a fixed size).
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,getPaddingLeft() + getPaddingRight() + 0, p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,getPaddingTop() + getPaddingBottom() + 0, p.height);
                view.measure(childWidthSpec, childHeightSpec);
                // Margins are added here, so a caller summing these values also counts the gaps
                // between items.
                dimensions[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                dimensions[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // The measured view goes back to the recycler, so the real layout pass can reuse
                // it instead of inflating a new one.
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
