package com.albenex.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.detail.listener.BaseFragmentListener;

/**
 * 详情页面板的标题栏：功能名称、说明文字和关闭按钮。
 */
public class DetailsCommTitleVIew extends RelativeLayout implements View.OnClickListener {

	private TextView nameView = null;
	private TextView desView = null;
	private TextView closeView = null;
	private String functionName = "";
	private String desContent = null;
	private BaseFragmentListener listener = null;

	public DetailsCommTitleVIew(Context context) {
		super(context);
		initView();
	}

	public DetailsCommTitleVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DetailsCommTitleVIew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.ys_details_comm_title, this, true);
		nameView = (TextView) findViewById(R.id.details_comm_title_name);
		desView = (TextView) findViewById(R.id.details_comm_title_des);
		closeView = (TextView) findViewById(R.id.details_comm_title_close);
		closeView.setOnClickListener(this);
	}

	public void setFunctionName(String name) {
		functionName = name;
		refreshTitle();
	}

	/** 说明文字，为空时隐藏 */
	public void setDesContent(String des) {
		desContent = des;
		refreshTitle();
	}

	public void setBaseFragmentListener(BaseFragmentListener listener) {
		this.listener = listener;
	}

	public void applyStyle() {
		refreshTitle();
	}

	public void refreshTitle() {
		nameView.setText(functionName);
		desView.setText(desContent);
		desView.setVisibility(TextUtils.isEmpty(desContent) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onClose();
		}
	}
}
