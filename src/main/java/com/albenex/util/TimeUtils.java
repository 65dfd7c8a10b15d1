/*
 * Formats an elapsed number of seconds as a Chinese relative-time label, picking the largest unit
 * whose threshold the value reaches. Months count as 30 days and years as 360.
 */
package com.albenex.util;

public class TimeUtils {
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECONDS_PER_HOUR = 60 * 60;
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    public static final int SECONDS_PER_MONTH = 30 * 24 * 60 * 60;
    public static final int SECONDS_PER_YEAR = 12 * 30 * 24 * 60 * 60;

    public static String formatRelativeTime(long timeDiffSeconds) {
        // Negative values also fall here. Later branches truncate, so 7199 seconds gives 1个小时前
        // (7199/3600 = 1).
        if (timeDiffSeconds < SECONDS_PER_MINUTE) {
            return "刚刚";
        } else if (timeDiffSeconds < SECONDS_PER_HOUR) {
            return timeDiffSeconds / SECONDS_PER_MINUTE + "分钟前";
        } else if (timeDiffSeconds < SECONDS_PER_DAY) {
            return timeDiffSeconds / SECONDS_PER_HOUR + "个小时前";
        } else if (timeDiffSeconds < SECONDS_PER_MONTH) {
            return timeDiffSeconds / SECONDS_PER_DAY + "天前";
        } else if (timeDiffSeconds < SECONDS_PER_YEAR) {
            return timeDiffSeconds / SECONDS_PER_MONTH + "个月前";
        } else {
            return timeDiffSeconds / SECONDS_PER_YEAR + "几年前";
        }
    }

}
