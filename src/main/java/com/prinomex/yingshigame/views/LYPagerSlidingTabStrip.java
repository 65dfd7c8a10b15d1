package com.prinomex.yingshigame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.widget.CiPagerSlidingTabStrip;

/**
 * 应用推荐与会员页的标签栏：应用的标签栏，标签之间画分隔线（颜色由 setDividerColor 设定）
 */
public class LYPagerSlidingTabStrip extends CiPagerSlidingTabStrip {

    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LYPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public LYPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setColor(0x1a000000);
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        int inset = getHeight() / 4;
        for (int i = 0; i < tabs.getChildCount() - 1; i++) {
            View tab = tabs.getChildAt(i);
            canvas.drawLine(tab.getRight(), inset, tab.getRight(), getHeight() - inset, dividerPaint);
        }
    }
}
