package com.obrilor.video.util;

/**
 * 风行播放请求失败的原因
 */
public class FSError {
    private int errorCode;
    private String errorMessage;

    public FSError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
