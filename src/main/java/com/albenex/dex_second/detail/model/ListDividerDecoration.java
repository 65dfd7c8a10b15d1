/*
 * Draws the theme's list divider after each child of a RecyclerView: below items in a vertical
 * list, to the right of items in a horizontal one. It also reserves the same amount of space for
 * the divider. The constructor reads the drawable and checks the orientation. getItemOffsets makes
 * room after each item, and onDraw then paints the divider into that gap, starting at the child's
 * bottom or right edge plus its margin.
 */
package com.albenex.dex_second.detail.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ListDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * A single-attribute array, so the resolved drawable sits at index 0 of the TypedArray.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    static final int VERTICAL = LinearLayoutManager.VERTICAL;
    private static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;

    private Drawable divider;
    private int orientation;

    ListDividerDecoration(Context ctx, int orientation) {
        // Resolves listDivider from the context's theme; the TypedArray is recycled once the
        // drawable has been taken out of it.
        TypedArray arr = ctx.obtainStyledAttributes(ATTRS);
        divider = arr.getDrawable(0);
        arr.recycle();

        setOrientation(orientation);
    }

    private void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants pass, so in onDraw the else branch can only
        // mean horizontal.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        if (orientation == VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

    /**
     * 垂直列表：在每项下方绘制分割线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // The divider spans the padded width, e.g. width 1080 with 16 padding on each side gives
        // 16 to 1064.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Starts just past the child's bottom margin, e.g. bottom 200, margin 8 and intrinsic
            // height 2 give 208 to 210.
            final int top = child.getBottom() + lp.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 水平列表：在每项右侧绘制分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Starts just past the child's right margin and is as wide as the drawable's intrinsic
            // width.
            final int left = child.getRight() + lp.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Every item, the last one included, gets a gap the size of the divider, and onDraw paints
        // into exactly that gap.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
