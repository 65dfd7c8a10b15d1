package com.mivaro.oneplayer.commonutils.snstatistics;

/**
 * 播放流测参数
 */
public class SNStatsPlayParams extends SNStatsParams {

    /**
     * 广告首帧出现的时刻，elapsedRealtime
     */
    public long time_point_adShow;

    private java.util.Map<String, String> hbExtMap;

    public java.util.Map<String, String> getHbExtMap() {
        return hbExtMap;
    }

    public void setHbExtMap(java.util.Map<String, String> hbExtMap) {
        this.hbExtMap = hbExtMap;
    }

    public long getAdShowConsuming() {
        return getLong("adShowConsuming");
    }

    public long getProgramShowConsuming() {
        return getLong("programShowConsuming");
    }

    public long getPlayResponseConsuming() {
        return getLong("playResponseConsuming");
    }

    public Integer getErrorCode() {
        String value = get("errorCode");
        return value == null ? null : (int) getLong("errorCode");
    }

    public int getErrorType() {
        return (int) getLong("errorType");
    }

    public int getOPerrorCode() {
        return (int) getLong("oPerrorCode");
    }

    public String getIsAdRequest() {
        return get("isAdRequest");
    }

    public String getOldAndNewPlay() {
        return get("oldAndNewPlay");
    }

    public String getOpcj() {
        return get("opcj");
    }

    public String getSdkPeerErrorCode() {
        return get("sdkPeerErrorCode");
    }

    public String getSdkPlayerErrorCode() {
        return get("sdkPlayerErrorCode");
    }

    public String getSdkPpboxErrorCode() {
        return get("sdkPpboxErrorCode");
    }

    public String getSdkStreamingErrorCode() {
        return get("sdkStreamingErrorCode");
    }

    public String getFt() {
        return get("ft");
    }

    public String getStatus() {
        return get("status");
    }

    public String getPlayType() {
        return get("playType");
    }

    public String getSectionId() {
        return get("sectionId");
    }

    public String getCdnIp() {
        return get("cdnIp");
    }

    public String getBwt() {
        return get("bwt");
    }

    public String getIsp() {
        return get("isp");
    }

    public String getPlayBufferCount() {
        return get("playBufferCount");
    }

    public String getPlayBufferTime() {
        return get("playBufferTime");
    }

    public String getDragCount() {
        return get("dragCount");
    }

    public String getDragBufferTime() {
        return get("dragBufferTime");
    }

    /**
     * 每次起播清掉上一次的错误
     */
    public void resetPartData() {
        remove("errorCode", "errorType", "oPerrorCode", "sdkPeerErrorCode", "sdkPlayerErrorCode",
                "sdkPpboxErrorCode", "sdkStreamingErrorCode");
    }

    /**
     * 每次线上上报后卡顿计数从零开始
     */
    public void resetOnlineStuckData() {
        remove("playBufferCount", "playBufferTime");
    }

    public void setAdDownLoadCount(String value) {
        put("adDownLoadCount", value);
    }

    public void setAdDownLoadTimeOutReason(String value) {
        put("adDownLoadTimeOutReason", value);
    }

    public void setAdPlay(String value) {
        put("adPlay", value);
    }

    public void setAdPlayFail(String value) {
        put("adPlayFail", value);
    }

    public void setAdRequestCount(String value) {
        put("adRequestCount", value);
    }

    public void setAdResponseFailMsg(String value) {
        put("adResponseFailMsg", value);
    }

    public void setAdResponseTime(String value) {
        put("adResponseTime", value);
    }

    public void setAdShowConsuming(long value) {
        put("adShowConsuming", value);
    }

    public void setAdUnRequestReason(String value) {
        put("adUnRequestReason", value);
    }

    public void setAdrequest3(String value) {
        put("adrequest3", value);
    }

    public void setAdresponse1(String value) {
        put("adresponse1", value);
    }

    public void setAllAdPlayFinish(String value) {
        put("allAdPlayFinish", value);
    }

    public void setCellulars(String value) {
        put("cellulars", value);
    }

    public void setChannelType(String value) {
        put("channelType", value);
    }

    public void setDrSeq(String value) {
        put("drSeq", value);
    }

    public void setErrorCode(Integer value) {
        put("errorCode", value);
    }

    public void setFad2(String value) {
        put("fad2", value);
    }

    public void setHbAdPlayTime(long value) {
        put("hbAdPlayTime", value);
    }

    public void setOldAndNewPlay(String value) {
        put("oldAndNewPlay", value);
    }

    public void setOpcj(String value) {
        put("opcj", value);
    }

    public void setOpunion(String value) {
        put("opunion", value);
    }

    public void setOpver(String value) {
        put("opver", value);
    }

    public void setPlayConsuming(String value) {
        put("playConsuming", value);
    }

    public void setPlayStatus(String value) {
        put("playStatus", value);
    }

    public void setPlayTime(long value) {
        put("playTime", value);
    }

    public void setPlayerVersion(String value) {
        put("playerVersion", value);
    }

    public void setPowerExpend(String value) {
        put("powerExpend", value);
    }

    public void setPreAdPlayType(String value) {
        put("preAdPlayType", value);
    }

    public void setProgramShowConsuming(long value) {
        put("programShowConsuming", value);
    }

    public void setPureUid(String value) {
        put("pureUid", value);
    }

    public void setRomChannel(String value) {
        put("romChannel", value);
    }

    public void setSectionTime(String value) {
        put("sectionTime", value);
    }

    public void setTimeStamp(String value) {
        put("timeStamp", value);
    }

    public void setWatchMillisec(String value) {
        put("watchMillisec", value);
    }

    public void setWifis(String value) {
        put("wifis", value);
    }

    public void setXKXAdRequestTime(String value) {
        put("xKXAdRequestTime", value);
    }

    public void setfAdLoadTime(String value) {
        put("fAdLoadTime", value);
    }

    public void setIsAdRequest(String value) {
        put("isAdRequest", value);
    }

    public void setTimeAd(String value) {
        put("timeAd", value);
    }

    public void setAdSeconds(String value) {
        put("adSeconds", value);
    }

    public void setErrorType(int value) {
        put("errorType", value);
    }

    public void setOPerrorCode(int value) {
        put("oPerrorCode", value);
    }

    public void setSdkPeerErrorCode(String value) {
        put("sdkPeerErrorCode", value);
    }

    public void setSdkPlayerErrorCode(String value) {
        put("sdkPlayerErrorCode", value);
    }

    public void setSdkPpboxErrorCode(String value) {
        put("sdkPpboxErrorCode", value);
    }

    public void setSdkStreamingErrorCode(String value) {
        put("sdkStreamingErrorCode", value);
    }

    public void setFt(String value) {
        put("ft", value);
    }

    public void setStatus(String value) {
        put("status", value);
    }

    public void setPlayType(String value) {
        put("playType", value);
    }

    public void setSectionId(String value) {
        put("sectionId", value);
    }

    public void setCdnIp(String value) {
        put("cdnIp", value);
    }

    public void setBwt(String value) {
        put("bwt", value);
    }

    public void setIsp(String value) {
        put("isp", value);
    }

    public void setPlayResponseConsuming(long value) {
        put("playResponseConsuming", value);
    }

    public void setPlayBufferCount(String value) {
        put("playBufferCount", value);
    }

    public void setPlayBufferTime(String value) {
        put("playBufferTime", value);
    }

    public void setDragCount(String value) {
        put("dragCount", value);
    }

    public void setDragBufferTime(String value) {
        put("dragBufferTime", value);
    }
}
