/*
 * Drives a screen where the user signs in or quick-registers with a phone number and an SMS code.
 * Input watchers keep the send-code and login buttons enabled only when the fields are valid.
 * Pressing send runs a chain of calls: checkPhoneStatus, then showCaptcha, then an optional
 * captcha dialog, then sendMsgCode. That chain fills the shared sessionId, requestType and
 * captchaRequired fields. login() reads the same fields to choose a login, quick-register or
 * register-check request, and a successful login or register saves the cookie and phone and
 * notifies UserCenterAccounts.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.net.callback.SimpleCallback;
import com.pelvivia.log.Statistics;
import com.tencent.tauth.Tencent;
import com.zendevan.InputValidator;
import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.qq.QqLoginHelper;
import com.zendevan.config.AppConstants;
import com.zendevan.itf.SMListener;
import com.zendevan.model.KmResponse;
import com.zendevan.network.LoadingCallBack;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.AccountBindNavigator;
import com.zendevan.tools.ClickUtil;
import com.zendevan.tools.CountDownHelper;
import com.zendevan.tools.PhoneValidator;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.SmsCodeReceiver;
import com.zendevan.tools.StatisticsUtils;
import com.zendevan.tools.ToastUtil;
import com.zendevan.tools.UserCenterAccounts;
import com.zendevan.TitleBarView;

import java.io.IOException;

import okhttp3.Call;

/**
 * One instance owns the form state, the send-code countdown and the SMS receiver for as long as
 * the activity lives.
 */
public class LoginByMsgActivity extends BaseActivity implements View.OnClickListener {
    private final String logTag = "info";

    /**
     * Read from the "login_register" extra and may be null; only the value "register" changes the
     * layout.
     */
    private String loginRegisterType;

    /**
     * Chooses which request login() sends. checkPhoneStatus sets it to "login" or "reg"; any other
     * status from the server leaves the previous value in place.
     */
    private String requestType = "login";//默认为登录的行为

    /**
     * Comes from the launching intent, defaults to 0, and is passed on to the register,
     * phone-login and set-password screens.
     */
    private int requestCode = 0;

    private int resultCode = 0;

    private CountDownHelper countDownHelper;

    /**
     * Starts null and is replaced whenever a callback's onSessionId delivers a new value, so later
     * requests reuse the most recent session.
     */
    private String sessionId;

    /**
     * Set by the showCaptcha reply: 200 makes it true and 201 makes it false. A successful SMS
     * send clears it again, and while it is true sendMsgCode refuses an empty captcha.
     */
    private boolean captchaRequired = false;

    private TitleBarView titleBar = null;

    private EditText phoneEdit = null;

    private ImageView phoneClear = null;

    private Button sendCodeButton = null;

    private EditText codeEdit = null;

    private ImageView codeClear = null;

    private Button loginButton = null;

    private TextView otherLoginText = null;

    private Button phoneLoginButton = null;

    private ImageView qqLoginButton = null;

    private ImageView arrowImage = null;

    private RelativeLayout arrowLayout = null;

    private RelativeLayout otherLoginLayout = null;

    private SmsCodeReceiver smsCodeReceiver = null;

