/*
 * Lets a user set a login password right after registration, using one password field with a clear
 * button and an eye icon that toggles masking. The field's length controls whether the next button
 * is enabled. Tapping next reads the text, loads the stored session cookie from shared
 * preferences, and sends both through UserCenterHelper.setPassword. On a 200 response the cookie
 * returned by the server replaces the stored one, UserCenterManager is given the new cookie, and
 * the screen closes. Both the title-bar back button and the hardware back key hide the keyboard
 * and close the screen without submitting.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserCenterManager;
import com.zendevan.model.KmResponse;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.ClickUtil;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.ToastUtil;
import com.zendevan.TitleBarView;

import okhttp3.Call;

public class PwdFirstSetActivity extends BaseActivity implements View.OnClickListener {
    private EditText passwordEditText;
    private Button nextButton;
    /**
     * Holds the text taken from the field at the moment next was tapped, not a live copy of the
     * field.
     */
    private String password;
    private String unusedValueI;
    private String unusedValueG;
    private String unusedValueH;
    private ImageView eyeIcon;
    private FrameLayout clearAccountLayout;
    /**
     * Tracks which input type is active. It starts false, which matches the masked password input
     * the field begins with.
     */
    private boolean passwordVisible = false;
    private TitleBarView titleBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password__belongto_uc2345);
        this.findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        this.passwordEditText = findViewById(R.id.et_new_password);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("设置登录密码");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard bound to the password field before closing, so it is not
                // left open over the previous screen.
                hideKeyboard(passwordEditText);
                PwdFirstSetActivity.this.finish();
            }
        });
        this.clearAccountLayout = findViewById(R.id.iv_restpwd_clear_account_layout);
        this.clearAccountLayout.setOnClickListener(this);
        this.eyeIcon = findViewById(R.id.iv_pwd_reset_eye);
        this.eyeIcon.setOnClickListener(this);
        this.passwordEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button is shown only while the field holds at least one character.
                if (!TextUtils.isEmpty(s)) {
                    PwdFirstSetActivity.this.clearAccountLayout
                            .setVisibility(View.VISIBLE);
                } else {
                    PwdFirstSetActivity.this.clearAccountLayout
                            .setVisibility(View.GONE);
                }
            }

            public void afterTextChanged(Editable s) {
                // A password needs at least six characters: with "12345" next stays disabled, and
                // typing a sixth character enables it. Deleting back below six disables it again.
                if (TextUtils.isEmpty(s) || s.length() < 6) {
                    PwdFirstSetActivity.this.nextButton.setEnabled(false);
                } else {
                    PwdFirstSetActivity.this.nextButton.setEnabled(true);
                }
            }
        });
        // This is assigned after the watcher above is registered, which works because the watcher
        // only runs on later edits, and by then the field is set.
        this.nextButton = findViewById(R.id.btn_next);
        this.nextButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Ignores clicks that ClickUtil judges too close to the previous one, passing 300 as the
        // threshold, so one tap cannot trigger two submissions.
        if (ClickUtil.isFastClick(300L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_restpwd_clear_account_layout) {
            // Clearing the text also fires the watcher, which disables next because the length is
            // now zero.
            this.passwordEditText.setText("");
            this.clearAccountLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_pwd_reset_eye) {
            this.togglePasswordVisibility();
        } else if (id == R.id.btn_next) {
            this.submitPassword();
        }
    }

    private void submitPassword() {
        this.password = this.passwordEditText.getText().toString();
        if (this.isPasswordNotEmpty(this.password)) {
            // Reads the session cookie from the "Cookie" key, the same key the success branch
            // below overwrites.
            String cookie = SPUtil.getSharePreData(getApplication(),
                    "Cookie");
            UserCenterHelper.setPassword(cookie, this.password, new SimpleCallback() {
                @Override
                public void onSuccess(Call call, int backcode, Object obj) {
                    try {
                        KmResponse tResponse = (KmResponse) obj;
                        // Only code 200 counts as success. A null response falls through both
                        // branches and shows nothing.
                        if (tResponse != null
                                && 200 == tResponse.getCode()) {
                            Log.w("info", "注册成功，设置密码成功");
                            PwdFirstSetActivity.this.hideKeyboard(passwordEditText);
                            ToastUtil.show("设置密码成功");
                            KmResponse.DataEntity data = tResponse.getData();
                            // When the response has no data, the stored cookie is left as it was,
                            // but the screen still closes.
                            if (data != null) {
                                SPUtil.setStringToSharedPre(
                                        PwdFirstSetActivity.this.getApplication(), "Cookie",
                                        data.getCookie());
                                UserCenterManager.getInstance().onUpdateSetPwdForRegister(data.getCookie());
                            }
                            PwdFirstSetActivity.this.finish();
                        } else if (tResponse != null) {
                            ToastUtil.show("设置密码失败" + ":"
                                    + tResponse.getMsg());
                        }
                    } catch (Exception e) {
                        // Covers obj not being a KmResponse, so a cast failure is printed instead
                        // of crashing the callback.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Call call, Exception e) {
                }
            });
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled here. It returns true to consume the
        // event, and held-key repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (this.passwordEditText != null) {
                hideKeyboard(this.passwordEditText);
            }
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void togglePasswordVisibility() {
        // Switches between the visible-password and password variations of a text input, and
        // changes the eye icon to match.
        if (!this.passwordVisible) {
            this.eyeIcon
                    .setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            this.passwordVisible = true;
            this.passwordEditText
                    .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            this.passwordEditText
                    .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            this.eyeIcon
                    .setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            this.passwordVisible = false;
        }
    }

    private boolean isPasswordNotEmpty(String password) {
        // An empty string or null shows the "enter a password" toast and stops the request.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
            return false;
        }
        return true;
    }
}
