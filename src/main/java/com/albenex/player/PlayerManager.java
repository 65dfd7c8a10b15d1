/*
 * Keeps one current VideoPlayer view and a shared PlayerManager instance through which screens
 * create, place and control the player. createPlayer releases and detaches any existing player
 * before building a new one for the requested PlayerType. addPlayerToGroup then puts it at index 0
 * of a parent layout in portrait or full-screen size, hands it the video and detail data and
 * starts playback. The control methods forward to the current player and do nothing while it is
 * null. Every constructor call replaces the static instance, and releasePlayer and clearInstance
 * clear it, so the next getInstance builds a new manager.
 */
package com.albenex.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.albenex.bean.CommData;
import com.albenex.bean.PlayerData;
import com.albenex.dex_second.detail.callback.DetailCallback;
import com.albenex.player.impl.BestvPlayer;
import com.albenex.player.impl.CinemaPlayer;
import com.albenex.player.impl.FunchionPlayer;
import com.albenex.player.impl.LivePlayer;
import com.albenex.player.impl.LocalPlayer;
import com.albenex.player.impl.PptvPlayer;
import com.albenex.player.impl.ShortVideoPlayer;
import com.albenex.player.impl.SohuPlayer;
import com.albenex.player.impl.TencentPlayer;
import com.albenex.player.impl.WasuPlayer;
import com.albenex.utils.ScreenUtils;

public class PlayerManager {
    /**
     * Shared instance returned by getInstance; any constructor call overwrites it.
     */
    private static PlayerManager instance = null;
    //枚举 所有的播放器类型
    public enum PlayerType {
        CINEMA, TENCENT, FUNCHION, SOHU, SHORTVIDEO, LIVE, LOCAL, BESTV, PPTV, WASU
    }
    //默认的播放器类型
    private PlayerType playerType = PlayerType.CINEMA;

    //视频播放
    private VideoPlayer player = null;

    /**
     * Registers itself as the shared instance, so creating a manager directly replaces the one
     * that getInstance returned before.
     */
    public PlayerManager() {
        instance = this;
    }

