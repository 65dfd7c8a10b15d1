package com.mivaro.oneplayer.commonutils.control.callback;

import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;

/**
 * 接入方对播放器的操作
 */
public interface IPlayerControlCallBack {

    void onPlay(PlayInfo playInfo);

    void onPause();

    void onResume();

    void onSeek(int position);

    void onSwitchFt(int ft);

    void onStop(int reason);
}
