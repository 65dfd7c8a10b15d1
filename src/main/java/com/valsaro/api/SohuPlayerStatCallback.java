package com.valsaro.api;

/**
 * 播放统计回调：播放次数、有效播放、心跳与结束
 */
public interface SohuPlayerStatCallback {
    void onVV(SohuPlayerItemBuilder item);

    void onRealVV(SohuPlayerItemBuilder item, int time);

    void onHeartBeat(SohuPlayerItemBuilder item, int time);

    void onEnd(SohuPlayerItemBuilder item, int time, boolean completed);
}
