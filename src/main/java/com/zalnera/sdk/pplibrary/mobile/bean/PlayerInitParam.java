/*
 * Mutable bag of options for setting up a player: separate ad status callbacks for pre-roll,
 * mid-roll, end and pause ads, a playing callback, a carrier callback, an app info provider, and
 * plain settings such as app id, source, utm, codec, view and player type. Every field is reached
 * through a plain getter and setter that store and return the value as given, with no checks. A
 * caller fills the instance before handing it on, and a later set overwrites an earlier one. Int
 * options start at -1 and both booleans start at true until set.
 */
package com.zalnera.sdk.pplibrary.mobile.bean;

import com.mivaro.oneplayer.control.bridge.IAdStatusCallback;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.ICarrierSdkCallBack;
import com.mivaro.oneplayer.control.bridge.IPlayingCallback;

public class PlayerInitParam {
    /**
     * Four slots share one callback type, and the slot a callback is stored in is what ties it to
     * pre, end, mid or pause ads; the same object may be set into several slots.
     */
    private IAdStatusCallback preAdStatusCallback;
    private IAdStatusCallback endAdStatusCallback;
    private IAdStatusCallback midAdStatusCallback;
    private IAdStatusCallback pauseAdStatusCallback;
    /**
     * The playing callback is kept apart from the ad callbacks, so content playback events and ad
     * events can go to different listeners.
     */
    private IPlayingCallback playingCallback;
    private ICarrierSdkCallBack carrierCallBack;
    /**
     * All callback and provider fields stay null until their setter is called, and the getters
     * then return null.
     */
    private IAppInfoProvider outerInfoProvider;

    /**
     * Null until set; setAppId neither trims nor rejects an empty string.
     */
    private String appId;

    /**
     * Starts at -1 like the other int options; the setter takes any int, including negatives,
     * without range checks.
     */
    private int parallelProcessing = -1;

    /**
     * 网络切换前台响应切换
     */
    private boolean netChangeResponse = true;

    /**
     * 画面填充默认值
     */
    private int screenFitType = -1;

    /**
     * 默认不设置
     */
    private int codec = -1;

    /**
     * 视图类型
     */
    private int viewType = -1;

    /**
     * 默认不设置
     */
    private int playerType = -1;

    /**
     * 排期 source
     */
    private String source;

    /**
     * utm信息
     */
    private String utm;

    /**
     * 设置logo是否显示
     */
    private boolean logoEnable = true;

    public IAdStatusCallback getPreAdStatusCallback() {
        return preAdStatusCallback;
    }

    public void setPreAdStatusCallback(IAdStatusCallback preAdStatusCallback) {
        this.preAdStatusCallback = preAdStatusCallback;
    }

    public IAdStatusCallback getEndAdStatusCallback() {
        return endAdStatusCallback;
    }

    public void setEndAdStatusCallback(IAdStatusCallback endAdStatusCallback) {
        this.endAdStatusCallback = endAdStatusCallback;
    }

    public IAdStatusCallback getMidAdStatusCallback() {
        return midAdStatusCallback;
    }

    public void setMidAdStatusCallback(IAdStatusCallback midAdStatusCallback) {
        this.midAdStatusCallback = midAdStatusCallback;
    }

    public IAdStatusCallback getPauseAdStatusCallback() {
        return pauseAdStatusCallback;
    }

    public void setPauseAdStatusCallback(IAdStatusCallback pauseAdStatusCallback) {
        this.pauseAdStatusCallback = pauseAdStatusCallback;
    }

    public IPlayingCallback getPlayingCallback() {
        return playingCallback;
    }

    public void setPlayingCallback(IPlayingCallback playingCallback) {
        this.playingCallback = playingCallback;
    }

    public ICarrierSdkCallBack getCarrierCallBack() {
        return carrierCallBack;
    }

    public void setCarrierCallBack(ICarrierSdkCallBack carrierCallBack) {
        this.carrierCallBack = carrierCallBack;
    }

    public IAppInfoProvider getOuterInfoProvider() {
        return outerInfoProvider;
    }

    public void setOuterInfoProvider(IAppInfoProvider outerInfoProvider) {
        this.outerInfoProvider = outerInfoProvider;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getParallelProcessing() {
        return parallelProcessing;
    }

    public void setParallelProcessing(int parallelProcessing) {
        this.parallelProcessing = parallelProcessing;
    }

    public boolean isNetChangeResponse() {
        return netChangeResponse;
    }

    public void setNetChangeResponse(boolean netChangeResponse) {
        this.netChangeResponse = netChangeResponse;
    }

    public int getScreenFitType() {
        return screenFitType;
    }

    public void setScreenFitType(int screenFitType) {
        this.screenFitType = screenFitType;
    }

    public int getCodec() {
        return codec;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUtm() {
        return utm;
    }

    public void setUtm(String utm) {
        this.utm = utm;
    }

    public boolean isLogoEnable() {
        return logoEnable;
    }

    public void setLogoEnable(boolean enable) {
        logoEnable = enable;
    }
}
