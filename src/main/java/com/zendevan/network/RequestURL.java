/*
 * Holds the user-center client API endpoints as string constants. Nearly all of them point at one
 * script, where the ctl query parameter picks a controller and act, when present, picks an action
 * within it. For example, LOGIN sends only ctl=doLogin, while PHONE_BIND sends ctl=doPhone and
 * act=bind. The token upgrade endpoint instead uses a different host with a path rather than query
 * parameters.
 */
package com.zendevan.network;

/**
 * Only static constants are shown, so the class is used through its field names.
 */
public class RequestURL {
    //判断是否需要验证码
    public static final String IS_ENABLE_SHOW_CAPTCHA_URL =
            "http://app.example/html/login/clientapi/index.php?ctl=doCheck&act=isEnableShowCaptcha";

    //登录
    public static final String LOGIN =
            "http://app.example/html/login/clientapi/index.php?ctl=doLogin";

    /**
     * QQ login, handled by the doQQ controller with act=remote.
     */
    public static final String QQ_LOGIN =
            "http://app.example/html/login/clientapi/index.php?ctl=doQQ&act=remote";

    //获取验证码
    public static final String CAPTCHA =
            "http://app.example/html/login/clientapi/index.php?ctl=doCaptcha";

    //快速注册发送注册码
    public static final String REGCODE_QUICK_URL =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=sendRegCode&method=quick";

    //快速注册
    public static final String REG_QUICK =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=quickReg";

    //手机登录发验证码
    public static final String PHONE_SEND_LOGIN_CODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=sendLoginCode";

    //手机登录
    public static final String LOGIN_PHONE_MSG =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=login";

    //用户信息
    public static final String USER_INFO =
            "http://app.example/html/login/clientapi/index.php?ctl=doUser&act=info";

    //检查手机号状态
    public static final String PHONE_STATUS_URL =
            "http://app.example/html/login/clientapi/index.php?ctl=doCheck&act=phoneStatus";

    //邮箱注册
    public static final String REG_EMAIL =
            "http://app.example/html/login/clientapi/index.php?ctl=doReg&act=email";

    //发送手机验证码
    public static final String PHONE_SEND_VERIFY_CODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=sendVerifyCode";
    //发送邮箱验证码
    public static final String EMAIL_SEND_VERIFT_CODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doEmail&act=sendVerifyCode";
    //手机注册发送注册码
    public static final String PHONE_SEND_REGCODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=sendRegCode";

    //手机注册
    public static final String REG_PHONE =
            "http://app.example/html/login/clientapi/index.php?ctl=doReg&act=phone";
    //检测验证码
    public static final String PHONE_CHECK_VERIFY_CODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=checkVerifyCode";
    //检测验证码
    public static final String EMAIL_CHECK_VERIFY_CODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doEmail&act=checkVerifyCode";

    //找回密码验证码
    public static final String PWD_FIND_SENDCODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doFind&act=sendcode";
    //检验找回密码验证码
    public static final String PWD_FIND_CHECKCODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doFind&act=checkcode";
    //获取找回密码种类
    public static final String PWD_FIND_TYPE =
            "http://app.example/html/login/clientapi/index.php?ctl=doFind&act=type";

    //找回密码
    public static final String PWD_FIND =
            "http://app.example/html/login/clientapi/index.php?ctl=doFind&act=find";

    //重置密码
    public static final String PASSWORD =
            "http://app.example/html/login/clientapi/index.php?ctl=doPassword";


    //获取token
    public static final String AUTHORIZE =
            "http://app.example/html/login/clientapi/index.php?ctl=doAuthorize";

    //刷新token
    public static final String AUTHORIZE_UPGRADE =
            "http://passport.example/clientapi/authorize/upgrade";
    /**
     * Uses the doPhone controller's sendBindCode action; the bind action on the same controller is
     * PHONE_BIND.
     */
    public static final String PHONE_SEND_BIND_CODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=sendBindCode";    //发送手机绑定验证码

    /**
     * Phone binding, the act=bind action of doPhone.
     */
    public static final String PHONE_BIND =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=bind";

    /**
     * The email counterpart of PHONE_SEND_BIND_CODE, using the doEmail controller.
     */
    public static final String EMAIL_SEND_BIND_CODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doEmail&act=sendBindCode";

    /**
     * Email binding, the act=bind action of doEmail, paired with EMAIL_SEND_BIND_CODE.
     */
    public static final String EMAIL_BIND =
            "http://app.example/html/login/clientapi/index.php?ctl=doEmail&act=bind";

    /**
     * Checks a registration code on the doPhone controller; PHONE_SEND_REGCODE sends one through
     * act=sendRegCode.
     */
    public static final String PHONE_CHECK_REGCODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=checkRegCode";

    /**
     * Avatar upload, the act=upload action of doAvatar.
     */
    public static final String AVATOR_UPLOAD =
            "http://app.example/html/login/clientapi/index.php?ctl=doAvatar&act=upload";

    /**
     * The act=url action of the same doAvatar controller as AVATOR_UPLOAD.
     */
    public static final String AVATOR_URL =
            "http://app.example/html/login/clientapi/index.php?ctl=doAvatar&act=url";

    /**
     * Email edit, the act=edit action of doEmail.
     */
    public static final String EMAIL_EDIT =
            "http://app.example/html/login/clientapi/index.php?ctl=doEmail&act=edit";

    /**
     * Sends the code for the doEmail edit action above.
     */
    public static final String EMAIL_SEND_EDIT_CODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doEmail&act=sendEditCode";

    /**
     * The phone counterpart of EMAIL_SEND_EDIT_CODE, on the doPhone controller.
     */
    public static final String PHONE_SEND_EDIT_CODE =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=sendEditCode";
    /**
     * Adds act=setPassword to the doPassword controller, whereas PASSWORD calls that controller
     * with no act at all.
     */
    public static final String SETPASSWORD =
            "http://app.example/html/login/clientapi/index.php?ctl=doPassword&act=setPassword";
    /**
     * Phone edit, the act=edit action of doPhone, paired with PHONE_SEND_EDIT_CODE.
     */
    public static final String PHONE_EDIT =
            "http://app.example/html/login/clientapi/index.php?ctl=doPhone&act=edit";
}
