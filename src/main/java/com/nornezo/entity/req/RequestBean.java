/*
 * Serializable bean wrapping one request content object, reachable through its public field or
 * through its getter and setter.
 */
package com.nornezo.entity.req;

import com.nornezo.entity.BaseBean;

public class RequestBean extends BaseBean{

	public RequestContent request;

	public RequestContent getRequest() {
		return request;
	}

	public void setRequest(RequestContent request) {
		this.request = request;
	}
}
