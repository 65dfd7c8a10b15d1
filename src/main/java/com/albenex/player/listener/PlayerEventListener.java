package com.albenex.player.listener;

/**
 * 播放器状态监听器
 *
 */
public interface PlayerEventListener {
	/**
     * 视频播放状态改变
     */
    void onPlayStateChanged(boolean bFirstFrameCome,int nPlayTime);

    /**
     * 视频缓冲开始
     */
    void onBufferingStart();

    /**
     * 视频缓冲结束 
     */
    void onBufferingEnd();

    /**
     * 视频进度改变
     */
    void onProgressChanged(int curPosInMilliSecond, int totalPosInMilliSecond);

    /**
     * 音量改变
     */
    void onVolumeChanged(float volume);

    /**
     * 进入暂停状态
     */
    void onPlayPause();

    /**
     * 进入播放状态
     */
    void onPlayResume();

    /**
     * seekto时间
     * @param position 拖动时的时间
     */
    void onSeek(int position);
}
