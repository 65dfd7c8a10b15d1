/*
 * Configures the statistics SDK once at application start, then keeps its login user and user-type
 * properties in step with the account state. onCreate sets the app key, channel, page name, device
 * properties and interval, then subscribes to the user-info observable. Each emission is handled
 * on the main thread. It either clears the login user and sets userType "0", or sets the user
 * name, the VIP user type and a custom vipType value.
 */
package com.zalnera.sdk.pplibrary.cnsa;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.zalnera.sdk.pplibrary.account.UserInfoManager;
import com.zalnera.sdk.pplibrary.bean.UserInfo;
import com.zalnera.sdk.pplibrary.mobile.ad.Constants;
import com.zalnera.sdk.pplibrary.utils.DeviceUtils;
import com.zalnera.sdk.pplibrary.utils.TLog;
import com.mivaro.newstatistics.StatisticsTools;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

/**
 * 统计助手
 *
 */
public class SAAppHelper {

    private static final String APP_NAME = "4b91a682";

    private static final String TAG = "SAAppHelper";

    public static void onCreate(Application app){
        initSaStatistics(app);
    }

    private static void initSaStatistics(Application application){
        Log.d(TAG, "开始初始化苏宁SDK");
        // Debug mode is on and report policy is 1. The SDK is started against the application
        // before the property setters below run.
        StatisticsTools.getBuilder().setDebug(true).setAppKey(APP_NAME).setReportPolicy(1).start(application);
        StatisticsTools.setChannel("androidphone");
        StatisticsTools.setPageName(Constants.CHANNEL);
        StatisticsTools.setUserProperty("mac", DeviceUtils.getMacAddress());
        // The user id starts as "0" here. SAStartAction.onAppStart sets it again from its
        // argument.
        StatisticsTools.setUserId("0");
        StatisticsTools.setUserProperty("cpu", Build.CPU_ABI);
        StatisticsTools.setInterval(30L);
        setUser(application);
    }

    /**
     * Each call adds its own subscription, so calling it twice handles every emission twice. An
     * error is only logged, and under Rx rules the stream then ends, so no later user changes are
     * reported.
     */
    public static void setUser(Application application) {
        UserInfoManager.getInstance(application)
                .getUserInfoObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfo -> {
                    TLog.i(TAG, "user info updated");
                    // Uses identity comparison against the shared UserInfo.EMPTY instance.
                    TLog.i(TAG, "user info is empty: " + Boolean.toString(userInfo == UserInfo.EMPTY));
                    updateUserInfo(userInfo);
                }, (Throwable e) -> {
                    TLog.i(TAG, "update user info error: " + e.getMessage());
                });
    }

    private static void updateUserInfo(UserInfo userInfo) {
        // User data alone is not enough. The manager must also report a logged-in state, otherwise
        // the user is treated as logged out.
        if(userInfo == null || userInfo.getData() == null || !UserInfoManager.getInstance().isLogined()){
            Log.d(TAG, "用户未登录或已退出");
            // Logged-out state is an empty login user plus userType "0".
            StatisticsTools.setLoginUser("");
            StatisticsTools.setUserProperty("userType", String.valueOf(0));
        }else{
            Log.d(TAG, "用户已登录：username:" + userInfo.getData().userName);
            //登录用户
            StatisticsTools.setLoginUser(userInfo.getData().userName);
            setUserType(userInfo);
        }
    }

    /**
     * 设置vip类型
     */
    private static void setUserType(UserInfo userInfo) {
        // userType is "1" for VIP and "0" otherwise.
        if(userInfo.getData().isVip()){
            StatisticsTools.setUserProperty("userType", "1");
        }else{
            StatisticsTools.setUserProperty("userType", "0");
        }
        HashMap<String, String> object = new HashMap<>();
        int vipLevel = 0;
        // vipType is "8" for VIP and "0" otherwise, e.g. a VIP user yields userType "1" and custom
        // data {vipType=8}.
        if (userInfo.getData().isVip()) {
            vipLevel = 8;
        }
        Log.d(TAG, "VIP等级：" + vipLevel);
        object.put("vipType", String.valueOf(vipLevel));
        StatisticsTools.setCustomData(object);
    }


}
