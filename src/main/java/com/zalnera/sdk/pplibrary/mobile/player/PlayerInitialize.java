package com.zalnera.sdk.pplibrary.mobile.player;

import android.view.ViewGroup;

import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.zalnera.sdk.pplibrary.mobile.H5Player.PlayerBridgeH5;

/**
 * 在容器里创建播放桥。PlayerSDK 需先初始化(SDKMgrHelper.initBridge)
 */
public class PlayerInitialize {

    public static PlayerBridge initialize(ViewGroup container, PlayerParam playerParam) {
        return new PlayerBridge(container, playerParam);
    }

    public static PlayerBridgeH5 initialize(ViewGroup container) {
        return new PlayerBridgeH5(container);
    }
}
