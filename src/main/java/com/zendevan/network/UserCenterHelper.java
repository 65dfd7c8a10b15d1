/*
 * Sends asynchronous requests to a remote user-account service for login, registration, captcha,
 * phone and email binding, password changes and avatar upload. Most public methods check their
 * arguments in a fixed order and return on the first failure, with feedback through CheckUtils or
 * ToastUtil; the callback is then not invoked. Otherwise a method takes a fresh RequestBuilder
 * from getRequestEntity and sets the endpoint URL. It adds the form parameters built by
 * UserCenterAPI and, usually only when a session id is present, the session headers, then hands
 * the builder to OkHttpManager. Results reach the caller only through the SimpleCallback.
 */
package com.zendevan.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.zendevan.R;
import com.zendevan.config.AppConstants;
import com.zendevan.model.KmResponse;
import com.zendevan.model.KmUserResponse;
import com.zendevan.tools.CheckUtils;
import com.zendevan.tools.DeviceInfo;
import com.zendevan.InputValidator;
import com.albenex.net.SignUtils;
import com.zendevan.tools.PhoneValidator;
import com.zendevan.tools.ToastUtil;

import java.io.File;
import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * Holds no instance state; every member is static, and the only shared input is the cookie that
 * getRequestEntity reads on each call.
 */
public class UserCenterHelper {

	/**
	 * Log tag, used only by the session diagnostic in phoneSendCode.
	 */
	private static final String TAG = "info";

	/**
	 * Returns a new builder on every call, so the URL, params and headers set for one request
	 * cannot leak into another. It is seeded with the cached cookie, a fixed client version
	 * string, and the device id, model and type from DeviceInfo.
	 */
	public static RequestBuilder getRequestEntity() {

		RequestBuilder requestEntity = new RequestBuilder();
		// The cookie is read from AppConstants at call time, so a cookie stored there later is
		// picked up by the next request built.
		requestEntity.setCookie(AppConstants.cachedCookie);
		requestEntity.setVersion("and_2.0.0");
		requestEntity.setImei(DeviceInfo.getInstance().getDeviceId());
		requestEntity.setDeviceModel(DeviceInfo.getInstance().getDeviceModel());
		requestEntity.setOs(DeviceInfo.getInstance().getDeviceType());
		requestEntity.setDeviceModel(DeviceInfo.getInstance().getDeviceModel());

		return requestEntity;
	}

