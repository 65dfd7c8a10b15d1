/*
 * Drives playback of one title's episodes in a PlayerView hosted by the CommPlayerView framework,
 * using the episode list and play address read from the detail-page data in initData. startPlay
 * sets up the controller, ad manager and network check. Playback is started through updateVipView,
 * which is reached from resetFlags and from episode switches: after the front ad closes, or at
 * once, it posts MSG_START_PLAY, and PlayerHandler answers by calling findCenterViews, which
 * builds a fresh PlayerView and sets its URI. PlayerView and AdManager callbacks post further
 * messages; a successful prepare leads to MSG_PREPARED, which starts a MSG_PROGRESS loop that
 * reschedules itself every second until it is removed. Episode switches rewrite phaseId, playUrl
 * and related fields and then re-enter updateVipView. The handler is created in init, so init must
 * run before any method that uses the handler directly.
 */
package com.albenex.player.cinema;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.db.dao.CollectionDao;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.WaSuEntity;
import com.albenex.dex_second.widget.PlayerView;
import com.albenex.player.ad.AdManager;
import com.albenex.player.CommPlayerView;
import com.albenex.player.NetworkPlayChecker;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WasuPlayer extends CommPlayerView{


    /**
     * Message codes dispatched by PlayerHandler. The literal 4 passed to sendMessage and
     * removeMessage elsewhere equals MSG_PROGRESS, and the literal 2 removed in onPrepared equals
     * MSG_PREPARED.
     */
    private static final int MSG_PREPARED = 0x02;
    private static final int MSG_PROGRESS = 0x04;
    private static final int MSG_START_PLAY = 0x10;
    private static final int MSG_SHOW_ERROR = 0x20;
    private static final int MSG_SET_URI = 0x80;
    private static final int MSG_PAUSE = 0x100;
    private static String LOG_TAG = "wasuplayer";
    private PlayerHandler handler;
    /**
     * Completion flag copied from commData; it is only passed on to showEpisodeList.
     */
    private int isOver = 0;
    /**
     * Number of entries in vids. It is the upper bound for next-episode checks: an episode n is
     * playable only while n <= episodeCount.
     */
    private int episodeCount = 0;
    private int vodId = 0;
    /**
     * Pending seek target in seconds, because seekTo multiplies it by 1000 before handing it to
     * the view. It is set while isPlaying2() is true and consumed by onProgressTick. Zero means no
     * seek is pending.
     */
    private int seekPosition = 0;
    private String cid = "";
    private String vid = "";
    private String episode = "";
    private String playUrl = "";
    private String linkSdk = "";
    private String title = "", baseTitle = "", subtitle = "";
    /**
     * For variety items this holds the selected entry's duration text, which is inserted into the
     * title; otherwise it mirrors phaseId.
     */
    private String duration = "";
    /**
     * Current episode number kept as a string. It is parsed with Integer.valueOf to compute the
     * next episode, and a parse failure is handled at each of those places.
     */
    private String phaseId = "1";
    /**
     * Mirrors phaseId and is pushed into commData whenever the episode changes, so that saved
     * history sees the current episode.
     */
    private String latestPhase = "1";
    /**
     * True between onPause and onResume; initDefinitionMap refuses to restart the video while it
     * is set.
     */
    private boolean paused = false;
    private boolean vip = false;
    /**
     * Set by onPrepared and cleared by the first onBufferStart after it, so that the buffering
     * which follows preparation does not pause the video.
     */
    private boolean prepared = false;
    private String playerMode4 = null;

    private List<String> vidHistory = new ArrayList<>();
    /**
     * Episode list from the WaSuEntity. Episode n is stored at index n - 1.
     */
    private List<WaSuEntity.VidsEntity> vids = new ArrayList<>();
    private WaSuEntity wasuEntity = null;
    private PlayerView videoView = null;
    /**
     * Set in onDetached and cleared when findTopViews builds a new view. A late onPrepared that
     * sees it set stops playback instead of starting it.
     */
    private boolean destroyed = false;

    public WasuPlayer(Context context) {
        super(context);
    }


    /**
     * Creates the handler. sendMessage and removeMessage drop calls while the handler is null, but
     * retryPlayback, onProgressTick, showSpotAd and onStopped use it directly.
     */
    @Override
    protected void init() {
        super.init();
        handler = new PlayerHandler(this);
    }

    @Override
    public void startPlay() {
        super.startPlay();
        initLayoutParams();
    }

    /**
     * Setup runs in this order: show the loading status, then configure the bottom controls and
     * the collection state, then create the ad manager, then run the network check with play mode
     * 2.
     */
    private void initLayoutParams() {
        Log.e(LOG_TAG,"华数 updateData");
        showStatus(4);
        initScreenSize();
        initAnimations();
        findBottomViews();
        initHandler();
        NetworkPlayChecker.getInstance().setPlayMode(2)
                .checkNetworkAndPlay(MyApplicationLike.mContext,networkCallback);
    }

    /**
     * Ads are enabled only for non-VIP users and only for the four type codes listed. For example,
     * videoType "tv" with vip false gives true, and the same type with vip true gives false.
     */
    @Override
    public boolean shouldShowAd() {
        return !vip&&(videoType.equals("dy")
                ||videoType.equals("dm")||videoType.equals("zy")||videoType.equals("tv"));
    }

    /**
     * Creates a new AdManager on adContainer. controlListener makes ad events drive playback, so
     * closing the front ad posts MSG_START_PLAY.
     */
    private void initHandler() {
        boolean enabled = shouldShowAd();
        this.adManager = new AdManager(context, adContainer);
        this.adManager.setAdListener(controlListener);
        this.adManager.setAdEnabled(enabled);
        this.adManager.setVideoId(ApiConfig.wasuSourceName);
    }


    private void initScreenSize() {

    }

    /**
     * 接收从详情页面跳转过来的数据
     */
    @Override
    public void initData() {
        // Fields from playerData are read first. The episode list, the defaults and the title base
        // are set up only when commData is present.
        super.initData();
        if (playerData != null) {
            vid = playerData.getVid();
            cid = playerData.getAid();
            episode = playerData.getEpisode();
            playUrl = playerData.getPlayUrl();
            wasuEntity = (WaSuEntity) playerData.getEntity();
        }

        if (commData != null) {
            phaseId = commData.getPhaseId();// 从详情页传递过来的是当前的集数
            vodId = commData.getId();// 视频ID
            videoType = commData.getType();// 视频类型
            title = commData.getTitle();// 主标题
            subtitle = commData.getSubtitle();// 副标题
            vip = commData.isVip();// 是否是VIP
            playerMode4 = commData.getPlayerM(); // 打开网页的链接
            isOver = commData.getIsOver();//是否完结过
            linkSdk = commData.getLinkSdk();// 链接的资源的名字
            // latestPhase still holds its previous value here ("1" on first use); the value taken
            // from phaseId is pushed to commData again at the end of this block.
            commData.setLatestPhase(latestPhase);
            if (wasuEntity != null) {
                vids = wasuEntity.getVids();
                if (vids == null) vids = new ArrayList<>();
                episodeCount = vids.size();
            }
            Log.e(LOG_TAG, "第 " + phaseId + "集");
            // Missing identifiers become empty strings, and a missing episode or phase becomes
            // "1", so later string concatenation and Integer.valueOf see a value.
            if (TextUtils.isEmpty(vid)) {
                vid = "";
            }

            if (TextUtils.isEmpty(cid)) {
                cid = "";
            }

            if (TextUtils.isEmpty(episode)) {
                episode = "1";
            }

            if (TextUtils.isEmpty(phaseId)) {
                phaseId = "1";
            }

            if (vids == null) {
                vids = new ArrayList<>();
            }
            baseTitle = title;
            // Both latestPhase and duration start as the current phase. initController later uses
            // duration only for variety titles.
            latestPhase = phaseId;
            duration = phaseId;
            commData.setLatestPhase(latestPhase);
        }

    }

    private void initAnimations() {


    }

    /**
     * Any existing PlayerView is released before a new one is created, so this class keeps a
     * single view. destroyed is reset here so that onPrepared proceeds for the new view.
     */
    private void findTopViews() {
        destroyed = false;
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        videoView = new PlayerView(context);
        addPlayerView(videoView);
        videoView.invalidate();
        videoView.requestFocus();
        videoView.setPlayerListener(playerListener);
        videoView.setKeepScreenOn(true);
        videoView.setChangePlayer(false);
        videoView.setUserVitamio(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Common entry point for starting the current playUrl. If a front ad is due, its close
     * callback posts MSG_START_PLAY; otherwise the message is posted at once. Either way,
     * findCenterViews runs on the handler.
     */
    private void updateVipView() {
        showStatus(4);
        if (adManager != null && shouldShowFrontAd()) {
            adManager.showFrontAd();// 显示前贴片广告
        }else {
            sendMessage(MSG_START_PLAY);
        }
    }


    private void initStatusBar() {
        updateVipView();
    }

    /**
     * The episode button is shown only for TV and cartoon types. The item counts as collected when
     * CollectionDao returns a non-null record for vodId and videoType. The definition label starts
     * at the default with switching disabled.
     */
    private void findBottomViews() {
        if (VideoTypes.TV.equals(videoType) || VideoTypes.CARTOON.equals(videoType)) {
            showEpisodeButton(true);
        } else
            showEpisodeButton(false);

        initController();
        boolean isFav = CollectionDao.getInstance(MyApplicationLike.mContext).query(vodId, videoType) != null;
        setCollected(isFav);
        applyDefinition(false, "高清");
    }


    /**
     * The flag is passed as the switchable state, so a false value leaves the definition control
     * disabled.
     */
    private void applyDefinition(boolean sendMsg, String def) {
        setDefinitionText(def);
        setDefinitionSwitchable(sendMsg);
    }


    /**
     * Runs from the MSG_START_PLAY handler and always builds a new PlayerView first. An empty
     * playUrl stops the progress loop and posts MSG_SHOW_ERROR before any resume position is read.
     */
    private void findCenterViews() {
        findTopViews();
        LogUtil.d(LOG_TAG, "mCid = " + cid);
        LogUtil.d(LOG_TAG, "mVid = " + vid);
        LogUtil.d(LOG_TAG, "mPlayUrl = " + playUrl);
        LogUtil.d(LOG_TAG, "mPhaseId = " + phaseId);
        if (TextUtils.isEmpty(playUrl)) {
            removeMessage(4);
            sendMessage(MSG_SHOW_ERROR);// 没有播放地址时显示错误页
            return;
        }
        // A positive recorded position shows status 14 with the formatted resume time. Zero or a
        // negative value shows status 5 instead.
        long lastPosition = getRecordPosition();
        if (0 >= lastPosition) {
            Log.i("WBG", "没有播放记录");
            showStatus(5);
        } else {
            LogUtil.i("WBG", "上次播放到 " + formatTime((int) lastPosition) + ", 请稍候...");
            statusView.setLoadingRecordTime(formatTime((int) lastPosition));
            showStatus(14);
        }
        // 开始播放（显示loading层）
        showLoading(true);
        LogUtil.v(LOG_TAG, "华数播放器准备播放....");
        try {
            // vid is cleared when shouldResetVid() says so, before the address is handed to the
            // view.
            if (shouldResetVid()) {
                vid = "";
            }
            if (!StringUtils.isEmpty((CharSequence) playUrl)) {
                videoView.setVideoURI(Uri.parse(playUrl));// 设置播放地址
            } else {
                LogUtil.d(LOG_TAG, "--播放地址为null--");
                sendMessage(MSG_SHOW_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(LOG_TAG, "--播放异常--");
            sendMessage(MSG_SHOW_ERROR);
        }
    }


    /**
     * Acts only when isLastEpisode() is true and the status view is hidden, so repeated error
     * messages do not redo the teardown. It pauses and then releases the view, stops the progress
     * loop, and disables the play icon and the seek bar.
     */
    private void showErrorPage() {
        Log.e("info", "播放失败");
        if (isLastEpisode()) {
            Log.w("info", "显示错误页");
            if (!statusView.isShowing()) {
                bindListeners();
                showStatus(9);
                removeMessage(4);
                finishPlayer();
                errorShown = true;
                playerReady = false;
                playIcon.setEnabled(false);
                progressSeekBar.setEnabled(false);
            }
        }
    }

    /**
     * Applies the same control lockout as the error page, but keeps the PlayerView instead of
     * releasing it.
     */
    @Override
    protected void showNoNetwork() {
        super.showNoNetwork();
        setPlaying(false);
        removeMessage(4);
        updatePlayButton(true);
        setPausedUi(false);
        bindListeners();
        errorShown = true;
        playerReady = false;
        playIcon.setEnabled(false);
        progressSeekBar.setEnabled(false);

    }

    /**
     * Besides restarting the hide timer, this resumes a stopped view. When playerReady is set by
     * onPrepared, it restarts the progress loop and starts the view. Otherwise it stamps commData
     * with the current time and retries. Exceptions are swallowed.
     */
    @Override
    protected void restartHideTimer() {
        try {
            super.restartHideTimer();
            if (videoView != null && !videoView.isPlaying()) {
                if (playerReady) {
                    updatePlayButton(true);
                    setPausedUi(false);
                    errorShown = false;
                    playIcon.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                    sendMessage(4);
                    videoView.start();
                } else {
                    if (commData != null) {
                        commData.setTimeStamp(System.currentTimeMillis());
                    }
                    retryPlayback();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化播放器
     */
    @Override
    protected void resetFlags() {
        Log.d(LOG_TAG, "WASU---> 初始化播放器 <---");
        initStatusBar();
    }

    /**
     * playerMode4 is the web link taken from commData in initData.
     */
    @Override
    protected void openWebPage() {
        super.openWebPage();
        Log.e("info", "html: " + playerMode4);
        startWebPlayer(vodId, playerMode4, baseTitle, ApiConfig.wasuSourceName);
    }

    /**
     * Builds the displayed title. For example, baseTitle "X" with phaseId "3" gives "X第3集" for TV
     * or cartoon. A variety item with duration "12" and subtitle "S" gives "X12S". Other types
     * keep the current title.
     */
    private void initController() {
        if (VideoTypes.TV.equals(videoType) || VideoTypes.CARTOON.equals(videoType)) {
            title = baseTitle + "第" + phaseId + "集";
        } else if (VideoTypes.VARIETY.equals(videoType)) {
            title = baseTitle + duration + subtitle;
        }
        setTitleVisible(true);
        setSourceText((MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + linkSdk));
        setTitle(title);
    }

    @Override
    protected void refreshUi() {
        super.refreshUi();
        bindListeners2();
    }

    /**
     * Variety items get a list fetched by vodId and phase; other types get the episode list sized
     * by episodeCount.
     */
    @Override
    protected void onPlayPhase() {
        super.onPlayPhase();
        if (VideoTypes.VARIETY.equals(videoType)) {
            showVarietyList(vodId, phaseId, ApiConfig.wasuSourceName, baseTitle);
        } else {
            showEpisodeList(episodeCount, phaseId, isOver);
        }
    }

    /**
     * A phase of -1 means advance from the current phaseId. Otherwise the next episode is phase +
     * 1. If phaseId does not parse, nextEpisode is 1, the first episode.
     */
    @Override
    protected void onPhaseChanged(int phase) {
        super.onPhaseChanged(phase);
        int nextEpisode = 0;
        if (-1 == phase) {
            try {
                nextEpisode = Integer.valueOf(phaseId) + 1;
            } catch (Exception e) {
                e.printStackTrace();
                nextEpisode = 1;
            }
        } else {
            nextEpisode = phase + 1;
        }
        Log.e(LOG_TAG, "下一集" + nextEpisode);
        // Example: with episodeCount 10 and phaseId "10", a phase of -1 gives nextEpisode 11,
        // which fails this check and only shows the last-episode toast.
        if (nextEpisode <= episodeCount) {
            setPlaying(false);
            removeMessage(4);
            showStatus(5);
            // A downloaded copy is looked up by the key baseTitle + "第" + n + "集" + videoType.
            // This branch only reports the new phase through setCurrentPhase; the fields below are
            // rewritten only in the streaming branch.
            if (isDownloaded(baseTitle + "第" + nextEpisode + "集" + this.videoType)) {
                PhraseEntity.VidEntity vid = new PhraseEntity.VidEntity();
                vid.setOrder(nextEpisode + "");
                vid.setDownload("1");
                playDownloadedEpisode(vid);
                setCurrentPhase(nextEpisode + "");
            } else {
                // Resets the playback state and saves history at position 0 before switching, so
                // the new episode starts from the beginning.
                setControlsEnabled(false);
                playTime = 0;
                playerReady = false;
                phaseId = nextEpisode + "";
                latestPhase = phaseId;
                duration = phaseId;
                vidHistory.clear();
                seekPosition = 0;
                setCurrentPhase(phaseId);
                initController();
                commData.setLatestPhase(latestPhase);
                saveHistory(commData, playerData, 0);
                bindListeners();
                if (videoView != null) {
                    videoView.release();
                    videoView = null;
                }
                // Index nextEpisode - 1 selects episode nextEpisode; for example, episode 3 is
                // read from index 2. updateVipView then restarts the ad-or-play sequence with the
                // new playUrl.
                WaSuEntity.VidsEntity vidsEntity = vids.get(nextEpisode - 1);
                cid = vidsEntity.getCid();
                vid = vidsEntity.getVid();
                playUrl = vidsEntity.getPlayUrl();
                episode = vidsEntity.getEpisode();
                updateVipView();
            }
        } else {
            LogUtil.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.s_player_last));
        }


    }

    /**
     * With no selection, the list for the current phase is requested; otherwise the entry is
     * handled as a direct selection.
     */
    @Override
    protected void onChooseEpisode(DurationListEntity selectVideoSrc) {
        super.onChooseEpisode(selectVideoSrc);
        if (selectVideoSrc == null) {
            requestDurationList(phaseId);
        } else {
            onEpisodeSelected(selectVideoSrc);
        }
    }

    /**
     * A null entry only shows a warning toast. For an entry that is not yet loaded, the entry's
     * aid becomes the new playUrl, cid is cleared, and the ad-or-play sequence restarts. A loaded
     * entry goes to playDownloaded instead.
     */
    @Override
    public void onEpisodeSelected(DurationListEntity entity) {
        super.onEpisodeSelected(entity);

        if (entity != null) {
            removeMessage(4);
            subtitle = entity.getTitle();
            showStatus(5);
            if (!entity.isLoaded()) {
                setPlaying(false);
                setControlsEnabled(false);
                phaseId = entity.getEpisode();
                latestPhase = phaseId;
                playTime = 0;
                playerReady = false;
                seekPosition = 0;
                updateSelected(entity);
                duration = entity.getDuration();
                initController();
                commData.setLatestPhase(latestPhase);
                saveHistory(commData, playerData, 0);
                bindListeners();
                cid = "";
                vid = entity.getVid();
                playUrl = entity.getAid();
                episode = entity.getEpisode();
                updateVipView();
            } else {
                playDownloaded(entity);
                updateSelected(entity);
            }
        } else {
            LogUtil.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning));
        }

    }


    /**
     * Retries only when the network is available. It clears completed, re-enables the controls and
     * posts MSG_START_PLAY, so findCenterViews builds a new view.
     */
    @Override
    protected void retryPlayback() {
        super.retryPlayback();
        if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
            completed = false;
            playIcon.setEnabled(true);
            progressSeekBar.setEnabled(true);
            showStatus(5);
            Log.e(LOG_TAG, "华数－重试");
            handler.obtainMessage(MSG_START_PLAY).sendToTarget();
        } else {
            LogUtil.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
        }
    }

    @Override
    protected void refreshState() {
        super.refreshState();
        refreshControls();
    }

    /**
     * Maps the inherited progress hooks onto MSG_PROGRESS on this class's handler.
     */
    @Override
    protected void clearProgressMessages() {
        super.clearProgressMessages();
        removeMessage(MSG_PROGRESS);
    }

    @Override
    protected void sendProgressMessage() {
        super.sendProgressMessage();
        sendMessage(MSG_PROGRESS);
    }

    /**
     * One tick of the progress loop. The tick always reschedules itself after 1000 ms, so the loop
     * runs until MSG_PROGRESS is removed. Example: with seekPosition 120, videoDuration 3600 and
     * isPlaying2() false, the tick calls seekTo(120), shows 120 and clears the pending seek. While
     * isPlaying2() is true, the pending value is only displayed.
     */
    @Override
    protected void onProgressTick() {
        super.onProgressTick();

        if (!isPlaying2()) {
            if (seekPosition > 0 && seekPosition < videoDuration) {
                Log.e(LOG_TAG, "-- seekbar -- ");
                seekTo(seekPosition);
                updateProgress(seekPosition);
                this.seekPosition = 0;
            } else {
                updateProgress(-1);
            }
        } else {
            if (seekPosition > 0 && seekPosition < videoDuration)
                updateProgress(seekPosition);
        }
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000L);// 发送更新播放进度的事件
    }

    /**
     * These helpers do nothing while the handler is null, meaning before init has run.
     */
    private void sendMessage(int msg) {
        if (handler != null)
            handler.obtainMessage(msg).sendToTarget();
    }

    private void sendMessageWithData(int msg, String message) {
        if (handler != null)
            handler.obtainMessage(msg, message).sendToTarget();
    }

    private void removeMessage(int msg) {
        if (handler != null)
            handler.removeMessages(msg);
    }

    /**
     * Pauses the view if it is playing; many callers use it as the pause step.
     */
    private void bindListeners() {

        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            Log.e("info", "暂停视频");
        }
    }

    /**
     * Restarts the view only when it is stopped, isPlaying2() is false and the host is not paused,
     * so an activity in onPause is never resumed here.
     */
    private void initDefinitionMap() {

        if (videoView != null) {
            if (!videoView.isPlaying()) {
                if (!isPlaying2() && !paused) {
                    videoView.start();
                }
            }
        }

    }
    /**
     * Releases the view but keeps the field set.
     */
    private void finishPlayer() {

        if (videoView != null)
            videoView.release();
    }

    /**
     * Ad callbacks drive playback: front-ad close starts playback, behind-ad close passes its flag
     * to handlePlayEnd, pause-ad close hides the status view, and a full-window click toggles full
     * screen.
     */
    private AdManager.AdListener controlListener = new AdManager.AdListener() {


        @Override
        public void onFrontAdClosed() {
            sendMessage(MSG_START_PLAY);
        }

        @Override
        public void onBehindAdClosed(boolean b) {
            handlePlayEnd(b);
        }

        @Override
        public void onPauseAdClosed() {
            hideStatusView();
        }

        @Override
        public void onFullWindowClick() {
            switchFullScreen();
        }
    };
    private PlayerView.PlayerListener playerListener = new PlayerView.PlayerListener() {
        @Override
        public void onBufferStart() {

            Log.w(LOG_TAG, "---->>>> onBufferStart<<<<---- ");
            showStatus(6);
            if (prepared) {
                prepared = false;
            } else {
                bindListeners();
            }
        }

        @Override
        public void onBufferEnd() {
            Log.w(LOG_TAG, "---->>>> onBufferEnd<<<<---- ");
            setControlsEnabled(true);
            initDefinitionMap();
            hideStatusView();
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        // If onDetached ran meanwhile, everything is stopped instead. Otherwise the player is
        // marked ready, and any queued MSG_PREPARED (code 2) is removed before a new one is sent,
        // so only one is pending.
        @Override
        public void onPrepared() {
            if (destroyed) {
                onStopped();
            } else {

                LogUtil.d(LOG_TAG, "onPrepared: " + playTime);
                hideStatusView();
                prepared = true;
                updateRecordPosition();
                playerReady = true;
                completed = false;
                playStarted = true;
                removeMessage(2);
                sendMessage(MSG_PREPARED);
            }
        }

        // Stops the progress loop. With network available, the error page is requested; without
        // it, message 62 goes to the inherited messageHandler. History is saved only when playTime
        // exceeds 3.
        @Override
        public void onError(int i) {
            removeMessage(MSG_PROGRESS);
            Log.e(LOG_TAG, "onError");
            reportEvent(2345, 4);
            if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                sendMessage(MSG_SHOW_ERROR);
            } else {
                messageHandler.obtainMessage(62).sendToTarget();
            }
            if (playTime > 3) {
                saveHistory(commData, playerData, 0);
            }


        }

        // Runs only while the status view is hidden and the network is available. showBehindAd
        // gets false for TV or cartoon with a following episode and for any variety item, and true
        // otherwise. Example: TV with phaseId "5" and episodeCount 5 gives 6 > 5, so it passes
        // true and saves history. A phaseId that fails to parse also passes true.
        @Override
        public void onCompletion() {
            Log.e(LOG_TAG, "-- OnCompletionListener --");
            removeMessage(MSG_PROGRESS);
            seekPosition = 0;
            playerReady = false;
            completed = true;
            if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                if (!statusView.isShowing()) {

                    int nextEpisode = 0;
                    try {
                        nextEpisode = Integer.valueOf(phaseId) + 1;
                        if ((VideoTypes.CARTOON.equals(videoType) ||
                                VideoTypes.TV.equals(videoType)
                        ) && nextEpisode <= episodeCount) {
                            bindListeners();
                            if (adManager != null)
                                adManager.showBehindAd(false);
                        } else if (VideoTypes.VARIETY.equals(videoType)) {
                            if (adManager != null) {
                                adManager.showBehindAd(false);
                            }
                        } else {

                            if (adManager != null)
                                adManager.showBehindAd(true);
                            if (playTime > 3) {
                                saveHistory(commData, playerData, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeMessage(4);
                        if (adManager != null) {
                            adManager.showBehindAd(true);
                        }
                    }
                }
            } else {
                Log.e(LOG_TAG, "--> complete error");
                messageHandler.obtainMessage(62).sendToTarget();
                if (playTime > 3) {
                    saveHistory(commData, playerData, 0);
                }
            }

        }

        @Override
        public void onSeekComplete() {
            Log.e(LOG_TAG, "---onSeekComplete---");
        }

        @Override
        public void onProgressUpdate(long currentPosition) {
        }

        @Override
        public void onNoNetwork() {
            Log.e(LOG_TAG, "onNoNetWork --- 无网络 ---");
            messageHandler.obtainMessage(62).sendToTarget();
            if (playTime > 3) {
                saveHistory(commData, playerData, 0);
            }
        }

    };

    /**
     * Posted to the handler so it runs after messages already queued; the pause ad is shown only
     * while a view exists.
     */
    @Override
    protected void showSpotAd() {
        super.showSpotAd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("info", "onShowSpotAd.....");
                if (videoView != null) {
                    if (adManager != null) {
                        adManager.showPauseAd();
                    }
                }
            }
        });
    }

    @Override
    protected void hideSpotAd() {
        super.hideSpotAd();
        if (adManager != null)
            adManager.closeAd();
    }

    /**
     * Pauses a playing view and updates the play button to match.
     */
    @Override
    protected void accumulatePlayTime() {
        super.accumulatePlayTime();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            updatePlayButton(false);
        }

    }


    @Override
    protected void markPlayStart() {
        super.markPlayStart();
        if (videoView != null && !videoView.isPlaying() && !isPlaying2()) {
            videoView.start();
            updatePlayButton(true);
        }
    }

    /**
     * progress is in seconds and the view expects milliseconds; for example, 90 becomes 90000.
     * While isPlaying2() is true, the seek is deferred to onProgressTick through seekPosition.
     */
    @Override
    protected void seekTo(int progress) {
        super.seekTo(progress);
        if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
            if (isPlaying2()) {
                this.seekPosition = progress;
            } else {
                Log.e(LOG_TAG, "-- seekToStart --" + progress);
                videoView.seekTo(progress * 1000);
            }
        } else {
            LogUtil.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
        }
    }

    /**
     * Converts the view's milliseconds to whole seconds; for example, 125400 becomes 125. Without
     * a view, the inherited value is returned.
     */
    @Override
    protected long getCurrentPosition() {
        return (videoView != null) ? videoView.getCurrentPosition() / 1000L : super.getCurrentPosition();
    }

    @Override
    protected long getDuration() {
        return (videoView != null) ? videoView.getDuration() / 1000L : super.getDuration();
    }

    @Override
    protected boolean isPlaying() {
        return (videoView != null) ? videoView.isPlaying() : super.isPlaying();
    }

    /**
     * While an ad is showing and the player is not yet ready, only the ad is resumed. Otherwise
     * the progress loop is removed before it is sent again, because each MSG_PROGRESS reschedules
     * itself and a second send would start a parallel loop.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(LOG_TAG, "onResume " + playTime);
        paused = false;
        if (adManager != null && adManager.hasAdView() && !playerReady) {
            adManager.resumeAd();
        } else {
            removeMessage(4);// 移除进度消息
            sendMessage(4);// 发送消息,更新播放进度
            if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                setPausedUi(isPlaying2());
                if (!isPlaying2()) {
                    initDefinitionMap();// 恢复播放视频
                }
            } else {
                ToastUtils.show(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
            }
        }
    }

    /**
     * Setting paused first keeps buffer-end callbacks from restarting the video. The progress loop
     * and the ad are paused, and history is saved when playTime exceeds 3.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e(LOG_TAG, "onPause");
        paused = true;
        removeMessage(4);
        if (adManager != null) {
            adManager.pauseAd();
        }
        Log.e(LOG_TAG, "暂停");
        bindListeners();
        if (playTime > 3) {
            saveHistory(commData, playerData, 0);
        }

    }

    @Override
    public void onBufferingStart() {
        applySeekProgress(progressSeekBar.getProgress());
    }


    /**
     * Stops playback and clears the data. Setting destroyed makes a late onPrepared stop again
     * instead of starting playback.
     */
    @Override
    public void onDetached() {
        super.onDetached();
        Log.w(LOG_TAG, "------ wasu destroy ------");

        onStopped();
        seekPosition = 0;
        commData = null;
        playerData = null;
        playerReady = false;
        destroyed = true;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        removeMessage(4);
        // Passing null removes every pending message and posted runnable on this handler,
        // including a queued showSpotAd task.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.release();
        }
        // Exceptions from releasing the ad manager are caught so that stopping completes.
        try {
            if (adManager != null) {
                adManager.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the player through a WeakReference, so queued messages do not keep a discarded player
     * reachable.
     */
    private static class PlayerHandler extends Handler {

        private WeakReference<WasuPlayer> playerRef;

        public PlayerHandler(WasuPlayer player) {
            this.playerRef = new WeakReference<WasuPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WasuPlayer player = playerRef.get();
            switch (msg.what) {
                // Starts play-time tracking, hides the loading layer, enables the controls and
                // starts the progress loop.
                case MSG_PREPARED:
                    // 开启计时
                    player.recordPlayStart();
                    player.showLoading(false);// 隐藏loading
                    player.playIcon.setEnabled(true);
                    player.progressSeekBar.setEnabled(true);
                    player.setControlsEnabled(true);
                    player.updateVipHint();
                    player.handler.sendEmptyMessage(MSG_PROGRESS);// 更新播放进度
                    player.reportEvent(2345, 8);
                    break;
                case MSG_PROGRESS:
                    player.onProgressTick();// 更新播放进度
                    break;
                case MSG_START_PLAY:
                    player.findCenterViews();// 开始播放
                    break;
                case MSG_SHOW_ERROR:
                    player.showErrorPage();
                    break;
                // msg.obj carries the address string; it is ignored when empty or when no view
                // exists.
                case MSG_SET_URI:
                    String url = (String) msg.obj;
                    if (player.videoView != null && !TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        player.videoView.setVideoURI(uri);
                    }
                    break;
                case MSG_PAUSE:
                    player.bindListeners();
                    break;
            }
        }
    }

    /**
     * Hiding the player stops it with the same teardown as onStopped.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        onStopped();
    }

    /**
     * Re-applies the title and source text for the current phase.
     */
    @Override
    public void onRelease() {
        initController();
    }

    @Override
    public void onDuck() {
        super.onDuck();
        if (videoView != null) {
            videoView.setVolume(1, 0.0f);
        }
    }

    @Override
    public void onUnduck() {
        super.onUnduck();
        if (videoView != null) {
            videoView.setVolume(1, 0.0f);
        }
    }

}
