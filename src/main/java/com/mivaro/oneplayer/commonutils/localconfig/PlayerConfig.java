package com.mivaro.oneplayer.commonutils.localconfig;

import android.content.Context;

/**
 * 一个播放场景的播放器配置。-1 表示未指定，由设置决定
 */
public class PlayerConfig {

    private String scene;
    private int playerType = -1;
    private int viewType = -1;
    private int decodeType = -1;
    private int fitType = -1;
    private boolean enableAsyncDNSResolver;
    private long playerPrepareTimeout = -1;
    private boolean netChangeResponse = true;
    private long netOvertime;
    private int retryNum;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getPlayerType(Context context) {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public int getViewType(Context context) {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getDecodeType(Context context) {
        return decodeType;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public int getFitType(Context context) {
        return fitType;
    }

    public void setFitType(int fitType) {
        this.fitType = fitType;
    }

    public boolean isEnableAsyncDNSResolver() {
        return enableAsyncDNSResolver;
    }

    public void setEnableAsyncDNSResolver(boolean enable) {
        this.enableAsyncDNSResolver = enable;
    }

    /**
     * 起播准备超时，毫秒；-1 不检查
     */
    public long getPlayerPrepareTimeout() {
        return playerPrepareTimeout;
    }

    public void setPlayerPrepareTimeout(long timeout) {
        this.playerPrepareTimeout = timeout;
    }

    public boolean isNetChangeResponse() {
        return netChangeResponse;
    }

    public void setNetChangeResponse(boolean netChangeResponse) {
        this.netChangeResponse = netChangeResponse;
    }

    /**
     * 取播放串超时，毫秒；0 用默认值
     */
    public long getNetOvertime() {
        return netOvertime;
    }

    public void setNetOvertime(long netOvertime) {
        this.netOvertime = netOvertime;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }
}
