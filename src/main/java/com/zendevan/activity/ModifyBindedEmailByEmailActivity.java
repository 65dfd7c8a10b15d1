/*
 * Verification step before changing a bound email. It shows the current address masked, lets the
 * user request a code and enables the next button only once the entered code is valid. The address
 * comes from the "extra_email" intent extra, and the saved cookie is read from shared preferences
 * in onCreate. Sending a code runs a 60-second Handler countdown that resetSendButton cancels;
 * onStop and onDestroy both call it, so leaving the screen ends any countdown.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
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

/**
 * 通过邮箱验证码验证已绑定的邮箱。
 */
public class ModifyBindedEmailByEmailActivity extends BaseActivity {

    // 倒计时使用的 Handler。
    Handler handler;

    // 倒计时任务，用于更新“获取验证码”按钮。
    private Runnable countdownRunnable;

    // 邮箱验证码输入框。
    EditText verifyCodeInput;

    // 邮箱展示文本。
    private TextView emailText;

    // 包含提示信息的文本。
    private TextView tipText;

    // 获取验证码按钮。
    Button sendCodeButton;

    // “下一步”按钮。
    private Button nextButton;

    // 删除验证码输入框的图片。
    ImageView clearCodeImage;

    // cookie 的保存键值。
    static final String COOKIE_KEY = "Cookie";

    /**
     * Must be set before findViews, which shows it masked.
     */
    private String email;

    String cookie; // 保存的 cookie。
    /**
     * Set to 60 by runCountdown each time a countdown starts.
     */
    int countdown; // 60 秒倒计时的剩余秒数。
    /**
     * Alone gates the next button through updateNextButton; there is no email input to check on
     * this screen.
     */
    boolean codeValid = false; // 邮箱验证码输入是否有效。

    private TitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_email_by_email_belongto_uc2345);
        cookie = DataUtil.getSharePreData(getApplication(), COOKIE_KEY); // 获取保存的 cookie。
        // Read before findViews because findViews displays this address.
        email = getIntent().getStringExtra("extra_email");
        handler = new Handler();
        findViews(); // 查找并初始化所有视图。
        bindListeners(); // 绑定所有的事件监听器。
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // The send button starts with the enabled colours, since no input has to be valid before a
        // code can be requested.
        sendCodeButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
    }

    // 绑定所有的事件监听器。
    private void bindListeners() {
        // 标题栏左侧按钮，返回上一页。
        titleBar.getBtnLeft().setOnClickListener(new EmailVerifyBackListener(this));

        // 验证码输入框。
        verifyCodeInput.addTextChangedListener(new EmailVerifyCodeWatcher(this));

        // 验证码输入框一侧的清除按钮。
        clearCodeImage.setOnClickListener(new EmailVerifyClearListener(this));

        // 发送验证码按钮。
        sendCodeButton.setOnClickListener(new EmailVerifySendListener(this));

        // “下一步”按钮。
        nextButton.setOnClickListener(new EmailVerifyNextListener(this));
    }

    // 查找并初始化所有视图。
    private void findViews() {
        verifyCodeInput = (EditText) this.findViewById(R.id.etVerifyCode);

        tipText = (TextView) this.findViewById(R.id.txt_tip);

        sendCodeButton = (Button) this.findViewById(R.id.btnSendVerifyCode);

        nextButton = (Button) this.findViewById(R.id.btnNext);

        clearCodeImage = (ImageView) this.findViewById(R.id.img_clear_code);

        emailText = (TextView) findViewById(R.id.tvEmail);
        emailText.setText("已绑定邮箱：" + InputValidator.maskAccount(email));
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("邮箱验证");
        titleBar.setBtnRightVisibility(View.GONE);

        tipText.setText(Html.fromHtml(getString(R.string.login_msg_tips)));
    }

    // 更新“下一步”按钮的可用性。
    final void updateNextButton() {
        // Example: while codeValid is false the next button keeps the disabled drawable and cannot
        // be tapped.
        if (codeValid) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            nextButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            nextButton.setEnabled(false);
        }
    }

    // 开始 60 秒倒计时，期间“获取验证码”按钮不可用。
    protected void startCountdown() {
        // A new runnable is made on each start and kept so resetSendButton can remove that same
        // instance.
        countdownRunnable = new EmailVerifyCountdownRunnable(this);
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
            // Removes pending posts of the stored runnable, which stops the countdown.
            handler.removeCallbacks(countdownRunnable);
        }

        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
            sendCodeButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping the screen cancels the countdown and restores the "重新发送" button.
        resetSendButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetSendButton();
    }

}
