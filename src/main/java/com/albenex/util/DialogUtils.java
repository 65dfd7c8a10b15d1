/*
 * Shows dialogs that depend on the network: a download prompt, a network warning and a feedback
 * form. showDownloadDialog routes by connectivity. With no network it shows a toast. On Wi-Fi it
 * shows nothing and calls onOffline. On mobile data it shows a selection dialog whose type and
 * callback pair depend on the stored mobile-download setting. The feedback dialog sends feedback
 * either without a contact or with a contact that passes validation.
 */
package com.albenex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.download.DownloadManager2;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.navigation.InputValidator;
import com.albenex.widget.CommDialog;
import com.albenex.widget.NetWarningDialog;

public class DialogUtils {

	/**
	 * 显示下载弹出框
	 * @return true-已弹出下载对话框或无网络提示 false-wifi网络下没有弹出对话框，你需要自己处理和下载相关的后果
	 */
	public static boolean showDownloadDialog(final Context context, final DownloadCallback2 callback,
											 int type) {
		boolean returnValue;
		if (NetworkUtils2.isNetworkAvailable(context)) {//网络是否可用
			// On mobile data this setting chooses between the type passed in with
			// onAccept/onDecline and a remapped type with the alternate callbacks.
			final boolean isOpenDownload = SharedPrefsUtil.isOpenMobileDownload(context);
			if (!NetworkUtils2.isWifiConnected(context)) {//非wifi网络
				Log.e("info", "isOpenDownload.." + isOpenDownload);
				if (isOpenDownload) {
					DownloadManager2.getInstance().showSelectDialog(context,
							new CommDialog.DialogCallback() {
								@Override
								public void onCancel() {
									if (callback != null) {
										callback.onAccept();
									}
								}

								@Override
								public void onConfirm() {
									if (callback != null) {
										callback.onDecline();
									}
								}
							}, type);
					returnValue = true;
				} else {
					// Remapping: 3 becomes 1, 5 becomes 2 and every other value becomes 1.
					if (type == 3) {
						type = 1;
					}
					else if (type == 5) {
						type = 2;
					} else {
						type = 1;
					}
					DownloadManager2.getInstance().showSelectDialog(context,
							new CommDialog.DialogCallback() {
								@Override
								public void onCancel() {
									if (callback != null) {
										callback.onAlternateAccept();
									}
								}

								@Override
								public void onConfirm() {
									if (callback != null) {
										callback.onAlternateDecline();
									}
								}
							}, type);
					returnValue = true;
				}
			} else {
				// On Wi-Fi no dialog appears. The false result tells the caller to go ahead with
				// the download itself.
				if (callback != null) {
					callback.onOffline();
				}
				returnValue = false;
			}
		} else {
			// With no network only a toast appears and no callback runs, yet the result is true.
			Logger.showToast(context, context.getResources().getString(R.string.no_net_warning));
			returnValue = true;
		}
		return returnValue;
	}
	
	/**
	 * Which method fires depends on the connection and on the mobile-download setting in
	 * showDownloadDialog.
	 */
	public interface DownloadCallback2 {
		void onAccept();
		void onDecline();
		void onOffline();//wifi网络下不弹出框时回调
		void onAlternateAccept();
		void onAlternateDecline();
	}
	
	/**
	 * 提示网络信息,根据当前网络情况来显示
	 */
	public static NetWarningDialog createDialog(Context context) {
		NetWarningDialog dialog = new NetWarningDialog(context);
		boolean isConnected = NetworkUtils2.isNetworkAvailable(context);
		// The warning text is chosen by whether any network is available when the dialog is
		// created.
		dialog.setWarningText(isConnected);
		return dialog;
	}


	/**
	 * 显示反馈信息
	 */
	public static void showFeedbackDialog(final Context context, final int type, final String videoId,
										  final String title, final String url,
										  final String referrer) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.ys_feedback_commit_dialog, null);
		final EditText contactInput = (EditText) view.findViewById(R.id.feed_back_contact);
		TextView noButton = (TextView) view.findViewById(R.id.no_commit);
		TextView yesButton = (TextView) view.findViewById(R.id.yes_commit);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final InputValidator validator = new InputValidator();

		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		// The custom view is set on the window after show(), because the dialog builds its default
		// content when it is first shown.
		dialog.show();
		dialog.getWindow().setContentView(view);
		// Clearing this flag lets the EditText in the dialog bring up the soft keyboard, which is
		// then forced visible.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Declining still sends feedback, but with a null contact.
				DetailModelHelper.sendFeedback(context, type, videoId, title, url, referrer, null);
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contactInfo = contactInput.getText().toString();
				// A result of zero or more counts as a match, so one matching format among QQ,
				// email and phone is enough. A blank entry or no match shows a toast and keeps the
				// dialog open.
				if (validator.isNotBlank(contactInfo)) {
					int qNumber = validator.validateQq(contactInfo);
					int emailNumber = validator.validateEmail(contactInfo);
					int phoneNumber = validator.validatePhone(contactInfo);
					System.out.println("isQQ is " +qNumber + ",isEmail is " + emailNumber +",isphone " + phoneNumber);
					if (qNumber >= 0 || emailNumber >= 0 || phoneNumber >= 0) {
						dialog.dismiss();
						DetailModelHelper.sendFeedback(context, type, videoId, title, url, referrer, contactInfo);
					} else {
						Toast.makeText(context, "联系方式格式不正确", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "联系方式不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
