package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：播放前贴
 */
public class PlayPreAdFlow extends BaseFlow {
    private boolean adIsFinish;
    private boolean gotPlayStr;
    private boolean mainVideoPreparing;

    public boolean isAdIsFinish() {
        return adIsFinish;
    }

    public void setAdIsFinish(boolean adIsFinish) {
        this.adIsFinish = adIsFinish;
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
        return "PlayPreAdFlow{finish=" + adIsFinish + ", gotPlayStr=" + gotPlayStr + ", preparing=" + mainVideoPreparing + "}";
    }
}
