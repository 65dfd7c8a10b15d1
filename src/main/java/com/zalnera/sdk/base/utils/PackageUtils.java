package com.zalnera.sdk.base.utils;

import android.content.Context;

public class PackageUtils {

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
