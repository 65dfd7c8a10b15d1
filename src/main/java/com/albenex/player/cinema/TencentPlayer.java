/*
 * Drives one embedded TVK SDK media player inside the shared CommPlayerView shell, from creating
 * the player through ads, plugin install, opening a video, progress polling, episode switching and
 * release. startPlay builds the player view, binds the SDK listeners and creates an AdManager,
 * then hands off to a network check; the fetch cycle runs findBottomViews, then initStatusBar
 * (front ad or MSG_PLAY), then checkPluginInstalled, then initController, which opens the video.
 * SDK callbacks don't touch the UI directly: they post `what` codes to mHandler, whose switch
 * holds most of the state changes. The `released` flag is checked at each asynchronous step so a
 * detached view goes to MSG_FINISH and onStopped instead of resuming playback.
 */
package com.albenex.player.cinema;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.QqEntity;
import com.albenex.player.CommPlayerView;
import com.albenex.player.NetworkPlayChecker;
import com.albenex.player.ad.AdManager;
import com.albenex.player.state.PlayerState;
import com.albenex.report.EventReporter;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.PreferenceUtil;
import com.albenex.widget.ControlListener;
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

public class TencentPlayer extends CommPlayerView {

    private static final String TAG = "tencentplayer";

    /**
     * Private `what` codes for mHandler; each is a distinct power of two, but they are only
     * compared for equality in the switch, never combined as bits.
     */
    private final int MSG_PLAY = 8;
    private final int MSG_PREPARED = 2;
    private final int MSG_PROGRESS = 4;
    private final int MSG_RETRY = 32;
    private final int MSG_BUFFER = 64;
    private final int MSG_BUFFER_END = 128;
    private final int MSG_FINISH = 256;
    private final int MSG_COMPLETION = 512;

    /**
     * Copied from commData and passed unchanged to reportPlayRecord for non-variety history.
     */
    private int mIsOver = 0;
    private int mVideoId = 0;

    /**
     * Size of mVids; it sets the upper bound for onPhaseChanged and the end-of-series test in
     * initDefinitionMap. It stays 0 when playerData carries no QqEntity.
     */
    private int mTotalPhases = 0;

    private String mAid = "";
    private String mVid = "";
    private String mLinkSdk = "";
    /**
     * The current episode or issue number as a string; it is parsed with parseIntOrZero whenever
     * next-episode arithmetic is needed.
     */
    private String mPhaseId = "0";
    /**
     * Mirrors mPhaseId at each switch and is pushed back into commData through setLatestPhase; the
     * variety title is built from it.
     */
    private String mLatestPhase = "0";
    private String mTitle = null;
    /**
     * Title as received from commData, kept apart from mTitle so that initAnimations can rebuild
     * the display title from it on every phase change instead of appending to an already suffixed
     * title.
     */
    private String mBaseTitle = null;
    private String mSubtitle = null;
    private String mHtml = "";

    /**
     * Seek target in seconds that is held while the user has paused. onProgressTick applies it
     * once playback is unpaused and then resets it to 0, and 0 means nothing is pending.
     */
    private int mSeekPosition = 0;
    /**
     * Passed as-is to TVK_PlayerVideoInfo.setPlayType in initController.
     */
    public int mPlayType = 2;

    /**
     * Set by onPause and cleared by onResume. Playback starts only when both this flag and the
     * inherited isUserPaused() are false.
     */
    boolean mUserPaused = false;

    /**
     * Episode list from the QqEntity; phase N plays mVids.get(N - 1). registerReceivers swaps a
     * null list for an empty one so that its size is valid.
     */
    private List<QqEntity.VidsEntity> mVids = null;

    private QqEntity mQqEntity = null;

    /**
     * Created in the constructor without an explicit Looper, so it runs messages on the
     * constructing thread. sendMessage and removeMessage guard against it being null.
     */
    private Handler mHandler;

    private AdManager.AdListener mAdListener;

    private ControlListener mControlListener;

    private TVK_IMediaPlayer.OnAdClickedListener mAdClickListener;
    private TVK_IMediaPlayer.OnControllerClickListener mControllerClickListener;
    private TVK_IMediaPlayer.OnVideoPreparingListener mPreparingListener;
    private TVK_IMediaPlayer.OnVideoPreparedListener mPreparedListener;
    private TVK_IMediaPlayer.OnCompletionListener mCompletionListener;
    private TVK_IMediaPlayer.OnPreAdListener mPreAdListener;
    private TVK_IMediaPlayer.OnErrorListener mErrorListener;
    private TVK_IMediaPlayer.OnInfoListener mInfoListener;

    private ScreenReceiver mScreenReceiver = null;

    private TVK_IMediaPlayer mPlayer = null;
    private IVideoViewBase mVideoView = null;
    private TVK_IProxyFactory mProxyFactory = null;

    /**
     * True until the first MSG_PREPARED of a session, and set back to true by onStopped.
     * recordPlayStart uses it to set resumeTime only on the first prepare.
     */
    private boolean mFirstLoad = true;

    /**
     * After the base class refreshes its data, it registers a new ScreenReceiver so that a
     * screen-off broadcast pauses the player.
     */
    @Override
    protected void onDataChanged() {
        super.onDataChanged();

        playVipOrFree();

        registerScreenReceiver();
    }

    private void playVipOrFree() {

    }

    /**
     * Adds the player setup chain in initLayoutParams after the base startPlay.
     */
    @Override
    public void startPlay() {
        super.startPlay();
        initLayoutParams();
    }

