package com.mivaro.oneplayer.ad.common.vast.model;

/**
 * VAST 返回的一条广告的物料
 */
public class VastAdInfo {
    public String mediaUrl;
    public int duration;
    public String clickUrl;
}
