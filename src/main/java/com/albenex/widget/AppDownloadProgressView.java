/*
 * Renders a download button as a progress bar with a text label inflated from a layout. Callers
 * drive it either directly through updateView or through setState, which turns a state constant
 * into an enabled flag, label, text colour and drawable and then delegates to updateView. Every
 * constructor runs initView, which looks up the bar and label that both update methods use.
 */
package com.albenex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albenex.R;

public class AppDownloadProgressView extends LinearLayout {

    /**
     * These are the states setState accepts; any other value keeps the default styling and its
     * empty label, so the default text is shown.
     */
    public static final int STATE_DOWNLOAD = 0x1;
    public static final int STATE_DOWNLOADING = 0x2;
    public static final int STATE_INSTALL = 0x3;
    public static final int STATE_RECEIVE=0x4;
    public static final int STATE_RECEIVED=0x5;

    private ProgressBar progressBar;
    private TextView downloadText;
    private String defaultText;

    public AppDownloadProgressView(Context context) {
        super(context);
        initView(context);
    }

    public AppDownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(11)
    public AppDownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The default label is read before inflation, so a subclass's override of getDefaultDownText
     * supplies it. A maximum of 100 makes progress a percentage.
     */
    private void initView(Context context) {
        defaultText = getDefaultDownText();
        LayoutInflater.from(context).inflate(R.layout.ys_app_download, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setMax(100);
        downloadText = (TextView) findViewById(R.id.tv_app_download);
    }

    /**
     * textColorId is a colour resource id, not a colour value. Null or empty text falls back to
     * the default label.
     */
    public void updateView(boolean enabled, String text, int textColorId,
            Drawable drawable, int progress) {
        setEnabled(enabled);
        if (!TextUtils.isEmpty(text)) {
            downloadText.setText(text);
        } else {
            downloadText.setText(defaultText);
        }
        downloadText.setTextColor(getResources().getColor(textColorId));
        progressBar.setProgress(progress);
        progressBar.setProgressDrawable(drawable);
    }

    /**
     * Starts from enabled defaults with the download drawable. Only the downloading and received
     * states disable the view, and install keeps every default, so setState(STATE_INSTALL, 40)
     * gives an enabled view showing the download drawable at 40 of 100.
     */
    public void setState(int state, int progress) {
        boolean enabled = true;
        int textColorId = R.color.color3097fd;
        String text = "";
        Drawable drawable = this.getResources().getDrawable(R.drawable.ys_app_download_progressbar_download);
        switch (state) {
            case STATE_DOWNLOAD:
                text = "下载赚影币";
                break;
            case STATE_DOWNLOADING:
                enabled = false;
                text = "下载中";
                textColorId = R.color.white;
                drawable = this.getResources().getDrawable(R.drawable.ys_app_download_progressbar_downloading);
                break;
            case STATE_INSTALL:
                text = "安装";
                break;
            case STATE_RECEIVE:
                text="领取影币";
                textColorId= R.color.app_text_color_orange;
                drawable=this.getResources().getDrawable(R.drawable.ys_app_download_progressbar_receive);
                break;
            case STATE_RECEIVED:
                enabled = false;
                text="已领取";
                break;
        }
        updateView(enabled, text, textColorId, drawable, progress);
    }

    public String getText() {
        return downloadText.getText().toString();
    }

    /**
     * It is protected so subclasses can change the fallback label, and it is read once during
     * construction.
     */
    protected String getDefaultDownText() {
        return "下载赚影币";
    }

}
