/*
 * Runs a named global JavaScript function in a WebView with one argument, which is always a quoted
 * string: simple values as their text, other objects as Gson JSON text the page must parse. Calls
 * are posted to the WebView so loadUrl runs on its UI thread, even when the caller is on a
 * JavaScript-interface or player thread.
 */
package com.zalnera.sdk.pplibrary.mobile.H5Player;

import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class H5Tools {

    /**
     * key needs two names; width 1920 and height 1080 reach the page as the string
     * {"width":1920,"height":1080}.
     */
    public static void onAssembleMapData(WebView webView, String funcName, Object value0, Object value1, String... key) {
        Map<String, Object> map = new HashMap<>(2);
        map.put(key[0], value0);
        map.put(key[1], value1);
        String result = new Gson().toJson(map);
        webView.post(() -> webView.loadUrl("javascript:" + funcName + "(" + toJsString(result) + ")"));
    }

    private static String toJsString(Object value) {
        return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }

    public static boolean getIsManLooper() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void onAssembleData(WebView webView, String funcName, Object janeData) {
        Log.e("sdsdsdd", getIsManLooper() + "===" + (webView == null));
        webView.post(() -> {
            // A null value calls the function with no argument at all.
            if (janeData == null) {
                webView.loadUrl("javascript:" + funcName + "()");

            } else if (janeData instanceof String) {
                webView.loadUrl("javascript:" + funcName + "(" + toJsString(janeData.toString()) + ")");
            } else if (janeData instanceof Integer || janeData instanceof Float || janeData instanceof Long) {
                webView.loadUrl("javascript:" + funcName + "(" + toJsString(janeData) + ")");
            } else if (janeData instanceof Boolean) {
                webView.loadUrl("javascript:" + funcName + "(" + toJsString(janeData) + ")");
            } else {
                String result = new Gson().toJson(janeData);
                webView.loadUrl("javascript:" + funcName + "(" + toJsString(result) + ")");
            }
        });
    }
}
