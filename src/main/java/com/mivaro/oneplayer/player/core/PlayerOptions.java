/*
 * Collects player settings through a fluent Builder and turns them into a PlayerOptions whose
 * MediaPlayerOptionsBean holds the kernel-facing modes. Builder setters treat -1 as "use a
 * default": player and decode modes then come from SettingConfig, while fit type and container
 * fall back to 1. The constructor copies the builder fields, derives the decode and render modes
 * from their combination, then logs each resolved choice.
 */
package com.mivaro.oneplayer.player.core;

import android.content.Context;

import com.zalnera.sdk.pplibrary.common.SettingConfig;
import com.mivaro.oneplayer.player.utils.PlayerLogUtils;
import com.mivaro.oneplayer.utils.playerkernel.sdk.MediaPlayerOptionsBean;

public class PlayerOptions {

    String mPlayerName;
    int mPlayerContainer;
    int mFitType;
    /**
     * A fresh bean is created for each PlayerOptions and is filled only by the constructor, so
     * separate builds never share it.
     */
    MediaPlayerOptionsBean mMediaPlayerOptionsBean = new MediaPlayerOptionsBean();
    boolean isControlAudioManager;

    private PlayerOptions(Builder builder) {
        this.mPlayerName = builder.mPlayerName;
        this.mPlayerContainer = builder.mPlayerContainer;
        this.mFitType = builder.mFitType;
        this.mMediaPlayerOptionsBean.mediaPlayerMode = builder.mMediaPlayerMode;
        // the system player always decodes in hardware
        this.mMediaPlayerOptionsBean.videoDecodeMode = builder.mMediaPlayerMode == 1
                ? 2 : builder.mVideoDecodeMode;
        // Render mode is derived from the builder's requested decode mode, not the adjusted value
        // on the line above. With player mode 1 and decode mode 1, videoDecodeMode becomes 2 but
        // externalRenderMode is 0. With decode mode 0 or 2, externalRenderMode is 1.
        this.mMediaPlayerOptionsBean.externalRenderMode = builder.mVideoDecodeMode
                == 1 ? 0 : 1;
        // recordMode is fixed at 0 here; the Builder has no setter for it.
        this.mMediaPlayerOptionsBean.recordMode = 0;
        this.mMediaPlayerOptionsBean.backupDir = builder.mBackupDir;
        this.mMediaPlayerOptionsBean.http_proxy = builder.mHttpProxy;
        this.mMediaPlayerOptionsBean.isAccurateSeek = builder.isAccurateSeek;
        this.mMediaPlayerOptionsBean.isLoadMediaStreamer = builder.isLoadMediaStreamer;
        this.mMediaPlayerOptionsBean.enableAsyncDNSResolver = builder.mEnableAsyncDNSResolver;
        this.isControlAudioManager = builder.isControlAudioManager;
        // These calls only log and change no state. They run after every field is set, so they
        // report the final values, and a value outside their cases logs nothing.
        judgeMediaPlayerMode(mMediaPlayerOptionsBean.mediaPlayerMode);
        judgeVideoDecodeMode(mMediaPlayerOptionsBean.videoDecodeMode);
        judgeExternalRender(mMediaPlayerOptionsBean.externalRenderMode);
        judgePlayerInterface(mPlayerContainer);
    }

    private void judgeExternalRender(int externalRenderMode) {
        switch (externalRenderMode) {
            case 0:
                PlayerLogUtils.error("播放器::" + mPlayerName + "::使用系统(软件)方式渲染!");
                break;
            case 1:
                PlayerLogUtils.error("播放器::" + mPlayerName + "::使用GPU(硬件)方式渲染!");
                break;
        }
    }

    private void judgeMediaPlayerMode(int mediaPlayerMode) {
        switch (mediaPlayerMode) {
            case 1:
                PlayerLogUtils.error("播放器::" + mPlayerName + "::使用系统播放器!");
                break;
            case 2:
                PlayerLogUtils.error("播放器::" + mPlayerName + "::使用私有播放器!");
                break;
        }
    }

