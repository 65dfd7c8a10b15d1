package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's API factory (the SDK's com.tencent.mm.sdk packages are served by
 * no registry). There is no WeChat here: every pay result the API hands on is unpaid (-2, cancelled
 * by the user), whatever the intent carries. Only a test's own call to setPayResultForTest may
 * make it answer otherwise.
 */
public class WXAPIFactory {
    public static final int ERR_USER_CANCEL = -2;
    private static int payResult = ERR_USER_CANCEL;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = payResult;
                resp.errStr = payResult == 0 ? "" : "no WeChat";
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // No WeChat to take the request.
                return false;
            }
        };
    }

    /** For tests only: the error code the next pay results carry (0 paid). */
    public static void setPayResultForTest(int errCode) {
        payResult = errCode;
    }
}
