package com.tencent.moduleupdate;

/** Stand-in for the report factory of Tencent's module updater (com.tencent.moduleupdate.ReportInfoFactory). */
public class ReportInfoFactory {

    private static final ReportInfo REPORT_INFO = new ReportInfo();

    public static ReportInfo getReportInfo() {
        return REPORT_INFO;
    }
}
