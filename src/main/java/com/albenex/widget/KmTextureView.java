/*
 * Plays one video into a TextureView through an IMediaPlayer, either IjkMediaPlayer or
 * AndroidMediaPlayer, and acts as that player's listener for all of its callbacks. It tracks
 * playback in currentState and passes each event on to an optional outside listener. A video opens
 * only once both a path and a SurfaceTexture exist. The setVideoPath methods store the path and
 * call openVideo, and onSurfaceTextureAvailable calls openVideo again when the texture arrives.
 * openVideo releases the old player, builds and configures a new one, and prepares it
 * asynchronously. onPrepared records the video size and applies any pending seek, and onMeasure
 * sizes the view from that size, the sample aspect ratio, the rotation and the chosen ASPECT_*
 * mode.
 */
package com.albenex.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.albenex.util.Logger;
import com.albenex.util.ScreenLayout;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class KmTextureView extends TextureView implements
        TextureView.SurfaceTextureListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    private String TAG = "KmTextcureView";
    private Context context;
    /**
     * The aspect ratio to use. This is one of the <code>ASPECT_*</code> constants.
     */
    private int aspectRatio = ASPECT_WRAP_CONTENT;
    // 视频旋转角度，用于16:9和4:3比例的计算
    private int videoRotation = 0;

    /**
     * Null before the first openVideo and after releaseMediaPlayer or stopPlayback; each player
     * callback checks it and ignores late events once it is null.
     */
    private IMediaPlayer mediaPlayer;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    /**
     * 0 means no pending seek; seekToPosition stores a value here while the player is not ready,
     * and a new path resets it to 0.
     */
    private int seekWhenPrepared;  // recording the seek position while preparing
    /**
     * Moves from IDLE to PREPARING in startPreparing, to PREPARED in onPrepared, to PLAYING,
     * PAUSED or COMPLETED through start, pause and onCompletion, and to ERROR on failure; release
     * returns it to IDLE.
     */
    private int currentState = STATE_IDLE;
    /**
     * Sample aspect ratio reported by onVideoSizeChanged; onMeasure uses it only when both parts
     * are above 0.
     */
    private int videoSarNum;
    private int videoSarDen;

    /**
     * Created once from surfaceTexture and handed to every later player as well; it is released
     * only in onDetachedFromWindow after stopPlayback.
     */
    private Surface surface;
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    /**
     * Size as decoded, before any rotation; getVideoWidth and getVideoHeight swap them for 90 and
     * 270 degree videos.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private IMediaPlayer.OnErrorListener errorListener;
    private int bufferPercentage = 0;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener;
    private boolean looping;
    /**
     * Replaced only by a non-empty map, so a later path set without headers still sends the
     * previous ones.
     */
    private HashMap<String, String> headers = new HashMap<>();
    private String videoPath = "";
    private boolean useSystemPlayer = false;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    /**
     * The first texture the view delivered; it is kept so that after reattachment it can be handed
     * back to the view instead of opening the video again.
     */
    private SurfaceTexture surfaceTexture;
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener;
    /**
     * Set to true only by stopPlayback. onDetachedFromWindow frees the SurfaceTexture and Surface
     * only when this is true, otherwise they are kept for reattachment.
     */
    private boolean released = false;
    /**
     * Read in createMediaPlayer to pick the value of the ijk skip_loop_filter option; stopPlayback
     * resets it to false.
     */
    private boolean skipLoopFilter = false;

    /**
     * 播放速率
     **/
    private float playSpeed = 1f;
    /**
     * 变速不变调
     */
    private boolean soundTouch = false;
    /**
     * 缓存
     */
    private boolean packetBuffering = true;
    /**
     * 丢帧策略
     */
    private int frameDropCount = 5;

    /**
     * 设置idk内核状态：fps
     **/
    private int maxFps = 30;

    /**
     * Sent as the ijk max-buffer-size option: 2 * 1024 * 1024 = 2,097,152.
     */
    private long maxCacheSize = 2 * 1024 * 1024;

    /**
     * Modes for onMeasure: FILL covers the offered space and may exceed it, FIT, 16_9 and 4_3 fit
     * inside it, WRAP_CONTENT fits the raw video size, and any other value keeps the default size.
     */
    public static final int ASPECT_FIT = 0;
    public static final int ASPECT_FILL = 1;
    public static final int ASPECT_WRAP_CONTENT = 2;
    public static final int ASPECT_ORIGINAL = 3;
    public static final int ASPECT_16_9 = 4;
    public static final int ASPECT_4_3 = 5;

    // 截帧图片
    Bitmap frameBitmap = null;
    /**
     * Set when the player reports a nonzero rotation; together with mRotateAngle it drives
     * isSwapDimensions, and a new path clears it.
     */
    boolean rotated = false;

    /**
     * Each constructor runs init, which registers this view as its own SurfaceTextureListener.
     */
    public KmTextureView(Context context) {
        super(context);
        init(context);
    }

    public KmTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KmTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Read only in createMediaPlayer, so the choice takes effect when the next video is opened.
     * setLooping below works the same way.
     */
    public void setUseSystemPlayer(boolean useSystemPlayer) {
        this.useSystemPlayer = useSystemPlayer;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * With isGoOnPlay true, uri is not stored and the current videoPath is opened again.
     */
    public void setVideoPathAndPlay(String uri, boolean isGoOnPlay) {
        Logger.logError(TAG, "setVideoPath() isGoOnPlay : " + isGoOnPlay);
        Logger.logError(TAG, "setVideoPath() mSurface : " + surface);
        setVideoPathWithOptions(uri, null, isGoOnPlay);
    }

    /**
     * Passes null headers, so any headers set earlier stay in use.
     */
    public void setVideoPath(String uri) {
        videoPath = uri;
        Logger.logError(TAG, "setVideoPath()");
        setVideoPathWithHeaders(uri, null);
    }

    public void setVideoPathWithHeaders(String uri, HashMap<String, String> headers) {
        videoPath = uri;
        setVideoPathWithOptions(uri, headers, false);
    }

    public void setVideoPathWithOptions(String uri, HashMap<String, String> headers, boolean isGoOnPlay) {
        if (isGoOnPlay) {
            restartPlayback();
        } else {
            videoPath = uri;
            if (headers != null && headers.size() > 0 && null != headers)
                this.headers = headers;
            // Per-video state is cleared so that a seek or rotation from the previous video does
            // not carry over.
            seekWhenPrepared = 0;
            rotated = false;
            mRotateAngle = 0;
            videoRotation = 0;
            Logger.logError(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED : isRoation  reset To " + mRotateAngle);
            openVideo();
            requestLayout();
            invalidate();
        }

    }

    /**
     * Keeping the screen on and taking focus happen once, at construction.
     */
    private void init(Context context) {
        this.context = context;
        this.setSurfaceTextureListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setKeepScreenOn(true);
        currentState = STATE_IDLE;
    }

    private void openVideo() {

        Logger.logError(TAG, "openVideo() mSurfaceTexture : " + surfaceTexture);
        // Returns quietly when either part is missing; the texture callback calls this again
        // later, so setting a path before the view is shown still opens the video.
        if (videoPath == null || videoPath.length() == 0 || surfaceTexture == null)
            return;

        // Broadcast asking a music service to pause its playback before this video starts.
        Intent pauseMusicIntent = new Intent("com.android.music.musicservicecommand");
        pauseMusicIntent.putExtra("command", "pause");
        context.sendBroadcast(pauseMusicIntent);
        Logger.logError(TAG, "stopPlay()");
        // The old player is released first, so only one player holds the surface.
        releaseMediaPlayer();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context
                .AUDIO_SERVICE);
        // The focus request has no listener, so later focus changes are not observed here.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager
                .AUDIOFOCUS_GAIN);

        Logger.logError(TAG, "prepareMediaPlayer()");
        createMediaPlayer();
        startPreparing();
    }

    private void startPreparing() {
        if (mediaPlayer == null)
            return;
        try {
            mediaPlayer.setDataSource(context, Uri.parse(videoPath), headers);
            // The state is set before prepareAsync, so that onPrepared, which sets PREPARED,
            // cannot be overwritten by a later PREPARING.
            currentState = STATE_PREPARING;
            mediaPlayer.prepareAsync();
            Logger.logError(TAG, "prepare openVideo() : " + videoPath);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to set the source is reported to the outside error listener as what 1,
            // extra 0, and does not pass through onError.
            currentState = STATE_ERROR;
            if (null != errorListener)
                errorListener.onError(mediaPlayer, 1, 0);
            Logger.logError(TAG, "openVideo() Error");
            e.printStackTrace();
        }


    }

    private void createMediaPlayer() {
        // Clearing released means a detach during this playback keeps the texture and surface for
        // reattachment.
        released = false;
        bufferPercentage = 0;

        if (useSystemPlayer) {
            Logger.logError(TAG, "create system mediaplayer ");
            mediaPlayer = new AndroidMediaPlayer();
        } else {
            Logger.logError(TAG, "create ijk mediaplayer ");
            mediaPlayer = new IjkMediaPlayer();
        }

        // The surface is reused if one exists, so a replacement player draws into the same
        // surface.
        if (surface == null) {
            surface = new Surface(surfaceTexture);
        }
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setSurface(surface);
        mediaPlayer.setScreenOnWhilePlaying(true);

        // These options apply only to IjkMediaPlayer; with the system player, speed, soundTouch,
        // buffering, frame drop and fps settings are not sent.
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) mediaPlayer;
            ijkMediaPlayer.setSpeed(playSpeed);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", soundTouch ? 1 : 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", skipLoopFilter ? 0 : 48);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1L);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", packetBuffering ? 1 : 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", maxCacheSize);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", frameDropCount);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", maxFps);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            // Playback does not begin on its own after preparation; start has to be called.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        }
    }

    /**
     * Holds the same angle as videoRotation; isSwapDimensions reads it.
     */
    int mRotateAngle = 0;


    /**
     * 设置idk内核跳帧参数
     **/
    private void setSkipLoopFilter(boolean isSkip) {
        // Only resetSkipLoopFilter calls this, so from outside the flag can only be cleared.
        skipLoopFilter = isSkip;
    }

    /**
     * This setter and the ones below up to setMaxCacheSize only store a value; createMediaPlayer
     * reads them, so they affect the next opened video, not the current one.
     */
    public void setPlaySpeed(float speed) {
        this.playSpeed = speed;
    }

    /**
     * 变速不变调
     *
     * @param soundTouch
     */
    public void setSoundTouch(boolean soundTouch) {
        this.soundTouch = soundTouch;
    }

    /**
     * 缓存
     *
     * @param packetBuffering
     */
    public void setPacketBuffering(boolean packetBuffering) {
        this.packetBuffering = packetBuffering;
    }

    /**
     * 丢帧策略
     *
     * @param frameDropCount
     */
    public void setFrameDropCount(int frameDropCount) {
        this.frameDropCount = frameDropCount;
    }

    /**
     * 设置idk内核状态：fps
     **/
    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public void setMaxCacheSize(long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }

    /**
     * Sets video aspect ratio
     *
     * @param aspectRatio aspect ratio to be set. Should be one of
     *                    <code>ASPECT_*</code>.
     */
    public void setVideoAspectRatio(int aspectRatio) {
        // requestLayout runs onMeasure again with the new mode.
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void start() {
        // Does nothing while idle, preparing or in error; from PREPARED, PAUSED or COMPLETED it
        // calls the player's start.
        if (isInPlaybackState()) {
            Logger.logError(TAG, "start()");
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
    }

    public void stop() {
        // currentState is left unchanged here.
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }

    public void pause() {
        if (isInPlaybackState()) {
            // Only a player that is actually playing is paused, so currentState changes only in
            // that case.
            if (mediaPlayer.isPlaying()) {
                currentState = STATE_PAUSED;
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Skips the state check; a null player or an exception from pause is swallowed.
     */
    public void pauseQuietly() {
        try {
            mediaPlayer.pause();
        } catch (Exception e) {

        }
    }

    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }

        // -1 signals that no prepared player exists; getCurrentPosition reports 0 in the same
        // case.
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Example: a call with 5000 while PREPARING stores 5000; onPrepared then calls this again in
     * PREPARED, which seeks and clears the stored value.
     */
    public void seekToPosition(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        if (seekCompleteListener != null)
            seekCompleteListener.onSeekComplete(iMediaPlayer);
    }

    private boolean isInPlaybackState() {
        // ERROR, IDLE and PREPARING are excluded, so PREPARED, PLAYING, PAUSED and COMPLETED all
        // count as ready.
        return (mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING);
    }

    /*
     * release the media player in any state
     */
    public void releaseMediaPlayer() {
        // The captured frame is recycled here too, so a bitmap from captureFrame is no longer
        // usable afterwards.
        recycleFrame();
        if (mediaPlayer != null) {
            // The player is reset before it is released; the surface and texture are kept for the
            // next player.
            mediaPlayer.reset();
            mediaPlayer.release();
            currentState = STATE_IDLE;
            mediaPlayer = null;
        }
    }

    public void resetSkipLoopFilter() {
        setSkipLoopFilter(false);
    }

    public void stopPlayback() {
        Logger.logError(TAG, "stopPlayback onDestory");
        // released is set even when no player exists, so the next detach frees the texture and
        // surface; videoPath is cleared only when a player was present.
        resetSkipLoopFilter();
        if (mediaPlayer != null) {
            Logger.logError(TAG, "stopPlayback()");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            videoPath = "";
            recycleFrame();
        }
        released = true;
    }

    public boolean isPlayerNull() {
        return mediaPlayer == null;
    }

    public boolean isPlaying() {
        if (isInPlaybackState()) {
            return mediaPlayer.isPlaying();
        } else
            return false;
    }

    /**
     * Last percent from onBufferingUpdate; createMediaPlayer resets it to 0 for each new video.
     */
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * Each setter in this group replaces the previous listener, so one listener per event is kept.
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        bufferingListener = onBufferingUpdateListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        infoListener = onInfoListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    /***
     * 截帧，本活不再根据是否存在缓存每次截取的都是新的图片
     */
    public Bitmap captureFrame() {
        try {
            // The returned bitmap is the one recycleFrame recycles, so callers must not use it
            // after releaseMediaPlayer or stopPlayback. Out-of-memory errors return null.
            frameBitmap = this.getBitmap();
            return frameBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    public void recycleFrame() {
        // The reference is dropped only when this call recycles the bitmap.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // On reattachment the texture was not released, because onSurfaceTextureDestroyed returned
        // false; the saved texture is handed back to the view, and the running player keeps its
        // surface.
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
            openVideo();
            Logger.logError(TAG, "surfaceCreated()--openVideo()");
        } else {
            setSurfaceTexture(this.surfaceTexture);
            Logger.logError(TAG, "surfaceCreated()--resume()");
        }
    }

    /**
     * Clears the surface and draws frameBitmap stretched to width by height; it returns if there
     * is no bitmap or it has been recycled, and any error is printed.
     */
    private void drawFrame(int width, int height) {
        try {
            if (null == frameBitmap || frameBitmap.isRecycled()) {
                return;
            }
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Rect src = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
            Rect dst = new Rect(0, 0, width, height);
            canvas.drawBitmap(frameBitmap, src, dst, null);
            surface.unlockCanvasAndPost(canvas);
            Logger.logError(TAG, "surfaceCreated()--lockframe() :width " + width + " height: " + height);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // Playback resumes only when the state is PLAYING and the new size matches the video
        // exactly, for example a 1280x720 texture for a 1280x720 video; a pending seek is applied
        // first.
        boolean isValidState = (currentState == STATE_PLAYING);
        boolean hasValidSize = (videoWidth == width && videoHeight == height);
        if (mediaPlayer != null && isValidState && hasValidSize) {
            if (seekWhenPrepared != 0) {
                seekToPosition(seekWhenPrepared);
            }
            start();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger.logError(TAG, "surfaceDestroyed()--stopUpdate()...." + this.surfaceTexture);
        // Returning false tells TextureView not to release the texture; this view releases it in
        // onDetachedFromWindow after stopPlayback.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unless stopPlayback ran, the texture and surface survive detach, so the view can be
        // attached again without reopening the video.
        if (!released)
            return;
        if (null != surfaceTexture) {
            Logger.logError(TAG, "onDetachedFromWindow...." + surfaceTexture);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize uses the video size for UNSPECIFIED specs and the spec size otherwise;
        // these values stand when the video size is unknown.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatio == ASPECT_ORIGINAL) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // A zero video size, before onPrepared, keeps the defaults computed above.
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
            float displayAspectRatio;
            // For 16:9 and 4:3, a 90 or 270 degree video swaps the ratio, so 1.778 becomes 0.5625.
            // The default case multiplies by the sample aspect ratio: 720x576 with 16:15 gives
            // 1.25 * 16 / 15 = 1.333.
            switch (this.aspectRatio) {
                case ASPECT_16_9:
                    displayAspectRatio = 16.0f / 9.0f;
                    if (videoRotation == 90 || videoRotation == 270)
                        displayAspectRatio = 1.0f / displayAspectRatio;
                    break;
                case ASPECT_4_3:
                    displayAspectRatio = 4.0f / 3.0f;
                    if (videoRotation == 90 || videoRotation == 270)
                        displayAspectRatio = 1.0f / displayAspectRatio;
                    break;
                default:
                    displayAspectRatio = (float) videoWidth / (float) videoHeight;
                    if (videoSarNum > 0 && videoSarDen > 0) {
                        displayAspectRatio = displayAspectRatio * videoSarNum / videoSarDen;
                    }
                    break;
            }
            // Example for FILL: spec 1080x1920 has ratio 0.5625 and video 16:9 has 1.778,
            // so the view becomes 1920 * 1.778 = 3413 wide and 1920 high.
            boolean shouldBeWider = displayAspectRatio > specAspectRatio;

            switch (aspectRatio) {
                case ASPECT_FILL:
                    //铺满
                    if (shouldBeWider) {
                        // not high enough, so window should be wider.
                        width = (int) (heightSpecSize * displayAspectRatio);
                        height = heightSpecSize;
                    } else {
                        width = widthSpecSize;
                        height = (int) (widthSpecSize / displayAspectRatio);
                    }
                    break;
                case ASPECT_FIT:
                // Fits inside the space. Example: spec 1080x1920 with ratio 1.778 > 0.5625 gives
                // width 1080 and height 1080 / 1.778 = 607.
                case ASPECT_16_9:
                case ASPECT_4_3:
                    if (shouldBeWider) {
                        width = widthSpecSize;
                        height = (int) (widthSpecSize / displayAspectRatio);
                    } else {
                        width = (int) (heightSpecSize * displayAspectRatio);
                        height = heightSpecSize;
                    }
                    break;
                case ASPECT_WRAP_CONTENT:
                    // Integer cross-multiplication compares the ratios without floats and ignores
                    // the sample aspect ratio. Example: video 1280x720 in 1080x1920 gives
                    // 2,457,600 > 777,600, so width 1080 and height 720 * 1080 / 1280 = 607.
                    if (videoWidth * heightSpecSize < videoHeight * widthSpecSize) {
                        width = videoWidth * heightSpecSize / videoHeight;
                        height = heightSpecSize;
                    } else if (videoWidth * heightSpecSize > videoHeight * widthSpecSize) {
                        width = widthSpecSize;
                        height = videoHeight * widthSpecSize / videoWidth;
                    } else {
                        width = widthSpecSize;
                        height = heightSpecSize;
                    }
                    break;
                default:
                    break;
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        // Callbacks arriving after release are ignored, since mediaPlayer is null by then.
        if (mediaPlayer == null)
            return;
        bufferPercentage = percent;
        //反馈监听者
        if (null != bufferingListener) bufferingListener.onBufferingUpdate(iMediaPlayer, percent);

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (mediaPlayer == null)
            return;
        // COMPLETED still counts as a playback state, so start, seek and duration keep working.
        currentState = STATE_COMPLETED;
        if (null != completionListener)
            completionListener.onCompletion(iMediaPlayer);
        Logger.logError(TAG, "onCompletion()");
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (mediaPlayer == null)
            return false;
        // false is returned to the player in every case, whether or not an outside listener
        // exists.
        currentState = STATE_ERROR;
        Logger.logError(TAG, "onError()");

        if (null != errorListener)
            errorListener.onError(iMediaPlayer, what, extra);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (mediaPlayer == null)
            return false;
        // The outside listener hears every info event before rotation is handled here.
        if (infoListener != null) {
            infoListener.onInfo(iMediaPlayer, what, extra);
        }

        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
            Logger.logError("gex", "MEDIA_INFO_VIDEO_ROTATION_CHANGED : isRoation " + what + " extra:" + extra);
            // A nonzero angle rotates the whole view through View.setRotation and is recorded for
            // measuring and size swapping; a zero angle leaves the previous values as they are.
            if (0 != extra) {
                setRotation(extra);
                rotated = true;
                mRotateAngle = extra;
                videoRotation = extra;
            }
            // mVideoWidth 是旋转前的视频宽度, mVieoHeight
            Logger.logError("gex",
                    "ROTATION mVideoWidth: "
                            + videoWidth
                            + " mVideoHeight: "
                            + videoHeight);
        }
        return true;
    }

    public boolean isSwapDimensions() {
        // Integer division: 90 gives 1 and 270 gives 3, both swap; 180 gives 2 and does not swap,
        // and 45 gives 0.
        int x = mRotateAngle / 90;
        Logger.logError("gex", "isRoation: " + (rotated && x % 2 != 0) + " x: " + x + " mRotateAngle: " + mRotateAngle);
        if (rotated && rotated && x % 2 != 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPortrait() {
        // True only for width >= height with no 90/270 swap: 1280x720 unrotated gives true,
        // 1280x720 rotated 90 gives false, and 720x1280 gives false either way.
        if (videoWidth >= videoHeight && !isSwapDimensions()) {
            // 横屏视频
            return true;
        } else {
            // 竖屏视频
            return false;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        if (this.mediaPlayer == null)
            return;
        this.currentState = STATE_PREPARED;

        videoWidth = this.mediaPlayer.getVideoWidth();
        videoHeight = this.mediaPlayer.getVideoHeight();
        // When the player reports width 0, the screen width and ScreenLayout's banner height stand
        // in, so measuring still has a nonzero size.
        if (0 == videoWidth) {
            videoWidth = ScreenLayout.getScreenWidth(context);
            videoHeight = ScreenLayout.getBannerHeight(context);
        }

        Logger.logError("gex", "onPrepared mVideoWidth: " + videoWidth + " mVideoHeight: " + videoHeight);

        // The pending seek runs now that the state is PREPARED, so seekToPosition seeks instead of
        // storing the value again.
        int seekToPosition = this.seekWhenPrepared;
        if (seekToPosition != 0) {
            seekToPosition(seekToPosition);
        }
        if (videoWidth != 0 && videoHeight != 0) {
            requestLayout();
            invalidate();
        }
        Logger.logError(TAG, "onPrepared()");
        if (null != preparedListener) {
            // The outside listener receives the player passed to this callback.
            preparedListener.onPrepared(mediaPlayer);
        }

    }

    public void restartPlayback() {
        openVideo();
        start();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        if (mediaPlayer == null)
            return;
        // The sizes are read back from the player instead of from the arguments; the sample aspect
        // ratio is stored for onMeasure.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        this.videoSarNum = mp.getVideoSarNum();
        this.videoSarDen = mp.getVideoSarDen();
        if (videoWidth != 0 && videoHeight != 0) {
            requestLayout();
        }
        if (null != sizeChangedListener)
            sizeChangedListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);

    }

    public int getVideoWidth() {
        Logger.logError("gex", "getVideoWidth isRoation: " + isSwapDimensions());
        // Example: a 1920x1080 video rotated 90 reports width 1080 and height 1920.
        if (isSwapDimensions()) {
            return videoHeight;
        } else {
            return videoWidth;
        }
    }

    public int getVideoHeight() {
        if (isSwapDimensions()) {
            return videoWidth;
        } else {
            return videoHeight;
        }
    }

    public String getVideoPath() {
        return videoPath;
    }


    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public int getAudioSessionId() {
        // A fixed 0 is returned, and the can* methods below return true whatever the source is.
        return 0;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }
}
