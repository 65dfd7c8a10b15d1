package com.mivaro.oneplayer.ad.common;

/**
 * 一次广告请求的参数。广告位：300001 前贴，300002 后贴，300003 暂停，300008 中插
 */
public class AdParam {

    public static final String POS_PRE_ROLL = "300001";
    public static final String POS_END_ROLL = "300002";
    public static final String POS_PAUSE = "300003";
    public static final String POS_MIDDLE_ROLL = "300008";

    private final String adId;
    private final String finalId;
    private final String vvid;
    /** 是否连播预加载 */
    public boolean isPreLoad;
    /** 中插序号 */
    public int mrindex;
    /** 中插是否显示倒计时 */
    public boolean showCountDown;

    public AdParam(String adId, String finalId, String vvid) {
        this.adId = adId;
        this.finalId = finalId;
        this.vvid = vvid;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * 节目 id：vid 或 sid
     */
    public String getFinalId() {
        return finalId;
    }

    public String getVvid() {
        return vvid;
    }

    @Override
    public String toString() {
        return "AdParam{adId=" + adId + ", finalId=" + finalId + ", vvid=" + vvid + ", preLoad=" + isPreLoad
                + ", mrindex=" + mrindex + "}";
    }
}
