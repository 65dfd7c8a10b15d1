/*
 * Tracks short-video ids in "smallvideorecord", one row per vid with a savedate timestamp.
 * saveVideo refreshes the timestamp of an existing vid or inserts a new row. getRecentVids lists
 * vids whose savedate is after a cutoff from DateUtil. All database methods are synchronized on
 * the instance, and each fetches the writable database from DatabaseHelper on every call.
 */
package com.albenex.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.albenex.db.DatabaseHelper;
import com.albenex.dex_second.navigation.DateUtil;

import java.util.ArrayList;

/**
 * 小视频
 */
public class SmallVideoRecordDao {

    public static SmallVideoRecordDao instance;
    private Context context;

    public SmallVideoRecordDao(Context context) {
        this.context = context;
        // The returned database is not kept; later work goes through getDatabase.
        DatabaseHelper.getSharedDatabase();
    }

    public static SmallVideoRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new SmallVideoRecordDao(context.getApplicationContext());
        }

        return instance;
    }

    public synchronized SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * 保存/更新一条记录
     */
    public synchronized void saveVideo(String vid) {
        // findIdByVid returns -1 when the vid is absent and 0 when its query failed; both lead to
        // an insert.
        long findId = findIdByVid(vid);
        ContentValues values = new ContentValues();
        values.put("vid", vid);
        values.put("savedate", System.currentTimeMillis());
        if (findId > 0) {
            updateVideo(values, findId);
        } else {
            // Insert errors are swallowed silently, while update errors are at least printed.
            insertVideo(values);
        }
    }

    /**
     * 插入一条记录
     */
    public synchronized void insertVideo(ContentValues values) {
        try {
            getDatabase().insert("smallvideorecord", null, values);
        } catch (Exception e) {

        }
    }

    /**
     * 更新一条记录
     */
    private synchronized void updateVideo(ContentValues values, long id) {
        try {
            getDatabase().update("smallvideorecord", values, BaseColumns._ID + "=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 查询 近一个月 的所有记录
     */
    public synchronized ArrayList<String> getRecentVids() {
        ArrayList<String> vids = new ArrayList<>();

        // Only rows with savedate strictly greater than this cutoff are returned.
        long time = DateUtil.getDateOffsetMillis(-30);

        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select * from smallvideorecord where savedate > ?", new String[]{time + ""});

            while (cursor.moveToNext()) {
                // A query error ends the loop quietly, so the caller gets whatever vids were read
                // before it, possibly none.
                vids.add(cursor.getString(cursor.getColumnIndex("vid")));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }


        return vids;
    }

    /**
     * 根据 vid 查询ID
     */
    private synchronized long findIdByVid(String vid) {
        // Returns the first matching _id, -1 when none exists, or 0 if the query threw before the
        // id was set.
        long id = 0;
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select _id from smallvideorecord where vid=?", new String[]{vid});
            id = -1;
            while (cursor.moveToNext()) {
                id = cursor.getLong(0);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return id;
    }
}
