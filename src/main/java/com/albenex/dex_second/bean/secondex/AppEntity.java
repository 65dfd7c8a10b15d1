package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 可下载领取影币的应用 */
public class AppEntity implements Serializable {

    private String id;
    private String name;
    private String pic;
    private String url;
    private String package_name;
    private String description;
    private String coin;
    private int is_get;
    private int is_sdk;
    private int downloadStatus;
    private int downloadProgress;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getDescription() {
        return description;
    }

    public String getCoin() {
        return coin;
    }

    public int getIs_get() {
        return is_get;
    }

    public int getIs_sdk() {
        return is_sdk;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }
}
