/*
 * Static helpers that format the current time, timestamps and second counts as text, and compute
 * calendar dates in milliseconds in the default time zone.
 */
package com.albenex.dex_second.navigation;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    public static final int MILLIS_PER_DAY = 86400000;
	/**
	 * 根据系统时间产生日期文本
	 */
	public static String getCurrentDateString() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		Date datetime = new Date();
		String today = format.format(datetime);
		return today;
	}
	
	/**
	 * 根据输入输出规定格式的日期文本
	 * @param date
	 * @return
	 */
	public static String formatSqlDate(java.sql.Date date) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        return format1.format(date);
    }
    
    /**
     * 获得当前的时间,格式：yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
    	long timestamp = System.currentTimeMillis();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
    }
    
    /**
     * @param timeStamp 
     * @param format 格式 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime(long timeStamp, String format) {
        // Zero or negative timestamps are replaced by the current time.
        if(timeStamp <= 0) {
            timeStamp = System.currentTimeMillis();
        }
        return new SimpleDateFormat(format).format(new Date(timeStamp));
    }
    
    /**
     * 格式化秒数为时分格式02:02:02
     * @param seconds
     * @return
     */
    public static String formatSecondsDuration(int seconds){
    	// Example: 3725 splits into 1 hour, 125 left, then 2 minutes and 5 seconds, giving
    	// "01:02:05"; 125 gives "02:05" because the hour field is dropped below 3600.
    	int hours = seconds / 3600;
    	int leftSeconds = seconds % 3600;
    	int minutes = leftSeconds / 60;
    	leftSeconds = leftSeconds % 60;
    	String format;
    	if(seconds>=3600){
    		format = String.format("%02d:%02d:%02d", hours,minutes,leftSeconds);
    	}else{
    		format = String.format("%02d:%02d", minutes,leftSeconds);
    	}
    	return format;
    }
    
    /**
     * 格式化秒数为时分格式
     * @param seconds
     * @return
     */
    public static String formatLongDuration(long seconds){
    	// Same split as formatSecondsDuration, but for 3600 or more the pattern has only two
    	// fields, so the seconds argument is not printed: 3725 gives "01:02", while 125 gives
    	// "02:05".
    	long hours = seconds / 3600;
    	long leftSeconds = seconds % 3600;
    	long minutes = leftSeconds / 60;
    	leftSeconds = leftSeconds % 60;
    	String format;
    	if(seconds>=3600){
    		format = String.format("%02d:%02d", hours,minutes,leftSeconds);
    	}else{
    		format = String.format("%02d:%02d", minutes,leftSeconds);
    	}
    	return format;
    }
    
    public static String formatHourMinute(String time){
		// Null or empty input gives "", and input that does not parse also returns "" after the
		// stack trace is printed.
		if (TextUtils.isEmpty(time)) {
			return "";
			}
		// For example "08:30:15" becomes "08:30".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
		String t="";
		try {
			t = simpleDateFormat2.format(simpleDateFormat.parse(time)).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 判定指定时间是否是同一天
	 * @return
	 */
	public static boolean isSameDay(long time1, long time2) {
		// Compares year and day of year in the default time zone, so two times either side of
		// local midnight count as different days.
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time1);
			int y1 = cal.get(Calendar.YEAR);
			int dayOfYear1 = cal.get(Calendar.DAY_OF_YEAR);
			cal.setTimeInMillis(time2);
			int y2 = cal.get(Calendar.YEAR);
			int dayOfYear2 = cal.get(Calendar.DAY_OF_YEAR);
			if(y1 == y2 && dayOfYear1 == dayOfYear2) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取指定日期对应的毫秒值，时分秒沿用当前时间
	 * @param y
	 * @param m
	 * @param d
	 * @return
	 */
	public static long getTimeMillisOfDate(int y, int m, int d) {
		Calendar calendar = Calendar.getInstance();
		// m is zero-based as in Calendar, where 0 is January; out-of-range values roll over under
		// the default lenient calendar.
		calendar.set(y, m, d);
		return calendar.getTimeInMillis();
	}
	/**
	 * 根据系统时间产生日期文本
	 */
	public static String getCurrentMonthDayTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
		Date timestamp = new Date(System.currentTimeMillis());
		return format.format(timestamp);
	}

	/**
	 * 获取系统时间的偏移值
	 * @param offset
	 * @return
	 */
    public static long getDateOffsetMillis(int offset) {
    	Date time = new Date();  
        Calendar calendar = Calendar.getInstance();  
		calendar.setTime(time);
		// Adding to DAY_OF_YEAR carries into month and year, so an offset of -1 on the first day
		// of a year lands on the last day of the year before.
		calendar.add(Calendar.DAY_OF_YEAR, offset);
		return calendar.getTime().getTime();
    }
}
