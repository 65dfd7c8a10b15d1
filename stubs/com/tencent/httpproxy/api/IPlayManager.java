package com.tencent.httpproxy.api;

/** Stand-in for the p2p download proxy of Tencent's player SDK (com.tencent.httpproxy.api): its version. */
public interface IPlayManager {
    String getCurrentVersion();
}
