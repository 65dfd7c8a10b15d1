/*
 * Builds log upload targets for a DataLogSource. Query pairs joined by appendUrlParam are turned
 * into UTF-8 bytes, optionally gzipped, shifted byte by byte with the source's key, and passed to
 * a.f. getLogUrl appends that result directly to the base URL and never compresses. getPostResult
 * instead builds a form body holding the source name, an optional gzip flag and the data. Both
 * fill the base URL's format specifiers from formatArgs when any are given.
 */
package com.zalnera.dac.logclient;

import dac3rdparty.org.apache.commons.codec.a.a;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

class Base64LogUrlGenerator extends LogUrlGenerator 
{
	private Charset _charsetUtf8;
	public Base64LogUrlGenerator(DataLogSource logSource) 
	{
		super(logSource);
		try 
		{
			_charsetUtf8 = Charset.forName("UTF-8");
		}
		catch(IllegalArgumentException ex)
		{
			
		}
	}
	
	protected String encodeUrlParams(String urlParams, boolean compress)
	{
		byte[] urlParamsUtf8 = null;
		
		try
		{
			urlParamsUtf8 = urlParams.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException ex)
		{
			// Falls back to the platform default charset.
			urlParamsUtf8 = urlParams.getBytes();
		}
		
		if(compress)
		{
			try
			{
				urlParamsUtf8 = gzip(urlParamsUtf8);
			}
			catch(IOException ex)
			{
				// do nothing but send uncompressed data
			}
		}
		byte[] key = getLogSource().getKeyBytes();
		int keyLength = key.length;
		
		for(int i = 0; i < urlParamsUtf8.length; ++i)
		{
			// Adds key bytes cyclically, in place, with wrapping byte arithmetic: with a 3-byte
			// key, byte 4 gets key[1], and 0x7F plus 0x01 is stored as -128.
			urlParamsUtf8[i] += key[i % keyLength];
		}
		
		String paramEncoded = a.f(urlParamsUtf8);
		
		
		return paramEncoded;  
	}

	@Override
	public String getLogUrl(Map.Entry<String, String>[] params, Map.Entry<String, String>[] extraParams, Object... formatArgs) 
	{
		StringBuilder urlParam = new StringBuilder();
		if (params != null) 
			appendUrlParam(urlParam, params);
		if (extraParams != null)
			appendUrlParam(urlParam, extraParams);
		
		// Drops one trailing '&' so the encoded text does not end with a separator.
		if(urlParam.length() > 0 && urlParam.charAt(urlParam.length() - 1) == '&')
			urlParam.deleteCharAt(urlParam.length() - 1);
		String baseUrl = getLogSource().getBaseUrl();
		if (formatArgs != null && formatArgs.length > 0)
		{
			// baseUrl is used as a format string here, so a literal '%' in it must be written as
			// '%%'.
			return String.format(baseUrl, formatArgs) + this.encodeUrlParams(urlParam.toString(), false);
		}
		else
		{
			return baseUrl + this.encodeUrlParams(urlParam.toString(), false);
		}
	}
	
	@Override
	public PostResult getPostResult(Map.Entry<String, String>[] params,
			Map.Entry<String, String>[] extraParams, boolean compress,
			Object... formatArgs) {
		StringBuilder urlParam = new StringBuilder();
		if (params != null) 
			appendUrlParam(urlParam, params);
		if (extraParams != null)
			appendUrlParam(urlParam, extraParams);
		
		if(urlParam.length() > 0 && urlParam.charAt(urlParam.length() - 1) == '&')
			urlParam.deleteCharAt(urlParam.length() - 1);
		
		String baseUrl = getLogSource().getBaseUrl();
		StringBuilder httpPostData = new StringBuilder();
		// The body is key=name, then "&c=gzip" when compression was requested, then &data=encoded.
		// The flag is written even when gzip failed and plain bytes went out.
		httpPostData.append("key=" + this.getLogSource().name());
		if(compress)
			httpPostData.append("&c=gzip").append("&data=").append(this.encodeUrlParams(urlParam.toString(), true));
		else
			httpPostData.append("&data=").append(this.encodeUrlParams(urlParam.toString(), false));
		// The payload travels in the body, so a trailing '?' on the base URL is removed because no
		// query string follows.
		if(baseUrl.length() > 0 && baseUrl.charAt(baseUrl.length() - 1) == '?')
			baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
		
		if (formatArgs != null && formatArgs.length > 0)
		{
			return new PostResult(String.format(baseUrl, formatArgs), httpPostData.toString());
		}
		else
		{
			return new PostResult(baseUrl, httpPostData.toString());
		}
	}

}
