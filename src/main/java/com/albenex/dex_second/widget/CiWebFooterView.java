package com.albenex.dex_second.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.albenex.R;

/**
 * 浏览器底栏: back and forward buttons, and a spinner while the page loads.
 */
public class CiWebFooterView extends LinearLayout implements View.OnClickListener {

    public interface FooterCallback {
        void onBackClicked();

        void onForwardClicked();
    }

    private ImageView backButton, forwardButton;
    private ProgressBar loadingView;
    private FooterCallback footerCallback;

    public CiWebFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ys_webfooter_layout, this);
        backButton = (ImageView) findViewById(R.id.ys_webfooter_back);
        forwardButton = (ImageView) findViewById(R.id.ys_webfooter_forward);
        loadingView = (ProgressBar) findViewById(R.id.ys_webfooter_loading);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
    }

    public void setFooterCallBack(FooterCallback callback) {
        this.footerCallback = callback;
    }

    public void setLoadFinished(boolean finished) {
        loadingView.setVisibility(finished ? View.INVISIBLE : View.VISIBLE);
    }

    public void setForwardEnabled(boolean enabled) {
        forwardButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        if (footerCallback == null) {
            return;
        }
        if (v == backButton) {
            footerCallback.onBackClicked();
        } else if (v == forwardButton) {
            footerCallback.onForwardClicked();
        }
    }
}
