/*
 * Screen for binding a phone number to the account, or with a bind type of 2, changing it, by
 * entering the number and an SMS code. onCreate reads the stored cookie and the intent extras,
 * wires views and listeners, and registers an SMS receiver that auto-fills the code box. Text
 * watchers keep the phoneValid and codeFilled flags, which decide whether the send and bind
 * buttons are enabled. A successful send starts the countdown that locks the send button, and the
 * bind result is reported to UserCenterManager.onBindPhone. The countdown is cancelled in onStop
 * and onDestroy, and the SMS receiver is unregistered in onDestroy.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.InputValidator;
import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserCenterManager;
import com.zendevan.config.AppConstants;
import com.zendevan.itf.SMListener;
import com.zendevan.model.KmResponse;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.ClickUtil;
import com.zendevan.tools.CountDownHelper;
import com.zendevan.tools.PhoneValidator;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.SmsCodeReceiver;
import com.zendevan.tools.ToastUtil;
import com.zendevan.tools.UserCenterAccounts;
import com.zendevan.TitleBarView;
import com.albenex.net.callback.SimpleCallback;

import okhttp3.Call;

/**
 * 绑定手机页面
 */

public class BindPhoneActivity extends BaseActivity {
    /**
     * Read from the "bindType" intent extra. Any value other than BIND_TYPE_BIND takes the edit
     * branch in both click handlers.
     */
    public static final int BIND_TYPE_BIND = 1;
    public static final int BIND_TYPE_EDIT = 2;
    
    /** 倒计时，默认60s */
    private static final int COUNTDOWN_SECONDS = 60;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView tipView;
    private Button sendCodeButton;
    private Button bindButton;
    private ImageView clearCodeIcon, clearPhoneIcon;
    private TitleBarView titleBar;
    private int bindType;

    /**
     * Read from shared preferences under AppConstants.cookieKey in onCreate. It is passed together
     * with AppConstants.cachedCookie to every request on this screen.
     */
    String cookie;
    /**
     * Taken from the "editCode" intent extra and sent only with the edit-mode send-code request.
     */
    private String editCode;

    /** 手机号是否合法 */
    private boolean phoneValid = false;
    /** 验证码是否填充 */
    private boolean codeFilled = false;

    /**
     * Created in onCreate, so it posts to the thread that ran onCreate.
     */
    private Handler handler;
    @SuppressWarnings("FieldCanBeLocal")
    private Runnable delayRunnable;
    @SuppressWarnings("FieldCanBeLocal")
    private int tickCount;

    //短信监听
    private SmsCodeReceiver smsCodeWatcher = null;

    //倒计时
    private CountDownHelper countdownTimer;
    /**
     * Tick callbacks show the remaining seconds. onStart also locks the send button;
     * onTick changes only the text.
     */
    private CountDownHelper.CountDownListener timerListener = new CountDownHelper.CountDownListener() {

        // The times argument is substituted into the format of the login_send_next string. The
        // button stays disabled until onFinish or onCancel.
        @Override
        public void onStart(int times) {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(false);
                String nextSend = getResources().getString(R.string.login_send_next);
                nextSend = String.format(nextSend, times);
                sendCodeButton.setText(nextSend);
            }
        }

