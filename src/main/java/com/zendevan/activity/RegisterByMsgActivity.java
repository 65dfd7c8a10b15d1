/*
 * Registers an account by phone number and SMS code. The send button runs a chain:
 * requestPhoneStatus checks the number format and asks for the phone's status; on success,
 * CheckPhoneCallback asks whether a captcha is needed, which leads either to CaptchaDialog or
 * straight to sendRegCode. A successful send starts SmsTimer, whose callback locks the send button
 * and updates its text while it counts. The register button sends the phone and typed code to
 * checkRegCode; a success with a mobile ticket opens the password step. needCaptcha is shared
 * state, set by the captcha check and read by sendRegCode and SendRegCodeCallback.
 */
package com.zendevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zendevan.BaseActivity;
import com.zendevan.tools.ClickUtil;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.itf.SMListener;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.BaseJson;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.exception.UserCenterException;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.InputValidator;
import com.zendevan.library1.util.ToastUtils;
import com.zendevan.tools.SmsCodeReceiver;
import com.zendevan.tools.SmsTimer;

/**
 *  用手机号注册界面
 */
public class RegisterByMsgActivity extends BaseActivity implements View.OnClickListener {

    private final String infoTag = "info";

    int state = 0;
    private int type = 0;
	
    /**
     * Passed to the status, captcha check, captcha image and send requests; the final code check
     * does not use it.
     */
    String sessionToken;
    
    // 是否需要图形验证码
    boolean needCaptcha = false;

    private TitleBarView titleBar = null;
    EditText phoneEdit = null;
    private ImageView clearPhoneImage = null;
    Button sendCodeButton = null;
    EditText codeEdit = null;
    private ImageView clearCodeImage = null;
    private Button registerButton = null;


    /**
     * Created in setupListeners, after the first call to setSendCodeEnabled, which is why that
     * method and the lifecycle methods check it for null.
     */
    SmsTimer smsTimer;
    /**
     * Registered in onCreate and again after each successful send; unregistered in onDestroy.
     */
    private SmsCodeReceiver smsMonitor = null;

    // 输入的电话号码合法性检验
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only emptiness is checked here. The number format is checked at click time by
            // InputValidator.isPhoneNumber.
            if ("".equals(s.toString())) {
                setClearPhoneVisible(false);
                setSendCodeEnabled(false);
            } else {
                setClearPhoneVisible(true);
                setSendCodeEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // 输入的验证码合法性检验
    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty code enables registering; the code is only checked by the server.
            if ("".equals(s.toString())) {
                setClearCodeVisible(false);
                setRegisterEnabled(false);
            } else {
                setClearCodeVisible(true);
                setRegisterEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_by_msg_belongto_uc2345);
        findViewById(R.id.register_msg_container).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        initAll();
        // The listener is set before register is called, so the receiver has its listener from the
        // start.
        smsMonitor = new SmsCodeReceiver(this);
        smsMonitor.setListener(smListener);
        smsMonitor.register();

    }

    private void initAll() {
        initTitleAndViews();
        setupListeners();
    }

    private void initTitleAndViews() {
        titleBar = (TitleBarView)findViewById(R.id.register_msg_titlebar);

        titleBar.setTitle(getResources().getString(R.string.register_in));
        titleBar.getBtnRight().setVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.register_msg_phone_et);
        clearPhoneImage = (ImageView) findViewById(R.id.register_msg_phone_clear);
        sendCodeButton = (Button) findViewById(R.id.register_msg_phone_vercode);
        codeEdit = (EditText) findViewById(R.id.register_msg_vercode_et);
        clearCodeImage = (ImageView) findViewById(R.id.register_msg_vercode_clear);

        // The phone field starts empty and its watcher fires only on a change, so the send button
        // is disabled explicitly here.
        setSendCodeEnabled(false);


