package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API (the SDK's com.tencent.mm.sdk packages are served by no
 * registry); WXAPIFactory makes one.
 */
public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Hands a request (a pay request) to WeChat; false when WeChat cannot take it. */
    boolean sendReq(BaseReq req);
}