    /**
     * Shows the clear icon while the phone field has text and recomputes both buttons after every
     * edit.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            boolean visible = !TextUtils.isEmpty(s);
            updatePhoneClearVisible(visible);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button follows InputValidator.isPhoneNumber alone. The login button needs a
            // valid phone and a non-empty code, so a valid phone with an empty code leaves login
            // disabled.
            boolean enabled = (!TextUtils.isEmpty(s)) && s.length() > 0 && InputValidator.isPhoneNumber(s.toString());
            updateSendCodeEnabled(enabled);

            // Reads codeEdit on every phone edit, so codeEdit must be bound before any text
            // reaches phoneEdit; bindListeners attaches this watcher only after initViews.
            String code = codeEdit.getText().toString();
            if (enabled && !TextUtils.isEmpty(code)) {
                setLoginEnabled(true);
            } else {
                setLoginEnabled(false);
            }
        }
    };

    /**
     * Mirrors phoneWatcher from the code side, so login is enabled only when both fields pass,
     * whichever field was edited last.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            boolean visible = !TextUtils.isEmpty(s);
            updateCodeClearVisible(visible);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty code counts here; its format is not checked.
            boolean enabled = (!TextUtils.isEmpty(s)) && (s.length() > 0);
            String phone = phoneEdit.getText().toString();
            if (enabled && !TextUtils.isEmpty(phone)
                    && InputValidator.isPhoneNumber(phone)) {
                setLoginEnabled(true);
            } else {
                setLoginEnabled(false);
            }
        }

    };

    /**
     * Turns the send button into a countdown display. Each callback returns early if the button is
     * not bound yet.
     */
    private CountDownHelper.CountDownListener countDownListener = new CountDownHelper.CountDownListener() {

        @Override
        public void onStart(int seconds) {
            if (null == sendCodeButton) {
                return;
            }
            sendCodeButton.setEnabled(false);
            // Puts the remaining seconds into the login_send_next template, for example 60 on
            // start and then each value onTick reports.
            String result = String.format(getResources().getString(R.string.login_send_next), seconds);

            sendCodeButton.setText(result);
        }

        @Override
        public void onFinish() {
            if (null == sendCodeButton) {
                return;
            }
            // When the count runs out the button comes back with the resend label, without
            // checking the phone again.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(getResources()
                    .getString(R.string.login_send_repeate));
        }

        @Override
        public void onTick(int seconds) {
            if (null == sendCodeButton) {
                return;
            }
            String result = String.format(getResources().getString(R.string.login_send_next), seconds);
            sendCodeButton.setText(result);
        }

