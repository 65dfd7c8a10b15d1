/*
 * Holds one video's state for caching and playback as a serializable bean. It stores identifiers,
 * names, remote and local addresses, quality, pause mode, progress times and per-source flags.
 * Most members are plain getter/setter pairs, but several getters fill in a default on first read
 * (an empty string, "undefined", "normal", a fresh list or the video name) and store it back into
 * the field, so reading can change state. The two HTTP connections and the logo drawable are
 * transient and come back null after deserialization. copy moves a chosen set of fields from one
 * instance to another through those getters, so the target receives the filled-in defaults rather
 * than nulls.
 */
package com.albenex.bean;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.albenex.dex_second.bean.secondex.ReLoadVideo;
import com.albenex.util.StringUtils;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class VideoInfo implements Serializable {
    // The value the class had before the connections and the logo were made transient, so that
    // entries written before still read.
    private static final long serialVersionUID = 1583317803176511778L;
    private String videoId; // 视频id
    private String videoName;
    private String videoBaseName;  //原标题
    private String videoSize;
    private String versionName;
    private int versionCode;
    private String videoLoadUrl;
    private String bestvCdnLoadUrl;
    private int m3u8PicePosition = 0;
    private String videoLocalUrl;
    private String videoHtmlUrl = "";
    /**
     * Transient, like loadDataConnect and videoLogo, so these are skipped when the object is
     * serialized and a read-back instance holds null here.
     */
    private transient HttpURLConnection initSizeConnect;
    private transient HttpURLConnection loadDataConnect;
    private long netSpeeds = 0;
    private String loadSource; // 播放器类型
    private String sourceall = "";
    private String videoDes = "";// 描述信息
    /**
     * Starts at AUTO_PAUSED. The two constants below name the values 1 and 2. Being an Integer,
     * setIsAutoPaused(null) stores null and getIsAutoPaused returns it unchanged, so callers that
     * unbox it must expect null.
     */
    private Integer isAutoPaused = 1;
    public static final int AUTO_PAUSED = 1;
    public static final int PERSON_PAUSED = 2; //手动暂停
    private int isWaSuCanLoad;
    private int isSoHuCanLoad;
    private int SoHuLoadCount;//搜狐请求次数
    private long aid;
    private long vid;
    private int site;
    private int difination;//清晰度
    private int taskId;
    private long videoLoadTime;//该视频在缓存中下载有多长。
    /**
     * Starts as an empty list. setUrls may replace it with null, which getUrls then turns back
     * into a new empty list.
     */
    private List<ReLoadVideo> urls = new ArrayList<ReLoadVideo>();

    public String getSdkAid() {
        // A null or empty value is replaced by "" and stored, so later reads, copy and toString
        // all see "" instead of null.
        if (StringUtils.isNullOrEmpty((CharSequence) sdkAid)) {
            sdkAid = "";
        }
        return sdkAid;
    }

    public String getVideoFormat() {
        // A null or empty format becomes "undefined" and is kept in the field. A copy from an
        // instance whose format was never set therefore carries "undefined", not null.
        if (StringUtils.isNullOrEmpty((CharSequence) videoFormat)) {
            videoFormat = "undefined";
        }
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setSdkAid(String sdkAid) {
        this.sdkAid = sdkAid;
    }

    private String sdkAid;

    public String getSdkVid() {
        // Same rule as getSdkAid: null or empty turns into a stored "".
        if (StringUtils.isNullOrEmpty((CharSequence) sdkVid)) {
            sdkVid = "";
        }
        return sdkVid;
    }

    public void setSdkVid(String sdkVid) {
        this.sdkVid = sdkVid;
    }

    private String sdkVid;

    private String offDifination; //具体的画质，默认 normal

    public String getOffDifination() {
        // An unset quality name reads as "normal" and that value is written back, so it sticks
        // even if the caller never sets one.
        if (StringUtils.isNullOrEmpty((CharSequence) offDifination)) {
            offDifination = "normal";
        }
        return offDifination;
    }

    public void setOffDifination(String offDifination) {
        this.offDifination = offDifination;
    }

    private String videoFormat;//视频格式 m3u8  mp4之类的



    public String getBestvCdnLoadUrl() {
        return bestvCdnLoadUrl;
    }

    public void setBestvCdnLoadUrl(String bestvCdnLoadUrl) {
        this.bestvCdnLoadUrl = bestvCdnLoadUrl;
    }

    public int getM3u8PicePosition() {
        return m3u8PicePosition;
    }

    public void setM3u8PicePosition(int m3u8PicePosition) {
        this.m3u8PicePosition = m3u8PicePosition;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public boolean isSupportLoad() {
        return isSupportLoad;
    }

    public void setSupportLoad(boolean isSupportLoad) {
        this.isSupportLoad = isSupportLoad;
    }

    private String unique;// videoId+type;

    /**
     * Built on every call from videoId and type, not from the field set by setUnique. Java string
     * concatenation turns a null part into "null", e.g. videoId "42" with type null gives
     * "42null".
     */
    public String getUnique() {
        return videoId + type;
    }


    public Integer getIsAutoPaused() {
        return isAutoPaused;
    }

    public void setIsAutoPaused(Integer isAutoPaused) {
        this.isAutoPaused = isAutoPaused;
    }

    public List<ReLoadVideo> getUrls() {
        // Guards against setUrls(null): the list is recreated and stored, so callers can always
        // add to the returned list.
        if (urls == null) {
            urls = new ArrayList<ReLoadVideo>();
        }
        return urls;
    }

    public void setUrls(List<ReLoadVideo> urls) {
        this.urls = urls;
    }

    public long getVideoLoadTime() {
        return videoLoadTime;
    }

    public void setVideoLoadTime(long videoLoadTime) {
        this.videoLoadTime = videoLoadTime;
    }


    /**
     * 视频的介绍描述信息
     */
    public String getVideoDes() {
        return videoDes;
    }

    public void setVideoDes(String videoDes) {
        this.videoDes = videoDes;
    }

    public String getSourceall() {
        return sourceall;
    }

    public void setSourceall(String sourceall) {
        this.sourceall = sourceall;
    }

    public int getIsWaSuCanLoad() {
        return isWaSuCanLoad;
    }

    public void setIsWaSuCanLoad(int isWaSuCanLoad) {
        this.isWaSuCanLoad = isWaSuCanLoad;
    }


    public int getIsSoHuCanLoad() {
        return isSoHuCanLoad;
    }

    public void setIsSoHuCanLoad(int isSoHuCanLoad) {
        this.isSoHuCanLoad = isSoHuCanLoad;
    }


    public int getSoHuLoadCount() {
        return SoHuLoadCount;
    }

    public void setSoHuLoadCount(int SoHuLoadCount) {
        this.SoHuLoadCount = SoHuLoadCount;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public int getDifination() {
        return difination;
    }

    public void setDifination(int difination) {
        this.difination = difination;
    }


    /**
     * 获取播放器类型
     */
    public String getLoadSource() {
        // Returns "" for null or empty but, unlike the getters above, does not store it. The field
        // itself stays null and toString prints the raw value.
        if (TextUtils.isEmpty(loadSource)) {
            return "";
        }
        return loadSource;
    }

    public void setLoadSource(String loadSource) {
        this.loadSource = loadSource;
    }


    public long getNetSpeeds() {
        return netSpeeds;
    }

    public void setNetSpeeds(long netSpeeds) {
        this.netSpeeds = netSpeeds;
    }


    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    public String getVideoBaseName() {
        // A null value, an empty one, or the literal text "videoBaseName" counts as missing and is
        // replaced by the current video name and stored. If videoName is also null, the field
        // stays null, null is returned, and the fallback runs again on the next call.
        if (videoBaseName == null || "videoBaseName".equals(videoBaseName) || videoBaseName.length() == 0) {
            videoBaseName = getVideoName();
        }
        return videoBaseName;
    }

    public void setVideoBaseName(String videoBaseName) {
        this.videoBaseName = videoBaseName;
    }

    public HttpURLConnection getInitSizeConnect() {
        return initSizeConnect;
    }

    public void setInitSizeConnect(HttpURLConnection initSizeConnect) {
        this.initSizeConnect = initSizeConnect;
    }

    public HttpURLConnection getLoadDataConnect() {
        return loadDataConnect;
    }

    public void setLoadDataConnect(HttpURLConnection loadDataConnect) {
        this.loadDataConnect = loadDataConnect;
    }

    public String getVideoLocalUrl() {
        // Null or empty becomes a stored "", so callers get an empty string rather than null for a
        // video with no local file yet.
        if (StringUtils.isNullOrEmpty((CharSequence) videoLocalUrl)) {
            videoLocalUrl = "";
        }
        return videoLocalUrl;
    }

    public void setVideoLocalUrl(String videoLocalUrl) {
        this.videoLocalUrl = videoLocalUrl;
    }

    private String type;//视频属于的网站。
    private boolean isChecked = false;
    private String phase;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    /**
     * 是否在缓存队列中
     */
    private boolean isLoading = false;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }


    private long beginLoadtime = 0;

    public long getBeginLoadtime() {
        return beginLoadtime;
    }

    public void setBeginLoadtime(long beginLoadtime) {
        this.beginLoadtime = beginLoadtime;
    }

    private long currentTime = 0;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    private CiDownloadInfo loadInfo;
    /**
     * Defaults to true, unlike isChecked and isLoading, which start false.
     */
    private boolean isSupportLoad = true;

    public CiDownloadInfo getLoadInfo() {
        return loadInfo;
    }

    public void setLoadInfo(CiDownloadInfo loadInfo) {
        this.loadInfo = loadInfo;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVideoLoadUrl() {
        return videoLoadUrl;
    }

    public void setVideoLoadUrl(String videoLoadUrl) {
        this.videoLoadUrl = videoLoadUrl;
    }

    public String getVideoLogoUrl() {
        return videoLogoUrl;
    }

    public void setVideoLogoUrl(String videoLogoUrl) {
        this.videoLogoUrl = videoLogoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Drawable getVideoLogo() {
        return videoLogo;
    }

    public void setVideoLogo(Drawable videoLogo) {
        this.videoLogo = videoLogo;
    }

    public String getVideoHtmlUrl() {
        return videoHtmlUrl;
    }

    public void setVideoHtmlUrl(String videoHtmlUrl) {
        this.videoHtmlUrl = videoHtmlUrl;
    }

    private String videoLogoUrl;
    private String description;
    private transient Drawable videoLogo;

    public String getVideoSingleUnqine() {
        // Concatenates name and site type on each call. A null part appears as "null", e.g.
        // videoName "Intro" with type null gives "Intronull".
        return videoName + type;
    }

    /**
     * 视频的播放记录信息；
     */
    private long playRecode = 0;

    public void setPlayRecode(long playRecode) {
        this.playRecode = playRecode;
    }

    public long getPlayRecode() {
        return playRecode;
    }

    private long totalTime = 0;

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Uses only its two arguments, never this instance. Values are read through the source's
     * getters, so lazily defaulted fields arrive filled: a source with a null videoFormat gives
     * the target "undefined" and also stores "undefined" in the source. Fields outside this list
     * keep the target's own values, including the connections, urls, taskId, site, videoHtmlUrl,
     * videoSize and the timing fields.
     */
    public void copy(VideoInfo targetInfo, VideoInfo sourceInfo) {
        // setLoadInfo stores the same reference, so afterwards target and source share one
        // load-info object, and changes made through either are seen by both.
        targetInfo.setLoadInfo(sourceInfo.getLoadInfo());
        targetInfo.setNetSpeeds(sourceInfo.getNetSpeeds());
        targetInfo.setVideoName(sourceInfo.getVideoName());
        // getVideoBaseName may fall back to the source's video name and store it in the source, so
        // the target gets that name when the source's base name was missing.
        targetInfo.setVideoBaseName(sourceInfo.getVideoBaseName());
        targetInfo.setVid(sourceInfo.getVid());
        // Passes the Integer through as is, so a null pause mode in the source stays null in the
        // target.
        targetInfo.setIsAutoPaused(sourceInfo.getIsAutoPaused());
        targetInfo.setAid(sourceInfo.getAid());
        targetInfo.setVideoLoadUrl(sourceInfo.getVideoLoadUrl());
        targetInfo.setVideoLocalUrl(sourceInfo.getVideoLocalUrl());
        targetInfo.setVideoId(sourceInfo.getVideoId());
        targetInfo.setM3u8PicePosition(sourceInfo.getM3u8PicePosition());
        targetInfo.setVideoLogoUrl(sourceInfo.getVideoLogoUrl());
        targetInfo.setType(sourceInfo.getType());
        // getLoadSource maps null to "", so the target ends up with "" where the source field held
        // null.
        targetInfo.setLoadSource(sourceInfo.getLoadSource());
        targetInfo.setDifination(sourceInfo.getDifination());
        targetInfo.setIsSoHuCanLoad(sourceInfo.getIsSoHuCanLoad());
        targetInfo.setIsWaSuCanLoad(sourceInfo.getIsWaSuCanLoad());
        // The source's unset quality name reaches the target as "normal".
        targetInfo.setOffDifination(sourceInfo.getOffDifination());
        targetInfo.setSdkAid(sourceInfo.getSdkAid());
        targetInfo.setSdkVid(sourceInfo.getSdkVid());
        // The format follows the same lazy rule, so the target never receives null here.
        targetInfo.setVideoFormat(sourceInfo.getVideoFormat());
        targetInfo.setPlayRecode(sourceInfo.getPlayRecode());
        targetInfo.setTotalTime(sourceInfo.getTotalTime());
    }

    @Override
    public String toString() {
        // Every field is read directly rather than through getters, so toString shows raw nulls
        // and does not trigger the lazy defaults.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("VideoInfo{videoId='").append(videoId).append('\'');
            sb.append(", videoName='").append(videoName).append('\'');
            sb.append(", videoBaseName='").append(videoBaseName).append('\'');
            sb.append(", videoSize='").append(videoSize).append('\'');
            sb.append(", versionName='").append(versionName).append('\'');
            sb.append(", versionCode=").append(versionCode);
            sb.append(", videoLoadUrl='").append(videoLoadUrl).append('\'');
            sb.append(", bestvCdnLoadUrl='").append(bestvCdnLoadUrl).append('\'');
            sb.append(", m3u8PicePosition=").append(m3u8PicePosition);
            sb.append(", videoLocalUrl='").append(videoLocalUrl).append('\'');
            sb.append(", videoHtmlUrl='").append(videoHtmlUrl).append('\'');
            // Appending an object calls its toString, so the connection objects, loadInfo, the
            // urls list and the drawable each add their own text here.
            sb.append(", initSizeConnect=").append(initSizeConnect);
            sb.append(", loadDataConnect=").append(loadDataConnect);
            sb.append(", netSpeeds=").append(netSpeeds);
            sb.append(", loadSource='").append(loadSource).append('\'');
            sb.append(", sourceall='").append(sourceall).append('\'');
            sb.append(", videoDes='").append(videoDes).append('\'');
            sb.append(", isAutoPaused=").append(isAutoPaused);
            sb.append(", isWaSuCanLoad=").append(isWaSuCanLoad);
            sb.append(", isSoHuCanLoad=").append(isSoHuCanLoad);
            sb.append(", SoHuLoadCount=").append(SoHuLoadCount);
            sb.append(", aid=").append(aid);
            sb.append(", vid=").append(vid);
            sb.append(", site=").append(site);
            sb.append(", difination=").append(difination);
            sb.append(", taskId=").append(taskId);
            sb.append(", videoLoadTime=").append(videoLoadTime);
            sb.append(", urls=").append(urls);
            // Prints the stored unique field, which can differ from what getUnique computes from
            // videoId and type.
            sb.append(", unique='").append(unique).append('\'');
            sb.append(", loadInfo=").append(loadInfo);
            sb.append(", beginLoadtime=").append(beginLoadtime);
            sb.append(", currentTime=").append(currentTime);
            sb.append(", isSupportLoad=").append(isSupportLoad);
            sb.append(", videoLogoUrl='").append(videoLogoUrl).append('\'');
            sb.append(", description='").append(description).append('\'');
            sb.append(", videoLogo=").append(videoLogo);
            sb.append(", phase='").append(phase).append('\'');
            sb.append(", type='").append(type).append('\'');
            sb.append(", offDifination='").append(offDifination).append('\'');
            sb.append(", isChecked=").append(isChecked).append('\'');
            sb.append(", isLoading=").append(isLoading).append('\'');
            sb.append(", playRecode= ").append(playRecode).append('\'');
            sb.append(", totalTime = ").append(totalTime);
            sb.append('}');
            return sb.toString();
        } catch (Error | Exception e) {
        }
        // Reached only when building the text threw. Any Exception or Error raised above is
        // swallowed, and an empty string is returned instead.
        return "";
    }

    /**
     * Returns the same value as AUTO_PAUSED, for callers that use a method instead of the
     * constant.
     */
    public static int getAutoPaused() {
        return 1;
    }

    /**
     * Returns the same value as PERSON_PAUSED.
     */
    public static int getPersonPaused() {
        return 2;
    }
}
