/*
 * Forwards every call from the player to a single CommonAdWrapper, which is created on the first
 * valid start and reused by later starts. start must run first: until then every command is a
 * no-op and every query returns a fixed default. start stops any ad in progress, resets and
 * re-initialises the wrapper with the new parameters and listener, then loads the ad at once.
 * destroy stops the wrapper and then removes it with the same reason.
 */
package com.mivaro.oneplayer.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.layout.CommonAdWrapper;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * 用于描述广告桥接
 */
public class AdBrideImpl implements IAdBridge {
    /**
     * Created lazily in start and kept for the life of this bridge, so later starts reuse the same
     * wrapper instead of building a new one.
     */
    private CommonAdWrapper adWrapper;
    private Context context;

    @Override
    public void prepare() {
        if (null != adWrapper) {
            adWrapper.prepare();
        }
    }

    @Override
    public void start(Context context, AdParam adParam, IOutAction outerAdModuleListener, IOutPlayerController outPlayerController, IOutInfoProvider outInfoProvider) {
        // The context is stored before validation, so it is replaced even when the call is then
        // rejected.
        this.context = context;
        if (context == null || adParam == null || outerAdModuleListener == null) {
            LogUtils.error("adlog ad init params error");
            return;
        }
        if (null == adWrapper) {
            adWrapper = new CommonAdWrapper(context);
        }
        // Ends whatever the wrapper was showing before reset and init give it the new parameters
        // and listener, so an old ad does not keep playing over the new request.
        adWrapper.stop(AdErrorEnum.VAST_REQ_IGNORE.val());
        adWrapper.reset();
        adWrapper.init(adParam, outerAdModuleListener, outPlayerController, outInfoProvider);
        // Unlike the mid-roll bridge, the ad is requested as soon as start is called, not when a
        // playback position is reached.
        adWrapper.loadAd();
    }

    @Override
    public void pause() {
        if (null != adWrapper) {
            adWrapper.pause();
        }
    }

    @Override
    public void resume() {
        if (null != adWrapper) {
            adWrapper.resume();
        }
    }

    @Override
    public void stop(int stop) {
        if (null != adWrapper) {
            adWrapper.stop(stop);
        }
    }

    @Override
    public void destroy(int stopReason) {
        if (null != adWrapper) {
            // A plain stop runs first, and then stopAndRemove runs with the same reason.
            adWrapper.stop(stopReason);
            adWrapper.stopAndRemove(stopReason);
        }
    }

    @Override
    public void skipAd() {
        if (null != adWrapper) {
            adWrapper.skipAd();
        }
    }

    @Override
    public void changeScreenType(int screenType) {
        if (null != adWrapper) {
            adWrapper.changeScreenType(screenType);
        }
    }

    @Override
    public boolean isAvailable() {
        // Returns false when start has never accepted its parameters.
        return null != adWrapper ? adWrapper.isAvailable() : false;
    }

    @Override
    public boolean isAdFinish() {
        // With no wrapper this reports the ad as finished, the opposite of the mid-roll bridge,
        // which reports false.
        return null != adWrapper ? adWrapper.isAdFinish() : true;
    }

    @Override
    public boolean isAdPaused() {
        if (adWrapper == null) {
            return false;
        }
        return adWrapper.isAdPaused();
    }

    @Override
    public ViewGroup getAdView() {
        if (adWrapper == null) {
            return null;
        }
        return adWrapper.getAdView();
    }

    @Override
    public AdSsaInfo getAdSsaInfo() {
        if (adWrapper == null) {
            return null;
        }
        return adWrapper.getSsaInfo();
    }

    @Override
    public boolean needDispatchNextClickEvent(boolean isPreAd, int clickY) {
        if (adWrapper == null) {
            return false;
        }
        return adWrapper.needDispatchNextClickEvent(isPreAd, clickY);
    }

    @Override
    public boolean continueAd() {
        if (null != adWrapper) {
            return adWrapper.continueAd();
        }
        return false;
    }
}
