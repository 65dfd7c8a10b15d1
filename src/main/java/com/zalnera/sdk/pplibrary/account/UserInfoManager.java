package com.zalnera.sdk.pplibrary.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalnera.sdk.pplibrary.bean.UserInfo;
import com.zalnera.sdk.pplibrary.common.PpSdkConfig;
import com.zalnera.sdk.pplibrary.request.PpSdk;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 当前登录用户：保存在共享配置里，变化时经 getUserInfoObservable 发出(未登录时为 UserInfo.EMPTY)
 */
public class UserInfoManager {

    private static final String PREFS = "pp_sdk_user";
    private static final String KEY_USER = "user_info";

    private static UserInfoManager sInstance;

    private final Gson mGson = new Gson();
    private final BehaviorSubject<UserInfo> mSubject = BehaviorSubject.create();
    private Context mContext;
    private UserInfo mUserInfo;

    private UserInfoManager() {
    }

    public static synchronized UserInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoManager();
        }
        if (sInstance.mContext == null && PpSdkConfig.application != null) {
            sInstance.attach(PpSdkConfig.application);
        }
        return sInstance;
    }

    public static synchronized UserInfoManager getInstance(Context context) {
        UserInfoManager manager = getInstance();
        if (manager.mContext == null && context != null) {
            manager.attach(context);
        }
        return manager;
    }

    /**
     * 读出保存的用户
     */
    private void attach(Context context) {
        mContext = context.getApplicationContext();
        String json = prefs().getString(KEY_USER, null);
        if (json != null) {
            try {
                mUserInfo = mGson.fromJson(json, UserInfo.class);
            } catch (JsonSyntaxException e) {
                mUserInfo = null;
            }
        }
        mSubject.onNext(mUserInfo == null ? UserInfo.EMPTY : mUserInfo);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        if (mContext != null) {
            if (userInfo == null) {
                prefs().edit().remove(KEY_USER).apply();
            } else {
                prefs().edit().putString(KEY_USER, mGson.toJson(userInfo)).apply();
            }
        }
        mSubject.onNext(userInfo == null ? UserInfo.EMPTY : userInfo);
    }

    /**
     * 有用户且带 token 才算登录
     */
    public boolean isLogined() {
        return mUserInfo != null && mUserInfo.getData() != null && !TextUtils.isEmpty(mUserInfo.getData().token);
    }

    public String getToken() {
        return isLogined() ? mUserInfo.getData().token : "";
    }

    public String getUserName() {
        return mUserInfo != null && mUserInfo.getData() != null && mUserInfo.getData().userName != null
                ? mUserInfo.getData().userName : "";
    }

    public void login(PpSdk.GetLoginInterface loginInterface, String userName, String password) {
        PpSdk.login(loginInterface, userName, password);
    }

    public void loginOut() {
        setUserInfo(null);
    }

    public Observable<UserInfo> getUserInfoObservable() {
        if (!mSubject.hasValue()) {
            mSubject.onNext(mUserInfo == null ? UserInfo.EMPTY : mUserInfo);
        }
        return mSubject;
    }
}
