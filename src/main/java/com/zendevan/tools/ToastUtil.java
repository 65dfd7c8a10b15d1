/*
 * Shows a custom-layout toast on the main thread, whichever thread calls it. Every call reuses one
 * shared task: pending posts are removed, the text and duration are replaced, and the task is
 * posted again, so rapid calls made before the main thread runs show only the last text. The lock
 * guards the task's fields between callers and the main thread.
 */
package com.zendevan.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.UserCenterManager;

public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static ToastTask toastTask = new ToastTask();
    private static Object lock = new Object();
    private static Runnable cancelRunnable = new Runnable() {
        public void run() {
            synchronized (lock) {

            }
        }
    };

    /**
     * showLong, showWarning and showError use the long duration, and the other public methods show
     * a short toast.
     */
    public static void showLong(CharSequence text) {
        postToast(text, true);
    }

    public static void show(CharSequence text) {
        postToast(text, false);
    }

    public static void showMessage(CharSequence text) {
        postToast(text, false);
    }

    public static void showInfo(CharSequence text) {
        postToast(text, false);
    }

    public static void showSuccess(CharSequence text) {
        postToast(text, false);
    }

    public static void showWarning(CharSequence text) {
        postToast(text, true);
    }

    public static void showError(CharSequence text) {
        postToast(text, true);
    }

    private static void postToast(CharSequence text, boolean isLong) {
        synchronized (lock) {
            // Removing before reposting keeps at most one queued copy of the shared task.
            handler.removeCallbacks(toastTask);
            handler.removeCallbacks(cancelRunnable);
            toastTask.text = text;
            toastTask.isLong = isLong;
            handler.post(toastTask);
        }
    }

    private static class ToastTask implements Runnable {
        private CharSequence text;
        private boolean isLong;

        @Override
        public void run() {
            synchronized (lock) {
                showToast();
            }
        }

        private void showToast() {
            // The context comes from UserCenterManager, and if it is null nothing is shown.
            Context context = UserCenterManager.getInstance().getContext();
            if(context == null)
                return;
            Toast toast = new Toast(context);
            // The layout and view IDs are looked up by name at run time, so the host app must
            // provide a layout and a TextView with these names.
            View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("usercenter_toast_belongto_uc2345", "layout", context.getPackageName()), null);
            TextView tvToast = (TextView) view.findViewById(context.getResources().getIdentifier("tv_toast", "id", context.getPackageName()));
            tvToast.setText(text);
            toast.setView(view);
            if (isLong) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }
}
