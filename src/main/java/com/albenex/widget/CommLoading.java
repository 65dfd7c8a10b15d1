package com.albenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;

/**
 * 通用加载动画：居中的进度圈和一行提示。show/showLoading/startLoading 显示，
 * hide/dismiss/hideLoading/stopLoading 隐藏。
 */
public class CommLoading extends RelativeLayout {

	private ProgressBar progressBar = null;
	private TextView descView = null;

	public CommLoading(Context context) {
		super(context);
		init();
	}

	public CommLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		if (progressBar == null) {
			LayoutInflater.from(getContext()).inflate(R.layout.ys_comm_loading, this, true);
			progressBar = (ProgressBar) findViewById(R.id.comm_loading_progress);
			descView = (TextView) findViewById(R.id.comm_loading_desc);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void dismiss() {
		hide();
	}

	public void showLoading() {
		show();
	}

	public void hideLoading() {
		hide();
	}

	public void startLoading() {
		show();
	}

	public void stopLoading() {
		hide();
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void setLoadingBg(int resId) {
		setBackgroundResource(resId);
	}

	public void setLoadDesc(String desc) {
		descView.setText(desc);
	}
}