        registerButton = (Button) findViewById(R.id.register_msg_login);
    }

    private void setupListeners() {
        clearPhoneImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        clearCodeImage.setOnClickListener(this);

        registerButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(codeWatcher);

        smsTimer = new SmsTimer();
        smsTimer.setCallback(smsTimerCallback);
    }
    
    @Override
    public void onClick(View v) {

        // A tap that ClickUtil.isFastClick(300L) reports as too quick is dropped, so that a double
        // tap does not send two requests.
        if (ClickUtil.isFastClick(300L)) {
            return;
        }

        final int currentId = v.getId();

        // The activity is the single click listener for the back button, both clear icons, send
        // and register, so the handler branches on the view id.
        if (currentId == titleBar.getBtnLeft().getId()) {
            finish();
        } else if (currentId == clearPhoneImage.getId()) {
            phoneEdit.setText("");
            clearPhoneImage.setVisibility(View.GONE);
        } else if (currentId == sendCodeButton.getId()) {
            requestPhoneStatus(); //发送验证码之前检测手机状态
        } else if (currentId == clearCodeImage.getId()) {
            codeEdit.setText("");
            clearCodeImage.setVisibility(View.GONE);
        } else if (currentId == registerButton.getId()) {
            checkRegCode();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The SMS countdown is cancelled when the screen leaves the foreground.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        smsMonitor.unregister();
    }

    // 控制手机号输入框后面的删除图标是否可见
    private void setClearPhoneVisible(boolean isVisible) {
        if (true == isVisible) {
            clearPhoneImage.setVisibility(View.VISIBLE);
        } else {
            clearPhoneImage.setVisibility(View.GONE);
        }
    }

    // 控制验证码输入框后面的删除图标是否可见
    final void setClearCodeVisible(boolean isVisible) {
        if (true == isVisible) {
            clearCodeImage.setVisibility(View.VISIBLE);
        } else {
            clearCodeImage.setVisibility(View.GONE);
        }
    }

    // 控制确定按钮是否可以点击
    final void setRegisterEnabled(boolean enable) {
        if (true == enable) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }

    // 控制获取验证码按钮是否可以点击, 添加了倒计时需求
    final void setSendCodeEnabled(boolean enable) {
        // Enabling while the timer is counting cancels the countdown instead of calling
        // setEnabled(true) here; when no countdown is running, the button is enabled directly.
        if (true == enable) {
            if(smsTimer != null
                    && smsTimer.isCounting()) {
                //倒计时过程中
                smsTimer.cancel();
            } else {
                //正常状态下
                sendCodeButton.setEnabled(true);
            }
        } else {
            sendCodeButton.setEnabled(false);
        }
    }
    
    private void requestPhoneStatus() {
	    String phone = phoneEdit.getText().toString();
	    // A number rejected by InputValidator.isPhoneNumber only shows the enter-phone toast; no
	    // request is made.
	    if(true == InputValidator.isPhoneNumber(phone)) {
	    	UserCenterRequest request = UserCenter2345Manager.getInstance().getPhoneStatus(sessionToken,
	        		UserCenterConfig.MID, phone);
	        if (request != null) {
	        	// The phone is captured now, so the later steps use this number even if the field
	        	// is edited meanwhile.
	        	request.execute(new CheckPhoneCallback(RegisterByMsgActivity.this, "检查手机状态中...", phone));
	        }
	    } else {
	    	ToastUtils.showShortToast(getResources()
                    .getString(R.string.login_please_enter_phone));
	    }
    }

    // 图形验证码检验是否显示回调方法
    private void requestCaptchaCheck(final String sessionToken, final String phone) {

        UserCenterRequest request = UserCenter2345Manager
                .getInstance().isEnableShowCaptcha(sessionToken,
                        UserCenterConfig.MID, phone);
        if (request != null) {
            request.execute(new BaseCallback<User>() {

                @Override
                public void onFinish() {
                    // Runs whatever the outcome, re-enabling the UI that preConnect disabled.
                    UserCenterConfig.viewEnabled();
                }

                @Override
                public void onFailure(Throwable error) {
                    if (error != null
                            && error instanceof UserCenterException) {
                        ToastUtils
                                .showToast((UserCenterException) error);
                    }
                }

                @Override
                public void onSuccess(User user, int code) {
                    // Any code other than CODE_SUCCESS ends the chain silently; needCaptcha keeps
                    // its old value.
                    if (code != BaseJson.CODE_SUCCESS) {
                        return;
                    }

                    needCaptcha = user.isShowCaptcha() ? true : false;
                    if (needCaptcha) {
                        showCaptchaDialog();
                    } else {
                        // Without a captcha, the code and the dialog are both null; sendRegCode
                        // accepts a null code because needCaptcha is false.
                        sendRegCode(sessionToken, UserCenterConfig.MID, phone, null, null);
                    }
                }
            });
        }
    }

    // 获取验证码提示对话框
    final void showCaptchaDialog() {
    	// The phone is read when the dialog opens; the dialog's confirm button sends this value.
    	final String phone = phoneEdit.getText().toString();
        final CaptchaDialog captchaDialogNew = new CaptchaDialog(
                RegisterByMsgActivity.this, R.style.reg_theme_dialog);
        captchaDialogNew.show();

        // The first captcha image is requested right after the dialog shows; a tap on the image
        // requests a new one.
        refreshCaptcha(captchaDialogNew.getCaptchaImage());
        captchaDialogNew.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                captchaDialogNew.dismiss();
            }
        });
        captchaDialogNew.getSureButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Empty captcha text makes sendRegCode show a toast and leaves the dialog open,
                // because no request is sent.
                sendRegCode(sessionToken, UserCenterConfig.MID, phone, captchaDialogNew.getCodeEdit()
                        .getText().toString(), captchaDialogNew);

            }
        });
        captchaDialogNew.getCaptchaImage()
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        refreshCaptcha(captchaDialogNew.getCaptchaImage());
                    }
                });
    }

    // 提示对话框
    final void showSecondaryDialog() {
        // The close button only dismisses; the exit button finishes this activity; the retrieve
        // button dismisses and opens PwdGetByLocalActivity.
        final SecondaryDialog dlg = new SecondaryDialog(this, R.style.reg_theme_dialog);
        dlg.show();
        dlg.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.getExitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        dlg.getRetrieveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                openPwdGetByLocal();
            }
        });
    }

    // 结束当前Activity
    final void finishActivity() {
        this.finish();
    }

    final void openPwdGetByLocal() {
        Intent intent = new Intent(this, PwdGetByLocalActivity.class);
        startActivity(intent);
    }

    // 刷新图形验证码
    private void refreshCaptcha(ImageView captchaImageView) {
        // The manager loads the image into the given view, using the refresh drawable as its
        // placeholder resource; the request is tagged "getVerifyCode".
        UserCenterRequest request = UserCenter2345Manager
                .getInstance().captcha(sessionToken,
                        captchaImageView,
                        R.drawable.login_refresh_img_belongto_uc2345);
        request.setRequestTag("getVerifyCode");
        request.execute(new ImageCallback());
    }

    // 调用接口，发送验证码给手机
    final void sendRegCode(String token, String mid, String phone, String captchaCode, final CaptchaDialog dialog) {
    	// A captcha is required only when needCaptcha is true. For example, needCaptcha true with
    	// "" gives the toast and no request, while needCaptcha false with null sends.
    	if(needCaptcha && TextUtils.isEmpty(captchaCode)) {
    		ToastUtils.showShortToast(getResources().getString(R.string.user_center_caphcha_code_null_notice).toString());
    	} else {
    	    UserCenterRequest request = UserCenter2345Manager.getInstance().phoneSendRegCode(
                    token, mid, phone, captchaCode, needCaptcha);
            if (request != null) {
                // The dialog goes to the callback so that a success can dismiss it and a finished
                // request can refresh its image; it is null on the no-captcha path.
                request.execute(new SendRegCodeCallback(dialog));
            }
    	}	
    }


    // 校验输入的验证码是否正确
    private void checkRegCode() {
        final String vercode = codeEdit.getText().toString();
        final String phone = phoneEdit.getText().toString();
        // The check sends the MID, phone and code, but not the session token.
        UserCenterRequest phoneCheckRegCodeReqest = UserCenter2345Manager
                .getInstance().phoneCheckRegCode(
                        UserCenterConfig.MID, phone, vercode);

        if (phoneCheckRegCodeReqest != null) {
			phoneCheckRegCodeReqest.execute(new CheckRegCodeCallback(
					RegisterByMsgActivity.this, getResources().getString(R.string.login_loading),
					phone, vercode));
        }
    }

    /**
     * Shows a busy state around the phone-status request: preConnect calls viewDisabled with the
     * title, and onFinish calls viewEnabled. Both require the held activity to be non-null.
     */
    class CheckPhoneCallback extends BaseCallback<User> {
        private Activity progressDialog;
        private String title;
        private String phone;
        public CheckPhoneCallback(Activity activity, String title, String phone) {
            this.progressDialog = activity;
            this.title = title;
            this.phone = phone;
        }

        @Override
        public void onFinish() {
            if (progressDialog != null) {
            	UserCenterConfig.viewEnabled();
            }
        }

        @Override
        public void preConnect() {
            if (progressDialog != null) {
                UserCenterConfig.viewDisabled(progressDialog,title);
            }
        }

        @Override
        public void onFailure(Throwable error) {

            if (error != null && error instanceof UserCenterException) {
                ToastUtils.showToast((UserCenterException) error);
            }
        }

        @Override
        public void onSuccess(User user, int code) {
            if(code == BaseJson.CODE_SUCCESS) {
            	// The next step reuses the phone captured when the request was built, not the
            	// current field text.
            	requestCaptchaCheck(sessionToken, phone);
            } else {
            	// A non-success code shows a toast built from the returned User.
            	ToastUtils.showToast(user);
            }
        }
    };

	class SendRegCodeCallback extends BaseCallback<User> {
		private CaptchaDialog dialog;
		public SendRegCodeCallback(CaptchaDialog dialog) {
			this.dialog = dialog;
		}
		@Override
		public void onFinish() {

			UserCenterConfig.viewEnabled();
			// Whenever the send request finishes while a captcha is needed and a dialog was given,
			// a new image is requested, so the next try does not reuse an old captcha.
			if (needCaptcha && dialog != null) {
				refreshCaptcha(dialog.getCaptchaImage());
			}
		}

		@Override
		public void onFailure(Throwable error) {

			if (error != null && error instanceof UserCenterException) {
				ToastUtils.showToast((UserCenterException) error);
			} else {
    			ToastUtils.showShortToast(getString(R.string.connect_server_fail_notice).toString());
    		}
		}

		@Override
		public void onSuccess(User user, int code) {

			if (code == BaseJson.CODE_SUCCESS) {
				// Starts the countdown whose timeChange and timerFinish calls drive the send
				// button.
				smsTimer.start();

				smsMonitor.register();
				// The dialog is dismissed only on success; after a rejected code it stays open for
				// a new try.
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		}
	}

	private SMListener smListener = new SMListener() {
		@Override
		public void onReceive(String SMSCode) {
		}
	};
    private SmsTimer.SmsTimerCallback smsTimerCallback = new SmsTimer.SmsTimerCallback() {
        @Override
        public void timeChange(int time) {
            // Each tick keeps the button disabled and formats the remaining time into the
            // get_verifacation_time string.
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(false);
                sendCodeButton
                        .setText(RegisterByMsgActivity.this.
                                getString(R.string.get_verifacation_time, time));
            }
        }

        @Override
        public void timerFinish() {
            // When the timer ends, the button becomes usable again with the get-code text.
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getString(R.string.get_verifacation_code2));
            }
        }
    };

    /**
     * Keeps the phone and the code that were checked, so the password step receives exactly the
     * values the server accepted.
     */
    private class CheckRegCodeCallback extends BaseCallback<User> {
    	private Activity progressDialog;
        private String title;
        private String phone;
        private String code;
        public CheckRegCodeCallback(Activity activity, String title, String phone, String code) {
            this.progressDialog = activity;
            this.title = title;
            this.phone = phone;
            this.code = code;
        }

    	
		@Override
		public void onFinish() {
			if (progressDialog != null) {
            	UserCenterConfig.viewEnabled();
            }
		}

		@Override
		public void preConnect() {
			 if (progressDialog != null) {
                 UserCenterConfig.viewDisabled(progressDialog,title);
             }
		}

		@Override
		public void onFailure(Throwable error) {
			if (error != null && error instanceof UserCenterException) {
        		ToastUtils.showToast((UserCenterException) error);
            } else {
            	// Failures that are not a UserCenterException are shown with the toast helper's -1
            	// variant.
            	ToastUtils.showToast(-1);
            }
		}

		@Override
		public void onSuccess(User user, int code) {
			 final Intent intent;
			if(code == BaseJson.CODE_SUCCESS) {
            	// A success without mobileTicket does nothing. With a ticket, the password step
            	// opens with the ticket, the passwordrequired flag, the phone and the checked code,
            	// using request code 1.
            	if(!TextUtils.isEmpty(user.mobileTicket)) {
                    intent = new Intent(UserCenterSDK.USER_CENTER_REGISTERBYMSGSCUTTLEPWDACTIVITY);
                    intent.putExtra(UserCenterSDK.USER_CENTER_MOBILETICKET,user.mobileTicket);
                    intent.putExtra(UserCenterSDK.USER_CENTER_PASSWORDREQUIRED, user.isPasswordrequired());
                    intent.putExtra("phone", phone);
                    intent.putExtra("msgCode", this.code);
                    startActivityForResult(intent, 1);
                }
            } else {
            	// A non-success code shows a toast built from the returned User, and the screen
            	// stays open.
            	ToastUtils.showToast(user);
            }
			
		}
    	
    }
    
}
