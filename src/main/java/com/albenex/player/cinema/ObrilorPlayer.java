/*
 * Plays an episode through an external SDK player: a plugin is downloaded and loaded first, then
 * an optional front ad runs, then an access token is fetched, then the SDK is asked to resolve the
 * episode into a stream URL that the on-screen PlayerView plays. SDK callbacks, ad callbacks and
 * the token response post what-codes to one private Handler, so the UI work for each step runs on
 * that handler's thread. State such as albumId, episodeNumber, phaseId, prepared and seekPosition
 * is shared by these callbacks and reset whenever an episode or definition changes. The ad layer
 * (surfaceView plus an FSAdPlayer) and the content layer (videoView) share one container, and
 * visibility flips between them when ads start and end.
 */
package com.albenex.player.cinema;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.media.AdMediaPlayer;
import com.albenex.bean.FunTokenEntity;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.db.dao.CollectionDao;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.ObrilorEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.widget.PlayerView;
import com.albenex.network.HttpClient;
import com.albenex.network.RequestBuilder;
import com.albenex.network.RequestFactory;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.player.CommPlayerView;
import com.albenex.player.NetworkPlayChecker;
import com.albenex.player.ad.AdManager;
import com.albenex.util.CookieUtils;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils;
import com.albenex.widget.plugin.ControlListener;
import com.fun.ad.FSAdPlayer;
import com.fun.xm.ExtraCPInfo;
import com.fun.xm.FSCallback;
import com.fun.xm.FSIVideoPlayer;
import com.fun.xm.FSPlayer;
import com.obrilor.player.AdsPlayListener;
import com.obrilor.video.entity.FSMediaEpisodeEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.util.FSError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ObrilorPlayer extends CommPlayerView {

    private static String TAG = "FSPlayer";

    /**
     * Each message code is a distinct power of two, so no two handler cases can collide.
     */
    private final int msgPrepared = 2;
    private final int msgProgress = 4;
    private final int msgRetry = 16;
    private final int msgError = 32;
    private final int msgDefinition = 64;
    private final int msgUrl = 128;

    private int playbackMode = 2;
    /**
     * Passed as the first argument to setVolumeLevel when the content becomes prepared.
     */
    private int volume = 1;
    /**
     * Copied from commData's isOver value and passed on in reportPlayStat.
     */
    private int episodeOver = 0;
    /**
     * Set to the size of vids; onPhaseChanged and onCompletion use it as the highest episode
     * number that can be played next.
     */
    private int episodeCount = 0;
    private int mediaId = 0;
    /**
     * Position in the definition list of the active definition; showDefinitionMenu marks it as
     * selected and setDefinition overwrites it.
     */
    private int definitionIndex = 0;
    /**
     * Pending seek target in seconds, stored by seekTo while seeking is deferred and applied by
     * onProgressTick; 0 means no seek is pending.
     */
    private int seekPosition = 0;

    /**
     * Together with episodeNumber this goes into the request body; doPlay refuses to start when it
     * is empty or "0".
     */
    private String albumId = "";//专辑id
    private String mediaType = "";
    private String episodeNumber = "";
    private String linkSdk = "";
    private String mediaTitle = "";
    private String seriesName = "";
    private String subtitle = "";
    private String currentPhase = "";
    /**
     * One-based episode number kept as a string; onPhaseChanged and onCompletion parse it with
     * Integer.valueOf, so a non-numeric value sends them down their fallback paths.
     */
    private String phaseId = "1";
    private String latestPhase = "1";
    private String libDir = "";
    /**
     * Set by onPause and cleared by onResume; initPortraitLayout checks it so playback is not
     * restarted while the host is paused.
     */
    private boolean paused = false;
    private String playerHtml = null;

    /**
     * Display names filled by onDefinition in list order and shown by the definition menu;
     * setDefinition only acts on indexes below its size.
     */
    private List<String> definitionNames = new ArrayList<>();//清晰度
    private List<FSMediaEpisodeEntity.Definition> definitions = new ArrayList<>();
    private List<ObrilorEntity.VidsEntity> vids = new ArrayList<>();
    private ObrilorEntity obrilorEntity = null;

    private FrameLayout playerContainer = null;
    private PlayerView videoView = null;
    private FSAdPlayer adPlayer = null;
    private FSIVideoPlayer funPlayer = null;
    /**
     * Drives the ad surface: it is handed to every FSAdPlayer and attached to surfaceHolder by
     * surfaceCallback.
     */
    private AdMediaPlayer mediaPlayer = new AdMediaPlayer(2);
    private final String cpName = "YOUR_CP_ID";
    private String accessToken = "";
    private String accountId = "";
    /**
     * True from onAdsPlayStart until onAdsPlayEnd; while set, onPrepared keeps the content view
     * hidden and onResume does not restart content playback.
     */
    private boolean adsStarted = false;

    public ObrilorPlayer(Context context) {
        super(context);
    }

    /**
     * Works out the account id sent with each play request, falling back from the stored pass id
     * to one parsed from the stored cookie, and finally to "" so it is never null.
     */
    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        UserInfo userInfo = UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo();
        if (userInfo != null) {
            accountId = userInfo.getPassId();
            Log.e(TAG, "mAid =userPassid  " + accountId);
            if (StringUtils.isEmpty(accountId)) {
                accountId = CookieUtils.parsePassId(userInfo.getCookie());
            }
        }
        if (StringUtils.isEmpty(accountId)) {
            accountId = "";
        }
        // Plugin events (onInit, onExit, onSourceChanged) are routed to exitListener; onInit is
        // what starts the ad and play chain.
        pluginUtils.setControlListener(exitListener);
    }

    @Override
    public void startPlay() {
        super.startPlay();
        // All view and ad setup happens here, after the base class has started.
        initLayoutParams();
    }

    @Override
    protected void registerReceivers() {
        // Copies the episode identity from playerData and the display data from commData, then
        // fills defaults so later string parsing and request building see non-empty values.
        super.registerReceivers();
        if (playerData != null) {
            albumId = playerData.getAid();
            episodeNumber = playerData.getEpisode();
            mediaType = playerData.getMediaType();
            obrilorEntity = (ObrilorEntity) playerData.getEntity();
        }
        if (commData != null) {
            phaseId = commData.getPhaseId();
            mediaId = commData.getId();
            videoType = commData.getType();
            mediaTitle = commData.getTitle();
            subtitle = commData.getSubtitle();
            playerHtml = commData.getPlayerM();
            episodeOver = commData.getIsOver();
            linkSdk = commData.getLinkSdk();
            // The default latestPhase is pushed to commData first; it is overwritten and pushed
            // again below once phaseId has been validated.
            commData.setLatestPhase(latestPhase);
            if (obrilorEntity != null) {
                vids = obrilorEntity.getVids();
                if (vids == null) {
                    vids = new ArrayList<>();
                }
                // vids is never left null, so episodeCount is 0 when the entity carries no vids.
                episodeCount = vids.size();
            }
            Log.e(TAG, "第 " + phaseId + "集");
            if (TextUtils.isEmpty(albumId)) {
                albumId = "";
            }
            if (TextUtils.isEmpty(episodeNumber)) {
                episodeNumber = "1";
            }
            if (TextUtils.isEmpty(mediaType)) {
                mediaType = "media";
            }
            // Only short videos keep the media type they came with; every other type is sent as
            // "media".
            if (!VideoTypes.shortVideoType.equals(videoType)) {
                mediaType = "media";
            }
            if (TextUtils.isEmpty(phaseId)) {
                phaseId = "1";
            }
            if (vids == null) {
                vids = new ArrayList<>();
            }
            // seriesName keeps the bare title; updateTitle later builds display titles from it.
            seriesName = mediaTitle;
            latestPhase = phaseId;
            currentPhase = phaseId;
            commData.setLatestPhase(latestPhase);
        }
    }

    /**
     * Views are built before the AdManager and the network check, so any callback that follows can
     * rely on videoView, surfaceView and playerContainer existing.
     */
    private void initLayoutParams() {
        Log.e(TAG, "风行 updateData");
        FSLogcat.DEBUG = true;
        setState(4);
        initScreenSize();
        initDefinitionMap();
        findCenterViews();
        finishPlayer();
        initHandler();
        NetworkPlayChecker.getInstance().setPlayMode(2).checkNetworkAndPlay(MyApplicationLike.mContext, networkCallback);
    }

    /**
     * The AdManager reports to playerListener, whose front-ad-end callback leads to the token
     * request and behind-ad-end callback to handlePlayEnd.
     */
    private void initHandler() {
        boolean adEnabled = isAdEnabled();
        adManager = new AdManager(activity, adContainer);
        adManager.setAdListener(playerListener);
        adManager.setAdEnabled(adEnabled);
        adManager.setVideoId(ApiConfig.funSourceName);
    }

    /**
     * libDir is the absolute path of the app-private "lib" directory, later given to
     * FSPlayer.create.
     */
    private void initScreenSize() {
        userInfo = new UserInfoDao(MyApplicationLike.mContext).queryUserInfo();
        libDir = activity.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * surfaceView is added first and hidden, then videoView fills the container above it;
     * prepareAdPlayer later adds the ad player on top and swaps which layer is visible.
     */
    private void initDefinitionMap() {
        playerContainer = new FrameLayout(activity);
        addPlayerView(playerContainer);
        surfaceView = new SurfaceView(activity);
        surfaceView.setVisibility(View.GONE);
        playerContainer.addView(surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        videoView = new PlayerView(activity);
        videoView.setPlayerListener(videoListener);
        videoView.setKeepScreenOn(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        playerContainer.addView(videoView, layoutParams);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The SDK's resolved stream URL is loaded into the video view here; an empty path
                // is ignored, leaving the status view as it was.
                case msgUrl:
                    String path = (String) msg.obj;
                    if (videoView != null && !TextUtils.isEmpty(path)) {
                        Uri uri = Uri.parse(path);
                        videoView.setVideoURI(uri);
                    }
                    break;
                case msgProgress:
                    onProgressTick();
                    break;

                case msgRetry:
                    // Posted when the front ad ends, when no ad is shown and on retry; it starts
                    // the token request and the SDK request after it.
                    updateVipView();
                    break;

                case msgError:
                    // Every failure path posts this code, so the error screen is shown from one
                    // place.
                    bindListeners();
                    break;

                case msgPrepared:
                    // Playback is prepared: controls are re-enabled and the one-second progress
                    // loop is started.
                    recordPlayStart();
                    setLoading(false);
                    playIcon.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                    setSpinnerVisible(true);
                    updateVipHint();
                    sendEmptyMessage(msgProgress);
                    reportStat(2345, 8);
                    break;

                case msgDefinition:
                    String definition = (String) msg.obj;
                    // With no definition name or an empty list the definition control is hidden
                    // and given the label "标清"; otherwise the current name is shown.
                    if (TextUtils.isEmpty(definition) || definitionNames.size() <= 0) {
                        applyDefinition(false, "标清");
                    } else {
                        applyDefinition(true, definition);
                    }
                    break;
            }
        }
    };

    /**
     * Stops any current playback, then asks the plugin utility to fetch and load the native
     * plugin; once ready, the plugin calls exitListener.onInit.
     */
    private void findTopViews() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        pluginUtils.downloadPlugin("dynamic_link_library_fun.json", "https://download.example/tv/appmovie/java/obrilor.zip",
                "fun_so.zip");
        pluginUtils.loadPlugin();
    }

    private ControlListener exitListener = new ControlListener() {
        @Override
        public void onInit() {
            Log.e(TAG, "onInit...");
            findBottomViews();
        }

        @Override
        public void onSourceChanged(int index) {
            reportEvent(3, index, ApiConfig.funSourceName);
        }

        // Modes 0 and 1 both clear the pending seek and reset the player; any other mode is
        // ignored.
        @Override
        public void onExit(int mode) {
            Log.e(TAG, "onExit...");
            switch (mode) {
                case 0:
                    hasRelatedVideo();
                    break;
                case 1:
                    hasRelatedVideo();
                    break;
            }
        }
    };

    private AdManager.AdListener playerListener = new AdManager.AdListener() {
        @Override
        public void onFrontAdEnd() {
            // The token request runs on the handler after the front ad closes.
            sendMessage(msgRetry);
        }

        @Override
        public void onBehindAdEnd(boolean playNext) {
            // Whether the next item plays is decided by the showBehindAd argument passed in
            // onCompletion.
            handlePlayEnd(playNext);
        }

        @Override
        public void onAdShow() {
            hideStatusView();
        }

        @Override
        public void onAdClose() {
            handleAdClose();
        }
    };

    /**
     * Clears the error flag, rebuilds the ad layer and SDK player, then requests an access token;
     * only a response whose info carries a non-empty access_token continues into doPlay, and every
     * other outcome posts msgError.
     */
    private void updateVipView() {
        hasError = false;
        prepareAdPlayer();
        RequestBuilder builder = RequestFactory.newBuilder();
        builder.setVersion("v4.8");
        builder.setAppVersion(MyApplicationLike.versionName);
        builder.setUrl(ApiConfig.funTokenCheckUrl);
        LinkedHashMap<String, String> builderParams = new LinkedHashMap<>();
        builderParams.put("from", "app");
        builder.setParams(builderParams);
        HttpClient.execute(builder, new SimpleRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Call call, int statusCode, Object response) {
                try {
                    // A response that arrives after destruction only stops the players instead of
                    // starting playback.
                    if (destroyed) {
                        onStopped();
                    } else {
                        Gson gson = new Gson();
                        // Any parse failure or a null response lands in the catch below and is
                        // treated like a missing token.
                        FunTokenEntity funTokenEntity = gson.fromJson(response.toString(), FunTokenEntity.class);
                        if (funTokenEntity != null
                                && funTokenEntity.getInfo() != null
                                && !StringUtils.isEmpty(funTokenEntity.getInfo().getAccess_token())) {
                            accessToken = funTokenEntity.getInfo().getAccess_token();
                            doPlay();
                        } else {
                            sendMessage(msgError);
                            Log.e(TAG, "1 onSuccess Get FunToken Failed!...");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "2 onSuccess Get FunToken Failed!...");
                    sendMessage(msgError);
                }
            }

            @Override
            public void onFailed(Call call, Exception error) {
                sendMessage(msgError);
                Log.e(TAG, "Get FunToken Failed!...");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Enters the loading state, then shows the front ad when the AdManager allows it; without an
     * ad the handler goes straight to the token request.
     */
    private void startPlayInternal() {
        setState(4);
        if (adManager != null && isAdPlayable()) {
            adManager.showFrontAd();
        } else {
            sendMessage(msgRetry);
        }
    }

    private void findBottomViews() {
        startPlayInternal();
    }

    /**
     * Series mode is on only for the TV and anime types; the collected flag is true when the
     * collection table holds this id and type.
     */
    private void findCenterViews() {
        setSeriesMode(VideoTypes.tvType.equals(videoType) || VideoTypes.animeType.equals(videoType));
        updateTitle();
        setCollected(CollectionDao.getInstance(MyApplicationLike.mContext).query(mediaId, videoType) == null ? false : true);
    }

    private void applyDefinition(boolean show, String definitionText) {
        setDefinitionText(definitionText);
        setDefinitionVisible(show);
    }

    /**
     * Replaces the FSAdPlayer on each call so the container never holds two, shows the ad surface
     * over the content, and creates the SDK player once until onStopped clears it.
     */
    private void prepareAdPlayer() {
        if (adPlayer != null) {
            playerContainer.removeView(adPlayer);
        }
        Log.d(TAG, "风行播放器准备播放....");
        Log.e(TAG, "mAdPlayerListener = " + mediaPlayer);
        if (adPlayer != null) {
            playerContainer.removeView(adPlayer);
        }
        adPlayer = new FSAdPlayer(activity.getApplicationContext(), mediaPlayer);
        adPlayer.setBackgroundColor(activity.getResources().getColor(R.color.black));
        // With ads disabled the ad player is still built but not attached, and doPlay then passes
        // null instead of it.
        if (!isAdDisabled()) {
            playerContainer.addView(adPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        surfaceView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
        // An Error thrown while creating the player is only printed, while an Exception also posts
        // msgError; either way funPlayer stays null and retryPlayback tries again.
        if (funPlayer == null) {
            try {
                funPlayer = FSPlayer.create(activity.getApplicationContext(), libDir, fsCallback);
                funPlayer.setAdsPlayListener(adsListener);
            } catch (Error error) {
                error.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.i(TAG, "--- 初始化播放器 error --");
                sendMessage(msgError);
            }
        }
    }

    /**
     * Requires a non-empty albumId other than "0"; the resume position picks the loading state,
     * e.g. a record of 0 gives state 5 while 125 shows formatTime(125) with state 14.
     */
    private void doPlay() {
        Log.e(TAG, "mAid = " + albumId);
        if (!TextUtils.isEmpty(albumId) && !"0".equals(albumId)) {
            long recordTime = getRecordPosition();
            if (0 >= recordTime) {
                Log.i("RecordLog", "没有播放记录");
                setState(5);
            } else {
                statusView.setLoadingRecordTime(formatTime((int) recordTime));
                setState(14);
            }
            setLoading(true);
            // A null body from a JSON failure counts as empty and is treated as a play failure.
            String postBody = initDefinitionMapBody();
            Log.e(TAG, "player postMapBody: " + postBody);
            ExtraCPInfo info = new ExtraCPInfo();
            info.setCp(cpName);
            info.setAccess_token(accessToken);
            info.setAccount(accountId);
            if (!TextUtils.isEmpty(postBody)) {
                // Users who must pay get the trial request; everyone else gets the full request,
                // with the ad player attached only when ads are enabled.
                if (isVipNeedPay()) {
                    Log.e(TAG, "免费试看");
                    funPlayer.requestAndPrepareTestPlay(postBody.toString(), 2, info, null);
                } else {
                    Log.e(TAG, "正是播放");
                    if (isAdDisabled()) {
                        funPlayer.requestAndPrepare(postBody.toString(), 2, info, null);
                    } else {
                        funPlayer.requestAndPrepare(postBody.toString(), 2, info, adPlayer);
                    }
                }
            } else {
                LogUtil.i(TAG, "--播放异常--");
                sendMessage(msgError);
            }
        } else {
            // No valid album id: the progress loop is stopped before the error screen is shown.
            removeMessage(msgProgress);
            Log.e(TAG, "doPlay Failed!...");
            sendMessage(msgError);
        }
    }

    /**
     * Callbacks from the on-screen PlayerView that plays the URL resolved by the SDK.
     */
    private PlayerView.PlayerListener videoListener = new PlayerView.PlayerListener() {
        @Override
        public void onPrepared() {
            if (destroyed) {
                onStopped();
            } else {
                LogUtil.d(TAG, "onPrepared");
                // With a resume record the status view stays up; it is hidden here only when there
                // is nothing to resume.
                if (0L >= recordPosition) {
                    hideStatusView();
                }
                LogUtil.d(TAG, "------>>>>> Fun 上报 onPrepared");
                if (!adsStarted) {
                    setPlayerVisible(true);
                }
                onPrepareDone();
                prepared = true;
                completed = false;
                ready = true;
                // Removing before sending keeps at most one msgPrepared in the queue.
                removeMessage(msgPrepared);
                sendMessage(msgPrepared);
                videoView.setVolumeLevel(volume, 0.0f);
                if (videoView != null) {
                    // A hidden ad surface means the ad has finished or failed, so content starts
                    // now; otherwise it is paused and onAdsPlayEnd starts it.
                    if (surfaceView.getVisibility() == View.GONE) {
                        videoView.start();
                    } else {
                        videoView.pause();
                    }
                }
                // The SDK is told that the content player is ready; a failure here is printed and
                // does not stop playback.
                try {
                    // Fun 上报
                    ObrilorPlayer.this.funPlayer.onMediaPlayerPrepared();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompletion() {
            LogUtil.i(TAG, "-- OnCompletionListener --");
            // A trial viewer reaching the end stops all players instead of moving on.
            if (isVipNeedPay()) {
                onHidden();
            } else {
                removeMessage(msgProgress);
                seekPosition = 0;
                prepared = false;
                completed = true;
                if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                    if (!statusView.isShowing()) {
                        try {
                            // Example: latestPhase "5" with 5 episodes gives 6, which is past the
                            // end, so a TV show falls through to the last branch and shows the
                            // behind ad with playNext true; a non-numeric latestPhase throws and
                            // the catch shows the same ad.
                            int intLatestPhase = Integer.valueOf(latestPhase) + 1;
                            if ((VideoTypes.animeType.equals(videoType) || VideoTypes.tvType.equals(videoType)) && intLatestPhase <= episodeCount) {
                                if (videoView != null) {
                                    videoView.stopPlayback();
                                }
                                if (adManager != null) {
                                    adManager.showBehindAd(false);
                                }
                            } else {
                                if (VideoTypes.varietyType.equals(videoType)) {
                                    if (adManager != null) {
                                        adManager.showBehindAd(false);
                                    }
                                } else if (VideoTypes.shortVideoType.equals(videoType)) {
                                    // shortIndex is zero-based: index 2 of 4 requests item "3",
                                    // while index 3 of 4 ends play through handlePlayEnd(true).
                                    if (commData.getShortIndex() + 1 < commData.getTotal()) {
                                        // The watch record is saved only when recordPosition is
                                        // above 3.
                                        if (recordPosition > 3) {
                                            onDataLoaded(commData, playerData, 0);
                                        }
                                        requestNextEpisode(String.valueOf(commData.getShortIndex() + 1));
                                    } else {
                                        handlePlayEnd(true);
                                    }
                                } else {
                                    LogUtil.i("info", "shortIndex playNextForDy  : ");
                                    if (adManager != null) {
                                        adManager.showBehindAd(true);
                                    }
                                    if (recordPosition > 3) {
                                        onDataLoaded(commData, playerData, 0);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            removeMessage(msgProgress);
                            if (adManager != null) {
                                adManager.showBehindAd(true);
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "--> complete error");
                    // Without a network the completion is passed to the base class's main handler
                    // as message 62 instead of advancing.
                    mainHandler.obtainMessage(62).sendToTarget();
                    if (recordPosition > 3) {
                        onDataLoaded(commData, playerData, 0);
                    }
                }
            }
        }

        @Override
        public void onSeekComplete() {
            Log.e(TAG, "---onSeekComplete---");
        }

        @Override
        public void onError(int errorCode) {
            // The progress loop stops first so no tick runs against a failed player.
            removeMessage(msgProgress);
            LogUtil.i(TAG, "onError");
            reportStat(2345, 4);
            if (!NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                // A lost network gets the same message 62 as onNoNetwork, and only with a network
                // present is the error screen shown.
                mainHandler.obtainMessage(62).sendToTarget();
            } else {
                Log.e(TAG, "onError onFailed! ");
                sendMessage(msgError);
            }
            if (recordPosition > 3) {
                onDataLoaded(commData, playerData, 0);
            }
        }

        @Override
        public void onBufferUpdate(int percent) {
        }

        @Override
        public void onNoNetwork() {
            Log.e(TAG, "onNoNetWork --- 无网络 ---");
            mainHandler.obtainMessage(62).sendToTarget();
            if (recordPosition > 3) {
                onDataLoaded(commData, playerData, 0);
            }
        }

        @Override
        public void onStart() {
            // setFullscreenOrientation here pauses the video if it is playing; ready is set
            // afterwards either way.
            if (isPlaying()) {
                setState(6);
            }
            if (!isReadyToSeek()) {
                setControlsVisible(true);
            }
            setFullscreenOrientation();
            ready = true;
        }

        @Override
        public void onHideLoading() {
            Log.e("info", "hideLoading");
            // initPortraitLayout restarts the video only when it is stopped, not in the
            // deferred-seek state and not paused.
            setSpinnerVisible(true);
            initPortraitLayout();
            hideStatusView();
        }

        @Override
        public void onTimeChanged(long millis) {
        }
    };

    /**
     * Callbacks from the SDK player: failure, the list of available definitions and the resolved
     * play URL.
     */
    private FSCallback fsCallback = new FSCallback() {

        @Override
        public int onFailed(FSError error) {
            if (destroyed) {
                onStopped();
            } else {
                removeMessage(msgProgress);
                Log.e(TAG, "mVideoFSCall onFailed! " + error.getErrorMessage());
                sendMessage(msgError);
                // On failure the ad layer is torn down and its surface hidden, so only the content
                // view remains.
                if (adPlayer != null) {
                    playerContainer.removeView(adPlayer);
                    surfaceView.setVisibility(View.GONE);
                    adPlayer.destroy();
                    adPlayer = null;
                }
            }
            return 0;
        }

        @Override
        public void onDefinition(List<FSMediaEpisodeEntity.Definition> definitionList, FSMediaEpisodeEntity.Definition definition) {
            if (destroyed) {
                onStopped();
            } else {
                definitions = definitionList;
                String str = "";
                if (definitions == null) {
                    definitions = new ArrayList<>();
                }
                if (definition != null) {
                    str = definition.getName();
                }
                definitionNames.clear();
                int i = 0;
                for (int size = definitions.size(); i < size; i++) {
                    FSMediaEpisodeEntity.Definition definition2 = definitions.get(i);
                    // Null entries are skipped, so definitionNames can be shorter than
                    // definitions.
                    if (definition2 != null) {
                        if (str.equals(definition2.getName())) {
                            definitionIndex = i;
                        }
                        definitionNames.add(definition2.getName());
                    }
                }
                sendMessageWithText(msgDefinition, str);
            }
        }

        @Override
        public void onReceiveUrl(String url) {
            try {
                if (destroyed) {
                    onStopped();
                } else {
                    Log.e(TAG, "path:" + url);
                    // A URL clears the error flag before it is queued, so the error screen logic
                    // starts from a clean state.
                    hasError = false;
                    sendMessageWithText(msgUrl, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the error screen only when showError allows it and the status view is not already up,
     * then stops playback and disables play and seek.
     */
    private void bindListeners() {
        LogUtil.d(TAG, "fun  doError:  " + statusView.isShowing());
        if (showError()) {
            LogUtil.d(TAG, "isShowError:  " + statusView.isShowing());
            if (!statusView.isShowing()) {
                setFullscreenOrientation();
                setState(9);
                removeMessage(msgProgress);
                initLandscapeLayout();
                hasError = true;
                prepared = false;
                playIcon.setEnabled(false);
                progressSeekBar.setEnabled(false);
            }
        }
    }

    @Override
    protected void showNoNetwork() {
        super.showNoNetwork();
        setBusy(false);
        removeMessage(msgProgress);
        setControlsEnabled(true);
        setProgressEnabled(false);
        setFullscreenOrientation();
        hasError = true;
        prepared = false;
        playIcon.setEnabled(false);
        progressSeekBar.setEnabled(false);//失败情况下，不允许拖动进度
    }

    @Override
    protected void resetFlags() {
        Log.e(TAG, "---> 初始化播放器 <---");
        findTopViews();
    }

    @Override
    protected void loadPlayerPage() {
        super.loadPlayerPage();
        Log.e("info", "html: " + playerHtml);
        // Opens the web player page with the title and html kept from commData.
        openPlayerPage(mediaId, playerHtml, seriesName, ApiConfig.funSourceName);
    }

    /**
     * Example body: {"vid":albumId,"epnum":"1","medianame":seriesName,"mediatype":"media"};
     * returns null if building the JSON throws.
     */
    private String initDefinitionMapBody() {
        String postData = null;
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("vid", albumId);
            postJson.put("epnum", episodeNumber);
            postJson.put("medianame", seriesName);
            postJson.put("mediatype", mediaType);
            postData = postJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }

    private void finishPlayer() {
    }

    /**
     * Example: seriesName "X" with phaseId "3" gives "X第3集" for TV or anime; variety shows append
     * currentPhase and subtitle; other types keep mediaTitle unchanged.
     */
    private void updateTitle() {
        if (VideoTypes.tvType.equals(videoType) || VideoTypes.animeType.equals(videoType)) {
            mediaTitle = seriesName + "第" + phaseId + "集";
        } else if (VideoTypes.varietyType.equals(videoType)) {
            mediaTitle = seriesName + currentPhase + subtitle;
        }
        // The source label is shown only when commData supplied a link name.
        if (StringUtils.isEmpty(linkSdk)) {
            setSourceVisible(false);
        } else {
            setSourceVisible(true);
            setSourceText(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + linkSdk);
        }
        setTitleText(mediaTitle);
    }

    @Override
    protected void onUiRefresh() {
        super.onUiRefresh();
        refreshUi();
    }

    @Override
    protected void onPlayStat() {
        super.onPlayStat();
        if (VideoTypes.varietyType.equals(videoType)) {
            reportVarietyPlayStat(mediaId, phaseId, "fun", seriesName);
        } else {
            reportPlayStat(episodeCount, phaseId, episodeOver);
        }
    }

    /**
     * which is a zero-based index, or -1 for the episode after phaseId; e.g. which 0 gives phase
     * 1, and -1 with phaseId "3" gives 4, or 1 if phaseId cannot be parsed.
     */
    @Override
    protected void onPhaseChanged(int which) {
        super.onPhaseChanged(which);
        int phase;
        if (-1 == which) {
            try {
                phase = Integer.valueOf(phaseId) + 1;
            } catch (Exception e) {
                e.printStackTrace();
                phase = 1;
            }
        } else {
            phase = which + 1;
        }
        Log.e("EpisodeLog", "下一集" + phase);
        if (phase <= episodeCount) {
            removeMessage(msgProgress);
            setState(5);
            setBusy(false);
            // Key for looking up a cached copy, built from the series name, episode number and
            // type.
            String episodeWholeId = seriesName + "第" + phase + "集" + videoType;
            boolean cached = hasCachedEpisode(episodeWholeId);
            // A cached episode is handed off by its order instead of streaming and nothing is
            // reset here.
            if (cached) {
                PhraseEntity.VidEntity episode = new PhraseEntity.VidEntity();
                episode.setOrder(phase + "");
                episode.setDownload("1");
                cacheVid(episode);
                notifyNextEpisode(phase + "");
            } else {
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                setSpinnerVisible(false);
                // Resume position, definition choice and pending seek all reset because they
                // belong to the previous episode.
                recordPosition = 0L;
                prepared = false;
                phaseId = phase + "";
                latestPhase = phaseId;
                currentPhase = phaseId;
                definitionNames.clear();
                definitionIndex = 0;
                seekPosition = 0;
                notifyNextEpisode(phaseId);
                updateTitle();
                commData.setLatestPhase(latestPhase);
                onDataLoaded(commData, playerData, 0);
                setFullscreenOrientation();
                // phase is one-based while vids is zero-based, so episode 4 reads vids index 3.
                ObrilorEntity.VidsEntity vidsEntity = vids.get(phase - 1);
                albumId = vidsEntity.getAid();
                episodeNumber = vidsEntity.getEpisode();
                startPlayInternal();
            }
        } else {
            LogUtil.toast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.s_player_last));
        }
    }

    @Override
    protected void onChooseEpisode(DurationListEntity item) {
        super.onChooseEpisode(item);
        // A null item replays the current phase; otherwise it goes through onEpisodeSelected.
        if (item == null) {
            playPhase(phaseId);
        } else {
            onEpisodeSelected(item);
        }
    }

    @Override
    public void onEpisodeSelected(DurationListEntity item) {
        super.onEpisodeSelected(item);
        if (item != null) {
            removeMessage(msgProgress);
            subtitle = item.getTitle();
            setState(5);
            // An item that is not loaded is streamed from its aid and episode after resetting
            // per-episode state; a loaded item goes to loadEpisode.
            if (!item.isLoaded()) {
                setBusy(false);
                setSpinnerVisible(false);
                phaseId = item.getEpisode();
                latestPhase = phaseId;
                recordPosition = 0L;
                prepared = false;
                definitionIndex = 0;
                seekPosition = 0;
                setEpisodeInfo(item);
                currentPhase = item.getDuration();
                updateTitle();
                commData.setLatestPhase(latestPhase);
                onDataLoaded(commData, playerData, 0);
                setFullscreenOrientation();
                albumId = item.getAid();
                episodeNumber = item.getEpisode();
                startPlayInternal();
            } else {
                loadEpisode(item);
                setEpisodeInfo(item);
            }
        } else {
            LogUtil.toast(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning));
        }
    }

    @Override
    protected void retryPlayback() {
        super.retryPlayback();
        // Without a network only a toast is shown and no state changes.
        if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
            completed = false;
            playIcon.setEnabled(true);
            progressSeekBar.setEnabled(true);
            setState(5);
            // A missing plugin restarts from the download; otherwise the token request is queued,
            // which rebuilds the ad player again before playing.
            if (!pluginUtils
                    .isPluginReady("dynamic_link_library_fun.json")) {
                findTopViews();
            } else {
                if (funPlayer == null) {// onStopped() 后重新创建播放器
                    prepareAdPlayer();
                }
                if (funPlayer != null) {
                    Log.e(TAG, "重试");
                    Log.e(TAG, "installPlayer...play...");
                    handler.obtainMessage(msgRetry).sendToTarget();
                } else {
                    Log.e(TAG, "onRetry Failed!...");
                    sendMessage(msgError);
                }
            }
        } else {
            LogUtil.toast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        Log.e("info", "-----风行onFinish-----mCommPluginUtils = " + pluginUtils);
        resetPlayer();
    }

    /**
     * Called for exit modes 0 and 1; drops the pending seek and prepared flag before resetting.
     */
    private void hasRelatedVideo() {
        seekPosition = 0;
        prepared = false;
        resetPlayer();
    }

    @Override
    protected void onBufferEnd() {
        super.onBufferEnd();
        // The progress loop stops when the base class signals buffer end.
        removeMessage(msgProgress);
    }

    @Override
    protected void onBufferStart() {
        super.onBufferStart();
        // A tick is queued when the base class signals buffer start.
        sendMessage(msgProgress);
    }

    /**
     * Ticks once a second by re-posting itself, so callers remove msgProgress before sending to
     * avoid running two loops; e.g. seekPosition 120 inside the duration calls seekTo(120), which
     * seeks the view to 120000 ms, then clears the pending seek.
     */
    @Override
    protected void onProgressTick() {
        super.onProgressTick();
        if (!isReadyToSeek()) {
            if (seekPosition > 0 && seekPosition < videoDuration) {
                Log.e(TAG, "-- seekbar -- ");
                seekTo(seekPosition);
                seekToProgress(seekPosition);
                seekPosition = 0;
            } else {
                seekToProgress(-1);
            }
        } else {
            if (seekPosition > 0 && seekPosition < videoDuration) {
                seekToProgress(seekPosition);
            }
        }
        handler.sendEmptyMessageDelayed(msgProgress, 1000);
    }

    /**
     * Message helpers skip posting when the handler is null.
     */
    private void sendMessage(int what) {
        if (handler != null) {
            handler.obtainMessage(what).sendToTarget();
        }
    }

    private void sendMessageWithText(int what, String text) {
        if (handler != null) {
            handler.obtainMessage(what, text).sendToTarget();
        }
    }

    private void removeMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * Only pauses the video when it is playing; the orientation itself is not changed here.
     */
    private void setFullscreenOrientation() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            Log.e("info", "暂停视频");
        }
    }

    private void initPortraitLayout() {
        if (videoView != null && !videoView.isPlaying() && !isReadyToSeek() && !paused) {
            videoView.start();
        }
    }

    /**
     * Stops the video entirely, used by the error screen.
     */
    private void initLandscapeLayout() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void showSpotAd() {
        super.showSpotAd();
        // The pause ad is shown through the main handler, and only while both the video view and
        // AdManager exist.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("info", "onShowSpotAd.....");
                if (videoView != null && adManager != null) {
                    adManager.showPauseAd();
                }
            }
        });
    }

    @Override
    protected void hideSpotAd() {
        super.hideSpotAd();
        if (adManager != null) {
            adManager.closeAd();
        }
    }

    /**
     * Controls get the flag as given and the progress area gets its inverse.
     */
    protected void setControlsVisible(boolean visible) {
        setControlsEnabled(visible);
        setProgressEnabled(!visible);
    }

    private AdsPlayListener adsListener = new AdsPlayListener() {

        @Override
        public void onAdsTimeUpdate(int msec) {
            LogUtil.d(TAG, "AdsPlayListener onAdsTimeUpdate " + msec);
        }

        @Override
        public void onAdsPlayStart() {
            // After destruction an ad start only stops the players.
            if (destroyed) {
                onStopped();
            } else {
                LogUtil.d(TAG, "AdsPlayListener onAdsPlayStart ");
                adsStarted = true;
                // The content view is hidden during the ad unless the status view is showing.
                if (!statusView.isShowing()) {
                    hideStatusView();
                    setPlayerVisible(false);
                }
            }
        }

        @Override
        public void onAdsPlayEnd() {
            LogUtil.d(TAG, "AdsPlayListener onAdsPlayEnd ");
            adsStarted = false;
            surfaceView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            if (prepared) {
                setPlayerVisible(true);
                LogUtil.i(TAG, "AdsPlayListener mVideoPlayer start to play ");
                videoView.start();
            } else {
                // After an error the error screen is left as is; otherwise the loading state is
                // shown.
                if (hasError) {
                    LogUtil.d(TAG, "AdsPlayListener onAdsPlayEnd Error");
                } else {
                    LogUtil.d(TAG, "AdsPlayListener onAdsPlayEnd Play");
                    setState(5);
                }
                LogUtil.i(TAG, "未准备完成");
            }
        }

        @Override
        public void onAdsDuration(int duration) {
            LogUtil.i(TAG, "AdsPlayListener onAdsDuration " + duration);
        }
    };

    @Override
    protected long getCurrentPosition() {
        // The view reports milliseconds and integer division gives whole seconds, e.g. 90500 ms
        // becomes 90.
        if (videoView != null) {
            return videoView.getCurrentPosition() / 1000;
        }

        return super.getCurrentPosition();
    }

    @Override
    protected long getDuration() {
        if (videoView != null) {
            return videoView.getDuration() / 1000;
        }

        return super.getDuration();
    }

    @Override
    protected boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return super.isPlaying();
    }

    @Override
    protected void accumulatePlayTime() {
        super.accumulatePlayTime();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            setControlsEnabled(false);
        }
    }

    @Override
    protected void markPlayStart() {
        super.markPlayStart();
        if (videoView != null && !videoView.isPlaying() && !isReadyToSeek()) {
            videoView.start();
            setControlsEnabled(true);
        }
    }

    @Override
    protected void onDuck() {
        super.onDuck();
        if (videoView != null) {
            videoView.setVolumeLevel(1, 0.0f);
        }
    }

    @Override
    protected void onUnduck() {
        super.onUnduck();
        if (videoView != null) {
            videoView.setVolumeLevel(1, 0.0f);
        }
    }

    @Override
    protected void restartHideTimer() {
        try {
            super.restartHideTimer();
            if (videoView != null && !videoView.isPlaying()) {
                if (prepared) {
                    setControlsEnabled(true);
                    setProgressEnabled(false);
                    hasError = false;
                    playIcon.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                    sendMessage(msgProgress);//下次延时消息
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

    @Override
    protected void seekTo(int progress) {
        super.seekTo(progress);
        if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
            if (isReadyToSeek()) {
                seekPosition = progress;
            } else {
                Log.e(TAG, "-- seekToStart --");
                videoView.seekTo(progress * 1000);
            }
        } else {
            LogUtil.toast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void showDefinitionMenu(View anchor) {
        super.showDefinitionMenu(anchor);
        // The progress loop stops while the definition menu is open.
        removeMessage(msgProgress);
        bindDefinitionMenu(anchor, definitionNames, definitionIndex);
    }

    @Override
    protected void setDefinition(int which) {
        super.setDefinition(which);
        removeMessage(msgProgress);
        setState(5);
        definitionIndex = which;
        prepared = false;
        setSpinnerVisible(false);
        if (recordPosition > 3) {
            onDataLoaded(commData, playerData, 0);
        }
        if (which < definitionNames.size()) {
            try {
                if (funPlayer != null) {
                    Log.e(TAG, "切换清晰度");
                    setBusy(false);
                    funPlayer.changeDefinition(which);
                }
            } catch (Exception e) {
                Log.e(TAG, "清晰度异常");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume " + recordPosition);
        // Nothing resumes until the plugin is ready.
        if (pluginUtils.isPluginReady("dynamic_link_library_fun.json")) {
            paused = false;
            // While an ad view is up and content is not prepared, only the ad resumes.
            if (adManager != null && adManager.hasAdView() && !prepared) {
                adManager.resumeAd();
            } else {
                Log.e(TAG, "onResume");
                // Removing before sending restarts the progress loop exactly once.
                removeMessage(msgProgress);
                sendMessage(msgProgress);
                boolean connected = NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext);
                if (connected) {
                    if (adPlayer != null) {
                        adPlayer.onResume();
                    }
                    setProgressEnabled(isReadyToSeek());
                    if (!isReadyToSeek() && !adsStarted) {
                        LogUtil.d(TAG, "------resume startvideo-----");
                        initPortraitLayout();
                    }
                    if (funPlayer != null) {
                        funPlayer.onActivityResume();
                    }
                } else {
                    ToastUtils.show(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
                }
            }
        } else {
            Log.e(TAG, "不存在.so文件");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        // Stops the progress loop, pauses ads, the video and the SDK, then saves the watch record
        // when above 3.
        if (pluginUtils.isPluginReady("dynamic_link_library_fun.json")) {
            paused = true;
            removeMessage(msgProgress);
            if (adManager != null) {
                adManager.pauseAd();
            }
            Log.e(TAG, "暂停");
            setFullscreenOrientation();
            if (adPlayer != null) {
                adPlayer.onPause();
            }
            if (funPlayer != null) {
                try {
                    funPlayer.onActivityPause();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (recordPosition > 3) {
                onDataLoaded(commData, playerData, 0);
            }
        } else {
            Log.e(TAG, "onPause不存在.so文件");
        }
    }

    @Override
    public void onProgressUpdate() {
        int progress = progressSeekBar.getProgress();
        updateProgress(progress);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        Log.w(TAG, "------ obrilor destroy ------");
        try {
            onStopped();
            seekPosition = 0;
            commData = null;
            playerData = null;
            prepared = false;//播放状态
            pluginUtils.setControlListener(null);
            if (pluginUtils != null) {
                pluginUtils.release();
            }
            if (adManager != null) {
                adManager.release();
            }
            fsCallback = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Hiding the view stops all players.
        onStopped();
    }

    @Override
    public void onRelease() {
        updateTitle();
    }

    /**
     * Stops the view and ad media player and destroys the SDK player; clearing funPlayer is what
     * makes retryPlayback create a new one.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        removeMessage(msgProgress);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (funPlayer != null) {
            funPlayer.setAdsPlayListener(null);
            funPlayer.onActivityDestroy();
            funPlayer = null;
        }
        if (adManager != null) {
            adManager.release();
        }
    }

    /**
     * Surface used by the ad media player; created hidden and shown only while the ad layer is
     * active.
     */
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mediaPlayer.setDisplay(holder);
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mediaPlayer.setDisplay(null);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    };


}