        // Re-enables the button unconditionally and switches its label to the resend text.
        @Override
        public void onFinish() {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(true);
                String repeatSend = getResources().getString(R.string.login_send_repeate);
                sendCodeButton.setText(repeatSend);
            }
        }

        @Override
        public void onTick(int times) {
            if (sendCodeButton != null) {
                String nextSend = getResources().getString(R.string.login_send_next);
                nextSend = String.format(nextSend, times);
                sendCodeButton.setText(nextSend);
            }
        }

        // A cancel can come from updateSendButton, when the number is edited mid-count, or from
        // onStop and onDestroy. The button is therefore enabled only if the current text is still
        // a phone number, and its label goes back to the get-code text.
        @Override
        public void onCancel() {
            if (sendCodeButton != null) {
                if (phoneInput != null) {
                    boolean isPhone = InputValidator.isPhoneNumber(phoneInput.getText().toString());
                    if (isPhone) {
                        sendCodeButton.setEnabled(true);
                    } else {
                        sendCodeButton.setEnabled(false);
                    }
                } else {
                    sendCodeButton.setEnabled(false);
                }

                String reSend = getResources().getString(R.string.login_get_caphcha_code);
                sendCodeButton.setText(reSend);
            }
        }
    };

    /** 短信监听使用回调 */
    private SMListener smsListener = new SMListener() {
        @Override
        public void onReceive(String message) {
            // Setting the text fires the code watcher, which sets codeFilled and may enable the
            // bind button.
            if (!TextUtils.isEmpty(message) && codeInput != null) {
                codeInput.setText(message);
            }
        }
    };

    //发送验证码
    private SimpleCallback sendCodeCallback = new SimpleCallback() {
        @Override
        public void onSuccess(Call call, int i, Object result) {
            // The cast assumes the result is a KmResponse. Any exception, including a failed cast,
            // is only printed, and no toast is shown.
            try {
                KmResponse response = (KmResponse) result;
                // Only code 200 starts the countdown. Any other response shows its message, and
                // only when that message is non-empty.
                if (response != null && 200 == response.getCode()) {
                    ToastUtil.show("发送手机验证码成功");
                    //倒计时
                    if (countdownTimer != null) {
                        countdownTimer.start();
                    }
                } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    ToastUtil.show(response.getMsg());
                } 

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {

        }

    };

    /**
     * 绑定手机号
     */
    private SimpleCallback bindCallback = new SimpleCallback() {
        @Override
        public void onSuccess(Call call, int i, Object result) {
            // Success refreshes bind state and reports true, but does not close the screen. Any
            // non-200 response reports false. An exception inside the try skips the report
            // entirely.
            try {
                KmResponse response = (KmResponse) result;
                if (response != null && 200 == response.getCode()) {
                    ToastUtil.show("绑定手机号成功");
                    UserCenterAccounts.notifyBindChanged(BindPhoneActivity.this);
                    hideKeyboard(phoneInput);
                    UserCenterManager.getInstance().onBindPhone(true);
                } else {
                    if (response != null) {
                        ToastUtil.showError(response.getMsg());
                    }
                    UserCenterManager.getInstance().onBindPhone(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {
            UserCenterManager.getInstance().onBindPhone(false);
        }
    };

    /**
     * The steps run in a fixed order. The layout is set before bindViews looks up views, and
     * bindViews runs before bindListeners attaches listeners to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_phone_belongto_uc2345);
        cookie = SPUtil.getSharePreData(getApplication(), AppConstants.cookieKey);
        bindType = getIntent().getIntExtra("bindType", BIND_TYPE_BIND);
        editCode = getIntent().getStringExtra("editCode");
        handler = new Handler();
        bindViews();
        bindListeners();

        // Applies the SDK-configured background color to the content container.
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());

        //短信监听
        smsCodeWatcher = new SmsCodeReceiver(this);
        smsCodeWatcher.setListener(smsListener);
        smsCodeWatcher.register();
    }

    private void bindListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A number is valid only when it is non-empty and InputValidator accepts it. The
                // clear icon shows for any non-empty text, valid or not.
                if (!TextUtils.isEmpty(editable) && InputValidator.isPhoneNumber(editable.toString())) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                if (TextUtils.isEmpty(editable) || editable.length() <= 0) {
                    clearPhoneIcon.setVisibility(View.GONE);
                } else {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                }
                updateSendButton();
                updateBindButton();
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text counts as filled. No length or format check is made.
                codeFilled = !TextUtils.isEmpty(editable);
                if (TextUtils.isEmpty(editable) || editable.length() <= 0) {
                    clearCodeIcon.setVisibility(View.GONE);
                } else {
                    clearCodeIcon.setVisibility(View.VISIBLE);
                }
                updateBindButton();
            }
        });

        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(phoneInput);
                finish();
            }
        });

        clearCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
            }
        });

        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the phone watcher, which hides the icon, sets phoneValid
                // to false and disables both buttons.
                phoneInput.setText("");
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click does not re-check phoneValid. It relies on updateSendButton keeping
                // the button disabled for invalid numbers.
                if (BIND_TYPE_BIND == bindType) {
                    UserCenterHelper.phoneSendBindCode(cookie, AppConstants.cachedCookie, phoneInput.getText().toString(), sendCodeCallback);
                } else {
                    UserCenterHelper.phoneSendEditCode(cookie, AppConstants.cachedCookie, phoneInput.getText().toString(), editCode, sendCodeCallback);
                }
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches share bindCallback, so binding and editing report through the same
                // onBindPhone path.
                if (BIND_TYPE_BIND == bindType) {
                    UserCenterHelper.phoneBind(cookie, AppConstants.cachedCookie, phoneInput.getText().toString(), codeInput.getText().toString(), bindCallback);
                } else {
                    UserCenterHelper.phoneEdit(cookie, AppConstants.cachedCookie, phoneInput.getText().toString(), codeInput.getText().toString(), bindCallback);
                }
            }
        });

        // Created after the watchers are attached, so updateSendButton null-checks the timer.
        countdownTimer = new CountDownHelper();
        countdownTimer.setListener(timerListener);
    }

    private void bindViews() {
        phoneInput = (EditText) findViewById(R.id.etPhone);
        codeInput = (EditText) findViewById(R.id.etVerifyCode);
        tipView = (TextView) findViewById(R.id.txt_tip);
        sendCodeButton = (Button) findViewById(R.id.btnPhoneSendBindCode);
        bindButton = (Button) findViewById(R.id.btnBinding);
        clearCodeIcon = (ImageView) findViewById(R.id.img_clear_code);
        clearPhoneIcon = (ImageView) findViewById(R.id.img_clear_phone);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("绑定手机");
        titleBar.setBtnRightVisibility(View.GONE);
        tipView.setText(ClickUtil.createAgreementText(this));
        // LinkMovementMethod makes the clickable spans in the agreement text respond to taps.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * The bind button needs both a valid phone number and a non-empty code. When enabled, it gets
     * a state background built from the SDK's normal and pressed colors; otherwise it gets the
     * fixed disabled drawable.
     */
    private void updateBindButton() {
        if (codeFilled && phoneValid) {
            bindButton.setEnabled(true);
            bindButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        }else {
            bindButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            bindButton.setEnabled(false);
        }
    }

    /**
     * A valid number during a countdown cancels the countdown, and onCancel then re-enables the
     * button. A valid number with no countdown enables the button directly. An invalid number
     * disables it but leaves any countdown running.
     */
    private void updateSendButton() {
        if (phoneValid) {
            if (countdownTimer != null && countdownTimer.isCounting()) {
                //倒计时中
                countdownTimer.cancel();
            } else {
                sendCodeButton.setEnabled(true);
            }
        } else {
            //不可用
            sendCodeButton.setEnabled(false);
        }
    }

    /**
     * Picks the enabled or disabled background color by whether frontNumber passes
     * PhoneValidator.isValid.
     */
    private void updateSendCodeStyle(String frontNumber, String phoneNumber) {
        if (!PhoneValidator.isValid(frontNumber)) {
            String inputPhone = getResources().getString(R.string.login_please_enter_phone);
            sendCodeButton.setBackgroundResource(R.color.bt_code_unenable);
        } else {
            sendCodeButton.setBackgroundResource(R.color.bt_code_enable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, is consumed. It hides the keyboard and
        // closes the screen. Held-key repeats and other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (phoneInput != null) {
                hideKeyboard(phoneInput);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling fires onCancel, so when the user returns the button shows the get-code label
        // instead of a resumed count.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Pairs with the register call in onCreate.
        smsCodeWatcher.unregister();
    }

}
