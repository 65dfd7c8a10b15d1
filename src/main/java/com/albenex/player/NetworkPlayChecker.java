/*
 * Decides whether playback may start, given the device's connectivity and a stored preference, and
 * reports the outcome through one NetworkCallback method per check. The outcome is onNoNetwork
 * without a network and onFreePlay on Wi-Fi. On other networks it is onPlayWithMode when the
 * preference allows mobile playback, and onNotAllowed otherwise. A shared instance carries the
 * play mode passed to the two callbacks that permit playback.
 */
package com.albenex.player;

import android.content.Context;

import com.albenex.util.NetworkUtils;
import com.albenex.util.PreferenceUtil;

/**
 * 类名 NetworkPlayChecker
 * 描述 检测网络是否可播放
 */
public class NetworkPlayChecker {

    public static final int PLAY_MODE_1 = 1;

    public static final int PLAY_MODE_2 = 2;

    public static final int PLAY_MODE_3 = 3;

    private static NetworkPlayChecker instance = null;

    /**
     * Stays PLAY_MODE_1 until setPlayMode is called, and persists across checks because the
     * instance is shared.
     */
    private int playMode = PLAY_MODE_1;

    private NetworkPlayChecker() {
    }

    public static NetworkPlayChecker getInstance() {

        if (instance == null) {
            instance = new NetworkPlayChecker();
        }

        return instance;
    }

    /**
     * 设置模式
     */
    public NetworkPlayChecker setPlayMode(int mode) {

        playMode = mode;

        // Returns the shared instance so calls can chain after getInstance().
        return instance;
    }

    /**
     * 判断网络情况，回调相应操作
     */
    public void checkNetworkAndPlay(Context context, NetworkCallback callback) {

        // A null callback makes the check a no-op, so no network state or preference is queried.
        if (callback == null) return;

        if (NetworkUtils.isNetworkAvailable(context)) {// 判断网络是否可用

            boolean isMobilePlay = PreferenceUtil.isMobilePlayAllowed(context);// 判断是否为非wifi环境下允许播放视频

            if (!NetworkUtils.isWifi(context)) {// 判断是否是wifi环境

                if (isMobilePlay) {// 是，则允许播放

                    callback.onPlayWithMode(playMode);
                } else {// 否则，非wifi环境下，不允许

                    callback.onNotAllowed();
                }
            } else {

                callback.onFreePlay(playMode);
            }
        } else {

            callback.onNoNetwork();
        }
    }

    public interface NetworkCallback {

        public void onFreePlay(int playerMode);

        public void onPlayWithMode(int playerMode);

        public void onNoNetwork();

        public void onNotAllowed();
    }
}
