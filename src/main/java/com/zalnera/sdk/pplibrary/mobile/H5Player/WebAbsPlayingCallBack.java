/*
 * Forwards player events to the page shown in a WebView by calling a global JavaScript function
 * named after each event. Single values go through onAssembleData, and pairs through
 * onAssembleMapData, which wraps them in a two-key JSON object. Both defer to H5Tools, which posts
 * the call to the WebView's thread. The page has to define these functions itself.
 */
package com.zalnera.sdk.pplibrary.mobile.H5Player;

import android.util.Log;
import android.webkit.WebView;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;

import java.util.ArrayList;

public class WebAbsPlayingCallBack extends AbsPlayingCallback {
    private String TAG = WebAbsPlayingCallBack.class.getSimpleName();
    WebView webView;

    WebAbsPlayingCallBack(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onStartPlay(PlayCallBackInfo info) {
        super.onStartPlay(info);
        // The event is dropped when no WebView was given.
        if (webView != null) {
            // info goes out as Gson JSON text inside a string.
            onAssembleData("onStartPlay", info);
        }

    }

    @Override
    public void onCompletion(PlayCallBackInfo info) {
        super.onCompletion(info);
        onAssembleData("onCompletion", info);
        Log.i(TAG, "onCompletion: " + info.toString());
    }

    @Override
    public void onError(ArrayList<ErrMsg> errorList) {
        super.onError(errorList);
        // The whole error list is serialized to one JSON array string.
        onAssembleData("onError", errorList);
        Log.i(TAG, "onError: " + errorList.toString());
    }

    @Override
    public void onFtChanged(int streamType) {
        super.onFtChanged(streamType);
        onAssembleData("onFtChanged", streamType);
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        // A null payload makes the page function run with no argument.
        onAssembleData("onSeekComplete", null);
    }

    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);
        // The status int reaches the page as a string, so 3 arrives as "3".
        onAssembleData("onStatusChanged", status);
    }

    @Override
    public void onStreamingDataUpdate(BaseStreamData data) {
        super.onStreamingDataUpdate(data);
        onAssembleData("onStreamingDataUpdate", data);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
        onAssembleData("onBufferingUpdate", percent);
    }

    @Override
    public void onFirstFramePrepare(int ft, SNStatsStartPlayParams playParams) {
        // Only the base handling runs; the page is not told about this event.
        super.onFirstFramePrepare(ft, playParams);

    }

    @Override
    public void onFtFinalPlay(int ft) {
        super.onFtFinalPlay(ft);
        onAssembleData("onFtFinalPlay", ft);
    }

    @Override
    public void onStartIndeed() {
        super.onStartIndeed();
        onAssembleData("onStartIndeed", null);
    }

    @Override
    public void onStartAndShowIndeed() {
        super.onStartAndShowIndeed();
        onAssembleData("onStartAndShowIndeed", null);

    }

    @Override
    public void onGrabDisPlayShot(boolean success) {
        // Only the page is told; the base method is not called.
        onAssembleData("onGrabDisPlayShot", success);
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        super.onVideoSizeChanged(videoWidth, videoHeight);
        // A 1280 by 720 video sends {"width":1280,"height":720} as one string.
        onAssembleMapData("onVideoSizeChanged",videoWidth,videoHeight,"width","height");

    }

    @Override
    public void onGotPlayerUrl(String playStr, long serialNum) {
        super.onGotPlayerUrl(playStr, serialNum);
        onAssembleMapData("onGotPlayerUrl",playStr,serialNum,"playStr","serialNum");
    }

    @Override
    public void onSkipTitlesOrTrailers(int type, boolean isHead) {
        super.onSkipTitlesOrTrailers(type, isHead);
        // Keys are skipType and skiped, giving for example {"skipType":1,"skiped":true}.
        onAssembleMapData("onSkipTitlesOrTrailers",type,isHead,"skipType","skiped");
    }


    public void onAssembleMapData(String funcName, Object janeData1, Object janeData2, String... key) {

        // key needs at least two names; key[0] labels janeData1 and key[1] labels janeData2.
        H5Tools.onAssembleMapData(webView, funcName, janeData1, janeData2, key);
    }

    public void onAssembleData(String funcName, Object janeData) {
        H5Tools.onAssembleData(webView, funcName, janeData);
    }


}
