package com.baidu.mobads;

/**
 * Stand-in for the Baidu ad SDK's ad kinds (no registry serves the SDK).
 */
public enum AdSize {
    InterstitialForVideoPausePlay
}
