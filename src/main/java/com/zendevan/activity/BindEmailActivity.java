/*
 * Screen for binding an email address with a verification code. Two text watchers set emailValid
 * and codeValid, and updateSendButton and updateBindButton turn those flags into enabled or
 * disabled buttons. Sending a code starts a 60-second countdown driven by the Handler and a stored
 * Runnable, and resetSendButton cancels it. An SmsCodeReceiver is registered in onCreate and
 * unregistered in onDestroy, so those two calls must stay paired.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.BaseActivity;
import com.zendevan.DataUtil;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.itf.SMListener;
import com.zendevan.tools.SmsCodeReceiver;

/**
 * 绑定邮箱。
 */

public class BindEmailActivity extends BaseActivity {

    // 倒计时使用的 Handler。
    Handler handler;
    // 倒计时任务，用于更新“获取验证码”按钮。
    private Runnable countdownRunnable;
    // 邮箱地址输入框。
    EditText emailInput;
    // 验证码输入框。
    EditText verifyCodeInput;
    // 包含提示信息的文本。
    private TextView tipText;
    // 获取验证码按钮。
    Button sendCodeButton;
    // 绑定按钮。
    private Button bindButton;
    // 删除验证码输入框的图片。
    ImageView clearCodeImage;
    // cookie 的保存键值。
    static final String COOKIE_KEY = "Cookie";

    String cookie; // 保存的 cookie。
    /**
     * Set to 60 by runCountdown each time a countdown starts; nothing in this class decrements it.
     */
    int countdown; // 60 秒倒计时的剩余秒数。
    /**
     * These two flags take effect only when updateBindButton or updateSendButton runs, so code
     * that changes them must call those methods for the buttons to follow.
     */
    boolean emailValid = false; // 邮箱输入是否有效。
    boolean codeValid = false; // 验证码输入是否有效。

    private TitleBarView titleBar;

    private SmsCodeReceiver loginHelper = null;
    /**
     * Built at field initialisation, before onCreate, and handed to the receiver in onCreate.
     */
    private SMListener smListener = new BindEmailSmListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email_belongto_uc2345);
        cookie = DataUtil.getSharePreData(getApplication(), COOKIE_KEY); // 获取保存的 cookie。
        // Created in onCreate on the main thread, so the countdown runnables it posts run on the
        // UI thread and may touch views.
        handler = new Handler();

        findViews(); // 查找并初始化所有视图。
        bindListeners(); // 绑定所有的事件监听器。

        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // The listener is set before register so the receiver already has somewhere to deliver
        // results once it starts listening.
        loginHelper = new SmsCodeReceiver(this);
        loginHelper.setListener(smListener);
        loginHelper.register();
    }

    // 绑定所有的事件监听器。
    private void bindListeners() {
        // 标题栏左侧按钮，返回上一页。
        titleBar.getBtnLeft().setOnClickListener(new BackClickListener(this));

        // email 输入框。
        emailInput.addTextChangedListener(new EmailInputWatcher(this));

        // 验证码输入框。
        verifyCodeInput.addTextChangedListener(new BindCodeInputWatcher(this));

        // 验证码输入框一侧的清除按钮。
        clearCodeImage.setOnClickListener(new BindClearCodeListener(this));

        // 发送验证码按钮。
        sendCodeButton.setOnClickListener(new BindSendCodeListener(this));

        // 绑定按钮。
        bindButton.setOnClickListener(new BindEmailClickListener(this));
    }

    // 查找并初始化所有视图。
    private void findViews() {
        emailInput = (EditText) this.findViewById(R.id.etEmail);

        verifyCodeInput = (EditText) this.findViewById(R.id.etVerifyCode);

        tipText = (TextView) this.findViewById(R.id.txt_tip);

        sendCodeButton = (Button) this.findViewById(R.id.btnPhoneSendBindCode);

        bindButton = (Button) this.findViewById(R.id.btnBinding);

        clearCodeImage = (ImageView) this.findViewById(R.id.img_clear_code);

        titleBar = (TitleBarView) this.findViewById(R.id.title_bar);
        // The title is set in code and the right-hand title button is hidden.
        titleBar.setTitle("绑定邮箱");
        titleBar.setBtnRightVisibility(View.GONE);

        tipText.setText("我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n3.请在邮箱设置中将“mailer.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");
    }

    // 更新“绑定”按钮的可用性。
    final void updateBindButton() {
        // Both inputs must be valid; a valid email with an empty code leaves the bind button
        // disabled.
        if (codeValid && emailValid) {
            bindButton.setEnabled(true);
            bindButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));

            // Once both inputs are valid, any running countdown is stopped; resetSendButton sets
            // the label to "重新发送", and the next line replaces it with "获取验证码".
            resetSendButton();
            sendCodeButton.setText("获取验证码");
        } else {
            bindButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            bindButton.setEnabled(false);
        }
    }

    // 更新“获取验证码”按钮的可用性。
    final void updateSendButton() {
        // Only email validity gates sending a code; the code field plays no part here.
        if (emailValid) {
            sendCodeButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setBackgroundResource(R.color.bt_code_unenable);
            sendCodeButton.setEnabled(false);
        }
    }

    // 开始 60 秒倒计时，期间“获取验证码”按钮不可用。
    protected void startCountdown() {
        // A new runnable is made on each start and kept in a field so resetSendButton can remove
        // exactly this instance from the Handler.
        countdownRunnable = new BindCountdownRunnable(this);
        runCountdown();
    }

    private void runCountdown() {
        countdown = 60;

        if (handler != null) {
            // The first tick is posted 1000 ms after the start.
            handler.postDelayed(countdownRunnable, 1000);
        }

        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.color.bt_code_unenable);
            // The label matches the starting value of countdown, 60.
            sendCodeButton.setText("60秒后重发");
        }
    }

    // 重置获取验证码按钮的各属性，并停止可能的 60 秒倒计时。
    final void resetSendButton() {
        if (handler != null) {
            // removeCallbacks drops any pending post of this same Runnable instance, which stops
            // the countdown.
            handler.removeCallbacks(countdownRunnable);
        }

        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
            sendCodeButton.setText("重新发送");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels pending ticks so none run after destroy, then unregisters the receiver that
        // onCreate registered.
        resetSendButton();
        loginHelper.unregister();
    }
}
