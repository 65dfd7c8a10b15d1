/*
 * Runs the second step of an SMS-code login or registration. On start it asks the server whether
 * an image captcha is needed, then sends the SMS code either directly or after the user fills in a
 * captcha dialog. The intent's "fromType" value ("login", "reg" or "commonReg") picks both the
 * send-code endpoint and what the done button does: log in, quick-register, or check the code and
 * move on to setting a password. The callbacks share sessionId (which the captcha check can
 * replace), captchaRequired, and the countdown fields that lock the resend button for 60 seconds
 * after a successful send. Requests go through UserCenterHelper and come back as KmResponse
 * objects, where code 200 means success.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.config.AppConstants;
import com.zendevan.model.KmResponse;
import com.zendevan.network.LoadingCallBack;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.AccountBindNavigator;
import com.zendevan.tools.ClickUtil;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.ToastUtil;
import com.zendevan.tools.UserCenterAccounts;
import com.zendevan.TitleBarView;

import java.io.IOException;

import okhttp3.Call;

public class LoginOrRegByMsgStep2Activity extends BaseActivity implements View.OnClickListener {
    private TextView tipView;
    private Button codeButton;
    private Button doneButton;
    private TitleBarView titleBar;
    private EditText codeInput;
    private ImageView clearButton;
    private String phone, fromType;
    private String captchaCode;
    /**
     * Starts as the intent's "mSessionId" extra and is replaced when the captcha check reports a
     * new session id, so later image refreshes and SMS sends use the newest value.
     */
    private String sessionId;
    private Handler handler;
    private Runnable countdownRunnable;
    /**
     * Seconds left before a resend is allowed. Each start resets it to countdownTotal, and
     * countdownRunnable lowers it once per second.
     */
    private int countdownLeft;
    private static final int countdownTotal = 60;
    private CaptchaDialog captchaDialog;
    /**
     * Set by the captcha check and cleared after any successful send. While true, the code button
     * opens the captcha dialog and sendMsgCode refuses to send without an image code.
     */
    private boolean captchaRequired = false;
    /**
     * Taken from the launching intent and passed on to the set-password screen. onActivityResult
     * only reacts to results that carry this same code.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_send_msg_belongto_uc2345);
        handler = new Handler();
        phone = getIntent().getStringExtra("phone");
        sessionId = getIntent().getStringExtra("mSessionId");
        fromType = getIntent().getStringExtra("fromType");
        if (getIntent() != null) {
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }
        initViews();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // The colors come from the SDK's configured normal and pressed colors. stopCountdown
        // applies the same background again after the countdown has greyed the button out.
        codeButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(),UserCenterSDK.getInstance().getBtnBgColorPressed()));
        // Starts the first SMS send without any user action. The captcha check decides whether the
        // code goes out at once or waits for the dialog.
        requestCaptcha(sessionId, AppConstants.cachedCookie, phone);
    }

    private void initViews() {
        tipView = (TextView) findViewById(R.id.txt_tip);
        codeInput = (EditText) findViewById(R.id.et_msg_code);

        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        codeButton = (Button) findViewById(R.id.btn_get_msg_code);
        codeButton.setOnClickListener(this);

        clearButton = (ImageView) findViewById(R.id.img_clear_msg);
        clearButton.setOnClickListener(this);


        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("输入短信验证码");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(this);
        // Only "commonReg" and "reg" change the done button's label; "login" keeps the text from
        // the layout.
        if (fromType.equals("commonReg")) {
            doneButton.setText("下一步");
        } else if (fromType.equals("reg")) {
            doneButton.setText("完成");
        }
        // The setSpan offsets below count characters in this string. The 27 characters before the
        // number put its start at index 27, and "400-555-0199" is 12 characters long, so the span
        // ends at 39. Changing the wording shifts the link.
        SpannableString spanString = new SpannableString("验证码的有效期为半小时，若您无法成功获取验证码，请拨打400-555-0199获取");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4005550199");
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link color with use_protocol and removes the underline.
                ds.setColor(getResources().getColor(R.color.use_protocol));
                ds.setUnderlineText(false);

            }
        };
        // the span covers the phone number in the tip text
        spanString.setSpan(clickableSpan, 27, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(spanString);
        // Without LinkMovementMethod, taps never reach the ClickableSpan: the number would be
        // colored but would not open the dialer.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The done button is enabled for any non-empty input. The code's length is not
                // checked here, so the server decides whether it is valid.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    doneButton.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                    doneButton.setEnabled(true);
                } else {
                    doneButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    doneButton.setEnabled(false);
                }
            }
        });

    }

    /**
     * Asks the server whether an image captcha is needed before the SMS is sent. Code 200 marks it
     * required and opens the dialog, and 201 sends at once without an image code. Other codes, a
     * null response and failures are ignored, so nothing is sent until the user taps the code
     * button.
     */
    public void requestCaptcha(String sessionId, String cookie, String phone) {
        UserCenterHelper.showCaptcha(sessionId, AppConstants.cachedCookie, phone, new SimpleCallback() {
            @Override
            public void onFailed(Call call, Exception e) {
            }

            @Override
            public void onSuccess(Call call, int statusCode, Object obj) {
                try {
                    KmResponse response = (KmResponse) obj;
                    if (response != null && 200 == (response.getCode())) {
                        // 需要图形验证码
                        captchaRequired = true;
                        showCaptchaDialog();
                    } else if (response != null && 201 == response.getCode()) {
                        // 不需要图形验证码
                        captchaRequired = false;
                        // Reads the activity field rather than the parameter, so a session id
                        // delivered by onSessionId during this request is the one that gets sent.
                        sendMsgCode(fromType, LoginOrRegByMsgStep2Activity.this.sessionId, AppConstants.cachedCookie, phone, null, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSessionId(String sessionId) {
                super.onSessionId(sessionId);
                // Saves the session id from the response so later captcha images and SMS sends
                // reuse it.
                LoginOrRegByMsgStep2Activity.this.sessionId = sessionId;
            }

        });
    }

    /**
     * Builds a new dialog on every call and loads its captcha image. The field is overwritten, so
     * the listeners below always act on the newest dialog. Passing the dialog to sendMsgCode lets
     * SendCodeCallback show its progress and then close it or refresh its image.
     */
    private void showCaptchaDialog() {
        captchaDialog = new CaptchaDialog(this, R.style.reg_theme_dialog);
        captchaDialog.show();
        refreshImageCaptcha(captchaDialog.getCaptchaImage());
        captchaDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaDialog.dismiss();
            }
        });
        captchaDialog.getSureButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaCode = captchaDialog.getCodeEdit().getText().toString();
                sendMsgCode(fromType, sessionId, AppConstants.cachedCookie, phone, captchaCode, captchaDialog);
            }
        });
        captchaDialog.getCaptchaImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image loads a new captcha for the same session.
                refreshImageCaptcha(captchaDialog.getCaptchaImage());
            }
        });
    }

    /**
     * Logs in with the typed SMS code. On code 200 it saves the returned cookie under "Cookie" and
     * the phone under "usercenter_phone" in shared preferences, then notifies UserCenterAccounts.
     * Any other code with a response shows the server's message.
     */
    private void loginByPhoneMsg(final String sessionId, final String cookie, final String phone, final String code) {

        UserCenterHelper.loginPhoneMsg(sessionId, cookie, phone, code, new LoadingCallBack(LoginOrRegByMsgStep2Activity.this, getResources().getString(R.string.login_loading)) {
            @Override
            public void onSuccess(Call call, int statusCode, Object obj) {
                super.onSuccess(call, statusCode, obj);
                try {
                    KmResponse response = (KmResponse) obj;
                    if (response != null && 200 == (response.getCode())) {
                        Log.w("info", "LoginOrRegByMsgStep2Activity 登录成功");
                        ToastUtil.show("登录成功 ");
                        SPUtil.setStringToSharedPre(getApplication(), "Cookie", response.getCookie());
                        SPUtil.setStringToSharedPre(getApplication(), "usercenter_phone", phone);
                        UserCenterAccounts.notifyLoginSuccess(LoginOrRegByMsgStep2Activity.this);
                    } else if (response != null) {
                        ToastUtil.showError(response.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSessionId(String sessionId) {
                // Unlike requestCaptcha, this callback does not store the new session id in the
                // field.
                super.onSessionId(sessionId);
            }
        });

    }

    /**
     * Quick registration with the SMS code. On success it saves the same preference keys and sends
     * the same login notification as loginByPhoneMsg, so both paths leave the same saved state.
     */
    private void regByPhoneQuick(final String sessionId, final String cookie, final String phone, final String code) {
        UserCenterHelper.regPhoneQuick(sessionId, cookie, phone, code, new LoadingCallBack(LoginOrRegByMsgStep2Activity.this, getResources().getString(R.string.login_loading)) {
            @Override
            public void onSuccess(Call call, int statusCode, Object obj) {
                super.onSuccess(call, statusCode, obj);
                try {
                    KmResponse response = (KmResponse) obj;
                    if (response != null && 200 == (response.getCode())) {
                        ToastUtil.show("登录成功 ");
                        SPUtil.setStringToSharedPre(getApplication(), "Cookie", response.getCookie());
                        SPUtil.setStringToSharedPre(getApplication(), "usercenter_phone", phone);
                        UserCenterAccounts.notifyLoginSuccess(LoginOrRegByMsgStep2Activity.this);

                    } else if (response != null) {
                        ToastUtil.showError(response.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used only for "commonReg". It checks the SMS code without a session id. On 200 it opens the
     * set-password screen with the phone, code and requestCode, then finishes this activity, so
     * going back skips this step.
     */
    private void checkRegCode(final String cookie, final String phone, final String code) {
        Log.e("info", "-------------注册---------------");
        UserCenterHelper.phoneCheckRegCode(cookie, phone, code, new LoadingCallBack(LoginOrRegByMsgStep2Activity.this, getResources().getString(R.string.login_loading)) {
            @Override
            public void onSuccess(Call call, int statusCode, Object obj) {
                super.onSuccess(call, statusCode, obj);
                try {
                    Log.w("info", "------ onsuccess ----- result =" + obj.toString());
                    KmResponse response = (KmResponse) obj;
                    if (response != null && 200 == (response.getCode())) {
                        AccountBindNavigator.startSetPassWord(LoginOrRegByMsgStep2Activity.this, phone, code, requestCode);
                        LoginOrRegByMsgStep2Activity.this.finish();
                    } else if (response != null) {
                        ToastUtil.showError(response.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Loads a captcha image tied to the current sessionId. The image and the later send therefore
     * have to share the same session.
     */
    private void refreshImageCaptcha(ImageView imageView) {
        UserCenterHelper.showImageCaptcha(imageView, sessionId);
    }

    /**
     * Sends the SMS code to an endpoint chosen by fromType; an unknown fromType sends nothing. All
     * three branches use the same SendCodeCallback, with dialog null on the path without a
     * captcha.
     */
    private void sendMsgCode(String fromType, String sessionId, String cookie, String phone, String imageCode, final CaptchaDialog dialog) {
        String url;
        // For example, with captchaRequired true and an empty captcha field, tapping sure only
        // shows a toast, and the dialog stays open.
        if (captchaRequired && TextUtils.isEmpty(imageCode)) {
            ToastUtil.showError(getResources().getString(R.string.user_center_caphcha_code_null_notice).toString());
            return;
        }
        if ("login".equals(fromType)) {
            Log.w("info", "登录短信验证码");
            url = "https://app.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendLoginCode";
            UserCenterHelper.phoneSendCode(url, sessionId, cookie, phone, imageCode, captchaRequired, new SendCodeCallback(dialog));

        } else if ("reg".equals(fromType)) {
            Log.w("info", "快捷注册短信验证码");
            url = "https://app.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendRegCode&method=quick";
            UserCenterHelper.phoneSendCode(url, sessionId, cookie, phone, imageCode, captchaRequired, new SendCodeCallback(dialog));
        } else if ("commonReg".equals(fromType)) {
            Log.w("info", "普通注册短信验证码");
            url = "https://app.login-service.example/html/login/clientapi/index.php?ctl=doPhone&act=sendRegCode";
            UserCenterHelper.phoneSendCode(url, sessionId, cookie, phone, imageCode, captchaRequired, new SendCodeCallback(dialog));

        }
    }

    /**
     * Creates the tick runnable and starts the countdown. Trace: the label reads 60 at the start
     * and 59 after one second. When a tick reaches 0 it shows 0, and stopCountdown then changes
     * the label to the resend text, about 60 seconds after the start.
     */
    protected void initCountdown() {
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                countdownLeft--;
                codeButton.setText(countdownLeft + "秒后重发");
                if (countdownLeft > 0) {
                    // Reposting the same runnable keeps a single chain of ticks, which
                    // stopCountdown removes by identity.
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };
        startCountdown();
    }

    /**
     * The label is set to the full total here because the first tick only fires one second later.
     */
    private void startCountdown() {
        countdownLeft = countdownTotal;
        if (handler != null) {
            handler.postDelayed(countdownRunnable, 1000);
        }
        if (codeButton != null) {
            codeButton.setEnabled(false);
            codeButton.setBackgroundResource(R.color.bt_code_unenable);
            codeButton.setText(countdownTotal + "秒后重发");
        }
    }

    /**
     * Cancels pending ticks and restores the button's state, colors and resend label.
     */
    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        if (codeButton != null) {
            codeButton.setEnabled(true);
            codeButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(),UserCenterSDK.getInstance().getBtnBgColorPressed()));
            codeButton.setText("重新发送");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the countdown here also re-enables the code button, so a user who comes back
        // mid-countdown can resend at once.
        stopCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so none runs against the views after the activity is destroyed.
        stopCountdown();
    }

    @Override
    public void onClick(View v) {
        // ClickUtil drops taps that come within 300 ms of the previous one, before any action
        // runs.
        if (ClickUtil.isFastClick(300L)) return;
        int id = v.getId();
        if (id == R.id.img_clear_msg) {
            codeInput.setText("");
            clearButton.setVisibility(View.GONE);
        } else if (id == R.id.btn_get_msg_code) {
            // While a captcha is required, the code button reopens the dialog. After a successful
            // send captchaRequired is false, so a later resend goes straight out.
            if (captchaRequired) {
                showCaptchaDialog();
            } else {
                sendMsgCode(fromType, sessionId, AppConstants.cachedCookie, phone, null, null);
            }
        } else if (id == R.id.btn_done) {
            String code = codeInput.getText().toString();
            // The same fromType values pick the submit action: log in, quick-register, or check
            // the code and then go to the password step.
            if (fromType.equals("login")) {
                //登录
                loginByPhoneMsg(sessionId, AppConstants.cachedCookie, phone, code);
            } else if (fromType.equals("reg")) {
                //注册
                regByPhoneQuick(sessionId, AppConstants.cachedCookie, phone, code);
            } else if (fromType.equals("commonReg")) {
                checkRegCode(AppConstants.cachedCookie, phone, code);
            }
        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }

    /**
     * Passes a result back up the chain. When the child started with this screen's requestCode
     * returns 2345, this activity also returns 2345 and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("jys", "1:" + requestCode + ":::" + resultCode);
        if (this.requestCode == requestCode) {
            if (resultCode == 2345) {
                Log.e("jys", requestCode + ":::" + resultCode);
                setResult(2345);
                finish();
            }
        }

    }

    /**
     * The callback for all three send endpoints. dialog is null when sending without a captcha,
     * and every hook checks it before use.
     */
    private class SendCodeCallback extends SimpleCallback {
        private CaptchaDialog dialog;

        public SendCodeCallback(CaptchaDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * The dialog's progress bar is visible from the start of the request until onFinish hides
         * it.
         */
        @Override
        public void onStart() {
            Log.w("info", "....onStart");
            if (null != dialog) {
                dialog.getProgressBar().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(Call call, int statusCode, Object obj) {
            try {
                Log.e("info", "result = " + obj);
                KmResponse response = (KmResponse) obj;

                // On 200 the captcha is no longer required, the dialog closes and the 60-second
                // countdown begins.
                if (response != null && 200 == response.getCode()) {
                    Log.w("info", "发送成功");
                    captchaRequired = false;
                    if (null != dialog) dialog.dismiss();
                    initCountdown();
                } else {
                    Log.w("info", "消息发送失败");
                    // On any other code the dialog stays open for another try. Its captcha image
                    // is refreshed, the server's message is toasted if there is one, and the
                    // dialog's error text is shown.
                    if (null != dialog && dialog.isShowing()) {
                        refreshImageCaptcha(dialog.getCaptchaImage());
                    }
                    if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                        ToastUtil.show(response.getMsg());
                    }
                    if (null != dialog) dialog.getErrorText().setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // An exception while handling the response closes the dialog without starting the
                // countdown.
                Log.w("info", "....error");
                e.printStackTrace();
                if (null != dialog) dialog.dismiss();
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {
            e.printStackTrace();
            // An IOException gets the network_exception message; any other exception gets
            // request_exception.
            if (e instanceof IOException) {
                ToastUtil.showError(getResources().getString(R.string.network_exception).toString());
            } else {
                ToastUtil.showError(getResources().getString(R.string.request_exception).toString());
            }
        }

        @Override
        public void onFinish() {
            Log.w("info", "....onFinish");
            if (null != dialog) {
                dialog.getProgressBar().setVisibility(View.GONE);
            }
        }
    }
}
