/*
 * Supplies a RelativeLayout base for ad views that stores a unique id, an SDK flag and two click
 * listeners for subclasses; load() does nothing until a subclass overrides it.
 */
package com.albenex.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseAdView extends RelativeLayout implements AdController {

	
	public int unique = 0;
	public boolean sdkAd = false;
	
	private OnClickListener onClickListener = null;
	protected AdListeners.OnAdClickListener adClickListener = null;
	
	public BaseAdView(Context context) {
		super(context);
	}

	/**
	 * 加载广告请求
	 */
	public void load() {
		
	}
	
	public void setUnique(int unique) {
		this.unique = unique;
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}
	
	/**
	 * Keeps the listener in a private field without calling super, so the view itself does not
	 * become clickable; callers read it back through getOnClickListener.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setOnAdClickListener(AdListeners.OnAdClickListener adClickListener) {
		this.adClickListener = adClickListener;
	}

	public void setSdkAd(boolean sdkAd) {
		this.sdkAd = sdkAd;
	}
}
