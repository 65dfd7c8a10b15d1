package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

/** Stand-in for the Tencent player SDK's player interface (com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer). */
public interface TVK_IMediaPlayer {

    interface OnAdClickedListener {
        void onAdReturnClick(TVK_IMediaPlayer player);

        void onAdSkipClick(TVK_IMediaPlayer player, boolean isSkip);

        void onAdFullScreenClick(TVK_IMediaPlayer player);

        void onAdExitFullScreenClick(TVK_IMediaPlayer player);

        void onAdWarnerTipClick(TVK_IMediaPlayer player);

        void onLandingViewClosed(TVK_IMediaPlayer player);
    }

    interface OnControllerClickListener {
        void onAttationClick(TVK_PlayerVideoInfo info);

        void onCacheClick(TVK_PlayerVideoInfo info);

        void onBackClick(TVK_PlayerVideoInfo info);

        void onBackOnFullScreenClick(TVK_PlayerVideoInfo info);

        void onReopenClick(TVK_NetVideoInfo.RecommadInfo info);

        void onFullScreenClick(TVK_PlayerVideoInfo info);

        void onFeedbackClick(TVK_PlayerVideoInfo info);

        void onScreenShotClick(TVK_PlayerVideoInfo info);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(TVK_IMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(TVK_IMediaPlayer player);
    }

    interface OnPreAdListener {
        void onPreAdPreparing(TVK_IMediaPlayer player);

        void onPreAdPrepared(TVK_IMediaPlayer player, long duration);
    }

    interface OnErrorListener {
        boolean onError(TVK_IMediaPlayer player, int model, int what, int extra, String detail, Object info);
    }

    interface OnInfoListener {
        boolean onInfo(TVK_IMediaPlayer player, int what, Object extra);
    }

    void setOnAdClickedListener(OnAdClickedListener listener);

    void setOnControllerClickListener(OnControllerClickListener listener);

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnPreAdListener(OnPreAdListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    /** opens the video of videoInfo (its vid) from startPosition, skipping skipEndPosition at the end (ms) */
    void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
                         long startPosition, long skipEndPosition);

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int positionMs);

    long getCurrentPostion();

    long getDuration();

    boolean isPlaying();

    boolean isPlayingAD();

    boolean isAdMidPagePresent();

    void removeAdMidPagePresent();
}
