/*
 * Lets a sign-in page trigger the sign action. login signs straight away when a user is stored
 * locally; otherwise it raises loggedIn and sends the user to the login screen. doSign builds the
 * signing URL, syncs the user's cookie for it and loads it in the CiWebView on the main thread.
 * netState lets script query connectivity before acting.
 */
package com.albenex.widget.webview.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.util.AccountHelper;
import com.albenex.util.AppUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.widget.webview.CiWebView;

public class SignJsBridge {

    /**
     * Raised only when login had to open the login screen; the host reads it through isLoggedIn.
     */
    private boolean loggedIn = false;
    private Activity activity;
    private CiWebView webView;

    public SignJsBridge(Context context ,CiWebView ciWebView) {
        activity = (Activity)context;
        webView = ciWebView;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void login() {
        // The stored user decides the path: a non-null record signs immediately, and null starts a
        // login.
        UserInfo userInfo = UserInfoDao.getInstance(activity.getApplicationContext()).queryUserInfo();
        if(userInfo != null){
            doSign(userInfo);
        }else{
            loggedIn = true;
            AccountHelper.login(activity,(Fragment) null);
        }
    }

    @JavascriptInterface
    public boolean netState() {
        return NetworkUtils2.isNetworkAvailable(activity.getApplicationContext());
    }

    public void doSign(final UserInfo userInfo){
        // Bridge calls arrive off the main thread and WebView methods must run on the UI thread,
        // so the work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // Version, device number and market channel are appended to the base URL as extra
                // query parameters joined with '&'.
                String doSignUrl = AppConfig.DO_SIGN_URL
                        + "&version=" + AppUtils.getVersionName(activity.getApplicationContext())
                        + "&deviceno=" + AppUtils.getImei(activity.getApplicationContext())
                        + "&channel=" + AppUtils.getMarketChannel(activity.getApplicationContext());
                // A null userInfo still loads the URL, but without act=doSign and without syncing
                // a cookie.
                if(userInfo != null){
                    doSignUrl+= "&act=doSign";
                    // The cookie is synced before loadUrl so the request already carries the
                    // user's session.
                    AccountHelper.syncWebCookie(activity,doSignUrl,userInfo.getCookie());
                }
                webView.loadUrl(doSignUrl);
            }
        });


    }
}