    /**
     * 创建播放器、绑定监听和广告，检查网络后开始播放
     */
    private void initLayoutParams() {
        // Status code 4 is shown before any SDK object exists, so the view has a status while the
        // player is being built.
        showStatus(4);
        // Builds the factory, the video view and the player; on any failure it leaves mPlayer
        // null.
        initScreenSize();
        // Listeners are bound only when initScreenSize actually produced a player.
        if (mPlayer != null)
            findTopViews();
        // The AdManager must exist before networkCallback runs, because initStatusBar reads
        // adManager to decide between the front ad and direct playback.
        initHandler();

        // The rest of startup continues asynchronously in networkCallback once the checker has
        // judged the network.
        NetworkPlayChecker.getInstance().setPlayMode(2).checkNetworkAndPlay(MyApplicationLike.mContext, networkCallback);
    }

    /**
     * Its result is used only by initHandler as the flag passed to AdManager.setAdEnabled.
     */
    @Override
    public boolean unregisterReceivers() {
        return videoType.equals("") || videoType.equals("") ||
                videoType.equals("") || videoType.equals("");
    }

    /**
     * 创建广告管理
     */
    private void initHandler() {
        // Builds a fresh AdManager for each startPlay, wired to mAdListener, so that ad completion
        // sends MSG_PLAY and ad end goes through handlePlayEnd.
        boolean unregisterReceivers = unregisterReceivers();

        adManager = new AdManager(context, adContainer);
        adManager.setAdListener(mAdListener);
        adManager.setAdEnabled(unregisterReceivers);
        adManager.setVideoId(ApiConfig.SOURCE_NAME);
    }

    /**
     * Copies the play parameters out of playerData and commData into fields after the base
     * registration. Each block is skipped when its source is null, so fields keep their previous
     * values.
     */
    @Override
    public void registerReceivers() {
        super.registerReceivers();

        if (playerData != null) {
            mAid = playerData.getAid();
            mVid = playerData.getVid();
            mQqEntity = (QqEntity) playerData.getEntity();
        }

        if (commData != null) {
            mVideoId = commData.getId();
            videoType = commData.getType();
            mPhaseId = commData.getPhaseId();
            mTitle = commData.getTitle();
            mSubtitle = commData.getSubtitle();
            mHtml = commData.getPlayerM();
            mIsOver = commData.getIsOver();
            mLinkSdk = commData.getLinkSdk();

            // Snapshot of the raw title and phase; both are overwritten later by phase switches.
            mBaseTitle = mTitle;
            mLatestPhase = mPhaseId;

            commData.setLatestPhase(mLatestPhase);

            if (mQqEntity != null) {
                mVids = mQqEntity.getVids();
                // An empty list keeps mTotalPhases at 0 and avoids a null size call; any
                // next-episode request then fails the bounds check.
                if(mVids == null){
                    mVids = new ArrayList<QqEntity.VidsEntity>();
                }
                mTotalPhases = mVids.size();
            }
        }
    }

    /**
     * 创建播放器及其视图
     */
    private void initScreenSize() {

        // The factory comes from the SDK manager; the video view and the player are both created
        // from it, in that order, because the player needs the view.
        mProxyFactory = TVK_SDKMgr.getProxyFactory();

        // Each of the three creation failures logs, runs the bindListeners failure path and
        // returns early, leaving the view without a player.
        if (mProxyFactory == null) {
            LogUtil.log(TAG, "error mfactory==null");
            bindListeners();
            return;
        }

        // 加载播放器
        mVideoView = mProxyFactory.createVideoView(context);
        if (mVideoView == null) {
            LogUtil.log(TAG, "error mVideoView==null");
            bindListeners();
            return;
        }
        mPlayer = mProxyFactory.createMediaPlayer(context, mVideoView);
        if (mPlayer == null) {
            LogUtil.log(TAG, "error mVideoPlayer==null");
            bindListeners();
            return;
        }

        // The SDK view is attached only after both objects exist.
        addPlayerView((View) mVideoView);
        initAnimations();

        // The episode picker is offered only for TV and anime types.
        if (VideoTypes.tvType.equals(videoType) || VideoTypes.animeType.equals(videoType)) {
            setAnthologyVisible(true);
        } else {
            setAnthologyVisible(false);
        }
    }

    /**
     * 更新标题和来源
     */
    private void initAnimations() {
        // Rebuilds mTitle from mBaseTitle and the current phase for TV and anime, or from
        // mLatestPhase plus mSubtitle for variety. Other types keep mTitle as it is. It is rerun
        // after every phase change.
        if (VideoTypes.tvType.equals(videoType) || VideoTypes.animeType.equals(videoType)) {
            mTitle = mBaseTitle + "" + mPhaseId + "";
        } else if (VideoTypes.varietyType.equals(videoType)) {
            mTitle = mBaseTitle + "" + mLatestPhase + ""
                    + mSubtitle;
        }

        setTitle(mTitle);
        setTitleEnabled(true);
        // The subtitle line is the localized source prefix followed by mLinkSdk.
        setSubtitle(MyApplicationLike.mContext
                .getResources().getString(R.string.commplayer_from_source) + mLinkSdk);
        setSwitchVisible(false);
    }

    /**
     * 播放器状态监听
     */
    private void findTopViews() {

        // Attaches the listener objects that the constructor built; they are all non-null by the
        // time startPlay can run.
        mPlayer.setOnAdClickedListener(mAdClickListener);
        mPlayer.setOnControllerClickListener(mControllerClickListener);

        // 播放准备状态
        mPlayer.setOnVideoPreparingListener(mPreparingListener);
        // 播放器准备好状态
        mPlayer.setOnVideoPreparedListener(mPreparedListener);
        // 播放完毕状态
        mPlayer.setOnCompletionListener(mCompletionListener);

        // 广告缓冲状态
        mPlayer.setOnPreAdListener(mPreAdListener);
        // 播放错误状态
        mPlayer.setOnErrorListener(mErrorListener);

        // 播放缓冲和取消缓冲状态
        mPlayer.setOnInfoListener(mInfoListener);

    }

