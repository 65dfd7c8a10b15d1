package com.zendevan.library1.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接口返回的公共字段
 */
public class BaseJson implements Serializable {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private int errno;
    @SerializedName("msg")
    private String message;

    public int getCode() {
        return code;
    }

    public int getErrno() {
        return errno;
    }

    public String getMessage() {
        return message;
    }
}
