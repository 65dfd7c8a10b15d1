/*
 * Player bridge that a WebView page can control. setWebViewSetting registers a JsBridge as the
 * page's "android" object and a WebAbsPlayingCallBack that reports player events back to the page.
 * The player is built from getPlayerParam, which fills the builder from PlayerSDKHelper with fixed
 * player, view and decoder settings, app-info answers and ad callbacks.
 */
package com.zalnera.sdk.pplibrary.mobile.H5Player;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAdStatusCallback;
import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAppInfoProvider;
import com.zalnera.sdk.pplibrary.mobile.init.PlayerSDKHelper;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerBridge;
import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;

import java.util.Map;

public class PlayerBridgeH5 extends PlayerBridge {


    private String TAG = PlayerBridgeH5.class.getSimpleName();
    /**
     * Package-private so JsBridge can send answers to the same page; null until setWebViewSetting
     * runs.
     */
    WebView webView;


    public PlayerBridgeH5(ViewGroup mPlayerParent) {
        // getPlayerParam is static because the argument must be built before super runs, when no
        // instance method can be called.
        super(mPlayerParent, getPlayerParam(mPlayerParent.getContext()));
    }

    public void setWebViewSetting(WebView webView) {
        // Assigned before the bridge is registered, so answers from JsBridge have a WebView to go
        // to. Calling again registers a new bridge and replaces the playing callback.
        this.webView = webView;

        webView.addJavascriptInterface(new JsBridge(this), "android");

        setPlayingCallBack(new WebAbsPlayingCallBack(webView));

    }

    /**
     * param of player
     */
    public static PlayerParam getPlayerParam(Context context) {
        PlayerParam.Builder playerParamBuilder = PlayerSDKHelper.getPlayerParamBuilder();

        // player type
        playerParamBuilder.playerType(2);

        // player display type
        playerParamBuilder.viewType(1);

        // decoder type
        playerParamBuilder.codec(1);

        // Pre, mid, pause and end ads are all turned on; the remaining answers fall back to the
        // base provider.
        playerParamBuilder.outerInfoProvider(new SampleIAppInfoProvider() {

            @Override
            public boolean pauseAdEnable() {
                return true;
            }

            @Override
            public boolean preAdEnable() {
                return true;
            }

            @Override
            public boolean midAdEnable() {
                return true;
            }

            @Override
            public boolean endAdEnable() {
                return true;
            }

            /**
             * get view env
             * */
            @Override
            public android.content.Context getContext() {
                // Returns the context of the player container passed to the constructor.
                return context;
            }

            /**
             * get ad player track disable reason
             * */
            @Override
            public int getPreInvalidateReason() {
                return super.getPreInvalidateReason();
            }

            @Override
            public boolean videoCanPlay() {
                return super.videoCanPlay();
            }

            @Override
            public boolean skipTitlesAndTrailers() {
                return super.skipTitlesAndTrailers();
            }

            @Override
            public Map<String, String> getSnsStatisticsMap() {
                return super.getSnsStatisticsMap();
            }

            @Override
            public boolean disableCarrierCheck() {
                return super.disableCarrierCheck();
            }

            @Override
            public long[] position() {
                return super.position();
            }

            @Override
            public ViewGroup getMidAdParent() {
                // No parent view is given for mid or pause ads.
                return null;
            }

            @Override
            public ViewGroup getPauseAdParent() {
                return null;
            }
        });

        // config ad play of preAd
        playerParamBuilder.preAd(new SampleIAdStatusCallback() {

            @Override
            public void onAdPlayerPrepared() {
                super.onAdPlayerPrepared();
            }

            @Override
            public void onCountDown(AdCountDownMsg adCountDownMsg) {
                super.onCountDown(adCountDownMsg);
                // Logs the remaining time of the pre-ad countdown after the base handling.
                Log.i("onCountDown", "onCountDown: " + adCountDownMsg.getLeftTime());
            }
        });
        // config ad play of endAd
        playerParamBuilder.endAd(new SampleIAdStatusCallback() {
            @Override
            public void onAdPlayerPrepared() {
                super.onAdPlayerPrepared();
            }

        });

        return playerParamBuilder.build();
    }
}
