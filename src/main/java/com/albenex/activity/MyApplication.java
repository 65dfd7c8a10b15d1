package com.albenex.activity;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Tinker entry point; app logic lives in the named delegate.
 */
public class MyApplication extends TinkerApplication {

    public MyApplication() {
        // Class names must match the real delegate and loader classes.
        super(7, "com.albenex.activity.MyApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
