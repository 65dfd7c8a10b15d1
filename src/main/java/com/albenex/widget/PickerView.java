/*
 * Draws a vertical wheel picker over a list of strings, with the selected item centred between two
 * divider lines. Scrolling never moves an index. It rotates the list itself: items move from one
 * end to the other while selectedIndex stays at the middle, so the wheel wraps around endlessly.
 * Touch moves build up scrollOffset. On release, a Timer tick every 10ms posts to a main-thread
 * Handler, which steps the offset back to zero 2px at a time and then reports the centred string.
 * Text size and alpha shrink with distance from the centre line through calcScale. onMeasure must
 * run before anything is drawn.
 */
package com.albenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    public static final String TAG = "PickerView";

    // text size
    private float maxTextSize = 80;
    private float minTextSize = 40;
    // text alpha
    private float maxAlpha = 255;
    private float minAlpha = 120;

    private Paint textPaint;
    private Paint linePaint;

    /**
     * No alpha byte is given here. Alpha is set on the paint separately for each item while
     * drawing.
     */
    private int textColor = 0x3097FD;

    private Timer timer;

    // 条目间距是最小文字大小的2.8倍
    public static final float ITEM_SPACING_RATIO = 2.8f;

    // 当前选中条目的索引
    private int selectedIndex;

    private List<String> items;

    /**
     * Pixel shift of every row from its resting place. Positive values move the text down. It is
     * kept within about half an item spacing by rotating the list.
     */
    private float scrollOffset = 0;

    private boolean measured = false;
    private int viewWidth;
    private int viewHeight;
    private int topLineY;
    private int bottomLineY;

    // 记录上次的触摸位置
    private float lastTouchY;

    private ScrollTask scrollTask;

    private OnSelectListener selectListener;

    // 松开手指后自动回到中心时，每次移动的距离
    public static final float SNAP_THRESHOLD = 2.0f;

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    private void notifySelected() {
        if (selectListener != null) {
            selectListener.onSelect(items.get(selectedIndex));
        }
    }

    /**
     * The given list is kept and reordered in place by scrolling and setSelected, so the caller's
     * list changes too. The middle index is chosen first: for 5 items, index 2.
     */
    public void setData(List<String> data) {
        items = data;
        selectedIndex = data.size() / 2;
        invalidate();
    }

    /**
     * 设置选中的条目
     */
    public void setSelected(int position) {
        // Rotates the list until the requested item sits at the middle index. Example with 5 items
        // and position 4: p = 2 - 4 = -2, so the first item moves to the end twice and the index
        // drops from 4 to 2.
        selectedIndex = position;
        int p = items.size() / 2 - selectedIndex;
        if (p < 0) {
            for (int i = 0; i < -p; i++) {
                moveFirstToEnd();
                selectedIndex--;
            }
        } else if (p > 0) {
            for (int i = 0; i < p; i++) {
                moveLastToStart();
                selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * 设置选中的条目 需要传入 相应的选中项
     */
    public void setSelected(String target) {
        // Stops at the first equal string. If nothing matches, the selection is left unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(target)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * 将第一个item移到末尾
     */
    private void moveFirstToEnd() {
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    /**
     * 将末尾的item移到开头
     */
    private void moveLastToStart() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    public PickerView(Context context) {
        super(context);
        initPaints();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // All layout values come from the height: the lines sit at 1/3 and 2/3 of it, the largest
        // text is 1/4 of it and the smallest 1/8. For a height of 300: lines at 100 and 200, text
        // from 37.5 to 75, and an item spacing of 2.8 × 37.5 = 105.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        topLineY = viewHeight / 3;
        bottomLineY = topLineY * 2;
        maxTextSize = viewHeight / 4.0f;
        minTextSize = maxTextSize / 2;
        measured = true;
        invalidate();
    }

    private void initPaints() {
        timer = new Timer();
        items = new ArrayList<>();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#d6d6d6"));
        linePaint.setStrokeWidth(1);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 没有初始化完成时，不绘制
        if (!measured) {
            return;
        }
        // 先绘制选中的text再往上往下绘制其余的text
        drawItems(canvas);

    }

    /**
     * 绘制条目
     */
    private void drawItems(Canvas canvas) {

        // The centre item uses scrollOffset as its distance from the centre line, inside a radius
        // of a quarter of the height.
        float scale = calcScale(viewHeight / 4f, scrollOffset);

        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        textPaint.setTextSize(size);
        textPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);


        // 控制文本在topLine和bottomLine中央，测量文字实际高度
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom moves the baseline so the glyph
        // box is centred on the middle of the view plus the scroll shift.
        float y = (float) (viewHeight / 2.0 + scrollOffset - (fmi.bottom / 2.0 + fmi.top / 2.0));

        //classic two line
        canvas.drawLine(0, topLineY, viewWidth, topLineY, linePaint);
        canvas.drawLine(0, bottomLineY, viewWidth, bottomLineY, linePaint);

        canvas.drawText(items.get(selectedIndex), x, y, textPaint);

        //向选择的上方绘制元素
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        //向选择的下方绘制元素
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, +1);
        }

    }


    /**
     * 绘制上、下方的条目 注意：这个方法会直接改变textPaint的属性
     *
     * @param offset 与选中条目相隔的条目数
     * @param index  方向，-1表示向上，1表示向下
     */
    private void drawItem(Canvas canvas, int offset, int index) {
        // 条目距中心线的距离
        float distance = ITEM_SPACING_RATIO * minTextSize * offset + scrollOffset * index;

        float scale = calcScale(viewHeight / 4f, distance);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        textPaint.setTextSize(size);
        textPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + index * distance);
        // 测量文字实际高度
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        y -= (fmi.bottom / 2.0 + fmi.top / 2.0);

        String text = items.get(selectedIndex + index * offset);

        float x = (float) (viewWidth / 2.0);
        canvas.drawText(text, x, y, textPaint);
    }


    /**
     * 计算当前偏移距离与中点的比例 结果范围[0,1]
     */
    private float calcScale(float radius, float distance) {
        // Falls off as a parabola: 1 at the centre line, 0.75 at half the radius, and 0 at or
        // beyond the radius, where the clamp keeps the result from going negative.
        float d = (float) (1 - Math.pow((distance / radius), 2));
        return d < 0 ? 0 : d;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // ACTION_UP and ACTION_CANCEL fall through into default, which only breaks, so
                // both run the snap-back.
                onTouchUp(event);
            default:
                break;
        }
        return true;
    }

    /**
     * 当前点击事件
     */
    private void onTouchDown(MotionEvent event) {
        // A new touch stops any snap-back in progress, so the finger takes over from the current
        // offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * 当前滑动事件
     */
    private void onTouchMove(MotionEvent event) {
        scrollOffset += event.getY() - lastTouchY;
        // 偏移超过半个条目间距时激活条目变换
        if (scrollOffset > ITEM_SPACING_RATIO * minTextSize / 2.0f) {
            moveLastToStart();
            scrollOffset -= ITEM_SPACING_RATIO * minTextSize;
        } else if (scrollOffset < -ITEM_SPACING_RATIO * minTextSize / 2.0f) {
            moveFirstToEnd();
            scrollOffset += ITEM_SPACING_RATIO * minTextSize;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    /**
     * 滑动松开后
     */
    private void onTouchUp(MotionEvent event) {
        // An offset that is already essentially zero needs no animation. In this case the listener
        // is not called.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        // The TimerTask runs on the Timer's background thread. It only sends a message, so the
        // offset is changed and the view redrawn on the main thread.
        timer.schedule(scrollTask, 0, 10);
    }

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves the offset 2px toward zero. For example 7, 5, 3, 1, then below 2 it
            // becomes 0, the task is cancelled and the centred string is reported once.
            if (Math.abs(scrollOffset) < SNAP_THRESHOLD) {
                scrollOffset = 0;
                // The null check keeps notifySelected to a single call: later ticks already queued
                // find the task cleared and only redraw.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;

                    // 闭合时才回调监听器，防止一直刷新界面
                    notifySelected();
                }
            } else {
                // 向中心线逐步回弹
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * SNAP_THRESHOLD;
            }
            invalidate();
        }
    };

    class ScrollTask extends TimerTask {

        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Sends an empty message. The Handler needs no data, because it reads the view's
            // fields directly.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }
}
