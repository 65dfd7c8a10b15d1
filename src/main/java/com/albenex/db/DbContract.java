/*
 * Holds the constants shared by DatabaseHelper and CollectionProvider: the database file name and
 * schema version, table and column names, and the content URIs that callers use for provider
 * operations and change observation.
 */
package com.albenex.db;

import android.net.Uri;

/**
 * Data provider contract class
 */
public class DbContract {
	public static final String DATABASE_NAME = "Cinema2345.db";
	/**
	 * Raising this makes DatabaseHelper.onUpgrade run with the stored version as oldVersion; a new
	 * block guarded by oldVersion < N runs only when N exceeds that stored value.
	 */
	public static final int DATABASE_VERSION = 17;

	public static final String TABLE_COLLECTION = "collection";
	public static final String TABLE_PLAYRECORD = "playrecord";
	public static final String TABLE_SEARCHRECORD = "searchrecord";
	public static final String TABLE_USERINFO = "userinfo";
	public static final String TABLE_LOCALVIDEOS = "localvideos";
	public static final String TABLE_LIVEORDER = "liveorder";
	/**
	 * Column names of the liveorder table, used by DatabaseHelper both when creating and when
	 * upgrading.
	 */
	public static final String COLUMN_LIVEID = "liveid";
	public static final String COLUMN_STAMP  = "stamp";
	public static final String COLUMN_NOTIFYTITLE  = "notifytitle";
	public static final String COLUMN_NOTIFYCONTENT="notifycontent";
	public static final String COLUMN_LIVENAME="livename";
	public static final String TABLE_SMALLVIDEORECORD = "smallvideorecord";

	/**
	 * Column names for the collection and playrecord tables; COLUMN_VID is also the vid column the
	 * playrecord upsert matches on.
	 */
	public static class VideoColumns{
		public static final String 
		COLUMN_VID="vid",
		COLUMN_HL_ICON="hl_icon",
        COLUMN_HL_URL="hl_url",
        COLUMN_HL_TYPE="hl_type";
	}
	
	/**
	 * Column names of userinfo; COLUMN_ID ("_id") is that table's primary key.
	 */
	public static class UserInfoColumns
	{
		public static final String 
		COLUMN_PASSID="passid",
		COLUMN_USEX="usex",
		COLUMN_UQQ="uqq",
		COLUMN_UTEL="utel",
		COLUMN_UNIKE="unike",
		COLUMN_UREALNAME="urealname",
		COLUMN_UTYPE="utype",
		COLUMN_UAVATAR="uavatar",
		COLUMN_UCDATE="ucdate",
		COLUMN_TOKENS="tokens",
		COLUMN_ACCESSTOKEN="accesstoken",
		COLUMN_ID="_id",
		COLUMN_TOKEN="token",
		COLUMN_USERNAME="username",
		COLUMN_EMAIL="email",
		COLUMN_COOKIE="cookie",
		COLUMN_BIRTHDAY="birthday",
		COLUMN_COINS_NUMBER = "coinsNumber",
		COLUMN_LEVEL="level";
	}

	public static class PlayRecordColumns {
		public static final String COLUMN_VID = "vid",
		 COLUMN_HL_ICON="hl_icon",
        COLUMN_HL_URL="hl_url",
        COLUMN_HL_TYPE="hl_type",
        COLUMN_THIRD_GROUP_ID="third_group_id";
	}

	/**
	 * Insert, update and delete URIs each hit a matching code in CollectionProvider; the base URIs
	 * such as COLLECTION_URI are what query accepts and what every write notifies, so observers
	 * register on those.
	 */
	public static final Uri COLLECTION_INSERT_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/collection/insert");
	public static final Uri COLLECTION_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/collection/");

	public static final Uri COLLECTION_UPDATE_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/collection/update");
	public static final Uri COLLECTION_DELETE_ID_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/collection/delete/#");
	/**
	 * For an id delete, append a numeric segment, e.g.
	 * ContentUris.withAppendedId(COLLECTION_DELETE_URI, 7) gives .../collection/delete/7, which
	 * the provider turns into _id = 7.
	 */
	public static final Uri COLLECTION_DELETE_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/collection/delete");

	public static final Uri PLAYRECORD_INSERT_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/playrecord/insert");
	public static final Uri PLAYRECORD_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/playrecord/");
	public static final Uri PLAYRECORD_UPDATE_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/playrecord/update");
	public static final Uri PLAYRECORD_DELETE_ID_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/playrecord/delete/#");
	public static final Uri PLAYRECORD_DELETE_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/playrecord/delete");

	public static final Uri LOCALVIDEOS_URI=Uri
			.parse("content://com.albenex.db.CollectionProvider/localvideos/");
	public static final Uri LOCALVIDEOS_INSERT_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/localvideos/insert");
	public static final Uri LOCALVIDEOS_DELETE_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/localvideos/delete");
	public static final Uri LOCALVIDEOS_DELETE_ID_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/localvideos/delete/#");
	public static final Uri LOCALVIDEOS_UPDATE_URI = Uri
			.parse("content://com.albenex.db.CollectionProvider/localvideos/update");
}
