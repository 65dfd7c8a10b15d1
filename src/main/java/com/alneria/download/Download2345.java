package com.alneria.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

/**
 * 应用下载的入口：任务交给 DownloadService 执行，页面在 onResume/onPause 之间收到下载状态
 */
public class Download2345 {
    private static Download2345 instance;

    private final Context context;
    private DownloadReceiver receiver;

    private Download2345(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Download2345 getInstanse(Context context) {
        if (instance == null) {
            instance = new Download2345(context);
        }
        return instance;
    }

    /**
     * 页面可见时注册下载状态回调（同一时间只有一个页面接收）
     */
    public void onResume(DownloadListener listener) {
        onPause();
        receiver = new DownloadReceiver(listener);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter(DownloadManage.ACTION_RECEIVER));
    }

    public void onPause() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 加入下载任务，savePath 为下载到的文件，ext 随状态回调带回
     */
    public void addTask(String url, String sid, String savePath, Serializable ext) {
        Intent intent = serviceIntent(1);
        intent.putExtra("sid", sid);
        intent.putExtra("url", url);
        intent.putExtra("save_path", savePath);
        intent.putExtra("ext", ext);
        context.startService(intent);
    }

    /**
     * 开始等待中的任务
     */
    public void start() {
        context.startService(serviceIntent(3));
    }

    /**
     * 请求任务列表，结果在 onTaskList 回调
     */
    public void getTaskList() {
        context.startService(serviceIntent(9));
    }

    private Intent serviceIntent(int type) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.alneria.download.service");
        intent.putExtra("type", type);
        return intent;
    }
}
