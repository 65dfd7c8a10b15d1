/*
 * Keeps the app's video download records: it reads and writes rows in SQLite tables, named by the
 * caller, through VideoDbHelper, and holds an in-memory copy of the pending and finished lists
 * plus a lookup map. Building the object loads both tables into the two lists and into a map keyed
 * by getVideoSingleUnqine, and makes that object the shared instance returned by getInstance. The
 * query methods turn cursor rows into VideoInfo objects, each carrying a CiDownloadInfo with sizes
 * and playback times, and the insert, update and delete methods write the same columns back.
 * toVideoFolders groups a list by getUnique into VideoInfoFolder objects, keeping only videos
 * found in the shared instance's map. Every write method is synchronized on the instance,
 * queryVideoList is synchronized on the class, and queryVideo, countVideos and
 * queryVideoListByType take no lock.
 */
package com.albenex.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.CiDownloadInfo;
import com.albenex.bean.VideoInfo;
import com.albenex.callback.PlayerListeners.OnProgressListener;
import com.albenex.callback.PlayerListeners.OnRefreshListener;
import com.albenex.callback.PlayerListeners.OnSelectionListener;
import com.albenex.db.VideoDbHelper;
import com.albenex.dex_second.bean.secondex.VideoInfoFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getInstance hands out one shared object, but the constructor is public and each construction
 * replaces that shared object and reloads the tables, so a reference to an older instance no
 * longer matches what getInstance returns.
 */
public class DownloadUtils {
	/**
	 * This flag and ready below are only stored and returned by their accessors; no method in this
	 * class reads either one to decide anything.
	 */
	private boolean running = false;

	private boolean ready = false;

	/**
	 * Assigned both by getInstance and by the constructor through setInstance, and both paths hold
	 * the class lock.
	 */
	private static DownloadUtils instance;
	/**
	 * 以 videoSingleUnqine 为键的视频信息
	 */
	private Map<String, VideoInfo> videoMap = new HashMap<String, VideoInfo>();

	/**
	 * Pending downloads as read by loadVideos with downloadTask true. The field is public and
	 * loadVideos replaces the list object, so a reference a caller kept earlier goes stale after a
	 * reload.
	 */
	public List<VideoInfo> downloading = new ArrayList<VideoInfo>();
	/**
	 * Finished downloads read from alreadyDownFileTable; a reload replaces this list object in the
	 * same way.
	 */
	public List<VideoInfo> downloaded = new ArrayList<VideoInfo>();

