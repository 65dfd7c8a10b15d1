/*
 * UI helpers shared by the login screens: showing and hiding the loading dialog, throttling
 * repeated clicks, and building color and background state lists and the agreement text span. The
 * click throttle keeps one static timestamp, so every caller in the process shares the same
 * window.
 */
package com.zendevan.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.zendevan.AgreementSpan;
import com.zendevan.R;
import com.zendevan.widget.LoadingDialog;

public abstract class ClickUtil {
    /**
     * This holds the time of the last click that was let through. It starts at 0, so the first
     * call is never treated as fast.
     */
    private static long lastClickTime;

    public static void showLoading(Activity context, String msg) {
        if (context == null)
            return;
        try {
            // Any exception from the dialog is printed and swallowed, so callers never see a
            // failure.
            LoadingDialog.show(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissLoading() {
        try {
            if (LoadingDialog.hasLoadingView()) {
                LoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * @param inMillisecond 指定时间内返回true
     * @return true 指定时间内 ,false 否则
     */
    public static boolean isFastClick(long inMillisecond) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // The timestamp is only updated when a click passes, so the window counts from the last
        // accepted click: with 500 ms, clicks at T, T+300 and T+600 return false, true, false. A
        // zero or negative gap also passes.
        if (0 < timeD && timeD < inMillisecond) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static ColorStateList createTextColorList(int normal, int pressed, int focused, int unable) {

        // Colors pair by index with the state sets below. ColorStateList takes the first set the
        // view's state matches, so their order sets priority, and the empty last set catches
        // everything left over.
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        // A disabled, unfocused view in a focused window falls through to this set and gets
        // unable. If the window is not focused, the same view ends at normal.
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    public static StateListDrawable createStateDrawable(Context context, int normal, int pressed) {
        StateListDrawable drawable = new StateListDrawable();

        // mutate gives this copy its own state, so setColor does not recolor other users of the
        // same drawable resource; the normal background is loaded and mutated separately for the
        // same reason.
        GradientDrawable pbg = (GradientDrawable) context.getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        pbg.setColor(pressed);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pbg);

        GradientDrawable normalG = (GradientDrawable) context.getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        normalG.setColor(normal);
        // The negative attribute means not pressed, so exactly one of the two drawables applies at
        // any time.
        drawable.addState(new int[]{-android.R.attr.state_pressed}, normalG);
        return drawable;
    }
    public static StateListDrawable createGetCodeButtonBackground(Context context, int normal, int pressed) {
        StateListDrawable drawable = new StateListDrawable();

        // Pressed and normal use two different shape resources, each only recolored here.
        GradientDrawable pbg = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_kxw_getmsg_enable_press_bg_belongto_uc2345);
        pbg.setColor(pressed);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pbg);

        GradientDrawable normalG = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_kxw_getmsg_enable_bg_belongto_uc2345);
        normalG.setColor(normal);
        drawable.addState(new int[]{-android.R.attr.state_pressed}, normalG);
        return drawable;
    }
    public static SpannableString createAgreementText(Context context) {
        String tip = context.getResources().getString(R.string.login_msg_tips);
        SpannableString spannableString = new SpannableString(tip);

        // Characters 20 up to 26 of the login_msg_tips string get the color and the agreement
        // span. The string must be at least 26 characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sign_bg)), 20, 26, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementSpan(), 20, 26, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
