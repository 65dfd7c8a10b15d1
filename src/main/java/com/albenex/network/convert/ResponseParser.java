package com.albenex.network.convert;

import okhttp3.Response;

/**
 * 解析Response提取所有数据的解析器
 * 
 */
public abstract class ResponseParser {
	protected int statusCode;
	
	/**
	 * Records the HTTP status before parsing the body, so getStatusCode is valid even when
	 * parseBody returns null.
	 */
	public Object parse(Response response) throws Exception {
		statusCode = response.code();
		return parseBody(response);
	}
	
	/**
	 * 解析Response body的数据的解析器
	 * 
	 * @param response
	 *            要解析的Response
	 * @return 自定义对象
	 * @throws Exception
	 */
	protected abstract Object parseBody(final Response response)
			throws Exception;
	
	/**
	 * 解析Response提取该对象的Response状态码
	 * 
	 * @return Response的返回状态
	 */
	public int getStatusCode(){
		// Holds the code of the last response parsed by this instance.
		return statusCode;
	}
}