	private OnSelectionListener dataListener;
	/**
	 * Receives the size of downloading each time notifyCountChanged runs.
	 */
	private OnProgressListener countListener;
	/**
	 * Called with no arguments by notifyTaskListener.
	 */
	private OnRefreshListener taskListener;
	/**
	 * Held only for callers through getHandler and setHandler; this class never posts to it.
	 */
	private Handler handler;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(final Handler handler) {
		this.handler = handler;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(final boolean running) {
		this.running = running;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(final boolean ready) {
		this.ready = ready;
	}

	/**
	 * Lazily creates the shared object under the class lock, so two threads calling at once still
	 * build only one. The first call also performs the constructor's database reads while it holds
	 * that lock.
	 */
	public static DownloadUtils getInstance() {
		synchronized (DownloadUtils.class) {
			if (instance == null) {
				instance = new DownloadUtils();
			}
			return instance;
		}
	}

	/**
	 * Loading runs inside the constructor, so building the object reads both tables synchronously
	 * on the calling thread. setInstance runs first, so the new object is already the shared
	 * instance while loadVideos runs.
	 */
	public DownloadUtils() {
		Log.e("DownLoad", "DownLoadUtils bindData()");
		setInstance(this);
		loadVideos();
	}

	/**
	 * Being static synchronized, it locks the same class monitor as getInstance. The constructor
	 * can call it from inside getInstance because Java monitors are reentrant.
	 */
	private static synchronized void setInstance(final DownloadUtils info) {
		instance = info;
	}

	public OnRefreshListener getTaskListener() {
		return taskListener;
	}

	public void setTaskListener(final OnRefreshListener taskListener) {
		this.taskListener = taskListener;
	}

	public OnSelectionListener getDataListener() {
		return dataListener;
	}

	/**
	 * The null check lets callers fire notifications before any listener is registered; those
	 * notifications are dropped, not queued.
	 */
	public void notifyTaskListener() {
		if (getTaskListener() != null) {
			getTaskListener().onRefresh();
		}
	}

	public OnProgressListener getCountListener() {
		return countListener;
	}

	public void setCountListener(final OnProgressListener countListener) {
		this.countListener = countListener;
	}

	/**
	 * Reports the current number of pending downloads: with 3 entries in downloading the listener
	 * gets onProgress(3). Call it after changing that list so the listener sees the new count.
	 */
	public void notifyCountChanged() {
		if (getCountListener() != null) {
			getCountListener().onProgress(downloading.size());
		}
	}

	/**
	 * Returns the live field rather than a copy, so changes the caller makes show up here; a later
	 * loadVideos swaps in a new list.
	 */
	public List<VideoInfo> getDownloading() {
		return downloading;
	}	

	/**
	 * Reloads both lists from the database and adds their entries to videoMap under
	 * getVideoSingleUnqine. The map is not cleared first, so entries from an earlier load stay
	 * even when their rows are gone. When one key is in both lists, the finished entry wins
	 * because it is put second.
	 */
	public void loadVideos() {
		downloading = queryVideoList(true, VideoDbHelper.fileDownTable);
		downloaded = queryVideoList(false, VideoDbHelper.alreadyDownFileTable);
		// Ensures both fields hold non-null lists, so callers and the loops below can iterate them
		// without checks.
		if (downloading == null) {
			downloading = new ArrayList<VideoInfo>();
		}
		if (downloaded == null) {
			downloaded = new ArrayList<VideoInfo>();
		}
		if (downloading.size() > 0) {
			for (final VideoInfo info : downloading) {
				videoMap.put(info.getVideoSingleUnqine(), info);
			}
		}
		if (downloaded.size() > 0) {
			for (final VideoInfo info : downloaded) {
				videoMap.put(info.getVideoSingleUnqine(), info);
			}
		}
	}

	/**
	 * Recreates the map if the field was null, so callers always get a non-null map. It returns
	 * the live field, so entries added or removed through it change which videos groupByUnique
	 * keeps.
	 */
	public Map<String, VideoInfo> getVideoMap() {
		if (videoMap == null) {
			videoMap = new HashMap<String, VideoInfo>();
		}
		return videoMap;
	}

	/**
	 * Sends an implicit broadcast that has only an action set. Any exception from sending, such as
	 * a null application context, is printed and swallowed, so the caller carries on.
	 */
	public void sendDataChangedBroadcast() {
		final Intent intent = new Intent();
		intent.setAction("com.albenex.ys_download.datachanfed");
		try {
			MyApplicationLike.mContext.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds rows in tableName whose name column equals videoName and builds a VideoInfo for each.
	 * Every row is put under the same key, videoName, so the result holds at most one entry, the
	 * last row read. insertVideo and insertVideos treat a non-empty result as "a row with this
	 * name already exists". On error the exception is printed and whatever was collected, possibly
	 * nothing, is returned.
	 */
	public synchronized Map<String, VideoInfo> queryVideoMap(
			final String tableName, final String videoName) {
		final Map<String, VideoInfo> list = new HashMap<String, VideoInfo>();
		Cursor cursor = null;
		try {
			// The name is bound as a parameter, while the table name is joined into the SQL text
			// as given.
			cursor = VideoDbHelper.getDatabase().rawQuery(
					"select " + VideoDbHelper.videoId + ","
							+ VideoDbHelper.videoUrl + ","
							+ VideoDbHelper.videoPhase + ","
							+ VideoDbHelper.videoType + ","
							+ VideoDbHelper.videoBaseName + ","
							+ VideoDbHelper.videoPicUrl + ","
							+ VideoDbHelper.currentSize + ","
							+ VideoDbHelper.allSize + ","
							+ VideoDbHelper.videoSource + ","
							+ VideoDbHelper.videoSohuAid + ","
							+ VideoDbHelper.videoSohuVid + ","
							+ VideoDbHelper.videoSohuDifination + ","
							+ VideoDbHelper.videoSohuSite + ","
							+ VideoDbHelper.videoSourceAll + ","
							+ VideoDbHelper.videoSohuTaskId + ","
							+ VideoDbHelper.videoSohuCanLoad + ","
							+ VideoDbHelper.videoSohuLoadCount + ","
							+ VideoDbHelper.videoPausedCode + ","
							+ VideoDbHelper.videoWasuCanLoad + ","
							+ VideoDbHelper.isM3u8Video + ","
							+ VideoDbHelper.videoM3u8PicePosition + ","
							+ VideoDbHelper.videoName + ","
							+ VideoDbHelper.videoDefinition + ","
							+ VideoDbHelper.curTime + ","
							+ VideoDbHelper.totalTime + ","
							+ VideoDbHelper.htmlUrl + "," + VideoDbHelper.sdkAid + "," + VideoDbHelper.sdkVid + " from "
							+ tableName + " where " + VideoDbHelper.videoName
							+ "=?", new String[] { videoName });
			while (cursor.moveToNext()) {
				// Each row gets a fresh CiDownloadInfo for sizes and playback times, attached
				// through setLoadInfo below. Unlike queryVideoList, this query does not set a
				// download state, tag, local url or load time.
				final CiDownloadInfo ciDownloadInfo = new CiDownloadInfo();
				final VideoInfo videoInfo = new VideoInfo();
				videoInfo.setVideoId(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoId)));
				videoInfo.setVideoBaseName(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoBaseName)));
				videoInfo.setVideoName(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoName)));
				videoInfo.setVideoLoadUrl(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoUrl)));
				videoInfo.setVideoLogoUrl(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoPicUrl)));
				videoInfo.setSourceall(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoSourceAll)));
				videoInfo.setAid(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuAid)));
				videoInfo.setVid(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuVid)));
				videoInfo.setDifination(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuDifination)));
				videoInfo.setSite(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuSite)));
				videoInfo.setTaskId(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuTaskId)));
				videoInfo.setIsSoHuCanLoad(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuCanLoad)));
				videoInfo.setIsWaSuCanLoad(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoWasuCanLoad)));
				videoInfo.setSoHuLoadCount(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuLoadCount)));
				videoInfo.setIsAutoPaused(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoPausedCode)));
				ciDownloadInfo.setCurrentSize(cursor.getLong(cursor
						.getColumnIndex(VideoDbHelper.currentSize)));
				ciDownloadInfo.setAppSize(cursor.getLong(cursor
						.getColumnIndex(VideoDbHelper.allSize)));
				ciDownloadInfo.setCurTime(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.curTime)));
				ciDownloadInfo.setDuration(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.totalTime)));
				videoInfo.setPhase(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoPhase)));
				videoInfo.setType(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoType)));
				videoInfo.setLoadSource(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoSource)));
				videoInfo.setM3u8PicePosition(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoM3u8PicePosition)));
				videoInfo.setOffDifination(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoDefinition)));
				videoInfo.setVideoHtmlUrl(cursor.getString(cursor.getColumnIndex(VideoDbHelper.htmlUrl)));
				videoInfo.setSdkAid(cursor.getString(cursor.getColumnIndex(VideoDbHelper.sdkAid)));
				videoInfo.setSdkVid(cursor.getString(cursor.getColumnIndex(VideoDbHelper.sdkVid)));
				videoInfo.setLoadInfo(ciDownloadInfo);
				// The key is the argument, not a value from the row, so a second row with the same
				// name overwrites the first.
				list.put(videoName, videoInfo);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 根据视频名查询视频信息，出错时返回 null
	 * 
	 * @param tableName
	 * @param name
	 * @return videoinfo
	 */
	public VideoInfo queryVideo(final String tableName, final String name) {
		// Returns null when no row matches as well as on error. With several matching rows one
		// VideoInfo is reused, so each row overwrites the previous row's fields and the last row's
		// values are returned, each row bringing a fresh CiDownloadInfo.
		Cursor cursor = null;
		VideoInfo videoInfo = null;
		try {
			cursor = VideoDbHelper.getDatabase().rawQuery(
					"select " + VideoDbHelper.videoId + ","
							+ VideoDbHelper.videoUrl + ","
							+ VideoDbHelper.videoLocalUrl + ","
							+ VideoDbHelper.videoPhase + ","
							+ VideoDbHelper.videoType + ","
							+ VideoDbHelper.videoBaseName + ","
							+ VideoDbHelper.videoPicUrl + ","
							+ VideoDbHelper.currentSize + ","
							+ VideoDbHelper.allSize + ","
							+ VideoDbHelper.videoSource + ","
							+ VideoDbHelper.videoSohuAid + ","
							+ VideoDbHelper.videoSohuVid + ","
							+ VideoDbHelper.videoSohuDifination + ","
							+ VideoDbHelper.videoSohuSite + ","
							+ VideoDbHelper.videoSourceAll + ","
							+ VideoDbHelper.videoSohuTaskId + ","
							+ VideoDbHelper.videoSohuCanLoad + ","
							+ VideoDbHelper.videoSohuLoadCount + ","
							+ VideoDbHelper.videoPausedCode + ","
							+ VideoDbHelper.videoWasuCanLoad + ","
							+ VideoDbHelper.isM3u8Video + ","
							+ VideoDbHelper.videoM3u8PicePosition + ","
							+ VideoDbHelper.videoPhase + ","
							+ VideoDbHelper.videoName + ","
							+ VideoDbHelper.videoDefinition + ","
							+ VideoDbHelper.curTime + ","
							+ VideoDbHelper.totalTime + ","
							+ VideoDbHelper.sdkAid + ","
							+ VideoDbHelper.sdkVid + ","
							+ VideoDbHelper.htmlUrl + " from " + tableName
							+ " where " + VideoDbHelper.videoName + "=?",
					new String[] { name });

			// The object is created only when rows exist, which is why a miss returns null rather
			// than an empty VideoInfo. When the count is zero the loop below never runs, so it
			// never touches the null reference.
			if (cursor.getCount() != 0) {
				videoInfo = new VideoInfo();
			}
			while (cursor.moveToNext()) {
				final CiDownloadInfo ciDownloadInfo = new CiDownloadInfo();

				videoInfo.setVideoId(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoId)));
				videoInfo.setVideoBaseName(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoBaseName)));
				videoInfo.setVideoName(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoName)));
				videoInfo.setVideoLoadUrl(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoUrl)));
				videoInfo.setVideoLocalUrl(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoLocalUrl)));
				videoInfo.setVideoLogoUrl(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoPicUrl)));
				videoInfo.setSourceall(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoSourceAll)));
				videoInfo.setAid(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuAid)));
				videoInfo.setVid(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuVid)));
				videoInfo.setDifination(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuDifination)));
				videoInfo.setSite(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuSite)));
				videoInfo.setTaskId(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuTaskId)));
				videoInfo.setPhase(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoPhase)));
				videoInfo.setIsSoHuCanLoad(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuCanLoad)));
				videoInfo.setIsWaSuCanLoad(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoWasuCanLoad)));
				videoInfo.setSoHuLoadCount(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuLoadCount)));
				videoInfo.setIsAutoPaused(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoPausedCode)));
				ciDownloadInfo.setCurrentSize(cursor.getLong(cursor
						.getColumnIndex(VideoDbHelper.currentSize)));
				ciDownloadInfo.setAppSize(cursor.getLong(cursor
						.getColumnIndex(VideoDbHelper.allSize)));
				ciDownloadInfo.setCurTime(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.curTime)));
				ciDownloadInfo.setDuration(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.totalTime)));
				videoInfo.setPhase(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoPhase)));
				videoInfo.setType(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoType)));
				videoInfo.setLoadSource(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoSource)));
				videoInfo.setM3u8PicePosition(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoM3u8PicePosition)));
				videoInfo.setOffDifination(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoDefinition)));
				videoInfo.setVideoHtmlUrl(cursor.getString(cursor.getColumnIndex(VideoDbHelper.htmlUrl)));
				videoInfo.setSdkAid(cursor.getString(cursor.getColumnIndex(VideoDbHelper.sdkAid)));
				videoInfo.setSdkVid(cursor.getString(cursor.getColumnIndex(VideoDbHelper.sdkVid)));
				videoInfo.setLoadInfo(ciDownloadInfo);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return videoInfo;
	}

	/**
	 * Counts rows in table whose id column equals id; the long column list only shapes the select
	 * and none of it is read. Returns 0 both when nothing matches and when the query throws.
	 */
	public int countVideos(final String id, final String table) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = VideoDbHelper.getDatabase().rawQuery(
					"select " + VideoDbHelper.videoName + ","
							+ VideoDbHelper.videoUrl + ","
							+ VideoDbHelper.videoPhase + ","
							+ VideoDbHelper.videoType + ","
							+ VideoDbHelper.videoBaseName + ","
							+ VideoDbHelper.videoPicUrl + ","
							+ VideoDbHelper.currentSize + ","
							+ VideoDbHelper.allSize + ","
							+ VideoDbHelper.videoSource + ","
							+ VideoDbHelper.videoSohuAid + ","
							+ VideoDbHelper.videoSohuVid + ","
							+ VideoDbHelper.videoSohuDifination + ","
							+ VideoDbHelper.videoSohuSite + ","
							+ VideoDbHelper.videoSourceAll + ","
							+ VideoDbHelper.videoSohuTaskId + ","
							+ VideoDbHelper.videoSohuCanLoad + ","
							+ VideoDbHelper.videoSohuLoadCount + ","
							+ VideoDbHelper.videoPausedCode + ","
							+ VideoDbHelper.videoWasuCanLoad + ","
							+ VideoDbHelper.isM3u8Video + ","
							+ VideoDbHelper.videoM3u8PicePosition + ","
							+ VideoDbHelper.videoName + ","
							+ VideoDbHelper.videoDefinition + ","
							+ VideoDbHelper.curTime + ","
							+ VideoDbHelper.totalTime + ","
							+ VideoDbHelper.sdkAid + ","
							+ VideoDbHelper.sdkVid + ","
							+ VideoDbHelper.htmlUrl + " from " + table
							+ " where " + VideoDbHelper.videoId + "=?",
					new String[] { id });
			count = cursor.getCount();
			cursor.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 查询传入表中数据
	 * 
	 * @param downloadTask
	 * @param tableName
	 * @return
	 */
    public synchronized static ArrayList<VideoInfo> queryVideoList(
            final boolean downloadTask,
			final String tableName) {
		// Returns every row whose time value is above 0, oldest first, as VideoInfo objects; rows
		// with a time of 0, a negative time or NULL are left out. Any exception while reading
		// discards the partial list and returns an empty one, so callers never get null. Being
		// static and synchronized on the class, it does not wait for an instance method that holds
		// only the instance lock.
		final ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		Cursor cursor = null;
		try {
			cursor = VideoDbHelper.getDatabase().query(
					tableName,
					new String[] { VideoDbHelper.videoId,
							VideoDbHelper.videoUrl,
							VideoDbHelper.videoLocalUrl,
							VideoDbHelper.videoName, VideoDbHelper.videoPhase,
							VideoDbHelper.videoBaseName, VideoDbHelper.videoType,
							VideoDbHelper.videoPicUrl,
							VideoDbHelper.videoSourceAll,
							VideoDbHelper.currentSize, VideoDbHelper.videoSource,
							VideoDbHelper.videoSohuAid, VideoDbHelper.videoSohuVid,
							VideoDbHelper.videoSohuSite,
							VideoDbHelper.videoSohuDifination,
							VideoDbHelper.videoSohuTaskId,
							VideoDbHelper.videoPausedCode,
							VideoDbHelper.videoSohuCanLoad,
							VideoDbHelper.videoSohuLoadCount,
							VideoDbHelper.videoWasuCanLoad, VideoDbHelper.allSize,
							VideoDbHelper.videoPhase, VideoDbHelper.isM3u8Video,
							VideoDbHelper.videoM3u8PicePosition,
							VideoDbHelper.time,
							VideoDbHelper.videoDefinition,
							VideoDbHelper.sdkAid, VideoDbHelper.sdkVid,
							VideoDbHelper.curTime, VideoDbHelper.totalTime,
							VideoDbHelper.htmlUrl},
					VideoDbHelper.time + " > ? ", new String[] { "0" }, null,
					null, VideoDbHelper.time + " asc ", null);
			// Checking both the count and moveToFirst lets the loop read the first row without
			// another move. The arrays are sized to the count, and moveToNext at the end of each
			// pass steps through the rows once.
			final int count = cursor.getCount();
			if (count == 0 || !cursor.moveToFirst()) {
				cursor.close();
				return new ArrayList<VideoInfo>();
			}
			final VideoInfo[] videoInfos = new VideoInfo[count];
			final CiDownloadInfo[] ciDownloadInfos = new CiDownloadInfo[count];
			for (int i = 0; i < videoInfos.length; i++) {
				videoInfos[i] = new VideoInfo();
				ciDownloadInfos[i] = new CiDownloadInfo();
				// The id is read as an integer and turned into text, so a stored 42 becomes "42";
				// the insert and update methods parse it back with Integer.parseInt.
				videoInfos[i].setVideoId(""
						+ cursor.getInt(cursor
								.getColumnIndex(VideoDbHelper.videoId)));
				videoInfos[i].setVideoName(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoName)));
				videoInfos[i].setVideoBaseName(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoBaseName)));
				videoInfos[i].setVideoLogoUrl(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoPicUrl)));
				videoInfos[i].setAid(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuAid)));
				videoInfos[i].setVid(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuVid)));
				videoInfos[i].setDifination(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuDifination)));
				videoInfos[i].setSite(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuSite)));
				videoInfos[i].setIsSoHuCanLoad(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuCanLoad)));
				videoInfos[i].setIsWaSuCanLoad(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoWasuCanLoad)));
				videoInfos[i].setSoHuLoadCount(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuLoadCount)));
				videoInfos[i].setTaskId(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuTaskId)));
				videoInfos[i].setLoadSource(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoSource)));
				videoInfos[i].setSourceall(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoSourceAll)));
				videoInfos[i].setIsAutoPaused(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoPausedCode)));
				videoInfos[i].setVideoLoadTime(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.time)));
				ciDownloadInfos[i].setCurrentSize(cursor.getLong(cursor
						.getColumnIndex(VideoDbHelper.currentSize)));
				ciDownloadInfos[i].setAppSize(cursor.getLong(cursor
						.getColumnIndex(VideoDbHelper.allSize)));
				ciDownloadInfos[i].setCurTime(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.curTime)));
				ciDownloadInfos[i].setDuration(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.totalTime)));
				// State 1 is set for any table when downloadTask is true, and then replaced by 4
				// for alreadyDownFileTable whatever the flag. For example, loadVideos reads the
				// pending table with true and gets state 1, and reads the finished table with
				// false and gets 4. Any other table read with false keeps CiDownloadInfo's default
				// state.
				if (downloadTask) {
					ciDownloadInfos[i]
							.setDownloadState(1);
				}
				if (tableName.equals(VideoDbHelper.alreadyDownFileTable)) {
					ciDownloadInfos[i]
							.setDownloadState(4);
				}
				videoInfos[i].setLoading(false);
				// The tag is the row's position in time order, 0 for the oldest, so it equals the
				// video's index in the returned list.
				ciDownloadInfos[i].setTag(i);
				videoInfos[i].setPhase(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoPhase)));
				videoInfos[i].setVideoLoadUrl(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoUrl)));
				videoInfos[i].setVideoLocalUrl(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoLocalUrl)));
				videoInfos[i].setPhase(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoPhase)));
				videoInfos[i].setType(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoType)));
				
				videoInfos[i].setLoadInfo(ciDownloadInfos[i]);
				videoInfos[i]
						.setM3u8PicePosition(cursor.getInt(cursor
								.getColumnIndex(VideoDbHelper.videoM3u8PicePosition)));
				// For type "dy" the base name is replaced by the full video name, so
				// toVideoFolders later shows the video's own name for a folder led by such an
				// entry.
				if (videoInfos[i].getType().equals("dy")) {
					videoInfos[i].setVideoBaseName(videoInfos[i].getVideoName());
				}
				videoInfos[i].setOffDifination(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoDefinition)));
				videoInfos[i].setVideoHtmlUrl(cursor.getString(cursor.getColumnIndex(VideoDbHelper.htmlUrl)));
				videoInfos[i].setSdkAid(cursor.getString(cursor.getColumnIndex(VideoDbHelper.sdkAid)));
				videoInfos[i].setSdkVid(cursor.getString(cursor.getColumnIndex(VideoDbHelper.sdkVid)));
				
				list.add(videoInfos[i]);
				cursor.moveToNext();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return new ArrayList<VideoInfo>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}

	/**
	 * 按类型和视频id查询视频文件
	 * 
	 * @param downloadTask
	 * @param tableName
	 * @param context
	 * @param videoType
	 * @param id
	 * @return
	 */
	public static ArrayList<VideoInfo> queryVideoListByType(
			final boolean downloadTask, final String tableName,
			final Context context, final String videoType,final String id) {
		// Returns the rows that match both type and id, oldest first. There is no time filter, so
		// unlike queryVideoList, rows with a time of 0 are included. When downloadTask is true the
		// state is set to 3; otherwise the default stays. Errors and empty results both give an
		// empty list.
		final ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		Cursor cursor = null;
		try {
			cursor = VideoDbHelper.getDatabase().query(
					tableName,
					new String[] { VideoDbHelper.videoId,
							VideoDbHelper.videoUrl,
							VideoDbHelper.videoLocalUrl,
							VideoDbHelper.videoName, VideoDbHelper.videoPhase,
							VideoDbHelper.videoBaseName,
							VideoDbHelper.videoType, VideoDbHelper.videoPicUrl,
							VideoDbHelper.currentSize,
							VideoDbHelper.videoSource,
							VideoDbHelper.videoSohuAid,
							VideoDbHelper.videoSohuVid,
							VideoDbHelper.videoSohuSite,
							VideoDbHelper.videoSohuDifination,
							VideoDbHelper.videoSohuTaskId,
							VideoDbHelper.videoSohuCanLoad,
							VideoDbHelper.videoSohuLoadCount,
							VideoDbHelper.videoWasuCanLoad,
							VideoDbHelper.videoPhase,
							VideoDbHelper.videoM3u8PicePosition,
							VideoDbHelper.isM3u8Video,
							VideoDbHelper.allSize,
							VideoDbHelper.time,
							VideoDbHelper.videoDefinition,
							VideoDbHelper.curTime,
							VideoDbHelper.totalTime,
							VideoDbHelper.sdkAid, VideoDbHelper.sdkVid,
							VideoDbHelper.htmlUrl,
							VideoDbHelper.videoLocalRecode,
							VideoDbHelper.videoLocalTotalTime },
					VideoDbHelper.videoType + " = ? " + " and " + VideoDbHelper.videoId + " = ?",
					new String[] { videoType,id }, null, null,
					VideoDbHelper.time + " asc ", null);
			final int count = cursor.getCount();
			if (count == 0 || !cursor.moveToFirst()) {
				cursor.close();
				return new ArrayList<VideoInfo>();
			}
			final VideoInfo[] videoInfos = new VideoInfo[count];
			final CiDownloadInfo[] ciDownloadInfos = new CiDownloadInfo[count];
			for (int i = 0; i < videoInfos.length; i++) {
				videoInfos[i] = new VideoInfo();
				ciDownloadInfos[i] = new CiDownloadInfo();
				videoInfos[i].setVideoId(""
						+ cursor.getInt(cursor
								.getColumnIndex(VideoDbHelper.videoId)));
				videoInfos[i].setVideoName(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoName)));
				videoInfos[i].setVideoBaseName(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoBaseName)));
				videoInfos[i].setVideoLogoUrl(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoPicUrl)));
				videoInfos[i].setAid(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuAid)));
				videoInfos[i].setVid(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuVid)));
				videoInfos[i].setDifination(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuDifination)));
				videoInfos[i].setSite(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuSite)));
				videoInfos[i].setIsSoHuCanLoad(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuCanLoad)));
				videoInfos[i].setIsWaSuCanLoad(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoWasuCanLoad)));
				videoInfos[i].setSoHuLoadCount(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuLoadCount)));
				videoInfos[i].setTaskId(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.videoSohuTaskId)));
				videoInfos[i].setLoadSource(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoSource)));
				videoInfos[i].setVideoLoadTime(cursor.getLong(cursor
						.getColumnIndex(VideoDbHelper.time)));
				ciDownloadInfos[i].setCurrentSize(cursor.getLong(cursor
						.getColumnIndex(VideoDbHelper.currentSize)));
				ciDownloadInfos[i].setAppSize(cursor.getLong(cursor
						.getColumnIndex(VideoDbHelper.allSize)));
				ciDownloadInfos[i].setCurTime(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.curTime)));
				ciDownloadInfos[i].setDuration(cursor.getInt(cursor
						.getColumnIndex(VideoDbHelper.totalTime)));
				if (downloadTask) {
					ciDownloadInfos[i]
							.setDownloadState(3);
				}
				videoInfos[i].setLoading(false);
				ciDownloadInfos[i].setTag(i);
				videoInfos[i].setPhase(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoPhase)));
				videoInfos[i].setVideoLoadUrl(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoUrl)));
				videoInfos[i].setVideoLocalUrl(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoLocalUrl)));
				videoInfos[i].setPhase(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoPhase)));
				videoInfos[i].setType(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoType)));
				videoInfos[i]
						.setM3u8PicePosition(cursor.getInt(cursor
								.getColumnIndex(VideoDbHelper.videoM3u8PicePosition)));
				videoInfos[i].setOffDifination(cursor.getString(cursor
						.getColumnIndex(VideoDbHelper.videoDefinition)));
				videoInfos[i].setVideoHtmlUrl(cursor.getString(cursor.getColumnIndex(VideoDbHelper.htmlUrl)));
				videoInfos[i].setSdkAid(cursor.getString(cursor.getColumnIndex(VideoDbHelper.sdkAid)));
				videoInfos[i].setSdkVid(cursor.getString(cursor.getColumnIndex(VideoDbHelper.sdkVid)));
				videoInfos[i].setLoadInfo(ciDownloadInfos[i]);
				// Only this query fills the play record and local total time; toVideoFolders reads
				// the play record of a "dy" folder's first video through getFirstPlayRecord.
				videoInfos[i].setPlayRecode(cursor.getLong(cursor.getColumnIndex(VideoDbHelper.videoLocalRecode)));
				videoInfos[i].setTotalTime(cursor.getLong(cursor.getColumnIndex(VideoDbHelper.videoLocalTotalTime)));
				list.add(videoInfos[i]);
				cursor.moveToNext();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return new ArrayList<VideoInfo>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Inserts each video whose name is not yet present in tableName, all inside one transaction.
	 * If any step throws, for example Integer.parseInt on a non-numeric id,
	 * setTransactionSuccessful is skipped, endTransaction rolls back every insert from this call,
	 * and the exception reaches the caller.
	 */
	public synchronized void insertVideos(final String tableName,
			final List<VideoInfo> list_Video) {
		VideoDbHelper.getDatabase().beginTransaction();
		try {
			for (final VideoInfo videoInfo : list_Video) {
				// A video is skipped when any row in tableName already has its name; type is not
				// compared, so a row with the same name and another type also counts as present.
				// The check runs queryVideoMap twice for each video.
				if (queryVideoMap(tableName, videoInfo.getVideoName()) != null
						&& queryVideoMap(tableName, videoInfo.getVideoName())
								.size() != 0) {
					continue;
				}
				final ContentValues cv = new ContentValues();
				cv.put(VideoDbHelper.videoId,
						Integer.parseInt(videoInfo.getVideoId()));
				cv.put(VideoDbHelper.videoName, videoInfo.getVideoName());
				cv.put(VideoDbHelper.videoBaseName, videoInfo.getVideoBaseName());
				cv.put(VideoDbHelper.videoUrl, videoInfo.getVideoLoadUrl());
				cv.put(VideoDbHelper.videoLocalUrl, videoInfo.getVideoLocalUrl());
				cv.put(VideoDbHelper.currentSize, videoInfo.getLoadInfo()
						.getCurrentSize());
				cv.put(VideoDbHelper.allSize, videoInfo.getLoadInfo()
						.getAppSize());
				cv.put(VideoDbHelper.videoPicUrl, videoInfo.getVideoLogoUrl());
				cv.put(VideoDbHelper.videoSource, videoInfo.getLoadSource());
				cv.put(VideoDbHelper.videoSohuAid, videoInfo.getAid());
				cv.put(VideoDbHelper.videoSohuVid, videoInfo.getVid());
				cv.put(VideoDbHelper.videoSohuDifination,
						videoInfo.getDifination());
				cv.put(VideoDbHelper.videoSohuSite, videoInfo.getSite());
				cv.put(VideoDbHelper.videoSohuCanLoad,
						videoInfo.getIsSoHuCanLoad());
				cv.put(VideoDbHelper.videoWasuCanLoad,
						videoInfo.getIsWaSuCanLoad());
				cv.put(VideoDbHelper.videoSohuLoadCount,
						videoInfo.getSoHuLoadCount());
				cv.put(VideoDbHelper.videoSohuTaskId, videoInfo.getTaskId());
				// The time column comes from getVideoLoadTime. queryVideoList returns only rows
				// where it is above 0, so a video inserted with load time 0 is stored but neither
				// that query nor loadVideos returns it.
				cv.put(VideoDbHelper.time, videoInfo.getVideoLoadTime());
				cv.put(VideoDbHelper.videoType, videoInfo.getType());
				cv.put(VideoDbHelper.videoPhase, videoInfo.getPhase());
				cv.put(VideoDbHelper.videoSourceAll, videoInfo.getSourceall());
				cv.put(VideoDbHelper.videoPausedCode,
						videoInfo.getIsAutoPaused());
				cv.put(VideoDbHelper.videoM3u8PicePosition,
						videoInfo.getM3u8PicePosition());
				cv.put(VideoDbHelper.videoDefinition,
						videoInfo.getOffDifination());
				cv.put(VideoDbHelper.curTime, videoInfo.getLoadInfo()
						.getCurTime());
				cv.put(VideoDbHelper.totalTime, videoInfo.getLoadInfo()
						.getDuration());
				cv.put(VideoDbHelper.htmlUrl, videoInfo.getVideoHtmlUrl());
				cv.put(VideoDbHelper.sdkAid, videoInfo.getSdkAid());
				cv.put(VideoDbHelper.sdkVid, videoInfo.getSdkVid());
				// SQLiteDatabase.insert reports a failed row as -1 instead of throwing, so such a
				// row does not stop the rest of the batch.
				VideoDbHelper.getDatabase().insert(tableName, null, cv);
			}
			VideoDbHelper.getDatabase().setTransactionSuccessful();
		} finally {
			VideoDbHelper.getDatabase().endTransaction();
		}
	}

	/**
	 * Inserts one video unless a row with its name already exists in tableName, without a
	 * transaction. An exception while building or inserting, such as a non-numeric id, is printed
	 * and the video is not inserted; nothing signals this to the caller.
	 */
	public synchronized void insertVideo(final String tableName,
			final VideoInfo videoInfo) {
		if ((queryVideoMap(tableName, videoInfo.getVideoName()) == null)
				|| (queryVideoMap(tableName, videoInfo.getVideoName()).size() == 0)) {
			try {
				final ContentValues cv = new ContentValues();
				cv.put(VideoDbHelper.videoId, Integer.parseInt(videoInfo
						.getVideoId()));
				cv.put(VideoDbHelper.videoName, videoInfo.getVideoName());
				cv.put(VideoDbHelper.videoBaseName, videoInfo.getVideoBaseName());
				cv.put(VideoDbHelper.videoUrl, videoInfo.getVideoLoadUrl());
				cv.put(VideoDbHelper.videoLocalUrl, videoInfo.getVideoLocalUrl());
				cv.put(VideoDbHelper.currentSize, videoInfo.getLoadInfo()
						.getCurrentSize());
				cv.put(VideoDbHelper.allSize, videoInfo.getLoadInfo()
						.getAppSize());
				cv.put(VideoDbHelper.videoSource, videoInfo.getLoadSource());
				cv.put(VideoDbHelper.videoPicUrl, videoInfo.getVideoLogoUrl());
				cv.put(VideoDbHelper.time, videoInfo.getVideoLoadTime());
				cv.put(VideoDbHelper.videoSohuAid, videoInfo.getAid());
				cv.put(VideoDbHelper.videoSohuVid, videoInfo.getVid());
				cv.put(VideoDbHelper.videoSohuDifination,
						videoInfo.getDifination());
				cv.put(VideoDbHelper.videoSohuCanLoad,
						videoInfo.getIsSoHuCanLoad());
				cv.put(VideoDbHelper.videoWasuCanLoad,
						videoInfo.getIsWaSuCanLoad());
				cv.put(VideoDbHelper.videoSohuLoadCount,
						videoInfo.getSoHuLoadCount());
				cv.put(VideoDbHelper.videoSohuTaskId, videoInfo.getTaskId());
				cv.put(VideoDbHelper.videoSohuSite, videoInfo.getSite());
				cv.put(VideoDbHelper.videoType, videoInfo.getType());
				cv.put(VideoDbHelper.videoPhase, videoInfo.getPhase());
				cv.put(VideoDbHelper.videoSourceAll, videoInfo.getSourceall());
				cv.put(VideoDbHelper.videoPausedCode,
						videoInfo.getIsAutoPaused());
				cv.put(VideoDbHelper.videoM3u8PicePosition,
						videoInfo.getM3u8PicePosition());
				cv.put(VideoDbHelper.videoDefinition,
						videoInfo.getOffDifination());
				cv.put(VideoDbHelper.curTime, videoInfo.getLoadInfo()
						.getCurTime());
				cv.put(VideoDbHelper.totalTime, videoInfo.getLoadInfo()
						.getDuration());
				cv.put(VideoDbHelper.htmlUrl, videoInfo.getVideoHtmlUrl());
				cv.put(VideoDbHelper.sdkAid, videoInfo.getSdkAid());
				cv.put(VideoDbHelper.sdkVid, videoInfo.getSdkVid());
				VideoDbHelper.getDatabase().insert(tableName, null, cv);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 按名字与类型更新视频信息
	 * 
	 * @param tableName
	 * @param videoName
	 * @param videoInfo
	 */
	public synchronized void updateVideo(final String tableName,
			final String videoName, final VideoInfo videoInfo) {
		// Writes the same columns as insertVideo except time, on rows whose name equals videoName
		// and whose type equals videoInfo's type. The name column is set from videoInfo, so
		// passing the old name as videoName and a new name in videoInfo renames the row. Because
		// time is left alone, an update does not move the row in queryVideoList's order. No
		// matching row means no change and no error; exceptions are printed.
		try {
			final ContentValues cv = new ContentValues();
			cv.put(VideoDbHelper.videoId,
					Integer.parseInt(videoInfo.getVideoId()));
			cv.put(VideoDbHelper.videoLocalUrl, videoInfo.getVideoLocalUrl());
			cv.put(VideoDbHelper.videoUrl, videoInfo.getVideoLoadUrl());
			cv.put(VideoDbHelper.currentSize, videoInfo.getLoadInfo()
					.getCurrentSize());
			cv.put(VideoDbHelper.videoPicUrl, videoInfo.getVideoLogoUrl());
			cv.put(VideoDbHelper.allSize, videoInfo.getLoadInfo().getAppSize());
			cv.put(VideoDbHelper.videoName, videoInfo.getVideoName());
			cv.put(VideoDbHelper.videoBaseName, videoInfo.getVideoBaseName());
			cv.put(VideoDbHelper.videoSohuAid, videoInfo.getAid());
			cv.put(VideoDbHelper.videoSohuVid, videoInfo.getVid());
			cv.put(VideoDbHelper.videoSohuDifination, videoInfo.getDifination());
			cv.put(VideoDbHelper.videoSohuCanLoad, videoInfo.getIsSoHuCanLoad());
			cv.put(VideoDbHelper.videoWasuCanLoad, videoInfo.getIsWaSuCanLoad());
			cv.put(VideoDbHelper.videoSohuLoadCount,
					videoInfo.getSoHuLoadCount());
			cv.put(VideoDbHelper.videoSohuTaskId, videoInfo.getTaskId());
			cv.put(VideoDbHelper.videoSohuSite, videoInfo.getSite());
			cv.put(VideoDbHelper.videoSource, videoInfo.getLoadSource());
			cv.put(VideoDbHelper.videoType, videoInfo.getType());
			cv.put(VideoDbHelper.videoPhase, videoInfo.getPhase());
			cv.put(VideoDbHelper.videoSourceAll, videoInfo.getSourceall());
			cv.put(VideoDbHelper.videoPausedCode, videoInfo.getIsAutoPaused());
			cv.put(VideoDbHelper.videoM3u8PicePosition,
					videoInfo.getM3u8PicePosition());
			cv.put(VideoDbHelper.videoDefinition, videoInfo.getOffDifination());
			cv.put(VideoDbHelper.curTime, videoInfo.getLoadInfo().getCurTime());
			cv.put(VideoDbHelper.totalTime, videoInfo.getLoadInfo()
					.getDuration());
			cv.put(VideoDbHelper.htmlUrl, videoInfo.getVideoHtmlUrl());
			cv.put(VideoDbHelper.sdkAid, videoInfo.getSdkAid());
			cv.put(VideoDbHelper.sdkVid, videoInfo.getSdkVid());
			// "" + videoName turns a null name into the text "null" instead of binding SQL NULL.
			VideoDbHelper.getDatabase().update(
					tableName,
					cv,
					VideoDbHelper.videoName + "=? and " + VideoDbHelper.videoType
							+ " =?",
					new String[] { "" + videoName, videoInfo.getType() });
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除视频信息
	 * 
	 * @param tableName
	 * @param videoInfo
	 */
	public synchronized void deleteVideo(final String tableName,
			final VideoInfo videoInfo) {
		// Deletes rows matching the video's name and type inside a transaction. If the delete
		// throws, the exception is printed, the commit is skipped and the work is rolled back. An
		// exception from endTransaction is swallowed too, so the caller never sees a failure.
		try {
			VideoDbHelper.getDatabase().beginTransaction();
			VideoDbHelper.getDatabase().delete(
					tableName,
					VideoDbHelper.videoName + "=? and " + VideoDbHelper.videoType
							+ " =?",
					new String[] { "" + videoInfo.getVideoName(),
							videoInfo.getType() });
			VideoDbHelper.getDatabase().setTransactionSuccessful();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				VideoDbHelper.getDatabase().endTransaction();
			} catch (final Exception e) {
			}
		}
	}

	/**
	 * 根据名字与类型删除
	 */	
	public synchronized void deleteVideoByNameAndType(final String tableName,
            String videoName, String videoType) {

		// Performs the same delete as deleteVideo from an explicit name and type, but here an
		// exception thrown by endTransaction is not caught and reaches the caller.
		try {
			VideoDbHelper.getDatabase().beginTransaction();
			VideoDbHelper.getDatabase().delete(
					tableName,
					VideoDbHelper.videoName + "=? and " + VideoDbHelper.videoType
							+ " =?",
					new String[] { "" + videoName, videoType });
			VideoDbHelper.getDatabase().setTransactionSuccessful();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			VideoDbHelper.getDatabase().endTransaction();
		}
	}



	/**
	 * 根据名字批量删除视频信息
	 * 
	 * @param tableName
	 * @param videoUrls
	 */
	public synchronized void deleteVideosByName(final String tableName,
	        List<String> videoUrls) {

		// Deletes every row of tableName whose name column is in videoUrls, with one placeholder
		// per entry so the values are bound and not pasted into the SQL. For three entries the
		// statement ends in "in (?,?,?)". Errors are printed, and the transaction then ends
		// without a commit.
		try {
			final StringBuilder sb = new StringBuilder();			
			for (int i = 0; i < videoUrls.size(); i++) {
				sb.append("?");
				// Adds a comma after every placeholder except the last: for a size of 3, i = 0 and
				// i = 1 add commas and i = 2 does not.
				if (i < videoUrls.size() - 1) {
					sb.append(",");
				}
			}			
			VideoDbHelper.getDatabase().beginTransaction();
			VideoDbHelper
					.getDatabase()
					.execSQL(
							"delete from "
									+ tableName
									+ " where "
									+ VideoDbHelper.videoName
									+ " in ("
									+ sb +")", videoUrls.toArray());
			VideoDbHelper.getDatabase().setTransactionSuccessful();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			VideoDbHelper.getDatabase().endTransaction();
		}
	}


	/**
	 * 根据列表返回文件夹对象
	 * 
	 * @param videoList
	 * @return
	 */
    public static List<VideoInfoFolder> toVideoFolders(
            List<VideoInfo> videoList) {
		// Builds one folder per getUnique group. Id, type, logo and display name come from the
		// group's first video, the size is the sum over the group, and the modify time is the
		// latest load time. Only "dy" folders get a record time, and a folder whose name is empty
		// or null is dropped. Folder order follows HashMap iteration and is unspecified.
		// groupByUnique edits videoList in place, so after this call the caller's list no longer
		// holds videos missing from the shared instance's videoMap.
		Map<String, List<VideoInfo>> groupByUnique = groupByUnique(videoList);
		// groupByUnique returns null for a null or empty list; this turns that into an empty
		// result instead of a NullPointerException in the loop.
		if (groupByUnique == null) {
			groupByUnique = new HashMap<String, List<VideoInfo>>();
		}
		final List<VideoInfoFolder> videoFolders = new ArrayList<VideoInfoFolder>();
        for (Map.Entry<String, List<VideoInfo>> entry : groupByUnique
				.entrySet()) {
			final VideoInfoFolder folder = new VideoInfoFolder();
			folder.setChecked(false);
			folder.setVideoid(getFirstVideoId(entry.getValue()));
			folder.setType(getFirstType(entry.getValue()));
			folder.setCountSize(sumAppSize(entry.getValue()));
			// The logo falls back to "" for an empty group, which occurs when groupByUnique kept
			// none of that key's videos.
			folder.setVideoLogoUri(entry.getValue() == null
					|| entry.getValue().size() == 0 ? "" : entry.getValue()
					.get(0).getVideoLogoUrl());
			folder.setVideoName(getFirstBaseName(entry.getValue()));
			folder.setVideos(entry.getValue());
			folder.setModifyTime(getLatestLoadTime(entry.getValue()));
			if ("dy".equals(folder.getType()))
				folder.setRecordTime(getFirstPlayRecord(entry.getValue()));
			// A group made up only of videos missing from videoMap has an empty list, so
			// getFirstBaseName returns "" and the folder is skipped here.
			if (!TextUtils.isEmpty(folder.getVideoName()))
				videoFolders.add(folder);
		}
		return videoFolders;
	}

    /**
     * This helper and the other getFirst helpers read element 0, the group's first video in input
     * order, and return "" or 0 for a null or empty group.
     */
    private static String getFirstVideoId(List<VideoInfo> list) {

		if (list == null || list.size() == 0) {
			return "";
		}
		final VideoInfo videoInfo = list.get(0);
		return videoInfo.getVideoId();
	}

    private static String getFirstBaseName(List<VideoInfo> list) {

		if (list == null || list.size() == 0) {
			return "";
		}
		final VideoInfo videoInfo = list.get(0);
		return videoInfo.getVideoBaseName();
	}
	
	private static long getFirstPlayRecord(List<VideoInfo> list) {

		if (list == null || list.size() == 0) {
			return 0;
		}
		final VideoInfo videoInfo = list.get(0);
		return videoInfo.getPlayRecode();
	}

    /**
     * Returns the largest load time in the group, or 0 for an empty group; load times 100, 250 and
     * 180 give 250.
     */
    private static long getLatestLoadTime(List<VideoInfo> list) {

		if (list == null || list.size() == 0) {
			return 0;
		}
		final VideoInfo videoInfo = Collections.max(list,
				new Comparator<VideoInfo>() {

                    public int compareByLoadTime(VideoInfo s1, VideoInfo s2) {
						// Compares by the sign of the difference rather than casting it to int, so
						// any gap maps to -1, 0 or 1: 100 against 250 gives -150 and so -1.
						if (s1.getVideoLoadTime() - s2.getVideoLoadTime() > 0) {
							return 1;
						} else if (s1.getVideoLoadTime()
								- s2.getVideoLoadTime() < 0) {
							return -1;
						} else {
							return 0;
						}
					}

					@Override
                    public int compare(VideoInfo arg0, VideoInfo arg1) {
						return compareByLoadTime(arg0, arg1);
					}
				});
		return videoInfo.getVideoLoadTime();
	}

    private static String getFirstType(List<VideoInfo> list) {

		if (list == null || list.size() == 0) {
			return "";
		}
		final VideoInfo videoInfo = list.get(0);
		return videoInfo.getType();
	}

    /**
     * Totals getAppSize over the list and skips videos whose load info is null: sizes 100 and 250
     * plus one null load info give 350. Returns 0 for a null or empty list.
     */
    public static long sumAppSize(List<VideoInfo> list) {

		long appSize = 0;
		if (list == null || list.size() == 0) {
			return 0;
		}
		for (final VideoInfo videoInfo : list) {
			if (videoInfo.getLoadInfo() != null) {
				appSize += videoInfo.getLoadInfo().getAppSize();
			}
		}
		return appSize;
	}

	/**
	 * list对象分组
	 * 
	 * @param list
	 * @return
	 */
    private static Map<String, List<VideoInfo>> groupByUnique(
            List<VideoInfo> list) {
        // Groups videos by getUnique but keeps in each group only those whose getVideoSingleUnqine
        // is a key in the shared instance's videoMap; kept videos stay in input order. Returns
        // null for a null or empty list.
        if (list == null || list.size() == 0) {
            return null;
		}
        Map<String, List<VideoInfo>> map = new HashMap<String, List<VideoInfo>>();

        List<VideoInfo> extendVideos = new ArrayList<>();

		// getInstance in the condition below creates the shared instance and loads both tables if
		// none exists yet, so this static method can trigger database reads.
		for (int i = 0; i < list.size(); i++) {
			final VideoInfo info = list.get(i);
			List<VideoInfo> vs;
			if (map.containsKey(info.getUnique())) {
				vs = map.get(info.getUnique());
			} else {
				vs = new ArrayList<VideoInfo>();
			}

			// 不在下载记录中的视频单独收集
			if (DownloadUtils.getInstance().getVideoMap()
					.get(info.getVideoSingleUnqine()) != null) {
				vs.add(info);
			} else {
				extendVideos.add(info);
			}

			// The key is stored even when vs stayed empty, so a unique key whose videos are all
			// unknown still yields an empty group, which toVideoFolders then drops.
			map.put(info.getUnique(), vs);
		}

		// 从总列表中移除这些视频
		list.removeAll(extendVideos);

		// The removeAll above has already changed the caller's list in place, so that list must be
		// modifiable whenever any video is missing from videoMap.
		return map;
	}
}
