/*
 * Plays one looping clip in a KmTextureView inside a RelativeLayout, layered under a thumbnail, a
 * pause icon and a status view for loading, error, no-network and mobile-data states. setPlay
 * stops the old clip, re-adds the texture view and calls setVideoPath, which may stop at the
 * mobile-data check; onPrepared then starts playback only if canAutoPlay allows it. The prepared,
 * pausedByUser, playEnabled and released flags gate every start, and while a clip plays a Handler
 * reports its position to PlaybackCallback every four seconds. A connectivity receiver registered
 * during construction and removed by release pauses, warns or reloads as the network changes.
 */
package com.albenex.player.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.dex_second.bean.entity.PlayEntity;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.KmTextureView;
import com.albenex.widget.SmallVideoStatusView;
import com.prinomex.yingshigame.glide.KmGlide;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SmallVideoPlayerView extends RelativeLayout implements IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    private static final String TAG = "SmallVideoPlayerView";
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_RETRY = 2;

    /**
     * Added at child index 0, so the inflated thumbnail, icon and status views draw above it.
     */
    public KmTextureView videoView;

    /**
     * True from onPrepared until stop or resetState; play() refuses to start while it is false.
     */
    public boolean prepared;
    public SmallVideoStatusView statusView;
    public ImageView thumbView;
    public PlayEntity playEntity;

    /**
     * Set when a tap pauses the clip; it blocks play() and network-driven reloads until a tap or
     * resetState clears it.
     */
    private boolean pausedByUser;
    /**
     * Never cleared once release sets it; the prepared, error and broadcast callbacks bail out
     * while it is set.
     */
    private boolean released;
    private PlaybackCallback playCallback;
    ImageView pauseIcon;
    private final int progressIntervalMs = 4 * 1000;

    public SmallVideoPlayerView(Context context) {
        this(context, null);
    }

    public SmallVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. Because initView is overridable, a subclass override
     * runs before that subclass's own field initializers.
     */
    public SmallVideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout first, so initVideoView can then insert the texture view at index 0
     * underneath it.
     */
    public void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.black);
        LayoutInflater.from(getContext()).inflate(R.layout.ys_player_small_video_view, this);
        initVideoView();
        pauseIcon = (ImageView) findViewById(R.id.small_pause);
        thumbView = (ImageView) findViewById(R.id.small_thumb);
        statusView = (SmallVideoStatusView) findViewById(R.id.small_status);
        statusView.setPlayView(this);

        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap toggles playback only once the clip is prepared and while the status view
                // shows no content.
                if (prepared && !statusView.isShowingContent()) {
                    togglePlayPause();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (playCallback != null) {
                    playCallback.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming ACTION_DOWN here lets the rest of the gesture reach the detector, so
                // taps and double taps can be recognised.
                return true;
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        registerNetworkReceiver();
    }

    private void initVideoView() {
        videoView = new KmTextureView(getContext());

        videoView.setLooping(true);
        videoView.setPacketBuffering(false);
        videoView.setKeepScreenOn(true);
        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        addVideoView();
    }

    /**
     * Drops any earlier clip: the thumbnail is shown, playback is stopped and the texture view is
     * re-added before the new URL is opened.
     */
    public void setPlay(PlayEntity playEntity) {
        this.playEntity = playEntity;
        String sourceUrl = playEntity.videoUrl;
        if (!TextUtils.isEmpty(playEntity.imgUrl)) {
            KmGlide.setImageAutoUriForFit(getContext(), thumbView, Uri.parse(playEntity.imgUrl), R.drawable.ys_overall_logo);
        }
        thumbView.setVisibility(View.VISIBLE);
        stop();
        resetVideoView();
        setVideoPath(sourceUrl);
        Logger.logInfo(TAG,"setPlay");
    }

    public void clearPlayEntity() {
        playEntity = null;
    }

    private void addVideoView() {
        videoView.stopPlayback();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(videoView, 0, params);
    }

    public void resetVideoView() {
        removeView(videoView);
        addVideoView();
    }

    /**
     * Clears prepared and pausedByUser so the new clip starts fresh. On mobile data without the
     * saved permission, the path is never set and the mobile warning stays; on Wi-Fi or with no
     * network at all, the path is opened.
     */
    public void setVideoPath(String path) {
        resetState();
        statusView.showLoading();
        if (isNonWifi(getContext()) && checkMobileData()) {
            return;
        }
        videoView.setVideoPath(path);
    }

    public void resetState() {
        prepared = false;
        pausedByUser = false;
    }

    /**
     * pausedByUser is cleared before play() because canAutoPlay rejects while it is set. The
     * thumbnail and pause icon are hidden even if play() ends up pausing.
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            pausedByUser = true;
            pauseIcon.setVisibility(VISIBLE);
            pause();
        } else {
            pausedByUser = false;
            play();
            if (thumbView.getVisibility() == View.VISIBLE) {
                thumbView.setVisibility(View.GONE);
            }
            pauseIcon.setVisibility(GONE);
        }
    }

    /**
     * While this is false, play() only pauses; enableAutoPlay restarts the clip only if the other
     * canAutoPlay conditions hold.
     */
    private boolean playEnabled = true;

    public void disableAutoPlay() {
        playEnabled = false;
        pause();
    }

    public void enableAutoPlay() {
        playEnabled = true;
        play();
    }

    /**
     * Sets released first so callbacks arriving during teardown stop instead of updating views.
     * Clearing playEntity makes a later reloadVideo show a toast.
     */
    public void release() {
        released = true;
        playEntity = null;
        stop();
        removeAllViews();
        unregisterReceiver();
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Resumes a prepared clip; otherwise it reopens the stored URL, or shows a toast when none is
     * stored. When offline, it only shows a no-network toast.
     */
    public void reloadVideo() {
        if (NetworkUtils2.isNetworkAvailable(getContext())) {
            statusView.hide();
            if (prepared) {
                play();
            } else {
                statusView.showLoading();
                if (playEntity != null && !TextUtils.isEmpty(playEntity.videoUrl)) {
                    setVideoPath(playEntity.videoUrl);
                } else {
                    ToastUtils2.showToast(getContext(),"播放异常");
                }

            }
        } else {
            ToastUtils2.showNoNetworkToast(getContext());
        }
    }

    /**
     * Starts playback, hides the cover and begins progress reports only when canAutoPlay holds.
     * Otherwise it actively pauses, so calling play() while the user has paused keeps the clip
     * paused.
     */
    public void play() {
        if (canAutoPlay()) {
            startProgress();
            hideLoading();
            videoView.start();
        } else {
            try {
                pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: with prepared true, no user pause and no status content, but playEnabled false,
     * this returns false and play() pauses.
     */
    private boolean canAutoPlay() {
        return !statusView.isShowingContent() && prepared && !pausedByUser && videoView != null && playEnabled;
    }

    /**
     * Also cancels pending progress reports. The 300 ms thumbnail task posted by onPrepared stays
     * queued, because it is not an MSG_PROGRESS message.
     */
    public void pause() {
        Logger.logInfo(TAG, "pause: ");
        if (videoView != null) {
            videoView.pause();
        }
        progressHandler.removeMessages(MSG_PROGRESS);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PROGRESS) {
                // The position is read in milliseconds and reported in whole seconds: 12500 ms
                // becomes 12.
                long time = videoView.getCurrentPosition() / 1000;
                if (playCallback != null) {
                    playCallback.onProgress(time);
                }
                Logger.logInfo(TAG,"handleMessage: " + time);
                // Reschedules itself until pause, stop or showError removes MSG_PROGRESS.
                progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, progressIntervalMs);
            }
        }
    };

    /**
     * Removing pending messages first keeps a single report chain. The first report is sent at
     * once, then one every progressIntervalMs.
     */
    private void startProgress() {
        progressHandler.removeMessages(MSG_PROGRESS);
        progressHandler.sendEmptyMessage(MSG_PROGRESS);
    }

    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        prepared = false;
        // Clearing with null also drops the delayed thumbnail-hide posted by onPrepared.
        progressHandler.removeCallbacksAndMessages(null);
    }

    // If registering fails, unregister and try once more.
    private void registerNetworkReceiver() {
        try {
            registerReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                unregisterReceiver();
                registerReceiver();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns true when playback is blocked, which happens when the saved flag for mobile playback
     * is false, as it is by default; it then pauses, shows the mobile warning and hides the
     * thumbnail. Returns false, with no side effects, when the user has allowed mobile playback.
     */
    private boolean checkMobileData() {
        boolean isPlayForMobile = SharedPrefsUtil.getBoolean(getContext(), "is_play_video_for_mobile", false);
        if (!isPlayForMobile) {
            pause();
            statusView.showMobileWarning();
            thumbView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private NetworkReceiver2 networkReceiver;
    private boolean receiverRegistered = false;

    /**
     * The flag prevents a second registration and is set only when registration succeeds.
     */
    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        networkReceiver = new NetworkReceiver2();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            getContext().registerReceiver(networkReceiver, filter);
            receiverRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver reference is dropped in every case, but the registered flag is cleared only
     * when unregistering returns without throwing.
     */
    private void unregisterReceiver() {
        try {
            if (networkReceiver != null) {
                getContext().unregisterReceiver(networkReceiver);
            }
            receiverRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        networkReceiver = null;
    }

    /**
     * Pauses only a prepared clip, then shows the no-network state and hides the thumbnail.
     */
    private void showNoNetwork() {
        if (prepared) {
            pause();
            Logger.logError(TAG, "show noNet stateView pause()");
        } else {
            Logger.logError(TAG, "show noNet stateView exit()");
        }
        statusView.showNoNet();
        thumbView.setVisibility(GONE);
    }

    /**
     * Clears every queued message and task, which stops progress reports and the pending thumbnail
     * hide.
     */
    public void showError() {
        statusView.showError();
        thumbView.setVisibility(GONE);
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Logger.logInfo(TAG, "onPrepared: " + playEnabled);
        // A prepare that arrives after release only stops. Otherwise, when canAutoPlay refuses,
        // the clip stays prepared and a later play() starts it.
        if (released) {
            stop();
            return;
        }
        prepared = true;
        // prepared must be set first because canAutoPlay requires it. This starts playback
        // directly, together with progress reporting.
        if (canAutoPlay()) {
            startProgress();
            videoView.start();
        }
        // The thumbnail goes away 300 ms later through progressHandler, so a stop or showError
        // within that window cancels the hide.
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thumbView.setVisibility(View.GONE);
            }
        }, 300);
        statusView.hide();
        pauseIcon.setVisibility(GONE);
    }

    public void hideLoading() {
        thumbView.setVisibility(View.GONE);
        statusView.hide();
        pauseIcon.setVisibility(GONE);
    }

    /**
     * Returns true for every error. After release it only stops; otherwise it shows the error
     * state.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.logError(TAG, "onError  what: " + what + " extra: " + extra);

        if (released) {
            stop();
            return true;
        }

        showError();
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.logError(TAG, "onPrepared  what: " + what + " extra: " + extra);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Logger.logWarn(TAG, "onPrepared what: " + what + " extra: " + extra);
                statusView.hide();
                break;
            // Buffering pauses playback and progress reports and shows loading. When buffering
            // ends, playback resumes only with a connection and when the mobile-data check does
            // not block; that check runs only on non-Wi-Fi networks.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                pause();
                statusView.showLoading();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (NetworkUtils2.isAnyNetworkConnected(getContext())
                        && !(isNonWifi(getContext()) && checkMobileData())) {
                    statusView.hide();
                    play();
                }
                break;
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                Logger.logDebug(TAG, "onPrepared what: " + what + " extra: " + extra);
                break;
            // Resumes the way buffering end does, but without the network checks.
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                statusView.hide();
                play();
                break;
        }
        return true;
    }

    /** 停在当前位置：已准备好而没在播 */
    public boolean isPaused() {
        return prepared && !isPlaying();
    }

    /** 从暂停处接着播 */
    public void resumePlay() {
        play();
    }

    /** 播放当前视频：已准备好就播，停过的重新打开 */
    public void startPlay() {
        reloadVideo();
    }

    /** 停止播放；showCover 为真时重新盖上封面 */
    public void stop(boolean showCover) {
        stop();
        if (showCover) {
            thumbView.setVisibility(VISIBLE);
        }
    }

    /** 重画播放器（如解锁回到页面时） */
    public void refreshView() {
        requestLayout();
        invalidate();
    }

    /**
     * Reports false once the view is released.
     */
    public boolean isPlaying() {
        if (videoView != null && !released) {
            return videoView.isPlaying();
        }
        return false;
    }

    /**
     * Counts as mobile data only when a network is available and it is not Wi-Fi; with no network
     * this returns false.
     */
    private boolean isNonWifi(Context context) {
        return NetworkUtils2.isNetworkAvailable(context)
                && !NetworkUtils2.isWifiConnected(context);
    }

    /**
     * 接收网络状态变化的广播接收者
     */
    private class NetworkReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (released || action == null) {
                return;
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return;
                }
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // With no usable network, the state is rechecked after one second on the main
                // looper. If a non-Wi-Fi connection exists by then, the mobile-data check runs;
                // otherwise the no-network state is shown.
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isNonWifi(context)) {
                                Logger.logError(TAG, "KmPlayer 非Wifi网络");
                                checkMobileData();
                            } else {
                                Logger.logError(TAG, "KmPlayer 无网络");
                                showNoNetwork();
                            }
                        }
                    }, 1000);
                } else {
                    // On Wi-Fi, a prepared clip that the user did not pause but that is covered by
                    // status content is reloaded. prepared is cleared first so that reloadVideo
                    // reopens the clip instead of just calling play().
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (statusView.isShowingContent() && prepared && !pausedByUser) {
                            Logger.logError(TAG, "KmPlayer Wifi网络--恢复播放");
                            prepared = false;
                            reloadVideo();
                        }
                    } else {
                        // Any other connection type runs the mobile-data check, which pauses and
                        // warns unless mobile playback is allowed.
                        checkMobileData();
                        Logger.logError(TAG, "KmPlayer 非Wifi网络");
                    }
                }
            }
        }
    }

    public void setOnPlayCallBack(PlaybackCallback callback) {
        playCallback = callback;
    }

    /**
     * onProgress receives whole seconds, every four seconds while playing; onDoubleTap gets the
     * raw event.
     */
    public interface PlaybackCallback {
        void onProgress(long position);

        void onDoubleTap(MotionEvent e);
    }

    /**
     * Returns an empty string when no entity is set, including after release.
     */
    public String getType() {
        if (playEntity != null) {
            return playEntity.type;
        }
        return "";
    }
}
