/*
 * Acts as the single entry point an app uses to configure and drive the user-center flows. A
 * lazily created instance holds the UI theme (colors, back drawables, login option flags) copied
 * from a Builder, plus the application context given to init, a debug flag and two listeners. init
 * must run before the navigation methods that use the stored context, and setDebug should come
 * before init because DataUtil.init reads the flag. Views such as TitleBarView read the theme
 * through getters. Results flow back through the setXxx notify methods, which forward to whichever
 * listener is registered at that moment.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zendevan.activity.BindEmailActivity;
import com.zendevan.activity.BindPhoneActivity;
import com.zendevan.activity.ChangeAvatorActivity;
import com.zendevan.itf.AuthorizeListener;
import com.zendevan.itf.AvatorListener;
import com.zendevan.itf.LoginListener;
import com.zendevan.itf.UserInfoListener;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.model.User;
import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.tools.AccountBindNavigator;
import com.zendevan.tools.DeviceInfo;
import com.zendevan.tools.UserCenterAccounts;

import java.io.InputStream;

public class UserCenterSDK {
    /**
     * 短信注册校验通过后设置密码页的 action 及其参数
     */
    public static final String USER_CENTER_REGISTERBYMSGSCUTTLEPWDACTIVITY = "com.zendevan.action.REGISTER_SET_PASSWORD";
    public static final String USER_CENTER_MOBILETICKET = "mobileTicket";
    public static final String USER_CENTER_PASSWORDREQUIRED = "passwordRequired";

    /**
     * Created on first use by getInstance; this is a different object from DEFAULT.
     */
    private static UserCenterSDK instance;
    /**
     * Application context stored by init; it stays null until then, and toChangeAvator, the bind
     * methods and signOut all use it.
     */
    private Context context;
    /**
     * DEFAULT is a separate instance built from default Builder values, so configuring the object
     * returned by getInstance does not change DEFAULT, and the reverse also holds.
     */
    public static UserCenterSDK DEFAULT = new Builder().build();
    private String qqLoginAppID;
    /*
     * 用户中心
     */
    private boolean debug = false;
    /**
     * lmNoLoginToSeeVisible starts true and isLMWelcomeToLogin starts false; this class reads them
     * only through their getters.
     */
    private boolean lmNoLoginToSeeVisible = true;
    private boolean isLMWelcomeToLogin = false;
    /**
     * One listener of each kind; setting a new one replaces the old, and events raised while none
     * is set are dropped.
     */
    private LoginListener mLoginListener = null;
    private UserInfoListener mUserInfoListener = null;
    private LMNoLoginToSeeCallback lmNoLoginToSeeCallback;

    public static UserCenterSDK getInstance() {
        // Starts from default Builder values; apply a custom theme afterwards with setBuilder.
        if (instance == null)
            instance = new Builder().build();
        return instance;
    }

    public void init(Context context,String mid) {
        // Keeping the application context lets activities be started later without holding an
        // Activity, which is why the navigation methods add FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        // DataUtil.init reads isDebug at this point, so call setDebug before init.
        DataUtil.init(context.getApplicationContext());
        // MID is a static field on UserCenterConfig, so the last call to init sets it for the
        // whole process.
        UserCenterConfig.MID = mid;
        // DeviceInfo receives the context exactly as passed, not the application context.
        DeviceInfo.getInstance().setContext(context);
    }

    /**
     * Copies each theme color, back drawable and login option flag from the builder onto this
     * instance, using the same assignments as the constructor. debug, qqLoginAppID, context and
     * listeners are left unchanged. TitleBarView reads these values only at construction, so bars
     * that already exist keep the old colors.
     */
    public void setBuilder(Builder builder) {
        titleBarBgColor = builder.titleBarBgColor;
        bgColor = builder.bgColor;
        statusBarColor = builder.statusBarColor;
        titleBarTextColorNormal = builder.titleBarTextColorNormal;
        titleBarTextColorPressed = builder.titleBarTextColorPressed;

        titleBarBackDrawableNormal = builder.titleBarBackDrawableNormal;
        titleBarBackDrawablePressed = builder.titleBarBackDrawablePressed;

        linkTextColorNormal = builder.linkTextColorNormal;
        linkTextColorPressed = builder.linkTextColorPressed;

        btnBgColorNormal = builder.btnBgColorNormal;
        btnBgColorPressed = builder.btnBgColorPressed;

        changePhotoTextColor = builder.changePhotoTextColor;
        changePhotoItemBackColorNormal = builder.changePhotoItemBackColorNormal;
        changePhotoItemBackColorPressed = builder.changePhotoItemBackColorPressed;
        changePhotoBackgroundColor = builder.changePhotoBackgroundColor;

        loginByPhone_Reg = builder.loginByPhone_Reg;
        loginByPhone_LoginByMsg = builder.loginByPhone_LoginByMsg;
        loginByPhone_ForgetPwd = builder.loginByPhone_ForgetPwd;
        loginByPhone_OtherLogin = builder.loginByPhone_OtherLogin;

        loginByOther_Reg = builder.loginByOther_Reg;
        loginByOther_QQ = builder.loginByOther_QQ;
        loginByOther_ForgetPwd = builder.loginByOther_ForgetPwd;
    }

    /**
     * Private, so instances come only from Builder.build, which getInstance and DEFAULT also use.
     * Keep these assignments in step with setBuilder when adding a field.
     */
    private UserCenterSDK(Builder builder) {
        titleBarBgColor = builder.titleBarBgColor;
        bgColor = builder.bgColor;
        statusBarColor = builder.statusBarColor;
        titleBarTextColorNormal = builder.titleBarTextColorNormal;
        titleBarTextColorPressed = builder.titleBarTextColorPressed;

        titleBarBackDrawableNormal = builder.titleBarBackDrawableNormal;
        titleBarBackDrawablePressed = builder.titleBarBackDrawablePressed;

        linkTextColorNormal = builder.linkTextColorNormal;
        linkTextColorPressed = builder.linkTextColorPressed;

        btnBgColorNormal = builder.btnBgColorNormal;
        btnBgColorPressed = builder.btnBgColorPressed;

        changePhotoTextColor = builder.changePhotoTextColor;
        changePhotoItemBackColorNormal = builder.changePhotoItemBackColorNormal;
        changePhotoItemBackColorPressed = builder.changePhotoItemBackColorPressed;
        changePhotoBackgroundColor = builder.changePhotoBackgroundColor;

        loginByPhone_Reg = builder.loginByPhone_Reg;
        loginByPhone_LoginByMsg = builder.loginByPhone_LoginByMsg;
        loginByPhone_ForgetPwd = builder.loginByPhone_ForgetPwd;
        loginByPhone_OtherLogin = builder.loginByPhone_OtherLogin;

        loginByOther_Reg = builder.loginByOther_Reg;
        loginByOther_QQ = builder.loginByOther_QQ;
        loginByOther_ForgetPwd = builder.loginByOther_ForgetPwd;
    }



    /**
     * Convenience form with no BKS keystore and no password.
     */
    public void setCertificate(InputStream... certificates) {
        setCertificates(certificates,
                null,
                null);
    }

    public void setCertificates(InputStream[] certificates,
                                InputStream bksFile,
                                String password) {

        // The settings are stored on the shared OKHttpClientManager instance, not on this object.
        OKHttpClientManager.getInstance().setCertificates(certificates,
                bksFile,
                password);
    }

    public Context getContext() {
        return context;
    }

    public static void setQQ() {
    }

    /**
     * Null until setQqLoginAppID is called.
     */
    public String getQqLoginAppID() {
        return qqLoginAppID;
    }

    /**
     * Title栏配置
     */
    private int titleBarBgColor;
    /**
     * Null unless set on the builder, in which case TitleBarView falls back to the bundled back
     * icons.
     */
    private Drawable titleBarBackDrawableNormal;
    private Drawable titleBarBackDrawablePressed;
    /**
     * TitleBarView uses the normal color for both buttons in every state except pressed.
     */
    private int titleBarTextColorNormal;
    private int titleBarTextColorPressed;
    private int statusBarColor;
    /**
     * 背景颜色
     */
    private int bgColor;
    /**
     * 超链接文字颜色
     */
    private int linkTextColorNormal;
    private int linkTextColorPressed;

    private int btnBgColorNormal;
    private int btnBgColorPressed;

    private int changePhotoTextColor;
    private int changePhotoItemBackColorNormal;//背景色
    private int changePhotoItemBackColorPressed;//背景色
    private int changePhotoBackgroundColor;//背景色

    private boolean loginByPhone_Reg;
    private boolean loginByPhone_LoginByMsg;
    private boolean loginByPhone_ForgetPwd;
    private boolean loginByPhone_OtherLogin;

    private boolean loginByOther_Reg;
    private boolean loginByOther_QQ;
    private boolean loginByOther_ForgetPwd;

    public boolean isLoginByPhone_LoginByMsg() {
        return loginByPhone_LoginByMsg;
    }

    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }

    public Drawable getTitleBarBackDrawableNormal() {
        return titleBarBackDrawableNormal;
    }

    public Drawable getTitleBarBackDrawablePressed() {
        return titleBarBackDrawablePressed;
    }

    public int getTitleBarTextColorNormal() {
        return titleBarTextColorNormal;
    }

    public int getTitleBarTextColorPressed() {
        return titleBarTextColorPressed;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getLinkTextColorNormal() {
        return linkTextColorNormal;
    }

    public int getLinkTextColorPressed() {
        return linkTextColorPressed;
    }

    public int getBtnBgColorNormal() {
        return btnBgColorNormal;
    }

    public int getBtnBgColorPressed() {
        return btnBgColorPressed;
    }

    public int getChangePhotoTextColor() {
        return changePhotoTextColor;
    }

    public int getChangePhotoItemBackColorNormal() {
        return changePhotoItemBackColorNormal;
    }

    public int getChangePhotoItemBackColorPressed() {
        return changePhotoItemBackColorPressed;
    }

    public int getChangePhotoBackgroundColor() {
        return changePhotoBackgroundColor;
    }

    public boolean isLoginByPhone_Reg() {
        return loginByPhone_Reg;
    }

    public boolean isLoginByPhone_ForgetPwd() {
        return loginByPhone_ForgetPwd;
    }

    public boolean isLoginByPhone_OtherLogin() {
        return loginByPhone_OtherLogin;
    }

    public boolean isLoginByOther_Reg() {
        return loginByOther_Reg;
    }

    public boolean isLoginByOther_QQ() {
        return loginByOther_QQ;
    }

    public boolean isLoginByOther_ForgetPwd() {
        return loginByOther_ForgetPwd;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * DataUtil.init reads this when init runs, so set it beforehand.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setQqLoginAppID(String qqLoginAppID) {
        this.qqLoginAppID = qqLoginAppID;
    }

    public boolean isLMWelcomeToLogin() {
        return isLMWelcomeToLogin;
    }

    public LMNoLoginToSeeCallback getLmNoLoginToSeeCallback() {
        return lmNoLoginToSeeCallback;
    }

    public boolean isLmNoLoginToSeeVisible() {
        return lmNoLoginToSeeVisible;
    }

    public void toChangeAvator() {
        // FLAG_ACTIVITY_NEW_TASK is required because context is the application context, not an
        // Activity; init must have run or context is null.
        context.startActivity(new Intent(context, ChangeAvatorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void toBindPhoneActivity() {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("bindType", 1);
        // Needed for the same reason as in toChangeAvator.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void toBindOrModifyPhoneActivity() {
        // Hands the stored context to UserCenterAccounts.checkBoundPhone, which decides which
        // screen opens.
        UserCenterAccounts.checkBoundPhone(context);
    }

    public void toBindEmailActivity() {
        context.startActivity(new Intent(context, BindEmailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void toChangePasswordActivity() {
        // Unlike the other navigation methods, this one does not use the stored context.
        UserCenterManager.getInstance().setPassword();
    }

    public void forceSignOut() {
        // forceSignOut passes no context, while signOut below passes the one stored by init.
        UserCenterManager.getInstance().forceSignOut();
    }

    public void signOut() {
        UserCenterManager.getInstance().signOut(context);
    }

    public void authorize(String type, final AuthorizeListener listener) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().authorize(type);
        // A null request means nothing is sent and the listener is never called, so a caller
        // waiting on it gets no answer.
        if (request != null) {
            request.execute(new UserCenter2345Callback() {
                @Override
                public void onSuccess(String data) {
                    if (listener != null) {
                        listener.onAuthorize(true, data);
                    }
                }

                @Override
                public void onFail(int reason, String message) {
                    if (listener != null) {
                        listener.onAuthorize(false, message);
                    }
                }
            });
        }
    }

    /**
     * A non-null fragment starts the page through the fragment. Otherwise the activity starts it.
     */
    public void login(Activity activity, Fragment fragment, int maxPage, int welcomeType) {
        if (fragment != null){
            // maxPage and welcomeType pass through unchanged to AccountBindNavigator.
            AccountBindNavigator.startLoginByMsgFromFragment(activity,fragment, maxPage, welcomeType);
        }else{
            AccountBindNavigator.startLoginByMsg(activity, maxPage, welcomeType);
        }
    }

    public void toGetUserAvator(Context context, AvatorListener listener) {
        // Uses the context given here, not the one stored by init.
        UserCenterAccounts.fetchAvator(context, listener);
    }

    /**
     * The notify methods from here on report the end of a flow. Each forwards to the current
     * listener and does nothing if none is registered, except setUploadAvator, which logs a
     * warning.
     */
    public void setUpdateUserInfo(boolean isSucc) {
        if (isUserInfoListener()) {
            mUserInfoListener.onUpdateUserInfo(isSucc);
        }
    }

    public void setLogin(boolean success, User user, String error) {
        if (isLoginListener()) {
            mLoginListener.onLogin(success, user, error);
        }
    }

    /**
     * Reports through the LoginListener, not the UserInfoListener that setUpdateUserInfo uses.
     */
    public void setUpdate(boolean success, User user, String error) {
        if (isLoginListener()) {
            mLoginListener.onUpdateUserInfo(success, user, error);
        }
    }

    public void setChangePwd(boolean isSucc) {
        if (isUserInfoListener()) {
            mUserInfoListener.onChangePwd(isSucc);
        }
    }

    public void setUploadAvator(boolean isSucc, String avator) {
        if (isUserInfoListener()) {
            mUserInfoListener.onUploadAvator(isSucc, avator);
        } else {
            // Logged under the tag info; apart from this warning the result is lost.
            Log.w("info", "mUserInfoListener = null");
        }
    }

    public void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    public LoginListener getLoginListener() {
        return mLoginListener;
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        mUserInfoListener = userInfoListener;
    }

    public UserInfoListener getUserInfoListener() {
        return mUserInfoListener;
    }

    private boolean isUserInfoListener() {
        return mUserInfoListener != null;
    }

    private boolean isLoginListener() {
        return mLoginListener != null;
    }

    /**
     * Holds the defaults that DEFAULT and getInstance start with. Each setter returns this for
     * chaining, and build copies the values into a new UserCenterSDK. To restyle the singleton,
     * pass a builder to setBuilder instead.
     */
    public static class Builder {
        /**
         * Color.rgb packs an ARGB int with alpha 255, so these defaults are fully opaque.
         */
        private int titleBarBgColor = Color.rgb(255, 255, 255);
        private int bgColor = Color.rgb(245, 245, 245);
        /**
         * Left null by default so TitleBarView uses its bundled back icons.
         */
        private Drawable titleBarBackDrawableNormal;
        private Drawable titleBarBackDrawablePressed;
        private int titleBarTextColorNormal = Color.rgb(84, 84, 84);
        private int titleBarTextColorPressed = Color.rgb(175, 175, 175);
        private int statusBarColor = Color.rgb(48, 151, 253);

        private int linkTextColorNormal = Color.rgb(27, 157, 255);
        private int linkTextColorPressed = Color.rgb(116, 193, 252);

        private int btnBgColorNormal = Color.rgb(27, 157, 255);
        private int btnBgColorPressed = Color.rgb(42, 149, 230);

        private int changePhotoTextColor = Color.rgb(51, 51, 51);
        private int changePhotoItemBackColorNormal = Color.rgb(255, 255, 255);//背景色
        private int changePhotoItemBackColorPressed = Color.rgb(237, 237, 237);//背景色
        /**
         * Alpha 102 out of 255 is 40 percent opacity over black, which gives a translucent dark
         * color.
         */
        private int changePhotoBackgroundColor = Color.argb(102, 0, 0, 0);//背景色

        /**
         * Every login option flag starts enabled.
         */
        private boolean loginByPhone_Reg = true;//通过手机号登陆可以注册
        private boolean loginByPhone_LoginByMsg = true;//通过手机号登陆可以通过短信直接登陆
        private boolean loginByPhone_ForgetPwd = true;//通过手机号登陆可以忘记密码
        private boolean loginByPhone_OtherLogin = true;//通过手机号登陆可以选择其他登陆方式

        private boolean loginByOther_Reg = true;//其他登陆方式可以注册
        private boolean loginByOther_QQ = true;//通过QQ登陆
        private boolean loginByOther_ForgetPwd = true;//忘了密码

        public UserCenterSDK build() {
            // Each call yields a new instance; it does not replace the one getInstance returns.
            return new UserCenterSDK(this);
        }

        public Builder setTitleBarBgColor(int color) {
            this.titleBarBgColor = color;
            return this;
        }

        public Builder setLoginByPhone_Reg(boolean loginByPhone_Reg){
            this.loginByPhone_Reg = loginByPhone_Reg;
            return this;
        }
        public Builder setLoginByPhone_LoginByMsg(boolean loginByPhone_LoginByMsg){
            this.loginByPhone_LoginByMsg = loginByPhone_LoginByMsg;
            return this;
        }
        public Builder setLoginByPhone_ForgetPwd(boolean loginByPhone_ForgetPwd){
            this.loginByPhone_ForgetPwd = loginByPhone_ForgetPwd;
            return this;
        }
        public Builder setLoginByPhone_OtherLogin(boolean loginByPhone_OtherLogin){
            this.loginByPhone_OtherLogin = loginByPhone_OtherLogin;
            return this;
        }

        public Builder setLoginByOther_Reg(boolean loginByOther_Reg){
            this.loginByOther_Reg = loginByOther_Reg;
            return this;
        }
        public Builder setLoginByOther_QQ(boolean loginByOther_QQ){
            this.loginByOther_QQ = loginByOther_QQ;
            return this;
        }
        public Builder setLoginByOther_ForgetPwd(boolean loginByOther_ForgetPwd){
            this.loginByOther_ForgetPwd = loginByOther_ForgetPwd;
            return this;
        }
        public Builder setTitleBarBackDrawableNormal(Drawable drawable){
            this.titleBarBackDrawableNormal = drawable;
            return this;
        }

        public Builder setTitleBarBackDrawablePressed(Drawable drawable){
            this.titleBarBackDrawablePressed = drawable;
            return this;
        }

        public Builder setTitleBarTextColorNormal(int color) {
            this.titleBarTextColorNormal = color;
            return this;
        }

        public Builder setTitleBarTextColorPressed(int color) {
            this.titleBarTextColorPressed = color;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            this.statusBarColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public Builder setLinkTextColorNormal(int color) {
            this.linkTextColorNormal = color;
            return this;
        }

        public Builder setLinkTextColorPressed(int color) {
            this.linkTextColorPressed = color;
            return this;
        }

        public Builder setBtnBgColorNormal(int color) {
            this.btnBgColorNormal = color;
            return this;
        }

        public Builder setBtnBgColorPressed(int color) {
            this.btnBgColorPressed = color;
            return this;
        }

        public Builder setChangePhotoTextColor(int color) {
            this.changePhotoTextColor = color;
            return this;
        }

        public Builder setChangePhotoItemBackColorNormal(int color) {
            this.changePhotoItemBackColorNormal = color;
            return this;
        }

        public Builder setChangePhotoItemBackColorPressed(int color) {
            this.changePhotoItemBackColorPressed = color;
            return this;
        }

        public Builder setChangePhotoBackgroundColor(int color) {
            this.changePhotoBackgroundColor = color;
            return this;
        }
    }


}
