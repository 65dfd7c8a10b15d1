package com.albenex.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个接口请求的全部参数。OkHttpManager 从 getUrl、getParams、getHeaders、getTag、getCacheDir 和
 * isUseCustomClient 取值发出请求：getParams 在业务参数后附上公共参数和签名，getHeaders 附上 Cookie。
 */
public class RequestBuilder {
    private String url;
    private Object tag;
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private LinkedHashMap<String, String> cookies = new LinkedHashMap<>();
    private String cookie;
    private String cacheDir = "";
    // 是否走带缓存的客户端
    private boolean useCache = false;
    private long cacheDuration = 0;

    // 公共参数
    private String signKey;
    private boolean signed = true;
    private boolean encrypted = true;
    private String channel;
    private String packageName;
    private String imei;
    private String appVersion;
    private String apiVersion;
    private String deviceUuid;
    private String os;
    private String systemVersion;
    private String deviceModel;
    private String env;
    private String method;
    private String sessionKey;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        if (tag == null) {
            tag = url;
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setParams(LinkedHashMap<String, String> params) {
        this.params = params == null ? new LinkedHashMap<String, String>() : params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(params);
    }

    public void addParams(LinkedHashMap<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * 业务参数加上公共参数；设了签名 key 且需要签名时再加上 sign
     */
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> all = new LinkedHashMap<>(params);
        putIfSet(all, "apiver", apiVersion);
        putIfSet(all, "version", appVersion);
        putIfSet(all, "channel", channel);
        putIfSet(all, "package_name", packageName);
        putIfSet(all, "imei", imei);
        putIfSet(all, "uuid", deviceUuid);
        putIfSet(all, "os", os);
        putIfSet(all, "os_version", systemVersion);
        putIfSet(all, "model", deviceModel);
        putIfSet(all, "env", env);
        putIfSet(all, "method", method);
        putIfSet(all, "session_key", sessionKey);
        if (signed && !TextUtils.isEmpty(signKey)) {
            all.put("sign", sign(all, signKey));
        }
        return all;
    }

    /**
     * 按参数名排序，把 "名=值" 以 & 连接后加上 key 取 MD5
     */
    static String sign(Map<String, String> params, String key) {
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            String value = params.get(name);
            sb.append(name).append('=').append(value == null ? "" : value).append('&');
        }
        sb.append("key=").append(key);
        return SignUtils.md5(sb.toString());
    }

    private static void putIfSet(Map<String, String> map, String name, String value) {
        if (!TextUtils.isEmpty(value) && !map.containsKey(name)) {
            map.put(name, value);
        }
    }

    public void setHeaders(LinkedHashMap<String, String> headers) {
        this.headers = headers == null ? new LinkedHashMap<String, String>() : headers;
    }

    /**
     * 请求头，加上登录用户的 Cookie
     */
    public LinkedHashMap<String, String> getHeaders() {
        LinkedHashMap<String, String> all = new LinkedHashMap<>(headers);
        String value = cookie;
        if (cookies != null && !TextUtils.isEmpty(cookies.get("cookie"))) {
            value = cookies.get("cookie");
        }
        if (!TextUtils.isEmpty(value) && !all.containsKey("Cookie")) {
            all.put("Cookie", value);
        }
        return all;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setCookies(LinkedHashMap<String, String> cookies) {
        this.cookies = cookies;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public boolean isUseCustomClient() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setCacheEnabled(boolean enabled) {
        this.useCache = enabled;
    }

    /**
     * 缓存时长（毫秒），设了即启用缓存
     */
    public void setCacheDuration(long millis) {
        this.cacheDuration = millis;
        this.useCache = millis > 0;
    }

    public void setCacheTime(long millis) {
        setCacheDuration(millis);
    }

    public void setCacheMaxAge(int millis) {
        setCacheDuration(millis);
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setVersionName(String versionName) {
        this.appVersion = versionName;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setVersion(String version) {
        this.apiVersion = version;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