	/**
	 * 获取app_key,app_key页面初始化 ->初始化api:/index.php?ctl=doAuthorize
	 */
	public static void authorize(String sessionId, final SimpleCallback callBack) {

		RequestBuilder requestEntity = getRequestEntity();

		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doAuthorize");
		// Headers are set unconditionally here, even for an empty sessionId, and no argument is
		// checked before sending.
		requestEntity.setHeaders(UserCenterAPI.headers(sessionId));
		// The KmResponse class tells OkHttpManager what result type to deliver to callBack for
		// this request.
		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);
	}

	/**
	 * 获取用户头像 ：/index.php?ctl=doAvatar&act=url
	 */
	public static void avatorUrl(String sessionId, SimpleCallback callBack) {
		// Same shape as authorize: no checks, no form parameters, only the session headers.
		RequestBuilder requestEntity = getRequestEntity();

		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doAvatar&act=url");
		requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);
	}

	/**
	 * 手机状态判断 ->/index.php?ctl=doCheck&act=phoneStatus
	 */
	public static void checkPhoneStatus(String sessionId, String project, String mobile, SimpleCallback callBack) {

		// Project is checked before mobile, so when both are empty only the project message is
		// passed to CheckUtils and the method returns.
		if (CheckUtils.isEmpty(project, "项目标识不能为空"))
			return;
		if (CheckUtils.isEmpty(mobile, "手机号不能为空"))
			return;

		RequestBuilder requestEntity = getRequestEntity();

		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doCheck&act=phoneStatus");

		// Only this method wraps parameter building and sending in a try block; an exception there
		// is printed and swallowed, so callBack gets no notification for it.
		try {
			requestEntity.setParams(UserCenterAPI.phoneStatus(project, mobile));
			// The session header is optional here, so the status check can run before any login.
			if (!TextUtils.isEmpty(sessionId))
				requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

			OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否显示验证码 判断 ->/index.php?ctl=doCheck&act=isEnableShowCaptcha
	 */
	public static void showCaptcha(String sessionId, String project, String mobile, SimpleCallback callBack) {

		if (CheckUtils.isEmpty(project, "项目标识不能为空"))
			return;
		if (CheckUtils.isEmpty(mobile, "手机号不能为空"))
			return;

		RequestBuilder requestEntity = getRequestEntity();

		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doCheck&act=isEnableShowCaptcha");
		// Parameters are set before headers, as in the other senders, and the session header is
		// again optional.
		requestEntity.setParams(UserCenterAPI.isEnableShowCaptcha(project, mobile));
		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 发送手机注册短信验证码，请求地址由 api 指定
	 */
	public static void phoneSendCode(String api, String sessionId, String project, String mobile, String imgCaptcha,
			boolean isCaptcha, SimpleCallback callBack) {

		// Checks run in this order: mobile present, mobile format, then captcha presence and
		// legality and a session id only when isCaptcha is set, and last the project. For example,
		// with isCaptcha false, an empty imgCaptcha and an empty sessionId both pass, and the
		// request is sent without session headers.
		if (CheckUtils.isEmpty(mobile, "手机号码不能为空!"))
			return;
		if (!PhoneValidator.isValid(mobile)) {
			ToastUtil.show("手机号码格式不正确，请重新输入!");
			return;
		}
		if (isCaptcha) {
			if (CheckUtils.isEmpty(imgCaptcha, "图片验证码不能为空!"))
				return;

			if (!CheckUtils.isLegal(imgCaptcha, "图片验证码不合法，请重新输入!"))
				return;
		}
		// A session id is required only when an image captcha is sent, matching showImageCaptcha,
		// which fetches the captcha with the same session header.
		if (isCaptcha && CheckUtils.isEmpty(sessionId, "请重新获取图片验证码!"))
			return;

		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		// The endpoint comes from the caller rather than a fixed URL, so the same checks serve
		// whichever code-sending action the caller points at.
		requestEntity.setUrl(api);
		// imgCaptcha is passed to the parameter builder whether or not isCaptcha is set.
		requestEntity.setParams(UserCenterAPI.phoneSendRegCode(project, mobile, imgCaptcha));
		// Writes a warning-level log line under TAG that records only whether the session id is
		// empty, not its value.
		Log.w(TAG, "usercenterhelper sessionId empty = " + TextUtils.isEmpty(sessionId));
		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 获取图片验证码 ->/index.php?ctl=doCaptcha
	 */
	public static void showImageCaptcha(final ImageView imageView, String sessionId) {

		// This drawable is shown both when the request fails and when it succeeds with a null
		// bitmap.
		final int failureId = R.drawable.login_refresh_img_belongto_uc2345;
		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doCaptcha");
		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));
		// Uses the untyped postAsync, and onSuccess casts the result to Bitmap. This request
		// therefore relies on OkHttpManager delivering a Bitmap or null; any other object type
		// makes the cast throw ClassCastException.
		OkHttpManager.postAsync(requestEntity, new SimpleCallback() {

			// onStart and onFinish are left empty; only the outcome updates the view.
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(Call call, int type, Object object) {
				// A null result is treated like a failure and shows the refresh drawable instead.
				Bitmap bitmap = (Bitmap) object;
				if (null != bitmap) {
					// 图片不为空
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(failureId);
				}
			}

			@Override
			public void onFailed(Call call, Exception errorInfo) {
				// The stack trace is printed, and the refresh drawable replaces whatever image was
				// shown.
				errorInfo.printStackTrace();
				imageView.setImageResource(failureId);
			}

		});

	}

	/**
	 * 获取图片验证码 ->/index.php?ctl=doCaptcha
	 */
	public static void showImageCaptcha(final ImageView imageView, String sessionId, SimpleCallback callBack) {
		final int failureId = R.drawable.login_refresh_img_belongto_uc2345;
		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doCaptcha");
		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));
		// This overload hands the raw result to the caller's callback, which must turn it into an
		// image and display it itself.
		OkHttpManager.postAsync(requestEntity,  callBack);



	}

	/**
	 * 手机号码+短信验证码登录 ->/index.php?ctl=doPhone&act=login
	 */
	public static void loginPhoneMsg(String sessionId, String project, String mobile, String code,
			SimpleCallback callBack) {

		// Only the code is checked; mobile and project go to the parameter builder unvalidated,
		// and the session header is optional.
		if (CheckUtils.isEmpty(code, "短信验证码不能为空!"))
			return;
		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doPhone&act=login");

		requestEntity.setParams(UserCenterAPI.loginPhoneMsg(project, mobile, code));
		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);
	}

	/**
	 * 手机号码+短信验证码快速注册 ->/index.php?ctl=doPhone&act=quickReg
	 */
	public static void regPhoneQuick(String sessionId, String project, String mobile, String code,
									   SimpleCallback callBack) {
		// Validation order is mobile present, mobile format, code, then project; a session id is
		// not required.
		if (CheckUtils.isEmpty(mobile, "手机号码不能为空!"))
			return;
		if (!PhoneValidator.isValid(mobile)) {
			ToastUtil.show("手机号码格式不正确，请重新输入!");
			return;
		}
		if (CheckUtils.isEmpty(code, "短信验证码不能为空!"))
			return;
		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;

		RequestBuilder requestBuilder=getRequestEntity();
		requestBuilder.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doPhone&act=quickReg");
		// Parameters come from the same UserCenterAPI.loginPhoneMsg builder that loginPhoneMsg
		// uses, so the two requests differ in their action and not in their form fields.
		requestBuilder.setParams(UserCenterAPI.loginPhoneMsg(project, mobile, code));
		if (!TextUtils.isEmpty(sessionId))
			requestBuilder.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestBuilder,KmResponse.class,callBack);
	}

	/**
	 * 核对手机注册时的短信验证码 ->/index.php?ctl=doPhone&act=checkRegCode
	 */
	public static void phoneCheckRegCode(String project, String mobile, String code,
										 SimpleCallback callBack) {

		// No session id is taken, so this request never carries session headers.
		if (CheckUtils.isEmpty(mobile, "手机号码不能为空!"))
			return;
		if (!PhoneValidator.isValid(mobile)) {
			ToastUtil.show("手机号码格式不正确，请重新输入!");
			return;
		}
		if (CheckUtils.isEmpty(code, " 短信验证码不能为空!"))
			return;

		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doPhone&act=checkRegCode");
		requestEntity.setParams(UserCenterAPI.phoneCheckRegCode(project, mobile, code));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);
	}

	/**
	 * 手机号注册 ->/index.php?ctl=doReg&act=phone
	 */
	public static void regPhone(String project, String mobile, String pwd, String code, SimpleCallback callBack) {

		if (CheckUtils.isEmpty(mobile, "手机号码不能为空!"))
			return;
		if (!PhoneValidator.isValid(mobile)) {
			ToastUtil.show("手机号码格式不正确，请重新输入!");
			return;
		}
		// isPasswordLegal receives no message, and a false result ends the method; the password is
		// checked before the code and project.
		if (!CheckUtils.isPasswordLegal(pwd))
			return;

		if (CheckUtils.isEmpty(code, "短信验证码不能为空!"))
			return;

		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doReg&act=phone");
		// The password goes to the parameter builder as given, unlike login, which hashes it with
		// SignUtils.md5 first.
		requestEntity.setParams(UserCenterAPI.regPhone(project, mobile, pwd, code));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * Validates a new password and sends it with the session headers. The checks run as empty,
	 * CheckUtils legality, trimmed length from 6 to 16, and then the session id.
	 */
	public static void setPassword(String sessionId, String newPwd, SimpleCallback callBack) {

		if (CheckUtils.isEmpty(newPwd, "请输入密码"))
			return;
		if (!CheckUtils.isPasswordLegal(newPwd))
			return;

		// The length limits use the trimmed value, but the untrimmed newPwd is sent. For example,
		// " abcdef " has a trimmed length of 6 and passes, "abc12" (length 5) fails the minimum,
		// and a 17-character password fails the maximum.
		if (newPwd.trim().length() <= 5) {
			ToastUtil.show("密码最少6个字符！");
			return;
		}

		if (newPwd.trim().length() > 16) {
			ToastUtil.show("密码最多16个字符！");
			return;
		}

		// The session check comes last, so a logged-out user first sees any password-format
		// message.
		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doPassword&act=setPassword");

		requestEntity.setParams(UserCenterAPI.setPassword(newPwd));

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 修改密码 ->/index.php?ctl=doPassword
	 */
	public static void password(String sessionId, String oldPwd, String newPwd,  SimpleCallback callBack) {

		// For the old password, only presence and a trimmed length from 6 to 16 are checked; for
		// example, "12345" is rejected by the minimum even though it is non-empty.
		if (CheckUtils.isEmpty(oldPwd, "请输入旧密码"))
			return;
		if (oldPwd.trim().length() <= 5) {
			ToastUtil.show("密码最少6个字符！");
			return;
		}
		if (oldPwd.trim().length() > 16) {
			ToastUtil.show("密码最多16个字符！");
			return;
		}

		// Old and new passwords are compared after trimming, so "secret1" and " secret1 " count as
		// the same and the request is not sent.
		if (oldPwd.trim().equals(newPwd.trim())) {
			ToastUtil.show("新密码不能和旧密码相同！");
			return;
		}

		// The new password is checked only for legality through CheckUtils, after the equality
		// test, with no separate length bound in this method.
		if (!CheckUtils.isPasswordLegal(newPwd))
			return;

		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doPassword");

		// Both passwords are passed to the parameter builder as given, untrimmed.
		requestEntity.setParams(UserCenterAPI.password(oldPwd, newPwd));

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 登录 ->/index.php?ctl=doLogin
	 */
	public static void login(String sessionId, String mobile, String pwd, String code, boolean isCodeShow,
			SimpleCallback callBack) {

		// Checks the account, then the password, then captcha presence and legality plus a session
		// id only when isCodeShow is set. With isCodeShow false, an empty code is still passed to
		// the parameter builder.
		if (CheckUtils.isEmpty(mobile, "账号不能为空!"))
			return;

		if (CheckUtils.isEmpty(pwd, "密码不能为空!"))
			return;

		if (isCodeShow) {
			if (CheckUtils.isEmpty(code, "图片验证码不能为空!"))
				return;

			if (!CheckUtils.isLegal(code, "图片验证码不合法，请重新输入!"))
				return;
		}

		if (isCodeShow && CheckUtils.isEmpty(sessionId, "请重新获取图片验证码!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();

		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doLogin");

		// The password is hashed with SignUtils.md5 before use, so only the hash is passed to the
		// parameter builder.
		requestEntity.setParams(UserCenterAPI.login(mobile, SignUtils.md5(pwd), code));
		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * qq登录 ->/index.php?ctl=doQQ&act=remote
	 */
	public static void qqLogin(String accessToken, String openId, SimpleCallback callBack) {

		// No argument is checked and no session header is set. UserCenterAPI.qqLogin takes openId
		// first, the reverse of this method's parameter order.
		RequestBuilder requestEntity = getRequestEntity();

		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doQQ&act=remote");
		requestEntity.setParams(UserCenterAPI.qqLogin(openId, accessToken));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 获取用户信息 ->/index.php?ctl=doUser&act=info
	 */
	public static void userInfo(String sessionId, SimpleCallback callBack) {

		// A session id is required before the request is built.
		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();

		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doUser&act=info");

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));
		// This is the only GET in the class, and the only request typed as KmUserResponse instead
		// of KmResponse.
		OkHttpManager.getAsyncAs(requestEntity, KmUserResponse.class, callBack);

	}

	/**
	 * 发送绑定手机号验证 ->/index.php?ctl=doPhone&act=sendBindCode
	 */
	public static void phoneSendBindCode(String sessionId, String project, String mobile,
			SimpleCallback callBack) {
		// Binding requires a session id, checked after mobile, format and project.
		if (CheckUtils.isEmpty(mobile, "手机号码不能为空!"))
			return;
		if (!PhoneValidator.isValid(mobile)) {
			ToastUtil.show("手机号码格式不对，请重新输入!");
			return;
		}

		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;

		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doPhone&act=sendBindCode");
		requestEntity.setParams(UserCenterAPI.phoneSendBindCode(project, mobile));
		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 发送编辑手机号验证 ->/index.php?ctl=doPhone&act=sendEditCode
	 */
	public static void phoneSendEditCode(String sessionId, String project, String mobile,
			String code, SimpleCallback callBack) {

		// Checks mobile, its format, code, project and then the session id; a code is required
		// here in addition to the number.
		if (CheckUtils.isEmpty(mobile, "手机号码不能为空!"))
			return;
		if (!PhoneValidator.isValid(mobile)) {
			ToastUtil.show("手机号码格式不对，请重新输入!");
			return;
		}
		if (CheckUtils.isEmpty(code, "短信验证码不能为空!"))
			return;
		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;

		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doPhone&act=sendEditCode");
		requestEntity.setParams(UserCenterAPI.phoneSendEditCode(project, mobile, code));
		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);
	}

	/**
	 * 关联手机号 ->/index.php?ctl=doPhone&act=bind
	 */
	public static void phoneBind(String sessionId, String project, String mobile, String code,
			SimpleCallback callBack) {

		// Same check order as phoneSendEditCode: mobile, format, code, project, session.
		if (CheckUtils.isEmpty(mobile, "手机号码不能为空!"))
			return;
		if (!PhoneValidator.isValid(mobile)) {
			ToastUtil.show("手机号码格式不对，请重新输入!");
			return;
		}
		if (CheckUtils.isEmpty(code, "短信验证码不能为空!"))
			return;
		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;
		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doPhone&act=bind");
		requestEntity.setParams(UserCenterAPI.phoneBind(project, mobile, code));
		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);
	}

	/**
	 * 编辑手机号 ->/index.php?ctl=doPhone&act=edit
	 */
	public static void phoneEdit(String sessionId, String project, String newMobile, String code,
			SimpleCallback callBack) {
		// newMobile is checked like the other mobile arguments before the code, project and
		// session.
		if (CheckUtils.isEmpty(newMobile, "手机号码不能为空!"))
			return;

		if (!PhoneValidator.isValid(newMobile)) {
			ToastUtil.show("手机号码格式不正确，请重新输入!");
			return;
		}

		if (CheckUtils.isEmpty(code, "短信验证码不能为空!"))
			return;
		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;
		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doPhone&act=edit");
		requestEntity.setParams(UserCenterAPI.phoneEdit(project, newMobile, code));

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 发送原绑定手机号验证码 ->/index.php?ctl=doPhone&act=sendVerifyCode
	 */
	public static void phoneSendVerifyCode(String sessionId, String project, SimpleCallback callBack) {

		// No phone number is sent; only the project and the session headers go with the request.
		if (CheckUtils.isEmpty(project, "请输入项目标识!"))
			return;
		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doPhone&act=sendVerifyCode");
		requestEntity.setParams(UserCenterAPI.phoneSendVerifyCode(project));

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 核对原绑定手机号验证码 ->/index.php?ctl=doPhone&act=checkVerifyCode
	 */
	public static void phoneCheckVerifyCode(String sessionId, String project, String code,
			SimpleCallback callBack) {
		// The code is checked before project and session, so an empty code is reported first.
		if (CheckUtils.isEmpty(code, "短信验证码不能为空!"))
			return;
		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;
		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doPhone&act=checkVerifyCode");

		requestEntity.setParams(UserCenterAPI.phoneCheckVerifyCode(project, code));

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 上传头像 ->/index.php?ctl=doAvatar&act=upload
	 */
	public static void uploadAvator(String sessionId, String path,  SimpleCallback callBack) {

		// Before upload, the file must pass, in order: a session id, a path, existence on disk,
		// decoding by BitmapFactory, and a size of at most 500 KiB.
		if (CheckUtils.isEmpty(sessionId, "请登录"))
			return;

		if (CheckUtils.isEmpty(path, "头像路径不能为空"))
			return;

		File image = new File(path);
		if (!image.exists()) {
			ToastUtil.show("头像文件不存在，请检查文件");
			return;
		}
		// The bitmap is decoded only to prove the file is a readable image. A null result, as for
		// a non-image file, gets the same message as a missing file.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (null == bitmap) {
			ToastUtil.show("头像文件不存在，请检查文件");
			return;
		}
		// Size uses integer division into KiB. For example, 512,000 bytes gives 500 and passes,
		// 513,023 bytes still gives 500 and passes, and 513,024 bytes gives 501 and is rejected.
		long size = image.length() / 1024L;
		if (size > 500L) {
			ToastUtil.show("图片太大，请重新上传");
			return;
		}
		// The decoded pixels are not needed for the upload, so they are released here; the request
		// sends the File, not this bitmap.
		bitmap.recycle();

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doAvatar&act=upload");
		if(!TextUtils.isEmpty(sessionId)) {
			LinkedHashMap<String, String> headers = UserCenterAPI.headers(sessionId);
			// Content-Type is added to the session headers for the multipart upload.
			headers.put("Content-Type", "multipart/form-data");
			requestEntity.setHeaders(headers);
		}

		// uploadAsync receives the File itself, along with the builder and the response type.
		OkHttpManager.uploadAsync(requestEntity, KmResponse.class, image, callBack);

	}

	/**
	 * 找回密码验证帐号
	 */
	public static void findPassword(String sessionId, String source, String captcha, String username,
			SimpleCallback callBack) {
		// Session, source and captcha must be present, in that order, before the username check.
		if (CheckUtils.isEmpty(sessionId, "会话id不能为空"))
			return;

		if (CheckUtils.isEmpty(source, "来源不能为空"))
			return;

		if (CheckUtils.isEmpty(captcha, "验证码不能为空"))
			return;

		if (!CheckUtils.isPasswordLegal(username))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doFind&act=find");
		requestEntity.setParams(UserCenterAPI.pwdFind(source, captcha, username));

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);
	}

	/**
	 * 找回密码发送验证码
	 */
	public static void pwdFindSendCode(String sessionId, String source, SimpleCallback callBack) {
		// Both the session id and the source are required; the send takes no other input.
		if (CheckUtils.isEmpty(sessionId, "会话id不能为空"))
			return;

		if (CheckUtils.isEmpty(source, "来源不能为空"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doFind&act=sendcode");
		requestEntity.setParams(UserCenterAPI.pwdFindSendCode(source));

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 核对找回密码验证码
	 */
	public static void pwdFindCheckCode(String sessionId, String source, String checkcode,
			SimpleCallback callBack) {
		// Session id, source and the entered code are all required and are checked in that order.
		if (CheckUtils.isEmpty(sessionId, "会话id不能为空"))
			return;
		if (CheckUtils.isEmpty(source, "来源不能为空"))
			return;
		if (CheckUtils.isEmpty(checkcode, "验证码不能为空"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doFind&act=checkcode");
		requestEntity.setParams(UserCenterAPI.pwdFindCheckCode(source, checkcode));

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 根据用户名，获得该用户的找回密码属性
	 */
	public static void findPwdType(String sessionId, String username, String imgCaptcha,
			SimpleCallback callBack) {
		// Username and captcha are checked before the session id, so a missing session is reported
		// as a need to fetch a new image captcha.
		if (CheckUtils.isEmpty(username, "用户名不能为空"))
			return;
		if (CheckUtils.isEmpty(imgCaptcha, "图片验证码不能为空"))
			return;
		if (!CheckUtils.isLegal(imgCaptcha, "图片验证码不合法，请重新输入!"))
			return;

		if (CheckUtils.isEmpty(sessionId, "请重新获取图片验证码!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doFind&act=type");
		requestEntity.setParams(UserCenterAPI.findPwdType(username, imgCaptcha));

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 发送原绑定邮箱验证码 ->/index.php?ctl=doEmail&act=sendVerifyCode
	 */
	public static void emailSendVerifyCode(String sessionId, String project, SimpleCallback callBack) {

		// Checks the project and then the session id; no email address is sent, only the project
		// along with the session headers.
		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;
		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doEmail&act=sendVerifyCode");

		requestEntity.setParams(UserCenterAPI.emailSendVerifyCode(project));

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 发送新绑定的邮箱验证码 ->/index.php?ctl=doEmail&act=sendEditCode
	 */
	public static void emailSendEditCode(String sessionId, String project, String email, String code,
			String type, SimpleCallback callBack) {

		// Order: email present, email format through InputValidator.isEmail, code, type, project,
		// then session id; type is passed to the builder as its fourth argument.
		if (CheckUtils.isEmpty(email, "邮箱不能为空!"))
			return;
		if (!InputValidator.isEmail(email)) {
			ToastUtil.show("邮箱格式不对，请重新输入!");
			return;
		}
		if (CheckUtils.isEmpty(code, "短信验证码不能为空!"))
			return;
		if (CheckUtils.isEmpty(type, "来源不能为空！"))
			return;

		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;
		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doEmail&act=sendEditCode");

		requestEntity.setParams(UserCenterAPI.emailSendEditCode(project, email, code, type));

		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 编辑邮箱 ->/index.php?ctl=doEmail&act=edit
	 */
	public static void emailEdit(String sessionId, String project, String email, String code,
			SimpleCallback callBack) {
		// Same checks as emailSendEditCode, without the type field.
		if (CheckUtils.isEmpty(email, "邮箱不能为空!"))
			return;
		if (!InputValidator.isEmail(email)) {
			ToastUtil.show("邮箱格式不对，请重新输入!");
			return;
		}
		if (CheckUtils.isEmpty(code, "短信验证码不能为空!"))
			return;
		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;
		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doEmail&act=edit");

		requestEntity.setParams(UserCenterAPI.emailEdit(project, email, code));
		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

	/**
	 * 核对原绑定邮箱验证码 ->/index.php?ctl=doEmail&act=checkVerifyCode
	 */
	public static void emailCheckVerifyCode(String sessionId, String project, String code,
			SimpleCallback callBack) {

		// Code, project and then session id must be present; the code is sent with the project
		// only.
		if (CheckUtils.isEmpty(code, "短信验证码不能为空!"))
			return;
		if (CheckUtils.isEmpty(project, "项目标识不能为空!"))
			return;
		if (CheckUtils.isEmpty(sessionId, "请重新登录!"))
			return;

		RequestBuilder requestEntity = getRequestEntity();
		requestEntity.setUrl("http://passport.example/html/login/clientapi/index.php?ctl=doEmail&act=checkVerifyCode");

		requestEntity.setParams(UserCenterAPI.emailCheckVerifyCode(project, code));
		if (!TextUtils.isEmpty(sessionId))
			requestEntity.setHeaders(UserCenterAPI.headers(sessionId));

		OkHttpManager.postAsyncAs(requestEntity, KmResponse.class, callBack);

	}

}
