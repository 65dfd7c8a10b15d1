/*
 * A process-wide singleton that reports device and client details: a device identifier, model,
 * client type, fixed package name, distribution channel and network availability. setContext must
 * be called first, and until then getDeviceId and getChannel return an empty string instead of
 * failing. createDeviceUuid and isNetworkAvailable use the Context passed to them rather than the
 * stored one.
 */
package com.zendevan.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * 设备信息处理类，主要对外提供了渠道，imei等信息
 * 所以获取之前，需要提供context
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private Context context = null;

    private DeviceInfo(){}
    public static DeviceInfo getInstance(){
        if(instance == null){
            instance = new DeviceInfo();
        }
        return instance;
    }
    public void setContext(Context context){
        this.context = context;
    }

    /***
     * 获取IMEI
     */
    public String getDeviceId() {
        String imei = "";
        try {
            if(context != null){
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
                // When the telephony service gives no ID, a UUID built from device values is used
                // instead. Any exception, such as a missing permission, leaves the empty string.
                if (TextUtils.isEmpty(imei)) {
                    imei = createDeviceUuid(context);
                }
            }
        } catch (Exception ce){
            ce.printStackTrace();
        }
        return imei;
    }

    @SuppressLint("MissingPermission")
    public String createDeviceUuid(Context context) {
        String result = null;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Concatenating with "" turns a null value into the text null, so hashCode is never
            // called on null.
            String tmid = "" + tm.getDeviceId();
            String tmicc = "" + tm.getSimSerialNumber();
            String androidid = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The Android ID hash forms the high 64 bits, and the device ID hash shifted left by
            // 32 combined with the SIM serial hash forms the low 64 bits, so the same inputs
            // always give the same UUID.
            UUID deviceUuid = new UUID(androidid.hashCode(), ((long)tmid.hashCode() << 32) | tmicc.hashCode());
            result = deviceUuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设备型号
     */
    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 客户端类型
     */
    public String getDeviceType() {
        return "android";
    }

    /**
     * 返回固定包名 com.albenex
     */
    public String getAppPackage() {
        if(context != null){
            context.getPackageName();
        }
        // This constant is returned whether or not a context is set.
        return "com.albenex";
    }

    /**
     * 得到渠道名称
     */
    public String getChannel() {
        String channel = "";
        try {
            if(context != null)
                channel = PackerNg.getMarket(context);
            // A null from the lookup becomes an empty string, and an exception also leaves it
            // empty, so callers never get null.
            if(TextUtils.isEmpty(channel))
                channel = "";
        } catch (Exception e){
        }
        Log.i("VideoPlayerActivity", "channle:"+channel);
        return channel;
    }

    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // The method returns false when there is no active network, when it is not available,
            // or when the lookup throws.
            if (info != null && info.isAvailable())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
