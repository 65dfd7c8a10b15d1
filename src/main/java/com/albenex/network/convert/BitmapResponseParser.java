/*
 * Turns a successful HTTP response body into a Bitmap via the base parser's parse entry.
 * Unsuccessful responses, decode exceptions and undecodable data all yield null.
 */
package com.albenex.network.convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import okhttp3.Response;

/**
 * 解析Response body转换成Bitmap的解析器
 * 
 */

public class BitmapResponseParser extends ResponseParser {
	@SuppressWarnings("unchecked")
	@Override
	protected Object parseBody(Response response) throws Exception {
		return decodeBitmap(response);
	}
    
	protected Bitmap decodeBitmap(Response response) throws Exception{
		if(response.isSuccessful()){
			InputStream inStream = null;
			Bitmap bitmap = null;
            try {
            	inStream = response.body().byteStream();
                bitmap = BitmapFactory.decodeStream(inStream);
            } catch (Exception e) {
            	e.printStackTrace();
            } finally{
            	// The stream is closed even when decoding threw, and an exception raised while
            	// closing propagates to the caller.
            	if(inStream != null){
            		inStream.close();
            	}
            }
            return bitmap;
		}
		return null;
	}
	
}
