package com.qihoo.videocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** Stand-in for the 360 video cloud SDK's render view (com.qihoo.videocloud.view.QHVCTextureView): a plain TextureView; the stand-in player draws nothing on it. */
public class QHVCTextureView extends TextureView {

    public QHVCTextureView(Context context) {
        super(context);
    }

    public QHVCTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
