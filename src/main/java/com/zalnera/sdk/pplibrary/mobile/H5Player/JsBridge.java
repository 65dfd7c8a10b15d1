/*
 * Exposes video player and ad controls to JavaScript running in a WebView, with each
 * @JavascriptInterface method forwarding to the playerBridgeH5 inherited from CommonBridge.
 * Command methods receive their numeric arguments as strings and parse them before forwarding.
 * Query methods take the name of a page-side callback and send the player's answer back through
 * onAssembleData, which passes the bridge's WebView, that name and the value to H5Tools. Two
 * further methods write or clear the login details held by UserInfoManager.
 */
package com.zalnera.sdk.pplibrary.mobile.H5Player;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zalnera.sdk.pplibrary.account.UserInfoManager;

public class JsBridge extends CommonBridge {


    /**
     * Package-private, so only classes in this package can build the bridge. TAG is assigned after
     * super so that log lines carry this class's simple name.
     */
    JsBridge(PlayerBridgeH5 playerBridge) {
        super(playerBridge);
        TAG = JsBridge.class.getSimpleName();
    }

    @JavascriptInterface
    public void sendMessage() {
    }

    @Override
    @JavascriptInterface
    public void jsLog(String message) {
        Log.e(TAG, message);
    }

    @JavascriptInterface
    public void play(String ppVideoId) {
        Log.e(TAG, ppVideoId);
        playerBridgeH5.playVod(ppVideoId);
    }

    @JavascriptInterface
    public void pause() {
        playerBridgeH5.pause();
        Log.e(TAG, "pause:");
    }


    @JavascriptInterface
    public void stop() {
        playerBridgeH5.stop();
        Log.e(TAG, "stop:");
    }

    @JavascriptInterface
    public void resume() {
        playerBridgeH5.resume();
        Log.e(TAG, "pause:");
    }


    @JavascriptInterface
    public void destroy() {
        playerBridgeH5.destroy();
        Log.e(TAG, "pause:");
    }

    /**
     * Query methods don't return their value to JavaScript. The page passes the name of a
     * function, and the result is sent back asynchronously through onAssembleData. For example, a
     * playing video sends Boolean true to that callback.
     */
    @JavascriptInterface
    public void isPlaying(String callback) {
        boolean playing = playerBridgeH5.isPlaying();
        Log.e(TAG, "isPlaying:" + playing);
        onAssembleData(callback, playing);
    }

    @JavascriptInterface
    public void getDuration(String callback) {
        Log.e(TAG, "getDuration:" + callback);
        int duration = playerBridgeH5.getDuration();
        Log.e(TAG, "getDuration:" + duration);
        onAssembleData(callback, duration);
    }

    /**
     * The string is parsed with Float.valueOf before the player is called. Text such as "0.5"
     * becomes 0.5f, while non-numeric text throws NumberFormatException and the player is left
     * untouched.
     */
    @JavascriptInterface
    public void setVolume(String volume) {
        Log.e(TAG, "setVolume:" + volume);
        playerBridgeH5.setVolume(Float.valueOf(volume));
    }

    @JavascriptInterface
    public void setLight(String light) {
        Log.e(TAG, "setLight:" + light);
        playerBridgeH5.setLight(Float.valueOf(light));
    }

    /**
     * Integer.valueOf accepts only whole-number text. "30" seeks to 30, but "30.5" or an empty
     * string throws NumberFormatException.
     */
    @JavascriptInterface
    public void vodSeek(String playPostion) {
        Log.e(TAG, "vodSeek:" + playPostion);
        playerBridgeH5.vodSeek(Integer.valueOf(playPostion));
    }

    @JavascriptInterface
    public void liveSeek(String timeShiftSecond) {
        Log.e(TAG, "liveSeek:" + timeShiftSecond);
        playerBridgeH5.liveSeek(Integer.valueOf(timeShiftSecond));
    }

    /**
     * The position is passed to the callback exactly as the player returns it, with no logging of
     * the value.
     */
    @JavascriptInterface
    public void getCurrentPosition(String callback) {
        Log.e(TAG, "getCurrentPosition:");
        onAssembleData(callback, playerBridgeH5.getCurrentPosition());
    }

    @JavascriptInterface
    public void changeFt(String streamType) {
        Log.e(TAG, "changeFt:" + streamType);
        playerBridgeH5.changeFt(Integer.valueOf(streamType));
    }

