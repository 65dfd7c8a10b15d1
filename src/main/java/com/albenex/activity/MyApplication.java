/*
 * Application entry point that hands startup to Tinker through its superclass and keeps app-wide
 * push settings: a static display switch and a per-instance opened-from-push flag.
 */
package com.albenex.activity;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MyApplication extends TinkerApplication {
    /**
     * 是否展示推送通知
     */
    public static boolean pushEnabled = true;
    /**
     * 是否从推送通知打开
     */
    private boolean fromPush = false;

    public MyApplication() {
        // The delegate and loader classes are named as plain strings, so renaming either class
        // means updating these literals too.
        super(7, "com.albenex.activity.MyApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    /**
     * fromPush starts false and is set here when a launch comes from a notification.
     */
    public void setFromPush(boolean fromPush) {
        this.fromPush = fromPush;
    }
}
