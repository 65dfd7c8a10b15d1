package com.mivaro.oneplayer.control.bridge.model;

/**
 * 播放回调带出的信息
 */
public class PlayCallBackInfo {
    public String vid;
    public String sid;
    public String url;
    public int ft;
    public int duration;
    public int position;

    @Override
    public String toString() {
        return "PlayCallBackInfo{vid=" + vid + ", sid=" + sid + ", url=" + url + ", ft=" + ft
                + ", duration=" + duration + ", position=" + position + "}";
    }
}
