package com.albenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.albenex.util.SharedPrefsUtil;

/**
 * 列表底部的版权声明，文字是首页栏目接口下发并存下的版权信息。
 */
public class CommCopyrightView extends TextView {

	public CommCopyrightView(Context context) {
		this(context, null);
	}

	public CommCopyrightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setText(SharedPrefsUtil.getStringOrOne(context, SharedPrefsUtil.KEY_COPYRIGHT));
	}
}
