/*
 * Process-wide singleton that keeps at most one small video player view. It reuses that view while
 * the requested type matches; otherwise it releases it, detaches it from its parent and builds a
 * new one.
 */
package com.albenex.player;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.albenex.player.view.ObrilorSmallVideoPlayer;
import com.albenex.player.view.SmallVideoPlayerView;

public class SmallPlayerManager {

    private static SmallPlayerManager INSTANCE;

    private SmallVideoPlayerView smallPlayer;

    public static SmallPlayerManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SmallPlayerManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SmallPlayerManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取播放器实例
     * @param type 播放器类型，如 fun
     */
    public SmallVideoPlayerView obtainPlayer(Context context ,String type) {

        // A player that is already released skips this block and is replaced without being
        // detached.
        if(smallPlayer != null && ! smallPlayer.isReleased()){

            if (smallPlayer.getType().equals(type)) {

                return smallPlayer;
            }

            smallPlayer.release();

            ViewParent parent = smallPlayer.getParent();

            if(parent != null){
                ((ViewGroup)parent).removeView(smallPlayer);
            }

            smallPlayer = null;
        }

        // "fun" gets ObrilorSmallVideoPlayer; any other type, null included, gets the plain
        // SmallVideoPlayerView.
        if("fun".equals(type)) {
            smallPlayer = new ObrilorSmallVideoPlayer(context);
        } else {
            smallPlayer = new SmallVideoPlayerView(context);
        }
        return smallPlayer;
    }

    /**
     * Releases and forgets the player but leaves it in its parent view.
     */
    public void release() {
        if(smallPlayer != null){
            smallPlayer.release();
            smallPlayer=null;
        }
    }
}
