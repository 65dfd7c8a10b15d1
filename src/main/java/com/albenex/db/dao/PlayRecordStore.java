/*
 * Persists video play history through the app's content provider URIs and reads it back as
 * PlayRecordInfo objects. savePlayRecord first tries to update a row. It matches on
 * third_group_id, or on vid when that id is empty. It inserts only when the update did not touch
 * exactly one row, and first deletes one local record once 50 or more exist. getLocalRecords,
 * findRecord and getLatestRecord map cursor rows the same way, partly by fixed column positions,
 * so they depend on the table's column order. getLatestRecord reads the SQLite database directly
 * rather than through the provider.
 */
package com.albenex.db.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.albenex.db.DataProviderContract;
import com.albenex.db.DatabaseHelper;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.util.LogUtil;

import java.util.ArrayList;

/**
 * 播放记录数据库表操作
 */

public class PlayRecordStore
{
	/**
	 * Shared instance created lazily by getInstance; the check and assignment are not
	 * synchronized, and the public constructor can still create separate instances.
	 */
	public static PlayRecordStore instance = null;
	private Context context;

	public PlayRecordStore( Context context )
	{
		this.context = context;
	}

	public static PlayRecordStore getInstance( Context context )
	{
		if( instance == null )
		{
			// Holding the application context rather than the caller's context keeps the singleton
			// from referencing a short-lived Activity.
			instance = new PlayRecordStore( context.getApplicationContext() );
		}
		return instance;
	}

