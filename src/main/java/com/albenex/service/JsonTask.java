/*
 * Runs a synchronous POST built from a URL, parameters and tag, then reports the outcome to a
 * handler as a message code. Callers set it up through the chaining setters and then run it,
 * usually on a worker thread; the constructor's context is not kept. A parsed JSON reply goes out
 * as the success message with the object attached. Timeout, error and HTML replies map to fixed
 * codes, and any exception maps to the error code.
 */
package com.albenex.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class JsonTask implements Runnable {

	private Message message;
	private Handler handler;
	protected LinkedHashMap<String, String> params;
	private Object json;
	/**
	 * Both codes default to 0, so if setWhatCodes is never called, success and failure both arrive
	 * as what 0.
	 */
	private int successWhat = 0;
	private int errorWhat = 0;
	private String url;
	private String response;
	private String tag;

	public JsonTask(Context context, String tag) {
		this.tag = tag;
	}

	@Override
	public void run() {
		try {
			RequestBuilder request = ApiRequests.buildRequest();
			request.setUrl(url);
			request.setParams(params);
			request.setTag(tag);
			this.response = OkHttpManager.postSync(request);
			if (handler != null) {
				// These string checks run before JSON parsing, so these replies are reported by
				// code instead of failing in the parser. A null response throws here and is
				// reported as errorWhat.
				if(response.equals("time out")){
					handler.sendEmptyMessage(5);
				}else if(response.startsWith("errno : ")){
					handler.sendEmptyMessage(8888);
				}else if(response.startsWith("<html") || response.startsWith("<html><META")){
					handler.sendEmptyMessage(99999);
				}else{
					message = new Message();
					message.what = successWhat;
					// A reply that is not a JSON object throws here and goes to the catch, which
					// sends errorWhat instead of the success code.
					json = new JSONObject(response);
					message.obj = json;
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				// Cleared so that getJson after a failed run returns null, not an object left from
				// an earlier run of this task.
				this.json = null;
				handler.sendEmptyMessage(errorWhat);
			}
		}
	}

	public Object getJson() {
		return this.json;
	}

	public String getResponse() {
		return response;
	}

	public JsonTask setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	public JsonTask setWhatCodes(int what, int errorWhat) {
		this.successWhat = what;
		this.errorWhat = errorWhat;
		return this;
	}

	public JsonTask setParams(LinkedHashMap<String, String> params) {
		this.params = params;
		return this;
	}

	public JsonTask setUrl(String url) {
		this.url = url;
		return this;
	}
}
