package com.albenex.dex_second.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 页面内的提示条 (a line of text over the page, e.g. on the offline episode list).
 */
public class CiToast extends TextView {

    public CiToast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
