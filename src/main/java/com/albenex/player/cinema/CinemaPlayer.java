/*
 * A video player view that finds playable stream addresses for one title or episode and drives a
 * PlayerView through pre-roll ads, loading, multi-segment playback, quality switching and error
 * fallback. loadCommData copies the item into fields, initPlayerViews builds the title, server
 * request parameters and AdManager, and initController shows the pre-roll or goes straight to
 * bindListeners, which attaches a fresh PlayerView. Addresses come from the item itself, from the
 * server (requested on a background HandlerThread through PlayHandler) or from a third-party
 * endpoint (requested on a ThreadUtil worker). Each result becomes a list of PlayInfo, one per
 * quality, each holding playBean segments, and selectPlayBean turns currentIndex and playBeanIndex
 * into videoSource. Main-looper messages (msgSync, msgPlay, msgLoading, msgRetry, msgError) then
 * load the view, run a one-second tick loop and show errors, while the fields are shared by the
 * main, handler and worker threads.
 */
package com.albenex.player.cinema;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.db.dao.CollectionDao;
import com.albenex.dex_second.bean.details.AdSourceEntity;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.entity.ServerVSEntity;
import com.albenex.dex_second.bean.secondex.JsUrlBean;
import com.albenex.dex_second.bean.secondex.JsUrlBeanMsg;
import com.albenex.dex_second.bean.secondex.PlayInfo;
import com.albenex.dex_second.bean.secondex.playBean;
import com.albenex.dex_second.widget.PlayerView;
import com.albenex.network.HttpClient;
import com.albenex.network.RequestBuilder;
import com.albenex.network.RequestFactory;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.player.CommPlayerView;
import com.albenex.player.NetworkPlayChecker;
import com.albenex.player.ad.AdManager;
import com.albenex.util.ActivityTracker;
import com.albenex.util.DeviceUtils;
import com.albenex.util.JsonUtil;
import com.albenex.util.ListUtils;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.ConfigLoader;
import com.albenex.util.PreferenceUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the CommPlayerView hooks for lifecycle, controls, episode and quality selection so
 * that they act on the single PlayerView held in videoView.
 */
@TargetApi(16)
public class CinemaPlayer extends CommPlayerView {
    private final int typeSource = 1, typeM3u8 = 2;
    /**
     * Read from preferences in initScreenSize.
     */
    private String longVideoSource = null, shortVideoSource = null;
    private String title = "", subtitle = "", displayTitle = "", htmlUrl = "", playerMode2 = null;
    private int totalEpisodes = 0;
    private String source = "", latestPhase = "";
    /**
     * Passed to showSeriesAnthology along with the episode count and current phase.
     */
    private int isOver = 0, videoId = 0;
    private String phaseId = "";
    private ArrayList<AdSourceEntity> adSourceList = null;
    private String isNews = "";
    long resumeTime2;
    /**
     * paused is set by onPause and cleared by onResume, and it blocks restarts in resumeVideo and
     * the tick loop. needRequest gates the periodic success report in stampPlayTick and is cleared
     * once server links are accepted or a report is posted. pendingPlay is consumed by the
     * msgRetry handler.
     */
    boolean paused = false, needRequest = true, pendingPlay = false;
    private int catchType = 0;
    /**
     * Error codes passed to reportError; catchErrorCode becomes 1 when the third-party request
     * fails, 7 when its status is not "200" and 4 when playback fails with no progress.
     */
    private int catchErrorCode = -2345;
    private int playErrorCode = -2345;
    /**
     * Handled by PlayHandler on the background thread, not by messageCallback, so MSG_REPORT_PLAY
     * sharing the value 2 with msgSync does not clash.
     */
    private final int MSG_REQUEST_LINKS = 1,
            MSG_REPORT_PLAY = 2;
    /**
     * currentIndex selects the quality entry in playInfos; playBeanIndex selects the segment
     * inside that entry and advances in onCompletion.
     */
    private int currentIndex = 0, playBeanIndex = 0;
    /**
     * Seconds of a seek asked for while an ad is showing; stampPlayTick applies it once the ad is
     * gone and then resets it to 0.
     */
    private int seekTime = 0;
    private String videoSource = "";
    /**
     * Number shown after the multi-part tag in the display title.
     */
    private int sourceCount = 1;
    private String requestType = "";
    /**
     * Set when a comma-separated address list holds more than one http segment; selectPlayBean
     * recomputes it from the chosen PlayInfo.
     */
    private boolean hasSplitVideo = false;
    /**
     * Set by showNextTip: true when the kept entries are multi-segment, so the top bar shows a
     * part counter instead of a quality label.
     */
    private boolean showPartSelector = false;
    /**
     * Set when selectPlayBean finds an address; onPrepared uses it to restart from 0 when the
     * saved position lies past the new duration.
     */
    private boolean requestedDirectly = false;
    /**
     * Set by onReplay; on completion it stops the mid-series path for cartoons and TV, so
     * adManager receives true instead of false.
     */
    private boolean finishedOnce = false;
    /**
     * Server play-link parameters built by findBottomViews and read by PlayHandler on the
     * background thread.
     */
    private LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();

    private List<PlayInfo> playInfos = new ArrayList<>();
    private List<playBean> playBeans = new ArrayList<>();
    /**
     * Third-party request parameters; onError also adds the list of sources that failed, so the
     * next third-party request carries it.
     */
    private LinkedHashMap<String, String> reportParams = new LinkedHashMap<>();

