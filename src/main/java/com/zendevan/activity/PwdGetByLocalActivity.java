/*
 * Runs the first step of password recovery: the user enters an account and an image captcha, and
 * the server reports which contacts that account has. Loading the captcha also gives a session id,
 * kept as cookie, which goes with the lookup and is handed to the verification screens. Three
 * stacked layouts show the outcome: the form itself, a phone-or-email choice when both contacts
 * are bound, and a hotline notice when neither is. With only one contact bound, the matching
 * verification screen opens directly. Next stays disabled until both fields hold text.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.model.KmResponse;
import com.zendevan.model.PhoneEmailData;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.ClickUtil;
import com.zendevan.tools.ToastUtil;
import com.zendevan.widget.LoadingDialog;
import com.zendevan.TitleBarView;

import java.io.IOException;

import okhttp3.Call;

public class PwdGetByLocalActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEditText;
    private EditText verifyCodeEditText;
    private ImageView captchaImage;
    private ImageView clearAccountIcon;
    private Button nextButton;
    private RelativeLayout phoneChoiceLayout;
    private RelativeLayout emailChoiceLayout;
    private TextView phoneChoiceText;
    private TextView emailChoiceText;
    private TitleBarView titleBar;
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;
    /**
     * Phone and email from the last successful lookup. goToVerifyChoice reads it, and it is only
     * set in the success branch before any path that can reach that method.
     */
    private PhoneEmailData contactData;
    private TextView notFoundTipText;
    /**
     * These two flags record whether each field is non-empty. updateNextButton combines them, so
     * next needs both fields filled.
     */
    private boolean accountFilled = false;
    private boolean codeFilled = false;
    /**
     * Session id from the most recent captcha load. It is sent with the lookup and passed on as
     * the "Cookie" extra.
     */
    private String cookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_local_belongto_uc2345);
        initViews();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // The captcha is loaded on start, which also produces the first session id stored in
        // cookie.
        refreshCaptcha();
    }

    private void submitAccount() {
        String account = accountEditText.getText().toString();
        String imgCode = verifyCodeEditText.getText().toString();
        // Sends the account and captcha text with the session cookie. The server answers with the
        // contacts bound to the account.
        UserCenterHelper.findPwdType(cookie, account, imgCode,
                new SimpleCallback() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        ClickUtil.showLoading(PwdGetByLocalActivity.this, "请求服务器中...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The dialog is dismissed only if one is showing, so finishing without a
                        // dialog does nothing.
                        if (LoadingDialog.hasLoadingView())
                            ClickUtil.dismissLoading();
                    }

                    @Override
                    public void onSuccess(Call call, int backcode, Object obj) {
                        try {
                            KmResponse tResponse = (KmResponse) obj;
                            if (tResponse != null && 200 == tResponse.getCode()) {
                                // A new object replaces the previous lookup's data on each
                                // success, even when both values are empty.
                                contactData = new PhoneEmailData();
                                contactData.setEmail(tResponse.getEmail());
                                contactData.setPhone(tResponse.getPhone());
                                String email = tResponse.getEmail();
                                String phone = tResponse.getPhone();
                                // The four cases depend on which contacts are non-empty: both
                                // shows the choice, email only opens email, phone only opens
                                // phone, and neither shows the hotline notice.
                                if (!TextUtils.isEmpty(email)
                                        && !TextUtils.isEmpty(phone)) {
                                    firstLayout.setVisibility(View.GONE);
                                    secondLayout.setVisibility(View.VISIBLE);
                                    try {
                                        // An email keeps its first three characters, then six
                                        // stars, then everything from the last '@'.
                                        int indexOfa = email.lastIndexOf("@");
                                        String e = email.substring(0, 3)
                                                + "******"
                                                + email.substring(indexOfa,
                                                email.length());
                                        emailChoiceText.setText("邮箱 " + e);
                                        // A phone keeps its first three characters and everything
                                        // from index 7. For an 11-digit number that is three
                                        // digits, four stars and the last four digits. A number
                                        // shorter than seven characters throws, and the catch
                                        // leaves the choice texts unset while the choice layout is
                                        // already showing.
                                        String p = phone.substring(0, 3) + "****"
                                                + phone.substring(7, phone.length());
                                        phoneChoiceText.setText("手机 " + p);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (!TextUtils.isEmpty(email)
                                        && TextUtils.isEmpty(phone)) {
                                    // Type 1 opens the email screen and type 0 the phone screen,
                                    // the same codes the choice layouts use in onClick.
                                    goToVerifyChoice(1);
                                } else if (TextUtils.isEmpty(email)
                                        && !TextUtils.isEmpty(phone)) {
                                    goToVerifyChoice(0);
                                } else {
                                    firstLayout.setVisibility(View.GONE);
                                    secondLayout.setVisibility(View.GONE);
                                    thirdLayout.setVisibility(View.VISIBLE);
                                    // Characters 22 to 34 (end exclusive) are the twelve
                                    // characters of the number after the full-width colon, so only
                                    // the number is tappable.
                                    SpannableString foundTip = new SpannableString("您的账号没有绑定过手机或者邮箱，请致电客服：400-555-0100");
                                    foundTip.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            Intent intent = new Intent(
                                                    Intent.ACTION_DIAL);
                                            // ACTION_DIAL only opens the dialer with the number
                                            // filled in; the user still has to place the call.
                                            Uri data = Uri.parse("tel:4005550100");
                                            intent.setData(data);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            // Draws the number in the protocol link color with no
                                            // underline, instead of the default link style.
                                            ds.setColor(getResources().getColor(R.color.use_protocol));
                                            ds.setUnderlineText(false);
                                        }
                                    }, 22, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    notFoundTipText.setText(foundTip);
                                    // LinkMovementMethod is what lets the ClickableSpan receive
                                    // taps. Without it the number would display but not respond.
                                    notFoundTipText.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            } else if (tResponse != null) {
                                ToastUtil.showMessage(tResponse.getMsg());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, Exception e) {
                        // Transport errors arriving as IOException show the network message. Any
                        // other failure shows the general request message.
                        if (e instanceof IOException) {
                            ToastUtil.showMessage(getResources().getString(R.string.network_exception).toString());
                        } else {
                            ToastUtil.showMessage(getResources().getString(R.string.request_exception).toString());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick(300L)) return;
        int id = v.getId();
        if (id == R.id.iv_findpwd_clear_account) {
            accountEditText.setText("");
            clearAccountIcon.setVisibility(View.GONE);
        } else if (id == R.id.btn_next) {
            submitAccount();
        } else if (id == R.id.iv_image_verify_code) {
            // Tapping the captcha loads a new image, which also replaces the stored session id.
            refreshCaptcha();
        } else if (id == R.id.layout_choice_phone) {
            // These choices are only visible after a lookup with both contacts, so contactData is
            // set by the time they can be tapped.
            goToVerifyChoice(0);
        } else if (id == R.id.layout_choice_email) {
            goToVerifyChoice(1);
        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }

    private void initViews() {
        accountEditText = findViewById(R.id.et_username);
        verifyCodeEditText = findViewById(R.id.et_verify_code);
        captchaImage = findViewById(R.id.iv_image_verify_code);
        clearAccountIcon = findViewById(R.id.iv_findpwd_clear_account);
        clearAccountIcon.setOnClickListener(this);
        phoneChoiceLayout = findViewById(R.id.layout_choice_phone);
        emailChoiceLayout = findViewById(R.id.layout_choice_email);
        phoneChoiceLayout.setOnClickListener(this);
        emailChoiceLayout.setOnClickListener(this);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        phoneChoiceText = findViewById(R.id.tv_choice_phone);
        emailChoiceText = findViewById(R.id.tv_choice_email);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("找回密码");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(this);
        firstLayout = findViewById(R.id.layout_first);
        secondLayout = findViewById(R.id.layout_second);
        thirdLayout = findViewById(R.id.layout_third);
        // Only the form layout is visible at start. The lookup result switches to the second or
        // third layout.
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);
        thirdLayout.setVisibility(View.GONE);
        notFoundTipText = findViewById(R.id.tv_found_nothing_tip);
        captchaImage.setOnClickListener(this);

        accountEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearAccountIcon.setVisibility(View.VISIBLE);
                } else {
                    clearAccountIcon.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // Each field's watcher updates its own flag and then rechecks the button, so
                // editing either field can disable next.
                accountFilled = !TextUtils.isEmpty(s);
                updateNextButton();
            }
        });
        verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                codeFilled = !TextUtils.isEmpty(s);
                updateNextButton();
            }
        });
    }

    private void updateNextButton() {
        if (codeFilled && accountFilled) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * This screen is not finished after starting the next one, so back returns here with the form
     * as it was.
     */
    private void goToVerifyChoice(int type) {
        Intent intent = new Intent();
        switch (type) {
            case 0:
                intent.setClass(PwdGetByLocalActivity.this,
                        PwdGetByPhone.class);
                intent.putExtra("phone", contactData.getPhone());
                intent.putExtra("Cookie", cookie);
                intent.putExtra("from_type", getIntent().getStringExtra("from_type"));
                break;
            case 1:
                intent.setClass(PwdGetByLocalActivity.this,
                        PwdGetByEmail.class);
                intent.putExtra("email", contactData.getEmail());
                intent.putExtra("Cookie", cookie);
                intent.putExtra("from_type", getIntent().getStringExtra("from_type"));
                break;
        }
        startActivity(intent);
    }

    private void refreshCaptcha() {
        /**验证码*/
        UserCenterHelper.showImageCaptcha(captchaImage, "", new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int backcode, Object obj) {
                Bitmap bitmap = (Bitmap) obj;
                if (null != bitmap) {
                    captchaImage.setImageBitmap(bitmap);
                } else {
                    captchaImage.setImageResource(R.drawable.login_refresh_img_belongto_uc2345);
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                e.printStackTrace();
                // Any failure also shows the refresh placeholder, and tapping it requests a new
                // captcha.
                captchaImage.setImageResource(R.drawable.login_refresh_img_belongto_uc2345);
            }

            @Override
            public void onSessionId(String sessionId) {
                super.onSessionId(sessionId);
                // Each captcha load overwrites cookie, so the lookup always sends the id from the
                // most recent load.
                cookie = sessionId;
            }
        });
    }

}
