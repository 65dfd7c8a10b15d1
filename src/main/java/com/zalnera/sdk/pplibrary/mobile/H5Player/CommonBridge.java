/*
 * Base object exposed to page JavaScript: it holds the PlayerBridgeH5 that subclasses drive and
 * offers jsLog, which writes the page's message to the error log under TAG.
 */
package com.zalnera.sdk.pplibrary.mobile.H5Player;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class CommonBridge {
    public String TAG = CommonBridge.class.getSimpleName();
    public PlayerBridgeH5 playerBridgeH5;


    CommonBridge(PlayerBridgeH5 playerBridgeH5) {
        this.playerBridgeH5 = playerBridgeH5;
    }

    public void setPlayerBridgeH5(PlayerBridgeH5 playerBridgeH5) {
        this.playerBridgeH5 = playerBridgeH5;
    }


    @JavascriptInterface
    public void jsLog(String message) {
        Log.e(TAG, message);
    }


}
