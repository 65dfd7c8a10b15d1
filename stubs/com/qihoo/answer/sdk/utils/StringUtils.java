package com.qihoo.answer.sdk.utils;

import android.net.Uri;
import android.text.TextUtils;

/** Stand-in for the live quiz SDK's string helper (com.qihoo.answer.sdk.utils). */
public class StringUtils {

    /** true for an empty url, a local file and anything that isn't an http(s) url with a host */
    public static boolean isFileOrInvalidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (scheme == null || TextUtils.isEmpty(uri.getHost())) {
            return true;
        }
        scheme = scheme.toLowerCase();
        return !scheme.equals("http") && !scheme.equals("https");
    }
}
