/*
 * Bridge for a VIP page. onLoginClick raises loggedIn and opens the login screen, and roomOpenFn
 * opens the given URL in a native web page. The host reads the flag through isLoggedIn.
 */
package com.albenex.widget.webview.bridge;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.albenex.dex_second.navigation.Navigator;
import com.albenex.util.AccountHelper;

public class VipJsBridge {

    private boolean loggedIn = false;
    private Activity activity;

    /**
     * The context must be an Activity or this cast throws.
     */
    public VipJsBridge(Context context) {
        activity = (Activity)context;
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
    public void onLoginClick(String redirectUrl) {
        Log.i("vip","redirectUrl="+redirectUrl);
        // Raised before opening login; it stays true until the host calls setLoggedIn(false).
        loggedIn = true;
        AccountHelper.login(activity,(Fragment) null);
    }

    @JavascriptInterface
    public void roomOpenFn(String url) {
        Log.i("vip", "roomOpenFn=" + url);
        Navigator.openWebPage(activity,url);
    }
}
