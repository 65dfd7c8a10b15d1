package com.albenex.listener;

import android.content.Context;
import android.os.Handler;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ授权的结果交给页面的handler：完成（消息带授权返回的数据）、出错（消息带错误）、取消，各用页面给的what
 */
public class QQLoginListener implements IUiListener {

	private Handler handler;
	private int completeWhat;
	private int errorWhat;
	private int cancelWhat;

	public QQLoginListener(Context context, Handler handler, int completeWhat, int errorWhat, int cancelWhat) {
		this.handler = handler;
		this.completeWhat = completeWhat;
		this.errorWhat = errorWhat;
		this.cancelWhat = cancelWhat;
	}

	@Override
	public void onComplete(Object response) {
		handler.obtainMessage(completeWhat, response).sendToTarget();
	}

	@Override
	public void onError(UiError error) {
		handler.obtainMessage(errorWhat, error).sendToTarget();
	}

	@Override
	public void onCancel() {
		handler.sendEmptyMessage(cancelWhat);
	}
}
