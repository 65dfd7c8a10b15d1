package com.zalnera.sdk.pplibrary.mobile.player;

import android.view.ViewGroup;

import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.PlayerSDKBridge;
import com.mivaro.oneplayer.control.bridge.model.UrlPlayRequest;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.zalnera.sdk.pplibrary.common.SettingConfig;

/**
 * 接入方使用的播放桥：在一个容器里播放点播 vid 或播放地址
 */
public class PlayerBridge extends PlayerSDKBridge {

    private final ViewGroup mContainer;

    public PlayerBridge(ViewGroup container, PlayerParam playerParam) {
        super(container, playerParam);
        mContainer = container;
    }

    public void playVod(String vid) {
        VodRequest request = new VodRequest();
        request.vid = vid;
        play(request);
    }

    public void playUrl(String url) {
        UrlPlayRequest request = new UrlPlayRequest();
        request.url = url;
        play(request);
    }

    /**
     * 播放器自带的广告开关，对所有播放桥生效
     */
    public void setAdEnable(boolean enable) {
        if (mContainer != null) {
            SettingConfig.AdInfo.setAdEnabled(mContainer.getContext(), enable);
        }
    }
}
