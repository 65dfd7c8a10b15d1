/*
 * Holds the endpoint addresses of the user-center service as string constants, each built once
 * from a scheme prefix plus a fixed host, path and query. All but AUTHORIZE_UPGRADE target one PHP
 * entry script on the same host and pick the operation through the ctl query parameter, and most
 * also through an act parameter. REGCODE_QUICK_URL uses the same ctl and act as PHONE_SEND_REGCODE
 * and adds method=quick. The constants carry only the endpoint and operation, and no field here
 * holds per-request data such as phone numbers or codes. The scheme is chosen from the debug flag
 * when the class is initialized, so every constant shares the same scheme.
 */
package com.zendevan.library1.network;

import com.zendevan.library1.UserCenterConfig;

/**
 * Holds no instances or methods, and callers read the public static fields directly. HTTP_PREFIX
 * is not a compile-time constant, so none of the URL fields are either. They are therefore not
 * inlined into callers, and the first read of any of them runs this class's static initializer.
 */
public class RequestURL {

    /**
     * Copied from UserCenterConfig.DEBUG once, during class initialization. It is not final, yet
     * nothing reads it after initialization, so reassigning it later leaves HTTP_PREFIX and every
     * URL unchanged. It must stay declared above HTTP_PREFIX: static fields initialize in textual
     * order, and a later declaration would leave HTTP_PREFIX reading the default false.
     */
    private static boolean DEBUG = UserCenterConfig.DEBUG;
    private static final String HTTP_PREFIX = DEBUG ? "http://" : "https://";

    //登录
    public static final String LOGIN = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doLogin";
    //手机验证码登录
    public static final String LOGIN_PHONE_MSG = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=login";
    //QQ登录
    public static final String QQ_LOGIN = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doQQ&act=remote";
    //检查动态口令
    public static final String PHONE_CHECK_REGCODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=checkRegCode";
    //注册手机号
    public static final String REG_PHONE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doReg&act=phone";
    //注册手机号（快速）
    public static final String REG_QUICK = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=quickReg";
    //注册邮箱
    public static final String REG_EMAIL = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doReg&act=email";

    //发送校验手机码
    public static final String PHONE_SEND_VERIFY_CODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendVerifyCode";
    //发送绑定手机号验证码
    public static final String PHONE_SEND_BIND_CODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendBindCode";
    //发送修改手机号验证码
    public static final String PHONE_SEND_EDIT_CODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendEditCode";
    //绑定手机号码
    public static final String PHONE_BIND = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=bind";
    //修改手机号码
    public static final String PHONE_EDIT = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=edit";

    //发送校验邮箱码
    public static final String EMAIL_SEND_VERIFT_CODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doEmail&act=sendVerifyCode";
    //发送绑定邮箱验证码
    public static final String EMAIL_SEND_BIND_CODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doEmail&act=sendBindCode";
    //发送修改邮箱验证码
    public static final String EMAIL_SEND_EDIT_CODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doEmail&act=sendEditCode";
    //绑定邮箱号码
    public static final String EMAIL_BIND = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doEmail&act=bind";
    //修改邮箱号码
    public static final String EMAIL_EDIT = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doEmail&act=edit";


    //设置密码
    public static final String SETPASSWORD = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPassword&act=setPassword";
    //修改密码
    public static final String PASSWORD = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPassword";
    //取授权码
    public static final String AUTHORIZE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doAuthorize";
    //获取验证码
    public static final String CAPTCHA = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doCaptcha";
    //获取用户信息
    public static final String USER_INFO = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doUser&act=info";

    //校验已绑定手机验证码
    public static final String PHONE_CHECK_VERIFY_CODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=checkVerifyCode";
    //校验已绑定邮箱验证码
    public static final String EMAIL_CHECK_VERIFY_CODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doEmail&act=checkVerifyCode";

    //授权升级
    public static final String AUTHORIZE_UPGRADE = HTTP_PREFIX + "passport.login-service.example/clientapi/authorize/upgrade";

    //获取找回密码方式
    public static final String PWD_FIND_TYPE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doFind&act=type";
    //找回密码（设置新密码）
    public static final String PWD_FIND = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doFind&act=find";
    //发送找回密码验证码
    public static final String PWD_FIND_SENDCODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doFind&act=sendcode";
    //校验找回密码验证码
    public static final String PWD_FIND_CHECKCODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doFind&act=checkcode";

    // 客户端上传头像
    public static final String AVATOR_UPLOAD = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doAvatar&act=upload";
    // 获取头像url
    public static final String AVATOR_URL = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doAvatar&act=url";

    //获取手机号状态
    public static final String PHONE_STATUS_URL = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doCheck&act=phoneStatus";
    //是否允许显示验证码
    public static final String IS_ENABLE_SHOW_CAPTCHA_URL = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doCheck&act=isEnableShowCaptcha";
    //快速登录发送动态口令
    public static final String REGCODE_QUICK_URL = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendRegCode&method=quick";
    //发送注册动态口令
    public static final String PHONE_SEND_REGCODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendRegCode";
    //动态口令发送接口
    public static final String PHONE_SEND_LOGIN_CODE = HTTP_PREFIX + "api.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendLoginCode";

}
