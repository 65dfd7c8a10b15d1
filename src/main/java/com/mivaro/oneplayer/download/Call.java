/*
 * Binds one DownloadRequest to the DownloadClient that created it. Only DownloadClient.newCall
 * creates it, because the constructor and setters are package-private. download refuses to start
 * while a job is active, deletes any file already at the target path, turns the request into a
 * PlayInfo and hands it to the client. cancel, pause and resume pass straight through to the same
 * client, so every Call from one client shares its state.
 */
package com.mivaro.oneplayer.download;

import android.content.Context;

import com.zalnera.sdk.base.utils.LogUtils;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;

import java.io.File;

/**
 * 这个类需要用来作为Request和Download的桥梁 同时提供下载接口
 */
public class Call {

    private DownloadRequest mRequest;
    private DownloadClient mClient;

    Call() {

    }

    void setRequest(DownloadRequest request) {
        mRequest = request;
    }

    void setClient(DownloadClient client) {
        mClient = client;
    }

    /**
     * 获取当前下载状态
     */
    public int getCurrentStatus() {
        return mClient.getCurrentStatus();
    }

    public void download(Context ctx, Callback callback) {
        LogUtils.error("Download Call download");
        // Statuses 1 to 4 (requesting, waiting, downloading, paused) count as busy, so a paused
        // call must be resumed rather than restarted. Error (6) and shutdown (7) fall outside the
        // range and allow a fresh start.
        if (getCurrentStatus() > DownloadClient.STATUS_UNSTART && getCurrentStatus() < DownloadClient.STATUS_FINISH) {
            callback.onError("Download Call  now is downloading");
            return;
        }

        // A failed delete is only logged, and the download still goes ahead toward the same path.
        File file = new File(mRequest.getFullPathFileName());
        if (file.exists()) {
            if (file.delete()) {
                LogUtils.error("Download Call deleted same name file success");
            } else {
                LogUtils.error("Download call deleted same name file fail");
            }
        }
        PlayInfo playInfo = DownloadRequest.generatePlayInfo(mRequest.getBaseRequest());
        mClient.startDownloadVideo(ctx, playInfo, mRequest.getUserModel(), mRequest.getFullPathFileName(), callback);
    }

    public void cancel() {
        LogUtils.error("Download Call cancel");
        // shutDown clears the client's stored play info, so a later resume only logs a parameter
        // error and does not restart.
        mClient.shutDown();
    }

    public void pause() {
        LogUtils.error("Download Call pause");
        mClient.pause();
    }

    public void resume(Context ctx) {
        LogUtils.error("Download Call resume");
        mClient.resume(ctx);
    }
}
