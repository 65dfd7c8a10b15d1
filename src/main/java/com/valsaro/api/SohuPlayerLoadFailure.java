package com.valsaro.api;

/**
 * 播放地址加载失败的原因
 */
public enum SohuPlayerLoadFailure {
    NETWORK, NO_SOURCE, UNKNOWN
}
