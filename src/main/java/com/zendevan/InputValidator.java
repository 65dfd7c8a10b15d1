/*
 * Static checks on user input: a call throttle, phone-number and email format tests, display
 * masking of account names, and two weak-password rules. maskAccount reuses the phone and email
 * checks to pick a mask, and isWeakPassword combines the same-character and sequential-digit
 * tests.
 */
package com.zendevan;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
    /**
     * Shared by every caller of isThrottled; 0 means no call has been let through yet.
     */
    private static long lastCallTime = 0;

    public static boolean isThrottled(long threshold) {
        boolean isThrottled = true;
        long curCallTime = System.currentTimeMillis();
        long delta = curCallTime - lastCallTime;
        // Throttled only when the last allowed call was 1 to threshold-1 ms ago: with threshold
        // 500, a call allowed at t makes t+200 throttled and leaves lastCallTime at t, so t+500 is
        // allowed. A zero or negative delta is let through and resets the time.
        if (0 < delta && delta < threshold) {
            isThrottled = true;
        } else {
            isThrottled = false;
            lastCallTime = curCallTime;
        }
        return isThrottled;
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        boolean isPhoneNumber = false;
        int length = phoneNumber.length();
        if (length == 11) {
            // Accepts 11 digits starting with 13, 14 or 17 and any third digit, or 15 or 18
            // followed by any digit but 4.
            Pattern pt = Pattern.compile("^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-3,5-9]))\\d{8}$");
            Matcher mt = pt.matcher(phoneNumber);
            isPhoneNumber = mt.matches();
        }

        return isPhoneNumber;
    }

    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String maskAccount(String account) {
        if (isPhoneNumber(account)) {
            // Keeps the first three and last four digits: 13800000000 becomes 138****0000.
            account = account.substring(0, 3) + "****" + account.substring(account.length() - 4, account.length());
        } else if (isEmail(account)) {
            StringBuilder sb = new StringBuilder();
            String[] parts = account.split("@");
            if (parts.length == 2) {
                sb.append(parts[0].length() < 3 ? parts[0] : parts[0].substring(0, 3) + "******").append("@").append(parts[1]);
                account = sb.toString();
            }
        } else if (!TextUtils.isEmpty(account) && account.toLowerCase(Locale.getDefault()).startsWith("qq用户")) {
            StringBuilder sb = new StringBuilder();
            String[] parts = account.split("_");
            if (parts.length == 2) {
                // In prefix_suffix names a suffix longer than three keeps three characters plus
                // three stars, and one longer than six also keeps its last character: 1234567
                // gives 123***7, 12345 gives 123***, 123 stays.
                sb.append(parts[0]).append("_").append(parts[1].length() > 3 ? parts[1].substring(0, 3) + "***" : parts[1])
                        .append(parts[1].length() > 6 ? parts[1].substring(parts[1].length() - 1, parts[1].length()) : "");
                account = sb.toString();
            }
        }
        return account;
    }

    public static boolean isAllSameChar(String str) {
        // str must be non-empty, since its first character is read before the loop.
        char ch = str.charAt(0);
        for (int i = 0; i < str.length(); i++) {
            if (ch != str.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSequentialDigits(String str) {
        boolean allDigits = true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                allDigits = false;
                break;
            }
        }
        if (allDigits) {
            for (int i = 0; i < str.length(); i++) {
                if (i > 0) {
                    // Each digit must be one more than the one before, wrapping 9 to 0: 7890
                    // passes, 321 fails. An empty string or a single digit counts as sequential.
                    if ((Integer.parseInt("" + str.charAt(i)) % 10)
                            != ((Integer.parseInt("" + str.charAt(i - 1)) + 1) % 10))
                        return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 弱密码
     */
    public static boolean isWeakPassword(String pwd) {
        // Requires a non-empty pwd, because isAllSameChar runs first.
        if(isAllSameChar(pwd) || isSequentialDigits(pwd)){
            return true;
        }else {
            return false;
        }
    }

}
