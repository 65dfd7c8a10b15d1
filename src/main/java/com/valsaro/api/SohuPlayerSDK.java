package com.valsaro.api;

import android.content.Context;

/**
 * 搜狐播放器 SDK 的入口（本工程里只是播放器的替身，见 ValsaRoPlayer）：记下应用上下文。
 */
public class SohuPlayerSDK {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
