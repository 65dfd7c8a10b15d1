/*
 * Shows toasts with a layout resolved by name from the host package, routing show and cancel
 * requests onto the main thread. Every caller shares one ShowRunnable whose message and duration
 * are overwritten under sLock, and each request first removes the pending show and cancel
 * runnables, so rapid calls collapse into showing only the latest message. The main-looper Handler
 * lets the static methods be called from any thread, while showUserCenterToast builds its toast on
 * the calling thread.
 */
package com.zendevan.library1.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.BaseJson;
import com.zendevan.library1.network.exception.UserCenterException;

public class ToastUtils {
    /**
     * Bound to the main looper, so toasts are built on the UI thread whichever thread posts.
     */
    private static final Handler sHandler         = new Handler(Looper.getMainLooper());
    /**
     * Guards the ShowRunnable fields and the remove-then-post sequence so one caller's message is
     * never paired with another caller's duration.
     */
    static               Object  sLock            = new Object();
    private static       Runnable sCancleRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (sLock) {
                cancle();
            }
        }

    };
    /**
     * A single shared instance; removeCallbacks matches by identity, which is what lets a new
     * request drop a pending one.
     */
    private static ShowRunnable   showRunnable = new ShowRunnable();

    static void cancle() {

    }

    private static class ShowRunnable implements Runnable {
        private CharSequence message;
        private boolean      showLong;

        @Override
        public void run() {
            synchronized (sLock) {
                cancle();
                show();
            }
        }

        private void show() {
            // If the manager has no application context nothing is shown and no error is raised.
            Context context = UserCenter2345Manager.getInstance().getApplicationContext();
            if (context != null) {
                Toast toast = new Toast(context);
                // Layout and view ids are looked up by name in the host app's package at runtime,
                // so those resources must exist there.
                View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("usercenter_toast_belongto_uc2345","layout",context.getPackageName()), null);
                TextView tv = (TextView) view.findViewById(context.getResources().getIdentifier("tv_toast","id",context.getPackageName()));
                tv.setText(message);
                toast.setView(view);
                if (showLong) {
                    toast.setDuration(Toast.LENGTH_LONG);
                } else {
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        }

    }

    /**
     * 显示Long类型的toast<br/>
     * @param message 显示的内容
     */
    public static void showLongToast(CharSequence message) {
        showToast(message, true);
    }

    /**
     * 显示short类型的toast
     * @param message
     */
    public static void showShortToast(CharSequence message) {
        showToast(message, false);
    }

    /**
     * 显示接口返回的提示信息
     */
    public static void showToast(BaseJson json) {
        showShortToast(json.getMessage());
    }

    /**
     * 显示请求失败的原因
     */
    public static void showToast(UserCenterException exception) {
        showShortToast(exception.getMessage());
    }

    /**
     * 请求失败且没有原因时，按错误码提示
     */
    public static void showToast(int code) {
        // For code 500 the toast reads 网络请求失败(500)，请稍后重试.
        showShortToast("网络请求失败(" + code + ")，请稍后重试");
    }

    private static void showToast(CharSequence message, boolean isLong) {
        synchronized (sLock) {
            // Removing before posting keeps at most one show queued; a cancel queued by
            // cancleToast is dropped too, so the new message wins.
            sHandler.removeCallbacks(showRunnable);
            sHandler.removeCallbacks(sCancleRunnable);

            // These fields are written under sLock and run() reads them under the same lock, so
            // the posted runnable sees this message and duration.
            showRunnable.message = message;
            showRunnable.showLong = isLong;
            sHandler.post(showRunnable);
        }
    }

    /**
     * 隐藏toast
     */
    public static void cancleToast() {
        synchronized (sLock) {
            // Drops any pending show so a message queued just before is not displayed after the
            // cancel.
            sHandler.removeCallbacks(showRunnable);
            sHandler.removeCallbacks(sCancleRunnable);

            sHandler.post(sCancleRunnable);
        }
    }

    /**
     * 和原生Toast一样使用，只是样式统一
     */
    public void showUserCenterToast(Context mContext, String mStr) {
        // Unlike the static helpers, this uses the given context and shows at once on the caller's
        // thread, bypassing the handler and the shared runnable.
        Toast toast = new Toast(mContext);
        // 显示时长
        toast.setDuration(Toast.LENGTH_SHORT);
        // 加载布局文件
        View toastHolder = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("usercenter_toast_belongto_uc2345","layout",mContext.getPackageName()), null);
        TextView mobile = (TextView) toastHolder.findViewById(mContext.getResources().getIdentifier("tv_toast","id",mContext.getPackageName()));
        mobile.setText(mStr);

        toast.setView(toastHolder);
        toast.show();
    }

}
