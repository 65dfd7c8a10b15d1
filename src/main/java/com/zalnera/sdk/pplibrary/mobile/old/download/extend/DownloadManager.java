/*
 * Singleton that binds to DownloadManagerService and forwards task queries to the
 * IDownloadInterface that the service hands back. Callers use getInstance, then init. Binding is
 * asynchronous, so getAllTasks returns null until onServiceConnected has stored the binder, and
 * again after a disconnect clears it.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalnera.sdk.base.model.DownloadInfo;
import com.zalnera.sdk.base.utils.LogUtils;

import java.util.ArrayList;

public class DownloadManager {
    public static final String DOWNLOAD_COMPLETE = "com.zalnera.androidphone.download.complete";
    private IDownloadInterface mDownloadInterface;
    private static DownloadManager mInstance;
    /**
     * Static, so once one bind succeeds, every later init call returns true without binding again,
     * even after onServiceDisconnected.
     */
    private static boolean mBindService = false;

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDownloadInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.error("onServiceConnected IDownloadInterface ");
            // The cast only works when the service's binder object implements IDownloadInterface,
            // which is the case for a same-process binding.
            mDownloadInterface = (IDownloadInterface) service;
        }
    };

    /**
     * The context is only null-checked and logged; it is not kept.
     */
    private DownloadManager(Context context) {

        if (context == null) {
            LogUtils.error("init download error ");

            return;
        }

    }

    /**
     * Synchronized so that concurrent first calls create a single instance; after that the cxt
     * argument is ignored.
     */
    public synchronized static DownloadManager getInstance(Context cxt) {
        if (mInstance == null) {
            mInstance = new DownloadManager(cxt);
        }

        return mInstance;
    }

    public boolean init(Context context) {
        LogUtils.error("init: mBindService = " + mBindService);
        if (mBindService) {
            return true;
        }

        try {
            // Binding through the application context keeps the connection from being tied to the
            // caller's lifecycle.
            Intent intent = new Intent(context.getApplicationContext(), DownloadManagerService.class);
            mBindService = context.getApplicationContext().bindService(intent,
                    mServiceConnection, Context.BIND_AUTO_CREATE);
            LogUtils.error("mBindService = " + mBindService);
        } catch (Exception e) {
            // On failure mBindService keeps its earlier value, false, so the next init call tries
            // again.
            LogUtils.error("e = " + e.toString());
        }
        return mBindService;
    }

    public ArrayList<DownloadInfo> getAllTasks(Context cxt) {
        if (mDownloadInterface != null) {
            return mDownloadInterface.getAllTasks(cxt);
        } else {
            return null;
        }
    }

}
