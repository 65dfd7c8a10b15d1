/*
 * Verifies a password recovery by email. It shows the bound address masked, sends a code to it on
 * request, and checks the code the user types. The email and the session cookie arrive as intent
 * extras from the previous screen, and the cookie is passed to both UserCenterHelper calls. A
 * successful send starts a 60-second countdown on a Handler that keeps the send button disabled
 * until it ends. A successful check opens PwdResetActivity with the code, the cookie and the
 * forwarded from_type, then closes this screen.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.model.KmResponse;
import com.zendevan.network.LoadingCallBack;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.ClickUtil;
import com.zendevan.tools.ToastUtil;
import com.zendevan.TitleBarView;

import okhttp3.Call;

/**
 * 邮箱重置密码
 */
public class PwdGetByEmail extends BaseActivity implements View.OnClickListener {

    /**
     * Number of seconds the resend button stays disabled after a code is sent.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    private TitleBarView titleBar;
    private TextView emailTipText;
    private TextView noEmailTipText;
    private EditText codeEditText;
    private ImageView clearCodeIcon;
    private Button getCodeButton;
    private Button nextButton;
    private String cookie;
    /**
     * Created in onCreate, so it posts countdown ticks to the thread that created the activity.
     */
    private Handler handler;
    private Runnable countdownRunnable;
    /**
     * Seconds left before the resend button is enabled again. It is reset to COUNTDOWN_SECONDS
     * each time a countdown begins.
     */
    private int countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_email_belongto_uc2345);
        handler = new Handler();
        initViews();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());

        String email = getIntent().getStringExtra("email");
        // Session cookie from the previous screen, sent unchanged with both the send and the check
        // requests and passed on to the reset screen.
        cookie = getIntent().getStringExtra("Cookie");
        try {
            // Masks the address: a local part "abcdef" becomes "abc******", followed by everything
            // from the last '@'. A null email, fewer than three characters, or no '@' throws, and
            // the catch leaves the tip text as laid out.
            int indexOfAt = email.lastIndexOf("@");
            String maskedEmail = email.substring(0, 3) + "******"
                    + email.substring(indexOfAt, email.length());
            this.emailTipText.setText("已绑定邮箱：" + maskedEmail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("邮箱验证");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PwdGetByEmail.this.finish();
            }
        });

        emailTipText = findViewById(R.id.txt_get_pwd_tip);
        noEmailTipText = findViewById(R.id.txt_tip);
        codeEditText = findViewById(R.id.et_msg_code);
        clearCodeIcon = findViewById(R.id.img_clear_msg);
        getCodeButton = findViewById(R.id.btn_get_msg_code);
        nextButton = findViewById(R.id.btn_next);
        clearCodeIcon.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        noEmailTipText.setText("我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n3.请在邮箱设置中将“accounts.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled as soon as the code field holds any character. Its length is not
                // checked.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    private void verifyCode() {
        String msgcode = codeEditText.getText().toString();
        if (TextUtils.isEmpty(msgcode)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        // Checks the typed code on the "email" channel. LoadingCallBack is given this activity and
        // a loading string to show while the request runs.
        UserCenterHelper.pwdFindCheckCode(cookie, "email", msgcode,
                new LoadingCallBack(PwdGetByEmail.this, getResources().getString(R.string.login_loading)) {
                    @Override
                    public void onSuccess(Call call, int backcode, Object obj) {
                        // The superclass handler runs first, so LoadingCallBack's own handling
                        // happens before the response is read.
                        super.onSuccess(call, backcode, obj);
                        try {
                            KmResponse tResponse = (KmResponse) obj;
                            if (tResponse != null && 200 == tResponse.getCode()) {
                                // Only code 200 moves on to the reset screen. Other codes show the
                                // server message, and a null response shows nothing.
                                goToResetPassword();
                            } else if (tResponse != null) {
                                ToastUtil.show(tResponse.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void sendCode() {
        // Requests a code for the "email" channel, tied to the session cookie.
        UserCenterHelper.pwdFindSendCode(cookie,
                "email", new SimpleCallback() {

                    @Override
                    public void onSuccess(Call call, int backcode, Object obj) {
                        try {
                            KmResponse tResponse = (KmResponse) obj;
                            if (tResponse != null && 200 == tResponse.getCode()) {
                                ToastUtil.show("发送验证码成功");
                                // The countdown starts only after the server accepts the send, so
                                // a refused send leaves the button enabled.
                                startCountdown();
                            } else if (tResponse != null) {
                                ToastUtil.show(tResponse.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, Exception e) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick(300L)) return;
        int id = v.getId();
        if (id == R.id.img_clear_msg) {
            codeEditText.setText("");
            clearCodeIcon.setVisibility(View.GONE);
        } else if (id == R.id.btn_get_msg_code) {
            sendCode();
        } else if (id == R.id.btn_next) {
            verifyCode();
        }
    }

    protected void startCountdown() {
        // Each call builds a new runnable and stores it in the field. The button is disabled while
        // counting, so a second start cannot happen until stopCountdown enables it again.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: the first tick, one second after the start, turns 60 into 59. The
                // sixtieth tick reaches 0, writes the zero text, and then stopCountdown replaces
                // it at once.
                countdown--;
                getCodeButton.setText(countdown + "秒后重发");
                if (countdown > 0) {
                    // The runnable reposts itself once a second until the count reaches zero.
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };
        beginCountdown();
    }

    private void beginCountdown() {
        countdown = COUNTDOWN_SECONDS;
        if (handler != null) {
            handler.postDelayed(countdownRunnable, 1000);
        }
        if (getCodeButton != null) {
            getCodeButton.setEnabled(false);
            // The 60-second label is set at once, because the first tick only runs a second later.
            getCodeButton.setText("60秒后重发");
        }
    }

    private void stopCountdown() {
        if (handler != null) {
            // Removes any tick still queued, so a stopped or destroyed screen gets no more text
            // updates. Nothing happens if no tick is queued.
            handler.removeCallbacks(countdownRunnable);
        }
        if (getCodeButton != null) {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("重新发送");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here keeps a queued tick from touching the button after the activity is gone.
        stopCountdown();
    }

    private void goToResetPassword() {
        Intent backIntent = new Intent(this, PwdResetActivity.class);
        backIntent.putExtra("from", "email");
        // The code is trimmed before being passed on, and the "from" extra marks email as the
        // channel that was used.
        backIntent.putExtra("code", codeEditText.getText().toString().trim());
        backIntent.putExtra("Cookie", cookie);
        backIntent.putExtra("from_type", getIntent().getStringExtra("from_type"));
        startActivity(backIntent);
        // Finishing this screen means back from the reset screen skips the code entry.
        finish();
    }

}
