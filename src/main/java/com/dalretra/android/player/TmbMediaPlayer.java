/*
 * Adapts an LTMediaPlayer to the TMPCPlayer interface and keeps its own state code, which
 * getPlaybackState maps onto outward status numbers. openPlayer and createPlayer hand out one
 * shared instance, sInstance, which owns the player, is reset and reloaded on each call, and is
 * cleared by release. createInstance instead builds tasks kept in the static sInstances list,
 * where only the head may start and releasing the head starts the next. Playback runs start, then
 * asynchronous preparation, then a prepared callback that applies any pending seek and calls start
 * again to resume. onError retries by reloading the source before it reports.
 */
package com.dalretra.android.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.xbfxmedia.player.IMediaPlayer;
import com.xbfxmedia.player.LTMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The MediaPlayer-typed callbacks further down are reached here only through errorListener, which
 * forwards to onError with a null player.
 */
public class TmbMediaPlayer extends TMPCPlayer implements MediaPlayer.OnInfoListener {

    /**
     * Holds the tasks built by createInstance: index 0 is the task allowed to play and index 1
     * waits for it. Only the reference is volatile; the list itself is a plain ArrayList.
     */
    private static volatile List<TmbMediaPlayer> sInstances;

    /**
     * Set only by the shared-instance constructor, so it stays null for createInstance tasks and
     * becomes null again after release; isPlayerReleased tests exactly this null.
     */
    private volatile LTMediaPlayer mediaPlayer;

    /**
     * The single shared player handed out by openPlayer. release clears it so the next openPlayer
     * builds a fresh one, and completionListener reports through it.
     */
    private static TmbMediaPlayer sInstance;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the instance, so
     * MessageHandler messages run on that thread.
     */
    private Handler handler = new MessageHandler();

    private Context context;

    private SurfaceHolder surfaceHolder;

    private static final String TAG = TmbMediaPlayer.class.toString();

    private static final boolean DEBUG = true;

    private int bufferCount;// buffering int
    /**
     * 系统播放器的状态跟踪跟 这些状态是对应起来的
     */
    // 继承的播放器状态 start
    private static final int STATE_NONE = 0x00;// both left & right channel no
                                               // task
    private static final int STATE_CREATED = 0x01;// any of both channel have one
                                                  // task
    // TmbPlayer status begin
    private static final int STATE_UNKNOWN = -1;
    /**
     * These internal values live in state; getPlaybackState translates them, so changing a number
     * here changes nothing outward unless that mapping is updated too.
     */
    private static final int STATE_IDLE = 0;// initial state
    private static final int STATE_INITIALIZED = 1;// set data source state
    private static final int STATE_PREPARING = 2;// be prepared
    private static final int STATE_PREPARED = 3;// prepared
    private static final int STATE_SEEKING = 4;// is seeking
    private static final int STATE_STARTED = 5;// is play now
    private static final int STATE_PAUSED = 6;// is pause now

    private static final int STATE_COMPLETED = 7;// is completion now

    private static final int STATE_STOPPED = 8;// is stop now
    private static final int STATE_ERROR = 9;// is error now
    private static final int STATE_RELEASED = 10;// is release now

    /**
     * Starts as unknown; each constructor moves it to STATE_IDLE.
     */
    private volatile int state = STATE_UNKNOWN;

    /**
     * Set by the prepared callbacks and cleared by stop and reset; start() reads it to choose
     * between resuming and preparing again.
     */
    private boolean prepared = false;
    /**
     * Position in milliseconds to seek to once preparation finishes; only values above zero
     * trigger a seek.
     */
    private int pendingStartPosition = 0;

    /**
     * -2 means "not fetched yet"; getDuration treats any value of -1 or more as cached. For
     * example, a player that reports -1 leaves -1 cached until reset.
     */
    private int cachedDuration = -2;

