/*
 * Holds a download file's name and integer status in package-visible fields set by the
 * constructor.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.provider;

import java.io.FileOutputStream;

public class DownloadFileInfo {
	String mFileName;
	int mStatus;

	public DownloadFileInfo(String mFileName, FileOutputStream mFileStream, int mStatus) {
		super();
		this.mFileName = mFileName;
		this.mStatus = mStatus;
	}
}
