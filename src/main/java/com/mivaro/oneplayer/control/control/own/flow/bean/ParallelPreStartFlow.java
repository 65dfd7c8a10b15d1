package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：并行预启动，前贴与正片准备同时进行
 */
public class ParallelPreStartFlow extends BaseFlow {
    private boolean adIsOk;
    private boolean gotPlayStr;
    private boolean mainVideoPreparing;

    public boolean isAdIsOk() {
        return adIsOk;
    }

    public void setAdIsOk(boolean adIsOk) {
        this.adIsOk = adIsOk;
    }

    public boolean isGotPlayStr() {
        return gotPlayStr;
    }

    public void setGotPlayStr(boolean gotPlayStr) {
        this.gotPlayStr = gotPlayStr;
    }

    public boolean isMainVideoPreparing() {
        return mainVideoPreparing;
    }

    public void setMainVideoPreparing(boolean mainVideoPreparing) {
        this.mainVideoPreparing = mainVideoPreparing;
    }

    @Override
    public String toString() {
        return "ParallelPreStartFlow{adIsOk=" + adIsOk + ", gotPlayStr=" + gotPlayStr + ", preparing=" + mainVideoPreparing + "}";
    }
}
