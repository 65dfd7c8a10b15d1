package com.mivaro.oneplayer.player.utils;

import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 内核错误码的说明
 */
public class PlayerErrorCodeUtils {

    private static final Map<Integer, String> sMessages = new HashMap<>();

    public static synchronized void init() {
        if (!sMessages.isEmpty()) {
            return;
        }
        sMessages.put(MediaPlayer.MEDIA_ERROR_UNKNOWN, "未知错误");
        sMessages.put(MediaPlayer.MEDIA_ERROR_SERVER_DIED, "播放服务中断");
        sMessages.put(MediaPlayer.MEDIA_ERROR_IO, "读取数据失败");
        sMessages.put(MediaPlayer.MEDIA_ERROR_MALFORMED, "数据格式错误");
        sMessages.put(MediaPlayer.MEDIA_ERROR_UNSUPPORTED, "不支持的格式");
        sMessages.put(MediaPlayer.MEDIA_ERROR_TIMED_OUT, "播放超时");
    }

    public static String getErrorMsg(int what) {
        String msg = sMessages.get(what);
        return msg == null ? "播放错误" : msg;
    }
}
