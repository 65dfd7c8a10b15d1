package com.mivaro.oneplayer.commonutils.adssasupport;

import android.os.SystemClock;

/**
 * 记录当前广告过程的流测数据
 */
public class AdSsaInfoManager {

    private static final AdSsaInfoManager sInstance = new AdSsaInfoManager();

    private AdSsaInfo mAdSsaInfo;
    private long mStartTime;

    public static AdSsaInfoManager getAdSsaInfoManager() {
        return sInstance;
    }

    public synchronized void init() {
        mAdSsaInfo = new AdSsaInfo();
        mStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * 广告结束时记下广告接口耗时
     */
    public synchronized void onAdStop() {
        if (mAdSsaInfo != null && mAdSsaInfo.adApiRequestTime == 0) {
            mAdSsaInfo.adApiRequestTime = SystemClock.elapsedRealtime() - mStartTime;
        }
    }

    public synchronized void destroy() {
        mAdSsaInfo = null;
    }

    public synchronized AdSsaInfo getAdSsaInfo() {
        return mAdSsaInfo;
    }
}
