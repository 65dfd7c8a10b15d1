/*
 * Shows a timed front ad built on the GDT NativeExpressAD. The constructor clamps the duration and
 * interval, bindViews inflates the layout and wires the clicks, and requestAd then starts the
 * load. On success the first express view is put into the container and rendered, and a countdown
 * of adDuration seconds begins. Each tick refreshes the countdown text; when pendingAds holds
 * entries and the tick is a multiple of replaceInterval, it also swaps gdtAdData behind a snapshot
 * cross-fade. Load failures, render failures and empty results all go to notifyClicked, while the
 * countdown end, the skip button and destroy clear the inflated layout.
 */
package com.albenex.dex_second.ad.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.Logger;
import com.albenex.util.CountdownHelper;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class ExpressFrontAd extends AbsNativeAd {
    private ImageView videoImage = null;
    private ImageView tempImage = null;
    private LinearLayout progressView = null;
    private TextView countDownText = null;
    private TextView skipButton = null;
    private TextView fullScreenButton = null;
    private CountdownHelper countdownTimer = null;
    private boolean hideLayout;
    private int replaceInterval;
    private List<NativeADDataRef> pendingAds = new ArrayList<>();
    private NativeExpressADView expressView;
    private int adDuration;

    /**
     * A non-positive duration becomes 5 seconds and a non-positive inter becomes 1. bindViews must
     * run before requestAd because requestAd hides videoImage.
     */
    public ExpressFrontAd(Context context, String slotId, boolean hideLayout, int duration, int inter) {
        super(context, slotId);
        adDuration = duration;
        if (inter <= 0) {
            inter = 1;
        }
        if (adDuration <= 0) {
            adDuration = 5;
        }
        this.hideLayout = hideLayout;
        // This is integer division: a duration of 15 with inter 3 gives 5, so ads swap at ticks 10
        // and 5. The defaults of 5 and 1 also give 5.
        replaceInterval = this.adDuration / inter;
        bindViews(context);
        requestAd();
    }

    @Override
    public void bindViews(Context context) {
        // countdownListener is a field initializer, so it is already assigned when the constructor
        // body reaches this call.
        countdownTimer = new CountdownHelper(this.context, countdownListener);
        adView = LayoutInflater.from(this.context).inflate(R.layout.ys_ad_front_layout, null);
        videoImage = adView.findViewById(R.id.ad_video_entity);
        tempImage = adView.findViewById(R.id.ad_video_temp);
        LinearLayout jumpAdLayout = adView.findViewById(R.id.jump_ad);
        countDownText = adView.findViewById(R.id.ad_video_countdown);
        skipButton = adView.findViewById(R.id.ad_skip_btn);
        progressView = adView.findViewById(R.id.ad_progress_view);
        fullScreenButton = adView.findViewById(R.id.ad_detail_quanping);
        containerLayout = adView.findViewById(R.id.ad_video_container);
        // The view stays GONE until onADLoaded finds the container and attaches an express view.
        adView.setVisibility(View.GONE);
        if (hideLayout) {
            jumpAdLayout.setVisibility(View.GONE);
        }
        videoImage.setOnClickListener(clickListener);
        skipButton.setOnClickListener(clickListener);
        fullScreenButton.setOnClickListener(clickListener);
    }

    @Override
    public void requestAd() {
        // Sets the SDK's multi-process flag before loadExpressAd creates the ad manager.
        MultiProcessFlag.setMultiProcess(true);
        videoImage.setVisibility(View.GONE);
        Logger.logError("info", "1 mAdPosID: " + slotId);
        loadExpressAd(context, slotId);
    }

    private void loadExpressAd(Context context, String adId) {
        NativeExpressAD mADManager = new NativeExpressAD(context, new ADSize(-1, -1), "YOUR_GDT_APP_ID", adId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {

                notifyClicked();

            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A null or empty result is handled the same way as onNoAD.
                if (list == null || list.isEmpty()) {
                    notifyClicked();
                    return;
                }
                expressView = list.get(0);
                AdDataEntity adDataEntity = new AdDataEntity();
                Logger.logError("info", "NativeExpressAD onADLoaded 1 ");
                adDataEntity.setUnique(position);
                // Attaching, rendering and starting the countdown happen only when containerLayout
                // exists, but notifyExposed below fires either way. Index 0 makes the express view
                // the first child drawn in the container.
                if (containerLayout != null) {
                    progressView.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    containerLayout.addView(expressView, 0);
                    expressView.render();
                    // Converts seconds to milliseconds: 5 becomes 5000.
                    countdownTimer.start(adDuration * 1000);

                }
                notifyExposed();
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Logger.logError("info", "ad for front NativeExpressAD onADClicked ");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Closing the express ad is reported through notifyPlayStart.
                notifyPlayStart();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

                // A render failure takes the same route as a failed load.
                notifyClicked();

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });

        // Asks the SDK for two ads, but onADLoaded keeps only list.get(0).
        mADManager.loadAD(2);
    }

    /**
     * Drives both the countdown text and the periodic ad swap; the value l passed by
     * CountdownHelper is formatted into commplayer_ad_time.
     */
    private CountdownHelper.TickListener countdownListener = new CountdownHelper.TickListener() {
        @Override
        public void onTick(long l) {
            if (countDownText != null) {
                String stringValue = String.format(context.getString(R.string.commplayer_ad_time), "" + l);
                countDownText.setText(Html.fromHtml(stringValue));
                // With replaceInterval 5, ticks 10 and 5 swap ads but tick 0 does not, because of
                // the l > 0 test. Nothing is swapped unless pendingAds has at least one entry.
                if (pendingAds != null && pendingAds.size() >= 1) {
                    // 倒计时进度到设置的替换间隔进行广告替换
                    if (l > 0 && l % replaceInterval == 0) {
                        Log.e("info", "替换广告");
                        // The current frame is copied into tempImage before gdtAdData changes, so
                        // the old image stays on top while the new one fades in.
                        captureFrame(videoImage);
                        gdtAdData = pendingAds.remove(0);
                        replaceAd();
                        crossFadeAnimation();
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            ((RelativeLayout) adView).removeAllViews();
            if (listener != null) {
                listener.onAdFinished();
            }
        }
    };

    /**
     * Dispatches by view id among the three views registered in bindViews. The skip path pauses
     * the timer and empties the layout before it tells the listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            Logger.logError("info", "ad for front click");
            if (viewId == videoImage.getId()) {
                if (gdtAdData != null){
                    gdtAdData.onClicked(v);
                }
                if (listener != null) {
                    listener.onAdClick();
                }
            } else if (viewId == skipButton.getId()) {
                countdownTimer.pause();
                ((RelativeLayout) adView).removeAllViews();
                if (listener != null) {
                    listener.onSkip();
                }
            } else if (viewId == fullScreenButton.getId()) {
                if (listener != null) {
                    listener.onDetailClick();
                }
            }
        }
    };

    /**
     * Reports exposure for the newly swapped gdtAdData. Calling findViewById on containerLayout
     * with its own id returns containerLayout itself.
     */
    private void replaceAd() {
        captureFrame(videoImage);
        if (gdtAdData != null) {
            gdtAdData.onExposured(containerLayout.findViewById(R.id.ad_video_container));
        }
    }

    /**
     * Stops the countdown; resume asks it to tick at once.
     */
    public void pause() {
        countdownTimer.stop();
    }

    public void resume() {
        countdownTimer.tickNow();
    }

    /**
     * Pauses the countdown and clears the layout, just as the skip button does.
     */
    public void destroy() {
        countdownTimer.pause();
        ((RelativeLayout) adView).removeAllViews();
    }

    public void showFullScreenButton() {
        if (fullScreenButton != null) {
            fullScreenButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideFullScreenButton() {
        if (fullScreenButton != null) {
            fullScreenButton.setVisibility(View.GONE);
        }
    }

    /**
     * 截取当前显示的广告图片
     */
    private void captureFrame(View view) {
        // Snapshots the view into tempImage through its drawing cache. The bitmap is created
        // before destroyDrawingCache runs, and tempImage is shown even when no bitmap came back.
        // Any exception silently skips the remaining steps.
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null) {
                Bitmap tempBmp = Bitmap.createBitmap(bitmap);
                tempImage.setImageBitmap(tempBmp);
            }
            view.destroyDrawingCache();
            tempImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * 前广告动画效果
     */
    private void crossFadeAnimation() {
        // Fades the snapshot from 1.0 to 0.1 over 800 ms while videoImage fades from 0.1 to 1.0
        // over the same time, giving a cross-fade. The snapshot is hidden when its fade ends so it
        // does not linger at 0.1 alpha.
        AlphaAnimation tempAnim = new AlphaAnimation(1.0F, 0.1F);
        tempAnim.setDuration(800);
        tempAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tempImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // setAnimation only attaches the animation, so it runs the next time the view is drawn
        // rather than starting here.
        tempImage.setAnimation(tempAnim);

        AlphaAnimation videoAnim = new AlphaAnimation(0.1F, 1.0F);
        videoAnim.setDuration(800);
        videoImage.setAnimation(videoAnim);
    }
}
