package com.mivaro.oneplayer.commonutils.control.model;

import java.io.Serializable;

/**
 * 播放错误：错误码、附加码、错误类型、描述
 */
public class ErrMsg implements Serializable {
    private int what;
    private int extra;
    private int type;
    private String msg;

    public ErrMsg(int what, int extra, int type, String msg) {
        this.what = what;
        this.extra = extra;
        this.type = type;
        this.msg = msg;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ErrMsg{what=" + what + ", extra=" + extra + ", type=" + type + ", msg='" + msg + "'}";
    }
}
