/*
 * Builds and holds the single PlayerSDK instance in a static field. initBridge fills an AppInfo
 * and a PlayerSDK.Builder with app identity, log directory, version, channel, optional location,
 * device uuid and two scenes, then builds the instance, initializes it and pushes the app info.
 * The other static methods forward to that instance, so they need initBridge to have run first;
 * before that the field is null.
 */
package com.zalnera.sdk.pplibrary.mobile.init;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalnera.sdk.pplibrary.mobile.ad.Constants;
import com.zalnera.sdk.pplibrary.utils.DeviceUtils;
import com.mivaro.oneplayer.commonutils.localconfig.AppInfo;
import com.mivaro.oneplayer.control.bridge.PlayerSDK;

import java.io.File;
import java.util.ArrayList;

public class SDKMgrHelper {

    public static final String APP_ID = "com.zalnera.androidphone";
    private static final String APP_KEY = "YOUR_APP_KEY";

    private static PlayerSDK sPlayerSDK;

    public static void initBridge(Context context, String latitude, String longitude, String accuracy) {
        // Calling initBridge again cleans the previous instance before replacing it.
        if (sPlayerSDK != null) {
            sPlayerSDK.clean();
        }

        File sdCard = Environment.getExternalStorageDirectory();
        String sdCardPath = sdCard.getAbsolutePath();
        // Player logs go to a one_player_log folder under external storage.
        String logPath = new File(sdCardPath, "one_player_log").getAbsolutePath();

        AppInfo appInfo = new AppInfo();
        appInfo.setAppPlt("aph");
        appInfo.setAppId(APP_ID);
        appInfo.setAdPlatfrom("3003");
        appInfo.setMipChannel("sn.cultural");
        appInfo.setTerminalCategory("19");
        appInfo.setPlatform("android3");

        PlayerSDK.Builder builder = new PlayerSDK.Builder(context);
        builder.setAppInfo(appInfo);
        builder.setPlayerLogDir(logPath);
        String versionCode = "" + DeviceUtils.getVersionCode(context);
        builder.setAppVerCode(versionCode);
        String versionName = DeviceUtils.getVersionName(context);
        builder.setAppVerName(versionName);
        String channel = Constants.CHANNEL;
        builder.setChannel(channel);
        // Empty or null location parts are not passed to the builder.
        if (!TextUtils.isEmpty(latitude)) {
            builder.setLatitude(latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            builder.setLongitude(longitude);
        }
        if (!TextUtils.isEmpty(accuracy)) {
            builder.setAccuracy(accuracy);
        }
        String uuid = DeviceUtils.generateUUID(context);
        builder.setUuid(uuid);
        ArrayList<String> scenes = new ArrayList<>();
        scenes.add("small.pptv");
        scenes.add("default.oneplayer");
        builder.setScenes(scenes);

        sPlayerSDK = builder.build();
        // init runs on the built instance before updateAppInfo sends the same AppInfo again.
        sPlayerSDK.init();
        sPlayerSDK.updateAppInfo(appInfo);
    }

    public static void clean() {
        // Leaves the field pointing at the cleaned instance; a later initBridge cleans it again
        // before replacing it.
        sPlayerSDK.clean();
    }

    public static void setLatitude(String latitude) {
        sPlayerSDK.setLatitude(latitude);
    }

    public static void setAccuracy(String accuracy) {
        sPlayerSDK.setAccuracy(accuracy);
    }

    public static void setLongitude(String longitude) {
        sPlayerSDK.setLongitude(longitude);
    }
}
