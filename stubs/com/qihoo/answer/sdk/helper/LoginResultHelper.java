package com.qihoo.answer.sdk.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.qihoo.answer.sdk.AnswerSDK;

import java.util.Map;

/**
 * Stand-in for the live quiz SDK's login helper (com.qihoo.answer.sdk.helper): builds the login urls that hand a
 * host login to the quiz server, loads them and keeps the server's cookie.
 */
public class LoginResultHelper {

    /** the quiz server's login page (example host, as the pages name it) */
    private static final String LOGIN_URL = "https://dati.answer.example/login";

    /** appends the login of the host account to url */
    public static String appendLoginParams(String url, String uid, String user, String token, String portrait, String certno) {
        String result = url;
        result = addQueryParameter(result, "uid", uid);
        result = addQueryParameter(result, "user", user);
        result = addQueryParameter(result, "token", token);
        result = addQueryParameter(result, "portrait", portrait);
        result = addQueryParameter(result, "certno", certno);
        return result;
    }

    /** the login url of a 360 account, going back to url afterwards */
    public static String buildLoginUrl(String url, String qid, String uniqueId, String k1st, String k2nd, String userName) {
        String result = addQueryParameter(LOGIN_URL, "jumpurl", url);
        result = addQueryParameter(result, "qid", qid);
        result = addQueryParameter(result, "uniqueid", uniqueId);
        result = addQueryParameter(result, "k1st", k1st);
        result = addQueryParameter(result, "k2nd", k2nd);
        result = addQueryParameter(result, "username", userName);
        return result;
    }

    /** the login url with the given parameters, whose values are already encoded */
    public static String buildLoginUrl(Map<String, String> data) {
        StringBuilder sb = new StringBuilder(LOGIN_URL);
        if (data != null) {
            char sep = '?';
            for (Map.Entry<String, String> e : data.entrySet()) {
                sb.append(sep).append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
                sep = '&';
            }
        }
        return sb.toString();
    }

    public static String buildLoginUrlFromMap(Map<String, String> data) {
        return buildLoginUrl(data);
    }

    /** url with key=value (value encoded) added to its query */
    public static String addQueryParameter(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        String sep = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + sep + key + "=" + AnswerSDK.safeEncode(value);
    }

    public static void loadUrl(final WebView view, final String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(url);
            }
        });
    }

    /** keeps cookie (the server's answer to the login) for url */
    public static void saveCookie(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context).sync();
        }
    }
}
