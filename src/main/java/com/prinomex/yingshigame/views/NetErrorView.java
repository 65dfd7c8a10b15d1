package com.prinomex.yingshigame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载失败时显示的提示与重试按钮（show 显示，hide 隐藏）
 */
public class NetErrorView extends LinearLayout {

    private final Button retryButton;

    public NetErrorView(Context context) {
        this(context, null);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("网络不给力，加载失败");
        message.setTextColor(0xff666666);
        addView(message);
        retryButton = new Button(context);
        retryButton.setText("重试");
        addView(retryButton);
    }

    public void setRetryOnClick(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