    /**
     * 系统播放器 的侦听状态
     */

    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        // The order matters: prepared is set before start() so that start() takes the resume
        // branch instead of calling prepareAsync again. For example, startAt(5000) before
        // preparation stores 5000, which is applied here and then cleared so a later preparation
        // does not seek again.
        public void onPrepared(IMediaPlayer mp) {
            Log.i(TAG, "Onprepared");
            prepared = true;
            setState(STATE_PREPARED);
            if (readyCallback != null) {
                readyCallback.onReady(TmbMediaPlayer.this);
            }
            if (pendingStartPosition > 0) {
                seekTo(pendingStartPosition, 0);
                pendingStartPosition = 0;
            }
            start();
        }
    };

    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        // Forwards every size, including zero sizes, which the MediaPlayer-typed
        // onVideoSizeChanged below drops; the aspect-ratio arguments are not passed on.
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum,
                int sarDen) {
            Log.i(TAG, "VideoSizeChanged");
            if (videoSizeCallback != null) {
                videoSizeCallback.onVideoSizeChanged(TmbMediaPlayer.this, width, height);
            }
        }
    };

    IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // The IMediaPlayer cannot be passed as an android MediaPlayer, so null is sent;
            // onError never reads its player argument.
            return TmbMediaPlayer.this.onError(null, what, extra);
        }
    };

    IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        // Every code, listed or not, is only logged and reported as handled.
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.e(TAG, String.format("Info: what: %d, extra: %d", what, extra));
            switch (what) {
                case 3:// 视频率开始
                    Log.e(TAG, "Start video rendering");
                    break;
                case 701:// 缓冲开始
                    Log.e(TAG, "Buffering start");
                    break;
                case 702:// 缓冲结束
                    Log.e(TAG, "Buffering end");
                    break;
                case 10002:// 音频率开始
                    Log.e(TAG, "Start audio Rendering");
                    break;
            }
            return true;
        }
    };
    /**
     * Register a callback to be invoked when the end of a media source has been
     * reached during playback.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        // Marks completion on the shared sInstance rather than the instance that owns the
        // listener, and sets its state field directly.
        public void onCompletion(IMediaPlayer mp) {
            Log.i(TAG, "Completion");
            sInstance.state = STATE_COMPLETED;
            if (completionCallback != null) {
                completionCallback.onCompletion(sInstance);
            }
        }
    };

    /** 系统播放器 功能标志位 begin **/
    private String dataSourceUrl = null;
    private String packageName = null;

    /**
     * True only for the shared instance; start, startAt, stop and release each branch on it.
     */
    private boolean useLtPlayer = false;
    /**
     * Retry budget for onError, which decrements it and retries while it stays at zero or above.
     * Starting from 3, errors one to three are retried (2, 1, 0) and the fourth is reported; the
     * rendering-start info restores it to 3.
     */
    private int retriesLeft = 3;

    /**
     * onSeekComplete stays silent until the rendering-start info sets this.
     */
    private boolean renderStarted = false;

    /**
     * Returns the shared instance built or reused by openPlayer.
     */
    public static TMPCPlayer createPlayer(String packageName, String dataSource, byte playerMode,
            String tokenID, int displayType, String libPath, SurfaceHolder sh)
            throws ParamaterFormatException {
        return TmbMediaPlayer.openPlayer(packageName, dataSource, playerMode, tokenID, displayType,
                libPath, sh);
    }

    /**
     * Returns null if loading the url throws; otherwise returns sInstance with its data source and
     * display set.
     */
    public static TmbMediaPlayer openPlayer(String packageName, String url, byte playerMode,
            String instantTime, int tunPosition, String rtspServerAddr, SurfaceHolder sh) {
        Log.i(TAG, "createPlayer");
        // A missing package name or holder is only logged; execution carries on with the values
        // given.
        if (TextUtils.isEmpty(packageName) || (null == sh)) {
            String message = (null == sh) ?
                    "Error: TmbPlayer need your surface holder" : "Error: TmbPlayer need your package name";
            Log.e(TAG, message);
        }

        // A single LT player is shared. On reuse, the instance is reset and loads the url and
        // packageName passed in.
        if (null == sInstance) {
            sInstance = new TmbMediaPlayer(true);
            sInstance.packageName = packageName;
            sInstance.dataSourceUrl = url;
        }
        else {
            // Reusing the instance resets it, which clears prepared and the cached duration so the
            // new url is prepared from scratch.
            sInstance.reset();
            sInstance.packageName = packageName;
            sInstance.dataSourceUrl = url;
        }
        // A null url skips setDataSource, leaving the state at STATE_IDLE from the constructor or
        // reset.
        try {
            if (sInstance.dataSourceUrl != null) sInstance.setDataSource(sInstance.dataSourceUrl);
        }
        catch (Exception e) {
            Log.e(TAG, "Set data source occurs exception");
            // sInstance keeps the reset player even though the caller receives null.
            return null;
        }
        sInstance.surfaceHolder = sh;
        // The display is attached only after the data source is set, and is skipped inside
        // applyDisplay when no player exists.
        sInstance.setDisplay(sh);
        return sInstance;
    }

    /**
     * Only openPlayer calls this constructor, always with true. The options are applied before any
     * data source is set, and the listeners are attached last.
     */
    private TmbMediaPlayer(boolean useLtPlayer) {
        if (!useLtPlayer) return;
        this.useLtPlayer = true;
        mediaPlayer = new LTMediaPlayer();
        LTMediaPlayer.native_setLogLevel(8);
        mediaPlayer.setOption(4, "mediacodec", 1L);
        mediaPlayer.setOption(4, "mediacodec-auto-rotate", 0L);
        mediaPlayer.setOption(4, "mediacodec-handle-resolution-change", 0L);
        mediaPlayer.setOption(4, "opensles", 0L);
        mediaPlayer.setOption(4, "overlay-format", 909203026L);
        mediaPlayer.setOption(4, "framedrop", 1L);
        mediaPlayer.setOption(4, "start-on-prepared", 0L);
        mediaPlayer.setOption(1, "http-detect-range-support", 0L);
        mediaPlayer.setOption(2, "skip_loop_filter", 48L);

        setState(STATE_IDLE);

        // Must come after useLtPlayer is set to true, because registerListeners attaches the
        // prepared and error listeners only when that flag is set.
        registerListeners();
    }

    /** 系统播放器 功能标志位 end **/

    /*
     * TMBPLAYER 创建入口 begin
     */
    public static TmbMediaPlayer createInstance(Context context, String url, SurfaceHolder sh) {
        // Invalid arguments are only logged; the task is still built.
        if (null == context || null == sh || null == url) {
            Log.e(TAG, "parameters is invalid");
        }

        ensureInstanceList();

        TmbMediaPlayer newInstance = new TmbMediaPlayer(context, url, sh);
        int instanceCount = getInstanceCount();
        // With zero or one task the new one is appended; with two, the waiting task at index 1 is
        // replaced and the head keeps playing. For example, [A, B] plus C gives [A, C]. With more
        // than two it is logged, not stored, and still returned.
        switch (instanceCount) {
            case (0):
            case (1):
                sInstances.add(newInstance);
                break;
            case (2):
                // Takes the list's monitor, the same one RELEASE_CURRENT_INSTANCE holds while
                // reading the head.
                synchronized (sInstances) {
                    sInstances.set(1, newInstance);
                }
                break;
            default:
                String message = "TmbPlayer instance size exceeded two, current size: " + instanceCount;
                Log.e(TAG, message);
                break;
        }

        return newInstance;
    }

    /**
     * A task has no player and no listeners here; its handler comes from the field initializer.
     */
    private TmbMediaPlayer(Context context, String url, SurfaceHolder sh) {
        this.context = context;
        this.dataSourceUrl = url;
        this.surfaceHolder = sh;
        useLtPlayer = false;
        setState(STATE_IDLE);
    }

    /*
     * TMBPLAYER 创建入口 end
     */
    private static void ensureInstanceList() {// 实例 list 没有初始化，进行初始化
        if (null == sInstances) {
            sInstances = new ArrayList<TmbMediaPlayer>();
        }
    }

    /**
     * Reports 0 when the list has not been created yet.
     */
    private static int getInstanceCount() {
        if (null != sInstances) {
            return sInstances.size();
        }
        else {
            return 0;
        }
    }

    @Override
    @Deprecated
    public final int getStatus() {
        return getPlaybackState();
    }

    /**
     * Several internal states share one outward code: idle, initialized and released give 0, and
     * prepared and started both give 6. Error and unknown fall to the default and give -1. For
     * example, STATE_PAUSED (6) returns 4. The codes passed to onPlayStateChanged elsewhere match
     * these, such as 4 in pause.
     */
    public final int getPlaybackState() {
        int ret;
        switch (state) {
            case STATE_IDLE:
            case STATE_INITIALIZED:
            case STATE_RELEASED:
                ret = 0;
                break;
            case STATE_COMPLETED:
            case STATE_STOPPED:
                ret = 1;
                break;
            case STATE_PREPARING:
                ret = 2;
                break;
            case STATE_PREPARED:// 已经准备好的
            case STATE_STARTED:
                ret = 6;
                break;
            case STATE_PAUSED:
                ret = 4;
                break;
            case STATE_SEEKING:
                ret = 5;
                break;
            default:
                Log.e(TAG, "Error: current status is unknowned");
                ret = -1;
                break;
        }
        return ret;
    }

    @Override
    public boolean canPlay() {
        if (null == mediaPlayer) {
            return false;
        }
        switch (state) {
            case STATE_PAUSED:
            case STATE_STARTED:
            case STATE_PREPARED:
                return true;
            default:
                Log.e(TAG, "Error, Player status is invalid: " + state);
                return false;
        }
    }

    // Register the listener of playback
    private void registerListeners() {
        if (null == mediaPlayer) {
            Log.e(TAG, "Can't register listener by system player is null");
            return;
        }
        if (useLtPlayer) {
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnErrorListener(errorListener);
        }
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    @Override
    public final void setDisplay(SurfaceHolder sh) {
        applyDisplay(sh);
    }

    /**
     * Silently ignored when there is no player.
     */
    private void applyDisplay(SurfaceHolder display) {
        if (isPlayerReleased()) {
            return;
        }
        mediaPlayer.setDisplay(display);
    }

    @Override
    public void setDataSource(String path) throws IllegalStateException, IOException,
            IllegalArgumentException {
        Log.i(TAG, "setDataSource path= " + path);
        try {
            mediaPlayer.setDataSource(path);
            setState(STATE_INITIALIZED);
        }
        catch (IllegalStateException e) {
            logException(e);
        }
    }

    /**
     * True whenever the player is null, which also covers tasks that never had one.
     */
    private boolean isPlayerReleased() {
        if (null != mediaPlayer) {
            return false;

        }
        else {
            return true;
        }
    }

    @Override
    public void start() {
        Log.i(TAG, "start called!");
        if (useLtPlayer) {
            if (prepared) {
                resumePlayer();
            }
            else {
                onPlayStateChanged(2);
                prepareAsync();
            }
        }
    }

    @Override
    public void startAt(int msec) {
        Log.i(TAG, "start " + msec);
        if (useLtPlayer) {
            if (msec < 0) {
                mediaPlayer.start();
                setState(STATE_STARTED);
                return;
            }

            if (prepared) {
                if (msec > 0) seekTo(msec, 0);
                resumePlayer();
            }
            else {
                this.pendingStartPosition = msec;
                // Calls the player directly, so the state is not moved to STATE_PREPARING.
                // onPrepared applies and then clears pendingStartPosition.
                mediaPlayer.prepareAsync();
            }
            // Sets the startPending flag inherited from TMPCPlayer; onCompletion clears it.
            startPending = true;

        }
        else {
            if (msec < 0) {
                mediaPlayer.start();
                setState(STATE_STARTED);
                return;
            }

            // Any instance other than the head, including one no longer in the list, counts as
            // waiting and returns without starting.
            int currentIndex = sInstances.get(0) == this ? 0 : 1;
            // Only the first task may play
            if (currentIndex != 0) {
                Log.d(TAG, "Try to start non-first task, delay to the first task finished");
                return;
            }

            // A task built by createInstance has no player, so it takes the thread branch below.
            if (mediaPlayer != null) {
                registerListeners();
                setState(STATE_PREPARED);
                startPlayer();
                setState(STATE_STARTED);
            }
            else {
                // The background thread acts on the list head rather than on this instance: it
                // marks the head prepared and posts CREATE_AVAILABLE_PLAYER to the head's handler
                // after 1 ms, so the actual start runs on that handler's looper thread.
                new Thread() {
                    public void run() {
                        if (null == sInstances || sInstances.size() <= 0) {
                            Log.e(TAG,
                                    "Error: can't create System player by TmbPlayer list is invalid");
                            return;
                        }
                        TmbMediaPlayer curInstance = sInstances.get(0);
                        curInstance.mediaPlayer = null;
                        curInstance.setState(STATE_PREPARED);
                        Log.i(TAG, "System Player is available now");
                        Message msg = curInstance.handler.obtainMessage(MessageHandler.CREATE_AVAILABLE_PLAYER);
                        curInstance.handler.sendMessageDelayed(msg, 1);
                    }; // end of new Thread().run
                }.start();
            }
        }
    }

    /**
     * The state is set to started before the player call, and the whole step is skipped when there
     * is no player.
     */
    private void startPlayer() {
        if (isPlayerReleased()) {
            return;
        }
        setState(STATE_STARTED);
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        Log.i(TAG, "pause called!");
        onPlayStateChanged(4);
        mediaPlayer.pause();
        setState(STATE_PAUSED);
    }

    private void resumePlayer() {
        onPlayStateChanged(6);
        mediaPlayer.start();
        setState(STATE_STARTED);
    }

    @Override
    public void seekTo(int msec, int seekStep) {
        Log.i(TAG, "seekTo msec= " + msec);
        mediaPlayer.seekTo(msec);
    }

    @Override
    public final void stop() {
        if (useLtPlayer) {
            onPlayStateChanged(1);
            mediaPlayer.stop();
            setState(STATE_STOPPED);
            prepared = false;
        }
        else
            Log.e(TAG, "Stop do nothing");
    }

    @Override
    public final void reset() {
        if (isPlayerReleased()) {
            return;
        }
        // Also clears prepared and the cached duration.
        mediaPlayer.reset();
        setState(STATE_IDLE);
        prepared = false;
        cachedDuration = -2;
    }

    @Override
    public void startRecord(String recordPath, int recordSize) {
        Log.w(TAG, "StartRecord is not supported!");
    }

    @Override
    public void stopRecord() {
        Log.w(TAG, "StopRecord is not supported!");
    }

    @Override
    public final void release() {

        if (useLtPlayer) {
            if (isPlayerReleased()) {
                return;
            }
            mediaPlayer.release();
            mediaPlayer = null;
            onPlayStateChanged(0);
            setState(STATE_RELEASED);
            sInstance = null;
            Log.i(TAG, "-------------- TmbPlayer is closed -----------------------");
        }
        else {
            // Only a size of 1 or 2 is acted on; any other size is logged and nothing is removed.
            int taskSize = sInstances.size();
            switch (taskSize) {
                case 1: {
                    // Only left channel is playing
                    if (this != sInstances.get(0)) {
                        Log.e(TAG, "Error: task size is 1 and curent task isn't equal it");
                        return;
                    }

                    // A task built by createInstance never gets a player: it is only dropped
                    // from the list.
                    if (null != mediaPlayer) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        sInstances.remove(0);
                        Log.i(TAG, "-------------- TmbPlayer is closed -----------------------");
                    }
                    else {
                        sInstances.remove(0);
                    }
                }
                    break;

                // Releasing the head promotes the waiting task and starts it from 0; releasing the
                // waiting task only removes it; any other instance is logged.
                case 2: {
                    if (this == sInstances.get(0)) {
                        if (null != mediaPlayer) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                            sInstances.remove(0);
                            TmbMediaPlayer nextInstance = sInstances.get(0);
                            try {
                                // A failure while starting the promoted task is logged and does
                                // not undo the removal.
                                nextInstance.startAt(0);
                            }
                            catch (Exception e) {
                                Log.e(TAG, "Error: try to start task2 fail");
                            }
                        }
                        else {
                            // No player to release: the task is dropped and the waiting one starts.
                            sInstances.remove(0);
                            sInstances.get(0).startAt(0);
                        }
                    }
                    else if (this == sInstances.get(1)) {
                        sInstances.remove(1);
                    }
                    else {
                        Log.e(TAG, "Error: Release a unknown TmbPlayer object");
                    }
                }
                    break;

                default:
                    Log.e(TAG, "taskSize is invalid when release: " + taskSize);
                    break;
            }
        }
    }

    @Override
    public final boolean isPlaying() {
        if (STATE_STARTED == state) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public final boolean isPaused() {
        if (STATE_PAUSED == state) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 判断播放视频是否准备好了
     */
    @Override
    public final boolean isReady() {
        return this.getDuration() > 0;
    }

    @Override
    protected final void onPlayStateChanged(int newState) {
        // Don't do anything in TMBPlayer
    }

    @Override
    public void setMonitor(int on) {
        Log.w(TAG, "set_moniter is not supported!");
    }

    @Override
    public void setBufferMode(int bufferMode) {
        Log.w(TAG, "set_BufferMode is not supported!");
    }

    @Override
    public void disableHardwareCodec(int disable) {
        Log.w(TAG, "disableHardwareCodec is not supported");
    }

    @Override
    public void disableHttpRangeField(boolean disable) {
        Log.w(TAG, "DisableHttpRangeField is not supported!");
    }

    @Override
    public void setDisplayOutside(boolean outside) {
    }

    @Override
    public void setInstantMode(boolean instant, int timeback) {
        Log.w(TAG, "SetInstantMode is not supported!");
    }

    /**
     * Program-number queries in this group answer 0, and the matching setters only log.
     */
    @Override
    public int getCurProgramNum() {
        Log.w(TAG, "getCurProgramNum is not supported!");
        return 0;
    }

    @Override
    public int getPsdNum() {
        return 0;
    }

    @Override
    public int getStreamType() {
        return 0;
    }

    @Override
    public void setCurProgramNum(int psnCount) {
        Log.w(TAG, "setCurProgramNum is not supported!");
    }

    @Override
    public boolean hasVideo() {
        if (this.getDuration() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public int getCurrentPosition() {
        // The player's long position is cast to int, so values beyond Integer.MAX_VALUE
        // milliseconds would wrap.
        return (int) mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        // Once a value of -1 or more is stored, later calls return it without asking the
        // player until reset() sets it back to -2.
        if (cachedDuration >= -1) {
            return cachedDuration;
        }
        switch (state) {
            case STATE_PREPARED:
            case STATE_STARTED:
            case STATE_PAUSED:
            case STATE_STOPPED:
            case STATE_COMPLETED:
                cachedDuration = (int) mediaPlayer.getDuration();
                break;
            default:
                Log.e(TAG, "Error: Can't get duration in " + state + "status");
                break;
        }
        return cachedDuration;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public int getPlayState() {
        return getPlaybackState();
    }

    @Override
    public void prepare() {
        Log.i(TAG, "prepare called!");
    }

    @Override
    public short[] getAudioSamples() {
        return null;
    }

    @Override
    public void prepareAsync() {
        Log.i(TAG, "prepareAsync called!");
        mediaPlayer.prepareAsync();
        setState(STATE_PREPARING);
    }

    @Override
    public void setPsdNum(int psnNum) {
        Log.w(TAG, "SetPsdNum not supported!");
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setBufferingListener(BufferingListener2 l) {
        this.bufferingCallback = l;
    }

    @Override
    public void setCompletionListener(CompletionListener l) {
        this.completionCallback = l;
    }

    @Override
    public void setErrorListener(ErrorListener l) {
        this.errorCallback = l;
    }

    @Override
    public void setStateListener(StateListener l) {
        this.stateCallback = l;
    }

    /**
     * A null listener is ignored and the previous listener stays registered.
     */
    @Override
    public void setVideoSizeListener(VideoSizeListener l) {
        if (null == l) {
            Log.e(TAG, "Error: video_size_change_listener is null");
        }
        else {
            Log.e(TAG, "set Listner");
            this.videoSizeCallback = l;
        }
    }

    @Override
    public int getRawPicture888(int[] pic_raw) {
        Log.w(TAG, "getRawPicture888 is not supported!");
        return -1;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (isPlayerReleased()) {
            return;
        }
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }
    
    private void setState(int state) {
        this.state = state;
    }

    /**
     * The message includes the numeric internal state, not the outward code.
     */
    private void logException(Exception e) {
        Log.e(TAG, "Error: tmbPlayer occurs exception: " + e.toString() + " while inside status: "
                + state);
        e.printStackTrace();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "onInfo: what = " + what + " extra = " + extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                Log.e(TAG, "MEDIA_INFO_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
                Log.i(TAG, "w=" + mediaPlayer.getVideoWidth() + " h=" + mediaPlayer.getVideoHeight());
                if (readyCallback != null) {
                    if (bufferCount >= 3) {
                        readyCallback.onBufferingStart(this);
                        onPlayStateChanged(5);
                    }
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
                onPlayStateChanged(6);// BUFFER.START -> BUFFER.END
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Rendering has begun, so the retry budget is restored and seek completions are
                // passed on from now on.
                retriesLeft = 3;
                renderStarted = true;
                if (readyCallback != null) {
                	readyCallback.onReady(this);
                }
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.e(TAG, "Unsupported subtile");
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.e(TAG, "Subtile timed out");
                break;
            case 703:
                Log.e(TAG, "703: what=" + what + " extra=" + extra);
                break;
        }
        return false;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    public void onSeekComplete(MediaPlayer mp) {
        Log.i(TAG, "onSeekComplete!");
        if (renderStarted == false)
            return;
        if (seekCallback != null) {
            seekCallback.onSeekComplete(this);
        }
    }

    /**
     * Zero sizes are logged and not forwarded.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.i(TAG, "onVideoSizeChanged width=" + width + " height=" + height);
        if (0 == width || 0 == height) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }

        if (null != videoSizeCallback) {
            videoSizeCallback.onVideoSizeChanged(this, width, height);
        }
    }

    /**
     * Unlike the IMediaPlayer prepared listener, this caches the duration, fixes the holder size
     * to the video and seeks before calling onReady. surfaceHolder must be set beforehand. The
     * closing start() resumes because prepared is already true.
     */
    public void onPrepared(MediaPlayer mp) {
        setState(STATE_PREPARED);
        int w = mp.getVideoWidth();
        int h = mp.getVideoHeight();
        // A null Locale makes String.format apply no localization.
        String result = String.format(null, "Video width: %d, height: %d, duration: %d",
                new Object[]{w, h, mp.getDuration()});
        Log.i(TAG, result);

        cachedDuration = mp.getDuration();
        surfaceHolder.setFixedSize(w, h);
        prepared = true;
        if (pendingStartPosition > 0) {
            seekTo(pendingStartPosition, 0);
            pendingStartPosition = 0;
        }

        if (readyCallback != null) {
        	readyCallback.onReady(this);
        }
        this.start();
    }

    /**
     * Unlike completionListener, this leaves the state unchanged and reports this instance.
     */
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion called!");
        startPending = false;
        onPlayStateChanged(1);
        if (completionCallback != null) {
            completionCallback.onCompletion(this);
        }

    }

    /**
     * Each call sets the error state, handles the code, then spends one retry by resetting,
     * reloading dataSourceUrl and starting. Once the budget is spent it reports code 6. All paths
     * return true.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "Error: TmbPlayer is error, errorID: " + what + " ,more info:" + extra);
        setState(STATE_ERROR);// playerError
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
                // Checked before the decrement, so code 8 is sent only once retriesLeft is already
                // negative. Starting from 3, the fifth unknown error is the first to send 8,
                // followed by 6 later in the method.
                if (retriesLeft < 0 && errorCallback != null) {
                    errorCallback.onError(this, 8, extra);
                }
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
                // Code 27 is reported every time, even when a retry follows.
                if (errorCallback != null) {
                    errorCallback.onError(this, 27, extra);
                }
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Log.e(TAG, "MALFORMED Error");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Log.e(TAG, "unsupported Error");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                Log.e(TAG, "IO Error");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Log.e(TAG, "Timeout Error");
                break;
            case MediaPlayer.MEDIA_ERROR_SYSTEM:
                Log.e(TAG, "System Error");
                break;
            default:
                Log.e(TAG, "Default error id");
                break;
        }

        retriesLeft--;
        if (retriesLeft >= 0) {
            reset();
            try {
				this.setDataSource(dataSourceUrl);
				start();
			} catch (Exception e) {
				Log.e(TAG, "Error: TmbPlayer set data source occurs exception, url: " + dataSourceUrl);
				e.printStackTrace();
                // The nested call spends another retry, so the recursion stops once the budget
                // drops below zero.
                onError(null, -1024, -1);
			}
            return true;
        }
        // Both this branch and the fallback below report code 6. Here extra is compared against
        // the IO constant as well as what.
        if (MediaPlayer.MEDIA_ERROR_IO == extra || MediaPlayer.MEDIA_ERROR_IO == what) {
            Log.e(TAG, "Error: Stream IO is invalid");
            if (errorCallback != null) {
                errorCallback.onError(this, 6, extra);
            }
            return true;
        }

        if (errorCallback != null) {
            errorCallback.onError(this, 6, extra);
        }

        return true;
    }

    /**
     * Static nested handler: it reaches tasks through the static sInstances list, not through an
     * outer instance.
     */
    static final class MessageHandler extends Handler {
        public static final int CREATE_AVAILABLE_PLAYER = 0;
        public static final int RELEASE_CURRENT_INSTANCE = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Acts on the current list head. registerListeners and startPlayer both return
                // early when the head has no player.
                case CREATE_AVAILABLE_PLAYER: {
                    Log.d(TAG, "Sync TmbPlayer is created");
                    TmbMediaPlayer nextInstance = sInstances.get(0);
                    nextInstance.registerListeners();
                    nextInstance.setScreenOnWhilePlaying(true);
                    nextInstance.startPlayer();
                }
                    break;

                // The head is read under the list's monitor, but release runs outside it.
                case RELEASE_CURRENT_INSTANCE: {
                    TmbMediaPlayer curInstance = null;
                    synchronized (sInstances) {
                        curInstance = sInstances.get(0);
                    }
                    curInstance.release();
                }
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * 播放信息类
     */
    @Override
    public PlayerInfo getPlayerInfo() {
        // No info object is built; callers get null.
        return null;
    }

    @Override
    public void setSpeed(int speed) {
    }

    @Override
    public void setBufferTime(int bufferTime) {
    }

    @Override
    public void setMode(int playmode) {
    }

    @Override
    public int getChannelCount() {
        return 0;
    }

    @Override
    public void setOption(int len) {
    }

    @Override
    public void setAudioOption(int len) {
    }

    @Override
    public void resetPlayer() {
    }

    @Override
    public String getSourceUrl() {
        return null;
    }

    @Override
    public int getBufferedPercent() {
        // Always 0; onBufferingUpdate above ignores the percent it receives.
        return 0;
    }
}
