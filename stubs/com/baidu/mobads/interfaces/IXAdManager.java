package com.baidu.mobads.interfaces;

/**
 * Stand-in for the Baidu video ad SDK's manager (no registry serves the SDK).
 */
public interface IXAdManager {
    IXAdContext newAdContext();
}
