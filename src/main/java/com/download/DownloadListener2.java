package com.download;

/**
 * 广告应用下载的计费信息：下载完成后按它上报下载回执
 */
public class DownloadListener2 {
    private String appKey;
    private String costType;
    private String downloadAfter;
    private String secret;
    private String downloadAppName;
    private String logId;
    private String apiKey;
    private String eventId;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCostType() {
        return costType;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public String getDownloadAfter() {
        return downloadAfter;
    }

    public void setDownloadAfter(String downloadAfter) {
        this.downloadAfter = downloadAfter;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getDownloadAppName() {
        return downloadAppName;
    }

    public void setDownloadAppName(String downloadAppName) {
        this.downloadAppName = downloadAppName;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
