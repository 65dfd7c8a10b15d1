/*
 * Copies plain text to the system clipboard, choosing the clipboard API by platform version.
 */
package com.albenex.dex_second.navigation;

import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;

/**
 * 复制剪贴板帮助类
 */
public class ClipboardUtil {
	/**
	 * 复制文本到剪切板上面
	 * @param context
	 * @param text
	 */
	public static void copyText(Context context, CharSequence text) {
		// A null context or empty text leaves the clipboard unchanged.
		if(context == null || TextUtils.isEmpty(text)) {
			return;
		}
		// Above Honeycomb the text is stored as a ClipData labelled "ExampleVideo"; older releases
		// use the text-only clipboard manager.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("ExampleVideo", text);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
		
	}
	
}
