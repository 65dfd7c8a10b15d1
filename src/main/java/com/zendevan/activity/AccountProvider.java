/*
 * Exposes one SQLite table, uc_account, through a content provider. The static matcher maps the
 * accountnew path under authority to code 2, and only that code reaches the database. onCreate
 * builds the nested helper, which creates the table with id, appName, cookie and time columns the
 * first time the database is opened. insert and query then take a database from that helper on
 * each call.
 */
package com.zendevan.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

//身份认证提供者
public class AccountProvider extends ContentProvider {

	//权限
	public static String authority = "com.usercenter2345uc2345_account";
	//发布路径
	public static final String ACCOUNT_PATH = "accountnew";
	//路径匹配码
	public static final int ACCOUNT_CODE = 2;
	
	/**
	 * Filled once in the static block and shared by all instances; any URI other than
	 * authority/accountnew matches NO_MATCH, so insert returns null and query returns a null
	 * cursor.
	 */
	private static UriMatcher uriMathcer = new UriMatcher(UriMatcher.NO_MATCH);
	private AccountDbHelper dbOpenHelper = null;

	static {
		// The string value of authority is captured here at class load, so reassigning the
		// non-final field later does not change what matches.
		uriMathcer.addURI(authority, ACCOUNT_PATH, ACCOUNT_CODE);
	}

	@Override
	public boolean onCreate() {
		dbOpenHelper = new AccountDbHelper(getContext());
		return true;
	}

	@Override
	public int delete(Uri uri, String arg1, String[] arg2) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "";
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		switch (uriMathcer.match(uri)) {

		case ACCOUNT_CODE:
			SQLiteDatabase accountDatabase = dbOpenHelper
					.getWritableDatabase();
			// SQLite returns the new row id, or -1 if the row is rejected; the id is appended to
			// the caller's URI, e.g. row 5 gives .../accountnew/5.
			Long id = accountDatabase.insert("uc_account", null, contentvalues);
			return ContentUris.withAppendedId(uri, id);

		default:
			break;
		}
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		try {
			SQLiteDatabase mSQLiteDatabase = dbOpenHelper.getReadableDatabase();
			switch (uriMathcer.match(uri)) {
			case ACCOUNT_CODE:
				// Only selection and its arguments are used, so every column comes back in table
				// order with no sorting.
				cursor = mSQLiteDatabase.query("uc_account", null, selection,
						selectionArgs, null, null, null, null);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

		// Null when the URI does not match, or when opening or querying the database throws, since
		// the catch block discards the exception.
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String arg2,
			String[] arg3) {
		return 0;
	}

	public static class AccountDbHelper extends SQLiteOpenHelper {

		private static final String TAG = "DBOpenHelper";

		private static String DB_NAME = "uc2345_account.db";

		private static int DB_VERSION = 1;

		public AccountDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet; id is filled by autoincrement,
			// so inserted values need not carry it.
			db.execSQL("create table uc_account (id integer primary key autoincrement, appName varchar(64), cookie varchar(64),time varchar(64))");
			Log.i(TAG, "devuser--> SQLite create succeed!");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int i, int j) {
		}
	}
}
