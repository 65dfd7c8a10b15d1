package com.mivaro.oneplayer.utils.playerkernel;

import android.content.Context;

import com.mivaro.oneplayer.utils.playerkernel.sdk.PlayerKernelWrapper;

/**
 * 创建播放内核
 */
public class PlayerKernelHelper {

    public static PlayerKernelWrapper getPlayerKernelWrapper(Context context) {
        return context == null ? null : new PlayerKernelWrapper(context);
    }
}
