package com.zalnera.videoplayer.utils;

import android.content.Context;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.pplibrary.utils.DeviceUtils;

/**
 * 播放器模块对 P2P 引擎与流 SDK 的调用
 */
public class UtilMethod {

    private static String sLibPath;
    private static String sLogPath;

    /**
     * 启动 P2P 引擎，成功时为 true
     */
    public static boolean startP2PEngine(Context context, String libPath, String logPath) {
        long result = MediaSDK.startP2PEngine(libPath, logPath);
        LogUtils.error("startP2PEngine result=" + result);
        return result == 0;
    }

    public static void stopP2PEngine() {
        MediaSDK.stopP2PEngine();
    }

    /**
     * 记下流 SDK 的库与日志目录
     */
    public static void configPPStream(Context context, String libPath, String logPath) {
        sLibPath = libPath;
        sLogPath = logPath;
    }

    public static String getStreamLibPath() {
        return sLibPath;
    }

    /**
     * P2P 引擎版本；引擎没有运行时为空串
     */
    public static String getPPBoxVersion(Context context) {
        return MediaSDK.isStarted() ? "1" : "";
    }

    public static String getUUID(Context context) {
        return DeviceUtils.generateUUID(context);
    }
}
