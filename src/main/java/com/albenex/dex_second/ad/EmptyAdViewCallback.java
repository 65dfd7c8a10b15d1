/*
 * Implements every AdViewCallback method with an empty body, so a subclass can override only the
 * events it handles and ignore the rest.
 */
package com.albenex.dex_second.ad;

import android.view.View;

import com.albenex.dex_second.bean.AdDataEntity;

public class EmptyAdViewCallback implements AdViewCallback {

	@Override
	public void onAdReady() {

	}

	@Override
	public void onAdClosed() {

	}

	@Override
	public void onAdViewAdded(View view) {

	}

	@Override
	public void onAdClicked() {

	}

	public void onAdViewClicked(View view) {

	}

	@Override
	public void onAdPlayEnd() {

	}

	@Override
	public void onAdDataLoaded(AdDataEntity entity) {

	}

}
