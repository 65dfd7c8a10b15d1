package com.albenex.dex_second.navigation;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 视图进出场动画: slides (by the view's own height) and fades, each with the given listener
 * (may be null).
 */
public class AnimationHelper {

    private static final long DURATION = 300;
    private static final long FAST_DURATION = 200;

    private static Animation slide(float fromY, float toY, long duration, Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        return prepare(animation, duration, listener);
    }

    private static Animation fade(float from, float to, long duration, Animation.AnimationListener listener) {
        return prepare(new AlphaAnimation(from, to), duration, listener);
    }

    private static Animation prepare(Animation animation, long duration, Animation.AnimationListener listener) {
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        return animation;
    }

    /** 由下向上进入 */
    public static Animation showAnimation(Context context, Animation.AnimationListener listener) {
        return slide(1f, 0f, DURATION, listener);
    }

    /** 向下退出 */
    public static Animation hideAnimation(Context context, Animation.AnimationListener listener) {
        return slide(0f, 1f, DURATION, listener);
    }

    public static Animation pushUpFastInAnimation(Context context, Animation.AnimationListener listener) {
        return slide(1f, 0f, FAST_DURATION, listener);
    }

    public static Animation pushDownFastOutAnimation(Context context, Animation.AnimationListener listener) {
        return slide(0f, 1f, FAST_DURATION, listener);
    }

    /** 由上向下进入 */
    public static Animation pushDownInAnimation(Context context, Animation.AnimationListener listener) {
        return slide(-1f, 0f, DURATION, listener);
    }

    /** 向上退出 */
    public static Animation pushUpOutAnimation(Context context, Animation.AnimationListener listener) {
        return slide(0f, -1f, DURATION, listener);
    }

    public static Animation fadeInAnimation(Context context, Animation.AnimationListener listener) {
        return fade(0f, 1f, DURATION, listener);
    }

    public static Animation fadeOutAnimation(Context context, Animation.AnimationListener listener) {
        return fade(1f, 0f, DURATION, listener);
    }
}
