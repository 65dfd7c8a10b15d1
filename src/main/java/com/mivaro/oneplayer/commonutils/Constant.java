package com.mivaro.oneplayer.commonutils;

/**
 * 播放器常量
 */
public class Constant {

    /**
     * 对外的播放状态
     */
    public static final class PlayState {
        public static final int STATE_IDLE = 0;
        public static final int STATE_PREPARING = 1;
        public static final int STATE_PREPARED = 2;
        public static final int STATE_PLAYING = 3;
        public static final int STATE_PAUSED = 4;
        public static final int STATE_BUFFERING = 5;
        public static final int STATE_COMPLETED = 6;
        public static final int STATE_STOPPED = 7;
        public static final int STATE_ERROR = -1;
    }

    /**
     * 画面比例
     */
    public static final class ScreenFitType {
        public static final int VIDEO_SCALE_MODE_FIT = 0;
        public static final int VIDEO_SCALE_MODE_FILL = 1;
        public static final int VIDEO_SCALE_MODE_ORIGINAL = 2;
    }
}
