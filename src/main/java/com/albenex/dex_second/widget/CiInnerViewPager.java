/*
 * A ViewPager that never reports focus and declines to intercept a touch sequence once the finger
 * has moved vertically more than the system touch slop from where it went down.
 */
package com.albenex.dex_second.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CiInnerViewPager extends ViewPager {

    private int touchSlop;
    private float lastTouchY;

    public CiInnerViewPager(Context context) {
        super(context);
        // The touch slop is scaled for screen density; both constructors read it the same way.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public CiInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super runs first for every event, so the pager's own drag tracking sees the full
        // sequence even when its result is overridden.
        boolean intercepted = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastTouchY is set only here, so each move is measured from the down point, not
                // from the previous move.
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 纵向移动超过阈值时不拦截，交给外层滚动
                if (Math.abs(lastTouchY - ev.getY()) > touchSlop) {
                    intercepted = false;
                }
                break;
            default:
                break;
        }
        return intercepted;
    }

    @Override
    public boolean isFocused() {
        return false;
    }
}
