package com.zalnera.sdk.pplibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 按屏幕宽度相对 1920 设计稿缩放布局
 */
public class SizeUtil {

    private static final float DESIGN_WIDTH = 1920f;

    private static SizeUtil sInstance;
    private final float mScale;

    private SizeUtil(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        mScale = width <= 0 ? 1f : width / DESIGN_WIDTH;
    }

    public static synchronized SizeUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SizeUtil(context);
        }
        return sInstance;
    }

    /**
     * 把视图树中固定的宽高、边距、内边距与字号按比例缩放
     */
    public void resetViewWithScale(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = (int) (params.width * mScale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * mScale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
                margin.setMargins((int) (margin.leftMargin * mScale), (int) (margin.topMargin * mScale),
                        (int) (margin.rightMargin * mScale), (int) (margin.bottomMargin * mScale));
            }
        }
        view.setPadding((int) (view.getPaddingLeft() * mScale), (int) (view.getPaddingTop() * mScale),
                (int) (view.getPaddingRight() * mScale), (int) (view.getPaddingBottom() * mScale));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * mScale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                resetViewWithScale(group.getChildAt(i));
            }
        }
    }
}
