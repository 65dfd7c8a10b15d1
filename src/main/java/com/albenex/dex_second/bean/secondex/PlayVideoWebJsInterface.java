package com.albenex.dex_second.bean.secondex;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * 网页播放接口: the page asks to play (download) an episode; the episode id goes to the handler as
 * the message of the given kind.
 */
public class PlayVideoWebJsInterface {

    private final Handler handler;
    private final int what;

    public PlayVideoWebJsInterface(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @JavascriptInterface
    public void playVideo(String phaseId) {
        handler.obtainMessage(what, phaseId).sendToTarget();
    }
}
