package com.albenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 排行榜底部的分类按钮。
 */
public class CiTextView extends TextView {

	public CiTextView(Context context) {
		super(context);
	}

	public CiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
