/*
 * Lets the user choose how to verify before changing the bound email. The screen shows the masked
 * phone and the masked email from the "userInfo" User extra, and a tap opens either the phone-code
 * screen or the email screen, passing the raw value as an extra. Only the two-option layout is
 * ever shown.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevan.InputValidator;
import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.model.User;

public class ModifyBindedEmailSelectWaysActivity extends BaseActivity{

    private TitleBarView titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_email_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // The caller must pass a User as "userInfo"; every label and both click handlers read it.
        final User user = (User)getIntent().getSerializableExtra("userInfo");
        LinearLayout llSingleEmail = (LinearLayout)findViewById(R.id.llSingleEmail);
        LinearLayout llBoth = (LinearLayout)findViewById(R.id.llBoth);

        titleBar = (TitleBarView)findViewById(R.id.title_bar);
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle("选择验证方式");

        // The single-email layout is hidden and the two-option layout shown unconditionally.
        llSingleEmail.setVisibility(View.GONE);
        llBoth.setVisibility(View.VISIBLE);

        // 选择通过手机修改邮箱
        RelativeLayout btnModifyBindedByPhone = (RelativeLayout)findViewById(R.id.btnModifyBindedByPhone);
        TextView tvPhone = (TextView)findViewById(R.id.tvPhone);
        tvPhone.setText("手机  "+InputValidator.maskAccount(user.getPhone()));
        btnModifyBindedByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(ModifyBindedEmailSelectWaysActivity.this, ModifyBindedEmailByPhoneActivity.class);
                // The raw number is passed on; the next screen masks it for display.
                it.putExtra("extra_mobile", user.getPhone());
                startActivity(it);
            }
        });

        //通过邮箱修改邮箱
        RelativeLayout btnModifyBindedByEmail = (RelativeLayout)findViewById(R.id.btnModifyBindedByEmail);
        TextView tvEmail = (TextView)findViewById(R.id.tvEmail);
        tvEmail.setText("邮箱  "+InputValidator.maskAccount(user.getEmail()));
        btnModifyBindedByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(ModifyBindedEmailSelectWaysActivity.this, ModifyBindedEmailByEmailActivity.class);
                // The raw address is passed under "extra_email" for the email route.
                it.putExtra("extra_email", user.getEmail());
                startActivity(it);

            }
        });
    }
}