    private void judgeVideoDecodeMode(int videoDecodeMode) {
        switch (videoDecodeMode) {
            case 0:
                PlayerLogUtils.error("播放器::" + mPlayerName + "::解码方式:自动解码!");
                break;
            case 1:
                PlayerLogUtils.error("播放器::" + mPlayerName + "::解码方式:软解!");
                break;
            case 2:
                PlayerLogUtils.error("播放器::" + mPlayerName + "::解码方式:硬解!");
                break;
        }
    }

    private void judgePlayerInterface(int playerContainer) {
        switch (playerContainer) {
            case 0:
                PlayerLogUtils.error("播放器::" + mPlayerName + "::播放器:SurfaceView!");
                break;
            case 1:
                PlayerLogUtils.error("播放器::" + mPlayerName + "::播放器:TextureView!");
                break;
        }
    }

    public static class Builder {

        private int mFitType;
        private String mPlayerName;
        private String mBackupDir;
        /**
         * The defaults are container 1, player mode 2 and decode mode 1. An untouched builder
         * therefore gives externalRenderMode 0.
         */
        private int mPlayerContainer = 1;
        private int mMediaPlayerMode = 2;
        private int mVideoDecodeMode = 1;
        private String mHttpProxy;
        private boolean isLoadMediaStreamer = false;
        private boolean isAccurateSeek = true;
        private boolean isControlAudioManager = true;
        private boolean mEnableAsyncDNSResolver = false;
        /**
         * The context is read only when mediaPlayerMode or videoDecodeMode receives -1, so it must
         * be usable at that point.
         */
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder playerName(String playerName) {
            mPlayerName = playerName;
            return this;
        }

        public Builder mediaPlayerMode(int mediaPlayerMode) {
            if (mediaPlayerMode == -1) {
                // A stored base player type of 1 selects mode 1; any other stored value selects
                // mode 2.
                mMediaPlayerMode = SettingConfig.PlayerInfo.getBasePlayerType(mContext) == 1 ? 1 : 2;
            } else {
                mMediaPlayerMode = mediaPlayerMode;
            }

            return this;
        }

        public Builder videoDecodeMode(int videoDecodeMode) {
            if (videoDecodeMode == -1) {
                // The mapping is inverted here: a stored decode type of 0 gives mode 2, and any
                // other stored value gives mode 1.
                mVideoDecodeMode = SettingConfig.PlayerInfo.getVideoDecodeType(mContext) == 0 ? 2 : 1;
            } else {
                mVideoDecodeMode = videoDecodeMode;
            }

            return this;
        }

        public Builder backupDir(String backupDir) {
            mBackupDir = backupDir;
            return this;
        }

        public Builder enableAsyncDNSResolver(boolean enableAsyncDNSResolver) {
            mEnableAsyncDNSResolver = enableAsyncDNSResolver;
            return this;
        }

        public Builder fitType(int fitType) {
            // If this setter is never called, mFitType keeps Java's default of 0 rather than the 1
            // that -1 selects.
            if (fitType == -1) {
                mFitType = 1;
            } else {
                mFitType = fitType;
            }

            return this;
        }

        public Builder httpProxy(String httpProxy) {
            mHttpProxy = httpProxy;
            return this;
        }

        public Builder controlAudioManager(boolean controlAudioManager) {
            isControlAudioManager = controlAudioManager;
            return this;
        }

        public Builder loadMediaStreamer(boolean loadMediaStreamer) {
            isLoadMediaStreamer = loadMediaStreamer;
            return this;
        }

        public Builder accurateSeek(boolean accurate) {
            isAccurateSeek = accurate;
            return this;
        }

        public Builder playerContainer(int container) {
            // Only -1 is replaced. Other values pass through unchecked, and anything but 0 or 1
            // gets no container log line.
            if (container == -1) {
                mPlayerContainer = 1;
            } else {
                mPlayerContainer = container;
            }

            return this;
        }

        /**
         * The builder is not changed by this call, so repeated builds produce independent
         * PlayerOptions with the same values.
         */
        public PlayerOptions build() {
            return new PlayerOptions(this);
        }
    }
}
