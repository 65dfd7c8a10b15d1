package com.qihoo.answer.sdk.lightsky.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the live quiz SDK's common dialog (com.qihoo.answer.sdk.lightsky.widget): a message with a positive
 * button (the listener dismisses quietly) and, in mode 1, a negative one (the listener dismisses and closes the page).
 */
public class CommonDialog extends Dialog {

    /** the dialog's listener: positive dismisses quietly, negative dismisses and finishes */
    public interface CommonWidgetListener extends com.qihoo.answer.sdk.lightsky.widget.common.CommonWidgetListener {
        void dismissDialogQuietly(DialogInterface dialogInterface);

        void dismissAndFinish(DialogInterface dialogInterface);
    }

    private CommonDialog(Context context) {
        super(context);
    }

    public static class CommonDialogBuilder {
        private final Context context;
        private boolean showTitle = true;
        private String message;
        private CommonWidgetListener listener;
        private int mode;
        private String negativeText;
        private String positiveText;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public CommonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setListener(CommonWidgetListener listener) {
            this.listener = listener;
            return this;
        }

        /** 1: positive and negative button; otherwise positive only */
        public CommonDialogBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public CommonDialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public CommonDialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public CommonDialog build() {
            final CommonDialog dialog = new CommonDialog(context);
            if (!showTitle) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(40, 40, 40, 40);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (mode == 1) {
                Button negative = new Button(context);
                negative.setText(negativeText);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.dismissAndFinish(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                buttons.addView(negative, new LinearLayout.LayoutParams(0, -2, 1));
            }
            Button positive = new Button(context);
            positive.setText(positiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.dismissDialogQuietly(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            buttons.addView(positive, new LinearLayout.LayoutParams(0, -2, 1));
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
