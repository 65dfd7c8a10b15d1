/*
 * Backs a video detail screen by fetching the detail record for videoId and type and keeping the
 * parsed InfoEntity. From it the helper builds per-source episode lookup maps and a CommData
 * object for the player, works out which episode (phaseId) to resume, and later turns the chosen
 * source and episode into a playType and a filled PlayerData. init must run first; requestDetail
 * then does a synchronous request through ThreadUtil and hands the body to parseDetail, whose
 * setup steps read each other's fields and so run in a fixed order. Playback setup goes through
 * loadPlayUrlAsync, which runs preparePlayer and reports back to DetailCallback on the main
 * looper; VIP content first passes through checkPayAndLoad. The helper also saves local play
 * records, pages and locally inserts comments, posts comments, feedback and likes, queues
 * downloads, and on release stops delivering results wherever the released flag or the listener is
 * checked.
 */
package com.albenex.dex_second.detail.helper;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.CiDownloadInfo;
import com.albenex.bean.CommData;
import com.albenex.bean.ItemEntity;
import com.albenex.bean.PlayerData;
import com.albenex.bean.VideoInfo;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.db.VideoDbHelper;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.common.DetailEntity;
import com.albenex.dex_second.bean.details.AllCommentEntity;
import com.albenex.dex_second.bean.details.BestvideoEntity;
import com.albenex.dex_second.bean.details.CooAppEntity;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.ObrilorEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.PPTVEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.bean.details.QqEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.bean.details.SohuEntity;
import com.albenex.dex_second.bean.details.VideoCommentEntity;
import com.albenex.dex_second.bean.details.WaSuEntity;
import com.albenex.dex_second.bean.secondex.CommentEntity;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.detail.callback.DetailCallback;
import com.albenex.dex_second.detail.model.DetailListController;
import com.albenex.dex_second.navigation.CopyrightText;
import com.albenex.dex_second.navigation.DateUtil;
import com.albenex.dex_second.navigation.PlayHistoryUploader;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadUtils;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.player.PlayerViewManager;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.JsonUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.PlayRecordUtils;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StoragePaths;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils2;
import com.google.gson.Gson;
import com.pelvivia.log.Statistics;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import v4.pay.CiPayHelper;

/**
 * Holds mutable per-screen state in plain fields: parseDetail and preparePlayer write them inside
 * ThreadUtil runnables while the public methods read and change them from the caller. No locking
 * is used, so callers keep to the request, parse, prepare order.
 */
public class DetailModelHelper {

    private static final String TAG = "DetailModelHelper";
    /**
     * Set in init and nulled in release; every callback site checks it for null first, so a result
     * that arrives after release is dropped instead of reaching a finished screen.
     */
    private DetailCallback listener;

    /**
     * Taken from the activity in init and set to null at the end of clearAudioFocus; release
     * depends on init having run first, because clearAudioFocus dereferences it straight away.
     */
    public volatile AudioManager audioManager;
    private Context context;

    /**
     * Null until parseDetail receives status 200 with a non-null info. Many methods, such as
     * buildCommData, savePlayRecord and getCopyright, dereference it directly, so they are only
     * valid after a successful parse; checkPayAndLoad can replace it with the instance returned by
     * the pay check.
     */
    public InfoEntity info = null;

    /**
     * Local record for this videoId and type, loaded during parsing; it stays null when none
     * exists, and savePlayRecord or saveShortVideoRecord then create it with itime 0.
     */
    public PlayRecordInfo playRecord;
    public UserInfo userInfo;

    /**
     * Built by buildCommData during parsing and replaced by checkPayAndLoad's result; it is the
     * shared description of the current item that the player and the other methods keep updating.
     */
    public CommData commData = null;

    /**
     * Rebuilt from scratch on every preparePlayer call, so ids from a previous episode or source
     * never carry over into the next one.
     */
    public PlayerData<Object> playerData = null;

    /**
     * Never null once setVideoAndType has run, which lets the is*Source checks call equals on it
     * directly.
     */
    public String type;

    public int videoId;

    public ArrayList<CooAppEntity> cooApps;

    /**
     * Ids used only by the variety branch of preparePlayer; initPlayIds, setDuration and
     * loadDurationAndPhase fill them from a duration entry or from currentPlayLink.
     */
    private String vid;
    private String aid;
    private String episode;

    /**
     * Key of the play source in use; buildCommData sets it from currentPlayLink, and switchSource,
     * getShortVideo and a successful pay check change it. preparePlayer compares it against the
     * AppConfig SOURCE_* constants.
     */
    public String source;

    /**
     * Episode being played, as a string so it can be used as a map key; customPhase, when
     * non-empty, overrides the value resolveLatestPhase would derive from the play record.
     */
    public String phaseId;
    public String customPhase;
    public ArrayList<DefinitionEntity> definitions = null;
    public ArrayList<PlayLinkEntity> playLinks = null;
    public ArrayList<ShortVideoEntity> shortVideos = null;
    /**
     * Synthetic first entry of the short-video list, built from info; getShortVideo later
     * reassigns it to whichever entry is selected.
     */
    private ShortVideoEntity shortVideo;

    public SohuEntity sohuEntity = null;
    /**
     * First entry of play_link after parsing, or null when the list is empty; switchSource
     * replaces it, and most source-specific logic reads its total, ids and links.
     */
    public PlayLinkEntity currentPlayLink = null;

    /**
     * Each source keeps its episode list as received plus a map from an episode key to entry;
     * preparePlayer probes the maps through the has* and apply* pairs. HashMap.put means a
     * duplicate key keeps the last entry. The key "0" is reserved for the single entry
     * addFallbackEntries seeds for a short video.
     */
    private List<BestvideoEntity.VidsEntity> bestvideoVids = new ArrayList<>();
    private Map<String, BestvideoEntity.VidsEntity> bestvideoVidMap = new HashMap<>();

    private List<ObrilorEntity.VidsEntity> obrilorVids = new ArrayList<>();
    private Map<String, ObrilorEntity.VidsEntity> obrilorVidMap = new HashMap<>();

    /**
     * Keyed by video_order, the same key the sohu map uses.
     */
    private List<QqEntity.VidsEntity> qqVids = new ArrayList<>();
    private Map<String, QqEntity.VidsEntity> qqVidMap = new HashMap<>();

    private List<SohuEntity.VidsBean> sohuVids = new ArrayList<>();
    private Map<String, SohuEntity.VidsBean> sohuVidMap = new HashMap<>();

    /**
     * Keyed by seq; putPlayEntries clears this map before adding, so after a pay check it holds
     * exactly one entry.
     */
    private List<PPTVEntity.VidsEntity> pptvVids = new ArrayList<>();
    private Map<String, PPTVEntity.VidsEntity> pptvVidMap = new HashMap<>();

    /**
     * Keyed by episode; like the pptv map, putPlayEntries clears it before inserting.
     */
    private List<WaSuEntity.VidsEntity> wasuVids = new ArrayList<>();
    private Map<String, WaSuEntity.VidsEntity> wasuVidMap = new HashMap<>();

    /**
     * Variety episode entries; initFromInfo replaces a null list with an empty one, so later loops
     * need no null check.
     */
    private ArrayList<DurationListEntity> durationList = new ArrayList<>();

    /**
     * Set once by release and never reset; async paths test it before touching the listener or
     * building results.
     */
    private boolean released = false;
    /**
     * Chosen by preparePlayer from the PLAY_TYPE_* values; getCopyright and updatePlayFlags branch
     * on it.
     */
    public int playType = PLAY_TYPE_DEFAULT;

    // 0 - 未定类型（无来源）
    // 1 - 兜底
    // 2 - qq
    // 3 - obrilor
    // 4 - sohu
    // 5 - playUrl Link
    // 6 - html url
    // 7 - local video
    // 8 - bestvideo
    // 9 - pptv
    // 10 - wasu
    // 11 - extra
    public static final int PLAY_TYPE_NONE = 0;
    public static final int PLAY_TYPE_DEFAULT = 1;

    public static final int PLAY_TYPE_QQ = 2;
    public static final int PLAY_TYPE_OBRILOR = 3;
    public static final int PLAY_TYPE_SOHU = 4;
    public static final int PLAY_TYPE_PLAYLINK = 5;
    public static final int PLAY_TYPE_WEB = 6;
    public static final int PLAY_TYPE_LOCAL = 7;
    public static final int PLAY_TYPE_BESTVIDEO = 8;
    public static final int PLAY_TYPE_PPTV = 9;
    public static final int PLAY_TYPE_WASU = 10;
    public static final int PLAY_TYPE_EXTRA = 11;

    private static final int PLAY_TYPE_FALLBACK = PLAY_TYPE_DEFAULT;

    /**
     * Episode count for the current source, computed by initAllPhase and overwritten by
     * switchSource; selectPhrase uses it as the upper bound of a valid order.
     */
    public int totalPhases = 0;

    /**
     * Holds the detail URL picked by resolveSourceTag; release passes it to
     * OkHttpManager.cancelCalls.
     */
    public String statKey = "";

    /**
     * Page 1 comes inside the detail response, so loadComments increments this before each request
     * and decrements it when the request fails, keeping it on the last page that loaded.
     */
    private int commentPage = 1;
    private boolean commentLoading = false;
    /**
     * First seeded in initFromInfo from the size of the embedded comment page, then updated by
     * each loadComments response.
     */
    private boolean hasMoreComment = true;
    public int flag = 0;

