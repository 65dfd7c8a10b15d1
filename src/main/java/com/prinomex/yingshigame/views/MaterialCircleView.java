package com.prinomex.yingshigame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形加载进度: 广告视频缓冲和列表下拉刷新时转动的圆圈
 */
public class MaterialCircleView extends ProgressBar {

    public MaterialCircleView(Context context) {
        super(context);
    }

    public MaterialCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
