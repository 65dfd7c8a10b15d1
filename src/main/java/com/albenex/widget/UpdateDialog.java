package com.albenex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.albenex.R;

/**
 * 版本更新提示：新版本号和更新说明，“立即更新”交给 ConfirmListener，“以后再说”关闭。
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	public interface ConfirmListener {
		void onConfirm();
	}

	protected final TextView titleView;
	protected final TextView logView;
	protected final TextView okButton;
	private ConfirmListener confirmListener = null;

	public UpdateDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.ys_update_dialog);
		titleView = (TextView) findViewById(R.id.update_dialog_title);
		logView = (TextView) findViewById(R.id.update_dialog_log);
		okButton = (TextView) findViewById(R.id.update_dialog_ok);
		okButton.setOnClickListener(this);
		findViewById(R.id.update_dialog_cancel).setOnClickListener(this);
	}

	public void setConfirmListener(ConfirmListener listener) {
		this.confirmListener = listener;
	}

	/** serverVersion 是版本号，userVersion 是给用户看的版本名 */
	public void show(String updateLog, String userVersion, int serverVersion) {
		titleView.setText(getContext().getString(R.string.update_dialog_title, userVersion));
		logView.setText(updateLog);
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == okButton) {
			onConfirm();
		}
	}

	protected void onConfirm() {
		if (confirmListener != null) {
			confirmListener.onConfirm();
		}
	}
}
