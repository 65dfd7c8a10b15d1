/*
 * Formats durations given in milliseconds or seconds as zero-padded mm:ss or HH:mm:ss text, and
 * rounds doubles with a DecimalFormat pattern.
 */
package com.albenex.dex_second.navigation;

import java.text.DecimalFormat;

public class TimeFormatUtil {
	public static String formatMillis(int miliSeconds){
		// Integer division drops the remainder: 61999 ms becomes 61 s, giving "01:01".
		int seconds = miliSeconds/1000;
		return formatMinuteSecond(seconds);
	}
	
	/**
	 * 分秒格式
	 * @param seconds
	 * @return
	 */
	public static String formatMinuteSecond(int seconds){    
        // Negative input gives "00:00"; minutes are not wrapped into hours, so 3725 gives "62:05".
        if(seconds < 0){
            return "00:00";
        }
        StringBuilder sb = new StringBuilder();
        int s = seconds % 60;
        int m = seconds / 60; 
        if(m < 10){
            sb.append("0").append(m);
        }else{
            sb.append(m);
        }
        sb.append(":");
        if(s < 10){
            sb.append("0").append(s);
        }else{
            sb.append(s);
        }
        return sb.toString();
    }
	
	/**
	 * 计算并返回小时分钟秒
	 * @param sec
	 * @return
	 */
    public static String formatHourMinuteSecond(long sec){

        // The long is cast to int first; for example 3725 gives hour 1, minute 2 and second 5, so
        // "01:02:05".
        int totalSecs = (int)sec;
        try {
			int hour = totalSecs/3600;
			int minute = (totalSecs - hour * 3600)/60;
			int second=totalSecs%60;
			StringBuilder sb=new StringBuilder();
	        if (hour < 10) {
	            sb.append("0");
	            sb.append(hour);
	        }else {
	        	sb.append(hour);
			}
	        sb.append(":");
	        if (minute < 10) {
	            sb.append("0");
	            sb.append(minute);
	        }else {
				sb.append(minute);
			}
	        sb.append(":");
	        if (second < 10) {
	            sb.append("0");
	            sb.append(second);
	        }else{
	        	sb.append(second);
	        }
	        return sb.toString();
		}catch (Exception e){
			e.printStackTrace();
		}catch (Error e){
			e.printStackTrace();
		}
		return null;
    }
    
	public static String formatHms(int seconds){
		// 3725 gives "01:02:05", the same as formatHourMinuteSecond.
		int hour=seconds/3600;
		int minute=(seconds%3600)/60;
		int second=seconds%60;
		return String.format("%02d:%02d:%02d",hour,minute,second);
		
	}
	
	public static double roundDouble(Double val,String pattern) { 
		// Negative values are clamped to 0 before rounding.
		if(val < 0){
			val = 0d;
		}
  	  	DecimalFormat df =new DecimalFormat(pattern);
  	  	try{
  	  		// With pattern "0.00", 1.234 becomes 1.23; if the formatted text does not parse, the
  	  		// clamped value is returned unrounded.
  	  		val = Double.parseDouble(df.format(val));
  	  	}catch(Exception e){
  	  		e.printStackTrace();
  	  	}
	    return val;
	 }
}
