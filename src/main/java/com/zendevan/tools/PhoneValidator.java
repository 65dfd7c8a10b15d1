/*
 * A phone number is accepted only if, after trimming, it starts with 1 and has exactly 11
 * characters; the other characters are not checked.
 */
package com.zendevan.tools;

import android.text.TextUtils;

public class PhoneValidator {
    public static boolean isValid(String phone){
        if(TextUtils.isEmpty(phone))
            return false;
        if(!phone.trim().startsWith("1"))
            return false;
        if(phone.trim().length() != 11)
            return false;
        return true;
    }
}
