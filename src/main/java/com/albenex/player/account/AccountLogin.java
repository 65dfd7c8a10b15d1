/*
 * Runs a third-party account login through the SDK manager and hands its single response to one
 * static callback; resetFlags separately clears the VIP and login flags shared through ApiConfig.
 */
package com.albenex.player.account;

import com.albenex.activity.MyApplicationLike;
import com.albenex.config.ApiConfig;
import com.zalnera.account3rd.Account3rdListener;
import com.zalnera.sdk.pplibrary.mobile.old.sdk.PPTVSdkMgr;

public class AccountLogin {

    public static void resetFlags() {
        ApiConfig.vipFlag=false;
        ApiConfig.loginFlag=false;
    }

    public static void login(String playlinkUrl, LoginCallback callback) {
        // Only one callback is held, so calling login again before a response replaces the earlier
        // caller, which then never hears back.
        AccountLogin.callback=callback;
        PPTVSdkMgr.getInstance().Account3rd_init(MyApplicationLike.mContext);
        PPTVSdkMgr.getInstance().Account3rd_login(playlinkUrl, "YOUR_PPTV_PARTNER_ID", loginListener);
    }

    public static void clearCallback() {
        callback=null;
    }

    private static LoginCallback callback;
    static Account3rdListener loginListener=new Account3rdListener() {

        @Override
        public void onResponse(String url,int errorcode) {
            if(callback!=null) {
                callback.onLoginResult(url, errorcode);
                // Cleared after one delivery, so later responses are ignored until the next login.
                clearCallback();
            }
        }
    };

    public interface LoginCallback {

        public void onLoginResult(String url,int errorcode);
    }

}