    private PlayerView videoView = null;
    private PlayHandler eventHandler = null;
    private HandlerThread handlerThread = null;
    /**
     * Main-looper message codes, all handled by messageCallback.
     */
    private final int msgSync = 2;
    private final int msgPlay = 4;
    private final int msgLoading = 8;
    private final int msgRetry = 16;
    private final int msgError = 32;
    protected Handler mainHandler = null;
    private boolean isVip = false;
    private ArrayList<DefinitionEntity> definitions = new ArrayList<>();
    /**
     * Runs on the main looper, so every branch may touch views directly.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgSync:
                    // msgSync arrives after onPrepared: it records the start, marks the state as
                    // playing, updates the VIP hint and then starts the tick loop.
                    recordPlayStart();
                    setPlayState(true);
                    updateVipHint();
                    mainHandler.sendEmptyMessage(msgPlay);
                    break;
                case msgPlay:
                    // stampPlayTick posts msgPlay again after 1000 ms, so skipping it while paused
                    // also ends the loop until onResume or startProgressUpdate posts msgPlay
                    // again.
                    if (!paused) {
                        stampPlayTick();
                    }
                    break;
                case msgLoading:
                    playVipOrFree();
                    break;
                case msgRetry:
                    // msgRetry loads videoSource into the view; initLayoutParams posts msgError
                    // itself when the address is empty or no view exists.
                    if (pendingPlay) {
                        pendingPlay = false;
                        resumeVideo();
                    }
                    initLayoutParams();
                    break;
                case msgError:
                    // msgError ends every failed resolve or playback path here, and the error view
                    // appears only when isLastEpisode holds.
                    computeNextTip();
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * Receives the server play-link reply; an empty body, or one holding either of the two marker
     * phrases, counts as failure and posts msgError.
     */
    private SimpleRequestListener requestCallback = new SimpleRequestListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Call call, int id, Object response) {
            String postJsonBody = (String) response;
            if (!TextUtils.isEmpty(postJsonBody) && !postJsonBody.contains("DataBean Not Find") && !postJsonBody.contains("Bad Request")) {
                JsonUtil jsonUtil = new JsonUtil();
                ServerVSEntity serverVSEntity = jsonUtil.fromJson(postJsonBody, ServerVSEntity.class);
                handleServerResponse(serverVSEntity);
            } else {
                sendMessage(msgError);
            }
        }

        @Override
        public void onFailed(Call call, Exception exception) {
            sendMessage(msgError);
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Time in ms of the last MSG_REPORT_PLAY; stampPlayTick waits more than 6000 ms between two
     * posts.
     */
    long lastRequestTime = 0;

    /**
     * Bridges AdManager to the player: when the pre-roll completes, bindListeners starts real
     * playback.
     */
    private AdManager.AdListener adListener = new AdManager.AdListener() {
        @Override
        public void onAdComplete() {
            bindListeners();
        }

        @Override
        public void onAdStateChanged(boolean showing) {
            setAdPlaying(showing);
        }

        @Override
        public void onAdClosed() {
            hideLoading();
        }

        @Override
        public void onClickFullWindow() {
            LogUtil.w("", "onClickFullWindow");
            toggleFullScreen();
        }
    };

    /**
     * Sources that already raised onError, kept so that repeated callbacks for one failure are
     * recorded once.
     */
    private List<String> failedSources = new ArrayList<>();
    private String failedSourcesText = null;

    public CinemaPlayer(Context context) {
        super(context);
    }

    @Override
    protected void initPlayer() {
        super.initPlayer();
        initScreenSize();
    }

    private void initScreenSize() {
        // Built here rather than in the field declaration, so sendMessage and removeMessage check
        // it for null in case they run before init.
        mainHandler = new Handler(context.getMainLooper(), messageCallback);

        longVideoSource = PreferenceUtil.getString(MyApplicationLike.mContext, "longVideoSource");
        shortVideoSource = PreferenceUtil.getString(MyApplicationLike.mContext, "shortVideoSource");

        // Background looper for server link requests and play reports; destroy quits it.
        handlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        eventHandler = new PlayHandler(handlerThread.getLooper());

        // destroy sets requestParams to null, so it is rebuilt here when the player is initialised
        // again.
        if (requestParams == null) {
            requestParams = new LinkedHashMap<>();
        }
    }

    @Override
    public void initPlayerViews() {
        super.initPlayerViews();
        initAnimations();
    }

    private void initAnimations() {
        showStatus(4);
        updateVipView();
        initStatusBar();
        findBottomViews();
        findTopViews();
        NetworkPlayChecker.getInstance().setMode(2).register(MyApplicationLike.mContext, networkCallback);
    }

    @Override
    public boolean hasVideoAd() {
        return !isVip && (videoType.equals("") || videoType.equals("")
                || videoType.equals("") || videoType.equals(""));
    }

    /**
     * 初始化广告
     */
    private void findTopViews() {
        // autoShow is false, so the pre-roll appears only when initController calls showPreAd.
        boolean hasVideoAd = hasVideoAd();
        adManager = new AdManager(context, adContainer);
        adManager.setAdListener(adListener);
        adManager.setHasVideoAd(hasVideoAd);
        adManager.setSource(source);
        adManager.setAutoShow(false);
    }

    @Override
    public void loadCommData() {
        super.loadCommData();
        // Copies the item into fields and turns null lists and phase strings into empty values, so
        // later code can call methods on them without null checks.
        if (!(mCommData == null)) {
            title = mCommData.getTitle();
            subtitle = mCommData.getSubtitle();
            displayTitle = title;
            htmlUrl = mCommData.getHtmlUrl();
            totalEpisodes = mCommData.getTotal();
            source = mCommData.getSource();
            videoId = mCommData.getId();
            videoType = mCommData.getType();
            phaseId = mCommData.getPhaseId();
            latestPhase = mCommData.getLatestPhase();
            adSourceList = mCommData.getAdSouceList();
            isNews = mCommData.getIsNews();
            isVip = mCommData.getIsVip();
            playerMode2 = mCommData.getPlayerM();
            videoSource = mCommData.getPlayerUrl();
            isOver = mCommData.getIsOver();

            if (adSourceList == null) {
                adSourceList = new ArrayList<>();
            }

            autoPlayLinkList = mCommData.getAutoPlayLinkList();

            if (autoPlayLinkList == null) {
                autoPlayLinkList = new ArrayList<>();
            }

            if (TextUtils.isEmpty(phaseId)) {
                phaseId = "";
            }

            if (TextUtils.isEmpty(latestPhase)) {
                latestPhase = "";
            }

            // For variety shows phaseId is derived from latestPhase with dashes removed, e.g.
            // "12-3" becomes "123"; other types copy phaseId into latestPhase, and the result is
            // written back to mCommData.
            if (VideoTypes.VARIETY.equals(videoType)) {
                latestPhase = latestPhase.replace("", "");
                phaseId = latestPhase.replace("-", "").replace("", "").replace("", "");
            } else {
                latestPhase = phaseId;
            }
            mCommData.setLatestPhase(latestPhase);

            definitions = mCommData.getDefinitionList();
            if (definitions == null) {
                definitions = new ArrayList<>();
            }

            LogUtil.d("info", "Cinema 播放器: mType = " + videoType);
            LogUtil.d("info", "Cinema 播放器: phaseId = " + phaseId);
            LogUtil.d("info", "Cinema 播放器: mLatestPhase = " + latestPhase);
            LogUtil.d("info", "Cinema 播放器: mVideoSource = " + videoSource);
        }
    }

    /**
     * The player counts as playable when htmlUrl holds a value other than the literal "null", or,
     * with no page address, when the source is one of the two named in the check; the source hint
     * shows that page address or the player address.
     */
    private void updateVipView() {
        LogUtil.v("info", "Cinema html = " + htmlUrl);
        if (TextUtils.isEmpty(htmlUrl) || htmlUrl.equals("null")) {
            if ("migu".equals(source) || "bestv".equals(source)) {
                setPlayable(true);
                setSourceHint(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + videoSource);
            } else {
                setPlayable(false);
            }
        } else {
            setPlayable(true);
            setSourceHint(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + htmlUrl);
        }
    }

    /**
     * 根据类型显示状态栏文字
     */
    private void initStatusBar() {
        // TV and cartoons add the episode number unless phaseId is "0"; variety shows add
        // latestPhase and the subtitle; a multi-part tag in videoSource replaces the whole title
        // with title, tag and sourceCount.
        if (VideoTypes.TV.equals(videoType) || VideoTypes.CARTOON.equals(videoType)) {
            if (!phaseId.equals("0")) {
                displayTitle = title + "" + phaseId + "";
            } else {
                displayTitle = title;
            }
        } else if (VideoTypes.VARIETY.equals(videoType)) {
            displayTitle = title + latestPhase + subtitle;
        }

        if (videoSource.contains(ApiConfig.MULTI_PART_TAG)) {
            displayTitle = title + ApiConfig.MULTI_PART_TAG + sourceCount;
        }
        setDisplayTitle(displayTitle);
    }

    /**
     * Picks the play-link endpoint by video type; any other type keeps the previous requestType.
     */
    private void findBottomViews() {
        if (VideoTypes.TV.equals(videoType)) {
            requestType = ApiConfig.URL_PLAY_LINK_TV;
        } else if (VideoTypes.MOVIE.equals(videoType)) {
            requestType = ApiConfig.URL_PLAY_LINK_MOVIE;
        } else if (VideoTypes.CARTOON.equals(videoType)) {
            requestType = ApiConfig.URL_PLAY_LINK_CARTOON;
        } else if (VideoTypes.VARIETY.equals(videoType)) {
            requestType = ApiConfig.URL_PLAY_LINK_VARIETY;
        }
        requestParams.put("", "" + videoId);
        requestParams.put("act", "getPlayLink");
        requestParams.put("playSource", source);

        if (VideoTypes.VARIETY.equals(videoType)) {
            requestParams.put("episode", phaseId);
        } else {
            // Server episodes are zero-based: phaseId "3" sends playId "2", while an unparseable
            // phaseId leaves phase at 0 and sends "-1".
            int phase = 0;

            try {
                phase = Integer.parseInt(phaseId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            requestParams.put("playId", "" + (phase - 1));
        }

        LogUtil.v("info", "" + requestParams);
    }

    private void findCenterViews() {
    }

    /**
     * 释放mVideo视图
     */
    private void releaseVideoView() {
        // Throws away the current view and restarts the whole start sequence through
        // initController.
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        initController();
    }

    private void initController() {
        // A new playback may send its success report again.
        needRequest = true;
        LogUtil.i("info", "channel : " + DeviceUtils.getChannel(MyApplicationLike.mContext));
        showStatus(4);
        // With ads on, bindListeners runs later from adListener.onAdComplete; otherwise it runs at
        // once.
        if (adManager != null && isAdEnabled()) {
            adManager.showPreAd();
        } else {
            bindListeners();
        }
    }

    private void bindListeners() {
        LogUtil.d("info", "-----> playVideo <-----");
        // Clears the ad container, attaches a fresh PlayerView, resolves the address and starts
        // loading, then refreshes episode selection and the favourite state.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        initDefinitionMap();
        finishPlayer();
        tryPlayNextShort();
        initPortraitLayout();
    }

    private void initDefinitionMap() {
        // Releases the previous view first so only one PlayerView is attached and reports to
        // playerListener.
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

    }

    private void finishPlayer() {
    }

    private void tryPlayNextShort() {
        hasRelatedVideo();
        setFullscreenOrientation();
    }

    private void hasRelatedVideo() {
        // An http address is loaded at once. Otherwise a pending videoUri is taken once: its full
        // string when it has a scheme, or just its path, and the field is then cleared.
        if (videoSource != null && videoSource.contains("http")) {
            LogUtil.d("info", "finish-----------------------------mVideoSource = " + videoSource);

            initLayoutParams();
        } else {
            if (videoUri != null) {
                LogUtil.i("info", "");

                String scheme = videoUri.getScheme();
                String path = videoUri.getPath();

                if (!TextUtils.isEmpty(scheme)) {
                    videoSource = videoUri.toString();
                } else {
                    videoSource = path;
                }
                videoUri = null;
            }
        }
    }

    private void setFullscreenOrientation() {
        LogUtil.d("info", "准备获取播放地址: mVideoSource = " + videoSource);

        // With an empty address, news items go through the third-party path and all others through
        // a server request on the handler thread, which needs a network connection; a known
        // address is split into segments and loaded through msgRetry.
        if (TextUtils.isEmpty(videoSource)) {
            if (!TextUtils.isEmpty(videoSource)) {
                LogUtil.i("info", "mVideoSource != null");
                catchType = 0;
                splitVideoSource();
                mainHandler.sendEmptyMessage(msgRetry);
            } else if (!TextUtils.isEmpty(isNews)) {
                LogUtil.i("info", "getDataByPluginOrThrid");
                if (htmlUrl == null) {
                    htmlUrl = "";
                }

                showStatus(4);
                fetchThirdPartyLinks();
            } else {
                LogUtil.i("info", "by server");

                if (!NetworkUtils.isConnected(MyApplicationLike.mContext)) {
                    uiHandler.obtainMessage(62).sendToTarget();
                    return;
                }

                showStatus(4);
                eventHandler.sendEmptyMessage(MSG_REQUEST_LINKS);
            }
        } else {
            initStatusBar();
            splitVideoSource();
            mainHandler.sendEmptyMessage(msgRetry);
        }
    }

    private void initPortraitLayout() {
        boolean collected = false;

        // Short videos and topics turn off series and anthology modes; movies, variety shows and
        // phase "0" leave the selection alone; other types highlight the zero-based episode
        // phaseId minus one.
        if (VideoTypes.SHORT_VIDEO.equals(videoType) || VideoTypes.TOPIC.equals(videoType)) {
            setSeriesMode(false);
            setAnthologyMode(false);
        } else if (VideoTypes.MOVIE.equals(videoType) || VideoTypes.VARIETY.equals(videoType) || "0".equals(phaseId)) {

        } else {
            try {
                int phaseIndex = Integer.parseInt(phaseId) - 1;
                setPhaseIndex(phaseIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The favourite icon reflects whether CollectionDao holds this id and type.
        collected = CollectionDao.getInstance(MyApplicationLike.mContext).find(videoId, videoType) == null ? false : true;
        setFavorite(collected);
    }

    private void sendMessage(int msg) {
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(msg);
        }
    }

    private void removeMessage(int msg) {
        if (mainHandler != null) {
            mainHandler.removeMessages(msg);
        }
    }

    /**
     * Ties the tick loop to the base class progress updates: stopping removes pending msgPlay and
     * starting posts one.
     */
    @Override
    protected void stopProgressUpdate() {
        super.stopProgressUpdate();
        removeMessage(msgPlay);
    }

    @Override
    protected void startProgressUpdate() {
        super.startProgressUpdate();
        sendMessage(msgPlay);
    }

    /**
     * True only when the first PlayInfo has more than one segment; the flag is stored in mCommData
     * before each saveHistory so history records segmented items.
     */
    private boolean updateSplitFlag() {
        boolean needSplit = false;
        if (playInfos != null && playInfos.size() > 0 && playInfos.get(0).getPlayBeans() != null
                && playInfos.get(0).getPlayBeans().size() > 1) {
            needSplit = true;
        }
        if (mCommData != null) {
            mCommData.setSplitVideo(needSplit);
        }
        return needSplit;
    }

    private void splitVideoSource() {
        if (!TextUtils.isEmpty(videoSource)) {
            String[] source = videoSource.split(",");
            for (int i = 0, len = source.length; i < len; i++) {
                if (i > 0 && source[i].contains("http://")) {
                    hasSplitVideo = true;
                    break;
                }
            }
            if (hasSplitVideo) {
                if (playBeans != null) {
                    playBeans.clear();
                }
                if (playInfos != null) {
                    playInfos.clear();
                }
                PlayInfo playInfo = new PlayInfo();
                for (int i = 0; i < source.length; i++) {
                    playBean playBean3 = new playBean();
                    playBean3.setTime("");
                    playBean3.setUrl(source[i]);
                    playBeans.add(playBean3);
                }
                playInfo.setPlayBeans(playBeans);
                playInfos.add(playInfo);
                if (playInfo.getPlayBeans().size() > 1) { //需要分段
                    updatePartTitle();
                }
                // Rewrites videoSource to the chosen segment of the current quality.
                selectPlayBean(currentIndex);
            }
        }
    }

    /**
     * 请求播放地址
     *
     * @param requestParams
     */
    private void requestPlayLinks(LinkedHashMap<String, String> requestParams) {
        RequestBuilder requestBuilder = RequestFactory.newBuilder();

        requestBuilder.setUrl(requestType);
        requestBuilder.setApiKey("");
        requestBuilder.setVersion(DeviceUtils.getVersionName(MyApplicationLike.mContext));
        requestBuilder.setParams(requestParams);
        HttpClient.request(requestBuilder, requestCallback);
    }

    private void handleServerResponse(ServerVSEntity serverVSEntity) {
        String playUrl, playUrlHeight, playUrlSuper;
        // Needs status "200" and an info block; the page address is kept in htmlUrl, and a reply
        // with neither a page address nor any player address posts msgError.
        if (serverVSEntity != null && "200".equals(serverVSEntity.getStatus())) {
            ServerVSEntity.InfoEntity infoEntity = serverVSEntity.getInfo();
            if (infoEntity == null) {
                sendMessage(msgError);
                return;
            }
            htmlUrl = infoEntity.getPlay_url();
            if (TextUtils.isEmpty(htmlUrl) && !hasPlayUrl(infoEntity)) {
                sendMessage(msgError);
                return;
            }
            LogUtil.i("info", "数据解析完成");
            LogUtil.d("info", "postJsonBody = " + serverVSEntity.toString());
            updateVipView();

            playUrl = infoEntity.getPlayer_url();
            playUrlHeight = infoEntity.getPlayer_url_height();
            playUrlSuper = infoEntity.getPlayer_url_super();


            // With no normal address the code falls back to the third-party path, except for the
            // one source whose super address is accepted on its own.
            if (TextUtils.isEmpty(playUrl) && (!"bestv".equals(source) || TextUtils.isEmpty(playUrlSuper))) {
                LogUtil.d("info", "服务器获取地址无效");
                fetchThirdPartyLinks();
            } else {
                //服务器获取到可用播放地址
                needRequest = false;
                // Gson's LinkedTreeMap iterates in insertion order, so the first key put here
                // becomes playInfos index 0, which is the default quality because currentIndex
                // starts at 0; for the one source the super address leads, for all others normal
                // leads.
                LinkedTreeMap<String, String> playUrlMap = new LinkedTreeMap<>();
                if ("bestv".equals(source)) {
                    if (!TextUtils.isEmpty(playUrlSuper)) {
                        playUrlMap.put("super", playUrlSuper);
                    }
                    if (!TextUtils.isEmpty(playUrlHeight)) {
                        playUrlMap.put("heigh", playUrlHeight);
                    }
                    if (!TextUtils.isEmpty(playUrl)) {
                        playUrlMap.put("normal", playUrl);
                    }
                } else {
                    if (!TextUtils.isEmpty(playUrl)) {
                        playUrlMap.put("normal", playUrl);
                    }
                    if (!TextUtils.isEmpty(playUrlHeight)) {
                        playUrlMap.put("heigh", playUrlHeight);
                    }
                    if (!TextUtils.isEmpty(playUrlSuper)) {
                        playUrlMap.put("super", playUrlSuper);
                    }
                }
                if (ListUtils.isEmpty(playInfos)) {
                    playInfos = new ArrayList<>();
                } else {
                    playInfos.clear();
                }
                if (playUrlMap.size() != 0) {
                    buildPlayInfos(playUrlMap);
                }
                LogUtil.d("info", "服务器获取地址成功");
                catchType = 0;
                // msgLoading runs playVipOrFree on the main looper, which selects the address and
                // loads it.
                mainHandler.sendEmptyMessage(msgLoading);
            }
        } else {
            sendMessage(msgError);
        }
    }

    /**
     * 通过第三方获取播放地址
     */
    private void fetchThirdPartyLinks() {
        // Moves the request off the calling thread; callers include the main thread and the server
        // callback.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                requestThirdPartyLinks();
            }
        });
    }

    private void requestThirdPartyLinks() {
        // Runs unless the source is listed in NO_THIRD_PARTY_SOURCES and the item is not news;
        // catchType 1 marks addresses from this path, which turns off the third-party fallback in
        // onError.
        if (!ApiConfig.NO_THIRD_PARTY_SOURCES.contains(source) || !StringUtils.isEmpty(isNews)) {
            LogUtil.w("info", "third_interface_catch");
            catchType = 1;

            reportParams.put("", String.valueOf(videoId));
            reportParams.put("media", videoType);
            reportParams.put("url", htmlUrl);
            reportParams.put("source", source);
            if (videoType.equals("")) {
                reportParams.put("episode", phaseId);
            } else {
                // Same zero-based episode rule as the server request: phaseId "5" sends "4".
                int phase = parseIntOrZero(phaseId);
                reportParams.put("episode", "" + (phase - 1));
            }

            RequestBuilder requestBuilder = RequestFactory.newBuilder();
            requestBuilder.setApiKey("");
            requestBuilder.setVersion(MyApplicationLike.versionName);
            requestBuilder.setParams(reportParams);
            requestBuilder.setUrl(ApiConfig.URL_THIRD_PARTY_LINK);
            HttpClient.postRequest(requestBuilder, new SimpleRequestListener() {
                @Override
                public void onStart() {
                    LogUtil.i("info", "" + ApiConfig.URL_THIRD_PARTY_LINK);
                }

                @Override
                public void onSuccess(Call call, int id, Object response) {
                    // Any parse exception, such as a missing status, is treated like a failed
                    // request with catchErrorCode 1.
                    try {
                        parseThirdPartyResponse(response.toString());
                    } catch (Exception e) {
                        catchErrorCode = 1;
                        reportError(catchType, playErrorCode, catchErrorCode);
                        sendMessage(msgError);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Call call, Exception exception) {
                    catchErrorCode = 1;
                    reportError(catchType, playErrorCode, catchErrorCode);
                    sendMessage(msgError);
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            sendMessage(msgError);
        }
    }

    /**
     * 解析第三方获取的地址
     *
     * @param response
     */
    private void parseThirdPartyResponse(String response) {
        JsonUtil jsonUtil = new JsonUtil();
        if (!TextUtils.isEmpty(response)) {
            // A status of "200" leads to the info block being converted into JsUrlBean; its play
            // list becomes PlayInfo entries, and each entry's urls list becomes its playBean
            // segments.
            JsUrlBeanMsg mJsBean = jsonUtil.fromJson(response, JsUrlBeanMsg.class);
            if (mJsBean.getStatus().equals("200")) {
                JsUrlBean infoBean = jsonUtil.convert(mJsBean.getInfo(), JsUrlBean.class);
                Type listType = new TypeToken<List<PlayInfo>>() {
                }.getType();
                playInfos = jsonUtil.convertList(infoBean.getPlay(), listType);
                if (playInfos == null) {
                    playInfos = new ArrayList<>();
                }
                Type listType1 = new TypeToken<List<playBean>>() {
                }.getType();
                for (int i = 0; i < playInfos.size(); i++) {
                    playBeans = jsonUtil.convertList(playInfos.get(i).getUrls(), listType1);
                    playInfos.get(i).setPlayBeans(playBeans);
                }
                // Keeps only single-segment or only multi-segment entries before the quality view
                // and selection read playInfos.
                showNextTip();
                // This runs on a worker thread, so the quality view is updated on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateQualityView();
                    }
                });
                // Later source checks and reports use the source named by the third-party reply.
                source = infoBean.getSource();
                LogUtil.i("info", "第三方抓取地址");
                selectPlayBean(currentIndex);
                sendMessage(msgRetry);
            } else {
                catchErrorCode = 7;
                reportError(catchType, playErrorCode, catchErrorCode);
                sendMessage(msgError);
            }
        } else {
            catchErrorCode = 1;
            sendMessage(msgError);
        }
    }

    private void selectPlayBean(int index) {
        // Bounds-checked on both indexes; when either is out of range videoSource becomes empty,
        // e.g. currentIndex 1 with one PlayInfo, and the next msgRetry turns that into msgError.
        if (playInfos != null && index < playInfos.size() && playInfos.get(index).getPlayBeans() != null && playBeanIndex < playInfos.get(index).getPlayBeans().size()) {
            hasSplitVideo = playInfos.get(index).getPlayBeans().size() > 1;
            videoSource = ((playBean) playInfos.get(index).getPlayBeans().get(playBeanIndex)).getUrl();

            requestedDirectly = true;
        } else {
            videoSource = "";
        }
    }

    private void updateQualityView() {
        if (playInfos == null || playInfos.size() == 0) {
            return;
        }
        // Segmented items show the part counter; a single quality hides the selector; several
        // qualities show the label of currentIndex.
        if (showPartSelector) {   //需要分段
            updatePartTitle();
        } else {
            if (playInfos.size() == 1) {
                setQualityLabel("");
                setPartSelectorVisible(false);
            } else {
                if (currentIndex < playInfos.size()) {
                    String qualityLabel = playInfos.get(currentIndex).getQuality();
                    setQualityLabel(qualityLabel);
                }
                setPartSelectorVisible(true);
            }
        }
    }

    @Override
    protected void showDefinitions(ArrayList<DefinitionEntity> definitions) {
        // Always shows the definitions loaded from the item data, whatever list the caller passes.
        super.showDefinitions(this.definitions);
    }

    @Override
    protected void refreshControls() {
        super.refreshControls();
    }

    /**
     * 失败重试
     */
    @Override
    protected void retryPlay() {
        super.retryPlay();
        // Re-enables the controls, then repeats the server request for the two sources named in
        // the check and the third-party request for the others; offline it only shows a message.
        if (NetworkUtils.isConnected(MyApplicationLike.mContext)) {
            playEnded = false;
            playIcon.setEnabled(true);
            progressSeekBar.setEnabled(true);
            showStatus(4);
            if ("bestv".equals(source) || "migu".equals(source)) {
                eventHandler.sendEmptyMessage(MSG_REQUEST_LINKS);
            } else {
                LogUtil.i("info", "onRetry()");
                fetchThirdPartyLinks();
            }
        } else {
            LogUtil.toast(MyApplicationLike.mContext, "没有可用网络");
        }
    }

    /**
     * 下一集/选集切换
     */
    @Override
    protected void playEpisode(int num) {
        super.playEpisode(num);
        int positionIndex;
        // -1 means the episode after phaseId, other values are zero-based positions: phaseId "4"
        // with -1 gives 5, and num 2 gives 3; anything past totalEpisodes shows the last-episode
        // toast.
        if (-1 == num) {
            positionIndex = parseIntOrZero(phaseId) + 1;
        } else {
            positionIndex = num + 1;
        }
        LogUtil.i("info", "" + positionIndex);
        if (positionIndex <= totalEpisodes) {
            removeMessage(msgPlay);
            playEnded = false;
            String nextPhaseName = title + "" + positionIndex + "" + videoType;
            LogUtil.d("info", "" + nextPhaseName);
            setBufferingVisible(false);
            // An episode found in the download list under a key built from title, number and type
            // is handed on through addVideoEntity and notifyNextEpisode instead of being fetched.
            if (isInDownloadList(nextPhaseName)) {
                PhraseEntity.VidEntity vidEntity = new PhraseEntity.VidEntity();
                vidEntity.setOrder("" + positionIndex);
                vidEntity.setDownload("1");
                addVideoEntity(vidEntity);
                notifyNextEpisode("" + positionIndex);
            } else {
                //记录归零
                recordPosition = 0;
                // Resets position, addresses and quality, releases the view, rebuilds request
                // params and title, saves history at 0 and restarts through initController.
                prepared = false;
                phaseId = "" + positionIndex;
                latestPhase = phaseId;
                videoSource = "";
                playInfos.clear();
                currentIndex = 0;
                if (videoView != null) {
                    videoView.pause();
                    videoView.setVisibility(View.INVISIBLE);
                    videoView.release();
                }
                needRequest = false;
                notifyNextEpisode(phaseId);
                findBottomViews();
                initStatusBar();
                updateSplitFlag();
                mCommData.setLatestPhase(latestPhase);
                saveHistory(mCommData, playerData, 0);
                //开始播放新视频
                initController();
            }
        } else {
            Toast.makeText(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.s_player_last), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPhaseClick(DurationListEntity entity) {
        super.onPhaseClick(entity);
        // A null entity means the next-phase button was used rather than a list item.
        if (entity == null) {
            LogUtil.d("info", "############# 点击按钮下一期");
            playPhase(phaseId);
        } else {
            LogUtil.d("info", "############# 点击列表下一期");
            onEpisodeSelected(entity);
        }
    }


    /**
     * 选集
     *
     * @param entity
     */
    @Override
    public void onEpisodeSelected(DurationListEntity entity) {
        super.onEpisodeSelected(entity);
        if (entity != null) {
            removeMessage(msgPlay);
            playEnded = false;
            subtitle = entity.getTitle();
            // An entity not yet loaded switches the page address and phase, rebuilds the request
            // and restarts playback; a loaded one only updates the detail, title and list views.
            if (!entity.isLoaded()) {
                htmlUrl = entity.getUrl();
                phaseId = entity.getEpisode();
                String duration = entity.getDuration();
                if (!TextUtils.isEmpty(duration)) {
                    latestPhase = duration.replace("", "");
                } else {
                    latestPhase = phaseId;
                }
                mCommData.setLatestPhase(latestPhase);
                recordPosition = 0;
                prepared = false;
                needRequest = false;
                setBufferingVisible(false);
                videoSource = "";
                if (videoView != null) {
                    videoView.pause();
                    videoView.setVisibility(View.INVISIBLE);
                    videoView.release();
                }
                //更新相关视图
                updateEpisodeView(entity);
                findBottomViews();
                initStatusBar();
                saveHistory(mCommData, playerData, 0);
                //开始播放新视频
                initController();
            } else {
                showEpisodeDetail(entity);
                initStatusBar();
                updateEpisodeView(entity);
            }
        } else {
            LogUtil.toast(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning));
        }

    }

    @Override
    protected void onCloseClick() {
        super.onCloseClick();
        closePlayer();
    }

    @Override
    protected void onAnthologyClick() {
        super.onAnthologyClick();
        if (VideoTypes.VARIETY.equals(videoType)) {
            showVarietyAnthology(videoId, phaseId, source, title);
        } else {
            showSeriesAnthology(totalEpisodes, phaseId, isOver);
        }
    }

    @Override
    protected void onQualityClick(View view) {
        super.onQualityClick(view);
        // Lists one label per non-null PlayInfo and highlights currentIndex in the popup.
        int size = playInfos.size();
        List<String> quality = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PlayInfo playInfo = playInfos.get(i);
            if (playInfo != null) {
                quality.add(playInfo.getQuality());
            }
        }
        LogUtil.i("info", "" + quality.size());
        showQualityWindow(view, quality, currentIndex);
    }

    @Override
    protected void switchQuality(int position) {
        super.switchQuality(position);
        LogUtil.i("CiView", "position..." + position);
        showStatus(5);
        videoView.pause();

        // History is saved only after more than 3 seconds of playback, like in onPause.
        if (recordPosition > 3) {
            updateSplitFlag();
            saveHistory(mCommData, playerData, 0);
        }
        LogUtil.i("info", "" + latestPhase + " mPhaseId = " + phaseId);

        if (!VideoTypes.MOVIE.equals(videoType)) {
            latestPhase = phaseId;
        }

        // The new quality keeps playBeanIndex, so a segmented item stays on the same part number,
        // and msgRetry reloads the view with the new address.
        this.currentIndex = position;
        selectPlayBean(this.currentIndex);
        mainHandler.sendEmptyMessage(msgRetry);
    }


    @Override
    public void updateTitle() {
        initStatusBar();
    }

    @Override
    protected void stampPlayTick() {
        super.stampPlayTick();
        // A seek stored during an ad is applied once no ad is showing, if 0 < seekTime <
        // videoDuration; -1 is passed when there is nothing to apply.
        if (!isAdShowing()) {
            if (seekTime > 0 && seekTime < videoDuration) {
                seekTo(seekTime);
                setSeekProgress(seekTime);
                seekTime = 0;
            } else {
                setSeekProgress(-1);
            }
        } else {
            if (seekTime > 0 && seekTime < videoDuration) {
                setSeekProgress(seekTime);
            }
        }

        try {
            if (needRequest) {
                if (eventHandler != null && videoSource != null && !videoSource.contains("") && !isLocalPlay()) {
                    long currentTime = System.currentTimeMillis();
                    LogUtil.i("CiView", "getCurTime()..." + getCurrentPositionSeconds() + "..." + "dexTime....." + (currentTime - lastRequestTime));
                    // Posts MSG_REPORT_PLAY only after more than 5 s of playback and more than
                    // 6000 ms since the last post, so it runs at most about every six seconds.
                    if (getCurrentPositionSeconds() > 5 && currentTime - lastRequestTime > 6000) {
                        lastRequestTime = currentTime;
                        eventHandler.sendEmptyMessage(MSG_REPORT_PLAY);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the one-second tick alive; removeMessages(msgPlay) in pause, interruption, errors
        // and release is what stops it.
        mainHandler.sendEmptyMessageDelayed(msgPlay, 1000);
    }

    /**
     * 设置顶部显示的文字
     */
    private void updatePartTitle() {
        // Posted to the UI thread because callers such as the third-party parser run on worker
        // threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitleText(displayTitle + getPartText());
            }
        });
    }

    private String getPartText() {
        // Counts from the first PlayInfo: segment index 0 of 3 yields the numbers 1 and 3 joined
        // into the counter text; with no segments the text is empty.
        if (playInfos != null && playInfos.size() > 0) {
            if (playInfos.get(0).getPlayBeans() != null && !playInfos.get(0).getPlayBeans().isEmpty()) {
                return "" + (playBeanIndex + 1) + "" + playInfos.get(0).getPlayBeans().size() + "";
            }
        }
        return "";
    }

    private void showNextTip() {
        // The first entry decides which group survives: for segment counts [1, 3, 1] the two
        // single-segment entries are kept and showPartSelector is false, while [3, 1] keeps only
        // the three-segment entry; entries with null segments are dropped.
        if (playInfos != null && !playInfos.isEmpty()) {
            List<PlayInfo> playInfosAll = new ArrayList<>();
            List<PlayInfo> playInfosShort = new ArrayList<>();
            PlayInfo playInfo = playInfos.get(0);
            for (int i = 0; i < playInfos.size(); i++) {
                PlayInfo info = playInfos.get(i);
                if (info != null && info.getPlayBeans() != null) {
                    if (info.getPlayBeans().size() == 1) {
                        playInfosShort.add(info);
                    } else {
                        playInfosAll.add(info);
                    }
                }
            }
            if (playInfo != null && playInfo.getPlayBeans() != null && playInfo.getPlayBeans().size() == 1) {
                playInfos = playInfosShort;
                showPartSelector = false;
            } else {
                playInfos = playInfosAll;
                showPartSelector = true;
            }
        }
    }

    /**
     * Builds a comma list of usable quality keys: normal, heigh and super give
     * "normal,heigh,super", while heigh alone gives ",heigh", and an original address appends
     * ",normal" when normal is absent.
     */
    private void parsePluginResponse(String pluginResponse) {
        JSONObject sPluginVideos = null;
        try {
            sPluginVideos = new JSONObject(pluginResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i("info", "");
        }
        String play_url_normal, play_url_height, play_url_super, play_url_super_plus, play_url_upper;
        LogUtil.v("info", "sPluginVideos = " + sPluginVideos);
        StringBuilder usableDefinition = new StringBuilder();
        if (sPluginVideos != null) {
            LinkedTreeMap<String, String> playUrlMap = new LinkedTreeMap<>();
            play_url_normal = sPluginVideos.optString("normal");
            if (!TextUtils.isEmpty(play_url_normal)) {
                playUrlMap.put("normal", play_url_normal);
                usableDefinition.append("normal");
            }
            play_url_height = sPluginVideos.optString("heigh");
            if (!TextUtils.isEmpty(play_url_height)) {
                playUrlMap.put("heigh", play_url_height);
                usableDefinition.append(",heigh");
            }
            play_url_super = sPluginVideos.optString("super");
            if (!TextUtils.isEmpty(play_url_super)) {
                playUrlMap.put("super", play_url_super);
                usableDefinition.append(",super");
            }
            play_url_super_plus = sPluginVideos.optString("");
            if (!TextUtils.isEmpty(play_url_super_plus)) {
                playUrlMap.put("", play_url_super_plus);
                usableDefinition.append(",super");
            }
            play_url_upper = sPluginVideos.optString("original");
            if (!TextUtils.isEmpty(play_url_upper)) {
                playUrlMap.put("original", play_url_upper);
                String quality = usableDefinition.toString();
                if (!quality.contains("normal")) {
                    usableDefinition.append(",normal");
                }
            }
            if (ListUtils.isEmpty(playInfos)) {
                playInfos = new ArrayList<>();
            } else {
                playInfos.clear();
            }
            if (playUrlMap.size() != 0) {
                buildPlayInfos(playUrlMap);
            }
        }
        LogUtil.d("info", "插件获取地址成功");
        // msgLoading is posted even if parsing failed, so an empty playInfos then reaches msgError
        // through selectPlayBean and initLayoutParams.
        mainHandler.sendEmptyMessage(msgLoading);
        try {
            reportDefinitionServer(usableDefinition.append("").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清晰度格式 -- 影片信息 -- source -- definitionInfo
     */
    private void reportDefinitionServer(String definitionInfo) {
        // Joins type, id, source, phase and the definition list with underscores, URL-encodes it
        // as UTF-8 and passes the resulting address to ConfigLoader.cancelRequest.
        String parm = mCommData.getType() + "_" + mCommData.getId() + "_" + mCommData.getSource() + "_" + mCommData.getPhaseId() + "_" + definitionInfo;
        try {
            parm = URLEncoder.encode(parm, "utf-8");
            String url = "http://stats.example/web/ajax126?uId2=YOUR_UID&r=undefined&lO=android_play_format_" + parm;
            LogUtil.i("DownLoad", "addVideoDefinitaionServer  :" + url);
            ConfigLoader.cancelRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建播放对象列表
     *
     * @param playUrlMap
     */
    private void buildPlayInfos(LinkedTreeMap<String, String> playUrlMap) {
        // Creates one PlayInfo per map entry in iteration order, labelled through qualityMap by
        // its key.
        for (Map.Entry<String, String> entry : playUrlMap.entrySet()) {
            String playUrl = playUrlMap.get(entry.getKey());
            List<playBean> playBeans = new ArrayList<>();
            if (playUrl.contains(",")) {
                String[] split = playUrl.split(",");
                for (int i = 0; i < split.length; i++) {
                    if (i > 0 && split[i].contains("http://")) {
                        hasSplitVideo = true;
                        break;
                    }
                }
                if (hasSplitVideo) {
                    for (String vs : split) {
                        if (vs.startsWith("https://") || vs.startsWith("http://")) {
                            playBean playBean4 = new playBean();
                            playBean4.setUrl(vs);
                            playBean4.setTime("");
                            playBeans.add(playBean4);
                        }
                    }
                } else {
                    playBean playBean6 = new playBean();
                    playBean6.setUrl(playUrl);
                    playBean6.setTime("");
                    playBeans.add(playBean6);
                }
            } else {
                playBean playBean2 = new playBean();
                playBean2.setUrl(playUrl);
                playBean2.setTime("");
                playBeans.add(playBean2);
            }

            PlayInfo playInfo = new PlayInfo();
            playInfo.setQuality(qualityMap.get(entry.getKey()));
            LogUtil.i("info", "Quality...." + playInfo.getQuality());
            LogUtil.i("info", "source...." + playUrl);
            playInfo.setPlayBeans(playBeans);
            if (this.playInfos != null) {
                this.playInfos.add(playInfo);
            }
        }
    }

    public void reportError(int catchType, int errorMsg, int errorCodeExtra) {
        // Sends nothing without a source; the VIP field is 0 or 1 and becomes 2 when isVipNeedPay
        // holds.
        if (!StringUtils.isEmpty(source)) {
            int userVip = isVip ? 1 : 0;
            if (isVipNeedPay()) {
                userVip = 2;
            }
            try {
                if (mCommData == null) {
                    LogUtil.i("info", "sendMSG...mCommData is null");
                } else {
                    String uploadString = "VideoError:{" + htmlUrl + "}|||VideoUrl={" + videoSource + "}|||imei={" + DeviceUtils.getImei(MyApplicationLike.mContext) +
                            "}|||stamp={" + mCommData.getTimeStamp() + "}|||vn={titleContent}|||vs={" + source + "" + videoId +
                            "" + videoType + "" + catchType + "}|||err={" + errorMsg + "}|||catchErrorCode={" + errorCodeExtra + "}|||versionName={" + MyApplicationLike.versionName + "}|||device={Android}" +
                            "}|||isVip={" + userVip + "}";
                    String encodeUrl;

                    // The title placeholder becomes title plus phaseId for variety shows and
                    // displayTitle for other types.
                    if (videoType.equals(VideoTypes.VARIETY)) {
                        uploadString = uploadString.replace("titleContent", title + phaseId);
                    } else {
                        uploadString = uploadString.replace("titleContent", displayTitle);
                    }

                    encodeUrl = "" + URLEncoder.encode(uploadString, "utf-8");
                    LogUtil.w("info", "" + uploadString);
                    final String finalEncodeUrl = encodeUrl;
                    // The encoded report is handed to ConfigLoader on a worker thread.
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            ConfigLoader.cancelRequest(finalEncodeUrl);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles msgLoading after server addresses are parsed: it filters entries, updates the
     * quality view, selects the address and posts msgRetry to load it.
     */
    protected void playVipOrFree() {
        showNextTip();
        updateQualityView();
        selectPlayBean(currentIndex);
        Statistics.onEvent(MyApplicationLike.mContext, "插件解析视频地址成功" + source);
        mainHandler.sendEmptyMessage(msgRetry);
    }

    /**
     * 加载播放器view
     */
    protected void initLayoutParams() {
        LogUtil.d("info", "" + videoSource);
        LogUtil.d("info", "mVideoView：" + videoView);
        // Both the address and the view are required; without them the error path runs instead of
        // loading.
        if (TextUtils.isEmpty(videoSource) || videoView == null) {
            mainHandler.sendEmptyMessage(msgError);
            return;
        }
        interrupted = false;
        videoView.setVisibility(View.VISIBLE);
        if (!"".equals(videoType) && !"".equals(videoType)) {
            setTopVisible(false);
        } else {
            setTopVisible(true);
        }
        setBottomVisible(false);

        if (playInfos != null && playInfos.size() == 1) {
            setControlBarColor(R.color.color515151);
        }
        //上一次播放记录
        long historyPosition = getRecordPosition();
        // With a saved position the loading view shows that time (status 14); otherwise plain
        // loading (status 5) is shown.
        if (0L >= historyPosition) {
            LogUtil.w("", "没有播放记录");
            showStatus(5);
        } else {
            LogUtil.w("", "" + formatTime((int) historyPosition) + "");
            statusView.setLoadingRecordTime(formatTime((int) historyPosition));
            showStatus(14);
        }

        // Each stream request sends a fixed mobile browser user-agent header.
        Map<String, String> headers = new HashMap<>();
        headers.put("user-agent", "Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        Uri uri = Uri.parse(videoSource);
        videoView.setVideoUri(uri, headers);
        LogUtil.i("info", "doPlay" + " mCurTime: " + recordPosition);
    }


    private void computeNextTip() {
        // Acts only when isLastEpisode holds: it disables the controls, shows status 9 and, when
        // online, reports the failed addresses and logs analytics events.
        if (isLastEpisode()) {
            interrupted = true;
            requestedDirectly = false;
            playIcon.setEnabled(false);
            progressSeekBar.setEnabled(false);
            showStatus(9);
            Map<String, String> map = new HashMap<>();
            try {
                if (NetworkUtils.isConnected(MyApplicationLike.mContext)) {
                    try {
                        LogUtil.d("info", "");
                        reportPlayInfos(2, playInfos);//上报播放失败地址
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    map.clear(); //统计
                    map.put("video_play_error", "video_play_error_" + source);
                    MobclickAgent.onEvent(MyApplicationLike.mContext, "video_play_error", map);

                    Statistics.onEvent(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.event_player_fault) + source);
                }
                LogUtil.d("info", "");
                // The one source named in the check with no progress gets retry buttons, any
                // progress shows the exit view; the outer test also allows the foreign source, the
                // segmented source and the paused state.
                if (progressSeekBar.getProgress() != 0 || ApiConfig.SOURCE_FOREIGN.equals(source) || ApiConfig.SOURCE_SEGMENTED.equals(source) || paused) {
                    if (source.equals("migu") && progressSeekBar.getProgress() == 0) {
                        statusView.showRetryButtons();
                        LogUtil.d("info", "");
                    } else if (progressSeekBar.getProgress() > 0) {
                        statusView.showExitView();
                        LogUtil.d("info", "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPlayInterrupted() {
        // Stops the tick, clears requestedDirectly and disables play and seek until a retry
        // re-enables them.
        super.onPlayInterrupted();
        removeMessage(msgPlay);
        interrupted = true;
        requestedDirectly = false;
        playIcon.setEnabled(false);
        progressSeekBar.setEnabled(false);
    }

    @Override
    protected void onNetworkRetry() {
        try {
            super.onNetworkRetry();
            if (videoView != null) {
                if (!videoView.isPlaying()) {
                    // A prepared stream just resumes where it stopped; an unprepared one gets a
                    // new timestamp and resolves its addresses again through retryPlay.
                    if (prepared) {
                        setControlsVisible(true);
                        setProgressVisible(false);
                        interrupted = false;
                        playIcon.setEnabled(true);
                        progressSeekBar.setEnabled(true);
                        sendMessage(msgPlay);
                        videoView.start();
                    } else {
                        if (mCommData != null) {
                            mCommData.setTimeStamp(System.currentTimeMillis());
                        }
                        retryPlay();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onReloadClick() {
        LogUtil.v("info", "");
        // Rebuilds the view and reruns the start sequence, including the pre-roll check.
        releaseVideoView();
    }

    @Override
    protected void onWebPlayClick() {
        super.onWebPlayClick();
        LogUtil.i("info", "html: " + playerMode2);
        openWebPlayer(videoId, playerMode2, title, source);
    }

    private boolean hasPlayUrl(ServerVSEntity.InfoEntity exception) {
        return exception != null && (!TextUtils.isEmpty(exception.getPlayer_url()) ||
                !TextUtils.isEmpty(exception.getPlayer_url_height()) ||
                !TextUtils.isEmpty(exception.getPlayer_url_super()));
    }

    @Override
    protected void seekTo(int seekTime) {
        super.seekTo(seekTime);
        // VIP-paid items stop when a seek targets 360 seconds or more; during an ad the target is
        // stored for stampPlayTick instead of being applied.
        if (isVipNeedPay() && seekTime >= 60 * 6) {
            stop();
            LogUtil.i("", "seekTo : " + seekTime);
        } else {
            if (NetworkUtils.isConnected(MyApplicationLike.mContext)) {
                if (!isAdShowing()) {
                    updateSplitFlag();
                    LogUtil.d("", "" + seekTime);
                    if (videoView != null) {
                        // The view takes milliseconds, so seconds are multiplied by 1000 before
                        // the seek and saveHistory records the target.
                        videoView.seekTo(seekTime * 1000L);
                    }
                    saveHistory(mCommData, playerData, seekTime);
                } else {
                    LogUtil.d("info", "" + seekTime);
                    this.seekTime = seekTime;
                }
            } else {
                LogUtil.toast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
            }
        }
    }


    /**
     * 当前播放的秒数
     *
     * @return seconds
     */
    @Override
    protected long getCurrentPositionSeconds() {
        // Integer division truncates, e.g. 5999 ms reads as 5 seconds.
        return videoView != null ? videoView.getCurrentPosition() / 1000 : super.getCurrentPositionSeconds();
    }

    /**
     * 视频总时长
     *
     * @return seconds
     */
    @Override
    protected long getDurationSeconds() {
        return videoView != null ? videoView.getDuration() / 1000 : super.getDurationSeconds();
    }

    /**
     * 是否在播放视频
     *
     * @return playing state
     */
    @Override
    protected boolean isVideoPlaying() {
        return videoView != null ? videoView.isPlaying() : super.isVideoPlaying();
    }

    /**
     * 重写生命周期resume
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeTime2 = System.currentTimeMillis();
        LogUtil.i("info", "Cinema onResume");
        paused = false;
        // While a pre-roll is playing and the stream is not yet prepared, only the ad resumes.
        if (adManager != null && adManager.isPlayingAd() && !prepared) {
            adManager.resume();
        } else {
            if (videoView != null) {
                // Removing before sending keeps a single tick loop running.
                mainHandler.removeMessages(msgPlay);
                mainHandler.sendEmptyMessage(msgPlay);
                if (NetworkUtils.isConnected(MyApplicationLike.mContext)) {
                    LogUtil.i("info", "Cinema onResume " + isAdShowing());
                    setProgressVisible(isAdShowing());

                    // The video restarts only when it has not completed, no ad is showing and no
                    // error view is shown.
                    if (!videoView.isCompleted() && !isAdShowing()
                            && !statusView.isErrorShowing()) {
                        videoView.start();
                    }
                    if (!isAdShowing()) {
                        showController(true);
                    }
                } else {
                    ToastUtils.show(MyApplicationLike.mContext, "没有可用网络!");
                }
            }
            ActivityTracker.resume(context);
        }
    }

    /**
     * 重写生命周期pause
     */
    @Override
    public void onPause() {
        LogUtil.d("time", "" + (System.currentTimeMillis() - resumeTime2));
        LogUtil.i("info", "default viedoplayer onPause");
        // The tick stops before pausing, and history is saved only after more than 3 seconds of
        // playback.
        mainHandler.removeMessages(msgPlay);
        if (recordPosition > 3) {
            updateSplitFlag();
            saveHistory(mCommData, playerData, 0);
        }
        paused = true;
        pauseVideo();
        setControlsVisible(false);
        if (adManager != null) {
            adManager.pause();
        }
        ActivityTracker.pause(context);
    }

    /**
     * 重写生命周期destroy
     */
    @Override
    public void destroy() {
        // Quits the background looper and drops the item and list references; initScreenSize
        // rebuilds requestParams if the player is initialised again.
        super.destroy();
        LogUtil.d("info", "------ cinema destroy ------");
        release();
        mCommData = null;
        playerData = null;
        if (handlerThread != null) {
            handlerThread.quit();
        }
        requestParams = null;
        playBeans = null;
        playInfos = null;
        handlerThread = null;
    }

    /**
     * 重写生命周期stop
     */
    @Override
    public void stop() {
        super.stop();
        release();
    }


    /**
     * 释放播放器
     */
    @Override
    public void release() {
        super.release();
        removeMessage(msgPlay);
        if (videoView != null) {
            videoView.release();
        }
        if (adManager != null) {
            adManager.release();
        }
    }

    @Override
    protected void onShowSpotAd() {
        super.onShowSpotAd();
        // Posted to uiHandler, and the spot ad appears only while a video view exists.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("info", "onShowSpotAd.....");
                if (videoView != null) {
                    if (adManager != null) {
                        adManager.showSpotAd();
                    }
                }
            }
        });
    }

    @Override
    protected void onHideSpotAd() {
        super.onHideSpotAd();
        if (adManager != null) {
            adManager.hideSpotAd();
        }
    }

    @Override
    protected void onPauseClick() {
        super.onPauseClick();
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                setControlsVisible(false);
            }
        }
    }

    /**
     * Controls and the progress bar are shown one at a time.
     */
    protected void showController(boolean hasControllerDelay) {
        setControlsVisible(hasControllerDelay);
        setProgressVisible(!hasControllerDelay);
    }

    @Override
    protected void onPlayClick() {
        super.onPlayClick();
        if (videoView != null) {
            if (!videoView.isPlaying() && !isAdShowing()) {
                videoView.start();
                setControlsVisible(true);
            }
        }
    }

    private void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    private void resumeVideo() {
        if (videoView != null) {
            // Starts only when nothing is playing, no ad is showing and the player is not paused,
            // so buffering callbacks cannot undo onPause.
            if (!videoView.isPlaying() && !isAdShowing() && !paused) {
                videoView.start();
                showController(true);
            }
        }
    }

    @Override
    protected void onReplay() {
        super.onReplay();
        // Resets to the first segment, marks the replay and then closes the activity through
        // finishPlay.
        playBeanIndex = 0;
        finishedOnce = true;
        finishPlay();
    }

    /**
     * 上报播放地址
     */
    public void reportPlayInfos(int catchType, List<PlayInfo> playInfoList) {
        Map<String, String> definitionParms = new HashMap<>();
        LinkedHashMap<String, String> urlParms = new LinkedHashMap<>();
        // Joins each entry's segment URLs with commas under its quality label, e.g. segments u1
        // and u2 give "u1,u2"; an empty list falls back to videoSource under the normal label.
        if (!ListUtils.isEmpty(playInfoList)) {
            try {
                for (int i = 0; i < playInfoList.size(); i++) {
                    PlayInfo info = playInfoList.get(i);
                    if (info != null && info.getPlayBeans() != null) {
                        StringBuilder urls = new StringBuilder();
                        for (int j = 0; j < info.getPlayBeans().size(); j++) {
                            if (j < info.getPlayBeans().size() - 1) {
                                urls.append(((playBean) info.getPlayBeans().get(j)).getUrl()).append(",");
                            } else {
                                urls.append(((playBean) info.getPlayBeans().get(j)).getUrl());
                            }
                        }
                        definitionParms.put(info.getQuality(), urls.toString());
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            definitionParms.put(qualityMap.get("normal"), videoSource);
        }

        // catchType 1 (the success report from PlayHandler) sends the normal, heigh and super
        // addresses via qualityMap; other values, such as 2 for failures, send blank addresses.
        if (catchType == 1) {
            urlParms.put("play_url", nullToEmpty(definitionParms.get(qualityMap.get("normal"))));
            urlParms.put("url", htmlUrl);
            urlParms.put("play_url_height", nullToEmpty(definitionParms.get(qualityMap.get("heigh"))));
            urlParms.put("play_url_super", nullToEmpty(definitionParms.get(qualityMap.get("super"))));
        } else {
            urlParms.put("play_url", "");
            urlParms.put("url", "");
            urlParms.put("", "");
            urlParms.put("play_url_super", "");
        }
        urlParms.put("act", "addPlaylink");
        urlParms.put("", "" + videoId);
        urlParms.put("media", videoType);
        urlParms.put("eposide", phaseId);
        urlParms.put("source", source);

        LogUtil.d("info", "" + urlParms.toString());

        RequestBuilder requestBuilder = RequestFactory.newBuilder();
        requestBuilder.setUrl(ApiConfig.BASE_URL_REPORT_PLAY_URL);
        requestBuilder.setApiKey("");
        requestBuilder.setVersion(DeviceUtils.getVersionName(MyApplicationLike.mContext));
        requestBuilder.setParams(urlParms);
        HttpClient.postRequest(requestBuilder, new SimpleRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Call call, int id, Object response) {
                //不需要请求
                needRequest = false;
                LogUtil.d("info", "播放失败入库成功");
            }

            @Override
            public void onFailed(Call call, Exception exception) {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    private String nullToEmpty(String url) {
        return url == null ? "" : url;
    }

    public void finishPlay() {
        LogUtil.i("info", "finish");
        finishActivity();
    }

    /**
     * Runs on the background looper so network requests never block the main thread.
     */
    private class PlayHandler extends Handler {
        public PlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_LINKS:
                    requestPlayLinks(requestParams);
                    break;
                case MSG_REPORT_PLAY:
                    // Success reports are sent only for videos longer than 240 seconds.
                    if (getDurationSeconds() > 240) {
                        reportPlayInfos(1, playInfos); //上报播放成功地址
                    }
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    protected void restoreLastPosition() {
        // A segmented entry drops any pending seek; the saved position, when above 0, is then
        // restored through seekTo.
        if (playInfos != null && playInfos.size() > 0 && playInfos.get(currentIndex).getPlayBeans() != null
                && playInfos.get(currentIndex).getPlayBeans().size() > 1) {
            seekTime = 0;
        }
        //读取播放历史记录
        recordPosition = getRecordPosition();
        LogUtil.d("info", "上一次播放到: " + recordPosition);
        if (recordPosition > 0) {
            setSeekProgress((int) recordPosition);
            seekTo((int) recordPosition);
        }
    }

    @Override
    public void applyDefaultVolume() {
        super.applyDefaultVolume();
        if (videoView != null) {
            LogUtil.d("info", "");
            videoView.setVolume(1, 0.0F);
        }
    }

    @Override
    public void applyPluginVolume() {
        super.applyPluginVolume();
        if (videoView != null) {
            videoView.setVolume(1, 0.0F);
        }
    }

    /**
     * Receives PlayerView callbacks and routes them into the main-looper messages and fallback
     * paths above.
     */
    private PlayerView.PlayerListener playerListener = new PlayerView.PlayerListener() {
        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onBufferPositionUpdate(long i) {
            // Buffer position arrives in ms and is shown in seconds; values past the duration are
            // ignored.
            if (i / 1000 < getDurationSeconds()) {
                progressSeekBar.setSecondaryProgress((int) i / 1000);
            }
        }

        @Override
        public void onError(int i) {
            LogUtil.i("cinema", "Cinema------ onError -----");
            pauseVideo();
            mainHandler.removeMessages(msgPlay);
            playBeanIndex = 0;
            // Each source is recorded once: ["a", "b"] becomes the text "a, b" sent as the failed
            // parameter.
            if (failedSources != null && !failedSources.contains(source)) {//避免一次播放回调多次onError
                failedSources.add(source);
                failedSourcesText = failedSources.toString();
                failedSourcesText = failedSources.toString().replace("[", "");
                failedSourcesText = failedSourcesText.toString().replace("]", "");
                if (reportParams != null) {
                    reportParams.put("failed", failedSourcesText);
                }
            }
            if (NetworkUtils.isConnected(MyApplicationLike.mContext)) {
                LogUtil.i("info", "mVideoSource 1 = " + videoSource);
                if (!TextUtils.isEmpty(videoSource)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("video_downplay_error", "video_downplay_error_" + source);
                    MobclickAgent.onEvent(MyApplicationLike.mContext, "video_downplay_error", map);
                    Statistics.onEvent(MyApplicationLike.mContext, source + "--" + videoType + "--" + videoId);
                    LogUtil.i("info", "mCurTime = " + recordPosition);
                    LogUtil.i("info", "mVideoSource = " + videoSource);

                    // An error report is sent only when playback had no progress.
                    if (recordPosition == 0) {//无进度
                        if (!StringUtils.isEmpty(videoSource)) {
                            catchErrorCode = 4;
                            reportError(catchType, i, catchErrorCode);
                        }
                    }
                    try {
                        reportPlayInfos(2, playInfos);//上报播放失败地址
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String api_source = PreferenceUtil.getString(MyApplicationLike.mContext, "api_play_soruce");
                    // A server address that fails before any progress switches to the third-party
                    // path for non-VIP users, unless the stored source preference contains the
                    // marker checked; every other case ends in msgError.
                    if (!isVip && recordPosition == 0 && catchType == 0 && !api_source.contains("bestv")) {
                        fetchThirdPartyLinks();
                        return;
                    }
                }
                mainHandler.obtainMessage(msgError).sendToTarget();
            } else {
                uiHandler.obtainMessage(62).sendToTarget();
            }
        }

        @Override
        public void onCompletion() {
            removeMessage(msgPlay);
            playEnded = true;
            pauseVideo();
            LogUtil.i("cinema", "-->> onCompletion <<--");
            if (NetworkUtils.isConnected(MyApplicationLike.mContext)) {
                // True when no further segment remains: with 3 segments, playBeanIndex 2 counts as
                // the last, while 0 moves to the next segment.
                if (playInfos == null || playInfos.size() <= 0 || playInfos.get(currentIndex) == null || playInfos.get(currentIndex).getPlayBeans() == null || playBeanIndex >= playInfos.get(currentIndex).getPlayBeans().size() - 1 || playInfos.get(currentIndex).getPlayBeans().size() <= 1) {
                    LogUtil.i("info", "-->> onCompletion <<--");
                    try {
                        LogUtil.d("info", "mCurTime = " + recordPosition);
                        LogUtil.d("info", "mTotalTime = " + videoDuration);

                        prepared = false;
                        // Ending within 60 s of the duration counts as finished (duration 2700,
                        // position 2650); ending earlier (2600) is treated as an interruption and
                        // retried.
                        if (recordPosition + 60 >= videoDuration) {
                            int nextPhase = Integer.valueOf(phaseId) + 1;
                            // A cartoon or TV episode with a next episode that was not replayed
                            // tells AdManager false, a variety show also false, and everything
                            // else true with history saved after more than 3 s.
                            if (((VideoTypes.CARTOON.equals(videoType) || VideoTypes.TV.equals(videoType)) && nextPhase <= totalEpisodes)
                                    && !finishedOnce) {
                                if (adManager != null) {
                                    adManager.onPlayComplete(false);
                                }
                            } else if (VideoTypes.VARIETY.equals(videoType)) {
                                if (adManager != null) {
                                    adManager.onPlayComplete(false);
                                }
                            } else {
                                if (adManager != null) {
                                    adManager.onPlayComplete(true);
                                }
                                if (recordPosition > 3) {
                                    saveHistory(mCommData, playerData, 0);
                                }
                            }
                        } else {
                            LogUtil.d("info", "播放中途--切换到了完成页");
                            retryPlay();
                        }
                    } catch (Exception e) {
                        removeMessage(msgPlay);
                        if (adManager != null) {
                            adManager.onPlayComplete(true);
                        }
                    }
                } else {
                    //自动播放下一段
                    recordPosition = 0;
                    seekTime = 0;
                    playBeanIndex += 1;
                    selectPlayBean(currentIndex);
                    //显示段数
                    updatePartTitle();
                    showStatus(5);
                    sendMessage(msgRetry);
                }
            } else {
                LogUtil.i("info", "--onCompletion 没有网络--");
                //提示没有可用网络
                uiHandler.obtainMessage(62).sendToTarget();
                if (recordPosition > 3) {
                    updateSplitFlag();
                    saveHistory(mCommData, playerData, 0);
                }
            }
        }


        @Override
        public void onBufferingStart() {
            LogUtil.i("info", "showloading");
            // Skipped while an error is shown; a paused player stays paused while buffering.
            if (!statusView.isErrorShowing()) {
                if (!isAdShowing()) {
                    showController(true);
                }
                if (paused) {
                    pauseVideo();
                    LogUtil.i("info", "");
                }
                showStatus(6);
                loadingShown = true;
            }
        }

        @Override
        public void onBufferingEnd() {
            if (!statusView.isErrorShowing()) {
                setPlayState(true);
                // Pausing here and calling resumeVideo, which does nothing while paused, keeps a
                // paused player stopped once buffering ends.
                if (paused) {
                    videoView.pause();
                    LogUtil.i("info", "");
                }
                resumeVideo();
                if (NetworkUtils.isConnected(MyApplicationLike.mContext)) {
                    hideLoading();
                }
            }
        }

        @Override
        public void onBufferingPercent(int percent) {
            if (NetworkUtils.isConnected(MyApplicationLike.mContext) && !statusView.isErrorShowing()) {
                // Loading hides between 51 and 97 percent inclusive; outside that range the
                // loading view is shown unless it is already visible.
                if (percent > 50 && percent < 98) {
                    hideLoading();
                } else {
                    if (!statusView.isLoadingShowing()) {
                        showStatus(6);
                    }
                }
            }
        }

        @Override
        public void onPrepared() {
            // A player already released ignores the prepared stream and releases again.
            if (released) {
                release();
            } else {
                LogUtil.i("info", "onPrepared");
                prepared = true;
                playEnded = false;
                setCompletionVisible(false);

                // A saved position past the new stream's duration restarts from 0 before
                // restoreLastPosition runs.
                if (requestedDirectly && recordPosition > getDurationSeconds()) {
                    seekTo(0);
                }

                restoreLastPosition();
                // msgSync starts the tick loop and marks playback as started, and a report with
                // extra code 8 is sent on each successful prepare.
                mainHandler.sendEmptyMessage(msgSync);

                reportError(catchType, playErrorCode, 8);
            }
        }
    };


}
