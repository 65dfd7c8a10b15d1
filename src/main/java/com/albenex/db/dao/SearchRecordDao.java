/*
 * Keeps search history in the "searchrecord" table, using the database opened through
 * DatabaseHelper. saveSearch trims the text and looks for a row with identical content; a match
 * only has its searchTime refreshed, otherwise a new row is inserted. Repeated searches therefore
 * refresh one row instead of adding more. getSearchRecords returns the ten newest entries and
 * deletes the rest in the same call, so the ten-row limit is applied when reading, not when
 * saving.
 */
package com.albenex.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.albenex.db.DatabaseHelper;
import com.albenex.dex_second.bean.secondex.SearchRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录
 */

public class SearchRecordDao {

    private DatabaseHelper dbHelper;

    public SearchRecordDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Returns 0 for null input or on exception. It returns the update count when a row already
     * existed, and the insert result (a row id, or -1 if the insert failed) otherwise. For
     * example, saving "  cat " stores "cat", and saving "cat" again returns 1. Text that trims to
     * empty is still saved.
     */
    public long saveSearch(String content) {
        if (content == null) return 0;

        long newId = 0;
        content = content.trim();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("content", content);
            values.put("searchTime", System.currentTimeMillis());
            // findIdByContent gives -1 for no match and 0 if its query threw; both take the insert
            // path.
            long findId = findIdByContent(db, content);
            if (findId > 0) {
                newId = updateSearch(db, values, findId);
            } else {
                newId = insertSearch(db, values);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return newId;
    }

    private long insertSearch(SQLiteDatabase db, ContentValues contentValues) {
        long id = db.insert("searchrecord", null, contentValues);
        return id;
    }

    private int updateSearch(SQLiteDatabase db, ContentValues contentValues, long id) {
        int count = 0;

        try {
            count = db.update("searchrecord", contentValues, BaseColumns._ID + "=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();

        }
        return count;
    }

    /**
     * Returns the first matching _id, -1 when no row matches, or 0 when the query throws before
     * the id is set.
     */
    private long findIdByContent(SQLiteDatabase db, String content) {
        long id = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select _id from searchrecord where content=?",
                    new String[]{String.valueOf(content)});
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

    public List<SearchRecordInfo> getSearchRecords() {
        List<SearchRecordInfo> searchRecords = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Long> deleteRecords = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("searchrecord", null, null, null, null, null, "searchTime desc");
            SearchRecordInfo srInfo;
            while (cursor.moveToNext()) {
                // Rows arrive newest first, so the first ten are kept and every later _id is
                // queued for deletion.
                if (searchRecords.size() < 10) {
                    srInfo = new SearchRecordInfo();
                    srInfo.setId(cursor.getLong(0));
                    srInfo.setContent(cursor.getString(1));
                    srInfo.setSearchTime(cursor.getLong(2));
                    searchRecords.add(srInfo);
                } else {
                    //操作数据库，最多存十条，如果多余10条删除掉
                    if (deleteRecords == null) deleteRecords = new ArrayList<>();
                    deleteRecords.add(cursor.getLong(0));
                }
            }
            // Each deletion swallows its own exception, so one failure does not stop the loop or
            // the return of the kept records.
            if (deleteRecords != null && deleteRecords.size() > 0) {
                for (Long rec : deleteRecords) {
                    deleteRecordById(db, rec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return searchRecords;
    }

    /**
     * Returns the number of rows removed, or -1 when delete throws; the exception is dropped
     * without logging.
     */
    private int deleteRecordById(SQLiteDatabase db, long id) {
        int count = -1;

        try {
            count = db.delete("searchrecord", BaseColumns._ID + "=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * 删除一条记录
     */
    public int deleteRecord(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return deleteRecordById(db, id);
    }

    /**
     * 清除全部记录
     */
    public int clearSearchRecords() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete("searchrecord", null, null);
    }
}
