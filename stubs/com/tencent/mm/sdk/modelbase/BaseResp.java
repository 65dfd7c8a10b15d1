package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response (the SDK's com.tencent.mm.sdk packages are served by no
 * registry): its error code (0 paid, -2 cancelled by the user) and message.
 */
public class BaseResp {
    public int errCode;
    public String errStr;
}
