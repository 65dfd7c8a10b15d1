/*
 * Builds the parameter maps for user-center requests: each static method creates a new map, fills
 * it with fixed server field names taken from its arguments, and returns it, keeping no state
 * between calls. Most methods return a LinkedHashMap, so entries iterate in the order they were
 * put; the methods declared to return Map use a HashMap, whose iteration order is unspecified.
 * Arguments are stored as given, without checks, and both map types accept null values, so a null
 * argument still yields its key. Only regPhoneQuick and loginPhoneMsg read anything beyond their
 * arguments, namely the DeviceInfo singleton.
 */
package com.zendevan.network;

import com.zendevan.tools.DeviceInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 值处理类
 */
public class UserCenterAPI {

    /**
     * Returns a one-entry map whose only key is the lower-case name cookie, holding cookieValue
     * unchanged; a null cookieValue is stored as a null value rather than skipped.
     */
    public static LinkedHashMap<String, String> headers(String cookieValue) {
        // Starts as null, so if anything in the try block throws, the stack trace is printed and
        // null is returned instead of a map.
        LinkedHashMap<String, String> headerMap = null;
        try {
            headerMap = new LinkedHashMap<>();
            headerMap.put("cookie", cookieValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return headerMap;
    }

    /**
     *  登陆所需的请求参数
     * @param userName 用户名包括六位验证码或绑定手机号
     * @param passoword 密码
     * @param captchaCode 验证码，判断是否显示验证码，需要调用接口判断，需要验证码时，传入参数
     * @return
     */
    public static LinkedHashMap<String, String> login(String userName,String passoword,String captchaCode) {
        // Three entries in the order username, password, captcha_code; captchaCode is put even
        // when no captcha is needed, so passing null gives captcha_code a null value rather than
        // omitting the key.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("username", userName);
        map.put("password", passoword);
        map.put("captcha_code", captchaCode);
        return map;
    }

    /**
     * QQ登录
     *
     * @param qqAppId QQId
     * @param access_token
     */
    public static LinkedHashMap<String, String> qqLogin(String qqAppId, String access_token) {

        // The app id goes under appid and the token under access_token; both are plain strings, so
        // swapping them at a call site compiles without error.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("appid", qqAppId);
        map.put("access_token", access_token);
        return map;
    }

    /**
     * 一键注册/登陆 发送注册验证码接口 或 验证码注册 发送注册验证码接口
     *
     * @param phoneNum  手机号码
     * @param captcha_code  验证码（非必须）
     * @return
     */
    public static LinkedHashMap<String, String> phoneSendRegCode(String mid, String phoneNum, String captcha_code) {

        // Yields mid, phone, captcha_code in that order; the check and register methods below send
        // their code under verify_code instead.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        map.put("mid", mid);
        map.put("phone", phoneNum);
        map.put("captcha_code", captcha_code);

        return map;

    }

    /**
     * 验证码注册--校验注册码接口
     *
     * @param phoneNum 手机号码
     * @param code  验证码
     */
    public static LinkedHashMap<String, String> phoneCheckRegCode(String mid, String phoneNum, String code) {

        // The code argument is sent under verify_code, not captcha_code.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mid", mid);
        map.put("phone", phoneNum);
        map.put("verify_code", code);
		return map;
    }

    /**
     * 验证码注册--手机号注册接口
     *
     * @param phoneNum  手机号码
     * @param phonePwd  用户密码
     * @param captcha_code  验证码
     *
     */
    public static LinkedHashMap<String, String> regPhone(String mid, String phoneNum, String phonePwd, String captcha_code) {

        // Four entries: mid, phone, password, verify_code; the parameter named captcha_code is
        // stored under verify_code.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mid", mid);
        map.put("phone", phoneNum);
        map.put("password", phonePwd);
        map.put("verify_code", captcha_code);
		return map;
    }



    /**
     * 一键注册-- 手机号注册接口
     *
     * @param phoneNum  手机号码
     * @param verifyCode  验证码
     *
     */
    public static Map<String, String> regPhoneQuick(String mid, String phoneNum, String verifyCode) {

        // A HashMap, unlike the LinkedHashMap in loginPhoneMsg, so the six entries have no
        // guaranteed iteration order and must be read by key.
        Map<String, String> map = new HashMap<>();
        map.put("mid", mid);
        map.put("phone", phoneNum);
        map.put("verify_code", verifyCode);
        // Device number, package name and pack channel are read from DeviceInfo on every call,
        // not cached. loginPhoneMsg adds the same three fields.
        map.put("deviceno", DeviceInfo.getInstance().getDeviceId());
        map.put("package_name",DeviceInfo.getInstance().getAppPackage());
        map.put("pack_channel", DeviceInfo.getInstance().getChannel());
		return map;
    }


    /**
     * 邮箱注册--邮箱注册接口
     *
     * @param emailAddress 邮箱地址
     * @param emailPwd  邮箱密码
     * @param captcha_code  验证码
     *
     */
    public static Map<String, String> regEmail(String emailAddress, String emailPwd, String captcha_code) {
        // Registration by email sends no mid, unlike the phone methods; the three keys are email,
        // password and captcha_code.
        Map<String, String> map = new HashMap<String, String>();
        map.put("email", emailAddress);
        map.put("password", emailPwd);
        map.put("captcha_code", captcha_code);
		return map;
    }


    /**
     * 手机验证码获取--手机发送验证码接口
     */
    public static LinkedHashMap<String, String> phoneSendVerifyCode(String mid) {
        // Only mid is sent; no phone number is part of this map.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        return map;
    }


    /**
     * 手机验证码绑定--手机发送绑定验证码接口
     *
     * @param phoneNum 手机号码
     */
    public static LinkedHashMap<String, String> phoneSendBindCode(String mid, String phoneNum) {
        // Two entries, mid then phone, with no verification code.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        map.put("phone", phoneNum);
		return map;
    }


    /**
     * 手机验证码修改--发送修改验证码接口
     *
     * @param phoneNum 手机号码
     */
    public static LinkedHashMap<String, String> phoneSendEditCode(String mid, String phoneNum, String v_code) {
        // Unlike phoneSendBindCode, this also carries v_code under verify_code.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        map.put("phone", phoneNum);
        map.put("verify_code", v_code);
		return map;
    }


    /**
     * 手机验证码绑定--绑定验证码接口
     *
     * @param phoneNum 手机号码
     */
    public static LinkedHashMap<String, String> phoneBind(String mid, String phoneNum, String verifyCode) {
        // phoneEdit builds an identical map, with the same keys in the same order, from the same
        // arguments.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        map.put("phone", phoneNum);
        map.put("verify_code", verifyCode);
		return map;
    }


    /**
     * 手机验证码修改--修改验证码接口
     *
     * @param phoneNum 手机号码
     */
    public static LinkedHashMap<String, String> phoneEdit(String mid, String phoneNum, String verify_code) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        map.put("phone", phoneNum);
        map.put("verify_code", verify_code);
        return map;
    }


    /**
     * 邮箱验证码获取--发送验证码接口
     */
    public static LinkedHashMap<String, String> emailSendVerifyCode(String mid) {
        // Same content as phoneSendVerifyCode: a single mid entry.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        return map;
    }


    /**
     * 邮箱手机验证码绑定--发送绑定验证码接口
     *
     * @param emailAddr 邮箱地址
     */
    public static Map<String, String> emailSendBindCode(String mid, String emailAddr) {
        // HashMap with mid and email; emailSendEditCode puts the address under the same email key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mid", mid);
        map.put("email", emailAddr);
		return map;
    }


    /**
     * 邮箱验证码修改--发送修改验证码接口
     *
     * @param emailAddr 邮箱地址
     */
    public static LinkedHashMap<String, String> emailSendEditCode(String mid, String emailAddr, String origin_email, String new_email) {
        // The keys do not follow the parameter names: emailAddr goes to email, origin_email to
        // verify_code and new_email to from, so callers must pass the values those keys expect in
        // the third and fourth positions.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        map.put("email", emailAddr);
        map.put("verify_code", origin_email);
        map.put("from", new_email);
		return map;
    }


    /**
     * 邮箱验证码绑定--绑定验证码接口
     *
     * @param emailAddr 邮箱地址
     */
    public static Map<String, String> emailBind(String mid, String emailAddr, String verify_code) {
        // Same keys as emailEdit but in a HashMap, so iteration order is not guaranteed to be mid,
        // email, verify_code as it is there.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mid", mid);
        map.put("email", emailAddr);
        map.put("verify_code", verify_code);
		return map;
    }


    /**
     * 邮箱验证码修改--修改验证码接口
     *
     * @param emailAddr 邮箱地址
     */
    public static LinkedHashMap<String, String> emailEdit(String mid, String emailAddr, String verify_code) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        map.put("email", emailAddr);
        map.put("verify_code", verify_code);
		return map;
    }


