/*
 * Initializes the SDK. It stores the app key, secret and location strings in static fields,
 * generates a device id, registers a connectivity receiver, then asks the server whether this
 * channel is allowed. The answer sets the shared PROHIBIT flag, where true means the channel
 * exists with status 1 and false means blocked or an empty response, and reports it through
 * initComplete. Only the allowed path starts statistics and the player bridge. If the request
 * fails, the flag and channel code saved earlier are reused. init must run first because the other
 * methods read the static application.
 */
package com.zalnera.sdk.pplibrary.common;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.zalnera.sdk.pplibrary.bean.Channel;
import com.zalnera.sdk.pplibrary.callback.CompleteListener;
import com.zalnera.sdk.pplibrary.cnsa.SAAppHelper;
import com.zalnera.sdk.pplibrary.cnsa.SAStartAction;
import com.zalnera.sdk.pplibrary.initdata.NetworkReceiver;
import com.zalnera.sdk.pplibrary.initdata.WayPpiInfo;
import com.zalnera.sdk.pplibrary.initdata.WayPreference;
import com.zalnera.sdk.pplibrary.mobile.init.SDKMgrHelper;
import com.zalnera.sdk.pplibrary.sender.ErrorResponseModel;
import com.zalnera.sdk.pplibrary.sender.HttpSenderCallback;
import com.zalnera.sdk.pplibrary.sender.SenderManager;
import com.zalnera.sdk.pplibrary.sender.UrlValue;
import com.zalnera.sdk.pplibrary.utils.DeviceUtils;
import com.zalnera.sdk.pplibrary.utils.TLog;

public class PpSdkConfig {
    public static  String mDeviceId; // 设备唯一标识
    private static String latitude_str,longitude_str,accuracy_str;
    public static Application application;
    public static NetworkReceiver sNetworkReceiver = new NetworkReceiver();
    /**
     * Body code that isJY treats as success.
     */
    public static String code = "100";
    /**
     * Starts true, so getProhibit returns true until a check completes.
     */
    private static boolean PROHIBIT = true;

    /**
     * initData runs before checkProhibit, so the device id and receiver exist before the
     * asynchronous request.
     */
    public static void init(Application mApplication, final String appKey, final String appSecret, String latitude,String longitude,String accuracy, final CompleteListener completeListener) {
        UrlValue.APPKEY = appKey;
        UrlValue.APPSECRET = appSecret;
        latitude_str = latitude;
        longitude_str = longitude;
        accuracy_str = accuracy;// 精度
        application = mApplication;
        initData();
        checkProhibit(completeListener);
    }


    //检查渠道是否封禁
    public static void checkProhibit(final CompleteListener completeListener) {

        TLog.d("PpSdkConfig ok: checkProhibit!");

        // The request is asynchronous. PROHIBIT and UrlValue.CHNNNEL change only when the callback
        // runs.
        SenderManager.getTvSportsSender().getChannel(new HttpSenderCallback<Channel>() {
            @Override
            public boolean onSuccess(Channel channel) {
                TLog.d("PpSdkConfig request success:"+new Gson().toJson(channel));
                // The flag is set to false only inside the listener check, so with a null listener
                // it keeps its earlier value.
                if(channel==null || channel.getResponse()==null || channel.getResponse().getBody()==null){
                    if (completeListener != null) {
                        PROHIBIT = false;
                        completeListener.initComplete(PROHIBIT,"网络请求失败!");
                    }
                }else{
                    isJY(channel,completeListener);
                }
                return false;
            }

            @Override
            public void onFail(ErrorResponseModel error) {
                TLog.e("PpSdkConfig init error : "+error.getMessage().toString());
                // Falls back to the flag and channel code that isJY saved on an earlier response.
                PROHIBIT =  WayPreference.getChannle(application);
                UrlValue.CHNNNEL = WayPreference.getChannelCode(application);
                if (completeListener != null) {
                    completeListener.initComplete(PROHIBIT,error.getMessage());
                }
            }
        });
    }


    public static boolean getProhibit() {
        return PROHIBIT;
    }

    //判断是否禁用
    public static void isJY(Channel channel, CompleteListener completeListener) {

        // All four must hold: body code equals "100", data is present, channelId is present and
        // status is 1. For example, code "100" with status 0 takes the blocked branch.
        if(channel.getResponse().getBody().getCode().equals(code)&&channel.getResponse().getBody().getData()!=null && channel.getResponse().getBody().getData().getChannelId() !=null && channel.getResponse().getBody().getData().getStatus()==1){
            PROHIBIT = true ; //存在
            UrlValue.CHNNNEL = channel.getResponse().getBody().getData().getChannelId();
            // Statistics, the guest app start and the player bridge begin only on this path, and
            // before the listener is told.
            SAAppHelper.onCreate(application);
            SAStartAction.getInstance().onAppStart("0");//无登陆信息 默认为游客
            SDKMgrHelper.initBridge(application, latitude_str, longitude_str, accuracy_str);
            if (completeListener != null) {
                completeListener.initComplete(PROHIBIT,"初始化成功！");
            }
            // The listener is called before these writes, so the preferences are updated only
            // after initComplete returns.
            WayPreference.putChannelCode(application,UrlValue.CHNNNEL);
            WayPreference.putChannel(application,PROHIBIT);
            TLog.d("PpSdkConfig initSuccess PROHIBIT :"+PROHIBIT);
        }else{
            // Saves false but leaves the stored channel code unchanged, so a later onFail fallback
            // pairs false with the previous code.
            PROHIBIT = false ; //黑名单中
            if (completeListener != null) {
                completeListener.initComplete(PROHIBIT,channel.getResponse().getBody().getMsg());
            }
            WayPreference.putChannel(application,PROHIBIT);
            TLog.e("PpSdkConfig initFail PROHIBIT: "+PROHIBIT);
        }
    }


    // 初始化
    public static void initData() {

        // WayPpiInfo is initialized before the device id is generated.
        WayPpiInfo.init(application);
        mDeviceId = DeviceUtils.generateUUID(application);

        // 注册网络监听广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered on the application itself. Calling init again registers the same receiver
        // again.
        application.registerReceiver(sNetworkReceiver, filter);

    }

    public static void debugEnable(boolean debug) {
        SettingConfig.debug = debug;
    }

}
