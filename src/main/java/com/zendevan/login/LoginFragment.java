/*
 * Drives a login form: it inflates the login layout, prefills the account from shared preferences,
 * and enables the login button only while both the account and password fields hold text. A click
 * on the button trims the three inputs and validates them. It then passes them to
 * UserCenterHelper.login with the current sessionId and the verifyCodeRequired flag; the callback
 * keeps the session id for later captcha fetches. A 200 reply saves the cookie and the account and
 * notifies UserCenterAccounts. Any other reply clears the password, and a 304 switches the form
 * into captcha mode.
 */
package com.zendevan.login;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.InputValidator;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.activity.PwdGetByLocalActivity;
import com.zendevan.model.KmResponse;
import com.zendevan.network.LoadingCallBack;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.ClickUtil;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.ToastUtil;
import com.zendevan.tools.UserCenterAccounts;
import com.zendevan.widget.LoadingDialog;

import okhttp3.Call;

public class LoginFragment extends Fragment implements View.OnClickListener {
    private TextView noLoginText;

    private LinearLayout verifyCodeZone;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText verifyCodeEdit;
    private Button loginButton;
    private Button extraButton;
    private Button forgetPasswordButton;
    private ImageView clearAccountButton;
    private ImageView clearPasswordButton;
    private ImageView verifyCodeImage;
    private TextView errorRemindText;

    /**
     * Set true on the first 304 reply and never reset in this class; it is sent with each login
     * and makes every later failure reload the captcha image.
     */
    private boolean verifyCodeRequired = false;
    /**
     * These mirror whether each field is non-empty; updateLoginButton enables login only when both
     * are true.
     */
    private boolean accountFilled = false;
    private boolean passwordFilled = false;

    /**
     * Trimmed copies taken in doLogin; account is read again inside the success callback to choose
     * its preference key.
     */
    private String password;
    /**
     * Null until the login callback's onSessionId delivers one; it is passed both to login and to
     * the captcha image request.
     */
    private String sessionId;
    private String verifyCode;
    private String account;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated with no parent, so the container plays no part in the root's layout
        // parameters.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login_common_belongto_uc2345, null);
        initViews(view);
        // The link that finishes the host activity is always hidden here, although initViews still
        // gives it a click listener.
        noLoginText.setVisibility(View.GONE);
        updateForgetPasswordView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prefills on every resume and moves the cursor to the end; only usercenter_name is read,
        // so an account saved under usercenter_phone is not restored.
        String phone = SPUtil.getSharePreData(getActivity().getApplication(),"usercenter_name");
        if (! TextUtils.isEmpty(phone)) {
            accountEdit.setText(phone);
            accountEdit.setSelection(accountEdit.getText().length());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the field earlier in the lifecycle without moving the cursor; onResume repeats the
        // same read.
        String phone = SPUtil.getSharePreData(getActivity().getApplication(), "usercenter_name");
        if (! TextUtils.isEmpty(phone)) {
            accountEdit.setText(phone);
        }
    }

