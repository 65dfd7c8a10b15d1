package com.zendevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.zendevan.R;

/**
 * 注册页的二次提示框：关闭、退出注册、找回密码三个按钮，行为由调用方设置
 */
class SecondaryDialog extends Dialog {
    private Button closeButton;
    private Button exitButton;
    private Button retrieveButton;

    SecondaryDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_secondary_belongto_uc2345);
        closeButton = (Button) findViewById(R.id.btnClose);
        exitButton = (Button) findViewById(R.id.btnExit);
        retrieveButton = (Button) findViewById(R.id.btnRetrieve);
        setCancelable(false);
    }

    /**
     * 视图在第一次 show() 时创建，之前返回 null
     */
    Button getCloseButton() {
        return closeButton;
    }

    Button getExitButton() {
        return exitButton;
    }

    Button getRetrieveButton() {
        return retrieveButton;
    }
}
