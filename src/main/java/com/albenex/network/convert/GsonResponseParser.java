/*
 * Reads the whole body as text and maps it with Gson onto the class given at construction, without
 * checking the status code. Any Exception or Error from reading, parsing or mapping is logged, and
 * null is returned.
 */
package com.albenex.network.convert;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;

/**
 * 解析Response body转换成Object的解析器
 * 
 */

public class GsonResponseParser extends ResponseParser {
	private Gson gson;
	public Class clazz;

	public GsonResponseParser(Class clazz){
		this.clazz = clazz;
		gson = new Gson();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object parseBody(final Response response) throws Exception {
		Object bodyObj = null;
		String json = null;
        try {
			json = response.body().string();
			Log.e("info","body length : "+json.length()) ;
			Log.e("info","mClazz : "+clazz.getName()) ;
			JsonObject jo = (JsonObject) new JsonParser().parse(json);
			// A data member that is an array, primitive or JSON null is removed, so Gson does not
			// fail mapping it onto an object-typed field. A body that is not a JSON object makes
			// the cast above throw, which also yields null.
			if (jo.has("data")) {//data 字段存在
				if(!jo.get("data").isJsonObject()){//data 字段不是对象时删除掉这个字段
					jo.remove("data");
					json = jo.toString();
				}
			}
			bodyObj = gson.fromJson(json,clazz);
        } catch (Exception e) {
			e.printStackTrace();
			Log.w("info","--- 1 error ---") ;
		}catch (Error e){
			e.printStackTrace();
			Log.w("info","--- 2 error ---") ;
		}
		return bodyObj;
	}

}
