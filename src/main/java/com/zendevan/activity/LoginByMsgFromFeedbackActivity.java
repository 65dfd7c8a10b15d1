/*
 * Drives a phone-number and SMS-code sign-in screen that is opened from feedback. The user can
 * also skip it and submit as a guest. Tapping "send code" checks whether the number is registered,
 * which selects login or quick registration. It then asks the server whether an image captcha is
 * needed and sends the SMS either directly or through a captcha dialog; success starts the resend
 * countdown. The network callbacks share the sessionId, requestType and needCaptcha fields, so a
 * code must be requested before submitting. Otherwise the submit goes out with the default "login"
 * type and a null session id.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.InputValidator;
import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.config.AppConstants;
import com.zendevan.itf.SMListener;
import com.zendevan.model.KmResponse;
import com.zendevan.network.LoadingCallBack;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.CountDownHelper;
import com.zendevan.tools.PhoneValidator;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.SmsCodeReceiver;
import com.zendevan.tools.StatisticsUtils;
import com.zendevan.tools.ToastUtil;
import com.zendevan.tools.UserCenterAccounts;

import java.io.IOException;

import okhttp3.Call;

public class LoginByMsgFromFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout phoneLayout; // 手机号布局
    private EditText phoneEdit; // 手机号输入框
    private TextView sendCodeButton; // 发送验证码
    private LinearLayout codeLayout; // 验证码布局
    private EditText codeEdit; // 验证码输入框
    private TextView tipsView; // 提示
    private TextView guestCommitButton; // 游客提交
    private TextView userCommitButton; // 用户提交

    /**
     * Null until a request callback reports a session through onSessionId. The phone-status and
     * captcha callbacks overwrite it, and every later request and captcha image reuses the latest
     * value.
     */
    private String sessionId;
    /**
     * Created in bindListeners, so it is still null while initViews runs; every use is
     * null-checked.
     */
    private CountDownHelper timer;
    private final String logTag = "login_feed";
    /**
     * Used only as the result code handed to setResult on the guest path, not as a request code.
     */
    private final int requestCode = 1234;

    /**
     * Chooses which endpoint sendPhoneCode and submitLogin use. The phone-status check sets it to
     * "login" or "reg". A status other than "0" or "1" leaves the previous value in place.
     */
    private String requestType = "login"; // login、reg、commonReg

    /**
     * Set by requestCaptcha: true on code 200, false on code 201. It is reset to false after a
     * successful send. While true, sendPhoneCode refuses an empty captcha.
     */
    private boolean needCaptcha = false; // 是否需要验证码

    private SmsCodeReceiver smsReceiver = null;

    /**
     * Fills the code field from an intercepted SMS. setText fires codeWatcher, so the commit
     * button is re-evaluated without extra code here.
     */
    private SMListener smListener = new SMListener() {
        @Override
        public void onReceive(String code) {
            if (!TextUtils.isEmpty(code)) {
                if (codeEdit != null) {
                    codeEdit.setText(code);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide-up enter animation pairs with the slide-down exit in closeWithAnimation.
        overridePendingTransition(R.anim.ys_sdk_up_in, 0);
        setContentView(R.layout.activity_login_by_msg_from_feedback);
        // initViews must run first because every listener bound next dereferences the view fields.
        initViews();
        bindListeners();
    }

    private void initViews() {
        phoneLayout = (LinearLayout) findViewById(R.id.feedback_dlg_phone_ll);
        phoneEdit = (EditText) findViewById(R.id.feedback_dlg_phone_et);
        sendCodeButton = (TextView) findViewById(R.id.feedback_dlg_phone_vercode);
        codeLayout = (LinearLayout) findViewById(R.id.feedback_dlg_phone_vercode_ll);
        codeEdit = (EditText) findViewById(R.id.feedback_dlg_phone_vercode_et);
        tipsView = (TextView) findViewById(R.id.feedback_dlg_tips);
        String tips = getResources().getString(R.string.feedback_tips);
        // Html.fromHtml renders the markup in the tips string resource instead of showing it as
        // literal text.
        tipsView.setText(Html.fromHtml(tips));
        guestCommitButton = (TextView) findViewById(R.id.commit_by_guest);
        userCommitButton = (TextView) findViewById(R.id.commit_by_user);

        // Both buttons start disabled until the watchers see valid input. Timer is still null
        // here, but the false branch never touches it.
        updateSendCodeButton(false);
        updateCommitButton(false);
    }

    private void bindListeners() {
        // 手机号码输入框获取焦点的监听事件
        // 未获得焦点的显示背景效果
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Builds a new outline-only drawable on each focus change: a 1-pixel stroke in one
                // color while focused and another when not. No fill is set.
                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setStroke(1, hasFocus ? Color.parseColor("#3097fd") : Color.parseColor("#eeeeee"));
                phoneLayout.setBackgroundDrawable(gd);
            }
        });
        // 验证码输入框获取焦点的监听事件
        // 未获得焦点的显示背景效果
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same outline treatment as the phone field, applied to the code field's
                // container.
                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setStroke(1, hasFocus ? Color.parseColor("#3097fd") : Color.parseColor("#eeeeee"));
                codeLayout.setBackgroundDrawable(gd);
            }
        });

        sendCodeButton.setOnClickListener(this);

        // The countdown drives the send button's label and enabled state through
        // countDownListener.
        timer = new CountDownHelper();
        timer.setListener(countDownListener);

        guestCommitButton.setOnClickListener(this);
        userCommitButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(codeWatcher);

        // Registered here and unregistered in onDestroy. Because bindListeners runs from onCreate,
        // the receiver is never null in onDestroy.
        smsReceiver = new SmsCodeReceiver(LoginByMsgFromFeedbackActivity.this);
        smsReceiver.setListener(smListener);
        smsReceiver.register();
    }

    /**
     * 更新发送验证码按钮状态
     *
     * @param enableState
     */
    private void updateSendCodeButton(boolean enableState) {
        if (enableState) {
            // Enabling during a running countdown cancels it instead of enabling directly. The
            // onCancel callback then enables the button only if the phone is valid and restores
            // its label. For example, editing the number mid-countdown resets the button at once.
            // Disabling leaves a running countdown alone, so its onFinish later re-enables the
            // button.
            if (null != timer && timer.isCounting()) {
                timer.cancel();
            } else {
                sendCodeButton.setTextColor(Color.parseColor("#3097fd"));
                sendCodeButton.setEnabled(true);
            }
        } else {
            sendCodeButton.setTextColor(Color.parseColor("#dddddd"));
            sendCodeButton.setEnabled(false);
        }
    }

    /**
     * 更新提交按钮状态
     *
     * @param enableState
     */
    private void updateCommitButton(boolean enableState) {
        // Only the user submit button is toggled; the guest button stays clickable at all times.
        if (enableState) {
            userCommitButton.setTextColor(Color.parseColor("#3097fd"));
            userCommitButton.setEnabled(true);
        } else {
            userCommitButton.setTextColor(Color.parseColor("#bbbbbb"));
            userCommitButton.setEnabled(false);
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isEnable = false;
            // TextUtils.isEmpty already covers a length of zero, so the length test adds nothing.
            // The number must also pass InputValidator.isPhoneNumber.
            if (!TextUtils.isEmpty(s) && s.length() > 0) {
                if (InputValidator.isPhoneNumber(s.toString())) {
                    isEnable = true;
                }
            }
            updateSendCodeButton(isEnable);
            // Submit needs both a valid phone and a non-empty code. Each watcher rechecks the
            // other field because either one can be edited last.
            String code = codeEdit.getText().toString();
            if (isEnable && !TextUtils.isEmpty(code)) {
                updateCommitButton(true);
            } else {
                updateCommitButton(false);
            }
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isEnable = false;
            if (!TextUtils.isEmpty(s) && s.length() > 0) {
                isEnable = true;
            }
            String telPhone = phoneEdit.getText().toString();
            // Mirrors phoneWatcher: a non-empty code alone is not enough, and the current phone
            // text must also validate.
            if (isEnable && !TextUtils.isEmpty(telPhone) && InputValidator.isPhoneNumber(telPhone)) {
                updateCommitButton(true);
            } else {
                updateCommitButton(false);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the exit animation and consumes the event. Other keys return false
        // without calling super, so the default Activity handling never runs for them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        }
        return false;
    }

    /**
     * 结束Activity，带动画
     */
    private void closeWithAnimation() {
        // overridePendingTransition must come right after finish so the exit animation replaces
        // the default one.
        finish();
        overridePendingTransition(0, R.anim.ys_sdk_down_out);
    }

    /**
     * The listener turns countdown events into button text. Start and tick format the remaining
     * seconds into login_send_next, finish offers a resend, and cancel restores the initial label.
     */
    private CountDownHelper.CountDownListener countDownListener = new CountDownHelper.CountDownListener() {

        @Override
        public void onStart(int seconds) {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(false);
                // The remaining seconds, for example 60 at start, fill the format placeholder of
                // login_send_next. onStart also disables the button so no second request goes out
                // during the countdown.
                String getVercodeText = String.format(getResources().getString(R.string.login_send_next), seconds);
                sendCodeButton.setText(getVercodeText);
            }
        }

        @Override
        public void onFinish() {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getResources().getString(R.string.login_send_repeate));
            }
        }

        @Override
        public void onTick(int seconds) {
            if (sendCodeButton != null) {
                String getVercodeText = String.format(getResources().getString(R.string.login_send_next), seconds);
                sendCodeButton.setText(getVercodeText);
            }
        }

        @Override
        public void onCancel() {
            if (sendCodeButton != null) {
                if (phoneEdit != null) {
                    String phone = phoneEdit.getText().toString();
                    boolean phoneValidate = InputValidator.isPhoneNumber(phone);
                    // After a cancel the button's state depends on the current phone text, unlike
                    // onFinish, which always enables it.
                    sendCodeButton.setEnabled(phoneValidate);
                } else {
                    sendCodeButton.setEnabled(false);
                }
                sendCodeButton.setText(getResources().getString(R.string.login_get_caphcha_code));
            }
        }

    };

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping cancels the countdown, so returning to the screen shows the reset button rather
        // than a resumed count.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        smsReceiver.unregister();
    }

    @Override
    public void onClick(View view) {
        if (sendCodeButton == view) {
            // 检测手机号码是否规范
            checkPhoneAndSendCode();
        } else if (guestCommitButton == view) {
            // The guest path returns result code 1234 with no data intent and sends no request.
            setResult(requestCode);
            closeWithAnimation();
        } else if (userCommitButton == view) {
            submitLogin();
        }
    }

    /**
     * 提交登录信息
     */
    private void submitLogin() {
        Log.w(logTag, "login");
        Log.w(logTag, "REQUEST_TYPE = " + requestType);
        // Reads the fields at submit time. sessionId is whatever the last callback stored, and it
        // is null if no code was ever requested.
        final String code = codeEdit.getText().toString();
        final String phone = phoneEdit.getText().toString();
        // Dispatches on requestType. Login records login type 3 and quick registration type 4. The
        // "commonReg" branch only verifies the code and records no type.
        if ("login".equals(requestType)) {
            loginByPhoneMsg(sessionId, AppConstants.cachedCookie, phone, code);
            StatisticsUtils.setLoginType(3);
        } else if ("reg".equals(requestType)) {
            registerByPhoneMsg(sessionId, AppConstants.cachedCookie, phone, code);
            StatisticsUtils.setLoginType(4);
        } else if ("commonReg".equals(requestType)) {
            verifyRegCode(AppConstants.cachedCookie, phone, code);
        }
    }

    /**
     * 短信登录
     *
     * @param sessionId
     * @param cookie
     * @param phone
     * @param code
     */
    private void loginByPhoneMsg(final String sessionId, String cookie, final String phone, final String code) {
        // LoadingCallBack shows the loading message while the call runs. The super calls keep its
        // own success and failure handling.
        UserCenterHelper.loginPhoneMsg(sessionId, cookie, phone, code, new LoadingCallBack(LoginByMsgFromFeedbackActivity.this, getResources().getString(R.string.login_loading)) {
            @Override
            public void onSuccess(Call call, int status, Object result) {
                super.onSuccess(call, status, result);
                try {
                    KmResponse response = (KmResponse) result;
                    // Only code 200 counts as success. Any other code shows the server message,
                    // and a failed cast is caught and printed.
                    if (null != response && 200 == response.getCode()) {
                        // 登录成功
                        Log.w(logTag, "LoginByMsgActivity 登录成功");
                        ToastUtil.show(getResources().getString(R.string.login_success));
                        KmResponse.DataEntity dto = response.getData();
                        if (null != dto) {
                            // The new cookie is saved only when the response carries data. The
                            // phone is saved either way before success is broadcast.
                            SPUtil.setStringToSharedPre(getApplication(), "Cookie", dto.getCookie());
                        }
                        SPUtil.setStringToSharedPre(getApplication(), "usercenter_phone", phone);
                        UserCenterAccounts.notifyLoginSuccess(LoginByMsgFromFeedbackActivity.this);
                    } else if (null != response) {
                        ToastUtil.showError(response.getMsg());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                super.onFailed(call, e);
            }
        });
    }

    /**
     * 快捷登录
     *
     * @param sessionId
     * @param cookie
     * @param phone
     * @param code
     */
    private void registerByPhoneMsg(final String sessionId, String cookie, final String phone, final String code) {
        Log.w("info", "--->> registerByPhoneMsg <<---");
        UserCenterHelper.regPhoneQuick(sessionId, cookie, phone, code, new LoadingCallBack(LoginByMsgFromFeedbackActivity.this, getResources().getString(R.string.login_loading)) {
            @Override
            public void onSuccess(Call call, int status, Object result) {
                super.onSuccess(call, status, result);
                try {
                    Log.w("info", "result = " + result.toString());
                    KmResponse response = (KmResponse) result;
                    if (null != response && 200 == response.getCode()) {
                        // 登录成功
                        Log.w("info", "LoginByMsgActivity registerByPhoneMsg 登录成功");
                        ToastUtil.show(getResources().getString(R.string.login_success));
                        KmResponse.DataEntity dto = response.getData();
                        if (null != dto) {
                            SPUtil.setStringToSharedPre(getApplication(), "Cookie", dto.getCookie());
                        }
                        SPUtil.setStringToSharedPre(getApplication(), "usercenter_phone", phone);
                        // Same storage steps as loginByPhoneMsg, but it announces a registration
                        // instead of a login.
                        UserCenterAccounts.notifyRegisterSuccess(LoginByMsgFromFeedbackActivity.this);
                    } else if (null != response) {
                        ToastUtil.showError(response.getMsg());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                super.onFailed(call, e);
            }
        });
    }

    /**
     * Checks an SMS code for the ordinary registration path, without a session id.
     */
    private void verifyRegCode(String cookie, final String phone, final String code) {
        UserCenterHelper.phoneCheckRegCode(cookie, phone, code, new LoadingCallBack(LoginByMsgFromFeedbackActivity.this, getResources().getString(R.string.login_loading)) {
            @Override
            public void onSuccess(Call call, int status, Object result) {
                super.onSuccess(call, status, result);
                try {
                    KmResponse response = (KmResponse) result;
                    if (null != response && 200 == response.getCode()) {
                        // 可以正常注册
                        Intent intent = new Intent(LoginByMsgFromFeedbackActivity.this, SetPassWordActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("msgCode", code);
                        intent.putExtra("requestCode", 234);
                        startActivityForResult(intent, 234);
                        finish();
                    } else if (null != response) {
                        ToastUtil.showError(response.getMsg());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 检测手机号码并发送验证码
     */
    private void checkPhoneAndSendCode() {
        final String phone = phoneEdit.getText().toString();
        // This click-time check uses PhoneValidator.isValid. The watchers that enabled the button
        // use InputValidator.isPhoneNumber, so a number can pass one and fail the other.
        if (true == PhoneValidator.isValid(phone)) {
            // 发送请求，判断是否注册了手机
            UserCenterHelper.checkPhoneStatus(sessionId, AppConstants.cachedCookie, phone, new LoadingCallBack(LoginByMsgFromFeedbackActivity.this, getResources().getString(R.string.check_phone_status)) {
                @Override
                public void onSuccess(Call call, int status, Object result) {
                    try {
                        KmResponse response = (KmResponse) result;
                        if (null != response && 200 == response.getCode()) {
                            KmResponse.DataEntity data = response.getData();
                            if (null != data) {
                                String dataStatus = data.getStatus();
                                // Status "1" means already registered, so log in; "0" means
                                // unregistered, so use quick registration. Either way the captcha
                                // check follows.
                                if ("1".equals(dataStatus)) {
                                    // 已经注册，登录
                                    Log.w(logTag, "手机号码状态-已经注册手机");
                                    requestType = "login";
                                } else if ("0".equals(dataStatus)) {
                                    // 没有注册，注册
                                    Log.w(logTag, "手机号码状态-未注册手机");
                                    requestType = "reg";
                                }
                                requestCaptcha(sessionId, requestType, phone);
                            }
                        } else if (null != response) {
                            ToastUtil.showError(response.getMsg());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    // Failures are only printed, and super is not called, so the user sees no
                    // message from this callback.
                    e.printStackTrace();
                }

                @Override
                public void onSessionId(String sessionId) {
                    super.onSessionId(sessionId);
                    // Stores the session the server assigned so requestCaptcha and later calls
                    // share it.
                    LoginByMsgFromFeedbackActivity.this.sessionId = sessionId;
                }

            });
        } else {
            ToastUtil.showError(getResources().getString(R.string.login_please_enter_phone));
        }
    }

    /**
     * 请求验证码
     *
     * @param sessionId
     * @param requestType
     * @param phone
     */
    private void requestCaptcha(final String sessionId, final String requestType, final String phone) {
        // A plain SimpleCallback, so this check shows no loading indicator.
        UserCenterHelper.showCaptcha(sessionId, AppConstants.cachedCookie, phone, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int status, Object result) {
                try {
                    KmResponse response = (KmResponse) result;
                    // Here 200 means a captcha is required and 201 means it is not. Any other code
                    // does nothing, so no SMS is sent.
                    if (null != response && 200 == response.getCode()) {
                        // 需要图形验证码，显示验证码
                        Log.w(logTag, "需要图形验证码");
                        needCaptcha = true;
                        showCaptchaDialog();
                    } else if (201 == response.getCode()) {
                        // 不需要图形验证码，直接发送验证码
                        Log.w(logTag, "不需要图形验证码");
                        needCaptcha = false;
                        // Uses the field sessionId, which onSessionId may have just refreshed,
                        // rather than the parameter. It passes an empty captcha and no dialog.
                        sendPhoneCode(requestType, LoginByMsgFromFeedbackActivity.this.sessionId, AppConstants.cachedCookie, phone, "", null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onSessionId(String sessionId) {
                super.onSessionId(sessionId);
                LoginByMsgFromFeedbackActivity.this.sessionId = sessionId;
            }

        });
    }

    /**
     * 显示验证码弹出窗口
     */
    private void showCaptchaDialog() {
        // The phone is captured when the dialog opens, so edits made while it is shown are
        // ignored.
        final String phone = phoneEdit.getText().toString();
        final CaptchaDialog dialog = new CaptchaDialog(LoginByMsgFromFeedbackActivity.this, R.style.reg_theme_dialog);
        dialog.show();
        // The image is fetched with the current sessionId, which ties the captcha to the same
        // session as the SMS request.
        refreshImageCaptcha(dialog.getCaptchaImage());
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getSureButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String captchaCode = dialog.getCodeEdit().getText().toString();
                Log.w(logTag, "captchaCode = " + captchaCode);
                // Passing the dialog lets LoginKmCallBack show its progress bar and dismiss it on
                // success. The field requestType from the phone-status check picks the endpoint.
                sendPhoneCode(requestType, sessionId, AppConstants.cachedCookie, phone, captchaCode, dialog);
            }
        });
        dialog.getCaptchaImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image fetches a new captcha for the same session.
                refreshImageCaptcha(dialog.getCaptchaImage());
            }
        });
    }

    /**
     * 切换验证码图片
     *
     * @param imageView   图形验证码展示容器
     */
    private void refreshImageCaptcha(ImageView imageView) {
        // Loads the captcha image straight into the given view, keyed by the current sessionId.
        UserCenterHelper.showImageCaptcha(imageView, sessionId);
    }

    /**
     * 发送短信验证码
     *
     * @param requestType
     * @param sessionId
     * @param phone
     * @param captchaCode
     * @param dialog
     */
    private void sendPhoneCode(String requestType, final String sessionId, String cookie, final String phone, final String captchaCode, final CaptchaDialog dialog) {
        // 若需要验证码且用户没有输入验证码，提示用户输入验证码
        if (needCaptcha && TextUtils.isEmpty(captchaCode)) {
            ToastUtil.showError(getResources().getString(R.string.user_center_caphcha_code_null_notice).toString());
            return;
        }
        // Each request type has its own endpoint, and an unrecognized type sends nothing.
        // needCaptcha is forwarded so the helper knows whether captchaCode applies.
        if ("login".equals(requestType)) {
            Log.w(logTag, "登录短信验证码");
            // 登录短信验证
            UserCenterHelper.phoneSendCode("https://app.login.example/html/login/clientapi/index.php?ctl=doPhone&act=sendLoginCode", sessionId, cookie, phone, captchaCode, needCaptcha, new LoginKmCallBack(dialog));
        } else if ("reg".equals(requestType)) {
            Log.w(logTag, "快捷注册短信验证码");
            // 快捷注册短信验证
            UserCenterHelper.phoneSendCode("https://app.login.example/html/login/clientapi/index.php?ctl=doPhone&act=sendRegCode&method=quick", sessionId, cookie, phone, captchaCode, needCaptcha, new LoginKmCallBack(dialog));
        } else if ("commonReg".equals(requestType)) {
            Log.w(logTag, "普通注册短信验证码");
            // 普通注册短信验证
            UserCenterHelper.phoneSendCode("https://app.login.example/html/login/clientapi/index.php?ctl=doPhone&act=sendRegCode", sessionId, cookie, phone, captchaCode, needCaptcha, new LoginKmCallBack(dialog));
        }
    }

    /**
     * 发送验证码回调类
     */
    private class LoginKmCallBack extends SimpleCallback {

        /**
         * Null when no captcha was needed, so every use is null-checked.
         */
        private CaptchaDialog dialog;

        public LoginKmCallBack(CaptchaDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onStart() {
            Log.w(logTag, "LoginKmCallBack >>> onStart");
            if (dialog != null) {
                // Shows the dialog's progress bar while the send request runs; onFinish hides it
                // again.
                dialog.getProgressBar().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            Log.w(logTag, "LoginKmCallBack >>> onSuccess onFinish");
            if (dialog != null) {
                dialog.getProgressBar().setVisibility(View.GONE);
            }
        }

        @Override
        public void onSuccess(Call call, int status, Object result) {
            try {
                Log.e(logTag, "LoginKmCallBack >>> onSuccess result = " + result);
                final KmResponse response = (KmResponse) result;
                // On success the captcha requirement is cleared and the dialog closed.
                // timer.start() fires onStart, which disables the send button and begins the
                // countdown text.
                if (null != response && 200 == response.getCode()) {
                    Log.w(logTag, "发送成功");
                    needCaptcha = false;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (timer != null) {
                        timer.start();
                    }
                } else {
                    Log.w(logTag, "消息发送失败");
                    // On failure a new image is loaded if the dialog is still open, so the next
                    // attempt uses a fresh captcha. Any server message is shown.
                    if (dialog != null && dialog.isShowing()) {
                        refreshImageCaptcha(dialog.getCaptchaImage());
                    }
                    if (null != response && !TextUtils.isEmpty(response.getMsg())) {
                        ToastUtil.show(response.getMsg());
                    }
                }
            } catch (Exception ex) {
                Log.w(logTag, "LoginKmCallBack >>> onSuccess Exception : " + ex);
                ex.printStackTrace();
                // Exceptions in handling, such as a failed cast, close the dialog so it does not
                // stay stuck open.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {
            e.printStackTrace();
            // IOException covers transport errors and gets the network message; every other
            // failure gets the generic request message.
            if (e instanceof IOException) {
                ToastUtil.showError(getResources().getString(R.string.network_exception).toString());
            } else {
                ToastUtil.showError(getResources().getString(R.string.request_exception).toString());
            }
        }
    }
}
