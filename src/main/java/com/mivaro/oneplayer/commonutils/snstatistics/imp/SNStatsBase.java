package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.battery.PowerMonitorHelper;
import com.mivaro.oneplayer.commonutils.control.IControlProvider;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.zalnera.sdk.pplibrary.common.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatisticsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.StatsCallback;
import com.mivaro.oneplayer.commonutils.snstatistics.dac.SNDacManager;
import com.mivaro.oneplayer.commonutils.snstatistics.dac.SNDacOnlineParams;
import com.mivaro.oneplayer.commonutils.snstatistics.dac.SNDacParams;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.HeartBeatAction;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.SNStatsHeartBeat;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.PreferencesUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;
import com.mivaro.oneplayer.utils.network.TowerInfoDetail;
import com.mivaro.oneplayer.utils.network.WifiInfoDetail;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared statistics state for one player. initData hands the same builder objects to all five
 * callback implementations, so a value one of them writes is the value the others and the senders
 * read. initData must run before setTerminalCategory, which uses dacBuilder without a null check.
 */
class SNStatsBase {

    public static final String ERROR_SP_FILE = "play_info_err";
    public static final String ERROR_SP_KEY = "err_content";
    /**
     * 300 * 1000 ms is 5 minutes, the period of the online-report timer.
     */
    private final static long HEART_BEAT_PERIOD = 300 * 1000L;
    /**
     * 组装播放流测参数
     */
    SNStatsPlayParams builder;
    /**
     * TODO:此参数已无用
     */
    @Deprecated
    public int drmErrorCode;
    /**
     * TODO:此参数已无用
     */
    @Deprecated
    public int drmLicense;
    /**
     * TODO:此参数已无用
     */
    @Deprecated
    public int drmTransaction;
    /**
     * 播放流测接口
     */
    public IControlProvider controlProvider;
    public String drm;
    /**
     * 组装启播流测参数参数
     */
    SNStatsStartPlayParams startBuilder;
    /**
     * 组装线上流测参数参数
     */
    private SNDacOnlineParams dacOnlineBuilder;
    /**
     * 组装dac吐数参数
     */
    private SNDacParams dacBuilder;
    SNStatsPreAdImp snStatsPreAdImp;
    SNStatsMidAdImp snStatsMidAdImp;
    SNStatsEndAdImp statsEndAdImp;
    SNStatsPlayerControlImp snStatsPlayerControlImp;
    SNStatsIPlayerImp snStatsPlayerImp;
    /**
     * timer of 5 min
     */
    private Timer timer;
    /**
     * 开机时长
     */
    public long timeWithoutStop = SystemClock.elapsedRealtime();
    /**
     * 播放视频的开始时间
     */
    public long realPlayTime = SystemClock.elapsedRealtime();
    /**
     * onload方法：用户点击播放次数按钮时间
     */
    public long timePushPlayBtn = SystemClock.elapsedRealtime();
    /**
     * onload方法：mURLCompleteTime6 播放链接最终确定的时间
     */
    public long timeUrlComplete = SystemClock.elapsedRealtime();
    /**
     * 变码率上报心跳时间戳
     */
    private long timeHeartBeatSend = SystemClock.elapsedRealtime();
    /**
     * 运营商会话开始的时间戳
     */
    public long timeCarrierContinue = SystemClock.elapsedRealtime();
    boolean isSendStartPlayLog = false;
    public boolean isSeek = false;
    /**
     * 当前是否已经播放完毕
     */
    public boolean isPlayComplete = false;
    /**
     * 当前是否发生切流
     */
    public boolean isChangeFt = false;

    /**
     * 是否需要保存数据
     */
    public boolean isNeedTSaveData = false;

    public boolean isSendPlayData = false;
    /**
     * timer of count player duration
     */
    private Timer heartBeatTimer;
    /**
     * 是否已经获取到片头大小
     */
    public boolean isGetTotalTime = false;
    /**
     * 是否播放了第一个广告
     */
    public boolean isFirstAdShow = false;
    /**
     * 仅用来统计是否已经发送了线上流测
     */
    private boolean isSendPlayOnlineData = false;
    /**
     * 心跳上间隔时间
     */
    private long heartBeatTime = 15000L;
    /**
     * 是否需要发送流测，如果是删除版，将不需要发送所有流测数据
     */
    private boolean isNeedSendStat = true;
    private Context mContext;

