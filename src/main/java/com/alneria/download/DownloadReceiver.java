/*
 * Turns local broadcasts with the download action into calls on one DownloadListener. The integer
 * type extra picks the callback, and the serialized task_entity extra is passed along.
 * DownloadService registers an instance with LocalBroadcastManager and unregisters it in
 * onDestroy.
 */
package com.alneria.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广播接受，用于接受广播，通知传递消息
 */
public class DownloadReceiver extends BroadcastReceiver {

    /**
     * May be null; onReceive then drops every broadcast before reading any extra.
     */
    private DownloadListener mDownloadListener;

    public DownloadReceiver(DownloadListener listener) {
        this.mDownloadListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.alneria.download.receiver")) {
            //返回type
            int type = intent.getIntExtra("type", -1);
            if (mDownloadListener == null) return;
            DownloadTaskEntity taskEntity = null;
            ArrayList<DownloadTaskEntity> taskEntities;
            // A missing extra gives null, which the cast accepts, so callbacks can get a null
            // entity. Only an extra of another class fails the cast and ends handling.
            try {
                Serializable entity = intent.getSerializableExtra("task_entity");
                // 实体类返回
                taskEntity = (DownloadTaskEntity) entity;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Codes 3 to 9 each map to one callback. A missing extra (-1) or any other value makes
            // no call.
            switch (type) {
                case 4:
                    mDownloadListener.onError(taskEntity, intent.getStringExtra("error"));
                    break;
                case 8:
                    mDownloadListener.onSuccess(taskEntity);
                    break;
                case 6:
                    mDownloadListener.onWait(taskEntity);
                    break;
                case 3:
                    mDownloadListener.onStart(taskEntity);
                    break;
                case 7:
                    mDownloadListener.onUpdateProgress(taskEntity);
                    break;
                case 5:
                    mDownloadListener.onCancel(taskEntity);
                    break;
                case 9:
                    // Type 9 reads its list from the separate task_entitys extra.
                    taskEntities = (ArrayList<DownloadTaskEntity>) intent.getSerializableExtra("task_entitys");
                    mDownloadListener.onTaskList(taskEntities);
                    break;
            }
        }
    }
}
