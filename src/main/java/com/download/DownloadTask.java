/*
 * Downloads one URL with a single GET into the APK directory and reports to a DownloadListener3:
 * start first, then progress at most once a second, then completion or failure. cancel() may be
 * called from another thread, and the volatile flag is checked before each read. The same flag
 * also ends the loop once the expected length is reached, so completion is not reported a second
 * time after the loop.
 */
package com.download;

import com.prinomex.yingshigame.utils.IConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask implements Runnable {

	private String url;
	private DownloadListener3 listener;
	private volatile boolean canceled = false;
	public final String saveDir = IConstant.IO.APK_DIR;
	private String apkName;

	public DownloadTask(String url, String apkName) {
		this.url = url;
		this.apkName = apkName;
	}

	public void setListener(DownloadListener3 listener) {
		this.listener = listener;
	}

	public void cancel() {
		canceled = true;
	}

	@Override
	public void run() {
		download();
	}

	private void download() {
		if (listener != null) {
			listener.onDownloadStart();
		}
		URL downloadUrl = null;
		try {
			downloadUrl = new URL(url);
			URLConnection conn = downloadUrl.openConnection();
			// Asks for an uncompressed body so the content length matches the bytes read, which
			// the completion check depends on.
			conn.setRequestProperty("Accept-Encoding", "identity");
			HttpURLConnection httpConnection = (HttpURLConnection) conn;
			httpConnection.setRequestMethod("GET");
			httpConnection.connect();
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = httpConnection.getInputStream();
				// Is -1 when the server sends no length; the progress and completion branches
				// below handle that case apart.
				int totalSize = httpConnection.getContentLength();
				if (!new File(saveDir).exists()) {
					new File(saveDir).mkdirs();
				}
				File downApk = new File((saveDir + apkName).toString().trim());
				downApk.createNewFile();
				FileOutputStream fos = new FileOutputStream(downApk);
				int progress = 0;
				int len = 0;
				byte[] buffer = new byte[1024 * 4];
				long refreshTime = System.currentTimeMillis();
				// A cancel takes effect at most one 4 KB read later; the partial file is left for
				// the caller to delete.
				while (!canceled && (len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					progress += len;
					fos.flush();
					long currTime = System.currentTimeMillis();
					// report progress at most once per second
					if (currTime - refreshTime > 1000) {
						refreshTime = currTime;
						// With an unknown length (-1) this never holds, so no progress is
						// reported.
						if (progress <= totalSize) {
							if (canceled) {
								httpConnection.disconnect();
								fos.close();
								is.close();
								break;
							}
							if (listener != null) {
								listener.onProgress(totalSize, progress);
								// The multiplication is done in long: 25,000,000 bytes times 100
								// is 2,500,000,000, which would overflow an int.
								listener.onDownloadPercent((int) (progress * 100L / totalSize));
							}
						}
					}
					if (totalSize > 0 && progress >= totalSize) {
						if (listener != null) {
							listener.onDownloadComplete();
							listener.onProgress(totalSize, totalSize);
						}
						// Setting the flag ends the loop and keeps the check after the loop from
						// reporting completion again.
						canceled = true;
					}
				}
				// With an unknown length, completion is reported only when the stream ends without
				// a cancel.
				if (!canceled && totalSize <= 0 && listener != null) {
					listener.onDownloadComplete();
				}
				canceled = true;
				httpConnection.disconnect();
				fos.close();
				is.close();
			} else if (listener != null) {
				listener.onDownloadFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onDownloadFailed();
			}
		}
	}


}
