/*
 * Reports account actions as analytics events through Statistics.onEvent, using event names read
 * from string resources, and logs each one at error level. The login event depends on shared
 * static state: setLoginType should run before staticsLoginSuccess, or the default type 3
 * (LOGIN_PHONE) is reported.
 */
package com.zendevan.tools;

import android.content.Context;
import android.util.Log;

import com.pelvivia.log.Statistics;
import com.zendevan.R;

public class StatisticsUtils {

    private static final String TAG = "2345_statistics";

    /**
     * Process-wide and not synchronized; holds LOGIN_PHONE until setLoginType is called.
     */
    private static int sLoginType = 3;

    public static final int LOGIN_2345 = 1;
    public static final int LOGIN_QQ = 2;
    public static final int LOGIN_PHONE = 3;
    public static final int LOGIN_REGISTER = 4;


    /**
     * Accepts any int; values outside 1 to 4 match no branch at login time.
     */
    public static void setLoginType(int loginType) {
        sLoginType = loginType;
    }

    public static void staticsLoginSuccess(Context context) {
        // Stays null when sLoginType matches none of the four constants, and that null is then
        // passed to onEvent and logged.
        String eventName = null;

        // Example: after setLoginType(LOGIN_QQ), that is 2, the second branch picks
        // R.string.login_success_qq.
        if (sLoginType == LOGIN_2345) {
            eventName = context.getString(R.string.login_success_2345);
        } else if (sLoginType == LOGIN_QQ) {
            eventName = context.getString(R.string.login_success_qq);
        } else if (sLoginType == LOGIN_PHONE) {
            eventName = context.getString(R.string.login_success_phone);
        } else if (sLoginType == LOGIN_REGISTER) {
            eventName = context.getString(R.string.own_reg);
        }

        Statistics.onEvent(context, eventName);
        Log.e(TAG, "我点击统计：" + eventName);
    }

    /**
     * This and the remaining methods each report one fixed resource name; none reads sLoginType.
     */
    public static void staticsForgetPwd(Context context) {
        String eventName = context.getString(R.string.own_forget_pwd);

        Statistics.onEvent(context, eventName);
        Log.e(TAG, "我点击统计：" + eventName);
    }

    public static void staticsOwnPerson(Context context) {
        String eventName = context.getString(R.string.own_personal);

        Statistics.onEvent(context, eventName);
        Log.e(TAG, "我点击统计：" + eventName);
    }

    public static void staticsOwnChange(Context context) {
        String eventName = context.getString(R.string.own_change);

        Statistics.onEvent(context, eventName);
        Log.e(TAG, "我点击统计：" + eventName);
    }

    public static void staticsOwnLogout(Context context) {
        String eventName = context.getString(R.string.own_logout);

        Statistics.onEvent(context, eventName);
        Log.e(TAG, "我点击统计：" + eventName);
    }
}
