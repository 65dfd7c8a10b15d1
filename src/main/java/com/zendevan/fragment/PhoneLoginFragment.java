package com.zendevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zendevan.DataUtil;
import com.zendevan.InputValidator;
import com.zendevan.R;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.BaseJson;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;
import com.zendevan.model.KmResponse;
import com.zendevan.tools.CountDownHelper;
import com.zendevan.tools.UserCenterAccounts;

/**
 * 手机验证码登录选项卡：发送登录验证码，用手机号与验证码登录
 */
public class PhoneLoginFragment extends Fragment implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button loginButton;
    private final CountDownHelper countDownHelper = new CountDownHelper();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_phone_belongto_uc2345, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.et_login_phone);
        codeEdit = (EditText) view.findViewById(R.id.et_login_code);
        sendCodeButton = (Button) view.findViewById(R.id.btn_login_send_code);
        loginButton = (Button) view.findViewById(R.id.btn_login_phone);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        String phone = DataUtil.getSharePreData(getActivity().getApplication(), "usercenter_phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        countDownHelper.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onStart(int seconds) {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(getString(R.string.login_send_next, seconds));
            }

            @Override
            public void onTick(int seconds) {
                sendCodeButton.setText(getString(R.string.login_send_next, seconds));
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.login_send_repeate);
            }

            @Override
            public void onCancel() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.login_get_caphcha_code);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        countDownHelper.cancel();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        final String phone = phoneEdit.getText().toString().trim();
        if (!InputValidator.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(getString(R.string.login_please_enter_phone));
            return;
        }
        if (v == sendCodeButton) {
            UserCenterRequest request = UserCenter2345Manager.getInstance()
                    .phoneSendLoginCode(null, UserCenterConfig.MID, phone, null, false);
            if (request != null) {
                request.execute(new BaseCallback<BaseJson>() {
                    @Override
                    public void onFailure(Throwable error) {
                        ToastUtils.showShortToast(getString(R.string.network_exception));
                    }

                    @Override
                    public void onSuccess(BaseJson json, int code) {
                        if (code == BaseJson.CODE_SUCCESS) {
                            countDownHelper.start();
                        } else {
                            ToastUtils.showShortToast(json.getMessage());
                        }
                    }
                });
            }
        } else if (v == loginButton) {
            UserCenterRequest request = UserCenter2345Manager.getInstance()
                    .loginPhoneMsg(null, UserCenterConfig.MID, phone, codeEdit.getText().toString().trim());
            if (request != null) {
                request.execute(new BaseCallback<KmResponse>() {
                    @Override
                    public void onFailure(Throwable error) {
                        ToastUtils.showShortToast(getString(R.string.network_exception));
                    }

                    @Override
                    public void onSuccess(KmResponse response, int code) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response != null && 200 == response.getCode()) {
                            DataUtil.setStringToSharedPre(getActivity().getApplication(), "Cookie", response.getCookie());
                            DataUtil.setStringToSharedPre(getActivity().getApplication(), "usercenter_phone", phone);
                            UserCenterAccounts.notifyLoginSuccess(getActivity());
                        } else if (response != null) {
                            ToastUtils.showShortToast(response.getMsg());
                        }
                    }
                });
            }
        }
    }
}
