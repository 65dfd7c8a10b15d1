/*
 * Declares a single deleteAll method, which DownloadDatabaseHelper implements to remove selected
 * download rows.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.database;

public interface DbDelHelper {
	
	public void deleteAll();
	
}
