package com.tencent.qqlive.mediaplayer.config;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Tencent player SDK's settings (com.tencent.qqlive.mediaplayer.config.TencentVideo): the
 * statistics guid of this install (made once per process), the host's QQ login and the server's config id (0: none
 * here), and the free-data-plan parameters of the host (none).
 */
public class TencentVideo {

    public static Map<String, String> mFreeNetFlowRequestMap = new HashMap<String, String>();

    private static String staGuid;
    private static String qq;
    private static int confid;

    public static synchronized String getStaGuid() {
        if (staGuid == null) {
            staGuid = UUID.randomUUID().toString().replace("-", "");
        }
        return staGuid;
    }

    public static String getQQ() {
        return qq;
    }

    public static int getConfid() {
        return confid;
    }
}