    /**
     * 单列 得到播放器 对象
     * @return
     */
    public static PlayerManager getInstance() {
        if(instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * 创建一个播放器
     * @param context  上下文
     * @param type     类型
     * @return
     */
    public VideoPlayer createPlayer(Context context, PlayerType type) {
        VideoPlayer player = null;
        // The old player is removed from its parent before it is released, so the released view
        // does not stay in a layout.
        if(null != this.player) {
            detachPlayer();
            this.player.release();
            this.player = null;
        }
        this.playerType = type;
        // Each of the ten PlayerType constants maps to its own implementation class.
        switch (type) {
            case CINEMA:
                player = new CinemaPlayer(context);
                break;
            case TENCENT:
                player = new TencentPlayer(context);
                break;
            case FUNCHION:
                player = new FunchionPlayer(context);
                break;
            case SOHU:
                player = new SohuPlayer(context);
                break;
            case SHORTVIDEO:
                player = new ShortVideoPlayer(context);
                break;
            case LIVE:
                player = new LivePlayer(context);
                break;
            case LOCAL:
                player = new LocalPlayer(context);
                break;
            case BESTV:
                player = new BestvPlayer(context);
                break;
            case PPTV:
                player = new PptvPlayer(context);
                break;
            case WASU:
                player = new WasuPlayer(context);
                break;
        }
        if(null != player) {
            player.setPlayerType(type);
        }
        this.player = player;
        return player;
    }

    /**
     * 停止播放器
     */
    public void stopPlayer() {
        if(null != this.player) {
            this.player.stop();
        }
    }

    /**
     * 将播放器暂停
     */
    public void pausePlayer() {
        if(null != this.player) {
            this.player.pause();
        }
    }


    /**
     * 暂停并隐藏播放器
     */
    public void hidePlayer() {
        // Pauses rather than stops; INVISIBLE keeps the player's space in the layout, unlike GONE.
        if(this.player != null) {
            this.player.pause();
            //使播放器界面不显示
            this.player.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 3.让播放器 跳转到指定的 进度
     * @param position
     */
    public void seekTo(int position) {
        if(this.player != null) {
            this.player.seekTo(position);
        }
    }

    /**
     * 4.释放播放器的内存地址
     */
    public void releasePlayer() {
        // Besides releasing the player, this clears the shared instance, so the next getInstance
        // builds a new manager.
        if(this.player != null) {
            this.player.release();
            this.instance = null;
            this.player = null;
        }
    }

    /**
     * 重新设置PlayerManager 实例是一个空 指针
     */
    public void clearInstance() {
        this.instance = null;
    }

    /**
     * 判断播放器 是不是被释放了
     * @return
     */
    public boolean isReleased() {
        // True before any createPlayer call and after releasePlayer; stopPlayer and destroyPlayer
        // leave it false.
        return this.player == null;
    }

    private void detachPlayer() {
        if(this.player != null) {
            ViewParent container = this.player.getParent();
            if(container != null) {
                ((ViewGroup) container).removeView(this.player);
            }
        }
    }

    /**
     * 添加播放器到界面
     * @param context      上下文
     * @param parentView   父布局
     * @param videoInfo    视频数据
     * @param detailData   详情数据
     * @param type
     * @param callback
     */
    public void addPlayerToGroup(Context context, ViewGroup parentView, CommData videoInfo, PlayerData detailData, PlayerType type, DetailCallback callback) {
        //竖屏模式下，组件的大小
        android.widget.RelativeLayout.LayoutParams playerParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getPortraitPlayerHeight(context));
        //横屏模式下，组件的大小，充满
        android.widget.RelativeLayout.LayoutParams fullPlayerParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        //开始创建播放器
        VideoPlayer player = this.createPlayer(context, type);
        //移除父布局中已有的播放器，再添加
        View childPlayer = parentView.getChildAt(0);
        // createPlayer only detaches this manager's previous player. This also removes any other
        // VideoPlayer sitting at index 0 of the parent, so the new player takes that slot. A first
        // child that is not a player stays, and the new player is inserted before it.
        if (childPlayer != null && childPlayer instanceof VideoPlayer) {
            Log.e("info","RemoveDetailsTop_PrePlayer");
            childPlayer.clearFocus();
            parentView.removeView(childPlayer);
        }
        player.setFocusable(true);
        // Portrait uses full width and the height from ScreenUtils; any other orientation uses
        // MATCH_PARENT both ways.
        if (isPortrait(context)) {
            player.setLayoutParams(playerParams);
            parentView.addView(player, 0, playerParams);
        } else {
            player.setLayoutParams(fullPlayerParams);
            parentView.addView(player, 0, fullPlayerParams);
        }
        //如果播放器实例不为空那么
        if(player != null) {
            // The data and the callback are set before initPlayer and startPlay are called.
            player.setData(videoInfo);
            player.setPlayerData(detailData);
            player.setDetailCallback(callback);
            player.initPlayer();
            player.startPlay();
        }
    }

    /**
     * 判断是否竖屏
     * @param context
     * @return
     */
    private boolean isPortrait(Context context){
        boolean is = true;
        // Any orientation other than ORIENTATION_PORTRAIT, including undefined, counts as
        // landscape.
        int orientation = context.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            is = true;
            Log.e("info", "竖屏");
        } else {
            is = false;
            Log.e("info", "横屏");

        }
        return is;
    }

    /**
     * 让播放器条播放影片
     * @param videoInfo
     * @param detailData
     */
    public void setPlayData(CommData videoInfo, PlayerData detailData, int playPos){
        // playPos is passed as the start position; setPlayDataAtStart makes the same call with 0.
        if(player != null) {
            player.play(videoInfo, detailData, playPos);
        }
    }

    /**
     * 1.让播放器放 视频播放
     * @param videoInfo
     * @param detailData
     */
    public void setPlayDataAtStart(CommData videoInfo, PlayerData detailData) {
        if(player != null) {
            player.play(videoInfo, detailData, 0);
        }
    }

    /**
     * 继续播放
     */
    public void resumePlayer(){
        if(player != null) {
            player.resume();
        }
    }

    /**
     * 播放器 的多态对象 供外类使用
     * @return
     */
    public View getPlayerView() {
        return player;
    }

    public boolean isFullScreen() {
        boolean isFullScreen = false;
        // Only a FullScreenPlayer reports full screen, read from its fullScreen field; other
        // players and a null player give false.
        if(player != null && player instanceof FullScreenPlayer) {
            isFullScreen = ((FullScreenPlayer)player).fullScreen;
        }
        return isFullScreen;
    }

    /**
     * Calls destroy but keeps the reference, so isReleased stays false afterwards.
     */
    public void destroyPlayer() {
        if(player != null) {
            player.destroy();
        }
    }

}
