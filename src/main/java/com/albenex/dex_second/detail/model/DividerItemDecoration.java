/*
 * Draws a divider drawable between RecyclerView children and reserves space for it. The
 * constructor takes the theme's listDivider drawable and then checks the orientation.
 * getItemOffsets opens a gap after every item, below it in vertical mode and to its right
 * otherwise. onDraw then paints the divider into that gap for each child currently laid out.
 */
package com.albenex.dex_second.detail.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A one-entry attribute array, so that obtainStyledAttributes resolves only the theme's list
     * divider; index 0 in the constructor refers to this entry.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    private Drawable divider;

    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        divider = array.getDrawable(0);
        // The drawable is taken out before recycle, because the TypedArray goes back to a shared
        // pool and must not be read afterwards.
        array.recycle();
        setOrientation(orientation);
    }

    private void setOrientation(int orientation) {
        // Only the two constants pass, and any other int such as 2 throws, so orientation always
        // holds HORIZONTAL or VERTICAL after construction.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Dividers span the parent's width inside its padding, so they line up with padded content
        // instead of running to the edges.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin, inside the gap
            // getItemOffsets reserved; a child bottom of 200, a margin of 8 and a divider height
            // of 2 give bounds 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // The vertical extent is the parent's height inside its top and bottom padding, the same
        // for every child.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's right edge plus its right margin, in the
            // gap reserved to the right of each item.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        if (orientation == VERTICAL) {
            // Top and left offsets stay 0, so only the trailing side of each item gets room for
            // the divider.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
