package com.albenex.dex_second.ad;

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
import com.albenex.util.AdTimer;
import com.albenex.util.LogUtil;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器前置广告
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class FrontAdView extends BaseNativeAd {

    // These are defaults only, and the constructor overwrites all four.
    private int durationSeconds = 5;             // 前置广告的总时长(s)
    private int adCount = 1;                     // 该时长内播放的广告的数量
    // This uses integer division, so 5 seconds with 2 ads gives 2 and the remainder is dropped.
    private int replaceIntervalSeconds = 0;     // durationSeconds / adCount，在这个时间点替换广告
    private boolean hideSkipButton = true;      // 是否隐藏跳过广告的按钮

    private List<NativeADDataRef> adList = new ArrayList<>();

    // 融合广告变量
    private NativeExpressADView expressAdView;

    private ImageView entityImage = null;             // 广告
    private ImageView tempImage = null;
    private LinearLayout jumpLayout = null;
    private LinearLayout progressLayout = null;
    private TextView countdownView = null;
    private TextView skipButton = null;
    private TextView fullscreenButton = null;

    private AdTimer countdown = null;
    private AdTimer.CountdownListener countdownListener = new AdTimer.CountdownListener() {
        @Override
        public void onTick(long timeLeft) {
            if (countdownView != null){
                // timeLeft is passed as text into the format resource, and the result is parsed as
                // HTML before display.
                String adTime = String.format(context.getString(R.string.commplayer_ad_time), "" + timeLeft);
                countdownView.setText(Html.fromHtml(adTime));
                if (adList != null && adList.size() >= 1) {
                    if (0 < timeLeft && timeLeft % replaceIntervalSeconds == 0) {
                        Log.e("info", "替换广告");
                        captureView(entityImage);
                        adData = adList.remove(0);
                        exposeReplacement();

                        animateSwap();
                    }
                }
            }
        }

        // Finishing clears every child of adView, so the root of ys_ad_front_layout must stay a
        // RelativeLayout for the cast to hold. The host is notified after the views are gone.
        @Override
        public void onFinish() {
            // 倒计时结束，隐藏addview
            ((RelativeLayout) adView).removeAllViews();
            if (listener != null){
                listener.onAdFinished();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A click on the ad reports to the SDK only when adData is set but always tells the
            // host. Skip stops the countdown and clears the views before onAdSkipped. Fullscreen
            // only forwards the click.
            int id = view.getId();
            LogUtil.debug("info", "ad for front click");
            if (id == entityImage.getId()) {
                if (adData != null) {
                    adData.onClicked(view);
                }
                if (listener != null){
                    // 点击更多详情
                    listener.onAdClicked();
                }
            } else if (id == skipButton.getId()) {
                // 点击跳过，直接隐藏addview
                countdown.stop();
                ((RelativeLayout) adView).removeAllViews();
                if (listener != null){
                    // 点击跳过
                    listener.onAdSkipped();
                }
            } else if (id == fullscreenButton.getId()) {
                if (listener != null){
                    // 点击全屏
                    listener.onFullscreenClicked();
                }
            }
        }
    };

    // A non-positive count falls back to one ad and a non-positive duration to 5 seconds, so the
    // division below never divides by zero. All fields are set before initView and loadAd, which
    // read hideSkipButton and durationSeconds.
    public FrontAdView(Context context, String adName, boolean hideSkipButton, int adDuration, int adCount) {
        super(context, adName);
        this.durationSeconds = adDuration;
        this.adCount = adCount;
        if (this.adCount <= 0) {
            this.adCount = 1;
        }
        if (this.durationSeconds <= 0) {
            this.durationSeconds = 5;
        }
        this.hideSkipButton = hideSkipButton;
        // 每隔一段时间替换一次广告信息
        this.replaceIntervalSeconds = durationSeconds / this.adCount;

        initView(context);
        loadAd();
    }

    @Override
    public void initView(Context context) {
        // The timer is created first so it exists before any load callback can start it.
        countdown = new AdTimer(this.context, countdownListener);

        adView = LayoutInflater.from(this.context).inflate(R.layout.ys_ad_front_layout, null);
        this.entityImage = (ImageView) adView.findViewById(R.id.ad_video_entity);
        this.tempImage = (ImageView) adView.findViewById(R.id.ad_video_temp);
        this.jumpLayout = (LinearLayout) adView.findViewById(R.id.jump_ad);
        this.countdownView = (TextView) adView.findViewById(R.id.ad_video_countdown);
        this.skipButton = (TextView) adView.findViewById(R.id.ad_skip_btn);
        this.progressLayout = (LinearLayout) adView.findViewById(R.id.ad_progress_view);
        this.fullscreenButton = (TextView) adView.findViewById(R.id.ad_detail_quanping);
        this.containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_video_container);

        // adView stays hidden until onADLoaded adds the express ad and makes it visible.
        adView.setVisibility(View.GONE);

        // 是否要隐藏跳过广告的按钮
        if (hideSkipButton) {
            jumpLayout.setVisibility(View.GONE);
        }

        // 设置广告点击监听
        this.entityImage.setOnClickListener(clickListener);
        // 设置跳过广告监听
        this.skipButton.setOnClickListener(clickListener);
        // 设置全屏按钮监听
        this.fullscreenButton.setOnClickListener(clickListener);
    }

    // entityImage is hidden because the express ad view is shown in containerLayout instead.
    @Override
    public void loadAd() {
        // step 1 : 设置多进程标记
        MultiProcessFlag.setMultiProcess(true);
        // step 2 : 获取广告信息并且进行UI展示
        entityImage.setVisibility(View.GONE);
        LogUtil.debug("info", "1 mAdPosID: " + placementId);
        loadExpressAd(this.context, containerLayout, placementId);
    }

    public void onRangeChanged(int l, int t, int oldl, int oldt){}

    // 融合广告界面
    private void loadExpressAd(Context context, View feedsView, String placementId) {
        new NativeExpressAD(context, new ADSize(-1, -1), "YOUR_APP_ID", placementId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                notifyClicked();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                expressAdView = adList.get(0);
                AdDataEntity adDataEntity = new AdDataEntity();
                LogUtil.debug("info", "NativeExpressAD onADLoaded 1 ");
                adDataEntity.setUnique(uniqueId);
                // 容器存在时才展示
                if (containerLayout != null) {
                    // The progress view is hidden, adView shown and the countdown started only
                    // when the container exists. Without it nothing is displayed, though
                    // notifyExposed still runs.
                    progressLayout.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    // Index 0 puts the ad first in drawing order, behind any siblings already in
                    // containerLayout.
                    containerLayout.addView(expressAdView, 0);
                    expressAdView.render();
                    // durationSeconds is converted to milliseconds here, so 5 seconds gives 5000.
                    countdown.start(durationSeconds * 1000);
                }
                notifyExposed();
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                notifyClicked();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {

            }

            @Override
            public void onADExposure(NativeExpressADView adView) {

            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                LogUtil.debug("info", "ad for front NativeExpressAD onADClicked ");
            }

            // A close from inside the express ad ends through notifyFinish rather than
            // onAdFinished, and the countdown is not stopped here.
            @Override
            public void onADClosed(NativeExpressADView adView) {
                // 广告关闭
                notifyFinish();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {

            }
        }).loadAD(2);
    }





    private void exposeReplacement(){
        loadImage(entityImage);
        // 宣布当前广告条被展示
        if (adData != null){
            adData.onExposured(containerLayout.findViewById(R.id.ad_video_container));
        }
    }


    public void pauseCountdown(){
        // 暂停播放时,暂停计时显示
        countdown.pause();
    }

    public void resumeCountdown(){
        // 继续播放时,继续计时显示
        countdown.resume();
    }
    // 结束方法
    public void dismiss() {
        // 停止倒计时，隐藏addview
        countdown.stop();
        ((RelativeLayout) adView).removeAllViews();
    }

    public void showFullscreenButton(){
        if (fullscreenButton != null){
            fullscreenButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideFullscreenButton(){
        if (fullscreenButton != null){
            fullscreenButton.setVisibility(View.GONE);
        }
    }

    // 替换广告前捕获View的画面
    private void captureView(View v){
        try {
            v.setDrawingCacheEnabled(true);
            // 获取view的Cache进行显示
            v.buildDrawingCache();
            Bitmap cBitmap = v.getDrawingCache();
            if (cBitmap != null){
                tempImage.setImageBitmap(Bitmap.createBitmap(cBitmap));
            }

            v.destroyDrawingCache();
            tempImage.setVisibility(View.VISIBLE);
        } catch (Exception e){

        }
    }

    // 做动画交换
    private void animateSwap(){
        AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.1f);
        alphaOut.setDuration(800);

        alphaOut.setAnimationListener(new Animation.AnimationListener() {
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
        tempImage.setAnimation(alphaOut);

        AlphaAnimation alphaIn = new AlphaAnimation(0.1f, 1.0f);
        alphaIn.setDuration(800);
        entityImage.setAnimation(alphaIn);
    }
}
