/*
 * Defines and opens the "cinema.db" SQLite database at schema version 7, and hands callers one
 * shared helper and one cached writable connection through static accessors. onCreate builds five
 * tables on a fresh install: a small videos table, an in-progress download table, a finished
 * download table that shares most of its columns, a per-thread progress table and a single-video
 * table. onUpgrade brings an older database forward. It creates the progress table if it is
 * absent, then adds whatever columns the two download tables lack through addColumnIfMissing, so
 * running it again changes nothing. Column names are static strings, so other code builds queries
 * with the same spellings.
 */
package com.albenex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.albenex.activity.MyApplicationLike;

public  class VideoDbHelper extends SQLiteOpenHelper{ 
private static String databaseName = "cinema.db";
/**
 * Raising this number makes the platform call onUpgrade on existing installs. Any column added to
 * onCreate also needs an addColumnIfMissing call there, because onCreate only runs when the
 * database does not exist yet.
 */
private static int databaseVersion = 7;
/**
 * Built lazily by getInstance and kept for the life of the process.
 */
private static VideoDbHelper instance = null;
public static String videosTable = "videos";
public static String videoSingleTable = "video_single_table";//单个视频表
public static String videoId = "videoId";
public static String videoName = "videoName";
public static String videoBaseName = "videoBaseName";
public static String videoUrl = "videoUrl";
public static String videoLocalUrl = "videoLocalUrl";
public static String videoPicUrl = "videoPicUrl";
public static String currentSize = "currentSize", allSize = "allSize", time = "time";
public static String fileDownTable = "filedown";//正在下载列表
public static String alreadyDownFileTable = "alreadydownfile";//已下载列表
public static String videoPhase = "video_phase";//视频期数
public static String videoM3u8PicePosition = "videoM3u8PicePosition";//m3u8视频下载到第几片了
/**
 * The stored column is spelled exactly as in this string, which differs from the field name, so
 * queries should use the constant rather than retype it.
 */
public static final  String episode="eposide";//剧集

public static String videoType = "video_type";//电影或者电视剧
public static String isM3u8Video = "isM3u8Video";//是否是M3U8影视
public static String videoDefinition="videoDefinition";//影视的清晰度
public static String curTime="curTime";//当前时间
public static String totalTime="totalTime";//总时间
public static String videoPausedCode="videoPausedCode";

public static String htmlUrl="htmlUrl";
public static String sdkAid = "sdk_aid", sdkVid = "sdk_vid";

public static String videoSource = "video_source";//来源

public static String videoSohuVid = "video_sohu_vid";
public static String videoSohuAid = "video_sohu_aid";
public static String videoSohuSite = "video_sohu_site";
public static String videoSohuDifination = "video_sohu_difination";
public static String videoSohuTaskId = "video_sohu_taskid";
public static String videoWasuCanLoad = "video_wasu_canload";
public static String videoSohuCanLoad = "video_sohu_canload";
public static String videoSohuLoadCount = "video_sohu_loadcount";

public static String videoSourceAll = "video_source_all";//全部来源

public static String videoLocalRecode = "video_local_recode";//记录本地播放的时间(毫秒)
public static String videoLocalTotalTime = "video_local_total_time";//记录本地播放的总时间(毫秒)



/**
 * One writable connection shared by every caller of getDatabase; it is opened on first use and
 * this class never closes it.
 */
static SQLiteDatabase database = null;

/**
 * Synchronized on the class, so threads racing on first use open the database only once. That
 * first call may run onCreate or onUpgrade before it returns.
 */
public synchronized static SQLiteDatabase getDatabase() {
    if (database == null) database = getInstance().getWritableDatabase();
    return database;
}

/**
 * Takes its context from MyApplicationLike.mContext, so that field must already be set when this
 * is first called.
 */
public synchronized static VideoDbHelper getInstance() {
    if (instance == null) {
        instance = new VideoDbHelper(MyApplicationLike.mContext);
    }

    return instance;
}

public VideoDbHelper(Context context) {
    super(context, databaseName, null, databaseVersion);
}

public VideoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, databaseName, factory, databaseVersion);
}

