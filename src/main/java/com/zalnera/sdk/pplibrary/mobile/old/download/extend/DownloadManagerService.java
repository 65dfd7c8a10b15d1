/*
 * Runs a bound Android service that keeps an in-memory table of download tasks keyed by id, starts
 * a DownloadThread for each task it runs, and reports task events back to per-id listeners.
 * Clients call the DownloadStub binder, whose methods do their work synchronously on the calling
 * thread. That work changes each task's mControl (1 running, 2 paused, 5 deleted, 6 pausing) and
 * persists lastControl through DownloadHelper. Per-MIME-type slot counters cap how many tasks run
 * at once; getNewTaskStatus takes a slot and updateTaskStatus returns it. Events pass through
 * mHandler, which forwards them to listeners, notifications and pending-task wake-ups. onCreate
 * restores stored tasks and resumes those last marked running, and onUnbind pauses everything and
 * clears the tables.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.extend;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.base.interfaces.download.IAllPausedListener;
import com.zalnera.sdk.base.interfaces.download.IDownloadListener;
import com.zalnera.sdk.base.model.DownloadInfo;
import com.zalnera.sdk.base.utils.ConfigUtil;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.sdk.base.utils.ParseUtil;
import com.zalnera.sdk.base.utils.PreferencesUtils;
import com.zalnera.sdk.pplibrary.mobile.old.download.provider.DownloadHelper;
import com.zalnera.sdk.pplibrary.mobile.old.download.provider.DownloadNotification;
import com.zalnera.sdk.pplibrary.mobile.old.download.provider.DownloadReceiver;
import com.zalnera.sdk.pplibrary.mobile.old.download.provider.DownloadThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class DownloadManagerService extends Service {

    /**
     * Preferences key whose boolean, read by isDownloadFininshedReceived, decides whether
     * onSuccess shows a toast with the finished video's title.
     */
    public static final String DOWNLOAD_FINISHED_RECEIVED_PREF = "DOWNLOAD_FINISHED_RECEIVED_PREF";
    private static final int MESSAGE_RETRY_DELETE_DOWNLOAD_FOLDER = 1001;//删除不掉通知文件

    private DownloadStub mDownloadStub;

    /**
     * Per-type caps on concurrently running tasks. getNewTaskStatus grants a run slot only while
     * the matching mCurrent counter is below its cap, so with MAX_SEND at 1 a second sender task
     * gets no slot until the first releases its own through updateTaskStatus.
     */
    private int MAX_VIDEO = 100;
    private static int MAX_SEND = 1;
    private static int MAX_REC = 1;
    private static int MAX_DYNAMIC_DOWNLOAD = 1;
    /**
     * Slots currently held per type. updateTaskStatus decrements them but stops at zero, so an
     * extra release cannot make a counter negative.
     */
    private int mCurrentSend = 0;
    private int mCurrentRec = 0;
    private int mCurrentVideo = 0;
    private int mCurrentDynamic = 0;

    /**
     * In-memory tasks by id, restored in onCreate and filled by addTaskLocal. Pause and resume
     * look tasks up here, so a task absent from this table is ignored by them.
     */
    private SortedHashTable<Integer, DownloadInfo> mCurrentTask;
    /**
     * Tasks that were still pausing (control 6) during an automatic resumeAllTaskLocal. Each
     * non-manual pause handled by onPause wakes at most one matching entry.
     */
    private ArrayList<DownloadInfo> mPendingTask = new ArrayList<DownloadInfo>();
    /**
     * Listeners by task id. Every callback path looks the listener up by id, so a task without an
     * entry gets no callbacks. The table is cleared in handleStop.
     */
    private Hashtable<Integer, IDownloadListener> mDownloadListener;
    private DownloadNotification mNotifier;
    private Context mContext;

    /**
     * Registered in onCreate for connectivity, shutdown and media-scan broadcasts, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver connectivityChange = new DownloadReceiver();

    /**
     * Per-id notification handlers. Where one exists, it takes the place of mNotifier for that
     * task, both when progress is shown and when the task is paused or deleted.
     */
    private Hashtable<Integer, BaseNotificationHandler> mBaseNotificationHandler;

    /**
     * Carries a progress snapshot to mHandler in Message.obj. For MESSAGE_PAUSE_DOWNLOAD,
     * pauseWhenMobile becomes onPause's noNetwork flag; every instance built in this class passes
     * false.
     */
    public static class DownloadProgress {
        public int id;
        public float speed;
        public long current;
        public long total;
        public boolean pauseWhenMobile;

        public DownloadProgress(int id, float speed, long current, long total, boolean pauseWhenMobile) {
            this.id = id;
            this.speed = speed;
            this.current = current;
            this.total = total;
            this.pauseWhenMobile = pauseWhenMobile;
        }
    }

    /**
     * Binder returned from onBind, which clients in the same process use as IDownloadInterface.
     * Each new Runnable(){...}.run() below calls run directly, so the work happens synchronously
     * on the caller's thread, not on a new thread.
     */
    private class DownloadStub extends Binder implements IDownloadInterface {

        @Override
        public long addTask(String mTitle, final String mUri, final IDownloadListener listener, final boolean force) {
            // A null or empty URI is rejected with -1 before any DownloadInfo is built.
            if (mUri == null || "".equals(mUri)) {
                return -1;
            } else {
                final DownloadInfo info = new DownloadInfo();
                info.mUri = mUri;
                info.mTitle = mTitle;
                return addTask(info, listener, force);
            }
        }

        @Override
        public long addTask(final DownloadInfo info, final IDownloadListener listener, final boolean force) {
            // When DownloadHelper.check fails, no task is created. The error message carries the
            // parsed cid as its id and 111 in arg2, and the handler passes arg1 to onFailure with
            // error 0. Either way this method returns 0, not the id that addTaskLocal produced.
            if (DownloadHelper.check(mContext, false, false, null, null, false)) {
                addTaskLocal(info, listener, force);
            } else if (listener != null) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ERROR_DOWNLOAD, ParseUtil.parseInt(info.cid), 111, listener));
            }
            return 0;
        }

        @Override
        public long deleteTask(final int id, final boolean shedualNext) {
            new Runnable() {

                @Override
                public void run() {
                    deleteTaskLocal(id, shedualNext);
                }
            }.run();

            // Returns 0 whatever deleteTaskLocal does.
            return 0;
        }

        @Override
        public void scanLocal() {}

        @Override
        public void deleteAllTasks(final String mimetype, final boolean shedualNext) {
            new Runnable() {

                @Override
                public void run() {
                    deleteAllTasksLocal(mimetype, shedualNext);
                }
            }.run();

        }

        @Override
        public void deleteAllTasks(final int[] ids) {

            new Runnable() {

                @Override
                public void run() {
                    deleteAllTasksLocal(ids);
                }
            }.run();
        }

        @Override
        public void pauseTask(final int id, final boolean shedualNext) {
            new Runnable() {

                @Override
                public void run() {
                    // The shedualNext argument becomes pauseTaskLocal's manual flag. Because pause
                    // is false, only a running task is paused.
                    pauseTaskLocal(id, shedualNext, false);
                }
            }.run();
        }

        @Override
        public void pauseAllTasks(final String mimetype, final boolean shedualNext) {
            new Runnable() {

                @Override
                public void run() {
                    pauseAllTasksLocal(mimetype, shedualNext);
                }
            }.run();
        }

        @Override
        public void resumeTask(final int id) {
            // The resume happens only if DownloadHelper.check passes; otherwise the call does
            // nothing.
            if (DownloadHelper.check(mContext, false, false, null, null, false)) {
                new Runnable() {

                    @Override
                    public void run() {
                        resumeTaskLocal(id);
                    }
                }.run();
            }
        }

        @Override
        public void resumeAllTask(final String mimetype) {
        }

        @Override
        public DownloadInfo getTask(int id) {
            return getTaskLocal(id);
        }

        @Override
        public ArrayList<DownloadInfo> getAllTasks(String mimetype) {
            return getAllTasksLocal(mimetype);
        }

        @Override
        public void setDownloadListener(int id, IDownloadListener listener) {
            // A null listener unregisters the id, and a non-null one replaces any earlier listener
            // for it.
            if (mDownloadListener == null) {
                return;
            } else if (listener == null) {
                mDownloadListener.remove(id);
            } else {
                mDownloadListener.put(id, listener);
            }
        }

        @Override
        public ArrayList<DownloadInfo> getFinishedTasks(String mimetype) {
            // Finished tasks are read through DownloadHelper, not from mCurrentTask. Returns null
            // when there is no context.
            if (mContext != null) {
                return DownloadHelper.getFinishedTasks(mContext, mimetype);
            }
            return null;
        }

        @Override
        public void setNotificationHandler(int id, BaseNotificationHandler handler) {
            // Null handlers are ignored, so this method cannot remove an existing handler.
            if (mBaseNotificationHandler != null && handler != null) {
                mBaseNotificationHandler.put(id, handler);
            }
        }

        @Override
        public DownloadInfo getTask(String uuid) {
            // Linear scan of mCurrentTask that compares each task's appSid with uuid and returns
            // the first match, or null.
            if (mCurrentTask != null) {
                ArrayList<Integer> keysList = mCurrentTask.getKeys();
                if (keysList == null) {
                    return null;
                }
                int count = keysList.size();

                for (int i = 0; i < count; ++i) {
                    // key starts at -1, so a key that cannot be read (for example a null entry
                    // that fails to unbox) is skipped by the key >= 0 test instead of aborting the
                    // scan.
                    int key = -1;
                    try {
                        key = keysList.get(i);
                    } catch (Exception e) {
                    }

                    if (key >= 0) {
                        DownloadInfo info = mCurrentTask.get(key);
                        if (info != null && info.appSid.equals(uuid)) {
                            return info;
                        }
                    }
                }
            }
            return null;
        }
        @Override
        public int getDownloadCount(String mimetype) {
            // The count comes from DownloadHelper storage rather than from the in-memory table.
            return getCount(mContext, mimetype);
        }

        @Override
        public void pauseAllTasks(final boolean manaul, final IAllPausedListener listener) {
            new Runnable() {

                @Override
                public void run() {
                    // manaul true limits the pause to video tasks; false pauses every task in the
                    // table.
                    pauseAllTasksLocal(manaul, listener);
                }
            }.run();
        }

        @Override
        public void resumeAllTask(final boolean manaul) {
            // Like resumeTask, this does nothing when DownloadHelper.check fails.
            if (DownloadHelper.check(mContext, false, false, null, null, false)) {
                new Runnable() {

                    @Override
                    public void run() {
                        resumeAllTaskLocal(manaul);
                    }
                }.run();
            }
        }

        @Override
        public ArrayList<DownloadInfo> getAllTasks(Context context) {
            if (context != null) {
                // Reads all tasks through DownloadHelper with the given context, not from
                // mCurrentTask.
                return DownloadHelper.getAllTasks(context);
            }
            return null;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The stub is created in onCreate, which Android runs before onBind.
        return mDownloadStub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding tears the service down. Notifications are cancelled and mNotifier is dropped,
        // so later notification calls are skipped by their null checks. handleStop then pauses and
        // forgets all tasks.
        if (mNotifier != null && mNotifier.mNotificationMgr != null) {
            mNotifier.mNotificationMgr.cancelAll();
            mNotifier = null;
        }
        handleStop();
        return super.onUnbind(intent);
    }

    private void handleStop() {
        new Runnable() {

            @Override
            public void run() {
                // Pausing must come before the tables are cleared, because pauseAllTasksLocal
                // walks mCurrentTask. With manual false every task is affected, and running ones
                // are only marked pausing (6).
                pauseAllTasksLocal(false, null);
                if (mBaseNotificationHandler != null) {
                    mBaseNotificationHandler.clear();

                }

                // After these tables are cleared, callbacks that arrive later for these ids find
                // no listener and no task.
                if (mDownloadListener != null) {
                    mDownloadListener.clear();
                }

                if (mCurrentTask != null) {
                    mCurrentTask.clear();
                }

            }

        }.run();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The tables are created before the restore loop, because the loop fills mCurrentTask and
        // may call resumeTaskLocal, which reads them.
        mDownloadStub = new DownloadStub();
        mDownloadListener = new Hashtable<Integer, IDownloadListener>();
        mContext = this;
        mCurrentTask = new SortedHashTable<Integer, DownloadInfo>();
        mNotifier = new DownloadNotification(DownloadManagerService.this);
        // Cancels any notifications left showing from an earlier run of the service.
        if(mNotifier.mNotificationMgr != null)
            mNotifier.mNotificationMgr.cancelAll();

        mBaseNotificationHandler = new Hashtable<Integer, BaseNotificationHandler>();

        // restore scheduled tasks as paused and resume those that were running
        new Runnable() {

            @Override
            public void run() {
                ArrayList<DownloadInfo> tasks = DownloadHelper.getShedualTasks(mContext);
                if (tasks != null) {
                    for (DownloadInfo info : tasks) {
                        if (info != null && info.mId >= 0) {
                            mCurrentTask.put(info.mId, info);
                            // Each restored task starts paused, and only one whose persisted
                            // lastControl is 1 is resumed; resumeTaskLocal still needs a free
                            // slot. Example: three video tasks saved with lastControl 1 all
                            // restart because MAX_VIDEO is 100, but a second sender task would
                            // not, because MAX_SEND is 1.
                            info.updateControl(2);
                            if (info.lastControl == 1) {
                                if (DownloadHelper.check(mContext, false, true, null, null,
                                        "video/virtual".equals(info.mMimeType))) {
                                    resumeTaskLocal(info.mId);
                                }
                            }
                        }
                    }
                }
            }
        }.run();
        // The receiver is registered only after the task table has been restored.
        registerReceiver();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    private int getCount(Context context, String mimetype) {
        return DownloadHelper.getCount(context, mimetype);
    }

    private long addTaskLocal(DownloadInfo info, final IDownloadListener listener, final boolean force) {
        long id = -1;
        // A context, a task and a listener are all required; if any is null, the method returns -1
        // and records nothing.
        if (mContext == null || info == null || listener == null) {
            return -1;
        }

        // The run slot is claimed before the id is known. A result of 1 means start now; 0 means
        // the task waits without a thread.
        info.mControl = getNewTaskStatus(info);
        // force reuses the caller's mId instead of inserting a new storage row, so the caller must
        // supply a usable id.
        if (force) {
            id = info.mId;
        } else {
            id = DownloadHelper.insertDownload(mContext, info);
        }

        LogUtils.error("addTaskLocal id =" + id);
        if (id >= 0) {
            info.mId = (int) id;
            mCurrentTask.put(info.mId, info);
            mDownloadListener.put(info.mId, listener);
            // queued before the task's thread starts, so that onTaskAdd comes before its start and end
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_START_PENDING_DOWNLOAD, info.mId, 0, info));
            if (1 == info.mControl) {// run
                info.downloadThread = new DownloadThread(mContext, info, mHandler);
                info.downloadThread.start();
            } else if (info.mControl == 2) {// pause
                info.updateControl(2);
            }
            // lastControl is persisted so that onCreate can later tell which tasks to resume. A
            // task that got no slot is stored with 0 and is not resumed automatically.
            info.lastControl = info.mControl;
            DownloadHelper.updateControl(mContext, id, info.lastControl);
        } else {
            // When the insert gives no id, the listener has not been registered, so this onTaskAdd
            // reaches a listener only if one was already set for info.mId.
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_START_PENDING_DOWNLOAD, info.mId, 0, info));
        }
        LogUtils.error("mCurrentTask.size() = " + mCurrentTask.size());
        return id;
    }

    private long deleteTaskLocal(int id, boolean shedualNext) {

        // The task is looked up in storage, not in memory. If the row is missing or
        // channelPlaycode is empty, the method returns -1 early without touching memory, files or
        // listeners.
        DownloadInfo info = DownloadHelper.getDownloadInfoById(mContext, id);

        if (info == null || TextUtils.isEmpty(info.channelPlaycode)) {
            if (shedualNext) {
                sheduleNextTask(id);
            }
            return -1;
        }

        if (mCurrentTask != null) {
            DownloadInfo current = mCurrentTask.get(id);
            if (current != null) {
                // Only a running task gives back its slot and leaves mCurrentTask here; a task in
                // any other state stays in the table.
                if (current.mControl == 1) {
                    current.updateControl(5);
                    updateTaskStatus(current);
                    mCurrentTask.remove(id);
                }
            }
        }


        LogUtils.error("xzq delete download 509 id=" + id + ",filename=" + info.mFileName);

        if (mContext != null && id >= 0) {
        	LogUtils.error("xzq delete download 511  id=" + id );
            DownloadHelper.delete(mContext, id);
        }

        // Asks MediaSDK to remove the download for channelPlaycode, passing the segments_mp4
        // argument.
        MediaSDK.downloadRemove(info.channelPlaycode, "segments_mp4");

        String fileName = info.mFileName;
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                boolean isDeleteSuccess = file.delete();//删除成功需要把本地的文件也删除
                LogUtils.error("xzq delete folder delete = " + isDeleteSuccess);
                if (!isDeleteSuccess) {
                    // Failed deletes are retried through mHandler every 1000 ms. Example: arg1
                    // starts at 20 and drops by one per failed retry, so a file that stays
                    // undeletable is tried 21 times in all, once here and 20 times in the handler.
                    Message msg = Message.obtain();
                    msg.arg1 = 20;//失败尝试次数
                    msg.what = MESSAGE_RETRY_DELETE_DOWNLOAD_FOLDER;
                    msg.obj = fileName;
                    mHandler.sendMessageDelayed(msg, 1000);
                }
            }
        }

        // The listener is told through the handler, so onDelete runs after this method returns.
        // The listener entry itself is kept.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REMOVE_DOWNLOAD, id, 0));

        if (shedualNext) {
            sheduleNextTask(id);
        }
        // Returns -1 on every path.
        return -1;
    }

    public void deleteAllTasksLocal(String mimetype, boolean shedualNext) {
        // Acts only when mimetype is "video", and then on every task in mCurrentTask whatever that
        // task's own MIME type; any other argument does nothing. Only memory, listeners and
        // notifications are touched here, and no storage row or file is deleted.
        if (mCurrentTask != null) {
            ArrayList<Integer> delList = new ArrayList<Integer>();
            ArrayList<Integer> keysList = mCurrentTask.getKeys();
            if (keysList == null) {
                return;
            }
            int count = keysList.size();
            for (int i = 0; i < count; ++i) {
                DownloadInfo info = mCurrentTask.get(keysList.get(i));
                if (info != null) {
                    if ("video".equals(mimetype)) {
                        // delete video
                        info.updateControl(5);

                        if (mDownloadListener != null) {
                            mDownloadListener.remove(info.mId);
                        }

                        // When a custom handler is registered for the task, it is dropped instead
                        // of cancelling the default notification.
                        if (mBaseNotificationHandler != null && mBaseNotificationHandler.get(info.mId) != null) {
                            mBaseNotificationHandler.remove(info.mId);
                        } else if (mNotifier != null) {
                            mNotifier.cancelNotification(info.mId);
                        }

                        if (mCurrentTask != null) {
                            delList.add(info.mId);
                            if (info.mControl == 1) {
                                updateTaskStatus(info);
                            }
                        }

                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REMOVE_DOWNLOAD, info.mId, 0));
                        if (shedualNext) {
                            shedualNext(info.mId);
                        }
                    }
                }
            }
            // Ids are removed after the loop, so the table is not changed while its keys are being
            // walked.
            for (int id : delList) {
                mCurrentTask.remove(id);
            }
        }
    }

    public void deleteAllTasksLocal(int[] ids) {
        if (ids == null) {
            return;
        }
        // Ids found in mCurrentTask go through the full deleteTaskLocal path first. The list is
        // built before any delete, because deleteTaskLocal can remove entries from the table.
        ArrayList<Integer> delList = new ArrayList<Integer>();
        if (mCurrentTask != null) {
            for (int key : ids) {
                DownloadInfo info = mCurrentTask.get(key);
                if (info != null) {
                    delList.add(key);
                }
            }
            for (int id : delList) {
                deleteTaskLocal(id, true);
            }

        }

        if (mContext != null) {
            // Storage rows are then deleted for every given id, including ids that were never in
            // memory.
            DownloadHelper.deleteDownloadingByIDs(mContext, ids);
        }
    }

    /**
     * manual is stored as pausedMnual for onPause to read. With pause false, a task that is not
     * running is left untouched; pause true, as used by onFailure, forces the pause and reports it
     * at once.
     */
    private void pauseTaskLocal(final int id, final boolean manual, final boolean pause) {

        if (mCurrentTask == null || mCurrentTask.get(id) == null) {
            return;
        }

        DownloadInfo info = mCurrentTask.get(id);

        if (!pause && 1 != info.mControl) {
            LogUtils.error("download will not pause");
            return;
        }

        // The task is only marked pausing (6) here; control 2 is set later by onPause.
        info.updateControl(6);
        info.pausedMnual = manual;

        // A speed of 0 makes onProgress update the listener's fraction but return before it
        // refreshes any notification.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PROGRESS, new DownloadProgress(
                info.mId, 0, info.mCurrentBytes,
                info.mTotalBytes, false)));

        if (mBaseNotificationHandler != null && mBaseNotificationHandler.get(id) != null) {
            mBaseNotificationHandler.remove(id);
        } else if (mNotifier != null) {
            mNotifier.cancelNotification(info.mId);
        }

        // Example from onFailure: manual and pause are both true, so onPause runs through the
        // handler. It sets control 2, releases the slot, sees pausedMnual and persists lastControl
        // 2 before calling any stored all-paused listener.
        if(pause){
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PAUSE_DOWNLOAD, new DownloadProgress(
                    id, 0, info.mCurrentBytes,
                    info.mTotalBytes, false)));
        }
    }

    private void pauseAllTasksLocal(String mimetype, boolean shedualNext) {
        // Only running tasks are touched, and only a mimetype of "video" pauses them: control 2,
        // slot released, notification removed and pause message posted. With shedualNext true,
        // lastControl becomes 2 in memory for each running task even when nothing is paused; it is
        // not written to storage here.
        if (mCurrentTask != null) {
            ArrayList<Integer> keysList = mCurrentTask.getKeys();
            if (keysList == null) {
                return;
            }
            int count = keysList.size();
            for (int i = 0; i < count; ++i) {
                DownloadInfo info = mCurrentTask.get(keysList.get(i));
                if (info != null && (info.mControl == 1)) {
                    if ("video".equals(mimetype)) {
                        info.updateControl(2);
                        updateTaskStatus(info);

                        if (mBaseNotificationHandler != null && mBaseNotificationHandler.get(info.mId) != null) {
                            mBaseNotificationHandler.remove(info.mId);
                        } else if (mNotifier != null) {
                            mNotifier.cancelNotification(info.mId);
                        }

                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PAUSE_DOWNLOAD, new DownloadProgress(
                                info.mId, info.mSpeedBytes,
                                info.mCurrentBytes,
                                info.mTotalBytes, false)));
                        if (shedualNext) {
                            shedualNext(info.mId);
                        }

                    }

                    if (shedualNext) {
                        info.lastControl = 2;
                    }
                }
            }
        }
    }

    private void pauseAllTasksLocal(boolean manual, IAllPausedListener listener) {
        // manual true limits the pass to video/mp4 and video/virtual tasks; false takes every
        // task. Tasks already pausing (6) keep their state but still lose their default
        // notification.
        if (mCurrentTask != null) {
            ArrayList<Integer> keysList = mCurrentTask.getKeys();
            if (keysList == null) {
                return;
            }
            int count = keysList.size();
            boolean hasDownloadingInfo = false;
            ArrayList<DownloadInfo> pausingList = new ArrayList<DownloadInfo>();
            for (int i = 0; i < count; ++i) {
                DownloadInfo info = mCurrentTask.get(keysList.get(i));
                if (info != null
                        && (manual && ("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType))
                        || !manual)) {
                    if (info.mControl != 6) {
                        // Running tasks are set aside for the loop below; every other task is set
                        // to paused (2) at once.
                        if (info.mControl == 1) {
                            hasDownloadingInfo = true;
                            pausingList.add(info);
                        } else {
                            LogUtils.error("download pauseAllTasksLocal paused " + info.mId);
                            info.updateControl(2);
                            // Only a manual pause persists lastControl 2. After an automatic
                            // pause, onCreate may still resume the task if its stored lastControl
                            // was 1.
                            if (manual) {
                                info.lastControl = 2;
                                DownloadHelper.updateControl(mContext, info.mId, info.lastControl);
                            }
                            // Current is sent as 0, so the listener sees a fraction of 0 for this
                            // task; for example, a total of 2000 gives 0 / 2000 = 0.
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PROGRESS, new DownloadProgress(
                                    info.mId, info.mSpeedBytes,
                                    0,
                                    info.mTotalBytes, false)));
                        }

                    }
                    if (mNotifier != null) {
                        mNotifier.cancelNotification(info.mId);
                    }
                }
            }

            // running tasks are only marked; their listener fires once the thread has paused
            for (DownloadInfo downloadInfo : pausingList) {
                if (downloadInfo != null) {
                    downloadInfo.updateControl(6);
                    downloadInfo.pausedMnual = manual;
                    // The same listener is stored on each pausing task. onPause calls it when a
                    // manually paused task finishes pausing, and onSuccess calls it when a task
                    // completes; each then clears it, so it can run once per task.
                    downloadInfo.mIAllPausedListener = listener;
                    hasDownloadingInfo = true;
                    LogUtils.error("download pauseAllTasksLocal pausing " + downloadInfo.mId);
                }
            }

            // With nothing running, the listener is still called asynchronously, 5 ms later on
            // mHandler, not before this method returns.
            if (!hasDownloadingInfo && listener != null) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listener.onAllPaused();
                    }
                }, 5);
            }
        }
    }

    private void resumeTaskLocal(final int id) {
        LogUtils.error("download resumeTaskLocal");
        if (mCurrentTask != null || mCurrentTask.get(id) == null) {
            DownloadInfo info = mCurrentTask.get(id);
            if(info==null){
                return;
            }
            // A task that is running (1) or still pausing (6) is left alone, so a task must finish
            // pausing before it can be resumed.
            if (info.mControl == 6 || info.mControl == 1) {
                return;
            }
            // A free slot starts a new DownloadThread and marks the task resumed in storage;
            // without a slot, control is unchanged. Example: with one sender already running, a
            // second sender gets 0, its lastControl is stored as 0, and onCreate will not resume
            // it later.
            int control = getNewTaskStatus(info);
            if (control == 1) {
                info.updateControl(1);
                new DownloadThread(mContext, mCurrentTask.get(id), mHandler).start();
                LogUtils.error("download resumeTaskLocal run " + info.mId);
                if (mContext != null) {
                    DownloadHelper.resumeTask(mContext, id);
                }
            }
            info.lastControl = control;
            DownloadHelper.updateControl(mContext, id, info.lastControl);
        }
    }

    private void resumeAllTaskLocal(boolean manaul) {
        LogUtils.error("download resumeAllTaskLocal " + manaul);
        // manaul true resumes video tasks regardless of lastControl; false resumes only tasks
        // whose lastControl is 1. Pending tasks from an earlier call are discarded first.
        if (mCurrentTask != null) {
            ArrayList<Integer> keysList = mCurrentTask.getKeys();
            if (keysList == null) {
                return;
            }
            if (mPendingTask != null) {
                mPendingTask.clear();
            }
            int count = keysList.size();
            for (int i = 0; i < count; ++i) {
                DownloadInfo info = mCurrentTask.get(keysList.get(i));
                if (info != null) {
                    LogUtils.error("download resume all status "
                            + info.channelVid + "   " + info.mId + "   " + info.mControl);
                    if (info.mControl != 1) {
                        // During an automatic resume, a task still pausing (6) is queued in
                        // mPendingTask. onPause later resumes one matching pending task when a
                        // non-manual pause completes.
                        if (!manaul && info.mControl == 6 && mPendingTask != null) {
                            mPendingTask.add(info);
                            LogUtils.error("download has pending " + info.mTitle);
                        }

                        LogUtils.error("download resume all paused " + info.mId);
                        info.updateControl(2);

                    }
                    if (info != null
                            &&
                            (info.lastControl == 1
                                    || manaul
                                    && ("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType)))
                            && info.mControl != 1) {
                        // Each candidate still goes through resumeTaskLocal, so the per-type caps
                        // decide which tasks actually start.
                        resumeTaskLocal(info.mId);
                    }
                }
            }
        }
    }

    private DownloadInfo getTaskLocal(int id) {
        if (mCurrentTask != null) {
            return mCurrentTask.get(id);
        }
        return null;
    }

    private ArrayList<DownloadInfo> getAllTasksLocal(String mimetype) {
        // Returns only tasks of type video/mp4 or video/virtual, and only when mimetype is
        // "video"; any other argument yields an empty list. Null is returned when the table or its
        // key list is missing.
        ArrayList<DownloadInfo> result = new ArrayList<DownloadInfo>();
        if (mCurrentTask != null) {
            ArrayList<Integer> keysList = mCurrentTask.getKeys();
            if (keysList == null) {
                return null;
            }
            int count = keysList.size();

            for (int i = 0; i < count; ++i) {
                int key = -1;
                try {
                    key = keysList.get(i);
                } catch (Exception e) {
                }

                if (key >= 0) {
                    DownloadInfo info = mCurrentTask.get(key);
                    if (info != null) {
                        if ("video".equals(mimetype)
                                && ("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType))) {
                            result.add(info);
                        }
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Message codes handled by mHandler. MESSAGE_RETRY_DELETE_DOWNLOAD_FOLDER, defined at the top
     * of the class, shares the same switch.
     */
    private static final int MESSAGE_START_DOWNLOAD = 104;
    private static final int MESSAGE_REMOVE_DOWNLOAD = 100;
    private static final int MESSAGE_PROGRESS = 103;
    private static final int MESSAGE_PAUSE_DOWNLOAD = 102;
    private static final int MESSAGE_ERROR_DOWNLOAD = 101;
    private static final int MESSAGE_SUCCESS_DOWNLOAD = 105;
    private static final int MESSAGE_START_PENDING_DOWNLOAD = 106;
    private static final int MESSAGE_PAUSE_SDCARD_DOWNLOAD = 107;
    private static final int MESSAGE_PAUSE_PAUSE_DOWNLOAD_WITHOUT_RECORD = 108;
    private static final int MESSAGE_NETWORK_INVALIDATE = 109;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the service. All listener and notification callbacks below happen on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REMOVE_DOWNLOAD:
                    onDelete(msg.arg1);
                    break;
                case MESSAGE_PAUSE_DOWNLOAD:
                    if (msg.obj != null) {
                        DownloadProgress data = (DownloadProgress) msg.obj;
                        onPause(data.id, data.speed, data.current, data.total, data.pauseWhenMobile);
                    }
                    break;
                case MESSAGE_PAUSE_PAUSE_DOWNLOAD_WITHOUT_RECORD:
                    if (msg.obj != null) {
                        DownloadProgress data = (DownloadProgress) msg.obj;
                        onPause(data.id, data.speed, data.current, data.total, false);
                    }
                    break;
                case MESSAGE_ERROR_DOWNLOAD:
                    onFailure(msg.arg1, 0);
                    break;
                case MESSAGE_PROGRESS:
                    if (msg.obj != null) {
                        DownloadProgress data = (DownloadProgress) msg.obj;
                        onProgress(data.id, data.speed, data.current, data.total);
                    }
                    break;
                case MESSAGE_START_DOWNLOAD:
                    onStart(msg.arg1);
                    break;
                case MESSAGE_SUCCESS_DOWNLOAD:
                    onSuccess(msg.arg1);
                    break;
                case MESSAGE_PAUSE_SDCARD_DOWNLOAD:
                    if (msg.obj != null) {
                        DownloadProgress data = (DownloadProgress) msg.obj;
                        onPause(data.id, data.speed, data.current, data.total, false);
                    }
                    // A storage-related pause also shows a long toast to the user.
                    Toast.makeText(mContext, "空间不足", Toast.LENGTH_LONG).show();
                    break;
                case MESSAGE_NETWORK_INVALIDATE:
                    if (msg.obj != null) {
                        // Only informs the listener; no task state or slot changes here.
                        int id = (Integer) msg.obj;
                        if (mDownloadListener == null) {
                            return;
                        }
                        IDownloadListener listener = mDownloadListener.get(id);
                        if (listener != null) {
                            listener.onPause(id);
                        }
                    }
                    break;
                case MESSAGE_RETRY_DELETE_DOWNLOAD_FOLDER:
                    // arg1 is the remaining retry budget. Retries stop when it reaches 0, and also
                    // once the file is gone or has been deleted.
                    int times = msg.arg1;
                    if (times > 0) {
                        String fileName = (String) msg.obj;
                        if (!TextUtils.isEmpty(fileName)) {
                            File file = new File(fileName);
                            if (file.exists()) {
                                boolean isDeleteSuccess = file.delete();
                                LogUtils.error("xzq delete folder delete = " + isDeleteSuccess);
                                if (!isDeleteSuccess) {
                                    Message newMsg = Message.obtain();
                                    newMsg.what = MESSAGE_RETRY_DELETE_DOWNLOAD_FOLDER;
                                    newMsg.obj = fileName;
                                    newMsg.arg1 = times - 1;
                                    mHandler.sendMessageDelayed(newMsg, 1000);
                                }
                            }
                        }
                    }
                    break;
                case MESSAGE_START_PENDING_DOWNLOAD:
                    IDownloadListener listen = mDownloadListener.get(msg.arg1);
                    if (listen != null) {
                        listen.onTaskAdd(msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reports current / total as a floating-point fraction; for example, 512 of 2048 bytes gives
     * 0.25, and a total of 0 gives a non-finite value. Notifications are refreshed only when speed
     * is positive, through the task's custom handler if one is registered, otherwise through
     * mNotifier.
     */
    private void onProgress(int id, float speed, float current, float total) {

        if (mDownloadListener == null) {
            return;
        }

        IDownloadListener listener = mDownloadListener.get(id);
        if (listener != null) {
            listener.onProgress(id, speed, current / total);
        }

        if (speed <= 0) {
            return;
        }

        BaseNotificationHandler handler = mBaseNotificationHandler.get(id);
        if (handler != null) {
            handler.makeNotification();
        } else {
            DownloadInfo info = mCurrentTask.get(id);
            if (info != null && mNotifier != null) {
                mNotifier.updateNotification(info);

            }
        }

    }

    public void onStart(int id) {

        // Forwards the start event to the task's listener; no task state changes.
        if (mDownloadListener == null) {
            return;
        }

        IDownloadListener listener = mDownloadListener.get(id);
        if (listener != null) {
            listener.onStart(id);
        }
    }

    public void onSuccess(int id) {
        if (mDownloadListener == null) {
            return;
        }

        // Frees the slot and drops the task from memory before notifying, then removes the
        // listener so no further callbacks reach it for this id.
        if (mCurrentTask != null) {
            DownloadInfo info = mCurrentTask.get(id);
            updateTaskStatus(info);
            mCurrentTask.remove(id);
            if (info != null && info.mIAllPausedListener != null) {
                info.mIAllPausedListener.onAllPaused();
                info.mIAllPausedListener = null;
            }

            // The title toast appears only for video/mp4 tasks, and only when the preference read
            // by isDownloadFininshedReceived is true.
            if (info != null && "video/mp4".equals(info.mMimeType)
                    && isDownloadFininshedReceived(mContext)) {
                Toast.makeText(mContext, info.mTitle, Toast.LENGTH_SHORT).show();
            }
        }

        IDownloadListener listener = mDownloadListener.get(id);
        if (listener != null) {
            listener.onSuccess(id);
            mDownloadListener.remove(id);
        }

        shedualNext(id);
    }

    public void onPause(int id, float speed, float current, float total, boolean noNetwork) {
        // Called through the handler once a pause is reported; it sets control 2 and releases the
        // slot. noNetwork true stops there, leaving lastControl and the pending queue untouched.
        LogUtils.error("download onPause " + mCurrentVideo);
        if (mDownloadListener == null) {
            return;
        }

        DownloadInfo info = mCurrentTask.get(id);

        if (info != null) {
            info.updateControl(2);
            LogUtils.error("download onPause " + info.mTitle);
        }

        IDownloadListener listener = mDownloadListener.get(id);
        if (listener != null) {
            listener.onPause(id);
        }
        if (info != null) {
            updateTaskStatus(info);
            if (noNetwork) {
                return;
            }
            if (info.pausedMnual) {// user pause
                // The manual flag is consumed here, so a later automatic pause is not treated as
                // manual.
                info.pausedMnual = false;
                info.lastControl = 2;
                DownloadHelper.updateControl(mContext, info.mId, info.lastControl);
                sheduleNextTask(info.mId);
                if (info.mIAllPausedListener != null) {
                    info.mIAllPausedListener.onAllPaused();
                    info.mIAllPausedListener = null;
                }
            } else if (mPendingTask != null) {
                int size = mPendingTask.size();
                for (int i = 0; i < size; ++i) {
                    DownloadInfo pending = mPendingTask.get(i);

                    boolean pendingVideo = "video/mp4".equals(pending.mMimeType) || "video/virtual".equals(pending.mMimeType);
                    boolean currentVideo = "video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType);
                    boolean sameVideo = pendingVideo && currentVideo;
                    if (pending != null && (info.mMimeType != null && info.mMimeType.equals(pending.mMimeType) || sameVideo)) {
                        if (DownloadHelper.check(mContext, false, false, null, null, false)) {
                            new Runnable() {

                                @Override
                                public void run() {
                                    LogUtils.error("download wake up pending " + pending.mId);
                                    resumeTaskLocal(pending.mId);
                                }
                            }.run();
                            mPendingTask.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }


    public void onFailure(final int id, int error) {
        LogUtils.error("download onfail");
        if (mDownloadListener == null) {
            return;
        }

        // The listener is told first. For APK, vas_ad and dynamic/download tasks, the listener and
        // custom handler are then removed, so the pause that follows reaches no listener for them.
        IDownloadListener listener = mDownloadListener.get(id);
        if (listener != null) {
            listener.onFailure(id, error);

            if (mCurrentTask != null && mCurrentTask.get(id) != null) {
                DownloadInfo info = mCurrentTask.get(id);
                if ("application/vnd.android.package-archive".equals(info.mMimeType) ||
                        "vas_ad".equals(info.mMimeType) ||
                        "dynamic/download".equals(info.mMimeType)) {

                    if (mBaseNotificationHandler != null && mBaseNotificationHandler.get(id) != null) {
                        mBaseNotificationHandler.remove(id);
                    }
                    mDownloadListener.remove(id);
                }
            }
        }

        new Runnable() {

            @Override
            public void run() {
                // Always forces a manual pause with pause true; pauseTaskLocal does nothing if the
                // task is not in mCurrentTask.
                pauseTaskLocal(id, true, true);
            }
        }.run();
    }

    public void onDelete(int id) {

        // Only notifies the listener, which stays registered.
        if (mDownloadListener == null) {
            return;
        }

        IDownloadListener listener = mDownloadListener.get(id);
        if (listener != null) {
            listener.onDelete(id);
        }
    }

    private int getNewTaskStatus(DownloadInfo info) {
        // Claims a run slot for the task's type: when the counter is below the cap, it increments
        // the counter and returns 1, otherwise 0. A type outside the four groups, or a null type,
        // always gets 0, so addTaskLocal and resumeTaskLocal do not start such a task.
        if ("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType)) {
            if (mCurrentVideo < MAX_VIDEO) {
                mCurrentVideo++;
                return 1;
            }
        } else if ("transfer/receiver".equals(info.mMimeType)) {
            if (mCurrentRec < MAX_REC) {
                mCurrentRec++;
                return 1;
            }
        } else if ("transfer/sender".equals(info.mMimeType)) {
            if (mCurrentSend < MAX_SEND) {
                mCurrentSend++;
                return 1;
            }
        } else if ("dynamic/download".equals(info.mMimeType)) {
            if (mCurrentDynamic < MAX_DYNAMIC_DOWNLOAD) {
                mCurrentDynamic++;
                return 1;
            }
        }
        return 0;

    }

    private void updateTaskStatus(DownloadInfo info) {
        // Returns the slot taken by getNewTaskStatus, so each grant of 1 should be matched by one
        // call here. Counters stop at zero, so unmatched calls are absorbed; a null task does
        // nothing.
        if (info == null) {
            return;
        }
        if ("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType)) {
            if (mCurrentVideo > 0) {
                --mCurrentVideo;
            }
        } else if ("transfer/receiver".equals(info.mMimeType)) {
            if (mCurrentRec > 0) {
                --mCurrentRec;
            }
        } else if ("transfer/sender".equals(info.mMimeType)) {
            if (mCurrentSend > 0) {
                --mCurrentSend;
            }
        } else if ("dynamic/download".equals(info.mMimeType)) {
            if (mCurrentDynamic > 0) {
                --mCurrentDynamic;
            }
        }
    }

    private void sheduleNextTask(int id) {
        if (mCurrentTask == null) {
            return;
        }

        ArrayList<Integer> keysList = mCurrentTask.getKeys();

        if (keysList == null) {
            return;
        }

        keysList.size();
    }

    private void shedualNext(int id) {

            sheduleNextTask(id);

    }

    private void registerReceiver() {
        // IllegalArgumentException is logged instead of thrown, so a failed registration does not
        // stop onCreate.
        try {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mFilter.addAction(Intent.ACTION_SHUTDOWN);
            mFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            registerReceiver(connectivityChange, mFilter);
        } catch (IllegalArgumentException e) {
            LogUtils.error("download e.getMessage:" + e.getMessage());
        }
    }

    private void unregisterReceiver() {
        // Android throws IllegalArgumentException when the receiver is not registered; here it is
        // logged and ignored.
        try {
            unregisterReceiver(connectivityChange);
        } catch (IllegalArgumentException e) {
            LogUtils.error("download e.getMessage:" + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Only the receiver is released here; task teardown happens in onUnbind.
        unregisterReceiver();
        super.onDestroy();
    }

    public static boolean isDownloadFininshedReceived(Context mContext) {
        // When the key was never stored, the default comes from ConfigUtil.getPushDefault.
        return PreferencesUtils.getPreferences(mContext).getBoolean(
                DOWNLOAD_FINISHED_RECEIVED_PREF,
                ConfigUtil.getPushDefault(mContext));
    }
}
