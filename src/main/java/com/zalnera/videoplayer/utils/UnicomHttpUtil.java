package com.zalnera.videoplayer.utils;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 打开 HTTP 连接。联通免流代理由运营商 SDK 提供，没有免流时直连
 */
public class UnicomHttpUtil {

    private static final int TIMEOUT = 15000;

    public static URLConnection getConntion(String url, Context context) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }
}
