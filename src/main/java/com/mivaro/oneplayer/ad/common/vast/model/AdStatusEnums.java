package com.mivaro.oneplayer.ad.common.vast.model;

/**
 * 广告的状态，what 按一次广告过程的先后递增
 */
public enum AdStatusEnums {
    IDLE(0),
    INITED(1),
    REQUESTING(2),
    REQUESTED(3),
    PREPAREING(4),
    PREPARED(5),
    PLAYING(6),
    PAUSE(7),
    ADFINISH(8),
    ADERROR(9),
    STOP(10),
    ERROR(11);

    private final int what;

    AdStatusEnums(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
