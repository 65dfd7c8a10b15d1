/*
 * Static helpers for device and environment data: manifest metadata, network state and type, SIM
 * subscriber identity, and a uuid kept in a hidden file on external storage. Most methods catch
 * exceptions and fall back to null, "", false or 0. checkSimChange compares getSimImsi with the
 * first_imsi preference read by getFirstImsi to tell whether the current SIM matches the stored
 * one; nothing here writes that preference. readUuid and saveUuid share one file path and the
 * "uuid:" line prefix.
 */
package com.pelvivia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.albenex.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AppSystemUtil {

    public static String logTag = "AppUtil";

    /**
     * 获取AndroidManifest.xml中<application>标签中的元数据
     * 
     * @param context
     * @param key AndroidManifest.xml中的字段
     * @return AndroidManifest.xml中对应字段的元数据
     */
    public static String getMetaData(Context context, String key) {
        // A null context or empty key returns null before the package manager is used.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }

        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info == null) {
            return null;
        }

        if (info.metaData != null && info.metaData.containsKey(key)) {
            // Values of any type are turned into text with toString, so an integer meta-data entry
            // comes back as its decimal digits.
            return info.metaData.get(key).toString();
        }
        return null;
    }

    /**
     * 判断网络是否连接
     * 
     * @param context
     * @return 网络连接是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            // Any network in the CONNECTED state counts, not only the active one; a
            // SecurityException, e.g. from a missing network-state permission, gives false.
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return false;
            }

            NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();
            if (networkInfos == null) {
                return false;
            }

            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i] == null) {
                    continue;
                }
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            return false;
        }

        return false;
    }

    /**
     * 获取当前网络类型（2G/3G/4G/WiFi）
     * 
     * @param context
     * @return 网络类型，未连接时为 null
     */
    public static String getNetworkType(Context context) {
        // This lookup is outside the try, so a null context throws NullPointerException here.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return null;
        }

        String netType = null;
        try {
            NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
            // When there is no active network, or it is not connected, the result is null rather
            // than a type string.
            if (activeInfo == null || !activeInfo.isConnected()) {
                netType = null;
            } else {
                int internetType = activeInfo.getType();
                Log.d("2345", "type:" + internetType);
                switch (internetType) {
                    case ConnectivityManager.TYPE_MOBILE:
                        // Mobile subtypes are grouped: GPRS, CDMA and EDGE give 2G, LTE gives 4G,
                        // and every other subtype, unknown ones included, gives 3G.
                        if (activeInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                                || activeInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                                || activeInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
                            netType = "2G";
                        } else if (activeInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                            netType = "4G";
                        } else {
                            netType = "3G";
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        netType = "WiFi";
                        break;
                    default:
                        // Types other than mobile and WiFi, such as Ethernet, give "unknown".
                        netType = "unknown";
                        break;
                }
            }
        } catch (Exception e) {
            // An exception keeps whatever netType held before it, normally null.
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * 获取 sim卡 的IMSI码，取不到时使用运营商信息或随机串代替
     * 
     * @param context
     * @return
     */
    public static String getSimSubscriberId(Context context) {
        // Returns "" when there is no telephony service; if getSubscriberId throws, simId keeps
        // "".
        TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (null == tm) {
            return "";
        }
        String simId = "";
        try {
            simId = tm.getSubscriberId(); // IMSI
            // Fallback order when no IMSI comes back: the operator code joined with "@" to
            // TJDeviceInfoUtil.getAndroidID; otherwise getRandNumber with 14 and "@" if the SIM is
            // ready, or "#" if it is not.
            if (TextUtils.isEmpty(simId)) {
                String simOperator = tm.getSimOperator();
                // SIM卡存在
                if (!TextUtils.isEmpty(simOperator)) {
                    simId = simOperator + "@" + TJDeviceInfoUtil.getAndroidID(context);
                } else if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    simId = TJDeviceInfoUtil.getRandNumber("@", 14);
                } else {
                    simId = TJDeviceInfoUtil.getRandNumber("#", 14);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return simId;
    }

    /**
     * Falls back only to the operator code. If the telephony service is missing or a call throws,
     * the result is "". checkSimChange compares this value.
     */
    public static String getSimImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager telephonyManager = ((TelephonyManager)context.
                    getSystemService(Context.TELEPHONY_SERVICE));
            imsi = telephonyManager.getSubscriberId();
            if (null == imsi || "".equals(imsi)) {
                imsi = telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }


    /**
     * sim的状态
     * 
     * @param context
     * @return
     */
    public static boolean isSimReady(Context context) {
        // getSimImsi runs a second time for the log message, so the logged value comes from a
        // separate lookup.
        boolean ready = !TextUtils.isEmpty(getSimImsi(context));

        LogUtil.debug(
                "TJStatistics",
                "isSimReady: imsi:" + getSimImsi(context));
        return ready;
    }

    // 0：sim不存在 1：第一次上传 2：和上次同一张卡 3：改变了sim卡
    public static int checkSimChange(Context context) {
        // Example: a stored "A" and current "A" give 2, a current "B" gives 3, and an empty stored
        // value gives 1 whatever the current IMSI is.
        if (context == null) {
            return 0;
        }
        int code = 0;
        if (isSimReady(context)) {

            String imsi = getSimImsi(context);
            String old = getFirstImsi(context);

            if (TextUtils.isEmpty(old)) {
                code = 1;
                LogUtil.debug(logTag, "old sim string == null , code = 1 ");
            } else if (imsi.equals(old)) {
                code = 2;
                LogUtil.debug(logTag, "old sim string == new sim string  code = 2" + old + "==" + imsi);
            } else {
                code = 3;
                LogUtil.debug(logTag, "old sim string != new sim string  code =3");
            }

        } else {
            code = 0;
            LogUtil.debug(logTag, "sim is not ok");
        }
        return code;
    }

    /**
     * Reads first_imsi from PreferenceUtil's preferences with "" as the default; a null context
     * also gives "".
     */
    public static String getFirstImsi(Context context) {
        if (context == null) {
            return "";
        }
        LogUtil.debug(
                "TJStatistics",
                "获取 first_imsi==" + PreferenceUtil.getPreferences(context).getString("first_imsi", ""));
        return PreferenceUtil.getPreferences(context).getString("first_imsi", "");
    }

    /**
     * 读取系统文件中的uuid
     * 
     * @return uuid
     */
    public static String readUuid() {
        // Returns "" when the file is missing (it is then created empty), cannot be read, or has
        // no matching line.
        String readString = null;
        try {
            File uuidFile = new File(Environment.getExternalStorageDirectory() + "/.system_uuid");
            if (uuidFile.exists()) {
                InputStream inputStream = new FileInputStream(uuidFile);// 打开文件,读
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String str = "";

                while (str != null) {
                    str = bufferedReader.readLine();

                    // Takes the first line that contains "uuid:" and is longer than six
                    // characters, and returns the whole line with its prefix, e.g. "uuid:ab" is
                    // returned as "uuid:ab".
                    if (str != null && str.contains("uuid:")) {
                        if (str.length() > 6) {
                            readString = str;
                            break;
                        }
                    }
                }
                inputStream.close();
            } else {
                uuidFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (readString == null) {
            readString = "";
        }

        return readString;
    }

    /**
     * 保存uuid到文件中
     * 
     * @param uuid
     */
    public static void saveUuid(String uuid) {

        try {
            // Overwrites the file with the single line "uuid:" + uuid and no newline, the form
            // readUuid looks for; a null uuid writes "uuid:null".
            File uuidFile = new File(Environment.getExternalStorageDirectory() + "/.system_uuid");
            if (!uuidFile.exists()) {
                uuidFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(uuidFile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write("uuid:" + uuid);
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
