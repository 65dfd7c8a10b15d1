/*
 * Runs a QQ sign-in and hands the resulting access token to the user center. login creates shared
 * static QQAuth and Tencent instances plus a listener. It then opens the QQ login screen, or logs
 * out when a session is already valid. The listener pulls access_token from the result and passes
 * it, with the app id and callback, to UserCenterHelper.qqLogin. Errors reach callback.onFailed
 * with a null call.
 */
package com.zendevan.qq;

import android.app.Activity;
import android.text.TextUtils;

import com.albenex.net.callback.SimpleCallback;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.CheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginHelper {
    public static QQAuth qqAuth;
    public static QqLoginListener listener;
    public static Tencent tencent;

    public static void login(String appId, Activity activity, SimpleCallback callback) {
        // An empty app id ends the call before any instance is created, so the static fields keep
        // their earlier values.
        if (CheckUtils.isEmpty(appId, "请输入appID"))
            return;

        qqAuth = QQAuth.createInstance(appId, activity.getApplicationContext());
        tencent = Tencent.createInstance(appId, activity.getApplicationContext());
        listener = new QqLoginListener(appId, callback);
        // With a valid session this branch only logs out: no login screen opens and the callback
        // is not called.
        if (!qqAuth.isSessionValid()) {
            tencent.login(activity, "all", listener);
        } else
            tencent.logout(activity);
    }

    public static void logout(Activity activity) {
        if (tencent != null)
            tencent.logout(activity);
    }

    public static class QqLoginListener implements IUiListener {
        private String appId;
        private SimpleCallback callback;

        public QqLoginListener(String appId, SimpleCallback callback) {
            this.appId = appId;
            this.callback = callback;
        }

        @Override
        public void onComplete(Object o) {
            // qqAuth is assigned in login before the listener is built.
            if (qqAuth != null) {
                try {
                    // The result is cast to JSONObject; only a JSONException from the lookup is
                    // routed to the callback.
                    JSONObject jsonObject = (JSONObject) o;
                    String token = jsonObject.getString("access_token");
                    if (!TextUtils.isEmpty(token)) {
                        UserCenterHelper.qqLogin(token, appId, callback);
                    } else {
                        callback.onFailed(null, new NullPointerException("access_token is null"));
                    }
                } catch (JSONException e) {
                    callback.onFailed(null, e);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            callback.onFailed(null, new Exception(uiError.errorDetail));
        }

        /**
         * Cancelling reports nothing to the callback.
         */
        @Override
        public void onCancel() {

        }
    }
}
