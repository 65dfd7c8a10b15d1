/*
 * Runs downloads in a background service. Start commands carrying the service action become
 * DownloadManage calls. Broadcasts carrying the receiver action come back through a
 * DownloadReceiver registered with LocalBroadcastManager. Its listener keeps one custom
 * notification per task, keyed by the AppInfo sid stored as the task's ext: it builds the
 * notification on start or first progress, updates the bar on progress, and cancels it on cancel,
 * error or success. onCreate builds the manager, map and receiver that the later callbacks use,
 * and onDestroy closes the manager and unregisters the receiver.
 */
package com.alneria.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.utils.MyUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class DownloadService extends Service {

    /**
     * Built in onCreate with the application context, and every command in onStartCommand goes to
     * it.
     */
    private DownloadManage mDownloadManage;
    private NotificationManager mNotificationManager;
    private DownloadReceiver mReceiver;
    /**
     * Holds one notification per sid, shared by the listener callbacks so progress updates reuse
     * the view built in onStart. Entries leave on cancel, error or success.
     */
    private HashMap<Integer, Notification> mNotifications;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //Android 8.0 及以上以前台服务方式运行
    private void startForegroundService(){
        // Below API 26 no channel is made and the service does not enter the foreground. From API
        // 26 the ys_download channel is created with sound and vibration off before the id-1
        // foreground notification is posted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "ys_download");
            NotificationChannel channel = new NotificationChannel("ys_download","下载", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{ 0 });
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            startForeground(1,builder.build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the service is in the foreground before the rest of the setup.
        startForegroundService();
        mDownloadManage = new DownloadManage(getApplicationContext());
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifications = new HashMap<>();
        // Clears notifications this app posted earlier, so what is shown matches the empty map.
        mNotificationManager.cancelAll();
        IntentFilter filter = new IntentFilter("com.alneria.download.receiver");//广播
        filter.setPriority(99);
        mReceiver = new DownloadReceiver(new DownloadListener() {

            // Shared by all callbacks. Each onStart or onUpdateProgress points it at the
            // notification for the sid being handled, and the image callbacks read it when they
            // fire.
            Notification mNotification;

            @Override
            public void onWait(DownloadTaskEntity taskEntity) {

            }

            @Override
            public void onStart(DownloadTaskEntity entity) {

                if (entity != null) {
                    // The task's ext is cast to AppInfo. Its sid serves as the notification id,
                    // the PendingIntent request code and the map key.
                    final AppInfo appInfo = (AppInfo) entity.getExt();
                    if (appInfo != null) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "download")
                                .setSmallIcon(R.drawable.ly_xiazai_icon)
                                .setOnlyAlertOnce(true)
                                .setTicker(appInfo.getTitle() + "正在下载")
                                .setOngoing(true)
                                .setAutoCancel(false);
                        // Creates the download channel on API 26 and up with sound off. Creating a
                        // channel that already exists does not duplicate it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel channel = new NotificationChannel("download","下载", NotificationManager.IMPORTANCE_HIGH);
                            channel.setSound(null, null);
                            mNotificationManager.createNotificationChannel(channel);
                        }
                        // Tapping the notification sends type 2 with this sid back to
                        // onStartCommand, which removes the task.
                        Intent intent = new Intent(getApplicationContext(), DownloadService.class);
                        intent.setAction("com.alneria.download.service");
                        intent.putExtra("sid", "" + appInfo.getSid());
                        intent.putExtra("url", appInfo.getDownUrl());
                        intent.putExtra("type", 2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // Using the sid as request code gives one PendingIntent per task.
                        // FLAG_UPDATE_CURRENT replaces its extras if one already exists for that
                        // sid.
                        PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), appInfo.getSid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.ly_download_notification);

                        contentView.setTextViewText(R.id.down_name, appInfo.getTitle());
                        builder.setCustomContentView(contentView);

                        builder.setContentIntent(contentIntent);
                        mNotification = builder.build();

                        Log.e("gex","mNotification  : " +mNotification);
                        // The icon loads asynchronously and is set on the content view only when
                        // it arrives. It appears once the notification is posted again, for
                        // example by the next progress update.
                        KmGlide.initCachedImageOnDisk(getApplicationContext(), appInfo.getIcon(), new KmGlide.OnImageCacheListener() {

                            @Override
                            public void onResponse(File postFileBody, Bitmap bitmap) {
                                Log.e("gex","mNotification bitmap : " +bitmap);
                                Log.e("gex","mNotification postFileBody : " +postFileBody);
                                mNotification.contentView.setImageViewBitmap(R.id.down_notification_icon, bitmap);
                            }

                            @Override
                            public void onError() {
                                Log.e("gex","mNotification bitmap onError ");
                            }
                        });

                        // Posting and storing under the same sid lets onUpdateProgress find and
                        // refresh this notification.
                        try {
                            if(mNotificationManager!=null){
                                mNotificationManager.notify(appInfo.getSid(), mNotification);
                            }
                            mNotifications.put(appInfo.getSid(), mNotification);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }


            @Override
            public void onCancel(DownloadTaskEntity entity) {
                if (entity != null) {
                    AppInfo appInfo = (AppInfo) entity.getExt();
                    if (appInfo != null) {
                        // Cancel, error and success all drop both the shown notification and its
                        // map entry. A later progress update for that sid would build a new one.
                        mNotificationManager.cancel(appInfo.getSid());
                        mNotifications.remove(appInfo.getSid());
                    }
                }
            }


            @Override
            public void onSuccess(DownloadTaskEntity entity) {

                if (entity != null) {
                    AppInfo appInfo = (AppInfo) entity.getExt();
                    if (appInfo != null) {
                        mNotificationManager.cancel(appInfo.getSid());
                        mNotifications.remove(appInfo.getSid());
                        // Records an install event named from the prefix, the title and the sid.
                        MyUtils.EventStatistic(getApplicationContext(), "安装_"+appInfo.getTitle()+"_"+appInfo.getSid());
                    }
                    // Installation runs even when ext is null, since only the local path is
                    // needed.
                    MyUtils.installApk(getApplicationContext(), entity.getLocalPath());
                }
            }


            @Override
            public void onError(DownloadTaskEntity entity, String error) {
                Log.e("info", "---- error ---- " + error);
                // The toast shows the error text even for a null entity.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                if (entity != null) {
                    AppInfo appInfo = (AppInfo) entity.getExt();
                    if (appInfo != null) {
                        mNotificationManager.cancel(appInfo.getSid());
                        mNotifications.remove(appInfo.getSid());
                    }
                }
            }


            @Override
            public void onUpdateProgress(DownloadTaskEntity entity) {
                if (entity != null) {
                    try {
                        AppInfo appInfo = (AppInfo) entity.getExt();
                        if (appInfo != null) {
                            // Percent is computed in float from the two counters: 512 of 2048
                            // gives 0.25, times 100, cast to 25.
                            final int progress = (int) (((float) entity.getDownloadProgress() / (float) entity.getTotalProgress()) * 100);
                            // If onStart stored no notification for this sid, one is built here
                            // the same way and stored, so progress still shows.
                            if (mNotifications.containsKey(appInfo.getSid())) {
                                mNotification = mNotifications.get(appInfo.getSid());
                            } else {
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "download")
                                        .setSmallIcon(R.drawable.ly_xiazai_icon)
                                        .setOnlyAlertOnce(true)
                                        .setTicker(appInfo.getTitle() + "正在下载")
                                        .setOngoing(true)
                                        .setAutoCancel(false);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationChannel channel = new NotificationChannel("download","下载", NotificationManager.IMPORTANCE_HIGH);
                                    channel.setSound(null, null);
                                    mNotificationManager.createNotificationChannel(channel);
                                }
                                Intent intent = new Intent(getApplicationContext(), DownloadService.class);
                                intent.setAction("com.alneria.download.service");
                                intent.putExtra("sid", "" + appInfo.getSid());
                                intent.putExtra("url", appInfo.getDownUrl());
                                intent.putExtra("type", 2);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), appInfo.getSid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.ly_download_notification);
                                contentView.setTextViewText(R.id.down_name,appInfo.getTitle());
                                builder.setCustomContentView(contentView);
                                builder.setContentIntent(contentIntent);
                                mNotification = builder.build();
                                KmGlide.initCachedImageOnDisk(getApplicationContext(), appInfo.getIcon(), new KmGlide.OnImageCacheListener() {

                                    @Override
                                    public void onResponse(File postFileBody, Bitmap bitmap) {
                                        mNotification.contentView.setImageViewBitmap(R.id.down_notification_icon, bitmap);
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });


                                mNotifications.put(appInfo.getSid(), mNotification);
                            }

                            // Text and bar use a fixed maximum of 100 and are written to the
                            // stored notification's view. Calling notify again with the same sid
                            // replaces the one shown.
                            mNotification.contentView.setTextViewText(R.id.down_progress_text,""+progress+"%");
                            mNotification.contentView.setProgressBar(R.id.down_progress,100,progress,false);
                            mNotificationManager.notify(appInfo.getSid(), mNotification);
                        }
                    } catch (Exception e) {
                        // Any failure, such as an ext that is not an AppInfo, only skips this
                        // update.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTaskList(List<DownloadTaskEntity> taskEntities) {

            }
        });
        // Registering locally means only broadcasts sent in this process through
        // LocalBroadcastManager reach the listener.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart the service with a null intent, so the intent is checked before
        // its action is read.
        if (intent != null) {
            Log.d("info", "onstartcommand");
            if ("com.alneria.download.service".equals(intent.getAction())) {
                int type = intent.getIntExtra("type", -1);
                // Type 1 adds a task from sid, url, save path and ext. Type 2 removes by sid, 3
                // calls startManage and 9 calls getTaskList. Any other value does nothing.
                switch (type) {
                    case 1:
                        String sid = intent.getStringExtra("sid");
                        String url = intent.getStringExtra("url");
                        String savePath = intent.getStringExtra("save_path");
                        final Serializable ext = intent.getSerializableExtra("ext");
                        Log.d("info", "onstartcommand add sid = " + sid + " url = " + url);
                        mDownloadManage.addTask(url, sid, savePath, ext);
                        break;
                    case 2:
                        String sid1 = intent.getStringExtra("sid");
                        Log.d("info", "remove sid : " + sid1);
                        mDownloadManage.removeTask(sid1);
                        break;
                    case 3:
                        mDownloadManage.startManage();
                        break;
                    case 9:
                        mDownloadManage.getTaskList();
                        break;
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the manager built in onCreate and detaches the receiver registered there.
        mDownloadManage.close();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);

    }
}
