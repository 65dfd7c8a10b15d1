/*
 * Hosts a payment web page and connects it to the native payment calls. The page calls the
 * CiPayCallback JavaScript bridge with encrypted content. That content is passed through
 * AesCipher.decrypt, parsed into an AlipayInfo or WXpayInfo, and handed to PayManager.pay with
 * this activity as the callback. Results come back through the PayCallback and CiWaxpiPayListener
 * methods. These record a result Bundle in payMsg, drive the loading dialog and toasts through the
 * main-looper handler, and call the page's changeFlag(true). On success the order is reported to
 * the server and the page's coinSucc() runs. finishH5 returns payMsg plus the order's unique value
 * as the activity result.
 */
package com.albenex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AesCipher;
import com.albenex.util.JsonUtils;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils2;
import com.dalvario.PayManager;
import com.dalvario.alipay.AlipayInfo;
import com.dalvario.callback.PayCallback;
import com.dalvario.wxpay.WXpayInfo;

import okhttp3.Call;

import v4.pay.CiPayHelper;
import v4.pay.CiWaxpiPayListener;
import v4.pay.PayActiveListener;
import v4.pay.PayOrderInfo;

@SuppressLint({ "JavascriptInterface", "HandlerLeak", "SetJavaScriptEnabled" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CiPayWebActivity extends CiWebShowActivity implements
		PayCallback, CiWaxpiPayListener, PayActiveListener {

	private PayOrderInfo orderInfo;

	private String unique = "";
	private Bundle payMsg;
	
	// Message codes for the handler; the callback's switch matches on the literals 0x01 to 0x03,
	// so changing a value here also needs the switch cases changed.
	private final int SHOW_DIG,HIDE_DIG,PAY_ERROR;
	Handler.Callback handlerCallBack;
	Handler handler;
	
	public CiPayWebActivity(){
		super();
		SHOW_DIG=0x01;
		HIDE_DIG=0x02;
		PAY_ERROR=0x03;
		handler=null;
		// Runs on the main looper, so payment and bridge callbacks on other threads reach the
		// dialog and toasts only by posting messages here.
		handlerCallBack=new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0x01://SHOW_DIG
					mVipOrderloading.setTips("正在打开微信...");
					mVipOrderloading.show();
					break;
				case 0x02://HIDE_DIG
					mVipOrderloading.dismiss();
					break;
				case 0x03://PAY_ERROR
					// Carries the error text put in obj by error, payError or payWaxpiFailed.
					String tips=(String)msg.obj;
					ToastUtils2.show(getApplicationContext(), tips);
					break;
				default:
					break;
				}
				return false;
			}
		};
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any setup exception is only printed, so the activity can stay open without the bridge or
		// the order data.
		try {
			super.onCreate(savedInstanceState);
			// Created here rather than in the constructor because getMainLooper needs the
			// activity's base context, which is attached only after construction; every callback
			// that posts to handler relies on this line having run.
			handler=new Handler(getMainLooper(), handlerCallBack);
			// Registration is paired with unResigerOberver in onDestroy.
			CiPayHelper.getInstance().resigerOberver(this);
			if (getIntent().getExtras() != null) {
				// Without an "orderInfo" extra, orderInfo stays null and unique stays empty, so
				// addToServerPay does nothing and finishH5 adds no "unique" entry.
				orderInfo = getIntent().getExtras().getParcelable("orderInfo");
				if (orderInfo != null) {
					unique = orderInfo.getUnique();
				}
			}
			initWebView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initWebView() {
		mWebView.addJavascriptInterface(new CiPayCallback(), JS_CALLBACK_METHOD);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CiPayHelper.getInstance().unResigerOberver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.resumeTimers();
			// Each return to the page calls changeFlag(true) again, as the error paths also do.
			resumeClickPay();
		}
	}

	private void resumeClickPay() {
		// Posted to the UI thread because payment callbacks may arrive on other threads, and
		// WebView.loadUrl must run on the UI thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWebView != null) {
					mWebView.loadUrl("javascript:changeFlag(true)");
				}
			}
		});
	}

	@Override
	public void error(int code, String errorMsg) {
		Log.e("info", "error...()..." + errorMsg);
		payMsg = new Bundle();
		payMsg.putString("pay_result", "error:" + errorMsg);
		handler.sendEmptyMessage(HIDE_DIG);
		resumeClickPay();
		if(!StringUtils.isNullOrEmpty(errorMsg)){
			Message message=handler.obtainMessage();
			message.what=PAY_ERROR;
			message.obj=errorMsg;
			handler.sendMessage(message);
		}
	}
	
	
	@Override
	public void payError(int code, String errorMsg) {
		Log.e("info", "payError...()..." + errorMsg);
		payMsg = new Bundle();
		payMsg.putString("pay_result", "error:" + errorMsg);
		handler.sendEmptyMessage(HIDE_DIG);
		resumeClickPay();
		if(!StringUtils.isNullOrEmpty(errorMsg)){
			Message message=handler.obtainMessage();
			message.what=PAY_ERROR;
			message.obj=errorMsg;
			handler.sendMessage(message);
		}
	}


	@Override
	public void paySuccess(String payType) {
		// When payType contains the same text as the SHOW_DIG loading tip, this only hides the
		// dialog: payMsg is not changed and coinSucc is not called.
		if(payType.contains("打开微信")){//微信支付
			handler.sendEmptyMessage(HIDE_DIG);
		}else{
			payMsg = new Bundle();
			payMsg.putString("pay_result", "success");
			paySuccessResult();
		}
	}

	private void paySuccessResult() {
		// The server report's reply is only logged, and failures are ignored, so coinSucc runs
		// whatever the report's outcome.
		addToServerPay();
		if (mWebView != null) {
			mWebView.loadUrl("javascript:coinSucc()");
		}

	}
	
	private void addToServerPay() {
		if(orderInfo!=null){
			CiPayHelper
			.getInstance()
			.addPayStatusToServer(orderInfo.getTvId(),orderInfo.getTvType(), orderInfo.getSource(),userInfo,
					new SimpleCallback() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(Call call, int code,
								Object decodeObj) {
							Log.e("info",
									"addToServerPay status:.."
											+ decodeObj.toString());
						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onFailed(Call call, Exception e) {

						}
					});
		}
		

	}

	@Override
	public void payWaxpiSuccess(Bundle msg) {
		handler.sendEmptyMessage(HIDE_DIG);
		// The listener's Bundle becomes the activity result as is, so its keys are whatever the
		// sender put in.
		payMsg = msg;
		paySuccessResult();
	}

	@Override
	public void payWaxpiFailed(Bundle msg) {
		resumeClickPay();
		handler.sendEmptyMessage(HIDE_DIG);
		payMsg = msg;
		Message message=handler.obtainMessage();
		message.what=PAY_ERROR;
		// The toast text is fixed; the contents of msg are not shown.
		message.obj="微信支付失败";
		handler.sendMessage(message);
	}

	@Override
	public void payBefore() {
	}

	@Override
	public void aliPay(String info) {
		try {
			// Empty input returns silently, and parse or pay exceptions are only printed; unlike
			// waxPay, no loading dialog is shown.
			if(StringUtils.isNullOrEmpty(info)){
				return;
			}
			Log.e("info", "aliPay content...");
			AlipayInfo aliInfo = (AlipayInfo) JsonUtils.fromJson(info,
					AlipayInfo.class);
			PayManager.pay(aliInfo, this,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void waxPay(String info) {
		try {
			if(StringUtils.isNullOrEmpty(info)){
				return;
			}
			// The dialog is shown before the content is parsed.
			handler.sendEmptyMessage(SHOW_DIG);
			Log.e("info", "waxPay content...");
			WXpayInfo waxPayInfo = (WXpayInfo) JsonUtils.fromJson(info,WXpayInfo.class);
			PayManager.pay(waxPayInfo, this, this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Methods marked @JavascriptInterface are called from the page on a WebView background thread,
	// which is why the work they start reaches the UI only through handler and runOnUiThread.
	final class CiPayCallback {
		@JavascriptInterface
		public void launchAlipay(String content) {
			Log.e("info", "alipay...." + content);
			if(StringUtils.isNullOrEmpty(content)){
				return;
			}
			aliPay(AesCipher.decrypt("AES_KEY_PLACEHOLDER",content));
		}

		@JavascriptInterface
		public void launchWaxpay(String content) {
			if(StringUtils.isNullOrEmpty(content)){
				return;
			}
			waxPay(AesCipher.decrypt("AES_KEY_PLACEHOLDER",content));
		}

		@JavascriptInterface
		public void picketPaySuccess(String content) {
			Log.e("info", "picketPaySuccess");
			// A success result is recorded on every call, but the activity closes only when
			// content is exactly "1".
			payMsg = new Bundle();
			payMsg.putString("pay_result", "success");
			if (!StringUtils.isNullOrEmpty(content)
					&& content.equals("1")) {
				finishH5();
			}
		}

		@JavascriptInterface
		public void onBack() {
			finishH5();
		}
	}

	
	
	// When payMsg is set, that same Bundle is used as the extras, so "unique" is added into payMsg
	// itself. Otherwise pay_result is the empty string. The result code is always 1.
	protected void finishH5(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (payMsg != null) {
			bundle = payMsg;
		} else {
			bundle.putString("pay_result", "");
		}
		if (!StringUtils.isNullOrEmpty(unique)) {
			bundle.putString("unique", unique);
		}
		intent.putExtras(bundle);
		setResult(1, intent);
		finishAc();
	}
}
