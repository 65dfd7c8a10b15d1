package com.prinomex.yingshigame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带加载状态的按钮文字（如“关注”）：showLoading 时文字隐去、不可点，中间转一段圆弧；hideLoading 恢复。
 * 圆弧颜色由 setLoadingColor 以颜色资源设定。
 */
public class CiLoadingTextView extends TextView {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private boolean loading;
    private int savedTextColor;
    private float angle;

    public CiLoadingTextView(Context context) {
        this(context, null);
    }

    public CiLoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(getCurrentTextColor());
    }

    public void setLoadingColor(int colorRes) {
        arcPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    public void showLoading() {
        if (!loading) {
            loading = true;
            savedTextColor = getCurrentTextColor();
            setTextColor(0);
            setEnabled(false);
            invalidate();
        }
    }

    public void hideLoading() {
        if (loading) {
            loading = false;
            setTextColor(savedTextColor);
            setEnabled(true);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading) {
            float radius = Math.min(getWidth(), getHeight()) / 4f;
            arcBounds.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
            canvas.drawArc(arcBounds, angle, 270, false, arcPaint);
            angle = (angle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
