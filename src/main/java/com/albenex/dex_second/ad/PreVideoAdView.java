/*
 * Shows a single Tencent GDT native media ad before playback, either as a video or as a poster
 * image with a countdown. The constructor inflates the layout, creates the CountdownHelper, binds
 * views and builds the NativeMediaAD in initView, then calls loadAd; nativeAdListener hands
 * results to onAdLoaded, which branches on isVideoAD. Video ads play in mediaView and report
 * through mediaListener, which starts progressUpdater to show remaining time every 500 ms, while
 * image ads run countdownController, whose onFinish calls listener.onAdReady. pauseVideo,
 * resumeVideo and destroy follow the same video and non-video split.
 */
package com.albenex.dex_second.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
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

/**
 * 信息流广告，有视频或非视频支持。
 * 播放前，倒计时类似广告
 */
public class PreVideoAdView extends BaseNativeAd {
	/**
	 * Only one ad is requested, and onAdLoaded uses the first entry.
	 */
	private static final int AD_LOAD_COUNT = 1;// 一次拉取几条广告数据
	private static final String TAG = "info";

	public static final int AD_TEXT_COLOR = 0xFFFF6000;

	private FrameLayout videoContainer = null;
	private LinearLayout videoLayout = null;
	private TextView countDownText = null;
	private TextView detailText = null;
	private ImageView posterImage = null;
	private MaterialCircleView progressBar = null;
	private MediaView mediaView = null;

	private NativeMediaAD nativeMediaAD = null;
	private NativeMediaADData mediaAdData = null;

	private CountdownHelper countdownController = null;// 计时器

	/**
	 * Seconds counted for image ads; the constructor turns zero or negative values into 5.
	 */
	private int countdownSeconds = 5;// 倒计时时间

	/**
	 * Created on the constructing thread's Looper, so progressUpdater runs on that thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Playback positions and length in milliseconds; lastPosition lets progressUpdater spot a
	 * player that is not advancing.
	 */
	private long currentPosition, lastPosition, duration;

	private Runnable progressUpdater = new Runnable() {
		public void run() {
			if (mediaAdData != null) {
				currentPosition = mediaAdData.getCurrentPosition();
				long playerPosition = currentPosition;
				// An unchanged position while isPlaying is true is treated as buffering, so
				// Loading... replaces the countdown for that tick.
				if (lastPosition == playerPosition && mediaAdData.isPlaying()) {
					// Player is in loading state
					countDownText.setTextColor(Color.WHITE);
					countDownText.setText("Loading...");
				} else {
					// Remaining seconds rounded to nearest: duration 15000 and position 4600 leave
					// 10400 ms, shown as 10.
					long adPosition = Math.round((duration - playerPosition) / 1000.0);
					String strTime = adPosition + "";
					final String formatStr = context.getString(R.string.commplayer_ad_time);
					String showStr = String.format(formatStr, strTime);
					countDownText.setText(Html.fromHtml(showStr));
				}
				lastPosition = playerPosition;
				// Rescheduling only while playing ends the loop once playback stops;
				// stopProgressUpdate also removes a pending run.
				if (mediaAdData.isPlaying()) {
					handler.postDelayed(progressUpdater, 500);
				}
			}
		}
	};

	private MediaListener mediaListener = new MediaListener() {
		// Fades out the poster, shows mediaView and starts playback; the countdown text begins
		// only in onVideoStart.
		public void onVideoReady(long videoDuration) {
			Log.e(TAG, "onVideoReady");
			hidePoster();
			mediaView.setVisibility(View.VISIBLE);
			mediaAdData.play();
		}

		@Override
		public void onVideoStart() {
			Log.e(TAG, "onVideoStart");
			// Duration is read once the video starts and must be set before progressUpdater
			// computes remaining time.
			duration = mediaAdData.getDuration();
			handler.post(progressUpdater);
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
			Log.e(TAG, "onVideoComplete");
			// Completion and error both stop the updater, hide the container and release the ad
			// before notifying; completion calls notifyStart and error calls notifyClicked.
			stopProgressUpdate();
			videoContainer.setVisibility(View.GONE);
			destroy();
			notifyStart();
		}

		@Override
		public void onVideoError(AdError error) {
			Log.e(TAG, "onVideoError");
			stopProgressUpdate();
			videoContainer.setVisibility(View.GONE);
			destroy();
			notifyClicked();
		}

		@Override
		public void onReplayButtonClicked() {

		}

		@Override
		public void onADButtonClicked() {

		}

		@Override
		public void onFullScreenChanged(boolean isFullScreen) {

		}

	};

	/**
	 * 广点通监听器
	 */
	private NativeMediaAD.NativeMediaADListener nativeAdListener = new NativeMediaAD.NativeMediaADListener() {
		@Override
		public void onNoAD(AdError i) {
			Log.e(TAG, "onNoAD i = ");
			// No fill and ad errors both end in notifyClicked, as in the image-only view.
			notifyClicked();
		}

		@Override
		public void onADLoaded(List<NativeMediaADData> list) {
			Log.e(TAG, "onADLoaded list = " + list);
			onAdLoaded(list);
		}

		@Override
		public void onADStatusChanged(NativeMediaADData adData) {

		}

		@Override
		public void onADError(NativeMediaADData adData, AdError i) {
			Log.e(TAG, "onADError i  ");
			notifyClicked();
		}

		@Override
		public void onADVideoLoaded(NativeMediaADData data) {

		}

		@Override
		public void onADExposure(NativeMediaADData adData) {

		}

		@Override
		public void onADClicked(NativeMediaADData adData) {

		}
	};

