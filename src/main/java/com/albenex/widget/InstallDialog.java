package com.albenex.widget;

import android.content.Context;

import com.albenex.R;
import com.welnelio.AppUtils;

/**
 * 新版本已下载好：显示更新说明，“立即安装”安装下载好的安装包。
 */
public class InstallDialog extends UpdateDialog {

	private String apkPath = "";

	public InstallDialog(Context context) {
		super(context);
		okButton.setText(R.string.install_dialog_ok);
	}

	public void show(String apkPath, String updateLog, String userVersion, int serverVersion) {
		this.apkPath = apkPath;
		show(updateLog, userVersion, serverVersion);
		titleView.setText(getContext().getString(R.string.install_dialog_title, userVersion));
	}

	@Override
	protected void onConfirm() {
		AppUtils.installApk(getContext(), apkPath);
	}
}