	/**
	 * 保存播放记录
	 * @param pi 播放记录
	 * @return 更新成功返回1, 插入时返回新记录ID, 出错返回-1
	 */
	public long savePlayRecord(PlayRecordInfo pi)
	{
		long insertId;
		try
		{
			if(pi.getLatest() == null)
			{
				// Defaults latest to "0" on the passed object itself, so the caller sees the
				// change after the call returns.
				pi.setLatest("0");
			}

			ContentValues cv = new ContentValues();
			// 视频ID
			cv.put("vid", pi.getVid());
			// 媒体ID
			cv.put("vMedia", pi.getvMedia());
			// 播放地址
			cv.put("vPlayUrl", pi.getvPlayUrl());
			// 图片地址
			cv.put("picUrl", pi.getPicUrl());
			// 视频名称
			cv.put("vTitle", pi.getvTitle());
			// 演员
			cv.put("vActor", pi.getvActor());
			// 视频评分
			cv.put("vScore", pi.getvScore());
			cv.put("latest", pi.getLatest());
			cv.put("itime", pi.getItime());
			// 视频总时间
			cv.put("totaltime", pi.getTotaltime());
			// 是否VIP
			cv.put("isVip", pi.getIsVip());
			// 免费VIP
			cv.put("isVipFree", pi.getIsVipFree());
			// 播放时间
			if(pi.getPlayTime() == null){
				// A missing play time becomes the save moment in milliseconds; since
				// getLatestRecord sorts by playTime descending, such a record becomes the latest
				// one.
				cv.put("playTime", System.currentTimeMillis());
			}else {
				cv.put("playTime", pi.getPlayTime());
			}
			// 备注
			cv.put("description", pi.getDescription());
			// 是否本地
			cv.put("itype", pi.getIslocal());
			// 字幕
			if (pi.getZySubtitle() == null) {
				// Stores an empty string rather than null for the subtitle, also writing it back
				// into pi.
				pi.setZySubtitle("");
			}
			cv.put("zySubtitle", pi.getZySubtitle());
			cv.put("hl_icon",pi.getHlIcon());
			cv.put("hl_url",pi.getHlUrl());
			cv.put("hl_type",pi.getHlType());
			//第三方
			cv.put("third_group_id",pi.getThirdGroupId());

			long updateRows = 0;
			// Records with a third-party group id are matched on that id; others are matched on
			// vid, which is concatenated straight into the selection rather than bound as an
			// argument.
			if(TextUtils.isEmpty(pi.getThirdGroupId())){
				updateRows = context.getContentResolver().update(
						DataProviderContract.PLAY_RECORD_UPDATE_URI,
						cv,
						"vid=" + pi.getVid(), null);
			}else{
				updateRows = context.getContentResolver().update(
						DataProviderContract.PLAY_RECORD_UPDATE_URI,
						cv,
						"third_group_id=?", new String[]{pi.getThirdGroupId()});
			}

			// Only exactly one updated row counts as an existing record and returns 1; zero rows,
			// or more than one, fall through to the insert path.
			if(1 == updateRows)
			{
				insertId = 1;
			}else{
				// The cap counts only rows whose itype is "lc", the column written from
				// getIslocal. With 50 such rows, one is removed before inserting, so the count
				// stays at 50. The list is queried again on the next line.
				if(getLocalRecords().size() >= 50)
				{ // 删除一条记录
					// Takes the first row the provider returns, with no explicit sort order, and
					// deletes it by the same key rule used for the update.
					PlayRecordInfo minPlayRecord = getLocalRecords().get(0);
					if(TextUtils.isEmpty(minPlayRecord.getThirdGroupId())){
						context.getContentResolver().delete(DataProviderContract.PLAY_RECORD_DELETE_URI, "vid=" + minPlayRecord.getVid(), null);
					}else{
						context.getContentResolver().delete(DataProviderContract.PLAY_RECORD_DELETE_URI, "third_group_id=?", new String[]{minPlayRecord.getThirdGroupId()});
					}
				}
				if(TextUtils.isEmpty(pi.getThirdGroupId())){
					LogUtil.i("playrecord", "插入一条数据");
					Uri recordUri = context.getContentResolver().insert(DataProviderContract.PLAY_RECORD_INSERT_URI,
							cv);
					// The new row id is parsed from the last path segment of the returned Uri; a
					// null Uri throws and ends in the -1 result below.
					insertId = ContentUris.parseId(recordUri);
				}else{
					LogUtil.d("playrecord", "插入一条第三方数据");
					Uri recordUri = context.getContentResolver().insert(DataProviderContract.PLAY_RECORD_INSERT_URI, cv);
					insertId = ContentUris.parseId(recordUri);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			// Any exception, including one from the provider, maps to -1.
			insertId = -1;
		}
		return insertId;
	}

	/**
	 * 获取最后一条播放记录
	 */
	public PlayRecordInfo getLatestRecord()
	{
		PlayRecordInfo pi = null;
		Cursor cursor = null;
		try
		{
			// Queries the playrecord table directly, newest playTime first, with limit "0, 1"
			// meaning offset 0 and at most one row; null is returned when the table is empty.
			cursor = DatabaseHelper.getDatabase().query("playrecord",
					null, null, null, null, null, "playTime desc",
					"0, 1");
			if (cursor.moveToNext())
			{
				pi = new PlayRecordInfo();
				// Columns 0 through 9, 12 and 17 are read by position, so they rely on the table's
				// column order, while the others are looked up by name.
				pi.setId(cursor.getLong(0));
				pi.setVid(cursor.getInt(1));
				pi.setvMedia(cursor.getString(2));
				pi.setvPlayUrl(cursor.getString(3));
				pi.setPicUrl(cursor.getString(4));
				pi.setvTitle(cursor.getString(5));
				pi.setvActor(cursor.getString(6));
				pi.setvScore(cursor.getDouble(7));
				pi.setPlayTime(cursor.getLong(8));
				pi.setDescription(cursor.getString(9));
				pi.setLatest(cursor.getString(cursor
						.getColumnIndex("latest")));
				pi.setItime(cursor.getInt(12));
				pi.setTotaltime(cursor.getLong(17));
				pi.setZySubtitle(cursor.getString(cursor.getColumnIndex("zySubtitle")));
				pi.setIsVip(cursor.getInt(cursor.getColumnIndex("isVip")));
				pi.setIsVipFree(cursor.getInt(cursor.getColumnIndex("isVipFree")));
				pi.setHlIcon(cursor.getString(cursor.getColumnIndex("hl_icon")));
				pi.setHlUrl(cursor.getString(cursor.getColumnIndex("hl_url")));
				pi.setHlType(cursor.getString(cursor.getColumnIndex("hl_type")));
				pi.setThirdGroupId(cursor.getString(cursor.getColumnIndex("third_group_id")));
			}
		}catch(NumberFormatException e)
		{
			// Only NumberFormatException is caught here; other exceptions propagate to the caller
			// after the finally block closes the cursor.
			e.printStackTrace();
		}finally
		{
			if (null != cursor)
				cursor.close();
		}
		return pi;
	}

	/**
	 * 获取所有的本地播放记录
	 */
	public ArrayList<PlayRecordInfo> getLocalRecords()
	{
		ArrayList<PlayRecordInfo> playRecords = new ArrayList<PlayRecordInfo>();
		Cursor cursor = null;
		try
		{
			// Selects only rows with itype "lc", in whatever order the provider returns them
			// without a sort clause.
			cursor = context.getContentResolver().query(
					DataProviderContract.PLAY_RECORD_QUERY_URI,
					null, "itype = ?",
					new String[]{"lc"}, null);
			while (cursor.moveToNext())
			{
				PlayRecordInfo playRecord = new PlayRecordInfo();
				playRecord.setId(cursor.getLong(0));
				playRecord.setVid(cursor.getInt(1));
				playRecord.setvMedia(cursor.getString(2));
				playRecord.setvPlayUrl(cursor.getString(3));
				playRecord.setPicUrl(cursor.getString(4));
				playRecord.setvTitle(cursor.getString(5));
				playRecord.setvActor(cursor.getString(6));
				playRecord.setvScore(cursor.getDouble(7));
				playRecord.setPlayTime(cursor.getLong(8));
				playRecord.setDescription(cursor.getString(9));
				// Here latest is read by position 11, where the other readers look it up by name.
				playRecord.setLatest(cursor.getString(11));
				playRecord.setItime(cursor.getInt(12));
				playRecord.setTotaltime(cursor.getLong(17));
				playRecord.setZySubtitle(cursor.getString(cursor.getColumnIndex("zySubtitle")));
				playRecord.setIsVip(cursor.getInt(cursor.getColumnIndex("isVip")));
				playRecord.setIsVipFree(cursor.getInt(cursor.getColumnIndex("isVipFree")));
				playRecord.setHlIcon(cursor.getString(cursor.getColumnIndex("hl_icon")));
				playRecord.setHlUrl(cursor.getString(cursor.getColumnIndex("hl_url")));
				playRecord.setHlType(cursor.getString(cursor.getColumnIndex("hl_type")));
				playRecord.setThirdGroupId(cursor.getString(cursor.getColumnIndex("third_group_id")));
				playRecords.add(playRecord);
			}
		} catch (Exception e)
		{
			// On failure the rows read so far are still returned, and an empty list when the query
			// itself fails.
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
				cursor.close();
		}
		return playRecords;
	}

	/**
	 * 根据视频ID(或第三方ID)和媒体ID查找播放记录
	 * @param vid    视频ID
	 * @param vMedia 媒体id
	 * @param thirdGroupId 第三方ID, 为空时按视频ID查找
	 * @return 找到的播放记录, 否则返回null
	 */
	public PlayRecordInfo findRecord(Integer vid, String vMedia, String thirdGroupId)
	{
		PlayRecordInfo pi = null;
		Cursor cursor = null;
		try
		{
			// Both branches also require vMedia to match; vid is turned into a string, so a null
			// vid is sent as "null".
			if (TextUtils.isEmpty(thirdGroupId)) {
				cursor = context.getContentResolver().query(
						DataProviderContract.PLAY_RECORD_QUERY_URI,
						null,
						"vid = ? and vMedia = ?",
						new String[]{vid + "", vMedia}, null);
			}else{
				cursor = context.getContentResolver().query(
						DataProviderContract.PLAY_RECORD_QUERY_URI,
						null,
						"third_group_id = ? and vMedia = ?",
						new String[]{thirdGroupId + "", vMedia}, null);
			}
			// If several rows match, each overwrites pi, so the last row in cursor order is
			// returned.
			while (cursor.moveToNext())
			{
				pi = new PlayRecordInfo();
				pi.setId(cursor.getLong(0));
				pi.setVid(cursor.getInt(1));
				pi.setvMedia(cursor.getString(2));
				pi.setvPlayUrl(cursor.getString(3));
				pi.setPicUrl(cursor.getString(4));
				pi.setvTitle(cursor.getString(5));
				pi.setvActor(cursor.getString(6));
				pi.setvScore(cursor.getDouble(7));
				pi.setPlayTime(cursor.getLong(8));
				pi.setDescription(cursor.getString(9));
				pi.setLatest(cursor.getString(cursor
						.getColumnIndex("latest")));
				pi.setItime(cursor.getInt(12));
				pi.setTotaltime(cursor.getLong(17));
				pi.setZySubtitle(cursor.getString(cursor.getColumnIndex("zySubtitle")));
				pi.setIsVip(cursor.getInt(cursor.getColumnIndex("isVip")));
				pi.setIsVipFree(cursor.getInt(cursor.getColumnIndex("isVipFree")));
				pi.setHlIcon(cursor.getString(cursor.getColumnIndex("hl_icon")));
				pi.setHlUrl(cursor.getString(cursor.getColumnIndex("hl_url")));
				pi.setHlType(cursor.getString(cursor.getColumnIndex("hl_type")));
				pi.setThirdGroupId(cursor.getString(cursor.getColumnIndex("third_group_id")));
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			if (null != cursor)
				cursor.close();
		}
		// Null when nothing matches or the query throws.
		return pi;
	}

	/**
	 * 清除所有播放记录
	 * @return 删除的记录数
	 */
	public int clearRecords()
	{
		// Passing null selection and arguments to the clear URI asks the provider to delete every
		// row; the result is the count it reports.
		int rows_delete = context.getContentResolver().delete(
				DataProviderContract.PLAY_RECORD_CLEAR_URI,
				null, null);
		return rows_delete;
	}

}
