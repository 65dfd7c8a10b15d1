/*
 * Reads and writes collection records through the platform ContentResolver, using the URIs in
 * DbContract rather than opening a database itself. A record is identified by the pair vid and
 * vMedia. saveCollection updates by that pair and inserts only when nothing matched;
 * findCollection and deleteCollection match the same pair. Rows are mapped into CollectionInfo
 * objects mostly by fixed column positions. The find, list and delete-by-key methods print or drop
 * errors and return null, a possibly partial list, or zero, while saveCollection and
 * clearCollections let errors reach the caller.
 */
package com.albenex.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.albenex.db.DbContract;
import com.albenex.dex_second.bean.secondex.CollectionInfo;

import java.util.ArrayList;

public class CollectionDao {
    private Context context;

    /**
     * Created by the first getInstance call; contexts passed on later calls are ignored.
     */
    public static CollectionDao instance;

    public CollectionDao(Context context) {
        // Keeps only the application context, so the long-lived shared instance does not hold on
        // to a short-lived one.
        this.context = context.getApplicationContext();
    }

    public static CollectionDao getInstance(Context context) {
        if (instance == null) {
            instance = new CollectionDao(context);
        }
        return instance;
    }

    /**
     * 更新一个收藏项，更新不到一条记录时插入新记录
     */
    public long saveCollection(CollectionInfo collection) {
        // Every field is put into the values, so an update overwrites all these columns with the
        // object's current values, not just the changed ones.
        ContentValues cv = new ContentValues();
        cv.put("vid", collection.getVid());
        cv.put("vMedia", collection.getvMedia());
        cv.put("picUrl", collection.getPicUrl());
        cv.put("vTitle", collection.getvTitle());
        cv.put("vActor", collection.getvActor());
        cv.put("vScore", collection.getvScore());
        cv.put("collectionTime", collection.getCollectionTime());
        cv.put("description", collection.getDescription());
        cv.put("itype", collection.getIsLocal());
        // Each id is turned into text and parsed as an int, so it must be a whole number within
        // int range, or Integer.valueOf throws and nothing is saved.
        cv.put("sohuAid", Integer.valueOf(collection.getSohuaid()+""));
        cv.put("sohuVid", Integer.valueOf(collection.getSohuVid()+""));
        cv.put("sohuSite", collection.getSohuSite());
        cv.put("hl_icon", collection.getHlIcon());
        cv.put("hl_url", collection.getHlUrl());
        cv.put("hl_type", collection.getHlType());

        ContentResolver cr = context.getContentResolver();
        // The update matches on vid and vMedia, like find and delete.
        int count = cr.update(DbContract.COLLECTION_UPDATE_URI, cv, "vid=? and vMedia=?", new String[]{String.valueOf(collection.getVid()), collection.getvMedia()});

        // A new row is inserted only when no row was updated. The result is then the new row id,
        // otherwise the number of rows updated.
        if (count == 0) {
            // parseId reads the trailing number of the URI that insert returns; a URI ending in
            // /12 gives 12.
            return ContentUris.parseId(cr.insert(DbContract.COLLECTION_INSERT_URI, cv));
        }
        return count;
    }

