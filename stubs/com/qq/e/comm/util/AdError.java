package com.qq.e.comm.util;

/**
 * Stand-in for the GDT (Tencent ad network) SDK's error (no registry serves the SDK): the code a
 * failed ad load answers with.
 */
public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
