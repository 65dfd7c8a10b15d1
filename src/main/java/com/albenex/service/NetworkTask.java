package com.albenex.service;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 向给定的地址提交请求的JsonTask：成功时消息带回服务器的应答（msg.obj），失败时发失败的what
 */
public class NetworkTask extends JsonTask {

	public NetworkTask(Context context, String url) {
		super(context, url);
		setUrl(url);
	}

	@Override
	public NetworkTask setHandler(Handler handler) {
		super.setHandler(handler);
		return this;
	}

	public NetworkTask setMessageCodes(int successWhat, int failedWhat) {
		setWhatCodes(successWhat, failedWhat);
		return this;
	}

	public NetworkTask setParams(Map<String, String> params) {
		setParams(new LinkedHashMap<String, String>(params));
		return this;
	}
}
