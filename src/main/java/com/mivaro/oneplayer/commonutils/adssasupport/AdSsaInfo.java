package com.mivaro.oneplayer.commonutils.adssasupport;

/**
 * 一次广告过程的流测数据，由 AdSsaInfoManager 记录
 */
public class AdSsaInfo {
    long adApiRequestTime;
    long xkxAdRequestTime;
    long firstAdLoadTime;
    long firstAdPlayLoadTime;
    int adCount;
    int wrapperAd;
    int firstAdMaterialType;
    int adRequestFailReason;
    int materialDownLoadError;
    int adNotPlayCompleteReason;
    boolean firstAdCachePlay;
    boolean allAdPlayed;
    boolean appTellNoAd;

    public long getAdApiRequestTime() {
        return adApiRequestTime;
    }

    public long getXkxAdRequestTime() {
        return xkxAdRequestTime;
    }

    public long getFirstAdLoadTime() {
        return firstAdLoadTime;
    }

    public long getFirstAdPlayLoadTime() {
        return firstAdPlayLoadTime;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getWrapperAd() {
        return wrapperAd;
    }

    public int getFirstAdMaterialType() {
        return firstAdMaterialType;
    }

    public int getAdRequestFailReason() {
        return adRequestFailReason;
    }

    public int getMaterialDownLoadError() {
        return materialDownLoadError;
    }

    public int getAdNotPlayCompleteReason() {
        return adNotPlayCompleteReason;
    }

    public boolean isFirstAdCachePlay() {
        return firstAdCachePlay;
    }

    public boolean isAllAdPlayed() {
        return allAdPlayed;
    }

    public boolean isAppTellNoAd() {
        return appTellNoAd;
    }
}
