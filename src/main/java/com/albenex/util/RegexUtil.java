/*
 * Returns capture group 1 of a pattern's last match in a string.
 */
package com.albenex.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil
{
    public static String regexFindLastGroup(String input, String regexValue)
    {
        String ret = "";

        // Null or empty arguments give null, and no match gives an empty string; the pattern must
        // define group 1.
        if (input == null || regexValue == null || input.length() < 1
                || regexValue.length() < 1) {
            ret = null;
        } else {
            Pattern p = Pattern.compile(regexValue);
            Matcher m = p.matcher(input);
            while (m.find()) {
                ret = m.group(1);
            }
        }

        return ret;
    }
}
