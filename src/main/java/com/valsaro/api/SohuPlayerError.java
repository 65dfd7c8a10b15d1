package com.valsaro.api;

/**
 * 播放出错的种类
 */
public enum SohuPlayerError {
    INTERNAL, NETWORK, UNSUPPORTED
}
