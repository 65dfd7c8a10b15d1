/*
 * Keeps one process-wide manager that turns a ReadyInfo into a VOD or URL request, builds a
 * download call for it and tracks running calls in a map keyed by the ReadyInfo value, which is
 * the vid or URL. download passes through createRequest and then realDownload. realDownload calls
 * createCall to pick the target file, registers the call and starts it with a callback that
 * forwards progress and completion to the single DownloadCallback. cancel, pause and resume look
 * the call up by the same key; cancel drops it from the map, while pause and resume leave it
 * there. init should run first so the stored application context exists when calls start or
 * resume.
 */
package com.zalnera.sdk.pplibrary.mobile.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.pplibrary.utils.TLog;
import com.zalnera.sdk.pplibrary.utils.TimeTools;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;
import com.mivaro.oneplayer.control.bridge.model.UrlPlayRequest;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.mivaro.oneplayer.download.Call;
import com.mivaro.oneplayer.download.Callback;
import com.mivaro.oneplayer.download.DownloadClient;
import com.mivaro.oneplayer.download.DownloadRequest;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadManager {

    private static final String TAG = "Devon-DownloadManager";
    /**
     * Ends with a slash because file names are appended to the path by plain concatenation.
     */
    private static final String DEFAULT_PATH = Environment.getExternalStorageDirectory() + "/oneplayercache/";

    /**
     * Holds one call per ReadyInfo value; an entry is added when a download starts and removed on
     * cancel or when the call reports a result.
     */
    private HashMap<String, Call> downloadMap = new HashMap<>();
    private DownloadCallback downloadCallback;

    private static Context sContext;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DownloadManager sInstance;
    private String path = DEFAULT_PATH;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, String downloadPath) {
        // Only the first non-null context is kept, as its application context; later init calls
        // cannot replace it but can still change the path.
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
        // A null or empty path keeps the current one; a custom path must end with a separator,
        // since createCall joins it to the file name directly.
        if (!TextUtils.isEmpty(downloadPath)) {
            path = downloadPath;
        }
    }

    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    /**
     * 开始下载
     *
     * @param readyInfo 任务实体
     */
    public void download(ReadyInfo readyInfo) {
        BaseRequest baseRequest = createRequest(readyInfo);
        realDownload(baseRequest, readyInfo);
    }

    private BaseRequest createRequest(ReadyInfo readyInfo) {
        if (readyInfo == null) {
            return null;
        }

        int type = readyInfo.getType();
        int ft = readyInfo.getFt();
        // Holds the vid for type 0 or the URL for type 1; any other type makes this method return
        // null.
        String path = readyInfo.getValue();
        // 0: 点播 vid, 1: 播放地址
        switch (type) {
            case 0:
                VodRequest request = new VodRequest();
                request.vid = path;
                request.isAudio = false;
                request.ft = ft;
                return request;
            case 1:
                UrlPlayRequest urlRequest = new UrlPlayRequest();
                urlRequest.url = path;
                urlRequest.isAudio = false;
                urlRequest.ft = ft;
                return urlRequest;
        }

        return null;
    }

    private void realDownload(BaseRequest baseRequest, ReadyInfo readyInfo) {
        Call call = createCall(baseRequest, readyInfo);
        String filename = readyInfo.getFileName();

        TLog.d(TAG, "开始下载" + filename);
        // createCall has already run, so a duplicate value still gets a generated file name
        // written into its ReadyInfo before it is rejected here.
        if (downloadMap.get(readyInfo.getValue()) != null) {
            TLog.e(TAG, "该任务已在下载列表中" + filename);
            return;
        }
        downloadMap.put(readyInfo.getValue(), call);

        call.download(sContext, new Callback() {
            @Override
            public void onDownloadInfo(MediaSDK.Download_Statistic download_statistic) {
                TLog.d(TAG, "onDownloadInfo: statistic=" + download_statistic + filename);
                if (downloadCallback != null) {
                    downloadCallback.onProgress(readyInfo, download_statistic);
                }
            }

            @Override
            public void onResult(MediaSDK.Download_Result download_result) {
                TLog.d(TAG, "onResult: result=" + download_result + filename);
                // The entry is removed whatever the result, so the same value can be downloaded
                // again after onResult.
                downloadMap.remove(readyInfo.getValue());
                if (downloadCallback != null) {
                    downloadCallback.onCompleted(readyInfo);
                }
            }

            @Override
            public void onError(String errorCode) {
                // Only logs; the map entry and DownloadCallback are left untouched.
                TLog.e(TAG, "onError: errorCode=" + errorCode + filename);
            }
        });
    }

    private Call createCall(BaseRequest baseRequest, ReadyInfo readyInfo) {
        String filename = readyInfo.getFileName();
        // Without a file name, one is built from the current time text, the value's hashCode and
        // .mp4. For value abc the hash is 96354, so the name is the time text followed by
        // 96354.mp4, and a negative hash adds a minus sign to the name.
        if (TextUtils.isEmpty(filename)) {
            String time = TimeTools.getDateByHm();
            String code = "" + readyInfo.getValue().hashCode();
            filename = time + code + ".mp4";
            readyInfo.setFileName(filename);
        }
        return new DownloadClient().newCall(
                new DownloadRequest.Builder().fullPathFileName(path + filename)
                        .baseRequest(baseRequest)
                        .userModel(readyInfo.getUserModel())
                        .build());
    }

    /**
     * 取消下载
     */
    public void cancel(ReadyInfo readyInfo) {
        if (readyInfo == null) {
            return;
        }
        String filename = readyInfo.getFileName();
        TLog.d(TAG, "取消下载-" + filename);
        String value = readyInfo.getValue();
        Call call = downloadMap.get(value);
        if (call != null) {
            realCancel(call);
            // Removing the entry after cancel lets a later download of the same value start a new
            // call.
            downloadMap.remove(value);
        }
    }

    private void cancelAll() {
        Collection<Call> calls = downloadMap.values();
        for (Call call : calls) {
            realCancel(call);
        }
        downloadMap.clear();
    }

    private void realCancel(Call call) {
        call.cancel();
    }

    /**
     * 暂停下载
     */
    public void pause(ReadyInfo readyInfo) {
        if (readyInfo == null) {
            return;
        }
        String filename = readyInfo.getFileName();
        TLog.d(TAG, "暂停下载-" + filename);
        String value = readyInfo.getValue();
        Call call = downloadMap.get(value);
        if (call != null) {
            // The call stays in the map while paused so resume can find it.
            realPause(call);
        }
    }

    private void pauseAll() {
        Collection<Call> calls = downloadMap.values();
        Iterator<Call> i = calls.iterator();
        while (i.hasNext()) {
            Call c = i.next();
            realPause(c);
        }
    }

    private void realPause(Call call) {
        call.pause();
    }

    /**
     * 恢复下载
     */
    public void resume(ReadyInfo readyInfo) {
        if (readyInfo == null) {
            return;
        }
        String filename = readyInfo.getFileName();
        TLog.d(TAG, "恢复下载-" + filename);
        String value = readyInfo.getValue();
        Call call = downloadMap.get(value);
        if (call != null) {
            realResume(call);
        }
    }

    private void resumeAll() {
        Collection<Call> calls = downloadMap.values();
        Iterator<Call> i = calls.iterator();
        while (i.hasNext()) {
            Call c = i.next();
            realResume(c);
        }
    }

    private void realResume(Call call) {
        // Resume uses the stored application context, which stays null if init was never called
        // with a context.
        call.resume(sContext);
    }

}
