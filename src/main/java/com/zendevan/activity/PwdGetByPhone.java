/*
 * Runs the phone step of password recovery: it shows the masked bound number, sends an SMS code on
 * request and verifies the entered code before moving on to the reset screen. A server cookie from
 * the launching intent goes with both requests and is forwarded to the reset screen together with
 * the verified code. A one-second Handler countdown disables the send button, and it starts only
 * after a successful send. An SMS receiver registered in onCreate can fill the code field, which
 * enables the next button through the field's text watcher.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.BaseActivity;
import com.zendevan.UserCenterSDK;
import com.zendevan.R;
import com.zendevan.itf.SMListener;
import com.zendevan.model.KmResponse;
import com.zendevan.network.LoadingCallBack;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.SmsCodeReceiver;
import com.zendevan.tools.ToastUtil;
import com.zendevan.tools.ClickUtil;
import com.zendevan.TitleBarView;

import okhttp3.Call;

/**
 * @desc 忘记密码-通过已绑定的手机号获取验证码
 */
public class PwdGetByPhone extends BaseActivity implements View.OnClickListener {
    private static final int COUNT_DOWN_SECONDS = 60;
    private SmsCodeReceiver smsHelper = null;
    /**
     * Created in onCreate before anything can post to it, so each countdown tick runs on the main
     * thread one second apart.
     */
    private Handler handler;
    /**
     * Holds the tick task built by startCountdown; startTimer posts it and stopCountdown removes
     * it, so both read this field.
     */
    private Runnable runnable;
    /**
     * Seconds left in the countdown; startTimer resets it to 60 and each tick decrements it by
     * one.
     */
    private int recLen;
    private TitleBarView titleBar;
    private TextView phone;
    private EditText codeEdt;
    private ImageView cleanMsg;
    private Button getCode;
    private Button next;
    /**
     * Session cookie from the previous screen, sent with the send and check requests and passed on
     * to the reset screen.
     */
    private String cookie;
    private TextView txtTip;

