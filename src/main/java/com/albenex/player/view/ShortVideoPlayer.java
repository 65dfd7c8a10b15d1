/*
 * Plays a short video, either a single item or one entry of a list, on a CiVideoView inside the
 * BasePlayer2 shell. initData copies the current item's id, title, page address, source and ad
 * flag into fields, taking them from the list entry at shortIndex or from commData. The stream
 * address is then resolved by source: a known direct URL, a "baomihua" parse request, the page
 * address itself, or a server getPlayLink request. Every route ends by posting MSG_SET_URL or
 * MSG_ERROR to one main-looper Handler, which also runs the one-second progress tick. Listener
 * callbacks drive the buffering UI, the error reports and moving on when an item ends or fails.
 */
package com.albenex.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.ad.PauseAdManager;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.bean.entity.ServerVSEntity;
import com.albenex.dex_second.bean.secondex.BaoMiHua;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.navigation.ApiResponses;
import com.albenex.dex_second.widget.CiVideoView;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.JsonUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils2;
import com.albenex.player.BasePlayer2;
import com.albenex.player.PlayModeManager;
import com.albenex.player.ad.PlayerAdManager;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.Vitamio;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Player view for short videos. The current item's identity and resolved addresses are plain
 * mutable fields that are overwritten on every load, so each request, report and record call reads
 * whichever item is current at that moment.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ShortVideoPlayer extends BasePlayer2 {

    private static final String TAG = "info";

    /**
     * Position of the current item in shortVideoList. playNextEpisode advances it, and once it
     * equals the list size no further item remains.
     */
    private int shortIndex = 0;

    /**
     * Key for play records and the id sent in getPlayLink, addPlaylink and error reports; stays 0
     * when no data sets it.
     */
    private int videoId = 0;
    private String videoTitle = "";
    private String title = "";
    /**
     * Web page of the item: shown as the source text and sent to the baomihua parse request;
     * applyServerEntity replaces it with the server's play_url.
     */
    private String pageUrl = "";
    private String source = "";

    /**
     * Stays empty in this class; restoreLastPosition compares it with a record's latest value for
     * episode types.
     */
    private String latestEpisode = "";
    /**
     * Direct stream address. When it is already non-empty, playCurrentVideo plays it without any
     * request; playNextEpisode clears it so the next item resolves afresh.
     */
    private String playUrl = "";
    /**
     * Page opened by onOpenSource; comes only from commData.
     */
    private String playerHtml = "";
    private String aid = "";

    /**
     * Record looked up (or created and saved) for the current id and type; reloaded by
     * restoreLastPosition.
     */
    private PlayRecordInfo playRecord;
    /**
     * 暂停标志
     */
    private boolean paused = false;
    /**
     * Whether the front ad plays before the video. Starts from commData, then each list entry
     * overrides it: true only when its is_show_ad is exactly "1".
     */
    private boolean showAd = false;

    /**
     * Sent as the ct field of error reports; both URL resolution paths set it to 0.
     */
    private int playerMode = 0;

    /**
     * Both start at -2345. errorExtra is never reassigned here, so reports send -2345 as err
     * unless onError passes its own code. errorCode is set to 7 when no URL is available and to 4
     * on an early playback error.
     */
    private int errorCode = -2345;
    private int errorExtra = -2345;

    /**
     * Resume position in seconds (seekTo multiplies by 1000). updateProgress applies it once and
     * then resets it to 0.
     */
    private int lastPosition = 0;

    /**
     * Never null after initData; an empty list means a single video described by commData.
     */
    private List<ShortVideoEntity> shortVideoList = new ArrayList<>();

    //videoview
    private CiVideoView videoView = null;
    /**
     * Message codes for messageCallback; each one is a distinct power of two, so the switch there
     * can tell them apart.
     */
    private final int MSG_START = 2;
    private final int MSG_RESUME = 4;
    private final int MSG_SET_URL = 16;
    private final int MSG_ERROR = 32;
    private final int MSG_STOP = 64;


    /**
     * addPlayLink sends the play and page URLs only for PLAYLINK_PLAYING; this class passes only
     * PLAYLINK_FAILED, which sends them empty.
     */
    private int PLAYLINK_PLAYING = 1;
    private int PLAYLINK_FAILED = 2;

    /**
     * Null until initViews runs. sendMessage and removeMessage check for null, but initData and
     * the URL routes use it directly, so initViews must come first.
     */
    protected Handler handler = null;

    public ShortVideoPlayer(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // The base views are set up first; the handler is created afterwards because initData and
        // the play flow post to it.
        super.initViews();
        initHandler();
    }

    private void initHandler() {
        // Bound to the main looper, so messages posted from network callbacks are handled on the
        // main thread, where the video view is touched.
        handler = new Handler(context.getMainLooper(), messageCallback);
    }

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by onPrepared: it enables the controls, hides the cover and starts the
                // progress tick chain.
                case MSG_START:
                    onPlayStarted();
                    setControllerEnabled(true);
                    setCoverVisible(false);
                    handler.sendEmptyMessage(MSG_RESUME);
                    break;
                case MSG_RESUME:
                    // While onPause has set paused, the tick is dropped. updateProgress is what
                    // reposts MSG_RESUME, so dropping it ends the chain until onResume sends a new
                    // one.
                    if (!paused) {
                        updateProgress();
                    }
                    break;
                case MSG_SET_URL:
                    final String realUrl = (String) msg.obj;
                    // An empty address counts as a resolution failure: error code 7 is reported
                    // first, then the error is handled through MSG_ERROR.
                    if (!StringUtils.isNullOrEmpty(realUrl)) {
                        Logger.logWarn(TAG, "最终播放地址: " + realUrl);
                        // videoView must exist here; prepareAndPlay creates it before
                        // playCurrentVideo posts this message.
                        videoView.setVideoURI(Uri.parse(realUrl));
                    } else {
                        errorCode = 7;
                        //发送埋点
                        reportStatistics(playerMode, errorExtra, errorCode);
                        handler.sendEmptyMessage(MSG_ERROR);
                    }
                    break;
                case MSG_ERROR:
                    handlePlayError();
                    break;
                case MSG_STOP:
                    pausePlay();
                    break;
            }
            // Returning true marks every message as handled, so the Handler does not pass it to
            // its own handleMessage.
            return true;
        }
    };

    /** 广告监听器 */
    private PlayerAdManager.AdEventListener adListener = new PlayerAdManager.AdEventListener() {
        // After the front ad, a player already past 0 s just resumes; otherwise the full prepare
        // path builds the view and resolves the address.
        @Override
        public void onFrontAdDone() {
            if (getCurrentPosition() > 0) {
                resumePlay();
            } else {
                prepareAndPlay();
            }
        }

        @Override
        public void onBehindAdDone(boolean canSkip) {
            // The ad's canSkip value is passed straight to onPlayFinished as its flag.
            onPlayFinished(canSkip);
        }

        @Override
        public void onFrontAdShown() {
            hideLoading();
        }

        @Override
        public void onFullWindowClick() {
            toggleFullScreen();
        }

        // Removing the ad also pauses the video.
        @Override public void onAdRemoved() {
            pausePlay();
        }
    };

    @Override
    public void startPlay() {
        // Public entry point: it shows the source and title, builds the ad manager, then hands off
        // to PlayModeManager.
        setupPlayer();
    }

    /******************************************************************************
     * 执行播放流程
     ******************************************************************************/
    private void setupPlayer() {
        // 显示播放信息
        showSourceInfo();
        // 显示视频标题
        showTitle();

        // Each start builds a new PlayerAdManager bound to adContainer and adListener, replacing
        // the previous one without destroying it.
        initAdManager();

        // Dispatches play mode 2 with the application context; what follows is driven through
        // playModeCallback.
        PlayModeManager.getInstance().setMode(2)
                .dispatchPlay(MyApplicationLike.mContext, playModeCallback);
    }

    private void initAdManager(){
        adManager = new PlayerAdManager(context, adContainer);
        adManager.setListener(adListener);
        adManager.setAdEnabled(true);
        // The item's source string doubles as the ad place id, so it must be set (initData) before
        // this runs. Own ads are on and SDK ads are off.
        adManager.setAdPlaceId(source);
        adManager.setSdkAdEnabled(false);
    }

    @Override
    public void initData() {
        // The base fills commData and playerData first. Values from commData are read before the
        // list, so a list entry's fields and ad flag override them.
        super.initData();

        if (commData != null) {
            shortIndex = commData.getShortIndex();
            playerHtml = commData.getPlayerM();
            showAd = commData.isShowAd();
        }

        Log.e(TAG, "mShortIndex = " + shortIndex);
        type = ContentType2.TYPE_SHORT_VIDEO;

        if (playerData != null) {
            //短视频集合
            shortVideoList = (List<ShortVideoEntity>) playerData.getEntity();
            if (shortVideoList == null) {
                shortVideoList = new ArrayList<ShortVideoEntity>();
            }
        }
        
        // With an empty list every field comes from commData, which must be non-null on this path.
        if (shortVideoList.size() == 0) {
            videoTitle = commData.getTitle();
            title = videoTitle;
            videoId = commData.getId();
            source = commData.getSource();
            pageUrl = commData.getHtmlUrl();
            playUrl = commData.getPlayerUrl();
            aid = playerData != null ? playerData.getAid() : "";
        } else {
            Log.w(TAG, "mShortIndex = " + shortIndex);

            Log.w(TAG, "mShortList.size() = " + shortVideoList.size());
            // Only an index inside the list loads an entry. Example: with 3 entries, index 2 loads
            // the last one; index 3 keeps the old fields and posts MSG_ERROR.
            if (shortIndex < shortVideoList.size()) {
                ShortVideoEntity entity = shortVideoList.get(shortIndex);
                // A null entry leaves all fields from the previous load in place.
                if (entity != null) {
                    videoTitle = entity.getTitle();
                    title = videoTitle;
                    pageUrl = entity.getLinkM();
                    source = entity.getSource();
                    videoId = entity.getId();
                    aid = entity.getAid();
                    if ("1".equals(entity.getIs_show_ad())) {
                        showAd = true;
                    } else {
                        showAd = false;
                    }
                }
                Log.e(TAG, "mSource..." + source);
                Log.e(TAG, "mAid..." + aid);
                Log.e(TAG, "title..." + videoTitle);

                type = ContentType2.TYPE_SHORT_VIDEO;
            } else {
                // 错误, 短视频集合中不包含该索引
                handler.obtainMessage(MSG_ERROR).sendToTarget();
            }
        }
    }

    private void showSourceInfo() {
        // The literal text "null" is treated like an empty address.
        if (!TextUtils.isEmpty(pageUrl) && !pageUrl.equals("null")) {
            setSourceVisible(true);
            setSourceText("来源:  " + pageUrl);
        } else {
            setSourceVisible(false);
            // With no source line, the title is set here; showTitle sets it again right after.
            setTitle(title);
        }
    }

    private void showTitle() {
        setTitle(title);
    }

    private void startPlayFlow() {
        startPlayOrAd();
    }

    @Override
    protected void playNextEpisode(int index) {
        // The index argument is ignored: the next item is always shortIndex + 1. Example: 3 items
        // at index 2 move to 3, which fails the check and posts MSG_PLAY_END.
        super.playNextEpisode(index);
        shortIndex++;
        Log.w(TAG, "播放下一个短视频: " + shortIndex);
        if (shortIndex < shortVideoList.size()) {
            playUrl = "";
            // Clearing playUrl and saving the record with 0 happen before selectItem, so the next
            // item does not reuse the old stream.
            showState(4);
            savePlayRecord(commData, playerData, 0);
            selectItem(String.valueOf(shortIndex));
        } else {
            uiHandler.obtainMessage(MSG_PLAY_END).sendToTarget();
        }
    }

    private void startPlayOrAd() {

        Log.w(TAG, "mPlayerAdManager = " + adManager);
        Log.w(TAG, "isShowAd = " + showAd);
        // The front ad is used only when both an ad manager exists and showAd is set. Its
        // completion returns through onFrontAdDone, which plays the video; otherwise the video is
        // prepared at once.
        if (adManager != null && showAd) { //需要并且打开广告
            showState(4);
            Log.w(TAG, "短视频前贴片播放广告...");
            adManager.showFrontAd();
        } else {
            showState(5);
            Log.w(TAG, "准备播放短视频...");
            prepareAndPlay();
        }
    }

    /**
     * 准备并播放
     */
    private void prepareAndPlay() {
        //初始化CiVideoView
        createVideoView();
        //播放当前的视频
        playCurrentVideo();
        //设置上次播放时间
        restoreLastPosition();
    }

    private void createVideoView(){
        Log.d(TAG, "初始化短视频播放器....");
        // The old player is released before a new view is built, so only one player is decoding at
        // a time.
        if (videoView != null) {
            videoView.releasePlayers();
            videoView = null;
        }

        //重现获取播放器
        videoView = new CiVideoView(context);

        addVideoView(videoView);

        videoView.invalidate();
        videoView.requestFocus();
        // All buffering, prepare, error and completion events from this view arrive in
        // playerListener.
        videoView.setPlayerListener(playerListener);
        //videoview 设置屏幕常亮
        videoView.setKeepScreenOn(true);
    }


    public void playCurrentVideo() {
        if (!TextUtils.isEmpty("" + videoId)) {
            int id = 0;
            try {
                id = videoId;
            } catch (Exception e) {
            }

            Log.e(TAG, "更新播放记录: id = " + id);
            Log.e(TAG, "更新播放记录: mType = " + type);
            // The record is found or created by id and type before playback, so later
            // savePlayRecord calls have a row to update.
            playRecord = playRecordDao.findRecord(id, type, null);
            if (playRecord == null) {
                playRecord = new PlayRecordInfo();
                playRecord.setVid(id);
                playRecord.setvMedia(type);
                playRecord.setvPlayUrl(pageUrl);
                playRecord.setvTitle(title);

                playRecordDao.saveRecord(playRecord);
            }
            Log.e(TAG, "更新播放记录: " + playRecord.toString());

            // Stays false until onPrepared; while false, onPlayClick retries the whole flow
            // instead of starting playback.
            isPrepared = false;
            if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {//无网络...
                Log.e(TAG, "无网络...播放器");
                uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
            } else {
                // Two saved strings list sources by name. Both are matched with contains, so any
                // substring of a saved string counts as a match.
                String mEnableShortVideoSourceInfo = SharedPrefsUtil.getString(MyApplicationLike.mContext, "shortvideo_player");
                String  videoSource = SharedPrefsUtil.getString(MyApplicationLike.mContext, "shortVideoSource");

                Logger.logWarn(TAG, "shortvideo: " + mEnableShortVideoSourceInfo);
                Logger.logWarn(TAG, "videoSource: " + videoSource);

                Logger.logWarn(TAG, "mSource..." + source);
                Logger.logWarn(TAG, "mHtmlUrl..." + pageUrl);
                Logger.logWarn(TAG, "mVideoSource..." + playUrl);
                Logger.logWarn(TAG, "isWaqu()..." + isWaquSource());

                //无视频源
                if (StringUtils.isNullOrEmpty(source)) {
                    handler.sendEmptyMessage(MSG_ERROR);
                    return;
                }

                // Order of routes: waqu source, an already known playUrl, the new-style list
                // (baomihua parse or page address played directly), the old-style list (server
                // getPlayLink), and otherwise an error.
                if (isWaquSource()) {
                    handleEmptyAid();
                } else if (!StringUtils.isNullOrEmpty(playUrl)) {
                    handler.obtainMessage(MSG_SET_URL, playUrl).sendToTarget();
                } else if (!TextUtils.isEmpty(mEnableShortVideoSourceInfo) && mEnableShortVideoSourceInfo.contains(source)) {//新增播放...
                    // playerMode is set to 0 only on the new-style route; the old route sets it in
                    // applyServerEntity.
                    playerMode = 0;
                    Logger.logError(TAG, "新增短视______play...");
                    if ("baomihua".equals(source)) {
                        playBaomihua();
                    } else {
                        playMp4Url(pageUrl);
                    }
                } else if (!TextUtils.isEmpty(videoSource) && videoSource.contains(source)) {//老版播放...
                    Logger.logError(TAG, "老版短视______play..." + source);
                    if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                        requestPlayLink();
                    } else {
                        Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.no_net_warning));
                    }
                } else {
                    handler.sendEmptyMessage(MSG_ERROR);
                }
            }
        } else {
            Toast.makeText(MyApplicationLike.mContext, "数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isWaquSource() {
        return "waqu".equals(source);
    }

    private void playMp4Url(String durl) {
        Log.w(TAG, "doMP4 播放地址: " + durl);
        //正常视频方式播放
        playUrl = durl;
        handler.obtainMessage(MSG_SET_URL, playUrl).sendToTarget();
    }

    /**
     * 处理空的Aid
     */
    private void handleEmptyAid() {
        if (StringUtils.isNullOrEmpty(aid)) {
            handler.sendEmptyMessage(MSG_ERROR);
        } else {
            // Nothing here plays a waqu video by its aid, so it ends in the error state too.
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    /**
     * 解析爆米花播放地址
     */
    private void playBaomihua() {//爆米花播放处理
        Log.w(TAG, "doBaomihua 网页地址: " + pageUrl);
        // Query for the parse request: api v4.6, act parseBMH, the page address and the app
        // version code.
        LinkedHashMap<String, String> headParams = new LinkedHashMap<String, String>();
        headParams.put("api_ver", "v4.6");
        headParams.put("act", "parseBMH");
        headParams.put("url", pageUrl);
        headParams.put("vcode", String.valueOf(AppUtils.getVersionCode()));

        RequestBuilder requestParams = ApiRequests.buildRequest();
        requestParams.setApiVersion("v4.6");
        requestParams.setVersion(MyApplicationLike.versionName);
        requestParams.setUrl(AppConfig.SERVER_API_URL);
        requestParams.setParams(headParams);

        // Asynchronous; only the URL of the first entry in the returned list is used. Every empty,
        // null or failed step posts MSG_ERROR.
        OkHttpManager.getAsync(requestParams, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int code, Object result) {
                String jsonData = "";
                try {
                    // A parse exception leaves jsonData empty, which leads to the error branch
                    // below.
                    jsonData = ApiResponses.getInfoJson(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(jsonData)) {
                    JsonUtils util = new JsonUtils();
                    BaoMiHua.InfoEntity infoEntity = (BaoMiHua.InfoEntity) util.fromJson(jsonData, BaoMiHua.InfoEntity.class);
                    if (infoEntity != null) {
                        List<BaoMiHua.InfoEntity.ListEntity> dataList = infoEntity.getList();
                        if (dataList != null && dataList.size() > 0) {
                            BaoMiHua.InfoEntity.ListEntity data = dataList.get(0);
                            if (data != null) {
                                String durl = data.getUrl();
                                Log.e(TAG, "解析爆米花播放地址:" + durl);
                                // An empty durl still goes to MSG_SET_URL, where it is reported as
                                // error code 7.
                                playMp4Url(durl);
                            } else {
                                handler.sendEmptyMessage(MSG_ERROR);
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_ERROR);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFailed(Call call, Exception ex) {
                handler.sendEmptyMessage(MSG_ERROR);
            }
        });
    }

    /**
     * 请求播放地址,使用老版播放方式播放...
     */
    private void requestPlayLink() {
        // Query for the server link lookup: the video id, act getPlayLink and the source name.
        LinkedHashMap<String, String> headParams = new LinkedHashMap<String, String>();
        headParams.put("id", "" + videoId);
        headParams.put("act", "getPlayLink");
        headParams.put("playSource", source);

        RequestBuilder requestParams = ApiRequests.buildRequest();
        requestParams.setUrl(AppConfig.SERVER_API_URL);
        requestParams.setApiVersion("v4.6");
        requestParams.setVersion(AppUtils.getVersionName(MyApplicationLike.mContext));
        requestParams.setParams(headParams);

        // The response is parsed into ServerVSEntity. A cast failure or any exception thrown in
        // applyServerEntity is caught below and becomes MSG_ERROR.
        OkHttpManager.getAsyncAs(requestParams, ServerVSEntity.class, new SimpleCallback() {
            @Override
            public void onStart() {
                Logger.logDebug(TAG, "请求服务器...............");
            }

            @Override
            public void onSuccess(Call call, int code, Object result) {
                try {
                    ServerVSEntity serverVSEntity = (ServerVSEntity) result;
                    applyServerEntity(serverVSEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFailed(Call call, Exception ex) {
                handler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onFinish() {
                Logger.logDebug(TAG, "请求服务器结束...............");
            }
        });
    }

    private void applyServerEntity(ServerVSEntity serverVSEntity) {
        // A response without info throws here, and the exception is caught in requestPlayLink's
        // onSuccess.
        ServerVSEntity.InfoEntity infoEntity = serverVSEntity.getInfo();

        // Overwrites the page address with the server's play_url, so later reports carry the
        // server value.
        pageUrl = infoEntity.getPlay_url();
        // Fails only when play_url is empty and none of the three player URLs is set.
        if (TextUtils.isEmpty(pageUrl) && !hasPlayerUrl(infoEntity)) {
            handler.sendEmptyMessage(MSG_ERROR);
            return;
        }

        String playerUrl = infoEntity.getPlayer_url();
        String playerUrlHeight = infoEntity.getPlayer_url_height();
        String playerUrlSuper = infoEntity.getPlayer_url_super();
        // Playback goes ahead only when player_url itself is set. A response with only the height
        // or super variants ends in the else branch with MSG_ERROR.
        if (!TextUtils.isEmpty(playerUrl)) {
            Log.e(TAG, "服务器... " + playerUrl);
            if (!TextUtils.isEmpty(playerUrl)) {
                playUrl = playerUrl;
            } else if (!TextUtils.isEmpty(playerUrlHeight)) {
                playUrl = playerUrlHeight;
            } else if (!TextUtils.isEmpty(playerUrlSuper)) {
                playUrl = playerUrlSuper;
            }

            playerMode = 0;
            Log.w(TAG, "服务器播放地址: " + playUrl);

            // Both a non-empty address and an existing view are needed; otherwise error code 7 is
            // reported before MSG_ERROR.
            if (!StringUtils.isNullOrEmpty(playUrl) && videoView != null) {
                handler.obtainMessage(MSG_SET_URL, playUrl).sendToTarget();
            } else {
                Log.e(TAG, "mPlayUrl Error..." + playUrl);
                errorCode = 7;
                reportStatistics(playerMode, errorExtra, errorCode);
                handler.sendEmptyMessage(MSG_ERROR);
            }
        } else {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    /***************************************************************************
     * 恢复上次的播放状态
     ***************************************************************************/
    /**
     * 恢复上次的播放状态
     */
    private void restoreLastPosition() {
        Log.e(TAG, "更新当前UI mTvId:" + videoId + " mType:" + type);

        // The record is read again because playCurrentVideo may have just created it; without a
        // record, lastPosition keeps its value.
        playRecord = playRecordDao.findRecord(videoId, type, null);
        if(playRecord != null){
            if (!ContentType2.TYPE_SPECIAL.equals(type) || !ContentType2.TYPE_OTHER.equals(type)) {
                if (ContentType2.TYPE_MOVIE.equals(type)) {
                    if (videoId == playRecord.getVid()) {
                        lastPosition = playRecord.getItime();
                    }
                } else {
                    if (ContentType2.TYPE_VARIETY.equals(type)  || ContentType2.TYPE_TV.equals(type)|| ContentType2.TYPE_ANIME.equals(type)) {
                        if (latestEpisode.equals(String.valueOf(playRecord.getLatest()))) {
                            lastPosition = playRecord.getItime();
                        }
                    } else if(ContentType2.TYPE_OTHER.equals(type)) {
                        lastPosition = playRecord.getItime();
                    }
                }
            }

            // A stored -1 is turned into 0 so that updateProgress does not seek to it.
            if (lastPosition == -1) {
                lastPosition = 0;
            }

            Log.e(TAG, "mLastPos = " + lastPosition);
        }
        // Each newly prepared item starts with the user pause cleared and looping off.
        setUserPaused(false);
        setLoopPlay(false);
    }

    /**
     * 发送消息
     *
     * @param what
     */
    public void sendMessage(int what) {
        // Guards the case where initViews has not yet created the handler.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public void removeMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    @Override
    protected void onSeekStart() {
        super.onSeekStart();
        // The tick is stopped while a seek is in progress and restarted by onSeekEnd.
        removeMessage(MSG_RESUME);
    }

    @Override
    protected void onSeekEnd() {
        super.onSeekEnd();
        sendMessage(MSG_RESUME);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // A retry resolves the address again through playCurrentVideo but does not recreate the
        // view; without a network it only shows a toast.
        if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            showState(5);
            playButton.setEnabled(true);
            seekBar.setEnabled(true);
            playCurrentVideo();
        } else {
            Logger.showToast(MyApplicationLike.mContext, "没有可用网络");
        }
    }

    /**
     * 用于获取上次播放的时间处理。
     */
    @Override
    protected void updateProgress() {
        super.updateProgress();
        // With no saved position the base is told -1 and nothing is sought.
        if (ContentType2.TYPE_SPECIAL.equals(type) && ContentType2.TYPE_OTHER.equals(type) || lastPosition <= 0) {
            updateProgress(-1);
        } else {
            // A saved position past the end is dropped once playback has moved. Example:
            // lastPosition 300 s, duration 120 s, current 5 s: it resets to 0 and the seek goes to
            // 0.
            if(lastPosition > getDuration() && getCurrentPosition() != 0){
                //如果上次播放的位置大于视频总长度
                lastPosition = 0;
            }
            seekTo(lastPosition);
            updateProgress(lastPosition);
            // Cleared after one use, so later ticks only update the bar and do not seek again.
            lastPosition = 0;
        }
        // Reposting itself keeps the one-second progress loop running; removing MSG_RESUME is what
        // stops it.
        handler.sendEmptyMessageDelayed(MSG_RESUME, 1000);
    }

    /**
     * 是否有播放地址
     */
    private boolean hasPlayerUrl(ServerVSEntity.InfoEntity infoEntity) {
        if (infoEntity == null) {
            return false;
        }

        // True when at least one of the three player URL variants is non-empty.
        return !(TextUtils.isEmpty(infoEntity.getPlayer_url()) && TextUtils.isEmpty(infoEntity.getPlayer_url_height()) && TextUtils.isEmpty(infoEntity.getPlayer_url_super()));
    }

    @Override
    protected void seekTo(int position) {
        // The base is updated first. Without a network only a toast is shown, and neither the
        // player nor the record changes.
        super.seekTo(position);
        if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            if (videoView != null) {
                Log.e(TAG, "seekTo: " + position);
                // Positions are kept in seconds and converted to milliseconds for the view.
                // Example: 90 becomes 90000 ms; the record saves 90.
                videoView.seekTo(position * 1000L);
                savePlayRecord(commData, playerData, position);
            }
        } else {
            Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
        }
    }

    @Override
    protected long getCurrentPosition() {
        if (videoView != null) {
            // Milliseconds are turned into whole seconds by integer division; 1999 ms gives 1.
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
    public void refreshTitle() {
        showTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "default viedoplayer resume");

        // Returns before paused is cleared while Vitamio is not initialized, so the tick stays
        // suppressed.
        if (!Vitamio.isInitialized(MyApplicationLike.mContext)) {
            return;
        }

        paused = false;
        // 广告resume分流
        if (adManager != null && adManager.hasAdView()) {
            adManager.resumeAd();
            return;
        }
        if (videoView != null) {
            if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                Log.e(TAG, "onResume " + isUserPaused());

                setPauseViewVisible(isUserPaused());
                // Playback is started only when the view is not buffering, the user has not paused
                // and gestures are not locked.
                if (!videoView.isBuffering()) {
                    if (!isUserPaused() && !gestureLocked) {
                        videoView.startPlayback();
                    }
                }

                // Removing before sending leaves a single tick chain instead of stacking a second
                // one.
                handler.removeMessages(MSG_RESUME);
                handler.sendEmptyMessage(MSG_RESUME);

                if(!isUserPaused()){
                    showLoading(true);
                }
            } else {
                ToastUtils2.show(MyApplicationLike.mContext, "没有可用网络!");
            }
        }
        EventStatistics.reportResume(context);
    }

    @Override
    protected void onPlayAd() {
        super.onPlayAd();
        if (adManager != null) {
            adManager.showFrontAd();
        }
    }

    @Override
    public void onPause() {
        Log.e(TAG, "default viedoplayer onPause");
        // The tick is removed and paused set before pausePlay, so a MSG_RESUME already in the
        // queue is dropped in messageCallback.
        handler.removeMessages(MSG_RESUME);
        paused = true;
        pausePlay();
        
        if (seekBar.getProgress() > 0) {
            updatePlayButton(false);
        }

        if (adManager != null) {
            adManager.pauseAd();
        }

        // The record is saved only when curTime is above 3.
        if (curTime > 3) {
            savePlayRecord(commData, playerData, 0);
        }
        EventStatistics.reportPause(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "------ shortvideo destroy ------");
        // release runs before the data references are cleared; the shared pause-ad manager is
        // released as well.
        release();
        commData = null;
        playerData = null;
        PauseAdManager.getInstance().release();
    }

    /**
     * 销毁或者退出
     */
    @Override
    public void release() {
        super.release();
        // Stops the tick, releases the player and destroys the ad. videoView keeps its reference
        // after the release.
        removeMessage(MSG_RESUME);
        if (videoView != null) {
            videoView.releasePlayers();
        }
        if (adManager != null) {
            adManager.destroyAd();
        }
    }

    @Override
    protected void onShowSpotAd() {
        super.onShowSpotAd();
        // Posted to uiHandler; the pause ad is shown only when a video view exists at run time.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "onShowSpotAd.....");
                if (null != videoView && adManager != null) {
                    adManager.showPauseAd();
                }
            }
        });
    }

    @Override
    protected void onHideSpotAd() {
        super.onHideSpotAd();
        if(adManager != null){
            adManager.closeAd();
        }
    }

    @Override
    protected void pausePlay() {
        super.pausePlay();
        // Does nothing when the view is missing or not playing, so repeated calls are harmless.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pausePlayback();
            updatePlayButton(false);
            removeMessage(MSG_RESUME);
        }
    }

    protected void showLoading(boolean pause) {
        // The argument goes to the play button state, and the pause view gets the opposite value.
        updatePlayButton(pause);
        setPauseViewVisible(!pause);
    }

    protected void resumePlayback() {
        if (videoView != null) {
            // Starts the view only when it is not already playing and the user has not paused it.
            // Unlike resumePlay, it does not restart the tick.
            if (!videoView.isPlaying() && !isUserPaused()) {
                videoView.startPlayback();
                updatePlayButton(true);
            }
        }
    }

    @Override
    protected void resumePlay() {
        super.resumePlay();
        if (videoView != null) {
            if (!videoView.isPlaying() && !isUserPaused()) {
                videoView.startPlayback();
                updatePlayButton(true);
                sendMessage(MSG_RESUME);
            }
        }
    }

    @Override
    protected void onRefreshUi() {
        super.onRefreshUi();

        // Outside full-screen a UI refresh releases the player.
        if (!isFullScreen) {
            stopPlayback();
        }
    }

    /**
     * 处理播放中出错的界面和逻辑
     */
    private void handlePlayError() {
        // A failure first tries to move on. The error state, reports and retry button appear only
        // when no in-range item remains.
        if (!tryNextShortVideo()) {
            hasError = true;
            playButton.setEnabled(false);
            seekBar.setEnabled(false);
            showState(9);
            //相关上报
            HashMap<String, String> category = new HashMap<>();
            if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                try {
                    // Reporting is done only with a network; a failure inside addPlayLink does not
                    // stop the analytics events below.
                    addPlayLink(PLAYLINK_FAILED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                category.clear();
                category.put("video_play_error", "video_play_error_" + source);
                MobclickAgent.onEvent(MyApplicationLike.mContext, "video_play_error", category);
                Statistics.onEvent(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.event_player_fault) + source);
            }

            // The retry control is shown only if playback had reached some progress.
            if (seekBar.getProgress() > 0) {
                controller.showRetry();
            }
        }
    }

    /**
     * 尝试下一个短视频
     */
    private boolean tryNextShortVideo() {
        // True whenever the current index is inside the list, so a failing list item is finished
        // as not skippable. Example: 3 items at index 1 gives true; an empty list or index 3 gives
        // false.
        if (shortVideoList != null && shortIndex < shortVideoList.size()) {
            Logger.showToast(MyApplicationLike.mContext,
                    MyApplicationLike.mContext.getString(R.string.commplayer_autochange_shortvideo));
            if (videoView != null) {
                videoView.releasePlayers();
            }
            onPlayFinished(false);
            return true;
        }
        return false;
    }

    /**
     * 短视频网络连接失败
     */
    @Override
    protected void showErrorPage() {
        super.showErrorPage();
        removeMessage(MSG_RESUME);
        // Also stops the tick and disables the controls, so no progress or seek runs on the error
        // page.
        hasError = true;
        playButton.setEnabled(false);
        seekBar.setEnabled(false);
    }

    /**
     * 点击播放
     */
    @Override
    protected void onPlayClick() {
        try {
            super.onPlayClick();
            if (videoView != null) {
                if (!videoView.isPlaying()) {
                    // A prepared view starts at once and the controls are re-enabled. Otherwise
                    // the timestamp is refreshed, so reportStatistics can run, and the whole flow
                    // is retried.
                    if (isPrepared) {
                        updatePlayButton(true);
                        setPauseViewVisible(false);
                        hasError = false;
                        playButton.setEnabled(true);
                        seekBar.setEnabled(true);
                        sendMessage(MSG_RESUME);
                        videoView.startPlayback();
                    } else {
                        // 设置时间戳
                        if (commData != null) {
                            commData.setTimeStamp(System.currentTimeMillis());
                        }
                        onRetry();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onReplay() {
        Log.e(TAG, "---> 初始化短视频播放器 <---");
        // A replay goes through the ad decision again instead of restarting the view directly.
        startPlayFlow();
    }

    @Override
    protected void onOpenSource() {
        super.onOpenSource();
        // 获得播放页面
        Log.e(TAG, "html: " + playerHtml);
        openSourcePage(playerHtml, ContentType2.TYPE_SHORT_VIDEO);
    }

    public void stopPlayback() {
        // The tick is stopped and the player released; the view stays attached.
        removeMessage(MSG_RESUME);
        if (videoView != null) {
            videoView.releasePlayers();
        }
    }

    private void addPlayLink(int playStatus) {
        LinkedHashMap<String, String> headParams = new LinkedHashMap<String, String>();
        // Only PLAYLINK_PLAYING sends the stream and page addresses; any other status sends them
        // empty.
        if (playStatus == PLAYLINK_PLAYING) {
            headParams.put("play_url", playUrl);
            headParams.put("url", pageUrl);
        } else {
            headParams.put("play_url", "");
            headParams.put("url", "");
        }

        headParams.put("act", "addPlaylink");
        headParams.put("id", videoId + "");
        headParams.put("media", type);
        // The eposide key is sent as "0" because a short video has no episode number.
        headParams.put("eposide", "0");
        headParams.put("source", source);

        RequestBuilder requestParams = ApiRequests.buildRequest();
        requestParams.setUrl(AppConfig.PLAY_LINK_API_URL);
        requestParams.setApiVersion("v4");
        requestParams.setVersion(AppUtils.getVersionName(MyApplicationLike.mContext));
        requestParams.setParams(headParams);

        // Posted raw, fire-and-forget; each callback is ignored, so a failure has no effect on
        // playback.
        OkHttpManager.postAsyncRaw(requestParams, new SimpleCallback() {

            @Override
            public void onSuccess(Call call, int code, Object result) {
                // ignore
            }

            @Override
            public void onFailed(Call call, Exception ex) {
                // ignore
            }

            @Override
            public void onStart() {
                // ignore
            }

            @Override
            public void onFinish() {
                // ignore
            }

        });
        Log.w(TAG, "短视频详情页入库参数: " + headParams.toString());
    }

    /**
     * Builds one error or success line from the current item, URL-encodes it as UTF-8 into a query
     * string and sends it with a GET request. It is skipped when the source is empty or commData
     * lacks a timestamp.
     */
    private void reportStatistics(int mPlayMode, int errorInt, int amount) {

        if (!StringUtils.isNullOrEmpty(source)) {
            try {
                if (commData == null || commData.getTimeStamp() == null) {
                    Log.e(TAG, "sendMSG...mCommData is null");
                    return;
                }
                
                // Fields are joined with "|||" separators. The mode goes in ct, errorInt in err
                // and amount in catchErrorCode.
                String mm = "VideoError:{" + pageUrl + "}|||imei={" + AppUtils.getImei(MyApplicationLike.mContext)
                        + "}|||stamp={" + commData.getTimeStamp() + "}|||VideoUrl={" + playUrl + "}|||vn={" + title + "}|||vs={" + source
                        + "}|||vid={" + videoId + "}|||vt={shortvideo}|||ct={" + mPlayMode
                        + "}|||err={" + errorInt + "}|||catchErrorCode={" + amount + "}|||versionName={" + MyApplicationLike.versionName
                        + "}|||device={Android}";

                String requestUrl = "http://stats.example/web/ajax126?uId2=YOUR_UID2&uId=YOUR_UID&r=undefined&lO="
                        + URLEncoder.encode(mm, "utf-8");
                // Code 8, the value onPrepared passes, is logged as success; every other code is
                // logged as failure.
                if (amount == 8) {
                    Log.e("stats_report", "成功统计：" + mm);
                } else {
                    Log.e("stats_report", "失败统计：" + mm);
                }

                OkHttpManager.getAsyncUrl(requestUrl, (SimpleCallback) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFullScreen() {
        super.onFullScreen();
        if (videoView != null) {
            // Both screen modes apply the same layout arguments to the view.
            videoView.setVideoLayout(1, 0);
        }
    }

    @Override
    protected void onSmallScreen() {
        super.onSmallScreen();
        if (videoView != null) {
            videoView.setVideoLayout(1, 0);
        }
    }

    private CiVideoView.PlayerListener2 playerListener = new CiVideoView.PlayerListener2() {
        @Override
        public void onBufferingStart() {
            Log.w(TAG, "onBufferStart, showloading");
            // The player is paused during buffering and the controller shows state 6. The user's
            // own pause state decides whether the loading form of the button is shown.
            if (!isUserPaused()) {
                showLoading(true);
            }
            showState(6);
            videoView.pausePlayback();
        }

        @Override
        public void onBufferingEnd() {
            Log.w(TAG, "onBufferEnd, hideLoading");
            // With gestures locked the buffering end is ignored and playback stays paused.
            if(gestureLocked){
                return;
            }
            // A pending MSG_STOP is cancelled so it cannot pause playback after buffering ends.
            // Playback resumes unless the host is paused.
            handler.removeMessages(MSG_STOP);
            setControllerEnabled(true);
            if (!paused) {
                resumePlayback();
            }
            hideLoading();
        }

        @Override
        public void onBufferingUpdate(int percent) {

            // Loading is hidden only strictly between 50 and 98 percent. Example: 75 hides it; 50
            // or 98 show state 6 unless an overlay is showing.
            if(percent > 50 && percent < 98){
                hideLoading();
            } else {
                if(!controller.isAnyOverlayShowing()){
                    showState(6);
                }
            }
        }

        @Override
        public void onPrepared() {
            // A prepare that arrives after destroy only releases the player.
            if (destroyed) {
                release();
                return;
            }

            // isPrepared lets onPlayClick start directly; MSG_START then begins the tick.
            isPrepared = true;
            started = true;

            Logger.logWarn(TAG, "onPrepared()");
            hideLoading();
            restorePlayPosition();
            handler.sendEmptyMessage(MSG_START);
            // A successful prepare is reported with code 8.
            reportStatistics(playerMode, errorExtra, 8);
            reportStatus(2345, 8);
        }

        @Override
        public void onError(int err) {
            Log.e(TAG, "YSPlayerActivity------ onError -----");
            // Pauses first, then handles the error according to the network state.
            pausePlay();
            if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {// 有网状态
                // Analytics and the failed link are sent only when an address was being played.
                if (!TextUtils.isEmpty(playUrl)) {
                    // 友盟 统计
                    HashMap<String, String> category = new HashMap<>();
                    category.put("video_downplay_error", "video_downplay_error_" + source);
                    MobclickAgent.onEvent(MyApplicationLike.mContext, "video_downplay_error", category);

                    com.pelvivia.log.Statistics.onEvent(MyApplicationLike.mContext, source + "--" + type + "--" + videoId);

                    // Code 4 marks an error with curTime still at 0, and carries the player's own
                    // error code as err.
                    if (curTime == 0 && !StringUtils.isNullOrEmpty(playUrl)) {
                        errorCode = 4;
                        reportStatistics(playerMode, err, errorCode);
                        reportStatus(2345, 4);
                    }

                    try {
                        addPlayLink(PLAYLINK_FAILED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With a network the error always goes through MSG_ERROR, which first tries the
                // next item.
                handler.obtainMessage(MSG_ERROR).sendToTarget();
            } else {
                uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
            }
        }

        /**
         * 播放完成
         */
        @Override
        public void onCompletion() {
            removeMessage(MSG_RESUME);
            if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                // Completions with curTime at 0 are ignored.
                if (curTime > 0) {
                    Log.w(TAG, "播放完成 mShortIndex = " + shortIndex);
                    Log.w(TAG, "播放完成 mShortList.size() = " + shortVideoList.size());
                    // An in-range index finishes the item as not skippable. An index past the end,
                    // or an empty list (index 0, size 0), finishes with true and saves the record
                    // when curTime is above 3.
                    if (shortIndex < shortVideoList.size()) {
                        if (videoView != null) {
                            videoView.releasePlayers();
                        }

                        onPlayFinished(false);
                    } else {
                        onPlayFinished(true);
                        if (curTime > 3) {
                            savePlayRecord(commData, playerData, 0);
                        }
                    }
                }
            } else {
                // Without a network the completion pauses playback, saves the record when curTime
                // is above 3 and shows the no-network state.
                Log.e(TAG, "--onCompletion 没有网络--");
                pausePlay();
                removeMessage(MSG_RESUME);
                if (curTime > 3) {
                    savePlayRecord(commData, playerData, 0);
                }
                uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
            }
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onBufferingTime(long percent) {
            // The value is taken as milliseconds and shown in seconds. Example: 45000 sets
            // secondary progress 45 when the duration exceeds 45 s.
            if ((percent / 1000) < getDuration()) { // 若缓冲时间小于视频总时间
                seekBar.setSecondaryProgress((int) percent / 1000);
            }
        }

        @Override
        public void onNoNetwork() {

        }
    };
}