    /**
     * 设置密码(手机短信或邮箱注册用户设置个性化密码)
     *
     * @param password
     */
    public static LinkedHashMap<String, String> setPassword(String password) {
        // Carries only the password; no mid or code is included in the map itself.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("password", password);
		return map;
    }


    /**
     * 修改密码
     *
     * @param password
     * @param password_new
     */
    public static LinkedHashMap<String, String> password(String password, String password_new) {
        // The current password goes under password and the new one under password_new; swapping
        // the arguments sends them the other way round.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("password", password);
        map.put("password_new", password_new);
		return map;
    }


    /**
     * 手机绑定-校验验证码接口
     *
     * @param code 需要校验的验证码
     */
    public static LinkedHashMap<String, String> phoneCheckVerifyCode(String mid, String code) {
        // No phone number is sent, only mid and verify_code.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        map.put("verify_code", code);
		return map;
    }

    /**
     * 邮箱绑定-校验验证码接口
     *
     * @param email    邮箱
     * @param code     需要校验的验证码
     */
    public static LinkedHashMap<String, String> emailCheckVerifyCode(String email, String code) {
        // The email argument is stored under the key mid, not email, giving the same mid plus
        // verify_code shape as phoneCheckVerifyCode.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", email);
        map.put("verify_code", code);
        return map;
    }


