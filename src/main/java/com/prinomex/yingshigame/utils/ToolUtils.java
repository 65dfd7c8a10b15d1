package com.prinomex.yingshigame.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 界面小工具
 */
public class ToolUtils {

    /**
     * 取图片并设好原始大小，可直接用于 setCompoundDrawables
     */
    public static Drawable getMyDrawable(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
