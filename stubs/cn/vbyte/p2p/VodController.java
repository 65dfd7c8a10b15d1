package cn.vbyte.p2p;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vbyte.p2p.OnLoadedListener;
import com.vbyte.p2p.SecurityUrl;
import com.vbyte.p2p.UrlGenerator;

/**
 * Stand-in for the vbyte P2P on-demand controller (cn.vbyte.p2p.VodController). With no P2P engine, load asks the
 * url generator for the resource's signed source url and hands that url to the listener (on the main thread), so
 * the player plays the source directly; pause, resume and seek have no download to steer, and the length of the
 * stream is unknown (0).
 */
public class VodController {

    private static VodController instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UrlGenerator urlGenerator;
    private String resource;

    public static synchronized VodController getInstance() {
        if (instance == null) {
            instance = new VodController();
        }
        return instance;
    }

    public void setUrlGenerator(UrlGenerator generator) {
        urlGenerator = generator;
    }

    /** resource: the resource's name; quality and start (s) pick the stream of a P2P engine */
    public void load(String resource, String quality, double start, final OnLoadedListener listener) {
        this.resource = resource;
        SecurityUrl url = urlGenerator == null ? null : urlGenerator.createSecurityUrl(resource);
        final Uri uri = url == null || TextUtils.isEmpty(url.getUrl()) ? null : Uri.parse(url.getUrl());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoaded(uri);
                }
            }
        });
    }

    public void unload() {
        resource = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void seek(double seconds) {
    }

    public long getDuration() {
        return 0;
    }
}