@Override
public void onCreate(SQLiteDatabase db) {
    // Holds only videoId and videoName, with videoId as the autoincrement key here. The download
    // tables instead keep videoId as a plain integer beside their own id key.
    String create_tab_videos = "create table if not exists " + videosTable + " ("
            + videoId + " integer primary key autoincrement,"
            + videoName + " varchar(20)"
            + ")";
    db.execSQL(create_tab_videos);



    /* 多线程下载文件列表 */
    String create_tab_fileDown = "create table if not exists "
            + fileDownTable
            + " ( id  integer primary key autoincrement , "
            + videoId + " integer , "
            + videoUrl + " varchar(100), "
            + videoPicUrl + " varchar(100), "
            + videoBaseName + " varchar(100), "
            + videoPhase + " varchar(100), "
            + isM3u8Video + " INTEGER, "
            + videoM3u8PicePosition + " INTEGER, "
            + videoType + " varchar(100), "
            + videoLocalUrl + " varchar(100), "
            + videoSourceAll + " varchar(100), "
            + videoSource + " varchar(100), "
            + currentSize + " INTEGER, "
            + allSize + " INTEGER, "
            + videoSohuAid + " INTEGER, "
            + videoSohuVid + " INTEGER, "
            + videoSohuSite + " INTEGER, "
            + videoSohuDifination + " INTEGER, "
            + videoSohuTaskId + " INTEGER, "
            + videoWasuCanLoad + " INTEGER, "
            + videoSohuCanLoad + " INTEGER, "
            + videoPausedCode + " INTEGER, "
            + videoSohuLoadCount + " INTEGER, "
            + time + " INTEGER, "
            + videoName + " varchar(100), "
            + videoDefinition + " varchar(100), "
            + sdkAid + " varchar(100), "
            + sdkVid + " varchar(100), "
            + curTime + " INTEGER, "
            + totalTime + " INTEGER,"
            + htmlUrl + " varchar(100) )";
    // The finished-download table below repeats these columns one for one up to htmlUrl; only that
    // table adds the two local-playback columns.
    db.execSQL(create_tab_fileDown);

    /* 已经下载文件列表 */
    String create_tab_alreadyDownFile = "create table if not exists "
            + alreadyDownFileTable
            + " ( id  integer primary key autoincrement , "
            + videoId + " integer , "
            + videoUrl + " varchar(100), "
            + videoPicUrl + " varchar(100), "
            + videoBaseName + " varchar(100), "
            + videoPhase + " varchar(100), "
            + isM3u8Video + " INTEGER, "
            + videoM3u8PicePosition + " INTEGER, "
            + videoType + " varchar(100), "
            + videoLocalUrl + " varchar(100), "
            + videoSourceAll + " varchar(100), "
            + videoSource + " varchar(100), "
            + currentSize + " INTEGER, "
            + allSize + " INTEGER, "
            + videoSohuAid + " INTEGER, "
            + videoSohuVid + " INTEGER, "
            + videoSohuSite + " INTEGER, "
            + videoSohuDifination + " INTEGER, "
            + videoSohuTaskId + " INTEGER, "
            + videoWasuCanLoad + " INTEGER, "
            + videoSohuCanLoad + " INTEGER, "
            + videoPausedCode + " INTEGER, "
            + videoSohuLoadCount + " INTEGER, "
            + time + " INTEGER, "
            + videoName + " varchar(100), "
            + videoDefinition + " varchar(100), "
            + sdkAid + " varchar(100), "
            + sdkVid + " varchar(100), "
            + curTime + " INTEGER, "
            + totalTime + " INTEGER, "
            + htmlUrl + " varchar(100), "
            + videoLocalRecode + " INTEGER, "//本地播放时记录的时间毫秒
            + videoLocalTotalTime + " INTEGER )";//本地下载完影片的总时间
    db.execSQL(create_tab_alreadyDownFile);


    // Stores downPath, threadId and downLength. onUpgrade repeats the same statement, so both
    // fresh and upgraded databases have this table.
    String create_tab_VideoDownloading = "create table if not exists  VideoDownloading (_id integer primary key autoincrement , downPath varchar(100) , threadId INTEGER , downLength INTEGER )";
    db.execSQL(create_tab_VideoDownloading);

    // Its key column is _id, unlike the download tables' id, and onUpgrade neither creates nor
    // alters this table.
    String create_tab_videoSingleTable = "create table if not exists  "+videoSingleTable+" (_id integer primary key autoincrement , "+videoUrl+" varchar(100), "+videoName+"  varchar(100), "+videoId+" INTEGER, "+episode+" INTEGER, "+currentSize+" INTEGER,"+allSize+" INTEGER )";
    db.execSQL(create_tab_videoSingleTable);


}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Both versions are logged on every upgrade. The body does not branch on them except for the
    // step guarded by oldVersion < 7 at the end.
    Log.i("WBG", "onUpgrade >>> oldVersion = " + oldVersion + "\tnewVersion = " + newVersion);
    // addColumnIfMissing swallows its own errors, so this catch mainly guards the create
    // statement. If that statement throws, none of the column additions below run.
    try {
        System.out.println("onUpdate");

        Log.d("info","----------------------onUpgrade-------------------oldVersion---------------" + oldVersion + "-------------------newVersion----------------" + newVersion);
        String create_tab_VideoDownloading = "create table if not exists  VideoDownloading (_id integer primary key autoincrement , downPath varchar(100) , threadId INTEGER , downLength INTEGER )";
        db.execSQL(create_tab_VideoDownloading);
        // These string literals spell the same names as the static fields, for example
        // "video_source_all" is videoSourceAll, so renaming a field means changing the matching
        // literal too.
        addColumnIfMissing(db, "videoPausedCode", fileDownTable, "INTEGER");

        // Types here can differ from onCreate, such as VARCHAR(20) against varchar(100). SQLite
        // does not enforce the length, so either way the column holds text.
        addColumnIfMissing(db, "video_source_all", fileDownTable, "VARCHAR(20)");

        addColumnIfMissing(db, "video_source", fileDownTable, "VARCHAR(20)");
        addColumnIfMissing(db,"video_sohu_vid", fileDownTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_aid", fileDownTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_difination", fileDownTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_site", fileDownTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_taskid", fileDownTable, "INTEGER");
        addColumnIfMissing(db,"video_wasu_canload", fileDownTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_canload", fileDownTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_loadcount", fileDownTable, "INTEGER");
        addColumnIfMissing(db,"videoM3u8PicePosition", fileDownTable, "INTEGER");
        addColumnIfMissing(db,isM3u8Video, fileDownTable, "INTEGER");

        addColumnIfMissing(db,videoDefinition, fileDownTable, "VARCHAR(100)");
        addColumnIfMissing(db,curTime, fileDownTable, "INTEGER");
        addColumnIfMissing(db,totalTime, fileDownTable, "INTEGER");
        addColumnIfMissing(db,htmlUrl, fileDownTable, "varchar(100)");
        addColumnIfMissing(db,sdkAid, fileDownTable, "varchar(100)");
        addColumnIfMissing(db,sdkVid, fileDownTable, "varchar(100)");

        // Makes the same additions to the finished-download table, so both tables gain the same
        // set of columns from videoPausedCode through sdkVid.
        addColumnIfMissing(db, "videoPausedCode", alreadyDownFileTable, "INTEGER");

        addColumnIfMissing(db, "video_source_all", alreadyDownFileTable, "VARCHAR(20)");

        addColumnIfMissing(db, "video_source", alreadyDownFileTable, "VARCHAR(20)");
        addColumnIfMissing(db,"video_sohu_vid", alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_aid", alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_difination", alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_site", alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_taskid", alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db,"video_wasu_canload", alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_canload", alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db,"video_sohu_loadcount", alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db,"videoM3u8PicePosition", alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db,isM3u8Video, alreadyDownFileTable, "INTEGER");

        addColumnIfMissing(db,videoDefinition,alreadyDownFileTable, "VARCHAR(100)");
        addColumnIfMissing(db,curTime,alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db,totalTime,alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db,htmlUrl,alreadyDownFileTable, "varchar(100)");
        addColumnIfMissing(db,sdkAid,alreadyDownFileTable, "varchar(100)");
        addColumnIfMissing(db,sdkVid,alreadyDownFileTable, "varchar(100)");

    } catch (Exception e) {
        e.printStackTrace();
    }
    // Sits outside the try, so it still runs when the block above failed. Only databases older
    // than 7 get the two local-playback columns, and only on the finished-download table, as in
    // onCreate.
    if(oldVersion<7){
        addColumnIfMissing(db, videoLocalRecode, alreadyDownFileTable, "INTEGER");
        addColumnIfMissing(db, videoLocalTotalTime, alreadyDownFileTable, "INTEGER");
    }
}

