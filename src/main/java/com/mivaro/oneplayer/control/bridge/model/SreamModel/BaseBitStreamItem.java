package com.mivaro.oneplayer.control.bridge.model.SreamModel;

/**
 * 一路可选码流
 */
public class BaseBitStreamItem {
    private int ft;
    private String ftName;

    public BaseBitStreamItem(int ft, String ftName) {
        this.ft = ft;
        this.ftName = ftName;
    }

    public int getFt() {
        return ft;
    }

    public String getFtName() {
        return ftName;
    }
}
