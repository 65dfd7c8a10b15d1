/*
 * Bridges OkHttp's Callback, which runs on a background thread, to lifecycle callbacks delivered
 * on the main thread. onResponse parses the body through the ResponseParser and lets the subclass
 * reshape the result in onInstallData while still on the background thread. It then posts
 * onSessionId and either onSuccess or onFailed to the main looper, and every path ends with
 * onFinish. onStart is not called here; the request builders call it before they enqueue.
 */
package com.albenex.http.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.albenex.network.convert.ResponseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkCallback implements Callback {
	public static final String SET_COOKIE_HEADER="Set-Cookie";
	/**
	 * Bound to the main looper, so every callback the subclass sees except onInstallData runs on
	 * the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private ResponseParser parser;

	/**
	 * Leaves parser null, so a response received through this instance makes parse throw and ends
	 * in the catch block as onFailed.
	 */
	public OkCallback(){

	}

	public OkCallback(ResponseParser okParser){
		if(okParser == null){
			throw new IllegalArgumentException("okParser can't be null");
		}
		this.parser = okParser;
	}

	public abstract void onStart();

	public abstract void onSessionId(String sessionId);
	
	public abstract void onSuccess(Call call, int statusCode, Object object);

	public abstract void onFailed(Call call, Exception e);

	public abstract Object onInstallData(Call call, int statusCode, Object data);

	public abstract void onFinish();


	/**
	 * Network failures report onFailed, followed by onFinish.
	 */
	@Override
	public void onFailure(final Call call, final IOException exception) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				onFailed(call, exception);
				onFinish();
			}
		});
	}

	@Override
	public void onResponse(final Call call, final Response response) throws IOException {
		try{
			final String sessionId = response.header(SET_COOKIE_HEADER);
			final Object originData = parser.parse(response);
			// The status code comes from the parser after parsing, not from response.code().
			final int statusCode = parser.getStatusCode();

			if(response.request().url().url().toString().contains("cate=tj"))
			{
				Log.e("OkCallBack", "cacheData : " + response.cacheResponse());
				Log.e("OkCallBack", "netData : " + response.networkResponse());
			}
			
			final Object data = onInstallData(call, statusCode, originData);
			
			mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				onSessionId(sessionId);
				// Success needs both a 2xx response and a non-null result from onInstallData;
				// returning null from onInstallData turns a good response into onFailed.
				if(response.isSuccessful() && data!=null)
				{
					response.body().close();
					onSuccess(call, statusCode, data);
					onFinish();
				}
				else
				{
					// The exception message is the parser's status code, e.g. "404" when the
					// parser reports 404.
					onFailed(call, new Exception(Integer.toString(statusCode)));
					onFinish();
				}
			}
			});
		}
		catch(final Exception e)
		{
			e.printStackTrace();
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					onFailed(call, e);
					onFinish();
				}
			});
		}
	}

}
