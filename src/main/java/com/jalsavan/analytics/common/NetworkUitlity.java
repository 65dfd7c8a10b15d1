package com.jalsavan.analytics.common;

import com.albenex.net.OkHttpManager;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统计数据的上传
 */
public class NetworkUitlity {

	/**
	 * 以表单字段 key=data POST 到 url，服务器返回 2xx 时为 true
	 */
	public static boolean Post(String url, String data, String key) {
		Request request = new Request.Builder().url(url)
				.post(new FormBody.Builder().add(key, data).build()).build();
		Response response = null;
		try {
			response = OkHttpManager.getDefaultClient().newCall(request).execute();
			return response.isSuccessful();
		} catch (Exception e) {
			CommonUtil.printLog("HMT", e.toString());
			return false;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}
}
