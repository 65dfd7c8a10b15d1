package com.prinomex.yingshigame.entities;

/**
 * 应用详情请求
 */
public class AppInfoRequest extends BaseRequest {

    private int softId;

    public int getSoftId() {
        return softId;
    }

    public void setSoftId(int softId) {
        this.softId = softId;
    }

    @Override
    public String toString() {
        return "AppInfoRequest{" + "softId=" + softId + '}';
    }
}
