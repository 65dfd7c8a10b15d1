/*
 * Changes the bound email address: the user types a new address, asks the server to mail a code to
 * it, then submits the address with the code they typed. onCreate reads the stored cookie and the
 * verify_code and from extras, which go out with the requests. The text watchers keep emailValid
 * and codeValid current and redraw the buttons from them. A 13005 reply to the send request starts
 * a 60-second countdown on the shared Handler, and resetSendButton (also run from onDestroy)
 * removes the pending tick. initViews must run before bindListeners, because the listeners attach
 * to the views it looks up.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.BaseActivity;
import com.zendevan.DataUtil;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.BaseJson;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

public class ModifyBindedEmailByEmailModifyActivity extends BaseActivity{
    private TitleBarView titleBar;
    private Button bindButton;
    private TextView tipText;
    /**
     * Session value read from shared preferences under "Cookie"; it is passed to both the
     * send-code request and the edit request.
     */
    String cookie;
    /**
     * Written only by the email watcher; it gates the send button on its own and the bind button
     * together with codeValid.
     */
    boolean emailValid = false;
    boolean codeValid = false;
    EditText emailEdit;
    EditText verifyCodeEdit;
    ImageView clearCodeImage;
    Button sendCodeButton;
    Handler handler;
    private Runnable countdownRunnable;
    /**
     * Seconds left before resending is allowed; runCountdown sets it to 60 and each tick of
     * countdownRunnable lowers it by one.
     */
    int countdown;
    /**
     * Code from the previous verification step, taken from the "verify_code" extra; it is sent
     * with the send-code request but not with the edit request.
     */
    String verifyCode;
    /**
     * Value of the "from" extra, for example "phone" when ModifyBindedEmailByPhoneActivity opens
     * this screen; it is forwarded on the send-code request.
     */
    String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email_belongto_uc2345);
        cookie = DataUtil.getSharePreData(getApplication(), "Cookie");
        verifyCode = getIntent().getStringExtra("verify_code");
        source = getIntent().getStringExtra("from");
        // Created on the thread running onCreate, so the countdown ticks posted to it run there
        // and may update the button text.
        handler = new Handler();
        initViews();
        bindListeners();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
    }

    private void bindListeners() {
       titleBar.getBtnLeft().setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                    emailValid = true;
                } else {
                    emailValid = false;
                }
                // Redraws the send button from the new emailValid value.
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text counts as a code; its length and characters are not checked
                // here.
                if(!TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
                    clearCodeImage.setVisibility(View.VISIBLE);
                    codeValid = true;
                } else {
                    clearCodeImage.setVisibility(View.GONE);
                    codeValid = false;
                }
                // Uses both flags, so the bind button is enabled only while the code is non-empty
                // and the email was valid at its last change.
                updateBindButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearCodeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the code watcher, which hides this icon and disables
                // the bind button.
                verifyCodeEdit.setText("");
            }
        });

        sendCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getText().toString();
                // The typed address, the previous step's verifyCode and source all go into the
                // send request; when the manager returns null, nothing is sent and the user gets
                // no feedback.
                UserCenterRequest req = UserCenter2345Manager.getInstance().emailSendEditCode(cookie, UserCenterConfig.MID, email, verifyCode, source);
                if(req != null) {
                    req.execute(new BaseCallback<BaseJson>() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(Throwable error) {

                        }

                        @Override
                        public void onSuccess(BaseJson baseJson, int code) {
                            // Only result code 13005 shows the toast and starts the countdown; any
                            // other code and every failure leave the screen unchanged.
                            if((code == 13005)) {
                                ToastUtils.showShortToast("发送邮件成功,请前往邮箱查收");
                                startCountdown();
                            }
                        }
                    });
                }
            }
        });

        bindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getText().toString();
                String code = verifyCodeEdit.getText().toString();
                // Sends the code the user typed, not the verifyCode extra.
                UserCenterRequest req = UserCenter2345Manager.getInstance().emailEdit(cookie, UserCenterConfig.MID, email, code);
                if(req != null) {
                    req.execute(new BaseCallback<BaseJson>() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(Throwable error) {

                        }

                        @Override
                        public void onSuccess(BaseJson baseJson, int code) {
                            // errno 0 means the change was accepted: show the success toast and
                            // close; any other errno shows the server's message and keeps the
                            // screen open.
                            if(baseJson.getErrno() == 0) {
                                ToastUtils.showShortToast("邮箱修改成功，请使用绑定的邮箱登录");
                                finish();
                            } else {
                                ToastUtils.showShortToast(baseJson.getMessage());
                            }
                        }
                    });
                }
            }
        });



    }

    private void initViews() {
        emailEdit = (EditText)findViewById(R.id.etEmail);
        verifyCodeEdit = (EditText)findViewById(R.id.etVerifyCode);
        tipText = (TextView)findViewById(R.id.txt_tip);
        sendCodeButton = (Button)findViewById(R.id.btnPhoneSendBindCode);
        bindButton = (Button)findViewById(R.id.btnBinding);
        clearCodeImage = (ImageView)findViewById(R.id.img_clear_code);
        titleBar = (TitleBarView)findViewById(R.id.title_bar);
        titleBar.setTitle("绑定邮箱");
        titleBar.setBtnRightVisibility(View.GONE);

        tipText.setText("我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n3.请在邮箱设置中将“accounts.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");
    }

    /**
     * Enabled only when codeValid and emailValid are both true. The enabled look is a background
     * built from the SDK's normal and pressed colours, and the disabled look is a fixed drawable.
     */
    final void updateBindButton() {
        boolean enabled;
        if(codeValid && emailValid) {
            enabled = true;
        } else {
            enabled = false;
        }

        if(enabled) {
            bindButton.setEnabled(true);
            bindButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            bindButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            bindButton.setEnabled(false);
        }
    }

    /**
     * Follows emailValid alone: a valid address gets the coloured background and is clickable;
     * otherwise the button is greyed out and disabled.
     */
    final void updateSendButton() {
        if(emailValid) {
            sendCodeButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setBackgroundResource(R.color.bt_code_unenable);
            sendCodeButton.setEnabled(false);
        }

    }

    /**
     * Builds a new tick runnable on each call and stores it in countdownRunnable, so that
     * resetSendButton removes the current one. Then runCountdown starts it.
     */
    protected void startCountdown() {
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Decrement first: the first tick shows 59. The tick that reaches 0 restores the
                // button instead of showing "0", about 60 seconds after the start.
                countdown--;
                if(countdown <= 0) {
                    resetSendButton();
                    return;
                }

                sendCodeButton.setText(countdown + "秒后重发");
                // The runnable reposts itself once a second; the loop ends when it returns without
                // reposting or when its pending post is removed.
                handler.postDelayed(this, 1000);
            }
        };

        runCountdown();
    }


    private void runCountdown() {
        countdown = 60;
        if (handler != null) {
            // The first tick is delayed a second, so the text set below shows 60 during that first
            // second.
            handler.postDelayed(countdownRunnable, 1000);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.color.bt_code_unenable);
            sendCodeButton.setText(countdown + "秒后重发");
        }
    }

    /**
     * Removes any pending tick, then re-enables the button with resend text and the coloured
     * background.
     */
    final void resetSendButton() {
        if(handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }

        if(sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
            sendCodeButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a tick still queued on the handler when the screen is destroyed.
        resetSendButton();
    }
}
