/*
 * Shows one-time onboarding overlays on top of a RelativeLayout: one for portrait, and a two-step
 * sequence for landscape. Shared preferences record which guides have been seen. The singleton
 * must first get an Activity context through init, which inflates the three overlays and binds
 * their taps. attach then keeps the container only while some guide is still unseen. Each show
 * call locks orientation, adds its overlay and marks its key as seen; taps advance or dismiss the
 * overlays and return orientation to the sensor. guideShowing tracks whether an overlay is up and
 * is shared by all these paths.
 */
package com.albenex.dex_second.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.albenex.R;
import com.albenex.util.SharedPrefsUtil;

public class GuideManager {
	
	/*竖显全屏引导图*/
	private final int portraitGuideId = 1;
	/*横显大分辨率上的引导图*/
	private final int landscapeGuideId = 2;
	/*横显时大分辨率上返回键的引导图*/
	private final int landscapeBackId = 3;

	private static GuideManager instance;
	private Context context = null;
	
	private View portraitGuideView = null;
	private View landscapeGuideView  = null;
	private View landscapeBackView = null;
	private RelativeLayout container = null;
	private boolean guideShowing = false;
	/**
	 * One full-size layout shared by every overlay added to the container.
	 */
	private LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	private GuideManager() {
		
	}
	
	/**
	 * Returns the same instance until release clears it; a call after release creates a new one
	 * that needs init again.
	 */
	public static GuideManager getInstance() {
		if(instance == null) {
			instance = new GuideManager();
		}
		return instance;
	}
	
	public void init(Context context) {
		this.context = context;
		portraitGuideView = LayoutInflater.from(context).inflate(R.layout.ys_comm_guide_portrait_fullscreen, null);
		landscapeGuideView = LayoutInflater.from(context).inflate(R.layout.ys_comm_guide_view, null);
		landscapeBackView = LayoutInflater.from(context).inflate(R.layout.ys_comm_guide_landspace_back, null);
		bindClickListeners();
	}
	
	private void bindClickListeners() {
		portraitGuideView.setOnClickListener(new GuideClickListener(portraitGuideId));
		landscapeGuideView.setOnClickListener(new GuideClickListener(landscapeGuideId));
		landscapeBackView.setOnClickListener(new GuideClickListener(landscapeBackId));
	}
	
	public GuideManager attach(RelativeLayout container) {
		// Without a context, because init was not called, or with both guides already seen, the
		// container is not stored and every show call does nothing.
		if(context != null && shouldShowGuide(context)) {
			this.container = container;
		}
		return this;
	}

	public void showPortraitGuide() {
		// Shown at most once while the preference stays set, because the key is written right
		// after the overlay is added.
		if(container != null && !SharedPrefsUtil.getBoolean(context, "key_detail_portrait_guide", false)) {
			guideShowing = true;
			setPortraitOrientation();
			container.addView(portraitGuideView, layoutParams);
			SharedPrefsUtil.putBoolean(context, "key_detail_portrait_guide", true);
		}
	}
	
	public void showLandscapeGuide() {
		// First landscape step; tapping it swaps in the back-key overlay.
		if(container != null && !SharedPrefsUtil.getBoolean(context, "key_detail_landspace_guide", false)) {
			guideShowing = true;
			setLandscapeOrientation();
			container.addView(landscapeGuideView, layoutParams);
			SharedPrefsUtil.putBoolean(context, "key_detail_landspace_guide", true);
		}
	}
	
	
	public void hideGuide() {
		// Removes only the landscape overlays; the portrait overlay is removed by its own tap or
		// by release.
		if(isGuideShowing() && container!=null) {
			guideShowing = false;
			container.removeView(landscapeGuideView);
			container.removeView(landscapeBackView);
		}
	}
	
	private void showLandscapeBack() {
		if(container != null) {
			container.addView(landscapeBackView, layoutParams);
		}
	}
	
	public static boolean shouldShowGuide(Context context) {
		return SharedPrefsUtil.getBoolean(context, "key_detail_landspace_guide", false) == false 
				|| SharedPrefsUtil.getBoolean(context, "key_detail_portrait_guide", false) == false;
	}
	
	public boolean isGuideShowing() {
		return guideShowing;
	}

	class GuideClickListener implements OnClickListener{
		
		int mode = 0;
		
		public GuideClickListener(int model){
			this.mode = model;
		}
		
		@Override
		public void onClick(View v) {
			// Portrait and back-key taps end the guide and restore sensor orientation, while a
			// landscape tap only moves to the back-key step, so guideShowing stays true.
			switch (mode) {
			case portraitGuideId:
				//隐藏引导图
				guideShowing = false;
				//恢复屏幕方向
				setSensorOrientation();
				container.removeView(portraitGuideView);
				break;
				
			case landscapeGuideId:

				//隐藏引导图
				container.removeView(landscapeGuideView);
				//显示返回键引导图
				showLandscapeBack();
				break;
				
			case landscapeBackId:
				//隐藏引导图
				guideShowing = false;
				//恢复屏幕方向
				setSensorOrientation();
				container.removeView(landscapeBackView);

				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Removes only the portrait overlay, then drops the singleton and its context so this Activity
	 * is no longer referenced from the static field.
	 */
	public void release() {
		if(isGuideShowing()) {
			guideShowing = false;
			if(container != null) {
				container.removeView(portraitGuideView);
			}
		}
		instance = null;
		context = null;
	}
	
	/**
	 * The cast requires the context given to init to be an Activity, as do the other two
	 * orientation setters.
	 */
	protected void setPortraitOrientation() {
		((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
	
	private void setLandscapeOrientation() {
		((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	
	protected void setSensorOrientation() {
		((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
}
