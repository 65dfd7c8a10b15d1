package com.albenex.util;

import android.util.Base64;

import com.albenex.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、空串和 "null" 都算空
     */
    public static boolean isNullOrEmpty(CharSequence str) {
        return str == null || str.length() == 0 || "null".equals(str.toString());
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 依次把 text 里的 searchList[i] 换成 replacementList[i]
     */
    public static String replaceEach(String text, String[] searchList, String[] replacementList) {
        if (text == null || searchList == null || replacementList == null) {
            return text;
        }
        String result = text;
        int count = Math.min(searchList.length, replacementList.length);
        for (int i = 0; i < count; i++) {
            if (isEmpty(searchList[i]) || replacementList[i] == null) {
                continue;
            }
            result = result.replace(searchList[i], replacementList[i]);
        }
        return result;
    }

    /**
     * 把模板里的占位符换成对应的值
     */
    public static String fillTemplate(String template, String[] keys, String[] values) {
        return replaceEach(template, keys, values);
    }

    /**
     * 计数显示：一万以上显示为 "x.x万"
     */
    public static String formatCount(String count) {
        if (isNullOrEmpty(count)) {
            return "0";
        }
        try {
            long value = Long.parseLong(count.trim());
            if (value >= 10000) {
                return String.format(java.util.Locale.CHINA, "%.1f万", value / 10000f);
            }
            return String.valueOf(value);
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * 提交的数据用 Base64 编码
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 提交的数据按位异或 AppConfig.SIGN_KEY 后再 Base64 编码；key 为空时只做 Base64
     */
    public static String xorEncode(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] data = str.getBytes("UTF-8");
            String key = AppConfig.SIGN_KEY;
            if (!isEmpty(key)) {
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (data[i] ^ key.charAt(i % key.length()));
                }
            }
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
