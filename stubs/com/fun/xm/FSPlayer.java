package com.fun.xm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fun.ad.FSAdPlayer;
import com.obrilor.player.AdsPlayListener;
import com.obrilor.video.util.FSError;

/**
 * Stand-in for the Funshion SDK's player factory (com.fun.xm.FSPlayer). The real SDK gets a video's stream url
 * from Funshion's play service; that service can't be had here, so every request (and definition change)
 * answers through the callback's onFailed, on the main thread, and the host's player shows its error. No pre-roll
 * ad is played (there are no ads).
 */
public class FSPlayer implements FSIVideoPlayer {

    public static final int ERROR_NO_SERVICE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FSCallback callback;
    private boolean destroyed;

    private FSPlayer(FSCallback callback) {
        this.callback = callback;
    }

    /** libDir: where the SDK's native libraries are; the stand-in has none */
    public static FSIVideoPlayer create(Context context, String libDir, FSCallback callback) {
        return new FSPlayer(callback);
    }

    @Override
    public void setAdsPlayListener(AdsPlayListener listener) {
    }

    @Override
    public void requestAndPrepare(FSVideoReqData request, FSAdPlayer adPlayer) {
        fail();
    }

    @Override
    public void requestAndPrepare(String request, int type, ExtraCPInfo info, FSAdPlayer adPlayer) {
        fail();
    }

    @Override
    public void requestAndPrepareTestPlay(String request, int type, ExtraCPInfo info, FSAdPlayer adPlayer) {
        fail();
    }

    @Override
    public void changeDefinition(Definition definition) {
        fail();
    }

    @Override
    public void changeDefinition(int definition) {
        fail();
    }

    @Override
    public void onMediaPlayerPrepared() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void fail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && callback != null) {
                    callback.onFailed(new FSError(ERROR_NO_SERVICE, "no Funshion play service"));
                }
            }
        });
    }
}
