package com.mivaro.oneplayer.control.bridge.model;

/**
 * 直播请求
 */
public class LiveRequest extends BaseRequest {
    public String sectionId;
    public String videoId;
    public int streamFormat = -1;
}
