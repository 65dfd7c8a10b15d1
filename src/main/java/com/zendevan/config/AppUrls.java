/*
 * URL and request-parameter constants.
 */
package com.zendevan.config;

public class AppUrls {
    public static class ParamKeys {
        public static final String requestCodeKey = "requestCode";
        public static final String resultCodeKey = "resultCode";
        public static final String loginRegisterKey = "login_register";
        public static final String registerKey = "register";
        //金币使用说明
        public static final String coinHelpUrl = appUrl + "/html/question/coinHelpCenter.html";
    }
    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static String captchaUrl = "http://captcha.example/randCaptcha.php"; // 图片验证码
    public static final String appUrl = "http://app.example";
}
