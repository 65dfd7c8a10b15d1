package com.albenex.ad;

import android.view.View;

import com.albenex.dex_second.bean.AdDataEntity;

import java.util.List;

/**
 * 广告监听器: 广告视图把展示、点击、关闭、跳过、结束、失败和原生数据告诉宿主
 * (com.albenex.dex_second.ad.AdListener2 是它的空实现)
 */
public interface AdListener2 {

    void onAdClosed();

    /** 所有广告都请求失败 */
    void onAdFailed();

    void onAdSkipped();

    void onAdClicked();

    /** 广告展示结束 */
    void onFinishAd();

    void onExitFullWindow();

    /** 广告开始展示 */
    void onShowForAd();

    void onClickFullWindow();

    /** 原生广告数据，adView 为空时宿主自己填充 */
    void onAdDataReceived(AdDataEntity adInfo, View adView);

    void onAdListReceived(List<AdDataEntity> adItems);

    void onAdAction(String action, int type);
}
