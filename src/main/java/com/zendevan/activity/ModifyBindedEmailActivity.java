/*
 * Shows the user's bound email in masked form and offers a button to change it. The User comes
 * from the "userInfo" intent extra and must be present, because its email is read at once. The
 * same object is handed to the modify button's listener, and only the single-email layout is
 * shown.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.InputValidator;
import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.model.User;

/**
 * 已绑定邮箱，展示已绑定邮箱，并提供修改邮箱的功能。
 */
public class ModifyBindedEmailActivity extends BaseActivity {

    private TitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_email_belongto_uc2345);

        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());

        // The extra must hold a User; a missing extra would make the getEmail call below fail.
        User userInfo = (User) getIntent().getSerializableExtra(
                "userInfo");

        LinearLayout llSingleEmail;
        LinearLayout llBoth;
        llSingleEmail = (LinearLayout)findViewById(R.id.llSingleEmail);
        llBoth = (LinearLayout)findViewById(R.id.llBoth);

        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new ModifyEmailBackListener(this));
        titleBar.setTitle("邮箱");
        llSingleEmail.setVisibility(View.VISIBLE);
        llBoth.setVisibility(View.GONE);
        String email = userInfo.getEmail();

        TextView tvShowBindedEmail;
        tvShowBindedEmail = (TextView)findViewById(R.id.tvShowBindedEmail);
        // The address is masked by InputValidator.maskAccount before display.
        tvShowBindedEmail.setText("已绑定邮箱：" + InputValidator.maskAccount(email));
        // Takes the SDK's normal and pressed button colours, like the other screens.
        findViewById(R.id.btnModifyEmail).setBackgroundDrawable(createButtonBackground(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        findViewById(R.id.btnModifyEmail).setOnClickListener(new ClickListenerModifyEmail(this, userInfo));
    }
}
