/*
 * Keeps the app's user records in one SQLite table. Every read and write gets the database through
 * getDatabase, which takes the writable database from DatabaseHelper and falls back to the
 * application context in MyApplicationLike when no context was given. The write methods pass the
 * caller's values and where clauses straight to SQLite. updateByPassId first reads the current
 * record with queryUserInfo so it can compare levels, sets a shared-preferences flag when the
 * level rises, and then writes. queryUserInfo builds a UserInfo from the newest row by ucdate, or
 * returns null.
 */
package com.albenex.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.albenex.activity.MyApplicationLike;
import com.albenex.db.DatabaseHelper;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.util.SharedPrefsUtil;

public class UserInfoDao {
	private String tableName = "userinfo";

	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * half-built instance.
	 */
	private volatile static UserInfoDao instance;
	private Context context;

	public UserInfoDao(Context context) {
		this.context = context;
	}

	/**
	 * Only the context from the first call is kept, and later contexts are ignored. The
	 * constructor is public, so separately built instances can still exist.
	 */
	public static UserInfoDao getInstance(Context context) {
		if (instance == null) {
			synchronized (UserInfoDao.class) {
				if (instance == null) {
					instance = new UserInfoDao(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Synchronized so the context fallback and the helper lookup run one thread at a time.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		if (context == null) {
			context = MyApplicationLike.mContext;
		}
		return DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * 添加用户信息
	 */
	public Boolean insert(ContentValues values) {
		// The row id that insert returns is not checked, so the method returns true whatever that
		// id is.
		getDatabase().insert(tableName, null, values);
		return true;

	}

	public Boolean replace(ContentValues values) {
		// As with insert, the result of replace is not checked and true is returned.
		getDatabase().replace(tableName, null, values);
		return true;

	}

	public void update(ContentValues values, String where, String[] whereArgs) {
		getDatabase().update(tableName, values, where, whereArgs);

	}

	public void updateByPassId(ContentValues values, String passId) {

		UserInfo oldUserInfo = queryUserInfo();
		if (oldUserInfo != null && values != null) {
			Integer level = values.getAsInteger("level");
			if (level != null) {
				Log.e("gex", "level : " + level + " oldLevel : " + oldUserInfo.getLevel());
				// The flag is set only when both levels are non-negative and the new one is
				// strictly higher. For example, old 2 and new 3 sets it, while old 2 and new 2, or
				// old -1 and new 3, leave it alone.
				if (level > oldUserInfo.getLevel() && oldUserInfo.getLevel() >= 0 && level >= 0) {
					SharedPrefsUtil.putBoolean(context, SharedPrefsUtil.YS_OWN_SHOW_LEVEL_UPDATE, true);
				}
			}
		}

		try {
			// Errors from the update are printed and swallowed, and the level flag above has
			// already been written by then.
			getDatabase().update(tableName, values, "passid = ?", new String[] { passId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delete(String where, String[] whereArgs) {
		getDatabase().delete(tableName, where, whereArgs);
	}

	/**
	 * 查询用户信息，应为唯一结果
	 */
	public UserInfo queryUserInfo() {
		UserInfo userinfo = null;
		Cursor cursor = null;
		try {
			// "where 1" matches every row. Sorting by ucdate descending with limit 0,1 leaves at
			// most one row, the newest, so the loop below runs at most once.
			String query = "Select * from " + tableName + " where 1 order by ucdate desc limit 0,1";
			cursor = getDatabase().rawQuery(query, null);

			while (cursor.moveToNext()) {
				userinfo = new UserInfo();
				// Columns 0 to 13 are read by fixed position, so they depend on the table's column
				// order. The later fields are looked up by name.
				String passid = cursor.getString(0);
				String username = cursor.getString(1);
				String qq = cursor.getString(3);
				String tel = cursor.getString(4);
				String nick = cursor.getString(5);
				String realName = cursor.getString(6);
				String sex = cursor.getString(2);
				String type = cursor.getString(7);
				String avatar = cursor.getString(8);
				String tokens = cursor.getString(11);
				String validate = cursor.getString(10);
				String usertoken = cursor.getString(13);
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String cookie = cursor.getString(cursor.getColumnIndex("cookie"));
				String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				int coinNumber = cursor.getInt(cursor.getColumnIndex("coinsNumber"));
				int level = cursor.getInt(cursor.getColumnIndex("level"));

				userinfo.setId(cursor.getInt(12));
				userinfo.setUserName(username);
				userinfo.setRealName(realName);
				userinfo.setNike(nick);
				userinfo.setTel(tel);
				userinfo.setQq(qq);
				userinfo.setSex(sex);
				userinfo.setPassId(passid);
				userinfo.setType(type);
				userinfo.setTokens(tokens);
				userinfo.setValidate(validate);
				userinfo.setAvatar(avatar);
				userinfo.setToken(usertoken);
				userinfo.setEmail(email);
				userinfo.setCookie(cookie);
				userinfo.setBirthday(birthday);
				userinfo.setCoinNumber(coinNumber);
				userinfo.setLevel(level);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null when the table is empty or the query threw.
		return userinfo;
	}

}
