package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Tencent player SDK's render view: an empty frame; the stand-in player draws nothing. */
public class VideoView extends FrameLayout implements IVideoViewBase {

    public VideoView(Context context) {
        super(context);
    }
}
