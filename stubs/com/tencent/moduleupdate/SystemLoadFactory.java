package com.tencent.moduleupdate;

/** Stand-in for the loader factory of Tencent's module updater (com.tencent.moduleupdate.SystemLoadFactory). */
public class SystemLoadFactory {

    private static final SystemLoad SYSTEM_LOAD = new SystemLoad();

    public static SystemLoad getSystemLoad() {
        return SYSTEM_LOAD;
    }
}
