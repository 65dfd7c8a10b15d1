/*
 * Refreshes the signed-in user after account actions and drives the screens that follow. Each
 * public method except authorize reads the session cookie stored under the key "Cookie" in shared
 * preferences and passes it to a UserCenterHelper request. Results arrive asynchronously in a
 * SimpleCallback, which casts the response to KmUserResponse or KmResponse. The callback then
 * forwards the result to the UserCenterManager singleton, a broadcast, an AccountBindNavigator
 * screen or a listener. notifyLoginSuccess and uploadAvator cast the given Context to Activity, so
 * they need an Activity. Failed requests are ignored except in authorize and fetchAvator, which
 * report them to their listener.
 */
package com.zendevan.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.UserCenterManager;
import com.zendevan.itf.AuthorizeListener;
import com.zendevan.itf.AvatorListener;
import com.zendevan.model.KmResponse;
import com.zendevan.model.KmUserResponse;
import com.zendevan.model.User;
import com.zendevan.network.UserCenterHelper;

import okhttp3.Call;

/**
 * <p>
 * ====================================
 * 方法描述 ：
 * 用户登录注册接口
 * 1、登录注册成功后需要通过userInfo获取用户信息并通知用户中心
 * <p>
 * ====================================
 */

public class UserCenterAccounts {
    /**
     * 登录成功后，回调通知用户中心
     */
    public static void notifyLoginSuccess(final Context context) {
        // Reads the cookie saved at login and fetches the user's profile with it. The login is
        // recorded only when the response has non-null data, so an empty reply or a failed request
        // leaves the manager unchanged.
        String cookie = SPUtil.getSharePreData(context, "Cookie");
        UserCenterHelper.userInfo(cookie, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int code, Object o) {
                try {
                    // The cast throws if the helper returns another type; the catch below prints
                    // it and skips every step that follows.
                    KmUserResponse userResponse = (KmUserResponse) o;
                    if (userResponse != null && userResponse.getData() != null) {
                        User user = userResponse.getData();
                        Log.w("info", "\u7528\u6237\u4e2d\u5fc3\uff1a\u767b\u5f55\u6210\u529f\u540e\uff0c\u56de\u8c03\u901a\u77e5");
                        // The manager hears of the login before the broadcast is sent and before
                        // the Activity returns its result and closes.
                        UserCenterManager.getInstance().onLogin(true, user, cookie);
                        Intent intent = new Intent();
                        intent.setAction("com.usercenter.loginsuccess");
                        context.sendBroadcast(intent);
                        ((Activity) context).setResult(RESULT_LOGIN);
                        ((Activity) context).finish();
                        // The bind-phone screen starts after finish(), using the same context; a
                        // user whose phone is null or empty is sent to bind one.
                        if (TextUtils.isEmpty(user.getPhone())) {
                            AccountBindNavigator.startBindPhone(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
            }
        });


    }

    /**
     * 绑定（换绑）手机（邮箱）成功后回调通知用户中心，通知刷新用户信息
     */
    public static void notifyBindChanged(final Context context) {
        // Does the same profile refresh as after login, but reports it through onUpdateUserInfo
        // instead of onLogin, and the Activity is neither closed nor given a result.
        String cookie = SPUtil.getSharePreData(context, "Cookie");
        UserCenterHelper.userInfo(cookie, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int code, Object o) {
                try {
                    KmUserResponse userResponse = (KmUserResponse) o;
                    if (userResponse != null && userResponse.getData() != null) {
                        User user = userResponse.getData();
                        Log.w("info", "\u7528\u6237\u4e2d\u5fc3\uff1a\u7ed1\u5b9a(\u6362\u7ed1)\u624b\u673a(\u90ae\u7bb1)\u6210\u529f\u540e\uff0c\u56de\u8c03\u901a\u77e5");
                        UserCenterManager.getInstance().onUpdateUserInfo(true, user, cookie);
                        Intent intent = new Intent();
                        intent.setAction("com.usercenter.loginsuccess");
                        context.sendBroadcast(intent);
                        // Both onUpdateUserInfo overloads are called: the three-argument one
                        // before the broadcast, and the flag-only one after it.
                        UserCenterManager.getInstance().onUpdateUserInfo(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {

            }
        });

    }

    /**
     * 注册成功后，回调通知用户中心
     */
    public static void notifyRegisterSuccess(final Context context) {
        // After registering, the new account is treated as logged in: the same profile fetch,
        // onLogin call and broadcast run, then the first password setup screen opens. This
        // callback has no try block, so an unexpected response type is not caught here.
        String cookie = SPUtil.getSharePreData(context, "Cookie");
        UserCenterHelper.userInfo(cookie, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int code, Object o) {
                KmUserResponse userResponse = (KmUserResponse) o;
                if (userResponse != null && userResponse.getData() != null) {
                    User user = userResponse.getData();
                    Log.w("info", "\u7528\u6237\u4e2d\u5fc3\uff1a\u6ce8\u518c\u6210\u529f\u540e\uff0c\u9ed8\u8ba4\u8c03\u7528\u767b\u5f55\u6210\u529f\u63a5\u53e3");
                    UserCenterManager.getInstance().onLogin(true, user, cookie);
                    Intent intent = new Intent();
                    intent.setAction("com.usercenter.loginsuccess");
                    context.sendBroadcast(intent);
                    AccountBindNavigator.startPwdFirstSet(context);
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
            }
        });

    }

    /**
     * Result code passed to setResult by notifyLoginSuccess; an Activity that started the login
     * screen for a result can compare resultCode with it.
     */
    public static final int RESULT_LOGIN = 2345;

    /**
     * 确认是否绑定手机，如果手机已绑定，显示手机号，如果手机未绑定，跳转绑定页面
     */
    public static void checkBoundPhone(final Context context) {
        // Routes by bind state. A bound phone opens the second step of changing it, passing the
        // current number; otherwise the bind screen opens.
        String cookie = SPUtil.getSharePreData(context, "Cookie");
        UserCenterHelper.userInfo(cookie, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int code, Object o) {
                try {
                    KmUserResponse userResponse = (KmUserResponse) o;
                    if (userResponse != null) {
                        User user = userResponse.getData();
                        // toString is called before the null check below, so a response with null
                        // data throws here, and the catch ends the callback without navigating.
                        Log.w("info", "---->>> \u7ed1\u5b9a\u624b\u673a\u7528\u6237\uff1a " + user.toString());
                        if (user != null) {
                            if (user.isBindPhone()) {
                                AccountBindNavigator.startModifyBindedPhoneStep2(context, user.getPhone());
                            } else {
                                AccountBindNavigator.startBindPhone(context);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
            }
        });

    }

    /**
     * Uploads an avatar from paths, with a loading dialog shown from onStart to onFinish. Without
     * a network it shows a warning, closes the Activity and sends nothing.
     */
    public static void uploadAvator(final Context context, String paths) {
        if (!DeviceInfo.getInstance().isNetworkAvailable(context)) {
            ToastUtil.showWarning("\u6ca1\u6709\u53ef\u7528\u7f51\u7edc");
            ((Activity) context).finish();
            return;
        }
        final String cookie = SPUtil.getSharePreData(context, "Cookie");
        Log.w("info", "\u56fe\u7247\u4e0a\u4f20\u5730\u5740: " + paths);
        UserCenterHelper.uploadAvator(cookie, paths, new SimpleCallback() {
            @Override
            public void onStart() {
                super.onStart();
                ClickUtil.showLoading((Activity) context, "\u6b63\u5728\u4e0a\u4f20\u4e2d");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ClickUtil.dismissLoading();
            }

            @Override
            public void onSuccess(Call call, int code, Object o) {
                try {
                    Log.w("info", "---> \u56fe\u7247\u4e0a\u4f20\u529f\u80fd\uff1a" + o);
                    KmResponse response = (KmResponse) o;
                    // Only code 200 counts as success. The manager hears of the new URL only when
                    // it is non-empty, but the toast and finish run either way.
                    if (response != null && 200 == response.getCode()) {
                        String url = response.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            UserCenterManager.getInstance().onUploadAvator(true, url);
                        }
                        ToastUtil.show("\u4e0a\u4f20\u5934\u50cf\u6210\u529f");
                        ((Activity) context).finish();
                    } else if (response != null) {
                        UserCenterManager.getInstance().onUploadAvator(false, response.getMsg());
                        ToastUtil.show(response.getMsg());
                        ((Activity) context).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {

            }
        });
    }

    /**
     * Exchanges a uid for a cookie delivered to the listener. A null or empty uid makes no
     * request, and then the listener is never called; it is also not called for a null response.
     * Code 200 with non-null data passes true and the cookie, and every other outcome passes false
     * and null.
     */
    public static void authorize(String kmUid, final AuthorizeListener listener) {
        if (!TextUtils.isEmpty(kmUid)) {
            UserCenterHelper.authorize(kmUid, new SimpleCallback() {
                @Override
                public void onSuccess(Call call, int code, Object o) {
                    try {
                        KmResponse response = (KmResponse) o;
                        if (response != null) {
                            if (200 == response.getCode()) {
                                KmResponse.DataEntity data = response.getData();
                                if (data != null) {
                                    listener.onAuthorize(true, data.getCookie());
                                } else {
                                    listener.onAuthorize(false, null);
                                }
                            } else {
                                listener.onAuthorize(false, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onAuthorize(false, null);
                    }
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    listener.onAuthorize(false, null);
                }
            });
        }

    }

    /**
     * Fetches the current avatar URL for the listener, which may be null. When CheckUtils.isEmpty
     * reports the cookie empty, the method returns before any request.
     */
    public static void fetchAvator(final Context context, final AvatorListener listener) {
        String cookie = SPUtil.getSharePreData(context, "Cookie");
        if (CheckUtils.isEmpty(cookie, "\u8bf7\u767b\u5f55")) return;
        UserCenterHelper.avatorUrl(cookie, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int code, Object o) {
                try {
                    // A null response throws on getData and reaches the catch, which reports false
                    // with an empty string; a non-null response with null data reports nothing.
                    KmResponse response = (KmResponse) o;
                    KmResponse.DataEntity dataEntity = response.getData();
                    if (dataEntity != null) {
                        String url = dataEntity.getUrl();
                        if (listener != null) {
                            if (TextUtils.isEmpty(url)) {
                                // An empty URL is reported as false with an empty string, the same
                                // values used for errors and failed requests.
                                listener.onUpateAvator(false, "");
                            } else {
                                listener.onUpateAvator(true, url);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onUpateAvator(false, "");
                    }
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (listener != null) {
                    listener.onUpateAvator(false, "");
                }
            }
        });
    }
}
