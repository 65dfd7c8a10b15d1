package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：停止，带停止原因(4 为运营商停止)
 */
public class StopFlow extends BaseFlow {
    private final int stopReason;
    private boolean adFinish;
    private boolean adIsOk;

    public StopFlow(int stopReason) {
        this.stopReason = stopReason;
    }

    public int getStopReason() {
        return stopReason;
    }

    public boolean isAdFinish() {
        return adFinish;
    }

    public void setAdFinish(boolean adFinish) {
        this.adFinish = adFinish;
    }

    public boolean isAdIsOk() {
        return adIsOk;
    }

    public void setAdIsOk(boolean adIsOk) {
        this.adIsOk = adIsOk;
    }

    @Override
    public String toString() {
        return "StopFlow{reason=" + stopReason + ", adFinish=" + adFinish + ", adIsOk=" + adIsOk + "}";
    }
}
