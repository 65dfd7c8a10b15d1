package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.logic.PlayerEnv;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

/**
 * Stand-in for the entry of Tencent's video player SDK (com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr). The real
 * SDK downloads its player core as a plugin; the stand-in player is built in, so it is always installed and an
 * install reports success at once. Its players draw nothing.
 */
public class TVK_SDKMgr {

    public interface InstallListener {
        void onInstalledSuccessed();

        void onInstalledFailed(int errorCode);

        void onInstallProgress(float progress);
    }

    private static final TVK_IProxyFactory PROXY_FACTORY = new ProxyFactory();

    public static void setDebugEnable(boolean enable) {
        LogUtil.setDebugEnable(enable);
    }

    /** keeps the app key and the platform the host plays for */
    public static void initSdk(Context context, String appKey, String platform) {
        PlayerEnv.init(context, appKey, platform);
    }

    public static boolean isInstalled(Context context) {
        return true;
    }

    public static void installPlugin(Context context, InstallListener listener) {
        if (listener != null) {
            listener.onInstallProgress(1f);
            listener.onInstalledSuccessed();
        }
    }

    public static TVK_IProxyFactory getProxyFactory() {
        return PROXY_FACTORY;
    }
}
