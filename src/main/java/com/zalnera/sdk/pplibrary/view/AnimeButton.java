/*
 * Implements a Button that calls AnimeUtils.startAnima on itself each time a focus change leaves
 * it focused, after the normal Button focus handling has run.
 */
package com.zalnera.sdk.pplibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalnera.sdk.pplibrary.utils.AnimeUtils;

public class AnimeButton extends Button{
    public AnimeButton(Context context) {
        super(context);
    }

    public AnimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The check comes after super so it sees the updated focus state and skips focus loss.
        if (hasFocus()) {
            AnimeUtils.startAnima(this, getContext());
        }
    }
}
