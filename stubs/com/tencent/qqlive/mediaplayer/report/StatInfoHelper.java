package com.tencent.qqlive.mediaplayer.report;

import com.tencent.qqlive.mediaplayer.logic.PlayerEnv;

/** Stand-in for the Tencent player SDK's statistics target (com.tencent.qqlive.mediaplayer.report.StatInfoHelper): the app key its reports go under. */
public class StatInfoHelper {

    public static String getReportedInfo() {
        return PlayerEnv.getAppKey();
    }
}
