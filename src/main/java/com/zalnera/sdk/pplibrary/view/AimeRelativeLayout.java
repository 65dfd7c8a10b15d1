/*
 * Implements a RelativeLayout that runs AnimeUtils.startAnima on itself whenever a focus change
 * leaves it or one of its children focused, so focus-driven navigation can trigger the effect.
 */
package com.zalnera.sdk.pplibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalnera.sdk.pplibrary.utils.AnimeUtils;

public class AimeRelativeLayout extends RelativeLayout {
    public AimeRelativeLayout(Context context) {
        super(context);
    }

    public AimeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AimeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // hasFocus is checked after the superclass update, so focus loss does not run the effect.
        if (hasFocus()) {
            AnimeUtils.startAnima(this, getContext());
        }
    }
}
