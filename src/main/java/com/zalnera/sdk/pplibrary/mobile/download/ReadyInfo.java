package com.zalnera.sdk.pplibrary.mobile.download;

import com.mivaro.oneplayer.control.bridge.model.UserModel;

/**
 * 一个待下载的任务：type 0 为点播 vid，1 为播放地址
 */
public class ReadyInfo {
    private int type;
    private int ft = -1;
    private String value;
    private String fileName;
    private UserModel userModel;

    public ReadyInfo(int type, String value, int ft) {
        this.type = type;
        this.value = value;
        this.ft = ft;
    }

    public int getType() {
        return type;
    }

    public int getFt() {
        return ft;
    }

    public String getValue() {
        return value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }
}
