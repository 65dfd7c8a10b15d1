/*
 * Base for the players that `PlayerViewManager` creates. It holds the context, the detail model
 * split into `commData` and `playerData`, the player type and a detail callback. The constructor
 * registers three broadcast receivers (connectivity, battery, time tick) that forward to
 * overridable hooks. `onStop`, `onHidden` and `onRelease` unregister them, and boolean flags make
 * each unregister happen at most once. Registration happens only in the constructor, so after
 * unregistering, the same instance gets no further network, battery or time callbacks.
 */
package com.albenex.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.albenex.bean.CommData;
import com.albenex.bean.PlayerData;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.detail.callback.DetailCallback;
import com.albenex.dex_second.detail.helper.DetailModelHelper;

public class BasePlayer {
    /**
     * 播放器类型
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;


    public Context context;

    public UserInfo userInfo;

    public CommData commData = null;
    public PlayerData playerData = null;
    public DetailModelHelper detailData = null;

    /**
     * These flags let `unregisterReceivers` run from `onStop`, `onHidden` and `onRelease` in any
     * order; `Context.unregisterReceiver` throws IllegalArgumentException for a receiver that is
     * not registered.
     */
    private boolean networkRegistered = false, batteryRegistered = false, timeRegistered = false;
    private NetworkReceiver2 networkReceiver = new NetworkReceiver2();
    private BroadcastReceiver batteryReceiver;
    private BroadcastReceiver timeReceiver;


    public BasePlayer(Context context) {
        this.context = context;

        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Passes the broadcast's raw "level" extra, or 0 if it is missing, without scaling
                // it by the "scale" extra.
                int level = intent.getIntExtra("level", 0);
                onBatteryLevel(level);
            }
        };

        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onTimeTick();
            }
        };

        // The only registration point in this class; `onStart` and `onResume` do not register
        // again.
        registerReceivers();
    }

    protected DetailCallback detailCallback;

    public void setDetailCallback(DetailCallback callback) {
        this.detailCallback = callback;
    }


    /**
     * Defaults to `TYPE_1`; `PlayerViewManager.createPlayer` overwrites it. Here it appears only
     * in the network log lines.
     */
    public int playerType = TYPE_1;

    public void setPlayerType(int type) {
        playerType = type;
    }

    public void setDetailData(DetailModelHelper detail) {
        detailData = detail;
        // Reads the fields of `detail` directly, so a null argument throws NullPointerException.
        commData = detail.commData;
        playerData = detail.playerData;
    }


    /**
     * `PlayerViewManager.play` calls `onViewAttached`, `setDetailData`, `setDetailCallback`,
     * `onBind` and then `onPlay`, so by `onBind` the data and callback are already set.
     */
    protected void onBind() {

    }

    public void onConfigurationChanged(Configuration configuration) {

    }

    public void onViewAttached(View view) {

    }

    public void onDataChanged(CommData commData, PlayerData playerData, int autoPlaySite) {

    }

    public void onPlay() {

    }

    public void onResume() {
        Log.e("info", "baseplayer onResume");
    }

    public void onStart() {

    }

    ;

    public void onPause() {

        Log.e("info", "baseplayer onPause");
    }

    ;


    public void onStop() {
        // After this the receivers stay off for this instance, because `onStart` does not register
        // them again.
        unregisterReceivers();
    }

    ;

    public void onHidden() {
        unregisterReceivers();
    }

    public void onProgress(int prog) {

    }

    /**
     * `PlayerViewManager` calls this when it replaces the player in `createPlayer` and from
     * `destroy`.
     */
    public void onRelease() {
        unregisterReceivers();
    }

    ;

    public void onFullscreenChanged(boolean fullscreen) {

    }

    ;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    ;

    private void registerReceivers() {

        if (networkReceiver != null) {
            try {
                // Only the connectivity registration is wrapped in try/catch; an exception from
                // the battery or time registration reaches the constructor.
                Log.w("info", "--- 注册网络状态 ---");
                networkRegistered = true;
                IntentFilter localIntentFilter = new IntentFilter();
                // 注册网络监听广播
                localIntentFilter
                        .addAction("android.net.conn.CONNECTIVITY_CHANGE");
                this.context
                        .registerReceiver(networkReceiver, localIntentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (batteryReceiver != null) {
            batteryRegistered = true;
            IntentFilter batteryFilter = new IntentFilter();
            // BATTERY_CHANGED is sticky, so registering delivers the current battery intent at
            // once and `onBatteryLevel` runs soon after construction.
            batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");
            context.registerReceiver(batteryReceiver, batteryFilter);
        }

        if (timeReceiver != null) {
            timeRegistered = true;
            IntentFilter timeFilter = new IntentFilter();
            // TIME_TICK arrives once a minute and can only be received by a receiver registered in
            // code, not in the manifest.
            timeFilter.addAction("android.intent.action.TIME_TICK");
            context.registerReceiver(timeReceiver, timeFilter);
        }

    }

    private void unregisterReceivers() {

        // Clearing each flag before its unregister call means a repeated call skips receivers that
        // are already off.
        if (networkReceiver != null && networkRegistered) {
            Log.w("info", "--- 注销网络状态 ---");
            networkRegistered = false;
            context.unregisterReceiver(networkReceiver);
        }

        if (batteryReceiver != null && batteryRegistered) {
            batteryRegistered = false;
            context.unregisterReceiver(batteryReceiver);
        }

        if (timeReceiver != null && timeRegistered) {
            timeRegistered = false;
            context.unregisterReceiver(timeReceiver);
        }

    }


    /**
     * Hook that receives the battery level on each battery broadcast.
     */
    protected void onBatteryLevel(int level) {

    }



    private class NetworkReceiver2 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action check guards only the logging and `onNetworkUnavailable`;
            // `onNetworkChanged` runs for every broadcast this receiver gets.
            if (intent.getAction()
                    .equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();
                // No active network, or one that reports itself unavailable, triggers
                // `onNetworkUnavailable`; a Wi-Fi or other connection is only logged.
                if (networkInfo == null
                        || !networkInfo.isAvailable()) {
                    Log.e("info", "BasePlayer无网络 " + playerType);
                    onNetworkUnavailable();
                } else {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                        Log.e("info", "BasePlayer Wifi网络  " + playerType);
                    } else {

                        Log.e("info", "BasePlayer 非Wifi网络  " + playerType);
                    }
                }
            }

            onNetworkChanged();
        }
    }

    public void onNetworkUnavailable() {

    }


    /**
     * Hook called on each minute tick from `timeReceiver` while it is registered.
     */
    protected void onTimeTick() {

    }



    protected void onNetworkChanged() {

    }

    /**
     * Called from `PlayerViewManager.onDestroyView`; the base version leaves the receivers as they
     * are.
     */
    public void onDestroy() {

    }


}
