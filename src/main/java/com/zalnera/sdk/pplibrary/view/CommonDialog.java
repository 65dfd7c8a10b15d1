/*
 * Implements a full-screen dialog that is set up in builder style and cannot be cancelled. The
 * setters only store a title, button texts, click listeners and a transparency flag. build then
 * inflates the layout, rescales it through SizeUtil, and applies those stored values to the views.
 * Last, it adds the view as full-size window content, so every setter has to be called before
 * build to take effect.
 */
package com.zalnera.sdk.pplibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalnera.sdk.pplibrary.R;
import com.zalnera.sdk.pplibrary.common.PpSdkConfig;
import com.zalnera.sdk.pplibrary.utils.SizeUtil;

public class CommonDialog extends Dialog {

    /**
     * Values captured by the setters and read only inside initViews during build.
     */
    private String mTitle;
    private View.OnClickListener mPositiveListener, mNegativeListener;
    private String mPositiveMsg, mNegativeMsg;
    private boolean mTransparent;
    private Context mContext;

    /**
     * Applies the common_dialog style; the context is kept for inflating the layout in build.
     */
    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
        this.mContext = context;
    }

    public CommonDialog setMainTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public CommonDialog setPositiveListener(String msg, View.OnClickListener listener) {
        this.mPositiveListener = listener;
        this.mPositiveMsg = msg;
        return this;
    }

    public CommonDialog setNegativeListener(String msg, View.OnClickListener listener) {
        this.mNegativeListener = listener;
        this.mNegativeMsg = msg;
        return this;
    }

    /**
     * 是否透明背影
     */
    public CommonDialog setTransparent(boolean transparent) {
        this.mTransparent = transparent;
        return this;
    }

    public CommonDialog build() {
        return build(R.layout.common_layout_dialog);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * The layout has to contain the tv_title, btn_positive, btn_negative and btn_single ids,
     * because initViews uses the views it finds without null checks.
     */
    public CommonDialog build(int layout) {
        View view = LayoutInflater.from(mContext).inflate(layout, null);
        // Scaling happens before the values are applied, using the application context rather than
        // the dialog's.
        SizeUtil.getInstance(PpSdkConfig.application).resetViewWithScale(view);
        initViews(view);
        addWindow(view);

        return this;
    }

    private void initViews(View view) {
        TextView mainTitleTv = view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(mTitle)) {
            mainTitleTv.setText(mTitle);
        }

        Button positiveBtn = view.findViewById(R.id.btn_positive);
        Button nagativeBtn = view.findViewById(R.id.btn_negative);
        Button singleBtn = view.findViewById(R.id.btn_single);

        // All three buttons start hidden, and only the ones matching the set listeners are shown
        // again.
        positiveBtn.setVisibility(View.GONE);
        nagativeBtn.setVisibility(View.GONE);
        singleBtn.setVisibility(View.GONE);

        // With only a positive listener, the single button is used and focused; the early return
        // skips the background step, so in this mode the layout's own background stays and
        // mTransparent has no effect.
        if (mPositiveListener != null && mNegativeListener == null) {
            singleBtn.setOnClickListener(mPositiveListener);
            singleBtn.setText(mPositiveMsg);
            singleBtn.setVisibility(View.VISIBLE);
            singleBtn.requestFocus();
            return;
        }

        // With both listeners set, both buttons show and the positive one takes focus; with only a
        // negative listener, just the negative button is shown.
        if (mPositiveListener != null) {
            positiveBtn.setOnClickListener(mPositiveListener);
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.requestFocus();
        }

        // Texts replace the layout's defaults only when non-empty, so a null or empty message
        // keeps the text from the layout.
        if (!TextUtils.isEmpty(mPositiveMsg)) {
            positiveBtn.setText(mPositiveMsg);
        }

        if (mNegativeListener != null) {
            nagativeBtn.setOnClickListener(mNegativeListener);
            nagativeBtn.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mNegativeMsg)) {
            nagativeBtn.setText(mNegativeMsg);
        }

        if (mTransparent) {
            view.setBackgroundResource(R.color.common_transparent);
        } else {
            view.setBackgroundResource(R.drawable.common_background);
        }
    }


    /**
     * The window is set to MATCH_PARENT in both directions with the decor padding removed, so the
     * content fills the screen. setCancelable(false) keeps back presses and outside touches from
     * closing it, and the dialog closes only when a listener or other code dismisses it.
     */
    private void addWindow(View view) {
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        setCancelable(false);
    }
}
