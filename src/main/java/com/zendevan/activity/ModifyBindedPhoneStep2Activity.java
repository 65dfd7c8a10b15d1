/*
 * Lets the user confirm the phone already bound to the account by SMS code, as the second step of
 * changing the bound phone. onCreate reads the saved cookie and the "phone" extra, looks up the
 * views, wires the listeners and registers an SMS receiver whose listener fills the code field.
 * The send button requests a code and, on a 200 response, starts a countdown whose listener
 * relabels and disables or re-enables that button. The next button checks the entered code and, on
 * success, opens BindPhoneActivity with that code. The countdown is cancelled in onStop and
 * onDestroy, and the receiver is unregistered in onDestroy.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.R;
import com.zendevan.InputValidator;
import com.zendevan.BaseActivity;
import com.zendevan.UserCenterSDK;
import com.zendevan.config.AppConstants;
import com.zendevan.itf.SMListener;
import com.zendevan.model.KmResponse;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.ClickUtil;
import com.zendevan.tools.CountDownHelper;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.SmsCodeReceiver;
import com.zendevan.tools.ToastUtil;
import com.zendevan.TitleBarView;

import okhttp3.Call;

/**
 * 更改绑定手机步骤2
 *
 */
public class ModifyBindedPhoneStep2Activity extends BaseActivity {

    private Button btnNext;
    private TextView tvPhone;
    private int smScountdown;
    private EditText etVerifyCode;
    private ImageView imgClearVerifyCode;
    private Button btnPhoneSendBindCode;

    private String phone;
    /**
     * True while the code field holds at least one character; afterTextChanged keeps it current
     * and updateNextButton reads it.
     */
    private boolean hasCode = false;
    private Handler handler;

    private TitleBarView title_bar;
    private Runnable runnable;
    private TextView txt_tip;


    /**
     * Value saved under the "Cookie" key in shared preferences, sent with
     * AppConstants.cachedCookie on both the send and check requests.
     */
    String cookie;

