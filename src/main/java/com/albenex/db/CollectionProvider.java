/*
 * Exposes the collection, playrecord and localvideos SQLite tables through a content provider. A
 * static UriMatcher maps each URI to an integer code, and reads and writes use separate path
 * segments (insert, update, delete). Every operation takes its database from the DatabaseHelper
 * singleton stored in onCreate and runs the matching table call. After a positive row id or row
 * count it calls notifyChange on the table's base URI from DbContract, the same URI set on query
 * cursors, so observers refresh after any write. Playrecord inserts act as upserts keyed on vid,
 * third_group_id and vMedia, and localvideos inserts skip paths already stored.
 */
package com.albenex.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

public class CollectionProvider extends ContentProvider {

	private static final String TAG = "CollectionProvider";

	/**
	 * Set once in onCreate and shared by query, insert, delete and update; it is the same helper
	 * that DatabaseHelper.getInstance returns to every other caller.
	 */
	private DatabaseHelper dbHelper;

	private static final String AUTHORITY = "com.albenex.db.CollectionProvider";

	/**
	 * Codes returned by URI_MATCHER; they only need to differ from each other and from
	 * UriMatcher.NO_MATCH (-1). A code handled by one operation falls to the default branch in the
	 * others, so for example querying collection/insert returns null.
	 */
	private static final int COLLECTION_INSERT = 0;
	private static final int COLLECTION = 1;
	private static final int COLLECTION_UPDATE = 2;
	private static final int COLLECTION_DELETE_ID = 3;
	private static final int COLLECTION_DELETE = 4;

	private static final int PLAYRECORD_INSERT = 5;
	private static final int PLAYRECORD = 6;
	private static final int PLAYRECORD_UPDATE = 7;
	private static final int PLAYRECORD_DELETE_ID = 8;
	private static final int PLAYRECORD_DELETE = 9;
	private static final int LOCALVIDEOS = 10;
	private static final int LOCALVIDEOS_INSERT = 11;
	private static final int LOCALVIDEOS_UPDATE=14;
	private static final int LOCALVIDEOS_DELETE = 12;
	private static final int LOCALVIDEOS_DELETE_ID = 13;

	/**
	 * The "#" wildcard matches a numeric segment only, so collection/delete/7 maps to
	 * COLLECTION_DELETE_ID while collection/delete/abc matches nothing and deletes nothing.
	 */
	private static UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	
	static {
		URI_MATCHER.addURI(AUTHORITY, "collection/insert", COLLECTION_INSERT);
		URI_MATCHER.addURI(AUTHORITY, "collection", COLLECTION);
		URI_MATCHER.addURI(AUTHORITY, "collection/update", COLLECTION_UPDATE);
		URI_MATCHER.addURI(AUTHORITY, "collection/delete/#", COLLECTION_DELETE_ID);
		URI_MATCHER.addURI(AUTHORITY, "collection/delete", COLLECTION_DELETE);

		URI_MATCHER.addURI(AUTHORITY, "playrecord/insert", PLAYRECORD_INSERT);
		URI_MATCHER.addURI(AUTHORITY, "playrecord", PLAYRECORD);
		URI_MATCHER.addURI(AUTHORITY, "playrecord/update", PLAYRECORD_UPDATE);
		URI_MATCHER.addURI(AUTHORITY, "localvideos/update", LOCALVIDEOS_UPDATE);
		URI_MATCHER.addURI(AUTHORITY, "playrecord/delete/#", PLAYRECORD_DELETE_ID);
		URI_MATCHER.addURI(AUTHORITY, "playrecord/delete", PLAYRECORD_DELETE);
		
		URI_MATCHER.addURI(AUTHORITY, "localvideos", LOCALVIDEOS);
		URI_MATCHER.addURI(AUTHORITY, "localvideos/insert", LOCALVIDEOS_INSERT);
		URI_MATCHER.addURI(AUTHORITY, "localvideos/delete", LOCALVIDEOS_DELETE);
		URI_MATCHER.addURI(AUTHORITY, "localvideos/delete/#", LOCALVIDEOS_DELETE_ID);
	}

