package com.mivaro.oneplayer.control.control;

import android.view.ViewGroup;

import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.ICarrierSdkCallBack;

/**
 * 创建控制层的参数
 */
public class ControlParam {
    private ICarrierSdkCallBack carrierCallBack;
    private IAdCallBack midCallBack;
    private IAdCallBack pauseCallBack;
    private IAdCallBack preAdCallBack;
    private IAdCallBack endAdCallBack;
    private IPlayerCallBack playerCallBack;
    private IAppInfoProvider outerInfoProvider;
    private ViewGroup container;
    private boolean needSendStat;
    private boolean noStats;
    private PlayerConfig playerConfig;

    public ICarrierSdkCallBack getCarrierCallBack() {
        return carrierCallBack;
    }

    public IAdCallBack getMidCallBack() {
        return midCallBack;
    }

    public IAdCallBack getPauseCallBack() {
        return pauseCallBack;
    }

    public IAdCallBack getPreAdCallBack() {
        return preAdCallBack;
    }

    public IAdCallBack getEndAdCallBack() {
        return endAdCallBack;
    }

    public IPlayerCallBack getPlayerCallBack() {
        return playerCallBack;
    }

    public IAppInfoProvider getOuterInfoProvider() {
        return outerInfoProvider;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public boolean isNeedSendStat() {
        return needSendStat;
    }

    public boolean isNoStats() {
        return noStats;
    }

    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public static class Builder {
        private final ControlParam param = new ControlParam();

        public Builder carrierCallBack(ICarrierSdkCallBack callBack) {
            param.carrierCallBack = callBack;
            return this;
        }

        public Builder midCallBack(IAdCallBack callBack) {
            param.midCallBack = callBack;
            return this;
        }

        public Builder pauseCallBack(IAdCallBack callBack) {
            param.pauseCallBack = callBack;
            return this;
        }

        public Builder preAdCallBack(IAdCallBack callBack) {
            param.preAdCallBack = callBack;
            return this;
        }

        public Builder endAdCallBack(IAdCallBack callBack) {
            param.endAdCallBack = callBack;
            return this;
        }

        public Builder playerCallBack(IPlayerCallBack callBack) {
            param.playerCallBack = callBack;
            return this;
        }

        public Builder appInfoProvider(IAppInfoProvider provider) {
            param.outerInfoProvider = provider;
            return this;
        }

        public Builder container(ViewGroup container) {
            param.container = container;
            return this;
        }

        public Builder isNeedSendStat(boolean needSendStat) {
            param.needSendStat = needSendStat;
            return this;
        }

        public Builder noStats(boolean noStats) {
            param.noStats = noStats;
            return this;
        }

        public Builder playerConfig(PlayerConfig config) {
            param.playerConfig = config;
            return this;
        }

        public ControlParam build() {
            return param;
        }
    }
}
