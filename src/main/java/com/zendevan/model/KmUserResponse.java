package com.zendevan.model;

public class KmUserResponse {

    private int code;
    private User data;
    private String msg;

    public int getCode() {
        return code;
    }

    public User getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
