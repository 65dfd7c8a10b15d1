/*
 * Stores the locally signed-in user's profile in the userinfo table and exposes raw insert,
 * replace, update and delete calls on it. Every call gets the writable database through the
 * synchronized getDatabase. getUser returns only the row with the newest ucdate. updateByPassId
 * compares that row's level with the incoming one to raise a level-up preference flag before
 * writing.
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
import com.albenex.util.PreferenceUtil;

/**
 * 用户信息数据库操作
 */

public class UserInfoStore
{
	private String tableName = "userinfo";

	private Context context;
	/**
	 * Double-checked locking in getInstance relies on this field being volatile so another thread
	 * never sees a partly built instance; the first caller's context is kept as given.
	 */
	private static volatile UserInfoStore instance;

	public UserInfoStore(Context context)
	{
		this.context = context;
	}

	public static UserInfoStore getInstance(Context context)
	{
		if (instance == null) {
			synchronized (UserInfoStore.class) {
				if (instance == null) {
					instance = new UserInfoStore(context);
				}
			}
		}
		return instance;
	}

	public synchronized SQLiteDatabase getDatabase()
	{
		if (context == null) {
			// Falls back to the application's static context when the stored one is null.
			context = MyApplicationLike.mContext;
		}
		return DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * 插入一条个人信息
	 */
	public Boolean insertUser(ContentValues values)
	{
		getDatabase().insert(tableName, null, values);
		// The row id from insert, -1 on failure, is discarded, so true is returned either way.
		return true;
	}

	/**
	 * 替换一条个人信息
	 */
	public Boolean replaceUser(ContentValues values) {
		// replace inserts, deleting first any row that conflicts on a unique key; its result is
		// also ignored.
		getDatabase().replace(tableName, null, values);
		return true;
	}
	/**
	 * 根据条件来更新
	 */
	public void updateByWhere(ContentValues values,String whereClause, String[] whereArgs)
	{
		getDatabase().update(tableName, values, whereClause, whereArgs);
	}

	/**
	 * 根据passid更新, 等级提升时记录标记
	 */
	public void updateByPassId(ContentValues values, String passId)
	{
		// The old level comes from getUser's newest row, whichever passid it holds, and is read
		// before the update.
		UserInfo userInfo = getUser();
		if (userInfo != null && values != null) {
			Integer newLevel = values.getAsInteger("level");
			if (newLevel != null) {
				Log.e("dev", "level : " + newLevel + " oldLevel : " + userInfo.getLevel());
				// The flag is set only for a real rise with both levels non-negative: old 2 and
				// new 3 sets it, old 3 and new 3 or old -1 and new 2 do not. This method never
				// clears it.
				if (newLevel > userInfo.getLevel() && userInfo.getLevel() >= 0 && newLevel >= 0) {
					PreferenceUtil.putBoolean(context, PreferenceUtil.KEY_LEVEL_UP, true);
				}
			}
		}
		try {
			// Failures here are printed and swallowed, unlike the other write methods, which let
			// exceptions propagate.
			getDatabase().update(tableName, values, "passid = ?", new String[]{passId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据条件来删除
	 */
	public void deleteByWhere(String whereClause, String[] whereArgs)
	{
		getDatabase().delete(tableName, whereClause, whereArgs);
	}

	/**
	 * 获取一条本地的用户
	 *
	 * @return 检索成功返回获取用户, 否则返回null
	 */
	public UserInfo getUser()
	{
		UserInfo userInfo = null;
		Cursor cursor = null;
		try
		{
			String sql = "Select * from "
					+ tableName
					+ " where 1 order by ucdate desc limit 0,1";
			cursor = getDatabase().rawQuery(sql, null);
			while (cursor.moveToNext())
			{
				userInfo = new UserInfo();
				// Most fields are read by position, so they depend on the table's column order;
				// column 13 goes to setToken and column 11 to setTokens.
				String passid = cursor.getString(0);
				String usname = cursor.getString(1);
				String realname = cursor.getString(6);
				String qq = cursor.getString(3);
				String tel = cursor.getString(4);
				String nike = cursor.getString(5);
				String sex = cursor.getString(2);
				String type = cursor.getString(7);
				String avatar = cursor.getString(8);
				String tokens = cursor.getString(11);
				String validate = cursor.getString(10);
				String not_activated = cursor.getString(13);
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String cookie = cursor.getString(cursor.getColumnIndex("cookie"));
				String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				int coinNumber = cursor.getInt(cursor.getColumnIndex("coinsNumber"));
				int level = cursor.getInt(cursor.getColumnIndex("level"));

				userInfo.setId(cursor.getInt(12));
				userInfo.setUserName(usname);
				userInfo.setRealName(realname);
				userInfo.setNike(nike);
				userInfo.setTel(tel);
				userInfo.setQq(qq);
				userInfo.setSex(sex);
				userInfo.setPassId(passid);
				userInfo.setType(type);
				userInfo.setTokens(tokens);
				userInfo.setValidate(validate);
				userInfo.setAvatar(avatar);
				userInfo.setToken(not_activated);
				userInfo.setEmail(email);
				userInfo.setCookie(cookie);
				userInfo.setBirthday(birthday);
				userInfo.setCoinNumber(coinNumber);
				userInfo.setLevel(level);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
				cursor.close();
		}
		return userInfo;
	}

}
