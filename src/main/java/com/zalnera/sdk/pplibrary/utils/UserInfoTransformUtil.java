package com.zalnera.sdk.pplibrary.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 用户信息的显示格式
 */
public class UserInfoTransformUtil {

    /**
     * VIP 有效期取到日期，如 "2019-06-13 12:00:00" 得 "2019-06-13"
     */
    public static String getValidDateResult(Context context, String validDate) {
        if (TextUtils.isEmpty(validDate)) {
            return "";
        }
        int space = validDate.indexOf(' ');
        return space > 0 ? validDate.substring(0, space) : validDate;
    }
}