    /**
     * 通过vid和vMedia查找一个收藏项
     */
    public CollectionInfo findCollection(int id, String vmedia) {
        Cursor cursor = null;
        CollectionInfo info = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // A null projection asks for all columns, so the fixed indexes below depend on the
            // provider's column order: 0 is the id, 1 vid, 2 vMedia and so on. Index 9 is not
            // read.
            cursor = cr.query(DbContract.COLLECTION_URI, null, "vid=? and vMedia=?", new String[]{String.valueOf(id), vmedia}, null);
            // Only the first match is used, and with no match info stays null. If a field read
            // throws partway, the error is printed and the partly filled object is still returned.
            if (cursor.moveToNext()) {
                info = new CollectionInfo();
                info.setId(cursor.getLong(0));
                info.setVid(cursor.getInt(1));
                info.setvMedia(cursor.getString(2));
                info.setPicUrl(cursor.getString(3));
                info.setvTitle(cursor.getString(4));
                info.setvActor(cursor.getString(5));
                info.setvScore(cursor.getDouble(6));
                info.setCollectionTime(cursor.getLong(7));
                info.setDescription(cursor.getString(8));

                // The three ids at indexes 10 to 12 are read as int and widened to long through a
                // string, which mirrors saveCollection storing them as int.
                info.setSohuaid(Long.parseLong(cursor.getInt(10)+""));
                info.setSohuVid(Long.parseLong(cursor.getInt(11)+""));
                info.setSohuSite(cursor.getInt(12));
                // The hl columns are looked up by name rather than position, so they are found
                // wherever the provider places them.
                info.setHlIcon(cursor.getString(cursor.getColumnIndex("hl_icon")));
                info.setHlUrl(cursor.getString(cursor.getColumnIndex("hl_url")));
                info.setHlType(cursor.getString(cursor.getColumnIndex("hl_type")));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return info;
    }
    /**
     * 获取本地收藏列表
     */
    public ArrayList<CollectionInfo> getLocalCollections() {
        ArrayList<CollectionInfo> collections = new ArrayList<CollectionInfo>();
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            String sql = "itype = ?";
            // Returns only rows whose itype equals "lc". No sort order is given, so rows come in
            // whatever order the provider yields, and the ids at indexes 10 to 12 are left unset.
            cursor = cr.query(DbContract.COLLECTION_URI, null, sql,new String[]{"lc"}, null);
            // If a row throws mid-loop, the error is printed and the items added so far are still
            // returned.
            while (cursor.moveToNext()) {
                CollectionInfo info = new CollectionInfo();
                info.setId(cursor.getLong(0));
                info.setVid(cursor.getInt(1));
                info.setvMedia(cursor.getString(2));
                info.setPicUrl(cursor.getString(3));
                info.setvTitle(cursor.getString(4));
                info.setvActor(cursor.getString(5));
                info.setvScore(cursor.getDouble(6));
                info.setCollectionTime(cursor.getLong(7));
                info.setDescription(cursor.getString(8));
                info.setHlIcon(cursor.getString(cursor.getColumnIndex("hl_icon")));
                info.setHlUrl(cursor.getString(cursor.getColumnIndex("hl_url")));
                info.setHlType(cursor.getString(cursor.getColumnIndex("hl_type")));

                collections.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return collections;
    }
    /**
     * 获取所有的收藏项
     */
    public ArrayList<CollectionInfo> getAllCollections() {
        ArrayList<CollectionInfo> collections = new ArrayList<CollectionInfo>();
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // No filter, and rows come sorted with the newest collectionTime first.
            cursor = cr.query(DbContract.COLLECTION_URI, null, null, null, "collectionTime desc");
            while (cursor.moveToNext()) {
                CollectionInfo info = new CollectionInfo();
                info.setId(cursor.getLong(0));
                info.setVid(cursor.getInt(1));
                info.setvMedia(cursor.getString(2));
                info.setPicUrl(cursor.getString(3));
                info.setvTitle(cursor.getString(4));
                info.setvActor(cursor.getString(5));
                info.setvScore(cursor.getDouble(6));
                info.setCollectionTime(cursor.getLong(7));
                info.setDescription(cursor.getString(8));

                info.setHlIcon(cursor.getString(cursor.getColumnIndex("hl_icon")));
                info.setHlUrl(cursor.getString(cursor.getColumnIndex("hl_url")));
                info.setHlType(cursor.getString(cursor.getColumnIndex("hl_type")));

                collections.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return collections;
    }

    /**
     * 删除指定vid的收藏项
     */
    public int deleteCollection(int id, String vmedia) {
        try {
            ContentResolver cr = context.getContentResolver();
            // Gives the number of rows removed, 0 when nothing matched, and also 0 when the call
            // throws, since the empty catch falls through.
            int count = cr.delete(DbContract.COLLECTION_DELETE_URI, "vid=? and vMedia=?", new String[]{String.valueOf(id), vmedia});

            return count;
        } catch (Exception e) {
        }

        return 0;
    }

    public int clearCollections() {
        ContentResolver cr = context.getContentResolver();
        // A null selection removes every row the delete URI covers. There is no catch here, so
        // provider errors reach the caller.
        int count = cr.delete(DbContract.COLLECTION_DELETE_URI, null, null);

        return count;
    }


}
