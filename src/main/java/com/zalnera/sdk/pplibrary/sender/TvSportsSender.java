package com.zalnera.sdk.pplibrary.sender;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalnera.sdk.pplibrary.bean.Channel;
import com.zalnera.sdk.pplibrary.bean.GoodsListResponse;
import com.zalnera.sdk.pplibrary.bean.IsPlay;
import com.zalnera.sdk.pplibrary.bean.UserInfo;
import com.zalnera.sdk.pplibrary.bean.VipInfoBean;
import com.zalnera.sdk.pplibrary.bean.WayPpiObj;
import com.zalnera.sdk.pplibrary.common.PpSdkConfig;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SDK 服务端接口。GET 带查询参数，登录用表单 POST；应答为 JSON，解析成对应的类
 */
public class TvSportsSender {

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    /**
     * 渠道是否可用
     */
    public void getChannel(HttpSenderCallback<Channel> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appkey", UrlValue.APPKEY);
        params.put("appsecret", UrlValue.APPSECRET);
        params.put("deviceid", PpSdkConfig.mDeviceId);
        get(UrlValue.CHANNEL, params, Channel.class, callback);
    }

    public void getPpi(HttpSenderCallback<WayPpiObj> callback, String appplt, String appid, String appver,
                       String token, String deviceId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appplt", appplt);
        params.put("appid", appid);
        params.put("appver", appver);
        params.put("token", token);
        params.put("deviceid", deviceId);
        get(UrlValue.PPI, params, WayPpiObj.class, callback);
    }

    public void getVipInfo(HttpSenderCallback<VipInfoBean> callback, String userName, String token, String from,
                           String sign) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", userName);
        params.put("token", token);
        params.put("from", from);
        params.put("sign", sign);
        get(UrlValue.VIP_INFO, params, VipInfoBean.class, callback);
    }

    public void userLogin(HttpSenderCallback<UserInfo> callback, String userName, String password) {
        FormBody body = new FormBody.Builder()
                .add("username", userName == null ? "" : userName)
                .add("password", password == null ? "" : password)
                .add("appkey", UrlValue.APPKEY)
                .build();
        Request request = new Request.Builder().url(UrlValue.HOST + UrlValue.LOGIN).post(body).build();
        send(request, UserInfo.class, callback);
    }

    public void getGoodsList(String productCode, String channel, HttpSenderCallback<GoodsListResponse> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("productcode", productCode);
        params.put("channel", channel);
        get(UrlValue.GOODS_LIST, params, GoodsListResponse.class, callback);
    }

    public void sendGetValid(HttpSenderCallback<IsPlay> callback, String vipId, String userName, String token,
                             String version) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("vipid", vipId);
        params.put("username", userName);
        params.put("token", token);
        params.put("version", version);
        get(UrlValue.VALID, params, IsPlay.class, callback);
    }

    private <T> void get(String path, Map<String, String> params, Class<T> type, HttpSenderCallback<T> callback) {
        HttpUrl url = HttpUrl.parse(UrlValue.HOST + path);
        if (url == null) {
            fail(callback, 0, "bad url " + UrlValue.HOST + path);
            return;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(new Request.Builder().url(builder.build()).get().build(), type, callback);
    }

    private <T> void send(Request request, final Class<T> type, final HttpSenderCallback<T> callback) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, 0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(callback, 0, e.getMessage());
                    return;
                }
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), response.message());
                    return;
                }
                final T result;
                try {
                    result = mGson.fromJson(body, type);
                } catch (JsonSyntaxException e) {
                    fail(callback, response.code(), "bad response: " + e.getMessage());
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    private <T> void fail(final HttpSenderCallback<T> callback, final int code, final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(new ErrorResponseModel(code, message));
                }
            }
        });
    }
}