    void initData(Context context, boolean isNeedSendStat) {
        LogUtils.error("SNStats =============>>>register");
        // Only the first context is kept, as its application context, which outlives any Activity
        // that was passed in. A later initData with another context keeps the original.
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }

        this.isNeedSendStat = isNeedSendStat;
        // New builders are created on every initData. They must exist before the callbacks below,
        // which are wired to these exact instances.
        builder = new SNStatsPlayParams();
        startBuilder = new SNStatsStartPlayParams();
        dacBuilder = new SNDacParams();
        dacOnlineBuilder = new SNDacOnlineParams();
        snStatsPreAdImp = new SNStatsPreAdImp();
        snStatsPreAdImp
                .setContext(mContext)
                .setSNDacBuilder(dacBuilder)
                .setSNDacOnlineBuilder(dacOnlineBuilder)
                .setSNStatsPlayBuilder(builder)
                .setSNStatsStartPlayBuilder(startBuilder)
                .setSNStatsBaseImp(this);
        snStatsMidAdImp = new SNStatsMidAdImp();
        snStatsMidAdImp
                .setContext(mContext)
                .setSNDacBuilder(dacBuilder)
                .setSNDacOnlineBuilder(dacOnlineBuilder)
                .setSNStatsPlayBuilder(builder)
                .setSNStatsStartPlayBuilder(startBuilder)
                .setSNStatsBaseImp(this);
        statsEndAdImp = new SNStatsEndAdImp();
        statsEndAdImp
                .setContext(mContext)
                .setSNDacBuilder(dacBuilder)
                .setSNDacOnlineBuilder(dacOnlineBuilder)
                .setSNStatsPlayBuilder(builder)
                .setSNStatsStartPlayBuilder(startBuilder)
                .setSNStatsBaseImp(this);

        snStatsPlayerControlImp = new SNStatsPlayerControlImp();
        snStatsPlayerControlImp.setContext(mContext)
                .setSNDacBuilder(dacBuilder)
                .setSNDacOnlineBuilder(dacOnlineBuilder)
                .setSNStatsPlayBuilder(builder)
                .setSNStatsStartPlayBuilder(startBuilder)
                .setSNStatsBaseImp(this);
        snStatsPlayerImp = new SNStatsIPlayerImp();
        snStatsPlayerImp.setContext(mContext)
                .setSNDacBuilder(dacBuilder)
                .setSNDacOnlineBuilder(dacOnlineBuilder)
                .setSNStatsPlayBuilder(builder)
                .setSNStatsStartPlayBuilder(startBuilder)
                .setSNStatsBaseImp(this);
        // setTimer runs its task at once, but the task sends only after setPlayInfo has set
        // isSendPlayOnlineData. resetData, below, clears that flag.
        SNStatisticsManager.getInstance().init(mContext, isNeedSendStat);
        setTimer();
        // resetData runs after the callbacks exist so they are reset too. It also clears
        // controlProvider, so a provider must be set after construction.
        resetData();

