package com.zalnera.sdk.pplibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class TimeTools {

    /**
     * 当前日期到分钟，如 201906131530
     */
    public static String getDateByHm() {
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date());
    }
}
