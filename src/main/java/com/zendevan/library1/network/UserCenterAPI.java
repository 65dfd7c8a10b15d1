/*
 * Builds request parameter maps for the user-center calls: each public static method puts its
 * string arguments under the key names the server reads and returns a new HashMap, with no checks,
 * no I/O and no state kept between calls. The maps use the raw Map type, so callers read values
 * back as Object. Argument names often differ from keys: method or appId goes under mid, verifyId
 * under verify_code, and userName under phone in the last three builders. The only outside state
 * read is the device id from the DeviceInfo singleton.
 */
package com.zendevan.library1.network;

import com.zendevan.tools.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static builders, and a null argument is stored as a null value rather than rejected,
 * since HashMap accepts null values.
 */
public class UserCenterAPI {

    /**
     * Only login, qqLogin, regPhoneQuick and loginPhoneMsg add deviceId, and each call reads it
     * again from DeviceInfo.getInstance().getDeviceId().
     */
    public static Map login(String userName, String password, String captcha) {
        // Every builder starts from an empty map and puts each key once, so no argument can
        // overwrite another.
        Map map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        map.put("captcha_code", captcha);
        map.put("deviceId", DeviceInfo.getInstance().getDeviceId());
        return map;
    }

    public static Map qqLogin(String appid, String accessToken) {
        Map map = new HashMap<>();
        map.put("appid", appid);
        map.put("access_token", accessToken);
        map.put("deviceId", DeviceInfo.getInstance().getDeviceId());
        return map;
    }

    /**
     * Sends mid, phone and captcha_code, while phoneCheckRegCode swaps captcha_code for
     * verify_code, so the pair differs only in that field.
     */
    public static Map phoneSendRegCode(String method, String phone, String captcha) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("phone", phone);
        map.put("captcha_code", captcha);
        return map;
    }

    public static Map phoneCheckRegCode(String method, String phone, String verifyId) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("phone", phone);
        map.put("verify_code", verifyId);
        return map;
    }


    /**
     * Uses the same keys as phoneCheckRegCode plus password, which is put in exactly as given,
     * with no hashing here.
     */
    public static Map regPhone(String method, String phone, String password, String verifyId) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("phone", phone);
        map.put("password", password);
        map.put("verify_code", verifyId);
        return map;
    }

    /**
     * Returns the same mid, phone and verify_code as phoneCheckRegCode plus the device id, and
     * unlike regPhone it carries no password.
     */
    public static Map regPhoneQuick(String method, String phone, String verifyId) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("phone", phone);
        map.put("verify_code", verifyId);
        map.put("deviceId", DeviceInfo.getInstance().getDeviceId());
        return map;
    }

    public static Map regEmail(String email, String password, String captcha) {
        Map map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        map.put("captcha_code", captcha);
        return map;
    }

    /**
     * Carries only mid and sends no phone, so phoneSendVerifyCode and emailSendVerifyCode build
     * the same single-key map.
     */
    public static Map phoneSendVerifyCode(String method) {
        Map map = new HashMap<>();
        map.put("mid", method);

        return map;
    }

    public static Map phoneSendBindCode(String method, String phone) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("phone", phone);
        return map;
    }

    /**
     * phoneSendEditCode, phoneBind and phoneEdit return maps with the identical keys mid, phone
     * and verify_code, so only the endpoint used tells them apart.
     */
    public static Map phoneSendEditCode(String method, String phone, String verifyId) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("phone", phone);
        map.put("verify_code", verifyId);
        return map;
    }

    public static Map phoneBind(String method, String phone, String verifyId) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("phone", phone);
        map.put("verify_code", verifyId);
        return map;
    }

    public static Map phoneEdit(String method, String phone, String verifyId) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("phone", phone);
        map.put("verify_code", verifyId);
        return map;
    }

    public static Map emailSendVerifyCode(String method) {
        Map map = new HashMap<>();
        map.put("mid", method);
        return map;
    }

    public static Map emailSendBindCode(String method, String email) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("email", email);
        return map;
    }

    /**
     * Differs from the phone edit builder by also sending from, stored under the key from exactly
     * as given.
     */
    public static Map emailSendEditCode(String method, String email, String verifyId, String from) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("email", email);
        map.put("verify_code", verifyId);
        map.put("from", from);
        return map;
    }

    public static Map emailBind(String method, String email, String verifyId) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("email", email);
        map.put("verify_code", verifyId);
        return map;
    }

    public static Map emailEdit(String method, String email, String verifyId) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("email", email);
        map.put("verify_code", verifyId);
        return map;
    }

    /**
     * Carries only password, and unlike password() it sends no current password.
     */
    public static Map setPassword(String password) {
        Map map = new HashMap<>();
        map.put("password", password);

        return map;
    }

    /**
     * The current password goes under password and the new one under password_new, so swapping the
     * arguments would send them reversed.
     */
    public static Map password(String oldPassword, String newPassword) {
        Map map = new HashMap<>();
        map.put("password", oldPassword);
        map.put("password_new", newPassword);
        return map;
    }

    public static Map phoneCheckVerifyCode(String method, String verifyId) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("verify_code", verifyId);
        return map;
    }

    public static Map emailCheckVerifyCode(String method, String verifyId) {
        Map map = new HashMap<>();
        map.put("mid", method);
        map.put("verify_code", verifyId);
        return map;
    }

    /**
     * Key names differ from the parameters: passId goes under passid and authorizeId under access.
     */
    public static Map authorizeUpGrade(String passId, String authorizeId) {
        Map map = new HashMap<>();
        map.put("passid", passId);
        map.put("access", authorizeId);
        return map;
    }

    /**
     * Puts userName under username here, not under phone as phoneStatus does.
     */
    public static Map findPwdType(String userName, String captchaCode) {
        Map map = new HashMap<>();
        map.put("username", userName);
        map.put("captcha_code", captchaCode);
        return map;
    }

    /**
     * Passes from through under from. pwdFindSendCode and pwdFindCheckCode take the same value,
     * and the check-code map equals this one minus password.
     */
    public static Map pwdFind(String from, String code, String password) {
        Map map = new HashMap<>();
        map.put("from", from);
        map.put("code", code);
        map.put("password", password);
        return map;
    }

    public static Map pwdFindSendCode(String from) {
        Map map = new HashMap<>();
        map.put("from", from);
        return map;
    }
    public static Map pwdFindCheckCode(String from, String code) {
        Map map = new HashMap<>();
        map.put("from", from);
        map.put("code", code);
        return map;
    }
    /**
     * phoneStatus and isEnableShowCaptcha build identical maps, with appId under mid and userName
     * under phone, so only the endpoint differs.
     */
    public static Map phoneStatus(String appId, String userName) {
        Map map = new HashMap<>();
        map.put("mid", appId);
        map.put("phone", userName);
        return map;
    }
    public static Map isEnableShowCaptcha(String appId, String userName) {
        Map map = new HashMap<>();
        map.put("mid", appId);
        map.put("phone", userName);
        return map;
    }

    /**
     * Uses the same keys as phoneCheckRegCode, with appId under mid and userName under phone, plus
     * the device id.
     */
    public static Map loginPhoneMsg(String appId, String userName,String verifyId) {
        Map map = new HashMap<>();
        map.put("mid", appId);
        map.put("phone", userName);
        map.put("verify_code", verifyId);
        map.put("deviceId", DeviceInfo.getInstance().getDeviceId());
        return map;
    }
}
