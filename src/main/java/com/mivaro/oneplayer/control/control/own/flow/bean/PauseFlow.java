package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：暂停，记录前贴是否已就绪
 */
public class PauseFlow extends BaseFlow {
    private boolean adIsOk;

    public boolean isAdIsOk() {
        return adIsOk;
    }

    public void setAdIsOk(boolean adIsOk) {
        this.adIsOk = adIsOk;
    }
}
