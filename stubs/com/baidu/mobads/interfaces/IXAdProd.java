package com.baidu.mobads.interfaces;

/**
 * Stand-in for the Baidu video ad SDK's ad slot (no registry serves the SDK).
 */
public interface IXAdProd {
    void start();
}
