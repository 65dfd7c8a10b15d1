package com.albenex.dex_second.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.albenex.callback.PlayerListeners;

/**
 * ScrollView that tells a listener each scroll change.
 */
public class MyScrollView extends ScrollView {

    private PlayerListeners.OnScrollListener scrollListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(PlayerListeners.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, x, y, oldx, oldy);
        }
    }
}
