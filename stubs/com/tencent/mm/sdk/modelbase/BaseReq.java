package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request (the SDK's com.tencent.mm.sdk packages are served by no
 * registry).
 */
public abstract class BaseReq {
}
