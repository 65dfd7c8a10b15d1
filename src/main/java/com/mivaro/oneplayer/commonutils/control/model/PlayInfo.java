package com.mivaro.oneplayer.commonutils.control.model;

import java.util.UUID;

/**
 * 一次播放的参数，由播放请求生成，控制层在播放过程中补充播放串、码流等
 */
public class PlayInfo {
    private String url;
    private String playStr;
    private String vid;
    private String sid;
    private String sectionId;
    private boolean live;
    private boolean audioMode;
    private int ft = -1;
    private int lastFt = -1;
    private String protocol;
    private int seekTime;
    private String viewFrom;
    private String tokenId;
    private String cataId;
    private boolean needPay;
    private int programNature;
    private long beginTime;
    private long endTime;
    private String source;
    private boolean keepLastFrame;
    private boolean fromCarrier;
    private int sourceType;
    private String terminalCategory;
    private boolean lowDelay;
    private boolean prebuffering;
    private int startedp2psdk = -1;
    private String playProtocol;
    private String downloadPath;
    private int downloadFt = -1;
    private int streamMode;
    private int streamFormat = -1;
    private String[] playlist;
    private String vvid = UUID.randomUUID().toString();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 最终交给播放器的地址
     */
    public String getPlayStr() {
        return playStr;
    }

    public void setPlayStr(String playStr) {
        this.playStr = playStr;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isAudioMode() {
        return audioMode;
    }

    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    public int getFt() {
        return ft;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }

    public int getLastFt() {
        return lastFt;
    }

    public void setLastFt(int lastFt) {
        this.lastFt = lastFt;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public String getViewFrom() {
        return viewFrom;
    }

    public void setViewFrom(String viewFrom) {
        this.viewFrom = viewFrom;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public int getProgramNature() {
        return programNature;
    }

    public void setProgramNature(int programNature) {
        this.programNature = programNature;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isKeepLastFrame() {
        return keepLastFrame;
    }

    public void setKeepLastFrame(boolean keepLastFrame) {
        this.keepLastFrame = keepLastFrame;
    }

    public boolean isFromCarrier() {
        return fromCarrier;
    }

    public void setFromCarrier(boolean fromCarrier) {
        this.fromCarrier = fromCarrier;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getTerminalCategory() {
        return terminalCategory;
    }

    public void setTerminalCategory(String terminalCategory) {
        this.terminalCategory = terminalCategory;
    }

    public boolean isLowDelay() {
        return lowDelay;
    }

    public void setLowDelay(boolean lowDelay) {
        this.lowDelay = lowDelay;
    }

    public boolean isPrebuffering() {
        return prebuffering;
    }

    public void setPrebuffering(boolean prebuffering) {
        this.prebuffering = prebuffering;
    }

    public int getstartedp2psdk() {
        return startedp2psdk;
    }

    public void setstartedp2psdk(int startedp2psdk) {
        this.startedp2psdk = startedp2psdk;
    }

    public String getPlayProtocol() {
        return playProtocol;
    }

    public void setPlayProtocol(String playProtocol) {
        this.playProtocol = playProtocol;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getDownloadFt() {
        return downloadFt;
    }

    public void setDownloadFt(int downloadFt) {
        this.downloadFt = downloadFt;
    }

    public int getStreamMode() {
        return streamMode;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public int getStreamFormat() {
        return streamFormat;
    }

    public void setStreamFormat(int streamFormat) {
        this.streamFormat = streamFormat;
    }

    public String[] getPlaylist() {
        return playlist;
    }

    public void setPlaylist(String[] playlist) {
        this.playlist = playlist;
    }

    public String getVvid() {
        return vvid;
    }

    /**
     * 每次切码流换一个新的 vvid
     */
    public void updateVvid() {
        vvid = UUID.randomUUID().toString();
    }
}
