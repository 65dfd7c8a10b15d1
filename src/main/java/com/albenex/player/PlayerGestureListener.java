/*
 * Turns touches on a player container into playback actions. It sets an OnTouchListener that feeds
 * a GestureDetector, with this class as the detector's listener. On each down it records the
 * starting brightness, volume and seek step. A scroll is locked to horizontal or vertical once it
 * moves past 10 px. Horizontal movement reports a seek target while the finger moves and commits
 * it via `onSeek` on release. Vertical movement changes brightness on the left half and music
 * volume on the right half. A confirmed single tap calls `onPlayPause`, and a double tap calls
 * `onPlayComplete`. The owner supplies duration, start progress, screen size and the seek and
 * block flags.
 */
package com.albenex.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.albenex.player.callback.PlayerListener2;
import com.albenex.util.AppUtils;

//播放器公用手势操作类
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    private ViewGroup container;
    private Context context;

    //手势操作
    PlayerGestureListener(Context context, ViewGroup container) {
        // Both fields must be set before `initGesture` and `initTouchListener`, which use them.
        this.context = context;
        this.container = container;
        initGesture();
        initTouchListener();
    }

    private void initGesture() {
        detector = new GestureDetector(context.getApplicationContext(), this);
        //获得屏幕分辨率
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // These are the first size values; `setScreenSize` replaces them later.
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        prefsEditor = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
    }

    public static final String PREFS_NAME = "data";
    private static final String LIGHT_NUM_KEY = "light_num";


    //音量控制器
    private AudioManager audioManager;

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    private GestureDetector detector;
    // 手势控制偏移量
    private int gestureDirection = -1;
    /**
     * `deltaX` is positive when the finger moves right, and `deltaY` is positive when it moves up
     * (`downY` minus the current Y).
     */
    private float deltaX = 0, deltaY = 0;
    private float downX = 0, downY = 0;
    private static final int DIRECTION_HORIZONTAL = 1;
    private static final int DIRECTION_VERTICAL = 2;
    private static final int DIRECTION_NONE = -1;

    private static final int SCROLL_THRESHOLD = 10;


    // 手势控制声音
    private int startVolume = -1;
    private int maxVolume = 0;
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Base position for the horizontal seek, set by the owner. `onScrollStart` resets it to -1 on
     * each down when an AudioManager is set, so the owner must set it again after the down for the
     * seek to start from the current position.
     */
    private int startProgress = -1;

    // 视频总时长
    private int duration = 0;
    // 当前屏幕亮度
    private int startBrightness = 0;
    /**
     * Recomputed from `screenWidth` on every down; this 150 only applies until the first down.
     */
    private int halfWidth = 150;
    private int seekStep = 1;
    private int seekPosition = 0;
    private SharedPreferences.Editor prefsEditor = null;


    private boolean seekInProgress = false;
    private boolean gestureEnabled = true;

    private PlayerListener2 listener = null;

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStartProgress(int startProgress) {
        this.startProgress = startProgress;
    }


    /**
     * Without an AudioManager this returns before resetting `startProgress` or `seekStep` and
     * before calling `onPlayStart`.
     */
    private void onScrollStart(MotionEvent event) {
        if (audioManager == null) {
            return;
        }
        startVolume = -1;
        try {
            maxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            startVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If reading the volume threw, `startVolume` is still -1 and is treated as 0.
        if (startVolume < 0) {
            startVolume = 0;
        }

        startProgress = -1;

        // The step comes from the duration in ms: over 90 min gives 8, over 45 min gives 7, over 5
        // min gives 5, otherwise 1. A larger step means less seek per pixel; a 100-minute video
        // (6,000,000 ms) uses 8.
        if (this.duration > 90 * 60 * 1000) {
            seekStep = 8;
        } else if (this.duration > 45 * 60 * 1000) {
            seekStep = 7;
        } else if (this.duration > 5 * 60 * 1000) {
            seekStep = 5;
        } else {
            seekStep = 1;
        }

        if (listener != null) {
            listener.onPlayStart();
        }
    }

    public void setSeekInProgress(boolean seekInProgress) {
        this.seekInProgress = seekInProgress;
    }

    private void seekTo(int position) {
        // True when the latest `distanceX` is negative, which means the finger moved right since
        // the previous scroll event.
        boolean isRewinding = scrollDistanceX < 0;
        if (position < 0) {
            position = 0;
        } else if (position > duration) {
            position = duration - 2;
        }
        seekPosition = position;

        if (listener != null)
            listener.onLoadingChanged(isRewinding, position);
    }

    private float scrollDistanceX;

    /**
     * 手势调节亮度
     */
    private void adjustBrightness(float deltaY) {
        // Offsets from the brightness recorded at the down, clamped to [0.1, 1]. With a start of
        // 128, a screenHeight of 1920 and deltaY 480: 0.502 + 0.25 = 0.752, which is written as
        // 191.
        float beginLight = startBrightness / 255.0f;
        float lightVideo = beginLight + deltaY * 1.0f / screenHeight;

        if (lightVideo < .1f) {
            lightVideo = .1f;
        } else if (lightVideo > 1f) {
            lightVideo = 1f;
        }
        AppUtils.setScreenBrightness(context, (int) (lightVideo * 255.0f));
        Log.e("info", "brightVideo: " + lightVideo);

        // The same clamped 0.1–1 fraction is also passed to the listener's `setSpeed`.
        if (listener != null)
            listener.setSpeed(lightVideo);
    }

    private void adjustVolume(float deltaY) {
        if (audioManager == null) {
            return;
        }
        // With a start of 5, a max of 15, a screenHeight of 1920 and deltaY 640: 5 + 640 * 15 /
        // 1920 = 10.
        int volumeVideo = startVolume
                + (int) (deltaY * maxVolume / screenHeight);
        if (volumeVideo < 0) {
            volumeVideo = 0;
        } else if (volumeVideo > maxVolume) {
            volumeVideo = maxVolume;
        }
        Log.e("info", "mMaxVolume: " + maxVolume);
        Log.e("info", "volumeVideo: " + volumeVideo);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeVideo, 0);
        // Volume as a percentage of the max, such as 10 * 100 / 15 = 66; it is sent with
        // `maxVolume` to `onVideoSizeChanged`.
        int lastVolume = volumeVideo * 100 / maxVolume;
        if (listener != null)
            listener.onVideoSizeChanged(maxVolume, lastVolume);
    }

    /**
     * 设置正在被阻塞的手势
     */
    private boolean gestureBlocked = false;

    public void setGestureBlocked(boolean gestureBlocked) {
        this.gestureBlocked = gestureBlocked;
    }

    private void initTouchListener() {
        container.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("info", "setOnTouchListener");
                // When gestures are disabled, events are still consumed but never reach the
                // detector.
                if (gestureEnabled) {
                    Log.w("info", "手势开启");
                    detector.onTouchEvent(event);
                    // On release or cancel, a horizontal gesture commits `seekPosition` unless a
                    // seek is in progress or gestures are blocked; `onPlayStop` is sent in every
                    // case when a listener is set.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL
                            || event.getAction() == MotionEvent.ACTION_UP) {
                        //水平滑动手势抬起时跳转到滑动位置
                        if (gestureDirection == DIRECTION_HORIZONTAL
                                && !seekInProgress) {
                            Log.e("info", "onseekvideo");
                            if (listener != null) {
                                if (!gestureBlocked)
                                    listener.onSeek(seekPosition);
                                else
                                    Log.w("info", "滑动-->>Error");
                            }
                        } else {
                            Log.w("info", "手势出问题 未知");
                        }
                        if (listener != null)
                            listener.onPlayStop();

                    }
                } else
                    Log.w("info", "手势未开启");
                // Returning true for every event keeps the whole gesture coming to this container.
                return true;
            }
        });
    }


    @Override
    public boolean onDown(MotionEvent event) {
        halfWidth = screenWidth / 2;
        deltaX = 0;
        deltaY = 0;
        downX = event.getX();
        downY = event.getY();
        gestureDirection = DIRECTION_NONE;
        // Brightness is recorded at the down so `adjustBrightness` offsets from where the gesture
        // began.
        startBrightness = AppUtils.getScreenBrightness(context.getApplicationContext());
        onScrollStart(event);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        scrollDistanceX = distanceX;
        deltaX = e2.getX() - downX;
        deltaY = downY - e2.getY();
        // The direction locks once. For example, deltaX 15 and deltaY 4 give horizontal. Until one
        // axis passes 10 px, the direction stays NONE and the default case returns false.
        if (gestureDirection == DIRECTION_NONE) {
            if (Math.abs(deltaY) > SCROLL_THRESHOLD
                    && Math.abs(deltaY) > Math.abs(deltaX)) {
                gestureDirection = DIRECTION_VERTICAL;
            } else if (Math.abs(deltaX) > SCROLL_THRESHOLD
                    && Math.abs(deltaX) > Math.abs(deltaY)) {
                gestureDirection = DIRECTION_HORIZONTAL;
            }
        }
        if (!seekInProgress && !gestureBlocked) {
            switch (gestureDirection) {
                case DIRECTION_HORIZONTAL:
                    // 当前位置 + 0.2 * 移动距离 * 总时长 / (屏幕宽度 * 步长系数)
                    double percentSpeed = (0.2 * deltaX * duration / (screenWidth * seekStep));
                    seekPosition = startProgress + (int) percentSpeed;
                    seekTo(seekPosition);
                    break;
                case DIRECTION_VERTICAL:
                    // The else-if covers every remaining down position, so a vertical gesture
                    // always reaches one of the two branches.
                    if (downX < halfWidth) {
                        adjustBrightness(deltaY);
                    } else if (downX >= halfWidth) {
                        adjustVolume(deltaY);
                    }
                    break;
                default:
                    return false;
            }
        }

        return true;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.e("info", "->onSingleTapConfirmed");
        // GestureDetector confirms a single tap only after the double-tap timeout, so a double tap
        // never also triggers `onPlayPause`.
        if (gestureEnabled && listener != null)
            listener.onPlayPause();
        return super.onSingleTapConfirmed(e);
    }

    private boolean doubleTapped = false;

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        this.doubleTapped = false;
        Log.w("info", "--> onSingleTapUp");
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.w("info", "--->onDoubleTap");
        this.doubleTapped = true;
        // A double tap calls `onPlayComplete` whether or not gestures are enabled or blocked,
        // unless a seek is in progress.
        if (listener != null && !seekInProgress)
            listener.onPlayComplete();
        return true;
    }

    public void setScreenSize(int width, int height) {
        Log.e("info", "手势: width x height: " + width + " x " + height);
        // Seek, brightness and volume scaling divide by these values, and `halfWidth` picks them
        // up on the next down.
        screenWidth = width;
        screenHeight = height;
    }

    public void setListener(PlayerListener2 listener) {
        this.listener = listener;
    }
}
