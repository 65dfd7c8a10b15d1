/*
 * Drives one APK download at a time and mirrors its state in a status-bar notification, a toast,
 * an event bus and optional listeners. Callers configure the shared instance through chained
 * setters and then call startDownload, which runs a DownloadTask with this object as its listener.
 * The listener callbacks only record sizes and the idle flag, then post empty messages to a
 * main-looper Handler. handlerCallback then builds or updates the notification and passes the
 * state on. The views built when the download starts are kept in fields and patched by each
 * progress message, so the start message must be handled before any progress message.
 */
package com.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.albenex.util.ThreadUtil;
import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.utils.IConstant;
import com.pelvivia.log.Statistics;
import com.welnelio.AppUtils;

import java.io.File;
import java.text.NumberFormat;

public class DownloadController implements DownloadListener3 {

    private  String url;

    private String apkName;

    private String appName;

    private NotificationManager notificationManager;

    private Notification notification;

    public static final int DEFAULT_NOTIFY_ID = 10000;

    // Status codes passed to OnStatusChangedListener.onStatusChanged
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_INSTALL = 2;
    public static final int STATUS_START = 3;

    /**
     * Id used for every notify and cancel call; when it equals DEFAULT_NOTIFY_ID the status
     * listener is never called.
     */
    private int notifyId;

    /**
     * Replaced each time the start or finish notification is built; progress updates write into
     * whichever views are current.
     */
    private RemoteViews remoteViews;

    private Bitmap icon;

    private Context context;

    private ApkDownloader.DownloadCallback2 downloadCallback;
    private DownloadListener2 downloadRecord;

    private DownloadTask task;
    /**
     * Written by onProgress and read later on the main looper, because the progress message
     * carries no data; the handler draws whatever values are latest when it runs.
     */
    private int downloadedSize = 0;
    private int totalSize = 0;

    /**
     * True while no download runs: onDownloadStart clears it, and complete, fail and cancel set it
     * again. It also decides whether getExtraData returns anything.
     */
    private boolean idle = true;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DownloadController instance;

    // 下载完成时需要附加的自定数据。
    private String extraData;

