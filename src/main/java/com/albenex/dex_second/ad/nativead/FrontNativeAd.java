/*
 * Shows a timed pre-roll ad overlay with a countdown label, a skip button and a fullscreen button.
 * The constructor normalises duration and ad count, inflates the hidden layout and loads express
 * ads. When the first express view arrives, it is added to the container and rendered, the overlay
 * becomes visible and the countdown starts. Each tick updates the label and, every showInterval
 * ticks, replaces the current item with the head of adList, cross-fading from a snapshot of the
 * old image. When the countdown finishes or skip is pressed, the overlay's children are removed
 * and listener is told which of the two happened.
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

public class FrontNativeAd extends AbsNativeAd{
	
	/**
	 * Queue for the rotation in onTick; each swap removes its head, and while it is empty no swap
	 * happens.
	 */
	private List<NativeADDataRef> adList = new ArrayList<NativeADDataRef>();
	private ImageView videoImage = null;
	private ImageView tempImage = null;
	private LinearLayout progressView = null;
	
	private TextView countdownView = null;
	private TextView skipButton = null;
	private TextView fullscreenButton = null;
	private CountdownHelper countDownTimer = null;
	
	/**
	 * Set in the constructor; it is scaled by 1000 when the countdown starts, and showInterval is
	 * derived from it.
	 */
	private int duration;
	private int showInterval;
	private boolean hideJumpButton;
	
	private CountdownHelper.TickListener timerListener = new CountdownHelper.TickListener() {

		@Override
		public void onTick(long tick) {
			// Without the label, the tick returns before the swap logic runs.
			if (countdownView != null) {
				String value = String.format(context.getString(R.string.commplayer_ad_time), "" + tick);
				countdownView.setText(Html.fromHtml(value));
			}else {
				return;
			}
			
			if (adList == null || adList.size() < 1) {
				return;
			}
			
			//换广告
			if (tick > 0 && tick % showInterval == 0 ){
				Log.e("info", "替换广告");
				// The snapshot must be taken before gdtAdData changes, so tempImage can fade the
				// old picture out over the new one.
				captureSnapshot(videoImage);
				gdtAdData = adList.remove(0);
				showAd();
				playSwitchAnimation();
			}
		}

		@Override
		public void onFinish() {
			// adView is cast to RelativeLayout, so the root of ys_ad_front_layout must be one.
			RelativeLayout ad_lay = (RelativeLayout) adView;
			ad_lay.removeAllViews();
			
			if (null != listener) {
				listener.onAdFinished();
			}
		}
	};

	private NativeExpressADView expressView;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			
			Logger.logError("info", "ad for front click");
			
			// The branches compare view ids, so the three click targets need distinct ids.
			if (viewId == videoImage.getId()) {
				if (gdtAdData != null) {
					gdtAdData.onClicked(v);
				}
				
				if (null != listener) {
					listener.onAdClick();
				}
			} else if (viewId == skipButton.getId()) {
				// The countdown is paused before the views are cleared, and listener gets onSkip
				// rather than onAdFinished.
				countDownTimer.pause();
				
				RelativeLayout ad_lay = (RelativeLayout) adView;
				ad_lay.removeAllViews();

				if (null != listener) {
					listener.onSkip();
				}
			} else if (viewId == fullscreenButton.getId()) {
				if (null != listener) {
					listener.onDetailClick();
				}
			}
		}
	};
	
	/**
	 * @param context  上下文
	 * @param adID  目标广告ID
	 * @param hideJumpButton  是否隐藏跳过按钮
	 * @param duration  贴片时长
	 * @param adCount 所需贴片数量
	 */
	public FrontNativeAd(Context context, String adID, boolean hideJumpButton, int duration, int adCount) {
		super(context, adID);
		
		this.duration = duration;
		
		// A non-positive adCount becomes 1, so the division below never has a zero divisor. A
		// non-positive duration becomes 5.
		if (adCount <= 0) {
			adCount = 1;
		}
		
		if (this.duration <= 0) {
			this.duration = 5;
		}
		
		this.hideJumpButton = hideJumpButton;
		
		// This is integer division: duration 5 with adCount 2 gives showInterval 2.
		showInterval = this.duration / adCount;
		
		// The fields above must be set first, because bindViews reads hideJumpButton.
		bindViews(context);
		requestAd();
	}
	
	@Override
	public void bindViews(Context context) {
		// The timer and the inflater use this.context from the base class, not the parameter.
		countDownTimer = new CountdownHelper(this.context, timerListener);
		adView = LayoutInflater.from(this.context).inflate(R.layout.ys_ad_front_layout, null);

		videoImage = (ImageView) adView.findViewById(R.id.ad_video_entity);
		tempImage = (ImageView) adView.findViewById(R.id.ad_video_temp);
		LinearLayout jumpAd = (LinearLayout) adView.findViewById(R.id.jump_ad);
		countdownView = (TextView) adView.findViewById(R.id.ad_video_countdown);
		skipButton = (TextView) adView.findViewById(R.id.ad_skip_btn);
		progressView = (LinearLayout) adView.findViewById(R.id.ad_progress_view);
		fullscreenButton = (TextView) adView.findViewById(R.id.ad_detail_quanping);
		containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_video_container);   //广告出现容器
		
		// The whole overlay stays hidden until an express ad has loaded.
		adView.setVisibility(View.GONE);
		
		if (hideJumpButton) {
			jumpAd.setVisibility(View.GONE);
		}
		
		videoImage.setOnClickListener(clickListener);
		skipButton.setOnClickListener(clickListener);
		fullscreenButton.setOnClickListener(clickListener);
	}
	
	@Override
	public void requestAd() {
		MultiProcessFlag.setMultiProcess(true);
		// The image view is hidden because the express view is placed in the container instead.
		videoImage.setVisibility(View.GONE);
		Logger.logError("info", "1 mAdPosID: " + slotId);
		loadExpressAd(context,slotId);
	}

	private void loadExpressAd(Context context, String slotId){
		ADSize adS = new ADSize(-1, -1);
		NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adS,
				"YOUR_GDT_APP_ID", slotId, new NativeExpressAD.NativeExpressADListener() {
			@Override
			public void onADLoaded(List<NativeExpressADView> list) {

                // A null or empty list is treated like a failed load.
                if (list == null || list.isEmpty()) {
                    notifyClicked();
                    return;
                }
                expressView = list.get(0);
				AdDataEntity adItem = new AdDataEntity();
				Logger.logError("info", "NativeExpressAD onADLoaded 1 ");
				adItem.setUnique(position);
				// The view is shown and the countdown started only when the container exists, but
				// notifyExposed is called in either case.
				if(containerLayout != null) {
					progressView.setVisibility(View.GONE);
					adView.setVisibility(View.VISIBLE);
					containerLayout.addView(expressView, 0);
					expressView.render();
					countDownTimer.start(duration * 1000);
				}
				notifyExposed();

			}
			@Override
			public void onRenderFail(NativeExpressADView nativeExpressADView) {
				// 广告渲染失败
				notifyClicked();
			}

			@Override
			public void onADClicked(NativeExpressADView nativeExpressADView) {
				Logger.logError("info", "ad for front NativeExpressAD onADClicked ");
			}

			@Override
			public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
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
			public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

			}

			@Override
			public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

			}
			@Override
			public void onNoAD(AdError arg0) {
				notifyClicked();
			}
		});

		// Two express views are requested, but onADLoaded only ever shows the first.
		nativeExpressAD.loadAD(2);
	}

	private void showAd() {
		loadImage(videoImage);

		if (gdtAdData != null) {
			// containerLayout is itself ad_video_container, and findViewById on a view matches the
			// view itself, so exposure is reported on the same container.
			gdtAdData.onExposured(containerLayout.findViewById(R.id.ad_video_container));
		}
	}
	
	public void pauseTimer() {
		// pauseTimer uses stop and resumeTimer uses tickNow, while clearAd and the skip button use
		// pause.
		countDownTimer.stop();
	}
	
	public void resumeTimer() {
		countDownTimer.tickNow();
	}
	
	public void clearAd() {
		countDownTimer.pause();
		RelativeLayout ad_lay = (RelativeLayout) adView;
		ad_lay.removeAllViews();
	}
	
	public void showFullscreenButton() {
		if (fullscreenButton != null) {
			fullscreenButton.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideFullscreenButton() {
		if (fullscreenButton != null) {
			fullscreenButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The drawing cache is copied into a new bitmap so the picture stays usable after
	 * destroyDrawingCache. Any exception is swallowed so a failed capture does not block the swap.
	 * tempImage is shown even when no bitmap was captured.
	 */
	private void captureSnapshot( View view ) {
		try {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();

			Bitmap drawingCache = view.getDrawingCache();

			if (drawingCache != null) {
				Bitmap snapshot = Bitmap.createBitmap(drawingCache);
				tempImage.setImageBitmap(snapshot);
			}
			view.destroyDrawingCache();
			tempImage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Both fades last 800 ms: tempImage, holding the old snapshot, goes from 1 to 0.1 opacity and
	 * is hidden when done, while videoImage rises from 0.1 to 1.
	 */
	private void playSwitchAnimation() {

		// 淡出动画
		AlphaAnimation aa = new AlphaAnimation(1, 0.1f);
		aa.setDuration(800);
		aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tempImage.setVisibility(View.GONE);
            }
        });
		tempImage.setAnimation(aa);

		// 淡入动画
		AlphaAnimation aa1 = new AlphaAnimation(0.1f, 1);
		aa1.setDuration(800);
		videoImage.setAnimation(aa1);
	}
}
