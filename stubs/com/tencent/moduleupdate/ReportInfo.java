package com.tencent.moduleupdate;

import android.content.Context;

/** Stand-in for the report of Tencent's module updater (com.tencent.moduleupdate): statistics are neither kept nor sent. */
public class ReportInfo {

    public void setContext(Context context) {
    }

    public void setRandomMTAReport(int random) {
    }

    public void Report(int code, int type, int step, int result, String version, String extra, String module, int size) {
    }
}
