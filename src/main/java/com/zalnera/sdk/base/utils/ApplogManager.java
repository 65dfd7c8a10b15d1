package com.zalnera.sdk.base.utils;

import java.io.File;

/**
 * 记录 SDK 日志目录
 */
public class ApplogManager {

    private static final ApplogManager sInstance = new ApplogManager();
    private String mLogPath;

    public static ApplogManager getInstance() {
        return sInstance;
    }

    public void init(String logPath) {
        mLogPath = logPath;
        if (logPath != null) {
            new File(logPath).mkdirs();
        }
    }

    public String getLogPath() {
        return mLogPath;
    }
}
