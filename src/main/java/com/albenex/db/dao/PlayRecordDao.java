/*
 * Stores and reads play-history rows in the "playrecord" table. saveRecord writes through the
 * ContentResolver and DbContract URIs. It first tries an update keyed on vid and vMedia, or on
 * third_group_id when one is set, and inserts only when that update does not match as expected.
 * Before inserting, it deletes the rows of the first local record once getLocalRecords holds 50 or
 * more. The read methods map cursor rows onto PlayRecordInfo using a mix of fixed column positions
 * and lookups by name, so they depend on the table's column order. getLatestRecord queries the
 * shared SQLiteDatabase directly instead of the resolver.
 */
package com.albenex.db.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.albenex.db.DatabaseHelper;
import com.albenex.db.DbContract;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.util.AppUtils;

import java.util.ArrayList;

/**
 * 播放影片记录
 */

public class PlayRecordDao {
    /**
     * Used for every ContentResolver call. getInstance hands in the application context, but the
     * public constructor keeps whatever Context it is given.
     */
    private Context context;
    /**
     * Filled on the first getInstance call and reused afterwards, so the Context passed on later
     * calls is ignored.
     */
    public static PlayRecordDao instance;

    public PlayRecordDao(Context context) {
        this.context = context;
    }

    public static PlayRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new PlayRecordDao(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns the inserted row id, 1 when an existing row was updated instead, or -1 when an
     * exception was thrown. The caller's record is modified: a null latest becomes "0" and a null
     * zySubtitle becomes "".
     */
    public long saveRecord(PlayRecordInfo record) {
        long newId = -1;
        try {
            if (record.getLatest() == null) {
                record.setLatest("0");
            }
            ContentValues values = new ContentValues();
            values.put("vid", record.getVid());
            values.put("vMedia", record.getvMedia());
            values.put("vPlayUrl", record.getvPlayUrl());
            values.put("picUrl", record.getPicUrl());
            values.put("vTitle", record.getvTitle());
            values.put("vActor", record.getvActor());
            values.put("vScore", record.getvScore());
            values.put("latest", record.getLatest());
            values.put("itime", record.getItime());
            values.put("totaltime", record.getTotaltime());
            values.put("isVip", record.getIsVip());
            values.put("isVipFree", record.getIsVipFree());
            // A missing playTime is stored as the current wall-clock millis. Unlike latest and
            // zySubtitle, this default is not written back into the record.
            if (record.getPlayTime() == null) {
                values.put("playTime", System.currentTimeMillis());
            } else {
                values.put("playTime", record.getPlayTime());
            }
            values.put("description", record.getDescription());
            // The islocal value goes into the itype column, which getLocalRecords filters on with
            // "lc".
            values.put("itype", record.getIslocal());
            if (record.getZySubtitle() == null) {
                record.setZySubtitle("");
            }
            values.put("zySubtitle", record.getZySubtitle());
            //hl_icon hl_url  hl_type third_group_id
            values.put("hl_icon", record.getHlIcon());
            values.put("hl_url", record.getHlUrl());
            values.put("hl_type", record.getHlType());
            values.put("third_group_id", record.getThirdGroupId());

            // Records without a third-party group id are matched by vid and vMedia; all others are
            // matched by third_group_id.
            if (TextUtils.isEmpty(record.getThirdGroupId())) {
                int count = context.getContentResolver().update(DbContract.PLAYRECORD_UPDATE_URI, values, "vid=? and vMedia=?", new String[]{String.valueOf(record.getVid()), record.getvMedia()});
                // Only a count of zero falls through to an insert.
                if (0 == count) {
                    // The cap counts only rows whose itype is "lc", and getLocalRecords runs a
                    // second query to fetch the victim. That query passes no sort order, so which
                    // row comes first is up to the provider.
                    if (getLocalRecords().size() >= 50) {
                        PlayRecordInfo lastRecord = getLocalRecords().get(0);
                        // The selection uses vid alone, so every row with that vid is removed,
                        // whatever its vMedia. For example, evicting vid 7 also drops vid 7 rows
                        // stored under other media.
                        context.getContentResolver().delete(DbContract.PLAYRECORD_DELETE_ID_URI,
                                "vid=" + lastRecord.getVid(), null);
                    }
                    AppUtils.logWarn("playrecord", "插入一条数据");
                    Uri uri = context.getContentResolver().insert(DbContract.PLAYRECORD_INSERT_URI, values);
                    // parseId reads the number at the end of the returned URI. A null URI throws
                    // here, the catch swallows it, and -1 is returned.
                    newId = ContentUris.parseId(uri);
                }else {
                    // Any non-zero update count returns 1 without an insert, so the result is not
                    // the row's id.
                    return 1;
                }
            } else {
                // Here the match is on third_group_id alone, so vMedia does not take part.
                int count = context.getContentResolver().update(DbContract.PLAYRECORD_UPDATE_URI, values, "third_group_id=?", new String[]{record.getThirdGroupId()});
                // Unlike the vid branch, only a count of exactly one counts as found. For example,
                // if 2 rows match, both are updated and a third row is still inserted.
                if (1 != count) {
                    // The same 50-row cap applies here, but the evicted row is deleted by its
                    // third_group_id, or by its vid when it has none.
                    if (getLocalRecords().size() >= 50) {
                        PlayRecordInfo lastRecord = getLocalRecords().get(0);
                        if (TextUtils.isEmpty(lastRecord.getThirdGroupId())) {
                            context.getContentResolver().delete(DbContract.PLAYRECORD_DELETE_ID_URI,
                                    "vid=?", new String[]{String.valueOf(lastRecord.getVid())});
                        } else {
                            context.getContentResolver().delete(DbContract.PLAYRECORD_DELETE_ID_URI,
                                    "third_group_id=?", new String[]{String.valueOf(lastRecord.getThirdGroupId())});
                        }
                    }
                    AppUtils.logError("playrecord", "插入一条第三方数据");
                    Uri uri = context.getContentResolver().insert(DbContract.PLAYRECORD_INSERT_URI, values);
                    newId = ContentUris.parseId(uri);
                }else {
                    return 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return newId;
    }


    /**
     * 取出第一条记录（最近一条）
     */
    public PlayRecordInfo getLatestRecord() {
        PlayRecordInfo playRecordInfo = null;
        Cursor cursor = null;
        try {
            // The limit "0, 1" means offset 0 and one row, so the loop below runs at most once.
            cursor = DatabaseHelper.getSharedDatabase().query("playrecord", null, null, null, null, null, "playTime desc", "0, 1");
            while (cursor.moveToNext()) {
                playRecordInfo = new PlayRecordInfo();
                // Indexes 0–9, 12 and 17 are positional and assume the table's column order; the
                // other fields are looked up by name.
                playRecordInfo.setId(cursor.getLong(0));
                playRecordInfo.setVid(cursor.getInt(1));
                playRecordInfo.setvMedia(cursor.getString(2));
                playRecordInfo.setvPlayUrl(cursor.getString(3));
                playRecordInfo.setPicUrl(cursor.getString(4));
                playRecordInfo.setvTitle(cursor.getString(5));
                playRecordInfo.setvActor(cursor.getString(6));
                playRecordInfo.setvScore(cursor.getDouble(7));
                playRecordInfo.setPlayTime(cursor.getLong(8));
                playRecordInfo.setDescription(cursor.getString(9));
                playRecordInfo.setLatest(cursor.getString(cursor.getColumnIndex("latest")));
                playRecordInfo.setItime(cursor.getInt(12));
                playRecordInfo.setTotaltime(cursor.getLong(17));
                playRecordInfo.setZySubtitle(cursor.getString(cursor.getColumnIndex("zySubtitle")));
                playRecordInfo.setIsVip(cursor.getInt(cursor.getColumnIndex("isVip")));
                playRecordInfo.setIsVipFree(cursor.getInt(cursor.getColumnIndex("isVipFree")));
                playRecordInfo.setHlIcon(cursor.getString(cursor.getColumnIndex("hl_icon")));
                playRecordInfo.setHlUrl(cursor.getString(cursor.getColumnIndex("hl_url")));
                playRecordInfo.setHlType(cursor.getString(cursor.getColumnIndex("hl_type")));
                playRecordInfo.setThirdGroupId(cursor.getString(cursor.getColumnIndex("third_group_id")));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return playRecordInfo;
    }

    /**
     * 获取本地播放记录的列表
     */
    public ArrayList<PlayRecordInfo> getLocalRecords() {
        ArrayList<PlayRecordInfo> playRecordInfos = new ArrayList<PlayRecordInfo>();
        Cursor cursor = null;
        try {
            String selection = "itype = ?";
            String[] selectionArgs = {"lc"};

            // A null cursor from the resolver makes moveToNext throw. The catch below swallows
            // that, so the method returns an empty list.
            cursor = context.getContentResolver().query(DbContract.PLAYRECORD_URI, null, selection, selectionArgs, null);
            while (cursor.moveToNext()) {
                PlayRecordInfo playRecordInfo = new PlayRecordInfo();
                playRecordInfo.setId(cursor.getLong(0));
                playRecordInfo.setVid(cursor.getInt(1));
                playRecordInfo.setvMedia(cursor.getString(2));
                playRecordInfo.setvPlayUrl(cursor.getString(3));
                playRecordInfo.setPicUrl(cursor.getString(4));
                playRecordInfo.setvTitle(cursor.getString(5));
                playRecordInfo.setvActor(cursor.getString(6));
                playRecordInfo.setvScore(cursor.getDouble(7));
                playRecordInfo.setPlayTime(cursor.getLong(8));
                playRecordInfo.setDescription(cursor.getString(9));
                // latest is read by position 11 here, but by name in the other readers, so both
                // must refer to the same column.
                playRecordInfo.setLatest(cursor.getString(11));
                playRecordInfo.setItime(cursor.getInt(12));
                playRecordInfo.setTotaltime(cursor.getLong(17));
                playRecordInfo.setZySubtitle(cursor.getString(cursor.getColumnIndex("zySubtitle")));
                playRecordInfo.setIsVip(cursor.getInt(cursor.getColumnIndex("isVip")));
                playRecordInfo.setIsVipFree(cursor.getInt(cursor.getColumnIndex("isVipFree")));
                playRecordInfo.setHlIcon(cursor.getString(cursor.getColumnIndex("hl_icon")));
                playRecordInfo.setHlUrl(cursor.getString(cursor.getColumnIndex("hl_url")));
                playRecordInfo.setHlType(cursor.getString(cursor.getColumnIndex("hl_type")));
                playRecordInfo.setThirdGroupId(cursor.getString(cursor.getColumnIndex("third_group_id")));

                playRecordInfos.add(playRecordInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return playRecordInfos;
    }

    /**
     * 根据vid（或third_group_id）和vMedia字段查询本地播放记录
     */
    public PlayRecordInfo findRecord(Integer vid, String vMedia, String thirdGroupId) {
        PlayRecordInfo recordInfo = null;
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(thirdGroupId)) {
                cursor = context.getContentResolver().query(DbContract.PLAYRECORD_URI, null, "third_group_id = ? and vMedia = ?", new String[]{"" + thirdGroupId, vMedia}, null);
            } else {
                // String concatenation turns a null vid into the text "null", which then takes
                // part in the match.
                cursor = context.getContentResolver().query(DbContract.PLAYRECORD_URI, null, "vid = ? and vMedia = ?", new String[]{"" + vid, vMedia}, null);

            }
            // If several rows match, each pass overwrites recordInfo, so the last row the cursor
            // returns wins.
            while (cursor.moveToNext()) {
                recordInfo = new PlayRecordInfo();
                recordInfo.setId(cursor.getLong(0));
                recordInfo.setVid(cursor.getInt(1));
                recordInfo.setvMedia(cursor.getString(2));
                recordInfo.setvPlayUrl(cursor.getString(3));
                recordInfo.setPicUrl(cursor.getString(4));
                recordInfo.setvTitle(cursor.getString(5));
                recordInfo.setvActor(cursor.getString(6));
                recordInfo.setvScore(cursor.getDouble(7));
                recordInfo.setPlayTime(cursor.getLong(8));
                recordInfo.setDescription(cursor.getString(9));
                recordInfo.setLatest(cursor.getString(cursor.getColumnIndex("latest")));
                recordInfo.setItime(cursor.getInt(12));
                recordInfo.setTotaltime(cursor.getLong(17));
                recordInfo.setZySubtitle(cursor.getString(cursor.getColumnIndex("zySubtitle")));
                recordInfo.setIsVip(cursor.getInt(cursor.getColumnIndex("isVip")));
                recordInfo.setIsVipFree(cursor.getInt(cursor.getColumnIndex("isVipFree")));
                recordInfo.setHlIcon(cursor.getString(cursor.getColumnIndex("hl_icon")));
                recordInfo.setHlUrl(cursor.getString(cursor.getColumnIndex("hl_url")));
                recordInfo.setHlType(cursor.getString(cursor.getColumnIndex("hl_type")));
                recordInfo.setThirdGroupId(cursor.getString(cursor.getColumnIndex("third_group_id")));
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();
        }

        return recordInfo;
    }

    /**
     * 删除所有播放记录
     */
    public int clearRecords() {
        // Returns the number of rows the provider reports as deleted. Unlike the other methods,
        // exceptions are not caught here.
        return context.getContentResolver().delete(DbContract.PLAYRECORD_DELETE_URI, null, null);
    }

}
