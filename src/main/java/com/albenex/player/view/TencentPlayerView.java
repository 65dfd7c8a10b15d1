/*
 * Plays a video through the TVK SDK media player inside the app's BasePlayer2 view, driving ads,
 * plugin install, progress, episode switching and play records. startPlay runs setupPlayer, which
 * creates the SDK view and player, binds the SDK listeners, builds the PlayerAdManager and hands
 * off to PlayModeManager. bindAndPlay initialises the SDK, then shows a front ad or posts
 * MSG_CHECK_PLUGIN, which installs the plugin if needed and calls openMedia. SDK callbacks are
 * turned into messages on a main-looper Handler, and MSG_PREPARED starts playback and a one-second
 * MSG_PROGRESS loop. The flags isPrepared, paused, isUserPaused(), pendingSeekSec and destroyed
 * decide whether each callback starts, defers, seeks or releases.
 */
package com.albenex.player.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.QqEntity;
import com.albenex.player.BasePlayer2;
import com.albenex.player.PlayModeManager;
import com.albenex.player.ad.PlayerAdManager;
import com.albenex.player.state.PlayFlag;
import com.albenex.report.RecommendReporter;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.widget.PluginLoader;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TencentPlayerView extends BasePlayer2 {
    private static final String TAG = "tencentplayer";
    /**
     * Handler message codes; each is a different power of two, so cancelMessages(MSG_PROGRESS)
     * removes only the progress ticks and leaves the other queued events alone.
     */
    private final int MSG_CHECK_PLUGIN = 8;
    private final int MSG_PREPARED = 2;
    private final int MSG_PROGRESS = 4;
    private final int MSG_ERROR = 32;
    private final int MSG_BUFFER = 64;
    private final int MSG_BUFFER_END = 128;
    private final int MSG_RELEASE = 256;
    private final int MSG_COMPLETION = 512;
    /**
     * Passed unchanged to initEpisodeAnthology when the episode list is built.
     */
    private int isOver = 0;
    private int entityId = 0;
    /**
     * Size of vids and the upper bound on the episode numbers that playNextEpisode and
     * onCompletion will move to.
     */
    private int episodeCount = 0;
    private String albumId = "";
    private String videoId = "";
    private String linkSdk = "";
    /**
     * Current episode or phase as a string; it is parsed with parsePhase, appended to TV and anime
     * titles and replaced on each episode switch.
     */
    private String phaseId = "0";
    /**
     * Mirrors phaseId after each switch; it is written back to commData with setLatestPhase and
     * used in variety titles.
     */
    private String latestPhaseId = "0";
    private String title = null;
    /**
     * Keeps the title as loaded, so updateTitle can rebuild the display title for each episode
     * without piling suffixes onto the previous one.
     */
    private String baseTitle = null;
    private String subtitle = null;
    private String playerHtml = "";
    /**
     * Seek target in seconds held while the user has paused; updateProgress applies it after
     * resume, but only while it is above 0 and below totalTime.
     */
    private int pendingSeekSec = 0;
    /**
     * Sent to TVK_PlayerVideoInfo.setPlayType in openMedia, so a change only takes effect on the
     * next open.
     */
    public int playType = 2;
    /**
     * Set by onPause and cleared by onResume; auto-start in MSG_PREPARED, the preparing callback
     * and the pre-ad callback needs both this and isUserPaused() to be false.
     */
    boolean paused = false;
    /**
     * One entry per episode; episode n is read from index n − 1.
     */
    private List<QqEntity.VidsEntity> vids = null;
    private QqEntity qqEntity = null;
    private ScreenStateReceiver screenReceiver = null;

    // ----------------- 腾讯播放器--------------------------
    private TVK_IMediaPlayer mediaPlayer = null;
    private IVideoViewBase videoView = null;
    private TVK_IProxyFactory proxyFactory = null;
    // ----------------- 腾讯播放器--------------------------
    private boolean firstStart = true;
    /**
     * Runs on the main looper, so SDK callbacks that post here do their view and player work on
     * the UI thread in the order they were sent.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_PLUGIN:
                    checkPlugin();
                    break;
                case MSG_PREPARED:
                    // reportPlayStart runs before firstStart is cleared, otherwise the first start
                    // time would never be recorded.
                    reportPlayStart();
                    firstStart = false;
                    isPrepared = true;

                    // 清除重播状态
                    isCompleted = false;

                    hideLoading();
                    exitAdMode();
                    setSeekEnabled(true);
                    setCoverVisible(false);
                    setControllerEnabled(true);

                    // ----------------- 腾讯SDK--------------------------
                    if (!isUserPaused() && !paused) {
                        Logger.logError(TAG, "");
                        mediaPlayer.start();
                    }
                    // ----------------- 腾讯SDK--------------------------
                    onPlayStarted();
                    showController();
                    //开始
                    cancelMessages(MSG_PROGRESS);
                    handler.sendEmptyMessage(MSG_PROGRESS);
                    reportStatus(2345, 8);
                    break;
                case MSG_PROGRESS:
                    updateProgress();
                    break;
                case MSG_BUFFER:
                    // arg1 carries the state code for showState; zero or less falls back to 6, and
                    // 4 (sent by onPreAdPreparing) also disables the controller until MSG_PREPARED
                    // re-enables it.
                    int is_pushed = msg.arg1;
                    if (is_pushed > 0) {

                        if (is_pushed == 4) {
                            setControllerEnabled(false);
                        }
                        showState(is_pushed);
                    } else {
                        showState(6);
                    }
                    break;
                case MSG_BUFFER_END:
                    hideLoading();
                    break;
                case MSG_RELEASE:
                    // Release goes through this message, so it runs on the main thread after the
                    // messages already queued ahead of it.
                    release();
                    break;
                case MSG_COMPLETION:
                    onCompletion();
                    break;
                case MSG_ERROR:
                    onPlayError();
                    break;
            }
        }
    };

    public TencentPlayerView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        onInitHook();
        registerScreenReceiver();
    }

    @Override
    public void startPlay() {
        super.startPlay();
        setupPlayer();
    }

    /**
     * Order matters: bindListeners returns early unless createPlayer produced a player, and the ad
     * manager must exist before the play mode dispatch reaches the ad-or-video path.
     */
    private void setupPlayer() {
        showState(4);
        // 创建播放器
        createPlayer();
        // 绑定监听器
        bindListeners();
        // 准备广告管理器
        setupAdManager();
        PlayModeManager.getInstance().setMode(2)
                .dispatchPlay(MyApplicationLike.mContext, playModeCallback);
    }

    @Override
    public boolean hasAd() {
        return type.equals("") || type.equals("")
                || type.equals("") || type.equals("");
    }

    // 初始化广告管理器
    private void setupAdManager() {
        // The result of hasAd decides whether the ad manager may show ads; each run of setupPlayer
        // replaces adManager with a new instance.
        boolean typeUnset = hasAd();
        adManager = new PlayerAdManager(context, adContainer);
        adManager.setListener(adListener);
        adManager.setAdEnabled(typeUnset);
        adManager.setAdPlaceId(AppConfig.SOURCE_QQ);
    }

    /**
     * 打开之前的参数初始化处理
     */
    @Override
    public void initData() {
        super.initData();
        if (playerData != null) {
            albumId = playerData.getAid();
            videoId = playerData.getVid();
            qqEntity = (QqEntity) playerData.getEntity();
        }
        if (commData != null) {
            entityId = commData.getId();
            type = commData.getType();
            phaseId = commData.getPhaseId();
            title = commData.getTitle();
            subtitle = commData.getSubtitle();
            playerHtml = commData.getPlayerM();
            isOver = commData.getIsOver();
            linkSdk = commData.getLinkSdk();
            baseTitle = title; // 无论类型，都设置为基本的title信息
            latestPhaseId = phaseId;
            // 更新最新的观看期数
            commData.setLatestPhase(latestPhaseId);
            //处理多个vid的情况
            if (qqEntity != null) {
                // A missing vid list becomes empty, giving episodeCount 0, so playNextEpisode then
                // treats every positive episode as past the end.
                vids = qqEntity.getVids();
                if (vids == null) {
                    vids = new ArrayList<>();
                }
                episodeCount = vids.size();
            }
        }
    }

    /**
     * 创建播放器
     */
    private void createPlayer() {
        proxyFactory = TVK_SDKMgr.getProxyFactory();
        if (null == proxyFactory) {
            Logger.logError(TAG, "error mfactory==null");
            onPlayError();
            return;
        }
        videoView = proxyFactory.createVideoView(context);
        if (null == videoView) {
            Logger.logError(TAG, "error mVideoView==null");
            onPlayError();
            return;
        }
        mediaPlayer = proxyFactory.createMediaPlayer(context, videoView);
        if (null == mediaPlayer) {
            Logger.logError(TAG, "error mVideoPlayer==null");
            onPlayError();
            return;
        }
        // The view is added to the layout only after all three SDK objects were created.
        addVideoView((View) videoView);
        updateTitle();
        // The episode selector is shown only for TV and anime content.
        if (ContentType2.TYPE_TV.equals(type) || ContentType2.TYPE_ANIME.equals(type)) {
            setEpisodeVisible(true);
        } else {
            setEpisodeVisible(false);
        }
    }

    /**
     * TV and anime titles are baseTitle plus phaseId, and variety titles are baseTitle plus
     * latestPhaseId and subtitle; other types keep whatever title holds.
     */
    private void updateTitle() {
        if (ContentType2.TYPE_TV.equals(type) || ContentType2.TYPE_ANIME.equals(type)) {
            title = baseTitle + "" + phaseId + "";
        } else if (ContentType2.TYPE_VARIETY.equals(type)) {
            title = baseTitle + "" + latestPhaseId + "" + subtitle;
        }
        setTitle(title);
        setTitleVisible(true);
        // Source label is the localised prefix followed by linkSdk.
        setSourceText(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + linkSdk);
        setMoreVisible(false);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // 播放器创建失败时无需绑定
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnAdClickedListener(adClickListener);
        mediaPlayer.setOnControllerClickListener(controllerClickListener);
        mediaPlayer.setOnVideoPreparingListener(videoPreparingListener);
        mediaPlayer.setOnVideoPreparedListener(videoPreparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreAdListener(preAdListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
    }
    /**
     * Destroys any current ad before the SDK init and ad-or-video path runs again, so the new run
     * starts without the previous ad.
     */
    private void restartPlayback() {
        if (adManager != null) {
            Logger.logWarn("info", "");
            adManager.destroyAd();
        }
        bindAndPlay();
    }


    /**
     * With a front ad, its completion (onFrontAdDone) later posts MSG_CHECK_PLUGIN; without one
     * the check is posted at once, so it runs on the handler's next turn.
     */
    private void playAdOrVideo() {
        showState(4);
        if (adManager != null && hasPreAd()) {
            Logger.logError("info", "show ad");
            adManager.showFrontAd();
        } else {
            Logger.logError("info", "playVideo ");
            postMessage(MSG_CHECK_PLUGIN);
        }
    }

    /**
     * 初始化SDK后播放广告或视频
     */
    private void bindAndPlay() {
        showState(4);
        // 初始化腾讯SDK
        initSdk();
        // 如果有片头广告，播放。否则直接开始播放视频
        playAdOrVideo();
    }

    private void initSdk() {
        // PlayFlag.enabled is static and shared across player views; it is set before initSdk, so
        // later views skip initialisation while the flag stays set.
        if (!PlayFlag.enabled) {
            PlayFlag.enabled = true;
            Logger.logError(TAG,"");
            TVK_SDKMgr.setDebugEnable(Logger.debugEnabled);
            TVK_SDKMgr.initSdk(MyApplicationLike.mContext, "",
                    "");
        }
    }

    /**
     * 检查插件
     */
    private void checkPlugin() {
        Logger.logError(TAG, "isInstalled plugin : " + TVK_SDKMgr.isInstalled(MyApplicationLike.mContext));
        if (!TVK_SDKMgr.isInstalled(MyApplicationLike.mContext)) {
            TVK_SDKMgr.installPlugin(
                    MyApplicationLike.mContext,
                    new TVK_SDKMgr.InstallListener() {
                        @Override
                        public void onInstalledSuccessed() {
                            Logger.logError(TAG, "isInstalled onInstalledSuccessed  ");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openMedia();
                                }
                            });
                        }

                        @Override
                        public void onInstalledFailed(int error) {
                            Logger.logError(TAG, "isInstalled onInstalledFailed  ");
                            // A failed install ends in the same error state as a player error.
                            postMessage(MSG_ERROR);
                        }

                        @Override
                        public void onInstallProgress(final float progress) {
                            Logger.logError(TAG, "isInstalled onInstallProgress  " + progress);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The float is scaled to a whole percent and truncated, so
                                    // 0.425 shows as 42.
                                    showPluginProgress(((int) (progress * 100)), AppConfig.SOURCE_QQ);
                                }
                            });
                        }

                    }
            );
        } else {
            openMedia();
        }
    }

    /**
     * 开始播放视频
     */
    private void openMedia() {
        if (destroyed) {
            handler.sendEmptyMessage(MSG_RELEASE);
            return;
        }
        if (TextUtils.isEmpty(videoId) || "0".equals(videoId)) {
            // The progress loop is stopped first so the error screen isn't refreshed by a leftover
            // tick.
            cancelMessages(MSG_PROGRESS);
            postMessage(MSG_ERROR);
            return;
        }
        // Cleared here so the state set by stopPlay or onPlayError no longer applies once a new
        // open starts.
        isStopped = false;
        Logger.logError(TAG, "");
        TVK_UserInfo info = new TVK_UserInfo();
        info.setLoginCookie("");
        info.setUin("");
        TVK_PlayerVideoInfo playerInfo = new TVK_PlayerVideoInfo();
        playerInfo.setVid(videoId);
        playerInfo.setCid(albumId);
        playerInfo.setPlayType(playType);
        Logger.logError(TAG, "" + videoId + "" + albumId + "  mPlayType: " + playType);

        if (mediaPlayer != null) {
            mediaPlayer.openMediaPlayer(context, info, playerInfo, "", 0L, 0L);
        }
    }

    /**
     * 播放错误时
     */
    private void onPlayError() {
        exitAdMode();
        if (isAttached() && !hasError) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            cancelMessages(MSG_PROGRESS);
            // The third argument is 0 here, where seekTo passes its target second.
            savePlayRecord(commData, playerData, 0);
            isStopped = true;
            isPrepared = false;
            seekBar.setEnabled(false);
            playButton.setEnabled(false);
            showState(9);
        }
    }

    @Override
    public void stopPlay() {
        super.stopPlay();
        setControlBarVisible(false);
        cancelMessages(MSG_PROGRESS);
        updatePlayButton(true);
        setErrorVisible(false);
        if (null != mediaPlayer) {
            if (isPrepared) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.stop();
            }
        }
        isStopped = true;
        seekBar.setEnabled(false);
        playButton.setEnabled(false);
    }

    @Override
    protected void onPlayClick() {
        try {
            super.onPlayClick();
            if (isPrepared) {
                updatePlayButton(true);
                setErrorVisible(false);
                isStopped = false;
                seekBar.setEnabled(true);
                playButton.setEnabled(true);
                // The progress loop is posted before start() so the bar refreshes as soon as
                // playback resumes.
                postMessage(MSG_PROGRESS);
                mediaPlayer.start();
            } else {
                if (commData != null) {
                    commData.setTimeStamp(System.currentTimeMillis());
                }
                onRetry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void replay() {
        Logger.logError("info", "");
        restartPlayback();
    }
    @Override
    protected void onOpenSource() {
        super.onOpenSource();
        Logger.logError("info", "html: " + playerHtml);
        openSourcePage(playerHtml, AppConfig.SOURCE_QQ);
    }

    @Override
    protected void onSeekStart() {
        super.onSeekStart();
        cancelMessages(MSG_PROGRESS);
    }

    @Override
    protected void onSeekEnd() {
        super.onSeekEnd();
        postMessage(MSG_PROGRESS);
    }

    @Override
    protected void updateProgress() {
        super.updateProgress();
        if (!isUserPaused()) {
            if (pendingSeekSec > 0 && pendingSeekSec < totalTime) {
                Logger.logError(TAG, "-- seekbar -- ");
                seekTo(pendingSeekSec);
                updateProgress(pendingSeekSec);
                pendingSeekSec = 0;
            } else {
                updateProgress(-1);
            }
        } else {
            if (pendingSeekSec > 0 && pendingSeekSec < totalTime) {
                updateProgress(pendingSeekSec);
            }
        }
        // Always re-posts itself, so the loop only ends when a cancelMessages(MSG_PROGRESS) call
        // removes the queued tick.
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
    }

    /**
     * Sends an empty message to the end of the handler's queue when the handler exists.
     */
    private void postMessage(int id) {
        if (handler != null) {
            handler.obtainMessage(id).sendToTarget();
        }
    }

    /**
     * Same as postMessage, with the string carried in Message.obj.
     */
    private void postMessageWithData(int id, String data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(id, data);
            msg.sendToTarget();
        }
    }

    /**
     * Removes every queued message with that code, delayed ones included.
     */
    private void cancelMessages(int id) {
        if (handler != null) {
            handler.removeMessages(id);
        }
    }

    @Override
    protected long getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPostion() / 1000L;
        }
        return super.getCurrentPosition();
    }

    @Override
    protected long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration() / 1000L;
        }
        return super.getDuration();
    }

    @Override
    protected boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return super.isPlaying();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logError(TAG, "onPause");
        paused = true;
        cancelMessages(MSG_PROGRESS);// 停止定时刷新
        // ----------------- 腾讯SDK--------------------------
        if (adManager != null) {
            adManager.pauseAd();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        savePlayRecord(commData, playerData, 0);
        // ----------------- 腾讯SDK--------------------------
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logError("tencentplayer", "onResume");
        paused = false;
        // ----------------- 腾讯SDK--------------------------
        if (adManager != null && adManager.hasAdView()) {
            adManager.resumeAd();
            return;
        }
        if (mediaPlayer != null) {
            Logger.logError("tencentplayer", "----- onResume ---- isUserPaused() ＝ " + isUserPaused());
            if (!isUserPaused() && !paused) {
                mediaPlayer.start();
                // Cancel before posting so only one progress loop runs.
                cancelMessages(MSG_PROGRESS);// 停止定时刷新
                postMessage(MSG_PROGRESS);
            }
        }
        // ----------------- 腾讯SDK--------------------------
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ---------------腾讯SDK--------------------
        if (mediaPlayer != null && mediaPlayer.isAdMidPagePresent()) {
            mediaPlayer.removeAdMidPagePresent();
            Logger.logError("", "" + mediaPlayer.isAdMidPagePresent());
            return false;
        }
        // ---------------腾讯SDK--------------------
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void seekTo(int sec) {
        super.seekTo(sec);
        if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            if (!isUserPaused()) {
                Logger.logError(TAG, "-- seekToStart --");
                // ----------------- 腾讯SDK--------------------------
                mediaPlayer.seekTo(sec * 1000);
                // ----------------- 腾讯SDK--------------------------
                savePlayRecord(commData, playerData, sec);
            } else {
                pendingSeekSec = sec;
            }
        } else {
            Logger.showToast(MyApplicationLike.mContext,
                    MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
        }

    }

    @Override
    protected void onPlayAd() {
        super.onPlayAd();
        // ---------------腾讯SDK--------------------
        if (adManager != null) {
            adManager.showFrontAd();
        }
        // ---------------腾讯SDK--------------------
    }
    @Override
    protected void onShowSpotAd() {
        super.onShowSpotAd();
        // ---------------腾讯SDK--------------------
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                Logger.logError("info", "onShowSpotAd.....");
                if (mediaPlayer != null && adManager != null) {
                    adManager.showPauseAd();
                }
            }
        });
        // ---------------腾讯SDK--------------------
    }


    @Override
    protected void onHideSpotAd() {
        super.onHideSpotAd();
        // ---------------腾讯SDK--------------------
        if (adManager != null) {
            adManager.closeAd();
        }
        // ---------------腾讯SDK--------------------
    }

    @Override
    protected void pausePlay() {
        super.pausePlay();
        // ----------------- 腾讯SDK--------------------------
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayButton(false);
                cancelMessages(MSG_PROGRESS);// 停止定时刷新
            }
        }
        // ----------------- 腾讯SDK--------------------------
    }

    @Override
    protected void resumePlay() {
        super.resumePlay();
        // ----------------- 腾讯SDK--------------------------
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                if (!isUserPaused()) {
                    mediaPlayer.start();
                    updatePlayButton(true);
                    postMessage(MSG_PROGRESS);
                }
            }
        }
        // ----------------- 腾讯SDK--------------------------
    }

    @Override
    protected void onBack() {
        super.onBack();
        exitPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.sendEmptyMessage(MSG_RELEASE);
    }

    @Override
    public void release() {
        super.release();
        firstStart = true;
        Logger.logWarn(TAG, "------ tencent release ------");
        cancelMessages(MSG_PROGRESS);
        commData = null;
        playerData = null;
        pendingSeekSec = 0;
        isPrepared = false;
        unregisterScreenReceiver();
        // ---------------腾讯SDK--------------------
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (adManager != null) {
            adManager.destroyAd();
        }
        // ---------------腾讯SDK--------------------
    }

    // -----------------播放器控制条响应事件---------------------

    /**
     * 重播
     */
    @Override
    protected void onReplay() {
        // The control bar's replay button runs the same path as replay().
        super.onReplay();
        replay();
    }

    // -------分季接口----------
    /**
     * 刷新数据地址
     */
    @Override
    protected void initAnthology() {
        super.initAnthology();
        if (ContentType2.TYPE_VARIETY.equals(type)) {
            initVarietyAnthology(entityId, phaseId, AppConfig.SOURCE_QQ, baseTitle);
        } else {
            initEpisodeAnthology(episodeCount, phaseId, isOver);
        }
    }

    /**
     * 如果index == -1，则播放下一集
     */
    @Override
    protected void playNextEpisode(int index) {
        super.playNextEpisode(index);
        int tempPhaseId;
        if (-1 == index) {
            tempPhaseId = parsePhase(phaseId) + 1;
        } else {
            tempPhaseId = index + 1;
        }
        Logger.logError("info", "" + tempPhaseId);
        if (tempPhaseId <= episodeCount) {
            showState(5);
            cancelMessages(MSG_PROGRESS);
            setControlBarVisible(false);

            // Key checked with isDownloaded; a match plays the local copy instead of opening from
            // the network.
            String new_title = baseTitle + "" + tempPhaseId + "" + type;
            Logger.logWarn("info", "" + new_title);
            if (isDownloaded(new_title)) {
                PhraseEntity.VidEntity dEntity = new PhraseEntity.VidEntity();
                dEntity.setOrder(tempPhaseId + "");
                dEntity.setDownload("1");
                playDownloaded(dEntity);
                updateSelectedEpisode(tempPhaseId + "");
            } else {
                // Reset so the new episode starts from zero and MSG_PREPARED runs its first-play
                // setup again.
                curTime = 0;
                isPrepared = false;
                phaseId = tempPhaseId + "";
                latestPhaseId = phaseId;
                // 设置当前期
                updateSelectedEpisode(phaseId);
                updateTitle();
                if (commData != null) {
                    commData.setLatestPhase(latestPhaseId);
                    // 保存播放记录
                    savePlayRecord(commData, playerData, 0);
                }
                // The same player is stopped and later reopened by openMedia with the new ids.
                mediaPlayer.stop();
                List<QqEntity.VidsEntity> tempVids = vids;
                // Episode numbers are 1-based, so episode 4 is read from vids.get(3).
                QqEntity.VidsEntity mVid = tempVids.get(tempPhaseId - 1);
                videoId = mVid.getVid();
                albumId = mVid.getAid();
                // phaseId takes the entry's own order string, which later titles and parsePhase
                // use.
                phaseId = mVid.getVideo_order();
                playAdOrVideo();
            }
        } else {
            Toast.makeText(MyApplicationLike.mContext,
                    MyApplicationLike.mContext.getResources().getString(R.string.s_player_last), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 点击选集时调用，负责所有类型的剧集切换
     */
    @Override
    protected void onDurationSelected(DurationListEntity mDlistE) {
        // A null selection falls back to playNextPhase with the current phaseId.
        super.onDurationSelected(mDlistE);
        if (mDlistE == null) {
            // 加载返回Null
            playNextPhase(phaseId);
        } else {
            playDuration(mDlistE);
        }

    }

    /**
     * 切换到指定分集
     */
    @Override
    public void playDuration(DurationListEntity mDlistE) {
        super.playDuration(mDlistE);
        if (mDlistE != null) {
            cancelMessages(MSG_PROGRESS);
            subtitle = mDlistE.getTitle();
            showState(5);
            if (!mDlistE.isLoaded()) {
                setControlBarVisible(false);
                setSeekEnabled(false);
                phaseId = mDlistE.getEpisode();
                latestPhaseId = phaseId;
                curTime = 0;
                isPrepared = false;
                pendingSeekSec = 0;
                selectDuration(mDlistE);
                updateTitle();
                commData.setLatestPhase(latestPhaseId);
                savePlayRecord(commData, playerData, 0);
                // Stopped before the ids change, so the next openMedia opens the new vid on the
                // same player.
                mediaPlayer.stop();

                videoId = mDlistE.getVid();
                albumId = mDlistE.getAid();
                phaseId = mDlistE.getEpisode();
                // 切换播放视频
                playAdOrVideo();
            } else {
                playLoadedDuration(mDlistE);
                selectDuration(mDlistE);
            }
        } else {
            Logger.showToast(MyApplicationLike.mContext,
                    MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning));
        }
    }

    /**
     * 出错重试
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            showState(5);
            isCompleted = false;
            if (mediaPlayer != null) {
                Logger.logError(TAG, "");
                handler.obtainMessage(MSG_CHECK_PLUGIN).sendToTarget();
            } else {
                postMessage(MSG_ERROR);
            }

        } else {
            Logger.showToast(MyApplicationLike.mContext,
                    MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
        }

    }

    /**
     * Completion is posted to the handler so onCompletion runs on the main thread.
     */
    private TVK_IMediaPlayer.OnCompletionListener completionListener = new TVK_IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(TVK_IMediaPlayer arg0) {
            handler.sendEmptyMessage(MSG_COMPLETION);
        }
    };

    /**
     * Clears playback state and saves the record, then picks the finish mode. Example: TV with
     * phaseId "10" and 10 episodes gives 11 > 10, so onPlayFinished(true); with phaseId "9" it is
     * false. Variety always passes false.
     */
    private void onCompletion() {
        Logger.logError(TAG, "onCompletion");
        cancelMessages(MSG_PROGRESS);
        pendingSeekSec = 0;
        isPrepared = false;
        isCompleted = true;
        savePlayRecord(commData, playerData, 0);
        if (destroyed) {
            handler.sendEmptyMessage(MSG_RELEASE);
            return;
        }
        if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            int tempPhaseId = parsePhase(phaseId) + 1;
            Logger.logError(TAG, "tempPhaseId = " + tempPhaseId + " mTotal = " + episodeCount);
            if ((ContentType2.TYPE_ANIME.equals(type) || ContentType2.TYPE_TV.equals(type))
                    && tempPhaseId <= episodeCount) {
                Logger.logError(TAG, "");
                onPlayFinished(false);
            } else if (ContentType2.TYPE_VARIETY.equals(type)) {
                onPlayFinished(false);
            } else {
                Logger.logError(TAG, "");
                onPlayFinished(true);
            }
        } else {
            // Without network the base class's no-network message is sent instead of finishing.
            uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
        }

    }

    @Override
    protected void onCheckAdState() {
        super.onCheckAdState();
        if (mediaPlayer == null) {
            return;
        }
        // ----------------------腾讯SDK-----------------------------
        if (mediaPlayer.isPlayingAD()) {
            enterAdMode();
        } else {
            exitAdMode();
        }
        // ----------------------腾讯SDK-----------------------------

    }

    // -----------------腾讯播放器监听事件---------------------

    private PluginLoader.ControlListener controlListener = new PluginLoader.ControlListener() {

        @Override
        public void onReady() {
            Logger.logError("info", "--->> bindData << ---");
            bindAndPlay();
        }

        @Override
        public void onProgress(int val) {
            showPluginProgress(val, AppConfig.SOURCE_QQ);
        }

        @Override
        public void onExit(int type) {
            switch (type) {
                case 0:
                    exitPlayer();
                    break;
                case 1:
                    exitPlayer();
                    break;

                default:
                    break;
            }
        }
    };

    // -----------------腾讯播放器监听事件---------------------

    private PlayerAdManager.AdEventListener adListener = new PlayerAdManager.AdEventListener() {

        @Override
        public void onBehindAdDone(boolean isMid) {
            // Treated like the end of the video, with isMid passed on to onPlayFinished.
            onPlayFinished(isMid);
        }

        @Override
        public void onFrontAdShown() {
            hideLoading();
        }

        @Override
        public void onFullWindowClick() {
            toggleFullScreen();
        }

        @Override
        public void onAdRemoved() {
            // The video is paused when the ad is removed.
            pausePlay();
        }

        @Override
        public void onFrontAdDone() {
            // A position above 0 means the video was already open, so it continues; at 0 the media
            // still has to be opened through the plugin check.
            if (getCurrentPosition() > 0L) {
                resumePlay();
            } else {
                postMessage(MSG_CHECK_PLUGIN);
            }
        }
    };

    @Override
    public void refreshTitle() {
        updateTitle();
    }
    private void onInitHook() {}

    /**
     * ==========TVK接口覆写 ============================
     */
    private TVK_IMediaPlayer.OnAdClickedListener adClickListener = new TVK_IMediaPlayer.OnAdClickedListener() {
        public void onAdFullScreenClick(TVK_IMediaPlayer arg0) {
            // ---------------腾讯SDK--------------------
            enterFullScreen();
            // ---------------腾讯SDK--------------------
        };

        public void onAdSkipClick(TVK_IMediaPlayer arg0, boolean arg1) {
            // ---------------腾讯SDK--------------------
            Logger.logError(TAG, "onAdSkipClick : " + arg1);
            // ---------------腾讯SDK--------------------
        };

        public void onAdReturnClick(TVK_IMediaPlayer arg0) {
            // ---------------腾讯SDK--------------------
            exitFullScreen();
            // ---------------腾讯SDK--------------------
        }

        @Override
        public void onLandingViewClosed(TVK_IMediaPlayer arg0) {
        }

        @Override
        public void onAdWarnerTipClick(TVK_IMediaPlayer arg0) {
        }

        @Override
        public void onAdExitFullScreenClick(TVK_IMediaPlayer arg0) {
            // ---------------腾讯SDK--------------------
            exitFullScreen();
            // ---------------腾讯SDK--------------------
        }
    };
    /**
     * Only the back click acts, finishing the host activity.
     */
    private TVK_IMediaPlayer.OnControllerClickListener controllerClickListener = new TVK_IMediaPlayer.OnControllerClickListener() {

        public void onScreenShotClick(TVK_PlayerVideoInfo pInfo) {
        }

        public void onReopenClick(TVK_NetVideoInfo.RecommadInfo pInfo) {
        }

        public void onFullScreenClick(TVK_PlayerVideoInfo pInfo) {
        }

        public void onFeedbackClick(TVK_PlayerVideoInfo pInfo) {
        }

        public void onCacheClick(TVK_PlayerVideoInfo pInfo) {
        }

        public void onBackOnFullScreenClick(TVK_PlayerVideoInfo pInfo) {
        }

        public void onBackClick(TVK_PlayerVideoInfo pInfo) {
            activity.finish();
        }

        public void onAttationClick(TVK_PlayerVideoInfo pInfo) {
        }
    };
    /**
     * Posted to the main looper; skipped when paused, it shows state 14 with the formatted saved
     * time when a play record exists, otherwise state 5.
     */
    private TVK_IMediaPlayer.OnVideoPreparingListener videoPreparingListener = new TVK_IMediaPlayer.OnVideoPreparingListener() {
        public void onVideoPreparing(TVK_IMediaPlayer p) {
            Logger.logError(TAG, "onVideoPreparing");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (destroyed) {
                        handler.sendEmptyMessage(MSG_RELEASE);
                        return;
                    }
                    if (isUserPaused() || paused) {
                        return;
                    }
                    long seekTime = getPlayRecord();
                    if (0 >= seekTime) {
                        Logger.logInfo("", "没有播放记录");
                        showState(5);
                    } else {
                        Logger.logInfo("", "" + formatTime((int) seekTime) + "");
                        controller.setLoadingRecordTime(formatTime((int) seekTime));
                        showState(14);
                    }
                }
            });
        }
    };
    /**
     * Only posts MSG_PREPARED, so all start-up work happens on the main thread.
     */
    private TVK_IMediaPlayer.OnVideoPreparedListener videoPreparedListener = new TVK_IMediaPlayer.OnVideoPreparedListener() {
        public void onVideoPrepared(TVK_IMediaPlayer p) {
            Logger.logError(TAG, "onVideoPrepared");
            if (destroyed) {
                handler.sendEmptyMessage(MSG_RELEASE);
                return;
            }
            Message msg = handler.obtainMessage(MSG_PREPARED);
            msg.sendToTarget();
        }
    };
    /**
     * When a pre-ad is ready, the loading state ends, ad mode is entered on the main thread, and
     * the ad starts unless either pause flag is set.
     */
    private TVK_IMediaPlayer.OnPreAdListener preAdListener = new TVK_IMediaPlayer.OnPreAdListener() {

        public void onPreAdPrepared(TVK_IMediaPlayer p, long duration) {
            Logger.logError(TAG, "");
            if (destroyed) {
                handler.sendEmptyMessage(MSG_RELEASE);
                return;
            }
            handler.sendEmptyMessage(MSG_BUFFER_END);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    enterAdMode();
                }
            });

            if (isUserPaused() || paused) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }

        public void onPreAdPreparing(TVK_IMediaPlayer p) {
            Logger.logError(TAG, "");
            if (destroyed) {
                handler.sendEmptyMessage(MSG_RELEASE);
                return;
            }
            // arg1 4 makes the handler disable the controller and show state 4 while the ad loads.
            Message msg = handler.obtainMessage();
            msg.what = MSG_BUFFER;
            msg.arg1 = 4;
            handler.sendMessage(msg);
        }
    };
    /**
     * Logs the SDK's error values and reports the status, then releases, shows the error state or
     * shows the no-network message; it returns false in every case.
     */
    private TVK_IMediaPlayer.OnErrorListener errorListener = new TVK_IMediaPlayer.OnErrorListener() {

        public boolean onError(TVK_IMediaPlayer p, int arg1, int arg2, int arg3, String arg4,
                               Object ext) {
            Logger.logError(TAG, "onError i = " + arg1);
            Logger.logError(TAG, "onError i1 = " + arg2);
            Logger.logError(TAG, "onError i2 = " + arg3);
            Logger.logError(TAG, "onError s = " + arg4);
            reportStatus(2345, 4);
            if (destroyed) {
                handler.sendEmptyMessage(MSG_RELEASE);
                return false;
            }
            if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                postMessage(MSG_ERROR);
            } else {
                uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
            }
            return false;
        }

    };
    /**
     * Only codes 21 and 22 are handled, opening and closing the buffering indicator through the
     * handler; it returns false for every code.
     */
    private TVK_IMediaPlayer.OnInfoListener infoListener = new TVK_IMediaPlayer.OnInfoListener() {

        public boolean onInfo(TVK_IMediaPlayer p, int arg1, Object ext) {

            switch (arg1) {
                case 21: // 自身缓冲
                    Logger.logError(TAG, "start buffer");
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_BUFFER;
                    msg.arg1 = 6;
                    handler.sendMessage(msg);
                    break;
                case 22: // 自身缓冲
                    Logger.logError(TAG, "end buffer");
                    handler.sendEmptyMessage(MSG_BUFFER_END);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Registered at runtime for screen off and on; release unregisters it.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, filter);
    }

    /**
     * Android throws IllegalArgumentException for a receiver that isn't registered, so a repeated
     * release doesn't fail here.
     */
    private void unregisterScreenReceiver() {
        try {
            context.unregisterReceiver(screenReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Screen off pauses the SDK player; screen on does nothing, so playback only continues through
     * onResume, resumePlay or a play click.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {

            }
        }
    }


    @Override
    protected void reportPlayStart() {
        if (commData == null) {
            return;
        }
        startPlayTime = System.currentTimeMillis();
        lastPlayTime = startPlayTime;
        if (firstStart) {
            firstPlayTime = System.currentTimeMillis();
        }
        SharedPrefsUtil.putLong(MyApplicationLike.mContext, "key_video_start_play_net_data",
                NetworkUtils2.getAppRxBytes());
        LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
        mMap.put("source", commData.getqCloudSource());
        mMap.put("stime", System.currentTimeMillis() + "");
        RecommendReporter.reportAction(commData.getType() + "" + commData.getId(),  "", DetailsFragmentActivity.sessionId, mMap);
    }

}
