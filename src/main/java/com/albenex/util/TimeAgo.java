/*
 * Turns an elapsed time in seconds into a Chinese relative label by picking the largest unit that
 * fits and truncating with integer division.
 */
package com.albenex.util;

public class TimeAgo {
    
    //秒数 转换 分
    public static final int SECONDS_PER_MINUTE = 60;
    //秒数 转换 时
    public static final int SECONDS_PER_HOUR = 60 * 60;
    //秒数 转换 天
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    //秒数 转换 月
    public static final int SECONDS_PER_MONTH = 30 * 24 * 60 * 60;
    //秒数 转换 年
    public static final int SECONDS_PER_YEAR = 12 * 30 * 24 * 60 * 60;

    /**
     * Months are fixed at 30 days and years at 360. For example, 7200 gives 2个小时前, 3599 gives
     * 59分钟前, and any value under 60, negatives included, gives 刚刚.
     */
    public static String formatTimeAgo(long timeAgo) {
        if (timeAgo < SECONDS_PER_MINUTE) {
            return "刚刚";
        } else if (timeAgo < SECONDS_PER_HOUR) {
            return timeAgo / SECONDS_PER_MINUTE + "分钟前";
        } else if (timeAgo < SECONDS_PER_DAY) {
            return timeAgo / SECONDS_PER_HOUR + "个小时前";
        } else if (timeAgo < SECONDS_PER_MONTH) {
            return timeAgo / SECONDS_PER_DAY + "天前";
        } else if (timeAgo < SECONDS_PER_YEAR) {
            return timeAgo / SECONDS_PER_MONTH + "个月前";
        } else {
            return timeAgo / SECONDS_PER_YEAR + "年前";
        }
    }
}
