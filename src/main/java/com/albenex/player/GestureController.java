/*
 * Routes touch events from a bound view through a GestureDetector whose callbacks come back to
 * this listener. bindView builds the detector at once from whatever context setContext stored, so
 * the context has to be set first to take effect; both tap overrides return what the base listener
 * returns.
 */
package com.albenex.player;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手势控制
 */
public class GestureController extends GestureDetector.SimpleOnGestureListener {

    private Context context;
    private View view;

    public void setContext(Context context) {
        this.context = context;
    }

    public void bindView(View view) {
        this.view = view;
        setupTouchListener();
    }

    private void setupTouchListener() {
        // Each bindView call makes a new detector, which the touch listener captures, and replaces
        // any earlier touch listener on the view.
        final GestureDetector detector = new GestureDetector(context, this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return detector.onTouchEvent(motionEvent);
            }
        });
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }
}
