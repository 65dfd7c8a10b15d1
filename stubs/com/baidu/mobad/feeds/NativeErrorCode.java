package com.baidu.mobad.feeds;

/**
 * Stand-in for the Baidu feed ad SDK's error codes (no registry serves the SDK).
 */
public enum NativeErrorCode {
    LOAD_AD_FAILED
}
