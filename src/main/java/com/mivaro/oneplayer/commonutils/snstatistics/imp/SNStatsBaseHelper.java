package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerControlCallBack;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * The constructor runs initData, so all builders and callbacks exist once the object is built.
 */
public class SNStatsBaseHelper extends SNStatsBase {
    public SNStatsBaseHelper(Context context, boolean isNeedSendStat) {
        super();
        initData(context, isNeedSendStat);
    }

    public IAdCallBack getPreAdCallBack() {
        return snStatsPreAdImp;
    }

    public IAdCallBack getSNStatsMidAdImp() {
        return snStatsMidAdImp;
    }

    public IAdCallBack getSNStatsEndAdImp() {
        return statsEndAdImp;
    }

    public IPlayerControlCallBack getPlayerControlCallBack() {
        return snStatsPlayerControlImp;
    }

    public IPlayerCallBack getPlayerCallBack() {
        return snStatsPlayerImp;
    }

    public SNStatsPlayParams getPlayParams() {
        return getSNStatsPlayParams();
    }

    public SNStatsPlayParams getSNStatsPlayParams() {
        // Creates the builder if it is missing; initData normally has already set it.
        if (builder == null) {
            builder = new SNStatsPlayParams();
        }
        return builder;
    }

    /**
     * 提供给体育APP的起播流测参数
     *
     * @return 体育APP流测的参数集合
     */

    public SNStatsStartPlayParams getStartPlayParams() {
        // Ad fields are refreshed on every call. The log line is written only once per play,
        // because resetData clears isSendStartPlayLog.
        if (startBuilder == null) {
            startBuilder = new SNStatsStartPlayParams();
        }
        setStartPlayInfo();
        if (!isSendStartPlayLog) {
            isSendStartPlayLog = true;
            //打印日志，记录此时构造的流测参数，供对比使用
            LogUtils.error("透传给体育APP的起播日志：" + startBuilder.toString());
        }
        return startBuilder;
    }

}
