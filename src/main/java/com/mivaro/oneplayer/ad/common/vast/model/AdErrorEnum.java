package com.mivaro.oneplayer.ad.common.vast.model;

/**
 * 广告停止原因
 */
public enum AdErrorEnum {
    OTHER_USER_CLOSE(1),
    SKIP_AD(2),
    VAST_REQ_IGNORE(3),
    MID_AD_PRE_COUNT_DOWN_BLOCK(4),
    VAST_REQ_FAIL(5);

    private final int value;

    AdErrorEnum(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