        // Replaces the 15000 ms default before any heartbeat timer is scheduled.
        heartBeatTime = SettingConfig.Static.getheartbeatinterval(mContext);
        registerNetWorkChange();
        // Runs after resetData, so the reset does not wipe these constant fields.
        initBuildParams();
    }

    /**
     * resetData runs while the builders still exist, then the online timer stops, then the
     * receiver is removed. The heartbeat timer is left to cancelHBT.
     */
    public void release() {
        resetData();
        cancelTimer();
        unRegisterNetWorkChange();
        LogUtils.error("SNStats =============>>>unregister");
    }

    void setStartPlayInfo() {
        if (controlProvider == null) {
            return;
        }

        AdSsaInfo adInfo = controlProvider.getAdSsaInfo();
        if (adInfo != null && startBuilder != null) {
            // The value is 2 when the first ad played from cache, otherwise 1.
            startBuilder.setPlayADType(adInfo.isFirstAdCachePlay() ? 2 : 1);
            startBuilder.setSdk_downloadAdConsuming(adInfo.getFirstAdLoadTime());
            startBuilder.setMerge_asConsuming(adInfo.getAdApiRequestTime(), 0L);
        }
    }

    public void setTerminalCategory(int terminalCategory) {
        dacBuilder.setTerminalCategory(terminalCategory);
    }

    /**
     * 初始化流测基础数据
     */
    private void initBuildParams() {
        if (builder != null) {
            builder.setRomChannel("phone.android.sports");
            builder.setChannelType("1");
            builder.setPlayerVersion("1.9.10");
            builder.setOpver("1.9.10");//播放器版本号
            builder.setAdPlay("2");//广告相关版本号
            builder.setOldAndNewPlay(
                    SettingConfig.PlayInfo.getUseNewPlay(mContext) ? "1" : "2");
            builder.setOpunion(GlobalConfig.getAppid());//appId
            builder.setOpcj(SettingConfig.sceneId);//sceneId
            builder.setDrSeq(SettingConfig.PlayInfo.getDefaultBitStream(mContext) + "");//需要拉取的清晰度
            //UUID+macAddress
            builder.setPureUid(GlobalConfig.getUuid(mContext) + "|" + NetworkUtils.getMacAddress(mContext));
        }

        if (dacBuilder != null) {
            dacBuilder.setDRseq(SettingConfig.PlayInfo.getDefaultBitStream(mContext) + "");
            dacBuilder.setAppid(GlobalConfig.getAppid());
        }
    }

    /**
     * 将流测参数设置到playInfo中，此部分参数需要集中到播放模块中
     */
    private void setPlayInfo() {
        // Marks a new play. It enables the periodic online report and reapplies the constant
        // fields after any earlier reset.
        isPlayComplete = false;
        isSendPlayData = true;
        isSendPlayOnlineData = true;
        if (builder != null) {
            builder.setPlayStatus("1");//status 播放状态
        }

        setPlayConsuming();//设置播放耗时
        initBuildParams();
    }

    private void setPlayConsuming() {
        if (builder == null) {
            return;
        }

        // The total is response time plus either ad-showing or programme-showing time, chosen by
        // isAdRequest. For example, 800 ms response plus 15000 ms of ad gives 15800. That sum also
        // overwrites the ad field, so the stored field then includes the response time.
        long playConsuming = builder.getPlayResponseConsuming();

        String isAdRequest = builder.getIsAdRequest();
        if (!TextUtils.isEmpty(isAdRequest) && "1".equals(isAdRequest)) {//广告请求
            playConsuming += builder.getAdShowConsuming();//用户看片头广告耗时
            builder.setAdShowConsuming(playConsuming);
            builder.setPlayConsuming(String.valueOf(playConsuming));
        } else {//正片播放
            playConsuming += builder.getProgramShowConsuming();
            builder.setProgramShowConsuming(playConsuming);
            builder.setPlayConsuming(String.valueOf(playConsuming));
        }
    }

    /**
     * Only builder is checked here. Callers must ensure dacBuilder is non-null, which onPlayEnd
     * does.
     */
    private void setPlayEndInfo() {
        if (builder != null) {
            dacBuilder.setSdk_streaming_error_code(builder.getSdkStreamingErrorCode());
            dacBuilder.setSdk_ppbox_error_code(builder.getSdkPpboxErrorCode());
            dacBuilder.setSdk_peer_error_code(builder.getSdkPeerErrorCode());
            dacBuilder.setOPerrorCode(builder.getOPerrorCode() + "");
            // The kernel error field is filled only when the error type parses to 2.
            if (ParseUtil.parseInt(builder.getErrorType() + "") == 2) {
                dacBuilder.setPlayernh_error(builder.getErrorCode() + "");
            }
            dacBuilder.setError_type(builder.getErrorType() + "");
            dacBuilder.setNewplayapi(builder.getOldAndNewPlay());
            dacBuilder.setScene(builder.getOpcj());
        }
    }

    private void setPlayOnlineInfo() {
        if (builder != null) {
            if (timePushPlayBtn > 0)
                builder.setWatchMillisec(String.valueOf(SystemClock.elapsedRealtime() - timePushPlayBtn));
            // Timestamps use wall-clock time. Durations use elapsedRealtime, so clock changes do
            // not affect them.
            builder.setTimeStamp(String.valueOf(System.currentTimeMillis()));
            String playType = builder.getPlayType();

            if (!TextUtils.isEmpty(playType) && playType.equals("1")) {
                builder.setSectionTime(String.valueOf(System.currentTimeMillis()));
            }

            if (NetworkUtils.isWifiNetwork(mContext)) {
                List<WifiInfoDetail> wifiList = NetworkUtils.getWiFiDetailList(mContext);
                StringBuilder wifiJson = new StringBuilder();
                wifiJson.append("[");
                // At most five entries are written. Cutting one character removes the trailing
                // comma, and is only reached with a non-empty list. With a null or empty list,
                // setWifis is not called and the earlier value stays.
                if (wifiList != null && wifiList.size() > 0) {
                    int wifiIndex = 0;
                    for (WifiInfoDetail wifi : wifiList) {
                        if (wifiIndex >= 5) {
                            break;
                        }
                        wifiJson.append(wifi.toJson());
                        wifiJson.append(",");
                        wifiIndex++;
                    }
                    // 去掉末尾多余的逗号
                    wifiJson.setLength(wifiJson.length() - 1);
                    wifiJson.append("]");
                    builder.setWifis(wifiJson.toString());
                }
            } else if (NetworkUtils.isMobileNetwork(mContext)) {
                List<TowerInfoDetail> towerList = NetworkUtils.getTowerInfoDetailList(mContext);
                StringBuilder towerJson = new StringBuilder();
                towerJson.append("[");
                if (towerList != null && towerList.size() > 0) {
                    int towerIndex = 0;
                    for (TowerInfoDetail tower : towerList) {
                        if (towerIndex >= 5) {
                            break;
                        }
                        towerJson.append(tower.toJson());
                        towerJson.append(",");
                        towerIndex++;
                    }
                    // 去掉末尾多余的逗号
                    towerJson.setLength(towerJson.length() - 1);
                    towerJson.append("]");
                    builder.setWifis(towerJson.toString());
                }
                builder.setCellulars(towerJson.toString());
            }
        }

        if (dacOnlineBuilder != null) {
            dacOnlineBuilder.setTimestamp("" + System.currentTimeMillis());
            // The int cast limits the value to 2147483647 ms, about 24.8 days.
            dacOnlineBuilder.setWatchmillisec((int) (SystemClock.elapsedRealtime() - realPlayTime));
            dacOnlineBuilder.setSectiontime("" + System.currentTimeMillis());
            int networkType = NetworkUtils.getNetworkType(mContext);
            // Codes: mobile is 1, Wi-Fi is 0, anything else, including no network, is -1.
            if (networkType == ConnectivityManager.TYPE_MOBILE) {
                dacOnlineBuilder.setNetwork_type(1);//TODO:此处还需要细分4G/3G/2G分别对应的code
            } else if (ConnectivityManager.TYPE_WIFI == networkType) {
                dacOnlineBuilder.setNetwork_type(0);
            } else {
                dacOnlineBuilder.setNetwork_type(-1);
            }
            dacOnlineBuilder.setVersion(GlobalConfig.getAppVer(mContext));
            if (builder != null) {
                dacOnlineBuilder.setStatus(ParseUtil.parseInt(builder.getStatus()));
                dacOnlineBuilder.setStuck_count(ParseUtil.parseInt(builder.getPlayBufferCount()));
                dacOnlineBuilder.setStuck_duration_sum(ParseUtil.parseInt(builder.getPlayBufferTime()));
                dacOnlineBuilder.setCdnip(builder.getCdnIp());
                dacOnlineBuilder.setFt(builder.getFt());
                dacOnlineBuilder.setBwt(builder.getBwt());
                dacOnlineBuilder.setIsp(ParseUtil.parseInt(builder.getIsp()));
                dacOnlineBuilder.setSectionid(ParseUtil.parseInt(builder.getSectionId()));
                dacOnlineBuilder.setDc(builder.getDragCount());
                dacOnlineBuilder.setDst(builder.getDragBufferTime());
            }
        }
    }

    /**
     * 注册网络变化监听,用来计算网络切换次数
     */
    private BroadcastReceiver mBroadcastReceiver;

    private void registerNetWorkChange() {
        // The event is chosen from the current network only, not the previous one. Mobile gives
        // HB_WIFI2MOB, Wi-Fi gives HB_MOB2WIFI, and no network gives HB_NT_BREAK.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    return;
                }
                if (NetworkUtils.isNetAvailable(context)) {
                    if (NetworkUtils.isMobileNetwork(context)) {
                        SNStatsHeartBeat.onEvent(HeartBeatAction.HB_WIFI2MOB, builder);
                    } else if (NetworkUtils.isWifiNetwork(context)) {
                        SNStatsHeartBeat.onEvent(HeartBeatAction.HB_MOB2WIFI, builder);
                    }
                } else {
                    SNStatsHeartBeat.onEvent(HeartBeatAction.HB_NT_BREAK, builder);
                }
            }
        };
        if (mContext != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    private void unRegisterNetWorkChange() {
        if (mBroadcastReceiver != null && mContext != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example on a second release. The catch absorbs it.
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 由外部传入的参数，后续MAP中的参数会映射到流测的实体参数中
     * {@link SNStatsPlayParams} or {@link SNDacParams}
     *
     * @param extMap 待扩展的参数
     */
    public void setStaticInfoFromOut(Map<String, String> extMap) {
        // A null or empty map changes nothing.
        if (extMap == null || extMap.size() <= 0) {
            return;
        }

        // The caller's map is changed here. A numeric "errorcode" goes to the builder and is
        // removed, so the generic mapping below does not see it. A non-numeric value stays in the
        // map and is passed on.
        if (extMap.containsKey("errorcode")) {//外部传入的错误码时，直接赋值给builder
            String errorCode = extMap.get("errorcode");
            if (!TextUtils.isEmpty(errorCode)) {
                try {
                    builder.setErrorCode(Integer.valueOf(errorCode));
                    extMap.remove("errorcode");
                } catch (Exception e) {

                }
            }
        }

        if (builder != null) {
            builder.setFromOutExtMap(extMap);
        }

        if (dacBuilder != null) {
            dacBuilder.setFromOutExtMap(extMap);
        }
    }

    /**
     * When isNeedTSaveData is set, one reset skips clearing the builders and only clears the flag,
     * so the collected data survives exactly one reset. The steps after this branch run on every
     * reset.
     */
    private void resetData() {
        LogUtils.error("SNStats SNStatisticsConstant ===== resetData");
        if (!isNeedTSaveData) {
            if (builder != null) {
                builder.resetData();
            }

            if (dacBuilder != null) {
                dacBuilder.resetData();
            }

            if (dacOnlineBuilder != null) {
                dacOnlineBuilder.resetData();
            }

            if (snStatsPlayerControlImp != null) {
                snStatsPlayerControlImp.resetData();
            }

            if (snStatsPlayerImp != null) {
                snStatsPlayerImp.resetData();
            }

            if (snStatsPreAdImp != null) {
                snStatsPreAdImp.resetData();
            }

            if (startBuilder != null) {
                startBuilder.resetData();
            }
        } else {
            isNeedTSaveData = false;
        }

        if (builder != null) {
            builder.resetPartData();
        }

        isSendPlayOnlineData = false;
        isSendPlayData = false;

        isSeek = false;
        isSendStartPlayLog = false;

        timeWithoutStop = SystemClock.elapsedRealtime();
        realPlayTime = SystemClock.elapsedRealtime();
        timePushPlayBtn = SystemClock.elapsedRealtime();
        timeUrlComplete = SystemClock.elapsedRealtime();
        // Unlike the timestamps above, this one goes to 0 rather than the current time.
        timeCarrierContinue = 0L;
        isChangeFt = false;
        // With no provider, setStartPlayInfo does nothing until a new one is set.
        controlProvider = null;
    }

    /**
     * 设置线上流测定时任务
     */
    private void setTimer() {
        // A cancelled Timer cannot be scheduled again, which is why cancelTimer nulls it and a new
        // Timer is created here. If the timer still exists, each call adds another periodic task
        // to it. purge removes only cancelled tasks, so earlier tasks keep running until
        // cancelTimer.
        if (timer == null)
            timer = new Timer();
        timer.purge();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isSendPlayOnlineData)
                    onPlayOnline();
            }
        };
        // The first run is immediate, then it repeats every 5 minutes.
        timer.schedule(timerTask, 0, HEART_BEAT_PERIOD);
    }

    /**
     * Only the first call sends a zero-length heartbeat. Later calls just restart the timer and do
     * not report the time since the last beat.
     */
    void playingHBT() {//在播放中的时候调用
        if (heartBeatTimer == null) {//初次进入时heartBeatTimer为空
            SNStatsHeartBeat.onHBEvent(mContext, 0L, builder);
        } else {
            cancelHBT();//只取消计时器，不上传心跳
        }
        heartBeatTimer();
    }

    void changePlayRateHBT() {
        // The time since the last beat is capped at heartBeatTime. For example, with a 15000 ms
        // interval and 20000 ms elapsed, 15000 is reported. heartBeatTimer then restarts the
        // measurement.
        long diff = SystemClock.elapsedRealtime() - timeHeartBeatSend;//上次心跳与这次心跳的时间差
        if (diff >= heartBeatTime) {
            diff = heartBeatTime;
        }
        SNStatsHeartBeat.onHBEvent(mContext, diff, builder);// 上报心跳
        cancelHBT();
        heartBeatTimer();
    }

    /**
     * Reports the partial interval only if a heartbeat timer existed. It then leaves an
     * unscheduled Timer in heartBeatTimer, so the next playingHBT takes the restart branch and
     * sends no zero-length start beat.
     */
    void pauseHBT() {//暂停的时候调用
        if (heartBeatTimer != null) {
            long diff = SystemClock.elapsedRealtime() - timeHeartBeatSend;//上次心跳与这次心跳的时间差
            if (diff >= heartBeatTime) {
                diff = heartBeatTime;
            }
            SNStatsHeartBeat.onHBEvent(mContext, diff, builder);
            timeHeartBeatSend = SystemClock.elapsedRealtime();
        }
        cancelHBT(); //只取消计时器，不上传心跳
        heartBeatTimer = new Timer();
    }

    void cancelHBT() {
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
    }

    /**
     * The task does not cancel an existing timer, so callers run cancelHBT first. The first beat
     * fires after one full interval, then every interval, and each beat reports the full interval.
     * timeHeartBeatSend restarts here, so partial reports measure from this point.
     */
    private void heartBeatTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (builder != null) {
                    SNStatsHeartBeat.onHBEvent(mContext, heartBeatTime, builder);
                }
                timeHeartBeatSend = SystemClock.elapsedRealtime();
            }
        };
        heartBeatTimer = new Timer();
        heartBeatTimer.schedule(timerTask, heartBeatTime, heartBeatTime);
        timeHeartBeatSend = SystemClock.elapsedRealtime();
    }

    /**
     * The reference is nulled because a cancelled Timer cannot be reused. setTimer then creates a
     * new one.
     */
    private synchronized void cancelTimer() {
        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * The power monitor starts before the first read below. setPlayInfo enables the periodic
     * online report, and an immediate report follows.
     */
    void onPlayStart() {
        PowerMonitorHelper.getInstance(mContext).start();
        setPlayInfo();
        if (builder != null) {
            builder.setPowerExpend(PowerMonitorHelper.getInstance(mContext).getPowerExpendInPlay());
            SNStatisticsManager.getInstance().setPlayParams(builder);
        }
        onPlayOnline();
    }

    void onPlaying() {
        setTimer();
    }

    /**
     * Sends the DAC record and an online report, then stops the 5-minute timer. onPlaying starts
     * it again.
     */
    void onPlayPause() {
        if (builder != null) {
            builder.setPowerExpend(PowerMonitorHelper.getInstance(mContext).getPowerExpendInPlay());
            SNStatisticsManager.getInstance().setPlayParams(builder);
        }
        if (dacBuilder != null) {
            SNDacManager.sendDac(dacBuilder);
        }
        onPlayOnline();
        cancelTimer();
    }

    /**
     * Order matters. The error summary is stored, the play and DAC data are sent, and a final
     * online report goes out before resetData, because the reset clears the builders those reports
     * read. The 5-minute timer is cancelled last.
     */
    void onPlayEnd() {
        if (builder != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("new err code: ");
            sb.append(" peer: ");
            sb.append(" " + null + " ");
            sb.append(" p2p: " + builder.getSdkPpboxErrorCode());
            sb.append(" streamsdk: " + builder.getSdkStreamingErrorCode());
            sb.append(" playerKernel: " + builder.getSdkPlayerErrorCode());
            sb.append(" other: " + builder.getErrorCode());
            LogUtils.error(" play error content： " + sb.toString());
            // Overwrites the previous play's summary under the same file and key.
            PreferencesUtils.setPreferences(mContext, ERROR_SP_FILE, ERROR_SP_KEY, sb.toString());
            builder.setPowerExpend(PowerMonitorHelper.getInstance(mContext).getPowerExpendInPlay());
            SNStatisticsManager.getInstance().setPlayParams(builder);
        }
        if (dacBuilder != null) {
            setPlayEndInfo();
            SNDacManager.sendDac(dacBuilder);
        }

        onPlayOnline();
        resetData();
        cancelTimer();
    }

    private void onPlayOnline() {
        setPlayOnlineInfo();
        if (builder != null) {
            SNStatisticsManager.getInstance().setPlayOnlineParams(builder);
            // Stuck counters are cleared after each report, so every report covers the time since
            // the previous one.
            builder.resetOnlineStuckData();
        }

        if (dacOnlineBuilder != null) {
            SNDacManager.sendDacOnline(dacOnlineBuilder);
        }
    }

    public void setStatsCallback(StatsCallback statsCallback) {
        SNStatisticsManager.getInstance().setStatsCallback(statsCallback);
    }
}
