package com.qihoo.answer.sdk.lightsky.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.answer.sdk.R;

/**
 * Stand-in for the live quiz SDK's title bar (com.qihoo.answer.sdk.lightsky.widget): a back button and the title
 * (in the child R.id.common_titlebar_layout) over a loading progress line.
 */
public class CommonTitleBar extends LinearLayout implements View.OnClickListener {

    private final TextView titleView;
    private final ProgressBar progressBar;
    private boolean customLeftBackClick;
    private View.OnClickListener titleBarListener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setId(R.id.common_titlebar_layout);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(this);
        bar.addView(back);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 4));
    }

    /** true: back goes to the title bar listener instead of closing the page */
    public void setCustomLeftBackClick(boolean custom) {
        customLeftBackClick = custom;
    }

    public void setTitleBarListener(View.OnClickListener listener) {
        titleBarListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** loading progress in percent; the line hides at 100 */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress < 100 ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (customLeftBackClick && titleBarListener != null) {
            titleBarListener.onClick(v);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
