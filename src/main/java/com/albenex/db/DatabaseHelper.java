/*
 * Creates and migrates the app's SQLite schema of seven tables (collection, playrecord,
 * searchrecord, userinfo, localvideos, liveorder, smallvideorecord) behind one process-wide
 * SQLiteOpenHelper. getInstance builds the helper lazily, the first context passed wins, and
 * getSharedDatabase caches one writable database opened through it. onCreate builds the full
 * current schema in one transaction. onUpgrade walks version thresholds against the stored version
 * and adds missing columns and tables through VideoDbHelper.addColumnIfMissing, also inside one
 * transaction.
 */
package com.albenex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.albenex.activity.MyApplicationLike;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * volatile so the double-checked lock in getInstance(Context) publishes a fully constructed
	 * helper to threads that skip the lock.
	 */
	private static volatile DatabaseHelper instance;
	/**
	 * Opened on the first getSharedDatabase call and then reused; it is package-private, so other
	 * classes in com.albenex.db can read it directly.
	 */
	static SQLiteDatabase sharedDatabase; // 共享一个可写的 database

	/**
	 * A static synchronized method locks DatabaseHelper.class, the same monitor as the block in
	 * getInstance(Context), so the cached database is opened at most once.
	 */
	public static synchronized SQLiteDatabase getSharedDatabase() {
		if (sharedDatabase == null)
			sharedDatabase = DatabaseHelper.getInstance().getWritableDatabase();

		return sharedDatabase;
	}

	/**
	 * Falls back to MyApplicationLike.mContext, which must already be set if no helper exists yet;
	 * the nested call re-enters the same monitor, which Java locks allow.
	 */
	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = DatabaseHelper.getInstance(MyApplicationLike.mContext);
		}
		return instance;
	}

	/**
	 * The unlocked null check skips the lock once the helper exists, and the locked re-check stops
	 * two threads that both saw null from building two helpers; context arguments after the first
	 * are ignored.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {// 双检锁定单例模式
				if (instance == null) {
					instance = new DatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Name and version come from DbContract; raising DATABASE_VERSION is what makes
	 * SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
	 */
	private DatabaseHelper(Context context) {
		super(context, DbContract.DATABASE_NAME, null,
				DbContract.DATABASE_VERSION);
	}

	private DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One builder is reused for every statement; each setLength(0) clears it, and dropping one
		// would prepend the previous CREATE to the next.
		StringBuilder sqlBuilder = new StringBuilder();
		try {
			// All statements run in one transaction; if any throws, endTransaction without
			// setTransactionSuccessful rolls back every table and the exception leaves onCreate.
			db.beginTransaction();
			// 收藏表
			sqlBuilder.append("create table if not exists collection(")
					.append(BaseColumns._ID)
					.append(" Integer primary key autoincrement,")
					.append(DbContract.VideoColumns.COLUMN_VID)
					.append(" Integer,")
					.append("vMedia")
					.append(" varchar(5),")
					.append("picUrl varchar(255),")
					.append("vTitle varchar(50),vActor varchar(255),vScore Double,")
					.append("collectionTime Integer,")
					.append("description varchar(255),")
					.append("itype VARCHAR(20),")
					.append("sohuAid Integer,")
					.append("sohuVid Integer,")
					.append("sohuSite Integer,")
					.append("hl_icon varchar(255),")
			        .append("hl_url varchar(255),")
			        .append("hl_type varchar(255) );");
			db.execSQL(sqlBuilder.toString());

			// 播放历史
			sqlBuilder.setLength(0);
			sqlBuilder.append("create table if not exists playrecord(")
					.append(BaseColumns._ID)
					.append(" Integer primary key autoincrement,")
					.append(DbContract.VideoColumns.COLUMN_VID).append(" Integer,")
					.append("vMedia").append(" varchar(5),")
					.append("vPlayUrl varchar(255),")
					.append("picUrl varchar(255),")
					.append("vTitle varchar(50),vActor varchar(255),vScore Double,")
					.append("playTime Integer,")
					.append("description varchar(255),")
					.append("itype VARCHAR(20),")
					.append("latest VARCHAR(20),")
					.append("itime Integer,")
					.append("sohuAid Integer,")
					.append("sohuVid Integer,")
					.append("sohuSite Integer,")
					.append("letvid Long,")
					.append("totaltime Long,")
					.append("bestvvid varchar(255),")
					.append("bestepisode varchar(255),")
					.append("bestfdncode varchar(255),")
					.append("isVip Integer,")
					.append("isVipFree Integer,")
					.append("zySubtitle varchar(255),")
					.append("hl_icon varchar(255),")
			        .append("hl_url varchar(255),")
			        .append("hl_type varchar(255),")
					.append("third_group_id varchar(255) );");
			db.execSQL(sqlBuilder.toString());
			// 搜索历史
			sqlBuilder.setLength(0);
			sqlBuilder.append("create table if not exists searchrecord(")
					.append(BaseColumns._ID)
					.append(" Integer primary key autoincrement,")
					.append("content varchar(255),").append("searchTime Integer );");
			db.execSQL(sqlBuilder.toString());
			//用户
			db.execSQL("DROP TABLE IF EXISTS userinfo");
			sqlBuilder.setLength(0);  
			// Unlike the other tables, userinfo has no leading BaseColumns._ID autoincrement
			// column; its key is UserInfoColumns.COLUMN_ID, named in a trailing primary key
			// clause.
			sqlBuilder.append("create table if not exists userinfo(")   
			.append(DbContract.UserInfoColumns.COLUMN_PASSID)   
			.append(" Integer,")   
			.append(DbContract.UserInfoColumns.COLUMN_USERNAME)   
			.append(" varchar(255),")   
			.append(DbContract.UserInfoColumns.COLUMN_USEX)   
			.append(" varchar(255),")   
			.append(DbContract.UserInfoColumns.COLUMN_UQQ)   
			.append(" varchar(255),")      
			.append(DbContract.UserInfoColumns.COLUMN_UTEL)   
			.append(" varchar(50),")   
			.append(DbContract.UserInfoColumns.COLUMN_UNIKE)   
			.append(" varchar(255),")   
			.append(DbContract.UserInfoColumns.COLUMN_UREALNAME)   
			.append(" varchar(255),")  
			.append(DbContract.UserInfoColumns.COLUMN_UTYPE)   
			.append(" char(5),")   
			.append(DbContract.UserInfoColumns.COLUMN_UAVATAR)   
			.append(" varchar(255),")  
			.append(DbContract.UserInfoColumns.COLUMN_UCDATE)   
			.append(" varchar(20),")  
			.append(DbContract.UserInfoColumns.COLUMN_TOKENS)   
			.append(" varchar(255),")  
			.append(DbContract.UserInfoColumns.COLUMN_ACCESSTOKEN)   
			.append(" varchar(255),")  
			.append(DbContract.UserInfoColumns.COLUMN_ID)    
			.append(" Integer,")  
			.append(DbContract.UserInfoColumns.COLUMN_TOKEN)   
			.append(" varchar(255),")
			.append(DbContract.UserInfoColumns.COLUMN_COOKIE)
			.append(" varchar(255),")
			.append(DbContract.UserInfoColumns.COLUMN_EMAIL)
			.append(" varchar(255),")
			.append(DbContract.UserInfoColumns.COLUMN_BIRTHDAY)
			.append(" varchar(255),")
			.append(DbContract.UserInfoColumns.COLUMN_COINS_NUMBER)
			.append(" Integer,")
			.append(DbContract.UserInfoColumns.COLUMN_LEVEL)
			.append(" Integer,")
			.append("primary key(")   
			.append(DbContract.UserInfoColumns.COLUMN_ID).append("));");
			db.execSQL(sqlBuilder.toString());
			// 本地视频表
			sqlBuilder.setLength(0);
			// playedTime is declared here, while upgraded databases get it from the unguarded
			// addColumnIfMissing call in onUpgrade, so both paths end with the same columns.
			sqlBuilder.append("create table if not exists localvideos(")
					.append(BaseColumns._ID)
					.append(" Integer primary key autoincrement,")
					.append("title varchar(255),")
					.append("absolutepath varchar(255),")
					.append("vsize long,")
					.append("vduration long,")
					.append("vuri varchar(255),")
					.append("addtime Integer,")
					.append("vdir varchar(255),")
					.append("isfirst Integer,")
					.append("isfinish Integer,")
					.append("playedTime long);");
			db.execSQL(sqlBuilder.toString());
			//预约表
			sqlBuilder.setLength(0);
			// liveorder keys on a column named id rather than BaseColumns._ID.
			sqlBuilder.append("create table if not exists liveorder(")
			.append("id")
			.append(" Integer primary key autoincrement,").append(DbContract.COLUMN_LIVEID)//直播id
			.append(" Integer,").append(DbContract.COLUMN_STAMP)//时间戳
			.append(" long,").append(DbContract.COLUMN_NOTIFYTITLE)//标题
			.append(" varchar(255),").append(DbContract.COLUMN_NOTIFYCONTENT)//正文
			.append(" varchar(255),").append(DbContract.COLUMN_LIVENAME)
			.append(" varchar(255));");
			db.execSQL(sqlBuilder.toString());
			
			//小视频观看历史记录表
			sqlBuilder.setLength(0);
			sqlBuilder.append("create table if not exists smallvideorecord(")
			.append(BaseColumns._ID)
			.append(" Integer primary key autoincrement,").append("vid")
			.append(" varchar(255),").append("savedate").append(" long);");
			db.execSQL(sqlBuilder.toString());
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The whole migration is one transaction; if any step throws, nothing above is committed
		// and the exception propagates.
		try {
			db.beginTransaction();
			// Each block compares only oldVersion, so a single jump from version 1 to 17 runs
			// every guarded block in order: userinfo rebuilt and itype added, then latest/itime,
			// localvideos, liveorder and smallvideorecord.
			if (oldVersion < 2) {
				// A version-1 userinfo table is dropped with its rows and recreated without
				// cookie, email, birthday, coinsNumber and level, which the later steps add.
				db.execSQL("DROP TABLE IF EXISTS userinfo");
				db.execSQL("create table if not exists userinfo(passid Integer,"
						+ "username varchar(255),"
						+ "usex varchar(255),"
						+ "uqq varchar(255),"
						+ "utel varchar(50),"
						+ "unike varchar(255),"
						+ "urealname varchar(255),"
						+ "utype char(5),"
						+ "uavatar varchar(255),"
						+ "ucdate varchar(20),"
						+ "tokens varchar(255),"
						+ "accesstoken varchar(255),"
						+ "_id Integer,"
						+ "token varchar(255),primary key(_id));");
				VideoDbHelper.addColumnIfMissing(db, "itype", "collection",
						"VARCHAR(20)");
				VideoDbHelper.addColumnIfMissing(db, "itype", "playrecord",
						"VARCHAR(20)");
				// "where 1" matches every row, backfilling existing collection and playrecord rows
				// with itype 'lc'.
				db.execSQL("update collection set itype='lc' where 1;");
				db.execSQL("update playrecord set itype='lc' where 1;");
			}
			if (oldVersion < 3) {
				VideoDbHelper.addColumnIfMissing(db, "latest", "playrecord",
						"VARCHAR(20)");
				VideoDbHelper.addColumnIfMissing(db, "itime", "playrecord",
						"Integer");
			}
			// This localvideos schema lacks playedTime; the unguarded step below adds it.
			if (oldVersion < 4) {
				StringBuilder sqlBuilder = new StringBuilder();
				// 本地视频表
				sqlBuilder.setLength(0);
				sqlBuilder.append("create table if not exists localvideos(")
						.append(BaseColumns._ID)
						.append(" Integer primary key autoincrement,")
						.append("title varchar(255),")
						.append("absolutepath varchar(255),")
						.append("vsize long,").append("vduration long,")
						.append("vuri varchar(255),")
						.append("addtime Integer,").append("vdir varchar(255),")
						.append("isfirst Integer,")
						.append("isfinish Integer);");
				db.execSQL(sqlBuilder.toString());
				
				VideoDbHelper.addColumnIfMissing(db, "sohuAid", "collection",
						"Integer");
				VideoDbHelper.addColumnIfMissing(db, "sohuVid", "collection",
						"Integer");
				VideoDbHelper.addColumnIfMissing(db, "sohuSite", "collection",
						"Integer");
				VideoDbHelper.addColumnIfMissing(db, "sohuAid", "playrecord",
						"Integer");
				VideoDbHelper.addColumnIfMissing(db, "sohuVid", "playrecord",
						"Integer");
				VideoDbHelper.addColumnIfMissing(db, "sohuSite", "playrecord",
						"Integer");
			}
			System.out.println("update is 1");
			// These calls have no version guard, so they run on every upgrade whatever oldVersion
			// is.
			VideoDbHelper.addColumnIfMissing(db, "playedTime", "localvideos",
					"Long");
			VideoDbHelper.addColumnIfMissing(db, "letvid", "playrecord",
					"Long");
			VideoDbHelper.addColumnIfMissing(db, "totaltime", "playrecord",
					"Long");
			VideoDbHelper.addColumnIfMissing(db, "bestvvid", "playrecord", "VARCHAR(255)");
			VideoDbHelper.addColumnIfMissing(db, "bestepisode", "playrecord", "VARCHAR(255)");
			VideoDbHelper.addColumnIfMissing(db, "bestfdncode", "playrecord", "VARCHAR(255)");
			VideoDbHelper.addColumnIfMissing(db, "isVip", "playrecord",
					"Integer");
			VideoDbHelper.addColumnIfMissing(db, "isVipFree", "playrecord",
					"Integer");
			
			// Same liveorder statement as onCreate, run for databases older than version 8.
			if(oldVersion<8)
			{
				StringBuilder sqlBuilder = new StringBuilder();
				sqlBuilder.setLength(0);
				sqlBuilder.append("create table if not exists liveorder(")
				.append("id")
				.append(" Integer primary key autoincrement,").append(DbContract.COLUMN_LIVEID)//直播id
				.append(" Integer,").append(DbContract.COLUMN_STAMP)//时间戳
				.append(" long,").append(DbContract.COLUMN_NOTIFYTITLE)//标题
				.append(" varchar(255),").append(DbContract.COLUMN_NOTIFYCONTENT)//正文
				.append(" varchar(255),").append(DbContract.COLUMN_LIVENAME)
				.append(" varchar(255));");
				db.execSQL(sqlBuilder.toString());
			}
			
			VideoDbHelper.addColumnIfMissing(db, "token", "userinfo",
			"VARCHAR(255)");
			if(oldVersion<11)
			{
				VideoDbHelper.addColumnIfMissing(db, "zySubtitle", "playrecord", "VARCHAR(255)");
			}
			if(oldVersion<12)
			{
				VideoDbHelper.addColumnIfMissing(db, "cookie", "userinfo", "VARCHAR(255)");
				VideoDbHelper.addColumnIfMissing(db, "email", "userinfo", "VARCHAR(255)");
				VideoDbHelper.addColumnIfMissing(db, "birthday", "userinfo", "VARCHAR(255)");
			}
			// Threshold 17 equals DbContract.DATABASE_VERSION, so smallvideorecord is the newest
			// table.
			if(oldVersion<17)
			{
				//小视频观看记录表
				StringBuilder sqlBuilder = new StringBuilder();
				sqlBuilder.setLength(0);
				sqlBuilder.append("create table if not exists smallvideorecord(")
				.append(BaseColumns._ID)
				.append(" Integer primary key autoincrement,").append("vid")
				.append(" varchar(255),").append("savedate").append(" long);");
				db.execSQL(sqlBuilder.toString());
			}
			// Also unguarded; together with the steps above they bring upgraded userinfo,
			// playrecord and collection tables up to the columns onCreate declares.
			VideoDbHelper.addColumnIfMissing(db, "coinsNumber", "userinfo", "Integer");
			VideoDbHelper.addColumnIfMissing(db, "level", "userinfo", "Integer");
			VideoDbHelper.addColumnIfMissing(db, "hl_icon", "playrecord", "VARCHAR(255)");
			VideoDbHelper.addColumnIfMissing(db, "hl_url", "playrecord", "VARCHAR(255)");
			VideoDbHelper.addColumnIfMissing(db, "hl_type", "playrecord", "VARCHAR(255)");
			VideoDbHelper.addColumnIfMissing(db, "third_group_id", "playrecord", "VARCHAR(255)");
			VideoDbHelper.addColumnIfMissing(db, "hl_icon", "collection", "VARCHAR(255)");
			VideoDbHelper.addColumnIfMissing(db, "hl_url", "collection", "VARCHAR(255)");
			VideoDbHelper.addColumnIfMissing(db, "hl_type", "collection", "VARCHAR(255)");
			
			// Marking success before endTransaction in finally commits every step above at once.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
