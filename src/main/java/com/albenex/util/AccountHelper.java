package com.albenex.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.albenex.bean.SignEntity;
import com.albenex.db.DbContract;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.net.ApiRequests;
import com.zendevan.UserCenterManager;
import com.zendevan.itf.LoginListener;
import com.zendevan.itf.MyCoinH5Listener;
import com.zendevan.model.User;

/**
 * 账号：用户中心的初始化、登录、退出，登录结果存入本地用户表，用户 cookie 同步给网页
 */
public class AccountHelper {
    private static final String TAG = "AccountHelper";
    /**
     * QQ 登录的 appid
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * 登录页的请求码和登录成功的结果码，"我的"页、反馈页按这两个值判断登录成功
     */
    public static final int REQUEST_LOGIN = 234;
    public static final int RESULT_LOGIN = 2345;

    /**
     * 初始化用户中心，登录结果写入本地用户表
     */
    public static void initUserCenter(final Context context) {
        final Context appContext = context.getApplicationContext();
        UserCenterManager.getInstance().init(appContext, QQ_APP_ID);
        UserCenterManager.getInstance().setQqAppId(QQ_APP_ID);
        UserCenterManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLogin(boolean isSuccess, User user, String responseStr) {
                if (isSuccess) {
                    saveUser(appContext, user, responseStr, true);
                    ApiRequests.refreshUserInfo(appContext);
                }
            }

            @Override
            public void onUpdateUserInfo(boolean isSuccess, User user, String responseStr) {
                if (isSuccess) {
                    saveUser(appContext, user, responseStr, false);
                }
            }

            @Override
            public void onUpdateSetPwdForRegister(String msg) {
                Log.w(TAG, "onUpdateSetPwdForRegister: " + msg);
            }
        });
    }

    public static void initWithContext(Context context) {
        initUserCenter(context);
    }

    /**
     * 网页里绑定手机后刷新用户信息
     */
    public static void initWithActivity(final Activity activity) {
        final Context appContext = activity.getApplicationContext();
        UserCenterManager.getInstance().setMyCoinH5Listener(new MyCoinH5Listener() {
            @Override
            public void onBindPhone(boolean isFreshMemberInfo) {
                if (isFreshMemberInfo) {
                    ApiRequests.refreshUserInfo(appContext);
                }
            }
        });
    }

    /**
     * 打开登录页；fragment 不为空时结果回到 fragment 的 onActivityResult
     */
    public static void login(Activity activity, Fragment fragment) {
        if (UserCenterManager.getInstance().getContext() == null) {
            initUserCenter(activity);
        }
        UserCenterManager.getInstance().login(activity, fragment, REQUEST_LOGIN, RESULT_LOGIN);
    }

    public static void loginForResult(Activity activity, Fragment fragment) {
        login(activity, fragment);
    }

    /**
     * 反馈页的登录（可以不登录直接提交）
     */
    public static void startLogin(Activity activity) {
        if (UserCenterManager.getInstance().getContext() == null) {
            initUserCenter(activity);
        }
        UserCenterManager.getInstance().loginFromFeedback(activity, REQUEST_LOGIN);
    }

    /**
     * 退出登录：删除本地用户，清掉用户中心的 cookie
     */
    public static void logout(Activity activity) {
        UserInfoDao.getInstance(activity).delete(null, null);
        if (UserCenterManager.getInstance().getContext() == null) {
            initUserCenter(activity);
        }
        UserCenterManager.getInstance().forceSignOut();
    }

    /**
     * 用户 cookie（形如 "I=i=123&u=...&m=...&t=..."）里的用户 id（i），没有时为空串
     */
    public static String extractPassId(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return "";
        }
        String value = cookie.startsWith("I=") ? cookie.substring(2) : cookie;
        for (String pair : Uri.decode(value).split("[&;]")) {
            pair = pair.trim();
            if (pair.startsWith("i=")) {
                return pair.substring(2);
            }
        }
        return "";
    }

    /**
     * 把用户 cookie 写给网页的 url
     */
    public static void syncWebCookie(Context context, String url, String cookie) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (String part : cookie.split(";")) {
                if (!TextUtils.isEmpty(part.trim())) {
                    cookieManager.setCookie(url, part.trim());
                }
            }
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用接口返回的签到信息更新本地用户的金币数、等级，并记下是否首次购买
     */
    public static void updateCoinInfo(Context context, SignEntity sign, UserInfo user) {
        if (sign == null) {
            return;
        }
        SharedPrefsUtil.putBoolean(context, SharedPrefsUtil.YS_IS_FIRST_FOR_USER,
                "1".equals(sign.is_first_buy_media));
        if (user == null || TextUtils.isEmpty(user.getPassId())) {
            return;
        }
        ContentValues values = new ContentValues();
        try {
            values.put(DbContract.UserInfoColumns.COLUMN_COINS_NUMBER, Integer.parseInt(sign.coin_num));
        } catch (NumberFormatException e) {
            Log.w(TAG, "coin_num: " + sign.coin_num);
        }
        try {
            values.put(DbContract.UserInfoColumns.COLUMN_LEVEL, Integer.parseInt(sign.level));
        } catch (NumberFormatException e) {
            Log.w(TAG, "level: " + sign.level);
        }
        if (values.size() > 0) {
            UserInfoDao.getInstance(context).updateByPassId(values, user.getPassId());
        }
    }

    /**
     * 登录（或换绑）成功的用户写入本地用户表，cookie 即登录凭证
     */
    private static void saveUser(Context context, User user, String cookie, boolean replace) {
        String passId = extractPassId(cookie);
        ContentValues values = new ContentValues();
        values.put(DbContract.UserInfoColumns.COLUMN_COOKIE, cookie);
        if (user != null && !TextUtils.isEmpty(user.getPhone())) {
            values.put(DbContract.UserInfoColumns.COLUMN_UTEL, user.getPhone());
        }
        values.put(DbContract.UserInfoColumns.COLUMN_UCDATE, "" + System.currentTimeMillis());
        UserInfoDao dao = UserInfoDao.getInstance(context);
        if (replace) {
            dao.delete(null, null);
            values.put(DbContract.UserInfoColumns.COLUMN_PASSID, passId);
            dao.insert(values);
        } else {
            dao.updateByPassId(values, passId);
        }
    }
}
