/*
 * Takes the channel, code and cookie handed over by the previous screen, collects a new password
 * and submits all four in one reset request. The next button is enabled once the field holds six
 * or more characters. A clear button empties the field and an eye toggle switches it between
 * hidden and visible text. On a 200 response it opens the login screen and picks the tab from the
 * forwarded from_type value.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.BaseActivity;
import com.zendevan.UserCenterSDK;
import com.zendevan.R;
import com.zendevan.model.KmResponse;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.ToastUtil;
import com.zendevan.tools.ClickUtil;
import com.zendevan.TitleBarView;

import okhttp3.Call;

/**
 * @desc 重置密码
 */
public class PwdResetActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout clearLayout;
    private ImageView eye;
    private EditText pwd;
    private Button next;
    /**
     * Cookie, code and from are read unchanged from the intent in onCreate and are sent only with
     * the reset request.
     */
    private String cookie;
    private String code;
    private String from;
    private String password;
    /**
     * True while the password is shown in plain text; eye() flips it together with the icon and
     * the input type.
     */
    private boolean isTurn = false;
    private TitleBarView titleBar;

    //登录页进入的类型
    public static final String KEY_FROM_TYPE = "from_type";
    /**
     * Compared with the "from_type" extra. Only this exact value leads to the phone login tab of
     * LoginWithoutRegisterActivity. Null or any other value leads to its account login tab.
     */
    public static final String FROM_PHONE_LOGIN = "from_phone_login";
    /**
     * Not compared anywhere in this class; in submit it falls into the same else branch as null or
     * any other value.
     */
    public static final String FROM_OTHER_LOGIN = "from_other_login";

    //记录进入登录页的类型
    private String fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // 从其他页面得到的参数
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        code = intent.getStringExtra("code");
        cookie = intent.getStringExtra("Cookie");
        fromType = intent.getStringExtra(KEY_FROM_TYPE);

        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("重设密码");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pwd = (EditText) findViewById(R.id.et_new_password);
        clearLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_account_layout);
        clearLayout.setOnClickListener(this);
        eye = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        eye.setOnClickListener(this);

        // The watcher is attached before next is assigned at the end of onCreate. That works only
        // because the watcher first fires on user input after onCreate returns, so any setText on
        // pwd must come after that assignment.
        pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible exactly while the field has text.
                if (!TextUtils.isEmpty(s)) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six characters is the minimum that enables submit: for example, "abc12" keeps
                // the button disabled and "abc123" enables it.
                if (!TextUtils.isEmpty(s) && s.length() >= 6) {
                    next.setEnabled(true);
                } else {
                    next.setEnabled(false);
                }
            }
        });

        next = (Button) findViewById(R.id.btn_next);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick(300L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_restpwd_clear_account_layout) {
            pwd.setText("");
            // Emptying the field also disables next through afterTextChanged.
            clearLayout.setVisibility(View.GONE);

        } else if (id == R.id.iv_pwd_reset_eye) {
            eye();

        } else if (id == R.id.btn_next) {
            submit();

        }
    }

    private void submit() {
        password = pwd.getText().toString();
        // checkPasswordInput rejects only empty input, so the six-character minimum is enforced by
        // the button state alone.
        if (!checkPasswordInput(password)) {
            return;
        }

        // 密码重置
        UserCenterHelper.findPassword(cookie, from, code,
                password, new SimpleCallback() {
                    @Override
                    public void onSuccess(Call call, int id, Object response) {
                        try {
                            KmResponse rtnEntity = (KmResponse) response;
                            if (rtnEntity != null && 200 == rtnEntity.getCode()) {
                                ToastUtil.show("重置密码成功");

                                //重置完成跳转到登录页
                                Intent intent = null;
                                // Only FROM_PHONE_LOGIN opens the login screen without extras;
                                // every other value, null included, adds type 1.
                                if (FROM_PHONE_LOGIN.equals(fromType)) {
                                    intent = new Intent(PwdResetActivity.this, LoginWithoutRegisterActivity.class);
                                } else {
                                    intent = new Intent(PwdResetActivity.this, LoginWithoutRegisterActivity.class);
                                    intent.putExtra("type", 1);
                                }
                                startActivity(intent);
                            } else {
                                // A non-200 response shows the server message after a fixed
                                // prefix, while a null response shows nothing.
                                if (rtnEntity != null) {
                                    ToastUtil.show("重置密码失败:" +rtnEntity.getMsg());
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

    private void eye() {
        if (!isTurn) {
            eye.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            isTurn = true;
            pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eye.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            isTurn = false;
        }
        // Places the cursor at the end after the input type changes, for example at index 6 for
        // "abc123".
        pwd.setSelection(pwd.getText().toString().length());
    }


    /**
     * Returns false and shows a prompt for null or empty input; any other string, including
     * spaces, passes.
     */
    private boolean checkPasswordInput(String password) {
        boolean flag = false;
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
        } else {
            flag = true;
        }
        return flag;
    }
}
