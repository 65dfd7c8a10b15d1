/*
 * Plays video through a third-party player SDK (PlayerBridge) inside the BasePlayer2 framework,
 * and adds pre-roll and pause ads through PlayerAdManager. A play attempt runs as a chain: onRetry
 * or replay calls initSdk, then login, then doLoginWithPassId or createPlayer, then loadAd. After
 * that, either a front ad or MSG_PLAY leads to doPlay. SDK callbacks in playingCallback feed back
 * into PlayerHandler messages: first frame becomes MSG_PREPARED, errors become MSG_ERROR, and the
 * end of a video becomes MSG_COMPLETE. MSG_PREPARED then starts a one-second MSG_PROGRESS loop.
 * The flags isPaused, isPrepared, isCompleted and hasError are shared across these steps and gate
 * whether resume, seek, error and creation calls have any effect.
 */
package com.albenex.player.view;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PPTVEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.player.BasePlayer2;
import com.albenex.player.PlayModeManager;
import com.albenex.player.ad.PlayerAdManager;
import com.albenex.player.account.LoginHelper;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils2;
import com.zalnera.sdk.pplibrary.callback.CompleteListener;
import com.zalnera.sdk.pplibrary.common.PpSdkConfig;
import com.zalnera.sdk.pplibrary.mobile.ad.AdListener;
import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAppInfoProvider;
import com.zalnera.sdk.pplibrary.mobile.init.PlayerSDKHelper;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerBridge;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerInitialize;
import com.qq.e.comm.util.AdError;
import com.pelvivia.log.Statistics;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.model.LiveRequest;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseBitStreamItem;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PptvPlayer extends BasePlayer2 {


    private final String logTag = "pptvplayer";
    /**
     * Completion flag from commData, handed to initEpisodeAnthology when the episode list is
     * built.
     */
    private int isOver = 0;
    private int programId = 0;
    private int totalEpisodes = 0;
    /**
     * Pending seek target in seconds. seekTo stores it while the user has paused, and
     * updateProgress applies or displays it on a later tick and then clears it.
     */
    private int savedPosition = 0;  // 保存的进度位置
    /**
     * Index into definitionNames for the current definition. indexOf makes it -1 when the current
     * ft's name is not in the list.
     */
    private int selectedDefinitionIndex = 0;
    /**
     * Lifecycle pause flag, separate from the user's pause button. onPause and release set it and
     * onResume clears it. While it is true, getCurrentPosition and getDuration return 0 and
     * createPlayer returns without building anything.
     */
    private boolean isPaused = false;

    /**
     * doPlay treats "2" as a live request and anything else as VOD. initData replaces an empty
     * value with "1".
     */
    private String playMode = "1";
    private String url = "";
    private String vid = "";
    private String linkSdk = "";
    private String phaseId = "";
    /**
     * Episode order as text. handleCompletion parses it with Integer.valueOf to find the next
     * episode, so a non-numeric value takes the exception path there.
     */
    private String latestPhase = "0";
    private String title = null;    // 显示的标题
    private String baseTitle = null;
    private String subtitle = null;

    private View rootView;
    /**
     * Stream list delivered by onStreamingDataUpdate and read by refreshDefinitions when the video
     * is prepared. release sets it to null.
     */
    private ArrayList<BaseBitStreamItem> bitStreamItems;
    /**
     * Set only in onStatusChanged, which sets it true for status 4 or 9; the isAdPlaying()
     * override reports it to the base class.
     */
    private boolean isAdPlaying = false;
    /**
     * Episode list in order. Episode order n sits at index n - 1, and totalEpisodes is taken from
     * its size.
     */
    private List<PPTVEntity.VidsEntity> vids = new ArrayList<>();
    private FrameLayout playerContainer;
    private PlayerHandler handler;
    /**
     * Kept in step with ftMap. refreshDefinitions clears and refills both together, so each name
     * in this list has exactly one ft in the map.
     */
    private List<String> definitionNames = new ArrayList<>();
    /*--广告相关--*/
    private View adView;
    private ImageView adImageView;
    private TextView adSkipView;
    private HashMap<String, Integer> ftMap = new HashMap<>();

    /**
     * 播放器
     */
    PlayerBridge playerBridge;

    // 广告事件监听
    private PlayerAdManager.AdEventListener playerEventListener = new PlayerAdManager.AdEventListener() {

        @Override
        public void onFrontAdShown() {
            hideLoading();
        }

        @Override
        public void onFullWindowClick() {
            toggleFullScreen();
        }

        // When the pre-roll ends, a position above zero means a video was already running, so it
        // resumes; otherwise MSG_PLAY starts playback from scratch through doPlay.
        @Override
        public void onFrontAdDone() {
            //恢复播放
            if(getCurrentPosition() > 0)
                resumePlay();
            else
                sendMessage(MSG_PLAY);
        }

        @Override
        public void onBehindAdDone(boolean isAdShowing) {
            onPlayFinished(isAdShowing);
        }

        // When the ad manager removes an ad, playback is paused rather than continued.
        @Override
        public void onAdRemoved() {
            pausePlay();
        }
    };

    /**
     *构造方法 初始化
     * @param context 上下文
     */
    public PptvPlayer(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout is inflated without a parent and attached through addVideoView; findViews
        // later looks up the SDK container and ad views inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_player_for_pptv, null);
        addVideoView(rootView);
        initHandler();
    }

    private void initHandler(){
        // The Handler is built with the no-argument constructor, so it runs on the looper of the
        // thread that calls initViews. Every message helper checks it for null, so sends made
        // before initViews do nothing.
        handler = new PlayerHandler(PptvPlayer.this);
        //初始化调试 true->开
        PpSdkConfig.debugEnable(true);
    }



    @Override
    public void startPlay() {
        super.startPlay();
        // Clearing isCompleted first matters because resumePlay and onPlayClick do nothing while
        // it is still true from an earlier video.
        isCompleted = false;
        startPlayback();
    }

    /**
     * 开始播放
     */
    private void startPlayback() {

        showState(4);
        // findViews must run before any SDK step, because doError and onRetry check
        // playerContainer and createPlayer builds the SDK view inside it.
        findViews();
        updateTitleAndSource();
        initExtras();
        initAdManager();
        // Control continues in playModeCallback; this method itself never touches the SDK.
        PlayModeManager.getInstance().setMode(2).dispatchPlay(MyApplicationLike.mContext, playModeCallback);
    }

    /**
     * 初始化广告
     */
    private void initAdManager() {
        boolean isPlayerAdEnabled = hasAd();
        // A new ad manager is built for every startPlayback. Whether pre-rolls are allowed comes
        // from hasAd(), and the placement is always the PPTV source.
        adManager = new PlayerAdManager(context, adContainer);   //初始化广告view
        adManager.setListener(playerEventListener);   //初始化广告事件
        adManager.setAdEnabled(isPlayerAdEnabled);   //是否播放前贴
        adManager.setAdPlaceId(AppConfig.SOURCE_PPTV);   //设置播放源
    }

    @Override
    public void initData() {
        super.initData();

        PPTVEntity pptvEntity = null;

        // playerData supplies the vid, url and SDK entity; commData supplies the program metadata.
        // The entity is read only when both are present.
        if(playerData != null){
            vid = playerData.getVid();
            url = playerData.getUrl();
            pptvEntity = (PPTVEntity) playerData.getEntity();
        }

        if(commData != null){
            programId = commData.getId();
            type = commData.getType();
            phaseId = commData.getPhaseId();
            title = commData.getTitle();
            isOver = commData.getIsOver();
            linkSdk = commData.getLinkSdk();

            baseTitle = title;
            subtitle = commData.getSubtitle();
            latestPhase = phaseId;
            // latestPhase starts as the incoming phaseId and is mirrored into commData, so saved
            // records and completion logic agree on the current episode.
            commData.setLatestPhase(latestPhase);

            if(pptvEntity != null){
                playMode = pptvEntity.getPlaymode();
                vids = pptvEntity.getVids(); //vid列表
                if(vids == null)
                    vids = new ArrayList<>();
                // A null vid list is replaced by an empty one, so totalEpisodes is 0 and
                // playNextEpisode shows the last-episode toast instead of indexing.
                totalEpisodes = vids.size();
            }

            Log.e(logTag, "" + phaseId + "");

            // These defaults run only inside the commData branch. Without commData, the fields
            // keep the values from their declarations.
            if(TextUtils.isEmpty(vid)){
                vid = "";
            }

            if(TextUtils.isEmpty(url))
                url = "";

            if(TextUtils.isEmpty(phaseId))
                phaseId = "";

            if(TextUtils.isEmpty(playMode))
                playMode = "1";
        }
    }

    private void findViews() {
        playerContainer = (FrameLayout) rootView.findViewById(R.id.pptv_player);
        adView = rootView.findViewById(R.id.pptv_player_adview);
        adImageView = (ImageView) rootView.findViewById(R.id.pptv_player_adview_iv);
        adSkipView = (TextView) rootView.findViewById(R.id.pptv_player_adview_skip);
    }

    private void initSdk() {
        // After one successful SDK init, AppConfig.IS_DEBUG_LOG stays true, so later retries skip
        // init and go straight to login.
        if(AppConfig.IS_DEBUG_LOG)
            login();
        else{
            Log.e(logTag, "");
            // Init reports back asynchronously through initComplete. Success sets the flag and
            // continues to login; failure clears it and goes to doError, so the next retry tries
            // init again.
            PpSdkConfig.init(
                    (Application) MyApplicationLike.mContext,
                    "", "",
                    "0.0", "0.0",
                    "0.0", new CompleteListener() {
                        @Override
                        public void initComplete(boolean result, String retmsg) {
                            Log.i(logTag, result + "       initComplete: " + retmsg);
                            if(result) {
                                AppConfig.IS_DEBUG_LOG = true;
                                login();
                            }
                            else{
                                AppConfig.IS_DEBUG_LOG = false;
                                doError();
                            }
                        }
                    });
        }
    }

    /**
     * 加载广告
     */
    private void loadAd() {

        Log.e(logTag, "hasPreAd(): "+hasPreAd() + " isVip(): "+isVip() + " mPlayerAdManager: " + adManager + ""+ hasAd());
        // The pre-roll is requested only when the manager exists, hasPreAd() allows it and the
        // user is not VIP. Otherwise MSG_PLAY goes straight to doPlay. The ad path reaches doPlay
        // later through onFrontAdDone.
        if (adManager != null   // 广告管理器
                && hasPreAd()      // 是否请求广告
                && !isVip()      // 是否是VIP
                ) {
            adManager.showFrontAd();
        } else {
            sendMessage(MSG_PLAY);
        }
    }

    private void updateTitleAndSource() {

        // TV and anime are treated as episodic: they show the episode selector and get a title
        // built from baseTitle and phaseId.
        if (ContentType2.TYPE_TV.equals(type) || ContentType2.TYPE_ANIME.equals(type)) {
            setEpisodeVisible(true);
        } else {
            setEpisodeVisible(false);
        }

        if (ContentType2.TYPE_TV.equals(type) || ContentType2.TYPE_ANIME.equals(type)) {
            title = baseTitle + "" + phaseId + "";
        } else if (ContentType2.TYPE_VARIETY.equals(type)) {
            // Variety titles combine baseTitle, latestPhase and subtitle. Other types keep
            // whatever title already holds.
            title = baseTitle + "" + latestPhase + "" + subtitle;
        }

        setTitle(title);

        // The source label is shown only when linkSdk has text, and it is prefixed with the
        // commplayer_from_source string.
        if (StringUtils.isNullOrEmpty(linkSdk)) {
            setSourceVisible(false);
        } else {
            setSourceText(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + linkSdk);
            setSourceVisible(true);
        }
    }

    /**
     * 刷新清晰度列表
     */
    private void refreshDefinitions() {
        // Both lists are rebuilt from scratch on each prepare, so definitions from an earlier
        // video or episode never remain.
        definitionNames.clear();
        ftMap.clear();
        int curFt = 0;
        // If the bridge throws here, curFt stays 0 and the selection falls back to ftToName(0).
        try {
            curFt = playerBridge.getCurrentFt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(bitStreamItems != null) {
            for (int i = 0; i < bitStreamItems.size(); i++) {
                int ft = bitStreamItems.get(i).getFt();
                String name = ftToName(ft);
                // Streams whose ft maps to a name already in the list are skipped. The first ft
                // seen for a name is the one changeFt later receives.
                if (!definitionNames.contains(name)) {
                    definitionNames.add(name);
                    ftMap.put(name, ft); // 清晰度名称 -> ft
                }
            }
        }

        String selectedDefiName = ftToName(curFt);
        if (definitionNames.size() > 0) {
            // selectedDefinitionIndex becomes -1 when the current ft's name is missing from the
            // list; the definition control is hidden whenever the list is empty.
            selectedDefinitionIndex = definitionNames.indexOf(selectedDefiName);
            setDefinitionText(selectedDefiName);
            setDefinitionVisible(true);
        } else {
            setDefinitionText("");
            setDefinitionVisible(false);
        }

        Log.e(logTag, "当前清晰度值 = " + curFt);
        Log.e(logTag, "list = " + (ArrayList) null);
        Log.e(logTag, "mDefiList = " + definitionNames.toString());
    }


    /**
     * SDK播放方法
     */
    private void doPlay() {

        Log.e(logTag, "doPlay..." + vid);

        // Live play needs both a vid and playMode "2". The vid is used as both section id and
        // video id, with a fixed ft and catalog value.
        if (!TextUtils.isEmpty(vid) && "2".equals(playMode)) {

            LiveRequest request = new LiveRequest();
            request.sectionId = vid;
            request.videoId = vid;
            request.ft = 1;
            request.playProtocol = "";
            request.cataId = "2345";
            try {
                playerBridge.play(request);
            } catch (Exception e) {
                e.printStackTrace();
                sendMessage(MSG_ERROR);
            }

        } else {
            Log.e(logTag, "" + vid);
            // An empty vid, or any exception from the bridge, becomes MSG_ERROR, which is handled
            // by doError.
            if (!TextUtils.isEmpty(vid)) {
                try {
                    playerBridge.playVod(vid);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(MSG_ERROR);
                }
            }else {
                sendMessage(MSG_ERROR);
            }
        }
    }


    /**
     *播放错误显示
     */
    private void doError() {

        // A null playerContainer means findViews has not run or release has cleared it, so errors
        // arriving then are ignored.
        if (playerContainer == null)
            return;

        if (isPlayerActive()) {
            Log.w(logTag, "---->>> doError <<<-----");

            // The error state is shown only once: skipped if hasError is already set or if the
            // controller is already showing its network view.
            if (!hasError && !controller.isNetworkShowing()) {
                resetPlayer();
                showState(9);
            }
        }
    }

    /**
     * Handles a failed VIP login after payment was checked. It works like doError, but shows state
     * 15 and does not check the network view.
     */
    private void handleRetry() {

        if(isPlayerActive()){
            Log.w(logTag, "---->>> doError <<<-----");

            if(!hasError){
                resetPlayer();
                showState(15);
            }
        }
    }

    /**
     *重置播放器
     */
    private void resetPlayer() {

        // Stops the SDK, marks the player stopped and unprepared, and disables play and seek, so
        // no controls act on a dead stream until a retry prepares it again.
        reportStatus(2345, 4);
        pausePlayer();
        stopPlayer(false);

        isStopped = true;
        isPrepared = false;
        playButton.setEnabled(false);
        seekBar.setEnabled(false);

        savePlayRecord(commData, playerData, 0);
    }

    /**
     *无网络时
     */
    @Override
    protected void onNoNetwork(){
        // Stops the progress loop and pauses the SDK, and disables play and seek until the network
        // returns.
        super.onNoNetwork();
        Log.e(logTag, "onNoNetwrok");
        setCompleteViewVisible(false);
        removeMessages(MSG_PROGRESS);
        updatePlayButton(true);
        setPauseViewVisible(false);
        pausePlayer();

        isStopped = true;
        playButton.setEnabled(false);
        seekBar.setEnabled(false);
    }

    /**
     *广告是否展示
     */
    @Override
    protected boolean isAdPlaying(){
        return isAdPlaying;
    }

    /**
     * 广告展示
     */
    @Override
    protected void onPlayAd(){
        super.onPlayAd();
        if(adManager != null)
            adManager.showFrontAd();
    }

    /**
     * 更新播放进度, 每秒一次
     */
    @Override
    protected void updateProgress(){
        super.updateProgress();
        if(!isUserPaused()){
            // A pending seek is applied only if it lies inside the video. For example, with
            // savedPosition 120 and totalTime 1800, the tick seeks to 120, shows 120 and clears
            // it. A value of 1800 or more falls to the normal update.
            if(savedPosition > 0 && savedPosition < totalTime) {
                seekTo(savedPosition);
                updateProgress(savedPosition);
                savedPosition = 0;
            }else {
                updateProgress(-1);
            }
        }else{
            if(savedPosition > 0 && savedPosition < totalTime)
                updateProgress(savedPosition);
        }
        // The method reschedules itself, so the loop runs every 1000 ms until something removes
        // MSG_PROGRESS.
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
    }

    /**
     *显示插入广告
     */
    @Override
    protected void onShowSpotAd(){
        super.onShowSpotAd();
        // Posted to the handler so the pause ad is shown on its thread, and only while the
        // container and ad manager still exist.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(logTag, "onShowSpotAd.....");
                if(playerContainer != null && adManager != null)
                    adManager.showPauseAd();
            }
        });
    }

    /**
     *隐藏广告
     */
    @Override
    protected void onHideSpotAd(){
        super.onHideSpotAd();
        if(adManager != null)
            adManager.closeAd();
    }

    /**
     * 暂停
     */
    @Override
    protected void pausePlay() {
        // The base pause runs first, then the SDK pause, the play button and the progress loop
        // stop. If the bridge throws, the button and loop are left as they were.
        super.pausePlay();
        try {
            playerBridge.pause();
            updatePlayButton(false);
            removeMessages(MSG_PROGRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void resumePlay() {
        super.resumePlay();
        try {
            // Resume is skipped while the user has paused, after completion, or after an error; in
            // those cases the progress loop is not restarted either.
            if (!isUserPaused()) {
                if (!isCompleted && !hasError) {
                    playerBridge.resume();
                    updatePlayButton(true);
                    sendMessage(MSG_PROGRESS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPlayClick() {
        try {
            super.onPlayClick();
            // Has no effect after completion. A prepared player is resumed directly. An unprepared
            // one stamps commData's time and runs onRetry, which restarts the whole init → login →
            // create chain.
            if(!isCompleted){
                if(isPrepared){  //暂停 - 继续
                    updatePlayButton(true);
                    setPauseViewVisible(false);
                    isStopped = false;
                    playButton.setEnabled(true);
                    seekBar.setEnabled(true);
                    sendMessage(MSG_PROGRESS);
                    playerBridge.resume();
                }else{
                    if(commData != null)
                        commData.setTimeStamp(System.currentTimeMillis());
                    onRetry();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void seekTo(int second) {
        super.seekTo(second);
        // Without network, only a toast is shown and neither the SDK nor savedPosition is touched.
        if(NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            if (!isUserPaused()) {
                try {
                    Log.e(logTag, "seekTo: " + second);
                    // The seek takes milliseconds, so for example second 90 is sent as 90000; the
                    // record is saved with the same second.
                    playerBridge.vodSeek(second * 1000);
                    savePlayRecord(commData, playerData, second);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // While the user has paused, the seek is only remembered. updateProgress applies
                // it on the first tick after the user unpauses.
                savedPosition = second;
            }
        }else {
            Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
        }
    }

    @Override
    protected long getCurrentPosition() {
        try {
            // The SDK reports milliseconds and the result is whole seconds, so for example 95400
            // becomes 95. It is 0 while isPaused, and the base value is used if the bridge throws.
            if(!isPaused){
                long position = playerBridge.getCurrentPosition();
                return position/1000;
            }
            return 0L;
        } catch (Exception e) {
            e.printStackTrace();
            return super.getCurrentPosition();
        }
    }

    @Override
    protected long getDuration() {
        try {
            if(!isPaused){
                long duration = playerBridge.getDuration();
                return duration/1000;
            }
            return 0L;
        } catch (Exception e) {
            e.printStackTrace();
            return super.getDuration();
        }
    }

    /**
     * 停止播放
     * @param resetSource
     */
    private void stopPlayer(boolean resetSource){
        try {
            playerBridge.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pausePlayer() {
        try {
            if(playerBridge != null)
                playerBridge.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumePlayer() {
        try {
            // Resumes only when neither the user nor the lifecycle has paused, the video has not
            // completed, no error is set and a bridge exists.
            if(!isUserPaused() && !isPaused && !isCompleted && playerBridge != null && !hasError) {
                playerBridge.resume();
                Log.e(logTag, "----resumeVideo---");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(logTag, "onResume");
        isPaused = false;
        //如有上次广告页在播放
        if (adManager != null && adManager.hasAdView()) {
            adManager.resumeAd();
            Log.w(logTag, "");
            if (!isUserPaused() && NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext) && !isPrepared) {
                resumePlayer();
            }
        } else {
            // Without a pending ad, any queued progress tick is replaced by a single new one,
            // which restarts the one-second loop.
            removeMessages(MSG_PROGRESS);
            sendMessage(MSG_PROGRESS);
            if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                setPauseViewVisible(isUserPaused());
                if (!isUserPaused()) {
                    Log.e(logTag, "----onResume----");
                    resumePlayer();
                }
            } else {
                ToastUtils2.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(logTag, "onPause");
        // isPaused is set before anything else, so that SDK callbacks arriving during the pause,
        // such as onStartPlay or MSG_PREPARED, pause the player instead of showing it.
        isPaused = true;
        removeMessages(MSG_PROGRESS);
        pausePlayer();

        if (adManager != null)
            adManager.pauseAd();

        savedPosition = (int) getCurrentPosition();
        Log.e(logTag, "");
        // 保存观看历史和续播位置
        if (curTime > 3L) {
            savePlayRecord(commData, playerData, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            Log.w(logTag, "");
            // Stopping the host tears down the SDK completely; any exception is only logged.
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        release();
    }

    @Override
    public void release() {
        super.release();
        //关闭播放器, 重置相关参数
        if (adManager != null)
            adManager.destroyAd();   //释放广告

        // Dropping the container makes later doError calls no-ops and makes onRetry send MSG_ERROR
        // until startPlayback runs findViews again.
        if(playerContainer != null)
            playerContainer = null;

        Logger.logError(logTag, "pptvplayer release()");
        pausePlayer();
        stopPlayer(false);

        // The bridge is destroyed and set to null, so the next createPlayer builds a new one
        // instead of reusing it.
        if(playerBridge != null){
            playerBridge.destroy();
            playerBridge = null;
        }
        bitStreamItems = null;
        LoginHelper.clearListener();

        removeMessages(MSG_PROGRESS);
        removeMessages(MSG_PLAY);
        removeMessages(MSG_PREPARED);
        removeMessages(MSG_ERROR);
        // Clearing every callback and message also drops pending posts from SDK callbacks and the
        // ad listener, so none run after release.
        handler.removeCallbacksAndMessages(null);

        // Leaving isPaused true makes createPlayer refuse to build until onResume clears it.
        isPaused = true;
    }

    @Override
    protected void onReplay() {
        super.onReplay();
        reloadPlayer();
    }

    @Override
    protected void initAnthology() {
        super.initAnthology();
        // Variety programs get a phase list built from program id and source; every other type
        // gets a numbered list from totalEpisodes, phaseId and isOver.
        if(ContentType2.TYPE_VARIETY.equals(type)){
            initVarietyAnthology(programId, phaseId, AppConfig.SOURCE_PPTV, baseTitle);
        }else{
            initEpisodeAnthology(totalEpisodes, phaseId, isOver);
        }
    }


    @Override
    protected void playNextEpisode(int episodeOrder) {
        super.playNextEpisode(episodeOrder);
        // -1 means "continue from the current phase" and is resolved through parsePhase; otherwise
        // the given order is used. For example, episodeOrder 3 gives nextOrder 4.
        int nextOrder = -1 == episodeOrder ? parsePhase(phaseId) + 1: episodeOrder + 1;
        Log.e(logTag, "" + nextOrder);
        // With nextOrder 4 and totalEpisodes 10 playback continues; once nextOrder is above
        // totalEpisodes, only the last-episode toast is shown.
        if(nextOrder <= totalEpisodes){
            setCompleteViewVisible(false);
            removeMessages(MSG_PROGRESS);
            showState(4);
            String episodeName = baseTitle + "" + nextOrder + "" + type;
            Log.w(logTag, "" + episodeName);
            // A downloaded episode plays from local storage through playDownloaded; the vid list
            // is not used.
            if (isDownloaded(episodeName)) {
                PhraseEntity.VidEntity vidEntity = new PhraseEntity.VidEntity();
                vidEntity.setOrder("" + nextOrder);
                vidEntity.setDownload("1");

                playDownloaded(vidEntity);
                updateSelectedEpisode("" + nextOrder);
            } else {
                // Progress, preparation and phase are reset and the record is saved before the SDK
                // is stopped, so the saved history points at the new episode.
                curTime = 0;
                isPrepared = false;
                phaseId = "" + nextOrder;
                latestPhase = phaseId;
                updateSelectedEpisode(phaseId);
                updateTitleAndSource();
                commData.setLatestPhase(latestPhase);
                savePlayRecord(commData, playerData, 0);
                stopPlayer(false);
                if(vids != null){
                    // Orders start at 1 but the list at 0, so order 4 reads index 3. phaseId is
                    // then replaced by that entry's seq before loadAd starts the new stream.
                    PPTVEntity.VidsEntity v = vids.get(nextOrder - 1);
                    vid = v.getVid();
                    url = v.getUrl();
                    phaseId = v.getSeq();
                    loadAd();
                }
            }
        } else {
            Toast.makeText(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.s_player_last), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDurationSelected(DurationListEntity durationEntity) {
        super.onDurationSelected(durationEntity);
        // A null selection means "go to the next phase"; otherwise the chosen segment is played.
        if(durationEntity == null){
            playNextPhase(phaseId);
        }else{
            playDuration(durationEntity);
        }
    }

    /**
     * 长视频
     * @param durationEntity
     */
    @Override
    public void playDuration(DurationListEntity durationEntity) {
        super.playDuration(durationEntity);
        Log.w(logTag, "" + durationEntity);

        if(durationEntity != null){
            removeMessages(MSG_PROGRESS);
            showState(5);
            subtitle = durationEntity.getTitle();
            // A segment not yet loaded resets progress, preparation and the saved seek, then
            // reloads from its vid and aid through loadAd. A loaded one is handed to
            // playLoadedDuration.
            if(!durationEntity.isLoaded()){
                setCompleteViewVisible(false);
                updatePlayButton(false);
                phaseId = durationEntity.getEpisode();
                latestPhase = phaseId;
                curTime = 0;
                isPrepared = false;
                savedPosition = 0;

                selectDuration(durationEntity);

                updateTitleAndSource();
                commData.setLatestPhase(latestPhase);
                savePlayRecord(commData, playerData, 0);
                stopPlayer(false);

                vid = durationEntity.getVid();
                url = durationEntity.getAid();

                loadAd();
            }else {
                playLoadedDuration(durationEntity);
                selectDuration(durationEntity);
            }
        }else {
            Logger.showToast(context.getApplicationContext(), MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning));
        }
    }

    /**
     * pptv 重新播放
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        // Without network, only a toast is shown and the controls stay as they were.
        if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            Log.e(logTag, "");
            isCompleted = false;
            playButton.setEnabled(true);
            seekBar.setEnabled(true);
            showState(5); //loading
            // With a container present, the chain continues to initSdk; without one, MSG_ERROR is
            // sent, and doError then returns at once because the container is null.
            if (playerContainer != null) {
                initSdk(); //init -> login
                Log.e(logTag, "");
            } else {
                sendMessage(MSG_ERROR);
            }
        } else {
            Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
        }
    }

    @Override
    protected void onDefinitionClick(View playerControlView) {
        super.onDefinitionClick(playerControlView);
        showDefinitionList(playerControlView, definitionNames, selectedDefinitionIndex);
    }

    //清晰度转整数
    private int getFtByName(String name) {
        // Returns 0 when the map is empty or the name is empty; otherwise the value that
        // refreshDefinitions stored for that name.
        if(ftMap != null && ftMap.size() > 0 && !TextUtils.isEmpty(name))
            return ftMap.get(name);
        else
            return 0;
    }

    @Override
    protected void onDefinitionSelected(int index) {
        super.onDefinitionSelected(index);
        showState(5);
        selectedDefinitionIndex = index;

        // Marking the player unprepared keeps controls and retries from treating it as ready while
        // the SDK switches stream. The record is saved only after more than 3 seconds of play.
        isPrepared = false;
        updatePlayButton(false);
        if(curTime > 3)
            savePlayRecord(commData, playerData, 0);

        // Only the upper bound of index is checked before the name is looked up and sent to
        // changeFt; a failure from the bridge becomes MSG_ERROR.
        if (index < definitionNames.size()) {
            try {
                Log.e(logTag, "");
                String def = definitionNames.get(index);
                int curDefInt = getFtByName(def);
                Log.e(logTag, "当前清晰度选择: " + curDefInt + " " + def);
                playerBridge.changeFt(curDefInt);
            } catch (Exception e) {
                Log.e(logTag, "");
                e.printStackTrace();
                sendMessage(MSG_ERROR);
            }
        }
    }

    @Override
    protected void replay() {
        Log.d(logTag, "");
        // Replay restarts from SDK init, not from createPlayer; if a bridge still exists,
        // createPlayer reuses it.
        initSdk();
    }

    @Override
    protected void onOpenSource() {
        super.onOpenSource();
        if(commData != null)
            openSourcePage(commData.getPlayerM(), AppConfig.SOURCE_PPTV);
    }

    /**
     * 隐藏控制器
     */
    @Override
    protected void onHideControls() {
        super.onHideControls();
        setControlBarVisible(false);
    }

    /**
     * Message codes shared by the handler and the send and remove helpers. The handler's own
     * constants extend this set for ad retry, loading and completion.
     */
    private static final int MSG_PREPARED = 0x02;
    private static final int MSG_PROGRESS = 0x04;
    private static final int MSG_PLAY = 0x08;
    private static final int MSG_ERROR = 0x20;

    /**
     * Runs every state change that comes from SDK callbacks and timers on a single thread. It
     * keeps the player only through a WeakReference, so queued messages do not keep a released
     * player alive.
     */
    private static class PlayerHandler extends Handler {
        final int MSG_SHOW_AD_RETRY = 0x40;
        final int MSG_SHOW_LOADING = 0x80;
        final int MSG_COMPLETE = 0x100;

        private WeakReference<PptvPlayer> playerRef;

        PlayerHandler(PptvPlayer player) {
            playerRef = new WeakReference<PptvPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PptvPlayer player = playerRef.get();
            // Once the player has been collected, any message still queued is dropped.
            if (player == null) {

                return;
            }

            switch (msg.what) {

                case MSG_PREPARED:
                    // The play position is restored first; if the user is leaving, release runs
                    // and nothing else happens.
                    player.restorePlayPosition();

                    if(player.isExiting) {
                        player.release();
                        return;
                    }

                    Log.e(player.logTag, "视频--准备完成" +
                            " isQuitScreen : " + player.isPaused);

                    // A prepare that arrives while the lifecycle is paused only pauses the SDK.
                    // isPrepared stays false, so onPlayClick later goes through onRetry.
                    if (player.isPaused)
                        player.pausePlayer();
                    else{
                        player.isPrepared = true;
                        player.isCompleted = false;

                        if (player.adView != null) {
                            player.adView.setVisibility(View.GONE);
                        }

                        player.updatePlayButton(true);
                        player.hideLoading();
                        player.setControllerEnabled(true);
                        player.playButton.setEnabled(true);
                        player.seekBar.setEnabled(true);

                        player.onPlayStarted();
                        player.updateDuration();

                        // Any pending tick is removed before one is sent directly, so exactly one
                        // progress loop runs after each prepare.
                        player.removeMessages(MSG_PROGRESS);
                        player.handler.sendEmptyMessage(MSG_PROGRESS);
                        player.reportStatus(2345, 8);

                        // The definitions are read last, after the SDK has had time to deliver its
                        // stream list through onStreamingDataUpdate.
                        player.refreshDefinitions();
                    }

                    break;
                case MSG_PROGRESS:
                    player.updateProgress();
                    break;
                case MSG_PLAY:
                    player.doPlay();
                    break;
                case MSG_ERROR:
                    player.doError();
                    break;
                case MSG_SHOW_AD_RETRY:
                    player.showState(6);
                    break;
                case MSG_SHOW_LOADING:
                    // The loading view is hidden only when there is no controller or an error is
                    // already set.
                    if(player.controller == null || player.hasError){
                        player.hideLoading();
                    }
                    break;
                case MSG_COMPLETE:
                    player.handleCompletion();
                    break;
            }
        }
    }

    /**
     * Removing queued messages with the same code first means a burst of sends leaves only one
     * message of that code in the queue.
     */
    private void sendMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
            handler.obtainMessage(what).sendToTarget();
        }
    }

    /**
     * Unlike sendMessage, this attaches the name as msg.obj and does not remove earlier messages
     * of the same code.
     */
    private void sendMessageWithArg(int what, String name) {
        if (handler != null) {
            handler.obtainMessage(what, name).sendToTarget();
        }
    }

    private void removeMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * 登录鉴权
     */
    private void login() {

        try {
            // Trial or non-VIP play logs in with an empty passId. VIP play in test mode creates
            // the player directly; otherwise it logs in with the stored passId, or creates the
            // player directly if there is none.
            if (isTrialPlay() || !isVip()) {
                // 无需登录, 直接播放
                Log.e("", "doLoginPPTV VipFreePlay ");
                doLoginWithPassId("");
            } else {
                Log.e("", "" + AppConfig.IS_TEST_MODE);
                if(AppConfig.IS_TEST_MODE){
                    createPlayer();
                }else {
                    UserInfo userinfo = UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo();
                    if(userinfo != null && !StringUtils.isNullOrEmpty(userinfo.getPassId()))
                        doLoginWithPassId(userinfo.getPassId());
                    else
                        createPlayer();
                }
            }
        }catch(Exception e){
            // Any exception during this choice still leads to createPlayer, so a playback attempt
            // is made anyway.
            e.printStackTrace();
            createPlayer();
        }
    }

    private void doLoginWithPassId(final String passId) {

        // A login started while the user is leaving is dropped, so no player is built for a screen
        // that is closing.
        if(isExiting){
            return;
        }

        Log.e("", "passid : " + (TextUtils.isEmpty(passId) ? "" : "***"));
        LoginHelper.login3(passId, new LoginHelper.LoginCallback() {
            @Override
            public void onSuccess2(boolean vipType) {
                // A successful login with a non-empty passId sets IS_TEST_MODE, so the next VIP
                // login skips the account lookup and creates the player directly.
                AppConfig.IS_TEST_MODE = !StringUtils.isNullOrEmpty(passId);
                createPlayer();
                Log.e("", "vipType : " + vipType);
            }

            @Override
            public void onFail2(String errMsg) {
                // A failed login for a VIP whose payment was checked ends in the retry state. Any
                // other failure still plays, and IS_TEST_MODE is cleared either way.
                if(isVip() && commData.isCheckPaySuccess()){
                    Statistics.onEvent(MyApplicationLike.mContext, "");
                    handleRetry();
                }else {
                    createPlayer();
                }
                AppConfig.IS_TEST_MODE = false;
            }
        });
    }

    /**
     * 创建播放器
     */
    private void createPlayer() {

        // No player is built without a context or while the lifecycle is paused; onResume must
        // clear isPaused before a retry can create one.
        if ( context == null || isPaused) {
            return;
        }
        // An existing bridge is reused for retries and replays, so the SDK view is created once
        // per release cycle.
        if (playerBridge != null) {   // 重试、重播：沿用已有的播放器
            loadAd();
            return;
        }

        // The player type, view type, codec and callbacks are set on the builder before build();
        // playingCallback is the only route by which SDK events reach this class.
        PlayerParam.Builder builder = PlayerSDKHelper.getPlayerParamBuilder();
        builder.playerType(2);
        builder.viewType(1);
        builder.codec(1);


        builder.playingCallback(playingCallback);
        builder.outerInfoProvider(new SampleIAppInfoProvider());
        PlayerParam playerParam = builder.build();
        playerBridge = PlayerInitialize.initialize(playerContainer, playerParam);
        // The bridge's ad setting is turned off; pre-rolls here go only through PlayerAdManager in
        // loadAd.
        playerBridge.setAdEnable(false);
        loadAd();
    }

    /**
     * Resets the seek, preparation and completion state before deciding what follows, so resume
     * and click handlers see a finished video.
     */
    private void handleCompletion(){
        removeMessages(MSG_PROGRESS);
        savedPosition = 0;
        isPrepared = false;
        isCompleted = true;
        Log.e(logTag, "onCompletion");
        // Trial playback is released at its end instead of moving on to more content.
        if(isTrialPlay()){
            Log.e(logTag, "releaseFreePlay");
            onRelease();
        }else{
            Log.e(logTag, "视频-1-播放完成");
            if(NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)){
                // For example, with latestPhase "4" the next order is 5. TV or anime with 5 <=
                // totalEpisodes calls onPlayFinished(false); a non-numeric phase throws and ends
                // in onPlayFinished(true).
                try{
                    //下一集序号
                    int curOrder = Integer.valueOf(latestPhase) + 1;
                    if((ContentType2.TYPE_ANIME.equals(type)
                            || ContentType2.TYPE_TV.equals(type))
                            && curOrder <= totalEpisodes){
                        onPlayFinished(false);
                    }else if(ContentType2.TYPE_VARIETY.equals(type)){
                        onPlayFinished(true);
                    }
                    else if(ContentType2.TYPE_SHORT_VIDEO.equals(type)){
                        // Short videos move on within the list: with shortIndex 2 and total 5,
                        // item "3" is selected. At the last index playback finishes.
                        if(commData.getShortIndex() + 1 < commData.getTotal()){
                            if (curTime > 3L) {
                                savePlayRecord(commData, playerData, 0);
                            }
                            selectItem(""+(commData.getShortIndex() + 1));
                        }else {
                            onPlayFinished(true);
                        }
                    }
                    else{
                        onPlayFinished(true);
                    }
                }catch (Exception e){
                    // The progress loop is stopped here again before finishing, in case something
                    // restarted it while the next step was being chosen.
                    e.printStackTrace();
                    removeMessages(MSG_PROGRESS);
                    onPlayFinished(true);
                }

            }else{
                Log.e(logTag, "视频--播放完成-无网络");
                // If the network is gone at the end of a video, the base class's no-network
                // handling runs instead of advancing, and the record is saved after more than 3
                // seconds of play.
                uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
                if (curTime > 3L) {
                    savePlayRecord(commData, playerData, 0);
                }
            }
        }
    }


    /**
     * 状态callback
     */
    AbsPlayingCallback playingCallback = new AbsPlayingCallback() {
        // Every override hands its UI work to handler, through post or a message code, so view and
        // flag changes happen on the handler's thread.
        @Override
        public void onStartPlay(PlayCallBackInfo playCallBackInfo) {
            super.onStartPlay(playCallBackInfo);
            Log.i(logTag, "onStartPlay: " + playCallBackInfo.toString());
            // If playback starts while the lifecycle is paused, it is paused at once; otherwise
            // loading is hidden and the controller enabled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e(logTag, "");
                    if (isPaused) {
                        pausePlayer();
                    }else {
                        hideLoading();
                        setControllerEnabled(true);
                    }
                }
            });
        }

        @Override
        public void onCompletion(PlayCallBackInfo playCallBackInfo) {
            super.onCompletion(playCallBackInfo);
            Log.i(logTag, "onCompletion: "+playCallBackInfo.toString());
            // handleCompletion runs from the message, not directly in the callback.
            handler.sendEmptyMessage(handler.MSG_COMPLETE);
        }

        @Override
        public void onError(ArrayList<ErrMsg> errMsgs) {
            super.onError(errMsgs);
            Log.i(logTag, "onError: "+errMsgs.toString());

            // With network the error goes to doError; without it, the base class's no-network path
            // runs. The record is saved in both cases after more than 3 seconds.
            if(NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext))
            {
                sendMessage(MSG_ERROR);
            }
            else
                uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();

            if(curTime > 3){
                savePlayRecord(commData, playerData, 0);
            }
        }

        @Override
        public void onFtChanged(int ft) {
            super.onFtChanged(ft);
            Log.e(logTag, "onFtChanged ");
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            Log.e(logTag, "onSeekComplete ");
            if(!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)){
                uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
                if(curTime > 3){
                    savePlayRecord(commData, playerData, 0);
                }
            }
        }

        @Override
        public void onStatusChanged(int status) {
            super.onStatusChanged(status);
            Log.e(logTag, "onStatusChanged " + status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)){
                        Log.e(logTag, "");
                        if(!hasError)
                            uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
                        return;
                    }

                    // Statuses 4 and 9 mark ad playback and set the play button; every other
                    // status clears isAdPlaying.
                    if (status == 4 || status == 9) {
                        isAdPlaying = true;
                        updatePlayButton(true);
                    }else {
                        isAdPlaying = false;
                    }
                    String tip = "";
                    switch (status) {
                        case 5:
                            tip = "";
                            break;
                        case 3:
                            tip = "";

                            break;
                        case 4:
                            tip = "";
                            // If the user had paused when status 4 arrives, the SDK is paused
                            // again so ad playback does not override that pause.
                            try {
                                if (isUserPaused()) {
                                    Log.e(logTag, "");
                                    playerBridge.pause();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Status 6 stops the progress loop until the next prepare or resume starts
                        // it again.
                        case 6:
                            tip = "";
                            if(handler != null)
                                handler.removeMessages(MSG_PROGRESS);
                            break;
                    }

                    String brifInfo = "" + tip;
                    Log.w(logTag, brifInfo);
                }
            });
        }

        @Override
        public void onStreamingDataUpdate(BaseStreamData baseStreamData) {
            super.onStreamingDataUpdate(baseStreamData);
            Log.e(logTag, "onStreamingDataUpdate ");
            // Only MIP stream data carries the stream list; other stream types leave
            // bitStreamItems unchanged.
            if(baseStreamData instanceof MipStreamData) {
                MipStreamData mipStreamData = (MipStreamData) baseStreamData;
                //mipStreamData中的bitList为清晰度列表
                bitStreamItems = mipStreamData.getBitList();
            }
        }

        @Override
        public void onBufferingUpdate(int time) {
            super.onBufferingUpdate(time);

            Log.e(logTag, "onBufferingUpdate ");
            // Losing the network while buffering triggers the no-network path only once: it is
            // skipped when an error is already set.
            if(!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)){
                Log.e(logTag, "");
                if(!hasError){
                    uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
                    if(curTime > 3){
                        savePlayRecord(commData, playerData, 0);
                    }
                }
            }
        }

        @Override
        public void onFirstFramePrepare(int i, SNStatsStartPlayParams snStatsStartPlayParams) {
            super.onFirstFramePrepare(i, snStatsStartPlayParams);
            Log.e(logTag, "--> onFirstFramePrepare ");
            // The first frame is the signal that the video is prepared; the rest of the setup
            // happens in the MSG_PREPARED case.
            handler.sendEmptyMessage(MSG_PREPARED); //准备完成
        }

        @Override
        public void onFtFinalPlay(int i) {
            super.onFtFinalPlay(i);
            Log.e(logTag, "--> onFtFinalPlay ");
        }

        @Override
        public void onStartIndeed() {
            super.onStartIndeed();
            Log.e(logTag, "--> onStartIndeed ");
        }

        @Override
        public void onStartAndShowIndeed() {
            super.onStartAndShowIndeed();
            Log.e(logTag, "--> onStartAndShowIndeed ");
        }

        @Override
        public void onGrabDisPlayShot(boolean b) {
            Log.e(logTag, "--> onGrabDisPlayShot ");
        }

        @Override
        public void onVideoSizeChanged(int i, int i1) {
            super.onVideoSizeChanged(i, i1);
            Log.e(logTag, "--> onVideoSizeChanged ");
        }

        @Override
        public void onGotPlayerUrl(String s, long l) {
            super.onGotPlayerUrl(s, l);
            Log.e(logTag, "--> onGotPlayerUrl ");
        }

        @Override
        public void onSkipTitlesOrTrailers(int i, boolean b) {
            super.onSkipTitlesOrTrailers(i, b);
            Log.e(logTag, "--> onSkipTitlesOrTrailers ");
        }
    };

    /**
     * Drives the layout's own ad overlay: start shows it and disables the controller, countdown
     * updates the skip text, and completion hides it again.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onStart() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adView.setVisibility(View.VISIBLE);
                    adSkipView.setVisibility(View.VISIBLE);
                    setControllerEnabled(false);

                    hideLoading();
                }
            });
        }

        @Override
        public void onCountdown(final long millis) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    // The countdown is shown in whole seconds, so for example 5400 ms gives "5",
                    // inserted into the commplayer_ad_time string and rendered as HTML.
                    String content = String.format(MyApplicationLike.mContext.getString(R.string.commplayer_ad_time), String.valueOf(millis / 1000));
                    adSkipView.setText(Html.fromHtml(content));
                }
            });

        }

        @Override
        public void onLoading(boolean b) {


        }

        @Override
        public void onError(AdError error) {

        }

        @Override
        public void onCompleted() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e(logTag, "");
                    adView.setVisibility(View.GONE);
                    setControllerEnabled(true);
                    if(NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext))
                    {
                        // After the ad, a saved record above zero sets the resume time shown on
                        // the loading view and selects state 14; no record selects state 5.
                        long ts = getPlayRecord();
                        if(0 >= ts){
                            Log.i("", "没有播放记录");
                            showState(5);
                        }else{
                            Log.i("", ""+formatTime((int)ts)+"");

                            //设置loading上的续播时间
                            controller.setLoadingRecordTime(formatTime((int)ts));

                            showState(14);
                        }
                    }
                }
            });

        }

        @Override
        public void onInit() {

        }
    };




    /**
     * Rebuilds the title and source label from the current type, phase and subtitle fields.
     */
    @Override
    public void refreshTitle() {
        updateTitleAndSource();
    }


    /**
     * Turns an SDK ft code into the name used by definitionNames and ftMap. -1 and any unlisted
     * code share the default branch.
     */
    private String ftToName(int ft) {
        String definitionName = "";
        switch (ft) {
            case 1:
                definitionName = "";
                break;
            case 2:
                definitionName = "";
                break;
            case 3:
                definitionName = "";
                break;
            case 4:
                definitionName = "";
                break;
            case 0:
                definitionName = "";
                break;
            case -1:
            default:
                definitionName = "";
                break;
        }

        return definitionName;
    }

    private void initExtras() {
    }

}
