package com.zalnera.sdk.pplibrary.sender;

/**
 * 请求失败：HTTP 状态码(网络失败时为 0)与原因
 */
public class ErrorResponseModel {
    private final int code;
    private final String message;

    public ErrorResponseModel(int code, String message) {
        this.code = code;
        this.message = message == null ? "" : message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
