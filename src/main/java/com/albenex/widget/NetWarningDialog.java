/*
 * Wraps an AlertDialog that warns about network state in a custom inflated layout with one or two
 * description lines, confirm and cancel buttons and an optional background-load checkbox. Each
 * constructor runs initDialog, which builds the dialog, sizes the text views from the display and
 * wires both buttons to this object's onClick. The checkbox constructors then reveal and configure
 * the check row. show sets the content view only after the dialog is shown, and button clicks
 * report through ButtonListener before cancelling the dialog.
 */
package com.albenex.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.util.ScreenUtils;

@SuppressLint("NewApi")
public class NetWarningDialog implements View.OnClickListener {
    private Button okButton;
    private Button cancelButton;
    private CheckBox bgLoadCheckBox;
    private TextView descriptionView;
    private TextView secondDescriptionView;
    private LinearLayout descriptionParent;
    /**
     * Paddings in pixels, set to 15dp and 30dp in initDialog; the checkbox constructor then
     * overrides largePadding with 20dp.
     */
    private int smallPadding = 0;
    private int largePadding = 0;
    private Context context;
    AlertDialog dialog;
    View contentView;
    /**
     * May be null; onClick then only cancels the dialog.
     */
    public ButtonListener listener;
    private LinearLayout checkLayout;

    @TargetApi(11)
    public NetWarningDialog(Context context) {
        this.context = context;
        initDialog(context);
    }

    public NetWarningDialog(Context context, boolean isNeedShowBgCheck) {
        this.context = context;
        initDialog(context);
        if (isNeedShowBgCheck) {
            largePadding = ScreenUtils.dpToPx(
                    context, 20);
            // Bottom padding is halved to 10dp so the check row, which has a 10dp top padding,
            // sits close below the text.
            descriptionParent.setPadding(smallPadding, largePadding, smallPadding, largePadding / 2);
            checkLayout = (LinearLayout) contentView.findViewById(R.id.finish_cb_layout);
            bgLoadCheckBox = (CheckBox) contentView.findViewById(R.id.is_bg_load_cb);
            checkLayout.setVisibility(View.VISIBLE);
            checkLayout.setPadding(smallPadding, largePadding / 2, smallPadding, largePadding);
            okButton.setText("是");
            cancelButton.setText("否");
        }
    }

    public NetWarningDialog(Context context, boolean isNeedShowBgCheck, boolean isDefaultCheck, boolean isNeedChangeState) {
        this(context, isNeedShowBgCheck);
        if (isNeedShowBgCheck) {
            bgLoadCheckBox.setChecked(isDefaultCheck);
        }
        if (isNeedChangeState) {
            // Requires isNeedShowBgCheck to be true, because checkLayout and bgLoadCheckBox are
            // only looked up in that case.
            checkLayout.setOnClickListener(this);
        }
    }


    public void initDialog(Context context) {
        // The themed builder constructor exists only above API 10; older devices get the default
        // dialog theme.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new AlertDialog.Builder(context, R.style.dialog)
                    .create();
        } else {
            dialog = new AlertDialog.Builder(context).create();
        }
        smallPadding = ScreenUtils.dpToPx(
                context, 15);
        largePadding = ScreenUtils.dpToPx(
                context, 30);
        contentView = View.inflate(context, R.layout.ys_details_2gwarning_dialog, null);
        // The context must be an Activity, or this cast throws ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        descriptionView = (TextView) contentView.findViewById(R.id.net_warning_description);
        secondDescriptionView = (TextView) contentView.findViewById(R.id.net_warning_sec_description);
        descriptionParent = (LinearLayout) contentView.findViewById(R.id.net_warn_des_parent);
        LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) descriptionView
                .getLayoutParams();
        // Width is two thirds of the shorter screen side plus 100 px: a 1080 by 1920 display gives
        // 1080 / 3 * 2 + 100 = 820.
        descriptionParams.width = Math.min(display.getHeight(), display.getWidth()) / 3 * 2 + 100;
        descriptionView.setLayoutParams(descriptionParams);
        // Both text views share one params object, so they get the same width.
        secondDescriptionView.setLayoutParams(descriptionParams);
        descriptionParent.setPadding(smallPadding, largePadding, smallPadding, largePadding);
        okButton = (Button) contentView.findViewById(R.id.net_warning_ok);
        cancelButton = (Button) contentView.findViewById(R.id.net_warning_cancel);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

    }

    public boolean isChecked() {
        // Works only after a checkbox constructor; otherwise bgLoadCheckBox is null and this
        // throws.
        return bgLoadCheckBox.isChecked();
    }

    public void setWarningText(boolean isNoNet) {
        // true shows net_string and false shows no_net_warning.
        if (isNoNet) {
            descriptionView.setText(R.string.net_string);
        } else {
            descriptionView.setText(R.string.no_net_warning);
        }
    }


    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public void setDescription(String description) {
        // The text is parsed as HTML, so tags in it are rendered as styling rather than shown.
        descriptionView.setText(Html.fromHtml(description));
    }

    public void setSecondDescription(String description) {
        secondDescriptionView.setText(description);
        // The second line stays hidden until text is set here.
        secondDescriptionView.setVisibility(View.VISIBLE);
    }

    public Button getOkButton() {
        return okButton;
    }

    public void setOkButton(Button okButton) {
        // Only the stored reference changes; the inflated layout and its click wiring stay as they
        // were.
        this.okButton = okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(Button cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setCancelable(boolean can) {
        // Touch-outside and back-key cancellation both follow the same flag.
        dialog.setCanceledOnTouchOutside(can);
        dialog.setCancelable(can);
    }

    public void show() {
        if (context != null) {
            dialog.show();
            // Set after show because AlertDialog installs its own layout when it is first shown,
            // which would replace content set earlier.
            dialog.setContentView(contentView);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.net_warning_ok://点击确定
                if (listener != null) {
                    listener.onConfirm();
                }
                // The listener runs first, while the dialog is still showing, and the dialog is
                // cancelled afterwards.
                dialog.cancel();
                break;
            case R.id.net_warning_cancel://点击取消
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.cancel();
                break;
            // Registered only when isNeedChangeState was true; tapping the row toggles the
            // checkbox.
            case R.id.finish_cb_layout:
                if (isChecked()) {
                    bgLoadCheckBox.setChecked(false);
                } else {
                    bgLoadCheckBox.setChecked(true);
                }
                break;
        }

    }

    /**
     * 按钮监听事件
     */
    public interface ButtonListener {
        public void onConfirm();

        public void onCancel();
    }

}
