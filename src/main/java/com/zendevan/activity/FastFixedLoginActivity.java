/*
 * Phone sign-in screen that either logs in or quick-registers with an SMS code, depending on
 * loginMode. Text watchers set phoneValid and codeValid, and updateGetCodeButton and
 * updateDoneButton turn those flags into button states. Tapping the code button checks the number
 * locally and then asks the server for the phone's status. checkCaptcha, showCaptchaDialog and
 * sendMobileCode are entry points that take their inputs from the caller and pass results to
 * callback objects built with this activity. The done button sends the phone and code to the login
 * or quick-register request, and a 60-second Handler countdown locks the code button until
 * resetGetCodeButton cancels it.
 */
package com.zendevan.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.InputValidator;
import com.zendevan.BaseActivity;
import com.zendevan.tools.ClickUtil;
import com.zendevan.DataUtil;
import com.zendevan.R;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.InputValidator;
import com.zendevan.AgreementSpan;

/**
 * 快修王手机验证码登录
 */

public class FastFixedLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed as the first argument to every server request built in this class; the class only
     * reads it.
     */
    String captchaToken;
    Handler handler; // 倒计时更新获取验证码按钮时使用。
    private Runnable countdownRunnable; // 倒计时更新获取验证码按钮时使用。
    EditText phoneInput; // 手机号输入框。
    private EditText codeInput; // 验证码输入框
    Button getCodeButton; // 获取验证码按钮。
    private Button doneButton; // 完成按钮。
    private TextView tipText; // 包含提示信息的文本。

    /**
     * Set to 60 by runCountdown when a countdown starts.
     */
    int countdown;
    /**
     * Replaced by a new dialog on every showCaptchaDialog call.
     */
    CaptchaDialog captchaDialog; // 图片验证码弹框。

    String mobileCode;
    /**
     * Filled in onClick from loginMode: "login" when loginMode is true, otherwise "reg".
     */
    String actionType; // 根据操作类型来执行不同的逻辑（登录，快速注册）。

    /**
     * When true, sendMobileCode refuses an empty captcha and passes the flag on to the send-code
     * request.
     */
    boolean captchaEnabled = false; // 是否需要图片验证码。
    boolean loginMode = true;
    boolean phoneValid = false; // 手机输入是否合法。
    boolean codeValid = false; // 验证码输入是否合法。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kxw_login_by_msg_belongto_uc2345);
        // DataUtil is initialised here, before onResume reads shared preferences through it.
        DataUtil.init(getApplicationContext());
        // Bound to the main thread's looper, so countdown ticks run on the UI thread.
        handler = new Handler();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 填入已保存的手机号
        String phone = DataUtil.getSharePreData(getApplication(), "usercenter_phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
    }

    private void initViews() {
        // 协议提示
        tipText = (TextView) findViewById(R.id.txt_tip);

        // 手机号输入框。
        phoneInput = (EditText) findViewById(R.id.etPhone);

        // 验证码输入框。
        codeInput = (EditText) findViewById(R.id.et_msg_code);

        // 完成按钮。
        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        // “获取验证码”按钮。
        getCodeButton = (Button) findViewById(R.id.btn_get_msg_code);
        getCodeButton.setOnClickListener(this);

        // Index 14 is the opening 《 and 20 is the string's length, so the span covers 《签约须知》,
        // brackets included.
        SpannableString span = new SpannableString("登录“快修王”应用即表示同意《签约须知》");

        span.setSpan(new AgreementSpan(), 14, 20,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipText.setText(span);
        // Without LinkMovementMethod the span is drawn but taps on it never reach
        // AgreementSpan.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());


        // 手机号输入框。
        phoneInput.addTextChangedListener(new PhoneInputWatcher(this));

        // 验证码输入框。
        codeInput.addTextChangedListener(new MsgCodeInputWatcher(this));
    }

    // 更新“获取验证码”按钮的可用性。
    final void updateGetCodeButton() {
        // Only phone validity gates the code button.
        if (phoneValid) {
            // The same normal and pressed colour pair is used for every enabled state in this
            // class.
            getCodeButton.setBackgroundDrawable(ClickUtil.createStateDrawable(FastFixedLoginActivity.this, Color.rgb(0xff, 0x6F, 0x60), Color.rgb(0xd2, 0x55, 0x48)));

            getCodeButton.setEnabled(true);
        } else {
            getCodeButton.setBackgroundResource(R.drawable.shape_kxw_getmsg_unable_bg_belongto_uc2345);
            getCodeButton.setEnabled(false);
        }
    }

    // 更新“完成”按钮的可用性。
    final void updateDoneButton() {
        // Both flags are needed; a valid phone with an empty code keeps the done button disabled.
        if (phoneValid && codeValid) {
            doneButton.setEnabled(true);
            doneButton.setBackgroundDrawable(ClickUtil.createStateDrawable(FastFixedLoginActivity.this, Color.rgb(0xff, 0x6F, 0x60), Color.rgb(0xd2, 0x55, 0x48)));

        } else {
            doneButton.setBackgroundResource(R.drawable.shape_kxw_login_btn_bg_belongto_uc2345);
            doneButton.setEnabled(false);
        }
    }

    // 开始 60 秒倒计时，期间“获取验证码”按钮不可用。
    protected void startCountdown() {
        countdownRunnable = new FastLoginCountdownRunnable(this);
        runCountdown();
    }

    private void runCountdown() {
        countdown = 60;

        if (handler != null) {
            // The first countdown tick is posted 1000 ms after the start.
            handler.postDelayed(countdownRunnable, 1000);
        }

        if (getCodeButton != null) {
            getCodeButton.setEnabled(false);
            getCodeButton.setBackgroundResource(R.drawable.shape_kxw_getmsg_unable_bg_belongto_uc2345);
            // The label matches the starting value of countdown, 60.
            getCodeButton.setText("60S");
        }
    }

    // 重置获取验证码按钮的各属性，并停止可能的 60 秒倒计时。
    final void resetGetCodeButton() {
        if (handler != null) {
            // Removes pending posts of the stored runnable, which stops the countdown.
            handler.removeCallbacks(countdownRunnable);
        }

        if (getCodeButton != null) {
            getCodeButton.setEnabled(true);
            getCodeButton.setBackgroundDrawable(ClickUtil.createStateDrawable(FastFixedLoginActivity.this, Color.rgb(0xff, 0x6F, 0x60), Color.rgb(0xd2, 0x55, 0x48)));
            getCodeButton.setText("重新发送");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels the countdown and re-enables the button with the label
        // "重新发送".
        resetGetCodeButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetGetCodeButton();
    }

    @Override
    public void onClick(View v) {
        // When InputValidator.isThrottled(300) reports true, the tap is ignored.
        if (InputValidator.isThrottled(300)) {
            return;
        }

        int id = v.getId();

        if (id == R.id.btn_get_msg_code) {
            requestPhoneStatus();
        } else if (id == R.id.btn_done) {
            String code = codeInput.getText().toString();

            // Worked each tap: loginMode true gives "login" and the login request, false gives
            // "reg" and the quick-register request.
            actionType = loginMode ? "login" : "reg";

            // 登录或者快速注册。
            if (actionType.equals("login")) {
                loginByPhone(captchaToken, UserCenterConfig.MID, phoneInput.getText().toString(), code);
            } else if (actionType.equals("reg")) {
                registerByPhone(captchaToken, UserCenterConfig.MID, phoneInput.getText().toString(), code);
            } else if (actionType.equals("commonReg")) {
            }
        }
    }

    private void requestPhoneStatus() {
        // The number is trimmed before validation; an invalid number shows the string-resource
        // toast and no request is made.
        String phone = phoneInput.getText().toString().trim();
        if (!InputValidator.isPhoneNumber(phone)) {
            showToast(getApplicationContext(), getResources().getString(R.string.login_please_enter_phone), false);
            return;
        }
        UserCenterRequest request = UserCenter2345Manager.getInstance().getPhoneStatus(captchaToken, UserCenterConfig.MID, phone);
        // A null request means nothing is sent and the user sees no message.
        if (request != null) {
            request.execute(new PhoneStatusCallback(this, FastFixedLoginActivity.this, "检查手机状态中..."));
        }

    }

    public void checkCaptcha(String mid, String uuid, String phone) {
        // The caller's mid goes in the first argument and the configured MID in the second; the
        // phone is also handed to the callback.
        UserCenterRequest request = UserCenter2345Manager.getInstance().isEnableShowCaptcha(mid, UserCenterConfig.MID, phone);
        if (request != null) {
            request.execute(new CaptchaStatusCallback(this, phone));
        }
    }

    final void sendMobileCode(String actionType, String mid, String phone, String captchaToken, String captcha, final CaptchaDialog captchaDialog) {
        // TextUtils.isEmpty is true for both null and "", so with captchaEnabled true either one
        // shows the toast and stops before any request.
        if (captchaEnabled && TextUtils.isEmpty(captcha)) {
            showToast(getApplicationContext(), getResources().getString(R.string.user_center_caphcha_code_null_notice).toString(), false);
            return;
        }
         // Branches on the actionType parameter, not the field; any value other than the three
         // handled leaves request null, so nothing is sent.
         UserCenterRequest request = null;
            if (actionType.equals("login")) {
                request = UserCenter2345Manager.getInstance().phoneSendLoginCode(captchaToken, mid, phone, captcha, captchaEnabled);
            } else if (actionType.equals("reg")) {
                request = UserCenter2345Manager.getInstance().phoneSendRegCodeQuick(captchaToken, mid, phone, captcha, captchaEnabled);
            } else if (actionType.equals("commonReg")) {
                request = UserCenter2345Manager.getInstance().phoneSendRegCode(captchaToken, mid, phone, captcha, captchaEnabled);
            }
            if (request != null) {
                // The dialog passed in is handed to the callback along with this activity.
                request.execute(new SendCodeCallback(this, captchaDialog));
            }
    }

    final void showCaptchaDialog() {
        // The dialog is shown first, then its image is loaded and the cancel, confirm and refresh
        // listeners are attached to its views.
        captchaDialog = new CaptchaDialog(FastFixedLoginActivity.this, R.style.reg_theme_dialog);
        captchaDialog.show();
        loadCaptcha(captchaDialog.getCaptchaImage());
        captchaDialog.getCancelButton().setOnClickListener(new CaptchaCancelListener(this));
        captchaDialog.getSureButton().setOnClickListener(new CaptchaConfirmListener(this));
        captchaDialog.getCaptchaImage().setOnClickListener(new CaptchaRefreshListener(this));
    }

    private void loadCaptcha(ImageView imgIdentify) {
        // The dialog's image view and a refresh drawable are passed to the captcha request, and
        // the request is labelled "getVerifyCode" before it runs.
        UserCenterRequest request = UserCenter2345Manager.getInstance().captcha(captchaToken, imgIdentify, R.drawable.login_refresh_img_belongto_uc2345);
        request.setRequestTag("getVerifyCode");
        request.execute(new ImageCallback());
    }

    /**
     * 手机验证码登录
     */
    private void loginByPhone(String captchaToken, String mid, String phone, String code) {
        // The callback receives this activity, a progress message and the phone number.
        UserCenterRequest request = UserCenter2345Manager.getInstance().loginPhoneMsg(captchaToken, mid, phone, code);
        if (request != null) {
            request.execute(new PhoneLoginCallback(this, FastFixedLoginActivity.this, "请求服务器中...", phone));
        }
    }

    /**
     * 快速注册
     */
    private void registerByPhone(String captchaToken, String mid, String phone, String code) {
        // Same pattern as loginByPhone, using the quick-register request and its own callback.
        UserCenterRequest request = UserCenter2345Manager.getInstance().regPhoneQuick(captchaToken,mid,phone,code);
        if (request != null){
            request.execute(new PhoneRegisterCallback(this,FastFixedLoginActivity.this,"正在请求服务器...",phone));
        }
    }

    private void showToast(Context context, String toast, boolean isLong) {
        // A null context shows nothing.
        if (context != null) {
            Toast t = new Toast(context);
            // The toast uses a custom inflated layout, and isLong chooses between the long and
            // short durations.
            View v = LayoutInflater.from(context).inflate(R.layout.usercenter_toast_kxw_belongto_uc2345, null);
            TextView toastText = (TextView) v.findViewById(R.id.tv_toast);
            toastText.setText(toast);
            t.setView(v);
            if (isLong) {
                t.setDuration(Toast.LENGTH_LONG);
            } else {
                t.setDuration(Toast.LENGTH_SHORT);
            }
            t.show();
        }

    }


}
