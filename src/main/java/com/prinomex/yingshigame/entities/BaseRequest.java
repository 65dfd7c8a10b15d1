package com.prinomex.yingshigame.entities;

/**
 * 应用商店请求的公共参数：渠道与签名。应用没有设置它们，两者都作为空串发出。
 */
public class BaseRequest {

    private String channel = "";
    private String sign = "";

    public String getChannel() {
        return channel;
    }

    public String getSign() {
        return sign;
    }
}
