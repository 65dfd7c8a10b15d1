/*
 * Handles download-related broadcasts. A directory-change action opens a dialog activity, named by
 * class string, with the file's id and base name. A connectivity change logs the network info and,
 * if the network is available or mobile downloading is enabled, runs DownloadHelper.check and logs
 * which way it went. The list action, which DownloadNotification's PendingIntent sends, launches
 * sJumpActivity unless the file is an APK and then cancels the notification by its _id. Boot and
 * shutdown are only logged.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.provider;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zalnera.sdk.base.utils.ConfigUtil;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.sdk.base.utils.NetworkUtils;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Static and set from outside this class. While it is null, a notification tap only cancels
     * the notification.
     */
    public static Class<?> sJumpActivity;

    
    /**
     * Strips the directory and extension only when the last '.' comes after the last '/'. For
     * example, "/sdcard/dl/movie.mp4" has '/' at 10 and '.' at 16, which gives substring(11,16) =
     * "movie". "/a.b/c" and names without '/' are returned unchanged, and so are null and empty
     * input.
     */
    private String getFileName(String fileName){
        
        if(TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        if(fileName.lastIndexOf('/') < 0 ) {
            return fileName;
        }
        if(fileName.lastIndexOf('.') > fileName.lastIndexOf('/')) {
            return fileName.substring(fileName.lastIndexOf('/') + 1, fileName.lastIndexOf("."));
        }
        return fileName;
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(intent == null) {
            return;
        }
        LogUtils.debug("action:"+ intent.getAction());
        
        // Checked first, and it returns early so that no other branch runs.
        if("android.intent.action.DOWNLOAD_DIRECTORY_CHANGE_PPTV".equals(intent.getAction())){
            String fileName = intent.getStringExtra("file");
            // Defaults to 0 when the extra is absent.
            int mId = intent.getIntExtra("mid",0);
            Intent mIntent = new Intent();
            mIntent.setClassName(context, "com.zalnera.androidphone.layout.DownloadDialogActivity");
            // NEW_TASK is required because a receiver's context is not an Activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("type", 0);
            mIntent.putExtra("mid", mId);
            mIntent.putExtra("file", fileName);
            mIntent.putExtra("content", "旧下载目录空间不足，是否将\""+getFileName(fileName)+"\"在当前下载目录下重新下载");
            context.startActivity(mIntent);
            
            return;
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            LogUtils.debug("Receiver onBoot");
        } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            LogUtils.debug("Receiver shut down");
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            LogUtils.debug("Receiver onConnectivity");
            
            NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(currentNetworkInfo!=null){
                LogUtils.error(currentNetworkInfo.toString());
            }
                    
            // Either condition is enough to reach check. Its result only decides which message
            // gets logged here.
            if (NetworkUtils.isNetworkAvailable(context) || ConfigUtil.isMobileDownloadEnabled(context)) {

                if (DownloadHelper.check(context,false,true, null, null,false)) {
                    LogUtils.error("download receiver resumeAllTask");
                } else {
                    LogUtils.error("download receiver pauseAllTasks");
                }
            } else {
                LogUtils.error("download receiver pauseAllTasks");
            }

        } else if ("android.intent.action.DOWNLOAD_LIST_PPTV".equals(intent.getAction())) {

            // -1 marks a missing _id extra.
            LogUtils.debug("Receiver list for " + intent.getIntExtra("_id", -1));

            String mimetype = intent.getStringExtra("mimetype");
            // An APK mimetype skips the activity launch but still reaches the cancel below.
            if("application/vnd.android.package-archive".equals(mimetype)){
                // 安装包不跳转页面
            }else if(sJumpActivity!=null){
                // Started as MAIN/LAUNCHER in a new task.
                Intent sIntent = new Intent(context,sJumpActivity);
                sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sIntent.setAction(Intent.ACTION_MAIN);
                sIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(sIntent);
            }
            
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {

                int mId = intent.getIntExtra("_id", -1);
                // With no id, nothing is cancelled.
                if(mId!=-1){
                    nm.cancel(mId);
                }
            }
        }

    }

}
