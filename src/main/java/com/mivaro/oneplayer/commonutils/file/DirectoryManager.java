package com.mivaro.oneplayer.commonutils.file;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;

import java.io.File;

/**
 * 播放器目录
 */
public class DirectoryManager {

    /**
     * PlayerSDK 设置的日志目录，未设置时用应用缓存下的 player_log
     */
    public static String getPlayerLogDir(Context context) {
        String dir = GlobalConfig.getPlayerLogDir();
        if (dir == null || dir.length() == 0) {
            dir = new File(context.getCacheDir(), "player_log").getAbsolutePath();
        }
        return dir;
    }
}