    /**
     * Must run before anything else touches the views, since every view field is null until it is
     * bound here.
     */
    protected void initViews(View view) {
        noLoginText = (TextView)view.findViewById(R.id.tv_no_login_to_see);
        verifyCodeZone = (LinearLayout) view.findViewById(R.id.ll_login_verify_code_zone);
        accountEdit = (EditText) view.findViewById(R.id.et_login_account);
        passwordEdit = (EditText) view.findViewById(R.id.et_login_password);
        verifyCodeEdit = (EditText) view.findViewById(R.id.et_login_verify_code);

        loginButton = (Button) view.findViewById(R.id.bt_login);
        forgetPasswordButton = (Button) view.findViewById(R.id.btn_login_forget_password);

        clearAccountButton = (ImageView) view.findViewById(R.id.iv_login_clear_account);
        clearPasswordButton = (ImageView) view.findViewById(R.id.iv_login_clear_password);
        verifyCodeImage = (ImageView) view.findViewById(R.id.iv_image_verify_code);
        errorRemindText = (TextView) view.findViewById(R.id.tv_login_remind_error);

        loginButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);
        noLoginText.setOnClickListener(this);

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows the text even without focus; the focus listener below
                // hides it again when the field loses focus.
                if (!TextUtils.isEmpty(s)) {
                    clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // setText from prefill or from the clear button also fires this watcher, so
                // programmatic changes keep the flag and the button state current.
                if(TextUtils.isEmpty(s) || s.length() <= 0) {
                    accountFilled = false;
                } else {
                    accountFilled = true;
                }
                updateLoginButton();
            }
        });

        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon is hidden whenever focus leaves, and on regaining focus it is shown
                // only if the field has text.
                if(!hasFocus) {
                    clearAccountButton.setVisibility(View.GONE);
                } else {
                    if(TextUtils.isEmpty(accountEdit.getText().toString())) {
                        clearAccountButton.setVisibility(View.GONE);
                    } else {
                        clearAccountButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    clearPasswordButton.setVisibility(View.GONE);
                } else {
                    if(TextUtils.isEmpty(passwordEdit.getText().toString())) {
                        clearPasswordButton.setVisibility(View.GONE);
                    } else {
                        clearPasswordButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s) || s.length() <= 0) {
                    passwordFilled = false;
                } else {
                    passwordFilled = true;
                }
                updateLoginButton();
            }
        });
    }

    /**
     * When enabled, the button gets a new state list built from UserCenterSDK's normal and pressed
     * colours on every call; when disabled, it uses a fixed drawable.
     */
    private void updateLoginButton() {
        if(accountFilled && passwordFilled) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundDrawable(createButtonBackground(
                    UserCenterSDK.getInstance().getBtnBgColorNormal(),
                    UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            loginButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);

            loginButton.setEnabled(false);
        }
    }

    private void updateForgetPasswordView(View view) {
        // When the flag is false the button becomes INVISIBLE rather than GONE, so its layout
        // space is kept. Otherwise it gets link colours in which the focused and disabled states
        // reuse the normal colour.
        if (!UserCenterSDK.getInstance().isLoginByOther_ForgetPwd()) {
            view.findViewById(R.id.btn_login_forget_password).setVisibility(View.INVISIBLE);
        } else {
            forgetPasswordButton.setTextColor(createTextColor(UserCenterSDK.getInstance().getLinkTextColorNormal(),
                    UserCenterSDK.getInstance().getLinkTextColorPressed(),
                    UserCenterSDK.getInstance().getLinkTextColorNormal(),
                    UserCenterSDK.getInstance().getLinkTextColorNormal()));
        }
    }

    @Override
    public void onClick(View v) {

        // When ClickUtil.isFastClick(300L) returns true, every branch below is skipped, including
        // login and captcha refresh.
        if (ClickUtil.isFastClick(300L)) {
            return;
        }

        int viewId = v.getId();

        if (viewId == R.id.iv_login_clear_account) {
            // Clearing through setText fires the watcher, which resets accountFilled and disables
            // the login button.
            accountEdit.setText("");
            clearAccountButton.setVisibility(View.GONE);
        } else if (viewId == R.id.iv_login_clear_password) {
            passwordEdit.setText("");
            clearPasswordButton.setVisibility(View.GONE);
        } else if (viewId == R.id.bt_login) {
            doLogin();
        } else if (viewId == R.id.btn_login_forget_password) {
            startActivity(new Intent(getActivity(), PwdGetByLocalActivity.class));
        } else if (viewId == R.id.iv_image_verify_code) {
            refreshCaptcha();
        } else if (viewId == R.id.tv_no_login_to_see){
            getActivity().finish();
        }
    }

    private void doLogin() {
        // The inputs are trimmed before validation, so a password of only spaces counts as empty
        // and no request is sent.
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        verifyCode = verifyCodeEdit.getText().toString().trim();
        if (!checkInput(account, password, verifyCode)) {
            return;
        }
        // sessionId is still null on the first attempt; onSessionId below replaces it for later
        // login and captcha calls.
        UserCenterHelper.login(sessionId, account, password, verifyCode, verifyCodeRequired,
                new LoadingCallBack(getActivity(),getResources().getString(R.string.login_logining)) {
            @Override
            public void onSuccess(Call call, int requestType, Object response) {
                super.onSuccess(call, requestType, response);
                try {
                    KmResponse kmResponse = (KmResponse) response;
                    // Only code 200 counts as success; a null response matches neither branch, so
                    // nothing here reacts to it.
                    if (kmResponse != null && 200 == (kmResponse.getCode())) {
                        ToastUtil.showSuccess("登录成功");
                        SPUtil.setStringToSharedPre(
                                LoginFragment.this.getActivity().getApplication(),
                                "Cookie",
                                kmResponse.getCookie());

                       // InputValidator.isPhoneNumber picks the key; only a non-phone account
                       // lands in usercenter_name, which is the key onResume prefills from.
                       if (InputValidator.isPhoneNumber(account)) {
                                SPUtil.setStringToSharedPre(
                                        LoginFragment.this.getActivity().getApplication(),
                                        "usercenter_phone",
                                        account);
                        } else {
                                SPUtil.setStringToSharedPre(
                                        LoginFragment.this.getActivity().getApplication(),
                                        "usercenter_name",
                                        account);
                        }
                        UserCenterAccounts.notifyLoginSuccess(LoginFragment.this.getActivity());
                } else if (kmResponse != null) {
                        LoginFragment.this.showToast(kmResponse.getMsg());
                        // Empties the password, and the code too when its zone is shown; the
                        // watcher then disables login until the password is typed again.
                        LoginFragment.this.clearInputs();

                        // The loading dialog is closed here only when LoadingDialog reports a
                        // visible loading view.
                        if(LoadingDialog.hasLoadingView()){
                            ClickUtil.dismissLoading();
                        }
                        // In captcha mode any failure reloads the image. Outside it, only 304
                        // enters that mode: a first 304 loads an image and shows the code zone,
                        // and the next failure of any code reloads the image.
                        if (verifyCodeRequired) {
                            LoginFragment.this.refreshCaptcha();
                        } else if (kmResponse.getCode() == 304) {
                            LoginFragment.this.refreshCaptcha();
                            if(!verifyCodeRequired){
                                verifyCodeRequired = true;
                                verifyCodeZone.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onSessionId(String sessionId) {
                super.onSessionId(sessionId);
                LoginFragment.this.sessionId = sessionId;
            }
        });
    }

    /**
     * 检查用户名与密码
     */
    private boolean checkInput(String username, String password, String verifyCode) {
        // The checks stop at the first empty field, in the order account, password, code, so at
        // most one message is shown; the code is required only while its zone is visible.
        String message = "";
        boolean isSuccess = false;
        if (TextUtils.isEmpty(username)) {
            message = getResources().getString(R.string.login_please_enter_account);
        } else if (TextUtils.isEmpty(password)) {
            message = getResources().getString(R.string.login_password_hint);
        } else if (verifyCodeZone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifyCode)) {
            message = getResources().getString(R.string.please_enter_verify_code);
        } else {
            isSuccess = true;
        }
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        return isSuccess;
    }

    /**
     * 显示提示信息
     */
    private void showToast(final String message) {
        ToastUtil.showError(message);
    }

    /**
     * 清空输入
     */
    private void clearInputs() {
        passwordEdit.setText("");
        if (verifyCodeZone.getVisibility() == View.VISIBLE) {
            verifyCodeEdit.setText("");
        }
    }

    /**
     * 刷新验证码
     */
    private void refreshCaptcha() {
        // Loads a new image into verifyCodeImage for the current sessionId, which is still null
        // before any login callback has set it.
        UserCenterHelper.showImageCaptcha(verifyCodeImage,sessionId);
    }

    /**
     * Each state gets its own mutated copy of the enabled drawable, so recolouring one copy leaves
     * the resource's other users unchanged; the cast requires that resource to inflate as a
     * GradientDrawable.
     */
    public StateListDrawable createButtonBackground(final int normalColor, final int pressColor) {
        StateListDrawable drawable = new StateListDrawable();//states

        //pressed image
        GradientDrawable pressDrawable = (GradientDrawable) getResources()
                .getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        pressDrawable.setColor(pressColor);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        //normal image
        GradientDrawable normalDrawable =(GradientDrawable) getResources()
                .getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        normalDrawable.setColor(normalColor);
        // A negative state id matches any state set that lacks pressed, so this entry covers every
        // non-pressed case.
        drawable.addState(new int[]{ -android.R.attr.state_pressed }, normalDrawable);

        return drawable;
    }

    public ColorStateList createTextColor(final int normalColor, final int pressedColor,
                                          final int focusedColor, final int unableColor) {
        // Colours line up by index with the state sets below, and ColorStateList takes the first
        // set that matches. For example, an enabled, unpressed, unfocused view skips rows 0 and 1
        // and gets normalColor from row 2.
        int[] states = new int[]{
                pressedColor,
                focusedColor,
                normalColor,
                focusedColor,
                unableColor,
                normalColor,
        };
        // Order matters here: a disabled but focused view falls to row 3 for focusedColor, a
        // disabled view in a focused window gets unableColor from row 4, and the empty last set
        // catches every remaining state.
        int[][] ints = new int[][]{
                new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_window_focused},
                new int[]{},
        };
        ColorStateList colorList = new ColorStateList(ints, states);
        return colorList;
    }

}
