package com.zalnera.sdk.pplibrary.utils;

import android.content.Context;
import android.view.View;

/**
 * 获得焦点时的放大动画
 */
public class AnimeUtils {

    private static final float FOCUS_SCALE = 1.1f;
    private static final long DURATION = 150;

    /**
     * 放大后恢复原大小
     */
    public static void startAnima(final View view, Context context) {
        view.animate().cancel();
        view.animate().scaleX(FOCUS_SCALE).scaleY(FOCUS_SCALE).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
            }
        }).start();
    }
}
