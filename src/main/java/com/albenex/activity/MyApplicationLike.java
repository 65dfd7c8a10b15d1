/*
 * Startup delegate for a Tinker-patchable app. onBaseContextAttached runs before onCreate and
 * installs MultiDex and Tinker through Bugly Beta. In every process, onCreate then sets up Bugly,
 * Umeng analytics, ThreadUtil and Statistics. Push is registered only in the two listed process
 * names. Caches, Fresco, remote config and state resets run only when the process name equals the
 * package name. Static fields such as mContext, CacheDirName, versionName and isMainActive act as
 * process-wide state for other code.
 */
package com.albenex.activity;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.albenex.bean.LinkAdAppModel;
import com.albenex.player.account.AccountLogin;
import com.albenex.player.state.PlayerState;
import com.albenex.util.DeviceUtils;
import com.albenex.util.ConfigLoader;
import com.albenex.util.PreferenceUtil;
import com.albenex.util.PushNotificationHelper;
import com.albenex.util.StorageUtils;
import com.albenex.util.ThreadUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelvivia.log.Statistics;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class MyApplicationLike extends DefaultApplicationLike {
    private final String TAG = "CinemaPlayerApplication";
    /**
     * 主进程 默认的
     */
    private final String MAIN_PROCESS = "com.albenex";
    /**
     * 推送 进程名
     */
    private final String UMNEG_CHANNEL_PROCESS = "com.albenex:channel";
    /**
     * Holds the Application object, assigned at the start of onCreate; it is null until then.
     */
    public static Context mContext;
    public static String CacheDirName = "";
    // 此为播放器缓存目录名字
    public static String VideoCacheDir = "";
    /**
     * This class only stores the flag; other code reads and writes it through isMainActive() and
     * setMainActive().
     */
    private static boolean isMainActive = false;
    private String mChannel;

    public static int isloading = 0;
    public static boolean isDexViliable = true;

    /**
     * Stays "---" in any process other than the main one, because initVersionName runs only there.
     */
    public static String versionName = "---";

    /**
     * 友盟统计参数设置
     */
    private final String UMNEG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private final String UMNEG_APP_SECRET = "YOUR_UMENG_APP_SECRET";

    public MyApplicationLike(Application application,
                             int tinkerFlags,
                             boolean tinkerLoadVerifyFlag,
                             long applicationStartElapsedTime,
                             long applicationStartMillisTime,
                             Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because getProcessName and the main-process setup below read mContext.
        mContext = getApplication();

        mChannel = DeviceUtils.getChannel(getApplication().getApplicationContext());

        // Bugly setup is posted to ThreadUtil, so it may still be running when onCreate returns.
        initBugly();
        initUmengAnalytics(mChannel);


        ThreadUtil.init();

        // The name is looked up from the current pid; a null result skips both push setup and the
        // main-process block.
        String programName = DeviceUtils.getProcessName(mContext, android.os.Process.myPid());
        Statistics.init(this.getApplication());
        Statistics.setUmengChannel(this.getApplication(), mChannel);
        Statistics.setAppStartInterval(this.getApplication(), 5);
        Statistics.setAppActivateInterval(this.getApplication(), 10);

        if (programName != null) {
            // Push errors are caught and printed so that a failure here cannot stop the
            // main-process setup that follows.
            try {
                initUmengPush(programName, mChannel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the default process matches; for example, "com.albenex:channel" differs from
            // the package name and skips everything in this block.
            if (programName.equals(mContext.getPackageName())) {
                initVersionName();
                // Set to the package name before StorageUtils is initialised.
                MyApplicationLike.CacheDirName = mContext.getPackageName();
                StorageUtils.getInstance(mContext).init();
                // 图片控件 SimpleDraweeView（详情页控制栏的来源图标）要求 Fresco 先初始化
                Fresco.initialize(mContext);
                // The plugin list is loaded only when either the long or the short video source
                // preference equals "1" (an unset preference does not).
                if ("1".equals(PreferenceUtil.getString(mContext, "longVideoSource")) || "1".equals(PreferenceUtil.getString(mContext, "shortVideoSource"))) {
                    ConfigLoader.fetchConfig(mContext, null);
                }
                // These three calls run on every cold start of the main process, after the config
                // check.
                LinkAdAppModel.getInstance().init();
                AccountLogin.resetFlags();
                PlayerState.reset();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before Tinker is installed, and before onCreate runs any code in
        // the secondary dex files.
        MultiDex.install(base);
        Beta.installTinker(this);
        isDexViliable = true;
    }

    /**
     * Forwards the callback to the wrapped Application, since this delegate is not itself an
     * Application.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    private void initVersionName() {
        versionName = DeviceUtils.getVersionName(mContext);
    }

    public static boolean isMainActive() {
        return isMainActive;
    }

    public static void setMainActive(boolean flag) {
        isMainActive = flag;
    }

    /**
     * Bugly 设置
     */
    private void initBugly() {
        // Runs on a ThreadUtil worker. The "key_hotfix_debug" preference, false when unset,
        // decides whether Bugly treats the device as a development device. Java and native crash
        // reporting are then closed right after init, so Bugly stays initialised while crash
        // reports are switched off.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                boolean isDebug = PreferenceUtil.getBoolean(getApplication(), "key_hotfix_debug", false);
                Log.d(TAG, "MyApplicationLike isDebug = " + isDebug);
                CrashReport.setIsDevelopmentDevice(getApplication(), isDebug);
                Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", true);
                CrashReport.closeCrashReport();
                CrashReport.closeNativeReport();
            }
        });
    }

    /**
     * 友盟初始化参数
     */
    private void initUmengAnalytics(final String channel) {
        // The channel from DeviceUtils is passed in here so that Umeng statistics are split by
        // channel.
        UMConfigure.init(getApplication(), UMNEG_APP_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE
                , UMNEG_APP_SECRET);
        UMConfigure.setLogEnabled(true);
        MobclickAgent.setScenarioType(getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Turns off Umeng's automatic tracking of activity durations.
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 友盟 推送组件 初始化
     */
    private void initUmengPush(String processName, String appInfo) {
        // Only an exact match counts, either "com.albenex" or "com.albenex:channel"; any other
        // process registers no push agent or handlers.
        if (MAIN_PROCESS.equals(processName) || UMNEG_CHANNEL_PROCESS.equals(processName)) {
            // 推送通道 注册
            PushAgent mPushAgent = PushAgent.getInstance(getApplication());
            // Both callbacks only log; a failed registration is neither retried nor reported
            // elsewhere.
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                    Log.i(TAG, "Umeng Push 注册成功：deviceToken：-------->  " + deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {
                    Log.e(TAG, "Umeng Push 注册失败：-------->  " + "s:" + s + ",s1:" + s1);
                }
            });

            final PushNotificationHelper pushHelper = new PushNotificationHelper();
            UmengMessageHandler messageHandler = new UmengMessageHandler() {
                @Override
                public Notification getNotification(Context context, UMessage msg) {
                    // The helper's notification is used when it builds one; a null result falls
                    // back to Umeng's default notification.
                    Notification notification = pushHelper.buildNotification(context, msg);
                    if (notification == null) {
                        return super.getNotification(context, msg);
                    }
                    return notification;
                }
            };
            UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
                @Override
                public void dealWithCustomAction(Context context, UMessage msg) {
                    // Umeng's default custom-action handling runs first, then the helper opens its
                    // target activity.
                    super.dealWithCustomAction(context, msg);
                    pushHelper.startTargetActivity(context);
                }
            };
            // The handlers are attached after register() is called, on the same PushAgent
            // instance.
            mPushAgent.setMessageHandler(messageHandler);
            mPushAgent.setNotificationClickHandler(clickHandler);
        }
    }
}
