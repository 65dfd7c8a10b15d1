package com.mivaro.oneplayer.control.bridge.model;

/**
 * 播放本地分段文件的请求
 */
public class LocalSegmentRequest extends BaseRequest {
    public String[] playlist;
}
