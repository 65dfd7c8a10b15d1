package com.albenex.dex_second.widget;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

import java.util.Map;

/**
 * 系统内核的播放器 (android.widget.VideoView) for CiVideoView.
 */
public class MiVideoView extends VideoView {

    public MiVideoView(Context context) {
        super(context);
    }

    public void setVideoSource(Uri uri, Map<String, String> headers) {
        setVideoURI(uri, headers);
    }

    public void releasePlayer() {
        stopPlayback();
    }
}
