package com.zendevan.library1.model;

/**
 * 用户中心接口返回的用户信息
 */
public class User extends BaseJson {
    public String mobileTicket;
    private String phone;
    private String email;
    private boolean passwordrequired;
    private boolean showCaptcha;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public boolean isPasswordrequired() {
        return passwordrequired;
    }

    public boolean isShowCaptcha() {
        return showCaptcha;
    }
}
