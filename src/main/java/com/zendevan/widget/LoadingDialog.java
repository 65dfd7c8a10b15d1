package com.zendevan.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求期间显示的加载框，同一时间只有一个
 */
public class LoadingDialog {
    private static ProgressDialog sDialog;

    /**
     * 先关闭已显示的加载框，再在 activity 上显示新的
     */
    public static void show(Activity activity, String message) {
        dismiss();
        sDialog = new ProgressDialog(activity);
        sDialog.setMessage(message);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static boolean hasLoadingView() {
        return sDialog != null;
    }

    public static void dismiss() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
