/*
 * Makes sure a native library plugin is present in the app's private lib directory and loaded
 * before playback, downloading it when missing. Callers set names and the URL with setPluginInfo,
 * register a ControlListener, then call startPlugin. Results come back as onReady, as onProgress
 * during a download, or as onExit. A missing plugin with too little free space, or a failed
 * install, leads to a retry dialog that reruns startPlugin. requestPlay and release end the flow,
 * cancelling any running download through the shared isCancelled flag.
 */
package com.albenex.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.plugin.DLLAsyncTask;
import com.albenex.plugin.DLLibratyUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.StoragePaths;

public class PluginLoader {
    private String pluginKey;
    private String indexFileName;
    private String downloadFileName;
    private String downloadUrl;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of free space required in the video cache directory
     * before a download.
     */
    private int minFreeBytes = 10 * 1024 * 1024;
    private String pluginSubDir = "/acmecinema/plugin/";

    private Context context = null;
    /**
     * Set when the task reports its start and cleared on error or completion; requestPlay reads it
     * to choose between the loading dialog and exiting.
     */
    private boolean isDownloading = false;
    /**
     * Set by release or by the loading dialog's button. Once set, late error and complete
     * callbacks neither show dialogs nor report ready.
     */
    private boolean isCancelled = false;
    private DLLibratyUtils libraryUtils;
    private String libPath;

    private DLLAsyncTask downloadTask = null;
    private ControlListener pluginListener = null;

    /**
     * onExit receives 0 from the failure and cancel paths, and 1 from requestPlay when nothing is
     * downloading.
     */
    public interface ControlListener {
        void onProgress(int progress);

        void onExit(int type);

        void onReady();
    }

    public PluginLoader(Context context) {
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        // getDir creates the directory if needed, and the same path is used both to check for the
        // library and to load it.
        libPath = context.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
        Logger.logError("info", "lib-path :  " + libPath);
        libraryUtils = new DLLibratyUtils(this.context.getApplicationContext());
    }

    public boolean isPluginReady(String config) {
        return libraryUtils.isLibraryFileExist(libPath, config);
    }

    private boolean loadPlugin(String config) {
        return libraryUtils.initLibrary(libPath, config);
    }