    /**
     * 释放广告后重新开始加载
     */
    private void updateVipView() {

        // Reached from resetFlags: it releases the previous ad session, then restarts the SDK init
        // and ad-or-play sequence through findBottomViews.
        if (adManager != null) {
            LogUtil.logError("info", "");
            adManager.release();
        }

        findBottomViews();

    }

    /**
     * Decision point for each new play: a front ad is shown when available, and its completion
     * later sends MSG_PLAY through mAdListener; otherwise MSG_PLAY is queued immediately.
     */
    private void initStatusBar() {
        showStatus(4);

        if (adManager != null && isAdAvailable()) {
            LogUtil.log("info", "show ad");
            adManager.showFrontAd();
        } else {
            LogUtil.log("info", "playVideo ");
            sendMessage(MSG_PLAY);
        }
    }

    /**
     * 初始化SDK后播放广告或视频
     */
    private void findBottomViews() {
        showStatus(4);

        // The SDK must be initialized before initStatusBar can lead to MSG_PLAY and player calls.
        findCenterViews();

        initStatusBar();
    }

    /**
     * 初始化腾讯SDK，只执行一次
     */
    private void findCenterViews() {
        // PlayerState.enabled is a process-wide flag, so initSdk runs once per process no matter
        // how many player views are created.
        if (false == PlayerState.enabled) {
            PlayerState.enabled = true;
            LogUtil.log(TAG, "");

            TVK_SDKMgr.setDebugEnable(LogUtil.DEBUG);
            TVK_SDKMgr.initSdk(MyApplicationLike.mContext, "", "");
        }
    }