    @JavascriptInterface
    public void changeFitType(String fitType) {
        Log.e(TAG, "changeFitType:" + fitType);
        playerBridgeH5.changeFitType(Integer.valueOf(fitType));
    }

    @JavascriptInterface
    public void setAdVolume(String adVolume) {
        Log.e(TAG, "setAdVolume:" + adVolume);
        playerBridgeH5.setAdVolume(Float.valueOf(adVolume));
    }

    @JavascriptInterface
    public void preLoadStart() {
        Log.e(TAG, "preLoadStart:");
        playerBridgeH5.preLoadStart();
    }


    /**
     * The ad type arrives as text and is parsed to an int, which is how the player receives it.
     * The same conversion is used by destroyAd and performClickAd.
     */
    @JavascriptInterface
    public void stopAd(String curAdType) {
        Log.e(TAG, "stopAd:" + curAdType);
        playerBridgeH5.stopAd(Integer.valueOf(curAdType));
    }

    @JavascriptInterface
    public void destroyAd(String curAdType) {
        Log.e(TAG, "destroyAd:" + curAdType);
        playerBridgeH5.destroyAd(Integer.valueOf(curAdType));
    }

    @JavascriptInterface
    public void getVVID(String callback) {
        String vvid = playerBridgeH5.getVVID();
        Log.e(TAG, "getVVID:" + vvid);
        onAssembleData(callback, vvid);
    }

    @JavascriptInterface
    public void getLiveDelay(String callback) {
        long liveDelay = playerBridgeH5.getLiveDelay();
        Log.e(TAG, "getLiveDelay:" + liveDelay);
        onAssembleData(callback, liveDelay);
    }

    @JavascriptInterface
    public void getScaleMode(String callback) {
        Log.e(TAG, "getScaleMode:" + callback);
        onAssembleData(callback, playerBridgeH5.getScaleMode());
    }

    @JavascriptInterface
    public void getDownLoadSpeed(String callback) {
        float downLoadSpeed = playerBridgeH5.getDownLoadSpeed();
        Log.e(TAG, "getDuration:" + downLoadSpeed);
        onAssembleData(callback, downLoadSpeed);
    }

    @JavascriptInterface
    public void performClickAd(String clickAdType) {
        playerBridgeH5.performClickAd(Integer.valueOf(clickAdType));
        Log.e(TAG, "performClickAd:");
    }

    @JavascriptInterface
    public void getCurrentState(String callback) {
        int currentState = playerBridgeH5.getCurrentState();
        Log.e(TAG, "getCurrentState:" + currentState);
        onAssembleData(callback, currentState);
    }

    @JavascriptInterface
    public void getCurrentFt(String callback) {
        int ft = playerBridgeH5.getCurrentFt();
        Log.e(TAG, "getCurrentFt:" + ft);
        onAssembleData(callback, ft);
    }

    /**
     * Unlike the other queries, this one logs nothing and forwards the statistics object straight
     * to the callback.
     */
    @JavascriptInterface
    public void getStartPlayStats(String callback) {
        onAssembleData(callback, playerBridgeH5.getStartPlayStats());
    }


    /**
     * The existing user data is updated in place only when the manager, its user info and that
     * info's data are all non-null. Otherwise the call is dropped silently, and no user record is
     * created.
     */
    @JavascriptInterface
    public void login(String userName, String token, boolean isVip) {
        if (UserInfoManager.getInstance() != null
                && UserInfoManager.getInstance().getUserInfo() != null
                && UserInfoManager.getInstance().getUserInfo().getData() != null) {
            UserInfoManager.getInstance().getUserInfo().getData().token = token;
            UserInfoManager.getInstance().getUserInfo().getData().userName = userName;
            UserInfoManager.getInstance().getUserInfo().getData().isVip = isVip;
        }
    }

    /**
     * Clearing the session is delegated entirely to UserInfoManager. This only happens when an
     * instance exists.
     */
    @JavascriptInterface
    public void loginOut() {
        if (UserInfoManager.getInstance() != null) {
            UserInfoManager.getInstance().loginOut();
        }
    }


    /**
     * Primitive results are boxed into Object here, for example an int duration becomes Integer,
     * before H5Tools delivers them to the named function in the bridge's WebView.
     */
    public void onAssembleData(String funcName, Object janeData) {
        H5Tools.onAssembleData(playerBridgeH5.webView, funcName, janeData);

    }

}
