package com.tencent.qqlive.mediaplayer.utils;

/** Stand-in for the Tencent player SDK's number parsing (com.tencent.qqlive.mediaplayer.utils.ParseUtil): the default when the text is no number. */
public class ParseUtil {

    public static int optInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double optDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