    /**
     * 用户授权验证
     *
     * @param passid 用户passid
     * @param access 用户密码
     */
    public static Map<String, String> authorizeUpGrade(String passid, String access) {
        // Two entries, passid and access, in a HashMap; the access value is passed through as
        // given.
        Map<String, String> map = new HashMap<String, String>();
        map.put("passid", passid);
        map.put("access", access);
        return map;
    }


    /**
     * 获取找回密码类型
     *
     * @param username    用户名
     * @param captcha_code captcha_code
     */
    public static LinkedHashMap<String, String> findPwdType(String username, String captcha_code) {
        // Same username and captcha_code keys as login, without the password.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("username", username);
        map.put("captcha_code", captcha_code);
        return map;
    }


    /**
     * 密码找回－设置密码
     *
     * @param from     来自 = tel / email
     * @param code     验证码
     * @param password 密码
     */
    public static LinkedHashMap<String, String> pwdFind(String from, String code, String password) {
        // Entries from, code, password in that order; the code key here is code, not verify_code
        // as in the registration and binding methods.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("from", from);
        map.put("code", code);
        map.put("password", password);
        return map;
    }

    /**
     * 忘记密码-发送验证码
     *
     * @param from 来自 = tel / email
     */
    public static LinkedHashMap<String, String> pwdFindSendCode(String from) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("from", from);
        return map;
    }


    /**
     * 密码找回－校验验证码
     *
     * @param from 来自 = tel / email
     * @param code 验证码
     */
    public static LinkedHashMap<String, String> pwdFindCheckCode(String from, String code) {
        // Same from and code keys as pwdFind, without the password.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("from", from);
        map.put("code", code);
		return map;
    }


    /**
     * 检测手机状态接口
     *
     * @return
     */
    public static LinkedHashMap<String, String> phoneStatus(String mid, String phoneNum) {
        // isEnableShowCaptcha builds the same mid and phone map; the two differ only in name.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        map.put("phone", phoneNum);
		return map;
    }

    /***
     * 是否开启输入验证码的输入接口
     *
     * @param mid
     * @param phoneNum
     * @return
     */
    public static LinkedHashMap<String, String> isEnableShowCaptcha(String mid, String phoneNum) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        map.put("phone", phoneNum);
        return map;
    }


    /**
     * 验证码快捷登录
     *
     * @return
     */
    public static LinkedHashMap<String, String> loginPhoneMsg(String mid, String phone, String codestr) {
        // Same fields as regPhoneQuick, but in a LinkedHashMap. The order here is mid, phone and
        // verify_code, then the three DeviceInfo fields.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mid", mid);
        map.put("phone", phone);
        map.put("verify_code", codestr);
        map.put("deviceno", DeviceInfo.getInstance().getDeviceId());
        map.put("package_name", DeviceInfo.getInstance().getAppPackage());
        map.put("pack_channel", DeviceInfo.getInstance().getChannel());
		return map;
    }
}
