/*
 * Wraps a native media player reached through JNI calls keyed by an integer player handle, and
 * adds a Java-side integer State, display-surface handling and a main-thread message loop. Each
 * instance claims a free slot in a shared player array when constructed and gives it back in
 * free(). A caller goes through init, setDataSource, a display setter, prepare or prepareAsync,
 * then play, pause and seekTo, and finally stop before release. Native events arrive through
 * RecvMessage, which posts them to myHandler, so handleMessage advances State and forwards events
 * to the listener on one thread. SurfaceView and TextureView callbacks tell the native side when
 * the surface appears, changes or goes away, with an optional GL render thread in between, while
 * static helpers load the native libraries once and guard cache, DRM and offline calls behind
 * isSupportSohuPlayer.
 */
package com.sohu.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback so that handleMessage runs on the thread whose Looper myHandler is
 * bound to, which is the thread that constructed the player.
 */
public class SohuMediaPlayer implements Handler.Callback {

    private static final String TAG = "SohuMediaPlayerSDK";
    /**
     * Lazily created by getInstance. It is separate from instances made with new, and each of
     * those takes its own slot.
     */
    private static SohuMediaPlayer mInstance = null;
    /**
     * Shared by all instances. loadSo sets it from the result of loading the codec library, the
     * constructor clears it when no slot is free, and setSupportSohuPlayer can overwrite it.
     */
    private static boolean isSupportSohuPlayer;
    private static final String PrepareAsyncOpenThreadName = "prepare_async_open";
    /**
     * Notification id that startForePlayer hands to Service.startForeground.
     */
    private static final int id = 4097;
    /**
     * Static, so every instance shares one seek timer. seekTo creates it on demand, and
     * MyTimerTask cancels and nulls it after its seek; both do this under the class lock.
     */
    private static Timer mSeekTimer = null;
    private MyTimerTask mTimerTask = null;
    /**
     * Latest seek target in milliseconds. The delayed task reads it only when it fires, so several
     * quick seekTo calls end in one seek to the last target. It is static, so it is shared across
     * instances.
     */
    private static int mLastSec = 0;
    private static boolean useCacheServer = false;
    /**
     * Holds the last result of getOfflineVideoUrl.
     */
    private static String m_offline_URL = null;
    /**
     * Arguments stored by SohuMediaPlayerDLNAStart so the thread it starts can read them after the
     * call returns.
     */
    String dlna_videoUrl;
    String dlna_vid;
    String dlna_path;
    /**
     * Created in prepareGL only for 360 content with GL rendering. The touch, sensor and
     * view-point methods return early while it is null.
     */
    Sohu360Director m360Director;
    /**
     * Up to three "key: value" header lines collected by SetHttpPrivKeyValue. OnSurfaceViewReady
     * hands them to native code and resets their count.
     */
    private String m_private_key1 = null;
    private String m_private_key2 = null;
    private String m_private_key3 = null;
    /**
     * Set by SetHttpPrivUserAgent and sent by every OnSurfaceViewReady call while it is non-empty;
     * it is never cleared here.
     */
    private String m_private_user_agent = null;

    /**
     * False while a screen recording is running, so screenRecordStart refuses a second start.
     * TEA_MSG_ENCODE_GIF_COMPLETE sets it back to true.
     */
    private boolean gifFinish = true;

    /**
     * Exists only while GL rendering is on. prepareGL creates it, and close stops it with
     * requestExitAndWait.
     */
    SohuRenderThread mRenderThread;
    /**
     * Size passed to init, normalised so that width is the smaller side. reopen reuses it to
     * re-create the native player.
     */
    public int mInitWidth;
    public int mInitHeight;

    /**
     * Posts native events from RecvMessage back to this object's handleMessage.
     */
    Handler myHandler;
    private SohuMediaPlayerListener mListener;
    private SohuCacheListener mCacheListener;
    private int mStartPos;
    private int mCurrentPos;
    private int mDuration;
    /**
     * Background thread that runs prepare for prepareAsync. It nulls this field when it finishes,
     * and joinPrepareThread waits on it before close stops the native movie.
     */
    private Thread prepareAsyncId = null;
    private String mUrl;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Index of this instance's slot in the shared player array. Every native call passes it, and
     * free() uses it to mark the slot empty again.
     */
    int playerHandle;
    /**
     * Integer lifecycle value. init moves 0 to 1, prepare sets 2, open success sets 3, seekTo sets
     * 4, doSeek and buffering set 5, pause sets 6, will-play sets 7, play sets 8, play end sets 9,
     * errors set 10 and close sets 11; release returns it to 0.
     */
    private int State;
    public static final int FF_UNKOWN_DEF_VIDEO = 0;
    public static final int FF_SMOOTH_DEF_VIDEO = 1;
    public static final int FF_HIGH_DEF_VIDEO = 2;
    public static final int FF_SUPER_DEF_VIDEO = 3;
    public static final int FF_LIVE_DEF_VIDEO = 4;
    public static final int FF_LOCAL_DEF_VIDEO = 5;

    /**
     * Renderer created in prepareGL alongside the render thread. Open success uses it to choose
     * the output surface, and the 360, screenshot and recording methods use it.
     */
    private ValsaRoRender mRender;
    /**
     * A TextureView set through setTextureDisplay. In that case mSurface wraps mSurfaceTexture;
     * with a SurfaceView, mSurfaceHolder supplies the surface instead.
     */
    TextureView mTextureView;
    SurfaceTexture mSurfaceTexture;
    Surface mSurface;
    /**
     * The item last given to setDataSource. prepare opens it, and close(true) writes the current
     * position back into its startPos.
     */
    public SohuMediaPlayerItem playerItem;
    /**
     * Set when a surface-created callback arrives.
     */
    boolean mPlayViewHasBeenCreated = false;
    /**
     * True when a surface must still be reported ready: either the player type was unknown during
     * OnSurfaceViewReady, or a surface was destroyed. The player-type message then repeats the
     * ready call.
     */
    boolean mPlayViewHasBeenDefered = false;
    private boolean is_sensor_op = false;
    IDisplayCallback mDisplayCallback = null;
    /**
     * Number of header lines stored in the three key fields. OnSurfaceViewReady resets it to 0
     * after sending them.
     */
    private int m_set_key_value_num = 0;
    public int isMove = 0;
    /**
     * Filled from the player-type message and reset to UNKNOWN_PLAYER by close. Surface readiness,
     * open-success handling, recording and isHardwareDecodePlay all branch on it.
     */
    private int mCurrentPlayerType = PlayerType.UNKNOWN_PLAYER;
    /**
     * init sets it to OnValue for one device brand and model, and setDataSource then forces
     * decodeType 0.
     */
    private private_enum_BackListValue mBackListValue = private_enum_BackListValue.DefaultValue;
    /**
     * Chosen in setDataSource from the 360 flag, the API level, the decode type and the display
     * kind.
     */
    boolean mEnableGLRender;
    /**
     * Counts P2P seeks that have not yet seen a positive buffer percentage. doSeek increments it
     * and waits while it is above zero, TEA_MSG_BUF_PERCENT decrements it, and init and stop reset
     * it.
     */
    private int semp = 0;
    /**
     * True when the path contains both the loopback HTTP prefix and ".m4u8". setDataSource sets
     * it, and close clears it.
     */
    private boolean is_p2p_online = false;
    boolean is_360_vr = false;
    /**
     * True for rtmp paths or items marked live. Open success then skips reading the size, and the
     * live hardware-jump message reports an error instead of reopening.
     */
    private boolean is_rtmp = false;

    private enum private_enum_BackListValue {
        DefaultValue,
        OnValue
    }

    /**
     * Decoder path values that native code reports in msg.arg1 of the player-type message; they
     * are stored in mCurrentPlayerType.
     */
    private static class PlayerType {
        private static final int UNKNOWN_PLAYER = 0;
        private static final int HARDWARE_MC_PLAYER = 1;
        private static final int HARDWARE_PLAYER = 2;
        private static final int SYSTEM_PLAYER = 4;
        private static final int SOFTWARE_PLAYER = 8;
    }

    /**
     * Codes that native code passes to RecvMessage as the type; handleMessage switches on them.
     */
    private static class private_TEA_PLAYER_MSG {
        private static final int TEA_MSG_ON_AUDIO_DATA = 200;
        private static final int TEA_MSG_ON_MAIN_THREAD_CALL_METHOD = 31;
        private static final int TEA_MSG_NEW_STREAM_COME = 32;
        private static final int TEA_MSG_PLAY_END = 13;
        private static final int TEA_MSG_BUFFRING_START = 1;
        private static final int TEA_MSG_BUF_PERCENT = 3;
        private static final int TEA_MSG_OPEN_SUCCESS = 4;
        private static final int TEA_MSG_OPEN_ERR = 5;
        private static final int TEA_MSG_CURRENT_POS = 6;
        private static final int TEA_MSG_WILL_PLAY = 7;
        private static final int TEA_MSG_NETWORK_NOTIFICATION = 9;
        private static final int TEA_MSG_ENCODE_GIF_COMPLETE = 300;
        private static final int TEA_MSG_SURFACE_CHANGE = 14;
        private static final int TEA_MSG_CURRENT_PLAYER_TYPE = 15;
        private static final int TEA_MSG_QOS_ANALYSIS = 16;
        private static final int TEA_PLAYER_LIVE_MEDIA_HW_JUMP = 17;
        private static final int TEA_MSG_OPEN_LOCAL_FAILED = 18;
        private static final int TEA_MSG_REPORT_DECODER_STATUS = 19;
        private static final int TEA_MSG_REOPEN = 24;
        private static final int TEA_MSG_GET_DLNA_NEW_URL = 100;
        private static final int TEA_MSG_CACHE_TYPE = 101;
        private static final int TEA_VPLAYER_MESSAGE_SURFACEVIEW_INVALID = 201;
    }

    /**
     * Values of msg.arg1 for TEA_MSG_ON_MAIN_THREAD_CALL_METHOD.
     */
    private static class OnMainThreadCallType {
        private static final int CALL_PLAY_NEXT = 1;
    }

    /**
     * Guards DLNA start against a repeat while it is 1, and lets DLNA stop skip the native call
     * while it is 0.
     */
    int isStartDlNA = 0;

    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;

    static {
        // Runs when the class is first initialised, so the native methods are bound before any
        // instance exists.
        DLog.v("SohuMediaPlayer", "loadSo");
        loadSo();
    }

