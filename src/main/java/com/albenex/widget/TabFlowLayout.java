/*
 * Lays children out left to right and wraps them into rows, with the first row ending 42dp short
 * of the right edge and later rows using the full width. onMeasure sizes the layout from row
 * breaks that onLayout repeats. onMeasure also stores the width it wrapped against in
 * measureWidth, so both passes break at the same children. Children need margin layout params,
 * which the generateLayoutParams overrides supply, and every touch reaching the view is consumed.
 */
package com.albenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 名 称：TabFlowLayout
 * 类 描 述：流式布局，第一行右侧预留间隔
 */
public class TabFlowLayout extends ViewGroup {
    /**
     * Space reserved at the right of the first row only, 42dp in pixels.
     */
    private int spacing; // 水平间隔
    /**
     * Rebuilt on each layout pass; rows and rowHeights stay index-aligned.
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();
    private int measureWidth; // onMeasure中换行使用的宽度

    public TabFlowLayout(Context context) {
        this(context, null);
    }

    public TabFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing= ScreenUtils.dpToPx(context,42);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();
        int lineWidth = 0; // 每行宽度
        int lineHeight = 0; // 每行高度
        int width = 0;
        int height = 0;
        boolean isFirstLine = true; // 第一行标志 为处理第一个child解决margin
        // A local copy, so zeroing it after the first break leaves the field intact for the next
        // pass.
        int spacing = this.spacing; // 水平间隔
        measureWidth = widthSize;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams margin = (MarginLayoutParams) child
                    .getLayoutParams();
            // Widths and heights include margins, matching the sums onLayout uses so both passes
            // break at the same children.
            int childWidth = child.getMeasuredWidth() + margin.leftMargin
                    + margin.rightMargin;
            int childHeight = child.getMeasuredHeight() + margin.topMargin
                    + margin.bottomMargin;
            // With a 1080 px width and 126 px spacing, the first row breaks once its width would
            // exceed 954 px; after that break the limit is the full 1080.
            if (lineWidth + childWidth > widthSize - spacing) {
                if (isFirstLine) {
                    // Spacing drops to 0 at the first break, so only the first row keeps the gap.
                    spacing = 0;
                    isFirstLine = false;
                }

                width = Math.max(width, lineWidth);
                height += lineHeight;

                lineHeight = childHeight;
                lineWidth = childWidth;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

        }
        // The open row is closed after the loop. With no children the result is 0 by 0.
        width = Math.max(width, lineWidth);
        height += lineHeight;

        // EXACTLY takes the given size; other modes take the widest row and the summed row
        // heights.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        // 使用onMeasure中的换行宽度
        int width = measureWidth;

        List<View> line = new ArrayList<>(); // 每一行的view集合
        int lineWidth = 0; // 行宽
        int lineHeight = 0; // 行高
        int cCount = getChildCount();
        boolean isFirstLine = true; // 第一行标志 为处理第一个child解决margin
        int spacing = this.spacing; // 水平间隔
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            MarginLayoutParams margin = (MarginLayoutParams) child
                    .getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A child wider than the limit on its own still triggers a break at the start of a
            // row, adding an empty row of height 0 before it.
            if (childWidth + lineWidth + margin.leftMargin + margin.rightMargin > width - spacing) {
                if (isFirstLine) {
                    spacing = 0;
                    isFirstLine = false;
                }

                // 换行
                rowHeights.add(lineHeight);
                rows.add(line);

                lineHeight = margin.topMargin + childHeight
                        + margin.bottomMargin;
                lineWidth = 0;
                line = new ArrayList<>();
            }
            lineWidth += childWidth + margin.leftMargin + margin.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + margin.topMargin
                    + margin.bottomMargin);
            line.add(child);
        }
        //处理最后一行
        rowHeights.add(lineHeight);
        rows.add(line);

        int left = 0; // 起点
        int top = 0;
        int lineNum = rows.size();
        for (int i = 0; i < lineNum; i++) {
            // 当前行所有view和高度
            line = rows.get(i);
            lineHeight = rowHeights.get(i);

            for (int j = 0; j < line.size(); j++) {
                View child = line.get(j);
                // GONE children are not placed and are not counted in the row breaks above.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lc = (MarginLayoutParams) child
                        .getLayoutParams();

                // Each child's rectangle is offset by its own margins, and rows stack by the
                // height of their tallest child including margins.
                int cl = left + lc.leftMargin;
                int ct = top + lc.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();
                child.layout(cl, ct, cr, cb);

                left += child.getMeasuredWidth() + lc.leftMargin
                        + lc.rightMargin;
            }

            left = 0;
            top += lineHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets margins declared in XML be read for each child.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any other params type is converted through generateLayoutParams(p) when a child is
        // added, so the MarginLayoutParams casts in measure and layout hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the layout itself, so those touches do not pass to its
        // parent.
        return true;
    }
}
