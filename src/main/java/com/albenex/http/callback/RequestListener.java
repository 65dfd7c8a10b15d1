/*
 * Declares the request lifecycle callbacks, with the same names as OkCallback: start, session id,
 * failure or success, then finish.
 */
package com.albenex.http.callback;

import okhttp3.Call;

public interface RequestListener {
	
	public abstract void onStart();
	
	public abstract void onSessionId(String sessionId);

	public abstract void onFailed(Call call, Exception e);

	public abstract void onSuccess(Call call, int statusCode, Object data);
	
	public abstract void onFinish();
}
