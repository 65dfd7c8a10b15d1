/*
 * Base FragmentActivity that runs StatusBarUtil setup on create and listens for the
 * "com.usercenter.loginsuccess" broadcast while alive, so any subclass page finishes with result
 * code 2345 once that broadcast arrives. The receiver is registered in onCreate and unregistered
 * in onDestroy. It also offers helpers to hide the soft keyboard and to build pressed/focused text
 * colors and button backgrounds.
 */
package com.zendevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welnelio.StatusBarUtil;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.init(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.usercenter.loginsuccess");
        // Registration here must stay paired with the unregister in onDestroy, or the activity
        // leaks the receiver.
        registerReceiver(loginSuccessReceiver, intentFilter);
    }

    // 收到登录成功广播后结束当前页面
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("tsts", "1234567890");
            // The result is set before finish so the caller's onActivityResult sees code 2345.
            BaseActivity.this.setResult(2345);
            BaseActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before the superclass teardown so no broadcast reaches a
        // destroyed page.
        unregisterReceiver(loginSuccessReceiver);
        super.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    /**
     * Uses the EditText's window token, so the field must be attached to a window; the flag 0
     * means no special hide behaviour.
     */
    public void hideKeyboard(EditText et) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * 创建有状态的TextColor
     * @param normalColor 默认颜色
     * @param pressedColor 按压颜色
     * @param focusedColor 焦点颜色
     * @param windowFocusedColor 窗口焦点颜色
     */
    public ColorStateList createTextColors(int normalColor, int pressedColor, int focusedColor, int windowFocusedColor) {
        // Colors are index-aligned with states below, and the first matching state set wins. For
        // example, an enabled, unpressed, unfocused view matches index 2 and gets normalColor,
        // which leaves indexes 3 and 4 reachable only by disabled views.
        int[] colors = new int[] {pressedColor, focusedColor, normalColor, focusedColor,
                windowFocusedColor, normalColor};
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        states[5] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * 创建自定义颜色StateListDrawable
     * @param normalColor 默认颜色
     * @param pressedColor 按压颜色
     */
    public StateListDrawable createButtonBackground(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The drawable is mutated so that setColor changes only this copy and not other drawables
        // sharing its state.
        GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        gradientDrawable.setColor(pressedColor);
        drawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
        gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        gradientDrawable.setColor(normalColor);
        // A negated attribute means not pressed, so this entry covers every other state.
        drawable.addState(new int[]{-android.R.attr.state_pressed}, gradientDrawable);
        return drawable;
    }
}
