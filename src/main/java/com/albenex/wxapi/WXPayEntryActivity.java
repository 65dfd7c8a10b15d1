/*
 * Receives the result of a WeChat payment. The SDK API is created on launch, and every incoming
 * intent, first or new, goes to handleIntent, which calls back onResp with this activity as
 * handler. onResp shows a toast for the error code, tells CiPayHelper whether payment succeeded,
 * and then always closes the activity.
 */
package com.albenex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.albenex.util.Logger;
import com.albenex.util.ToastUtils2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import v4.pay.CiPayHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
    private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api = WXAPIFactory.createWXAPI(this, "appid");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent comes first so that getIntent later returns this intent, not the one that
		// launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.printConsole("onPayFinish, errCode = " + resp.errCode +"......"+resp.errStr);
		// 0 is success; -1 to -5 all count as failure, each with its own toast; any other code
		// shows nothing and informs no one.
		switch (resp.errCode) {
		case 0 :
			ToastUtils2.showToast(getApplicationContext(), "支付成功");
			CiPayHelper.getInstance().payWaxpiSuccess();
			break;

		case -1 :
			ToastUtils2.showToast(getApplicationContext(), "一般错误");
			CiPayHelper.getInstance().payWaxpiFailed();
			break;

		case -2 :
			ToastUtils2.showToast(getApplicationContext(), "用户取消");
			CiPayHelper.getInstance().payWaxpiFailed();
			break;

		case -3 :
			ToastUtils2.showToast(getApplicationContext(), "发送失败");
			CiPayHelper.getInstance().payWaxpiFailed();
			break;

		case -4 :
			ToastUtils2.showToast(getApplicationContext(), "认证被否决");
			CiPayHelper.getInstance().payWaxpiFailed();
			break;

		case -5 :
			ToastUtils2.showToast(getApplicationContext(), "不支持");
			CiPayHelper.getInstance().payWaxpiFailed();
			break;
		default:
			
			break;
		}

		// Reached for every code, known or not, so the activity never stays open after a response.
		finish();
	}
}
