/*
 * Declares the calls an ad view accepts: progress, play mode, stop, resume and pause, plus its ad
 * list, listener, pause-ad close button, native type and video type.
 */
package com.albenex.ad;

import com.albenex.bean.ItemEntity;

import java.util.List;

/**
 * 广告显示
 */

public interface AdDisplay {

    void setProgress(int progress);

    void setPlayMode(int mode);

    void stop();

    void resume();

    void pause();

    void setAdList(List<ItemEntity.AdEntity> adList);

    void setFilmListener(AdListener2 listener);

    /**
     * 是否可以关闭暂停广告，,true 可关闭； false 无关闭按钮
     */
    void setNativeAdClose(boolean close);

    void setNativeAdType(int type);

    void setVideoType(int type);


}
