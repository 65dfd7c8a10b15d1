package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;

/**
 * 创建一个播放桥的参数。播放器配置取自 PlayerSDK 为场景注册的配置，再用 Builder 上给出的值覆盖
 */
public class PlayerParam {
    private IAdStatusCallback preAdStatusCallback;
    private IAdStatusCallback endAdStatusCallback;
    private IAdStatusCallback midAdStatusCallback;
    private IAdStatusCallback pauseAdStatusCallback;
    private IPlayingCallback playingCallback;
    private ICarrierSdkCallBack carrierCallBack;
    private IAppInfoProvider outerAppProvider;
    private boolean needSendStat = true;
    private boolean noStats;
    private String appId;
    private PlayerConfig playerConfig;

    private PlayerParam() {
    }

    public IAdStatusCallback getPreAdStatusCallback() {
        return preAdStatusCallback;
    }

    public IAdStatusCallback getEndAdStatusCallback() {
        return endAdStatusCallback;
    }

    public IAdStatusCallback getMidAdStatusCallback() {
        return midAdStatusCallback;
    }

    public IAdStatusCallback getPauseAdStatusCallback() {
        return pauseAdStatusCallback;
    }

    public IPlayingCallback getPlayingCallback() {
        return playingCallback;
    }

    public ICarrierSdkCallBack getCarrierCallBack() {
        return carrierCallBack;
    }

    public IAppInfoProvider getOuterAppProvider() {
        return outerAppProvider;
    }

    public boolean isNeedSendStat() {
        return needSendStat;
    }

    public boolean isNoStats() {
        return noStats;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * 场景未在 PlayerSDK 注册时为 null
     */
    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public static class Builder {
        private final PlayerParam param = new PlayerParam();
        private String scene;
        private int playerType = -1;
        private int viewType = -1;
        private int codec = -1;

        public Builder setAppId(String appId) {
            param.appId = appId;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        /**
         * 1 系统播放器，2 私有播放器
         */
        public Builder playerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        /**
         * 0 SurfaceView，1 TextureView
         */
        public Builder viewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        /**
         * 0 自动，1 软解，2 硬解
         */
        public Builder codec(int codec) {
            this.codec = codec;
            return this;
        }

        public Builder playingCallback(IPlayingCallback callback) {
            param.playingCallback = callback;
            return this;
        }

        public Builder outerInfoProvider(IAppInfoProvider provider) {
            param.outerAppProvider = provider;
            return this;
        }

        public Builder preAd(IAdStatusCallback callback) {
            param.preAdStatusCallback = callback;
            return this;
        }

        public Builder midAd(IAdStatusCallback callback) {
            param.midAdStatusCallback = callback;
            return this;
        }

        public Builder pauseAd(IAdStatusCallback callback) {
            param.pauseAdStatusCallback = callback;
            return this;
        }

        public Builder endAd(IAdStatusCallback callback) {
            param.endAdStatusCallback = callback;
            return this;
        }

        public Builder carrierCallBack(ICarrierSdkCallBack callBack) {
            param.carrierCallBack = callBack;
            return this;
        }

        public PlayerParam build() {
            PlayerConfig registered = PlayerSDK.getmInstance() == null ? null
                    : PlayerSDK.getmInstance().getSceneConfig(scene);
            if (registered != null) {
                PlayerConfig config = new PlayerConfig();
                config.setScene(scene);
                config.setPlayerType(playerType != -1 ? playerType : registered.getPlayerType(null));
                config.setViewType(viewType != -1 ? viewType : registered.getViewType(null));
                config.setDecodeType(codec != -1 ? codec : registered.getDecodeType(null));
                config.setFitType(registered.getFitType(null));
                config.setPlayerPrepareTimeout(registered.getPlayerPrepareTimeout());
                config.setNetChangeResponse(registered.isNetChangeResponse());
                config.setNetOvertime(registered.getNetOvertime());
                config.setRetryNum(registered.getRetryNum());
                param.playerConfig = config;
            }
            return param;
        }
    }
}
