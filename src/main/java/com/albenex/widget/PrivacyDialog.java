package com.albenex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.albenex.R;
import com.albenex.util.SharedPrefsUtil;

/**
 * 隐私协议弹窗：同意后记下 key_agree_privacy_tips，不再弹出；不同意则关闭首页。
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {

	private final Activity activity;

	public PrivacyDialog(Activity activity) {
		super(activity, R.style.dialog);
		this.activity = activity;
		setContentView(R.layout.ys_privacy_dialog);
		setCancelable(false);
		findViewById(R.id.privacy_agree).setOnClickListener(this);
		findViewById(R.id.privacy_disagree).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.privacy_agree) {
			SharedPrefsUtil.putBoolean(activity.getApplicationContext(), "key_agree_privacy_tips", true);
		} else {
			activity.finish();
		}
	}
}
