/*
 * Adapter for RequestListener that turns onStart, onFinish and onSessionId into no-ops and adds an
 * onInstallData that returns the data unchanged, so subclasses implement only onFailed and
 * onSuccess.
 */
package com.albenex.http.callback;

import okhttp3.Call;

public abstract class SimpleRequestListener implements RequestListener {

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onSessionId(String sessionId) {
	}
	
	public Object onInstallData(Call call, int statusCode, Object data) {
		return data;
	}

	@Override
	public abstract void onFailed(Call call, Exception e);

	@Override
	public abstract void onSuccess(Call call, int statusCode, Object data);
	
}
