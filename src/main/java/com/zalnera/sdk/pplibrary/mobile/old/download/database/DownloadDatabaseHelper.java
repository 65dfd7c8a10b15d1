/*
 * Gives the rest of the program access to the downloads table. A process-wide instance wraps
 * DBOpenHelper's generic methods with the table name fixed, and static helpers run specific raw
 * queries and updates on the same database. DBOpenHelper calls the static onCreate, onUpgrade and
 * dropTable while it opens the database, so those methods define the table's columns. Writes made
 * through the instance methods notify observers added with registerContentObserver. The static raw
 * queries return cursors that the caller must close.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalnera.sdk.base.utils.LogUtils;

public class DownloadDatabaseHelper implements DbDelHelper {

    public static final String DB_TABLE = "downloads";

    private static DownloadDatabaseHelper instance;

    private DBOpenHelper dbOpenHelper;

    private DownloadDatabaseHelper(Context context) {
        dbOpenHelper = DBOpenHelper.getInstance(context);
    }

    /**
     * Built on DBOpenHelper's singleton, so both classes share one database. Keeping the
     * application context stops this instance from holding an Activity.
     */
    public static synchronized DownloadDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public long insert(ContentValues contentValues) {
        return dbOpenHelper.insert(DB_TABLE, contentValues);
    }

    // returns Cursor
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Yields null instead of throwing when the query fails, as DBOpenHelper.query does.
        return dbOpenHelper.query(DB_TABLE, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    // returns Cursor
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return dbOpenHelper.query(DB_TABLE, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    // returns Cursor
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return query(columns, selection, selectionArgs, null, null, orderBy);
    }

    public static Cursor getCursorById(Context context, long id) {
        Cursor cursor = null;
        // The long id is concatenated straight into the SQL. Only rows whose control value is 6, 2
        // or 1 are returned, so a row in any other state gives an empty cursor.
        String sql = "SELECT * FROM " + DownloadDatabaseHelper.DB_TABLE + " WHERE _id = " + id + " AND control IN(6,2,1)";
        // Unlike the instance query methods, this does not catch exceptions. The caller owns the
        // returned cursor and must close it.
        cursor = DownloadDatabaseHelper.getInstance(context).dbOpenHelper.getReadableDatabase().rawQuery(sql, null);
        return cursor;
    }

    public static Cursor getCursorByApkLink(Context context, String apklink) {
        Cursor cursor = null;
        String sql = "SELECT * FROM " + DownloadDatabaseHelper.DB_TABLE + " WHERE app_link = ?";
        // String.valueOf turns a null link into the text "null", so a null argument matches only
        // rows that store that literal text; it raises no error.
        cursor = DownloadDatabaseHelper.getInstance(context).dbOpenHelper.getReadableDatabase().rawQuery(sql, new String[] {
            String.valueOf(apklink)
        });
        return cursor;
    }

    /**
     * Reads app_link from the first row. It returns null when the cursor is null or empty, or when
     * the column is missing. The cursor is moved to its first row and left open.
     */
    public static String getApkLink(Cursor cursor) {
        String apklink = null;
        if (cursor != null && cursor.moveToFirst() && !cursor.isClosed()) {
            try {
                apklink = cursor.getString(cursor.getColumnIndexOrThrow("app_link"));
            } catch (Exception e) {
                LogUtils.debug("exception ");
            }
        }
        return apklink;
    }

    /**
     * Sums total_bytes over the channel's rows whose control is 3 and whose mimetype is null or
     * one of the three listed video types. Returns 0 for a null context, an empty id or any
     * failure.
     */
    public static long getDownloadedChannelTotalSize(Context context, String channelVid) {
        if (context == null || TextUtils.isEmpty(channelVid)) {
            return 0;
        }
        long totalsize = 0;
        try {
            Cursor cursor = DownloadDatabaseHelper.getInstance(context).dbOpenHelper.getReadableDatabase().rawQuery("SELECT SUM(total_bytes) AS TotalSize" + " FROM " + DB_TABLE + " WHERE channel_vid == ?" + " AND control == '3'" + " AND (mimetype is null" + " OR mimetype in ('video/mp4','video/mp4-local','video/virtual') " + ")", new String[] {
                channelVid
            });
            // A SUM with no GROUP BY returns exactly one row, which holds NULL when no rows match,
            // so this branch is taken in both cases.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                totalsize = cursor.getLong(cursor.getColumnIndexOrThrow("TotalSize"));
            }
            cursor.close();
        } catch (Exception e) {
        }
        return totalsize;
    }

    @Override
    public void deleteAll() {
        try {
            // Removes rows whose control is not 3 and that are either APK downloads or have no
            // channel_type. The delete goes through DBOpenHelper, so observers are notified when
            // rows are removed.
            delete("control != '3'" + " AND " + "(mimetype='application/vnd.android.package-archive'" + " OR channel_type IS NULL)", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * Deletes the row the cursor currently points at, identified by its _id column. The cursor
     * must be positioned on a valid row, and a null cursor is ignored.
     */
    public void delete(Cursor cursor) {
        if (cursor == null)
            return;
        String condition = "_id == ?";
        String[] args = new String[] {
            cursor.getInt(cursor.getColumnIndexOrThrow("_id")) + "",
        };
        delete(condition, args);
    }

    /**
     * The row count from delete(String, String[]) is thrown away and any exception is swallowed,
     * so the caller cannot tell whether a row was removed.
     */
    public void delete(int id) {
        try {
            String condition = "_id == ?";
            String[] args = new String[] {
                    id + ""
            };
            delete(condition, args);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the number of rows removed, or -1 on failure. A null selection deletes every row in
     * the table.
     */
    public int delete(String selection, String[] selectionArgs) {
        return dbOpenHelper.delete(DB_TABLE, selection, selectionArgs);
    }

    /**
     * Returns the number of rows changed, or -1 on failure. Observers are notified only when that
     * count is above zero.
     */
    public int update(ContentValues contentValues, String whereClause, String[] whereArgs) {
        return dbOpenHelper.update(DB_TABLE, contentValues, whereClause, whereArgs);
    }

    /* OnCreateAndOnUpgrade */

    public static void onCreate(SQLiteDatabase db) {
        // Handles a brand-new database, where createTable already includes each column the upgrade
        // steps add, so no onUpgrade step follows it.
        createTable(db);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs only when the stored version is older than it, and then raises
        // oldVersion, so the steps apply in order and a database skips the ones it already has.
        // For example, starting from 614, the 617, 619, 620, 626, 637 and 639 steps run and the
        // 604 to 614 steps are skipped.
        if (oldVersion < 604) {
            // DBOpenHelper.execSQL logs and swallows a failing ALTER, so the later statements and
            // steps still run.
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN total_time INTEGER");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN channel_type TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN channel_name TEXT");
            oldVersion = 604;
        }
        if (oldVersion < 606) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN playlink_id INTEGER");
            oldVersion = 606;
        }
        if (oldVersion < 612) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN ft INTEGER");
            oldVersion = 612;
        }
        if (oldVersion < 614) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN video_title TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN video_sloturl TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN channel_vt TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN video_bitrate TEXT");
            oldVersion = 614;
        }
        if (oldVersion < 617) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_sid TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_icon TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_link TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_package TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_start_report TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_finish_report TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN allow_3g INTEGER");
            oldVersion = 617;
        }
        if (oldVersion < 619) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN virtual_weburl TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN virtual_siteid TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN virtual_extid TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN virtual_contenttype TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_install TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN app_installsuc TEXT");
            oldVersion = 619;
        }
        if (oldVersion < 620) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN uuid TEXT");
            oldVersion = 620;
        }
        if (oldVersion < 626) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN location_code TEXT");
            oldVersion = 626;
        }
        /* 新增下载的已读字段 */
        if (oldVersion < 637) {
            try {
                DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN read integer");
            } catch (Throwable e) {
                LogUtils.error("" + e, e);
            }
            try {
                // Gives every row present at upgrade time read = 1. The column has no default, so
                // rows inserted later hold NULL unless their insert sets it.
                DBOpenHelper.execSQL(db, "update " + DB_TABLE + " set read = 1");
            } catch (Throwable e) {
                LogUtils.error("" + e, e);
            }
            oldVersion = 637;
        }
        // As the last step it does not advance oldVersion. With DB_VERSION at 639, it runs for any
        // database older than that.
        if (oldVersion < 639) {
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN playinfo_path TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN playinfo TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN cid TEXT");
            DBOpenHelper.execSQL(db, "ALTER TABLE " + DB_TABLE + " ADD COLUMN ppType TEXT");
        }
    }

    /**
     * A fresh table must end with the same columns as an upgraded one, so any new column goes both
     * here and in onUpgrade. cid and ppType are added in onUpgrade with the 639 step.
     */
    private static void createTable(SQLiteDatabase db) {
        // If the table already exists, this statement does nothing and leaves the existing columns
        // unchanged.
        DBOpenHelper.execSQL(db, "CREATE TABLE IF NOT EXISTS " + DB_TABLE + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uri TEXT, "
                + "method INTEGER, "
                + "entity TEXT, "
                + "no_integrity BOOLEAN default 1, "
                + "hint TEXT, "
                + "otaupdate BOOLEAN, "
                + "_data TEXT, "
                + "mimetype TEXT, "
                + "destination INTEGER, "
                + "no_system BOOLEAN, "
                + "visibility INTEGER, "
                + "control INTEGER default 0, "
                + "last_control INTEGER default 0,"
                + "status INTEGER default 0, "
                + "numfailed INTEGER, "
                + "lastmod BIGINT, "
                + "notificationpackage TEXT, "
                + "notificationclass TEXT, "
                + "notificationextras TEXT, "
                + "cookiedata TEXT, "
                + "useragent TEXT, "
                + "referer TEXT, "
                + "total_bytes INTEGER, "
                + "current_bytes INTEGER, "
                + "etag TEXT, "
                + "uid INTEGER, "
                + "otheruid INTEGER, "
                + "title TEXT, "
                + "description TEXT, "
                + "scanned BOOLEAN, "
                + "download_speed INTEGER, channel_vid INTEGER, channel_imgurl TEXT, channel_act TEXT, "

                + "channel_mark INTEGER, channel_duration INTEGER, channel_playcode TEXT, "
                + "total_time INTEGER, channel_type TEXT, channel_name TEXT, "
                + "playlink_id INTEGER, ft INTEGER, video_title TEXT,"
                + "video_sloturl TEXT,"

                + "channel_vt TEXT,"
                + "video_bitrate TEXT,"

                + "app_sid TEXT, "

                + "app_icon TEXT, "

                + "app_link TEXT, "
                + "app_finish_report TEXT, "
                + "app_start_report TEXT, "
                + "app_package TEXT, "
                + "allow_3g INTEGER, "
                + "virtual_weburl TEXT, "
                + "virtual_siteid TEXT, "
                + "virtual_extid TEXT, "
                + "virtual_contenttype TEXT, "
                + "app_install TEXT, "
                + "app_installsuc TEXT, "
                + "uuid TEXT, "
                + "location_code TEXT,"
                + "read integer, "
                + "cid TEXT, "
                + "ppType TEXT, "
                + "playinfo TEXT,"
                + "playinfo_path TEXT" + ");");
    }

    /**
     * Called by DBOpenHelper.onUpgrade before the table is recreated, and all download rows are
     * lost.
     */
    public static void dropTable(SQLiteDatabase db) {
        DBOpenHelper.execSQL(db, "DROP TABLE IF EXISTS " + DB_TABLE);
    }

    /* OnCreateAndOnUpgrade */

    /* ContentObserver */

    public void registerContentObserver(ContentObserver contentObserver) {
        // Registers under the downloads table only, so the observer hears about writes made
        // through this class, or through DBOpenHelper with that table name.
        dbOpenHelper.registerContentObserver(DB_TABLE, contentObserver);
    }

    public void unregisterContentObserver(ContentObserver contentObserver) {
        // Removes the observer from every table's registration, not only from the downloads table.
        dbOpenHelper.unregisterContentObserver(contentObserver);
    }

    /* ContentObserver */

    public static int updateDownloadPosition(Context context, String hint) {
        // Sets _data to the hint argument followed by the row's own hint column, for rows with no
        // bytes downloaded yet and a control value other than 1. For example, the argument "dir/"
        // and a row hint of "a.mp4" give _data "dir/a.mp4". A row whose hint is NULL gets a NULL
        // _data, because SQL concatenation with NULL yields NULL. The statement runs directly
        // through execSQL, so observers are not notified, and the method always returns 0.
        SQLiteDatabase db = DownloadDatabaseHelper.getInstance(context).dbOpenHelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("_data", "" + hint);
        db.execSQL("update " + DB_TABLE + " set _data= ? || hint  where current_bytes = 0" + " and control != 1", new Object[] {
            "" + hint
        });
        return 0;
    }

}
