/*
 * Input checks for user-entered codes and passwords that report each failure as a long toast
 * through ToastUtils and return a boolean. The captcha check matches the whole string against 4 to
 * 8 ASCII letters or digits; the password check runs a fixed sequence of length and weakness rules
 * and stops at the first failure.
 */
package com.zendevan.library1.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private final static String          REGEX_CAPTCHA_CODE   = "[A-Za-z0-9]{4,8}";

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Returns true and shows content as a toast when str is null or empty.
     */
    public static boolean isEmpty(String str, String content) {
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showLongToast(content);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 验证验证码是否合法
     *
     */
    public static boolean isCaptchaCodeAvailiabled(String mobileCaptChaCode) {
        return isCaptchaCodeAvailiabled(mobileCaptChaCode, null);
    }

    /**
     * 验证验证码是否合法
     *
     */
    public static boolean isCaptchaCodeAvailiabled(String mobileCaptChaCode, String errorHint) {
        // matches() requires the whole string to fit, so "12ab" passes while "123" or "12ab!"
        // fail; with a null or empty hint the failure is silent.
        Pattern p = Pattern.compile(REGEX_CAPTCHA_CODE);
        Matcher m = p.matcher(mobileCaptChaCode);
        if (!m.matches()) {
            if (!isEmpty(errorHint)) {
                ToastUtils.showLongToast(errorHint);
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * 验证密码
     *
     */
    public static boolean isPwdAvailiabled(String pwd) {
        boolean isAvaialbled = false;
        if (!isEmpty(pwd, "密码不能为空")) {
            // Length uses the trimmed string while the repeat and sequence checks see the
            // untrimmed one; only the first failing rule shows its toast.
            if (pwd.trim().length() <= 5) {
                ToastUtils.showLongToast("密码最少6个字符！");
            } else if (pwd.trim().length() > 16) {
                ToastUtils.showLongToast("密码最多16个字符！");
            } else if (isStrSameChar(pwd)) {
                ToastUtils.showLongToast("密码弱，不可为重复字符");
            } else if (isContiuneChar(pwd)) {
                ToastUtils.showLongToast("密码弱，不可为连续字符");
            } else if (isSpecialChar(pwd)) {
                ToastUtils.showLongToast("密码太简单，请重新设置!");
            } else {
                isAvaialbled = true;
            }
        }
        return isAvaialbled;
    }

    /**
     * True when every character equals its predecessor, such as "aaaaaa"; strings of length 0 or 1
     * also count as same.
     */
    private static boolean isStrSameChar(String str) {
        boolean sameChar = true;
        int length = str.length();
        for (int i = 1; i < length; i++) {
            if (str.charAt(i - 1) != str.charAt(i)) {
                sameChar = false;
                break;
            }
        }
        return sameChar;
    }

    private static boolean isContiuneChar(String str) {
        boolean continueChar = true;
        int length = str.length();
        for (int i = 1; i < length; i++) {
            int j = str.charAt(i - 1);
            // Compares the last decimal digit of consecutive char codes, so '9' (57) then '0' (48)
            // counts as consecutive because (57+1)%10 = 8 = 48%10; "789012" is therefore rejected.
            if (str.charAt(i) % 10 != (j + 1) % 10) {
                continueChar = false;
                break;
            }
        }
        return continueChar;
    }

    private static boolean isSpecialChar(String str) {
        // Three exact matches and three prefix matches, all case-sensitive.
        return "qwerty".equals(str) || "eeeee1".equals(str) || "eyphed".equals(str) || str.startsWith("qazwsx") || str.startsWith("qwert") || str.startsWith("edcwsx");
    }
}