/**
 * 添加列，当列不存在时添加，否则不修改
 * @param db
 *            数据库
 * @param colName
 *            列名
 * @param tableName
 *            表名
 * @param typeString
 *            列类型
 */
public static void addColumnIfMissing(SQLiteDatabase db, String colName,
                                      String tableName, String typeString) {
    // The cursor is closed in finally whether the query succeeds, the ALTER runs or an exception
    // is swallowed.
    Cursor c = null;
    try {

        // limit 0 returns no rows but still reports every column name, so the check reads no data.
        // If the table does not exist this throws, and the catch leaves the database unchanged.
        c = db.rawQuery("select * from " + tableName + " limit 0", null
        );
        if (c == null || c.getColumnIndex(colName) == -1) {
            // column == null 说明有可能是新插入表，需要创建；colName == -1 说明当前数据库表没有该字段
            // 数据库不存在字段 ， 添加字段
            String strSql ="ALTER TABLE " + tableName + " ADD COLUMN " + colName
                    + " " + typeString + ";" ;
            // With no default given, SQLite sets the new column to NULL in existing rows. For
            // example, if filedown lacks curTime, the first call adds it; a second call then finds
            // an index of 0 or more and does nothing.
            db.execSQL(strSql);
        }
    } catch (Exception e) {
        // NO OP
    } finally {
        if (c != null && !c.isClosed()) {
            c.close();
        }


    }


}



}
