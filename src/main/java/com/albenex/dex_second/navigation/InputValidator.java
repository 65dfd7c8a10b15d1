/*
 * Checks account form fields, with one method per field. Each method returns 0 when the value
 * passes or a negative code, grouped in tens by field, that getMessage turns into text. The
 * constructor fills the code-to-message map once. Two helpers at the end match any regex against a
 * string without throwing.
 */
package com.albenex.dex_second.navigation;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Validates user input fields; each check returns 0 on success or a negative error code
 * whose message can be looked up with {@link #getMessage(int)}.
 */
public class InputValidator {
    /**
     * getMessage returns null for any code not put here, 0 included.
     */
    private Map<Integer, String> messages = new HashMap<>();

    public InputValidator() {
        messages.put(-10, "用户名长度至少2个字符");
        messages.put(-11, "用户名必须由 2-24个字符，汉字、字母、数字组成");
        messages.put(-20, "密码长度为6-16个字符，且区分大小写");
        messages.put(-21, "您的密码过于简单，请重新输入");
        messages.put(-30, "QQ号码不能为空");
        messages.put(-31, "QQ号码格式不对");
        messages.put(-40, "手机号码不能为空");
        messages.put(-41, "手机号码格式不对");
        messages.put(-50, "姓名为空");
        messages.put(-51, "姓名必须1-26个汉字，字母，数字组成");
        messages.put(-60, "EMAIL不能为空");
        messages.put(-61, "EMAIL格式不对");
    }

    public String getMessage(int code) {
        return messages.get(code);
    }

    /**
     * One or two characters fail the length check first with -10. Otherwise the whole string may
     * hold only letters, digits, - _ @ . and characters in the listed Unicode range. For example
     * "ab@1" gives 0 and "a b" gives -11.
     */
    public int validateUsername(String username) {
        if (username.length() < 2) {
            return -10;
        }

        Pattern p = Pattern.compile("([a-z]|[A-Z]|[0-9]|[-_@\\.]|[\\u4e00-\\u9fa5]){2,}");
        if (!p.matcher(username).matches()) {
            return -11;
        }
        return 0;
    }

    /**
     * A length outside 6 to 16 gives -20. Then three fixed strings give -21. The input must not be
     * null.
     */
    public int validatePassword(String password) {
        if (password.length() < 6 || password.length() > 16) {
            return -20;
        }

        if (password.equals("123456") || password.equals("654321") || password.equals("111222")) {
            return -21;
        }

        // Reject passwords made of a single repeated character
        char c = password.charAt(0);
        // The flag stays true only if every character equals the first one. For example "aaaaaa"
        // gives -21 and "aaaaab" gives 0.
        boolean complex = true;
        for (int i = 1; i < password.length(); i++) {
            if (password.charAt(i) != c) {
                complex = false;
            }
        }
        if (complex == true) {
            return -21;
        }

        return 0;
    }

    public int validateQq(String qq) {
        // An empty value counts as valid and returns 0.
        if (qq.length() <= 0) {
           return 0;
        }
        // A digit from 1 to 9 followed by 4 to 12 digits, so 5 to 13 digits in all. For example
        // "12345" passes and "01234" gives -31.
        Pattern p = Pattern.compile("^[1-9][0-9]{4,12}$");
        if (!p.matcher(qq).matches()) {
           return -31;
        }
        return 0;
    }

    public int validatePhone(String phone) {
        if (phone.length() <= 0) {
           return 0;
        }
        // An empty value passes. Otherwise the value must be a listed three-digit prefix followed
        // by exactly 8 digits, 11 digits in all.
        Pattern p = Pattern.compile("^((13[0-9])|(14[3|5|7])|(15([0-3]|[5-9]))|(17([0-9]))|(18[0,5-9]))\\d{8}$");
        if (!p.matcher(phone).matches()) {
            return -41;
        }
        return 0;
    }

    public int validateRealName(String realname) {
        if (realname.length() <= 0) {
           return 0;
        }
        // An empty value passes. Otherwise it needs 1 to 26 letters, digits or characters in the
        // listed range.
        Pattern p = Pattern.compile("([a-z]|[A-Z]|[0-9]|[\\u4e00-\\u9fa5]){1,26}");
        if (!p.matcher(realname).matches()) {
           return -51;
        }
        return 0;
    }

    public int validateEmail(String email) {
        // Unlike the other optional fields, an empty email is an error here.
        if (email.length() <= 0) {
            return -60;
        }
        Pattern p = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]{2,}", Pattern.CASE_INSENSITIVE);
        if (!p.matcher(email).matches()) {
            return -61;
        }
        return 0;
    }

    /**
     * The whole string must match. A bad pattern or a null string throws inside the try, and the
     * result stays false.
     */
    public boolean matches(String str, String rule) {
        boolean result = false;
        try {
            result = Pattern.compile(rule).matcher(str).matches();
        } catch (Exception e) {
        }
        return result;
    }

    public boolean isNotBlank(String str) {
        // Returns false for empty or whitespace-only strings. A null string makes matches return
        // false, so this returns true.
        return !matches(str, "^\\s*$");
    }
}
