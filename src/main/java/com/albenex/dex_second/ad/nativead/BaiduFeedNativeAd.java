/*
 * Shows a Baidu feed portrait video ad. The constructor inflates the layout, bindViews finds the
 * views and creates the BaiduNative loader, and requestAd sends a request sized to the screen
 * width and banner height. When ads arrive, the first response is bound to the video view on the
 * main looper and played, a poller updates the countdown every 500 ms, and notifyExposed fires. An
 * empty result, a load failure or a play error calls notifyClicked; completion calls
 * notifyPlayEnd. Both completion and play error stop the video and clear all pending mainHandler
 * work.
 */
package com.albenex.dex_second.ad.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.component.FeedPortraitVideoView;
import com.baidu.mobads.component.IFeedPortraitListener;
import com.albenex.R;
import com.albenex.util.ScreenLayout;
import com.prinomex.yingshigame.views.MaterialCircleView;

import java.util.List;

public class BaiduFeedNativeAd extends AbsNativeAd {
    private static final String LOG_TAG = "info";
    private static final int FEED_SLOT_TYPE = 1;
    FeedPortraitVideoView videoView;
    NativeResponse nativeResponse;
    private FrameLayout videoContainer = null;
    private BaiduNative nativeLoader;
    private LinearLayout videoLayout = null;
    private TextView countDownText = null;
    private TextView detailText = null;
    private MaterialCircleView progressBar = null;
    private boolean isResumed = true;
    /**
     * Position seen by the previous poll, compared with the current one to detect stalled
     * playback.
     */
    private long lastPlayPosition;
    private long duration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable progressUpdater = new Runnable() {
        @Override
        @SuppressLint("SetTextI18n")
        public void run() {
            if (videoView != null) {
                long currentPosition = videoView.getCurrentPosition();
                duration = videoView.getDuration();
                // && binds tighter than ||, so the text is blanked when the position has not moved
                // while the view reports playing, or when the duration is 0. Otherwise the
                // remaining time is rounded, e.g. 15000 - 9700 = 5300 ms gives 5.3 and shows 5; a
                // paused view is not playing, so it keeps showing the frozen count.
                if (lastPlayPosition == currentPosition && videoView.isPlaying() || duration == 0) {
                    countDownText.setTextColor(Color.WHITE);
                    countDownText.setText("");
                } else {
                    double seconds = (duration - currentPosition);
                    seconds = seconds / 1000;
                    String countdownVal = "" + Math.round(seconds);
                    String text = String.format(context.getString(R.string.commplayer_ad_time), countdownVal);
                    countDownText.setText(Html.fromHtml(text));
                }
                lastPlayPosition = currentPosition;
                // Reposts itself every 500 ms for as long as videoView is non-null; only
                // cancelProgressUpdates stops it.
                mainHandler.postDelayed(progressUpdater, 500);
            }
        }
    };
    private int countDownSeconds;
    /**
     * Each callback that does work posts to mainHandler, so view changes and notifications run on
     * the main looper whatever thread the SDK calls from.
     */
    BaiduNative.FeedLpCloseListener loadListener = new BaiduNative.FeedLpCloseListener() {
        @Override
        public void onLpClosed() {

        }

        @Override
        public void onNativeLoad(final List<NativeResponse> responses) {
            if (responses != null && responses.size() > 0) {
                // Only the first response is used; any others in the list are ignored.
                nativeResponse = responses.get(0);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // setAdData takes the SDK's concrete response type, so the response is
                        // cast before binding.
                        videoView.setAdData((XAdNativeResponse) nativeResponse);
                        videoView.play();
                        mainHandler.post(progressUpdater);
                        progressBar.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.VISIBLE);
                        detailText.setVisibility(View.VISIBLE);
                        notifyExposed();
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyClicked();
                    }
                });
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    notifyClicked();
                }
            });
        }
    };
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nativeResponse != null) {
                // Passes detailText as the clicked view; clicks before any ad has loaded are
                // ignored.
                nativeResponse.handleClick(detailText);
            }
        }
    };

    public BaiduFeedNativeAd(Context context, String slotId, int countDownSeconds) {
        super(context, slotId);
        this.countDownSeconds = countDownSeconds;
        // Non-positive values fall back to 5.
        if (this.countDownSeconds <= 0) {
            this.countDownSeconds = 5;
        }
        // The order matters: bindViews looks up children of adView, and requestAd uses the
        // nativeLoader that bindViews creates.
        adView = LayoutInflater.from(context).inflate(R.layout.ys_ad_native_feed_baidu_video_layout, null);
        bindViews(context);
        requestAd();
    }


    @Override

    public void bindViews(Context context) {
        videoContainer = (FrameLayout) adView.findViewById(R.id.ad_gdt_video_container);
        videoLayout = (LinearLayout) adView.findViewById(R.id.ad_gdt_video_rlyt);
        videoView = (FeedPortraitVideoView) adView.findViewById(R.id.feed_portrait_video);
        countDownText = (TextView) adView.findViewById(R.id.ad_gdt_video_count_down);
        detailText = (TextView) adView.findViewById(R.id.ad_gdt_video_detail);
        progressBar = (MaterialCircleView) adView.findViewById(R.id.ad_gdt_video_progressbar);
        nativeLoader = new BaiduNative(this.context, slotId, loadListener);
        detailText.setOnClickListener(detailClickListener);
        videoView.setFeedPortraitListener(new IFeedPortraitListener() {
            @Override
            public void playCompletion() {
                // Updates are cancelled first so the poller stops reading the video view before it
                // is stopped; onDestroy cancels again, which does no harm.
                cancelProgressUpdates();
                videoContainer.setVisibility(View.GONE);
                onDestroy();
                notifyPlayEnd();
            }

            @Override
            public void playError() {
                cancelProgressUpdates();
                videoContainer.setVisibility(View.GONE);
                onDestroy();
                notifyClicked();
            }
        });
    }

    @Override
    public void requestAd() {
        // The request asks for the screen width by the banner height rather than the full screen
        // height.
        int screenWidth = ScreenLayout.getScreenWidth(context);
        int screenHeight = ScreenLayout.getBannerHeight(context);
        RequestParameters parameters = new RequestParameters.Builder()
                .setWidth(screenWidth).setHeight(screenHeight).downloadAppConfirmPolicy(1)
                .build();
        nativeLoader.makeRequest(parameters);
    }

    private void cancelProgressUpdates() {
        // Passing null removes every callback and message on mainHandler, including a posted
        // onNativeLoad runnable that has not run yet.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * onResume and onPause only pass the state through to the video view; the progress poller
     * keeps running through a pause.
     */
    public void onResume() {
        isResumed = true;
        if (videoView != null) {
            videoView.resume();
        }
    }

    public void onPause() {
        isResumed = false;
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Stops the video and cancels pending work, but keeps nativeResponse, so detail clicks are
     * still forwarded afterwards.
     */
    public void onDestroy() {
        if (videoView != null) {
            videoView.stop();
        }
        cancelProgressUpdates();
    }
}
