/*
 * Drives one video download through MediaSDK as a small state machine kept in currentStatus. The
 * context overload stores its arguments, asks the streaming SDK for play info, and on success
 * calls the DownloadParam overload. That overload opens a download handle and then polls progress
 * on the calling thread until the download finishes, fails or is closed. pause and shutDown close
 * the handle under the object's lock. The polling loop then sees mDownloadHandle differ from its
 * own handle and stops. STATUS_SHUTDOWN is sticky: only a new start, through resetCurrentStatus,
 * clears it.
 */
package com.mivaro.oneplayer.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.control.bridge.model.UserModel;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;

import java.io.File;

/**
 * 下载工具类
 */
public class DownloadClient {
    //初始化状态
    private int currentStatus = STATUS_UNSTART;
    //error
    public static final int STATUS_ERROR = 6;
    //未开始
    public static final int STATUS_UNSTART = 0;
    //请求播单
    public static final int STATUS_REQUESTING_PLAY_INFO = 1;
    //请求成功，准备开始下载
    public static final int STATUS_WAIT_DOWNLOAD = 2;
    //正在下载
    public static final int STATUS_DOWNLOADING = 3;
    //暂停
    public static final int STATUS_PAUSE = 4;
    //完成
    public static final int STATUS_FINISH = 5;
    //shutdown
    public static final int STATUS_SHUTDOWN = 7;


    /**
     * These messages are passed to Callback.onError, so callers can compare against them.
     */
    public static final String ERROR_PARAM_INVALID = "DownloadClient error param invalid";
    public static final String ERROR_OPEN_FAIL = "DownloadClient error open fail";
    public static final String ERROR_GET_INFO = "DownloadClient error get info";
    public static final String ERROR_OTHER = "DownloadClient error other";

    /**
     * Zero means no open handle. The polling loop compares this field with its local handle to
     * notice that pause or shutDown closed the download.
     */
    private long mDownloadHandle = 0;

    private PlayInfo mPlayInfo;
    private Callback mCallback;
    private UserModel mUserModel;
    private String fullPathFileName;
    /**
     * Set by pause and shutDown and cleared by each context-based start. The play-info callback
     * and the check after opening read it to abandon work.
     */
    private boolean isShutDown;

    /**
     * The status becomes SHUTDOWN only if a handle was open. The stored request data is always
     * cleared, so resume cannot restart afterwards.
     */
    synchronized void shutDown() {
        isShutDown = true;
        if (mDownloadHandle != 0) {
            MediaSDK.downloadClose(mDownloadHandle);
            mDownloadHandle = 0;
            setCurrentStatus(STATUS_SHUTDOWN);
        }

        mPlayInfo = null;
        mUserModel = null;
        fullPathFileName = null;
        mCallback = null;
    }

    /**
     * 相比shutDown，暂停只关闭下载handle，不清空暂存的下载信息
     */
    synchronized void pause() {
        // Also sets isShutDown, so a play-info response that arrives later is dropped. The status
        // becomes PAUSE if a handle was open or while play info was still being requested.
        isShutDown = true;
        if (mDownloadHandle != 0) {
            MediaSDK.downloadClose(mDownloadHandle);
            mDownloadHandle = 0;
            setCurrentStatus(STATUS_PAUSE);
        } else if (currentStatus == STATUS_REQUESTING_PLAY_INFO) {
            setCurrentStatus(STATUS_PAUSE);
        }
    }

    /**
     * Restarts from the stored arguments through the context overload. This works only from PAUSE
     * or SHUTDOWN, and errors are reported through the stored callback when one exists.
     */
    void resume(Context ctx) {
        if (ctx == null) {
            if (mCallback != null) {
                mCallback.onError("context == null");
            }
            return;
        }

        if (currentStatus != STATUS_PAUSE && currentStatus != STATUS_SHUTDOWN) {
            if (mCallback != null) {
                mCallback.onError("now status is not pause, cannot resume, status:" + currentStatus);
            }
            return;
        }
        // After shutDown the stored data is null, so this returns here with only a log entry and
        // no callback.
        if (mPlayInfo == null || TextUtils.isEmpty(fullPathFileName)) {
            LogUtils.error("DownloadClient param error");
            return;
        }
        startDownloadVideo(ctx, mPlayInfo, mUserModel, fullPathFileName, mCallback);
    }

