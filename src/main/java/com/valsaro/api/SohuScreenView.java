package com.valsaro.api;

import android.content.Context;
import android.view.View;

/**
 * 播放器的画面。替身播放器不解码，这里什么也不画。
 */
public class SohuScreenView extends View {
    public SohuScreenView(Context context) {
        super(context);
    }
}
