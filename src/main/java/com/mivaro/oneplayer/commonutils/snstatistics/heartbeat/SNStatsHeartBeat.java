package com.mivaro.oneplayer.commonutils.snstatistics.heartbeat;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.snstatistics.SNStatisticsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 心跳：带事件名或心跳间隔，连同播放流测参数与心跳扩展参数发出
 */
public class SNStatsHeartBeat {

    public static void onEvent(String eventType, SNStatsPlayParams params) {
        if (params == null) {
            return;
        }
        Map<String, String> ext = new HashMap<>();
        if (params.getHbExtMap() != null) {
            ext.putAll(params.getHbExtMap());
        }
        ext.put("event", eventType);
        SNStatisticsManager.getInstance().send(params, ext, SNStatisticsManager.TYPE_HEARTBEAT);
    }

    /**
     * 定时心跳，interval 为距上次心跳的毫秒数
     */
    public static void onHBEvent(Context context, long interval, SNStatsPlayParams params) {
        if (params == null) {
            return;
        }
        Map<String, String> ext = new HashMap<>();
        if (params.getHbExtMap() != null) {
            ext.putAll(params.getHbExtMap());
        }
        ext.put("event", HeartBeatAction.HB_PLAYING);
        ext.put("interval", String.valueOf(interval));
        SNStatisticsManager.getInstance().send(params, ext, SNStatisticsManager.TYPE_HEARTBEAT);
    }
}
