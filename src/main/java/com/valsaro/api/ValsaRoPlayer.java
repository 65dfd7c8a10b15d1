package com.valsaro.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜狐播放器的替身：没有搜狐的视频服务也没有解码库，它接过播放项，报告准备与准备好，
 * 用一个时钟记录播放位置（播放、暂停、跳转推动它），播放中每秒报告进度，到结尾时报告播完；画面什么也不画。
 * 点播片长一律按 DURATION_MS 计。
 */
public class ValsaRoPlayer {

    static final int DURATION_MS = 30 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SohuScreenView screenView;
    private SohuPlayerMonitor monitor;
    private SohuPlayerStatCallback statCallback;
    private SohuPlayerItemBuilder item;
    private boolean prepared;
    private boolean playing;
    private int position;
    private long startedAt;
    private int definition = SohuPlayerSetting.getPreferDefinition();

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = DURATION_MS;
            playing = false;
            if (statCallback != null) {
                statCallback.onEnd(item, DURATION_MS / 1000, true);
            }
            if (monitor != null) {
                monitor.onComplete();
                monitor.onPlayOver(item);
            }
        }
    };

    /** 播放中每秒报告一次进度（总秒数、已缓冲秒数：替身把整片都算作已缓冲） */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (playing && monitor != null) {
                monitor.onProgressUpdated(DURATION_MS / 1000, DURATION_MS / 1000);
            }
            if (playing) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setSohuScreenView(SohuScreenView view) {
        screenView = view;
    }

    public void setSohuPlayerMonitor(SohuPlayerMonitor playerMonitor) {
        monitor = playerMonitor;
    }

    public void setSohuPlayerStatCallback(SohuPlayerStatCallback callback) {
        statCallback = callback;
    }

    public void setDataSource(SohuPlayerItemBuilder playItem) {
        stop(false);
        item = playItem;
        position = Math.min(Math.max(0, playItem.getStartPosition() * 1000), DURATION_MS);
    }

    /** 第一次调用时准备播放项，之后开始或继续走时钟 */
    public void play() {
        if (item == null) {
            return;
        }
        if (!prepared) {
            prepared = true;
            if (monitor != null) {
                monitor.onPreparing();
                monitor.onPrepared();
            }
            if (statCallback != null) {
                statCallback.onVV(item);
            }
        }
        if (!playing && position < DURATION_MS) {
            startedAt = SystemClock.uptimeMillis();
            playing = true;
            handler.postDelayed(completion, DURATION_MS - position);
            handler.postDelayed(progress, 1000);
            if (monitor != null) {
                monitor.onPlay();
            }
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
            handler.removeCallbacks(progress);
            if (monitor != null) {
                monitor.onPause();
            }
        }
    }

    /** 停下并回到未准备；播放项留着，之后 play 重新准备它（离开页面再回来时如此）。替身不画画面，clear 无事可做 */
    public void stop(boolean clear) {
        boolean wasActive = prepared;
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        position = 0;
        if (wasActive && monitor != null) {
            monitor.onStop();
        }
    }

    public void release() {
        stop(true);
        item = null;
        monitor = null;
        statCallback = null;
        screenView = null;
    }

    public void seekTo(int positionMs) {
        if (!prepared) {
            return;
        }
        boolean wasPlaying = playing;
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
            handler.removeCallbacks(progress);
        }
        position = Math.min(Math.max(0, positionMs), DURATION_MS);
        if (wasPlaying) {
            play();
        }
    }

    public int getCurrentPosition() {
        return playing ? (int) Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    public int getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    public boolean isPlaybackState() {
        return playing;
    }

    /** 替身不放贴片广告 */
    public boolean isAdvertInPlayback() {
        return false;
    }

    /** 1 流畅，2 高清，3 超清 */
    public List<Integer> getSupportDefinitions() {
        return new ArrayList<Integer>(Arrays.asList(1, 2, 3));
    }

    public int getCurrentDefinition() {
        return definition;
    }

    public void changeDefinition(int newDefinition) {
        definition = newDefinition;
        if (monitor != null) {
            monitor.onDefinitionChanged();
        }
    }
}
