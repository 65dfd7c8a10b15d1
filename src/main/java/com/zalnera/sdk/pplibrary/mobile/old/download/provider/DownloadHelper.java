package com.zalnera.sdk.pplibrary.mobile.old.download.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zalnera.sdk.base.model.DownloadInfo;
import com.zalnera.sdk.base.utils.ConfigUtil;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.sdk.base.utils.NetworkUtils;
import com.zalnera.sdk.pplibrary.mobile.old.download.database.DownloadDatabaseHelper;

import java.util.ArrayList;

/**
 * 下载任务与 downloads 表之间的读写
 */
public class DownloadHelper {

    /**
     * 能否开始下载：需有网络，移动网络下还需打开"允许移动网络下载"
     */
    public static boolean check(Context context, boolean showTip, boolean isAuto, String title, String url, boolean isVirtual) {
        if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.error("download check: no network");
            return false;
        }
        if (!NetworkUtils.isWifiNetwork(context) && !ConfigUtil.isMobileDownloadEnabled(context)) {
            LogUtils.error("download check: mobile network download disabled");
            return false;
        }
        return true;
    }

    public static long insertDownload(Context context, DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("uri", info.mUri);
        values.put("title", info.mTitle);
        values.put("_data", info.mFileName);
        values.put("mimetype", info.mMimeType);
        values.put("control", info.mControl);
        values.put("last_control", info.lastControl);
        values.put("total_bytes", info.mTotalBytes);
        values.put("current_bytes", info.mCurrentBytes);
        values.put("channel_vid", info.channelVid);
        values.put("channel_playcode", info.channelPlaycode);
        values.put("ft", info.ft);
        values.put("app_sid", info.appSid);
        values.put("cid", info.cid);
        values.put("playinfo", info.playInfo);
        values.put("lastmod", System.currentTimeMillis());
        return DownloadDatabaseHelper.getInstance(context).insert(values);
    }

    public static void updateControl(Context context, long id, int lastControl) {
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("last_control", lastControl);
        DownloadDatabaseHelper.getInstance(context).update(values, "_id == ?", new String[]{String.valueOf(id)});
    }

    /**
     * 记下载线程的进度与状态
     */
    static void updateProgress(Context context, DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("control", info.mControl);
        values.put("current_bytes", info.mCurrentBytes);
        values.put("total_bytes", info.mTotalBytes);
        values.put("download_speed", (long) info.mSpeedBytes);
        values.put("lastmod", System.currentTimeMillis());
        DownloadDatabaseHelper.getInstance(context).update(values, "_id == ?", new String[]{String.valueOf(info.mId)});
    }

    public static void resumeTask(Context context, int id) {
        ContentValues values = new ContentValues();
        values.put("control", 1);
        DownloadDatabaseHelper.getInstance(context).update(values, "_id == ?", new String[]{String.valueOf(id)});
    }

    public static void delete(Context context, int id) {
        DownloadDatabaseHelper.getInstance(context).delete(id);
    }

    /**
     * 删掉这些 id 中未完成的行
     */
    public static void deleteDownloadingByIDs(Context context, int[] ids) {
        for (int id : ids) {
            DownloadDatabaseHelper.getInstance(context).delete("_id == ? AND control != 3", new String[]{String.valueOf(id)});
        }
    }

    /**
     * 只取状态为 6、2、1 的行
     */
    public static DownloadInfo getDownloadInfoById(Context context, int id) {
        Cursor cursor = DownloadDatabaseHelper.getCursorById(context, id);
        ArrayList<DownloadInfo> list = read(cursor);
        return list.isEmpty() ? null : list.get(0);
    }

    public static ArrayList<DownloadInfo> getAllTasks(Context context) {
        return read(DownloadDatabaseHelper.getInstance(context).query(null, null, null, "_id"));
    }

    /**
     * 未完成的任务，服务重建时恢复
     */
    public static ArrayList<DownloadInfo> getShedualTasks(Context context) {
        return read(DownloadDatabaseHelper.getInstance(context).query(null, "control != 3", null, "_id"));
    }

    public static ArrayList<DownloadInfo> getFinishedTasks(Context context, String mimetype) {
        if (TextUtils.isEmpty(mimetype)) {
            return read(DownloadDatabaseHelper.getInstance(context).query(null, "control == 3", null, "_id"));
        }
        return read(DownloadDatabaseHelper.getInstance(context).query(null, "control == 3 AND mimetype == ?",
                new String[]{mimetype}, "_id"));
    }

    /**
     * 未完成任务的个数
     */
    public static int getCount(Context context, String mimetype) {
        Cursor cursor;
        if (TextUtils.isEmpty(mimetype)) {
            cursor = DownloadDatabaseHelper.getInstance(context).query(new String[]{"_id"}, "control != 3", null, null);
        } else {
            cursor = DownloadDatabaseHelper.getInstance(context).query(new String[]{"_id"}, "control != 3 AND mimetype == ?",
                    new String[]{mimetype}, null);
        }
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static ArrayList<DownloadInfo> read(Cursor cursor) {
        ArrayList<DownloadInfo> result = new ArrayList<DownloadInfo>();
        if (cursor == null) {
            return result;
        }
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                info.mUri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
                info.mTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                info.mFileName = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                info.mMimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
                info.mControl = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
                info.lastControl = cursor.getInt(cursor.getColumnIndexOrThrow("last_control"));
                info.mTotalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
                info.mCurrentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
                info.channelVid = cursor.getString(cursor.getColumnIndexOrThrow("channel_vid"));
                info.channelPlaycode = cursor.getString(cursor.getColumnIndexOrThrow("channel_playcode"));
                info.ft = cursor.getInt(cursor.getColumnIndexOrThrow("ft"));
                info.appSid = cursor.getString(cursor.getColumnIndexOrThrow("app_sid"));
                info.cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
                info.playInfo = cursor.getString(cursor.getColumnIndexOrThrow("playinfo"));
                result.add(info);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
