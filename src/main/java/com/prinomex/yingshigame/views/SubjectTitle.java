package com.prinomex.yingshigame.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 列表中一个版块的标题行
 */
public class SubjectTitle extends TextView {

    public SubjectTitle(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setTextColor(0xff333333);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public SubjectTitle setTitle(String title) {
        setText(title);
        return this;
    }
}
