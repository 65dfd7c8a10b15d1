/*
 * Wraps the private SharedPreferences file "networkreference" as a string store keyed by the given
 * token. putString and removeString commit synchronously, and getString returns null for absent
 * keys.
 */
package com.albenex.service;

import android.content.Context;
import android.content.SharedPreferences;

public class NetworkPreferences {

	SharedPreferences mSharepreferencews;
	SharedPreferences.Editor mEditor;
	Context context;

	public NetworkPreferences(Context context) {
		try {
			this.context = context;
			mSharepreferencews = context.getSharedPreferences(
					"networkreference", Context.MODE_PRIVATE);
			mEditor = mSharepreferencews.edit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void putString(String userToken, String response) {
		mEditor.putString(userToken, response);
		mEditor.commit();
	}

	public String getString(String userToken) {
		return mSharepreferencews.getString(userToken, null);
	}

	/**
	 * Reopens the same file from the passed context and replaces the shared editor before removing
	 * the key.
	 */
	public void removeString(Context context, String userToken) {
		mSharepreferencews = context.getSharedPreferences("networkreference",
				Context.MODE_PRIVATE);
		mEditor = mSharepreferencews.edit();
		mEditor.remove(userToken);
		mEditor.commit();
	}

}
