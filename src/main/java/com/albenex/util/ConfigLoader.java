/*
 * Holds the helpers for the app's remote configuration. fetchConfig sends a GET carrying the app
 * version and market channel, parses the JSON reply on a worker thread and stores flags and source
 * addresses in shared preferences. It then tells the caller on the main thread. encrypt XORs text
 * with a per-version key obtained through VersionKeys and KeyDecoder and Base64-encodes the
 * result, while md5 and toHex produce a lowercase hex digest. cancelRequest hands a URL to
 * OkHttpManager.getAsyncUrl without a callback.
 */
package com.albenex.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String encrypt(String content) {
        String keys = VersionKeys.VERSION_KEYS.get(MyApplicationLike.versionName);
        String spicStr = KeyDecoder.decode(keys);
        if (TextUtils.isEmpty(spicStr)) return null;
        // getBytes here uses the platform default charset, which is UTF-8 on Android.
        byte[] bytes = content.getBytes();
        byte[] secret = new byte[bytes.length];
        int length = spicStr.length();
        int count = bytes.length;
        for (int i = 0; i < count; i++) {
            int a = i;
            secret[i] = (byte) (bytes[i] ^ spicStr.charAt(a % length));
        }
        try {
            return new String(Base64.encode(secret, Base64.DEFAULT), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 32 lowercase hex characters for the UTF-8 bytes of text, or an empty string if the
     * MD5 algorithm is unavailable.
     */
    public static String md5(String text) {
        try {
            final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // 创建具有指定算法名称的信息摘要
            final MessageDigest sha = MessageDigest.getInstance("MD5");
            sha.update(bytes, 0, bytes.length);
            // 完成摘要计算
            final byte[] md5Bytes = sha.digest();
            return toHex(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Each byte becomes two characters, high nibble first, with 0-9 mapped to '0'-'9' and 10-15
     * mapped to 'a'-'f'. For the byte 0xAB, the high nibble 10 gives 10 - 10 + 97, which is 'a',
     * and the low nibble 11 gives 'b', so the output is "ab".
     */
    private static String toHex(byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // 先输出高四位，再输出低四位
            int number = ((bytes[i] >>> 4) & (0xf));
            // Runs twice per byte; after the high nibble is appended, number is reloaded with the
            // low nibble for the second pass.
            for (int j = 1; j >= 0; j--) {
                if (0 <= number && number <= 9) {
                    sb.append((char) (number + 48));
                } else {
                    sb.append((char) (number - 10 + 97));
                }
                number = (bytes[i] & 0xf);
            }
        }
        return sb.toString();
    }

    /** 拉取配置 **/
    public static void fetchConfig(final Context context, final ConfigCallback callback) {
        // The request carries API version v4.3, the app version name, AppConfig.JAR_URL and the
        // parameters from=app and channel. If a callback is given, onComplete is posted to the
        // main thread after a handled reply, an unusable reply or a failed request.
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v4.3");
        builder.setAppVersion(AppUtils.getVersionName(context));
        builder.setUrl(AppConfig.JAR_URL);
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> payLoad = new LinkedHashMap<>();
        payLoad.put("from", "app");
        String mMarket = AppUtils.getMarketChannel(context);
        payLoad.put("channel", mMarket);
        builder.setParams(payLoad);
        OkHttpManager.getAsync(builder, new SimpleCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Call call, int statusCode, Object object) {
                String json = object.toString();
                // A reply that is empty, is not a JSON object or is exactly "{}" skips parsing and
                // goes straight to onComplete.
                if (JsonUtils.isValidJson(json)) {
                    // Parsing and the preference writes run on ThreadUtil's executor, not on the
                    // thread that delivered the reply.
                    ThreadUtil.execute(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // Only a status of "200" stores anything, but any other status
                                // still reaches onComplete.
                                if (jsonObject.getString("status").equals("200")) {

                                    // getJSONObject throws JSONException when "info" or
                                    // "jar_inject_domain" is missing, and that stops the remaining
                                    // writes. Anything saved before that point, such as initData,
                                    // is kept.
                                    JSONObject info = jsonObject.getJSONObject("info");
                                    // Optional keys are written only when present and not null, so
                                    // an absent key leaves the previously stored value in place. A
                                    // "1" gives true and any other value gives false. By contrast,
                                    // initData is written on every call because optString is used,
                                    // and it becomes an empty string when absent.
                                    if (!info.isNull("filterAppRec")) {
                                        /** 是否屏蔽应用推荐 **/
                                        SharedPrefsUtil.putBooleanAsync(context, "filterAppRec", info.getString("filterAppRec").equals("1"));
                                    }
                                    /** 初始化数据，缓存到本地 **/
                                    SharedPrefsUtil.putString(context, "initData", info.optString("initData"));
                                    if (!info.isNull("filtercoinMarkt")) {
                                        /** 是否屏蔽应用商店 **/
                                        SharedPrefsUtil.putBooleanAsync(context, "filtercoinMarkt", info.getString("filtercoinMarkt").equals("1"));
                                    }

                                    if (!info.isNull("inter_filter_domain")) {
                                        /** 屏蔽拦截器 **/
                                        SharedPrefsUtil.saveString(context, "inter_filter_domain", info.getString("inter_filter_domain"));
                                    }

                                    JSONObject playSource = info.getJSONObject("jar_inject_domain");
                                    if (!playSource.isNull("short_video")) {
                                        /** 短视频播放源 **/
                                        SharedPrefsUtil.saveString(context, "shortVideoSource", playSource.getString("short_video"));
                                    }

                                    if (!playSource.isNull("video")) {
                                        /** 视频播放源 **/
                                        SharedPrefsUtil.saveString(context, "longVideoSource", playSource.getString("video"));
                                    }

                                    if (!playSource.isNull("shortvideo_player")) {
                                        /** 短视频播放器 **/
                                        SharedPrefsUtil.saveString(context, "shortvideo_player", playSource.getString("shortvideo_player"));
                                    }

                                    if (!playSource.isNull("api_play_soruce")) {
                                        /** 视频播放 **/
                                        SharedPrefsUtil.saveString(context, "api_play_soruce", playSource.getString("api_play_soruce"));
                                    }

                                    if (!playSource.isNull("jar_download_source")) {
                                        /** jar包获取 **/
                                        SharedPrefsUtil.saveString(context, "jar_download_source", playSource.getString("jar_download_source"));
                                    }

                                    if (!playSource.isNull("sdk_download_source")) {
                                        /** sdk获取 **/
                                        SharedPrefsUtil.saveString(context, "sdk_download_source", playSource.getString("sdk_download_source"));
                                    }

                                    if (!playSource.isNull("api_download_source")) {
                                        /** 视频下载 **/
                                        SharedPrefsUtil.saveString(context, "api_download_source", playSource.getString("api_download_source"));
                                    }

                                    if (!playSource.isNull("m3u8_download_source")) {
                                        /** m3u8视频下载 **/
                                        SharedPrefsUtil.saveString(context, "m3u8_download_source", playSource.getString("m3u8_download_source"));
                                    }

                                    if (!playSource.isNull("api_mplay_source")) {
                                        /** api_mplay_source **/
                                        SharedPrefsUtil.saveString(context, "api_mplay_source", playSource.getString("api_mplay_source"));
                                    }

                                    if (!playSource.isNull("is_auto_landscape_source")) {//自动横屏默认源
                                        SharedPrefsUtil.saveString(context, "is_auto_landscape_source", playSource.getString("is_auto_landscape_source"));
                                    }
                                    // Unlike the sources above, is_web and user_agree are reset to
                                    // false when missing or null, so an earlier true does not
                                    // survive a reply that omits them.
                                    if (!playSource.isNull("is_web")) {
                                        SharedPrefsUtil.putBooleanAsync(context, "is_web_search", "1".equals(playSource.getString("is_web")));
                                    } else {
                                        SharedPrefsUtil.putBooleanAsync(context, "is_web_search", false);
                                    }

                                    if (!playSource.isNull("user_agree")) {
                                        SharedPrefsUtil.putBooleanAsync(context, "key_show_privacy_tips", "1".equals(playSource.getString("user_agree")));
                                    } else {
                                        SharedPrefsUtil.putBooleanAsync(context, "key_show_privacy_tips", false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Posted to the main looper so the callback runs on the UI thread. It
                            // sits after the try, so it also runs when a JSONException was caught.
                            if (callback != null) {
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onComplete();
                                    }
                                });
                            }

                        }
                    });
                } else {
                    // An unusable reply still completes the callback on the main thread.
                    if (callback != null) {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete();
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailed(Call call, Exception ex) {
                // A failed request completes the callback the same way, leaving whatever
                // configuration was stored before.
                if (callback != null) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Signals only that fetchConfig has finished and carries no result, so callers read the
     * outcome from shared preferences.
     */
    public interface ConfigCallback {
        void onComplete();
    }

    /**
     * Passes the URL to OkHttpManager.getAsyncUrl with a null callback; any exception thrown there
     * is printed and swallowed.
     */
    public static void cancelRequest(String inject_url) {
        try {

            OkHttpManager.getAsyncUrl(inject_url, null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }
}
