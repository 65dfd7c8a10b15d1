/*
 * Runs one HTTP request on whatever thread executes it and reports the outcome to a Handler as a
 * message code, keeping the parsed JSON in result for the receiver to read. Callers chain setUrl,
 * setParams, setHandler and setWhatCodes before run, because run copies url, params and
 * requestPath into a fresh RequestBuilder and passes it to HttpClient.execute. The raw reply is
 * kept in response. Recognized error strings map to fixed codes, and any other reply is parsed as
 * a JSONObject.
 */
package com.albenex.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.albenex.network.HttpClient;
import com.albenex.network.RequestBuilder;
import com.albenex.network.RequestFactory;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 请求接口并将返回结果解析为json
 */
public class JsonRequestTask implements Runnable {

	protected Message message;
	/** 成功时通知的what */
	protected int successWhat = 0;
	/** 失败时通知的what */
	protected int errorWhat = 0;
	protected LinkedHashMap<String, String> params;
	/** 通知消息的handler */
	private Handler handler;
	private Context context;
	/** 请求的服务器地址 */
	private String url;

    /** 请求的path */
    private String requestPath;

	private Message responseMessage;
	/** 返回的结果 */
	public Object result;
	private String response;

	public JsonRequestTask(Context context, String requestPath) {
		this.context = context;
        this.requestPath = requestPath;
	}

	@Override
	public void run() {
		try {
			RequestBuilder builder = RequestFactory.createBuilder();
			builder.setUrl(url);
			builder.setParams(params);
            builder.setRequestPath(requestPath);

			response = HttpClient.execute(builder);
			// Without a handler the request still runs and response is stored, but nothing is
			// parsed or reported.
			if (null != this.handler) {
				// Replies are checked in order: an exact "time out", then an "errno : " prefix,
				// then an "<html" prefix. Each sends a fixed what code with no payload and leaves
				// result unchanged.
				if (response.equals("time out")) {
					this.handler.sendEmptyMessage(5);
				} else if (response.startsWith("errno : ")) {
					this.handler.sendEmptyMessage(8888);
				} else if (response.startsWith("<html")
						|| response.startsWith("<html><META")) {
					this.handler.sendEmptyMessage(99999);
				} else {
					responseMessage = new Message();
					responseMessage.what = successWhat;
					// result is assigned before the message is sent, so the handler can read it
					// through getResult. If parsing throws, the catch sends errorWhat instead.
					result = new JSONObject(response);
					this.handler.sendMessage(responseMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != this.handler) {
				result = null;
				this.handler.sendEmptyMessage(errorWhat);
			}
		}
	}

	public Object getResult() {
		return result;
	}

	public String getResponse() {
		return response;
	}

	public JsonRequestTask setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	public JsonRequestTask setWhatCodes(int successWhat, int errorWhat) {
		this.successWhat = successWhat;
		this.errorWhat = errorWhat;
		return this;
	}

	public JsonRequestTask setParams(LinkedHashMap<String, String> map) {
		this.params = map;
		return this;
	}

	public JsonRequestTask setUrl(String url) {
		this.url = url;
		return this;
	}
}
