package com.pelvivia.util;

import android.content.Context;

/**
 * Channel of the app, read from the manifest meta-data.
 */
public class ChannelUtil {

    /**
     * The app's own channel ("CHANNEL" meta-data), "" when none is set.
     */
    public static String getChannel(Context context) {
        return valueOf(AppSystemUtil.getMetaData(context, "CHANNEL"));
    }

    /**
     * The Umeng channel ("UMENG_CHANNEL" meta-data), "" when none is set.
     */
    public static String getUmengChannel(Context context) {
        return valueOf(AppSystemUtil.getMetaData(context, "UMENG_CHANNEL"));
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
