package com.mivaro.oneplayer.commonutils.localconfig;

/**
 * 接入方应用信息
 */
public class AppInfo {
    private String appPlt;
    private String appId;
    private String adPlatfrom;
    private String mipChannel;
    private String terminalCategory;
    private String platform;

    public String getAppPlt() {
        return appPlt;
    }

    public void setAppPlt(String appPlt) {
        this.appPlt = appPlt;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdPlatfrom() {
        return adPlatfrom;
    }

    public void setAdPlatfrom(String adPlatfrom) {
        this.adPlatfrom = adPlatfrom;
    }

    public String getMipChannel() {
        return mipChannel;
    }

    public void setMipChannel(String mipChannel) {
        this.mipChannel = mipChannel;
    }

    public String getTerminalCategory() {
        return terminalCategory;
    }

    public void setTerminalCategory(String terminalCategory) {
        this.terminalCategory = terminalCategory;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
