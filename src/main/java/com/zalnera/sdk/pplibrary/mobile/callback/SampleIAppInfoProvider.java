package com.zalnera.sdk.pplibrary.mobile.callback;

import android.content.Context;
import android.view.ViewGroup;

import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * IAppInfoProvider 的默认实现：不要播放器的广告，可以播放，不跳片头片尾
 */
public class SampleIAppInfoProvider implements IAppInfoProvider {

    @Override
    public boolean pauseAdEnable() {
        return false;
    }

    @Override
    public boolean preAdEnable() {
        return false;
    }

    @Override
    public boolean midAdEnable() {
        return false;
    }

    @Override
    public boolean endAdEnable() {
        return false;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public int getPreInvalidateReason() {
        return 0;
    }

    @Override
    public boolean videoCanPlay() {
        return true;
    }

    @Override
    public boolean skipTitlesAndTrailers() {
        return false;
    }

    @Override
    public Map<String, String> getSnsStatisticsMap() {
        return new HashMap<>();
    }

    @Override
    public boolean disableCarrierCheck() {
        return false;
    }

    @Override
    public long[] position() {
        return null;
    }

    @Override
    public ViewGroup getMidAdParent() {
        return null;
    }

    @Override
    public ViewGroup getPauseAdParent() {
        return null;
    }
}
