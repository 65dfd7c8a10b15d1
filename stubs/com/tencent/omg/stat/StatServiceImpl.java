package com.tencent.omg.stat;

import android.content.Context;

import java.util.Properties;

/**
 * Stand-in for Tencent's omg statistics service (no registry serves it): events are neither kept
 * nor sent. The last argument is the caller's report-target info, taken as it comes.
 */
public class StatServiceImpl {

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties, Object reportedInfo) {
    }
}