    /**
     * 检查插件是否安装，未安装则先安装
     */
    private void checkPluginInstalled() {

        LogUtil.log(TAG, "isInstalled plugin : "
                + TVK_SDKMgr.isInstalled(MyApplicationLike.mContext));
        // If the plugin is missing it is installed asynchronously, and the video opens only from
        // the success callback; otherwise initController runs right away on the calling thread.
        if (!TVK_SDKMgr.isInstalled(MyApplicationLike.mContext)) {
            TVK_SDKMgr.installPlugin(MyApplicationLike.mContext,
                    new TVK_SDKMgr.InstallListener() {
                        @Override
                        public void onInstalledSuccessed() {
                            LogUtil.log(TAG, "isInstalled onInstalledSuccessed  ");
                            // The install callbacks are re-posted onto mHandler so that opening
                            // the player and updating progress run on the handler's thread,
                            // whichever thread the SDK calls back on.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initController();
                                }
                            });
                        }

                        @Override
                        public void onInstalledFailed(int errorCode) {
                            LogUtil.log(TAG, "isInstalled onInstalledFailed  ");
                            sendMessage(MSG_RETRY);
                        }

                        @Override
                        public void onInstallProgress(final float progress) {
                            LogUtil.log(TAG, "isInstalled onInstallProgress  " + progress);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The SDK reports progress as a fraction; for example 0.42
                                    // becomes 42 before it reaches updateInstallProgress.
                                    updateInstallProgress(3,
                                            (int) (progress * 100), ApiConfig.SOURCE_NAME);
                                }
                            });
                        }
                    });
        } else {
            initController();
        }
    }

    /**
     * 打开视频
     */
    private void initController() {
        // If the view was released while an ad or the plugin install was pending, it tears down
        // instead of opening.
        if (released) {
            mHandler.sendEmptyMessage(MSG_FINISH);
            return;
        }

        // With no usable vid there is nothing to open, so the progress loop is stopped and the
        // MSG_RETRY failure path runs.
        if (TextUtils.isEmpty(mVid) || "0".equals(mVid)) {
            removeMessage(MSG_PROGRESS);
            sendMessage(MSG_RETRY);
            return;
        }

        // Clears the inherited loading flag before the asynchronous open; the preparing and
        // prepared callbacks drive the next status changes.
        loading = false;

        LogUtil.log(TAG, "");

        // The user and video descriptors are built fresh on each open; the video is identified by
        // mVid, with mAid passed as the cid.
        TVK_UserInfo userInfo = new TVK_UserInfo();
        userInfo.setLoginCookie("");
        userInfo.setUin("");
        TVK_PlayerVideoInfo playerInfo = new TVK_PlayerVideoInfo();
        playerInfo.setVid(mVid);
        playerInfo.setCid(mAid);
        playerInfo.setPlayType(mPlayType);

        LogUtil.log(TAG, "" + mVid + "" + mAid + "  mPlayType: "
                + mPlayType);

        // The open is skipped when player creation failed earlier, so only MSG_RETRY or a later
        // retryLoad can change the state.
        if (mPlayer != null)
            mPlayer.openMediaPlayer(context, userInfo, playerInfo, "", 0, 0);
    }

    /**
     * Failure and end handler despite its name; it is reached from MSG_RETRY and from failed
     * player creation. It always hides loading, but only when isLastEpisode() and the status view
     * is not already showing does it stop playback, save position 0, lock the controls and show
     * status 9.
     */
    private void bindListeners() {
        hideLoading();

        if (isLastEpisode() && !statusView.isShowing()) {
            if (mPlayer != null) {
                mPlayer.pause();
                mPlayer.stop();
            }
            removeMessage(MSG_PROGRESS);
            onDataLoaded(commData, playerData, 0);
            loading = true;
            playing = false;
            playIcon.setEnabled(false);
            progressSeekBar.setEnabled(false);
            showStatus(9);
        }
    }

    /**
     * Puts the player into a halted state: a playing video is paused so it can resume, anything
     * else is stopped. The progress loop is cleared and the play and seek controls are disabled.
     */
    @Override
    protected void setPortraitState() {
        super.setPortraitState();
        setLoading(false);
        removeMessage(MSG_PROGRESS);
        setPlayingState(true);
        setProgressEnabled(false);

        if (mPlayer != null) {
            if (playing) {
                mPlayer.pause();
            } else {
                mPlayer.stop();
            }
        }

        loading = true;
        playIcon.setEnabled(false);
        progressSeekBar.setEnabled(false);
    }

    /**
     * Any exception thrown by the resume or retry steps is printed and not propagated, so the hide
     * timer restart is never aborted by player errors.
     */
    @Override
    protected void restartHideTimer() {
        try {
            super.restartHideTimer();

            // If the video was playing, it re-enables the controls, restarts the progress loop and
            // resumes the player. Otherwise it stamps commData with the current time and reloads
            // through retryLoad.
            if (playing) {
                setPlayingState(true);
                setProgressEnabled(false);
                loading = false;
                playIcon.setEnabled(true);
                progressSeekBar.setEnabled(true);

                sendMessage(MSG_PROGRESS);
                mPlayer.start();
            } else {
                if (commData != null) {
                    commData.setTimeStamp(System.currentTimeMillis());
                }

                retryLoad();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A base-class reset leads to a full restart: the ad is released, the SDK is initialized if
     * needed, then the front ad or the video plays.
     */
    @Override
    protected void resetFlags() {
        LogUtil.log("info", "");
        updateVipView();
    }

    /**
     * Opens the web page version using the mHtml address copied from commData.
     */
    @Override
    protected void onLoadHtml() {
        super.onLoadHtml();
        LogUtil.log("info", "html: " + mHtml);
        loadHtmlPage(mVideoId, mHtml, mBaseTitle, ApiConfig.SOURCE_NAME);
    }

    /**
     * Stops progress polling while the no-network state is shown.
     */
    @Override
    protected void showNoNetwork() {
        super.showNoNetwork();
        removeMessage(MSG_PROGRESS);
    }

    /**
     * Restarts progress polling without removing an earlier MSG_PROGRESS first.
     */
    @Override
    protected void showSpotAdPlaceholder() {
        super.showSpotAdPlaceholder();
        sendMessage(MSG_PROGRESS);
    }

    /**
     * One tick of the self-rescheduling progress loop. When unpaused, a pending seek in the range
     * 0 < mSeekPosition < videoDuration is applied and cleared; otherwise -1 is passed to
     * setProgress. When paused, only the pending seek position is shown.
     */
    @Override
    protected void onProgressTick() {
        super.onProgressTick();
        if (!isUserPaused()) {
            // For example, with mSeekPosition 90 and videoDuration 1200, it seeks to 90 s, shows
            // 90 and resets the pending seek to 0. A target of 1300 is ignored and stays pending.
            if (mSeekPosition > 0 && mSeekPosition < videoDuration) {
                LogUtil.log(TAG, "-- seekbar -- ");
                seekTo(mSeekPosition);
                setProgress(mSeekPosition);
                mSeekPosition = 0;
            } else {
                setProgress(-1);
            }
        } else {
            if (mSeekPosition > 0 && mSeekPosition < videoDuration) {
                setProgress(mSeekPosition);
            }
        }


        // The loop continues only through this repost every 1000 ms, so removing MSG_PROGRESS is
        // the only way to stop it, and sending it twice starts two loops.
        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
    }

    /**
     * Builds every listener up front so that startPlay, initHandler and findTopViews only attach
     * existing objects.
     */
    public TencentPlayer(Context context) {
        super(context);

        // Central state machine; the SDK and ad callbacks send `what` codes here so that all
        // player and view changes run on one thread in queue order.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MSG_PLAY:
                        checkPluginInstalled();
                        break;
                    // Marks the session as playing and prepared and shows the controls.
                    // recordPlayStart runs before mFirstLoad is cleared so that it can see the
                    // first load.
                    case MSG_PREPARED:// 播放器准备好后，异步消息。
                        recordPlayStart();
                        mFirstLoad = false;
                        playing = true;
                        completed = false;
                        hideStatusView();
                        hideLoading();
                        setPrepared(true);
                        setPlayingVisible(false);
                        setControlsVisible(true);
                        // The SDK is told to start only when neither pause flag is set; otherwise
                        // the video stays prepared and waits for onResume or markPlayStart.
                        if (!isUserPaused() && !mUserPaused) {
                            LogUtil.log(TAG, "");
                            mPlayer.start();
                        }

                        updateRecordPosition();

                        updateVipHint();

                        // The remove-then-send pair makes sure that exactly one progress loop runs
                        // after prepare.
                        removeMessage(MSG_PROGRESS);
                        mHandler.sendEmptyMessage(MSG_PROGRESS);
                        reportState(2345, 8);
                        break;

                    case MSG_PROGRESS:// 更新进度
                        onProgressTick();
                        break;

                    case MSG_RETRY:// 加载失败处理
                        bindListeners();
                        break;

                    // arg1 selects the status to show: 4 comes from pre-ad preparing and also
                    // hides the controls, 6 comes from info buffering, and a non-positive value
                    // falls back to status 6.
                    case MSG_BUFFER:// 开始缓冲文件
                        int what = msg.arg1;
                        if (what > 0) {
                            if (what == 4) {
                                setControlsVisible(false);
                            }
                            showStatus(what);
                        } else {
                            showStatus(6);
                        }

                        break;

                    case MSG_BUFFER_END:// 结束缓冲文件
                        hideStatusView();
                        break;

                    // Every `released` check ends here, so teardown happens on the handler thread.
                    case MSG_FINISH:
                        onStopped();
                        break;
                    // Playback end is handled in initDefinitionMap, which decides between the next
                    // episode and the end of the series.
                    case MSG_COMPLETION: // 播放完毕
                        initDefinitionMap();
                        break;
                }
            }
        };

        // An ad that finishes normally resumes the main flow by queueing MSG_PLAY, so the video
        // opens only after the front ad.
        mAdListener = new AdManager.AdListener() {
            @Override
            public void onAdComplete() {
                sendMessage(MSG_PLAY);
            }

            @Override
            public void onAdEnd(boolean isLast) {
                handlePlayEnd(isLast);
            }

            @Override
            public void onAdStart() {
                hideStatusView();
            }

            @Override
            public void onAdClose() {
                handleAdClose();
            }
        };

        // Buttons 0 and 1 both restart the player. bindData reruns the SDK init and ad-or-play
        // sequence, and install progress goes to the status view.
        mControlListener = new ControlListener() {
            @Override
            public void onButtonClick(int which) {
                switch (which) {
                    case 0:
                        restartPlayer();
                        break;
                    case 1:
                        restartPlayer();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void bindData() {
                LogUtil.log("info", "--->> bindData << ---");
                findBottomViews();
            }

            @Override
            public void onProgress(int progress) {
                updateInstallProgress(3, progress, ApiConfig.SOURCE_NAME);
            }
        };

        // Maps the SDK ad full-screen buttons onto the shell's full-screen enter and exit.
        mAdClickListener = new TVK_IMediaPlayer.OnAdClickedListener() {
            @Override
            public void onAdReturnClick(TVK_IMediaPlayer player) {
                exitFullScreen();
            }

            @Override
            public void onAdSkipClick(TVK_IMediaPlayer player, boolean isSkip) {
                LogUtil.log(TAG, "onAdSkipClick : " + isSkip);
            }

            @Override
            public void onAdFullScreenClick(TVK_IMediaPlayer player) {
                enterFullScreen();
            }

            @Override
            public void onAdExitFullScreenClick(TVK_IMediaPlayer player) {
                exitFullScreen();
            }

            @Override
            public void onAdWarnerTipClick(TVK_IMediaPlayer player) {
            }

            @Override
            public void onLandingViewClosed(TVK_IMediaPlayer player) {
            }
        };

        mControllerClickListener = new TVK_IMediaPlayer.OnControllerClickListener() {
            @Override
            public void onAttationClick(TVK_PlayerVideoInfo info) {
            }

            @Override
            public void onCacheClick(TVK_PlayerVideoInfo info) {
            }

            @Override
            public void onBackClick(TVK_PlayerVideoInfo info) {
                // The SDK back button closes the hosting activity.
                activity.finish();
            }

            @Override
            public void onBackOnFullScreenClick(TVK_PlayerVideoInfo info) {
            }

            @Override
            public void onReopenClick(TVK_NetVideoInfo.RecommadInfo info) {
            }

            @Override
            public void onFullScreenClick(TVK_PlayerVideoInfo info) {
            }

            @Override
            public void onFeedbackClick(TVK_PlayerVideoInfo info) {
            }

            @Override
            public void onScreenShotClick(TVK_PlayerVideoInfo info) {
            }
        };

        // Work is posted to mHandler. If a history position greater than 0 exists, status 14 shows
        // it formatted; otherwise status 5 is shown. Nothing is shown while paused.
        mPreparingListener = new TVK_IMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(TVK_IMediaPlayer player) {
                LogUtil.log(TAG, "onVideoPreparing");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            mHandler.sendEmptyMessage(MSG_FINISH);
                        } else if (!isUserPaused() && !mUserPaused) {
                            // getRecordPosition is in the same unit as formatTime; a value of 0 or
                            // less counts as no history.
                            long position = getRecordPosition();
                            if (0L >= position) {
                                LogUtil.logDebug("", "没有播放记录");
                                showStatus(5);
                            } else {
                                LogUtil.logDebug("",
                                        "" + formatTime((int) position)
                                        + "");
                                statusView.setLoadingRecordTime(formatTime((int) position));
                                showStatus(14);
                            }
                        }
                    }
                });
            }
        };

        // A prepare that arrives after release tears down instead of starting playback.
        mPreparedListener = new TVK_IMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(TVK_IMediaPlayer player) {
                LogUtil.log(TAG, "onVideoPrepared");
                if (released) {
                    mHandler.sendEmptyMessage(MSG_FINISH);
                } else {
                    mHandler.obtainMessage(MSG_PREPARED).sendToTarget();
                }
            }
        };

        // Completion handling is moved to the handler thread through MSG_COMPLETION.
        mCompletionListener = new TVK_IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(TVK_IMediaPlayer player) {
                mHandler.sendEmptyMessage(MSG_COMPLETION);
            }
        };

        // Pre-roll ad preparing shows status 4 through MSG_BUFFER. Once the ad is prepared, the
        // buffer state is cleared and the ad loading view is shown, and the player starts or
        // pauses according to the two pause flags.
        mPreAdListener = new TVK_IMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(TVK_IMediaPlayer player) {
                LogUtil.log(TAG, "");
                if (released) {
                    mHandler.sendEmptyMessage(MSG_FINISH);
                } else {
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_BUFFER;
                    // The value 4 also makes the MSG_BUFFER case hide the playback controls while
                    // the ad loads.
                    message.arg1 = 4;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onPreAdPrepared(TVK_IMediaPlayer player, long duration) {
                LogUtil.log(TAG, "");
                if (released) {
                    mHandler.sendEmptyMessage(MSG_FINISH);
                } else {
                    mHandler.sendEmptyMessage(MSG_BUFFER_END);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAdLoading();
                        }
                    });
                    // The ad is kept paused if the user or the lifecycle paused during its
                    // preparation.
                    if (!isUserPaused() && !mUserPaused) {
                        mPlayer.start();
                    } else {
                        mPlayer.pause();
                    }
                }
            }
        };

        // Reports the error, then either tears down, retries through the MSG_RETRY failure path
        // when a network is available, or sends message 62 to uiHandler when it is not. It returns
        // false.
        mErrorListener = new TVK_IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(TVK_IMediaPlayer player, int model, int what, int extra, String detail, Object info) {
                LogUtil.log(TAG, "onError i = " + model);
                LogUtil.log(TAG, "onError i1 = " + what);
                LogUtil.log(TAG, "onError i2 = " + extra);
                LogUtil.log(TAG, "onError s = " + detail);
                reportState(2345, 4);
                if (released) {
                    mHandler.sendEmptyMessage(MSG_FINISH);
                } else if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                    sendMessage(MSG_RETRY);
                } else {
                    // Message 62 goes to the base class's uiHandler; the same message is sent when
                    // completion happens without a network.
                    uiHandler.obtainMessage(62).sendToTarget();
                }
                return false;
            }
        };

        // Only two info codes are acted on: 21, which is logged as buffering start and shows
        // status 6, and 22, which is logged as buffering end and hides the status view. Every
        // other code is ignored.
        mInfoListener = new TVK_IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(TVK_IMediaPlayer player, int what, Object extra) {
                switch (what) {
                    case 21: {
                        LogUtil.log(TAG, "start buffer");
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_BUFFER;
                        message.arg1 = 6;
                        mHandler.sendMessage(message);
                        break;
                    }
                    case 22: {
                        LogUtil.log(TAG, "end buffer");
                        mHandler.sendEmptyMessage(MSG_BUFFER_END);
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        };
    }

    /**
     * Null-guarded send used wherever the handler may not exist yet.
     */
    private void sendMessage(int what) {
        if (mHandler != null) {
            mHandler.obtainMessage(what).sendToTarget();
        }
    }

    @SuppressWarnings("unused")
    private void sendStringMessage(int what, String value) {
        if (mHandler != null) {
            mHandler.obtainMessage(what, value).sendToTarget();
        }
    }

    /**
     * Removes every queued message with this code, including a delayed progress tick.
     */
    private void removeMessage(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    /**
     * The SDK works in milliseconds and the shell in whole seconds, so both getters divide by
     * 1000; for example 90500 ms becomes 90. Without a player they defer to the base class.
     */
    @Override
    protected long getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPostion() / 1000 :
                super.getCurrentPosition();
    }

    @Override
    protected long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() / 1000 : super.getDuration();
    }

    @Override
    protected boolean isPlaying() {
        return mPlayer != null ? mPlayer.isPlaying() : super.isPlaying();
    }

    /**
     * Lifecycle pause: it sets mUserPaused so that pending prepare callbacks won't start playback,
     * then stops the progress loop, pauses the ad and the player, and saves a record with position
     * 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log(TAG, "onPause");
        mUserPaused = true;

        removeMessage(MSG_PROGRESS);

        if (adManager != null) {
            adManager.pauseAd();
        }

        if (mPlayer != null) {
            mPlayer.pause();
        }

        onDataLoaded(commData, playerData, 0);
    }

    /**
     * Clears the lifecycle pause first so that the start check below can pass.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log(TAG, "onResume");

        mUserPaused = false;

        // While a front ad is still on screen and the video hasn't started, only the ad is
        // resumed; the video waits for the ad to complete and send MSG_PLAY.
        if (adManager != null && adManager.hasAdView() && !playing) {
            adManager.resumeAd();
            return;
        }

        if (mPlayer != null) {
            LogUtil.log(TAG, "----- onResume ---- isUserPause() ＝ " + isUserPaused());

            if (!isUserPaused() && !mUserPaused) {
                mPlayer.start();
                removeMessage(MSG_PROGRESS);
                sendMessage(MSG_PROGRESS);
            }
        }
    }

    /**
     * If a mid-page ad is present, any key closes it and false is returned; otherwise the key goes
     * to the base handler.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean value = false;

        if (mPlayer != null && mPlayer.isAdMidPagePresent()) {
            // 关闭贴片广告界面
            mPlayer.removeAdMidPagePresent();
            LogUtil.log("", "" + mPlayer.isAdMidPagePresent());
        } else {
            value = super.onKeyEvent(keyCode, event);
        }
        return value;
    }

    /**
     * Position is in seconds. Without a network it shows a toast and does not seek. When paused,
     * the target is stored in mSeekPosition and applied by onProgressTick after the user resumes.
     */
    @Override
    protected void seekTo(int position) {
        super.seekTo(position);

        if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
            if (!isUserPaused()) {
                LogUtil.log(TAG, "-- seekToStart --");
                // Converted to milliseconds for the SDK: 90 becomes 90000. The new position is
                // then saved through onDataLoaded.
                mPlayer.seekTo(position * 1000);
                onDataLoaded(commData, playerData, position);
            } else {
                mSeekPosition = position;
            }
        } else {
            LogUtil.showToast(MyApplicationLike.mContext,
                    MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
        }
    }

    /**
     * The pause ad is shown from uiHandler, and only when both the player and the AdManager exist.
     */
    @Override
    protected void showSpotAd() {
        super.showSpotAd();

        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                LogUtil.log("info", "onShowSpotAd.....");

                if (mPlayer != null && adManager != null) {
                    adManager.showPauseAd();
                }
            }
        });
    }

    /**
     * Closes the pause ad opened by showSpotAd.
     */
    @Override
    protected void hideSpotAd() {
        super.hideSpotAd();

        if (adManager != null) {
            adManager.closeAd();
        }
    }

    /**
     * Pauses only a video that is actually playing and keeps the shell's play icon in sync.
     */
    @Override
    protected void accumulatePlayTime() {
        super.accumulatePlayTime();
        // 暂停播放
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            setPlayingState(false);
        }
    }

    /**
     * Starts only a stopped video, and not while the user has paused.
     */
    @Override
    protected void markPlayStart() {
        super.markPlayStart();
        // 开始播放
        if (mPlayer != null && !mPlayer.isPlaying() && !isUserPaused()) {
            mPlayer.start();
            setPlayingState(true);
        }
    }

    /**
     * A replay rebuilds through restartPlayer.
     */
    @Override
    protected void onReplay() {
        super.onReplay();
        restartPlayer();
    }

    /**
     * Teardown is queued as MSG_FINISH instead of being run inline, so it happens in order after
     * messages already queued.
     */
    @Override
    public void onDetached() {
        super.onDetached();
        mHandler.sendEmptyMessage(MSG_FINISH);
    }

    /**
     * Tears down the session; it is reached through MSG_FINISH from detach and from each
     * `released` check.
     */
    @Override
    public void onStopped() {
        super.onStopped();

        // The next session's first prepare will set resumeTime again.
        mFirstLoad = true;
        LogUtil.logError(TAG, "------ tencent release ------");

        removeMessage(MSG_PROGRESS);

        // Dropping commData and playerData means a later start has to go through registerReceivers
        // with new data.
        commData = null;
        playerData = null;
        mSeekPosition = 0;
        playing = false;
        // An exception from unregistering is caught and ignored, so onStopped continues to release
        // the player.
        unregisterScreenReceiver();

        // The player is paused, stopped and released in that order; the released instance is not
        // cleared from mPlayer.
        if (mPlayer != null) {
            mPlayer.pause();// 暂停视频
            mPlayer.stop();
            mPlayer.release();// 释放资源
        }

        if (adManager != null) {
            adManager.release();
        }
    }

    @Override
    protected void onExit() {
        super.onExit();
        exitPlayer();
    }

    /**
     * Variety history is recorded by video id and issue; other types are recorded by total
     * episodes, current episode and the mIsOver value.
     */
    @Override
    protected void recordPlayHistory() {
        super.recordPlayHistory();

        // 记录播放历史，综艺使用期次记录，其它记录集数
        if (VideoTypes.varietyType.equals(videoType)) {
            reportPlayRecord(mVideoId, mPhaseId, ApiConfig.SOURCE_NAME, mBaseTitle);
        } else {
            reportPlayRecord(mTotalPhases, mPhaseId, mIsOver);
        }
    }

    /**
     * Moves to another episode: -1 means the next one, and any other value is a zero-based index.
     */
    @Override
    protected void onPhaseChanged(int deltaStep) {
        super.onPhaseChanged(deltaStep);

        int tempPhaseId = 0;

        // For example, mPhaseId "3" with deltaStep -1 gives 4; deltaStep 5 gives 6.
        if (-1 == deltaStep) {
            tempPhaseId = parseIntOrZero(mPhaseId);
            tempPhaseId++;
        } else {
            tempPhaseId = deltaStep + 1;
        }

        LogUtil.log("info", tempPhaseId + "");

        // Phases are 1-based and bounded by mTotalPhases; going past the end only shows the
        // last-episode toast.
        if (tempPhaseId <= mTotalPhases) {
            showStatus(5);
            removeMessage(MSG_PROGRESS);
            setLoading(false);

            // The download lookup key is the base title, the target phase and videoType
            // concatenated.
            String aid = mBaseTitle + "" + tempPhaseId + ""
                    + videoType;
            LogUtil.logError("info", "" + aid);

            // A downloaded episode plays through playPhrase with order and download marker set,
            // and none of this player's fields change.
            if (isPhraseDownloaded(aid)) {// 已经下载过
                PhraseEntity.VidEntity vidEntity = new PhraseEntity.VidEntity();
                vidEntity.setOrder(tempPhaseId + "");
                vidEntity.setDownload("1");
                playPhrase(vidEntity);

                notifyNextEpisode(tempPhaseId + "");

            } else {
                recordPosition = 0;
                playing = false;

                mPhaseId = tempPhaseId + "";
                mLatestPhase = mPhaseId;
                notifyNextEpisode(mPhaseId);
                initAnimations();

                if (commData != null) {
                    commData.setLatestPhase(mLatestPhase);
                    onDataLoaded(commData, playerData, 0);
                }

                // The current video is stopped before the fields switch, so the SDK can't keep
                // playing the old vid.
                mPlayer.stop();

                // Phase N maps to index N - 1, so phase 4 reads mVids.get(3). mPhaseId is then
                // overwritten with that entity's own order value.
                QqEntity.VidsEntity entity = mVids.get(tempPhaseId - 1);
                mVid = entity.getVid();
                mAid = entity.getAid();
                mPhaseId = entity.getVideo_order();

                // Restarts through the ad-or-play decision, so a front ad may play before the new
                // episode.
                initStatusBar();
            }
        } else {
            Toast.makeText(
                    MyApplicationLike.mContext,
                    MyApplicationLike.mContext.getResources()
                            .getString(R.string.s_player_last), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * With no entity it falls back to replaying the current phase.
     */
    @Override
    protected void playPhraseEntity(DurationListEntity entity) {
        super.playPhraseEntity(entity);
        if (entity == null) {
            playPhase(mPhaseId);
        } else {
            onEpisodeSelected(entity);
        }
    }

    /**
     * A null entity only shows the anthology warning toast.
     */
    @Override
    public void onEpisodeSelected(DurationListEntity entity) {
        super.onEpisodeSelected(entity);

        if (entity != null) {
            removeMessage(MSG_PROGRESS);

            mSubtitle = entity.getTitle();

            showStatus(5);

            // An entry that is not loaded switches this player to the entry's vid, aid and episode
            // through the same reset as onPhaseChanged. A loaded entry is handed to loadEpisode
            // and highlighted.
            if (!entity.isLoaded()) {
                setLoading(false);
                setPrepared(false);

                mPhaseId = entity.getEpisode();

                mLatestPhase = mPhaseId;

                recordPosition = 0;
                playing = false;
                mSeekPosition = 0;

                showEpisode(entity);

                initAnimations();

                commData.setLatestPhase(mLatestPhase);
                onDataLoaded(commData, playerData, 0);

                // The old video is stopped before mVid changes and initStatusBar reopens.
                mPlayer.stop();

                mVid = entity.getVid();
                mAid = entity.getAid();
                mPhaseId = entity.getEpisode();
                initStatusBar();
            } else {
                loadEpisode(entity);
                showEpisode(entity);
            }
        } else {
            LogUtil.showToast(MyApplicationLike.mContext,
                    MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning));
        }
    }

    /**
     * Without a network it only shows a toast. With a network and a player it reruns plugin check
     * and open through MSG_PLAY; without a player it goes to the MSG_RETRY failure path.
     */
    @Override
    protected void retryLoad() {
        super.retryLoad();

        if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
            showStatus(5);
            completed = false;
            if (mPlayer != null) {
                LogUtil.log(TAG, "");
                // Sent directly on mHandler instead of through sendMessage; mHandler is already
                // set here because the constructor creates it.
                mHandler.obtainMessage(MSG_PLAY).sendToTarget();
            } else {
                sendMessage(MSG_RETRY);
            }
        } else {
            LogUtil.showToast(MyApplicationLike.mContext,
                    MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
        }
    }

    /**
     * 视频播放完毕后的处理
     */
    private void initDefinitionMap() {
        // Resets the playback state and saves a record before any branch, so the position is
        // stored even if the view was released.
        LogUtil.log(TAG, "onCompletion");

        removeMessage(MSG_PROGRESS);
        mSeekPosition = 0;
        playing = false;
        completed = true;

        onDataLoaded(commData, playerData, 0);

        if (released) {
            mHandler.sendEmptyMessage(MSG_FINISH);
            return;
        }

        if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
            // Next-episode number used for the end-of-series test.
            int tempPhaseId = parseIntOrZero(mPhaseId) + 1;
            LogUtil.log(TAG, "tempPhaseId = " + tempPhaseId
                    + " mTotal = " + mTotalPhases);

            // For TV and anime, it passes true to handlePlayEnd only past the last episode; for
            // example, phase "12" of 12 gives 13 > 12, so true. Variety always passes false and
            // every other type passes true.
            if (VideoTypes.animeType.equals(videoType) || VideoTypes.tvType.equals(videoType)) {
                // 播放到最后一期
                if ((tempPhaseId > mTotalPhases)) {
                    LogUtil.log(TAG, "");
                    handlePlayEnd(true);
                } else {
                    LogUtil.log(TAG, "");
                    handlePlayEnd(false);
                }
            } else if (VideoTypes.varietyType.equals(videoType)) {
                handlePlayEnd(false);
            } else {
                LogUtil.log(TAG, "");
                handlePlayEnd(true);
            }

        } else {
            // With no network it sends the same uiHandler message 62 as the error listener.
            uiHandler.obtainMessage(62).sendToTarget();
        }
    }

    /**
     * Shows the ad loading view while the SDK is playing an ad, and otherwise hides loading.
     */
    @Override
    protected void tryPlayNextShort() {
        super.tryPlayNextShort();

        if (mPlayer != null) {
            if (mPlayer.isPlayingAD()) {
                showAdLoading();
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Listens only for screen on and off; the receiver is registered with the view's context.
     */
    private void registerScreenReceiver() {
        mScreenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(mScreenReceiver, filter);
    }

    /**
     * Called from onStopped; exceptions are caught and ignored, for example when the receiver was
     * not registered.
     */
    private void unregisterScreenReceiver() {
        try {
            context.unregisterReceiver(mScreenReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * A screen-off broadcast pauses the player; screen-on takes no action, so playback resumes
     * only through other paths.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {

            }
        }

    }

    /**
     * Rebuilds the title and source subtitle from the current fields.
     */
    @Override
    public void onRelease() {
        initAnimations();
    }

    /**
     * Starts play-time tracking and reports a start event. It does nothing when commData is null,
     * for example after onStopped.
     */
    @Override
    protected void recordPlayStart() {
        if (commData != null) {
            recordStartTime = System.currentTimeMillis();
            segmentStartTime = recordStartTime;

            // resumeTime is taken only on the first prepare of a session, while the segment start
            // times are reset on every prepare.
            if (mFirstLoad) {
                resumeTime = System.currentTimeMillis();
            }
            // Saves the network type at the moment playback started under a fixed preference key.
            PreferenceUtil.putString(MyApplicationLike.mContext, "key_video_start_play_net_data", NetworkUtils.getNetType());
            LinkedHashMap<String,String> map=new LinkedHashMap<>();
            map.put("source", commData.getqCloudSource());
            map.put("stime",System.currentTimeMillis()+"");
            // The event name is the type and the id concatenated, sent with the activity's session
            // id, the source and the start time in milliseconds.
            EventReporter.reportEvent(commData.getType() + "" + commData.getId(), "",DetailsFragmentActivity.sessionId,map);

        }
    }
}
