package com.albenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;

/**
 * 错误页：一行提示和“重试”按钮，点按钮回调 OnTryAgainClickLsr。
 */
public class ErrorPageView extends RelativeLayout implements View.OnClickListener {

	public interface OnTryAgainClickLsr {
		void onTryAgainClick(View view);
	}

	private TextView messageView = null;
	private OnTryAgainClickLsr tryAgainListener = null;

	public ErrorPageView(Context context) {
		super(context);
		initView();
	}

	public ErrorPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ErrorPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.ys_error_page, this, true);
		messageView = (TextView) findViewById(R.id.error_page_msg);
		findViewById(R.id.error_page_retry).setOnClickListener(this);
	}

	/** 数据加载失败 */
	public void showError() {
		messageView.setText(R.string.error_page_load_failed);
	}

	/** 没有网络 */
	public void showNetError() {
		messageView.setText(R.string.error_page_no_network);
	}

	public void setOnTryAgainClickListener(OnTryAgainClickLsr listener) {
		this.tryAgainListener = listener;
	}

	@Override
	public void onClick(View view) {
		if (tryAgainListener != null) {
			tryAgainListener.onTryAgainClick(view);
		}
	}
}
