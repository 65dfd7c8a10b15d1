package com.qihoo.answer.sdk.answer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.qihoo.answer.sdk.utils.DensityUtils;

/**
 * FrameLayout that moves itself up when the soft keyboard covers a large part of the window.
 */
public class AnswerViewLayout extends FrameLayout {

    private int visibleBottom;
    private int screenHeight = DensityUtils.getDisplayMetrics().heightPixels;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            adjustForKeyboard();
        }
    };

    public AnswerViewLayout(@NonNull Context context) {
        super(context);
    }

    public AnswerViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getViewTreeObserver() != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getViewTreeObserver() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    /**
     * 可见区域底部变化时，若被遮挡部分超过根视图高度的四分之一，则把布局上移相应高度
     */
    private void adjustForKeyboard() {
        int visible = getVisibleBottom();
        if (visible != visibleBottom) {
            if (getRootView() == null) {
                return;
            }
            int rootViewHeight = getRootView().getHeight();
            int keyboardHeight = rootViewHeight - visible;
            FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            if (keyboardHeight > rootViewHeight / 4) {
                layoutParams.topMargin = -keyboardHeight;
            } else {
                layoutParams.topMargin = 0;
            }
            layoutParams.height = rootViewHeight;

            requestLayout();
            visibleBottom = visible;
        }
    }

    private int getVisibleBottom() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

}
