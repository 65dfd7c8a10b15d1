/*
 * Asks an update server whether a newer build exists, decides from the reply whether to prompt,
 * download silently, force a download or do nothing, and reports each outcome through an
 * UpdateListener. requestVersion signs the request and sends it on a worker thread, then hands the
 * parsed JSON to the main-thread handler, which calls parseUpdateInfo. Downloads run in
 * UpdateService, which reports progress and completion by broadcast to DownloadReceiver, while
 * NetworkReceiver2 restarts a check when WiFi appears and aborts a download when connectivity
 * drops. The flags downloading, dialogShown, autoDownload and dialogShowing are shared by these
 * paths, so the order in which they are set matters.
 */
package com.albenex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.network.HttpClient;
import com.albenex.util.PreferenceUtil;
import com.albenex.util.ThreadUtil;
import com.albenex.util.DeviceUtils;
import com.albenex.util.FileUtils2;
import com.albenex.util.Md5Util;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.widget.InstallDialog;
import com.zendevan.widget.LoadingDialog;
import com.albenex.widget.UpdateDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class UpdateManager
{
    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile UpdateManager instance = null;

    private final String updateTag = "UPDATE";

    private Context context;

    /**
     * Filled from the installed package in requestVersion; parseUpdateInfo compares versionCode
     * against the server's need_update list, so it must run after requestVersion.
     */
    private int versionCode = 0;
    private String versionName = "";
    /**
     * Written by the worker thread in requestVersion and read on the main thread once
     * MSG_UPDATE_INFO arrives; the message send orders the two.
     */
    private JSONObject updateInfo;

    /**
     * Comma-separated version codes from the server that must update, for example "12,15".
     */
    private String needUpdate = "";
    /**
     * Codes for the handler's three messages: parsed reply, failed request and one tick of
     * simulated progress.
     */
    private final int MSG_UPDATE_INFO = 10001;
    private final int MSG_ERROR = 10002;
    private BroadcastReceiver downloadReceiver;
    /**
     * Set by setManualCheck before checkUpdate; a manual check always shows the update dialog and
     * lets startDownloadService restart a running download.
     */
    private boolean isManualCheck = false;
    private LoadingDialog loadingDialog;
    private String updateType;
    /**
     * Thirty days in milliseconds, 2,592,000,000; the L suffix keeps the product, and 3 * this
     * value (7,776,000,000), out of int overflow.
     */
    private final long ONE_MONTH_MILLIS = 1000L * 60 * 60 * 24 * 30;
    public final String ACTION_UPDATE = "KM.ACTION.UPDATE";
    /**
     * Counts handler ticks of the simulated progress bar, 0 to 4, and drops back to 0 when the
     * simulation ends.
     */
    private int progressTicks = 0;
    private final int MSG_PROGRESS = 10003;
    /**
     * File name passed to UpdateService and appended to the update directory when the downloaded
     * APK's version is read offline.
     */
    private final String updateFileName = "update_file";
    /**
     * Cached from the last reply so the dialogs can show the server's display version and numeric
     * version.
     */
    private String userVersion = "";
    private int serverVersion = 0;
    /**
     * True after a silent WiFi download starts with a listener set; while true, DownloadReceiver
     * ignores the finished state, and only a manual startDownloadService clears it.
     */
    private boolean dialogShown = false;
    /**
     * True from the start of a download until it finishes or connectivity drops; stops automatic
     * checks from starting a second download.
     */
    private boolean downloading = false;
    /**
     * Set by NetworkReceiver2 when a WiFi check starts; a forced update then downloads without
     * prompting, and a finished download clears it instead of installing.
     */
    private boolean autoDownload = false;
    /**
     * Lets NetworkReceiver2 start a check whenever WiFi becomes available.
     */
    private boolean wifiAutoDownload = false;

    /**
     * Registers the connectivity receiver on the application context for the lifetime of the
     * singleton; release unregisters it, and getInstance does not register it again afterwards.
     */
    private UpdateManager()
    {
        networkReceiver = new NetworkReceiver2();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        MyApplicationLike.mContext.registerReceiver(networkReceiver, filter);
    }

    /**
     * True when the last update time from DeviceUtils is more than three months (90 days) old;
     * checkUpdate uses it to decide whether to install an already downloaded APK while offline.
     */
    public boolean isUpdateNeeded()
    {
        boolean need = false;
        long lastUpdateTime = DeviceUtils.getLastUpdateTime(MyApplicationLike.mContext);
        if (System.currentTimeMillis() - lastUpdateTime > ONE_MONTH_MILLIS * 3)
        {
            need = true;
        }
        return need;
    }


    /**
     * Lazily creates the singleton; because the handler field uses the no-argument Handler
     * constructor, the first call must come from a thread with a Looper, normally the main thread.
     */
    public static UpdateManager getInstance()
    {
        if (instance == null)
        {
            synchronized (UpdateManager.class)
            {
                if (instance == null)
                {
                    instance = new UpdateManager();
                }
            }
        }

        return instance;
    }

    private void registerDownloadReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE);
        // Drops any earlier receiver first so that only one is registered and each broadcast is
        // handled once.
        unregisterDownloadReceiver();
        downloadReceiver = new DownloadReceiver();
        MyApplicationLike.mContext.registerReceiver(downloadReceiver, filter);
    }

    /**
     * Nulling the field makes repeated calls harmless, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private void unregisterDownloadReceiver()
    {
        if (downloadReceiver != null)
        {
            MyApplicationLike.mContext.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Handles UpdateService broadcasts: download_state 2 reports progress, 0 reports completion
     * and 1 reports failure.
     */
    private class DownloadReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // getExtras is assumed non-null; a broadcast without extras would throw here.
            int state = intent.getExtras().getInt("download_state");
            if (2 == state)
            {
                // The service sends a fraction, so 0.37 becomes 37 percent after the cast
                // truncates.
                int progress = (int) (100 * intent.getExtras().getDouble("download_progress", 0.0));
                if (listener != null)
                {
                    listener.onProgress(progress);
                }
            }
            else if (0 == state)
            {
                // Skipped while a silent download started with dialogShown set, so the receiver
                // stays registered and downloading stays true in that case.
                if (!dialogShown)
                {
                    // A download triggered by WiFi auto-download only stores the APK; the flag is
                    // cleared so the next completed download installs.
                    if (autoDownload)
                    {
                        autoDownload = false;
                    }
                    else
                    {
                        DeviceUtils.installApk();
                    }
                    if (listener != null)
                    {
                        listener.onDownloadFinished();
                    }
                    unregisterDownloadReceiver();
                    downloading = false;
                }
            }
            else if (1 == state)
            {
                // Failure path: tells the listener, stops listening and lets a later check start a
                // new download.
                if (listener != null)
                {
                    listener.onDisconnected();
                }
                unregisterDownloadReceiver();
                downloading = false;
            }

        }
    }

    /**
     * Undoes the constructor's registration and drops the dialog and the stored context;
     * startDownloadService needs a new checkUpdate call afterwards to get a context.
     */
    public void release()
    {
        if (networkReceiver != null)
        {
            MyApplicationLike.mContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        context = null;
    }

    /**
     * Clears the mode flags for the next check; downloading and dialogShown are left unchanged.
     */
    public void reset()
    {
        isManualCheck = false;
        dialogShowing = false;
        autoDownload = false;
        wifiAutoDownload = false;
    }

    /**
     * Reads the stored remind counter, falling back to 0 when the preference read throws;
     * parseUpdateInfo resets it to 0 when the server reports no update.
     */
    private int getRemindCount()
    {
        int remCounts = 0;
        try
        {
            remCounts = PreferenceUtil.getInt(context, "key_server_version_remind_counts", 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return remCounts;
    }

    /**
     * Online, stores the context for the later steps and starts a server request; offline, it can
     * only install an APK already on disk.
     */
    public void checkUpdate(Context context)
    {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext()))
        {
            // When the last update is under three months old or no file exists, the listener hears
            // onNoUpdate; when the file is there but not newer, nothing is reported.
            if (isUpdateNeeded() && isApkDownloaded())
            {
                FileUtils2 provider = new FileUtils2();
                long currentVersion = DeviceUtils.getCurrentVersion();
                long apkVersion = DeviceUtils.getApkVersion(provider.getUpdateDir() + updateFileName);
                // Installs only if the downloaded APK's version is greater than the installed one,
                // so an older or equal leftover file is ignored.
                if (currentVersion < apkVersion)
                {
                    DeviceUtils.installApk();
                    if (listener != null)
                    {
                        listener.onDownloadFinished();
                    }
                }
            }
            else
            {
                if (listener != null)
                {
                    listener.onNoUpdate();
                }
            }

        }
        else
        {
            // Kept for parseUpdateInfo, startDownloadService and the preference reads, which run
            // later on the main thread.
            this.context = context;
            requestVersion();
        }

    }

    public void setManualCheck()
    {
        isManualCheck = true;
    }

    /**
     * True only when the update file exists and its MD5 equals the server's, so a partial or stale
     * download counts as invalid.
     */
    public boolean isApkValid(String md5)
    {
        boolean isValid = false;
        FileUtils2 provider = new FileUtils2();
        File serverFile = provider.getUpdateFile();
        if (serverFile != null && serverFile.exists())
        {
            if (Md5Util.fileMd5(serverFile).equals(md5))
            {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Checks existence only, without the MD5 test of isApkValid.
     */
    public boolean isApkDownloaded()
    {
        boolean isDownloaded = false;
        FileUtils2 provider = new FileUtils2();
        File serverFile = provider.getUpdateFile();
        if (serverFile != null && serverFile.exists())
        {
            isDownloaded = true;
        }

        return isDownloaded;
    }

    /**
     * Any exception from building or showing the dialog is logged and swallowed, which leaves
     * dialogShowing true until setDialogShowing clears it.
     */
    private void showUpdateDialog(Context context, final String md5)
    {
        try
        {
            UpdateDialog updateDialog = new UpdateDialog(context);
            updateDialog.setConfirmListener(new UpdateDialog.ConfirmListener()
            {
                @Override
                public void onConfirm()
                {
                    doUpdateByUser(md5);
                }
            });
            // Shows the release notes and versions cached by parseUpdateInfo.
            updateDialog.show(updateLog, userVersion, serverVersion);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a downloaded file whose MD5 matches, otherwise downloads it again.
     */
    private void doUpdateByUser(String md5)
    {
        if (isApkValid(md5))
        {
            DeviceUtils.installApk();
        }
        else
        {
            Log.i(updateTag, "doUpdateByUser >>> " + "downloadApp...");
            startDownloadService();
        }
    }

    /**
     * Shows the install dialog only when the file's MD5 matches serverMd5; on a mismatch nothing
     * is shown.
     */
    public void showInstallDialog(Context context, String serverMd5, String userVersion, int serverVersion)
    {
        Log.i(updateTag, "showInstallDialog...");
        FileUtils2 provider = new FileUtils2();
        File serverFile = provider.getUpdateFile();

        Log.e(updateTag, serverMd5 + "");
        Log.e(updateTag, "fileMd5..." + Md5Util.fileMd5(serverFile));
        if (Md5Util.fileMd5(serverFile).equals(serverMd5))
        {
            Uri uri = Uri.fromFile(serverFile);
            InstallDialog dialog = new InstallDialog(context);
            dialog.show(serverFile.getAbsolutePath(), updateLog, userVersion, serverVersion);
        }
    }

    /**
     * Outcomes of a check or download; most calls arrive on the main thread, through the handler
     * or the broadcast receivers.
     */
    public interface UpdateListener
    {
        void onUpdateAvailable(String md5, String userVersion, int serverVersion);

        void onNoUpdate();

        void onDisconnected();

        void onDownloadStarted();

        void onDownloadFinished();

        void onProgress(int progress);

        void onPrompt();
    }

    public void setUpdateListener(UpdateListener listener)
    {
        this.listener = listener;
    }

    public void setWifiAutoDownload(boolean enable)
    {
        this.wifiAutoDownload = enable;
    }

    /**
     * Needs context from checkUpdate and downloadUrl from parseUpdateInfo; a manual check cancels
     * a running download and starts over, an automatic one leaves it alone.
     */
    private void startDownloadService()
    {
        if (downloading)
        {
            if (!isManualCheck)
            {
                return;
            }
            else
            {
                // The cast makes downloadUrl the request tag to cancel.
                HttpClient.cancelRequest((Object) downloadUrl);
            }
        }
        String titile = context.getResources().getString(R.string.app_name);
        // The receiver is registered before the service starts so no early broadcast is missed.
        registerDownloadReceiver();
        // 开启一个新的服务，用来下载
        Intent it = new Intent(context, UpdateService.class);
        it.putExtra("app_name", titile);
        it.putExtra("filename", updateFileName);
        it.putExtra("down_url", downloadUrl);
        // Manual downloads send 0 and automatic ones 2 as the service's notification mode, and a
        // manual download clears dialogShown so its completion is handled.
        if (isManualCheck)
        {
            dialogShown = false;
            it.putExtra("showNotification", 0);
        }
        else
        {
            it.putExtra("showNotification", 2);
        }
        downloading = true;
        // From Android O on, a service started while the app may be in the background must go
        // through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            context.startForegroundService(it);
        }
        else
        {
            context.startService(it);
        }
    }

    /**
     * Single listener, replaced by setUpdateListener; every callback site checks it for null.
     */
    public UpdateListener listener;
    /**
     * Release notes and download address from the last reply, used by the dialogs and
     * startDownloadService.
     */
    private String updateLog;
    private String downloadUrl;

    /**
     * Runs on the main thread for each server reply; any JSON or number parse failure falls to the
     * catch and reports onNoUpdate.
     */
    private void parseUpdateInfo(JSONObject jsonObject)
    {
        Log.i(updateTag, "parseInfo : " + jsonObject.toString());
        try
        {
            updateType = jsonObject.getString("updatetype"); // update:升级
            // Any updatetype other than "update" means the installed build is current.
            if (updateType.equals("update"))
            {
                String serverMd5 = jsonObject.getString("");
                String userVersion = jsonObject.optString("user_version");
                int serverVersion = jsonObject.optInt("version");
                this.userVersion = userVersion;
                this.serverVersion = serverVersion;
                updateLog = jsonObject.getString("updatelog");   // 升级说明
                downloadUrl = jsonObject.getString("downurl"); // 升级文件下载地址
                needUpdate = jsonObject.getString("need_update"); // 必须升级的版本列表

                boolean mustUpdate = false;
                // Example: need_update "12,15" with versionCode 15 sets mustUpdate; an entry with
                // a space, such as " 15", throws NumberFormatException and ends in onNoUpdate.
                if (needUpdate != null && !TextUtils.isEmpty(needUpdate))
                {
                    String[] arr = needUpdate.split(",");
                    for (int i = 0; i < arr.length; i++)
                    {
                        // Example: if the last update was 40 days ago, isMonthUpdated is false and
                        // isThrMonthUpdated is true; after 100 days both are false and the update
                        // becomes forced.
                        int number = Integer.parseInt(arr[i]);
                        if (number == versionCode)
                        {
                            mustUpdate = true;
                            break;
                        }
                    }
                }
                long lastUpdateTime = DeviceUtils.getLastUpdateTime(context);
                long currentTime = System.currentTimeMillis();
                boolean isMonthUpdated = false;
                if (currentTime - lastUpdateTime < ONE_MONTH_MILLIS)
                {
                    isMonthUpdated = true;
                }

                Log.i(updateTag, "isMonthUpdated = " + isMonthUpdated);
                boolean isThrMonthUpdated = false;
                if (currentTime - lastUpdateTime < 3 * ONE_MONTH_MILLIS)
                {
                    isThrMonthUpdated = true;
                }
                Log.i(updateTag, "isThrMonthUpdated : " + isThrMonthUpdated);

                // forced when this version is listed or the app has not been updated for three months
                boolean forceUpdate = false;
                // Forced when this version is listed or the app has gone three months without an
                // update.
                if (mustUpdate || !isThrMonthUpdated)
                {
                    forceUpdate = true;
                }
                Log.i(updateTag, "forceUpdate : " + forceUpdate);

                Log.i(updateTag, "isHandler = " + isManualCheck);
                // A manual check always offers the dialog, guarded so that overlapping checks show
                // it only once.
                if (isManualCheck)
                {
                    if (!dialogShowing)
                    {
                        dialogShowing = true;
                        showUpdateDialog(context, serverMd5);
                    }
                }
                else if (!isManualCheck && !forceUpdate && isApkValid(serverMd5) && !isMonthUpdated)
                {
                    // Reached when the check is automatic, not forced, the APK is already
                    // downloaded and valid, and the last update is over a month old; the user is
                    // reminded unless more than three reminders were given for a server version
                    // not newer than the stored one.
                    int lastVersion = PreferenceUtil.getInt(context, "key_server_version", 0);
                    if (getRemindCount() > 3 && lastVersion >= serverVersion)
                    {
                        if (listener != null)
                        {
                            listener.onNoUpdate();
                        }
                    }
                    else
                    {
                        if (listener != null)
                        {
                            listener.onUpdateAvailable(serverMd5, userVersion, serverVersion);
                        }
                    }
                }
                else if (!NetworkUtils.isWifi(context) || isManualCheck || forceUpdate || isMonthUpdated || isApkValid(serverMd5))
                {
                    // Here the device is off WiFi, or the update is forced, recent or already
                    // downloaded; only a forced update does anything, every other case reports
                    // onNoUpdate.
                    if (!isManualCheck && forceUpdate)
                    {
                        // A WiFi-triggered forced update downloads silently without prompting, and
                        // does nothing when the file is already valid.
                        if (autoDownload)
                        {
                            if (!isApkValid(serverMd5))
                            {
                                startDownloadService();
                            }
                            return;
                        }

                        if (listener != null)
                        {
                            listener.onPrompt();
                        }

                        // With a valid file already present, the download is skipped and
                        // sendProgressMessage plays a short fake progress bar before installing.
                        if (!isApkValid(serverMd5))
                        {
                            startDownloadService();
                        }
                        else
                        {
                            sendProgressMessage();
                        }
                    }
                    else
                    {
                        if (listener != null)
                        {
                            listener.onNoUpdate();
                        }
                    }
                }
                else
                {
                    // Remaining case: on WiFi, not forced, not updated for over a month and no
                    // valid file, so the APK downloads in the background.
                    startDownloadService();
                    if (listener != null)
                    {
                        listener.onDownloadStarted();
                        dialogShown = true;
                    }
                }
            }
            else
            {
                // Resets the remind counter so reminders for the next release start from zero.
                PreferenceUtil.putInt(context, "key_server_version_remind_counts", 0);
                if (!isManualCheck)
                {
                    if (listener != null)
                    {
                        listener.onNoUpdate();
                    }
                }
                else
                {
                    LogUtil.showToast(MyApplicationLike.mContext, "当前已经是最新版本");
                }
            }
        }
        catch (Exception e)
        {
            // The catch also covers missing keys, since getString throws when a key is absent.
            e.printStackTrace();
            if (listener != null)
            {
                listener.onNoUpdate();
            }
        }
    }

    /**
     * Maps progressTicks 0, 1, 2, 3 to 1, 15, 50, 99 percent and schedules the next tick in 500
     * ms; the handler ends the run at the fifth tick, about two seconds in.
     */
    private void sendProgressMessage()
    {
        int progress = 1;
        if (0 == progressTicks)
        {
            // first tick keeps the initial value
        }
        else if (1 == progressTicks)
        {
            progress = 15;
        }
        else if (2 == progressTicks)
        {
            progress = 50;
        }
        else if (3 == progressTicks)
        {
            progress = 99;
        }
        else
        {
            // Not reached in normal use, because the handler resets progressTicks before it can
            // exceed 3 here.
            progress = 0;
        }
        if (listener != null)
        {
            listener.onProgress(progress);
        }
        // Each tick re-posts itself, so the run continues until the handler's MSG_PROGRESS case
        // stops it.
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 500);
    }

    /**
     * Guards against showing the update dialog twice; set before the dialog opens and cleared only
     * by setDialogShowing.
     */
    private boolean dialogShowing = false;

    /**
     * Runs on the Looper of the thread that built the singleton, so the worker thread's results
     * reach parseUpdateInfo there.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_UPDATE_INFO:  // 信息
                    parseUpdateInfo(updateInfo);
                    break;
                case MSG_ERROR:   // 出错
                    if (listener != null)
                    {
                        listener.onNoUpdate();
                    }
                    break;
                case MSG_PROGRESS:
                    // The increment comes before sendProgressMessage reads the counter, which
                    // gives the 1, 15, 50, 99 sequence; at 4 the run ends with 100 percent,
                    // install and onDownloadFinished, and those three happen only when a listener
                    // is set.
                    progressTicks++;
                    if (3 < progressTicks)
                    {
                        progressTicks = 0;
                        removeMessages(MSG_PROGRESS);
                        if (listener != null)
                        {
                            listener.onProgress(100);
                            DeviceUtils.installApk();
                            listener.onDownloadFinished();
                        }
                    }
                    else
                    {
                        sendProgressMessage();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lets the dialog's owner clear the guard when the dialog closes, so the next manual check can
     * show it again.
     */
    public void setDialogShowing(boolean showing)
    {
        this.dialogShowing = showing;
    }

    /**
     * Reacts to connectivity changes: WiFi may trigger an automatic check, and losing the network
     * ends a running download.
     */
    private class NetworkReceiver2 extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = null;
                try
                {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (networkInfo != null && networkInfo.isAvailable())
                {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        Log.e(updateTag, "update Wifi网络");
                        // autoDownload is set before checkUpdate so that parseUpdateInfo treats
                        // this as a silent WiFi check.
                        if (wifiAutoDownload)
                        {
                            autoDownload = true;
                            checkUpdate(MyApplicationLike.mContext);
                        }
                    }
                }
                else
                {
                    Log.e(updateTag, "");
                    // Same cleanup as DownloadReceiver's failure state, so a later check can start
                    // the download again.
                    if (downloading)
                    {
                        if (listener != null)
                        {
                            listener.onDisconnected();
                        }
                        unregisterDownloadReceiver();
                        downloading = false;
                    }
                }


            }
        }
    }

    /**
     * Registered in the constructor and set to null by release.
     */
    private NetworkReceiver2 networkReceiver;


    /**
     * Reads the installed version, signs the request and queries the server on a worker thread;
     * the reply is always turned into one handler message, either MSG_UPDATE_INFO or MSG_ERROR.
     */
    public void requestVersion()
    {
        Log.i(updateTag, "checkVersion...");
        String md5 = "";
        String authKey = "";
        String appKey = "";

        PackageInfo packageInfo = DeviceUtils.getPackageInfo(context);
        if (packageInfo != null)
        {
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        }
        // old_md5 is the MD5 of authKey and is sent both as its own field and inside the signed
        // string.
        md5 = Md5Util.md5(authKey);

        String channel = DeviceUtils.getChannel(context);

        String version = versionCode + "";
        String user_version = versionName;
        String old_md5 = md5;
        String type = "update";

        // The signature covers channel, version code, version name, old_md5 and type concatenated
        // in this order, so changing any value or the order changes sign.
        String _source = channel + version + user_version + old_md5 + type;
        String md5Old = Md5Util.md5(_source);

        // The signature is the MD5 of that string, passed through encryptSign.
        String sign = encryptSign(md5Old);

        // LinkedHashMap keeps the parameters in insertion order when HttpClient builds the
        // request.
        final LinkedHashMap params = new LinkedHashMap();

        params.put("authkey", authKey);
        System.out.println("restt authkey => " + authKey);

        params.put("appkey", appKey);
        System.out.println("restt appkey => " + appKey);

        params.put("channel", channel);
        System.out.println("restt channel => " + channel);

        params.put("version", versionCode + "");
        System.out.println("restt version => " + versionCode);

        params.put("user_version", versionName);
        System.out.println("restt user_version => " + versionName);


        params.put("old_md5", old_md5);
        System.out.println("restt old_md5 => " + old_md5);

        params.put("type", type);

        params.put("sign", sign);
        System.out.println("restt my sign => " + encryptSign(Md5Util.md5(channel + version + versionName + old_md5 + type)));

        // The network call blocks, so it runs on ThreadUtil's thread and only messages go back to
        // the handler.
        ThreadUtil.execute(new Runnable()
        {

            @Override
            public void run()
            {
                String restring = "";
                restring = HttpClient.request(AppConfig.UPDATE_URL, params, true);

                Log.e(updateTag, "restring: " + restring);

                // Empty, timed-out, "errno : " and HTML or XML replies are all treated as failures
                // and end in onNoUpdate.
                if (handler == null)
                {
                    return;
                }
                if (restring == null || TextUtils.isEmpty(restring))
                {
                    handler.sendEmptyMessage(MSG_ERROR);
                    return;
                }

                if (restring.equals("time out"))
                {
                    handler.sendEmptyMessage(MSG_ERROR);
                }
                else if (restring.startsWith("errno : "))
                {
                    handler.sendEmptyMessage(MSG_ERROR);
                }
                else if (restring.startsWith("<html>")
                        || restring.startsWith("<html><META")
                        || restring.startsWith("<?xml"))
                {
                    handler.sendEmptyMessage(MSG_ERROR);
                }
                else
                {
                    Message msg = new Message();
                    try
                    {
                        // updateInfo is written before sendMessage so the handler reads the new
                        // object.
                        updateInfo = new JSONObject(restring);
                        msg.what = MSG_UPDATE_INFO;
                        handler.sendMessage(msg);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_ERROR);
                    }
                }
            }
        });
    }

    // XORs each byte with the MD5 key, then Base64-encodes the result
    private String encryptSign(String str)
    {
        // Each byte of str is XORed with the key character at i % key length, so the key repeats
        // over longer input; with a 32-character key, byte 33 uses key character 1 again.
        String result = null;
        String key = Md5Util.md5("");
        byte[] strBuff = str.getBytes();
        final int len = key.length();
        final int strLen = strBuff.length;
        byte[] newArr = new byte[strBuff.length];
        for (int i = 0; i < strLen; i++)
        {
            int keyIndex = i % len;
            byte xor = (byte) (strBuff[i] ^ key.charAt(keyIndex));
            newArr[i] = xor;
        }
        try
        {
            // NO_WRAP keeps the Base64 text on a single line for the request parameter; the result
            // stays null only if UTF-8 decoding throws.
            result = new String(Base64.encode(newArr, Base64.NO_WRAP), "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
