/*
 * First step of changing the bound email by way of the bound phone: it shows the masked phone
 * number, asks the server to send a code to that phone and checks the code the user types. The
 * send request carries only the cookie and MID, not a number. When the check succeeds, it opens
 * ModifyBindedEmailByEmailModifyActivity, passing the checked code as verify_code and "phone" as
 * from. After a successful send, a 60-second countdown on the shared Handler locks the send
 * button. onStop and onDestroy both call resetSendButton, which removes the pending tick.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.InputValidator;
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

public class ModifyBindedEmailByPhoneActivity extends BaseActivity{
    boolean codeValid = false;
    private TitleBarView titleBar;
    private TextView phoneText;
    private Button nextButton;
    private TextView tipText;
    EditText verifyCodeEdit;
    ImageView clearCodeImage;
    Button sendCodeButton;
    Handler handler;
    private Runnable countdownRunnable;
    int countdown;
    String cookie;
    /**
     * Raw number from the "extra_mobile" extra; this screen uses it only to build the masked
     * label.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step2_belongto_uc2345);
        cookie = DataUtil.getSharePreData(getApplication(), "Cookie");
        mobile =  getIntent().getStringExtra("extra_mobile");
        handler = new Handler();
        initViews();
        bindListeners();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // No input gates sending here, since the target phone is already bound, so the send button
        // starts with its enabled look.
        sendCodeButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
    }

    private void bindListeners() {
        titleBar.getBtnLeft().setOnClickListener(new OnClickListener(){
           @Override
           public void onClick(View v) {
               finish();
           }

        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the next button; the code is checked only by the
                // server.
                if(!TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
                    clearCodeImage.setVisibility(View.VISIBLE);
                    codeValid = true;
                } else {
                    clearCodeImage.setVisibility(View.GONE);
                    codeValid = false;
                }

                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        clearCodeImage.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
               // Setting empty text fires the watcher, which hides this icon and disables the next
               // button.
               verifyCodeEdit.setText("");
            }

        });

        sendCodeButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The request names no phone number; only the cookie and MID identify the account.
                UserCenterRequest req = UserCenter2345Manager.getInstance().phoneSendVerifyCode(cookie, UserCenterConfig.MID);
                if(req != null) {
                    req.execute(new BaseCallback<BaseJson>() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            ToastUtils.showShortToast(getString(R.string.user_center_error_text));
                        }

                        @Override
                        public void onSuccess(BaseJson baseJson, int code) {
                            // CODE_SUCCESS starts the countdown. Any other code shows the server
                            // message through String.valueOf, so a null message appears as "null".
                            if(code == BaseJson.CODE_SUCCESS) {
                                startCountdown();
                            } else {
                                ToastUtils.showShortToast(String.valueOf(baseJson.getMessage()));
                            }
                        }
                    });
                }
            }

        });

        nextButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                String code = verifyCodeEdit.getText().toString();
                // The server checks the typed code against the session in the cookie.
                UserCenterRequest req = UserCenter2345Manager.getInstance().phoneCheckVerifyCode(cookie, UserCenterConfig.MID, code);
                if(req != null) {
                    req.execute(new BaseCallback<BaseJson>() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(Throwable error) {
                            ToastUtils.showShortToast(getString(R.string.user_center_error_text));
                        }

                        @Override
                        public void onSuccess(BaseJson baseJson, int code) {
                            if(code == BaseJson.CODE_SUCCESS) {
                                Intent it = new Intent(ModifyBindedEmailByPhoneActivity.this, ModifyBindedEmailByEmailModifyActivity.class);
                                // The field is read again when the reply arrives, so text edited
                                // while the request was in flight is what gets forwarded.
                                it.putExtra("verify_code", verifyCodeEdit.getText().toString());
                                it.putExtra("from", "phone");
                                // This screen is not finished, so going back from the next step
                                // returns here.
                                startActivity(it);
                            } else {
                                ToastUtils.showShortToast(String.valueOf(baseJson.getMessage()));
                            }
                        }
                    });
                }
            }
        });


    }

    private void initViews() {
        verifyCodeEdit = (EditText)findViewById(R.id.etVerifyCode);
        tipText = (TextView)findViewById(R.id.txt_tip);
        sendCodeButton = (Button)findViewById(R.id.btnPhoneSendBindCode);
        nextButton = (Button)findViewById(R.id.btnNext);
        clearCodeImage = (ImageView)findViewById(R.id.img_clear_code);
        phoneText = (TextView)findViewById(R.id.tvPhone);
        // Only the form returned by InputValidator.maskAccount is displayed, never the raw number.
        phoneText.setText("已绑定手机：" + InputValidator.maskAccount(mobile));
        titleBar = (TitleBarView)findViewById(R.id.title_bar);
        titleBar.setTitle("手机验证");
        titleBar.setBtnRightVisibility(View.GONE);
        // The tip string resource holds HTML markup, which Html.fromHtml turns into styled text.
        tipText.setText(Html.fromHtml(getString(R.string.login_msg_tips)));
    }

    /**
     * Enables the next button and gives it the SDK colours when codeValid is true; otherwise it
     * sets the disabled drawable and turns the button off.
     */
    final void updateNextButton() {
        boolean enabled;
        if(codeValid) {
            enabled = true;
        } else {
            enabled = false;
        }

        if(enabled) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            nextButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            nextButton.setEnabled(false);
        }
    }

    /**
     * Stores a new self-reposting tick in countdownRunnable; it lowers countdown by one each
     * second and restores the button when countdown reaches 0.
     */
    protected void startCountdown() {
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Decrement before the check: 60 shows first, 59 after the first tick, and the
                // tick that reaches 0 resets the button instead of showing "0".
                countdown--;
                if(countdown <= 0) {
                    resetSendButton();
                    return;
                }

                sendCodeButton.setText(countdown + "秒后重发");
                handler.postDelayed(this,1000);
            }
        };

        runCountdown();
    }


    /**
     * Sets 60 seconds, queues the first tick a second later and greys out the send button with the
     * starting text.
     */
    private void runCountdown() {
        countdown = 60;
        if (handler != null) {
            handler.postDelayed(countdownRunnable, 1000);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.color.bt_code_unenable);
            sendCodeButton.setText(countdown + "秒后重发");
        }
    }


    /**
     * Stops the pending tick and makes the send button usable again with resend text.
     */
    final void resetSendButton() {
        if(handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }

        if(sendCodeButton!=null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
            sendCodeButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground (for example, opening the next step) ends any countdown, so the
        // send button reads resend and is enabled on return.
        resetSendButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a tick that may still be queued if the activity is destroyed without stopping
        // first.
        resetSendButton();
    }
}
