/*
 * Returns the full body text for 2xx responses and null otherwise; reading through string()
 * consumes the body.
 */
package com.albenex.network.convert;

import okhttp3.Response;

/**
 * 解析Response body转换成String的解析器
 * 
 */

public class StringResponseParser extends ResponseParser {

	@SuppressWarnings("unchecked")
	@Override
	protected Object parseBody(final Response response) throws Exception {
		return readBody(response);
	}

	protected String readBody(Response response) throws Exception {
		if(response.isSuccessful()){
            return response.body().string();
		}
		return null;
	}

	
}
