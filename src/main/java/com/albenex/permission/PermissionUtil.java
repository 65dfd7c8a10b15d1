/*
 * Checks and requests Android runtime permissions on behalf of an Activity. Every public method
 * first returns early on API levels below 23 or with a null activity, and those that return a
 * boolean report true in that case. Dialog requests go through ActivityCompat.requestPermissions,
 * so answers reach the activity's onRequestPermissionsResult under REQUEST_CODE or a code the
 * caller passes. Write-settings and overlay access are instead sought by opening this app's page
 * in the matching system settings screen. Most private helpers check and request one permission
 * each.
 */
package com.albenex.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * The default code for helpers that take none, so the results of all those requests arrive
     * under one and the same code in the activity callback.
     */
    public static final int REQUEST_CODE = 0x7b;

    /**
     * 系统版本小于23，不用申请任何权限
     */
    public static void requestAllPermissions(Activity activity) {
        // The permissions not yet granted, up to seven, go out together in one request with
        // REQUEST_CODE. Drawing over other apps is granted only on its settings screen, which
        // opens after it when the app may not draw overlays yet.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return;
        }
        // Only permissions not yet granted are collected, so a granted one is not asked for again.
        List<String> missing = new ArrayList<String>();
        for (String permission : new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_LOGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_APN_SETTINGS}) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Skipping the call when nothing is missing avoids sending an empty request.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
        // Runs whether or not the permission dialog was shown, so the overlay settings screen can
        // open while that dialog is still pending.
        requestOverlayPermission(activity);
    }


    /**
     * Asks for phone state, fine location and storage writing in one request, without checking
     * what is already granted.
     */
    public static void requestPhoneLocationStorage(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, REQUEST_CODE);
    }

    /**
     * 检测到没拿到存储权限再申请，否则不再申请
     *
     * @param activity 申请权限的页面
     * @return 是否已有存储权限
     */
    public static boolean requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return true;
        }
        // Only write access is checked, but read access is requested along with it. A false return
        // means the request was just sent and the answer comes later through the activity
        // callback, so the caller should resume its storage work there.
        if (!hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * 检测到没拿到存储权限再申请，否则不再申请
     *
     * @param activity 申请权限的页面
     * @param code     请求码
     * @return 是否已有存储权限
     */
    public static boolean requestStoragePermissionWithCode(Activity activity, int code) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return true;
        }
        // Behaves like requestStoragePermission but uses the caller's code, so the activity can
        // tell this result apart from others.
        if (!hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    code);
            return false;
        }
        return true;
    }

    /**
     * 申请相机及存储权限
     */
    public static void requestCameraStorage(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return;
        }
        // Camera, write storage and read storage are asked for together under the caller's code,
        // with no prior check.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, requestCode);
    }

    /**
     * 判断权限
     *
     * @param permissionString 权限判断，如：相机、电话、读写存储等
     * @param activity         申请权限的页面
     */
    public static boolean hasPermission(Activity activity, String permissionString) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return true;
        }
        // Any result other than PERMISSION_GRANTED gives false.
        return ActivityCompat.checkSelfPermission(activity, permissionString) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请是否能够修改系统设置
     */
    public static boolean requestWriteSettings(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return true;
        }
        // flag holds the state before the request. The settings screen below opens only when the
        // permission is not granted, and the return value does not wait for the answer.
        boolean flag = false;
        if (Settings.System.canWrite(activity)) {
            flag = true;
        }
        if (!flag) {
            // The package URI opens the write-settings page for this app rather than a general
            // list.
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
        }
        return flag;
    }

    /**
     * Checks one permission and requests only that one under REQUEST_CODE. Unlike the public
     * methods, these private helpers have no API level or null guard, so they assume API 23 or
     * higher and a non-null activity.
     */
    private static void requestCameraPermission(Activity activity) {
        boolean result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.CAMERA
            }, REQUEST_CODE);
        }
    }

    private static void requestLocationPermission(Activity activity) {
        boolean result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, REQUEST_CODE);
        }
    }

    private static void requestReadLogsPermission(Activity activity) {
        boolean result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_LOGS) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_LOGS
            }, REQUEST_CODE);
        }
    }

    private static void requestApnSettingsPermission(Activity activity) {
        boolean result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_APN_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_APN_SETTINGS
            }, REQUEST_CODE);
        }
    }

    private static void requestAccountsPermission(Activity activity) {
        boolean result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.GET_ACCOUNTS
            }, REQUEST_CODE);
        }
    }

    private static void requestOverlayPermission(Activity activity) {
        // canDrawOverlays exists only from API 23; requestAllPermissions reaches this only after
        // its API 23 check.
        boolean result = Settings.canDrawOverlays(activity);
        if (!result) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }

    private static void requestDebugAppPermission(Activity activity) {
        boolean result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.SET_DEBUG_APP) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.SET_DEBUG_APP
            }, REQUEST_CODE);
        }
    }

    /**
     * Requests write access alone, unlike the public storage helpers, which ask for read access
     * with it.
     */
    private static void requestWriteStoragePermission(Activity activity) {
        boolean result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_CODE);
        }
    }

    private static void requestReadStoragePermission(Activity activity) {
        boolean result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, REQUEST_CODE);
        }
    }

    private static void requestPhoneStatePermission(Activity activity) {
        boolean result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_PHONE_STATE
            }, REQUEST_CODE);
        }
    }


}
