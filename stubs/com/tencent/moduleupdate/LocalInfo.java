package com.tencent.moduleupdate;

/**
 * Stand-in for the device and app info of Tencent's module updater (com.tencent.moduleupdate.LocalInfo): what an
 * update request tells the server. The app's version, build and storage folder are not set by its callers.
 */
public class LocalInfo {

    private String appVersionNameString;
    private String appVersionBuildString;
    private String sdkVersionString;
    private String fileStoragePathString;
    private String deviceIDString;
    private String marketIDString;
    private String oSTypeString;
    private String osVersion;
    private String pTypeString;
    private String deviceTypeString;
    private String cGIVersionString;
    private String appIDString;
    private String guidString;
    private String imeiString;
    private String imsiString;
    private String macString;
    private String numofcpucoreString;
    private String cpufreqString;
    private String cpuarchString;
    private String randnum;
    private String modelString;
    private String sysverString;
    private String qqString;
    private String platformString;
    private String sdtformString;

    public String getAppVersionNameString() {
        return appVersionNameString;
    }

    public String getAppVersionBuildString() {
        return appVersionBuildString;
    }

    public String getSdkVersionString() {
        return sdkVersionString;
    }

    public void setSdkVersionString(String sdkVersionString) {
        this.sdkVersionString = sdkVersionString;
    }

    public String getFileStoragePathString() {
        return fileStoragePathString;
    }

    public void setDeviceIDString(String deviceIDString) {
        this.deviceIDString = deviceIDString;
    }

    public void setMarketIDString(String marketIDString) {
        this.marketIDString = marketIDString;
    }

    public void setoSTypeString(String oSTypeString) {
        this.oSTypeString = oSTypeString;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setpTypeString(String pTypeString) {
        this.pTypeString = pTypeString;
    }

    public void setDeviceTypeString(String deviceTypeString) {
        this.deviceTypeString = deviceTypeString;
    }

    public void setcGIVersionString(String cGIVersionString) {
        this.cGIVersionString = cGIVersionString;
    }

    public void setAppIDString(String appIDString) {
        this.appIDString = appIDString;
    }

    public void setGuidString(String guidString) {
        this.guidString = guidString;
    }

    public void setImeiString(String imeiString) {
        this.imeiString = imeiString;
    }

    public void setImsiString(String imsiString) {
        this.imsiString = imsiString;
    }

    public void setMacString(String macString) {
        this.macString = macString;
    }

    public void setNumofcpucoreString(String numofcpucoreString) {
        this.numofcpucoreString = numofcpucoreString;
    }

    public void setCpufreqString(String cpufreqString) {
        this.cpufreqString = cpufreqString;
    }

    public void setCpuarchString(String cpuarchString) {
        this.cpuarchString = cpuarchString;
    }

    public void setRandnum(String randnum) {
        this.randnum = randnum;
    }

    public void setModelString(String modelString) {
        this.modelString = modelString;
    }

    public void setSysverString(String sysverString) {
        this.sysverString = sysverString;
    }

    public void setQqString(String qqString) {
        this.qqString = qqString;
    }

    public void setPlatformString(String platformString) {
        this.platformString = platformString;
    }

    public void setSdtformString(String sdtformString) {
        this.sdtformString = sdtformString;
    }
}
