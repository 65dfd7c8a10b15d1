package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：拖动。1 点播，2 直播时移
 */
public class SeekFlow extends BaseFlow {
    private final int seekType;

    public SeekFlow(int seekType) {
        this.seekType = seekType;
    }

    public int getSeekType() {
        return seekType;
    }

    @Override
    public String toString() {
        return "SeekFlow{" + seekType + "}";
    }
}
