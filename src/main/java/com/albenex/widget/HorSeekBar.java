/*
 * A SeekBar that handles its own touches: down, move and up each turn the touch x into progress
 * through setProgressFromTouch. Down and move also stop the parent from intercepting the gesture.
 * A public dragging flag is set by startDrag and cleared by stopDrag. An optional
 * HorSeekTouchListener hears of the start and the end of each touch. When the bar is disabled,
 * every event is refused so it passes on to other views.
 */
package com.albenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

public class HorSeekBar extends SeekBar {

    /**
     * Added to every progress value computed from a touch; it starts at 0.
     */
    float progressOffset;
    int downY = 0;
    int moveX = 0;
    int moveY = 0;


    public HorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorSeekBar(Context context) {
        super(context);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the bar does not consume the gesture, so no later events of
        // it arrive.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                setPressed(true);
                invalidate();
                // The drag starts on down, so a plain tap also runs the dragging branch on up.
                startDrag();
                setProgressFromTouch(event);
                // Without this, a scrolling parent could take over the gesture as soon as the
                // finger moves.
                disallowParentIntercept();
                if(null != touchListener){
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                setProgressFromTouch(event);
                setPressed(true);
                invalidate();
                startDrag();
                setProgressFromTouch(event);
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_UP:
                // The listener is told before the final progress is applied, so it sees the value
                // from the last move.
                if(null != touchListener){
                    touchListener.onTouchUp();
                }
                // setPressed(false) is only called on this branch. The tap branch below keeps the
                // pressed state from down.
                if (dragging) {
                    setProgressFromTouch(event);
                    stopDrag();
                    setPressed(false);
                } else {
                    startDrag();
                    setProgressFromTouch(event);
                    stopDrag();
                }
                invalidate();
                break;
        }
        // Every action is consumed, including cancel and any action not handled above, so the bar
        // keeps getting the rest of the gesture.
        return true;
    }

    /**
     * x is taken from the track's left edge, after the left padding. Example: width 500 with padding 20 +
     * 20 gives 460; x = 230 and max = 100 give 0.5 * 100 = 50, plus progressOffset.
     */
    private void setProgressFromTouch(MotionEvent ev) {
        int mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = (int) ev.getX() - getPaddingLeft();
        float scale = x / (float) mWidth;
        float progress = progressOffset;
        final float max = getMax();
        progress += scale * max;
        // Clamps to the range: x past the right edge gives max, and anything below 1 (for example
        // x = 2 on a 460-wide track with max 100 gives 0.43) becomes 0.
        if (progress > max)
            progress = max;
        if (progress < 1F)
            progress = 0F;
        // The cast truncates, so 49.9 becomes 49.
        setProgress((int) progress);
    }

    /**
     * 是否正在拖拽进度圆点
     */
    public boolean dragging;

    void startDrag() {
        dragging = true;
    }

    void stopDrag() {
        dragging = false;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
    }

    /**
     * ViewParent passes the request up its own chain, so every scrolling ancestor leaves the
     * gesture to this bar.
     */
    private void disallowParentIntercept() {
        ViewParent p = getParent();
        if (p != null) {
            p.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    /**
     * May be null; each call site checks it first.
     */
    HorSeekTouchListener touchListener;

    public void setHorSeekListener(HorSeekTouchListener listener){
        this.touchListener = listener;
    }


    /**
     * onTouchDown fires after the first progress update on down; onTouchUp fires on up, before the
     * final progress update.
     */
    public interface HorSeekTouchListener{
        void onTouchDown();
        void onTouchUp();
    }
}
