package com.albenex.dex_second.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.albenex.listener.VideoCallbacks;

/**
 * 播放器容器: tells a listener its new bounds after each layout.
 */
public class PlayerView2 extends FrameLayout {

    private VideoCallbacks.LayoutListener layoutListener;

    public PlayerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutListener(VideoCallbacks.LayoutListener listener) {
        this.layoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutListener != null) {
            layoutListener.onLayoutChanged(this, left, top, right, bottom);
        }
    }
}