	private CountdownHelper.TickListener countdownListener = new CountdownHelper.TickListener() {

		@Override
		public void onFinish() {
			if (listener != null) {
				// For image ads, the end of the countdown is reported as onAdReady.
				listener.onAdReady();
			}
		}

		@Override
		public void onTick(long second) {
			if (countDownText != null) {
				final String formatStr = context.getString(R.string.commplayer_ad_time);
				String showStr = String.format(formatStr, second + "");
				countDownText.setText(Html.fromHtml(showStr));
			}
		}
	};

	public PreVideoAdView(Context context, String placementID, int time) {
		super(context, placementID);
		countdownSeconds = time;
		if (countdownSeconds <= 0) {
			countdownSeconds = 5;
		}
		// Inflated before initView, which looks up every child view on adView.
		adView = LayoutInflater.from(this.context).inflate(R.layout.ys_ad_native_pre_video_layout,
				null);
		// The helper must exist before loadAd, since onAdLoaded starts it for image ads.
		countdownController = new CountdownHelper(this.context, countdownListener);
		initView(this.context);
		loadAd();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mediaAdData != null) {
				// Taps before an ad has loaded are ignored; notifyClose runs before the click is
				// passed to the SDK with videoContainer.
				notifyClose();
				mediaAdData.onClicked(videoContainer);
			}
		}
	};

	@Override
	public void initView(Context context) {
		videoContainer = (FrameLayout) adView.findViewById(R.id.ad_gdt_video_container);
		videoLayout = (LinearLayout) adView.findViewById(R.id.ad_gdt_video_rlyt);
		countDownText = (TextView) adView.findViewById(R.id.ad_gdt_video_count_down);
		detailText = (TextView) adView.findViewById(R.id.ad_gdt_video_detail);
		posterImage = (ImageView) adView.findViewById(R.id.ad_gdt_video_poster);
		mediaView = (MediaView) adView.findViewById(R.id.ad_gdt_video_media);
		progressBar = (MaterialCircleView) adView.findViewById(R.id.ad_gdt_video_progressbar);

		// Built with the base class's placementId, so loadAd only needs to issue the request.
		nativeMediaAD = new NativeMediaAD(this.context, "YOUR_GDT_APP_ID", placementId,
				nativeAdListener);
		nativeMediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);

		detailText.setOnClickListener(clickListener);
	}

	@Override
	public void loadAd() {
		MultiProcessFlag.setMultiProcess(true);
		if (nativeMediaAD != null) {
			// If loadAD throws, a toast is shown and the failure goes through notifyClicked, just
			// as with no fill.
			try {
				nativeMediaAD.loadAD(AD_LOAD_COUNT);
			} catch (Exception e) {
				Toast.makeText(context, "加载失败，请重试", Toast.LENGTH_SHORT).show();
				notifyClicked();
			}
		}
	}

	private void stopProgressUpdate() {
		if (handler != null && progressUpdater != null)
			handler.removeCallbacks(progressUpdater);
	}

	private void onAdLoaded(List<NativeMediaADData> list) {
		// A null or empty list is handled like no fill.
		if (list != null && list.size() > 0) {
			mediaAdData = list.get(0);
			// The poster loads for both kinds of ad; for video ads hidePoster fades it out once
			// the video is ready.
			loadImageUrl(posterImage, mediaAdData.getImgUrl());
			mediaAdData.onExposured(videoContainer);
			if (mediaAdData.isVideoAD()) {// 视频类广告
				Log.e(TAG, "视频广告");
				// 视频素材广告绑定视频播放控件
				mediaAdData.bindView(mediaView, false);
				// 设置广告监听器 参数 mediaListener 视频回调监听实例
				mediaAdData.setMediaListener(mediaListener);
			} else {
				Log.e(TAG, "非视频广告");
				// 非视频广告
				progressBar.setVisibility(View.GONE);
				videoLayout.setVisibility(View.VISIBLE);
				detailText.setVisibility(View.VISIBLE);
				// 广告文案
				String strTime = countdownSeconds + "";
				final String formatStr = context.getString(R.string.commplayer_ad_time);
				String showStr = String.format(formatStr, strTime);
				countDownText.setText(Html.fromHtml(showStr));
				countdownController.start(countdownSeconds * 1000);
				notifyExposed();
			}
		} else {
			notifyClicked();
			Log.e(TAG, "onADLoaded 无广告");
		}
	}

	public void hidePoster() {
		Animation fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.ys_fade_out_fast);
		// The poster is hidden only when the fade ends, so it stays visible while the animation
		// runs.
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				posterImage.setVisibility(View.INVISIBLE);
			}

		});
		posterImage.startAnimation(fadeOutAnim);
	}

	public void resumeVideo() {
		if (mediaAdData != null) {
			// Video ads resume the player and show the spinner if it is not already playing; image
			// ads restart the countdown from getRemaining.
			if (mediaAdData.isVideoAD()) {
				if (!mediaAdData.isPlaying())
					progressBar.setVisibility(View.VISIBLE);
				mediaAdData.play();
			} else
				countdownController.start(countdownController.getRemaining());
		}
	}

	public void pauseVideo() {
		if (mediaAdData != null) {
			// Video ads are stopped, while image ads pause the countdown so resumeVideo can
			// continue from the time left.
			if (mediaAdData.isVideoAD())
				mediaAdData.stop();
			else
				countdownController.pause();
		}
	}

	public void destroy() {
		Log.e(TAG, "onDestroy");
		if (mediaAdData != null) {
			// Video ads stop the updater and release the media data; image ads stop the countdown.
			// mediaAdData itself stays set.
			if (mediaAdData.isVideoAD()) {
				stopProgressUpdate();
				mediaAdData.destroy();
			} else
				countdownController.stop();
		}
	}
}