    /**
     * Returns null for a null request. Otherwise the new Call shares this client and its state.
     */
    public Call newCall(DownloadRequest request) {
        if (request == null) {
            LogUtils.error("DownloadClient request == null");
            return null;
        }
        Call call = new Call();
        call.setRequest(request);
        call.setClient(this);
        return call;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Once SHUTDOWN is set, every other status is ignored until resetCurrentStatus runs at the
     * next start.
     */
    private void setCurrentStatus(int currentStatus) {
        //如果当前状态是关闭下载，就不能再设置其他状态
        if (this.currentStatus == STATUS_SHUTDOWN) {
            return;
        }
        this.currentStatus = currentStatus;
    }

    private void resetCurrentStatus() {
        currentStatus = STATUS_UNSTART;
    }

    /**
     * Clears the shutdown flag and status first, so that a previous pause or shutDown does not
     * block the new attempt.
     */
    public void startDownloadVideo(Context ctx, PlayInfo playInfo, UserModel userModel, String fullPathFileName, final Callback callback) {
        isShutDown = false;
        resetCurrentStatus();
        //先将信息暂存在，方便重试不用重新传
        mPlayInfo = playInfo;
        mUserModel = userModel;
        this.fullPathFileName = fullPathFileName;
        mCallback = callback;

        if (isShutDown) {
            setCurrentStatus(STATUS_SHUTDOWN);
            return;
        }

        PlayRequest.Builder builder = PlayRequest.buildParam(ctx, playInfo, userModel);
        // A null builder returns with no callback, and the status stays UNSTART.
        if (builder == null) {
            return;
        }
        builder.setPlayCallback(new PlayRequest.playCallback() {
            @Override
            public void onSuccess(PPStreamingSDK.ResponseInfo responseInfo) {
                //回来的时候如果bean状态为被关闭，就不开始下载了
                if (isShutDown) {
                    return;
                }
                if (responseInfo == null) {
                    if (callback != null) {
                        callback.onError("error responseInfo == null");
                    }
                    setCurrentStatus(STATUS_ERROR);
                    return;
                }

                // Both playUrl and playInfo must be non-empty before the download can be opened.
                if (TextUtils.isEmpty(responseInfo.playUrl) || TextUtils.isEmpty(responseInfo.playInfo)) {
                    if (callback != null) {
                        callback.onError("error responseInfo invalid");
                    }
                    setCurrentStatus(STATUS_ERROR);
                    return;
                }

                // The second overload runs inside this callback, so the polling loop blocks
                // whichever thread delivers onSuccess.
                setCurrentStatus(STATUS_WAIT_DOWNLOAD);
                DownloadParam param = new DownloadParam();
                param.playUrl = (responseInfo.playUrl);
                param.playInfo = (responseInfo.playInfo);
                param.fullPathFileName = (fullPathFileName);
                startDownloadVideo(param, callback);
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
                setCurrentStatus(STATUS_ERROR);
            }

            @Override
            public void onHandle(long requestHandle) {
            }
        });

        PlayRequest request = builder.build();
        StreamSdkManager.getInstance().setConfig(ctx);
        // The status is set before the request is sent, so a pause during the request can switch
        // it to PAUSE.
        setCurrentStatus(STATUS_REQUESTING_PLAY_INFO);
        StreamSdkTool.getP2pDownloadInfoByOldPlay(request);
    }

    /**
     * Opens the download and polls it until it finishes or fails. Parameter, open and info errors
     * also set STATUS_ERROR. The catch only reports ERROR_OTHER.
     */
    public void startDownloadVideo(DownloadParam param, final Callback callback) {
        // 任何异常都要回调, 防止这个方法抛异常
        try {
            if (!downloadParamIsValid(param)) {
                if (callback != null) {
                    callback.onError(ERROR_PARAM_INVALID);
                }
                LogUtils.error("DownloadClient param error");
                setCurrentStatus(STATUS_ERROR);
                return;
            }
            LogUtils.info("DownloadClient param >> " + param);
            File f = new File(param.fullPathFileName);
            // 如果目录不存在就创造目录
            if (!f.exists()) {
                File parentFile = f.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    boolean mkdirs = parentFile.mkdirs();
                    if (!mkdirs) {
                        if (callback != null) {
                            callback.onError("DownloadClient create file parent dir fail");
                        }
                        LogUtils.error("DownloadClient create file parent dir fail");
                        setCurrentStatus(STATUS_ERROR);
                        return;
                    } else {
                        LogUtils.error("DownloadClient create file parent dir success");
                    }
                }
            }

            MediaSDK.setPlayInfo(param.playUrl, param.ppType, param.playInfo);
            long downloadHandle = MediaSDK.downloadOpen(param.playUrl, "mp4", param.fullPathFileName,
                    new MediaSDK.Download_Callback() {
                        // This native callback only logs the error code. Progress and completion
                        // come from polling getDownloadInfo.
                        @Override
                        public void invoke(final long err) {
                            LogUtils.error("DownloadClient download callback errorCode:" + err);
                        }
                    }
            );
            // Both 0 and -1 are treated as a failed open.
            if (downloadHandle != 0 && downloadHandle != -1) {
                setCurrentStatus(STATUS_DOWNLOADING);
                mDownloadHandle = downloadHandle;
                LogUtils.error("DownloadClient sdk open downloadHandle:" + downloadHandle);
            } else {
                LogUtils.error("DownloadClient sdk open error " + downloadHandle);
                if (callback != null) {
                    callback.onError(ERROR_OPEN_FAIL);
                }
                setCurrentStatus(STATUS_ERROR);
                return;
            }

            // If pause or shutDown ran while the handle was being opened, the handle is closed
            // here, unless pause already closed it and reset the field.
            synchronized (this) {
                if (isShutDown) {
                    if (mDownloadHandle == downloadHandle) {
                        MediaSDK.downloadClose(downloadHandle);
                        mDownloadHandle = 0;
                    }
                    return;
                }
            }

            long lastCheckTime = 0;
            // Queries at once on the first pass, then about once per 1000 ms without sleeping in
            // between. The loop ends on a nonzero info code, on completion, on pause or shutDown,
            // or on an exception.
            while (true) {
                if (lastCheckTime == 0) {
                    lastCheckTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - lastCheckTime < 1000) {
                        continue;
                    }
                    lastCheckTime = System.currentTimeMillis();
                }

                MediaSDK.Download_Statistic result = new MediaSDK.Download_Statistic();
                long err;
                synchronized (this) {
                    // A changed handle means pause or shutDown closed the download. The loop then
                    // exits without any callback.
                    if (mDownloadHandle != downloadHandle) {
                        break;
                    }
                    err = MediaSDK.getDownloadInfo(downloadHandle, result);
                    // A nonzero code closes the handle and sets ERROR under the lock. The error
                    // callback runs afterwards, outside the lock.
                    if (err != 0) {
                        MediaSDK.downloadClose(downloadHandle);
                        mDownloadHandle = 0;
                        setCurrentStatus(STATUS_ERROR);
                    }
                }
                if (err != 0) {
                    if (callback != null) {
                        callback.onError(ERROR_GET_INFO);
                    }
                    LogUtils.error("DownloadClient sdk get download info error " + err + " result:" + result);
                    break;
                } else {
                    LogUtils.error("DownloadClient sdk get download info code:" + err + " result:" + result);
                    //下载进度回调
                    if (callback != null) {
                        callback.onDownloadInfo(result);
                    }
                }

                // Completion means finish_size equals a non-negative total_size. For example,
                // total 0 and finished 0 count as done on the first poll.
                if (result.total_size >= 0 && result.finish_size == result.total_size) {
                    LogUtils.error("DownloadClient download finish");
                    setCurrentStatus(STATUS_FINISH);
                    MediaSDK.Download_Result finishResult = new MediaSDK.Download_Result();
                    long getDownload;
                    synchronized (this) {
                        if (mDownloadHandle != downloadHandle) {
                            break;
                        }
                        getDownload = MediaSDK.getDownloadResult(downloadHandle, finishResult);
                        MediaSDK.downloadClose(downloadHandle);
                        mDownloadHandle = 0;
                    }
                    LogUtils.error("DownloadClient getDownload code:" + getDownload);
                    // onResult fires only when getDownloadResult returns 0. Otherwise the loop
                    // ends with the status FINISH and no result callback.
                    if (getDownload == 0) {
                        if (callback != null) {
                            callback.onResult(finishResult);
                        }
                    }
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("DownloadClient exception");
            if (callback != null) {
                callback.onError(ERROR_OTHER);
            }
        }
    }

    /**
     * Besides validating, this fills in a default ppType on the caller's object, so the change is
     * visible afterwards.
     */
    private boolean downloadParamIsValid(final DownloadParam param) {
        if (param == null) {
            return false;
        }

        if (TextUtils.isEmpty(param.playInfo) || TextUtils.isEmpty(param.playUrl) || TextUtils.isEmpty(param.fullPathFileName)) {
            return false;
        }
        //ppType默认给一个
        if (TextUtils.isEmpty(param.ppType)) {
            param.ppType = "phone.android.download";
        }
        return true;
    }

    /**
     * A plain holder for the values passed to MediaSDK. Its toString feeds the parameter log line.
     */
    public static class DownloadParam {
        public String ppType;
        public String playInfo;
        public String playUrl;
        public String fullPathFileName;

        @NonNull
        @Override
        public String toString() {
            return "ppType:" + ppType
                    + "  playInfo:" + playInfo
                    + "  playUrl:" + playUrl
                    + "  fullPathFileName:" + fullPathFileName;
        }
    }



}