    /**
     * Must be the first call. It keeps the activity's AudioManager but takes the application
     * context from MyApplicationLike, so the stored context does not hold the activity; it returns
     * this so calls can be chained.
     */
    public DetailModelHelper init(Activity activity, int videoId, String type, DetailCallback listener) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        setVideoAndType(videoId, type);
        context = MyApplicationLike.mContext;
        loadUser();
        return this;
    }

    public void setVideoAndType(int videoId, String type) {
        // A null, empty or "news" type becomes "shortvideo"; for example setVideoAndType(5,
        // "news") stores type "shortvideo" and videoId 5.
        if (type == null || type.equals("") || type.equals("news")) {
            type = "shortvideo";
        }
        this.videoId = videoId;
        this.type = type;
    }

    public String getTypeName() {
        return ContentType2.getTypeLabel(type);
    }

    /**
     * Only refreshes userInfo; detail data is not requested again.
     */
    public void reload() {
        loadUser();
    }

    /**
     * released is set before anything else so a parse already running on a worker bails out.
     * Cancellation then uses statKey, the listener is dropped, and audio focus is cleared last.
     */
    public void release() {
        released = true;
        OkHttpManager.cancelCalls(statKey);
        listener = null;
        clearAudioFocus();
    }

    /**
     * The loading indicator is switched on here, on the caller, before the work is queued. The
     * request and parseDetail then run inside the ThreadUtil runnable, so parseDetail's listener
     * calls (onParseFinish, onLoadError) come from that runnable rather than from the main looper.
     */
    public void requestDetail() {
        if (listener != null) {
            listener.onLoadingChanged(true);
        }

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String url = "";
                LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
                paramsMap.put("", videoId + "");
                paramsMap.put("deviceno", AppUtils.getImei(context));
                paramsMap.put("", AppUtils.getLocalIpAddress());

                RequestBuilder builder = ApiRequests.buildRequest();
                builder.setTag(url);
                builder.setVersion(MyApplicationLike.versionName);
                // resolveSourceTag both chooses the URL and records it in statKey as a side
                // effect; a type matching none of the five content types yields an empty URL.
                builder.setUrl(resolveSourceTag(type));
                builder.setParams(paramsMap);
                String result = OkHttpManager.getSync(builder);
                parseDetail(result);
            }
        });
    }

    /**
     * Maps the content type to its detail URL from AppConfig; statKey is reset first, so an
     * unknown type leaves it empty rather than keeping an earlier URL.
     */
    private String resolveSourceTag(String type) {
        statKey = "";
        if (type.equals(ContentType2.TYPE_TV)) {
            statKey = AppConfig.TV_DETAIL_URL;
        } else if (type.equals(ContentType2.TYPE_MOVIE)) {
            statKey = AppConfig.DY_DETAIL_URL;
        } else if (type.equals(ContentType2.TYPE_ANIME)) {
            statKey = AppConfig.DM_DETAIL_URL;
        } else if (type.equals(ContentType2.TYPE_VARIETY)) {
            statKey = AppConfig.ZY_DETAIL_URL;
        } else if (type.equals(ContentType2.TYPE_SHORT_VIDEO)) {
            statKey = AppConfig.API_SHORT_VIDEO_DETAIL_URL;
        }
        return statKey;
    }

    /**
     * The setup steps depend on each other's fields. initFromInfo fills the lists and
     * currentPlayLink. resolveLatestPhase needs playRecord and currentPlayLink's total.
     * buildCommData needs phaseId and sets source. initPlaySources and initDownload need commData.
     * initPlayIds needs phaseId and durationList, and initAllPhase needs source. Reordering these
     * calls changes which episode and source are used.
     */
    private void parseDetail(String result) {
        if (released) {
            return;
        }
        // Known error texts in the raw body count as failure before any JSON parsing; an empty
        // body fails the same way.
        if (TextUtils.isEmpty(result) || result.contains("DataBean Not Find") || result.contains("Bad Request")) {
            notifyLoadFailed();
            return;
        }

        Logger.logInfo(TAG, "DetailEntity parse");
        DetailEntity entity = (DetailEntity) JsonUtils.fromJson(result, DetailEntity.class);

        // Only status 200 with a non-null info is accepted; a parse that returns null or any other
        // status ends in onLoadError.
        if (entity != null && 200 == entity.getStatus() && entity.getInfo() != null) {
            info = entity.getInfo();

            initFromInfo();

            loadPlayRecord();
            resolveLatestPhase();

            buildCommData();

            initPlaySources();
            initDownload();
            initPlayIds();
            initAllPhase();

            cacheCoverPic();

            // VIP items do not finish here: checkPayAndLoad(1) runs the pay check and, on success,
            // loadPlayUrlAsync with code 1 sends onParseFinish after the player data is ready.
            // Non-VIP items report onParseFinish at once with playerData still null.
            if (commData.isVip()) {
                if (isPreview()) {
                    EventStatistics.reportDetailVisit(context, type, "", videoId, source, commData.getTitle());
                } else {
                    EventStatistics.reportDetailVisit(context, type, "", videoId, source, commData.getTitle());
                }
                checkPayAndLoad(1);
            } else {
                if (isPreview()) {
                    EventStatistics.reportDetailVisit(context, type, "", videoId, source, commData.getTitle());
                } else {
                    EventStatistics.reportDetailVisit(context, type, "", videoId, source, commData.getTitle());
                }

                if (listener != null) {
                    listener.onParseFinish();
                }
            }
        } else {
            notifyLoadFailed();
        }
    }

    /**
     * These checks test the type the screen was opened with, while isMediaEntity tests commData's
     * type, which getShortVideo and setDuration change per selected item.
     */
    public boolean isMediaSource() {
        return type.equals(ContentType2.TYPE_SHORT_VIDEO);
    }

    public boolean isFilmSource() {
        return type.equals(ContentType2.TYPE_TV);
    }

    public boolean isClipSource() {
        return type.equals(ContentType2.TYPE_ANIME);
    }

    public boolean isMediaEntity() {
        return commData != null && ContentType2.TYPE_SHORT_VIDEO.equals(commData.getType());
    }

    public boolean isLiveSource() {
        return type.equals(ContentType2.TYPE_VARIETY);
    }

    public boolean isSpecialSource() {
        return type.equals(ContentType2.TYPE_MOVIE);
    }

    public boolean isVipContent() {
        return commData != null && commData.isVip();
    }

    /**
     * True only when the embedded comment list has at least one entry; getTotalComments therefore
     * returns "0" even if a total is present but the list is empty.
     */
    private boolean hasComments() {
        return info != null && info.getComment_info() != null && info.getComment_info().getList().size() > 0;
    }

    public String getTotalComments() {
        if (hasComments()) {
            return info.getComment_info().getTotal();
        }
        return "0";
    }

    /**
     * is_preview must equal 1 exactly; a missing info counts as not a preview.
     */
    private boolean isPreview() {
        return info != null && info.getIs_preview() == 1;
    }

    private void notifyLoadFailed() {
        if (listener != null) {
            listener.onLoadError();
        }
    }

    /**
     * userInfo stays null when the DAO finds no user, and isLoggedIn, fillUserInfo and the
     * CommData login flags treat null as logged out.
     */
    public void loadUser() {
        userInfo = UserInfoDao.getInstance(context).queryUserInfo();
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    /**
     * Looks the record up by videoId and type; the null third argument is passed through as given.
     */
    private void loadPlayRecord() {
        playRecord = PlayRecordDao.getInstance(context.getApplicationContext()).findRecord(Integer.valueOf(videoId), type, null);
    }

    /**
     * Merges the current info into the play record and stores it; it returns early before parsing
     * and needs phaseId and commData to be set. The old latest value is compared with phaseId
     * before it is overwritten, so only a change of episode resets the resume time.
     */
    public void savePlayRecord() {
        if (info == null) {
            return;
        }

        if (playRecord == null) {
            playRecord = new PlayRecordInfo();
            playRecord.setItime(0);
        }

        playRecord.setVid(info.getId());
        playRecord.setvMedia(info.getMedia());
        playRecord.setvPlayUrl(info.getPlay_url());
        playRecord.setPicUrl(info.getPic());
        playRecord.setvTitle(info.getTitle());
        playRecord.setvActor(info.getActor());
        playRecord.setvScore(info.getScore());

        // An empty latest becomes "1" so the comparison below always has a value.
        if (StringUtils.isNullOrEmpty(playRecord.getLatest())) {
            playRecord.setLatest("1");
        }

        // 集数不同  重置进度
        String record = playRecord.getLatest();
        // Strips separators before comparing; for example a stored "12-3" compares as "123".
        if (!TextUtils.isEmpty(record)) {
            record = record.replace("", "");
            record = record.replace("-", "");
            record = record.replace("", "");
        }

        // Worked example: a stored latest of "3" with phaseId "3" keeps itime; phaseId "4" resets
        // itime to 0 so the new episode starts from the beginning.
        if (!phaseId.equals(record)) {
            // 快进进度 置0
            playRecord.setItime(0);
            Logger.logWarn("info", "");
        }

        // Description takes the show's latest text, while latest takes the episode actually
        // chosen.
        playRecord.setDescription(info.getLatest());
        playRecord.setLatest(phaseId);
        playRecord.setPlayTime(null);
        playRecord.setZySubtitle(commData.getSubtitle());
        playRecord.setIsVip(commData.isVip() ? 1 : 0);
        playRecord.setIsVipFree(commData.isCheckPaySuccess() ? 1 : 0);

        PlayRecordDao.getInstance(context.getApplicationContext()).saveRecord(playRecord);
    }

    /**
     * Precedence is customPhase, then the play record, then type defaults. With a record, TV and
     * anime resume through computeLatestPhase, while movies and short videos clear phaseId.
     * Without a record only variety starts from info's latest value; every other type starts from
     * an empty phaseId.
     */
    private void resolveLatestPhase() {
        Logger.logDebug("info", "");

        if (!StringUtils.isNullOrEmpty(customPhase)) {
            phaseId = customPhase;
            Logger.logDebug("info", "" + customPhase);
        } else if (playRecord != null) {
            // 有播放记录
            Logger.logDebug("info", "");
            phaseId = playRecord.getLatest();

            if (isFilmSource() || isClipSource()) {
                // 电视剧 动漫
                computeLatestPhase();
            } else if (isSpecialSource() || isMediaSource()) {
                // 电影 短视频
                phaseId = "";
            }
        } else {
            Logger.logDebug("info", "");

            if (isFilmSource() || isClipSource()) {
                // 电视剧 动漫
                phaseId = "";
            } else if (isLiveSource()) {
                // 综艺
                phaseId = info.getLatest() == null ? "" : info.getLatest();
            } else {
                phaseId = "";
            }
        }

        // Variety phases are compared against duration entries' episode strings, so '-' is
        // stripped from the resolved value here, matching the stripping in savePlayRecord.
        if (isLiveSource()) {
            phaseId = phaseId.replace("", "");
            phaseId = phaseId.replace("", "");
            phaseId = phaseId.replace("", "");
            phaseId = phaseId.replace("-", "");
        }

    }

    /**
     * Resumes a series from the record. A null or "0" latest gives an empty phaseId. An itime of
     * -1 moves to the next episode unless the old one equals the link's total; with latest "5" and
     * total 10 the result is "6", with total 5 it stays "5", and any other itime keeps "5". A
     * non-numeric latest parses as 0.
     */
    private void computeLatestPhase() {
        int total = 0;
        int isOver = 0;
        // Without a current play link, total stays 0, so an itime of -1 never treats the old
        // episode as the last one unless it also parsed as 0.
        if (currentPlayLink != null) {
            total = currentPlayLink.getTotal();
            isOver = currentPlayLink.getOver();
        }
        Logger.logError("info", "total = " + total);
        Logger.logError("info", "isOver = " + isOver);

        int oldPhase = 0;
        if (playRecord == null || playRecord.getLatest() == null || playRecord.getLatest().equals("0")) {
            phaseId = "";
        } else {
            try {
                oldPhase = Integer.parseInt(playRecord.getLatest());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (playRecord.getItime() == -1) {
                // itime 为 -1 时进入下一集
                if (oldPhase == total) {
                    phaseId = oldPhase + "";
                } else {
                    phaseId = String.valueOf(oldPhase + 1);
                }
            } else {
                phaseId = oldPhase + "";
            }
        }
    }

    /**
     * Turns the parsed info into working collections and replaces every null list with an empty
     * one, so later size() calls need no guard. It sorts definitions, selects the first play link,
     * fills the per-source maps, prepends the synthetic short video and inserts ad placeholders.
     */
    private void initFromInfo() {
        if (info != null) {
            cooApps = info.getCoo_app();
            if (cooApps == null) {
                cooApps = new ArrayList<>();
            }
            durationList = info.getDuration_list();
            if (durationList == null) {
                durationList = new ArrayList<>();
            }

            definitions = info.getDefinition();
            if (definitions == null) {
                definitions = new ArrayList<>();
            }

            // 按下载数从多到少排序
            Collections.sort(definitions, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareDefinition((DefinitionEntity) o1, (DefinitionEntity) o2);
                }

                public int compareDefinition(DefinitionEntity def1, DefinitionEntity def2) {
                    if (def1.getDownload_num() - def2.getDownload_num() > 0) {
                        return -1;
                    }
                    if (def1.getDownload_num() - def2.getDownload_num() < 0) {
                        return 1;
                    }
                    return 0;
                }
            });

            playLinks = info.getPlay_link();
            if (playLinks == null) {
                playLinks = new ArrayList<>();
            } else if (playLinks.size() > 0) {
                currentPlayLink = playLinks.get(0);
            }

            sohuEntity = info.getSohu();
            if (sohuEntity != null) {
                sohuVids = sohuEntity.getVids();
                if (sohuVids != null) {
                    for (SohuEntity.VidsBean entity : sohuVids) {
                        sohuVidMap.put(entity.getVideo_order(), entity);
                    }
                } else {
                    sohuVids = new ArrayList<>();
                }
            }

            if (info.getShortvideo_info() != null) {
                shortVideos = info.getShortvideo_info().getList();
            }
            if (shortVideos == null) {
                shortVideos = new ArrayList<>();
            }

            // isShortVideoPlaylist needs shortVideos to be non-empty, so the synthetic head entry
            // is only prepended when the server already sent related short videos; the current
            // video then sits at index 0.
            if (isShortVideoPlaylist()) {
                shortVideo = new ShortVideoEntity();
                shortVideo.title = info.getTitle();
                shortVideo.id = info.getId();
                shortVideo.media = info.getMedia();
                shortVideo.pic = info.getPic();
                shortVideo.duration = info.getDuration();
                // The link prefers player_m and falls back to play_url; a current play link then
                // overrides the link and sets the source.
                shortVideo.linkM = StringUtils.isNullOrEmpty(info.getPlayer_m()) ? info.getPlay_url() : info.getPlayer_m();
                shortVideo.m_pv = info.getM_pv();
                shortVideo.site = info.getSite();
                shortVideo.aid = info.getAid();
                shortVideo.vid = info.getVid();
                shortVideo.year = info.getYear();
                shortVideo.type = info.getType();

                shortVideo.is_show_ad = info.getIs_show_ad();
                shortVideo.isAppCooper = isCooperApp();
                shortVideo.fun_media = info.getFun_media();
                shortVideo.fun_episode = info.getFun_episode();

                if (isPreview()) {
                    shortVideo.tag_name = "";
                }

                if (currentPlayLink != null) {
                    shortVideo.linkM = currentPlayLink.getLink();
                    shortVideo.source = currentPlayLink.getKey();
                    shortVideo.source_name = currentPlayLink.getName();
                }

                shortVideos.add(0, shortVideo);
            }

            // Runs after the head entry has been inserted, so ad placeholder positions count the
            // head as index 0.
            fillAdShortVideos();

            // Writes the merged list, head and placeholders included, back into info so readers of
            // shortvideo_info see the same indexes as getShortVideo.
            if (shortVideos.size() > 0 && info.getShortvideo_info() != null) {
                info.getShortvideo_info().list = shortVideos;
            }

            aid = info.getAid();
            if (info.getQq() != null) {
                qqVids = info.getQq().getVids();

                if (qqVids != null) {
                    for (QqEntity.VidsEntity entity : qqVids) {
                        qqVidMap.put(entity.getVideo_order(), entity);
                    }
                } else {
                    qqVids = new ArrayList<>();
                }
            }

            if (info.getBestvideo() != null) {
                bestvideoVids = info.getBestvideo().getEpisodeNumbers_tmp();

                if (bestvideoVids != null) {
                    for (BestvideoEntity.VidsEntity entity : bestvideoVids) {
                        bestvideoVidMap.put(entity.getEpisodeNumber(), entity);
                    }
                } else {
                    bestvideoVids = new ArrayList<>();
                }
            }

            if (info.getObrilor() != null) {
                obrilorVids = info.getObrilor().getVids();

                if (obrilorVids != null) {
                    for (ObrilorEntity.VidsEntity entity : obrilorVids) {
                        obrilorVidMap.put(entity.getEpisode(), entity);
                    }
                } else {
                    obrilorVids = new ArrayList<>();
                }
            }

            if (info.getPptv() != null) {
                pptvVids = info.getPptv().getVids();

                if (pptvVids != null) {
                    for (PPTVEntity.VidsEntity entity : pptvVids) {
                        pptvVidMap.put(entity.getSeq(), entity);
                    }
                } else {
                    pptvVids = new ArrayList<>();
                }
            }

            if (info.getWasu() != null) {
                wasuVids = info.getWasu().getVids();
                if (wasuVids != null) {
                    for (WaSuEntity.VidsEntity entity : wasuVids) {
                        wasuVidMap.put(entity.getEpisode(), entity);
                    }
                } else {
                    wasuVids = new ArrayList<>();
                }
            }

            // A short video has one playable entry, so the source-specific ids are seeded under
            // key "0", which is the key the short-video branch of preparePlayer probes.
            if (info.getMedia().equals(ContentType2.TYPE_SHORT_VIDEO)) {
                addFallbackEntries(info.getSource(), info.getAid(), info.getVid(),
                        info.getSite(), info.getFun_media(), info.getFun_episode(), info.getPlay_url());
            }

            // Twenty is the page size test used here and in loadComments: a first page of 20 or
            // more entries means another page may exist.
            hasMoreComment = info.getComment_info() != null && info.getComment_info().getList().size() >= 20;
        }
    }

    /**
     * True for short-video or movie screens that have at least one related short video.
     */
    public boolean isShortVideoPlaylist() {
        return (isMediaSource() || isSpecialSource()) && shortVideos.size() > 0;
    }

    /**
     * Builds the CommData from info and the fields resolved earlier, so it must follow
     * resolveLatestPhase. When currentPlayLink is null, source and the link-based fields stay
     * unset, and source keeps its previous value.
     */
    private void buildCommData() {
        commData = new CommData();

        commData.setUserClick(false);

        commData.setRequestAd(true); // 默认请求广告
        commData.setTimeStamp(System.currentTimeMillis());

        commData.setPhaseId(phaseId); // 当前集数
        commData.setLatestPhase(info.getLatest()); // 最新集数(更新到...)
        commData.setPlayLinkList(playLinks); // 播放源集合*
        commData.setPlayerM(info.getPlayer_m()); // m站
        commData.isCooperApp = isCooperApp();
        commData.setShowAd("1".equals(info.getIs_show_ad()));
        if (currentPlayLink != null) {
            commData.setSource(currentPlayLink.getKey()); // 播放源 *
            String playUrl = info.getPlay_url();
            // play_url wins over the link's own URL; the link is only used when play_url is empty.
            if (TextUtils.isEmpty(playUrl)) {
                commData.setHtmlUrl(currentPlayLink.getLink()); // 当前播放源或集数对应的网页 *
            } else {
                commData.setHtmlUrl(playUrl); // 当前播放源或集数对应的网页 *
            }
            source = commData.getSource();
            // link_sdk is preferred; an empty one falls back to the regular link.
            commData.setLinkSdk(
                    StringUtils.isNullOrEmpty(currentPlayLink.getLink_sdk())
                            ? currentPlayLink.getLink()
                            : currentPlayLink.getLink_sdk());
            commData.setSubtitle(currentPlayLink.getSubtitle());
        }

        if (!StringUtils.isNullOrEmpty(info.getPic_bg())) {
            commData.setPic_bg(info.getPic_bg());//背景图
        }
        commData.setId(info.getId());
        commData.setType(info.getMedia()); // 播放类型 *
        commData.setTitle(info.getTitle()); // 标题 *
        commData.setPic(info.getPic());
        commData.setIsOffLine(info.getIs_offline());
        commData.setTotal(info.getDuration_total()); // 总集数
        commData.setAdSouceList(info.getAd_source());
        commData.setPlayerUrl(info.getPlayer_url());

        if (TextUtils.isEmpty(info.getActor())) { // 演员
            commData.setSecond("");
        } else {
            commData.setSecond(info.getActor());
        }

        if (TextUtils.isEmpty(info.getLatest())) {
            commData.setThird("");
        } else {
            commData.setThird(info.getLatest());
        }

        // The second and third display slots default to actor and latest; movies replace the third
        // with the score, and variety replaces both with latest and station.
        if (ContentType2.TYPE_MOVIE.equals(type)) {
            // 电影评分
            commData.setThird(info.getScore() + "");
        } else if (ContentType2.TYPE_VARIETY.equals(type)) {
            // 综艺简介
            commData.setSecond(info.getLatest());
            commData.setThird(info.getStation());
            commData.setDescription(info.getLatest());
        }

        // 更新phase
        if (playRecord != null) {
            // A play record overrides the latest phase taken from info a few lines above; variety
            // also restores the subtitle saved with the record.
            commData.setLatestPhase(playRecord.getLatest());
            if (ContentType2.TYPE_VARIETY.equals(type)) {
                commData.setSubtitle(playRecord.getZySubtitle());
            }
        }

        // Scores of zero or below are stored as 0.0; for example -1.5 becomes 0.0 and 7.2 stays
        // 7.2.
        if (0.0 >= info.getScore()) {
            commData.setScore(0.0);
        } else {
            commData.setScore(info.getScore());
        }

        // Reads the first play link, which during parsing is the same entry as currentPlayLink;
        // switchSource later updates these two values from the chosen link.
        if (playLinks.size() > 0 && playLinks.get(0).getEpisode_now() != null) {
            commData.setEpisode_now(playLinks.get(0).getEpisode_now() + "");
            commData.setIsOver(playLinks.get(0).getOver());
        }

        commData.setShortIndex(getShortIndex());

        // 付费
        if (info.getPayinfo() != null && type.equals(ContentType2.TYPE_MOVIE)) {
            // Pay info is attached only for movies, together with whether a user was logged in at
            // that moment.
            commData.setPayInfo(info.getPayinfo());
            commData.setIsUserLogin(userInfo != null);//记录是否登录
        }
        // 是否支持票券兑换
        if (info.getTicket_info() != null) {
            commData.setIsExchangeAvailable(true);
        } else {
            commData.setIsExchangeAvailable(false);
        }

        //清晰度需要
        commData.setDefinitionList(definitions);

        commData.setDurationList(durationList);
    }

    /**
     * 0 when the synthetic head entry exists, -1 when there is no short-video playlist.
     */
    public int getShortIndex() {
        return isShortVideoPlaylist() ? 0 : -1;
    }

    /**
     * Only an issdk value of exactly 1 counts; without a current link the answer is false.
     */
    private boolean isIssdk() {
        if (currentPlayLink == null) {
            return false;
        }

        return 1 == currentPlayLink.getIssdk();
    }

    /**
     * Only variety screens with play links need ids here. The duration entry whose episode equals
     * phaseId supplies vid, aid and episode; when none matches, the current link's ids and latest
     * episode are used. For example phaseId "105" picks the entry with episode "105".
     */
    private void initPlayIds() {
        if (playLinks.size() > 0 && isLiveSource()) {
            if (durationList != null) {
                boolean success = false;
                for (DurationListEntity entity : durationList) {
                    if (entity != null && phaseId.equals(entity.getEpisode())) {
                        vid = entity.getVid();
                        Logger.logError("info", "plat record mVid : " + vid + "  phaseId: " + phaseId);
                        aid = entity.getAid();
                        episode = entity.getEpisode() + "";
                        success = true;
                        break;
                    }
                }

                if (!success) {
                    vid = currentPlayLink.getVid();
                    aid = currentPlayLink.getAid();
                    episode = currentPlayLink.getLatestepisode() + "";
                }
            } else {
                vid = currentPlayLink.getVid();
                aid = currentPlayLink.getAid();
                episode = currentPlayLink.getLatestepisode() + "";
            }
        }
    }

    private void initAllPhase() {
        if (info == null) {
            return;
        }
        Logger.logError(TAG, "initAllPhase()");
        // The vid list of the current source gives the episode count when it is non-empty; for
        // example a SOURCE_QQ source with 24 vids gives 24. Otherwise the link's total is used,
        // then duration_total.
        if (AppConfig.SOURCE_QQ.equals(source) && qqVids.size() > 0) {
            totalPhases = qqVids.size();
        } else if (AppConfig.SOURCE_SOHU.equals(source) && sohuVids.size() > 0) {
            totalPhases = sohuVids.size();
        } else if (AppConfig.SOURCE_BESTV.equals(source) && bestvideoVids.size() > 0) {
            totalPhases = bestvideoVids.size();
        } else if (AppConfig.SOURCE_FUN.equals(source) && obrilorVids.size() > 0) {
            totalPhases = obrilorVids.size();
        } else if (AppConfig.SOURCE_PPTV.equals(source) && pptvVids.size() > 0) {
            totalPhases = pptvVids.size();
        } else if (AppConfig.SOURCE_WASU.equals(source) && wasuVids.size() > 0) {
            totalPhases = wasuVids.size();
        } else {
            if (currentPlayLink != null) {
                totalPhases = currentPlayLink.getTotal();
            } else {
                totalPhases = info.getDuration_total();
            }
        }
    }

    /**
     * Decides whether the current source plays in the app's player (playByVideo) or through the
     * m-site (playByM), and which links remain for automatic switching. The three lists come from
     * SharedPrefs and are matched with String.contains, so a key counts as listed when it appears
     * anywhere inside the stored text.
     */
    private void initPlaySources() {
        String longVideoSource = SharedPrefsUtil.getStringOrOne(context, "longVideoSource");
        String apiPlaySource = SharedPrefsUtil.getStringOrOne(context, "api_play_soruce");
        String mplaySource = SharedPrefsUtil.getStringOrOne(context, "api_mplay_source");

        Logger.logError("info", "" + commData.getSource());
        Logger.logError("info", "blacksource = " + info.getBlacksource());
        Logger.logError("info", "apiPlaySource = " + apiPlaySource);
        Logger.logError("info", "pluginSource = " + longVideoSource);
        Logger.logError("info", "mplaySource = " + mplaySource);

        boolean isPlayByVideo = false;
        if (info.getPlay_link().size() > 0) {
            // 源列表存在
            Logger.logWarn("info", "mInfoEntity.getIs_video() = " + info.getIs_video());
            // && binds tighter than ||, so the block is entered either when is_video is non-zero
            // and the source is not an m-site source, or whenever the source is in the api play
            // list, whatever is_video says.
            if (info.getIs_video() != 0 && !mplaySource.contains(commData.getSource())
                    || apiPlaySource.contains(commData.getSource())) {
                // 电影有源
                if (type.equals(ContentType2.TYPE_MOVIE) && !StringUtils.isNullOrEmpty(commData.getPlayerUrl())) {
                    isPlayByVideo = true;
                } else if (longVideoSource.contains(commData.getSource())) {
                    // 可播视频列表存在此源
                    isPlayByVideo = true;
                } else {
                    // 未在黑名单
                    if (!info.getBlacksource().contains("," + commData.getSource())) {
                        // The blacklist is checked as "," plus the key, so the stored blacksource
                        // text is expected to put a comma before each key.
                        isPlayByVideo = true;
                    } else {
                        isPlayByVideo = false;
                    }
                }
            }
        }

        if (commData != null) {
            commData.setPlayByVideo(isPlayByVideo);
        }
        Logger.logError("info", "isPlayByVideo = " + isPlayByVideo);

        // 是否是m站播放的源
        String sourceTrim = "";
        if (!TextUtils.isEmpty(commData.getSource())) {
            sourceTrim = commData.getSource().trim();
        }
        // An empty source trims to "", and contains("") is true, so a missing source is marked as
        // played through the m-site.
        if (mplaySource.trim().contains(sourceTrim)) {
            commData.setPlayByM(true);
        } else {
            commData.setPlayByM(false);
        }

        // Links whose key appears in the m-site list are left out; null entries are skipped as
        // well.
        ArrayList<PlayLinkEntity> autoPlayLinkList = new ArrayList<>();

        // 重新赋值 剔除
        for (PlayLinkEntity entity : playLinks) {
            if (entity != null) {
                if (!mplaySource.trim().contains(entity.getKey().trim())) {
                    autoPlayLinkList.add(entity);
                }
            }
        }

        commData.setAutoPlayLinkList(autoPlayLinkList);
    }

    private void addFallbackEntries(String source, String aid, String vid, String site,
                                    String fun_media, String fun_episode, String playUrl) {
        // Each branch seeds key "0" only when the fields that source's has* check needs are
        // present, so a short video with missing ids falls through to PLAY_TYPE_PLAYLINK in
        // preparePlayer.
        if (AppConfig.SOURCE_PPTV.equals(source) && !StringUtils.isNullOrEmpty(vid)) {
            PPTVEntity.VidsEntity pptvEntity = new PPTVEntity.VidsEntity();
            pptvEntity.setUrl(vid);
            pptvEntity.setVid(vid);

            pptvVidMap.put("0", pptvEntity);
        }

        if (AppConfig.SOURCE_FUN.equals(source) && (!StringUtils.isNullOrEmpty(vid)
                || !StringUtils.isNullOrEmpty(aid))) {
            ObrilorEntity.VidsEntity obrilorEntity = new ObrilorEntity.VidsEntity();
            // aid is preferred; when only vid is present it is stored as the aid, because
            // hasObrilor only checks aid.
            if (!StringUtils.isNullOrEmpty(aid)) {
                obrilorEntity.setAid(aid);
            } else if (!StringUtils.isNullOrEmpty(vid)) {
                obrilorEntity.setAid(vid);
            }
            // The "0" episode is immediately overwritten by fun_episode; the map key stays "0"
            // either way.
            obrilorEntity.setEpisode("0");
            obrilorEntity.setEpisode(fun_episode);
            obrilorEntity.setMediatype(fun_media);

            obrilorVidMap.put("0", obrilorEntity);
        }

        if (AppConfig.SOURCE_SOHU.equals(source) && !StringUtils.isNullOrEmpty(vid)
                && !StringUtils.isNullOrEmpty(aid)) {
            SohuEntity.VidsBean sohuBean = new SohuEntity.VidsBean();
            sohuBean.setAid(aid);
            sohuBean.setVid(vid);
            sohuBean.setVideo_order("0");
            sohuBean.setSite(site);

            sohuVidMap.put("0", sohuBean);
        }

        // The play URL is stored as both vid and playUrl, which satisfies hasWasu's requirement
        // that both are non-empty.
        if (AppConfig.SOURCE_WASU.equals(source) && !StringUtils.isNullOrEmpty(playUrl)) {
            WaSuEntity.VidsEntity wasu = new WaSuEntity.VidsEntity();
            wasu.setCid("");
            wasu.setVid(playUrl);
            wasu.setEpisode("0");
            wasu.setPlayUrl(playUrl);
            wasuVidMap.put("0", wasu);
        }

        if (AppConfig.SOURCE_BESTV.equals(source) && !StringUtils.isNullOrEmpty(aid)
                && !StringUtils.isNullOrEmpty(vid)) {
            BestvideoEntity.VidsEntity bestvideoEntity = new BestvideoEntity.VidsEntity();
            bestvideoEntity.setCategoryItemId(aid);
            bestvideoEntity.setEpisodeNumber("1");
            bestvideoEntity.setFdncode(vid);

            if (bestvideoVidMap == null) {
                bestvideoVidMap = new HashMap<>();
            }
            bestvideoVidMap.put("0", bestvideoEntity);
        }

    }

    /**
     * Download is supported only when definitions exist, is_offline is not "0" and a current play
     * link is set; without a link the flag is false regardless.
     */
    private void initDownload() {
        boolean isSupportDown = true;
        if (info.getDefinition() == null || info.getDefinition().size() <= 0) {
            isSupportDown = false;
        }

        if ("0".equals(info.getIs_offline())) {
            isSupportDown = false;
        }

        if (commData != null) {
            if (currentPlayLink != null) {
                commData.setSuportDownload(isSupportDown);
            } else {
                commData.setSuportDownload(false);
            }
        }
    }

    /**
     * Requires is_video to equal 2 and a non-empty coo_app list.
     */
    public boolean isCooperApp() {
        return info != null && cooApps != null
                && 2 == info.getIs_video()
                && cooApps.size() > 0;
    }

    /**
     * Stores the ids returned by the pay check under the current phaseId, in the map for the given
     * source, so the following preparePlayer finds them. For pptv and wasu the map is cleared
     * first, leaving that one entry; the other maps keep their earlier entries beside it.
     */
    private void putPlayEntries(String aid, String vid, String source, String phaseId) {

        if (source.equals(AppConfig.SOURCE_BESTV)) {
            BestvideoEntity.VidsEntity bestvideoEntity = new BestvideoEntity.VidsEntity();
            bestvideoEntity.setCategoryItemId(aid);
            bestvideoEntity.setEpisodeNumber("1");
            bestvideoEntity.setFdncode(vid);

            if (bestvideoVidMap == null) {
                bestvideoVidMap = new HashMap<>();
            }
            bestvideoVidMap.put(phaseId, bestvideoEntity);
        }

        if (source.equals(AppConfig.SOURCE_QQ)) {
            QqEntity.VidsEntity qqEntity = new QqEntity.VidsEntity();
            qqEntity.setAid(aid);
            qqEntity.setVideo_order("1");
            qqEntity.setVid(vid);

            if (qqVidMap == null) {
                qqVidMap = new HashMap<>();
            }

            qqVidMap.put(phaseId, qqEntity);
        }

        if (source.equals(AppConfig.SOURCE_SOHU)) {
            SohuEntity.VidsBean sohuBean = new SohuEntity.VidsBean();
            sohuBean.setAid(aid);
            sohuBean.setVideo_order("1");
            sohuBean.setVid(vid);

            if (sohuVidMap == null) {
                sohuVidMap = new HashMap<>();
            }

            sohuVidMap.put(phaseId, sohuBean);
        }

        if (source.equals(AppConfig.SOURCE_FUN)) {
            ObrilorEntity.VidsEntity obrilorEntity = new ObrilorEntity.VidsEntity();
            obrilorEntity.setAid(aid);
            obrilorEntity.setEpisode("1");
            obrilorEntity.setVid(vid);

            if (obrilorVidMap == null) {
                obrilorVidMap = new HashMap<>();
            }

            obrilorVidMap.put(phaseId, obrilorEntity);
        }

        if (source.equals(AppConfig.SOURCE_PPTV)) {
            PPTVEntity.VidsEntity pptvEntity = new PPTVEntity.VidsEntity();
            pptvEntity.setVid(vid);
            pptvEntity.setSeq("1");
            pptvEntity.setUrl(aid);

            if (pptvVidMap == null) {
                pptvVidMap = new HashMap<>();
            }
            pptvVidMap.clear();
            pptvVidMap.put(phaseId, pptvEntity);
        }

        if (source.equals(AppConfig.SOURCE_WASU)) {
            WaSuEntity.VidsEntity wa_su = new WaSuEntity.VidsEntity();
            wa_su.setVid(vid);
            wa_su.setPlayUrl(aid);
            wa_su.setEpisode(this.phaseId);

            if (wasuVidMap == null) {
                wasuVidMap = new HashMap<>();
            }
            wasuVidMap.clear();
            wasuVidMap.put(phaseId, wa_su);
        }

        Logger.logError("info", "" + pptvVidMap.toString());
    }

    /**
     * preparePlayer runs inside the ThreadUtil runnable, then the result is posted to the main
     * looper. There code 1 means onParseFinish and any other code is passed to onActionRequested,
     * and nothing is sent once released or without a listener.
     */
    public void loadPlayUrlAsync(String phaseId, String source, int code) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                preparePlayer(source, phaseId);

                (new Handler(context.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && !released) {
                            if (code == 1) {
                                listener.onParseFinish();
                            } else {
                                listener.onActionRequested(code);
                            }
                            // The statistics event uses the helper's source field, not the source
                            // argument, so it reports whatever preparePlayer left in place.
                            Statistics.onEvent(context,
                                    ContentType2.getTypeLabel(type) + ""
                                            + CopyrightText.getSiteName(DetailModelHelper.this.source) + "_"
                                            + videoId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Chooses playType and fills a fresh PlayerData from commData's type, the source and the
     * phase. An empty source argument falls back to the field, and for every type except short
     * video the phase argument also becomes the new phaseId. commData's type can differ from the
     * screen type, for example TYPE_OTHER after a downloaded variety episode is chosen.
     */
    private void preparePlayer(String source, String phaseId) {
        if (StringUtils.isNullOrEmpty(source)) {
            source = this.source;
        }
        if (!type.equals(ContentType2.TYPE_SHORT_VIDEO)) {
            this.phaseId = phaseId;
        }
        playerData = new PlayerData<>();

        String commDataType = commData.getType();

        if (ContentType2.TYPE_VARIETY.equals(commDataType)) {
            // 综艺类型
            if (isIssdk()) {
                // The variety branch uses the aid, vid and episode fields rather than the maps,
                // and only for SDK links; non-SDK links always get PLAY_TYPE_DEFAULT. For the
                // bestvideo source, aid and vid are passed swapped, the same as applyBestvideo
                // does with its entry.
                if (AppConfig.SOURCE_BESTV.equals(source) && !TextUtils.isEmpty(aid) && !TextUtils.isEmpty(vid)) {
                    // bestv
                    playerData.setAid(vid);
                    playerData.setVid(aid);

                    playType = PLAY_TYPE_BESTVIDEO;
                } else if (AppConfig.SOURCE_SOHU.equals(source) && !TextUtils.isEmpty(aid)
                        && !TextUtils.isEmpty(vid) && !"0".equals(vid)) {
                    //sohu
                    playerData.setAid(aid);
                    playerData.setVid(vid);
                    playerData.setPlayType(1);

                    playType = PLAY_TYPE_SOHU;
                } else if (AppConfig.SOURCE_QQ.equals(source) && !TextUtils.isEmpty(aid) && !TextUtils.isEmpty(vid)) {
                    // qq
                    playerData.setAid(aid);
                    playerData.setVid(vid);

                    playType = PLAY_TYPE_QQ;
                } else if (AppConfig.SOURCE_FUN.equals(source) && !TextUtils.isEmpty(aid) && !TextUtils.isEmpty(episode)) {
                    // fun
                    playerData.setAid(aid);
                    playerData.setVid(vid);
                    playerData.setEpisode(episode);
                    playerData.setMediaType("media");
                    playType = PLAY_TYPE_OBRILOR;

                } else if (AppConfig.SOURCE_PPTV.equals(source) && !TextUtils.isEmpty(vid) && !TextUtils.isEmpty(episode)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // pptv
                    playerData.setVid(vid);
                    playerData.setEpisode(episode);
                    playerData.setPlayMode("1");
                    playType = PLAY_TYPE_PPTV;

                } else if (AppConfig.SOURCE_WASU.equals(source) && !TextUtils.isEmpty(aid)
                        && !TextUtils.isEmpty(vid)) {

                    playerData.setAid("");
                    playerData.setPlayUrl(aid);
                    playerData.setVid(vid);
                    playerData.setEpisode(episode);

                    playType = PLAY_TYPE_WASU;
                } else {
                    playType = PLAY_TYPE_DEFAULT;
                }
            } else {
                playType = PLAY_TYPE_DEFAULT;
            }
        } else if (ContentType2.TYPE_TV.equals(commDataType) || ContentType2.TYPE_ANIME.equals(commDataType)
                || ContentType2.TYPE_MOVIE.equals(commDataType)) {
            // 填充优先级 bestv sohu qq
            if (AppConfig.SOURCE_BESTV.equals(source) && hasBestvideo(phaseId)) {
                // Each source needs both the matching key and a valid entry for phaseId in its
                // map; otherwise the fallback PLAY_TYPE_DEFAULT is used and playerData stays
                // empty.
                applyBestvideo(phaseId);
                playType = PLAY_TYPE_BESTVIDEO;
            } else if (AppConfig.SOURCE_SOHU.equals(source) && hasSohu(phaseId)) {
                applySohu(phaseId);
                playType = PLAY_TYPE_SOHU;
            } else if (AppConfig.SOURCE_QQ.equals(source) && hasQq(phaseId)) {
                applyQq(phaseId);
                playType = PLAY_TYPE_QQ;
            } else if (AppConfig.SOURCE_FUN.equals(source) && hasObrilor(phaseId)) {
                applyObrilor(phaseId);
                playType = PLAY_TYPE_OBRILOR;
            } else if (AppConfig.SOURCE_PPTV.equals(source) && hasPptv(phaseId)) {
                applyPptv(phaseId);
                playType = PLAY_TYPE_PPTV;
            } else if (AppConfig.SOURCE_WASU.equals(source) && hasWasu(phaseId)) {
                applyWasu(phaseId);
                playType = PLAY_TYPE_WASU;
            } else {
                playType = PLAY_TYPE_DEFAULT;
            }
        } else if (ContentType2.TYPE_SHORT_VIDEO.equals(commDataType)) {
            // Short videos look only at key "0", seeded by addFallbackEntries. When no source
            // entry qualifies, the whole shortVideos list is handed to the player as a playlist
            // with PLAY_TYPE_PLAYLINK.
            if (AppConfig.SOURCE_SOHU.equals(source) && hasSohu("0")) {
                applySohu("0");
                playType = PLAY_TYPE_SOHU;
            } else if (AppConfig.SOURCE_FUN.equals(source) && hasObrilor("0")) {
                applyObrilor("0");
                playType = PLAY_TYPE_OBRILOR;
            } else if (AppConfig.SOURCE_PPTV.equals(source) && hasPptv("0")) {
                applyPptv("0");
                playType = PLAY_TYPE_PPTV;
            } else if (AppConfig.SOURCE_WASU.equals(source) && hasWasu("0")) {
                applyWasu("0");
                playType = PLAY_TYPE_WASU;
            } else if (AppConfig.SOURCE_BESTV.equals(source) && hasBestvideo("0")) {
                applyBestvideo("0");
                playType = PLAY_TYPE_BESTVIDEO;
            } else {
                if (playerData != null) {
                    playerData.setAid(aid);
                    playerData.setEntity(shortVideos);
                }

                playType = PLAY_TYPE_PLAYLINK;
            }
        } else {
            // Live content plays as a web page; TYPE_OTHER means a downloaded copy, after which
            // commData's type is set back to the screen type.
            if (ContentType2.TYPE_LIVE.equals(commDataType)) {
                playType = PLAY_TYPE_WEB;
            } else if (ContentType2.TYPE_OTHER.equals(commDataType)) {
                loadLocalVideo(phaseId);
                playType = PLAY_TYPE_LOCAL;

                commData.setType(this.type);
            } else {
                playType = PLAY_TYPE_DEFAULT;
            }
        }

        // When the head entry is the movie being shown, the ids just resolved are copied into it,
        // so the playlist entry at index 0 plays with the same source as the detail page.
        if (hasShortVideoNext() && shortVideo != null) {
            if (ContentType2.TYPE_MOVIE.equals(shortVideo.media) && shortVideo.id == videoId) {
                shortVideo.aid = playerData.getAid();
                shortVideo.vid = playerData.getVid();
                shortVideo.site = playerData.getSite() + "";
                shortVideo.source = commData.getSource();
            }
        }

        // The total follows the screen type: TV and anime use totalPhases, short videos and movies
        // with a playlist use the list size, and variety uses duration_total.
        if (isClipSource() || isFilmSource()) {
            commData.setTotal(totalPhases);
        } else if (isSpecialSource() || isMediaSource()) {
            if (hasShortVideoNext()) {
                commData.setTotal(shortVideos.size());
            }
        } else if (isLiveSource()) {
            commData.setTotal(info.getDuration_total());
        }

        if (ContentType2.TYPE_ANIME.equals(commData.getType())
                || ContentType2.TYPE_TV.equals(commData.getType())
                || ContentType2.TYPE_VARIETY.equals(commData.getType())) {
            commData.setShortIndex(getShortIndex());
        }

    }

    private void applyBestvideo(String phase) {
        // The apply* methods copy the map entry for the phase into playerData, and the bestvideo,
        // qq, sohu and obrilor ones show a warning toast when the entry is missing. preparePlayer
        // only calls them after the matching has* check passed.
        if (bestvideoVidMap == null || playerData == null) {
            showAnthologyWarning();
            return;
        }

        BestvideoEntity.VidsEntity bestvideoEntity = bestvideoVidMap.get(phase);
        if (bestvideoEntity != null) {
            // Fdncode goes into aid and categoryItemId into vid; buildDownloadInfo swaps them back
            // for "bestv" downloads.
            playerData.setAid(bestvideoEntity.getFdncode());
            playerData.setVid(bestvideoEntity.getCategoryItemId());
            playerData.setEpisode(bestvideoEntity.getEpisodeNumber() + "");
            playerData.setEntity(info.getBestvideo());
        } else {
            showAnthologyWarning();
        }
    }

    private void applyQq(String phase) {
        if (qqVidMap == null || playerData == null) {
            showAnthologyWarning();
            return;
        }

        QqEntity.VidsEntity qqEntity = qqVidMap.get(phase);
        if (qqEntity != null) {
            playerData.setAid(qqEntity.getAid());
            playerData.setVid(qqEntity.getVid());
            playerData.setEntity(info.getQq());
        } else {
            showAnthologyWarning();
        }
    }

    private void applySohu(String phase) {
        if (sohuVidMap == null || playerData == null) {
            showAnthologyWarning();
            return;
        }

        SohuEntity.VidsBean sohuBean = sohuVidMap.get(phase + "");
        if (sohuBean != null) {
            playerData.setAid(sohuBean.getAid());
            playerData.setVid(sohuBean.getVid());
            playerData.setEpisode(sohuBean.getVideo_order());
            playerData.setPlayType(1);
            playerData.setSite(sohuBean.getSite());
            playerData.setEntity(sohuEntity);
        } else {
            showAnthologyWarning();
        }
    }

    private void applyObrilor(String phase) {
        if (obrilorVidMap == null || playerData == null) {
            showAnthologyWarning();
            return;
        }

        ObrilorEntity.VidsEntity obrilorEntity = obrilorVidMap.get(phase);
        if (obrilorEntity != null) {
            playerData.setAid(obrilorEntity.getAid());
            playerData.setEpisode(obrilorEntity.getEpisode());
            playerData.setMediaType(obrilorEntity.getMediatype());
            playerData.setEntity(info.getObrilor());
        } else {
            showAnthologyWarning();
        }
    }

    private void applyPptv(String phase) {
        if (pptvVidMap == null || playerData == null) {
            showAnthologyWarning();
            return;
        }

        // The pptv and wasu versions show no toast when the entry is missing and leave playerData
        // as it is.
        PPTVEntity.VidsEntity pptvEntity = pptvVidMap.get(phase);
        if (pptvEntity != null) {
            playerData.setVid(pptvEntity.getVid());
            playerData.setUrl(pptvEntity.getUrl());
            playerData.setEpisode(pptvEntity.getSeq());
            playerData.setPlayMode("1");
            playerData.setEntity(info.getPptv());
        }
    }

    private void applyWasu(String phase) {
        if (wasuVidMap == null || playerData == null) {
            showAnthologyWarning();
            return;
        }

        WaSuEntity.VidsEntity wasuEntity = wasuVidMap.get(phase);
        if (wasuEntity != null) {
            playerData.setAid(wasuEntity.getCid());
            playerData.setVid(wasuEntity.getVid());
            playerData.setEpisode(wasuEntity.getEpisode());
            playerData.setPlayUrl(wasuEntity.getPlayUrl());
            playerData.setEntity(info.getWasu());
        }
    }

    private void showAnthologyWarning() {
        ToastUtils2.show(
                context,
                context.getResources().getString(R.string.commplayer_anthlogy_warning)
        );
    }

    /**
     * Valid only when the entry exists and both categoryItemId and fdncode are non-empty.
     */
    private boolean hasBestvideo(String key) {
        if (bestvideoVidMap != null && bestvideoVidMap.size() > 0) {
            BestvideoEntity.VidsEntity entity = bestvideoVidMap.get(key);
            if (entity != null) {
                String aid = entity.getCategoryItemId();
                String vid = entity.getFdncode();
                return !TextUtils.isEmpty(aid) && !TextUtils.isEmpty(vid);
            }
        }
        return false;
    }

    /**
     * The sohu and qq checks require both aid and vid.
     */
    private boolean hasSohu(String key) {
        if (sohuVidMap != null && sohuVidMap.size() > 0) {
            SohuEntity.VidsBean entity = sohuVidMap.get(key + "");
            if (entity != null) {

                String aid = entity.getAid();
                String vid = entity.getVid();
                return !TextUtils.isEmpty(aid) && !TextUtils.isEmpty(vid);
            }
        }
        return false;
    }

    private boolean hasQq(String key) {
        if (qqVidMap != null && qqVidMap.size() > 0) {
            QqEntity.VidsEntity entity = qqVidMap.get(key);
            if (entity != null) {
                String aid = entity.getAid();
                String vid = entity.getVid();
                return !TextUtils.isEmpty(aid) && !TextUtils.isEmpty(vid);
            }
        }
        return false;
    }

    /**
     * Only aid is required, since applyObrilor never reads a vid.
     */
    private boolean hasObrilor(String key) {
        if (obrilorVidMap != null && obrilorVidMap.size() > 0) {
            ObrilorEntity.VidsEntity entity = obrilorVidMap.get(key);
            if (entity != null) {
                String aid = entity.getAid();
                return !TextUtils.isEmpty(aid);
            }
        }
        return false;
    }

    private boolean hasPptv(String key) {
        // Also requires Android 4.0 (ICE_CREAM_SANDWICH) or newer; on older systems pptv is never
        // chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && pptvVidMap != null && pptvVidMap.size() > 0) {
            PPTVEntity.VidsEntity entity = pptvVidMap.get(key);
            if (entity != null) {
                String vid = entity.getVid();
                return !TextUtils.isEmpty(vid);
            }
        }
        return false;
    }

    /**
     * Requires both vid and playUrl, the two values applyWasu passes on.
     */
    private boolean hasWasu(String key) {
        if (wasuVidMap != null && wasuVidMap.size() > 0) {
            WaSuEntity.VidsEntity entity = wasuVidMap.get(key);
            if (entity != null) {
                String vid = entity.getVid();
                String url = entity.getPlayUrl();
                return !TextUtils.isEmpty(vid) && !TextUtils.isEmpty(url);
            }
        }
        return false;
    }

    /**
     * Looks up a downloaded copy by a key built from the title, the phase and the type, with
     * movies leaving the phase out. When nothing is found, playerData keeps no local fields even
     * though playType becomes PLAY_TYPE_LOCAL.
     */
    private void loadLocalVideo(String phaseId) {
        String libraryLocalPath;
        if (ContentType2.TYPE_MOVIE.equals(type)) {//电影
            libraryLocalPath = info.getTitle() + type;
        } else if (ContentType2.TYPE_VARIETY.equals(type)) {//综艺
            libraryLocalPath = info.getTitle() + phaseId + "" + type;
        } else {
            libraryLocalPath = info.getTitle() + phaseId + "" + type;
        }

        // This local VideoInfo named info shadows the InfoEntity field inside the rest of the
        // method.
        VideoInfo info = PlayRecordUtils.getDownloadedVideo(libraryLocalPath);
        if (info != null) {
            playerData.setLocalTitle(info.getVideoName());
            playerData.setLocalBaseTitle(info.getVideoBaseName());
            playerData.setLocalUrl(info.getVideoLocalUrl());
            playerData.setLocalId(Integer.parseInt(info.getVideoId()));
            playerData.setLocalPhase(info.getPhase());
            playerData.setLocalType(info.getType());
        }
    }

    /**
     * Caches the background picture URL in SharedPrefs under the videoId string; a storage error
     * is printed and does not stop parsing.
     */
    private void cacheCoverPic() {
        String cacheUrl = info.getPic_bg();
        try {
            SharedPrefsUtil.putStringCommit(context, String.valueOf(videoId), cacheUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePlayFlags(){
        // Any resolved source other than PLAY_TYPE_DEFAULT forces playByVideo on, but this method
        // never turns it off.
        if (PLAY_TYPE_DEFAULT != playType) {
            commData.setPlayByVideo(true);
        }

        commData.setIsUserLogin(userInfo != null);

        if (PLAY_TYPE_LOCAL == playType) {
            commData.setLocalVideo(true);
        } else {
            commData.setLocalVideo(false);
        }
    }

    /**
     * Adds the server-side history entry with commData's phase and pay state, then counts the play
     * for statistics; it needs commData to exist.
     */
    public void commitRecord(){
        // 服务器添加播放记录
        new PlayHistoryUploader(context)
                .sendAddHistory(
                        videoId,
                        type,
                        commData.getPhaseId(),
                        commData.isVip(),
                        commData.isCheckPaySuccess()
                );
        Logger.logError("2345_statistics", "-->commitPlayerRecord");

        EventStatistics.reportPlayCount(context, commData.getType(), commData.getId(), source);
    }


    public String getCopyright() {
        String playCopyRight = "";
        switch (playType) {
            case PLAY_TYPE_NONE: {
                break;
            }
            case PLAY_TYPE_DEFAULT: {
                if (SharedPrefsUtil.getStringOrOne(context, "api_play_soruce").contains(source)) {
                    playCopyRight = CopyrightText.getCopyrightText(source, 4, info.getCopyright());
                } else {
                    playCopyRight = CopyrightText.getCopyrightText(source, 2, info.getCopyright());
                }
                break;
            }
            case PLAY_TYPE_QQ:
            case PLAY_TYPE_OBRILOR:
            case PLAY_TYPE_SOHU:
            case PLAY_TYPE_BESTVIDEO:
            case PLAY_TYPE_PPTV:
            case PLAY_TYPE_WASU: {
                playCopyRight = CopyrightText.getCopyrightText(source, 1, info.getCopyright());
                break;
            }
            case PLAY_TYPE_EXTRA: {
                playCopyRight = CopyrightText.getCopyrightText(source, 3, info.getCopyright());
                break;
            }
            default:
                break;
        }

        info.sourceCopyRight = playCopyRight;
        return playCopyRight;
    }

    public void setDuration(DurationListEntity entity) {
        aid = entity.getAid();
        vid = entity.getVid();
        episode = entity.getEpisode();
        // phaseId takes the entry's duration value, while commData's phaseId takes its episode;
        // savePlayRecord below stores the duration value as latest.
        phaseId = entity.getDuration();

        commData.setType(type);
        commData.setPlayerUrl(entity.getPlayer_url());
        commData.setHtmlUrl(entity.getUrl());

        commData.setPhaseId(entity.getEpisode());
        commData.setLatestPhase(entity.getDuration());
        commData.setSubtitle(entity.getTitle());
        commData.setTimeStamp(System.currentTimeMillis());

        // An entry already downloaded switches commData to TYPE_OTHER so the next preparePlayer
        // takes the local-video path.
        if (entity.isLoaded()) {
            commData.setType(ContentType2.TYPE_OTHER);
        } else {
            commData.setType(type);
        }
        savePlayRecord();
    }

    public void selectPhrase(PhraseEntity.VidEntity entity) {
        // phaseId is updated before the range check, so an out-of-range order still changes the
        // field while commData stays untouched; a non-numeric order throws NumberFormatException
        // from parseInt.
        phaseId = entity.getOrder();
        int index = Integer.parseInt(entity.getOrder());

        // Valid orders run from 1 to totalPhases; with 24 episodes "24" is accepted and "25" or
        // "0" is only logged.
        if (index > 0 && totalPhases >= index) {
            commData.setTimeStamp(System.currentTimeMillis());
            commData.setPhaseId(index + "");
            commData.setSource(source);
            commData.setType(type);
            commData.setId(videoId);
            commData.setTitle(info.getTitle());

            if (commData.isPlayByVideo()) {
                commData.setLatestPhase(index + "");
            }
        } else {
            Logger.logError(TAG, "the order is illegal!!!");
        }
    }

    public ShortVideoEntity getShortVideo(int position) {
        // With a real playlist, a position past the end returns null; without one the caller must
        // pass a valid index.
        if (hasShortVideoNext() && position >= getShortVideoCount()) {
            return null;
        }

        shortVideo = shortVideos.get(position);
        // Ad placeholders (mode type 2) are skipped in favour of the next entry. For example, with
        // [head, a, b, ad, c] position 3 returns c and commData's shortIndex becomes 4; a
        // placeholder in the last slot returns null.
        if (shortVideo.getModeType() == 2) {
            position++;
            if (position == shortVideos.size()) {
                shortVideo = null;
            } else {
                shortVideo = shortVideos.get(position);
            }
        }

        if (shortVideo == null) {
            return shortVideo;
        }

        // Short videos reseed the key "0" entries, overwriting the previous item's; other media
        // only take over the entry's source.
        if (ContentType2.TYPE_SHORT_VIDEO.equals(shortVideo.media)) {
            addFallbackEntries(
                    shortVideo.getSource(), shortVideo.getAid(),
                    shortVideo.getVid(), shortVideo.getSite(),
                    shortVideo.getFun_media(), shortVideo.getFun_episode(),
                    shortVideo.getLinkM());
        } else {
            source = shortVideo.getSource();
        }
        commData.setTimeStamp(System.currentTimeMillis());
        commData.setType(shortVideo.media);
        commData.setShortIndex(position);
        commData.setSource(shortVideo.getSource());
        commData.setTitle(shortVideo.getTitle());
        commData.setPlayerM(shortVideo.getLinkM());
        commData.setLinkSdk(shortVideo.getLinkM());
        commData.setId(shortVideo.getId());
        commData.setPic(shortVideo.getPic());
        commData.isCooperApp = shortVideo.isAppCooper;
        return shortVideo;
    }

    /**
     * phaseId must be assigned before savePlayRecord, which compares it with the stored latest and
     * writes it back.
     */
    public void setPhase(String phaseId) {
        commData.setTimeStamp(System.currentTimeMillis());
        this.phaseId = phaseId;
        commData.setType(type);
        savePlayRecord();

        commData.setPhaseId(this.phaseId);
        commData.setSource(source);

        commData.setShortIndex(getShortIndex());
    }

    public void saveShortVideoRecord(int position) {
        // Returns without saving when there is no real playlist or the position is out of range.
        if (!hasShortVideoNext() || position <= -1 || position >= shortVideos.size()) {
            return;
        }

        ShortVideoEntity entity = shortVideos.get(position);
        // Short videos get a record describing that entry; any other media falls back to
        // savePlayRecord for the detail item.
        if (ContentType2.TYPE_SHORT_VIDEO.equals(entity.media)) {
            if (playRecord == null) {
                playRecord = new PlayRecordInfo();
                playRecord.setItime(0);
            }

            playRecord.setVid(entity.getId());
            playRecord.setvMedia(ContentType2.TYPE_SHORT_VIDEO);
            playRecord.setvPlayUrl(entity.getLinkM());
            playRecord.setPicUrl(entity.getPic());
            playRecord.setvTitle(entity.getTitle());
            playRecord.setDescription(entity.getDuration());

            playRecord.setLatest(phaseId);
            playRecord.setPlayTime(null);

            PlayRecordDao.getInstance(context.getApplicationContext()).saveRecord(playRecord);
        } else {
            savePlayRecord();
            return;
        }
    }

    public boolean hasLinks() {
        return playLinks != null && playLinks.size() > 0;
    }

    public int getLinkCount() {
        if (playLinks == null) {
            return 0;
        }

        return playLinks.size();
    }

    public boolean hasDefinitions() {
        return definitions != null && definitions.size() > 0;
    }

    /**
     * The synthetic head does not count as a next video: with the head plus no other entries the
     * answer is false, while a list of one related video and no head gives true.
     */
    public boolean hasShortVideoNext() {
        int num = 0;
        if (isShortVideoPlaylist()) {
            num = 1;
        }
        return shortVideos != null && shortVideos.size() > num;
    }

    public int getShortVideoCount() {
        if (shortVideos == null) {
            return 0;
        }

        return shortVideos.size();
    }

    /**
     * Returns false when a duration entry matches phaseId, after taking its ids and subtitle.
     * Otherwise, when a current link exists, it returns true and moves phaseId to the link's
     * latest episode. The else branch runs both after a match and when nothing matched and there
     * is no link.
     */
    public boolean loadDurationAndPhase() {
        boolean flag = true;
        List<DurationListEntity> entities = info.getDuration_list();
        if (entities != null && entities.size() > 0) {
            for (DurationListEntity entity : entities) {
                if (entity != null && phaseId.equals(entity.getEpisode())) {
                    flag = false;
                    aid = entity.getAid();
                    vid = entity.getVid();
                    episode = entity.getEpisode();
                    commData.setSubtitle(entity.getTitle());
                    break;
                }
            }
        }

        if (flag && currentPlayLink != null) {
            aid = currentPlayLink.getAid();
            vid = currentPlayLink.getVid();
            episode = currentPlayLink.getLatestepisode();
            phaseId = episode;
            commData.setPhaseId(phaseId);

            commData.setSubtitle(currentPlayLink.getSubtitle());
        } else {
            commData.setLatestPhase(episode);
        }
        return flag;
    }

    /**
     * Empties the lists and the sohu, qq, obrilor and bestvideo maps and resets source and
     * phaseId; the pptv and wasu lists and maps are left as they are.
     */
    public void clearCache() {
        if (durationList != null) {
            durationList.clear();
        }
        if (definitions != null) {
            definitions.clear();
        }
        if (playLinks != null) {
            playLinks.clear();
        }

        if (sohuVids != null) {
            sohuVids.clear();
        }
        if (qqVids != null) {
            qqVids.clear();
        }
        if (obrilorVids != null) {
            obrilorVids.clear();
        }
        if (bestvideoVids != null) {
            bestvideoVids.clear();
        }

        sohuVidMap.clear();
        qqVidMap.clear();
        obrilorVidMap.clear();
        bestvideoVidMap.clear();

        source = "";
        phaseId = "";

        if (commData != null) {
            commData.setPlayByVideo(false);
        }
    }

    public boolean hasMoreComments() {
        return hasMoreComment;
    }

    public void loadComments(final int itemType, final CommentCallback callback) {
        Logger.logError(TAG, "isHasMoreComment: " + hasMoreComment);
        // A request is skipped while one is running or when the last page was short; the callback
        // is told that more exist before the request starts.
        if (!hasMoreComment || commentLoading) {
            return;
        }

        callback.onHasMore(hasMoreComment);
        commentLoading = true;

        // Worked example: after the embedded first page, the first call requests page 2; if it
        // fails the counter goes back to 1 so the retry asks for page 2 again.
        commentPage++;

        final LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("act", "getComment");
        paramsMap.put("did", videoId + "");
        // VIP items use the type with "pay" appended, so type X is sent as "Xpay", the same rule
        // postComment applies.
        if (isVipContent()) {
            paramsMap.put("type", type + "pay");
        } else {
            paramsMap.put("type", type);
        }
        paramsMap.put("page", commentPage + "");
        paramsMap.put("deviceno", AppUtils.getImei(context));

        final RequestBuilder builder = ApiRequests.buildRequest();
        builder.setTag("");
        builder.setVersion(MyApplicationLike.versionName);
        builder.setUrl(AppConfig.COMMENT_URL);
        builder.setParams(paramsMap);

        final List<DetailListController.ListItem> comments = new ArrayList<>();
        OkHttpManager.getAsyncAs(builder, AllCommentEntity.class, new SimpleCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public Object onInstallData(Call call, int status,
                                        Object object) {
                AllCommentEntity entity = (AllCommentEntity) object;
                // Items are built in onInstallData and delivered in onSuccess; the shared list is
                // cleared first, so each response replaces the previous page's items.
                comments.clear();
                if (entity.getStatus().equals("200")) {
                    if (entity.getInfo() != null) {
                        List<AllCommentEntity.InfoBean.DataBean> dataBeans = entity.getInfo().getData();
                        // Fewer than 20 entries marks the last page; for example 13 entries stop
                        // paging, while exactly 20 allow one more request.
                        hasMoreComment = dataBeans.size() >= 20;

                        for (AllCommentEntity.InfoBean.DataBean bean : entity.getInfo().getData()) {
                            DetailListController.ListItem listItem = new DetailListController.ListItem(itemType,
                                    itemType, bean);
                            comments.add(listItem);

                            if (released) {
                                break;
                            }
                        }
                    }
                }

                return object;
            }

            @Override
            public void onSuccess(Call call, int status, Object object) {
                AllCommentEntity entity = (AllCommentEntity) object;
                if (entity.getStatus().equals("200") && entity.getInfo() != null) {
                    if (released) {
                        return;
                    }

                    if (callback != null) {
                        commentLoading = false;
                        callback.onCommentsLoaded(comments);
                        callback.onHasMore(hasMoreComment);
                    }
                } else {
                    if (callback != null) {
                        commentLoading = false;
                        // A non-200 status or missing info rolls the page back and releases the
                        // loading flag so the page can be requested again.
                        commentPage--;
                        callback.onError();

                        Logger.logError(TAG, "");
                    }
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (callback != null) {
                    commentPage--;
                    commentLoading = false;
                    callback.onError();
                    e.printStackTrace();

                    Logger.logError(TAG, "" + e.getMessage());
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Updates the lists locally after a comment is posted, without reloading. actionType 0 puts a
     * new comment first in comments and moves that whole block to the end of totalComments by
     * removing and re-adding it. actionType 1 adds a reply to the comment whose id matches replyId
     * and returns silently when none matches.
     */
    public void applyComment(VideoCommentEntity commentEntity,
                             List<DetailListController.ListItem> totalComments, List<DetailListController.ListItem> comments) {
        String timeStr = DateUtil.formatTime(System.currentTimeMillis(), "");
        if (commentEntity.actionType == 0) {
            // 评论：0
            // 构造CommentEntity
            AllCommentEntity.InfoBean.DataBean entity = new AllCommentEntity.InfoBean.DataBean();
            entity.content = commentEntity.content;
            entity.showTime = timeStr;
            entity.likes = "0";
            entity.reply_count = "0";
            // The id is the current time in milliseconds, which only has to tell local entries
            // apart until the list is reloaded.
            entity.id = System.currentTimeMillis() + "";
            // 构造UserBean
            AllCommentEntity.InfoBean.DataBean.UserBean userBean = new AllCommentEntity.InfoBean.DataBean.UserBean();
            fillUserInfo(userBean);
            entity.user = userBean;

            // When no comment info exists yet, one is created holding this comment with a total of
            // "1"; an existing comment_info is not updated here.
            if (info.getComment_info() == null) {
                CommentEntity commentEntity1 = new CommentEntity();
                commentEntity1.getList().add(entity);
                commentEntity1.total = "1";
                info.comment_info = commentEntity1;
            }

            Logger.logError("", "commentContent : " + entity.content);

            totalComments.removeAll(comments);

            // New comments use item type 9 rather than the itemType passed to loadComments.
            DetailListController.ListItem listItem = new DetailListController.ListItem(9, 9, entity);
            comments.add(0, listItem);

            totalComments.addAll(comments);
        } else if (commentEntity.actionType == 1) {
            // 回复：1
            AllCommentEntity.InfoBean.DataBean entity = null;
            for (DetailListController.ListItem item : comments) {
                if (commentEntity.replyId.equals(item.commentData.getId())) {
                    entity = item.commentData;
                    break;
                }
            }

            Logger.logError("comment", "dataBean: " + entity);
            Logger.logError("comment", "content: " + commentEntity.content);
            Logger.logError("comment", "contentId: " + commentEntity.replyId);

            if (entity == null) {
                return;
            }

            List<AllCommentEntity.InfoBean.DataBean.UserReplyEntry> userReplies = entity.getUserReplies();
            AllCommentEntity.InfoBean.DataBean.UserReplyEntry replyEntry = new AllCommentEntity.InfoBean.DataBean.UserReplyEntry();
            replyEntry.content = commentEntity.content;
            replyEntry.id = String.valueOf(System.currentTimeMillis());
            replyEntry.showTime = timeStr;
            if (isLoggedIn()) {
                replyEntry.username = "";
            } else {
                replyEntry.username = "";
            }

            // reply_count must be numeric text; "4" becomes "5".
            entity.reply_count = String.valueOf(Integer.parseInt(entity.getReply_count()) + 1);

            // Only three replies are kept, newest first: [r1, r2, r3] becomes [new, r1, r2].
            if (userReplies.size() == 3) {
                userReplies.remove(userReplies.size() - 1);
            }

            userReplies.add(0, replyEntry);
        }
    }

    private void fillUserInfo(AllCommentEntity.InfoBean.DataBean.UserBean userBean) {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                userBean.pic = userInfo.getAvatar();
            }
            // The display name prefers the nickname, then the user name.
            if (!TextUtils.isEmpty(userInfo.getNike())) {
                userBean.name = userInfo.getNike();
            } else if (!TextUtils.isEmpty(userInfo.getUserName())) {
                userBean.name = userInfo.getUserName();
            } else {
                userBean.name = "";
            }
        } else {
            userBean.pic = "";
            userBean.name = "";
        }
    }

    public static void postComment(final VideoCommentEntity entity, SimpleCallback callback) throws Exception {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();

        // The text is URL-encoded as UTF-8 here, and the encode=1 parameter added below marks it
        // as encoded.
        String content = URLEncoder.encode(entity.content, "UTF-8");

        RequestBuilder builder = ApiRequests.buildRequest();

        paramsMap.put("did", entity.videoId + "");
        // Replies also send the target comment id and the user id being replied to.
        if (entity.isVip) {
            paramsMap.put("type", entity.videoType + "pay");
        } else {
            paramsMap.put("type", entity.videoType);
        }
        // 回复
        if (entity.actionType == 1) {
            paramsMap.put("", entity.replyId);
            paramsMap.put("toUid", entity.replyUid);
        }
        paramsMap.put("content", content);

        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        // The logged-in user's cookie goes in the header; a missing user sends an empty cookie.
        if (entity.userInfo != null) {
            headers.put("cookie", entity.userInfo.getCookie());
        } else {
            headers.put("cookie", "");
        }
        builder.setHeaders(headers);

        String encode = "1";
        paramsMap.put("encode", encode);

        builder.setParams(paramsMap);
        builder.setTag("");
        builder.setVersion(MyApplicationLike.versionName);
        builder.setUrl(AppConfig.COMMENT_SUBMIT_URL);

        OkHttpManager.getAsync(builder, callback);
    }

    public static void sendFeedback(final Context context, final int id, String feedBack0, final String source0, String phaseId0, String playUrl, String contact) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            // With feedback text present, a diagnostic block with the video id, source, phase,
            // play times and data rate is put in front of playUrl, and the combined string is sent
            // as the feedback field.
            if (!TextUtils.isEmpty(feedBack0)) {
                playUrl = "(videoId= " + id + "; videoSource = " + source0 + "; phaseId = " + phaseId0 + "; commentVideoTitle = " + feedBack0
                        + "; playTime = " + SharedPrefsUtil.getLong(MyApplicationLike.mContext, "key_video_play_time", 0L)
                        + "; realTime = " + SharedPrefsUtil.getLong(context, "key_video_real_play_time", 0L)
                        + "; speed = " + NetworkUtils2.getPlaybackDataRate() + ")" + playUrl;
                Logger.logError("feedback_log", playUrl);
            }
            map.put("feedback", playUrl);
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String systrmversion = Build.VERSION.RELEASE;
            if (systrmversion == null) {
                systrmversion = "";
            }
            map.put("", version);
            map.put("", systrmversion);
            map.put("brand", Build.BRAND);
            map.put("mobileid", AppUtils.getImei(context));
            map.put("model", Build.MODEL);
            map.put("operator", NetworkUtils2.getCarrierName(context));//运营商
            if (contact != null) {
                map.put("contact", contact);
            }
            if (NetworkUtils2.isMobileConnected(context)) {
                map.put("network", "");
            } else if (NetworkUtils2.isWifiAvailable(context)) {
                map.put("network", "wifi");
            } else {
                map.put("network", "");
            }
            // The field map is serialized with Gson and passed through StringUtils.xorEncode
            // before being posted as the post parameter.
            String post = StringUtils.xorEncode(new Gson().toJson(map));
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
            paramsMap.put("appid", "2");
            paramsMap.put("post", post);
            paramsMap.put("act", "add");

            RequestBuilder builder = ApiRequests.buildRequest();
            builder.setTag("");
            builder.setVersion(MyApplicationLike.versionName);
            builder.setUrl(AppConfig.FEEDBACK_URL);
            builder.setParams(paramsMap);

            OkHttpManager.postAsyncRaw(builder, new SimpleCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Call call, int status, Object object) {
                    if (object != null) {
                        String template = object.toString();
                        Logger.logError("info", "" + template);
                        // Success is judged by the raw response text containing "200"; failures
                        // are only logged, and any exception while building the request is printed
                        // and swallowed.
                        if (template.contains("200")) {
                            Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                        } else {
                            Logger.logError("info", "");
                        }
                    }
                }

                @Override
                public void onFailed(Call call, Exception e) {

                }

                @Override
                public void onFinish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the media type with "pay" appended when is_pay is "1", the plain media type
     * otherwise, and null before parsing.
     */
    public String getPayMedia() {
        if (info != null) {
            String is_pay = info.getIs_pay();
            String media = info.getMedia();
            if (!TextUtils.isEmpty(is_pay) && "1".equals(is_pay)) {//vip电影
                return media + "pay";
            }
            return media;
        }
        return null;
    }

    /**
     * Sends a like request without waiting and logs the response, which is cast to String.
     */
    public static void likeItem(int likeId, int likeType) {
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setTag("");

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("act", "good");
        paramsMap.put("", String.valueOf(likeId));
        paramsMap.put("type", String.valueOf(likeType));
        builder.setParams(paramsMap);

        builder.setUrl(AppConfig.SHORT_VIDEO_DETAIL_ALT_URL);
        OkHttpManager.getAsync(builder, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int status, Object object) {
                Logger.logWarn(TAG, (String) object);
            }

            @Override
            public void onFailed(Call call, Exception e) {

            }
        });
    }

    /**
     * Inserts empty placeholder entries (mode type 2) into shortVideos as ad slots. This only
     * happens when the short-video ad config has adtype 2 and a non-empty ad list; a non-numeric
     * adtype parses as 0 and disables it.
     */
    private void fillAdShortVideos() {
        com.albenex.bean.AdListEntity.InfoEntity entity1 = AdListEntity.getInstance().getInfo();

        com.albenex.bean.AdListEntity.InfoEntity.DetailEntity commonEntites = null;
        ItemEntity shortvideoEntity = null;
        int type = 0;
        if (entity1 != null) {
            commonEntites = entity1.getDetail();
            if (commonEntites != null) {
                shortvideoEntity = commonEntites.getShortvideo();
                if (shortvideoEntity != null) {
                    String tp = shortvideoEntity.getAdtype();
                    try {
                        type = Integer.parseInt(tp);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (shortvideoEntity != null && 2 == type) {
            List<ItemEntity.AdEntity> adEntities = shortvideoEntity.getAdList();
            if (adEntities != null && adEntities.size() > 0) {
                int startPos = shortvideoEntity.getStart_pos();
                // The first slot needs more than four videos; a start_pos beyond the list is
                // replaced by 3.
                if (shortVideos != null && 4 < shortVideos.size()) {
                    ShortVideoEntity shortVideo = new ShortVideoEntity();
                    shortVideo.setModeType(2);
                    if (startPos >= shortVideos.size()) {
                        startPos = 3;
                    }
                    shortVideos.add(startPos, shortVideo);
                }
                String step = shortvideoEntity.getStep();
                int nextPos = 0;
                try {
                    nextPos = Integer.parseInt(step);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Later slots follow every step+1 positions. Example: 10 videos, start_pos 2, step
                // 3 put slots at 2, 6 and 10, each followed by three videos, and the loop stops at
                // 14 once it passes the size of 13. The loop runs even when the first slot was
                // skipped.
                if (nextPos > 0) {
                    for (int i = startPos + nextPos + 1; i < shortVideos.size(); i += nextPos + 1) {
                        ShortVideoEntity shortVideo = new ShortVideoEntity();
                        shortVideo.setModeType(2);
                        shortVideos.add(i, shortVideo);
                    }
                }
            }
        }
    }

    /**
     * Uses reflection to null the AudioManager's mContext and replace its mAudioFocusIdListenerMap
     * with an empty map, dropping the manager's references to the context and focus listeners. It
     * then abandons focus and drops the manager.
     */
    private void clearAudioFocus() {
        Field[] fields = audioManager.getClass().getDeclaredFields();
        try {
            Field.setAccessible(fields, true);
            Field mContext = audioManager.getClass().getDeclaredField("mContext");
            Field mAudioFocusMap = audioManager.getClass().getDeclaredField("mAudioFocusIdListenerMap");

            mContext.setAccessible(true);
            mAudioFocusMap.setAccessible(true);

            mContext.set(audioManager, null);
            mAudioFocusMap.set(audioManager, new HashMap<String, AudioManager.OnAudioFocusChangeListener>());

            audioManager.abandonAudioFocus(null);
            audioManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkPayAndLoad(final int code) {
        // Without pay info the method returns and sends no callback, so a VIP parse that reaches
        // here gets neither onParseFinish nor onLoadError.
        if (info == null || info.getPayinfo() == null) {
            return;
        }

        CiPayHelper.getInstance().checkUserPay(videoId + "", type + "", info.getPayinfo().getPaysource(), userInfo,
                info, commData, new CiPayHelper.OnUserCheckPayLister() {
                    @Override
                    public void onStart() {
                        // Code 1 is the parse path, where requestDetail already showed the loading
                        // state, so the indicator is only toggled for other codes.
                        if (code != 1 && listener != null) {
                            listener.onLoadingChanged(true);
                        }
                    }

                    @Override
                    public void onFailed() {
                        notifyLoadFailed();
                    }

                    @Override
                    public void onCheckSuccess(InfoEntity temp, CommData temp2, String temp3, String temp4) {
                        // The pay helper hands back the info and CommData to use from now on, so
                        // source is read again from the new CommData.
                        info = temp;
                        commData = temp2;
                        source = commData.getSource();

                        if (code != 1 && listener != null) {
                            listener.onLoadingChanged(false);
                        }

                        // A returned id of "0" means none; only when both are real are they stored
                        // under the current phase. The third argument is used as aid and the
                        // fourth as vid.
                        if (!temp4.equals("0") && !temp3.equals("0")) {
                            putPlayEntries(temp3, temp4, source, phaseId);
                        }

                        loadPlayAfterCheck();
                    }

                    private void loadPlayAfterCheck() {
                        loadPlayUrlAsync(phaseId, source, code);
                    }

                });
    }

    public void switchSource(PlayLinkEntity linkEntity, boolean isClick, PlayerViewManager manager) {
        // On a user click the player manager first receives the current data, then the new
        // selection requests an ad with a fresh timestamp; an automatic switch requests no ad.
        if (isClick) {
            Logger.logWarn("info", "--- 切换来源 保存记录 ---");
            manager.updateData(commData, playerData);

            commData.setUserClick(true);
            commData.setRequestAd(true); // 默认请求广告
            commData.setTimeStamp(System.currentTimeMillis());
        } else {
            commData.setUserClick(false);
            commData.setRequestAd(false);
        }

        info.source = linkEntity.getKey();

        currentPlayLink = linkEntity;

        source = linkEntity.getKey();
        totalPhases = linkEntity.getTotal();
        info.latest = currentPlayLink.getLatest();

        Logger.logWarn("info", "" + linkEntity.getLink());

        // indexOf relies on the entry being one of the CommData play link list; an unknown entry
        // gives -1.
        commData.setSourceIndex(commData.getPlayLinkList().indexOf(linkEntity));
        commData.setLatestPhase(linkEntity.getLatest());
        commData.setSource(linkEntity.getKey());
        commData.setHtmlUrl(linkEntity.getLink());
        commData.setLinkSdk(currentPlayLink.getLink());
        commData.setEpisode_now(linkEntity.getEpisode_now() + "");
        commData.setIsOver(linkEntity.getOver());

        // Playable and download flags depend on the source, so they are recomputed for the new
        // link; totalPhases comes from the link's total rather than from initAllPhase.
        initPlaySources();
        initDownload();

        info.duration_total = totalPhases;

        if (ContentType2.TYPE_ANIME.equals(type) || ContentType2.TYPE_TV.equals(type)) {
            int order = 0;
            try {
                order = Integer.parseInt(phaseId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A TV or anime phase past the new link's total is clamped; for example phase "30" on
            // a link with 24 episodes becomes "24". A non-numeric phase parses as 0 and is left
            // alone.
            if (order > totalPhases) {
                phaseId = totalPhases + "";
                commData.setPhaseId(phaseId);
            }
        }
    }

    /**
     * Builds a download record for the current item and queues it when downloads are supported;
     * the record is returned either way. Without play links it shows a toast and returns null.
     */
    @Nullable
    public VideoInfo buildDownloadInfo(String loadSource, DefinitionEntity definitionEntity) {
        if (!hasLinks()) {
            ToastUtils2.show(MyApplicationLike.mContext, "暂无下载地址");
            return null;
        }

        String definitionUrl = "";

        // All definition keys are joined with a trailing comma, so keys a and b give "a,b,"; the
        // playlink of the key equal to loadSource is kept as a fallback URL.
        StringBuilder temp = new StringBuilder();
        for (DefinitionEntity entity1 : definitions) {
            temp.append(entity1.getKey());
            temp.append(",");

            if (loadSource.equals(entity1.getKey())) {
                definitionUrl = entity1.getPlaylink();
            }
        }

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setSourceall(temp.toString()); // 所有来源

        videoInfo.setPhase("0"); // 集数
        Logger.logWarn("info", "下载: videoHtmlUrl = " + definitionUrl);

        // A playlink from the chosen definition wins over the one looked up by loadSource.
        if (definitionEntity != null && !TextUtils.isEmpty(definitionEntity.getPlaylink())) {
            videoInfo.setVideoHtmlUrl(definitionEntity.getPlaylink()); // 视频网页链接
        } else {
            videoInfo.setVideoHtmlUrl(definitionUrl); // 视频网页链接
        }
        videoInfo.setVideoId(videoId + "");
        videoInfo.setType(type); // 类别
        // The phase is finally "1", overriding the "0" set above.
        videoInfo.setPhase("1");// 集数

        // Sohu ids are parsed to long when present; an empty id stays 0.
        if (sohuEntity != null) {
            String aid = sohuEntity.getAid();
            String vid = sohuEntity.getVid();
            long aid1 = 0;
            long vid1 = 0;
            if (!TextUtils.isEmpty(aid)) {
                aid1 = Long.parseLong(aid);
            }
            if (!TextUtils.isEmpty(vid)) {
                vid1 = Long.parseLong(vid);
            }

            videoInfo.setAid(aid1);
            videoInfo.setVid(vid1);
            videoInfo.setSite(1);
        }

        videoInfo.setLoadSource(loadSource);// 下载来源
        videoInfo.setLoading(true);
        videoInfo.setVideoLogoUrl(commData.getPic()); // 图片的url
        videoInfo.setVideoName(commData.getTitle()); // 视频名称
        videoInfo.setVideoBaseName(commData.getTitle());
        videoInfo.setVideoLoadTime(System.currentTimeMillis()); // 开始下载的时间
        CiDownloadInfo loadInfo = new CiDownloadInfo();
        loadInfo.setDownloadState(3);
        if (definitionEntity != null) {
            loadInfo.setAppSize(definitionEntity.getFileSize());
        }
        loadInfo.setAppName(commData.getTitle());
        videoInfo.setLoadInfo(loadInfo);
        if (definitionEntity != null) {
            videoInfo.setOffDifination(definitionEntity.getDefinition());
            String aid = definitionEntity.getAid();
            // Ids from the definition are preferred; otherwise the current playerData supplies
            // them, swapped back for "bestv" because applyBestvideo stores them crosswise.
            if (!TextUtils.isEmpty(aid)) {
                videoInfo.setSdkAid(aid);
                videoInfo.setSdkVid(definitionEntity.getVid());
            } else if (playerData != null) {
                if ("bestv".equals(loadSource)) {
                    videoInfo.setSdkAid(playerData.getVid());
                    videoInfo.setSdkVid(playerData.getAid());
                } else {
                    videoInfo.setSdkAid(playerData.getAid());
                    videoInfo.setSdkVid(playerData.getVid());
                }
            }
        }

        if (commData.isSuportDownload()) {
            addToDownloadQueue(videoInfo);
        }
        return videoInfo;
    }

    private void addToDownloadQueue(VideoInfo videoInfo) {
        // The task is registered with the download manager, the database and the in-memory map,
        // then a change broadcast is sent. The toast warns when the file size is positive and at
        // least the free space of the cache directory; an unknown size of 0 always gives the
        // normal message.
        DownloadManager2.getInstance().addTask(videoInfo);
        DownloadUtils.getInstance().insertVideo(VideoDbHelper.fileDownTable, videoInfo);
        DownloadUtils.getInstance().getVideoMap().put(videoInfo.getVideoSingleUnqine(), videoInfo);
        DownloadUtils.getInstance().sendDataChangedBroadcast();
        // 下载剩余空间不足
        if (videoInfo.getLoadInfo().getAppSize() > 0
                && (videoInfo.getLoadInfo().getAppSize()) >= StoragePaths.getAvailableSize(MyApplicationLike.VideoCacheDir)) {
            ToastUtils2.show(MyApplicationLike.mContext, "添加成功，但内存空间不足于全部下载完成!");
        } else {
            ToastUtils2.show(MyApplicationLike.mContext, "添加成功，已开始离线");
        }
        if (ContentType2.TYPE_MOVIE.equals(type)) {
            Statistics.onEvent(MyApplicationLike.mContext, "" + ContentType2.getTypeLabel(type) + "");
        }
    }

    /**
     * onHasMore is called once before each request and again after a successful page; onError
     * follows any failed request.
     */
    public interface CommentCallback {
        void onError();

        void onCommentsLoaded(List<DetailListController.ListItem> comments);

        void onHasMore(boolean hasMore);
    }
}