    /**
     * Created at the end of setListeners, so the send-success path checks it for null before
     * starting it.
     */
    private CountDownHelper countDownHelper;
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Registered in onCreate and unregistered in onDestroy; it must be created in onCreate for
     * that unregister call to work.
     */
    private SmsCodeReceiver smsCodeReceiver = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step2_belongto_uc2345);

        cookie = SPUtil.getSharePreData(getApplication(), "Cookie");
        // Must be read before initViews, which masks this number with InputValidator.maskAccount
        // for the label.
        phone = getIntent().getStringExtra("phone");
        handler = new Handler();
        // initViews has to run first because setListeners attaches listeners to the views it
        // finds.
        initViews();
        setListeners();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        smsCodeReceiver = new SmsCodeReceiver(this);
        // smsListener is a field initializer, so it already exists when the activity object is
        // built, before onCreate passes it here.
        smsCodeReceiver.setListener(smsListener);
        smsCodeReceiver.register();

    }

    private void setListeners() {
        title_bar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field, by hand or through the clear icon, sets this false and so
                // disables the next button.
                hasCode = !TextUtils.isEmpty(s);
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    imgClearVerifyCode.setVisibility(View.VISIBLE);
                } else {
                    imgClearVerifyCode.setVisibility(View.GONE);
                }
                updateNextButton();
            }
        });
        imgClearVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etVerifyCode.setText("");
            }
        });
        btnPhoneSendBindCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent to the phone already on the account, so no number is passed
                // here, only the two cookies.
                UserCenterHelper.phoneSendVerifyCode(cookie, AppConstants.cachedCookie, new SimpleCallback() {

                    @Override
                    public void onSuccess(Call call, int requestNum, Object msg) {
                        try {

                            Log.w("info","result = " + msg);
                            KmResponse result = (KmResponse) msg;
                            // Only code 200 counts as sent; any other response just shows the
                            // server message when it is non-empty, and the button stays enabled.
                            if (result != null && 200 == ((KmResponse) msg).getCode()) {
                                ToastUtil.show("发送手机验证码（绑定）成功");
                                if (countDownHelper != null) countDownHelper.start();
                            } else {
                                if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                                    ToastUtil.show(result.getMsg());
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
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when ClickUtil.isFastClick(300L) reports a rapid repeat tap, so
                // one tap sends one check.
                if (ClickUtil.isFastClick(300L)) return;
                UserCenterHelper.phoneCheckVerifyCode(cookie, AppConstants.cachedCookie,etVerifyCode.getText().toString(), new SimpleCallback() {
                    @Override
                    public void onSuccess(Call call, int requestNum, Object msg) {
                        try {
                            KmResponse result = (KmResponse) msg;
                            if (result != null && 200 == result.getCode()) {
                                ToastUtil.show("验证成功");
                                // bindType 2 and the entered code go to BindPhoneActivity; this
                                // screen is not finished, so back returns here.
                                Intent intent = new Intent(ModifyBindedPhoneStep2Activity.this, BindPhoneActivity.class);
                                intent.putExtra("bindType",2);
                                intent.putExtra("editCode",etVerifyCode.getText().toString());
                                startActivity(intent);
                            } else {
                                if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                                    ToastUtil.show(result.getMsg());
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
        });

        countDownHelper = new CountDownHelper();
        // countDownListener is a field initializer, so it exists before this call.
        countDownHelper.setListener(countDownListener);
    }
    /**
     * Drives the send button label and enabled state from the countdown callbacks; each one checks
     * the button for null first.
     */
    private CountDownHelper.CountDownListener countDownListener = new CountDownHelper.CountDownListener() {

        @Override
        public void onTick(int currentSecond) {
            if(btnPhoneSendBindCode!=null){
                // Fills the seconds left into the login_send_next format string, for example 42 on
                // a tick with 42 seconds left.
                btnPhoneSendBindCode.setText(String.format(getResources().getString(R.string.login_send_next),currentSecond));
            }
        }

        @Override
        public void onFinish() {
           // After a full countdown the button is re-enabled with the "send again" label, which
           // differs from onCancel's initial label.
           if(btnPhoneSendBindCode!=null){
                btnPhoneSendBindCode.setEnabled(true);
                btnPhoneSendBindCode.setText(getResources().getString(R.string.login_send_repeate));
           }
        }


        // onStart disables the send button and shows the seconds left. The button is re-enabled
        // only by onFinish or onCancel.
        @Override
        public void onStart(int currentSecond) {
           if(btnPhoneSendBindCode!=null){
                btnPhoneSendBindCode.setEnabled(false);
                btnPhoneSendBindCode.setText(String.format(getResources().getString(R.string.login_send_next),currentSecond));

           }
        }

        @Override
        public void onCancel() {
            // Cancelling restores the button to its first label, so onStop during a countdown
            // leaves it ready to send again on return.
            if(btnPhoneSendBindCode!=null){
                btnPhoneSendBindCode.setEnabled(true);
                btnPhoneSendBindCode.setText(getResources().getString(R.string.login_get_caphcha_code));
            }
        }
    };
    private void initViews() {
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        txt_tip = (TextView) findViewById(R.id.txt_tip);
        btnPhoneSendBindCode = (Button) findViewById(R.id.btnPhoneSendBindCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        imgClearVerifyCode = (ImageView) findViewById(R.id.img_clear_code);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPhone.setText("已绑定手机：" + InputValidator.maskAccount(phone));
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        title_bar.setTitle("更改绑定手机");
        title_bar.setBtnRightVisibility(View.GONE);
        txt_tip.setText(ClickUtil.createAgreementText(this));
        txt_tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only called from the text watcher, so until the first edit the next button keeps whatever
     * state the layout gives it.
     */
    private void updateNextButton() {
        if (hasCode) {
            btnNext.setEnabled(true);
            // Enabled uses the SDK's normal and pressed colors; disabled swaps in a fixed drawable
            // and turns off clicks.
            btnNext.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnNext.setEnabled(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown whenever the screen leaves view, not only when it is destroyed.
        if (null != countDownHelper)
            countDownHelper.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != countDownHelper)
            countDownHelper.cancel();
        // Pairs with register in onCreate so the receiver does not outlive the activity.
        smsCodeReceiver.unregister();
    }

    /**
     * Copies a non-empty code taken from an incoming SMS into the code field, which in turn fires
     * the text watcher and enables the next button.
     */
    private SMListener smsListener = new SMListener() {
        @Override
        public void onReceive(String sms) {
            // 从短信中拿到的校验码
            if(!TextUtils.isEmpty(sms)&&etVerifyCode != null)
                etVerifyCode.setText(sms);
        }
    };
}
