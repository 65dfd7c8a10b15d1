/*
 * Reads an asset into a String sized by InputStream.available() and decoded with the platform
 * default charset; returns null when opening or reading throws.
 */
package com.albenex.util;

import android.content.Context;

import java.io.InputStream;

public class AssetReader {
	
	public static String readAssetFile(Context context, String filename) {
		
		try {
			InputStream inputStream = context.getResources().getAssets().open(filename);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			return new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
