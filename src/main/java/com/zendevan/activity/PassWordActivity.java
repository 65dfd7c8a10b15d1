/*
 * Lets a signed-in user change the login password by entering the old and new one. Text watchers
 * keep one flag per field and enable the submit button only when both are non-empty; text changes
 * and focus changes show or hide each field's clear button. The eye icon toggles whether the new
 * password is shown. Submitting sends both values with the saved cookie through
 * UserCenterHelper.password and reports the result to UserCenterManager.onChangePwd, closing the
 * screen only on success.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.R;
import com.zendevan.BaseActivity;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserCenterManager;
import com.zendevan.model.KmResponse;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.ToastUtil;
import com.zendevan.TitleBarView;

import okhttp3.Call;

public class PassWordActivity extends BaseActivity{
    private ImageView eye;
    private TitleBarView title_bar;
    /**
     * Whether the new password is shown as plain text; switchShowPwd flips it.
     */
    private boolean showPwd = false;
    /**
     * oldPsw and newPsw mean the matching field is non-empty; setButtonState enables submit only
     * when both are true.
     */
    private boolean oldPsw = false;
    private boolean newPsw = false;
    private Button btnModifyPwd;
    EditText etOldPwd;
    EditText etNewPwd;
    /**
     * Clear targets for each field; each one empties its field and hides itself.
     */
    private FrameLayout clearOld;
    private FrameLayout clearNew;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        WebView mWebView = (WebView) findViewById(R.id.mWebView);
        clearOld = (FrameLayout) findViewById(R.id.iv_restpwd_clear_old_layout);
        clearNew = (FrameLayout) findViewById(R.id.iv_restpwd_clear_new_layout);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        title_bar.setTitle("修改登录密码");
        title_bar.setBtnRightVisibility(View.GONE);
        title_bar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etOldPwd = (EditText) findViewById(R.id.etOldPwd);
        etNewPwd = (EditText) findViewById(R.id.etNewPwd);
        eye = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        btnModifyPwd = (Button) findViewById(R.id.btnModifyPwd);
        etOldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit updates the flag, and the clear button shows whenever text is present,
                // even if the field lacks focus.
                oldPsw = !TextUtils.isEmpty(s);
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    clearOld.setVisibility(View.VISIBLE);
                } else {
                    clearOld.setVisibility(View.GONE);
                }
                setButtonState();
            }
        });
        etOldPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On losing focus the clear button hides; on gaining it, it shows only if the
                // field has text.
                if (hasFocus == false) {
                    clearOld.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(etOldPwd.getText().toString())) {
                        clearOld.setVisibility(View.GONE);
                    } else {
                        clearOld.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        etNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == false) {
                    clearNew.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(etNewPwd.getText().toString())) {
                        clearNew.setVisibility(View.GONE);
                    } else {
                        clearNew.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                newPsw = !TextUtils.isEmpty(s);
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    clearNew.setVisibility(View.VISIBLE);
                } else {
                    clearNew.setVisibility(View.GONE);
                }
                setButtonState();

            }
        });

        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchShowPwd();
            }
        });
        clearOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the watcher, which sets oldPsw false and disables
                // submit.
                etOldPwd.setText("");
                clearOld.setVisibility(View.GONE);
            }
        });
        clearNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etNewPwd.setText("");
                clearNew.setVisibility(View.GONE);
            }
        });
        btnModifyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cookie is read from shared preferences at tap time, not cached in onCreate.
                UserCenterHelper.password(SPUtil.getSharePreData(PassWordActivity.this.getApplication(), "Cookie"), etOldPwd.getText().toString(), etNewPwd.getText().toString(), new SimpleCallback() {
                    @Override
                    public void onSuccess(Call call, int requestNum, Object msg) {
                        try {
                            KmResponse result = (KmResponse) msg;
                            // Code 200 is the only success case.
                            if (result != null && 200 == result.getCode()) {
                                ToastUtil.show("修改密码成功");
                                KmResponse.DataEntity data = result.getData();

                                if (data != null) {
                                    // A cookie in the response data is saved first; the "Cookie"
                                    // value is then set to empty before the screen closes.
                                    SPUtil.setStringToSharedPre(PassWordActivity.this.getApplication(), "Cookie", data.getCookie());
                                }
                                UserCenterManager.getInstance().onChangePwd(true);
                                SPUtil.setStringToSharedPre(PassWordActivity.this.getApplication(), "Cookie", "");
                                finish();
                            } else {
                                // On any other code the server message is shown if a response
                                // exists, and onChangePwd(false) is reported.
                                if(result!=null){
                                    ToastUtil.show(result.getMsg());
                                }
                                UserCenterManager.getInstance().onChangePwd(false);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, Exception e) {
                        // A request failure reports onChangePwd(false) with no message to the
                        // user.
                        UserCenterManager.getInstance().onChangePwd(false);

                    }
                });
            }
        });
    }
    /**
     * Toggles only the new-password field between a visible and a masked text input type, and
     * swaps the eye icon to match; the old-password field stays as the layout sets it.
     */
    private void switchShowPwd() {
        if (showPwd == false) {
            eye.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            showPwd = true;
            etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eye.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            showPwd = false;
        }
    }
    /**
     * Not called in onCreate, so submit starts in the layout's own state until the first edit.
     */
    private void setButtonState() {
        if (oldPsw&&newPsw) {
            btnModifyPwd.setEnabled(true);
        } else {
            btnModifyPwd.setEnabled(false);
        }
    }
}
