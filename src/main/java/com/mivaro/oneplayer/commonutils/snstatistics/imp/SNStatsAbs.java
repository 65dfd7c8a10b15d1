package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.dac.SNDacOnlineParams;
import com.mivaro.oneplayer.commonutils.snstatistics.dac.SNDacParams;

/**
 * 各路流测回调的公共部分：共用 SNStatsBase 建好的参数对象
 */
public abstract class SNStatsAbs {
    protected Context mContext;
    protected SNStatsPlayParams builder;
    protected SNStatsStartPlayParams startBuilder;
    protected SNDacParams dacBuilder;
    protected SNDacOnlineParams dacOnlineBuilder;
    protected SNStatsBase snStatsBase;
    /**
     * 广告视图出现的时刻，elapsedRealtime
     */
    protected long adTimeBetweenShowAndStart;

    public SNStatsAbs setContext(Context context) {
        mContext = context;
        return this;
    }

    public SNStatsAbs setSNDacBuilder(SNDacParams dacBuilder) {
        this.dacBuilder = dacBuilder;
        return this;
    }

    public SNStatsAbs setSNDacOnlineBuilder(SNDacOnlineParams dacOnlineBuilder) {
        this.dacOnlineBuilder = dacOnlineBuilder;
        return this;
    }

    public SNStatsAbs setSNStatsPlayBuilder(SNStatsPlayParams builder) {
        this.builder = builder;
        return this;
    }

    public SNStatsAbs setSNStatsStartPlayBuilder(SNStatsStartPlayParams startBuilder) {
        this.startBuilder = startBuilder;
        return this;
    }

    SNStatsAbs setSNStatsBaseImp(SNStatsBase snStatsBase) {
        this.snStatsBase = snStatsBase;
        return this;
    }

    public void resetData() {
        adTimeBetweenShowAndStart = 0;
    }
}
