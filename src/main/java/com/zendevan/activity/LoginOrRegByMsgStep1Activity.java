/*
 * Android screen for the first step of SMS login or registration. It enables the next button only
 * while the typed number passes InputValidator, then asks the server whether the number is
 * registered. Using the server status and the "type" extra, it either opens
 * LoginOrRegByMsgStep2Activity with a mode string or shows a dialog that sends the user to login
 * or password recovery. A result code of 2345 from step 2 is passed back up by finishing this
 * screen with the same result. The agreement text carries two pressable spans whose highlight is
 * driven by a custom movement method.
 */
package com.zendevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.R;
import com.zendevan.InputValidator;
import com.zendevan.BaseActivity;
import com.zendevan.UserCenterSDK;
import com.zendevan.config.AppConstants;
import com.zendevan.model.KmResponse;
import com.zendevan.network.LoadingCallBack;
import com.zendevan.network.UserCenterHelper;
import com.zendevan.tools.ClickUtil;
import com.zendevan.tools.PhoneValidator;
import com.zendevan.tools.ToastUtil;
import com.zendevan.TitleBarView;

import okhttp3.Call;

/**
 * 短信登录时的第一步，第一步输入手机号以及协议等。
 */
public class LoginOrRegByMsgStep1Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent to step 2 both as an extra and as the request code, and compared in onActivityResult to
     * recognise that screen's reply; it defaults to 0 when the extra is absent.
     */
    private int requestCode;
    private String sessionId;
    private EditText phoneEdit;
    private Button nextButton;
    private TextView protocolText;
    private ImageView clearAccountIcon;
    private TitleBarView titleBar;
    /**
     * Written by the phone TextWatcher on every edit and read by updateNextButton, so the button
     * state always matches the latest text.
     */
    private boolean phoneValid = false;
    /**
     * Kept as a field so the dialog's own click listeners can dismiss it.
     */
    private Dialog dialog;
    /**
     * Taken from the "type" extra; the title, and whether an already-registered number shows a
     * dialog or goes to login, both depend on it.
     */
    private String loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_msg_belongto_uc2345);
        loginType = getIntent().getStringExtra("type");
        if (getIntent() != null) {
            requestCode = getIntent().getIntExtra("requestCode",0);
        }
        initViews();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
    }

    //判断手机号是注册过还是没注册过
    private void checkPhoneAndProceed() {
        // Trimmed here, and checked with PhoneValidator, which is a different check from the
        // InputValidator test that enables the button.
        final String phone = phoneEdit.getText().toString().trim();
        if (!PhoneValidator.isValid(phone)) {
            ToastUtil.show(getResources().getString(R.string.login_please_enter_phone));
        } else {
            UserCenterHelper.checkPhoneStatus(sessionId, AppConstants.cachedCookie, phone, new LoadingCallBack(this, getResources().getString(R.string.check_phone_status)) {
                @Override
                public void onSuccess(Call call, int id, Object response) {
                    super.onSuccess(call, id, response);
                    try {
                        KmResponse result = (KmResponse) response;
                        // Only a code of 200 is routed by status; any other non-null response
                        // shows its message, and a status other than "1" or "0" does nothing.
                        if (result != null && 200 == result.getCode()) {
                            String status = result.getStatus();
                            if ("1".equals(status)) {
                                //服务端返回1的时候，为已注册
                                if ("commonReg".equals(loginType)) {
                                    showPhoneRegisteredDialog();
                                } else {
                                    navigateToStep2(sessionId, phone, "login");// 跳转登录界面对应下一步验证码验证阶段
                                }
                            } else if ("0".equals(status)) {
                                //服务端返回0的时候，为未注册
                                Log.w("info", "LoginOrRegByMsgStep1Activity type = " + loginType);
                                if ("commonReg".equals(loginType)) {
                                    navigateToStep2(sessionId, phone, "commonReg");// 跳转常规注册对应下一步验证码验证阶段
                                } else {
                                    navigateToStep2(sessionId, phone, "reg");// 跳转注册对应下一步验证码验证阶段
                                }

                            }

                        } else if (result != null) {
                            ToastUtil.show(result.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void showPhoneRegisteredDialog() {
        dialog = new Dialog(this, R.style.reg_theme_dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_phone_reged_belongto_uc2345, null);
        dialogView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() runs before the new screen starts, so Back from the login screen does
                // not return to this step.
                dialog.dismiss();
                finish();
                Intent intent = new Intent(LoginOrRegByMsgStep1Activity.this, LoginWithoutRegisterActivity.class);
                startActivity(intent);
            }
        });
        dialogView.findViewById(R.id.tv_find_pwd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                Intent intent = new Intent(LoginOrRegByMsgStep1Activity.this, PwdGetByLocalActivity.class);
                startActivity(intent);
            }
        });

        dialog.setContentView(dialogView);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog takes three quarters of the display width, e.g. a 1080 px wide display gives
        // 810 px; the height follows its content.
        lp.width = (int) (display.getWidth() * 0.75);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        nextButton = (Button) findViewById(R.id.btn_next);
        protocolText = (TextView) findViewById(R.id.txt_use_protocol);
        // The character offsets used below depend on this exact string: 《使用协议》 covers indices 14
        // to 19 and 《隐私声明》 covers 20 to 25, for 26 characters in all.
        String text = "点击按钮,代表您已阅读并同意《使用协议》《隐私声明》";
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan protocolSpan = new SelectableClickableSpan(UserCenterSDK.getInstance().getLinkTextColorNormal(), UserCenterSDK.getInstance().getLinkTextColorPressed(), UserCenterSDK.getInstance().getBgColor()) {

            @Override
            public void onClick(View widget) {
            }
        };
        // Span range 14 to 20 is end-exclusive, so it covers exactly the six characters 《使用协议》.
        spannableString.setSpan(protocolSpan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new SelectableClickableSpan(UserCenterSDK.getInstance().getLinkTextColorNormal(), UserCenterSDK.getInstance().getLinkTextColorPressed(), UserCenterSDK.getInstance().getBgColor()) {

            @Override
            public void onClick(View widget) {
            }
        };
        // Range 20 to 26 runs to the end of the text, covering 《隐私声明》.
        spannableString.setSpan(privacySpan, 20, 26, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        protocolText.setText(spannableString);
        // 让其可以点击和自定义点击效果
        protocolText.setMovementMethod(new SpanLinkMovementMethod());

        clearAccountIcon = (ImageView) findViewById(R.id.iv_login_msg_clear_account);
        clearAccountIcon.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The clear icon is shown only while the field has text.
                if (!TextUtils.isEmpty(charSequence)) {
                    clearAccountIcon.setVisibility(View.VISIBLE);
                } else {
                    clearAccountIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // phoneValid needs non-empty text that InputValidator accepts as a phone number;
                // for any other text, including empty, it becomes false and the button is
                // disabled.
                if (!TextUtils.isEmpty(editable) && editable.length() > 0 && InputValidator.isPhoneNumber(editable.toString())) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateNextButton();
            }
        });
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        // A type other than "login", "reg" or "commonReg" leaves the title as the layout set it.
        if (loginType.equals("login")) {
            titleBar.setTitle("短信验证码登录");
        } else if (loginType.equals("reg") || loginType.equals("commonReg") ) {
            titleBar.setTitle("注册");
        }
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    //展示下一步是否被激活
    private void updateNextButton() {
        // Enabled state and background change together: the enabled look uses the SDK's normal and
        // pressed colors, and the disabled look uses a fixed drawable.
        if (phoneValid) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(),UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            nextButton.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            nextButton.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        // The whole click is skipped when ClickUtil.isFastClick(300L) is true, which covers the
        // clear icon, the next button and the back button.
        if (ClickUtil.isFastClick(300L)) {
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_login_msg_clear_account) {
            // Setting empty text also fires the TextWatcher, which sets phoneValid to false and
            // disables the next button.
            phoneEdit.setText("");
            clearAccountIcon.setVisibility(View.GONE);

        } else if (i == R.id.btn_next) {
            checkPhoneAndProceed();

        } else if (i == R.id.title_btn_left) {
            finish();

        }
    }


    //下一步
    private void navigateToStep2(String mSessionId, String phone, String fromType) {
        Intent intent = new Intent(this, LoginOrRegByMsgStep2Activity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("mSessionId", mSessionId);
        intent.putExtra("fromType", fromType);
        intent.putExtra("requestCode",requestCode);
        // The session id, number, mode and request code all go with the intent; the reply comes
        // back through onActivityResult.
        startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("uc","1:"+requestCode+":::"+resultCode);
        // Only the reply to this screen's own request code with result 2345 is handled: the same
        // result is set and this screen closes, passing success back to its caller. Any other
        // reply leaves the screen open.
        if(this.requestCode == requestCode&&resultCode==2345){
            Log.e("uc",requestCode+":::"+resultCode);
            setResult(2345);
            finish();
        }
    }

    /**
     * Link span that draws in one of two color sets depending on a selected flag, which
     * SpanLinkMovementMethod sets on press and clears on release or on moving away.
     */
    public abstract class SelectableClickableSpan extends ClickableSpan {
        private boolean selected;
        private int normalColor;
        private int selectedColor;
        private int selectedBgColor;

        public SelectableClickableSpan(int normalColor, int selectedColor, int selectedBgColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            this.selectedBgColor = selectedBgColor;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Text uses selectedColor while pressed and normalColor otherwise, and the background
            // switches between selectedBgColor and the SDK background color; the underline is
            // always off.
            ds.setColor(selected ? selectedColor : normalColor);
            int bgColor = UserCenterSDK.getInstance().getBgColor();
            ds.bgColor = selected ? selectedBgColor : bgColor;
            ds.setUnderlineText(false);
        }
    }

    /**
     * Tracks the span under the finger so that it is highlighted only during the press and clicked
     * only when the finger lifts still on the same span.
     */
    private class SpanLinkMovementMethod extends LinkMovementMethod {
        private SelectableClickableSpan canClickedSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 当手指按下时，找到按下所在的ClickableSpan，并设置为选中状态
                canClickedSpan = findCanClickableSpan(widget, buffer, event);
                if (canClickedSpan != null) {
                    canClickedSpan.setSelected(true);
                    // 选中按下的span所在区域
                    Selection.setSelection(buffer, buffer.getSpanStart(canClickedSpan), buffer.getSpanEnd(canClickedSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                SelectableClickableSpan span = findCanClickableSpan(widget, buffer, event);
                // Moving onto plain text or the other span drops the pressed span, so a later
                // release clicks nothing.
                if (canClickedSpan != null && span != canClickedSpan) {
                    // 手指移动后，与按下的不是同一个span,则取消选中
                    canClickedSpan.setSelected(false);
                    canClickedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                if (canClickedSpan != null) {
                    canClickedSpan.setSelected(false);
                    // The parent class is called only when a span is still held; for a finger lift
                    // this is where the span's onClick runs.
                    super.onTouchEvent(widget, buffer, event);
                }
                canClickedSpan = null;
                Selection.removeSelection(buffer);
            }
            // Every touch is consumed, including touches on plain text.
            return true;
        }

        private SelectableClickableSpan findCanClickableSpan(TextView widget, Spannable buffer, MotionEvent event) {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            // Touch coordinates are turned into layout coordinates by removing the padding and
            // adding the scroll offset, then mapped to a line and a character offset.
            int x = eventX - widget.getTotalPaddingLeft();
            int y = eventY - widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            SelectableClickableSpan[] spans = buffer.getSpans(offset, offset, SelectableClickableSpan.class);
            // When more than one span touches the offset, the first one returned is used; no span
            // gives null.
            return spans.length > 0 ? spans[0] : null;
        }

    }
}
