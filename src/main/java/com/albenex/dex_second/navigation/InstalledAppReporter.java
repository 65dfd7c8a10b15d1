package com.albenex.dex_second.navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pelvivia.log.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报已安装的应用 (package name and version of each app the user installed) through the
 * statistics, at most once a day unless forced.
 */
public class InstalledAppReporter {

    private static final String PREFS = "installed_app_report";
    private static final String KEY_DAY = "report_day";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static void reportInstalledApps(Context context, boolean force) {
        long today = System.currentTimeMillis() / DAY_MILLIS;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!force && prefs.getLong(KEY_DAY, -1) == today) {
            return;
        }
        Map<String, String> apps = new HashMap<String, String>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.put(info.packageName, info.versionName);
            }
        }
        Statistics.onEvent(context, apps);
        prefs.edit().putLong(KEY_DAY, today).apply();
    }
}
