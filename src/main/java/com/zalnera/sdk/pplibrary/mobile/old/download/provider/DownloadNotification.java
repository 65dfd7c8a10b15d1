/*
 * Posts status-bar notifications for downloads. updateActiveNotification queries the download
 * database for rows whose control column is '1' and whose mimetype is null or one of four types,
 * rebuilds mNotifications from the cursor, then posts one notification per row, keyed by the row's
 * _id. Tapping a notification fires a broadcast to DownloadReceiver carrying that id and mimetype,
 * and the receiver cancels the notification with the same id. updateNotification() also sends the
 * DOWNLOAD_NOTIFY_PPTV broadcast, and cancelNotification removes a notification by id.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.provider;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Formatter;

import com.zalnera.sdk.base.model.DownloadInfo;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.sdk.pplibrary.mobile.old.download.database.DownloadDatabaseHelper;

import java.util.ArrayList;

public class DownloadNotification {

    /**
     * Joined with the mimetype filter in updateActiveNotification.
     */
    static final String WHERE_RUNNING = "(control == '1')";

    static final int PROGRESS_MAX = 100;

    Context mContext;
    public NotificationManager mNotificationMgr;
    /**
     * Static, so it is shared by every instance. It is applied only when above zero; otherwise the
     * notification keeps its default icon field.
     */
    public static int defaulticon;

    /**
     * Snapshot of one cursor row, with byte counts narrowed to int.
     */
    static class NotificationItem {
        int mId;
        String mTitle;
        int mCurrentBytes = 0;
        int mTotalBytes = 0;
        String mMimeType;
    }

    /**
     * Cleared and refilled on each updateActiveNotification, so it holds only the last query's
     * rows.
     */
    ArrayList<NotificationItem> mNotifications;

    public DownloadNotification(Context ctx) {
        mContext = ctx;
        mNotificationMgr = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifications = new ArrayList<NotificationItem>();
    }

    public void updateNotification() {
        updateActiveNotification();
        notifyNum(mContext);
    }

    /**
     * Static broadcast with no extras; any receiver registered for this action gets it.
     */
    public static void notifyNum(Context context) {
        Intent intent = new Intent("android.intent.action.DOWNLOAD_NOTIFY_PPTV");
        context.sendBroadcast(intent);

    }

    public void updateNotification(DownloadInfo info) {
        if (info == null) {
            return;
        }
        try {

            Notification n = new Notification();
            if (defaulticon > 0) {
                n.icon = defaulticon; // 这个是图标，在通知来时在statusbar最左侧显示的小图标
            }
            // Ongoing plus auto-cancel: the notification can't be swiped away, but tapping it
            // dismisses it.
            n.flags |= Notification.FLAG_ONGOING_EVENT;// 持续显示
            n.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后收起

            Intent intent = new Intent("android.intent.action.DOWNLOAD_LIST_PPTV");
            intent.setClassName(mContext, DownloadReceiver.class.getName());
            intent.putExtra("_id", info.mId);
            intent.putExtra("mimetype", info.mMimeType);
            // Using info.mId as the request code gives each download its own PendingIntent.
            // Intents that differ only in extras would otherwise share one, and
            // FLAG_UPDATE_CURRENT would overwrite the _id of another download.
            n.contentIntent = PendingIntent.getBroadcast(mContext, info.mId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Posting under the same id replaces an earlier notification for that download instead
            // of adding a second one; cancelNotification(id) relies on the same key.
            mNotificationMgr.notify(info.mId, n);// 发动通知
        } catch (Exception ex) {
            LogUtils.error("notification error " + ex);
        }

    }

    public void cancelNotification(int id) {
        if (mNotificationMgr == null)
            return;
        mNotificationMgr.cancel(id);
    }

    @SuppressWarnings("deprecation")
    public void updateActiveNotification() {
        
        try {
            DownloadDatabaseHelper helper = DownloadDatabaseHelper.getInstance(mContext);
            Cursor c;
            // Gives "(control == '1') AND ( mimetype is null OR mimetype in(?,?,?,?))", and the
            // four placeholders are bound in order to the four types passed to query.
            String where = WHERE_RUNNING
                    + " AND ( mimetype is null OR mimetype in(?,?,?,?))";

            String[] projection = new String[] { "_id", "title",
                    "current_bytes", "total_bytes", "mimetype" };
            // Rows come back sorted by _id, so notifications are posted in ascending id order.
            c = helper.query(projection, where, new String[] { "video/mp4",
                    "video/virtual", "application/vnd.android.package-archive", "video/dmp" },
                    "_id");
            // A null cursor leaves both mNotifications and the posted notifications as they were.
            if (c == null) {
                return;
            }
            mNotifications.clear();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                // Indices follow the projection order: 0 _id, 1 title, 2 current_bytes, 3
                // total_bytes, 4 mimetype.
                final long total = c.getInt(3);
                final long current = c.getInt(2);
                String title = c.getString(1);
                String mime = c.getString(4);
                // A null or empty title is replaced by a fixed placeholder title.
                if (title == null || title.length() == 0) {
                    title = "未命名";
                }

                final NotificationItem item = new NotificationItem();
                item.mId = c.getInt(0);
                item.mTitle = title;
                item.mTotalBytes = (int) total;
                item.mCurrentBytes = (int) current;
                item.mMimeType = mime;

                mNotifications.add(item);
            }
            // The cursor is closed once every row has been copied, before any notification is
            // posted.
            c.close();

            // Each item is posted under its row id, so running this again for the same rows
            // updates those notifications in place.
            for (final NotificationItem item : mNotifications) {
                Notification n = new Notification();
                if (defaulticon > 0) {
                    n.icon = defaulticon; // 这个是图标，在通知来时在statusbar最左侧显示的小图标
                }
                n.flags |= Notification.FLAG_ONGOING_EVENT;// 持续显示
                n.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后收起

                Intent intent = new Intent("android.intent.action.DOWNLOAD_LIST_PPTV");
                intent.setClassName(mContext, DownloadReceiver.class.getName());
                intent.putExtra("_id", item.mId);
                intent.putExtra("mimetype", item.mMimeType);
                n.contentIntent = PendingIntent.getBroadcast(mContext, item.mId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                mNotificationMgr.notify(item.mId, n);// 发动通知
            }
        } catch (Exception ex) {
            // Any failure during the query or posting is logged and swallowed.
            LogUtils.error(ex.toString(), ex);
        }
    }

    private String getDownloadingText(long totalBytes, long currentBytes) {
        if (totalBytes <= 0) {
            return "";
        }
        long progress = currentBytes * 100 / totalBytes;
        StringBuilder sb = new StringBuilder();
        sb.append(Formatter.formatFileSize(mContext, currentBytes));
        sb.append('/');
        sb.append(Formatter.formatFileSize(mContext, totalBytes));
        sb.append("  ").append(progress).append('%');
        return sb.toString();
    }

}
