/*
 * Opens the one SQLite database behind the download store and runs generic inserts, updates,
 * deletes and queries through a single process-wide instance. Table creation and upgrades are
 * handed to DownloadDatabaseHelper's static methods, so the schema is defined there. Write and
 * query methods catch and log SQLite errors and report failure through their return value instead
 * of throwing. After a successful write they notify observers registered for that table. Observers
 * are held through weak references keyed by table name, and dead references are pruned when a
 * change is dispatched or an observer is unregistered.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalnera.sdk.base.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "pptv.db";
    /**
     * Passed to SQLiteOpenHelper, so raising it triggers onUpgrade. It equals the last step, 639,
     * that DownloadDatabaseHelper.onUpgrade checks, so a new schema step means changing both.
     */
    public static final int DB_VERSION = 639;

    private static DBOpenHelper instance;

    /**
     * Maps a table name to the observers to notify when that table changes. WeakReference does not
     * override equals, so the set compares entries by identity. Registering the same observer
     * twice stores two entries, and that observer is then notified twice per change.
     */
    private HashMap<String, HashSet<WeakReference<ContentObserver>>> observers = new HashMap<String, HashSet<WeakReference<ContentObserver>>>();

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper. The application context
     * is kept so the singleton does not hold on to an Activity, and later calls ignore their
     * context argument.
     */
    public static synchronized DBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /* OnCreateAndOnUpgrade */

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("pptv.db", "pptv.db onCreate");
        DownloadDatabaseHelper.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("pptv.db", "pptv.db onUpgrade oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        // A real upgrade applies the incremental column steps. In every other case the downloads
        // table is dropped and rebuilt, and all of its rows are lost.
        if (oldVersion < newVersion) {
        	DownloadDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
        } else {
        	DownloadDatabaseHelper.dropTable(db);
            onCreate(db);
        }
    }

    /* OnCreateAndOnUpgrade */

    /* Common */

    public static void execSQL(SQLiteDatabase db, String sql) {
        // Logs and swallows any failure, so one failing statement, such as an ALTER for a column
        // that already exists, does not stop the schema step that issued it.
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    public static void execSQL(SQLiteDatabase db, String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Returns null, not an empty cursor, when opening the database or running the query
        // throws. Callers must check for null and must close any cursor they receive.
        Cursor result = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            result = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return result;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor result = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            result = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return result;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public long insert(String table, ContentValues contentValues) {
        long result = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            result = db.insert(table, null, contentValues);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        // A value of -1 means SQLite rejected the row or an exception was caught, so observers
        // only hear about inserts that succeeded.
        if (result != -1) {
            dispatchChange(table);
        }
        return result;
    }

    public int update(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        int result = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            result = db.update(table, contentValues, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        // Observers are notified only when at least one row changed; a count of 0 and the -1
        // failure value both stay silent.
        if (result > 0) {
            dispatchChange(table);
        }
        return result;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        int result = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            result = db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        if (result > 0) {
            dispatchChange(table);
        }
        return result;
    }

    /**
     * Runs a SQL statement built by the caller exactly as given. It notifies the table's observers
     * whenever the statement does not throw, even if no rows were removed, and returns false
     * rather than a count on failure.
     */
    public boolean delete(String table, String query ) {
		try {
			SQLiteDatabase dbDatabase = getReadableDatabase();
			dbDatabase.execSQL(query);
			dispatchChange(table);
			return true;
		} catch (Exception e) {
			LogUtils.debug("DBOpenHelper delete exception");
			return false;
		}
    }
    
    /* Common */

    /* ContentObserver */

    public void registerContentObserver(String table, ContentObserver contentObserver) {
        try {
            // A table's set is created on its first registration and is kept afterwards, even once
            // it is empty.
            HashSet<WeakReference<ContentObserver>> hashSet = observers.get(table);
            if (hashSet == null) {
                hashSet = new HashSet<WeakReference<ContentObserver>>();
                observers.put(table, hashSet);
            }
            hashSet.add(new WeakReference<ContentObserver>(contentObserver));
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * Removes the observer from every table's set and, along the way, drops references whose
     * observer has already been garbage-collected.
     */
    public void unregisterContentObserver(ContentObserver contentObserver) {
        try {
            HashSet<WeakReference<ContentObserver>> temp = new HashSet<WeakReference<ContentObserver>>();
            for (HashSet<WeakReference<ContentObserver>> hashSet : observers.values()) {
                for (WeakReference<ContentObserver> weakReference : hashSet) {
                    if (weakReference.get() != null) {
                        if (weakReference.get() == contentObserver) {
                            temp.add(weakReference);
                        }
                    } else {
                        temp.add(weakReference);
                    }
                }
                // Removal waits until the inner loop ends because removing from a HashSet while
                // iterating it throws ConcurrentModificationException. Clearing temp gives each
                // table an empty list to start from.
                for (WeakReference<ContentObserver> weakReference : temp) {
                    hashSet.remove(weakReference);
                }
                temp.clear();
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * Calls dispatchChange(true) on each live observer of the table and prunes cleared references
     * afterwards. If one observer throws, the remaining ones are skipped and the exception is only
     * logged.
     */
    private void dispatchChange(String table) {
        try {
            HashSet<WeakReference<ContentObserver>> hashSet = observers.get(table);
            if (hashSet != null) {
                HashSet<WeakReference<ContentObserver>> temp = new HashSet<WeakReference<ContentObserver>>();
                for (WeakReference<ContentObserver> weakReference : hashSet) {
                    if (weakReference.get() != null) {
                        weakReference.get().dispatchChange(true);
                    } else {
                        temp.add(weakReference);
                    }
                }
                for (WeakReference<ContentObserver> weakReference : temp) {
                    hashSet.remove(weakReference);
                }
                temp.clear();
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /* ContentObserver */

}
