package com.mivaro.oneplayer.control.control.own.utils;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.zalnera.sdk.pplibrary.common.SettingConfig;

/**
 * 控制层读取的配置
 */
public class ConfigUtil {

    /**
     * 是否走新的取播放串方式
     */
    public static boolean isUseNewPlay(Context context, PlayerConfig config, String vid, String sectionId) {
        return SettingConfig.PlayInfo.getUseNewPlay(context);
    }
}
