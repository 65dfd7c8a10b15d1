package com.alneria.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.albenex.net.OkHttpManager;
import com.albenex.net.download.DownloadCallback2;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载服务里的任务管理：按 sid 保存任务，下载到调用方给的文件路径，
 * 每次状态变化发本地广播 "com.alneria.download.receiver"（type：3 开始，4 出错，5 取消，6 等待，7 进度，8 完成，9 任务列表）
 */
public class DownloadManage {
    public static final String ACTION_RECEIVER = "com.alneria.download.receiver";

    public static final int TYPE_START = 3;
    public static final int TYPE_ERROR = 4;
    public static final int TYPE_CANCEL = 5;
    public static final int TYPE_WAIT = 6;
    public static final int TYPE_PROGRESS = 7;
    public static final int TYPE_SUCCESS = 8;
    public static final int TYPE_TASK_LIST = 9;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedHashMap<String, DownloadTaskEntity> tasks = new LinkedHashMap<>();

    public DownloadManage(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 加入一个等待中的任务；同一 sid 的任务正在等待或下载时不再重复加入
     */
    public synchronized void addTask(String url, String sid, String savePath, Serializable ext) {
        DownloadTaskEntity old = tasks.get(sid);
        if (old != null && isActive(old)) {
            return;
        }
        DownloadTaskEntity entity = new DownloadTaskEntity(sid, url, savePath, ext);
        tasks.put(sid, entity);
        send(TYPE_WAIT, entity, null);
    }

    /**
     * 开始所有等待中的任务
     */
    public synchronized void startManage() {
        for (DownloadTaskEntity entity : tasks.values()) {
            if (entity.getStatus() == DownloadStatus.TaskStatus.Wait) {
                download(entity);
            }
        }
    }

    /**
     * 取消任务：等待中的直接取消，下载中的停掉请求后取消
     */
    public synchronized void removeTask(String sid) {
        DownloadTaskEntity entity = tasks.get(sid);
        if (entity == null || !isActive(entity)) {
            return;
        }
        if (entity.getStatus() == DownloadStatus.TaskStatus.Wait) {
            cancel(entity);
        } else {
            OkHttpManager.cancelCalls(entity.getUrl());
        }
    }

    public synchronized void getTaskList() {
        Intent intent = new Intent(ACTION_RECEIVER);
        intent.putExtra("type", TYPE_TASK_LIST);
        intent.putExtra("task_entitys", new ArrayList<>(tasks.values()));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 停掉所有下载中的任务
     */
    public synchronized void close() {
        for (DownloadTaskEntity entity : tasks.values()) {
            if (isActive(entity) && entity.getStatus() != DownloadStatus.TaskStatus.Wait) {
                OkHttpManager.cancelCalls(entity.getUrl());
            }
        }
    }

    private static boolean isActive(DownloadTaskEntity entity) {
        DownloadStatus.TaskStatus status = entity.getStatus();
        return status == DownloadStatus.TaskStatus.Wait || status == DownloadStatus.TaskStatus.Start
                || status == DownloadStatus.TaskStatus.Downloading;
    }

    private void download(final DownloadTaskEntity entity) {
        entity.setStatus(DownloadStatus.TaskStatus.Start);
        File file = new File(entity.getLocalPath());
        if (file.exists()) {
            file.delete();
        }
        OkHttpManager.download(entity.getUrl(), new DownloadCallback2(file.getParent(), file.getName(), 0L) {
            private boolean httpFailed = false;

            @Override
            public void onStart() {
                synchronized (DownloadManage.this) {
                    if (entity.getStatus() == DownloadStatus.TaskStatus.Start) {
                        send(TYPE_START, entity, null);
                    }
                }
            }

            @Override
            public void onProgressUpdate(long downloadedBytes, long totalBytes) {
                synchronized (DownloadManage.this) {
                    if (!isActive(entity)) {
                        return;
                    }
                    entity.setStatus(DownloadStatus.TaskStatus.Downloading);
                    entity.setDownloadProgress(downloadedBytes);
                    entity.setTotalProgress(totalBytes);
                    send(TYPE_PROGRESS, entity, null);
                }
            }

            @Override
            public void onResponseReceived(Response response) {
                httpFailed = !response.isSuccessful();
            }

            @Override
            public void onSuccess(String path) {
                synchronized (DownloadManage.this) {
                    if (!isActive(entity)) {
                        return;
                    }
                    if (httpFailed) {
                        fail(entity, "下载失败");
                        return;
                    }
                    File done = new File(path);
                    entity.setDownloadProgress(done.length());
                    entity.setTotalProgress(done.length());
                    entity.setStatus(DownloadStatus.TaskStatus.Success);
                    send(TYPE_SUCCESS, entity, null);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError() {
                synchronized (DownloadManage.this) {
                    if (isActive(entity)) {
                        fail(entity, "下载失败");
                    }
                }
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                super.onFailure(call, e);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManage.this) {
                            if (!isActive(entity)) {
                                return;
                            }
                            if (call != null && call.isCanceled()) {
                                cancel(entity);
                            } else {
                                fail(entity, "网络异常，下载失败");
                            }
                        }
                    }
                });
            }
        });
    }

    private void cancel(DownloadTaskEntity entity) {
        entity.setStatus(DownloadStatus.TaskStatus.Cancel);
        new File(entity.getLocalPath()).delete();
        send(TYPE_CANCEL, entity, null);
    }

    private void fail(DownloadTaskEntity entity, String error) {
        Log.w("DownloadManage", "download failed: " + entity.getUrl());
        entity.setStatus(DownloadStatus.TaskStatus.Error);
        new File(entity.getLocalPath()).delete();
        send(TYPE_ERROR, entity, error);
    }

    private void send(int type, DownloadTaskEntity entity, String error) {
        Intent intent = new Intent(ACTION_RECEIVER);
        intent.putExtra("type", type);
        intent.putExtra("task_entity", entity);
        if (error != null) {
            intent.putExtra("error", error);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
