package com.zendevan.model;

import java.io.Serializable;

/**
 * 用户中心 doUser&act=info 返回的用户信息
 */
public class User implements Serializable {
    private String phone;
    private boolean bindPhone;

    public String getPhone() {
        return phone;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }
}
