package com.baidu.mobads.component;

/**
 * Stand-in for the Baidu feed ad SDK's portrait video listener (no registry serves the SDK).
 */
public interface IFeedPortraitListener {
    void playCompletion();

    void playError();
}
