/*
 * Downloads a library archive by handing the URI, filename and output directory to DLLibratyUtils
 * inside a runnable passed to ThreadUtil.execute. Once the file exists on disk, it has
 * DLLibratyUtils unpack it into the app-private "lib" directory using an index file. Callers
 * configure the task through chained setters and should set them before execute(), because the
 * runnable reads the fields only when it runs. Download progress and cancel events go to
 * OnRefreshListener, while unpack stages and errors go to OnUnZipOrLoadListener. The start signal
 * is sent as a Handler message on the main looper, so onStart runs on the UI thread.
 */
package com.albenex.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.albenex.util.ThreadUtil;

import java.io.File;

public class DLLAsyncTask {

    private Context mContext;
    private String mUri;
    private String mFilename;
    private String mDistDir;

    private DLLibratyUtils mDLLibratyUtils;
    /**
     * Default index file passed to DLLibratyUtils.execute when unpacking; setIndexFilename
     * replaces it.
     */
    private String mIndexFilename = "dynamic_link_library_default.json";
    private Handler mUiHandler;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Only message code mUiCallback accepts; any other what value throws IllegalArgumentException.
     */
    private final int UI_START = 1;
    private String mPackageDir;


    /**
     * Runs on the main thread because the constructor binds mUiHandler to the context's main
     * looper.
     */
    private Handler.Callback mUiCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UI_START:
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onStart();
                    }
                    break;
                default:
                    throw new IllegalArgumentException("ERROR: Message.what UNKOWN !");
            }
            return true;
        }
    };

    public interface OnRefreshListener {

        public void onStart();

        public void onRefresh(int progress);

        public void onCancle();
    }

    OnUnZipOrLoadListener mOnUnZipOrLoadListener;

    public interface OnUnZipOrLoadListener {

        public void start();

        public void complete();
        public void error();
    }

    /**
     * doSuccess requires a non-empty mFilename; if the file is absent from mDistDir, nothing
     * further happens and no listener is told.
     */
    private DLLibratyUtils.OnDownloadListener mOnDownloadListener = new DLLibratyUtils.OnDownloadListener() {
        @Override
        public void doSuccess() {

            if (TextUtils.isEmpty(mFilename)) {
                throw new NullPointerException("filename 没有正常初始化， 请先调用setFilename 进行初始化操作");
            }

            File file = new File(mDistDir, mFilename);
            if (file.exists()) {

                // start unzip
                Log.e("info", "下载完成,准备解压...");
                // Installed before execute so the unpack start, error and completion stages reach
                // mOnUnZipOrLoadListener; without that listener they are silently dropped.
                mDLLibratyUtils.setOnLoadingListener(new DLLibratyUtils.OnLoadingListener() {

                    @Override
                    public void onStart() {
                        if (mOnUnZipOrLoadListener != null) {
                            mOnUnZipOrLoadListener.start();
                            Log.e("info", "开始解压...");
                        }

                    }

                    @Override
                    public void onError() {
                        if (mOnUnZipOrLoadListener != null) {
                            mOnUnZipOrLoadListener.error();
                            Log.e("info", "解压失败...");
                        }

                    }

                    @Override
                    public void onComplete() {
                        if (mOnUnZipOrLoadListener != null) {
                            mOnUnZipOrLoadListener.complete();
                            Log.e("info", "解压完成...");
                        }
                    }
                });

                mDLLibratyUtils.execute(mContext, file, mPackageDir, mIndexFilename);
            }
        }

        @Override
        public void doRefreshProgress(int totalLenght) {
            // Unlike the optional unzip listener, a missing refresh listener makes progress and
            // cancel events throw.
            if (mOnRefreshListener == null) {
                throw new NullPointerException("mOnRefreshListener 没有正常初始化，请先调用setOnRefreshListener进行初始化操作");
            }

            mOnRefreshListener.onRefresh(totalLenght);
        }

        @Override
        public void doError(String why, int what) {
            Log.d("info", "错误: what :" + what + ", extra: " + why);
            // Posted to the main looper so error() runs on the UI thread, whereas the other
            // callbacks call listeners directly on whatever thread DLLibratyUtils uses.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnUnZipOrLoadListener != null) {
                        mOnUnZipOrLoadListener.error();
                    }
                }
            });
        }

        @Override
        public void doCancle() {
            if (mOnRefreshListener == null) {
                throw new NullPointerException("mOnRefreshListener 没有正常初始化，请先调用setOnRefreshListener进行初始化操作");
            }
            mOnRefreshListener.onCancle();
        }
    };

    public DLLAsyncTask(Context context) {
        this.mContext = context;
        mDLLibratyUtils = new DLLibratyUtils(mContext);
        mUiHandler = new Handler(mContext.getMainLooper(), mUiCallback);
        mDLLibratyUtils.setOnDownloadListener(mOnDownloadListener);
        // Unpack target, kept apart from mDistDir, which holds the downloaded archive.
        mPackageDir = mContext.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public void execute() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The start message is queued to the UI thread before the download call, so
                // onStart is requested before any progress callback.
                mUiHandler.sendEmptyMessage(UI_START);
                mDLLibratyUtils.getLibraryFile(mUri, mFilename, mDistDir);
            }
        });
    }

    public void release() {
        // Cancellation is delegated to DLLibratyUtils; settings and listeners stay as they are.
        mDLLibratyUtils.cancle();
    }


    public DLLAsyncTask setOnUnZipOrLoadListener(OnUnZipOrLoadListener onUnZipOrLoadListener){
        this.mOnUnZipOrLoadListener = onUnZipOrLoadListener;
        return this;
    }

    public DLLAsyncTask setFilename(String filename) {
        this.mFilename = filename;
        return this;
    }

    public DLLAsyncTask setIndexFilename(String filename) {
        this.mIndexFilename = filename;
        return this;
    }

    public DLLAsyncTask setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
        return this;
    }

    public DLLAsyncTask setDownloadUri(String uri) {
        this.mUri = uri;
        return this;
    }

    /**
     * Directory the archive is downloaded into, and where doSuccess looks for it.
     */
    public DLLAsyncTask setOutputDir(String dir) {
        this.mDistDir = dir;
        return this;
    }

    public String getOutputDir() {
        return mDistDir;
    }
}
