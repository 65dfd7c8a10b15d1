package com.baidu.mobads.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.NativeResponse;

/**
 * Stand-in for the Baidu feed ad SDK's native video view (no registry serves the SDK): it only
 * ever gets ads the stand-in never loads, so it draws nothing.
 */
public class XNativeView extends FrameLayout {

    public XNativeView(Context context) {
        super(context);
    }

    public XNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeItem(NativeResponse item) {
    }

    public void render() {
    }

    public void pause() {
    }

    public void stop() {
    }
}
