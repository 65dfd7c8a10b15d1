package com.statusbar;

import android.app.Activity;
import android.view.View;

import com.welnelio.StatusBarUtil;

/**
 * com.welnelio.StatusBarUtil 的另一个名字；横竖屏切换时显示、隐藏状态栏
 */
public class StatusBarUtils extends StatusBarUtil {

    /**
     * 全屏切换是否要用 FLAG_FORCE_NOT_FULLSCREEN；支持的系统版本都用 FLAG_FULLSCREEN 即可
     */
    public static boolean useForceNotFullscreen() {
        return false;
    }

    /**
     * View.GONE 隐藏状态栏，其余显示
     */
    public static void setStatusBarVisibility(Activity activity, int visibility) {
        if (visibility == View.GONE) {
            hideStatusBar(activity);
        } else {
            showStatusBar(activity);
        }
    }
}
