/*
 * Creates and drives the one active player view for a detail screen. play builds a BasePlayer for
 * the helper's playType, then binds the view, detail info and callback before calling
 * onDataChanged and onPlay, in that order. createPlayerView stops and forgets any previous player
 * first, so playerView holds at most one. The other methods forward lifecycle and screen events to
 * it and do nothing when it is null. A static pc reference acts as the shared instance, and
 * releasePlayer and clearInstance reset it.
 */
package com.albenex.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.albenex.bean.CommData;
import com.albenex.bean.PlayerData;
import com.albenex.dex_second.detail.callback.DetailCallback;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.player.cinema.CinemaPlayer;
import com.albenex.player.cinema.ObrilorPlayer;
import com.albenex.player.cinema.PlayerViewType7;
import com.albenex.player.cinema.PlayerViewType8;
import com.albenex.player.cinema.PptvPlayer;
import com.albenex.player.cinema.ShortVideoPlayer;
import com.albenex.player.cinema.TencentPlayer;
import com.albenex.player.cinema.WasuPlayer;

/**
 * 类名称：PlayerController
 * 描述：  播放器的控制类
 */
public class PlayerController {

    /**
     * createPlayerView maps the type codes 1, 2, 3, 5, 7, 8, 9 and 10 to player classes; 4, 6 and
     * 11 produce no player.
     */
    public static final int PLAYER_TYPE_1 = 1;
    public static final int PLAYER_TYPE_2 = 2; // 腾讯
    public static final int PLAYER_TYPE_3 = 3; // 风行
    public static final int PLAYER_TYPE_4 = 4;

    public static final int PLAYER_TYPE_5 = 5; // 短视频

    public static final int PLAYER_TYPE_6 = 6;

    public static final int PLAYER_TYPE_7 = 7;
    public static final int PLAYER_TYPE_8 = 8;
    public static final int PLAYER_TYPE_9 = 9; // pptv
    public static final int PLAYER_TYPE_10 = 10; // wasu 华数

    public static final int PLAYER_TYPE_11 = 11;


    private static PlayerController pc = null;
    private BasePlayer playerView = null;

    /**
     * The public constructor overwrites the static reference, so the most recently built
     * controller is the one getInstance returns.
     */
    public PlayerController() {
        pc = this;
    }

    public static PlayerController getInstance() {
        if (pc == null) {
            pc = new PlayerController();
        }

        return pc;
    }

    public void play(Context context, View view,
                     DetailModelHelper mHelper, DetailCallback mDetailCallback) {

        // A type with no mapped player returns null, which ends the call with nothing bound or
        // played.
        BasePlayer player = createPlayerView(context, mHelper.playType);// 创建播放器控件

        if (player == null) {
            return;
        }

        player.onViewBound(view);

        player.bindDetailInfo(mHelper);

        player.setDetailCallback(mDetailCallback);// 绑定回调接口

        player.onDataChanged();

        player.onPlay();

    }

    /**
     * 描述：创建播放器，先释放之前的播放器
     */
    public BasePlayer createPlayerView(Context context, int type) {

        // The old player is stopped and given status 6 before being dropped. This happens even
        // when the new type maps to no player, which leaves playerView null.
        if (playerView != null) {

            playerView.onStopped();// 释放之前的信息

            Log.e("vip", "getPlayerView  release");
            playerView.showStatus(6);

            playerView = null;
        }

        BasePlayer player = null;

        switch (type) {

            case PLAYER_TYPE_7:
                player = new PlayerViewType7(context);
                break;

            case PLAYER_TYPE_1:

                player = new CinemaPlayer(context);
                break;

            case PLAYER_TYPE_2:

                player = new TencentPlayer(context);
                break;

            case PLAYER_TYPE_3:

                player = new ObrilorPlayer(context);
                break;

            case PLAYER_TYPE_5:

                player = new ShortVideoPlayer(context);
                break;

            case PLAYER_TYPE_8:
                player = new PlayerViewType8(context);
                break;

            case PLAYER_TYPE_9:
                player = new PptvPlayer(context);
                break;

            case PLAYER_TYPE_10:
                player = new WasuPlayer(context);
                break;
        }

        if (null != player) {
            // The type code is passed on as the player's mode.
            player.setPlayerMode(type);
        }

        playerView = player;

        return player;
    }

    public void startPlayback() {

        if (playerView != null) {
            playerView.onResume();
        }
    }

    public void pausePlayback() {

        if (playerView != null) {
            playerView.onPause();
        }
    }

    /**
     * Forwards to onPause, the same call that pausePlayback makes.
     */
    public void stopPlayback() {

        if (playerView != null) {
            playerView.onPause();
        }
    }

    public void changeScreenMode(int screenMode) {

        if (playerView != null) {
            playerView.showStatus(screenMode);
        }
    }

    /**
     * Detaches the player and clears both the view and the static instance, but only when a player
     * exists; with no player, pc stays set.
     */
    public void releasePlayer() {

        if (playerView != null) {
            playerView.onDetached();
            pc = null;
            playerView = null;
        }
    }

    /**
     * Unlike releasePlayer, drops both references without notifying the player.
     */
    public void clearInstance() {

        pc = null;
        playerView = null;
    }

    public boolean isReleased() {

        if (playerView == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops the player but keeps the reference, so isReleased still returns false afterwards.
     */
    public void destroyView() {

        if (playerView != null) {
            playerView.onStopped();
        }
    }

    public void stopPlayer() {

        if (playerView != null) {
            playerView.onCompletion();
        }
    }

    public BasePlayer getPlayerView() {

        return playerView;
    }

    /**
     * 是否当前为拓展播放模式
     */
    public boolean isExtendedFlagSet() {

        // Returns true only when a player exists, is a CommPlayerView and has its extendedFlag
        // field set.
        boolean isBd = (playerView == null)?false:true;
        if (isBd) {
            if (playerView instanceof CommPlayerView) {
                return ((CommPlayerView) playerView).extendedFlag;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Calls onRelease on the current player; the reference itself is kept.
     */
    public void onConfigurationChanged() {

        if (playerView != null) {
            playerView.onRelease();
        }
    }

    /**
     * 根据位标，加载视频/cache
     */
    public void loadVideo(CommData mCommData, PlayerData mPlayerData, int currentPosition) {
        if (playerView != null) {
            playerView.onDataLoaded(mCommData, mPlayerData, currentPosition);
        }
    }

    /**
     * 加载视频/cache，从位标0开始
     */
    public void loadVideo(CommData mCommData, PlayerData mPlayerData) {
        // Behaves the same as the three-argument overload with position 0.
        if (playerView != null) {
            playerView.onDataLoaded(mCommData, mPlayerData, 0);
        }
    }
}