    public SohuMediaPlayer() {
        // Handler(this) binds to the calling thread's Looper, so the constructing thread needs
        // one, and handleMessage then runs on that thread.
        if (null == myHandler) {
            myHandler = new Handler(this);
        }

        // take the first free player slot
        int index = 0;
        // Marks the first slot holding 0 as 1 and takes its index. index counts the slots passed
        // over, so it reaches the array length only when every slot is busy.
        for (int i = 0; i < SohuMediaPlayerConstants.MultiPlayerConfig.player.length; i++) {
            if (0 == SohuMediaPlayerConstants.MultiPlayerConfig.player[i]) {
                playerHandle = i;
                SohuMediaPlayerConstants.MultiPlayerConfig.player[i] = 1; // fill the array
                break;
            }
            index++;
        }

        // With no free slot, playerHandle keeps its default 0 and the instance is never registered
        // with the manager. Because the support flag is static, this also marks every other
        // instance unsupported.
        if (index == SohuMediaPlayerConstants.MultiPlayerConfig.player.length ) {
            isSupportSohuPlayer = false;
            return;
        }

        DLog.v(TAG, "call new(), State:" + State + ", playerhandle = " + playerHandle);

        // Registers the instance so the static cache methods can inspect its State, and so the
        // manager's view methods can act on it.
        TeaPlayerManager.getInstance().addPlayer(this);

        // Returns at once after the first successful or failed load, because loadSo sets isLoadSo
        // either way.
        loadSo();

        if (isSupportSohuPlayer) {
            DLog.v(TAG, getBuildVersion());
        }

        // Passes the updated library directory to native code for this handle, but only when it is
        // known and non-empty.
        if (isSupportSohuPlayer) {
            String libPath = SDKUpdateLib.getLibPath();
            if (null != libPath && libPath.length() > 0) {
                setAppLibPath(playerHandle, SDKUpdateLib.getLibPath());
            }
        }
    }

    /**
     * Builds the shared instance on first use. It checks again under the class lock, so two
     * threads racing here construct only one.
     */
    public static SohuMediaPlayer getInstance() {
        if (mInstance == null) {
            synchronized (SohuMediaPlayer.class) {
                if (mInstance == null) {
                    DLog.v(TAG, "SohuMediaPlayer: new instance");
                    mInstance = new SohuMediaPlayer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Checks each argument and the native support, then refuses to run while any registered player
     * is between prepare and close; only after that does it ask native code to clear the invalid
     * cache files for the video.
     */
    public static void ClearInvalidCacheFile(String root_path, String vid, String site, int deftype) {
        if (TextUtils.isEmpty(root_path)) {
            DLog.e(TAG, "error: root_path (" + root_path + ") is empty ");
            return;
        }

        if (TextUtils.isEmpty(vid)) {
            DLog.e(TAG, "error: vid (" + vid + ") is empty ");
            return;
        }

        if (TextUtils.isEmpty(site)) {
            DLog.e(TAG, "error: site (" + site + ") is empty ");
            return;
        }

        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return;
        }

        for (SohuMediaPlayer player : TeaPlayerManager.getInstance().getPlayerList()) {
            int playerState = player.getPlayerState();
            // prepare sets State 2 and close sets 11, so States 2 to 10 count as busy. For
            // example, a player in State 8 after play blocks the call, while one in State 1 or 11
            // does not.
            if (playerState > 1 && playerState < 11) {
                DLog.e(TAG, "error: This method must be called before each player is prepare and after each player has stopped.");
                return;
            }
        }


        DLog.v(TAG, "ClearInvalidCacheFile root_path:" + root_path + " vid:" + vid
                + " site:" + site + " deftype:" + deftype);

        clearInvalidFiles(root_path, vid, site, deftype);
    }

    /**
     * Called from handleMessage so that a native request to call a method on the main thread runs
     * on myHandler's thread.
     */
    private static native void onMainThreadCallMethod(int handle, int method);


    /**
     * Returns -1 when the native libraries are unavailable; otherwise it returns the native result
     * unchanged.
     */
    public static int createDRMEnvironment(int prefer_mode, String config_file_path) {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return -1;
        } else {
            int result;
            DLog.i(TAG, "call createDRMEnv before\n");
            result = createDRMEnv(prefer_mode, config_file_path);
            DLog.i(TAG, "call craeteDRMEnv after ,ret = " + result);
            return result;
        }
    }

    public static int destroyDRMEnvironment() {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return -1;
        } else {
            int result;
            DLog.i(TAG, "call destroyDRMEnv before\n");
            result = destroyDRMEnv();
            DLog.i(TAG, "call destroyDRMEnv after,ret = " + result);
            return result;
        }
    }

    /**
     * Returns -1 without native support; otherwise it returns the native lookup result for the
     * root path, vid and definition type.
     */
    public static int findMp4CacheName(String root_path, String vid, int deftype) {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return -1;
        }

        int result = findMp4Cache(root_path,vid, deftype);

        return result;
    }