    /**
     * Resets isCancelled so a retry after a cancel is not silenced, then builds and runs one
     * DLLAsyncTask that writes under the video cache directory, replacing any earlier task
     * reference. The indexFileName from setPluginInfo is passed as the task's index file name,
     * which is the same name isPluginReady later checks.
     */
    public void startDownload(String downloadUrl) {
        isCancelled = false;
        downloadTask = new DLLAsyncTask(context.getApplicationContext())
                .setDownloadUri(downloadUrl)
                .setFilename(downloadFileName)
                .setOnRefreshListener(new DLLAsyncTask.OnRefreshListener() {
                    @Override
                    public void onStart() {
                        isDownloading = true;
                    }

                    @Override
                    public void onRefresh(int progress) {
                        if (null != pluginListener) {
                            pluginListener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onCancle() {
                    }
                })
                .setIndexFilename(indexFileName)
                .setOutputDir(MyApplicationLike.VideoCacheDir + pluginSubDir)
                .setOnUnZipOrLoadListener(new DLLAsyncTask.OnUnZipOrLoadListener() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void error() {
                        isDownloading = false;
                        // The failure is reported before the retry dialog. After a cancel it is
                        // still reported, but no dialog appears.
                        EventStatistics.reportPluginInstallFailed(context.getApplicationContext(), pluginKey);
                        if (!isCancelled) {
                            showRetryDialog();
                        }
                    }

                    @Override
                    public void complete() {
                        // If completion arrives after a cancel, isDownloading stays true.
                        if (!isCancelled) {
                            isDownloading = false;
                            Log.e("info", "下载完成");
                            EventStatistics.reportPluginInstallSuccess(context.getApplicationContext(), pluginKey);
                            notifyPlayReady();
                        }
                    }
                });
        downloadTask.execute();
    }

    /**
     * 设置插件参数indexFileName, downloadUrl, downloadFileName
     */
    public void setPluginInfo(String configName, String downloadUrl, String downloadFileName) {
        this.indexFileName = configName;
        this.downloadUrl = downloadUrl;
        this.downloadFileName = downloadFileName;
    }

    /**
     * Requires setPluginInfo first, since it reads indexFileName and downloadUrl. There are three
     * outcomes: a missing plugin with low or unknown space shows the retry dialog, a missing
     * plugin with enough space starts the download, and a present plugin runs loadPlugin and then
     * either reports ready or shows a toast and exits with 0.
     */
    public void startPlugin() {
        Log.e("info", "mConfig = " + indexFileName);
        Log.e("info", "mDownloadUrl = " + downloadUrl);
        if (!isPluginReady(indexFileName)) {
            Log.e("info", "准备下载...");
            // hasEnoughSpace returns true when space is short, so this true branch is the
            // low-space case.
            if (hasEnoughSpace()) {
                showRetryDialog();
            } else {
                startDownload(this.downloadUrl);
            }
        } else {
            try {
                Log.e("info", "插件回调准备播放...");
                if (loadPlugin(indexFileName)) {
                    notifyPlayReady();
                } else {
                    Toast.makeText(context, "高清库初始化失败!", Toast.LENGTH_SHORT).show();
                    notifyExit(0);
                }
            } catch (Exception e) {
                Toast.makeText(context, "高清库初始化失败!", Toast.LENGTH_SHORT).show();
                notifyExit(0);
            }
        }
    }

    // true when the free space is below the minimum or cannot be determined
    private boolean hasEnoughSpace() {
        // Example: 5 MB free is below 10,485,760, so the method returns true; if the size lookup
        // throws, it also returns true.
        try {
            long freeSpace = StoragePaths.getAvailableSize(MyApplicationLike.VideoCacheDir);
            return freeSpace < minFreeBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void showRetryDialog() {
        final NetWarningDialog dialog = new NetWarningDialog(context, false);
        dialog.setCancelable(false);
        dialog.setDescription(context.getResources().getString(R.string.exit_plugin_error));
        dialog.getOkButton().setText("重试");
        dialog.getCancelButton().setText("取消");
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Retry calls startPlugin again, which rechecks whether the file now exists before
                // deciding to download.
                startPlugin();
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                notifyExit(0);
            }
        });
        dialog.show();
    }

    /**
     * Shown while a download runs. Its OK button cancels the task, marks it cancelled so its
     * callbacks stay quiet, and exits with 0; only the OK button gets a listener here.
     */
    private void showLoadingDialog() {
        final NetWarningDialog dialog = new NetWarningDialog(context, false);
        dialog.setCancelable(false);
        dialog.setDescription(context.getResources().getString(R.string.exit_plugin_loading));
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != downloadTask) {
                    isCancelled = true;
                    downloadTask.release();
                }
                dialog.dismiss();
                notifyExit(0);
            }
        });
        dialog.show();
    }

    /**
     * Hands control back with onExit(1) unless a download is running, in which case the user is
     * asked first.
     */
    public void requestPlay() {
        if (isDownloading) {
            showLoadingDialog();
        } else {
            notifyExit(1);
        }
    }

    /**
     * With the listener dropped, any later callback from the task reaches no one; a call with no
     * task only clears the listener.
     */
    public void release() {
        if (null != downloadTask) {
            isCancelled = true;
            downloadTask.release();
        }
        pluginListener =null;
    }

    /**
     * Without a listener the exit is only logged.
     */
    private void notifyExit(int status) {
        Log.e("info", "doExit type = " + status);
        Log.e("info", "doExit mOnPluginListener = " + pluginListener);
        if (null != pluginListener) {
            pluginListener.onExit(status);
        } else {
            Log.e("info", "doExit --------- ");
        }
    }

    private void notifyPlayReady() {
        if (null != pluginListener) {
            pluginListener.onReady();
        }
    }

    public void setPluginListener(ControlListener l) {
        this.pluginListener = l;
    }
}
