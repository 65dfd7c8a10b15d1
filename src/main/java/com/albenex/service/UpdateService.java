/*
 * A service that downloads a file from a URL passed in the start intent and reports progress,
 * completion or failure. onCreate puts it in the foreground on Android O and later. Each start
 * command reads the URL, file name and notification flag, may build a progress notification, and
 * starts an OkHttpManager download whose callbacks handle the rest. Each callback writes a state,
 * and for progress a fraction, into the shared statusIntent and broadcasts it with action
 * "KM.ACTION.UPDATE". Completion and failure cancel the progress notification and stop the
 * service.
 */
package com.albenex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.albenex.R;
import com.albenex.activity.MainActivity;
import com.albenex.net.OkHttpManager;
import com.albenex.net.download.DownloadCallback2;
import com.albenex.util.FileUtils2;

import java.text.NumberFormat;
import java.text.ParseException;

public class UpdateService extends Service {

    /**
     * Extra keys on the status broadcast; the progress extra holds a fraction, for example 0.42
     * for 42%.
     */
    public static final String EXTRA_DOWNLOAD_PROGRESS = "download_progress";
    public static final String EXTRA_DOWNLOAD_STATE = "download_state";

    /**
     * Values written to EXTRA_DOWNLOAD_STATE so that receivers of the status broadcast can tell
     * progress, success and failure apart.
     */
    public static final int STATE_DONE = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_PROGRESS = 2;

    private String fileName;
    private NotificationManager notificationManager;
    private RemoteViews notificationView;
    private Notification notification;
    private Intent contentIntent, statusIntent;

    private final String logTag = "UPDATE";
    /**
     * This id is used to post, update and cancel the progress notification, and it differs from
     * the foreground notification id 1.
     */
    private int notificationId = 10022;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * These are static, so each start command overwrites the URL and downloader that the next
     * download uses.
     */
    private static String downloadUrl = "";
    private static FileUtils2 downloader;

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
    }

    // Android O 及以上需先创建通知渠道再调用startForeground
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), "ys_download");
            String CHANNEL_ONE_ID = "ys_download";
            String CHANNEL_ONE_NAME = "下载";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(false);
            // A pattern of zero together with disabled vibration keeps this high-importance
            // channel from vibrating.
            notificationChannel.setVibrationPattern(new long[]{0L});
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The service enters the foreground only when the manager exists, because the channel
            // must be created first.
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
                startForeground(1, builder.build());
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart the service with a null intent, for example after it was killed.
        // With no URL to fetch, the service stops at once.
        if (intent == null) {
            stopSelf();
            return START_STICKY_COMPATIBILITY;
        }
        // Must run before startDownload, because it creates the downloader and statusIntent that
        // the download callbacks use.
        readIntentExtras(intent);
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    private void readIntentExtras(Intent intent) {
        downloader = new FileUtils2();
        downloadUrl = intent.getStringExtra("down_url");
        fileName = intent.getStringExtra("filename");
        int showNotification = intent.getIntExtra("showNotification", 0);
        Log.i(logTag, "update service >>> showNotification = " + showNotification);
        // A flag of 2 skips the notification, so notificationManager and notificationView stay
        // null; updateProgress and the finish handlers check for that.
        if (showNotification != 2) {
            createNotification();
        }
        statusIntent = new Intent();
        UpdateManager.getInstance();
        statusIntent.setAction("KM.ACTION.UPDATE");
    }

    private void startDownload() {
        // The file is saved in the downloader's update directory under the name from the intent.
        OkHttpManager.download(downloadUrl, new DownloadCallback2(downloader.getUpdateDir(), fileName, 0L) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onComplete() {
                onDownloadFinished();
            }

            @Override
            public void onError() {
                onDownloadFailed();
            }

            @Override
            public void onProgressUpdate(long progress, long total) {
                // The ratio goes through a percent format and back: 512 of 2048 formats as "25%"
                // and parses to 0.25, so doneRate is a fraction rounded to a whole percent.
                NumberFormat numberFormat = NumberFormat.getPercentInstance();
                numberFormat.setMaximumIntegerDigits(3);
                String downloadProgress = numberFormat.format((double) progress / total);
                double doneRate = 0.0;
                try {
                    doneRate = numberFormat.parse(downloadProgress).doubleValue();
                } catch (ParseException e) {
                    // If parsing fails, doneRate stays 0.0 and that value is still reported.
                    e.printStackTrace();
                }
                updateProgress(doneRate);
            }
        });
    }

    private void onDownloadFinished() {
        // statusIntent is shared by all callbacks, so each state replaces the previous one. A
        // progress extra from earlier updates stays on the intent.
        statusIntent.removeExtra(EXTRA_DOWNLOAD_STATE);
        statusIntent.putExtra(EXTRA_DOWNLOAD_STATE, STATE_DONE);
        sendBroadcast(statusIntent);

        // The service stops in both branches; only the notification cancel depends on a
        // notification having been created.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            stopSelf();
        } else {
            stopSelf();
        }
    }

    private void onDownloadFailed() {
        statusIntent.removeExtra(EXTRA_DOWNLOAD_STATE);
        statusIntent.putExtra(EXTRA_DOWNLOAD_STATE, STATE_FAILED);
        sendBroadcast(statusIntent);

        if (notification != null) {
            notification.tickerText = "下载失败";
        }
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        stopSelf();

    }

    private void updateProgress(double doneRate) {
        statusIntent.removeExtra(EXTRA_DOWNLOAD_STATE);
        statusIntent.putExtra(EXTRA_DOWNLOAD_STATE, STATE_PROGRESS);
        statusIntent.putExtra(EXTRA_DOWNLOAD_PROGRESS, doneRate);
        sendBroadcast(statusIntent);
        // A doneRate of 0.25 gives 25, which is used both as the percent text and as the progress
        // bar value out of 100.
        int currentNumber = (int) (doneRate * 100);

        // When the notification was skipped, progress is only broadcast and logged.
        if (notificationView != null) {
            notificationView.setTextViewText(R.id.notificationPercent, currentNumber + "%");
            notificationView.setProgressBar(R.id.notificationProgress, 100, currentNumber, false);
            notificationManager.notify(notificationId, notification);
        }
        Log.i("UPDATE", "onprogress = " + doneRate);
    }

    public void createNotification() {
        Log.i(logTag, "createNotification");
        // notificationManager is set only here, which is why the other methods null-check it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // This builder uses channel "download", not "ys_download", so the progress notification
        // stays separate from the foreground one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), "download")
                .setSmallIcon(R.drawable.ly_not_ico)
                .setOnlyAlertOnce(true)
                .setTicker("开始下载更新")
                .setOngoing(true)
                .setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "download";
            String CHANNEL_ONE_NAME = "下载";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            // The sound is cleared so that the repeated progress updates do not play a sound on
            // this high-importance channel.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        //设置通知的内容
        notificationView = new RemoteViews(getPackageName(), R.layout.ys_notification_item);
        notificationView.setTextViewText(R.id.notificationTitle, "星河播放器正在下载更新");
        notificationView.setTextViewText(R.id.notificationPercent, "0%");
        notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);

        builder.setCustomContentView(notificationView);

        contentIntent = new Intent(this, MainActivity.class);
        // With SINGLE_TOP, a tap reuses MainActivity when it is already at the top of its task
        // instead of stacking a new copy.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, contentIntent, 0);
        //点击通知打开主界面
        builder.setContentIntent(pendingIntent);

        notification = builder.build();

        // Posts the notification at 0%; updateProgress later re-posts the same notification object
        // under the same id after changing its views.
        notificationManager.notify(notificationId, notification);

    }

}