        // On cancel the button is enabled only if the current phone text passes
        // InputValidator.isPhoneNumber, and its label goes back to the original get-code text.
        @Override
        public void onCancel() {
            if (sendCodeButton == null) {
                return;
            }
            if (phoneEdit != null) {
                // Re-checks the phone here because cancel can be triggered by a phone edit, and
                // the button must reflect that new text.
                boolean enabled = InputValidator.isPhoneNumber(phoneEdit
                        .getText().toString());
                sendCodeButton.setEnabled(enabled);
            } else {
                sendCodeButton.setEnabled(false);
            }
            sendCodeButton.setText(getResources().getString(R.string.login_get_caphcha_code));
        }

    };

    /**
     * Receives the code picked up by SmsCodeReceiver and writes it into the code field. That edit
     * fires codeWatcher, which can enable login.
     */
    private SMListener smsListener = new SMListener() {
        @Override
        public void onReceive(String code) {
            if (!TextUtils.isEmpty(code) && codeEdit != null) {
                codeEdit.setText(code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_msg_belongto_uc2345);
        // Missing extras fall back to 0 for the two codes and null for the mode, which keeps the
        // normal login layout.
        if (getIntent() != null) {
            requestCode = getIntent().getIntExtra("requestCode", 0);
            resultCode = getIntent().getIntExtra("resultCode", 0);
            loginRegisterType = getIntent().getStringExtra("login_register");
        }
        // The container background takes the color configured on the shared UserCenterSDK
        // instance.
        UserCenterSDK thmManager = UserCenterSDK.getInstance();
        int color = thmManager.getBgColor();
        findViewById(R.id.login_msg_container).setBackgroundColor(color);
        initUi();
        // Registered here and unregistered in onDestroy; the two calls form a pair across the
        // activity's life.
        smsCodeReceiver = new SmsCodeReceiver(this);
        smsCodeReceiver.setListener(smsListener);
        smsCodeReceiver.register();
    }

    private void initUi() {
        initViews();
        // Must run after initViews because it hides views that initViews looks up.
        applyRegisterMode();
        bindListeners();
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.login_msg_titlebar);
        titleBar.setTitle(getResources().getString(R.string.login_login));
        titleBar.setBtnRightText(getResources().getString(R.string.login_register));
        titleBar.getBtnRight().setOnClickListener(this);
        titleBar.getBtnLeft().setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.login_msg_phone_et);
        phoneClear = (ImageView) findViewById(R.id.login_msg_phone_clear);
        sendCodeButton = (Button) findViewById(R.id.login_msg_phone_vercode);
        codeEdit = (EditText) findViewById(R.id.login_msg_vercode_et);
        codeClear = (ImageView) findViewById(R.id.login_msg_vercode_clear);
        // Called before countDownHelper exists, so only the disable branch can run here and the
        // button starts disabled.
        updateSendCodeEnabled(false);
        loginButton = (Button) findViewById(R.id.login_msg_login);

        // 其他登录方式
        otherLoginText = (TextView) findViewById(R.id.login_msg_other);
        phoneLoginButton = (Button) findViewById(R.id.login_msg_by_phone);
        qqLoginButton = (ImageView) findViewById(R.id.login_msg_by_qq);
        arrowLayout = (RelativeLayout) findViewById(R.id.login_msg_arrow_rlyt);
        arrowImage = (ImageView) findViewById(R.id.login_msg_arrow);
        otherLoginLayout = (RelativeLayout) findViewById(R.id.login_msg_other_rlyt);

        TextView loginTips = (TextView) findViewById(R.id.login_msg_tips);
        // The agreement text is clickable, so the LinkMovementMethod set on the next line is
        // needed for its links to respond.
        loginTips.setText(ClickUtil.createAgreementText(this));
        loginTips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void applyRegisterMode() {
        // Register mode changes the title and the button label and hides the other sign-in
        // options. requestType is left alone, so the phone-status check still decides between
        // login and quick registration.
        if ("register".equals(loginRegisterType)) {
            titleBar.setTitle(getResources().getString(R.string.login_register));
            titleBar.getBtnRight().setVisibility(View.GONE);
            loginButton.setText(getResources().getString(R.string.login_register));

            phoneLoginButton.setVisibility(View.GONE);
            arrowLayout.setVisibility(View.GONE);
            otherLoginLayout.setVisibility(View.GONE);
            otherLoginText.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        phoneClear.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        codeClear.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        otherLoginText.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        arrowImage.setOnClickListener(this);

        // The countdown is created only after the watchers are attached; updateSendCodeEnabled
        // guards against it being null until then.
        countDownHelper = new CountDownHelper();
        countDownHelper.setListener(countDownListener);
    }

    @Override
    public void onClick(View v) {
        // Ignores the click when ClickUtil.isFastClick(300L) returns true, so a quick double tap
        // does not start a second request.
        if (ClickUtil.isFastClick(300L)) {
            return;
        }
        int id = v.getId();

        // Views are matched by comparing their ids against the clicked view's id, so each view
        // handled here needs a distinct id.
        if (id == titleBar.getBtnRight().getId()) { // 注册按钮
            AccountBindNavigator.startRegister(this,requestCode, resultCode);
            Statistics.onEvent(this, "点击量_我的_注册");
        } else if (id == titleBar.getBtnLeft().getId()) { // 返回箭头
            finish();
        } else if (id == phoneClear.getId()) { // 清除手机号
            phoneEdit.setText("");
            phoneClear.setVisibility(View.GONE);
        } else if (id == sendCodeButton.getId()) { // 发送验证码
            sendCode();
        } else if (id == codeClear.getId()) { // 清除验证码
            codeEdit.setText("");
            codeClear.setVisibility(View.GONE);
        } else if (id == loginButton.getId()) { // 登录
            login();
        } else if (id == otherLoginText.getId() || id == arrowImage.getId()) { // 切换其他登录方式
            toggleOtherLogin();
        } else if (id == phoneLoginButton.getId()) { // 手机密码登录
            Log.w(logTag, "手机+密码登录");
            AccountBindNavigator.startLoginByPhone(this, requestCode, resultCode);

            // The value passed to StatisticsUtils.setLoginType is 3 here, matching login() for the
            // SMS-login path; the QQ branch uses 2 and quick registration uses 4.
            StatisticsUtils.setLoginType(3);
        } else if (id == qqLoginButton.getId()) { // qq登录
            AccountBindNavigator.loginWithQq(this);
            StatisticsUtils.setLoginType(2);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止计时器
        if (null != countDownHelper) {
            // Stops the countdown when the screen leaves the foreground; onDestroy cancels it
            // again in case onStop was skipped.
            countDownHelper.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止计时器
        if (null != countDownHelper) {
            countDownHelper.cancel();
        }
        // Balances the register() call in onCreate.
        smsCodeReceiver.unregister();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w(logTag, "LoginByMsgActivity requestCode : " + requestCode + " resultCode :" + resultCode);
        // Forwards every activity result to the SDK with QqLoginHelper.listener, so a login
        // started by AccountBindNavigator.loginWithQq can report back.
        Tencent.onActivityResultData(requestCode, resultCode, data, QqLoginHelper.listener);
    }

    private void toggleOtherLogin() {
        // Captures the state before the flip: a panel that was visible is hidden, and
        // updateArrow(true) then shows the up arrow.
        boolean open = otherLoginLayout.getVisibility() == View.VISIBLE;
        if (true == open) {
            otherLoginLayout.setVisibility(View.GONE);
        } else {
            otherLoginLayout.setVisibility(View.VISIBLE);
        }
        // Receives the old state, so a panel that was hidden and is now shown gets the down arrow.
        updateArrow(open);
    }

    private void updateArrow(boolean open) {
        if (true == open) {
            arrowImage.setImageResource(R.drawable.ys_login_ic_arrow_up);
        } else {
            arrowImage.setImageResource(R.drawable.ys_login_ic_arrow_down);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden icon takes up no layout space.
     */
    private void updatePhoneClearVisible(boolean visible) {
        if (true == visible) {
            phoneClear.setVisibility(View.VISIBLE);
        } else {
            phoneClear.setVisibility(View.GONE);
        }
    }

    private void updateCodeClearVisible(boolean visible) {
        if (true == visible) {
            codeClear.setVisibility(View.VISIBLE);
        } else {
            codeClear.setVisibility(View.GONE);
        }
    }

    private void setLoginEnabled(boolean enabled) {
        if (enabled) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * When the phone becomes valid during a countdown, the countdown is cancelled and onCancel
     * decides the button state instead of enabling it directly.
     */
    private void updateSendCodeEnabled(boolean enabled) {
        if (enabled) {
            // This branch means editing the phone mid-countdown resets the timer, so the user can
            // request a code again for the new number.
            if (countDownHelper != null && countDownHelper.isCounting()) {
                countDownHelper.cancel();
            } else {
                sendCodeButton.setEnabled(true);
            }
        } else {
            sendCodeButton.setEnabled(false);
        }
    }


    /**
     * Entry point of the send-code chain: validate, check phone status, then captcha, then send
     * the SMS.
     */
    private void sendCode() {
        String phone = phoneEdit.getText().toString();
        // Uses PhoneValidator.isValid, which is separate from the InputValidator check that
        // enables the button, so an enabled button can still end in the error toast.
        boolean ret = PhoneValidator.isValid(phone);
        if (true == ret) {
            checkPhoneStatus(phone);
        } else {
            ToastUtil.showError(getResources().getString(R.string.login_please_enter_phone));
        }
    }

    private void checkPhoneStatus(final String phone) {
        // Asks the server whether the phone is registered while a loading indicator with the
        // check_phone_status text is shown. sessionId may still be null on the first attempt.
        UserCenterHelper.checkPhoneStatus(sessionId, AppConstants.cachedCookie, phone, new LoadingCallBack(this, getApplication().getResources().getString(R.string.check_phone_status)) {
            @Override
            public void onSuccess(Call call, int backCode, Object response) {
                try {
                    KmResponse resp = (KmResponse) response;
                    if (resp != null && 200 == resp.getCode()) {
                        KmResponse.DataEntity data = resp.getData();
                        if (null != data) {
                            String status = data.getStatus();
                            // Status "1" means an existing account, so SMS login is used; "0"
                            // selects quick registration.
                            if ("1".equals(status)) {
                                Log.w(logTag, "手机号码状态-已经注册手机");
                                requestType = "login";
                            } else if ("0".equals(status)) {
                                Log.w(logTag, "手机号码状态-未注册手机");
                                requestType = "reg";
                            }

                            // Passes the field sessionId, which onSessionId below may already have
                            // replaced during this same request.
                            showCaptcha(LoginByMsgActivity.this.sessionId, requestType, phone);
                        }
                    } else if(resp != null){
                        // Any non-200 reply only shows the server's message, so the chain stops
                        // and no captcha or SMS follows.
                        ToastUtil.showError(resp.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(logTag, "--1--");
                }
            }

            @Override
            public void onFailed(Call call, Exception error) {
                error.printStackTrace();
                Log.w(logTag, "--error--");
            }

            @Override
            public void onSessionId(String sessionId) {
                super.onSessionId(sessionId);
                LoginByMsgActivity.this.sessionId = sessionId;
            }
        });
    }

    private void showCaptcha(String sessionId, final String requestType, final String phone) {

        // Asks whether an image captcha is needed before sending the SMS. The reply codes 200
        // (captcha needed) and 201 (not needed) choose the next step.
        UserCenterHelper.showCaptcha(sessionId, AppConstants.cachedCookie, phone, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int backCode, Object response) {
                try {
                    KmResponse resp = (KmResponse) response;
                    // A code of 200 here means the captcha dialog is shown, not that the SMS was
                    // sent.
                    if (resp != null && 200 == resp.getCode()) {
                        Log.w(logTag, "需要图形验证码");
                        captchaRequired = true;
                        showCaptchaDialog();
                    } else if (201 == resp.getCode()) {//不需要验证码
                        Log.w(logTag, "不 需要图形验证码");
                        captchaRequired = false;
                        // Reads the field sessionId rather than the parameter, so a session
                        // delivered by this reply's onSessionId is used.
                        sendMsgCode(requestType, LoginByMsgActivity.this.sessionId, AppConstants.cachedCookie, phone, "", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, Exception error) {
                error.printStackTrace();
            }

            @Override
            public void onSessionId(String sessionId) {
                super.onSessionId(sessionId);
                LoginByMsgActivity.this.sessionId = sessionId;
            }
        });
    }

    private void showCaptchaDialog() {
        final String phone = phoneEdit.getText().toString();
        // A new dialog is created for every captcha round; its buttons are wired after show(), and
        // the first image is loaded right away.
        final CaptchaDialog captchaDialog = new CaptchaDialog(LoginByMsgActivity.this, R.style.reg_theme_dialog);
        captchaDialog.show();
        // Loads the captcha image for the current sessionId.
        refreshCaptcha(captchaDialog.getCaptchaImage());

        captchaDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                captchaDialog.dismiss();
            }
        });
        captchaDialog.getSureButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String captchaCode = captchaDialog.getCodeEdit().getText().toString();
                Log.w(logTag, "captchaCode = " + captchaCode);

                // Reads the requestType and sessionId fields when the button is tapped, and passes
                // the dialog so SendCodeCallback can close or refresh it.
                sendMsgCode(requestType, sessionId, AppConstants.cachedCookie, phone, captchaCode, captchaDialog);
            }
        });
        captchaDialog.getCaptchaImage().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the image loads a fresh captcha for the same session.
                refreshCaptcha(captchaDialog.getCaptchaImage());
            }
        });
    }

    private void refreshCaptcha(ImageView captcha) {
        // The image is fetched with sessionId, so it must be the same session later used to send
        // the captcha answer.
        UserCenterHelper.showImageCaptcha(captcha, sessionId);
    }

    /**
     * The first parameter holds the request type ("login", "reg" or "commonReg"), which selects
     * the endpoint; any other value sends nothing.
     */
    private void sendMsgCode(String result, String sessionId, String cookie, String phone, String code, CaptchaDialog captchaDialog) {
        // Only an empty captcha is rejected locally, and only when one was required; a wrong
        // captcha is left for the server to reject.
        if (captchaRequired) {
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showError(getResources().getString(R.string.user_center_caphcha_code_null_notice).toString());
                return;
            }
        }
        // All three branches send the captcha value and the captchaRequired flag with the request,
        // and differ only in the endpoint.
        if ("login".equals(result)) {
            Log.w(logTag, "登录短信验证码");
            // 登陆
            UserCenterHelper.phoneSendCode("https://app.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendLoginCode", sessionId, cookie, phone, code, captchaRequired, new SendCodeCallback(captchaDialog));
        } else if ("reg".equals(result)) {
            Log.w(logTag, "快捷注册短信验证码");
            // 快捷注册
            UserCenterHelper.phoneSendCode("https://app.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendRegCode&method=quick", sessionId, cookie, phone, code, captchaRequired, new SendCodeCallback(captchaDialog));
        } else if ("commonReg".equals(result)) {
            Log.w(logTag, "普通注册短信验证码");
            // 普通注册
            UserCenterHelper.phoneSendCode("https://app.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendRegCode", sessionId, cookie, phone, code, captchaRequired, new SendCodeCallback(captchaDialog));
        }
    }

    /**
     * 发送验证码返回后的回调
     */
    private class SendCodeCallback extends SimpleCallback {
        /**
         * Null when no captcha was needed, so every use of it is null-checked.
         */
        private CaptchaDialog dialog;

        public SendCodeCallback(CaptchaDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onStart() {
            Log.w(logTag, "....onStart");
            if (dialog != null) {
                // Shows the dialog's progress bar for the length of the request; onFinish hides it
                // again.
                dialog.getProgressBar().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(Call call,int backCode, Object response) {
            try {
                Log.e(logTag, "result = " + response);
                KmResponse resp = (KmResponse) response;
                // Only code 200 counts as sent. Any other reply keeps the dialog open with a new
                // captcha and shows the server message if there is one.
                if (resp != null && 200 == resp.getCode()) {
                    Log.w(logTag, "发送成功");
                    // Cleared so that a later resend starts without the captcha requirement until
                    // showCaptcha sets it again.
                    captchaRequired = false;
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Starting the countdown disables the send button through
                    // countDownListener.onStart.
                    if (countDownHelper != null) {
                        countDownHelper.start();
                    }
                } else {
                    Log.w(logTag, "消息发送失败");
                    if (dialog != null) {
                        // The captcha is refreshed only while the dialog is still on screen,
                        // because the old image is treated as used after a failed attempt.
                        if (dialog.isShowing()) {
                            refreshCaptcha(dialog.getCaptchaImage());
                        }
                    }
                    if (resp != null) {
                        if (!TextUtils.isEmpty(resp.getMsg())) {
                            ToastUtil.showInfo(resp.getMsg());
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(logTag, "....error");
                e.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onFailed(Call call,Exception error) {
            error.printStackTrace();
            // Tells a network-level IOException apart from other failures so the user sees a
            // different message for each.
            if (error instanceof IOException) {
                ToastUtil.showError(getResources().getString(R.string.network_exception).toString());
            } else {
                ToastUtil.showError(getResources().getString(R.string.request_exception).toString());
            }
        }

        @Override
        public void onFinish() {
            Log.w(logTag, "....onFinish");
            if (dialog != null) {
                // Runs after either outcome, so the progress bar cannot stay visible.
                dialog.getProgressBar().setVisibility(View.GONE);
            }
        }

    }


    /**
     * Sends whatever is in the two fields. requestType is whatever the last phone-status check
     * left, or "login" if no check has run.
     */
    private void login() {
        Log.w(logTag, "---------------By msg login---------------");
        Log.w(logTag, "REQUEST_TYPE = " + requestType);
        String msgCode = codeEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        // Each branch takes the same phone and code; only quick registration and SMS login report
        // a login type to StatisticsUtils.
        if ("login".equals(requestType)) {
            loginByPhoneMsg(sessionId, AppConstants.cachedCookie, phone, msgCode);
            StatisticsUtils.setLoginType(3);
        } else if ("reg".equals(requestType)) {
            registerByPhoneMsg(sessionId, AppConstants.cachedCookie, phone, msgCode);
            StatisticsUtils.setLoginType(4);
        } else if ("commonReg".equals(requestType)) {
            checkRegCode(AppConstants.cachedCookie, phone, msgCode);
        }
    }

    private void loginByPhoneMsg(String sessionId, String cookie, final String phone, final String msgCode) {
        // The LoadingCallBack super calls in onSuccess and onFailed are kept so its loading dialog
        // is managed on both outcomes.
        UserCenterHelper.loginPhoneMsg(sessionId, cookie, phone, msgCode, new LoadingCallBack(this, getResources().getString(R.string.login_loading)){
            @Override
            public void onSuccess(Call call,int backCode, Object response) {
                super.onSuccess(call,backCode, response);
                try {
                    KmResponse resp = (KmResponse) response;
                    if (resp != null && 200 == resp.getCode()) {
                        Log.w(logTag, "LoginByMsgActivity 登录成功");
                        ToastUtil.showInfo(getResources().getString(R.string.login_success));
                        KmResponse.DataEntity data = resp.getData();
                        if (null != data) {
                            // The cookie is saved only when the reply carries data; the phone is
                            // saved on every 200 reply, even one without data.
                            SPUtil.setStringToSharedPre(LoginByMsgActivity.this.getApplication(), "Cookie", data.getCookie());
                        }

                        // Stores the phone under "usercenter_phone" before notifying listeners, so
                        // the value is already saved when they react.
                        SPUtil.setStringToSharedPre(LoginByMsgActivity.this.getApplication(), "usercenter_phone", phone);
                        UserCenterAccounts.notifyLoginSuccess(LoginByMsgActivity.this);

                    } else if(resp != null){
                        ToastUtil.showError(resp.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call,Exception error) {
                super.onFailed(call,error);
            }
        });
    }

    private void registerByPhoneMsg(String sessionId, String cookie, final String phone, String msgCode) {
        Log.w(logTag, "--->> registerByPhoneMsg <<---");
        // Follows the same save-then-notify order as loginByPhoneMsg but calls
        // notifyRegisterSuccess instead.
        UserCenterHelper.regPhoneQuick(sessionId, cookie, phone, msgCode, new LoadingCallBack(this, getResources().getString(R.string.login_loading)){
            @Override
            public void onSuccess(Call call,int backCode, Object response) {
                super.onSuccess(call,backCode, response);
                try {
                    Log.w(logTag, "result = " + response.toString());
                    KmResponse resp = (KmResponse) response;
                    if (resp != null && 200 == resp.getCode()) {
                        Log.w(logTag, "LoginByMsgActivity registerByPhoneMsg 登录成功");
                        ToastUtil.showInfo(getResources().getString(R.string.login_success));
                        KmResponse.DataEntity data = resp.getData();
                        if (null != data) {
                            SPUtil.setStringToSharedPre(LoginByMsgActivity.this.getApplication(), "Cookie", data.getCookie());
                        }

                        SPUtil.setStringToSharedPre(LoginByMsgActivity.this.getApplication(), "usercenter_phone", phone);
                        UserCenterAccounts.notifyRegisterSuccess(LoginByMsgActivity.this);
                    }  else if(resp != null){
                        ToastUtil.showError(resp.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call,Exception error) {
                super.onFailed(call,error);
            }
        });
    }

    private void checkRegCode(final String cookie, final String phone, final String code) {
        // Verifies the code without a session and moves to the password step only on a 200 reply.
        UserCenterHelper.phoneCheckRegCode(cookie, phone, code, new LoadingCallBack(this, getResources().getString(R.string.login_loading)){
            @Override
            public void onSuccess(Call call,int backCode, Object response) {
                super.onSuccess(call,backCode, response);
                try {
                    KmResponse resp = (KmResponse) response;
                    if (resp != null && 200 == resp.getCode()) {
                        // Passes the verified phone and code to SetPassWordActivity so
                        // registration can be finished there.
                        Intent intent = new Intent(LoginByMsgActivity.this, SetPassWordActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("msgCode", code);
                        intent.putExtra("requestCode", requestCode);
                        // This screen finishes right after starting the next one, so a result for
                        // requestCode is received by SetPassWordActivity's caller chain rather
                        // than here.
                        LoginByMsgActivity.this.startActivityForResult(intent, requestCode);
                        finish();
                    } else if(resp != null){
                        ToastUtil.showError(resp.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
