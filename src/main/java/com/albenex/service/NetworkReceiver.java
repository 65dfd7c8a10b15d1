/*
 * Reacts to connectivity-change broadcasts by refreshing remote state and resuming downloads once
 * an active, available network is present. It fetches config when either video-source preference
 * reads "1", refreshes user info, then walks every download task from DownloadManager2. It
 * restarts each task that is not in an active state and whose auto-pause value is not 2. Any
 * exception thrown in this work is printed, not rethrown, and broadcasts with other actions are
 * ignored.
 */
package com.albenex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.albenex.bean.VideoInfo;
import com.albenex.download.DownloadManager2;
import com.albenex.net.ApiRequests;
import com.albenex.util.ConfigLoader;
import com.albenex.util.SharedPrefsUtil;

import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction != null) {
            try {
                if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Without the connectivity service the network state cannot be read, so the
                    // broadcast is dropped.
                    if (connMgr == null) {
                        return;
                    }
                    NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
                    if (activeInfo != null && activeInfo.isAvailable()) {
                        // The two preferences are joined by a short-circuit OR, so fetchConfig
                        // runs at most once per broadcast even when both equal "1".
                        if(SharedPrefsUtil.getStringOrOne(context,"longVideoSource").equals("1")||SharedPrefsUtil.getStringOrOne(context,"shortVideoSource").equals("1")){
                            Log.e("info","请求插件名单数据");
                            ConfigLoader.fetchConfig(context,null);
                        }
                        ApiRequests.refreshUserInfo(context);

                        List<VideoInfo> list = DownloadManager2.getInstance().getAllTasks();
                        if (list != null) {
                            int count = list.size();
                            for (int i = 0; i < count; i++) {
                                VideoInfo task = list.get(i);
                                if (task != null) {
                                    // Every non-null task is marked loading, including those that
                                    // the checks below leave without a restart.
                                    task.setLoading(true);
                                    if (DownloadManager2.getInstance() != null) {
                                        // Tasks whose getIsAutoPaused value is 2 are skipped and
                                        // are not restarted by a reconnect.
                                        if (task.getIsAutoPaused() != 2) {
                                            // Tasks already in one of activeStates are left
                                            // running, so a reconnect does not restart a download
                                            // that is in progress.
                                            if (!DownloadManager2.activeStates.contains(task.getLoadInfo().downloadState)) {
                                                DownloadManager2.getInstance().restartTask(task);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        // Logged when there is no active network or it is not available; downloads
                        // are not touched in that case.
                        Log.e("info","无网络");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
