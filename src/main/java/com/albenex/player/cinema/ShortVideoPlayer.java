/*
 * Plays one short video, or one item from a list of short videos, inside the shared player view.
 * `registerReceivers` copies the current item's title, source, URLs, id and ad flag into fields,
 * and `onPlayerInit` then either shows a front ad or goes straight to `preparePlayer`.
 * `preparePlayer` builds a fresh `PlayerView`, updates the play record and resolves a playable URL
 * from `source`. The URL is resolved from preferences, a direct MP4 link or a server request, and
 * the result is posted as `MSG_PLAY_URL` to a main-looper handler. Every failure posts
 * `MSG_FALLBACK`, which either switches to the next list item or shows the error state and sends
 * reports. `setup` must create `messageHandler` before any of these messages are sent.
 */
package com.albenex.player.cinema;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.common.PlayerSession;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.bean.entity.ServerVSEntity;
import com.albenex.dex_second.bean.secondex.BaoMiHua;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.navigation.ApiResponses;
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
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.PreferenceUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.Vitamio;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短视频播放器
 */
@TargetApi(16)
public class ShortVideoPlayer extends CommPlayerView {
    private static final String LOG_TAG = "info";
    /**
     * Index of the item being played in `shortVideoList`. `playNext` increments it, and the
     * end-of-list checks compare it with the list size.
     */
    private int shortIndex = 0;
    /**
     * Numeric video id used for the play-record lookup, the server play-link request and every
     * report; it stays 0 until `registerReceivers` sets it.
     */
    private int videoId = 0;
    private String title = "";
    private String displayTitle = "";
    /**
     * Item link. It is shown as the source label, played directly as an MP4 or sent for parsing,
     * and `handleServerInfo` overwrites it with the server's `play_url`.
     */
    private String htmlUrl = "";
    /**
     * Selects the URL-resolution branch in `playVipOrFree`; an empty value goes straight to the
     * fallback.
     */
    private String source = "";
    /**
     * Compared with the play record's latest value in `hasRelatedVideo`; nothing here assigns it
     * besides this initializer.
     */
    private String latestKey = "";
    /**
     * Final media URL. A non-empty value makes `playVipOrFree` play it without resolving, so
     * `playNext` clears it before moving on.
     */
    private String playUrl = "";
    /**
     * Read from `commData.getPlayerM()` and passed only to `startScreenCast`.
     */
    private String playerMode3 = "";
    private String aid = "";
    private int sourceType = 1;

    private PlayRecordInfo playRecord;
    /**
     * Set in `onPause` and cleared in `onResume`. While it is true, `MSG_PROGRESS` skips
     * `updateProgress`, which also stops the once-per-second rescheduling.
     */
    boolean paused = false;
    /**
     * Front-ad flag. It is taken from `commData`, then replaced per list item by that item's
     * `is_show_ad` value.
     */
    private boolean showAd = false;



    /**
     * Sent as the `ct` field in `reportStatistics`; the resolution paths reset it to 0.
     */
    private int callType = 0;
    /**
     * Last local error code (7 for an empty URL, 4 for a playback error before any progress),
     * passed as the third argument of `reportStatistics`.
     */
    private int errorCode = -2345;
    /**
     * Passed as the `err` field in reports. `onError`'s parameter of the same name shadows it
     * rather than setting it, so reports carry this initial value.
     */
    private int errorDetail = -2345;
    /**
     * Resume position in seconds, read from the play record. `updateProgress` seeks to it once and
     * then resets it to 0.
     */
    private int lastPosition = 0;
    /**
     * Items of the playlist. When it is empty the class works in single-item mode and reads
     * everything from `commData`.
     */
    private List<ShortVideoEntity> shortVideoList = new ArrayList<>();

    /**
     * Recreated by `initController` on each prepare; `null` until the first prepare, and every use
     * checks for that.
     */
    private PlayerView videoView = null;

    /**
     * Message codes handled by `messageCallback`. `MSG_START` is posted from `onPrepared` and
     * starts the progress loop.
     */
    private final int MSG_START = 2;
    private final int MSG_PROGRESS = 4;
    private final int MSG_PLAY_URL = 16;
    private final int MSG_FALLBACK = 32;
    private final int MSG_HIDE_LOADING = 64;


    /**
     * Flags for `reportPlayLink`: `ADD_LINK_NORMAL` sends the real URLs, and any other value sends
     * empty strings.
     */
    private int ADD_LINK_NORMAL = 1;
    private int ADD_LINK_ERROR = 2;

    /**
     * `null` until `setup` runs; `sendHandlerMessage` and `removeHandlerMessages` check for `null`
     * before using it.
     */
    protected Handler messageHandler = null;

    public ShortVideoPlayer(Context activity) {
        super(activity);
    }

    @Override
    protected void setup() {
        // The superclass setup runs first, then the handler is created.
        super.setup();
        initScreenSize();
    }

    /**
     * 创建主线程消息处理器
     */
    private void initScreenSize() {
        // Bound to the main looper, so messages posted from network callbacks are handled on the
        // main thread, where `videoView` and the widgets are touched.
        messageHandler = new Handler(activity.getMainLooper(), messageCallback);
    }

    @Override
    public void startPlay() {
        initAnimations();
    }

    /**
     * 设置标题、初始化广告，然后检查网络并播放
     */
    private void initAnimations() {
        // The title and source label are set, and the ad manager is built before the network
        // check, so it exists when `findCenterViews` decides between the ad and direct playback.
        updateVipView();
        initStatusBar();
        findTopViews();
        NetworkPlayChecker.getInstance()
                .setPlayMode(2)
                .checkNetworkAndPlay(MyApplicationLike.mContext, playCheckCallback);
    }

    private void findTopViews() {
        // A new ad manager is created on every start. Its listener sends the front-ad close back
        // into `preparePlayer`, and `setVideoId` receives the `source` string, not `videoId`.
        adManager = new AdManager(activity, adContainer);
        adManager.setAdListener(playerListener);
        adManager.setAdEnabled(true);
        adManager.setVideoId(source);
        adManager.setSkippable(false);
    }

