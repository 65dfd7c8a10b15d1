package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：切码流，1 为普通切换
 */
public class SwitchFtFlow extends BaseFlow {
    private final int switchFtType;
    private int lastFt;
    private int newFt;

    public SwitchFtFlow(int switchFtType) {
        this.switchFtType = switchFtType;
    }

    public int getSwitchFtType() {
        return switchFtType;
    }

    public int getLastFt() {
        return lastFt;
    }

    public void setLastFt(int lastFt) {
        this.lastFt = lastFt;
    }

    public int getNewFt() {
        return newFt;
    }

    public void setNewFt(int newFt) {
        this.newFt = newFt;
    }

    @Override
    public String toString() {
        return "SwitchFtFlow{type=" + switchFtType + ", " + lastFt + "->" + newFt + "}";
    }
}
