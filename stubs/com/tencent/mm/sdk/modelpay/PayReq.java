package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's pay request (the SDK's com.tencent.mm.sdk packages are served by
 * no registry).
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public Options options;

    public static class Options {
        public String callbackClassName;
        public int callbackFlags;
    }
}