    /**
     * Ignores empty codes and a field that isn't bound yet. setText on the field fires its
     * watcher, which enables the next button.
     */
    private SMListener smsListener = new SMListener() {
        @Override
        public void onReceive(String code) {
            if (!TextUtils.isEmpty(code) && codeEdt != null) {
                codeEdt.setText(code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_phone_belongto_uc2345);

        handler = new Handler();
        initViews();

        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());

        // 从其他页面得到的参数
        Intent intent = getIntent();
        cookie = intent.getStringExtra("Cookie");
        String phoneStr = intent.getStringExtra("phone");
        try {
            // Keeps the first three characters and everything from index 7, so an 11-digit number
            // shows its first three and last four digits around four asterisks. A null extra or a
            // value shorter than 7 characters throws, and the catch leaves the label with its
            // layout text.
            String str = phoneStr.substring(0, 3) + "****" + phoneStr.substring(7, phoneStr.length());
            phone.setText("已绑定手机：" + str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SpannableString tipText = new SpannableString("验证码的有效期为半小时，若您无法成功获取验证码，请拨打400-555-0199获取");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4005550199");
                intent.setData(data);
                startActivity(intent);
            }

            //去除下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the clickable number from a resource and drops the default link
                // underline.
                ds.setColor(getResources().getColor(R.color.use_protocol));
                ds.setUnderlineText(false);
            }
        };
        // Indices 27 to 39 (end exclusive) cover exactly the 12 characters of the hotline number
        // in tipText. Rewording the text before the number moves them.
        tipText.setSpan(clickableSpan, 27, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtTip.setText(tipText);
        // LinkMovementMethod is required for taps on the span to reach onClick; without it the
        // number is drawn but doesn't respond.
        txtTip.setMovementMethod(LinkMovementMethod.getInstance());

        codeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The next button is enabled exactly when the field holds at least one character,
                // whether typed, pasted or filled from an SMS.
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    next.setEnabled(true);
                } else {
                    next.setEnabled(false);
                }
            }
        });

        // 短信自动填充
        smsHelper = new SmsCodeReceiver(this);
        smsHelper.setListener(smsListener);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        smsHelper.register();
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("手机验证");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phone = (TextView) findViewById(R.id.txt_get_pwd_tip);
        txtTip = (TextView) findViewById(R.id.txt_tip);
        codeEdt = (EditText) findViewById(R.id.et_msg_code);
        cleanMsg = (ImageView) findViewById(R.id.img_clear_msg);
        getCode = (Button) findViewById(R.id.btn_get_msg_code);
        next = (Button) findViewById(R.id.btn_next);

        cleanMsg.setOnClickListener(this);
        getCode.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click for which isFastClick reports true is dropped, so rapid taps don't send
        // duplicate requests.
        if (ClickUtil.isFastClick(300L)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.img_clear_msg) {
            // Emptying the field also disables next through the text watcher.
            codeEdt.setText("");
            cleanMsg.setVisibility(View.GONE);
        } else if (id == R.id.btn_get_msg_code) {
            sendCode();
        } else if (id == R.id.btn_next) {
            checkCode();
        }
    }

    /**
     * 获取验证码
     */
    private void sendCode() {
        // 通过已绑定手机重发验证码
        UserCenterHelper.pwdFindSendCode(cookie, "phone", new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int id, Object response) {
                // Only a response with code 200 starts the countdown. Any other response shows the
                // server message and leaves the send button enabled for another try. A response
                // that isn't a KmResponse throws a cast exception, which is only logged.
                try {
                    KmResponse entity = (KmResponse) response;
                    if (entity != null && 200 == entity.getCode()) {
                        startCountdown();
                    } else {
                        if (entity != null) {
                            ToastUtil.show(entity.getMsg());
                        }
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

    /**
     * 验证填写的验证码
     */
    private void checkCode() {
        // Only an empty string is rejected here, so whitespace-only input is still sent for
        // checking.
        String codeStr = codeEdt.getText().toString();
        if (TextUtils.isEmpty(codeStr)) {
            ToastUtil.show("请输入验证码");
            return;
        }

        // 校验已绑定手机收到的验证码
        UserCenterHelper.pwdFindCheckCode(cookie, "phone", codeStr,
                new LoadingCallBack(this, getResources().getString(R.string.login_loading)) {

                    @Override
                    public void onSuccess(Call call, int id, Object response) {
                        super.onSuccess(call, id, response);
                        try {
                            KmResponse kmResponse = (KmResponse) response;
                            // Only code 200 leads to the reset screen, and goToReset reads the
                            // verified code from the field again.
                            if (kmResponse != null && 200 == kmResponse.getCode()) {
                                goToReset();
                            } else {
                                if (kmResponse != null) {
                                    ToastUtil.show(kmResponse.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The runnable must be built before startTimer, which posts whatever the runnable field holds.
     */
    protected void startCountdown() {
        // Handler实现倒计时
        runnable = new Runnable() {
            @Override
            public void run() {
                // The count is decremented before the label is updated, so the first tick, one
                // second after sending, shows 59. At 0 the label briefly reads 0 and stopCountdown
                // then replaces it with the resend text.
                recLen--;

                getCode.setText(recLen + "秒后重发");
                if (recLen > 0) {
                    // Re-posts itself while time remains, giving 60 ticks one second apart in
                    // total.
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };

        startTimer();
    }

    private void startTimer() {
        // Disabling the button here prevents a second send, and with it a second overlapping
        // countdown, until stopCountdown re-enables it.
        recLen = 60;
        if (handler != null) {
            handler.postDelayed(runnable, 1000);
        }

        if (getCode != null) {
            getCode.setEnabled(false);
            getCode.setText("60秒后重发");
        }
    }

    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        if (getCode != null) {
            getCode.setEnabled(true);
            getCode.setText("重新发送");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks keeps the runnable from touching the button after the screen is
        // gone.
        stopCountdown();
        smsHelper.unregister();
    }

    /**
     * 进入重置密码页
     */
    private void goToReset() {
        Intent intent = new Intent(this, PwdResetActivity.class);
        // "from" tells the reset screen which channel verified the code. "from_type" is forwarded
        // unchanged so the reset screen can choose the login tab afterward.
        intent.putExtra("from", "phone");
        intent.putExtra("code", codeEdt.getText().toString().trim());
        intent.putExtra("Cookie", cookie);

        //传递登录方式
        intent.putExtra("from_type",getIntent().getStringExtra("from_type"));

        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back on the reset screen
        // doesn't return to code entry.
        finish();
    }
}
