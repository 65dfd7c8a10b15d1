package com.tencent.httpproxy.apiinner;

import com.tencent.httpproxy.api.IPlayManager;

/**
 * Stand-in for the factory of Tencent's p2p download proxy (com.tencent.httpproxy.apiinner.FactoryManager). The
 * proxy is a native library that isn't loaded here, so there is no play manager (null).
 */
public class FactoryManager {

    private static IPlayManager playManager;

    public static IPlayManager getPlayManager() {
        return playManager;
    }
}