    /**
     * 读取当前要播放的短视频数据
     */
    @Override
    public void registerReceivers() {
        super.registerReceivers();
        // With no `commData`, the index, player mode and ad flag keep their current values.
        if (commData != null) {
            shortIndex = commData.getShortIndex();
            playerMode3 = commData.getPlayerM();
            showAd = commData.isShowAd();
        }
        Log.e(LOG_TAG, "mShortIndex = " + shortIndex);
        mediaType = VideoTypes.shortVideoType;

        if (videoData != null) {
            // An unchecked cast of the entity payload; `null` becomes an empty list so the size
            // checks below always have a list.
            shortVideoList = (List<ShortVideoEntity>) videoData.getEntity();
            if (shortVideoList == null) {
                shortVideoList = new ArrayList<>();
            }
        }
        // Single-item mode: all fields come from `commData` and `videoData`. Only this branch sets
        // `playUrl`, so list items always go through URL resolution.
        if (shortVideoList.size() == 0) {
            title = commData.getTitle();
            displayTitle = title;
            videoId = commData.getId();
            source = commData.getSource();
            htmlUrl = commData.getHtmlUrl();
            playUrl = commData.getPlayerUrl();
            aid = videoData.getAid();
        } else {
            Log.w(LOG_TAG, "mShortIndex = " + shortIndex);
            Log.w(LOG_TAG, "mShortList.size() = " + shortVideoList.size());
            // For example, with 3 items and `shortIndex` 1, the second item's title, link, source,
            // id and aid are copied.
            if (shortIndex < shortVideoList.size()) {
                ShortVideoEntity oldEntity = shortVideoList.get(shortIndex);
                if (oldEntity != null) {
                    title = oldEntity.getTitle();
                    displayTitle = title;
                    htmlUrl = oldEntity.getLinkM();
                    source = oldEntity.getSource();
                    videoId = oldEntity.getId();
                    aid = oldEntity.getAid();
                    // Only the exact string "1" turns the ad on; any other value, including
                    // `null`, turns it off and overrides `commData`'s flag.
                    if("1".equals(oldEntity.getIs_show_ad())){
                        showAd = true;
                    }else{
                        showAd = false;
                    }
                }
                Log.e(LOG_TAG, "mSource..." + source);
                Log.e(LOG_TAG, "mAid..." + aid);
                Log.e(LOG_TAG, "title..." + title);
                mediaType = VideoTypes.shortVideoType;
            } else {
                // An index past the end posts the fallback. Because `shortIndex` is not below the
                // size there, `initPortraitLayout` returns false and the error state is shown.
                messageHandler.obtainMessage(MSG_FALLBACK).sendToTarget();
            }
        }
    }

    private void updateVipView() {
        // The literal text "null" is treated like an empty link, so the title is shown instead of
        // a source label.
        if (!TextUtils.isEmpty(htmlUrl) && !htmlUrl.equals("null")) {
            showSourceView(true);
            setSourceText("来源:  " + htmlUrl);
        } else {
            showSourceView(false);
            setTitleText(displayTitle);
        }
    }

    private void initStatusBar() {
        setTitleText(displayTitle);
    }

    /**
     * Delegates to the ad-or-play decision; it is reached from `onPlayerInit`.
     */
    private void findBottomViews() {
        findCenterViews();
    }

    /**
     * 播放下一个短视频
     */
    @Override
    protected void playNext(int type) {
        // Example: with 3 items and `shortIndex` 2, the index becomes 3, which is not below 3, so
        // `uiHandler` receives message 70 instead of the next item being set up.
        super.playNext(type);
        shortIndex++;
        Log.w(LOG_TAG, "播放下一个短视频: " + shortIndex);
        if (shortIndex < shortVideoList.size()) {
            // Clearing the URL forces the next item to be resolved by source instead of replaying
            // the previous address.
            playUrl = "";
            showWarn(4);
            savePlayProgress(commData, videoData, 0);
            updateShortIndex(String.valueOf(shortIndex));
        } else {
            uiHandler.obtainMessage(70).sendToTarget();
        }
    }

    /**
     * 有前贴片广告时先播放广告，否则直接准备播放
     */
    private void findCenterViews() {
        Log.w(LOG_TAG, "mPlayerAdManager = " + adManager);
        Log.w(LOG_TAG, "isShowAd = " + showAd);
        // When the front ad plays, `preparePlayer` runs later, from
        // `playerListener.onFrontAdClosed`.
        if (adManager != null && showAd) {
            showWarn(4);
            Log.w(LOG_TAG, "短视频前贴片播放广告...");
            adManager.showFrontAd();
        } else {
            showWarn(5);
            Log.w(LOG_TAG, "准备播放短视频...");
            preparePlayer();
        }
    }

    /**
     * 准备播放器
     */
    private void preparePlayer() {
        // Order matters: the view must exist before URL resolution posts `MSG_PLAY_URL`, which
        // calls `setVideoURI` on it; the resume position is read last.
        initController();
        playVipOrFree();
        hasRelatedVideo();
    }

    private void initController() {
        Log.d(LOG_TAG, "初始化短视频播放器....");
        // The previous view is stopped before being replaced, so two players never play at once.
        if (videoView != null) {
            videoView.stopVideo();
            videoView = null;
        }
        videoView = new PlayerView(activity);
        addPlayerView(videoView);
        videoView.invalidate();
        videoView.requestFocus();
        // 播放控制
        videoView.setPlayerListener(videoViewListener);
        videoView.setKeepScreenOn(true);
    }

