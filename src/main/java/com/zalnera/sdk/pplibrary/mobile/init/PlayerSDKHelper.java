/*
 * Static front that forwards location updates and cleanup to SDKMgrHelper and hands out
 * PlayerParam builders preset with SDKMgrHelper.APP_ID and the default.oneplayer scene.
 */
package com.zalnera.sdk.pplibrary.mobile.init;

import com.mivaro.oneplayer.control.bridge.PlayerParam;

public class PlayerSDKHelper {

    public static void setLatitude(String latitude) {
        SDKMgrHelper.setLatitude(latitude);
    }

    public static void setAccuracy(String accuracy) {
        SDKMgrHelper.setAccuracy(accuracy);
    }

    public static void setLongitude(String longitude) {
        SDKMgrHelper.setLongitude(longitude);
    }

    public static void clean() {
        SDKMgrHelper.clean();
    }

    public static PlayerParam.Builder getPlayerParamBuilder() {
        PlayerParam.Builder builder = new PlayerParam.Builder();
        builder.setAppId(SDKMgrHelper.APP_ID);
        // This scene is one of the two registered in SDKMgrHelper.initBridge.
        builder.setScene("default.oneplayer");
        return builder;
    }
}
