package com.mivaro.oneplayer.control.bridge;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.localconfig.AppInfo;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放器 SDK 的全局初始化。build 后需 init，播放桥只在 init 之后可用
 */
public class PlayerSDK {

    /**
     * SDK 使用的应用 context
     */
    public static Context ctx;

    private static PlayerSDK mInstance;

    private final Builder mBuilder;
    private final Map<String, PlayerConfig> mSceneConfigs = new HashMap<>();
    private boolean mInitialized;

    private PlayerSDK(Builder builder) {
        mBuilder = builder;
    }

    public static PlayerSDK getmInstance() {
        return mInstance;
    }

    public boolean initialized() {
        return mInitialized;
    }

    public void init() {
        ctx = mBuilder.context.getApplicationContext();
        updateAppInfo(mBuilder.appInfo);
        GlobalConfig.setAppVer(mBuilder.appVerCode, mBuilder.appVerName);
        GlobalConfig.setChannel(mBuilder.channel);
        GlobalConfig.setUuid(mBuilder.uuid);
        GlobalConfig.setPlayerLogDir(mBuilder.playerLogDir);
        GlobalConfig.setLocation(mBuilder.latitude, mBuilder.longitude, mBuilder.accuracy);
        GlobalConfig.setScenes(mBuilder.scenes);
        mSceneConfigs.clear();
        for (String scene : mBuilder.scenes) {
            PlayerConfig config = new PlayerConfig();
            config.setScene(scene);
            mSceneConfigs.put(scene, config);
        }
        mInstance = this;
        mInitialized = true;
        LogUtils.error("PlayerSDK init scenes: " + mBuilder.scenes);
    }

    public void updateAppInfo(AppInfo appInfo) {
        GlobalConfig.setAppInfo(appInfo);
    }

    /**
     * 注册过的场景的配置，未注册为 null
     */
    PlayerConfig getSceneConfig(String scene) {
        return scene == null ? null : mSceneConfigs.get(scene);
    }

    public void clean() {
        mInitialized = false;
        mSceneConfigs.clear();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    public void setLatitude(String latitude) {
        GlobalConfig.setLocation(latitude, null, null);
    }

    public void setLongitude(String longitude) {
        GlobalConfig.setLocation(null, longitude, null);
    }

    public void setAccuracy(String accuracy) {
        GlobalConfig.setLocation(null, null, accuracy);
    }

    public static class Builder {
        private final Context context;
        private AppInfo appInfo;
        private String playerLogDir;
        private String appVerCode;
        private String appVerName;
        private String channel;
        private String latitude;
        private String longitude;
        private String accuracy;
        private String uuid;
        private List<String> scenes = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder setPlayerLogDir(String playerLogDir) {
            this.playerLogDir = playerLogDir;
            return this;
        }

        public Builder setAppVerCode(String appVerCode) {
            this.appVerCode = appVerCode;
            return this;
        }

        public Builder setAppVerName(String appVerName) {
            this.appVerName = appVerName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setLatitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setAccuracy(String accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setScenes(List<String> scenes) {
            this.scenes = scenes == null ? new ArrayList<String>() : scenes;
            return this;
        }

        public PlayerSDK build() {
            return new PlayerSDK(this);
        }
    }
}
