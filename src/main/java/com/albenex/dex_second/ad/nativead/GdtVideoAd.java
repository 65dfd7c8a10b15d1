/*
 * Plays a GDT native media ad before content, falling back to a fixed countdown when the loaded ad
 * is not a video. The constructor clamps countDownSeconds, inflates the layout and creates the
 * countdown; bindViews then builds the NativeMediaAD and requestAd loads a single ad. handleAdList
 * takes the first result, and video ads are bound to the MediaView and driven by mediaListener.
 * That listener fades the poster and starts playback when the video is ready, polls the remaining
 * time every 500 ms while playing, and on completion or error stops polling, hides the container
 * and destroys the data. pause, resume and destroy branch on isVideoAD so they act on either the
 * player or the countdown.
 */
package com.albenex.dex_second.ad.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.util.CountdownHelper;
import com.prinomex.yingshigame.views.MaterialCircleView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtVideoAd extends AbsNativeAd {
    private static final String LOG_TAG = "info";
    private static final int VIDEO_AD_TYPE = 1;
    private FrameLayout videoContainer = null;
    private LinearLayout videoLayout = null;
    private TextView countDownText = null;
    private TextView detailText = null;
    private ImageView posterImage = null;
    private MaterialCircleView progressBar = null;
    private MediaView mediaView = null;
    private NativeMediaAD nativeMediaAD = null;
    private NativeMediaADData adData = null;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastPosition;
    private long duration;
    /**
     * Polls the player. If the position has not moved since the last poll while playing, it shows
     * Loading...; otherwise it shows the remaining seconds. For example, a duration of 15000 at
     * position 3400 leaves 11600 ms, which rounds to 12. It reposts itself every 500 ms only while
     * isPlaying is true, so a stopped video ends the loop.
     */
    private Runnable progressRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (adData != null) {
                long curPosition = adData.getCurrentPosition();
                // lastPosition starts at 0, so a first poll that sees position 0 during playback
                // also shows Loading...
                if (lastPosition == curPosition && adData.isPlaying()) {
                    // 播放中但进度未变化，显示加载中
                    countDownText.setTextColor(Color.WHITE);
                    countDownText.setText("Loading...");
                } else {
                    double remainedTime = duration - curPosition;
                    String timeRemain = Math.round(remainedTime / 1000.0) + "";
                    String stringValue = String.format(context.getString(R.string.commplayer_ad_time), timeRemain);
                    countDownText.setText(Html.fromHtml(stringValue));
                }
                lastPosition = curPosition;
                if (adData.isPlaying()) {
                    handler.postDelayed(progressRunnable, 500);
                }
            }
        }
    };
    private MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoReady(long duration) {
            Log.e(LOG_TAG, "onVideoReady");

            // The poster fades out as playback is started, revealing the MediaView behind it.
            fadeOutPoster();
            mediaView.setVisibility(View.VISIBLE);
            adData.play();

        }

        @Override
        public void onVideoStart() {
            Log.e(LOG_TAG, "onVideoStart");
            duration = adData.getDuration();
            // The progress poll starts, and exposure is reported, only once playback has actually
            // begun.
            handler.post(progressRunnable);
            progressBar.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.VISIBLE);
            notifyExposed();
        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoComplete() {
            Log.e(LOG_TAG, "onVideoComplete");
            // Polling is cancelled before destroy() so that progressRunnable stops querying adData
            // once its data is destroyed. Completion ends with notifyPlayEnd.
            removeProgressCallbacks();
            videoContainer.setVisibility(View.GONE);
            destroy();
            notifyPlayEnd();
        }

        @Override
        public void onVideoError(AdError adError) {
            Log.e(LOG_TAG, "onVideoError");
            removeProgressCallbacks();
            videoContainer.setVisibility(View.GONE);
            destroy();
            // A playback error is reported through notifyClicked, the same route as a failed load.
            notifyClicked();
        }

        @Override
        public void onFullScreenChanged(boolean isFullScreen) {

        }

        @Override
        public void onReplayButtonClicked() {

        }

        @Override
        public void onADButtonClicked() {

        }
    };

    /**
     * Load failures (onNoAD and onADError) go to notifyClicked, and a successful load is handed to
     * handleAdList.
     */
    private NativeMediaAD.NativeMediaADListener adListener = new NativeMediaAD.NativeMediaADListener() {
        @Override
        public void onNoAD(AdError adError) {

            Log.e(LOG_TAG, "onNoAD i = " );
            notifyClicked();

        }

        @Override
        public void onADLoaded(List<NativeMediaADData> list) {
            Log.e(LOG_TAG, "onADLoaded list = " + list);

            handleAdList(list);

        }

        @Override
        public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
            Log.e(LOG_TAG, "onADError i  ");
            notifyClicked();
        }

        @Override
        public void onADExposure(NativeMediaADData data) {

        }

        @Override
        public void onADClicked(NativeMediaADData data) {

        }

        @Override
        public void onADStatusChanged(NativeMediaADData nativeMediaADData) {

        }

        @Override
        public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {

        }
    };

    @Override
    public void bindViews(Context context) {
        // Relies on the constructor having inflated adView first. clickListener is a field
        // initializer, so it is already set here even though it is declared further down.
        videoContainer = adView.findViewById(R.id.ad_gdt_video_container);
        videoLayout = adView.findViewById(R.id.ad_gdt_video_rlyt);
        countDownText = adView.findViewById(R.id.ad_gdt_video_count_down);
        detailText = adView.findViewById(R.id.ad_gdt_video_detail);
        posterImage = adView.findViewById(R.id.ad_gdt_video_poster);
        mediaView = adView.findViewById(R.id.ad_gdt_video_media);
        progressBar = adView.findViewById(R.id.ad_gdt_video_progressbar);
        nativeMediaAD = new NativeMediaAD(this.context, "YOUR_GDT_APP_ID", slotId, adListener);
        // Sets the SDK's NOConfirm download confirmation policy on this NativeMediaAD.
        nativeMediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        detailText.setOnClickListener(clickListener);

    }

    @Override
    public void requestAd() {
        MultiProcessFlag.setMultiProcess(true);
        if (nativeMediaAD != null) {
            try {
                // Requests a single ad; handleAdList uses only the first entry. An exception here
                // shows a toast and is reported to the host like onNoAD.
                nativeMediaAD.loadAD(1);
            } catch (Exception e) {
                Toast.makeText(context, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                notifyClicked();
            }
        }
    }

    /**
     * Drops any pending progress poll and has no effect when none is queued.
     */
    private void removeProgressCallbacks() {
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Uses only the first ad. The poster image and exposure are set for either kind of ad. A video
     * ad then waits for mediaListener, while a non-video ad shows its controls at once, prints the
     * full countdown (5 seconds shows 5) and starts the timer at 5000 ms. A null or empty list
     * goes to notifyClicked.
     */
    private void handleAdList(List<NativeMediaADData> list) {
        if (list != null && list.size() > 0) {
            adData = list.get(0);
            loadImageUrl(posterImage, adData.getImgUrl());
            adData.onExposured(videoContainer);
            if (adData.isVideoAD()) {
                Log.e(LOG_TAG, "视频广告");
                adData.bindView(mediaView, false);
                adData.setMediaListener(mediaListener);
            } else {
                Log.e(LOG_TAG, "非视频广告");
                progressBar.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                detailText.setVisibility(View.VISIBLE);
                String stringValue = String.format(context.getString(R.string.commplayer_ad_time), "" + countDownSeconds);
                countDownText.setText(Html.fromHtml(stringValue));

                countdownTimer.start(countDownSeconds * 1000);
                notifyExposed();
            }
        } else {
            notifyClicked();
            Log.e(LOG_TAG, "onADLoaded 无广告");
        }
    }

    /**
     * Runs ys_fade_out_fast on the poster and then sets it INVISIBLE, which keeps its layout space
     * so the container size does not change.
     */
    private void fadeOutPoster() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.ys_fade_out_fast);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                posterImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        posterImage.startAnimation(anim);
    }

    /**
     * Order matters here: adView must be inflated and countdownTimer created before bindViews and
     * requestAd run. bindViews looks up views in adView, and handleAdList uses countdownTimer for
     * non-video ads.
     */
    public GdtVideoAd(Context context, String slotId, int countDownSeconds) {
        super(context, slotId);
        this.countDownSeconds = countDownSeconds;
        if (this.countDownSeconds <= 0) {
            this.countDownSeconds = 5;
        }
        adView = LayoutInflater.from(this.context).inflate(R.layout.ys_ad_native_pre_video_layout, null);


        CountdownHelper.TickListener countDownListener = new CountdownHelper.TickListener() {
            @Override
            public void onTick(long i) {
                if (countDownText != null) {
                    String stringValue = String.format(GdtVideoAd.this.context.getString(R.string.commplayer_ad_time), i + "");
                    countDownText.setText(Html.fromHtml(stringValue));
                }
            }

            // When the countdown ends, this only informs the listener and leaves the layout in
            // place.
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onAdFinished();
                }
            }
        };
        countdownTimer = new CountdownHelper(this.context, countDownListener);


        bindViews(this.context);
        requestAd();
    }

    /**
     * Does nothing until an ad has loaded. For a video that is not playing, the progress bar is
     * shown until onVideoStart hides it again.
     */
    public void resume() {
        if (adData != null) {
            if (adData.isVideoAD()) {
                if (!adData.isPlaying()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                adData.play();
            } else {
                countdownTimer.tickNow();
            }
        }
    }

    /**
     * Stops playback for a video ad or the countdown for any other ad; it does nothing before an
     * ad loads.
     */
    public void pause() {
        if (adData != null) {
            if (adData.isVideoAD()) {
                adData.stop();
            } else {
                countdownTimer.stop();
            }
        }
    }

    /**
     * Destroys video data through the SDK, but only pauses the countdown for non-video ads. It is
     * also called from onVideoComplete and onVideoError.
     */
    public void destroy() {
        Log.e(LOG_TAG, "onDestroy");
        if (adData != null) {
            if (adData.isVideoAD()) {
                adData.destroy();
            } else {
                countdownTimer.pause();
            }
        }
    }

    /**
     * Attached only to detailText. notifyClose runs before the click is passed to the SDK along
     * with videoContainer, and taps made before an ad loads are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adData != null) {

                notifyClose();

                adData.onClicked(videoContainer);
            }
        }
    };
    /**
     * Declared last but assigned in the constructor before any method reads it; after clamping the
     * value is at least 1.
     */
    private int countDownSeconds;
    private CountdownHelper countdownTimer;
}
