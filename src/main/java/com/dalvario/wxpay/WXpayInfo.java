/*
 * Holds WeChat Pay app parameters filled through setters and turns them into the SDK's PayReq,
 * signed from the stored fields. getPayReq copies fields into the request and lists seven
 * name-value pairs; getSign joins them and passes the text to SignUtil.sign. getSign returns null
 * unless checkParams finds every required field filled, so those setters must all be called before
 * getPayReq. getInfo serialises a subset of the fields as JSON, and getToken returns the stored
 * access token.
 */
package com.dalvario.wxpay;

import android.text.TextUtils;

import com.dalvario.net.SignUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WXpayInfo implements WXpayInfoIface
{
	private String			appid;			// 微信开放平台应用id

	private String			app_secret;		// 微信开放平台应用密钥，appSecret

	private String			app_key;		// 微信平台的appKey

	private String			access_token;	// 微信平台的accessToken

	private String			traceid;		// 订单号

	private String			noncestr;		// 随机串

	/**
	 * Zero counts as unset in checkParams; getPayReq sends the value as its decimal text.
	 */
	private int				timestamp;		// 时间戳

	private String			app_signature;	// 签名

	private String			package_str;	// 业务详情

	private String			partner;		// 商户号

	private String			partner_key;	// 商家向财付通申请的商家密钥key

	/**
	 * Read only by checkParams and its getter; it must stay non-empty for getSign to produce a
	 * signature.
	 */
	private String			sign_method		= "sha1";	// 签名方式

	private String			callbackClassName;		// 微信回调类名

	private final String	input_charset	= "UTF-8";	// 编码

	private final String	bank_type		= "WX";		// 哪种支付

	private final String	fee_type		= "1";		// 哪种货币

	@Override
	public String getInfo()
	{
		try
		{
			// package_str is written under the key "package"; partner, the keys, the secret and
			// the token are left out.
			JSONObject json = new JSONObject();
			json.put("appid", appid);				// 微信开放平台应用id
			json.put("traceid", traceid);			// 自定义订单号
			json.put("noncestr", noncestr);			// 随机串
			json.put("package", package_str);		// 业务详情
			json.put("timestamp", timestamp);		// 时间戳
			json.put("app_signature", app_signature);	// 签名
			json.put("sign_method", "sha1");		// 签名方式
			return json.toString();
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
		// Reached only when a JSON put fails, so callers must handle a null result.
		return null;
	}

	@Override
	public String getToken()
	{
		return access_token;
	}

	public void setSign_method(String sign_method)
	{
		this.sign_method = sign_method;
	}

	/**
	 * 获取微信回调类名
	 * 
	 * @return
	 */
	public String getCallbackClassName()
	{
		return callbackClassName;
	}

	/**
	 * 设置微信回调类名
	 * 
	 * @param callbackClassName
	 */
	public void setCallbackClassName(String callbackClassName)
	{
		this.callbackClassName = callbackClassName;
	}

	public String getPackage_str()
	{
		return package_str;
	}

	public void setPackage_str(String package_str)
	{
		this.package_str = package_str;
	}

	@Override
	public String getAppid()
	{
		return this.appid;
	}

	@Override
	public String getApp_secret()
	{
		return app_secret;
	}

	public void setApp_secret(String app_secret)
	{
		this.app_secret = app_secret;
	}

	@Override
	public String getApp_key()
	{
		return app_key;
	}

	public void setApp_key(String app_key)
	{
		this.app_key = app_key;
	}

	@Override
	public String getPartner_key()
	{
		return partner_key;
	}

	public void setPartner_key(String partner_key)
	{
		this.partner_key = partner_key;
	}

	public void setAppid(String appid)
	{
		this.appid = appid;
	}

	public String getTraceid()
	{
		return traceid;
	}

	public void setTraceid(String traceid)
	{
		this.traceid = traceid;
	}

	public String getNoncestr()
	{
		return noncestr;
	}

	public void setNoncestr(String noncestr)
	{
		this.noncestr = noncestr;
	}

	public int getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(int timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getApp_signature()
	{
		return app_signature;
	}

	public void setApp_signature(String app_signature)
	{
		this.app_signature = app_signature;
	}

	public String getSign_method()
	{
		return sign_method;
	}

	@Override
	public String getPartner()
	{
		return partner;
	}

	public void setPartner(String partner)
	{
		this.partner = partner;
	}

	private boolean checkParams()
	{
		// Every listed field must be non-empty and timestamp non-zero; one unset field makes
		// getSign return null. app_key and app_secret are not part of this check.
		return TextUtils.isEmpty(appid) == false && TextUtils.isEmpty(noncestr) == false && timestamp != 0
				&& TextUtils.isEmpty(sign_method) == false && TextUtils.isEmpty(package_str) == false
				&& TextUtils.isEmpty(partner_key) == false && TextUtils.isEmpty(app_signature) == false
				&& TextUtils.isEmpty(partner) == false;
	}

	/**
	 * Joins the pairs as name=value in list order, with '&' between them and none at the end, e.g.
	 * [(a,1),(b,2)] gives "a=1&b=2", then returns SignUtil.sign of that text. The loop stops one
	 * short, so i ends at size-1 and the last pair is appended without a separator. An empty list
	 * would make get(-1) throw, but getPayReq always passes seven pairs; a null value is appended
	 * as the text "null".
	 */
	private String getSign(List<NameValuePair> params)
	{
		if (checkParams() == false)
			return null;
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (i = 0; i < params.size() - 1; i++)
		{
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append(params.get(i).getName());
		sb.append('=');
		sb.append(params.get(i).getValue());
		return SignUtil.sign(sb.toString());
	}

	/**
	 * 根据预支付id生成微信支付请求
	 * 
	 * @return
	 */
	@Override
	public PayReq getPayReq(String prepayid)
	{
		// The request fields are filled first because the signed pairs are read back from them, so
		// request and signature always carry the same values.
		PayReq request = new PayReq();// 微信支付请求类
		// Callback options are attached only when a class name was set; otherwise request.options
		// is left as PayReq creates it.
		if (!TextUtils.isEmpty(callbackClassName))
		{
			PayReq.Options options = new PayReq.Options();
			options.callbackClassName = callbackClassName;
			options.callbackFlags = -1;
			request.options = options;
		}
		
		request.appId = appid;				// 应用ID
		request.partnerId = partner;		// 商户号
		request.prepayId = prepayid;		// 预支付id
		request.nonceStr = noncestr;		// 随机串，防重发
		request.timeStamp = String.valueOf(timestamp);		// 时间戳，防重发
		// The "Sign=" prefix goes into both the request and the signed text, e.g. package_str
		// "WXPay" gives "Sign=WXPay".
		request.packageValue = "Sign=" + package_str;
		// Pairs are added in ascending name order, and getSign never sorts, so a new pair must go
		// into its sorted place to keep the signed string in name order. appkey is signed but
		// never set on the request.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", request.appId));
		params.add(new BasicNameValuePair("appkey", app_key));
		params.add(new BasicNameValuePair("noncestr", request.nonceStr));
		params.add(new BasicNameValuePair("package", request.packageValue));
		params.add(new BasicNameValuePair("partnerid", request.partnerId));
		params.add(new BasicNameValuePair("prepayid", request.prepayId));
		params.add(new BasicNameValuePair("timestamp", request.timeStamp));
		// Null when checkParams fails, which leaves the request unsigned; prepayid is not checked
		// there, so an empty one is still signed.
		request.sign = getSign(params);
		return request;
	}

	@Override
	public boolean checkData()
	{
		// Always false, whatever the fields hold; the field check used for signing is checkParams.
		return false;
	}

	@Override
	public String toString()
	{
		return "appid:" + appid + "\n" + "appkey:" + app_key + "\n" + "app_secret:" + app_secret + "\n" + "app_signature:"
				+ app_signature + "\n" + "noncestr:" + noncestr + "\n" + "package_str:" + package_str + "\n" + "partner:"
				+ partner + "\n" + "partner_key:" + partner_key + "\n" + "timestamp:" + timestamp;
	}
}
