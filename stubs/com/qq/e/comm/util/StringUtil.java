package com.qq.e.comm.util;

/**
 * Stand-in for the GDT SDK's string helper (no registry serves the SDK).
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
