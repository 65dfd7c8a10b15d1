package com.baidu.mobads.production;

/**
 * Stand-in for the Baidu ad SDK's process-wide context (no registry serves the SDK): nothing to
 * release.
 */
public class BaiduXAdSDKContext {

    public static void exit() {
    }
}
