package com.prinomex.yingshigame.entities;

/**
 * 应用详情
 */
public class AppInfoResponse extends BaseResponse {

    private AppInfo list;

    public AppInfo getList() {
        return list;
    }
}
