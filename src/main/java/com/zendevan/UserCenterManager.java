/*
 * Lazily created singleton that fronts the account screens: it starts login, password,
 * phone-binding and avatar flows through AccountBindNavigator and UserCenterAccounts, keeps the
 * session cookie in shared preferences, and relays results back to the app. Screens report
 * outcomes through the on... methods, which forward each to the one listener registered for that
 * event type and drop it when none is set. Methods that use the stored context, such as
 * forceSignOut, setPassword, bindOrModifyForPhone and changeAvator, need one of the init overloads
 * to have run first.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zendevan.activity.LoginWithoutRegisterActivity;
import com.zendevan.itf.AuthorizeListener;
import com.zendevan.itf.AvatorListener;
import com.zendevan.itf.LoginListener;
import com.zendevan.itf.MyCoinH5Listener;
import com.zendevan.itf.UserInfoListener;
import com.zendevan.model.User;
import com.zendevan.tools.AccountBindNavigator;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.UserCenterAccounts;

public class UserCenterManager {
    private Context mContext;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UserCenterManager INSTANCE;

    private LoginListener mLoginListener = null;
    private UserInfoListener mUserInfoListener = null;
    private MyCoinH5Listener mMyCoinH5Listener = null;

    private String qqAppId;


    public static UserCenterManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserCenterManager();
        }
        return INSTANCE;
    }

    private UserCenterManager() {
        // Calling UiConfig.getInstance here makes its singleton exist before any screen is opened.
        UiConfig.getInstance();
    }


    public void init(Context context) {
        // Stores the context as given, unlike the two-argument overload, which keeps only the
        // application context and also initialises UiConfig with the app id.
        this.mContext = context;
    }

    public void init(Context context, String qqAppId) {
        mContext = context.getApplicationContext();
        UiConfig.getInstance().init(context, qqAppId);
    }

    public Context getContext() {
        return mContext;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        mUserInfoListener = userInfoListener;
    }

    public void setMyCoinH5Listener(MyCoinH5Listener myCoinH5Listener) {
        mMyCoinH5Listener = myCoinH5Listener;
    }

    private boolean isMyCoinH5Listener() {
        return mMyCoinH5Listener != null;
    }

    private boolean isLoginListener() {
        return mLoginListener != null;
    }

    private boolean isUserInfoListener() {
        return mUserInfoListener != null;
    }

    public void login(Activity activity, Fragment fragment, int requestCode, int loginId) {
        // With a fragment the login is started from that fragment, otherwise from the activity;
        // requestCode and loginId are passed through either way.
        if (fragment != null) {
            AccountBindNavigator.startLoginByMsgFromFragment(activity, fragment, requestCode, loginId);
        } else {
            AccountBindNavigator.startLoginByMsg(activity, requestCode, loginId);
        }
    }

    public void signOut(Context context) {
        // Blanking the Cookie entry ends the stored session before the login screen opens;
        // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity.
        SPUtil.setStringToSharedPre(context, "Cookie", "");

        Intent intent = new Intent(context, LoginWithoutRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void forceSignOut() {
        // Clears the same Cookie entry as signOut but opens no screen; mContext must already be
        // set by init.
        SPUtil.setStringToSharedPre(mContext, "Cookie","");
    }

    public void setPassword() {
        String cookie = SPUtil.getSharePreData(mContext, "Cookie");
        // Reads the value between "m=" and "&t=" in the stored cookie; "...m=300&t=..." gives
        // "300", which opens the set-password page. Any other value opens change-password, as
        // does a missing cookie or marker.
        int start = cookie == null ? -1 : cookie.indexOf("m=");
        int end = cookie == null ? -1 : cookie.indexOf("&t=");
        String t = (start < 0 || end < start + 2) ? null : cookie.substring(start + 2, end);
        if ("300".equals(t)) {
            AccountBindNavigator.startPwdFirstSet(mContext);
        } else {
            AccountBindNavigator.startPassWord(mContext);
        }
    }

    public void authorize(String platform, AuthorizeListener authorizeListener) {
        UserCenterAccounts.authorize(platform, authorizeListener);
    }

    public void getUserAvator(Context context, AvatorListener avatorListener) {
        UserCenterAccounts.fetchAvator(context, avatorListener);
    }

    public void bindOrModifyForPhone() {
        UserCenterAccounts.checkBoundPhone(mContext);
    }

    public void bindPhoneActivity(Context context) {
        AccountBindNavigator.startBindPhone(context);
    }

    public void changeAvator() {
        AccountBindNavigator.startChangeAvator(mContext);
    }

    /**
     * Results from the account screens reach the app only through these relays; with no matching
     * listener the event is dropped.
     */
    public void onLogin(boolean success, User user, String message) {
        if (isLoginListener()) {
            mLoginListener.onLogin(success, user, message);
        }
    }

    /**
     * Bind-phone results go to the coin-page listener, not to the user-info listener.
     */
    public void onBindPhone(boolean success) {
        if (isMyCoinH5Listener()) {
            mMyCoinH5Listener.onBindPhone(success);
        }
    }

    public void onUpdateUserInfo(boolean success) {
        if (isUserInfoListener()) {
            mUserInfoListener.onUpdateUserInfo(success);
        }
    }

    /**
     * Same name as the one-argument overload but routed to the login listener, with the updated
     * user and a message.
     */
    public void onUpdateUserInfo(boolean success, User user, String message) {
        if (isLoginListener()) {
            mLoginListener.onUpdateUserInfo(success, user, message);
        }
    }


    public void onChangePwd(boolean success) {
        if (isUserInfoListener()) {
            mUserInfoListener.onChangePwd(success);
        }
    }

    public void onUploadAvator(boolean success, String msg) {
        if (isUserInfoListener()) {
            mUserInfoListener.onUploadAvator(success, msg);
        } else {
            // Unlike most relays, a missing listener here is logged as a warning rather than
            // ignored silently.
            Log.w("info","mUserInfoListener = null");
        }
    }


    public void onUpdateSetPwdForRegister(String msg) {
        if (isLoginListener()) {
            mLoginListener.onUpdateSetPwdForRegister(msg);
        } else {
            // Register-flow password results need the login listener; without one only this
            // warning is logged.
            Log.w("info","mLoginListener = null");
        }
    }

    public void loginFromFeedback(Activity activity, int requestCode) {
        AccountBindNavigator.startLoginByMsgFromFeedback(activity,requestCode);
    }
}
