/*
 * Finishes phone registration: it takes the phone number and SMS code from the intent, collects a
 * password and registers the account in one request. It reuses the password-reset layout, enables
 * next for any non-empty input and offers clear and visibility toggles. The cookie sent with the
 * request comes from the static AppConstants.cachedCookie. On success, the returned cookie is
 * stored in shared preferences under "Cookie" before UserCenterAccounts is told the login
 * succeeded.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.R;
import com.zendevan.config.AppConstants;
import com.zendevan.BaseActivity;
import com.zendevan.UserCenterSDK;
import com.zendevan.model.KmResponse;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.ToastUtil;
import com.zendevan.tools.ClickUtil;
import com.zendevan.tools.UserCenterAccounts;
import com.zendevan.TitleBarView;

import okhttp3.Call;

/**
 * @desc 设置登录密码页面
 */
public class SetPassWordActivity extends BaseActivity {

    EditText passwordEdit;
    private FrameLayout clearLayout;
    private ImageView eyeImageView;
    /**
     * True while the password is shown in plain text.
     */
    private boolean isturn = false;
    private Button nextButton;
    /**
     * Read once in onCreate and sent unchanged with the registration request; both stay null when
     * there is no intent.
     */
    private String phone, msgCode;
    private TitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset_belongto_uc2345);
        Log.w("info", "设置密码页");
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            msgCode = getIntent().getStringExtra("msgCode");
        }

        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        WebView mWebView;
        mWebView = (WebView) findViewById(R.id.mWebView);
        clearLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_account_layout);

        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("设置登录密码");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        passwordEdit = (EditText) findViewById(R.id.et_new_password);
        eyeImageView = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        nextButton = (Button) findViewById(R.id.btn_next);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                // Any non-empty input shows the clear button and enables next, so unlike the reset
                // screen there is no minimum length.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(true);
                } else {
                    clearLayout.setVisibility(View.GONE);
                    nextButton.setEnabled(false);
                }
            }
        });

        eyeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isturn, the icon and the input type together, which keeps the three in
                // step.
                if (!isturn) {
                    eyeImageView.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
                    isturn = true;
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeImageView.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
                    isturn = false;
                }
            }
        });

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also fires afterTextChanged, which hides the clear button and
                // disables next.
                passwordEdit.setText("");
                clearLayout.setVisibility(View.GONE);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastClick flags are ignored, so a quick double tap sends a single
                // registration request.
                if (ClickUtil.isFastClick(300L)) {
                    return;
                }
                // The cookie is read at click time from the static AppConstants field rather than
                // from the intent.
                String code = AppConstants.cachedCookie;
                // 进行手机号注册接口调用
                UserCenterHelper.regPhone(code, phone,
                        passwordEdit.getText().toString(), msgCode, new SimpleCallback() {
                            @Override
                            public void onSuccess(Call call, int id, Object response) {
                                try {
                                    KmResponse entity = (KmResponse) response;
                                    // Only code 200 counts as success. The new cookie is saved
                                    // only when the response carries data, but the success toast
                                    // and login notification follow either way.
                                    if (entity != null && 200 == entity.getCode()) {
                                        //注册成功
                                        Log.w("info", "注册成功");
                                        KmResponse.DataEntity data = entity.getData();
                                        if (data != null) {
                                            SPUtil.setStringToSharedPre(getApplication(), "Cookie", data.getCookie());
                                        }
                                        ToastUtil.show("注册成功");
                                        UserCenterAccounts.notifyLoginSuccess(SetPassWordActivity.this);

                                    } else {
                                        if (entity != null) {
                                            // Other codes show the server message, while a failed
                                            // call shows a fixed failure message instead.
                                            ToastUtil.showMessage(entity.getMsg());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailed(Call call, Exception e) {
                                ToastUtil.showMessage("注册失败");
                            }
                        });
            }
        });
    }
}
