package com.zendevan.library1.network.exception;

/**
 * 请求失败：HTTP 状态码不是 2xx
 */
public class UserCenterException extends Exception {
    private int code;

    public UserCenterException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
