/*
 * Groups a list of HMTInfo records into one JSON object keyed by each record's type, with each key
 * holding an array of the parsed info strings. The constructor does all the grouping, and start()
 * hands the whole object as text to NetworkUitlity.Post, turning a JSONException into false.
 */
package com.jalsavan.analytics.util;

import android.content.Context;

import com.jalsavan.analytics.common.CommonUtil;
import com.jalsavan.analytics.common.NetworkUitlity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadService {
	private JSONObject requestJSON = new JSONObject();
	private String sendUrl = "";

	public UploadService(Context context, List<HMTInfo> info, String url) {
		this.sendUrl = url;
		int length = info.size();

		for(int i = 0; i < length; i++) {
			HMTInfo temp = info.get(i);

			try {
				if(requestJSON.isNull(temp.getType()) ) {
					requestJSON.put(temp.getType(), new JSONArray());
				}
				// An info string that does not parse is logged and dropped, but its type key may
				// already hold an empty array from the step above.
				requestJSON.getJSONArray(temp.getType()).put(new JSONObject(temp.getInfo()));

			}catch(JSONException e) {
				CommonUtil.printLog("HMT", e.toString());
			}
		}
	}

	public boolean start() {
		boolean result = false;
		try {
			result = this.dispach();
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean dispach() throws JSONException {
		return NetworkUitlity.Post(this.sendUrl, this.requestJSON.toString(), "all_data");
	}
}
