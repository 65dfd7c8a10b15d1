package com.mivaro.oneplayer.commonutils.snstatistics;

/**
 * 起播流测参数，提供给接入方
 */
public class SNStatsStartPlayParams extends SNStatsParams {

    /**
     * 广告接口耗时与物料耗时
     */
    public void setMerge_asConsuming(long apiConsuming, long materialConsuming) {
        put("merge_asConsuming", apiConsuming + materialConsuming);
    }

    public void setPlayADType(int value) {
        put("playADType", value);
    }

    public void setSdk_downloadAdConsuming(long value) {
        put("sdk_downloadAdConsuming", value);
    }
}
