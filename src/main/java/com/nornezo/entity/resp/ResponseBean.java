/*
 * Generic serializable wrapper holding one response content object typed by T, with accessors and
 * a toString that prints only that content.
 */
package com.nornezo.entity.resp;

import com.nornezo.entity.BaseBean;

public class ResponseBean<T> extends BaseBean{
	public ResponseContentBean<T> response;

	public ResponseContentBean<T> getResponse() {
		return response;
	}

	public void setResponse(ResponseContentBean<T> response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return "ResponseBean{" +
				"response=" + response +
				'}';
	}
}