    /**
     * 更新播放记录，并按来源获取播放地址
     */
    public void playVipOrFree() {
        if (!TextUtils.isEmpty(videoId + "")) {
            int mTvId2 = 0;
            try {
                mTvId2 = videoId;
            } catch (Exception e) {
            }
            Log.e(LOG_TAG, "更新播放记录: id = " + mTvId2);
            Log.e(LOG_TAG, "更新播放记录: mType = " + mediaType);
            // The record is looked up by id and media type; when none exists, a new one holding
            // the link and title is inserted.
            playRecord = playRecordDao.queryRecord(Integer.valueOf(mTvId2), mediaType, null);
            // 更新数据库播放记录
            if (playRecord == null) {
                playRecord = new PlayRecordInfo();
                playRecord.setVid(mTvId2);
                playRecord.setvMedia(mediaType);
                playRecord.setvPlayUrl(htmlUrl);
                playRecord.setvTitle(displayTitle);
                playRecordDao.insertRecord(playRecord);
            }
            Log.e(LOG_TAG, "更新播放记录: " + playRecord.toString());
            // Until `onPrepared` sets this again, `onResume` resumes the ad and `onPlayClicked`
            // calls `retry` instead of starting the video.
            prepared = false;
            if (!NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                Log.e(LOG_TAG, "无网络...播放器");
                uiHandler.obtainMessage(62).sendToTarget();
            } else {
                // 读取媒体资源播放类型
                String sourceExternal = PreferenceUtil.getString(
                        MyApplicationLike.mContext,
                        "shortvideo_player");
                String videoSource = PreferenceUtil.getString(MyApplicationLike.mContext,
                        "shortVideoSource");
                LogUtil.info(LOG_TAG, "shortvideo: " + sourceExternal);
                LogUtil.info(LOG_TAG, "videoSource: " + videoSource);
                LogUtil.info(LOG_TAG, "mSource..." + source);
                LogUtil.info(LOG_TAG, "mHtmlUrl..." + htmlUrl);
                LogUtil.info(LOG_TAG, "mVideoSource..." + playUrl);
                LogUtil.info(LOG_TAG, "isWaqu()..." + bindListeners());
                //更新播放地址
                if (StringUtils.isEmpty(source)) {
                    messageHandler.sendEmptyMessage(MSG_FALLBACK);
                } else if (bindListeners()) {
                    initDefinitionMap();
                } else if (!StringUtils.isEmpty(playUrl)) {
                    messageHandler.obtainMessage(MSG_PLAY_URL, playUrl).sendToTarget();
                } else if (!TextUtils.isEmpty(sourceExternal) && sourceExternal.contains(source)) {
                    callType = 0;
                    LogUtil.debug(LOG_TAG, "新增短视______play...");
                    // This one source needs its page link parsed by the server; every other source
                    // in the first list plays `htmlUrl` directly.
                    if ("baomihua".equals(source)) { //爆米花的特殊处理
                        finishPlayer();
                    } else {
                        playMp4Url(htmlUrl);
                    }
                } else if (!TextUtils.isEmpty(videoSource) && videoSource.contains(source)) {
                    LogUtil.debug(LOG_TAG, "老版短视______play..." + source);
                    // Network is checked again right before the server request; without it only a
                    // toast is shown.
                    if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                        tryPlayNextShort();
                    } else {
                        LogUtil.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.no_net_warning));
                    }
                } else {
                    messageHandler.sendEmptyMessage(MSG_FALLBACK);
                }
            }
        } else {
            Toast.makeText(MyApplicationLike.mContext, "数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 是否为 waqu 来源
     */
    private boolean bindListeners() {
        // A literal comparison; a `null` source yields false.
        return "waqu".equals(source);
    }

    /**
     * 解析播放地址
     */

    private String parsePlayUrl(String str) {

        // Keys are tried in a fixed order: hd, super, heigh, normal, original. For
        // {"normal":"u1","original":"u2"} the result is "u1"; invalid JSON or no non-empty key
        // gives "".
        JSONObject object = null;
        try {
            object = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "分析地址失败，异常");
        }

        if (object != null) {
            String hd = object.optString("hd");
            if (!StringUtils.isEmpty(hd)) {
                return hd;
            }
            String superPlayUrl = object.optString("super");
            if (!StringUtils.isEmpty(superPlayUrl)) {
                return superPlayUrl;
            }
            String heighUrl = object.optString("heigh");
            if (!StringUtils.isEmpty(heighUrl)) {
                return heighUrl;
            }
            String normal = object.optString("normal");
            if (!StringUtils.isEmpty(normal)) {
                return normal;
            }
            String original = object.optString("original");
            if (!StringUtils.isEmpty(original)) {
                return original;
            }
        }
        return "";
    }

    /**
     * 播放MP4
     */
    private void playMp4Url(String playUrl) {
        Log.w(LOG_TAG, "doMP4 播放地址: " + playUrl);
        // The URL is stored in the field so that later reports and `reportPlayLink` include the
        // address actually played.
        this.playUrl = playUrl;
        messageHandler.obtainMessage(MSG_PLAY_URL, this.playUrl).sendToTarget();
    }

    /**
     * On the waqu path both an empty and a non-empty aid post the fallback, since nothing here
     * plays a waqu video by its aid.
     */
    private void initDefinitionMap() {
        if (StringUtils.isEmpty(aid)) {
            messageHandler.sendEmptyMessage(MSG_FALLBACK);
        } else {
            messageHandler.sendEmptyMessage(MSG_FALLBACK);
        }
    }


    /**
     * 解析爆米花播放地址
     */
    private void finishPlayer() {
        Log.w(LOG_TAG, "doBaomihua 网页地址: " + htmlUrl);
        // A `LinkedHashMap` keeps the parameters in insertion order when they are sent.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        linkedHashMap.put("api_ver", "v4.6");
        linkedHashMap.put("act", "parseBMH");
        linkedHashMap.put("url", htmlUrl);
        linkedHashMap.put("vcode", DeviceUtils.getVersionCode(MyApplicationLike.mContext));

        RequestBuilder requestBuilder = RequestFactory.newBuilder();
        requestBuilder.setApiVersion("v4.6");
        requestBuilder.setAppVersion(MyApplicationLike.versionName);
        requestBuilder.setUrl(ApiConfig.shortVideoDetailUrl);
        requestBuilder.setParams(linkedHashMap);

        HttpClient.execute(requestBuilder, new SimpleRequestListener() {
            @Override
            public void onSuccess(Call call, int statusCode, Object response) {
                String formatLiveString = "";
                try {
                    formatLiveString = ApiResponses.getInfoJson(response.toString());
                } catch (Exception e) {
                    formatLiveString = "";
                    e.printStackTrace();
                }

                // Any empty step (no info JSON, no entity, an empty list, a `null` first entry)
                // posts the fallback; only the first list entry's URL is used.
                if (!TextUtils.isEmpty(formatLiveString)) {
                    JsonUtil jsonUtil = new JsonUtil();
                    BaoMiHua.InfoEntity infoEntity = (BaoMiHua.InfoEntity) jsonUtil
                            .fromJson(formatLiveString, BaoMiHua.InfoEntity.class);

                    if (!(infoEntity == null)) {
                        List<BaoMiHua.InfoEntity.ListEntity> mList = infoEntity.getList();
                        if (mList != null && mList.size() > 0) {
                            BaoMiHua.InfoEntity.ListEntity bEntity = mList.get(0);

                            if (bEntity != null) {
                                String serverString = bEntity.getUrl();
                                Log.e(LOG_TAG, "解析爆米花播放地址:" + serverString);
                                // An empty URL here still reaches `MSG_PLAY_URL`, which reports
                                // error 7 and posts the fallback.
                                playMp4Url(serverString);
                            } else {
                                messageHandler.sendEmptyMessage(MSG_FALLBACK);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(MSG_FALLBACK);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(MSG_FALLBACK);
                    }
                } else {
                    messageHandler.sendEmptyMessage(MSG_FALLBACK);
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
            }
        });
    }

    /**
     * 向服务器请求播放地址
     */
    private void tryPlayNextShort() {
        // Asks the server for play links by id and source; the response is parsed into a
        // `ServerVSEntity`.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("id", videoId + "");
        linkedHashMap.put("act", "getPlayLink");
        linkedHashMap.put("playSource", source);

        RequestBuilder requestBuilder = RequestFactory.newBuilder();
        requestBuilder.setUrl(ApiConfig.shortVideoDetailUrl);
        requestBuilder.setApiVersion("v4.6");
        requestBuilder.setAppVersion(DeviceUtils.getVersionCode(MyApplicationLike.mContext));
        requestBuilder.setParams(linkedHashMap);

        HttpClient.executeForEntity(requestBuilder, ServerVSEntity.class, new SimpleRequestListener() {
            @Override
            public void onStart() {
                LogUtil.verbose(LOG_TAG, "请求服务器...............");
            }

            @Override
            public void onSuccess(Call call, int statusCode, Object response) {
                // A cast failure or any exception thrown inside `handleServerInfo` also ends in
                // the fallback.
                try {
                    ServerVSEntity serverVSEntity = (ServerVSEntity) response;
                    handleServerInfo(serverVSEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(MSG_FALLBACK);
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // A network failure goes to the fallback as well, so the next item or the error
                // state follows.
                messageHandler.sendEmptyMessage(MSG_FALLBACK);
            }

            @Override
            public void onFinish() {
                LogUtil.verbose(LOG_TAG, "请求服务器结束...............");
            }
        });
    }

    /**
     * 处理服务器返回的播放地址
     */
    private void handleServerInfo(ServerVSEntity serverVSEntity) {
        ServerVSEntity.InfoEntity infoEntity = serverVSEntity.getInfo();
        // The server's page URL replaces `htmlUrl`, so error reports and `reportPlayLink` use it
        // from here on.
        htmlUrl = infoEntity.getPlay_url();
        if (TextUtils.isEmpty(htmlUrl) && !hasPlayerUrl(infoEntity)) {
            messageHandler.sendEmptyMessage(MSG_FALLBACK);
        } else {
            String mPlayerUrl = infoEntity.getPlayer_url();
            String mPlayerUrlH = infoEntity.getPlayer_url_height();
            String mPlayerUrlSuper = infoEntity.getPlayer_url_super();
            // Only a non-empty `player_url` leads to playback. A response carrying just the height
            // or super URL reaches the outer else branch and posts the fallback.
            if (!TextUtils.isEmpty(mPlayerUrl)) {
                Log.e(LOG_TAG, "服务器... " + mPlayerUrl);
                if (!TextUtils.isEmpty(mPlayerUrl)) {
                    playUrl = mPlayerUrl;
                } else if (!TextUtils.isEmpty(mPlayerUrlH)) {
                    playUrl = mPlayerUrlH;
                } else if (!TextUtils.isEmpty(mPlayerUrlSuper)) {
                    playUrl = mPlayerUrlSuper;
                }

                callType = 0;
                Log.w(LOG_TAG, "服务器播放地址: " + playUrl);
                // A view is also required, because `MSG_PLAY_URL` calls `setVideoURI` on it.
                // Otherwise `reportStatistics(0, -2345, 7)` is sent and the fallback posted.
                if (!StringUtils.isEmpty(playUrl) && videoView != null) {
                    messageHandler.obtainMessage(MSG_PLAY_URL, playUrl)
                            .sendToTarget();
                } else {
                    Log.e(LOG_TAG, "mPlayUrl Error..." + playUrl);
                    errorCode = 7;
                    reportStatistics(callType, errorDetail, errorCode);
                    messageHandler.sendEmptyMessage(MSG_FALLBACK);
                }
            } else {
                messageHandler.sendEmptyMessage(MSG_FALLBACK);
                Log.e(LOG_TAG, "插件抓取... ");
            }
        }
    }

    private boolean hasPlayerUrl(ServerVSEntity.InfoEntity infoEntity) {
        // `null` info gives false; any one of the three player URLs being non-empty gives true.
        return infoEntity == null ? false : (!TextUtils.isEmpty(infoEntity
                        .getPlayer_url())
                        || !TextUtils.isEmpty(infoEntity
                        .getPlayer_url_height()) || !TextUtils
                        .isEmpty(infoEntity.getPlayer_url_super()));
    }

    /**
     * 从播放记录中读取上次播放位置
     */
    private void hasRelatedVideo() {
        Log.e(LOG_TAG, "更新当前UI mTvId:" + videoId + " mType:" + mediaType);
        // The record is read again after `playVipOrFree` may have inserted it; `getItime` is used
        // as the resume position in seconds.
        playRecord = playRecordDao.queryRecord(Integer.valueOf(videoId), mediaType, null);
        if (playRecord != null) {
            if (!VideoTypes.starType.equals(mediaType) || !VideoTypes.otherType.equals(mediaType)) {
                // The match rule depends on the media type: movie needs the same vid, variety, tv
                // and anime need `latestKey` to equal the record's latest value, and the other
                // type always matches.
                if (VideoTypes.movieType.equals(mediaType)) {
                    if (videoId == playRecord.getVid()) {
                        lastPosition = playRecord.getItime();
                    }
                } else if (VideoTypes.varietyType.equals(mediaType)
                        || VideoTypes.tvType.equals(mediaType)
                        || VideoTypes.animeType.equals(mediaType)) {
                    if (latestKey.equals(String.valueOf(playRecord.getLatest()))) {
                        lastPosition = playRecord.getItime();
                    }
                } else if (VideoTypes.otherType.equals(mediaType)) {
                    lastPosition = playRecord.getItime();
                }
            }
            // A stored -1 is treated as "no position", so playback starts from 0.
            if (lastPosition == -1) {
                lastPosition = 0;
            }
            Log.e(LOG_TAG, "mLastPos = " + lastPosition);
        }
        showRelatedView(false);
        showEpisodeView(false);
    }

    @Override
    protected long getCurrentPosition() {
        // `PlayerView` reports milliseconds and this returns whole seconds: 95500 ms gives 95.
        return videoView != null ? videoView.getCurrentPosition() / 1000 : super
                .getCurrentPosition();
    }

    @Override
    protected long getDuration() {
        // Also converted to whole seconds, for the same scale as `lastPosition` and `seekTo`.
        return videoView != null ? videoView.getDuration() / 1000
                : super.getDuration();
    }

    @Override
    protected boolean isPlaying() {
        return videoView != null ? videoView.isVideoPlaying() : super
                .isPlaying();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(LOG_TAG, "default viedoplayer resume");
        // Nothing resumes until the media library reports it is initialized.
        if (Vitamio.isInitialized(MyApplicationLike.mContext)) {
            paused = false;

            // While an ad view exists and the video is not prepared yet, the ad is resumed instead
            // of the video.
            if (adManager != null && adManager.hasAdView() && !prepared) {
                adManager.resumeAd();
            } else {
                if (videoView != null) {
                    if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                        Log.e(LOG_TAG, "onResume " + isManualPaused());
                        showCenterPlayIcon(isManualPaused());
                        // The video restarts only when it is not buffering and was paused by
                        // neither the user nor the controller.
                        if (!videoView.isVideoBuffering() && !isManualPaused()) {
                            if (!playController.isUserPaused()) {
                                videoView.startVideo();
                            }
                        }
                        // Removing before sending keeps a single `MSG_PROGRESS` chain, since each
                        // tick schedules the next one.
                        messageHandler.removeMessages(MSG_PROGRESS);
                        messageHandler.sendEmptyMessage(MSG_PROGRESS);
                        if (!isManualPaused()) {
                            setPlayingUi(true);
                        }
                    } else {
                        ToastUtils.show(MyApplicationLike.mContext, "没有可用网络!");
                    }
                }

                ActivityTracker.onResume(activity);
            }
        }
    }

    @Override
    public void onPause() {
        Log.e(LOG_TAG, "default viedoplayer onPause");
        // The progress chain is stopped before the pause, so no tick runs `updateProgress` against
        // a paused view.
        messageHandler.removeMessages(MSG_PROGRESS);
        paused = true;
        // The override below also pauses a playing video and resets the play button.
        accumulatePlayTime();
        if (progressSeekBar.getProgress() > 0) {
            updatePlayButton(false);
        }
        if(adManager!=null){
            adManager.pauseAd();
        }

        // Progress is saved only past 3 seconds: a `recordPosition` of 2 is not saved.
        if (recordPosition > 3L) {
            savePlayProgress(commData, videoData, 0);
        }

        ActivityTracker.onPause(activity);
    }

    /**
     * 销毁播放器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(LOG_TAG, "------ shortvideo destroy ------");
        // `release` runs before the data is dropped, so the stop and ad cleanup still have a view
        // and a manager to work on.
        release();
        commData = null;
        videoData = null;
        PlayerSession.getInstance().clear();
    }


    @Override
    public void release() {
        super.release();
        // Stops the one-second progress loop before the view is stopped.
        removeHandlerMessages(MSG_PROGRESS);
        if (videoView != null) {
            videoView.stopVideo();
        }

        if(adManager!=null) {
            adManager.release();
        }


    }

    @Override
    protected void onShowSpotAd() {
        super.onShowSpotAd();
        // Posted to `uiHandler`; the pause ad is shown only when both a video view and an ad
        // manager exist.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(LOG_TAG, "onShowSpotAd.....");
                if (videoView != null&&adManager!=null) {
                    adManager.showPauseAd();
                }
            }
        });
    }

    @Override
    protected void onCloseSpotAd() {
        super.onCloseSpotAd();

        if(adManager!=null) {
            adManager.closeAd();
        }

    }

    @Override
    protected void accumulatePlayTime() {
        super.accumulatePlayTime();
        // After the superclass step, a playing video is paused. Because `onPause`, `onError` and
        // `MSG_HIDE_LOADING` all call this, each of them also pauses playback.
        if (videoView != null && videoView.isVideoPlaying()) {
            videoView.pauseVideo();
            updatePlayButton(false);
        }

    }


    /**
     * The button shows the given state and the center icon the opposite one.
     */
    protected void setPlayingUi(boolean isShowLoading) {
        updatePlayButton(isShowLoading);
        showCenterPlayIcon(!isShowLoading);
    }

    /**
     * 未手动暂停时继续播放
     */
    protected void initLayoutParams() {
        // Resumes only a view that is not playing and was not paused by hand. `onBufferEnd` calls
        // it.
        if (videoView != null && !videoView.isVideoPlaying() && !isManualPaused()) {
            videoView.startVideo();
            updatePlayButton(true);
        }
    }

    @Override
    protected void restartHideTimer() {
        super.restartHideTimer();
        // Showing the controls again also resumes playback under the same conditions as
        // `initLayoutParams`.
        if (videoView != null && !videoView.isVideoPlaying() && !isManualPaused()) {
            videoView.startVideo();
            updatePlayButton(true);
        }
    }

    @Override
    protected void onBackClicked() {
        super.onBackClicked();
        // Back in the non-fullscreen layout leaves the player and stops the video.
        if (!isFullScreen) {
            initHandler();
        }
    }

    /**
     * 播放失败：能切换则播放下一个短视频，否则显示错误并上报
     */
    private void setFullscreenOrientation() {
        // `MSG_FALLBACK` ends here. If `initPortraitLayout` moved on to the next item nothing else
        // happens; otherwise the controls are disabled and warning 9 is shown.
        if (!initPortraitLayout()) {
            inErrorState = true;
            playIcon.setEnabled(false);
            progressSeekBar.setEnabled(false);
            showWarn(9);
            HashMap<String, String> hasmap = new HashMap<>();
            // Reports go out only with network. The `try` keeps an exception from `reportPlayLink`
            // from skipping the analytics events.
            if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                try {
                    reportPlayLink(ADD_LINK_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hasmap.clear();
                hasmap.put("video_play_error", "video_play_error_" + source);
                MobclickAgent.onEvent(MyApplicationLike.mContext, "video_play_error", hasmap);

                Statistics.onEvent(MyApplicationLike.mContext,MyApplicationLike.mContext.getString(R.string.event_player_fault) + source);
            }

            // Progress is reset only when the bar has moved, so an error before any playback
            // leaves it untouched.
            if (progressSeekBar.getProgress() > 0) {
                playController.resetProgress();
            }
        }
    }

    /**
     * 切换到下一个短视频
     */
    private boolean initPortraitLayout() {
        boolean isAutoPlayShort = false;
        // In single-item mode the list is empty and 0 < 0 is false, so a failure always shows the
        // error state; with a valid list index it hands off to `handlePlayEnd(false)`.
        if (shortVideoList != null && shortIndex < shortVideoList.size()) {
            LogUtil.showToast(
                    MyApplicationLike.mContext,
                    MyApplicationLike.mContext
                            .getString(R.string.commplayer_autochange_shortvideo));
            if (videoView != null) {
                videoView.stopVideo();
            }
            handlePlayEnd(false);
            isAutoPlayShort = true;
        }
        return isAutoPlayShort;
    }

    @Override
    protected void disableControls() {
        super.disableControls();
        // Stops progress ticks as well as disabling the controls, matching the error state set in
        // `setFullscreenOrientation`.
        removeHandlerMessages(MSG_PROGRESS);
        inErrorState = true;
        playIcon.setEnabled(false);
        progressSeekBar.setEnabled(false);
    }

    @Override
    protected void onPlayClicked() {
        try {
            super.onPlayClicked();

            if (videoView != null && !videoView.isVideoPlaying()) {
                // A prepared video resumes and restarts the progress loop. An unprepared one
                // stamps the current time into `commData`, which `reportStatistics` needs, and
                // retries.
                if (prepared) {
                    updatePlayButton(true);
                    showCenterPlayIcon(false);
                    inErrorState = false;
                    playIcon.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                    sendHandlerMessage(MSG_PROGRESS);
                    videoView.startVideo();
                } else {
                    if (commData != null)
                        commData.setTimeStamp(System.currentTimeMillis());
                    retry();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    protected void onPlayerInit() {
        Log.e(LOG_TAG, "---> 初始化短视频播放器 <---");
        findBottomViews();
    }

    @Override
    protected void onScreenCast() {
        super.onScreenCast();
        Log.e(LOG_TAG,"html: "+playerMode3);
        // Screen casting always uses the short-video type and the player mode read in
        // `registerReceivers`.
        startScreenCast(videoId, playerMode3, title, VideoTypes.shortVideoType);
    }

    /**
     * 退出播放器并停止视频
     */
    public void initHandler() {
        // The player is exited first, then the video is stopped.
        exitPlayer();
        if (videoView != null) {
            videoView.stopVideo();
        }
    }

    /**
     * Does nothing until `setup` has created the handler.
     */
    public void sendHandlerMessage(int what) {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(what);
        }
    }

    public void removeHandlerMessages(int what) {
        if (messageHandler != null) {
            messageHandler.removeMessages(what);
        }
    }

    /**
     * 停止进度刷新
     */
    @Override
    protected void pauseProgress() {
        super.pauseProgress();
        removeHandlerMessages(MSG_PROGRESS);
    }

    /**
     * 恢复进度刷新
     */
    @Override
    protected void resumeProgress() {
        super.resumeProgress();
        // A second call while a tick is pending starts a second chain, unlike `onResume`, which
        // removes pending ticks first.
        sendHandlerMessage(MSG_PROGRESS);
    }

    /**
     * 重试播放
     */
    @Override
    protected void retry() {
        super.retry();
        // Without network only a toast is shown and the controls stay as they are.
        if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
            showWarn(5);
            playIcon.setEnabled(true);
            progressSeekBar.setEnabled(true);
            // Resolves the URL again from scratch, including the play-record update.
            playVipOrFree();
        } else {
            LogUtil.showToast(MyApplicationLike.mContext, "没有可用网络");
        }
    }

    /**
     * 按照上次播放时间播放
     */
    @Override
    protected void updateProgress() {
        super.updateProgress();

        // Positive `lastPosition` is applied once: it seeks, updates the bar, then becomes 0, so
        // later ticks pass -1.
        if (VideoTypes.starType.equals(mediaType) && VideoTypes.otherType.equals(mediaType)) {
            updateSeekPosition(-1);
        } else if (lastPosition <= 0) {
            updateSeekPosition(-1);
        } else {
            // A saved position beyond the duration restarts from 0 once playback has begun.
            // Example: position 300, duration 120, current 5 seeks to 0.
            if (lastPosition > getDuration()
                    && getCurrentPosition() != 0) {
                lastPosition = 0;
            }
            seekTo(lastPosition);
            updateSeekPosition(lastPosition);
            lastPosition = 0;
        }
        // Scheduling the next tick here forms the one-second loop; it stops when `MSG_PROGRESS`
        // arrives while `paused` is true.
        messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
    }

    /**
     * 跳转到指定位置（秒）
     */
    @Override
    protected void seekTo(int paramInt) {
        super.seekTo(paramInt);
        if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
            if (videoView != null) {
                Log.e(LOG_TAG, "seekTo: " + paramInt);
                // Seconds are converted to milliseconds, so 42 seeks to 42000; the same seconds
                // value is saved as progress.
                videoView.seekVideo(paramInt * 1000L);
                savePlayProgress(commData, videoData, paramInt); // 设置播放进度
            }
        } else {
            // Without network neither the seek nor the save happens.
            LogUtil.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext
                    .getResources().getString(R.string.no_net_warning));
        }
    }

    /**
     * 刷新标题
     */
    @Override
    public void onRelease() {
        // Only re-applies the display title.
        initStatusBar();
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        if (videoView != null) {
            // The same scale is re-applied after each layout refresh or change, so the video keeps
            // its fitting after rotation.
            videoView.setVideoScale(1, 0);
        }
    }

    @Override
    protected void onLayoutChanged() {
        super.onLayoutChanged();
        if (videoView != null) {
            videoView.setVideoScale(1, 0);
        }
    }

    private void reportPlayLink(int type) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        // Error reports (`ADD_LINK_ERROR`) send empty URLs; only the normal type sends `playUrl`
        // and `htmlUrl`.
        if (type == ADD_LINK_NORMAL) {
            linkedHashMap.put("play_url", playUrl);
            linkedHashMap.put("url", htmlUrl);
        } else {
            linkedHashMap.put("play_url", "");
            linkedHashMap.put("url", "");
        }

        linkedHashMap.put("act", "addPlaylink");
        linkedHashMap.put("id", videoId + "");
        linkedHashMap.put("media", mediaType);
        linkedHashMap.put("eposide", "0");
        linkedHashMap.put("source", source);

        RequestBuilder requestBuilder = RequestFactory.newBuilder();
        requestBuilder.setUrl(ApiConfig.playLinkUrl);
        requestBuilder.setApiVersion("v4");
        requestBuilder.setAppVersion(DeviceUtils.getVersionCode(MyApplicationLike.mContext));
        requestBuilder.setParams(linkedHashMap);

        // The request is sent without waiting for a result; all callbacks are empty, and the log
        // below runs right after the submit.
        HttpClient.submit(requestBuilder, new SimpleRequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Call call, int statusCode, Object response) {
            }

            @Override
            public void onFailed(Call call, Exception e) {
            }

            @Override
            public void onFinish() {
            }
        });
        Log.w(LOG_TAG, "短视频详情页入库参数: " + linkedHashMap.toString());
    }

    /**
     * 上报播放统计信息
     *
     * @param sendListType 请求类型
     * @param errorCode     错误类型
     * @param catchErrorCode     catch错误参数
     */
    private void reportStatistics(int sendListType, int errorCode, int catchErrorCode) {
        // Nothing is sent without a source or without a `commData` timestamp; `onPlayClicked` sets
        // that timestamp before retrying.
        boolean isNull = StringUtils.isEmpty(source);

        try {
            if (!isNull) {
                if (commData != null && commData.getTimeStamp() != null) {
                    // Fields are joined as key={value} with "|||" between them. Example:
                    // `handleServerInfo` calls with (0, -2345, 7), which gives ct={0},
                    // err={-2345}, catchErrorCode={7}.
                    String errorStr = "VideoError:{" + htmlUrl
                            + "}|||imei={" + DeviceUtils.getImei(MyApplicationLike.mContext)
                            + "}|||stamp={" + commData.getTimeStamp()
                            + "}|||VideoUrl={" + playUrl
                            + "}|||vn={" + displayTitle
                            + "}|||vs={" + source
                            + "}|||vid={" + videoId
                            + "}|||vt={" + "shortvideo"
                            + "}|||ct={" + sendListType
                            + "}|||err={" + errorCode
                            + "}|||catchErrorCode={" + catchErrorCode
                            +"}|||versionName={" + MyApplicationLike.versionName
                            + "}|||device={Android}";
                    // The whole record is URL-encoded as UTF-8 and appended as the last query
                    // value. An encoding exception is caught below.
                    String str = "http://stats.example/web/ajax126?uId2=UID2_PLACEHOLDER&uId=UID_PLACEHOLDER&r=undefined&lO="
                            + URLEncoder.encode(errorStr, "utf-8");

                    // Code 8 is the value `onPrepared` passes, so it is logged as a success; every
                    // other code is logged as a failure.
                    if (catchErrorCode == 8) {
                        Log.e("app_statistics", "成功统计：" + errorStr);
                    } else {
                        Log.e("app_statistics", "失败统计：" + errorStr);
                    }
                    // A `null` listener means no result is handled.
                    HttpClient.fetch(str, (SimpleRequestListener) null);
                } else {
                    Log.e(LOG_TAG, "sendMSG...mCommData is null");
                }
            }

        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    private AdManager.AdListener playerListener = new AdManager.AdListener() {
        @Override
        public void onFrontAdClosed() {
            // Closing the front ad is the continuation of `findCenterViews`: the player is
            // prepared only now.
            preparePlayer();
        }

        @Override
        public void onBehindAdClosed(boolean isCompleted) {
            // Passes on whether the ad after the video finished.
            handlePlayEnd(isCompleted);
        }

        @Override
        public void onPauseAdClosed() {
            hideStatusView();
        }

        @Override
        public void onFullWindowClick() {
            finishPage();
        }
    };

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    // Posted from `onPrepared`. It records the start, shows the controls, hides
                    // the cover, and starts the progress chain.
                    recordPlayStart();
                    setControlsVisible(true);
                    showCover(false);
                    messageHandler
                            .sendEmptyMessage(MSG_PROGRESS);
                    break;
                case MSG_PROGRESS:
                    if (!paused) {
                        updateProgress();
                    }
                    break;
                case MSG_PLAY_URL:
                    // `obj` must be a `String`; `playMp4Url`, `playVipOrFree` and
                    // `handleServerInfo` post one.
                    String url = (String) msg.obj;
                    if (!StringUtils.isEmpty(url)) {
                        LogUtil.info(LOG_TAG, "最终播放地址: " + url);
                        videoView.setVideoURI(Uri
                                .parse(url));
                    } else {
                        // An empty URL is reported with code 7 and then goes to the fallback, like
                        // the other failures.
                        errorCode = 7;
                        reportStatistics(callType, errorDetail, errorCode);
                        messageHandler.sendEmptyMessage(MSG_FALLBACK);
                    }
                    break;
                case MSG_FALLBACK:
                    setFullscreenOrientation();
                    break;
                case MSG_HIDE_LOADING:
                    accumulatePlayTime();
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    };

    /**
     * 播放器回调
     */
    private PlayerView.PlayerListener videoViewListener = new PlayerView.PlayerListener() {

        @Override
        public void onBufferStart() {
            Log.w(LOG_TAG, "onBufferStart, showloading");
            // A manual pause keeps the paused UI; only the warning is shown. The video is paused
            // until `onBufferEnd`.
            if (!isManualPaused()) {
                setPlayingUi(true);
            }
            showWarn(6);
            videoView.pauseVideo();
        }

        @Override
        public void onBufferEnd() {
            Log.w(LOG_TAG, "onBufferEnd, hideLoading");
            // Only when the controller is not user-paused; the activity's `paused` flag
            // additionally blocks the restart.
            if (!playController.isUserPaused()) {
                messageHandler.removeMessages(MSG_HIDE_LOADING);
                setControlsVisible(true);
                if (!paused) {
                    initLayoutParams();
                }
                hideStatusView();
            }
        }



        @Override
        public void onBufferingUpdate(int percent) {
            // Values of 50 or less and of 98 or more show the warning; values in between hide it.
            // Example: 30 warns, 75 hides, 99 warns.
            if ((percent <= 50) || (percent >= 98)) {
                if (!playController.isWarnShowing()) {
                    showWarn(6);
                }
            } else {
                hideStatusView();
            }
        }

        @Override
        public void onPrepared() {
            // A view prepared after the player was released is released again instead of playing.
            if (released) {
                release();
            } else {
                prepared = true;
                playStarted = true;
                LogUtil.info(LOG_TAG, "onPrepared()");
                hideStatusView();
                onPlayerPrepared();
                messageHandler.sendEmptyMessage(MSG_START);
                // Success is reported with code 8, which `reportStatistics` logs as a success.
                reportStatistics(callType, errorDetail, 8);
                reportPlayEvent(2345, 8);
            }
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onError(int errorDetail) {
            Log.e(LOG_TAG, "YSPlayerActivity------ onError -----");
            // Pauses the view and accounts the played time before deciding what to do.
            accumulatePlayTime();
            if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                if (!TextUtils.isEmpty(playUrl)) {
                    HashMap<String, String> hasmap = new HashMap<String, String>();
                    hasmap.put("video_downplay_error",
                            "video_downplay_error_" + source);
                    MobclickAgent.onEvent(MyApplicationLike.mContext,
                            "video_downplay_error",
                            hasmap);

                    Statistics.onEvent(MyApplicationLike.mContext,source + "--" + mediaType + "--" + videoId);

                    // Error code 4 is reported only when nothing has played yet (`recordPosition`
                    // 0).
                    if (recordPosition == 0 && !StringUtils.isEmpty(playUrl)) {
                        errorCode = 4;
                        reportStatistics(callType, errorDetail, errorCode);
                        reportPlayEvent(2345, 4);
                    }
                    try {
                        reportPlayLink(ADD_LINK_ERROR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every error with network ends in the fallback, so list mode switches to the next
                // item.
                messageHandler
                        .obtainMessage(MSG_FALLBACK).sendToTarget();
            } else {
                uiHandler.obtainMessage(62).sendToTarget();
            }

        }

        @Override
        public void onCompletion() {
            removeHandlerMessages(MSG_PROGRESS);
            if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
                // Completion counts only after some progress; a zero position is ignored.
                if (recordPosition > 0) {
                    Log.w(LOG_TAG, "播放完成 mShortIndex = " + shortIndex);
                    Log.w(LOG_TAG, "播放完成 mShortList.size() = " + shortVideoList.size());

                    // The test uses the current item's index: with 2 items and index 1 it still
                    // calls `handlePlayEnd(false)`, while single-item mode (empty list) takes
                    // `handlePlayEnd(true)`.
                    if (shortIndex < shortVideoList.size()) {
                        if (videoView != null) {
                            videoView.stopVideo();
                        }
                        handlePlayEnd(false);
                    } else {
                        handlePlayEnd(true);
                        if (recordPosition > 3) {
                            savePlayProgress(commData, videoData, 0);
                        }
                    }
                }
            } else {
                Log.e(LOG_TAG, "--onCompletion 没有网络--");
                accumulatePlayTime();
                removeHandlerMessages(MSG_PROGRESS);
                // Without network the progress is saved past 3 seconds, and `uiHandler` gets
                // message 62, the same as in `onError`.
                if (recordPosition > 3) {
                    savePlayProgress(commData, videoData, 0);
                }
                uiHandler.obtainMessage(62).sendToTarget();
            }
        }

        @Override
        public void onVideoResume() {
        }

        @Override
        public void onBufferedPosition(long i) {
            // Milliseconds are turned into seconds: 61500 gives 61. The buffer bar is updated only
            // while below the duration.
            if (i / 1000L < getDuration()) {
                progressSeekBar.setSecondaryProgress((int) i / 1000);
            }
        }
    };

}
