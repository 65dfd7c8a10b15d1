package util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Information about the installed app.
 */
public class AppInfoUtil {

    /**
     * Version code of the installed app, 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
