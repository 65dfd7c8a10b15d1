package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/** Stand-in for the Tencent player SDK's factory (com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory). */
public interface TVK_IProxyFactory {
    IVideoViewBase createVideoView(Context context);

    TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView);
}
