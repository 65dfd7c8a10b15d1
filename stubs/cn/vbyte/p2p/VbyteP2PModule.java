package cn.vbyte.p2p;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * Stand-in for the vbyte P2P engine (cn.vbyte.p2p.VbyteP2PModule). The engine is native and isn't here; the
 * stand-in keeps the app's credentials and handlers, and VodController hands out the source url itself, so
 * playback goes straight to the source with no peer-to-peer sharing.
 */
public class VbyteP2PModule {

    public static final String VERSION = "stand-in";

    private static VbyteP2PModule instance;
    private static boolean debug;

    private final String appId;
    private Handler errorHandler;
    private Handler eventHandler;

    private VbyteP2PModule(String appId) {
        this.appId = appId;
    }

    public static synchronized VbyteP2PModule create(Context context, String appId, String appKey, String appSecret) {
        instance = new VbyteP2PModule(appId);
        Log.i("VbyteP2P", "created for " + appId + " (no P2P engine: sources are played directly)");
        return instance;
    }

    public static synchronized VbyteP2PModule getInstance() {
        if (instance == null) {
            instance = new VbyteP2PModule(null);
        }
        return instance;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void enableDebug() {
        debug = true;
    }

    public static void disableDebug() {
        debug = false;
    }

    public void setErrorHandler(Handler handler) {
        errorHandler = handler;
    }

    public void setEventHandler(Handler handler) {
        eventHandler = handler;
    }
}
