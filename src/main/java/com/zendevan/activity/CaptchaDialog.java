/*
 * Builds a captcha entry dialog and exposes its image, code field, progress bar, error text and
 * two buttons through getters. The caller uses these to load the image, read the typed code and
 * attach click handlers. The views are looked up only in onCreate, which runs on the first show(),
 * so every getter returns null before that.
 */
package com.zendevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendevan.R;

public class CaptchaDialog extends Dialog {

    private ImageView captchaImage;
    private EditText codeEdit;
    private ProgressBar progressBar;
    private TextView errorText;
    private Button cancelButton;
    private Button sureButton;

    public CaptchaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_captcha_belongto_uc2345);

        // The window width is set to three quarters of the default display's width, while the
        // height follows the content. For example, a 1080 px display gives (int)(810.0) = 810 px.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int)(display.getWidth() * 0.75);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        codeEdit = (EditText) findViewById(R.id.etVerifyCode);
        captchaImage = (ImageView) findViewById(R.id.verifyCode);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        errorText = (TextView) findViewById(R.id.etErrorInfo);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        sureButton = (Button) findViewById(R.id.btnSure);

        // Back presses and outside touches don't dismiss the dialog, so the caller must close it
        // from its own button handlers.
        setCancelable(false);
    }

    public ImageView getCaptchaImage() {
        return captchaImage;
    }

    public EditText getCodeEdit() {
        return codeEdit;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getErrorText() {
        return errorText;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getSureButton() {
        return sureButton;
    }
}
