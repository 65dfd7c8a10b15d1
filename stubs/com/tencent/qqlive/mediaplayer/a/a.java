package com.tencent.qqlive.mediaplayer.a;

import com.tencent.qqlive.mediaplayer.logic.PlayerEnv;

/** Stand-in for a helper of the Tencent player SDK that its module updater calls by its short name (com.tencent.qqlive.mediaplayer.a.a). */
public class a {

    /** the app id (the key given to initSdk) */
    public static String d() {
        return PlayerEnv.getAppKey();
    }
}
