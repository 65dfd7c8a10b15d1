package com.mivaro.oneplayer.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;

/**
 * 控制层与一路广告之间的桥接
 */
public interface IAdBridge {

    void prepare();

    void start(Context context, AdParam adParam, IOutAction outerAdModuleListener,
               IOutPlayerController outPlayerController, IOutInfoProvider outInfoProvider);

    void pause();

    void resume();

    void stop(int stopReason);

    void destroy(int stopReason);

    void skipAd();

    void changeScreenType(int screenType);

    boolean isAvailable();

    boolean isAdFinish();

    boolean isAdPaused();

    ViewGroup getAdView();

    AdSsaInfo getAdSsaInfo();

    boolean needDispatchNextClickEvent(boolean isPreAd, int clickY);

    boolean continueAd();
}
