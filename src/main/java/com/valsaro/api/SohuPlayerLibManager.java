package com.valsaro.api;

/**
 * 搜狐播放插件管理。替身里的播放器不需要另外下载解码库：初始化即报告加载成功，确认下载即报告完成。
 */
public class SohuPlayerLibManager {
    private static SohuPlayerLibLoadListener listener;

    public static void initSohuPlayer(SohuPlayerLibLoadListener loadListener) {
        listener = loadListener;
        if (listener != null) {
            listener.onLoadResult(true);
        }
    }

    public static void onDownloadLibComfirm(boolean confirm) {
        if (listener == null) {
            return;
        }
        if (confirm) {
            listener.onDownloadComplete();
        } else {
            listener.onDownloadCancel();
        }
    }

    public static void cancelDownloadLib() {
        listener = null;
    }
}
