/*
 * Registration screen that checks username, password, repeated password and email, posts them to
 * the same user API as login, and on success stores the account and returns result code 3.
 * submitRegister checks the fields in order and stops at the first failure, then starts a
 * NetworkTask thread that reports to the handler. handleRegisterResponse parses the reply, and
 * onRegisterSuccess sets the shared preference flag and finishes. The register button and the
 * enter key in the email field both lead to submitRegister, and a field losing focus triggers its
 * own check. A separate QQ path passes the handler and its own message codes to QQLoginListener.
 */
package com.albenex.dex_second.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.albenex.util.EventStatistics;
import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.InputValidator;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.dex_second.widget.MyInputView;
import com.albenex.listener.QQLoginListener;
import com.albenex.service.NetworkTask;
import com.albenex.util.DeviceUtils;
import com.albenex.util.AccountHelper;
import com.albenex.util.NetworkUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户注册界面
 * 
 */
public class UserRegActivity extends BaseActivity implements MyInputView.FocusChangeListener {

	// 用户名输入框
	private MyInputView usernameInput;

	// 密码输入框
	private MyInputView passwordInput;

	// 密码确认输入框
	private MyInputView repeatPasswordInput;

	// 邮箱输入框
	private MyInputView emailInput;

	// 提示框
	CommDlgLoading loadingDialog;

	// 注册按钮
	private Button registerButton;

	// QQ登录按钮
	private LinearLayout qqRegisterButton;

	// 协议按钮
	private Button agreementButton;

	// 是否同意协议
	private boolean agreed = true;

	CommTitle titleBar;

	/**
	 * Created only inside handleRegisterResponse when registration succeeds.
	 */
	private UserInfoDao userDb;

	// 用于向服务器发送注册请求
	NetworkTask requestTask;

	// 输入格式验证类
	private InputValidator validator = new InputValidator();

	// 注册成功
	public static final int REQUEST_REGISTER_SUCCESS = 10001;

	// 注册失败
	public static final int REQUEST_REGISTER_FAILED = 10002;

	/**
	 * Passed to NetworkTask as its first message code, and the handler parses its msg.obj as a
	 * server reply exactly like REQUEST_REGISTER_SUCCESS.
	 */
	public static final int REQUEST_REGISTER_ERROR = 10003;

	// qq注册成功
	private static final int REQUEST_QQ_REGISTER_SUCCESS = 20001;

	// qq注册失败
	private static final int REQUEST_QQ_REGISTER_FAILED = 20002;

	// qq注册错误
	private static final int REQUEST_QQ_REGISTER_ERROR = 20003;

	// QQ登录
	public Tencent tencent;

	// QQ登录监听
	private QQLoginListener qqLoginListener;

	/**
	 * Created in onCreate after initViews, and cleared and refilled before each analytics event.
	 */
	private Map<String, String> eventParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置布局
		setContentView(R.layout.ys_activity_userreg);
		// 初始化界面
		initViews();

