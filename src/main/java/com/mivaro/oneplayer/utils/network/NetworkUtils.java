package com.mivaro.oneplayer.utils.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网络状态
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * ConnectivityManager 的网络类型，无网络时 -1
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 本机第一个非回环地址
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 == isIPv4) {
                        String host = address.getHostAddress();
                        int scope = host.indexOf('%');
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
            // 无网卡信息
        }
        return "";
    }

    public static List<WifiInfoDetail> getWiFiDetailList(Context context) {
        List<WifiInfoDetail> list = new ArrayList<>();
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null || wm.getScanResults() == null) {
                return list;
            }
            for (ScanResult result : wm.getScanResults()) {
                WifiInfoDetail detail = new WifiInfoDetail();
                detail.ssid = result.SSID;
                detail.bssid = result.BSSID;
                detail.level = result.level;
                list.add(detail);
            }
        } catch (SecurityException e) {
            // 未授权定位
        }
        return list;
    }

    public static List<TowerInfoDetail> getTowerInfoDetailList(Context context) {
        List<TowerInfoDetail> list = new ArrayList<>();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return list;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
            if (cells == null) {
                return list;
            }
            for (CellInfo cell : cells) {
                TowerInfoDetail detail = new TowerInfoDetail();
                if (cell instanceof CellInfoGsm) {
                    detail.type = "gsm";
                    detail.cid = ((CellInfoGsm) cell).getCellIdentity().getCid();
                    detail.lac = ((CellInfoGsm) cell).getCellIdentity().getLac();
                    detail.level = ((CellInfoGsm) cell).getCellSignalStrength().getLevel();
                } else if (cell instanceof CellInfoLte) {
                    detail.type = "lte";
                    detail.cid = ((CellInfoLte) cell).getCellIdentity().getCi();
                    detail.lac = ((CellInfoLte) cell).getCellIdentity().getTac();
                    detail.level = ((CellInfoLte) cell).getCellSignalStrength().getLevel();
                } else {
                    continue;
                }
                list.add(detail);
            }
        } catch (SecurityException e) {
            // 未授权定位
        }
        return list;
    }
}
