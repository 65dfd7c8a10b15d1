package com.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载通知的按钮：取消下载、安装下载好的应用
 */
public class DownloadBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadController controller = DownloadController.getInstance(context);
        if (controller.cancelAction.equals(intent.getAction())) {
            controller.cancelDownload();
        } else if (controller.installAction.equals(intent.getAction())) {
            controller.installApk();
        }
    }
}
