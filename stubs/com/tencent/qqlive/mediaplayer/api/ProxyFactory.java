package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.VideoView;

/** Stand-in for the Tencent player SDK's factory: makes the stand-in view and player. */
class ProxyFactory implements TVK_IProxyFactory {

    @Override
    public IVideoViewBase createVideoView(Context context) {
        return new VideoView(context);
    }

    @Override
    public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView) {
        return new MediaPlayer();
    }
}
