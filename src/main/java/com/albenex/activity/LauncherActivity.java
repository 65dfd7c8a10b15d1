/*
 * Runs the launch screen. Once the phone-state permission is granted, it saves launch-day counters
 * on a worker thread. Back on the main thread it starts app services and an update check, and when
 * the update listener reports back it shows the cached splash ad, fetches fresh splash settings
 * and schedules the move to MainActivity. Work from other threads reaches the main thread as
 * message codes on one Handler. Ad callbacks, clicks and timers cancel or reschedule the queued
 * MSG_JUMP_MAIN, mostly by removing any queued copy before sending a new one. Shared flags such as
 * browserOpened, updateRequired and jumpedToMain decide, on resume or in callbacks, whether the
 * jump still happens.
 */
package com.albenex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.ad.AdManager;
import com.albenex.bean.AdSplashEntity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.ad.AdListener2;
import com.albenex.dex_second.navigation.InstalledAppReporter;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.permission.PermissionUtil;
import com.albenex.service.PreferenceStore;
import com.albenex.service.UpdateManager;
import com.albenex.util.AdViews;
import com.albenex.util.AppBootstrap;
import com.albenex.util.AppUtils;
import com.albenex.util.ConfigLoader;
import com.albenex.util.DialogUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.FileCache;
import com.albenex.util.JsonUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils;
import com.albenex.widget.CommDialog;
import com.albenex.widget.NetWarningDialog;
import com.prinomex.yingshigame.glide.KmGlide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class LauncherActivity extends FragmentActivity {
    /**
     * Default delay in milliseconds before the jump to MainActivity, used by jumpToMainDelayed and
     * when the splash config request fails.
     */
    private final long splashTimeout = 3000L;

    /**
     * 版本更新检查结束
     */
    private final int MSG_CHECK_UPDATE = 1;

    /**
     * 跳转到MainActivity
     */
    private final int MSG_JUMP_MAIN = 2;

    /**
     * 启动初始化
     */
    private final int MSG_START_INIT = 3;

    /**
     * 延迟跳转首页
     */
    private final int MSG_JUMP_FALLBACK = 4;

    /**
     * 开屏点击
     */
    private final int MSG_AD_CLICK = 5;

    /**
     * Whole days since the previous launch, 0 on the first launch; also written to prefs under
     * KEY_DAY_COUNT.
     */
    private long daysSinceLastLaunch;
    /**
     * Market channel read in initChannel; addLocalShortcut depends on it being set first.
     */
    private String channelName;

    private RelativeLayout rootView;
    private ImageView bottomLogo;
    private ImageView defaultBg;
    private RelativeLayout updateContainer;
    private TextView updateText;
    private ProgressBar updateProgress;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_JUMP_FALLBACK:
                    jumpToMainDelayed();
                    break;
                case MSG_JUMP_MAIN:
                    jumpToMain();
                    break;
                case MSG_CHECK_UPDATE:
                    onUpdateCheckDone();
                    break;
                case MSG_START_INIT:
                    onStartReady();
                    break;
                case MSG_AD_CLICK:
                    Log.e("info", "############# 点击广告 #############");
                    Log.w("info", "是否打开浏览器: " + browserOpened);
                    // browserOpened is read 100 ms after the click, and it is true only if the
                    // click left this screen; the timed jump is then dropped and onResume jumps
                    // when the user comes back.
                    if (browserOpened) {
                        handler.removeMessages(MSG_JUMP_MAIN);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set when the update manager prompts; while true, onResume does not jump to MainActivity.
     */
    private boolean updateRequired = false;
    /**
     * Set by onPause once permission is held and by the bottom logo click; it means the user left
     * this screen, so onResume should jump straight to MainActivity and onFinishAd should not.
     */
    private boolean browserOpened = false;
    /**
     * Set by jumpToMain so that a late failed splash config response does not queue a second jump.
     */
    private boolean jumpedToMain = false;
    /**
     * Update details filled by onUpdateAvailable and handed to MainActivity as the extra "update";
     * stays null when no update was reported.
     */
    private Bundle updateBundle = null;
    private AdManager splashAdView = null;
    private boolean splashCancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.ys_activity_launcher);

        // Without phone-state permission the whole start-up waits and resumes from
        // onRequestPermissionsResult.
        boolean permission = PermissionUtil.hasPermission(this,
                Manifest.permission.READ_PHONE_STATE);

        if (permission) {
            Log.e("info", "permission 已授权");
            startWithPermission();
        } else {
            Log.e("info", "permission 未授权");
            PermissionUtil.requestPhoneLocationStorage(this);
        }
    }

    private void startWithPermission() {
        // Views are bound before the worker starts because onStartReady, reached through
        // MSG_START_INIT, uses defaultBg and the update views.
        bindViews();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Order matters here: computeDaysSinceLastLaunch reads the previous start time
                // before overwriting it, and saveLaunchDate resets the daily splash counter before
                // any ad reads it.
                daysSinceLastLaunch = computeDaysSinceLastLaunch();
                Log.w("info", "day = " + daysSinceLastLaunch);
                SharedPrefsUtil.putLong(MyApplicationLike.mContext, SharedPrefsUtil.KEY_DAY_COUNT,
                        daysSinceLastLaunch);

                saveLaunchDate();
                // Hands control back to the main thread, where onStartReady continues.
                handler.obtainMessage(MSG_START_INIT).sendToTarget();
            }
        });
    }

    /**
     * Keeps the splash show counter per calendar day. When the stored yyyy-MM-dd string differs
     * from today's, including the first run when nothing is stored, the counter goes back to 0 and
     * today's date is committed.
     */
    private void saveLaunchDate() {
        String previousDate = SharedPrefsUtil.getStringWithDefault(MyApplicationLike.mContext,
                SharedPrefsUtil.YS_SPLASH_DATE, "");
        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!todayDate.equals(previousDate)) {
            // 重置启动页展示次数
            SharedPrefsUtil.putInt(MyApplicationLike.mContext, SharedPrefsUtil.KEY_SPLASH_COUNT, 0);
            SharedPrefsUtil.putStringCommit(MyApplicationLike.mContext,
                    SharedPrefsUtil.YS_SPLASH_DATE, todayDate);
        }
    }

    /**
     * Derives whole elapsed days by integer division of the millisecond gap by 86,400,000; a
     * 36-hour gap of 129,600,000 ms gives 1. A stored 0 means no earlier launch and yields 0. The
     * current time is saved afterwards, so each call measures from the previous call.
     */
    private long computeDaysSinceLastLaunch() {
        long lastLaunchTime = SharedPrefsUtil.getLong(MyApplicationLike.mContext, SharedPrefsUtil.YS_START_DATE, 0L);
        long currentTime = System.currentTimeMillis();
        long days = 0L;
        if (0 != lastLaunchTime) {
            days = (currentTime - lastLaunchTime) / (1000 * 60 * 60 * 24);
        }

        SharedPrefsUtil.putLong(MyApplicationLike.mContext, SharedPrefsUtil.YS_START_DATE, currentTime);
        return days;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs on the main thread after the launch counters are saved. The update listener is
     * registered before startUpdateCheck, and the rest of the splash flow waits for that listener
     * to post MSG_CHECK_UPDATE.
     */
    private void onStartReady() {
        setupBackground();

        registerUpdateListener();

        // start bootstrapping
        AppBootstrap.getInstance(MyApplicationLike.mContext).start();

        PushAgent.getInstance(MyApplicationLike.mContext).onAppStart();

        KmGlide.resumeRequest(MyApplicationLike.mContext);

        ApiRequests.loadAdConfig();

        initChannel();

        startUpdateCheck();
    }

    private void bindViews() {
        rootView = (RelativeLayout) findViewById(R.id.launcher_rootview);
        bottomLogo = (ImageView) findViewById(R.id.launcher_bottom_logo);
        updateContainer = (RelativeLayout) findViewById(R.id.launcher_update_container);
        updateText = (TextView) findViewById(R.id.layout_update_text);
        defaultBg = (ImageView) findViewById(R.id.launcher_default_bg);
        updateProgress = (ProgressBar) findViewById(R.id.layout_update_progress);
        // The bar works in percent from 0 to 100, matching the values onProgress receives and
        // prints with a % sign.
        updateProgress.setMax(100);
        updateProgress.setProgress(0);
    }

    private void setupBackground() {
        // Stretches the default background over the whole layout before the launch image is loaded
        // into it without scaling.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        defaultBg.setLayoutParams(params);
        KmGlide.setImageAutoUriForNoScale(MyApplicationLike.mContext, defaultBg, null, R.drawable.launch_bg);
    }

    private void registerUpdateListener() {
        UpdateManager.getInstance().setUpdateListener(updateListener);
    }


    private void initChannel() {
        // Clears the first-launch flag, so later onResume calls jump only when browserOpened is
        // set.
        AppConfig.IS_FIRST_LAUNCH = false;
        MobclickAgent.openActivityDurationTrack(false);
        channelName = AppUtils.getMarketChannel(MyApplicationLike.mContext);
        Log.e("info", "channelName..." + channelName);

        // Needs channelName, so it must come after the line that reads it.
        addLocalShortcut();

        // Both mobile-data download preferences are reset to false on every launch.
        SharedPrefsUtil.setOpenMobileDownload(MyApplicationLike.mContext, false);
        SharedPrefsUtil.setSupportMobileDownload(MyApplicationLike.mContext, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("info", "----------------onResume----------------");
        MobclickAgent.onPageStart("launcher_page");           //统计页面
        EventStatistics.reportResume(this);

        Log.e("info", "Constant.isSplashClickAd: " + AppConfig.IS_FIRST_LAUNCH + " isOpenBrowser: " + browserOpened);
        // Jumps to MainActivity when the user returns after leaving this screen, or while the
        // first-launch flag is still set, unless an update prompt is showing. The flag is then
        // cleared so a later resume does not fire again because of it.
        if ((AppConfig.IS_FIRST_LAUNCH || browserOpened) && !updateRequired) {
            Log.e("info", "点击广告后，返回启动页，跳转首页");
            handler.sendEmptyMessage(MSG_JUMP_MAIN);
            AppConfig.IS_FIRST_LAUNCH = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("info", "----------------onPause----------------");
        MobclickAgent.onPageEnd("launcher_page");
        EventStatistics.reportPause(this);

        // Only pauses after permission is granted count as leaving for a browser or ad; the system
        // permission prompt pauses the activity before the grant, so it does not set the flag.
        if (PermissionUtil.hasPermission(this,
                Manifest.permission.READ_PHONE_STATE)) {
            browserOpened = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued message, including a delayed MSG_JUMP_MAIN, so no jump or callback
        // runs after destruction.
        handler.removeCallbacksAndMessages(null);
        try {
            if (splashAdView != null) {
                splashAdView.destroy();
                splashAdView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != defaultBg) {
            defaultBg.setBackgroundResource(0);
        }
        // Swaps in an empty layout after clearing the background, detaching the launch view tree;
        // the update manager is then unhooked so its instance no longer calls into this activity.
        setContentView(R.layout.ys_view_null);

        //消除监听
        UpdateManager.getInstance().setUpdateListener(null);
    }

    /**
     * 首次安装App，默认添加“本地视频”快捷入口
     */
    private void addLocalShortcut() {
        PreferenceStore store = new PreferenceStore(MyApplicationLike.mContext);
        // The channel must be non-empty, must not occur anywhere inside the comma-joined list, and
        // must not contain the word in the last test. contains is a substring test, so a channel
        // matching only part of an entry is excluded too.
        boolean channelAllowed = !StringUtils.isNullOrEmpty(channelName)
                && !("sc-tianyiwifi01_as_lj,sc-tianyiwifi02_as_lj,sc-tianyiwifi03_as_lj,sc-tianyiwifi04_as_lj,sc-tianyiwifi05_as_lj,xiaomi,jf,sc-huawei_fr_hj").contains(channelName)
                && !channelName.contains("xiaomi");

        // Once the marker is stored, later launches skip this block as long as the store returns
        // it, so the toast shows at most once per stored marker.
        if (channelAllowed && store.getValue("LocalShortCut") == null) {
            ToastUtils.showToast(MyApplicationLike.mContext, "本地视频");
            store.putValue("LocalShortCut", "added");
        }
    }

    /**
     * Results arrive through updateListener, which posts MSG_CHECK_UPDATE to continue the splash
     * flow.
     */
    private void startUpdateCheck() {
        Logger.logWarn("info", "开启版本更新");
        UpdateManager.getInstance().checkUpdate(MyApplicationLike.mContext);
    }

    /**
     * Runs on the main thread each time MSG_CHECK_UPDATE arrives. The config request and the
     * cache-version check run on worker threads, while the splash ad is built at once from the
     * copy stored on an earlier launch.
     */
    private void onUpdateCheckDone() {
        Logger.logWarn("info", "版本更新检查结束...");
        requestSplashConfig();
        loadBottomLogo();
        showLocalSplashAd();
        checkCacheVersion();
        preloadPlugins();
    }

    private void checkCacheVersion() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String cacheVersionName = SharedPrefsUtil.getStringOrOne(MyApplicationLike.mContext, "CinemaVersionName");
                Logger.logWarn("info", "cacheVersionName.." + cacheVersionName);
                // Uses the server-given splash duration only when the version saved at a previous
                // launch equals the running versionName and the network is up; a stored
                // YS_LAUNCHER_TIME of 2000 schedules the jump 2000 ms from now, and with nothing
                // stored the default is 3000. After a version change the 3000 ms fallback is used
                // and the new version name is recorded.
                if (!StringUtils.isNullOrEmpty(cacheVersionName) && cacheVersionName.equals(MyApplicationLike.versionName)) {
                    if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                        long currTime = SharedPrefsUtil.getLong(MyApplicationLike.mContext, SharedPrefsUtil.YS_LAUNCHER_TIME, 3000L);

                        Logger.logWarn("info", "依据服务器返回时间跳转");
                        Logger.logWarn("info", "服务器返回时间: " + currTime);
                        handler.removeMessages(MSG_JUMP_MAIN);
                        handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, currTime);

                        SharedPrefsUtil.saveString(MyApplicationLike.mContext, "CinemaVersionName", MyApplicationLike.versionName);
                    } else {
                        Log.w("info", "无网络，默认跳转");
                        jumpToMainDelayed();
                    }
                } else {
                    Logger.logWarn("info", "默认跳转");
                    jumpToMainDelayed();
                    SharedPrefsUtil.saveString(MyApplicationLike.mContext, "CinemaVersionName", MyApplicationLike.versionName);
                }
            }
        });
    }

    /**
     * Sends the request synchronously on a worker thread. A status-200 reply is stored raw for the
     * next launch's showLocalSplashAd and its timings are saved. Any other reply, including one
     * that parses to null, falls back to a 3000 ms jump unless a jump already happened. A parse
     * exception is only printed and schedules nothing.
     */
    private void requestSplashConfig() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Log.w("info", "请求开屏广告配置信息...");
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("act", "getSplashSort");
                params.put("channel", AppUtils.getMarketChannel(MyApplicationLike.mContext));
                params.put("package_name", getPackageName());
                params.put("android_id", AppUtils.getAndroidId(MyApplicationLike.mContext));

                RequestBuilder builder = ApiRequests.buildRequest();
                builder.setApiVersion("v5.2");
                builder.setVersionName(MyApplicationLike.versionName);
                builder.setUrl(AppConfig.AD_URL);
                builder.setParams(params);

                String advertisement = OkHttpManager.postSync(builder);

                try {
                    Log.i("info", "开屏广告配置信息 = " + advertisement);
                    AdSplashEntity info = (AdSplashEntity) JsonUtils.fromJson(advertisement, AdSplashEntity.class);
                    if (null != info && 200 == info.getStatus()) {
                        Log.i("info", "开屏配置成功 = " + advertisement);
                        saveSplashConfig(advertisement);
                        applySplashTiming(info);
                    } else {
                        Log.i("info", "开屏配置失败 = " + advertisement);
                        if (splashCancelled) {
                            return;
                        }
                        if (jumpedToMain) {
                            return;
                        }
                        handler.removeMessages(MSG_JUMP_MAIN);
                        handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, splashTimeout);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * After the config fetch completes, reads the stored initData JSON object; an empty value or
     * "[]" leaves the default bottom logo. The image is replaced only when image is non-empty. A
     * click with a non-empty link opens the page, marks browserOpened and cancels the pending
     * jump, so onResume jumps on return.
     */
    private void loadBottomLogo() {
        ConfigLoader.fetchConfig(MyApplicationLike.mContext, new ConfigLoader.ConfigCallback() {
            @Override
            public void onComplete() {
                String initData = SharedPrefsUtil.getString(MyApplicationLike.mContext, "initData");

                if (!TextUtils.isEmpty(initData) && !"[]".equals(initData)) {
                    try {
                        JSONObject bottomObject = new JSONObject(initData);
                        final String image = bottomObject.optString("image");
                        final String link = bottomObject.optString("link");

                        Log.w("info", "bottom image = " + image);
                        Log.w("info", "bottom link = " + link);

                        if (!TextUtils.isEmpty(image)) {
                            KmGlide.setImageAutoUri(MyApplicationLike.mContext, bottomLogo, Uri.parse(image),
                                    R.drawable.launch_bottom_logo);

                            bottomLogo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!TextUtils.isEmpty(link)) {
                                        Navigator.openWebPage(LauncherActivity.this, link);
                                        browserOpened = true;
                                        handler.removeMessages(MSG_JUMP_MAIN);
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the ad from the config saved by an earlier launch, so with nothing stored no ad is
     * shown and the launch relies on the timed jump.
     */
    private void showLocalSplashAd() {
        String splashInfo = readLocalSplashConfig();
        Logger.logWarn("info", "取出本地广告配置信息： " + splashInfo);
        if (!TextUtils.isEmpty(splashInfo)) {
            // 不为空
            try {
                AdSplashEntity entity = (AdSplashEntity) JsonUtils.fromJson(splashInfo, AdSplashEntity.class);
                if (null != entity && 200 == entity.getStatus()) {
                    // status == 200 表示存储数据有效
                    int showTotalCount = entity.getInfo().getSplash().getSplash().getCount();
                    int currentShowCount = SharedPrefsUtil.getInt(MyApplicationLike.mContext, SharedPrefsUtil.KEY_SPLASH_COUNT, 0);

                    Logger.logWarn("info", "展示广告总次数：" + showTotalCount);
                    Logger.logWarn("info", "展示广告第：" + currentShowCount + " 次");

                    // Switches to the variant ad once today's count reaches the allowed total or
                    // the total is zero or below, except that -1 means no limit. Total 3 with
                    // count 3 gives the variant; total 5 with count 2 gives the normal ad; total 0
                    // gives the variant; total -1 always gives the normal ad.
                    if ((currentShowCount >= showTotalCount || showTotalCount <= 0) && (-1 != showTotalCount)) {
                        // 次数展示过多的处理逻辑
                        // countSplash = -1 表示一直展示
                        Logger.logError("info", "开屏广告次数，展示上限, 开始轮循自定义／详情页／专题／频道");
                        splashAdView = AdViews.createSplashAdVariant(this, rootView,
                                entity, splashAdCallback, adLoaderListener);
                    } else {
                        Logger.logError("info", "-->>请求开屏广告");
                        splashAdView = AdViews.createSplashAd(this, rootView,
                                entity, splashAdCallback, adLoaderListener);
                    }

                } else {
                    // status != 200 状态下存储有误
                    Logger.logError("info", "--- 本地广告信息，存储异常，不展示广告 ---");

                    // A stored config with a non-200 status still gets an AdManager, with an empty
                    // ad list and the same two listeners.
                    splashAdView = new AdManager(this, 2, "splash", "splash");
                    splashAdView.setAdView(rootView)
                            .setAdClickListener(adLoaderListener)
                            .setFilmListener(splashAdCallback)
                            .setAdList(new ArrayList()).createAd();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // 本地为空
            Logger.logError("info", "--- 无本地广告信息，不展示广告 ---");
        }
    }

    private AdManager.AdClickListener adLoaderListener = new AdManager.AdClickListener() {

        @Override
        public void onAdClick(String adType) {
            // The 100 ms delay lets onPause run first when the click leaves this screen, so
            // MSG_AD_CLICK sees browserOpened already set.
            handler.sendEmptyMessageDelayed(MSG_AD_CLICK, 100);
        }
    };

    private AdListener2 splashAdCallback = new AdListener2() {
        @Override
        public void onClickFullWindow() {
        }

        @Override
        public void onAdFailed() {
            // A failed ad jumps at once instead of waiting; the queued timer is removed first so
            // it cannot fire a second jump.
            Log.e("info", "-->> 开屏广告加载失败");
            handler.removeMessages(MSG_JUMP_MAIN);
            jumpToMain();
        }

        @Override
        public void onShowForAd() {
            // Once the ad is on screen, its own callbacks decide when to leave instead of the
            // timer.
            handler.removeMessages(MSG_JUMP_MAIN);
        }

        @Override
        public void onAdAction(String shownFrom, int showStatus) {
            handler.removeMessages(MSG_JUMP_MAIN);
            Log.e("info", "-->> 开屏广告展示成功 showStatus = " + showStatus);
            if (null != splashAdView) {
                int currentShowCount = SharedPrefsUtil.getInt(MyApplicationLike.mContext, SharedPrefsUtil.KEY_SPLASH_COUNT, 0);
                // Counts a shown ad toward today's limit unless showStatus is 1 or the stored
                // count is -1. A stored 2 becomes 3, which with a total of 3 makes the next launch
                // that day use the variant ad.
                if (1 != showStatus && -1 != currentShowCount) {
                    // 记录自增一后的当前展示次数
                    currentShowCount++;
                    Log.e("info", "-->> 开屏广告当前展示次数 = " + currentShowCount);
                    SharedPrefsUtil.putInt(MyApplicationLike.mContext, SharedPrefsUtil.KEY_SPLASH_COUNT, currentShowCount);
                }
            }
        }

        @Override
        public void onExitFullWindow() {
        }

        @Override
        public void onAdSkipped() {
            Log.w("info", "-->> 开屏广告被跳过");
            handler.removeMessages(MSG_JUMP_MAIN);
            jumpToMain();
        }

        @Override
        public void onFinishAd() {
            // 处理时间过期操作
            if (!browserOpened) {
                handler.removeMessages(MSG_JUMP_MAIN);
                jumpToMain();
            }
        }

        @Override
        public void onAdClicked() {
            Log.w("info", "-->> onClickForAd");
        }

        @Override
        public void onAdClosed() {
            Log.e("info", "-->> onCloseForAd");
        }
    };

    private UpdateManager.UpdateListener updateListener = new UpdateManager.UpdateListener() {
        @Override
        public void onPrompt() {
            // Blocks the onResume jump while the update runs and reveals the download progress
            // area.
            updateRequired = true;
            updateContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgress(int progress) {
            // For progress 42 the text shows 42% in the highlighted colour and the bar is set to
            // 42 of 100.
            String msg = "版本升级中，已下载<font color='#439cf3'>" + progress + "%</font>...";
            updateText.setText(Html.fromHtml(msg));
            updateProgress.setProgress(progress);
        }

        @Override
        public void onDownloadFinished() {
            // After a prompted update finishes downloading, the splash flow continues through
            // MSG_CHECK_UPDATE.
            if (updateRequired) {
                handler.obtainMessage(MSG_CHECK_UPDATE).sendToTarget();
            }
        }

        @Override
        public void onUpdateAvailable(String md5Value, String versionName, int versionCode) {
            if (null == updateBundle) {
                updateBundle = new Bundle();
            }

            // The bundle is reused across calls, so clear drops keys from an earlier report before
            // the new values go in.
            updateBundle.clear();
            updateBundle.putBoolean("isNeedUpdate", true);
            updateBundle.putString("apkmd5value", md5Value);
            updateBundle.putString("new_version_name", versionName);
            updateBundle.putInt("new_version_code", versionCode);

            handler.obtainMessage(MSG_CHECK_UPDATE).sendToTarget();
        }

        @Override
        public void onNoUpdate() {
            handler.obtainMessage(MSG_CHECK_UPDATE).sendToTarget();
        }

        @Override
        public void onDownloadStarted() {
            handler.obtainMessage(MSG_CHECK_UPDATE).sendToTarget();
        }

        @Override
        public void onDisconnected() {
            // Losing the connection during the update check closes the launch screen without
            // reaching MainActivity.
            LauncherActivity.this.finish();
        }
    };

    /**
     * 提示下载新版本的对话框
     */
    private void showUpdateDialog() {
        // Ensures the cache directory exists, then shows a dialog whose OK button opens a download
        // page in a browser and whose cancel button only dismisses; both close this activity.
        FileCache fileCache = FileCache.getInstance();
        fileCache.ensureDir(fileCache.cacheDir);

        final NetWarningDialog dialog = DialogUtils.createDialog(LauncherActivity.this);
        dialog.setDescription(getResources().getString(R.string.cimessage));
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://downloads.example/ys_download.html");
                intent.setData(content_url);
                startActivity(intent);
                dialog.dismiss();

                LauncherActivity.this.finish();
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                LauncherActivity.this.finish();
            }
        });
        dialog.show();
    }

    private void preloadPlugins() {
        InstalledAppReporter.reportInstalledApps(MyApplicationLike.mContext, false);
    }


    private void saveSplashConfig(String config) {
        SharedPrefsUtil.putStringCommit(MyApplicationLike.mContext, SharedPrefsUtil.KEY_SPLASH_INFO, config);
    }

    private String readLocalSplashConfig() {
        // Read back by showLocalSplashAd on the main thread; it holds the raw reply that
        // saveSplashConfig stored.
        return SharedPrefsUtil.readString(MyApplicationLike.mContext, SharedPrefsUtil.KEY_SPLASH_INFO);
    }

    private void applySplashTiming(AdSplashEntity info) {
        try {
            // Gap is in minutes and splashtime in milliseconds: gap "5" and splashtime "2000"
            // store 300,000 and 2000. A missing field or non-numeric text lands in the catch,
            // which stores 3,600,000 and 1500.
            String gap = info.getInfo().getSplash().getSplash().getGap();
            long timeDelay = Long.parseLong(info.getInfo().getSplash().getSplash().getSplashtime());
            long currTime = Long.parseLong(gap) * 60 * 1000;
            Log.e("info", "gapTime...." + currTime + "..splashTime.." + timeDelay);
            SharedPrefsUtil.putLong(MyApplicationLike.mContext, SharedPrefsUtil.YS_AD_BACKGROUND_TIME, currTime);
            SharedPrefsUtil.putLong(MyApplicationLike.mContext, SharedPrefsUtil.YS_LAUNCHER_TIME, timeDelay);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("info", "--解析开屏广告时间错误--");
            SharedPrefsUtil.putLong(MyApplicationLike.mContext, SharedPrefsUtil.YS_AD_BACKGROUND_TIME, 3600000L);
            SharedPrefsUtil.putLong(MyApplicationLike.mContext, SharedPrefsUtil.YS_LAUNCHER_TIME, 1500L);
        }
    }

    private void jumpToMainDelayed() {
        // Replaces any queued jump with one 3000 ms from now, so repeated calls push the jump back
        // rather than add more.
        handler.removeMessages(MSG_JUMP_MAIN);
        handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, splashTimeout);
    }

    private void jumpToMain() {
        Logger.logWarn("info", "############# 跳转首页 ############");
        // Set first so that a late config failure in requestSplashConfig does not queue another
        // jump.
        jumpedToMain = true;

        // A launch whose action is "AdLauncher" only finishes this screen, without opening
        // MainActivity.
        if (getIntent().getAction() == null
                || !getIntent().getAction().equals("AdLauncher")) {
            Intent intent = new Intent(LauncherActivity.this,
                    MainActivity.class);
            try {
                // updateBundle may be null when no update was reported.
                intent.putExtra("update", updateBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            startActivity(intent);

        }
        finish();

        AppConfig.IS_FIRST_LAUNCH = false;
        // Called after finish so the slide animation applies to this exit.
        overridePendingTransition(R.anim.ys_push_left_in,
                R.anim.ys_push_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the default Activity key handling
        // does not run here.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logError("gex", "permissions: " + Arrays.toString(permissions));
        // Success requires every result to be granted; an empty grantResults array, which Android
        // delivers when the request is interrupted, leaves success true and starts up.
        boolean success = true;
        for (int i = 0; i < grantResults.length; i++) {
            Logger.logError("gex", "-- Permission: " + permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                success = false;
                Logger.logError("gex", "cancelPermission: " + permissions[i]);
                break;
            }
        }

        if (success) {
            startWithPermission();
        } else {
            final CommDialog dialog = new CommDialog(this);
            dialog.setCallback(new CommDialog.DialogCallback() {
                @Override
                public void onCancel() {
                    LauncherActivity.this.finish();
                }

                @Override
                public void onConfirm() {
                    // Either choice closes this screen; confirming first opens the app's settings
                    // page.
                    Navigator.openAppSettings(LauncherActivity.this);
                    LauncherActivity.this.finish();
                }
            });
            dialog.setDialogType(6);
            // This local handler uses the current looper and shows the dialog after 1000 ms; it
            // shadows the field of the same name, so handleMessage above is not involved.
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            }, 1000);
        }
    }
}
