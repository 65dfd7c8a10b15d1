/*
 * Holds an app ID placeholder and three numbered slot IDs as mutable statics.
 */
package com.albenex.ad;

public class AdConfig {
    public static String APP_ID = "YOUR_APP_ID";

    public static Integer SLOT_114 = 114;
    public static Integer SLOT_115 = 115;
    public static Integer SLOT_116 = 116;
}
