package com.prinomex.yingshigame.views;

import android.content.Context;
import android.util.AttributeSet;

import com.albenex.widget.CommLoading;

/**
 * 应用推荐页加载数据时盖在内容上的进度圈（show 显示，hide 隐藏）
 */
public class LoadingDataView extends CommLoading {

    public LoadingDataView(Context context) {
        super(context);
    }

    public LoadingDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
