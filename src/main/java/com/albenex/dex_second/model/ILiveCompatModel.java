package com.albenex.dex_second.model;

import com.albenex.http.callback.SimpleRequestListener;

/**
 * Each request is keyed by cacheKey. Results arrive only through the listener, since every method
 * returns void.
 */
public interface ILiveCompatModel {

    /**
     * 获取所有频道分类数据
     * @param cacheKey
     * @param listener
     */
    void getCategory(String cacheKey, SimpleRequestListener listener);

    /**
     * 获取实时直播频道列表
     * @param cacheKey
     * @param listener
     */
    void getStation(String cacheKey, SimpleRequestListener listener);

    /**
     * 获取频道回看列表
     * @param cacheKey
     * @param channel
     * @param listener
     */
    void getChannelInfo(String cacheKey, String channel, SimpleRequestListener listener);

    /**
     * 获取频道单日回看
     * @param cacheKey
     * @param date
     * @param listener
     */
    void getDayItem(String cacheKey, String date, SimpleRequestListener listener);

}
