/*
 * Adapter over RequestListener whose start, finish and session-id hooks do nothing, leaving
 * subclasses to supply onSuccess and onFailed.
 */
package com.albenex.net.callback;

import com.albenex.http.callback.RequestListener;

import okhttp3.Call;

public abstract class SimpleCallback implements RequestListener{

	@Override
	public void onStart() {

	}

	@Override
	public abstract void onFailed(Call call, Exception e);

	@Override
	public void onFinish() {

	}

	/**
	 * Passes the body through unchanged unless a subclass overrides it.
	 */
	public Object onInstallData(Call call, int statusCode, Object body) {
		return body;
	}

	@Override
	public abstract void onSuccess(Call call, int statusCode, Object body);

	@Override
	public void onSessionId(String sessionId) {}
}
