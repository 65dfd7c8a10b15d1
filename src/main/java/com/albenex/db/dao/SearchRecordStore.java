/*
 * Keeps a search history table of distinct trimmed query strings with the time each was last
 * searched, accessed directly through the DatabaseHelper's SQLite database. saveSearch looks up an
 * existing row by exact content and either refreshes its searchTime or inserts a new row.
 * getRecentSearches returns the ten newest searches and deletes every older row as a side effect,
 * so reading the list also trims the table.
 */
package com.albenex.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albenex.db.DatabaseHelper;
import com.albenex.dex_second.bean.secondex.SearchRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录数据库操作
 */
public class SearchRecordStore {
    public SearchRecordStore(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * 保存一条搜索记录, 已存在时更新搜索时间
     */
    public long saveSearch(String content) {
        long id = 0;
        // A null query writes nothing and returns 0; otherwise surrounding whitespace is trimmed,
        // so " cat" and "cat" share one row.
        if (content != null) {
            content = content.trim();
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("content", content);
                cv.put("searchTime", System.currentTimeMillis());
                long existingId = queryIdByContent(db, content);
                // The return value differs by path: an update returns the number of rows changed,
                // normally 1, while an insert returns the new row id or -1 when the insert fails.
                if (existingId > 0) id = updateRecord(db, cv, existingId);
                else id = insertRecord(db, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * 插入一条搜索记录
     */
    private long insertRecord(SQLiteDatabase db, ContentValues cv) {
        return db.insert("searchrecord", null, cv);
    }

    /**
     * 修改一条搜索记录
     *
     * @param db      数据库
     * @param cv      填充值
     * @param whereId 更新条目
     * @return 修改记录数
     */
    private int updateRecord(SQLiteDatabase db, ContentValues cv, long whereId) {
        int ret = 0;
        try {
            ret = db.update("searchrecord", cv, "_id=?",
                    new String[]{String.valueOf(whereId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 查询搜索记录主键ID
     *
     * @return 找到时返回ID, 否则返回-1
     */
    private long queryIdByContent(SQLiteDatabase db, String content) {
        Cursor c = null;
        long id = 0;
        try {
            c = db.rawQuery("select _id from searchrecord where content=?",
                    new String[]{content});
            // The result is -1 only after the query succeeds with no match; if rawQuery throws, 0
            // is returned, which saveSearch also treats as absent and inserts.
            id = -1;
            if (c.moveToNext()) {
                id = c.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return id;
    }

    /**
     * 最近的搜索, 超出10条的记录会被删除
     */
    public List<SearchRecordInfo> getRecentSearches() {
        List<SearchRecordInfo> searches = new ArrayList<SearchRecordInfo>();
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Rows come back newest first; positions 0, 1 and 2 are read as _id, content and
            // searchTime, so this relies on that column order.
            c = db.query("searchrecord", null, null, null,
                    null, null, "searchTime desc");
            List<Long> deleteIds = null;
            while (c.moveToNext()) {
                // The first ten rows fill the result; for example with 13 rows, the three oldest
                // ids are collected and deleted after the scan.
                if (searches.size() < 10) {
                    SearchRecordInfo sr = new SearchRecordInfo();
                    sr.setId(c.getLong(0));
                    sr.setContent(c.getString(1));
                    sr.setSearchTime(c.getLong(2));
                    searches.add(sr);
                } else {
                    if (null == deleteIds) deleteIds = new ArrayList<Long>();
                    deleteIds.add(c.getLong(0));
                }
            }
            if (null != deleteIds && deleteIds.size() > 0) {
                for (Long did : deleteIds) {
                    // Deletions run only after the cursor has been fully read, through the
                    // database obtained from getReadableDatabase.
                    deleteRecord(db, did);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return searches;
    }

    /**
     * 删除一条搜索记录
     *
     * @param deleteId 删除条目Id
     */
    private int deleteRecord(SQLiteDatabase db, long deleteId) {
        // Returns -1 when delete throws, which is swallowed here; otherwise the number of rows
        // removed, 0 for an unknown id.
        int ret = -1;
        try {
            ret = db.delete("searchrecord", "_id=?",
                    new String[]{String.valueOf(deleteId)});
        } catch (Exception e) {
        }
        return ret;
    }

    public int deleteById(long id) {
        return deleteRecord(dbHelper.getWritableDatabase(), id);
    }

    /**
     * 清空
     *
     * @return 删除的记录数
     */
    public int clearAll() {
        return dbHelper.getWritableDatabase().delete("searchrecord", null, null);
    }

    /**
     * Set once in the constructor; every method reaches the database through it.
     */
    private DatabaseHelper dbHelper;
}
