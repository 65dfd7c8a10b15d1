/*
 * Reads and writes one named shared-preferences file holding the cached ppi, a channel code, and a
 * channel flag stamped with its write time. The ppi key is GET_PREFIX followed by PPI; the channel
 * keys are used as they stand.
 */
package com.zalnera.sdk.pplibrary.initdata;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.sdk.pplibrary.bean.WayPpiObj;
import com.zalnera.sdk.pplibrary.utils.SharedPreferencesUtils;

public final class WayPreference {

    private static String WAY_SHARED_PREFERENCE = "pptv_atv_way";

    public static final String GET_PREFIX = "Key_get_prefix";

    public static final String PPI = "ppi";

    public static final String CHANNLE_STATUS = "channle_status";

    public static final String CHANNLE_TIME = "channle_time";

    public static final String CHANNLE_CODE = "channle_code";

    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    public static final long ALLAY = 1000 * 60 * 60 * 24;

    public static String getPpi(Context context) {
        return SharedPreferencesUtils.getInstance(context, WAY_SHARED_PREFERENCE).getString(GET_PREFIX + PPI, null);
    }

    public static void put(Context context, WayPpiObj o) {
        String ppi = o.getPpi();
        SharedPreferencesUtils.getInstance(context, WAY_SHARED_PREFERENCE)
                .getEditor().putString(GET_PREFIX + PPI, ppi).commit();
    }

    public static void putChannel(Context context, boolean status) {
        // The current time is saved as decimal text so getChannle can parse it back with
        // Long.parseLong.
        SharedPreferencesUtils.getInstance(context, WAY_SHARED_PREFERENCE).getEditor().putBoolean(CHANNLE_STATUS, status).putString(CHANNLE_TIME, System.currentTimeMillis() + "").commit();
    }

    public static String getChannelCode(Context context) {
        // An unset code reads as an empty string.
        return SharedPreferencesUtils.getInstance(context, WAY_SHARED_PREFERENCE).getString(CHANNLE_CODE, "");
    }

    public static void putChannelCode(Context context, String channelCode) {
        SharedPreferencesUtils.getInstance(context, WAY_SHARED_PREFERENCE).getEditor().putString(CHANNLE_CODE, channelCode).commit();
    }

    public static boolean getChannle(Context context) {
        String time = SharedPreferencesUtils.getInstance(context, WAY_SHARED_PREFERENCE).getString(CHANNLE_TIME, "");
        boolean status = SharedPreferencesUtils.getInstance(context, WAY_SHARED_PREFERENCE).getBoolean(CHANNLE_STATUS, true);
        // A missing stamp or a stored true gives true, and true is also the default. A false saved
        // at time t holds only while now - t < ALLAY: saved 2 hours ago gives false, saved 25
        // hours ago gives true.
        if (TextUtils.isEmpty(time) || status) {
            return true;
        } else {
            if (!status && (System.currentTimeMillis() - Long.parseLong(time)) < ALLAY)
                return status;
            else
                return true;

        }

    }

}