    /**
     * Sets the listener that is told when a download starts, fails, is canceled or is ready to install.
     * It is not called for downloads using DEFAULT_NOTIFY_ID.
     *
     * @param statusListener the listener to call back
     * @return the current instance of DownloadController
     */
    public DownloadController setStatusListener(final OnStatusChangedListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    private OnStatusChangedListener statusListener;

    public interface OnStatusChangedListener {
        void onStatusChanged(int notifyId, int code, String message, String extraData);
    }

    /**
     * @param downloadListener 下载完成时传给下载回调的记录对象，为 null 时忽略
     * @return 当前的 DownloadController
     */
    public DownloadController setDownloadRecord(final DownloadListener2 downloadListener) {
        // Passing null keeps the previously set record instead of clearing it.
        if (downloadListener != null) {
            downloadRecord = downloadListener;
        }
        return this;
    }

    public DownloadController setDownloadCallback(final ApkDownloader.DownloadCallback2 downloadCallback) {
        if (downloadCallback != null) {
            this.downloadCallback = downloadCallback;
        }
        return this;
    }

    /**
     * Same directory-plus-name path that cancel, failure and install use for the file DownloadTask
     * writes.
     */
    public String getApkPath() {
        return IConstant.IO.APK_DIR + apkName;
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass. The second null check inside the lock keeps two racing threads from each creating
     * one.
     */
    public static DownloadController getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadController.class) {
                if (instance == null) {
                    instance = new DownloadController(context);
                }
            }
        }
        return instance;
    }

    private final int MSG_PROGRESS = 1;
    private final int MSG_INSTALL = 2;
    private final int MSG_FAILED = 3;
    private final int MSG_CANCEL = 4;
    private final int MSG_FINISHED = 5;
    /**
     * Broadcast actions bound to the cancel button and to a tap on the finished notification; the
     * receiver registered in the constructor listens for both.
     */
    public final String cancelAction = "com.download.download_canncle";
    public final String installAction = "com.download.download_install";
    private DownloadBroadCast broadcastReceiver;

    /**
     * Leaves context, notificationManager and handler null; cancelDownload checks the manager and
     * handler for null before using them.
     */
    public DownloadController() {
    }

    public DownloadController(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Bound to the main looper, so all notification, toast and listener work in
        // handlerCallback runs on the main thread whatever thread the task calls back from.
        handler = new Handler(this.context.getMainLooper(), handlerCallback);
        broadcastReceiver = new DownloadBroadCast();
        IntentFilter filter = new IntentFilter(cancelAction);
        filter.addAction(installAction);
        this.context.registerReceiver(broadcastReceiver, filter);
    }

    public DownloadController setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public DownloadController setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public DownloadController setNotifyId(int notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    public DownloadController setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadController setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadController setIcon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    /**
     * url and apkName must be set first. Each call builds a new task and replaces the reference
     * that cancelDownload cancels.
     */
    public void startDownload() {
        task = new DownloadTask(url, apkName);
        task.setListener(this);
        ThreadUtil.execute(task);

    }

    /**
     * For 512 of 2048 bytes the float is 25.0 and, with no fraction digits, the result is "25".
     */
    public String formatPercent(int downloadedSize, int total) {
        String percent = "0";
        try {
            NumberFormat localNumberFormat = NumberFormat.getInstance();
            localNumberFormat.setMaximumFractionDigits(0);
            percent = localNumberFormat.format((float) downloadedSize
                    / total * 100.0f);
            // Rounding or a size past the total can exceed 100; for example, 2100 of 2000 gives
            // "105", which is clamped to "100".
            if (Integer.parseInt(percent) > 100) {
                percent = "100";
            }
        } catch (Exception e) {
        }
        return percent;
    }

    public String getExtraData() {
        // Returns null while idle, even though the field still holds the last value.
        return idle ? null : extraData;
    }

    private void showStartNotification() {
        try {
            // Kept in fields so each MSG_PROGRESS can update these same views and re-post this
            // notification.
            notification = new Notification();
            notification.tickerText = "开始下载";
            notification.icon = R.drawable.ly_not_ico;
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.ly_download_notification);
            if (icon != null) {
                remoteViews.setImageViewBitmap(R.id.down_notification_icon,
                        icon);
            } else {
                remoteViews.setImageViewResource(R.id.down_notification_icon,
                        R.drawable.ic_launcher);
            }

            remoteViews.setTextViewText(R.id.down_name, "开始下载" + appName);
            remoteViews.setTextViewText(R.id.down_progress_text, 0 + "%");
            remoteViews.setViewVisibility(R.id.down_cancel, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.down_finish_text, View.GONE);
            remoteViews.setProgressBar(R.id.down_progress, 100, 0, false);
            Intent intent = new Intent(cancelAction);
            // Request code 0 and flags 0, so repeated calls for the same action get the same
            // PendingIntent.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent,0);

            remoteViews.setOnClickPendingIntent(R.id.down_cancel, pIntent);

            // Only on release strings starting with "2" is a content intent set. While downloading
            // it sends the cancel broadcast; otherwise it sends an empty intent.
            if (Build.VERSION.RELEASE.startsWith("2")) {
                // Android 2.x: notification content intent
                Intent resultIntent = new Intent();
                if (!idle) {
                    resultIntent = new Intent(cancelAction);
                }
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, resultIntent,
                        0);
                notification.contentIntent = pi;
            }
            notification.contentView = remoteViews;

            // Errors are caught so that a notification failure does not stop the rest of the
            // MSG_FINISHED case.
            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFinishNotification() {
        // The progress notification is removed, and a new one is posted under the same id.
        notificationManager.cancel(notifyId);
        notification = new Notification();
        notification.icon = R.drawable.ly_not_ico;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.ly_download_notification);
        remoteViews.setTextViewText(R.id.down_name, appName + "下载完成");
        remoteViews.setProgressBar(R.id.down_progress, 100, 100, false);
        remoteViews.setTextViewText(R.id.down_progress_text, 100 + "%");
        remoteViews.setViewVisibility(R.id.down_cancel, View.GONE);
        remoteViews.setViewVisibility(R.id.down_finish_text, View.VISIBLE);

        if (icon != null) {
            remoteViews.setImageViewBitmap(R.id.down_notification_icon, icon);
        } else {
            remoteViews.setImageViewResource(R.id.down_notification_icon,
                    R.drawable.ic_launcher);
        }

        Intent installIntent = new Intent(installAction);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                installIntent, 0);
        notification.contentIntent = pi;
        notification.contentView = remoteViews;

        notificationManager.notify(notifyId, notification);
    }

    @Override
    public void onDownloadStart() {
        // Posts MSG_FINISHED, the case that shows the start notification. It is queued before any
        // MSG_PROGRESS from the same task, so remoteViews and notification exist when progress is
        // first drawn.
        idle = false;
        handler.sendEmptyMessage(MSG_FINISHED);
    }

    public boolean isDownloading() {
        return !idle;
    }

    /**
     * Left empty; the handler works out the percentage from the stored sizes instead.
     */
    @Override
    public void onDownloadPercent(int percent) {

    }

    @Override
    public void onDownloadComplete() {
        // The install case reads extraData from the field directly, so it still reaches the status
        // listener after idle is set.
        idle = true;
        handler.sendEmptyMessage(MSG_INSTALL);
        downloadedSize = 0;
    }

    @Override
    public void onDownloadCanceled() {
        // The same cleanup as cancelDownload, except that it does not touch the task.
        notificationManager.cancel(notifyId);
        File file = new File(IConstant.IO.APK_DIR + apkName);
        if (file.exists()) {
            file.delete();
        }
        downloadedSize = 0;
        idle = true;
        handler.sendEmptyMessage(MSG_CANCEL);
    }

    /**
     * Deletes the partial file and raises the task's canceled flag. The task stops at its next
     * loop check and, finding the flag set, reports neither completion nor failure.
     */
    public void cancelDownload() {
        if (notificationManager != null) {
            notificationManager.cancel(notifyId);
        }
        File file = new File(IConstant.IO.APK_DIR + apkName);
        if (file.exists()) {
            file.delete();
        }
        if(task != null) {
            task.cancel();
        }
        downloadedSize = 0;
        idle = true;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_CANCEL);
        }
    }

    @Override
    public void onDownloadFailed() {
        notificationManager.cancel(notifyId);
        File file = new File(IConstant.IO.APK_DIR + apkName);
        if (file.exists()) {
            file.delete();
        }
        idle = true;
        handler.sendEmptyMessage(MSG_FAILED);
        downloadedSize = 0;
    }

    @Override
    public void onProgress(int allSize, int size) {
        downloadedSize = size;
        totalSize = allSize;
        handler.sendEmptyMessage(MSG_PROGRESS);
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    private Handler handler;
    private Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Status codes passed to the listener: 3 on start, 2 on install, 1 on both failure and
            // cancel. The event bus instead gets 0 on start, 4 on progress, 1 on install, 2 on
            // failure and 3 on cancel.
            switch (msg.what) {
                // update view download progress
                case MSG_PROGRESS:
                    try {
                        remoteViews.setTextViewText(R.id.down_name, "正在下载" + appName);
                        // totalSize is always positive here, because DownloadTask reports progress
                        // only when the content length is known.
                        remoteViews.setProgressBar(R.id.down_progress, totalSize, downloadedSize, false);
                        remoteViews.setTextViewText(R.id.down_progress_text, formatPercent(downloadedSize, totalSize) + "%");
                        notificationManager.notify(notifyId, notification);
                        // Integer.valueOf throws if the formatted text is not a plain integer; the
                        // surrounding catch keeps the handler running.
                        DownloadEventBus.getInstance().updateProgress(appName, Integer.valueOf(formatPercent(downloadedSize, totalSize)));
                        DownloadEventBus.getInstance().notifyState(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_INSTALL:
                    showFinishNotification();
                    Log.d("info", "install : " + IConstant.IO.APK_DIR + apkName);
                    // Installation is launched as soon as the download finishes; tapping the
                    // finished notification sends installAction as another way in.
                    AppUtils.installApk(context, IConstant.IO.APK_DIR + apkName);
                    if (statusListener != null && notifyId != DEFAULT_NOTIFY_ID) {
                        // On this path the message argument carries the full APK path.
                        statusListener.onStatusChanged(notifyId, 2, IConstant.IO.APK_DIR + apkName, extraData);
                    }
                    DownloadEventBus.getInstance().notifyState(1);
                    if (downloadCallback != null) {
                        Log.i("info","--------------------------downloadListener------------------------------");
                        try {
                            downloadCallback.onStateChanged(downloadRecord);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case MSG_FAILED:
                    Toast.makeText(context, "文件下载失败!", Toast.LENGTH_SHORT).show();
                    if (statusListener != null && notifyId != DownloadController.DEFAULT_NOTIFY_ID) {
                        statusListener.onStatusChanged(notifyId, 1, "", "");
                    }
                    DownloadEventBus.getInstance().notifyState(2);
                    break;

                case MSG_CANCEL:
                    if (statusListener != null && notifyId != DownloadController.DEFAULT_NOTIFY_ID) {
                        // Cancel reports the same code 1 as failure, so only the event bus state
                        // (3 against 2) tells the two apart.
                        statusListener.onStatusChanged(notifyId, 1, "", "");
                    }
                    DownloadEventBus.getInstance().notifyState(3);
                    break;

                case MSG_FINISHED:
                    showStartNotification();
                    Statistics.onEvent(context, "应用下载-" + appName);
                    Log.d("info", "mOnStatusChangedListener-> " + statusListener + ", notifyId :" + notifyId);
                    if (statusListener != null && notifyId != DEFAULT_NOTIFY_ID) {
                        statusListener.onStatusChanged(notifyId, 3, "", "");
                    }
                    DownloadEventBus.getInstance().updateProgress(appName, 0);
                    DownloadEventBus.getInstance().notifyState(0);
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }

    };

    /**
     * Removes whatever notification uses notifyId before starting the install of the saved APK.
     */
    public void installApk() {
        notificationManager.cancel(notifyId);
        AppUtils.installApk(context, IConstant.IO.APK_DIR + apkName);
    }

    public void cancelNotification() {
        notificationManager.cancel(notifyId);
    }
}
