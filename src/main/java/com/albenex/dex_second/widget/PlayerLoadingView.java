package com.albenex.dex_second.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 直播加载层 over the player: a spinner with how long the stream has loaded and how fast; type 1
 * is the first load, 2 a change of channel.
 */
public class PlayerLoadingView extends LinearLayout {

    private final TextView loadTimeText;
    private final TextView speedText;

    public PlayerLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        addView(new ProgressBar(context));
        loadTimeText = new TextView(context);
        loadTimeText.setTextColor(Color.WHITE);
        addView(loadTimeText);
        speedText = new TextView(context);
        speedText.setTextColor(Color.WHITE);
        addView(speedText);
        reset();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Clears the figures and hides the layer. */
    public void reset() {
        loadTimeText.setText("");
        speedText.setText("");
        hide();
    }

    public void showLoadTime(long millis, int type) {
        loadTimeText.setText((type == 2 ? "换台中 " : "加载中 ") + millis + "ms");
    }

    public void showSpeed(long kbPerSecond, int type) {
        speedText.setText(kbPerSecond + "KB/s");
    }
}
