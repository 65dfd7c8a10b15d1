/*
 * A TextView that always reports itself as focused, so a marquee ellipsize keeps scrolling without
 * the view holding real focus.
 */
package com.albenex.dex_second.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

/**
 * 横向跑马灯效果的 TextView
 */
public class CiMarqueeTextView extends TextView {

	public CiMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CiMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CiMarqueeTextView(Context context) {
		super(context);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	/**
	 * TextView runs its marquee only while it is focused or selected, so returning true here keeps
	 * the text moving while focus is elsewhere.
	 */
	@Override
	@ViewDebug.ExportedProperty(category = "focus")
	public boolean isFocused() {
		// 设置视图永远拥有焦点
		return true;
	}
}
