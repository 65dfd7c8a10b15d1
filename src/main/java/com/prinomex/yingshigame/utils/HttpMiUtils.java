package com.prinomex.yingshigame.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用推荐的网络请求与签名
 */
public class HttpMiUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /** 设置后，所有请求地址的 scheme 与主机换成它（测试时指向本机），为空则按原地址请求 */
    private static String host;

    public static void setHost(String newHost) {
        host = newHost;
    }

    /**
     * 按当前设置的服务器改写地址
     */
    public static String redirect(String url) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return host + path + query;
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    /**
     * 小写十六进制的 MD5
     */
    public static String Md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 以表单 POST 参数，同步返回响应正文；网络错误或非 2xx 响应抛出 IOException
     */
    public static String doPost(String url, Map<String, String> params) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(redirect(url)).post(body.build()).build();
        Response response = CLIENT.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