		eventParams = new HashMap<String, String>();
	}

	/**
	 * 初始化界面，获取布局中各个控件的操作句柄
	 */
	private void initViews() {
		// The register button uses the btnlogin id inside this screen's own layout.
		registerButton = (Button) findViewById(R.id.btnlogin);

		usernameInput = (MyInputView) findViewById(R.id.uname);
		passwordInput = (MyInputView) findViewById(R.id.upwd);
		repeatPasswordInput = (MyInputView) findViewById(R.id.comupwd);
		emailInput = (MyInputView) findViewById(R.id.uemail);
		qqRegisterButton = (LinearLayout) findViewById(R.id.QQloginbtn);
		loadingDialog = (CommDlgLoading) findViewById(R.id.user_reg_wait_portrait_view);
		agreementButton = (Button) findViewById(R.id.isAgreed);

		titleBar = (CommTitle) findViewById(R.id.user_reg_commtitle);
		titleBar.setTitle(R.string.user_reg_title);

		// 注册返回按钮事件
		titleBar.getBackBtn().setOnClickListener(clickListener);

		// Starts hidden; submitRegister and registerWithQQ show it.
		loadingDialog.hideLoading();

		// 输入框设置
		usernameInput.setEditDrawable(getResources().getDrawable(R.drawable.ys_input_no_border));
		passwordInput.setEditDrawable(getResources().getDrawable(R.drawable.ys_input_no_border));
		repeatPasswordInput.setEditDrawable(getResources().getDrawable(R.drawable.ys_input_no_border));
		emailInput.setEditDrawable(getResources().getDrawable(R.drawable.ys_input_no_border));

		// 注册单击事件监听器
		registerButton.setOnClickListener(clickListener);
		qqRegisterButton.setOnClickListener(clickListener);
		agreementButton.setOnClickListener(clickListener);
		// The loading view has a click listener, but onClick has no branch for it, so a tap on it
		// is ignored.
		loadingDialog.setOnClickListener(clickListener);

		// 注册用户名输入控件焦点变换监听器
		usernameInput.setFocusChangeListener(this);
		// 注册密码输入控件焦点变换监听器
		passwordInput.setFocusChangeListener(this);
		// 注册确认密码输入控件焦点变换监听器
		repeatPasswordInput.setFocusChangeListener(this);
		// 注册Email输入控件焦点变换监听器
		emailInput.setFocusChangeListener(this);

		// 注册回车点击事件
		emailInput.getEditText().setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 注册
				if (event != null) {
					// Only action 0 (KeyEvent.ACTION_DOWN) submits. The four checks run left to
					// right and stop at the first failure, so only one toast appears.
					if (event.getAction() == 0) {
						if (validateUsername(usernameInput.getText())//
								&& validatePassword(passwordInput.getText())//
								&& validateRepeatPassword(repeatPasswordInput.getText(), passwordInput.getText())//
								&& validateEmail(emailInput.getText())) {
							loadingDialog.setTips("注册提交中...");
							loadingDialog.showLoading();
							// 注册
							if (!submitRegister()) {
								loadingDialog.hideLoading();
							}
							return true;
						} else {
							return false;
						}
					}
				}
				return false;
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views are matched by identity; any other clicked view does nothing.
			if (v == agreementButton) {
				toggleAgreement();
			} else if (v == registerButton) {
				submitRegister();
			} else if (v == qqRegisterButton) {
				registerWithQQ();
			} else if (v == titleBar.getBackBtn()) {
				Navigator.finishActivity(UserRegActivity.this);
			}
		}
	};

	/**
	 * 点击同意注册协议
	 */
	final void toggleAgreement() {
		// agreed starts true, so the first tap switches to the unchecked drawable. setBounds is
		// needed because setCompoundDrawables, unlike the IntrinsicBounds variant, does not size
		// the drawable.
		if (this.agreed) {
			this.agreed = false;
			Drawable img = getResources().getDrawable(R.drawable.ys_isagreed_no);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			this.agreementButton.setCompoundDrawables(img, null, null, null);
		} else {
			Drawable img = getResources().getDrawable(R.drawable.ys_isagreed);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			this.agreementButton.setCompoundDrawables(img, null, null, null);
			this.agreed = true;
		}
	}

	/**
	 * 显示错误提示框
	 * 
	 * @param v
	 *            对应的输入控件
	 * @param message
	 *            提示文本
	 */
	private void showError(MyInputView v, String message) {
		// The view argument is not read and callers may pass null; every error is shown as a short
		// toast.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 验证用户名
	 */
	private Boolean validateUsername(String userName) {
		// Any negative validator code fails with the validator's message; zero or positive passes.
		int errCode = this.validator.validateUsername(userName);
		if (errCode < 0) {
			String message = this.validator.getMessage(errCode);
			showError(this.usernameInput, message);
			return false;
		}
		return true;
	}

	/**
	 * 验证密码
	 * 
	 * @param password
	 * @return
	 */
	private Boolean validatePassword(String password) {
		int errCode = this.validator.validatePassword(password);
		if (errCode < 0) {
			String message = this.validator.getMessage(errCode);
			showError(this.passwordInput, message);
			return false;
		}
		return true;
	}

	/**
	 * 验证确认密码
	 * 
	 * @param inputPassword
	 * @param password
	 * @return
	 */
	private Boolean validateRepeatPassword(String inputPassword, String password) {
		// Exact string comparison, so "abc" against "abc " fails with the mismatch toast.
		if (!password.equals(inputPassword)) {
			String message = "2次密码输入不一致，请重输！";
			showError(this.repeatPasswordInput, message);
			return false;
		}
		return true;
	}

	/**
	 * 验证Email
	 * 
	 * @param email
	 * @return
	 */
	private Boolean validateEmail(String email) {
		int errCode = this.validator.validateEmail(email);
		if (errCode < 0) {
			String message = this.validator.getMessage(errCode);
			showError(this.emailInput, message);
			return false;
		}
		return true;
	}

	/**
	 * 提交注册信息
	 */
	final boolean submitRegister() {
		// Returns false when offline or at the first failed check, before the loading view is
		// shown; true means the request thread was started.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			return false;
		}
		// The analytics event is logged on every attempt made with a network, before any
		// validation.
		eventParams.clear();
		eventParams.put("点击2345注册", "点击2345注册");
		MobclickAgent.onEvent(UserRegActivity.this, "register_2345", eventParams);

		// 获取用户名、密码等信息
		String userName = this.usernameInput.getText();
		if (!validateUsername(userName)) {
			return false;
		}

		String password = this.passwordInput.getText();
		// This check runs before the password validator, so a password equal to the username gets
		// this message even if the validator would reject it for other reasons.
		if (userName.equals(password)) {
			showError(null, "密码不能与帐号一致，请重新输入");
			return false;
		}
		if (!validatePassword(password)) {
			return false;
		}

		String repeatPassword = this.repeatPasswordInput.getText();
		if (!validateRepeatPassword(repeatPassword, password)) {
			return false;
		}

		String email = this.emailInput.getText();
		if (!validateEmail(email)) {
			return false;
		}

		// Agreement is checked only after all four fields pass.
		if (!this.agreed) {
			showError(null, "您必须同意注册协议 方能注册");
			return false;
		}

		loadingDialog.setTips("注册提交中...");
		loadingDialog.showLoading();

		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "register");
		params.put("username", userName);
		// Both the password and its repeat are sent exactly as typed.
		params.put("password", password);
		params.put("repassword", repeatPassword);
		params.put("email", email);
		params.put("ip", DeviceUtils.getIpAddress());

		// The task gets the application context here, while the login screen passes the activity.
		requestTask = new NetworkTask(getApplicationContext(),
				AppConfig.USER_API_URL);
		// The error code is passed first and the failed code second; the handler treats the error
		// code as a server reply to parse.
		requestTask.setHandler(handler)
				.setMessageCodes(REQUEST_REGISTER_ERROR, REQUEST_REGISTER_FAILED)
				.setParams(params);

		// 异步发送注册请求
		new Thread(requestTask).start();
		return true;
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 关闭提示框
			loadingDialog.hideLoading();
			switch (msg.what) {
			case REQUEST_REGISTER_SUCCESS:
				try {
					// msg.obj must hold JSON text; otherwise the JSON error toast is shown.
					JSONObject response = new JSONObject(msg.obj.toString());
					handleRegisterResponse(response);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "JSON 数据解析异常 ",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_REGISTER_ERROR:
				try {
					JSONObject response = new JSONObject(msg.obj.toString());
					handleRegisterResponse(response);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "JSON 数据解析异常 ",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Only this code and the two QQ failure codes produce fixed toasts; other codes just
			// hide the loading view.
			case REQUEST_REGISTER_FAILED: {
				Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
				break;
			}
			case REQUEST_QQ_REGISTER_FAILED:
				Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
				break;
			case REQUEST_QQ_REGISTER_ERROR:
				Toast.makeText(getApplicationContext(), "注册错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 处理注册结果
	 * 
	 * @param response
	 *            注册请求响应
	 */
	public void handleRegisterResponse(JSONObject response) {
		try {
			// Same status rules as login: a missing or null status means an unknown error, "200"
			// succeeds, and any other value shows the server's notice.
			if (response == null || response.isNull("status")) {
				Toast.makeText(getApplicationContext(), "未知异常", Toast.LENGTH_SHORT).show();
			} else {
				String errno = response.getString("status");
				if (errno.equals("200")) {
					userDb = new UserInfoDao(
							getApplicationContext());
					// getString throws if avatar, username, validate or passid is missing, which
					// leads to the JSON error toast below.
					JSONObject info = response.getJSONObject("info");
					ContentValues values = new ContentValues();
					String uavatar = info.getString("avatar");
					String uname = info.getString("username");
					String tokens = info.getString("validate");

					values.put("passid", info.getString("passid"));
					values.put("username", uname);
					values.put("uavatar", uavatar);
					values.put("tokens", tokens);
					values.put("utype", "1");
					// Uses the same fixed _id 1000 and utype "1" as the login screen but stores no
					// token field.
					values.put("_id", 1000);
					values.put("ucdate", "" + System.currentTimeMillis());
					userDb.replace(values);
					// Only avatar and name are copied into the UserInfo passed on.
					UserInfo user = new UserInfo();
					user.setAvatar(uavatar);
					user.setUserName(uname);
					onRegisterSuccess(user);
				} else {
					String errmsg = response.getString("notice");
					Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "JSON 数据解析异常 ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 注册成功
	 * 
	 * @param info
	 *            新注册用户信息
	 */
	public void onRegisterSuccess(UserInfo info) {
		// Sets the same mReinside flag that a login sets, committed synchronously before the
		// activity finishes.
		SharedPreferences sharedPreferences = getSharedPreferences("MARK_REINSIDE", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("mReinside", "yes");
		editor.commit();

		// No intent is returned. UserLoginActivity reacts to result code 3 alone and fills in its
		// own result extras.
		setResult(3, null);
		Navigator.finishActivity(this);
	}

	/**
	 * QQ帐号注册
	 */
	public boolean registerWithQQ() {
		// Like loginWithQQ, returns false only when offline, and an already valid session is
		// logged out instead of reused.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			return false;
		}
		eventParams.clear();
		eventParams.put("点击QQ注册", "点击QQ注册");
		MobclickAgent.onEvent(UserRegActivity.this, "register_QQ", eventParams);
		loadingDialog.setTips("正在努力登陆中...");
		loadingDialog.showLoading();

		// The QQ listener reports through this screen's handler using the 2000x codes, which the
		// switch handles separately from the server reply codes.
		this.qqLoginListener = new QQLoginListener(
				getApplicationContext(), handler, REQUEST_QQ_REGISTER_SUCCESS,
				REQUEST_QQ_REGISTER_FAILED, REQUEST_QQ_REGISTER_ERROR);
		tencent = Tencent.createInstance(AccountHelper.QQ_APP_ID,
				getApplicationContext());
		if (!tencent.isSessionValid()) {
			tencent.login(this, "get_simple_userinfo",
					this.qqLoginListener);
		} else {
			Toast.makeText(getApplicationContext(), "校验失败，请点击按钮重新授权登陆",
					Toast.LENGTH_SHORT).show();
			loadingDialog.hideLoading();
			tencent.logout(getApplicationContext());
		}

		return true;
	}

	/**
	 * 响应onRestart()事件
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		// Unlike the login screen, the loading view is always hidden on restart.
		loadingDialog.hideLoading();
	}

	/**
	 * 响应onResume()事件
	 */
	@Override
	public void onResume() {
		super.onResume();
		EventStatistics.reportResume(this);
	}

	/**
	 * 响应onPause()事件
	 */
	@Override
	public void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
	}

	/**
	 * 当输入控件失去焦点改变时，进行验证
	 */
	@Override
	public void onFocusChange(View view, boolean focus) {
		if (focus)
			return;
		// Views are told apart by tag, so every view that reports here must carry one.
		String tag = view.getTag().toString();
		if (tag.equals("uinfo12")) {
			validateUsername(this.usernameInput.getText());
		} else if (tag.equals("uinfo13")) {
			String password = this.passwordInput.getText();
			String username = this.usernameInput.getText();
			// The equal-to-username warning appears only once a username is typed. The password
			// validator still runs afterwards, so two toasts can appear in a row.
			if (username.length() > 0) {
				if (username.equals(password)) {
					showError(null, "密码不能与帐号一致，请重新输入");
				}
			}
			validatePassword(password);
		} else if (tag.equals("uinfo14")) {
			// For example, leaving the repeat field with "abc" while the password is "abd" shows
			// the mismatch toast.
			validateRepeatPassword(this.repeatPasswordInput.getText(), this.passwordInput.getText());
		} else if (tag.equals("uinfo15")) {
			validateEmail(this.emailInput.getText());
		}
	}

	/**
	 * 响应按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed and routed through Navigator.finishActivity; other keys go to the
		// superclass.
		case KeyEvent.KEYCODE_BACK: {
			Navigator.finishActivity(this);
			return true;
		}
		default: {
			return super.onKeyDown(keyCode, event);
		}
		}
	}
}
