package com.prinomex.yingshigame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用推荐的数据库：download_history 存下载完成的应用（sid 唯一，appinfo 为应用信息的 JSON）
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "yingshigame.db";
    private static final int DB_VERSION = 1;

    private static DBOpenHelper instance;

    public static synchronized DBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS download_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, sid INTEGER UNIQUE, appinfo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
