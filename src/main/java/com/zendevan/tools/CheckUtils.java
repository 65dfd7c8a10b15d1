/*
 * Input checks for login forms: emptiness, a 4 to 8 character alphanumeric pattern, and a password
 * strength test that shows a toast naming the first rule that fails. isPasswordLegal runs its
 * checks in a fixed order, length before the weakness tests, so the private helpers only ever see
 * a non-empty string.
 */
package com.zendevan.tools;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CheckUtils {
    /**
     * 4-8位数字或者字母组合的密码（英文或者数字；区分大小写，密码都由数字和字母（大小写）组成、密码不包含下划线）
     */
    private static final String PASSWORD_PATTERN = "[A-Za-z0-9]{4,8}";

    public static boolean isBlank(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(String content,String msg){
        if(TextUtils.isEmpty(content)){
            ToastUtil.showLong(msg);
            return true;
        }
        return false;
    }

    public static boolean isLegal(String string,String msg) {
        // The pattern must match the whole string, so a 9-character input or one with an
        // underscore fails. An empty msg suppresses the toast, but false is still returned.
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        if (!pattern.matcher(string).matches()) {
            if(!isBlank(msg)) {
                ToastUtil.showLong(msg);
            }
            return false;
        }
        return true;
    }

    public static boolean isPasswordLegal(String pwd) {
        if(isEmpty(pwd,"密码不能为空"))
            return false;
        // Length is measured after trimming, so accepted passwords have 6 to 16 characters apart
        // from edge whitespace; for example "  abcde " trims to 5 and is rejected.
        if (pwd.trim().length() <= 5) {
            ToastUtil.showLong("密码最少6个字符！");
            return false;
        }
        if (pwd.trim().length() > 16) {
            ToastUtil.showLong("密码最多16个字符！");
            return false;
        }
        if (isRepeatedChars(pwd)) {
            ToastUtil.showLong("密码弱，不可为重复字符");
            return false;
        }
        if (isSequentialChars(pwd)) {
            ToastUtil.showLong("密码弱，不可为连续字符");
            return false;
        }
        if (isCommonWeakPassword(pwd)) {
            ToastUtil.showLong("密码太简单，请重新设置!");
            return false;
        }
        return true;
    }

    /**
     * 重复字符
     */
    private static boolean isRepeatedChars(String password) {
        // This is true only when every character equals the one before it, as in "aaaaaa"; the
        // first differing character returns false at once.
        int length = password.length();
        for (int i = 1; i < length; i++) {
            if (password.charAt(i - 1) != password.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 连续顺序字符
     */
    private static boolean isSequentialChars(String password) {
        int length = password.length();
        for (int i = 1; i < length; i++) {
            char par = password.charAt(i - 1);
            char cur = password.charAt(i);
            // The check compares the last decimal digit of the char codes, so each char must be
            // one more than the previous modulo 10. "123456" and "abcdef" count as sequential, and
            // so does "890123", because '9' is 57 and '0' is 48, both giving 8 here.
            if ((cur % 10) != ((par + 1) % 10)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 常见弱密码
     */
    private static boolean isCommonWeakPassword(String password) {
        // Three strings are matched exactly and three more as prefixes, so "qwert12345" is
        // rejected by the qwert prefix.
        if ("qwerty".equals(password)
                || "eeeee1".equals(password)
                || "eyphed".equals(password)
                || password.startsWith("qazwsx")
                || password.startsWith("qwert")
                || password.startsWith("edcwsx")
                ) {
            return true;
        }
        return false;
    }
}
