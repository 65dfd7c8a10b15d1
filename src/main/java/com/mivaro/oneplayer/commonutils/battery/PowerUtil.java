package com.mivaro.oneplayer.commonutils.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 播放期间监听电量变化
 */
public class PowerUtil {

    private static BroadcastReceiver sReceiver;

    /**
     * 当前电量百分比，未知时 -1
     */
    static volatile int sLevel = -1;

    public static synchronized void register(Context context) {
        if (context == null || sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if (level >= 0 && scale > 0) {
                    sLevel = level * 100 / scale;
                }
            }
        };
        context.getApplicationContext().registerReceiver(sReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static synchronized void unRegister(Context context) {
        if (context == null || sReceiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(sReceiver);
        } catch (IllegalArgumentException e) {
            // 已注销
        }
        sReceiver = null;
    }

    public static int getLevel() {
        return sLevel;
    }
}
