package com.mivaro.oneplayer.ppstreaming.utils;

import android.text.TextUtils;

/**
 * 播放服务地址
 */
public class UrlUtils {

    /**
     * 配置里以逗号、分号、竖线或空白隔开的备用主机，换成流 SDK 要的竖线分隔串
     */
    public static String getBackUpUrl(String hosts) {
        if (TextUtils.isEmpty(hosts)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String host : hosts.split("[,;|\\s]+")) {
            if (host.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(host);
        }
        return sb.toString();
    }
}
