/*
 * Static helpers for an Android client: they read the screen size in pixels, test runtime
 * permissions, produce a device identifier and rewrite loopback play URLs to the device's own
 * network address. getDeviceId relies on hasPermissions for its telephony branch. It stores its
 * result under the Preferences key, so once a value is cached, later calls return it without
 * touching the permission check or the telephony service.
 */
package com.zalnera.sdk.pplibrary.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mivaro.oneplayer.utils.PreferencesUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.util.UUID;

public class Utils {

    /**
     * Width in physical pixels of the default display, taken from a fresh DisplayMetrics. An
     * Activity is required because the WindowManager comes from it.
     */
    public static int getScreenWidth(Activity context) {
        final DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Same lookup as getScreenWidth, but returns the pixel height instead.
     */
    public static int getScreenHeight(Activity context) {
        final DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Simple util method to check for permissions at runtime
     *
     * @param context {@link android.content.Context} for checking permissions
     * @param permissions {@link java.lang.String[] permissions} to check
     * @return True, if permission already granted, false otherwise
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w("app", "hasPermissions: API version < M, returning true by default");
            // pre-M permissions check not required
            return true;
        }
        // Stops at the first permission that is not granted. An empty varargs array skips the loop
        // and yields true.
        for (String permission : permissions) {
            boolean granted = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /**
     * The identifier comes from the first of these that is non-empty: the cached preference, the
     * telephony device id (only read when READ_PHONE_STATE is held), or a random UUID.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = PreferencesUtils.getPreferences(context);
        String deviceId = prefs.getString(Preferences.PREF_DEVICE_ID, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        if (hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = manager.getDeviceId();
        }
        // Covers both cases where no usable id was found: the permission was missing, or the
        // telephony service gave back an empty or null id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        // Writing the chosen value back is what keeps a random UUID stable. Without it, every call
        // on a device with no telephony id would return a new identifier.
        PreferencesUtils.getEditor(context).putString(Preferences.PREF_DEVICE_ID, deviceId).apply();
        return deviceId;
    }

    /**
     * Key names used in the preferences returned by PreferencesUtils.
     */
    public static class Preferences {
        public static final String PREF_DEVICE_ID = "PREF_DEVICE_ID";
    }

    /**
     * DLNA场景下，播放链接需要从127.0.0.1换成本地IP形式
     */
    public static String changeToDlnaPlayUrl(String playUrl){
        // Null or empty URLs are returned exactly as given, with nothing logged.
        if(!TextUtils.isEmpty(playUrl)){
            LogUtils.error("dmc_dlna_getPlayInfo_playurl_before:"+playUrl);
            String localIp = NetworkUtils.getIPAddress(true);
            // A URL is rewritten only when a local address was found and the URL begins with the
            // loopback prefix. Any other URL passes through unchanged.
            if(!TextUtils.isEmpty(localIp) &&
                    playUrl.toLowerCase().startsWith("http://127.0.0.1")){
                playUrl = "http://" + localIp+
                        playUrl.substring(playUrl.indexOf("http://127.0.0.1") +"http://127.0.0.1".length());
            }
            LogUtils.error("dmc_dlna_getPlayInfo_playurl_after:"+playUrl);
        }
        return playUrl;
    }
}