    /**
     * Without native support it only logs and returns.
     */
    public static void clearMp4CacheFiles(String root_path) {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return;
        }
        clearMp4Cache(root_path);
    }

    /**
     * A distinct negative code shows which check failed: -2 for an empty path, -3 for an empty
     * vid, -4 for an empty site, and -1 for no native support or a player busy between prepare and
     * close. Otherwise it returns the native value.
     */
    public static int isLocalFilePerfect(int deftype, String root_path, String vid, String site) {
        if (TextUtils.isEmpty(root_path)) {
            DLog.e(TAG, "error: path (" + root_path + ") is empty ");
            return -2;
        }

        if (TextUtils.isEmpty(vid)) {
            DLog.e(TAG, "error: vid (" + vid + ") is empty ");
            return -3;
        }

        if (TextUtils.isEmpty(site)) {
            DLog.e(TAG, "error: site (" + site + ") is empty ");
            return -4;
        }

        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return -1;
        }

        for (SohuMediaPlayer player : TeaPlayerManager.getInstance().getPlayerList()) {
            int playerState = player.getPlayerState();
            if (playerState > 1 && playerState < 11) {
                DLog.e(TAG, "error: This method must be called before each player is prepare and after each player has stopped.");
                return -1;
            }
        }

        int ret = IsLocalFilePerfect(deftype, root_path, vid, site);
        DLog.v(TAG, "isLocalFilePerfect ( deftype:" + deftype + " path:" + root_path + " vid:" + vid + " site:" + site + ")  ret: " + ret);
        return ret;
    }

    /**
     * Shorthand for prefer mode 0 and an empty config path. The three-argument overload also
     * stores the result in m_offline_URL.
     */
    public static String getOfflineVideoUrl(String vid) {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return null;
        }

        m_offline_URL = getOfflineVideoUrl(vid, 0, "");
        return m_offline_URL;
    }

    public static String getOfflineVideoUrl(String vid, int prefer_mode, String config_file_path) {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return null;
        } else {
            m_offline_URL = null;

            DLog.i(TAG, "call getOfflineVideoUrl before\n");
            m_offline_URL = getOfflineDRMUrl(vid, prefer_mode, config_file_path);
            DLog.i(TAG, "call getOfflineVideoUrl after:" + m_offline_URL);

            return m_offline_URL;
        }

    }

    /**
     * Static, so it queries the native counter with handle 0 rather than any player's handle.
     * Returns -1 without native support.
     */
    public static long getCellularTraffic() {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return -1;
        } else {
            long non_p2p_bytes = GetCellularTraffic(0);
            DLog.e(TAG, "statisic:non_p2p_bytes = " + non_p2p_bytes);
            return non_p2p_bytes;
        }
    }

    /**
     * Promotes the service to the foreground under the fixed id, so the notification stays shown
     * while it runs. A null service is only logged.
     */
    public static void startForePlayer(Service mService, Notification notice) {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return;
        }
        if (null == mService) {
            DLog.e(TAG, "Service is null!");
        } else {
            mService.startForeground(id, notice);
        }
    }

    public static void stopForePlayer(Service mService) {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return;
        }

        if (null == mService) {
            DLog.e(TAG, "Service is null!");
        } else {
            // Passing true removes the notification as well.
            mService.stopForeground(true);
        }
    }

    /**
     * Maps the reported type to a SurfaceHolder type: push buffers for the hardware and system
     * paths, and normal for software. Other values, including HARDWARE_MC_PLAYER, leave the holder
     * as it is, and with no SurfaceView holder nothing happens.
     */
    private void OnSetSurfaceType(int type) {
        if (null == mSurfaceHolder) return;

        DLog.v(TAG, "OnSetSurfaceType is " + type);

        if (type == PlayerType.HARDWARE_PLAYER ||
                type == PlayerType.SYSTEM_PLAYER) {
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else if (type == PlayerType.SOFTWARE_PLAYER) {
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }
    }

    /**
     * Forwards the status to native code for this handle. Audio data it delivers arrives as
     * TEA_MSG_ON_AUDIO_DATA and reaches the listener's onRecvAudioData.
     */
    public void setRecvAudioStatus(int status) {
        setRecvAudio(playerHandle, status);
    }

    public void setSohuCacheListener(SohuCacheListener cacheListener) {
        this.mCacheListener = cacheListener;
    }

    /**
     * Returns an empty string rather than null when the native libraries are unavailable.
     */
    public static String getBuildVersion() {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return "";
        } else {
            return getSOBuildVersion();
        }
    }

    /**
     * Builds the render thread and renderer only if GL rendering is on and no thread exists yet,
     * and ties the renderer to this handle and to the thread. Without GL rendering it drops any
     * thread and director; close tears down a live thread.
     */
    private void prepareGL()
    {
        DLog.v(TAG, "call prepareGL()");

        if (mEnableGLRender) {
            if (null == mRenderThread) {
                if (mTextureView != null) {
                    DLog.v(TAG, "new SohuRenderThread() for TextureView");
                    mRenderThread = new SohuRenderThread(mTextureView, mSurfaceTexture);
                } else {
                    DLog.v(TAG, "new SohuRenderThread() for SurfaceView");
                    mRenderThread = new SohuRenderThread(mSurfaceView);
                }
                mRender = new ValsaRoRender();
                mRender.handle = playerHandle;
                mRender.setRenderCallback(mRenderThread);
                mRenderThread.setRenderer(mRender);

                // The director starts in the current sensor mode and supplies the view matrix that
                // is fed to the renderer for 360 content.
                if (is_360_vr) {
                    m360Director = new Sohu360Director(is_sensor_op);
                }

                // For a TextureView, the thread is told about creation and size right away, so it
                // learns of a surface that may already exist.
                if (mTextureView != null) {
                    mRenderThread.surfaceCreated();
                    mRenderThread.surfaceChanged(mTextureView.getWidth(), mTextureView.getHeight());
                }
            }
        }
        else {
            mRenderThread = null;
            m360Director = null;
        }
    }

    /**
     * Called once a surface exists. If native code has already reported a player type, it pushes
     * pending headers and the user agent, hands over the surface when GL is off, and reports the
     * view ready; otherwise it marks the call deferred so the player-type message can repeat it.
     */
    final void OnSurfaceViewReady() {
        DLog.v(TAG, "OnSurfaceViewReady, current player type" + mCurrentPlayerType);

        prepareGL();

        if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER ||
                mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER ||
                mCurrentPlayerType == PlayerType.HARDWARE_PLAYER ||
                mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER) {
            DLog.v(TAG, "Not defered surface ready call");

            // Headers are sent once per set; resetting the count lets SetHttpPrivKeyValue collect
            // a new set.
            if (0 != m_set_key_value_num) {
                SetHttpKeyValue(playerHandle, m_set_key_value_num, m_private_key1, m_private_key2, m_private_key3);
                m_set_key_value_num = 0;
            }

            if (null != m_private_user_agent && 0 != m_private_user_agent.length()) {
                SetHttpUserAgent(playerHandle, m_private_user_agent);
            }

            // With GL rendering, the surface is handed over later in the open-success handler,
            // pointing either at the renderer's surface or at the view's.
            if (!mEnableGLRender) {
                // Uses the SurfaceView holder's surface when there is one, otherwise the
                // TextureView-backed mSurface; the trailing -1 and null are passed as the decode
                // flag and renderer.
                SetSurfaceView(playerHandle, (mSurfaceHolder != null) ? mSurfaceHolder.getSurface() : mSurface, -1, null);
            }

            SurfaceViewReady(playerHandle);
            mPlayViewHasBeenDefered = false;

            // Switches the renderer to 360 mode and seeds it with the director's current matrix,
            // so the first frames use the right view angle.
            if (is_360_vr && mEnableGLRender) {
                mRender.set360Model(true);
                mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
            }
        } else {
            mPlayViewHasBeenDefered = true;
        }
    }

    /**
     * Changes the SurfaceView's visibility, but first sets a flag that tells the surface callbacks
     * how to react. Showing sets mIgnoreSurfaceCreated, so surfaceCreated reports readiness
     * directly; hiding sets mIgnoreSurfaceDestory, so surfaceDestroyed keeps the view references.
     * The flags are set even when there is no SurfaceView.
     */
    private void setDisplayViewVisible(boolean isVisible) {
        DLog.v(TAG, "setDisplayViewVisible, isVisible:" + isVisible);

        if (isVisible) {
            mIgnoreSurfaceCreated = true;
            if (mSurfaceView == null) return;
            mSurfaceView.setVisibility(View.VISIBLE);
        } else {
            mIgnoreSurfaceDestory = true;
            if (mSurfaceView == null) return;
            mSurfaceView.setVisibility(View.INVISIBLE);
        }
    }


    private static final int UserNotSetDecodeType = -1; // user not call setUserDecodeType()
    private int mUserDecodeType = UserNotSetDecodeType;
    boolean mIgnoreSurfaceDestory = false;
    boolean mIgnoreSurfaceCreated = false;
    /**
     * Set by a play-next request or a seek, so the next player-type message calls
     * OnSurfaceViewReady even if nothing was deferred.
     */
    private boolean mShouldCallViewReady = false;
    /**
     * Is 1 while doSeek waits for earlier P2P seeks. seekTo then only records the new target and
     * schedules nothing, and the waiting doSeek reads the target from mLastSec.
     */
    private int is_doSeeking = 0;

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DLog.v(TAG, "surfaceCreated, format: " + holder.getSurfaceFrame().width() + "x" + holder.getSurfaceFrame().height() + ", ignore:" + mIgnoreSurfaceCreated);
            // Marks the view as created whatever the ignore flag says.
            mPlayViewHasBeenCreated = true;

            // Requests an RGBA_8888 surface whenever one is created.
            holder.setFormat(PixelFormat.RGBA_8888);

            // After setDisplayViewVisible(true), the surface is reported ready straight away. The
            // display callback below hears only of surfaces created without that flag.
            if (mIgnoreSurfaceCreated) {
                OnSurfaceViewReady();
            } else {
                mIgnoreSurfaceCreated = false;
            }

            if (null != mDisplayCallback && !mIgnoreSurfaceCreated) {
                mDisplayCallback.viewCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            DLog.v(TAG, "surfaceChanged format: " + width + "x" + height + ", ignore:" + mIgnoreSurfaceCreated);
            DLog.v(TAG, "1111111111");
            // Tells native code that a surface change has finished, on every size or format
            // change.
            SurfaceChangeEnd(playerHandle);

            if (null != mDisplayCallback && !mIgnoreSurfaceCreated) {
                mDisplayCallback.viewChanged(holder, format, width, height);
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            DLog.v(TAG, "surfaceDestroyed, ignore:" + mIgnoreSurfaceDestory);
            // Native code hears of the loss first, and the view is marked deferred so that a later
            // ready call is needed.
            SurfaceDestoryed(playerHandle);
            mPlayViewHasBeenDefered = true;

            // A destroy that follows hiding clears the flag and keeps the view references. Any
            // other destroy stops the GL thread's use of the surface and drops the SurfaceView,
            // its holder and the renderer. The flag is cleared on the first path, so the display
            // callback below runs on every destroy.
            if (mIgnoreSurfaceDestory) {
                mIgnoreSurfaceDestory = false;
            } else {
                if ((mSurfaceView != null)) {
                    if (mEnableGLRender && mRenderThread != null) mRenderThread.surfaceDestroy();
                    mSurfaceView = null;
                    mSurfaceHolder = null;
                }

                mRender = null;
            }

            if (null != mDisplayCallback && !mIgnoreSurfaceDestory) {
                mDisplayCallback.viewDestroy(holder);
            }
        }
    };

    private TextureView.SurfaceTextureListener mTextureCallback = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            DLog.v(TAG, "onSurfaceTextureSizeChanged width:" + width + ", height:" + height);
            // Forwards the new size to the GL render thread.
            if (mEnableGLRender && mRenderThread != null) mRenderThread.surfaceChanged(width, height);

            if (null != mDisplayCallback) {
                mDisplayCallback.textureChanged(surface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Invalidates the TextureView on each new frame, so it redraws while GL rendering is
            // active.
            if (mEnableGLRender && mRenderThread != null) SohuMediaPlayer.this.mTextureView.invalidate();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            DLog.v(TAG, "onSurfaceTextureDestroyed ");

            // Follows the same steps as the SurfaceView destroy path but has no ignore flag, so it
            // always notifies native code, marks the view deferred and stops the GL thread's use
            // of the surface.
            SurfaceDestoryed(playerHandle);

            mPlayViewHasBeenDefered = true;
            if (mEnableGLRender && mRenderThread != null) mRenderThread.surfaceDestroy();

            if (null != mDisplayCallback) {
                mDisplayCallback.textureDestroy(surface);
            }

            // Returning true lets the TextureView release the SurfaceTexture itself once this
            // callback returns.
            return true;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            DLog.v(TAG, "onSurfaceTextureAvailable width:" + width + ", height:" + height);

            if (null != mDisplayCallback) {
                mDisplayCallback.textureCreated(surface);
            }

            // The GL thread, if any, gets its created and size events before the ready call, so
            // rendering is set up before native code starts drawing.
            mPlayViewHasBeenCreated = true;
            if (mEnableGLRender && mRenderThread != null) {
                mRenderThread.surfaceCreated();
                mRenderThread.surfaceChanged(width, height);
            }

            // Same ignore-flag rule as surfaceCreated: a ready call is made only when the flag was
            // set beforehand.
            if (mIgnoreSurfaceCreated) {
                OnSurfaceViewReady();
            } else {
                mIgnoreSurfaceCreated = false;
            }
        }
    };

    /**
     * Used by stop with false and by reopen with true. It resets the surface flags and the P2P and
     * 360 flags even when nothing is open; then, for States 2 to 10, it sets 11, waits for the
     * prepare thread, stops and releases the native movie, and ends the GL thread and renderer.
     */
    private boolean close(boolean ignoreCommonPlayerView) {
        DLog.v(TAG, "call close(), State:" + State);
        mIgnoreSurfaceDestory = false;
        mIgnoreSurfaceCreated = false;
        mShouldCallViewReady =  false;

        is_p2p_online = false;
        is_360_vr = false;

        // Returns false for States 0 and 1, where nothing was prepared, and for 11 or above, where
        // it is already closed. A second stop therefore only resets the flags.
        if (State < 2 || State >= 11) {
            return false;
        }

        // Setting 11 before the join makes the handlers that check for State 11 or above ignore
        // messages that arrive during teardown.
        State = 11;

        // The prepare thread must finish before the native movie is stopped and released, because
        // it may still be inside OpenMovie.
        joinPrepareThread();

        StopMovie(playerHandle);
        ReleaseMovie(playerHandle);
        // requestExitAndWait blocks until the render thread has ended, so the renderer can be
        // reset safely afterwards.
        if (mEnableGLRender && mRenderThread != null) {
            mRenderThread.requestExitAndWait();
            mRenderThread = null;
            m360Director = null;
        }

        if (null != mRender) {
            mRender.reset();
            mRender = null;
        }


        // For stop, the holder callback is removed and setDisplayViewVisible(false) hides the
        // view, which also sets mIgnoreSurfaceDestory. For reopen, the view stays and is marked
        // deferred, so the next player-type message repeats the ready call.
        if (!ignoreCommonPlayerView) {
            if (mSurfaceHolder != null) {
                mSurfaceHolder.removeCallback(mSurfaceCallback);
            }

            setDisplayViewVisible(ignoreCommonPlayerView);
        } else {
            mPlayViewHasBeenDefered = true;
        }

        mCurrentPlayerType = PlayerType.UNKNOWN_PLAYER;

        // stop clears the position. reopen copies a nonzero position into playerItem.startPos, so
        // for example a position of 42000 makes the reopened item start at 42000.
        if (!ignoreCommonPlayerView) {
            mCurrentPos = 0;
        } else {
            if (mCurrentPos != 0) {
                playerItem.startPos = mCurrentPos;
            }
        }

        if (null != myHandler) {
            // Drops a queued open-error message so that it cannot report an error for the session
            // just closed.
            myHandler.removeMessages(private_TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR);
        }

        return true;
    }

    /**
     * Copies prepareAsyncId into a local, because the thread nulls the field itself when it ends.
     * If the join is interrupted, the field stays set.
     */
    private void joinPrepareThread() {
        Thread prepareThread = prepareAsyncId;
        if (prepareThread != null) {
            try {
                DLog.v(TAG, "prepareAsyncId.join() start");
                // For items using the cache server, WillExitClient is called before the join;
                // reopen clears isStartServer, so reopened items skip it.
                if ( playerItem.isStartServer == 1 ) {
                    WillExitClient();
                }
                prepareThread.join();
                DLog.v(TAG, "prepareAsyncId.join() end");
                prepareAsyncId = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the native movie only from State 2 or 11. prepare always sets 2 first, so the open
     * goes through whenever it is reached from prepare.
     */
    final boolean open(SohuMediaPlayerItem item) {
        DLog.v(TAG, "call open(), url = " + item.path);
        DLog.v(TAG, "call open(), State = " + State);

        if (State == 2 || State == 11) {
            DLog.v(TAG, "call OpenMovie() ");
            DLog.v(TAG, "call OpenMovie() \uff0citem.isStartServer:" + item.isStartServer);

            return OpenMovie(playerHandle, item);

        } else {
            return false;
        }
    }

    /**
     * Refreshes the duration and video size from native code. It is called on open success (except
     * for live or rtmp), on will-play and on a new stream.
     */
    private void GetMovieInfo() {
        mDuration = GetMovieDuration(playerHandle);
        mVideoWidth = GetMovieWidth(playerHandle);
        mVideoHeight = GetMovieHeight(playerHandle);
    }

    /**
     * Packs the type, the integer and the object into a Message and posts it to myHandler, so
     * handleMessage processes native events one at a time, in order, on the handler's thread.
     */
    public void RecvMessage(int type, int arg0, Object arg1) {
        DLog.v(TAG,"RecvMessage myHandler:"+myHandler);
        DLog.v(TAG,"RecvMessage type:"+type);
        Message msg = Message.obtain();
        msg.what = type;
        msg.arg1 = arg0;
        msg.obj = arg1;
        // Messages are dropped while State is 0, except type 100 (TEA_MSG_GET_DLNA_NEW_URL), which
        // is posted whatever the State.
        if (myHandler != null && State != 0 || type == 100) {
            myHandler.sendMessage(msg);
        }

    }

    public int GetPlayerHander() {
        return this.playerHandle;
    }

    /**
     * Single dispatcher for native events. The surface-change, player-type, will-play and
     * buffering-start cases ignore messages while State is 1 or below or 11 or above, so late
     * events after close do nothing. It returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int type = msg.what;
        DLog.v(TAG, "myhandler:" + type + ", State:" + State);
        switch (type) {
            // The value 31 equals TEA_MSG_ON_MAIN_THREAD_CALL_METHOD. A play-next request also
            // sets mShouldCallViewReady, so the next player-type message redoes the surface-ready
            // call.
            case 31:
                DLog.v(TAG, "TEA_MSG_ON_MAIN_THREAD_CALL_METHOD. msg.arg1:" + msg.arg1);
                if (msg.arg1 == OnMainThreadCallType.CALL_PLAY_NEXT) {
                    mShouldCallViewReady = true;
                }
                onMainThreadCallMethod(playerHandle, msg.arg1);
                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_ON_AUDIO_DATA:
                if (mListener != null) {
                    byte[] audioData = (byte[])msg.obj;
                    mListener.onRecvAudioData(audioData);
                }
                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_PLAY_END:
                // Ignored after an error (State 10). Otherwise it sets 9 and treats an end more
                // than 5000 ms before the duration as an error: with duration 600000 and position
                // 590000, 595000 is below 600000, so 10088 is reported instead of onComplete.
                if (State != 10) {
                    State = 9;

                    if (null != mListener) {
                        if (mCurrentPos + 5000 < mDuration) {
                            mListener.onErrorReport(10088, 0);
                        } else {
                            mListener.onComplete();
                        }
                    }
                }
                break;

            case private_TEA_PLAYER_MSG.TEA_MSG_SURFACE_CHANGE:
                // Outside States 2 to 10, a surface change is only logged.
                if (State >= 11 || State <= 1) {
                    DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_SURFACE_CHANGE, State is " + State);
                    break;
                }

                DLog.v(TAG, "TEA_MSG_SURFACE_CHANGE, new type is" + msg.arg1);

                // Hides the view, which flags the coming destroy as expected, drops pending
                // buffer-percent updates, and tells native code the change is done.
                setDisplayViewVisible(false);
                myHandler.removeMessages(private_TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT);

                DLog.v(TAG, "before SurfaceChangeEnd");
                SurfaceChangeEnd(playerHandle);
                DLog.v(TAG, "after SurfaceChangeEnd");
                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE:
                if (State >= 11 || State <= 1) {
                    DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE, State is " + State);
                    break;
                }

                DLog.v(TAG, "TEA_MSG_CURRENT_PLAYER_TYPE, new type is" + msg.arg1);
                // Sets the holder type, reports a decoder switch only when a previously known type
                // changes (the first report after close, from UNKNOWN_PLAYER, raises no callback),
                // shows the view, records the type, and then completes any surface-ready call that
                // was waiting for it.
                OnSetSurfaceType(msg.arg1);

                // report 0 for software decoding, 1 otherwise
                if (mCurrentPlayerType != PlayerType.UNKNOWN_PLAYER
                        && mCurrentPlayerType != msg.arg1 ){
                    int type_local = 1;

                    if ( msg.arg1 == PlayerType.SOFTWARE_PLAYER ) {
                        type_local = 0;
                    }

                    if ( null != mListener ) {
                        mListener.onDecodeTypeChange(type_local);
                    }
                }

                setDisplayViewVisible(true);
                mCurrentPlayerType = msg.arg1;

                // On the system path, the SurfaceView is also handed to SplendidPlayer directly.
                if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER) {
                    if (null != mSurfaceView) SplendidPlayer.Uim_Set_Player_Surface(mSurfaceView);
                }

                DLog.v(TAG, "mPlayViewHasBeenDefered:" + mPlayViewHasBeenDefered + ", mShouldCallViewReady:" + mShouldCallViewReady);
                // A deferred or requested ready call runs now. Otherwise a TextureView surface
                // (mSurface set) is reported at once, and a SurfaceView that was just made visible
                // gets its call through surfaceCreated, since mIgnoreSurfaceCreated is now set.
                if (mPlayViewHasBeenDefered || mShouldCallViewReady) {
                    DLog.v(TAG, " defered surface ready call");
                    OnSurfaceViewReady();
                    mShouldCallViewReady = false;
                } else {
                    if (mSurface != null) {
                        OnSurfaceViewReady();
                    }
                }
                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY:
                if (State >= 11 || State <= 1) {
                    DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY, State is " + State);
                    break;
                }
                DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY, mListener: " + mListener);
                // Reads the duration and size before announcing readiness, so callers can query
                // them from inside onPrepared.
                GetMovieInfo();

                // On the system path, the holder is fixed to the video size.
                if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER
                        && mSurfaceHolder != null)
                    mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

                // State 7 is one of the two States from which play() will start playback.
                State = 7;

                if (null != mListener) {
                    // The manager's moveView runs just before onPrepared, and only when a listener
                    // is set.
                    TeaPlayerManager.getInstance().moveView(this);
                    mListener.onPrepared();
                }

                if (mDuration != 0 && mListener != null) {
                    if (mDuration != 0 && mListener != null) {
                        mListener.onUpdateDuration(mDuration);
                    }
                }

                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_BUFFRING_START:
                if (State >= 11 || State <= 1) {
                    DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE, State is " + State);
                    break;
                }
                // State 5 also makes TEA_MSG_CURRENT_POS ignore positions while buffering.
                State = 5;
                if (null != mListener) {
                    mListener.onBufferingStart();
                }

                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_NETWORK_NOTIFICATION:
                DLog.v(TAG, "TEA_MSG_NETWORK_NOTIFICATION, type is" + msg.arg1);
                if (null != mListener) {
                    // Reports only once: the first notification sets State 10, and later ones are
                    // ignored. Without a listener, State is left unchanged.
                    if (State != 10)
                    {
                        State = 10;
                        mListener.onErrorReport(10088, 0);
                    }
                }
                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT:
                if (null != mListener) {
                    // The speed comes from the native download speed for this handle and is read
                    // again for the log.
                    mListener.onBufferingUpdate(msg.arg1, GetCurrentSpeed());
                    DLog.v(TAG, "GetCurrentSpeed: " + GetCurrentSpeed());
                }
                // For a P2P stream, each positive percentage releases one pending seek from semp,
                // which lets a waiting doSeek go on.
                if (is_p2p_online && msg.arg1 > 0 && semp > 0)
                {
                    semp--;
                }
                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_OPEN_SUCCESS:
                // Acts only for the hardware, hardware MC and software paths; other types do
                // nothing here.
                if (mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER ||
                    mCurrentPlayerType == PlayerType.HARDWARE_PLAYER
                    || mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER)
                {
                    // Live and rtmp streams skip reading the size here; for them,
                    // TEA_MSG_NEW_STREAM_COME reads it instead.
                    if (!is_rtmp) {
                        GetMovieInfo();

                        if (mSurfaceHolder != null) {
                            mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                        }
                    }

                    // Moves to State 3 before the surface setup and StartMovie.
                    State = 3;

                    if (mListener != null && mDuration != 0) {
                        mListener.onUpdateDuration(mDuration);
                    }

                    // Software decoding draws when a frame is marked dirty, while hardware
                    // decoding draws continuously into the renderer's own surface. Native code
                    // then receives the target surface, a flag of 2 if the thread has GLES 2.0
                    // enabled and 1 otherwise, and the renderer.
                    if (mEnableGLRender && mRenderThread != null && mRender != null) {

                        if (mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER)  {
                            mRender.enableHardwareSurface(false);
                            mRenderThread.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        }
                        else {
                            mRender.enableHardwareSurface(true);
                            mRenderThread.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }

                        DLog.v("GLSurface", "SetSurfaceView");
                        SetSurfaceView(
                                playerHandle,
                                (mEnableGLRender && mRender != null) ?
                                    (mRender.isHardwareSurface() ? mRender.getSurface() : mSurfaceHolder != null ? mSurfaceHolder.getSurface() : mSurface)
                                    : (mSurfaceHolder != null ? mSurfaceHolder.getSurface() : mSurface),
                                mRenderThread == null || !mRenderThread.enableGLES20() ? 1 : 2,
                                mRender);
                        mRender.enableRender(true);
                    }

                    // StartMovie runs for these three types even without GL rendering, after any
                    // surface hookup.
                    StartMovie(playerHandle);
                }
                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_OPEN_LOCAL_FAILED:
                // A local open failure during prepare first moves State to 3, then to 10 if a
                // listener is set. The native code 264 maps to 10089 and any other code to 10087.
                if (State == 2)
                    State = 3;
                if (null != mListener) {
                    State = 10;
                    DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_OPEN_LOCAL_FAILED, msg.arg1: " + msg.arg1);
                    if (msg.arg1 == 264) {
                        mListener.onErrorReport(10089, 0);
                    } else {
                        mListener.onErrorReport(10087, 0);
                    }
                }
                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR:
                // Same pattern as a local failure, but the native code 265 maps to 10087 and every
                // other code to 10088. Without a listener, State stays at 3, or wherever it was.
                if (State == 2)
                    State = 3;
                if (null != mListener) {
                    State = 10;
                    if (msg.arg1 != 265) {
                        mListener.onErrorReport(10088, 0);
                    } else {
                        mListener.onErrorReport(10087, 0);
                    }
                }
                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_CURRENT_POS:
                // Positions are ignored while a seek is pending or running (State 4 or 5), so a
                // stale position cannot overwrite the target that seekTo stored in mCurrentPos.
                if (State != 5 && State != 4) {
                    DLog.v(TAG, "update pos =" + msg.arg1);
                    mCurrentPos = msg.arg1;
                    if (null != mListener) {
                        mListener.onUpdatePlayPosition(msg.arg1);
                    }
                    // Polls the duration here for streams that report 0 at open, and announces it
                    // once it becomes nonzero.
                    if (mDuration == 0) {
                        mDuration = GetMovieDuration(playerHandle);
                        if (mDuration != 0 && null != mListener) {
                            mListener.onUpdateDuration(mDuration);
                        }
                    }
                }
                break;
            case private_TEA_PLAYER_MSG.TEA_MSG_QOS_ANALYSIS:
                DLog.v(TAG, "TEA_MSG_QOS_ANALYSIS, msg.obj:" + (String) msg.obj);
                if (null != mListener) {
                    mListener.onCatonAnalysis((String) msg.obj);
                }
                break;

            // Passes the native result code to the listener and allows the next recording to
            // start.
            case private_TEA_PLAYER_MSG.TEA_MSG_ENCODE_GIF_COMPLETE:
                int scree_code = msg.arg1;
                DLog.v(TAG, "gif encode end");
                if (null != mListener) {
                    mListener.onEncodeGifComplete(scree_code);
                }
                gifFinish = true;
                break;
            // An arg1 of 1 means obj carries the new URL; any other value is reported as null.
            case private_TEA_PLAYER_MSG.TEA_MSG_GET_DLNA_NEW_URL:
                if (null != mListener) {
                    if (msg.arg1 == 1) {
                        DLog.v(TAG, "TEA_MSG_GET_DLNA_NEW_URL. msg.obj:" + msg.obj);
                        mListener.onDLNANewVideoUrl((String) msg.obj);
                    } else {
                        mListener.onDLNANewVideoUrl(null);
                    }
                }
                break;

            case private_TEA_PLAYER_MSG.TEA_MSG_CACHE_TYPE:
                if (null != mCacheListener) {
                    mCacheListener.onSohuCache(msg.arg1, (String) msg.obj);
                }
                break;
            // Reopening closes with the view kept, re-creates the native player and prepares the
            // same item again from its saved position.
            case private_TEA_PLAYER_MSG.TEA_MSG_REOPEN:
                DLog.v(TAG, "TEA_MSG_REOPEN");
                reopen();
                break;
            case private_TEA_PLAYER_MSG.TEA_PLAYER_LIVE_MEDIA_HW_JUMP:
                // For content that is neither live nor rtmp, a hardware jump is handled by
                // reopening. For live or rtmp it becomes an error with the same mapping as
                // TEA_MSG_OPEN_ERR: 265 gives 10087, and everything else 10088.
                if ( ! is_rtmp ) {
                    DLog.v(TAG, "TEA_PLAYER_LIVE_MEDIA_HW_JUMP");
                    reopen();
                    break;
                }

                if (State == 2)
                    State = 3;
                if (null == mListener)
                    break;

                State = 10;
                if (msg.arg1 == 265) {
                    mListener.onErrorReport(10087, 0);
                } else {
                    mListener.onErrorReport(10088, 0);
                }

                break;

            case private_TEA_PLAYER_MSG.TEA_MSG_REPORT_DECODER_STATUS:
                DLog.v(TAG, "TEA_MSG_REPORT_DECODER_STATUS msg.arg1:" + msg.arg1 + " msg.obj:" + (String) msg.obj);
                if (null != mListener) {
                    // onFirstFrame gets 0 when arg1 is 8 and 1 otherwise; the raw status and text
                    // go on to onDecoderStatusReport.
                    mListener.onFirstFrame(msg.arg1 == 8 ? 0 : 1);
                    mListener.onDecoderStatusReport(msg.arg1, (String) msg.obj);
                }
                break;

            case private_TEA_PLAYER_MSG.TEA_VPLAYER_MESSAGE_SURFACEVIEW_INVALID:
                if (null != mListener) {
                    mListener.onErrorReport(10090, 0);
                }
                break;

            case private_TEA_PLAYER_MSG.TEA_MSG_NEW_STREAM_COME:
                DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_NEW_STREAM_COME, type(v:0 a:1):  " + msg.arg1);
                // Re-reads the size on the three non-system paths; an arg1 of 0, labelled video in
                // the log line, also resizes the holder to the new stream's size.
                if (mCurrentPlayerType == PlayerType.HARDWARE_PLAYER
                        || mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER
                        || mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER
                        ) {
                    GetMovieInfo();

                    if (msg.arg1 == 0 && mSurfaceHolder != null)
                        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

                }
                break;
        }
        return false;
    }

    /**
     * Seeks to the latest mLastSec, then cancels and clears the shared timer unless a newer task
     * was scheduled meanwhile, so the next seekTo creates a fresh Timer.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            {
                // run executes on the Timer's own thread, so doSeek, including its P2P wait loop,
                // blocks that thread rather than myHandler's.
                doSeek(mLastSec);
                synchronized (SohuMediaPlayer.class) {
                    if (mSeekTimer != null && mTimerTask == this) {
                        mSeekTimer.cancel();
                        mSeekTimer = null;
                    }
                }
            }
        }
    }

    /**
     * For a P2P stream, it first sleeps in 1 s steps until semp falls back to 0. Then, if State is
     * between 4 and 10, it sets 5, asks for a surface-ready redo, counts the seek, and seeks
     * native code to mLastSec, which by then holds the newest request made during the wait.
     */
    private boolean doSeek(int msec) {
        DLog.v(TAG, "doSeek, State:" + State);
        is_doSeeking = 1;
        if (is_p2p_online)
        {
            while (semp > 0) {

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns false if, during the wait, the player was closed (11 or above) or its State
        // dropped below 4.
        if (State < 4 || State >= 11) {
            return false;
        }
        DLog.v(TAG, "in doSeek()");

        // State 5 keeps position updates ignored until the seek settles.
        State = 5;

        // The next player-type message then calls OnSurfaceViewReady again.
        mShouldCallViewReady = true;
        is_doSeeking = 0;
        // Counted before SeekMovie, so that a positive buffer percentage for this seek can release
        // it.
        semp++;
        SeekMovie(playerHandle, mLastSec);
        return true;
    }

    /**
     * Accepts targets from 0 to mDuration. With mDuration 0, only 0 passes the range check, and 0
     * - 0 < 1000 then completes at once if a listener is set.
     */
    public boolean seekTo(int msec) {
        if (msec < 0 || msec > mDuration) {
            DLog.v(TAG, "call seekTo() failed");
            return false;
        }

        DLog.v(TAG, "call seekTo(), msec = " + msec);

        // A target within the last second counts as the end: with duration 600000, seekTo(599500)
        // sets State 9 and calls onComplete instead of seeking. Without a listener, it falls
        // through to a normal seek.
        if (mDuration - msec < 1000 && null != mListener) {

            State = 9;
            mListener.onComplete();

            return true;
        }

        // Seeks are debounced: the target and State 4 are recorded at once, any earlier pending
        // task is cancelled, and a new task runs 200 ms later, so a drag that sends many positions
        // ends in one seek to the last one.
        mLastSec = msec;
        State = 4;

        if (mSeekTimer == null) {
            mSeekTimer = new Timer();
        }

        // TimerTask.cancel stops a task that has not run yet; a task that is already running
        // completes.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        // mCurrentPos takes the target at once, so getPlayPostion reports it before the seek
        // completes.
        mCurrentPos = msec;
        // While a P2P doSeek is still waiting for earlier seeks, only the new target is stored,
        // and that waiting call picks it up from mLastSec.
        if (is_p2p_online && semp > 0)
        {
            DLog.v(TAG, "janedoe" + semp);
            if(is_doSeeking == 1) {
                return true;
            }
        }
        // Scheduling happens under the same class lock that MyTimerTask takes, so a finishing task
        // cannot null the timer between the check and the schedule.
        synchronized (SohuMediaPlayer.class) {
            mTimerTask = new MyTimerTask();
            if (mSeekTimer == null) {
                mSeekTimer = new Timer();
            }

            if (mTimerTask != null && mSeekTimer != null) {
                mSeekTimer.schedule(mTimerTask, 200);
                return true;
            }
        }

        return false;
    }

    /**
     * Works only from State 0. It flags one device brand and model (which later forces decodeType
     * 0), normalises the size, creates the native player for this handle, and moves to State 1 on
     * success. Any other State returns false.
     */
    public boolean init(int width, int height) {
        DLog.v(TAG, "call init(), State:" + State + ", playerhandle = " + playerHandle);
        DLog.v(TAG, "call init(), prepareAsyncId:" + prepareAsyncId);

        if (State == 0) {
            mBackListValue = private_enum_BackListValue.DefaultValue;

            DLog.v(TAG, "device info ----> model: " + Build.MODEL
            +" cpu abi: " + android.os.Build.CPU_ABI
            +" board: " + Build.BOARD
            +" brand: " + Build.BRAND
            +" device: " + Build.DEVICE
            +" id: " + Build.ID
            +" product: " + Build.PRODUCT);

            if (Build.BRAND.contains("Lenovo")) {
                if (Build.MODEL.contains("K910")) {
                    DLog.v(TAG, "device : in back list");
                    mBackListValue = private_enum_BackListValue.OnValue;
                }
            }

            int version = android.os.Build.VERSION.SDK_INT;
            String model = Build.MODEL;
            DLog.v(TAG, "Set SDK version :" + version);
            DLog.v(TAG, "Set device model :" + model);
            DLog.v(TAG, "Set width, height is " + width + "," + height);
            // Swaps to portrait order, so 1920x1080 becomes width 1080 and height 1920.
            if (width > height) {
                int tmp = width;
                width = height;
                height = tmp;
            }
            mInitWidth = width;
            mInitHeight = height;

            // Passes this instance together with the SDK level, the device model and the
            // normalised size.
            boolean is_successed = MoviePlayerCreate(playerHandle, this, version, Build.MODEL, mInitWidth, mInitHeight);
            DLog.v(TAG, "call init(), MODEL:"+Build.MODEL);
            // On failure, State stays 0, so init can be tried again.
            if (is_successed) State = 1;

            // Starts each native player with no pending P2P seeks.
            semp = 0;

            return is_successed;
        }

        return false;
    }

    public int getPlayPostion() {
        DLog.v(TAG, "call getPlayPostion() = " + mCurrentPos + ", State = " + State);
        return mCurrentPos;
    }

    /**
     * Read straight from native code for this handle, unlike the position, which is cached from
     * messages.
     */
    public int getCachePostion() {
        return getCachePos(playerHandle);
    }

    public int getPlayerState() {
        return State;
    }

    public int getDuration() {
        DLog.v(TAG, "call getDuration() = " + mDuration);
        return mDuration;
    }

    public int getVideoWidth() {
        DLog.v(TAG, "call getVideoWidth() = " + mVideoWidth);
        return mVideoWidth;
    }

    public int getVideoHeight() {
        DLog.v(TAG, "call getVideoHeight() = " + mVideoHeight);
        return mVideoHeight;
    }

    public String getSohuPlayerVersionCode() {
        String versionInfo = getSohuPlayerVersionInfo(playerHandle);
        DLog.v(TAG, "call getSohuPlayerVersionCode():" + versionInfo);
        return versionInfo;
    }

    /**
     * Comes from the decoder library object, not from the native player handle.
     */
    public String getVersion() {
        String version = SohuDecPlayerLib.getInstance().curVersion();
        DLog.v(TAG, "call getVersion() version: " + version);
        return version;
    }

    /**
     * Stores the path and start position, sets the native key and cache, classifies the stream
     * (P2P, rtmp or live, 360), and chooses GL rendering and the decoder. It calls native code
     * with playerHandle, and prepare later opens the playerItem stored here.
     */
    public void setDataSource(SohuMediaPlayerItem item) {
        DLog.v(TAG, "call setDataSource(), State:" + State + ", playerhandle = " + playerHandle);
        DLog.v(TAG, "call setDataSource(), path:" + item.path + ", startPos:" + item.startPos + ", videoType:" + item.defType);
        DLog.v(TAG, "call setDataSource(), item.isStartServer ="+item.isStartServer);
        mUrl = item.path;
        mStartPos = item.startPos;

        // An item with isForHuYou set and a duration of 0 gets a duration of 1.
        if (item.duration == 0 && item.isForHuYou) item.duration = 1;

        if (null != item.m3u8Key) {
            SetxxKey(playerHandle, item.m3u8Key);
        }

         // When the cache server is requested, the flag is replaced by the native setCacheSpace
         // result, which is configured from the utility's size, time and root path.
         // joinPrepareThread later tests this value for 1.
         if (item.isStartServer == 1) {
            item.isStartServer = setCacheSpace(playerHandle, SohuMediaPlayerUtil.getCacheSize(),   SohuMediaPlayerUtil.getCacheTime(), SohuMediaPlayerUtil.getRootPath());
        }

        this.playerItem = item;

        // A path containing both the loopback HTTP prefix and ".m4u8" marks a P2P stream.
        // contains() matches that text anywhere in the path.
        if (item.path.contains("http://127.0.0.1:") && item.path.contains(".m4u8")) {
            is_p2p_online = true;
        } else {
            is_p2p_online = false;
        }

        // Tells native code the P2P state for this handle, as 1 or 0.
        setP2PMediaFlag(is_p2p_online);

        if ( item.path.contains("rtmp://")) {
            is_rtmp = true;
        } else {
            is_rtmp = false;
        }

        // Live items count as rtmp for the open-success and hardware-jump handling, whatever their
        // path.
        if (item.isLiveMedia) is_rtmp = true;

        // 360 content always uses GL rendering, because the director and the renderer's 360 mode
        // need it.
        if (item.is360Vr) {
            is_360_vr = true;
            mEnableGLRender = true;
        }
        else {
            is_360_vr = false;
            // Without 360, GL rendering depends on API level 18 (JELLY_BEAN_MR2) or later.
            mEnableGLRender = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
        }

        // The device flagged by init always gets decodeType 0, overriding the item.
        if (mBackListValue == private_enum_BackListValue.OnValue) {
            item.decodeType = 0;
        }

        // decodeType 0 selects native type 8 (the SOFTWARE_PLAYER value) and forces GL rendering
        // for a TextureView or one device model. 1 selects 0, and anything else selects 4 (the
        // SYSTEM_PLAYER value).
        if (item.decodeType == 0) {
            String deviceInfo = (Build.MODEL).toLowerCase();
            SelectPlayerType(playerHandle, 8);
            if ((null != mTextureView) || deviceInfo.equals("coolpad8720q"))
                {
                mEnableGLRender = true;
            }
        }
        else if (item.decodeType == 1) {
            SelectPlayerType(playerHandle, 0);
        }
        else {
            SelectPlayerType(playerHandle, 4);
        }
    }

    /**
     * Writes the static flag, so it affects every instance and the static helpers until loadSo or
     * the constructor overwrites it.
     */
    public void setSupportSohuPlayer(boolean supportValue) {
        DLog.v(TAG, "call setSupportSohuPlayer() value = " + supportValue);
        isSupportSohuPlayer = supportValue;
    }

    public boolean isSupportedByHardware() {
        DLog.v(TAG, "call isSupportedByHardware()");
        return true;
    }

    public void setDisplayCallback(IDisplayCallback cb) {
        this.mDisplayCallback = cb;
    }

    /**
     * Switches output to a TextureView: it detaches any SurfaceView callback and, if the view's
     * texture already exists, attaches either the kept SurfaceTexture or the view's own. Otherwise
     * it makes the view visible and waits for onSurfaceTextureAvailable.
     */
    @TargetApi(16)
    public boolean setTextureDisplay(TextureView view) {
        DLog.v(TAG, "call setTextureDisplay");
        this.mSurfaceView = null;
        if (null != this.mSurfaceHolder) {
            this.mSurfaceHolder.removeCallback(mSurfaceCallback);
            this.mSurfaceHolder = null;
        }

        this.mTextureView = view;
        if (this.mTextureView.isAvailable()) {
            DLog.v(TAG, "TextureView isAvailable");
            // A SurfaceTexture kept from an earlier TextureView is attached to the new view
            // instead of adopting the view's own texture.
            if (null != mSurfaceTexture) {
                this.mTextureView.setSurfaceTexture(mSurfaceTexture);
            } else {
                mSurfaceTexture = this.mTextureView.getSurfaceTexture();

                // The old Surface is released before a new one is wrapped around the adopted
                // texture.
                if (mSurface != null) mSurface.release();
                mSurface = null;
                mSurface = new Surface(mSurfaceTexture);
                // Tells native code the surface exists for this handle, then marks the view
                // created.
                SurfaceCreated(playerHandle);
                mPlayViewHasBeenCreated = true;

                // Same ignore-flag rule as the surface callbacks: a ready call is made only when
                // the flag was set beforehand.
                if (mIgnoreSurfaceCreated) {
                    OnSurfaceViewReady();
                } else {
                    mIgnoreSurfaceCreated = false;
                }

                if (null != mDisplayCallback && !mIgnoreSurfaceCreated) {
                    DLog.v(TAG, "mDisplayCallback.textureCreated");
                    mDisplayCallback.textureCreated(mSurfaceTexture);
                }
            }
        } else {
            this.mTextureView.setVisibility(View.VISIBLE);
        }

        // The listener is installed last, so from now on this view's events go through
        // mTextureCallback.
        this.mTextureView.setSurfaceTextureListener(mTextureCallback);
        return true;
    }

    public TextureView getDisplayTextureView() {
        DLog.v(TAG, "call getDisplayTextureView()");

        return mTextureView;
    }

    /**
     * Switches output to a SurfaceView: it detaches the texture listener, drops the TextureView
     * surface, registers the holder callback and hides the view. It stays hidden until the
     * player-type message shows it again.
     */
    public boolean setDisplay(SurfaceView display) {
        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
        }
        mTextureView = null;
        mSurface = null;
        this.mSurfaceView = display;
        this.mSurfaceHolder = this.mSurfaceView.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        this.mSurfaceHolder.addCallback(this.mSurfaceCallback);
        // Hiding sets mIgnoreSurfaceDestory, so a destroy caused by the hide keeps the new view
        // references.
        setDisplayViewVisible(false);

        DLog.v(TAG, "surfaceView got");
        return true;
    }

    public SurfaceView getDisplayView() {
        DLog.v(TAG, "call getDisplayView()");
        return mSurfaceView;
    }

    /**
     * Only State 8 counts as playing, so a player that is buffering or seeking (State 5) reports
     * false.
     */
    public boolean isPlaying() {
        return State == 8;
    }

    /**
     * Allowed only from 7, after will-play, or 6, after pause.
     */
    public boolean play() {
        DLog.v(TAG, "call play(), State:" + State + ", playerhandle = " + playerHandle);

        if (State == 6 || State == 7) {

            PlayMovie(playerHandle);
            State = 8;

            return true;
        }

        return false;
    }

    /**
     * Sets State 2 and opens synchronously on the calling thread. fromSec is only logged; the
     * start position comes from playerItem.
     */
    public boolean prepare(int fromSec) {
        DLog.v(TAG, "call prepare(), State:" + State + ", playerhandle = " + playerHandle);
        DLog.v(TAG, "call prepare() fromsec = " + fromSec);
        State = 2;
        if (open(playerItem)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Release path used by reopen. It frees the native player but keeps the slot, listener, views
     * and item, so that init and prepare can reuse them.
     */
    private boolean release_inter() {
        DLog.v(TAG, "call release(), State:" + State);

        // The screen-encode renderer is uninitialised first, whatever the State.
        if (null != SohuScreenEncode.mRender ) {
            SohuScreenEncode.mRender.uninit();
            SohuScreenEncode.mRender = null;
        }

        if (State == 0) {
            DLog.w(TAG, "No Need to call uninit()");
            return true;
        }

        // States 3 to 10 still have an open movie, so close must run first.
        if (State >= 3 && State < 11) {
            DLog.e(TAG, "Need to call close() first");
            return false;
        }

        MoviePlayerRelease(playerHandle);
        State = 0;
        return true;
    }

    /**
     * Restarts the same item: close keeps the view, the native player is released and re-created
     * with the saved size, the cache-server flag is cleared, and prepare runs synchronously on the
     * handler thread from the position close stored.
     */
    private void reopen() {
        DLog.v(TAG, "reopen.");
        close(true);
        release_inter();
        if ( playerItem == null ) return;
        init(mInitWidth, mInitHeight);
        // Clearing isStartServer makes later closes skip the WillExitClient call in
        // joinPrepareThread.
        playerItem.isStartServer = 0;
        prepare(0);
    }

    /**
     * Runs prepare on a named background thread, setting State 2 first. It returns false while an
     * earlier prepare thread still exists, or from any State other than 1 and 11.
     */
    public boolean prepareAsync(int fromSec) {

        DLog.v(TAG, "call prepareAsync(), State:" + State + ", playerhandle = " + playerHandle);

        DLog.v(TAG, "call prepareAsync() prepareAsyncId:" + prepareAsyncId);
        if (prepareAsyncId == null) {
            DLog.v(TAG, "call prepareAsync(), useCacheServer, State = " + State);
            if (State == 1 || State == 11) {
                prepareAsyncId = new Thread() {
                    public void run() {
                        prepare(0);
                        // The thread clears the field itself, so a later prepareAsync can start a
                        // new one without anyone joining this one.
                        prepareAsyncId = null;
                    }
                };
                if (prepareAsyncId != null) {
                    State = 2;
                    prepareAsyncId.setName(PrepareAsyncOpenThreadName);
                    prepareAsyncId.start();
                    return true;
                } else {
                    DLog.v(TAG, "call prepareAsync(), useCacheServer, new Thread failed.");
                    return false;
                }
            } else {
                DLog.v(TAG, "call prepareAsync(), useCacheServer, State failed.");
                return false;
            }
        }

        return false;
    }

    /**
     * Converts the flag to 1 or 0 for the native call on this handle.
     */
    private void setP2PMediaFlag(boolean is_p2p) {
        DLog.v(TAG, "statisic:setP2PMediaFlag, is_p2p:"+ is_p2p);
        setP2PFlag(this.playerHandle, is_p2p ? 1 : 0);
    }

    /**
     * Allowed only while State is 8, and moves it to 6.
     */
    public boolean pause() {
        DLog.v(TAG, "call pause(), State:" + State + ", playerhandle = " + playerHandle);
        if (State == 8) {
            PauseMovie(playerHandle);
            State = 6;
            return true;
        }
        return false;
    }

    /**
     * Resets the P2P seek counter and closes without keeping the view; returns false when nothing
     * was open.
     */
    public boolean stop() {
        DLog.v(TAG, "call stop(), State:" + State + ", playerhandle = " + playerHandle);
        semp = 0;
        return close(false);
    }

    /**
     * The slot is freed and the manager entry removed before State is checked. For State 1 or 11
     * and above, it releases the native player, drops every pending message, detaches both views'
     * callbacks and clears the listener, item and display callback, returning to State 0.
     */
    public boolean release() {
        DLog.v(TAG, "call release(), State:" + State + ", playerhandle = " + playerHandle);

        if (null != SohuScreenEncode.mRender ) {
            SohuScreenEncode.mRender.uninit();
            SohuScreenEncode.mRender = null;
        }

        free();

        TeaPlayerManager.getInstance().restoreView(this);

        // The TextureView-backed Surface is released before the State checks.
        if ( null != mSurface ) {
            mSurface.release();
            mSurface = null;
        }

        if (State == 0) {
            DLog.w(TAG, "No Need to call uninit()");
            return true;
        } else if (State >= 3 && State < 11) {
            DLog.e(TAG, "Need to call close() first");
            return false;
        } else {
            MoviePlayerRelease(playerHandle);

            if (null != myHandler) {
                // Removing every callback and message stops queued native events from reaching a
                // player whose native side is gone.
                myHandler.removeCallbacksAndMessages(null);
            }

            if (mTextureView != null) {
                DLog.e(TAG, "release TextureView");
                mTextureView.setSurfaceTextureListener(null);
                mTextureView = null;
                mSurfaceTexture = null;
            }

            if (mSurfaceView != null) {
                DLog.e(TAG, "release SurfaceView");
                if (null != mSurfaceHolder) {
                    mSurfaceHolder.removeCallback(mSurfaceCallback);
                    mSurfaceHolder = null;
                }

                mSurfaceView = null;
            }

            mListener = null;

            playerItem = null;

            mDisplayCallback = null;

            State = 0;

            return true;
        }
    }

    /**
     * Unregisters from the manager and marks the slot 0 so that a new instance can take it. It
     * does not release the native player.
     */
    public void free() {
        TeaPlayerManager.getInstance().removePlayer(this);
        SohuMediaPlayerConstants.MultiPlayerConfig.player[this.playerHandle] = 0;
    }

    public void setPlayListener(SohuMediaPlayerListener listener) {
        this.mListener = listener;
    }

    protected void SRStop(int playerHandle){
        SohuScreenRecordStop(playerHandle);

    }

    protected int screenShot(int playerHandle,int pix_fmt,ByteBuffer buf) {
        return SohuScreenShot(playerHandle,pix_fmt,buf);
    }

    /**
     * Only one recording runs at a time: gifFinish is cleared on start and restored by
     * TEA_MSG_ENCODE_GIF_COMPLETE. The software path records in native code with a last argument
     * of 1; the hardware MC path passes 0 and also starts the renderer's capture; other types are
     * refused with -1 and the flag restored.
     */
    public int screenRecordStart(String gifPath, String pictureName, int recordFormat, int fps, int index) {
        if (!gifFinish) {
            return -1;
        }
        gifFinish = false;
        DLog.v("ScreenEncode", "gif encode start CurrentPlayerType: " + mCurrentPlayerType);
        int ret;
        if (mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER) {
            ret = SohuScreenRecordStart(gifPath, pictureName, playerHandle, recordFormat, fps, index, 1);
        } else {
            if (mCurrentPlayerType != PlayerType.HARDWARE_MC_PLAYER) {
                gifFinish = true;
                return -1;
            }
            ret = SohuScreenRecordStart(gifPath, pictureName, playerHandle, recordFormat, fps, index, 0);
            mRender.starScreenRecord(this, recordFormat, fps, index);
        }
        return ret;
    }

    /**
     * The hardware MC path stops through the renderer and the others through native code; the
     * method returns 0 either way.
     */
    public int screenRecordStop() {
        if (mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER) {
            mRender.stopScreenRecord(playerHandle);
        } else {
            SohuScreenRecordStop(playerHandle);
        }
        return 0;
    }

    public void setAppFilesPath(String path) {
        DLog.v(TAG, "call setAppFilesPath() = " + path);
        setAppFilePath(playerHandle, path);
    }

    // private HTTP header lines, up to three are passed to the native side
    public int SetHttpPrivKeyValue(String key,String value){
        if(m_set_key_value_num > 3){
            return -1;
        }
        if(key == null || value == null){
            return  -1;
        }
        // Each accepted pair is stored as "key: value" in the next key field and counted. A null
        // key or value returns -1 without storing anything.
        if(m_set_key_value_num == 0){
            m_private_key1 = key+": "+value;
        }
        else if (m_set_key_value_num == 1) {
            m_private_key2 = key + ": " + value;
        }
        else if (m_set_key_value_num == 2) {
            m_private_key3 = key + ": " + value;
        }

        m_set_key_value_num ++;
        return 0;
    }

    //UserAgent
    public void SetHttpPrivUserAgent(String value){
        m_private_user_agent = value;
    }

    /**
     * Only six exact float rates are forwarded: 0.65, 0.8, 1.0, 1.2, 1.5 and 2.0. Any other value,
     * such as 1.25f, is dropped silently, and because == compares floats, callers must pass these
     * same float literals.
     */
    public void SetPlaybackRate(float playrate)
    {
        DLog.v(TAG,"johndoe sync setplaybackRate "+playrate+" ========================================");
        if (playrate == 0.65f || playrate == 0.8f || playrate == 1.0f || playrate == 1.2f || playrate == 1.5f || playrate == 2.0f)
        {
            SetPlaybackRate(playerHandle, playrate);
        }
    }

    /**
     * Asks the renderer for a screenshot, so it needs mRender, which exists only with GL rendering
     * after prepareGL.
     */
    public void SohuCutScreen()
    {
        mRender.setScreenShot();
    }

    public void SohuGLReadPixel(int x,int y,int width,int height,int format,int type,int pixels) {
        glReadPixelsNull(x, y, width, height, format, type, pixels);
    }

    /**
     * Does nothing while isStartDlNA is 1. Otherwise it stores the listener and arguments, then
     * runs the native DLNA start on a named thread, passing this player as the last argument.
     */
    public void SohuMediaPlayerDLNAStart(String vid,String videoUrl, String path,SohuMediaPlayerListener listener) {
        DLog.v(TAG, "call SohuMediaPlayerDLNAStart");
        if (isStartDlNA == 1){
            return;
        }
        mListener = listener;
        dlna_path = path;
        dlna_vid = vid;
        dlna_videoUrl = videoUrl;
        mDLNAThreadID = new Thread(){
            public void run() {
                dlnaStart(playerHandle, dlna_vid, dlna_videoUrl, dlna_path,SohuMediaPlayer.this);
            }
        };
        mDLNAThreadID.setName("DLAN_Thread");
        mDLNAThreadID.start();
        DLog.v(TAG, "call SohuMediaPlayerDLNAStart end");
    }

    private Thread mDLNAThreadID;
    /**
     * Waits for the start thread to return first. Then, if DLNA is marked started, it stops it
     * natively, clears the flag and the listener, and frees the slot.
     */
    public void SohuMediaPlayerDLNAStop(){
        DLog.v(TAG, "call SohuMediaPlayerDLNAStop");
        if (mDLNAThreadID != null){
            try {
                DLog.v(TAG, "DLAN_Thread.join() start");
                mDLNAThreadID.join();
                DLog.v(TAG, "mDLNAThreadID.join() end");
                mDLNAThreadID = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (isStartDlNA == 0) {
            return;
        }

        dlnaStop(playerHandle);
        isStartDlNA = 0;
        mListener = null;

        free();
        DLog.v(TAG, "call SohuMediaPlayerDLNAStop end");
    }

    public int getDecoderType() {
        return 0;
    }

    public void onRGBData(int width_video,int height_video,int rotation,ByteBuffer Y) {
        onScreenRGB(width_video,height_video,rotation,Y);
    }
    public int getDLLVersion() {
        DLog.v(TAG, "call getDLLVersion()");
        return 1;
    }

    /**
     * Returns false when there is no director, that is without 360 content and GL rendering. In
     * sensor mode, touches go only to the director; otherwise the renderer gets the resulting
     * matrix at once.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (null == m360Director) return false;

        if (is_sensor_op) {
            m360Director.handleTouchEvent(event);
        } else {
            m360Director.handleTouchEvent(event);
            mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
        }
        return true;
    }

    /**
     * Sensor events change the view only in sensor mode, but the method returns true whenever a
     * director exists.
     */
    public boolean handleSensorChanged(SensorEvent event) {
        if (null == m360Director) return false;

        if (is_sensor_op) {
            m360Director.handleSensorChanged(event);
            mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
        }
        return true;
    }

    /**
     * Switches the director to sensor mode and resets its model view; resetViewPoint resets it in
     * the current mode.
     */
    public void startDeviceMotion() {
        if (null == m360Director) return;

        is_sensor_op = true;
        m360Director.initModelView(true);
    }

    public void endDeviceMotion() {
        if (null == m360Director) return;

        is_sensor_op = false;
        m360Director.initModelView(false);
    }

    public void resetViewPoint() {
        if (null == m360Director) return;

        m360Director.initModelView(is_sensor_op);
    }

    /**
     * Any value other than 0 or 1 is stored as -1, the UserNotSetDecodeType value.
     */
    public void setUserDecodeType(int type) {
        mUserDecodeType = (type == 0 || type == 1) ? type : -1;
    }

    public void beforeChangeOrientation() {

    }

    /**
     * After a rotation, the manager restores the view, resets its move state and moves it again,
     * in that order.
     */
    public void afterChangeOrientation() {
        TeaPlayerManager.getInstance().restoreView(this);
        TeaPlayerManager.getInstance().resetMoveState(this);
        TeaPlayerManager.getInstance().moveView(this);
    }

    /* Check if the video is playing on a hardware decoder.
     * */
    public boolean isHardwareDecodePlay() {
        // True for the two hardware paths; software, system and unknown return false.
        return (this.mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER || this.mCurrentPlayerType == PlayerType.HARDWARE_PLAYER);
    }

    /**
     * The native getters below pass this player's handle, and the values come straight from native
     * code without caching.
     */
    public int[] getPCMInformation() {
        return getPCMInfo(playerHandle);
    }

    public int GetAudioBytesPerSecond() {
        return GetAudioBytesPerSecond(playerHandle);
    }

    public int GetVideoBytesPerSecond() {
        return GetVideoBytesPerSecond(playerHandle);
    }

    public int GetVideoFrameRate() {
        return GetVideoFrameRate(playerHandle);
    }

    public int GetCurrentSpeed() {
        return GetDownloadSpeed(playerHandle);
    }

    public long GetBufferLength() {
        return GetBufferLength(playerHandle);
    }

    public int GetMovieBitrate() {
        return GetMovieBitrate(playerHandle);
    }

    public int GetAudioSessionId() {
        return GetAudiotrackSessionID(playerHandle);
    }

    public Object GetMediacodecObj() {
        return GetMediacodecObject(playerHandle);
    }

    /**
     * Builds three sample items with different definition types and sites and hands them to the
     * preload call.
     */
    private void testPreloadVideos() {
        ArrayList<SohuMediaPlayerItem> items = new ArrayList<>();
        SohuMediaPlayerItem item0 = new SohuMediaPlayerItem();
        SohuMediaPlayerItem item1 = new SohuMediaPlayerItem();
        SohuMediaPlayerItem item2 = new SohuMediaPlayerItem();
        item0.path = "http://video.example/ipad1866382_4616732946561_4077603.m3u8?plat=3";
        item0.vid = "87723018";
        item0.defType = 1;
        item0.idOther = "";
        item0.site = "2";
        item1.path = "http://video.example/ipad1747510_4611701324020_4958831.m3u8?plat=6";
        item1.vid = "87723019";
        item1.defType = 2;
        item1.idOther = "";
        item1.site = "1";
        item2.path = "http://video.example/ipad1713577_4611151860094_4924898.m3u8?plat=3&uid=00000000-0000-0000-0000-000000000000&pt=3&prod=app&pg=1";
        item2.vid = "87723020";
        item2.defType = 3;
        item2.idOther = "";
        item2.site = "0";
        items.add(item0);
        items.add(item1);
        items.add(item2);
        addPreloadVideoItems(items.toArray(new SohuMediaPlayerItem[0]));
    }

    static private native long GetBufferLength(int playerHandle);

    static private native int  GetDownloadSpeed(int playerHandle);

    static private native Object GetMediacodecObject(int playerHandle);

    static private native int GetMovieBitrate(int playerHandle);

    static private native int   GetMovieDuration(int playerHandle);

    static private native int   GetMovieHeight(int playerHandle);

    static private native int   GetMovieWidth(int playerHandle);

    static private native int   GetVideoBytesPerSecond(int playerHandle);

    static private native int   GetAudioBytesPerSecond(int playerHandle);

    static private native int GetAudiotrackSessionID(int playerHandle);

    static private native int GetVideoFrameRate(int playerHandle);

    static private native boolean ReleaseMovie(int playerHandle);

    static private native int  SeekMovie(int playerHandle,int msec);

    static private native int SetNetworkType(int playerHandle,int is_cellular_net);

    /**
     * Static, so it passes handle 0; without native support it returns before the call.
     */
    public static void  setNetworkType(int is_cellular_net) {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return;
        }

        DLog.e(TAG, "statisic:is_cellular_net = "+is_cellular_net);
        SetNetworkType(0,is_cellular_net);
    }

    static private native int  SetPlaybackRate(int playerHandle,float playrate);

    static private native int SetHttpKeyValue(int playerHandle, int m_set_key_value_num, String m_private_key1, String m_private_key2, String m_private_key3) ;

    static private native int SetHttpUserAgent(int playerHandle, String m_private_user_agent);
    /**
     * Takes the output surface, a decode flag (-1 from OnSurfaceViewReady, 1 or 2 from open
     * success) and the renderer or null.
     */
    static private native void SetSurfaceView(int playerHandle,Object view,int bHWDec ,Object mRender) ;

    static private native void SetxxKey(int playerHandle,String key);

    static private native int  SohuScreenRecordStart(String gifpath,String  PictureName,int playerHandle,int recordformat,int fps,int Index,int Quality);

    static private native void SohuScreenRecordStop(int playerHandle);

    static private native int  SohuScreenShot(int playerHandle,int screencode,ByteBuffer buf);

    static private native boolean PauseMovie(int playerHandle);

    static private native boolean PlayMovie(int playerHandle);

    static private native void WillExitClient();

    static private native boolean StartMovie(int playerHandle);

    static private native boolean StopMovie(int playerHandle);

    static private native String  getOfflineDRMUrl(String input_url,int prefer_mode,String config_file_path);

    private static native int createDRMEnv(int index, String config_file_path);
    private static native int destroyDRMEnv();

    private static native void SurfaceChangeEnd(int playerHandle);

    private static native int IsLocalFilePerfect(int deftype, String root_path, String vid, String site);

    private static native void clearInvalidFiles(String root_path, String vid, String site, int deftype);

    private static native int findMp4Cache(String root_path, String vid, int deftype);

    private static native void clearMp4Cache(String root_path);

    private static native boolean OpenMovieCache(int playerHandle, String root_path, String vid, String idother, String site, int postime, int bitrate, int separate);
    private static native boolean OpenMovie(int playerHandle, Object item);

    private static native void SurfaceViewReady(int playerHandle);

    private static native void SelectPlayerType(int playerHandle, int playerType);

    static native void SurfaceCreated(int playerHandle);

    static native void   SurfaceDestoryed(int playerHandle);

    private static native int[] getPCMInfo(int playerHandle);

    private static native int getCachePos(int playerHandle);

    private static native void enableShowLog(int level);

    static native void dlnaStart(int playerHandle, String vid, String videoUrl, String iphoneUa, Object item);

    private static native void dlnaStop(int playerHandle);

    private static native String  getSohuPlayerVersionInfo(int playerHandle);

    private static native void setAppFilePath(int playerHandle, String path);

    private static native void setAppLibPath(int playerHandle, String path);

    private static native boolean MoviePlayerCreate(int playerHandle, Object obj, int SDK_VERSION, String MODEL, int width, int height);

    private static native  boolean MoviePlayerRelease(int playerHandle);

    private static native void glReadPixelsNull(int x,int y,int width,int height,int format,int type,int pixels);

    private static native  int  onScreenRGB(int width,int height,int rotation,ByteBuffer Y);

    private static native void setRecvAudio(int playerHandle, int is_recv_audio);

    private static native String getSOBuildVersion();

    private static native int   setCacheSpace(int playerHandle, int cache_size, int cache_time, String rootPath);

    private static native long GetCellularTraffic(int playerHandle);

    private static native int setP2PFlag(int playerHandle, int is_p2p);

    private static native void setVolume(int playerHandle, int volume);

    private static native int  setMp4CachePath(String root_path,int deftype);

    private static native boolean addPreloadVideoItemsNative(int playerHandle,  Object[] items);

    private static native int mp4Preload(int playerHandle, Object[] item);

    /**
     * Called by loadSo only after the codec library loads, because it is bound in that library.
     */
    public static native void setContext(Context context);

    public void setVolume(int volume) {
        setVolume(this.playerHandle, volume);
    }

    /**
     * Without native support, the log level is dropped silently.
     */
    public static void setLog(int level) {
        if (!isSupportSohuPlayer()) {
            return ;
        }
        enableShowLog(level);
    }

    public static int setMp4Cache(String root_path, int deftype) {
        if (!isSupportSohuPlayer()) {
            DLog.e(TAG, "isSupportSohuPlayer is false");
            return -1;
        }

        return setMp4CachePath(root_path, deftype);
    }

    /**
     * Passes the array as it is to native code for this handle, and returns the native result.
     */
    public boolean addPreloadVideoItems(SohuMediaPlayerItem item[]) {
        return addPreloadVideoItemsNative(playerHandle, item);
    }

    /**
     * Wraps the single item in a one-element array; a nonzero native result counts as failure and
     * is logged.
     */
    public boolean mp4Preload(SohuMediaPlayerPreloadItem item) {
        DLog.v(TAG, "call mp4Preload");
        int resultErrorCode = mp4Preload(playerHandle, new SohuMediaPlayerPreloadItem[] {item});
        if (resultErrorCode != 0) {
            DLog.e(TAG, "call mp4Preload resultErrorCode " + resultErrorCode);
            return false;
        }
        return true;
    }

    public boolean mp4Preload(SohuMediaPlayerPreloadItem item[]) {
        DLog.v(TAG, "call mp4Preload");
        int resultErrorCode = mp4Preload(playerHandle, item);
        if (resultErrorCode != 0) {
            DLog.e(TAG, "call mp4Preload resultErrorCode " + resultErrorCode);
            return false;
        }
        return true;
    }

    /**
     * Returns false for one hardware string, below API level 17 (JELLY_BEAN_MR1), and for seven
     * listed profile values; every other profile counts as supported.
     */
    public static boolean isSupportH265(int profile) {
        DLog.v(TAG, "isSupportH265 videoLevel " + profile);

        if ("Spreadtrum SC9853".equals(CPUInfo.getInstance().getHardware())) return false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return false;

        switch (profile) {
            case 5:
            case 31:
            case 53:
            case 131:
            case 266:
            case 267:
            case 269:
                return false;
        }

        return true;
    }

    /**
     * Synchronized and guarded by the shared isLoadSo flag, so the libraries load once per process
     * even when the static block and constructors race. Support depends only on whether the codec
     * library loads, and the flag is set even after a failure, so a failed load is not retried.
     */
    public static synchronized void loadSo() {
        if (SohuMediaPlayerConstants.MultiPlayerConfig.isLoadSo) {
            return;
        }

        boolean isLoadSuccess = SohuDecPlayerLib.getInstance().isSuccessed();
        // On x86, only the codec library is loaded, and the P2P flag is left as it was.
        if ( SDKUpdateLib.isX86() ) {
            isLoadSuccess = loadLib(SDKUpdateLib.getLibPath(), SDKUpdateLib.getLibPrefix(), "tea_codecs", SDKUpdateLib.getLibSuffix());
            isSupportSohuPlayer   = isLoadSuccess;
        } else {
            CPUInfo cpuInfo = CPUInfo.getInstance();
            // On ARM it needs ARMv8, or ARMv6 with NEON. The P2P library loads first and its
            // result is recorded separately, then the codec library; any other CPU is marked
            // unsupported without loading anything.
            if ((cpuInfo.isARMv8()) || (cpuInfo.isARMv6() && cpuInfo.isSupportNEON())) {
                DLog.i(TAG, "cpuInfo.isARMv8()" + cpuInfo.isARMv8());
                DLog.i(TAG, "cpuInfo.isARMv6()" + cpuInfo.isARMv6());
                DLog.i(TAG, "isNEON==true");
                DLog.i(TAG, "loading SHP2PSystem");
                SohuMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = loadLib(SDKUpdateLib.getP2PLibPath(), SDKUpdateLib.getLibPrefix(), "SHP2PSystem", SDKUpdateLib.getLibSuffix());
                DLog.i(TAG, "loading tea_codecs");
                isLoadSuccess   = loadLib(SDKUpdateLib.getLibPath(), SDKUpdateLib.getLibPrefix(), "tea_codecs", SDKUpdateLib.getLibSuffix());
                isSupportSohuPlayer   = isLoadSuccess;
            } else {
                DLog.i(TAG, "isNEON==false");
                isSupportSohuPlayer = false;
                DLog.i(TAG, "isarmv6==false");
            }
        }

        DLog.i(TAG,"load so end");
        DLog.i(TAG,"isSupportSohuPlayer:"+isSupportSohuPlayer);
        if ( isSupportSohuPlayer ) {
            setContext(TeaPlayerManager.getInstance().getContext());
        }
        SohuMediaPlayerConstants.MultiPlayerConfig.isLoadSo = true;
    }
    
    /**
     * With no directory, the library is found by name on the system path. Otherwise the path is
     * built as dir, prefix, name, suffix and ".so", adding a separator only when dir lacks one:
     * dir /a/lib/, prefix lib, name tea_codecs and an empty suffix give /a/lib/libtea_codecs.so.
     * Any load error is logged and returns false.
     */
    private static boolean loadLib(String libPath, String libPrefix, String libName, String libSuffix) {
        try {
            if ( TextUtils.isEmpty(libPath) ) {
                System.loadLibrary(libName);
            } else {
                System.load( libPath.endsWith(File.separator) ?  libPath+libPrefix+libName+libSuffix+".so" :  libPath+File.separator+libPrefix+libName+libSuffix+".so" );
            }
            return true;
        } catch (UnsatisfiedLinkError e) {
            DLog.i(TAG, "UnsatisfiedLinkError:" + e.toString());
        } catch (Exception e) {
            DLog.i(TAG, "Exception:" + e.toString());
        }

        return false;
    }

    /**
     * Loads the P2P library by name only and records success or failure in the shared flag.
     */
    private static void loadP2PSo(String libName) {
        try {
            System.loadLibrary(libName);
            SohuMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = true;
            return;
        } catch (UnsatisfiedLinkError e) {
            DLog.i(TAG,"UnsatisfiedLinkError e.toString():" + e.toString());
            DLog.i(TAG,"UnsatisfiedLinkError e.getMessage():" + e.getMessage());
        } catch (Exception e) {
            DLog.i(TAG,"Exception:" + e.toString());
        }

        SohuMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = false;
    }

    /**
     * Calls loadSo first, so the flag reflects a finished load attempt; after the first load this
     * is only a flag read.
     */
    public static boolean isSupportSohuPlayer() {
        DLog.v(TAG, "call isSupportSohuPlayer() :" + isSupportSohuPlayer);
        loadSo();
        return isSupportSohuPlayer;
    }
}
