/*
 * Starts a QQ sign-in and forwards its outcome to a SimpleRequestListener. login creates the
 * QQAuth and Tencent instances for the given app id and keeps them, with a new QQLoginListener, in
 * public static fields shared by the whole class, so each call replaces what the previous one
 * stored. The Tencent SDK then calls the listener, which turns a returned access token into a
 * UserCenterHelper.qqLogin call or reports a failure. logout only has an effect once login has set
 * tencent.
 */
package com.zendevan.qqauth;

import android.app.Activity;
import android.text.TextUtils;

import com.albenex.http.callback.SimpleRequestListener;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.TextValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登陆
 */
public class QQLoginHelper {
    public static Tencent tencent;
    public static QQAuth qqAuth;
    public static QQLoginListener loginListener;

    /**
     * QQ登陆
     *
     * @param qqAppId          qq appid
     * @param context          上下文
     * @param simpleRequestListener 请求结果监听器
     */
    public static void login(String qqAppId, Activity context, SimpleRequestListener simpleRequestListener) {
        if (!TextValidator.isEmptyWithTip(qqAppId, "请输入appID")) {
            qqAuth = QQAuth.createInstance(qqAppId, context.getApplicationContext());
            tencent = Tencent.createInstance(qqAppId, context.getApplicationContext());
            loginListener = new QQLoginListener(qqAppId, simpleRequestListener);
            // A new login is started only when the QQAuth session is not valid; when it is valid,
            // this call logs out instead and simpleRequestListener receives no callback from it.
            if (!qqAuth.isSessionValid()) {
                tencent.login(context, "all", loginListener);
            } else {
                tencent.logout(context);
            }
        }
    }

    public static void logout(Activity context) {
        if (null != tencent) {
            tencent.logout(context);
        }
    }


    /**
     * QQ回调监听器
     */
    public static class QQLoginListener implements IUiListener {
        private String appId;
        private SimpleRequestListener simpleRequestListener;

        public QQLoginListener(String appId, SimpleRequestListener simpleRequestListener) {
            this.appId = appId;
            this.simpleRequestListener = simpleRequestListener;
        }

        @Override
        public void onComplete(Object object) {
            // Does nothing unless login has set qqAuth; getString throws JSONException when
            // access_token is absent, and both that case and an empty token are reported through
            // onFailed.
            if (null != qqAuth) {
                try {
                    JSONObject json = (JSONObject) object;
                    String token = json.getString("access_token");
                    if (!TextUtils.isEmpty(token)) {
                        UserCenterHelper.qqLogin(token, appId, simpleRequestListener);
                    } else {
                        simpleRequestListener.onFailed(null, new NullPointerException("access_token is null"));
                    }
                } catch (JSONException e) {
                    simpleRequestListener.onFailed(null, e);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            simpleRequestListener.onFailed(null, new Exception(uiError.errorDetail));
        }

        /**
         * Cancelling leaves simpleRequestListener without any callback.
         */
        @Override
        public void onCancel() {
        }
    }

}
