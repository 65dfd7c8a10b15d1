/*
 * Shows a player pre-roll ad in one of two ways, chosen by the constructor. The five-argument
 * constructor inflates a layout and requests a native express ad. On load, the ad is inserted into
 * containerLayout, rendered, and timed by countdown for durationSeconds. Ticks update the label
 * and may swap in the next entry of adList with a fade, and the countdown's end clears the views
 * and reports onCompleted. The one-argument constructor, followed by initView() and setAdData,
 * plays a video ad instead: info callbacks resume playback after buffering, Handler message 1
 * refreshes the remaining seconds, and skip, error and completion all end in skipAd. Both paths
 * report to the same AdEventListener and read the same click and complete data.
 */
package com.albenex.dex_second.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.albenex.util.CountdownHelper;
import com.albenex.util.LogUtil;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放器前置广告
 * 前贴广告view
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class FrontAdView extends BaseNativeAd implements View.OnClickListener,
        CountdownHelper.TickListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    // Multiplied by 1000 for countdown.start, so the default of 5 starts a 5000 ms countdown.
    private int durationSeconds = 5;             // 前置广告的总时长(s)
    private int adCount = 1;                     // 该时长内播放的广告的数量
    // This is integer division, so the remainder is dropped: 15 seconds over 3 ads gives 5, and 5
    // seconds over 2 ads gives 2.
    private int replaceIntervalSeconds = 0;     // durationSeconds / adCount，在这个时间点替换广告
    private boolean hideSkipButton = true;      // 是否隐藏跳过广告的按钮

    // Works as a queue: each replacement point removes the head into adData, so entries are shown
    // in list order and each only once.
    private List<NativeADDataRef> adList = new ArrayList<>();

    // 融合广告变量
    private NativeExpressADView expressAdView;

    private ImageView entityImage = null;             // 广告
    // Overlay for the outgoing ad during a swap: captureView puts a snapshot of entityImage here,
    // and animateSwap fades it out and hides it.
    private ImageView tempImage = null;
    private LinearLayout jumpLayout = null;
    private LinearLayout progressLayout = null;
    private TextView countdownView = null;
    private TextView skipButton = null;
    private TextView fullscreenButton = null;

    // Built in initView(Context) with countdownListener. It is started when an express ad loads,
    // paused and restarted by pauseCountdown and resumeCountdown, and stopped by skip and dismiss.
    private CountdownHelper countdown = null;
    private CountdownHelper.TickListener countdownListener = new CountdownHelper.TickListener() {
        @Override
        public void onTick(long timeLeft) {
            // Ticks that arrive before the views exist do nothing, and that includes the ad swap
            // below.
            if (countdownView != null){
                // The formatted resource string is parsed as HTML, so markup in it is rendered
                // rather than shown as text.
                String adTime = String.format(context.getString(R.string.commplayer_ad_time), "" + timeLeft);
                countdownView.setText(Html.fromHtml(adTime));
                if (adList != null && adList.size() >= 1) {
                    // A swap happens when the remaining time is a positive multiple of the
                    // interval. With durationSeconds 15 and adCount 3 the interval is 5, so ticks
                    // reporting 10 and 5 swap, and 0 does not.
                    if (0 < timeLeft && timeLeft % replaceIntervalSeconds == 0) {
                        Log.e("info", "替换广告");
                        // The order matters here. The old image is snapshotted into tempImage
                        // before adData changes, so the fade-out still shows the previous ad while
                        // exposeReplacement loads the new one.
                        captureView(entityImage);
                        // remove(0) shrinks the queue; once it is empty, the size check above
                        // stops any further swaps.
                        adData = adList.remove(0);
                        exposeReplacement();

                        animateSwap();
                    }
                }
            }
        }

        // Removing every child of the inflated root empties the whole ad, including the express
        // view. The cast needs the inflated root to be a RelativeLayout.
        @Override
        public void onFinish() {
            // 倒计时结束，隐藏addview
            ((RelativeLayout) adView).removeAllViews();
            // completeUrls is whatever setAdData stored last, and is null if setAdData was never
            // called on this instance.
            if (listener != null){
                listener.onCompleted(completeUrls);
            }
        }
    };

    // Attached to entityImage, skipButton and fullscreenButton in initView(Context). It tells them
    // apart only by view id.
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A click on the ad reports to the SDK only when adData is set but always tells the
            // host. Skip stops the countdown and clears the views before onSkip. Fullscreen
            // only forwards the click.
            int id = view.getId();
            LogUtil.debug("info", "ad for front click");
            if (id == entityImage.getId()) {
                if (adData != null) {
                    adData.onClicked(view);
                }
                if (listener != null){
                    // 点击更多详情
                    listener.onClickAd(clickUrl, clickUrls, clickType);
                }
            } else if (id == skipButton.getId()) {
                // 点击跳过，直接隐藏addview
                countdown.stop();
                ((RelativeLayout) adView).removeAllViews();
                if (listener != null){
                    // 点击跳过
                    listener.onSkip();
                }
            } else if (id == fullscreenButton.getId()) {
                if (listener != null){
                    // 点击全屏
                    listener.onFullscreen();
                }
            }
        }
    };

    // The fields are set before initView because initView reads hideSkipButton, and initView must
    // run before loadAd, which uses entityImage and containerLayout. Example: adDuration 0 and
    // adCount 2 become 5 seconds with an interval of 2.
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
        countdown = new CountdownHelper(this.context, countdownListener);

        // Inflated without a parent, so the host must attach adView itself. It stays GONE until an
        // express ad loads.
        adView = LayoutInflater.from(this.context).inflate(R.layout.ys_ad_front_layout, null);
        this.entityImage = (ImageView) adView.findViewById(R.id.ad_video_entity);
        this.tempImage = (ImageView) adView.findViewById(R.id.ad_video_temp);
        this.jumpLayout = (LinearLayout) adView.findViewById(R.id.jump_ad);
        this.countdownView = (TextView) adView.findViewById(R.id.ad_video_countdown);
        this.skipButton = (TextView) adView.findViewById(R.id.ad_skip_btn);
        this.progressLayout = (LinearLayout) adView.findViewById(R.id.ad_progress_view);
        this.fullscreenButton = (TextView) adView.findViewById(R.id.ad_detail_quanping);
        this.containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_video_container);

        adView.setVisibility(View.GONE);

        // 是否要隐藏跳过广告的按钮
        if (hideSkipButton) {
            // Once hidden here, the skip control is not shown again anywhere in this class.
            jumpLayout.setVisibility(View.GONE);
        }

        // 设置广告点击监听
        this.entityImage.setOnClickListener(clickListener);
        // 设置跳过广告监听
        this.skipButton.setOnClickListener(clickListener);
        // 设置全屏按钮监听
        this.fullscreenButton.setOnClickListener(clickListener);
    }

    @Override
    public void loadAd() {
        // step 1 : 设置多进程标记
        MultiProcessFlag.setMultiProcess(true);
        // step 2 : 获取广告信息并且进行UI展示
        entityImage.setVisibility(View.GONE);
        // entityImage starts hidden so that the express view is what the user sees.
        LogUtil.debug("info", "1 mAdPosID: " + placementId);
        loadExpressAd(this.context, containerLayout, placementId);
    }

    public void onRangeChanged(int l, int t, int oldl, int oldt){}

    // 融合广告界面
    private void loadExpressAd(Context context, View feedsView, String placementId) {
        // Only the first of the up to two ads requested by loadAD(2) is shown. The size values are
        // passed to the SDK unchanged.
        new NativeExpressAD(context, new ADSize(-1, -1), "YOUR_APP_ID", placementId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // No ad, an empty load and a render failure all end through notifyClicked.
                notifyClicked();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList == null || adList.isEmpty()) {
                    notifyClicked();
                    return;
                }
                // The parameter adList hides the field of the same name, so the swap queue is not
                // touched here.
                expressAdView = adList.get(0);
                AdDataEntity adDataEntity = new AdDataEntity();
                LogUtil.debug("info", "NativeExpressAD onADLoaded 1 ");
                adDataEntity.setUnique(uniqueId);
                // 容器存在时才展示
                if (containerLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    containerLayout.addView(expressAdView, 0);
                    expressAdView.render();
                    // The countdown starts as soon as render is requested, not in onRenderSuccess,
                    // whose body is empty.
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
            // onCompleted, and the countdown is not stopped here.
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





    // Loads the image for the new adData into entityImage and reports exposure. The lookup uses
    // containerLayout's own id, so findViewById returns the container itself.
    private void exposeReplacement(){
        loadImage(entityImage);
        // 宣布当前广告条被展示
        if (adData != null){
            adData.onExposured(containerLayout.findViewById(R.id.ad_video_container));
        }
    }


    // resumeCountdown passes countdown.getRemaining() as the new length, so a pause followed by a
    // resume continues from the paused point rather than from durationSeconds.
    public void pauseCountdown(){
        // 暂停播放时,暂停计时显示
        countdown.pause();
    }

    public void resumeCountdown(){
        // 继续播放时,继续计时显示
        countdown.start(countdown.getRemaining());
    }
    // 结束方法
    public void dismiss() {
        // 停止倒计时，隐藏addview
        countdown.stop();
        ((RelativeLayout) adView).removeAllViews();
    }

    // Only the visibility changes; clicks on the button still go through clickListener to
    // onFullscreen.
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
        // Any exception is swallowed, so a failed snapshot leaves tempImage unchanged and the swap
        // still goes ahead.
        try {
            v.setDrawingCacheEnabled(true);
            // 获取view的Cache进行显示
            v.buildDrawingCache();
            Bitmap cBitmap = v.getDrawingCache();
            if (cBitmap != null){
                tempImage.setImageBitmap(Bitmap.createBitmap(cBitmap));
            }

            // The cache is destroyed once the bitmap has been handed over. If getDrawingCache
            // returned null, tempImage keeps its earlier bitmap but is still made visible.
            v.destroyDrawingCache();
            tempImage.setVisibility(View.VISIBLE);
        } catch (Exception e){

        }
    }

    // 做动画交换
    private void animateSwap(){
        // This is an 800 ms cross-fade: tempImage, showing the old ad, goes from alpha 1.0 to 0.1
        // and is hidden at the end, while entityImage goes from 0.1 to 1.0.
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

    public static final String VIDEO_URL = "http://k.youku.com/player/getFlvPath/sid/145015664479217927379_00/st/mp4/fileid/03000801005649BABB0C48003E8803CF821CDF-88A8-2288-EE2D-69F988AFBE8F?K=YOUR_KEY&amp;hd=1&amp;myp=0&amp;ts=80&amp;ymovie=1&amp;ypp=0&amp;ctype=10&amp;ev=1&amp;token=YOUR_TOKEN&amp;oip=2130706433&amp;ep=YOUR_EP&amp;vl=0','http://c.admaster.com.cn/c/a61823,b858128,c407,i0,m101,h?PUBID=YOUR_PUBLISHER_ID&amp;YIP=203.0.113.1";
    // The fields from here on serve the video path built by FrontAdView(Context) and initView().
    // The express path only reads listener and the click and complete data.
    private RelativeLayout adLayout;
    private VideoView videoView;                     // 视频播放view
    private Uri videoUri;                            // 视频源
    private boolean active = false;                  // 广告状态
    // Saved in pause and passed to seekTo in resume. It stays 0 until the first pause.
    private long savedPosition = 0;                 // 视频位置（用于暂停恢复）

    private boolean paused = false;                   // 暂停状态
    private LinearLayout loadingView;                 // loading页
    private TextView timeView;                        // 广告时长
    private LinearLayout skipView;                    // 跳过广告
    private TextView fullscreenView;
    // Within this class, listener refers to this field, which only setListener assigns. Every
    // callback checks it for null before use.
    private AdEventListener listener;
    // Divided by 1000 for display, so 15500 shows as 15. A value under 1000 leaves timeView with
    // its previous text.
    private long duration = 0;
    private List<String> completeUrls;
    private List<String> prepareUrls;
    private TextView cacheInfoView;

    private TextView clickUrlView;
    private List<String> clickUrls;
    private String clickUrl;
    private int clickType;

    private TextView clickTaskView;
    private ImageView logoView;
    private ImageView wenziView;
    // 广告事件监听器
    public interface AdEventListener {
        void onSkip();

        void onClickAd(String url, List<String> urls, int clickType);

        void onCompleted(List<String> urls);

        void onFullscreen();

        void onPrepared(List<String> urls);

        void onPlayError();
    }

    // Unlike the other constructor, this one neither inflates nor loads. initView() must run
    // before setAdData, getView returns non-null, or any player callback fires.
    public FrontAdView(Context ctx) {
        super(ctx);
        context = ctx;
    }

    /**
     * 初始化广告view
     */
    public void initView() {
        // Inflated without a parent; getView hands it to the host to attach, and release drops the
        // reference.
        adLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ys_adview, null);
        clickTaskView = (TextView) adLayout.findViewById(R.id.click_task);
        videoView = (VideoView) adLayout.findViewById(R.id.buffer);
        cacheInfoView = (TextView) adLayout.findViewById(R.id.cache_info);
        loadingView = (LinearLayout) adLayout.findViewById(R.id.ic_loading_pro);
        timeView = (TextView) adLayout.findViewById(R.id.ad_video_time);
        skipView = (LinearLayout) adLayout.findViewById(R.id.jump_ad);
        clickUrlView = (TextView) adLayout.findViewById(R.id.ad_video_click_url);
        // skipView and clickUrlView both go to onClick below, which dispatches on the view id.
        skipView.setOnClickListener(this);
        fullscreenView = (TextView) adLayout.findViewById(R.id.ad_video_click_fullwin);
        fullscreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFullscreen();
                }
            }
        });
        logoView = (ImageView) adLayout.findViewById(R.id.ad_front_adlogo);
        wenziView = (ImageView) adLayout.findViewById(R.id.ad_front_wenzi);

        // The host gets prepareUrls on prepare. Speed is then reset to 1.0 and the layout is set
        // with the same arguments that showFullscreen and hideFullscreen use.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared(prepareUrls);
                }

                mp.setPlaybackSpeed(1.0f);
                videoView.setVideoLayout(1, 0);
            }
        });
        Log.e("info", "build..type.." + Build.MODEL);
        videoView.setVisibility(View.VISIBLE);
        videoView.invalidate();
        // The player listeners are registered before setAdData supplies the URI, so none of its
        // events can fire first.
        videoView.setOnCompletionListener(this); // 视频播放完成监听器
        videoView.setOnErrorListener(this); // 视频播放错误监听器
        videoView.requestFocus();
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setKeepScreenOn(true);
        if (Build.MODEL.equals("K-Touch U86")) {
        }
        // The skip and click controls stay hidden, and clickUrlView disabled, until the first
        // buffering end in onInfo.
        setControlsVisibility(View.GONE);
        clickUrlView.setOnClickListener(this);
        clickUrlView.setEnabled(false);
    }

    public void setControlsVisibility(int visibility) {
        skipView.setVisibility(visibility);
        clickTaskView.setVisibility(visibility);
    }

    /**
     * 返回广告View
     */
    public View getView() {
        return adLayout;
    }

    // 设置广告数据源
    public void setAdData(String playUrl, long duration, List<String> completeUrls, List<String> prepareUrls, List<String> clickUrls, String clickUrl, int clickType) {
        // Stores the tracking and click data for later callbacks. setVideoURI at the end begins
        // opening the source, so this must follow initView().
        this.duration = duration;
        this.completeUrls = completeUrls;
        this.prepareUrls = prepareUrls;
        this.clickUrls = clickUrls;
        this.clickUrl = clickUrl;
        this.clickType = clickType;
        videoUri = Uri.parse(playUrl);
        Map<String, String> hashMap = new HashMap<>();
        // Example: a duration of 15500 shows 15. Under 1000, the label keeps its earlier text.
        if (timeView != null && duration / 1000 > 0) {
            timeView.setText("" + duration / 1000);
        }
        // The stream is requested with this fixed user-agent header.
        hashMap.put("user-agent", "Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        videoView.setVideoURI(videoUri, hashMap);

    }

    // 根据状态改变视图显示
    @Override
    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
        // Buffering start pauses playback, shows loading, disables the click target and stops the
        // per-second refresh; buffering end reverses each of these. Other codes are ignored, and
        // true is returned for every code.
        switch (arg1) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲
                clickUrlView.setEnabled(false);
                videoView.pause();
                loadingView.setVisibility(View.VISIBLE);
                handler.removeMessages(1);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
                // This is the only place in the class that calls videoView.start(), so resume
                // relies on this branch to restart playback.
                videoView.start();
                clickUrlView.setEnabled(true);
                loadingView.setVisibility(View.GONE);

                setControlsVisibility(View.VISIBLE);
                // Runs the refresh once right away; handleMessage then reschedules it every
                // second.
                handler.sendEmptyMessage(1);
                break;
        }
        return true;
    }

    // 更新缓冲比例
    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Reads getBufferProgress instead of the percent argument. A progress of 0 leaves the
        // label as it is.
        if (cacheInfoView != null && player.getBufferProgress() > 0) {
            cacheInfoView.setText("正在加载中(" + player.getBufferProgress() + "%)");
        }
    }

    // 释放广告
    public void release() {
        // Playback stops before references are dropped. videoView and the child views are kept, so
        // onFinish and pause still work after release.
        onFinish();
        adLayout = null;
        context = null;
        videoUri = null;
        active = false;
        paused = false;
    }

    public void pause() {
        // Removing message 1 first stops the remaining-time label from counting down while paused.
        handler.removeMessages(1);
        if (videoView != null) {
            // The position is saved before pausing so that resume can seek back to it. If
            // videoView is null, nothing is saved but paused is still set.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            Log.e("info ", "mCurrentPosition11.." + savedPosition + "..duration..." + videoView.getDuration());
        }
        clickUrlView.setEnabled(false);
        paused = true;
    }

    /**
     * 恢复视频
     */
    public void resume() {
        // Acts only after pause. It hides the controls, shows loading and seeks, leaving the
        // restart to the BUFFERING_END branch of onInfo.
        if (videoView != null && paused) {
            // 从缓冲进行播放后
            setControlsVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            cacheInfoView.setText(context.getResources().getString(R.string.commplayer_status_ad_loading));
            videoView.seekTo(savedPosition);
            Log.e("info", "mCurrentPosition22.." + savedPosition);
        }
    }

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View v) {
        // Compares against resource ids, so only skipView and clickUrlView lead anywhere here.
        if (v.getId() == R.id.jump_ad) {
            skipAd();
        } else if (v.getId() == R.id.ad_video_click_url) {
            onAdClick();
        }
    }

    private void onAdClick() {
        if (listener != null) {
            listener.onClickAd(clickUrl, clickUrls, clickType);
        }
    }

    // All of its work depends on a listener. It stops the refresh, releases playback and only then
    // reports onSkip.
    private void skipAd() {
        if (listener != null) {
            Log.e("info", "jumpAd");
            handler.removeMessages(1);
            release();
            listener.onSkip();

        }
    }


    // Message 1 drives the remaining-time label. Each run subtracts the position from the duration
    // and reschedules itself a second later while time remains. Example: 9800 ms left shows 8,
    // because 1000 is subtracted before dividing; at 0 or below the chain stops.
    Handler handler = new Handler() { // 广告倒计时刷新
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    long remaining = videoView.getDuration() - videoView.getCurrentPosition();
                    if (remaining > 0) {
                        timeView.setText("" + (remaining - 1000) / 1000);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }

                    break;
            }
        }
    };


    /**
     * 更新广告时间
     */
    @Override
    public void onTick(long millisRemain) {
        // Writes the raw value it receives, unlike the handler, which shows seconds. Zero and
        // negative values are ignored.
        if (millisRemain > 0) {
            timeView.setText("" + millisRemain);
        }

    }

    /**
     * 用于外部调用的广告是否播放停止
     */
    @Override
    public void onFinish() {
        // Only stops playback; the views and the listener stay in place. release calls this first.
        if (videoView != null) {
            Log.e("info", "onAdFinish");
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The host hears onPlayError and then, through skipAd, onSkip. Returning true marks the
        // error as handled for the player.
        if (listener != null) {
            listener.onPlayError();
        }
        Log.e("info", "AdPlayError");
        skipAd();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Counts only once playback has moved past the start. Otherwise no complete URLs
        // are reported and the view stays. A listener gets onCompleted and then onSkip.
        if (mp.getCurrentPosition() > 0) {
            if (listener != null) {
                listener.onCompleted(completeUrls);
            }
            Log.e("info", "AdOnCompletion");

            skipAd();
        }
    }

    // Can be called before or after initView, because each callback reads the field at the moment
    // it fires.
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    // Shows the fullscreen control and reapplies the video layout. hideFullscreen passes the same
    // layout arguments and differs only in visibility.
    public void showFullscreen() {
        if (fullscreenView != null) {
            fullscreenView.setVisibility(View.VISIBLE);
        }
        if (videoView != null) {
            videoView.setVideoLayout(1, 0);
        }

    }

    public void hideFullscreen() {
        if (fullscreenView != null) {
            fullscreenView.setVisibility(View.GONE);
        }
        if (videoView != null) {
            videoView.setVideoLayout(1, 0);
        }

    }

    public void setLogo(int adSource) {
        // adSource is used as a drawable resource id. wenziView is shown too; it is set in the
        // same initView() call as logoView.
        if (logoView != null) {
            wenziView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(adSource);

        }

    }
}
