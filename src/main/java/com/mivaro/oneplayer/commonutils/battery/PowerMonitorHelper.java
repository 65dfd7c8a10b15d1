package com.mivaro.oneplayer.commonutils.battery;

import android.content.Context;

/**
 * 记录一次播放消耗的电量
 */
public class PowerMonitorHelper {

    private static PowerMonitorHelper sInstance;
    private int mStartLevel = -1;

    private PowerMonitorHelper() {
    }

    public static synchronized PowerMonitorHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PowerMonitorHelper();
        }
        return sInstance;
    }

    public void start() {
        mStartLevel = PowerUtil.getLevel();
    }

    /**
     * 播放开始至今消耗的电量百分比，未知时为空串
     */
    public String getPowerExpendInPlay() {
        int now = PowerUtil.getLevel();
        if (mStartLevel < 0 || now < 0) {
            return "";
        }
        return String.valueOf(Math.max(mStartLevel - now, 0));
    }
}