	public CollectionProvider() {

	}

	@Override
	public boolean onCreate() {
		
		// No database is opened here; the first getReadableDatabase or getWritableDatabase call in
		// an operation is what runs DatabaseHelper.onCreate or onUpgrade.
		dbHelper = DatabaseHelper.getInstance(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Any exception, including SQL errors from a bad projection or selection, is printed and
		// turned into a null return, so callers must handle a null cursor.
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db.isOpen()) {
				// Queries on all three tables are gated on the collection table existing; when it
				// does not, every URI returns null.
				if (tableExists(db, DbContract.TABLE_COLLECTION)) {
					switch (URI_MATCHER.match(uri)) {
					case COLLECTION:
						if (db.isOpen()) {
							Cursor cursor = db.query(DbContract.TABLE_COLLECTION,
									projection, selection, selectionArgs, null,
									null, sortOrder);
							if (cursor != null) {
								// Registers the cursor on the same URI that insert, update and
								// delete notify, so a loader holding this cursor reloads after any
								// write to the table.
								cursor.setNotificationUri(getContext()
										.getContentResolver(),
										DbContract.COLLECTION_URI);
							}
							return cursor;
						}
						break;
					case PLAYRECORD:
						if (db.isOpen()) {
							Cursor cursor = db.query(
									DbContract.TABLE_PLAYRECORD, projection,
									selection, selectionArgs, null, null,
									sortOrder);
							if (cursor != null) {
								cursor.setNotificationUri(getContext()
										.getContentResolver(),
										DbContract.PLAYRECORD_URI);
							}
							return cursor;
						}
						break;
					case LOCALVIDEOS:
						if (db.isOpen()) {
							Cursor cursor = db.query(
									DbContract.TABLE_LOCALVIDEOS, projection,
									selection, selectionArgs, null, null,
									sortOrder);
							if (cursor != null) {
								cursor.setNotificationUri(getContext()
										.getContentResolver(),
										DbContract.LOCALVIDEOS_URI);
							}
							return cursor;
						}
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Counts sqlite_master rows of type table with the trimmed name bound as an argument, so "
	 * collection " still matches; errors are swallowed and reported as false, and the cursor is
	 * closed in finally.
	 */
	public boolean tableExists(SQLiteDatabase db ,String tableName){    
        if(tableName == null){    
            return false;    
        }   
        Cursor cursor = null;  
        boolean result = false;  
        try{    
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";    
            cursor = db.rawQuery(sql, new String[] { tableName.trim() });    
            // count(*) yields exactly one row; for example, once the collection table has been
            // created, tableExists(db, "collection") reads 1 and returns true.
            if(cursor.moveToNext()){    
                int count = cursor.getInt(0);    
                if(count > 0){    
                    result = true;    
                }    
            }    
        } catch(Exception e){  
        	
        }finally{  
            if(null != cursor && !cursor.isClosed()){  
                cursor.close();   
            }  
        }  
        return result;  
    }        

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the three insert codes are handled; base URIs such as collection fall through and
		// return null without writing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case COLLECTION_INSERT:
			if (db.isOpen()) {
				long insertId = db.insert(DbContract.TABLE_COLLECTION, null,
						values);
				if (insertId > 0) {
					getContext().getContentResolver().notifyChange(
							DbContract.COLLECTION_URI, null);
				}
				// Appends the row id to the insert URI itself, e.g. .../collection/insert/12; a
				// failed db.insert yields -1 appended.
				return ContentUris.withAppendedId(uri, insertId);
			}
			break;

		case PLAYRECORD_INSERT:
			if (db.isOpen()) {
				long vid = -1;
				//取出每条记录的唯一id，都应该有的
				vid = values.getAsInteger("vid");
				String third_group_id = values.getAsString("third_group_id");
				// Normalises a missing or empty third_group_id to "" so it can be bound as a
				// selection argument; the values written to the row keep what the caller passed.
				third_group_id = TextUtils.isEmpty(third_group_id) ? "" : third_group_id;
				String vMedia = values.getAsString("vMedia");
				//拿到这个变量后只需要在数据库中找一下有没有那个vid就行了，有的话拿到对应那条的后台id更新，没有就插入
				Cursor cursor = db.rawQuery(
						"select _id from playrecord where vid=? and third_group_id=? and vMedia=?",
						new String[] { vid + "", third_group_id,vMedia });
				long _id = -1;
				if (cursor != null && cursor.moveToFirst()) {
					_id = cursor.getLong(0);
					cursor.close();
				}
				long insertId;
				// _id still at -1 means no match, so the row is inserted; otherwise the same
				// values overwrite the first matching row.
				if (_id < 1) {
					insertId = db.insert(DbContract.TABLE_PLAYRECORD, null,
							values);
				} else {
					String where="_id=?";
					insertId = db.update(DbContract.TABLE_PLAYRECORD, values,
							where, new String[] { _id + "" });
					
				}
				// In the update branch insertId holds the changed-row count rather than a row id,
				// so updating row 42 returns .../playrecord/insert/1.
				if (insertId > 0) {
					getContext().getContentResolver().notifyChange(
							DbContract.PLAYRECORD_URI, null);
				}
				return ContentUris.withAppendedId(uri, insertId);
			}
			break;
		case LOCALVIDEOS_INSERT:
			if (db.isOpen()) {
				// Deduplicates on absolutepath: if a row with that path exists, nothing is written
				// or notified and null is returned.
				Cursor cursor = db.rawQuery(
						"select _id from localvideos where absolutepath=?",
						new String[] { values.getAsString("absolutepath") });
				if (cursor != null && cursor.getCount()>0) {
					// 说明这个视频已经添加到数据库了
					cursor.close();
					return null;
				}else{
					long insertId = db.insert(DbContract.TABLE_LOCALVIDEOS, null,
							values);
					if (insertId > 0) {
						getContext().getContentResolver().notifyChange(
								DbContract.LOCALVIDEOS_URI, null);
					}
					return ContentUris.withAppendedId(uri, insertId);
				}
			}
			break;
		default:
			break;
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case COLLECTION_DELETE_ID:
			if (db.isOpen()) {
				long id = -1;
				try {
					// A parse failure leaves id at -1, which the check below treats as "no id
					// clause".
					id = ContentUris.parseId(uri);
				} catch (Exception e) {
				}
				StringBuilder where = new StringBuilder();
				// Example: .../collection/delete/7 with selection "vid=?" builds "_id = 7 and
				// vid=?", and selectionArgs bind to the caller's part.
				if (id > 0) {
					where.append(BaseColumns._ID);
					where.append(" = ");
					where.append(id);
				}
				if (!TextUtils.isEmpty(selection)) {
					where.append(" and ");
					where.append(selection);
				}
				int deleteCount = db.delete(DbContract.TABLE_COLLECTION,
						where.toString(), selectionArgs);
				if (deleteCount > 0) {
					getContext().getContentResolver().notifyChange(
							DbContract.COLLECTION_URI, null);
				}
				return deleteCount;
			}
			break;
		// Deletes whatever the selection matches; SQLiteDatabase.delete with a null selection
		// removes every row of the table.
		case COLLECTION_DELETE:
			if (db.isOpen()) {
				int deleteCount = db.delete(DbContract.TABLE_COLLECTION,
						selection, selectionArgs);
				if (deleteCount > 0) {
					getContext().getContentResolver().notifyChange(
							DbContract.COLLECTION_URI, null);
				}
				return deleteCount;
			}
			break;
		case PLAYRECORD_DELETE:
			if (db.isOpen()) {
				int deleteCount = db.delete(DbContract.TABLE_PLAYRECORD,
						selection, selectionArgs);
				if (deleteCount > 0) {
					getContext().getContentResolver().notifyChange(
							DbContract.PLAYRECORD_URI, null);
				}
				return deleteCount;
			}
			break;
		case PLAYRECORD_DELETE_ID:
			if (db.isOpen()) {
				long id = -1;
				try {
					id = ContentUris.parseId(uri);
				} catch (Exception e) {
				}
				StringBuilder where = new StringBuilder();
				if (id > 0) {
					where.append(BaseColumns._ID);
					where.append(" = ");
					where.append(id);
				}
				if (!TextUtils.isEmpty(selection)) {
					where.append(" and ");
					where.append(selection);
				}

				// Errors from this delete are swallowed and reported as 0 deleted rows, with no
				// notification.
				int deleteCount = 0;
				try {
					deleteCount = db.delete(DbContract.TABLE_PLAYRECORD,
							where.toString(), selectionArgs);
				} catch (Exception e) {
				}
				if (deleteCount > 0) {
					getContext().getContentResolver().notifyChange(
							DbContract.PLAYRECORD_URI, null);
				}
				return deleteCount;
			}
			break;
		case LOCALVIDEOS_DELETE:
			if (db.isOpen()) {
				// Starts at -1 so a thrown error returns -1, distinguishing it from a delete that
				// matched nothing (0).
				int deleteCount = -1;
				try {
					deleteCount = db.delete(DbContract.TABLE_LOCALVIDEOS,
							selection, selectionArgs);
					if (deleteCount > 0) {
						getContext().getContentResolver().notifyChange(
								DbContract.LOCALVIDEOS_URI, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return deleteCount;
			}
			break;
		case LOCALVIDEOS_DELETE_ID:
			if (db.isOpen()) {
				long id = -1;
				try {
					id = ContentUris.parseId(uri);
				} catch (Exception e) {
				}
				StringBuilder where = new StringBuilder();
				if (id > 0) {
					where.append(BaseColumns._ID);
					where.append(" = ");
					where.append(id);
				}
				if (!TextUtils.isEmpty(selection)) {
					where.append(" and ");
					where.append(selection);
				}

				int deleteCount = -1;
				try {
					deleteCount = db.delete(DbContract.TABLE_LOCALVIDEOS,
							where.toString(), selectionArgs);
					if (deleteCount > 0) {
						getContext().getContentResolver().notifyChange(
								DbContract.LOCALVIDEOS_URI, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return deleteCount;
			}
			break;
		default:
			break;
		}
		// Unmatched URIs, including query and insert paths, delete nothing and return 0.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Each branch passes the selection straight to db.update; a null selection updates every
		// row of that table.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case COLLECTION_UPDATE:
			if (db.isOpen()) {
				int count = db.update(DbContract.TABLE_COLLECTION, values,
						selection, selectionArgs);
				if (count > 0) {
					getContext().getContentResolver().notifyChange(
							DbContract.COLLECTION_URI, null);
				}
				return count;
			}
			break;
		case PLAYRECORD_UPDATE:
			if (db.isOpen()) {
				int count = db.update(DbContract.TABLE_PLAYRECORD, values,
						selection, selectionArgs);
				if (count > 0) {
					getContext().getContentResolver().notifyChange(
							DbContract.PLAYRECORD_URI, null);
				}
				return count;
			}
			break;
		case LOCALVIDEOS_UPDATE:
			if (db.isOpen()) {
				int count = db.update(DbContract.TABLE_LOCALVIDEOS, values,
						selection, selectionArgs);
				if (count > 0) {
					getContext().getContentResolver().notifyChange(
							DbContract.LOCALVIDEOS_URI, null);
				}
				return count;
			}
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Logs each column of each row as a string at info level, then rewinds to before the first row
	 * so the caller can iterate from the start.
	 */
	public static void logCursor(Cursor cursor) {
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// Iteration starts after the cursor's current position, so rows already passed are
				// not logged; pass a cursor at position -1 to log them all.
				while (cursor.moveToNext()) {
					int column = cursor.getColumnCount();
					for (int i = 0; i < column; i++) {
						String name = cursor.getColumnName(i);
						String value = cursor.getString(i);
						Log.i(TAG, "当前是第" + cursor.getPosition() + "行:" + name
								+ " = " + value);
					}
				}
				cursor.moveToPosition(-1);
			}
		}
	}

}
