package com.zendevan.model;

/**
 * 账号绑定的手机与邮箱
 */
public class PhoneEmailData {
    private String phone;
    private String email;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
