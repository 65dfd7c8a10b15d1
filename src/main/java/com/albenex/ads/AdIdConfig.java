/*
 * Holds mutable static ad id settings: one string id and three boxed integers.
 */
package com.albenex.ads;

public class AdIdConfig {
	
	public static String adId = "YOUR_AD_APP_ID";
	
	public static Integer idOne = 114;
	
	public static Integer idTwo = 115;
	
	public static Integer idThree = 116;
}
