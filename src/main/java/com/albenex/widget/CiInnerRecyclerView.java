/*
 * A RecyclerView whose own touch interception can be switched off, leaving touches to its children
 * while it is disabled, and which always reports itself as unfocused.
 */
package com.albenex.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CiInnerRecyclerView extends RecyclerView{
    private int touchSlop;

    /**
     * It starts true, so normal RecyclerView interception applies until setInterceptTouch(false)
     * is called.
     */
    private boolean interceptTouch=true;

    public void setInterceptTouch(boolean intercept){
        this.interceptTouch=intercept;
    }

    /**
     * Both shorter constructors chain down to the three-argument one, which calls the RecyclerView
     * constructor.
     */
    public CiInnerRecyclerView(Context context) {
       this(context,null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CiInnerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CiInnerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    // When interception is disabled, touch events are left to the children
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!interceptTouch)
            return false;
        return super.onInterceptTouchEvent(event);
    }

    /**
     * It returns false whatever the real focus state is, so any caller of isFocused sees this list
     * as unfocused.
     */
    @Override
    public boolean isFocused() {
        return false;
    }
}
