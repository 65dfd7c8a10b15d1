/*
 * Manages video downloads as one shared singleton. startTask records a task in the download table,
 * checks the network and mobile-data settings, makes the task's directory and appends it to
 * waitingQueue. startNextTask then takes the queue head and hands a DownloadTask to a three-thread
 * pool while runningTasks plus taskSizes stay below maxTaskCount. The pause, finish and delete
 * paths take the task out of the queue and runningTasks, set the running DownloadTask's paused
 * flag, update the database through DownloadUtils, call scheduleNext so a freed slot is reused,
 * and notify every registered VideoInfoListener.
 */
package com.albenex.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.TvPhaseLoadlistActivity;
import com.albenex.bean.CiDownloadInfo;
import com.albenex.bean.VideoInfo;
import com.albenex.dex_second.bean.secondex.VideoInfoFolder;
import com.albenex.db.VideoDbHelper;
import com.albenex.callback.PlayerListeners.VideoInfoListener;
import com.albenex.service.PreferenceStore;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.widget.CommDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理者
 */
public class DownloadManager2 {

	/**
	 * Set by initialize, or by getInstance from MyApplicationLike.mContext when it is still null.
	 */
	private static Context appContext;

	/**
	 * These state codes are compared with CiDownloadInfo.getDownloadState() throughout the class.
	 */
	public static final int STATE_PREPARING = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_FINISHED = 4;
	public static final int STATE_FAILED = 5;
	public static final int STATE_WAITING = 7;
	public static final int STATE_COMPLETE = 8;
	public static final int STATE_ERROR = 9;
	public static final int STATE_NO_WIFI = 11;
	public static final int STATE_NO_NETWORK = 12;
	/**
	 * The constructor assigns this through initialize, so constructing another DownloadManager2
	 * replaces the shared instance.
	 */
	public static DownloadManager2 instance;

	// 筛选类型
	public static final int FILTER_TYPE_1 = 1;
	public static final int FILTER_TYPE_2 = 2;
	public static final int FILTER_TYPE_3 = 3;
	public static final int FILTER_TYPE_4 = 4;
	public static final int FILTER_TYPE_5 = 5;
	public static final int FILTER_TYPE_6 = 6;

	// 缺省
	static final int STATE_NONE = 0;

	static final int STATE_OTHER = 6;
	/**
	 * startTask uses these states to decide whether to drop a stale queue entry before re-adding
	 * the task; countRetryable checks a similar set but leaves out STATE_NO_WIFI.
	 */
	public static List<Integer> retryStates = new ArrayList<Integer>();
	static {
		retryStates.add(STATE_WAITING);
		retryStates.add(STATE_ERROR);
		retryStates.add(STATE_NO_WIFI);
		retryStates.add(STATE_NO_NETWORK);
		retryStates.add(STATE_FAILED);
	}

	/**
	 * The pool always has three threads, so if maxTaskCount is set higher the extra submitted
	 * tasks wait in the executor's own queue.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

	/**
	 * Starts at 3 and is then overwritten by initialize from the "cachenumber" preference and by
	 * setMaxTaskCount; it is static, so every instance shares the limit.
	 */
	private static int maxTaskCount = 3;
	public static int taskCounter = 0;

	public static List<Integer> activeStates = new ArrayList<Integer>();

	static {
		activeStates.add(STATE_DOWNLOADING);
		activeStates.add(STATE_PREPARING);
		activeStates.add(STATE_COMPLETE);
	}

	/**
	 * startTask and startNextTask combine these with MyApplicationLike.VideoCacheDir; a local URL
	 * that contains externalVideoDir marks a task stored under the external path.
	 */
	private static String videoDirSuffix = "/2345cinema/Videos/";
	public static String videoDir = MyApplicationLike.VideoCacheDir + videoDirSuffix;
	public static String externalVideoDir = "/Android/data/"+ MyApplicationLike.CacheDirName+ "/v/Videos/";
	private PreferenceStore configStore;
	private final ArrayList<VideoInfoListener> listeners = new ArrayList<VideoInfoListener>();
	/**
	 * Queue order: startTask appends at the tail and startNextTask always takes index 0.
	 */
	private ArrayList<VideoInfo> waitingQueue = new ArrayList<VideoInfo>();

	/**
	 * Incremented by startNextTask and decremented, with a floor of zero, by the pause and finish
	 * paths; the slot check in startNextTask does not read it.
	 */
	private int busyCount = 0;
	private Map<String, Long> taskSizes = new HashMap<String, Long>();
	/**
	 * A LinkedHashMap keeps insertion order, which pauseLastTask relies on to find the most
	 * recently added running task; the removal paths key it by video name.
	 */
	private LinkedHashMap<String, DownloadTask> runningTasks = new LinkedHashMap<String, DownloadTask>();

	public Map<String, DownloadTask> getRunningTasks() {
		return runningTasks;
	}

	void putRunningTask(String unique,DownloadTask runningTask){
		runningTasks.put(unique, runningTask);
	}
	
	void removeRunningTask(String unique){
		runningTasks.remove(unique);
	}
	
	private void clearRunningTasks(){
		runningTasks.clear();
	}
	/**
	 * A missing "cachenumber" defaults to "1"; a stored value such as "2" gives maxTaskCount 2,
	 * and a non-numeric value throws NumberFormatException out of the constructor.
	 */
	private void initialize(Context context) {
		appContext = context;
		instance = this;
		PreferenceStore configStore = new PreferenceStore(
				appContext.getApplicationContext());
		String sino = configStore.getString("cachenumber");
		int number = Integer.parseInt(sino == null ? "1" : sino);
		maxTaskCount = number;
	}

	@Deprecated
	public ArrayList<VideoInfo> getWaitingQueue() {
		if (waitingQueue != null) {
			return waitingQueue;
		}
		return null;
	}

	public DownloadManager2(Context context) {
		Log.e("DownLoad", "DownloadManager.bindData()...");
		initialize(context);
	}

	/**
	 * Lazily creates the singleton under the class lock, falling back to the application context
	 * when no context was captured earlier.
	 */
	public static synchronized DownloadManager2 getInstance() {
		if (instance == null) {
			if (appContext == null) {
				appContext = MyApplicationLike.mContext;
			}
			instance = new DownloadManager2(appContext);
		}
		return instance;
	}

	public void removeTaskSize(String unique) {
		taskSizes.remove(unique);
	}

	public void putTaskSize(String unique, Long size) {
		taskSizes.put(unique, size);
	}

	private void clearTaskSizes(){
		taskSizes.clear();
	}
	
	/**
	 * 新增下载任务
	 */
	public void addTask(VideoInfo info) {
		DownloadUtils.getInstance().downloading.add(info);
		startTask(info);
	}

	/**
	 * 获取正在下载的任务数
	 * 
	 * @return
	 */
	int countDownloading() {
		Map<String,VideoInfo> map = getTaskMap();
		int count = 0;
		try {
               for(Map.Entry<String, VideoInfo> entry : map.entrySet()){
            	   if(entry != null){
            		   CiDownloadInfo loadInfo = entry.getValue().getLoadInfo();
            		   if(loadInfo != null){
            			   if(loadInfo.getDownloadState() == STATE_DOWNLOADING){
            				   count += 1;
            			   }
            		   }
            		   
            	   }
               }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 重新启动暂停任务
	 */
	public void restartTask(VideoInfo info) {
		startTask(info);
	}

	public synchronized void startTask(VideoInfo info) {
		try {
			Log.e("info", "add Task Load");
			VideoInfo existing;
                // The database copy, looked up by video name, wins. A new video is inserted and
                // marked auto-paused 1. For a known one, its state and auto-pause flag are
                // overwritten from info, and its size is taken only when the stored size is 0; for
                // example, stored 0 and incoming 5000000 gives 5000000.
                existing = DownloadUtils.getInstance().queryVideo(VideoDbHelper.fileDownTable, info.getVideoName());
				if(existing == null){
					DownloadUtils.getInstance().insertVideo(VideoDbHelper.fileDownTable, info);
					info.setIsAutoPaused(1);
					existing = info;
				}else{
					existing.getLoadInfo().setDownloadState(info.getLoadInfo().getDownloadState());
					existing.setIsAutoPaused(info.getIsAutoPaused());
					if((existing.getLoadInfo().getAppSize() == 0) && (info.getLoadInfo().getAppSize() > 0))
						existing.getLoadInfo().setAppSize(info.getLoadInfo().getAppSize());
					
				}
			
			// With no network, the incoming info is set to STATE_NO_NETWORK and handed to
			// pauseTaskOffline instead of being queued.
			if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				boolean isWifiSetting = SharedPrefsUtil.isOpenMobileDownload(MyApplicationLike.mContext);
			    boolean isWifiBind =SharedPrefsUtil.isSupportMobileDownload(MyApplicationLike.mContext);
				// non-wifi
				if (!NetworkUtils2.isWifiConnected(MyApplicationLike.mContext)){
					// The empty statement means that on mobile data the task goes on only when
					// both mobile-download preferences are true; otherwise it is parked as
					// STATE_NO_WIFI.
					if(	isWifiSetting && isWifiBind);
					else {
						info.setIsAutoPaused(1);
						info.getLoadInfo().setDownloadState(STATE_NO_WIFI);
						getInstance().pauseTaskOffline(info);
						return;
					}
				}


				// A task that ended in STATE_FAILED or STATE_ERROR has its stored load URL emptied
				// and written back before it is queued again.
				if(existing.getLoadInfo().getDownloadState() == DownloadManager2.STATE_FAILED
				|| existing.getLoadInfo().getDownloadState() == DownloadManager2.STATE_ERROR){
					
					existing.setVideoLoadUrl("");
					DownloadUtils.getInstance().updateVideo(VideoDbHelper.fileDownTable, existing.getVideoName(), existing);
				}
				configStore = new PreferenceStore(appContext);
				
				Log.e("info", "videoLocalUrl.." + existing.getVideoLocalUrl());
				
				// A task with bytes already downloaded outside the external path keeps the
				// internal suffix directory; for example, currentSize 0 always selects the
				// external path. The static videoDir is overwritten on every call.
				if(!existing.getVideoLocalUrl().contains(externalVideoDir) 
						&& existing.getLoadInfo() != null && existing.getLoadInfo().getCurrentSize() > 0){
					videoDir = MyApplicationLike.VideoCacheDir + videoDirSuffix;
				}else{
					videoDir = MyApplicationLike.VideoCacheDir + externalVideoDir;
				}
				File imgFile = new File(videoDir.trim());
				if (!imgFile.exists()) {
					imgFile.mkdir();
					imgFile.mkdirs();
				}
				String taskDir = videoDir + existing.getUnique() + "/";
				File textFile = new File(taskDir.trim());
				if (!textFile.exists()) {
					textFile.mkdirs();
				}
				Log.e("info", "videolocalUrl..." + existing.getVideoLocalUrl());
					existing.setNetSpeeds(0);
					// Entries for this video are removed from the queue before it is appended, so
					// each start normally leaves a single queued entry per name.
					if (retryStates.contains(existing.getLoadInfo().getDownloadState())) {
						waitingQueue.remove(existing);
					}
					for (int i = 0; i < waitingQueue.size(); i++) {
						VideoInfo info_new = waitingQueue.get(i);
						if (info_new.getVideoName().equals(existing.getVideoName())) {
							waitingQueue.remove(info_new);
						}
					}
					// The task goes to the tail, is marked PREPARING (which persists it and
					// notifies onVideoShare), and then the scheduler tries to fill a free slot.
					Collections.synchronizedList(waitingQueue).add(existing);
					onTaskPreparing(existing);
					scheduleNext();
				
			} else {
				info.setIsAutoPaused(1);
				info.getLoadInfo().setDownloadState(STATE_NO_NETWORK);
				getInstance().pauseTaskOffline(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<VideoInfo> getAllTasks() {
		
		// These delegate to DownloadUtils and return its live collections.
		return DownloadUtils.getInstance().getDownloading();
	}
	
	public Map<String, VideoInfo> getTaskMap(){
		
		return DownloadUtils.getInstance().getVideoMap();
	}
	
	public List<VideoInfo> getFinishedTasks() {
		return DownloadUtils.getInstance().downloaded;
		
	}

	/**
	 * 替换任务数据，任务信息采用新数据
	 * 
	 * @param list
	 */
	public void replaceTasks(List<VideoInfoFolder> list) {
			waitingQueue.clear();
			for (VideoInfoFolder videoInfoFolder : list) {
				for (VideoInfo info : videoInfoFolder.getVideos()) {
					info.setLoading(false);
					info.setIsAutoPaused(2);
					info.getLoadInfo().setDownloadState(STATE_PAUSED);
					updateTask(info);
					if (runningTasks.get(info.getVideoName()) != null) {
						runningTasks.get(info.getVideoName()).paused = true;
						runningTasks.remove(info.getVideoName());
					}
					busyCount = 0;
					synchronized (listeners) {
						for (VideoInfoListener videoInfoListener : listeners) {
							videoInfoListener.onVideoPause(info);
						}
					}
				}
				
			
		}
		clearRunningTasks();
		clearTaskSizes();
	}

	/**
	 * Removes only the first queued entry whose non-empty name matches; a null info removes
	 * nothing.
	 */
	private void removeFromQueue(VideoInfo info) {
			for (int i = 0; i < waitingQueue.size(); i++) {
				VideoInfo downloadTask = waitingQueue.get(i);
				if ((downloadTask != null && !TextUtils.isEmpty(downloadTask
						.getVideoName()))
						&& info != null
						&& downloadTask.getVideoName().equals(
								info.getVideoName())) {
					waitingQueue.remove(downloadTask);
					break;
				}
			}
	}

	/**
	 * Returns true at the first map entry in STATE_DOWNLOADING.
	 */
	boolean hasDownloadingTask() {
		boolean existHasDownTask = false;
		Map<String,VideoInfo> map = getTaskMap();
		for(Map.Entry<String, VideoInfo> entry : map.entrySet()){
			if(entry != null && entry.getValue() != null){
				if(entry.getValue().getLoadInfo() != null){
					if(entry.getValue().getLoadInfo().getDownloadState() == STATE_DOWNLOADING){
						existHasDownTask = true;
						return existHasDownTask;
					}
					}
				
				
			}

		}
		return existHasDownTask;
		
	}

	/**
	 * 增加任务监听
	 * 
	 * @param listener
	 */
	public void addListener(VideoInfoListener listener) {
		// Duplicates, judged by equals, are ignored, so a listener is called once per event.
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * 获取可重试的任务数
	 * 
	 * @return
	 */
	int countRetryable() {
		int count = 0;
			for (VideoInfo downloadTask : DownloadUtils.getInstance().downloading) {
				if (downloadTask.getLoadInfo().getDownloadState() == STATE_NO_NETWORK
						|| downloadTask.getLoadInfo().getDownloadState() == STATE_WAITING
						|| downloadTask.getLoadInfo().getDownloadState() == STATE_FAILED 
						|| downloadTask.getLoadInfo().getDownloadState() == STATE_ERROR) {
					count += 1;
				}
			}
		return count;
	}

	public void removeListener(VideoInfoListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Forwards to onVideoPause, the same callback that the pause paths use.
	 */
	public void notifyTaskUpdated(VideoInfo info) {
		synchronized (listeners) {
			for (VideoInfoListener videoInfoListener : listeners) {
				videoInfoListener.onVideoPause(info);
			}
		}
	}

	/**
	 * The floor at zero keeps repeated pauses or finishes of the same task from driving the count
	 * negative.
	 */
	private void decrementBusy() {
		busyCount--;
		if (busyCount < 0) {
			busyCount = 0;
		}
	}

	/**
	 * 暂停下载任务
	 * 
	 * @param videoInfo
	 */
	public void pauseTask(final VideoInfo videoInfo) {
		pauseTaskInternal(videoInfo, false, false);
	}

	/**
	 * 暂停下载任务
	 * 
	 * @param videoInfo
	 */
	private void pauseTaskInternal(final VideoInfo videoInfo,
			boolean keepUnfinished, final boolean deleteFiles) {
		boolean dyDownload = false;
		// dyDownload becomes true only when no task is running under this name and the source is
		// not the default source; in that case there is no running task to flag.
		if (runningTasks.get(videoInfo.getVideoName()) == null) {
			if (TvPhaseLoadlistActivity.defaultSource.equals(videoInfo
					.getLoadSource()))
				dyDownload = false;
			else
				dyDownload = true;
		}
		removeFromQueue(videoInfo);
		if (!dyDownload) {
			// Setting paused on the running DownloadTask is how its pool thread is told to stop;
			// removing the map entry frees its slot.
			if (runningTasks.get(videoInfo.getVideoName()) != null)
				runningTasks.get(videoInfo.getVideoName()).paused = true;
		}

		Log.e("DownLoad", "info  paused :" + videoInfo.getIsAutoPaused());

		runningTasks.remove(videoInfo.getVideoName());
		decrementBusy();
		videoInfo.getLoadInfo().setDownloadState(STATE_PAUSED);
		DownloadUtils.getInstance().updateVideo(VideoDbHelper.fileDownTable,
				videoInfo.getVideoName(), videoInfo);
		// The slot is offered to the queue head before listeners hear of the pause. An exception
		// from one listener skips the remaining listeners but does not reach the caller.
		scheduleNext();
		synchronized (listeners) {
			try {
				for (VideoInfoListener videoInfoListener : listeners) {
					videoInfoListener.onVideoPause(videoInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}

	/**
	 * 批量暂停任务
	 * 
	 * @param videoInfos
	 */
	public void pauseTasks(List<VideoInfo> videoInfos) {
		// Taking the whole batch out of the queue first keeps the scheduleNext calls made by each
		// pause from starting a later member of the same batch.
		for (int i = 0; i < videoInfos.size(); i++) {
			removeFromQueue(videoInfos.get(i));
		}
		for (int i = 0; i < videoInfos.size(); i++) {
			final VideoInfo info = videoInfos.get(i);
			info.setLoading(false);
			info.setIsAutoPaused(2);
			if (!(info.getLoadInfo().getDownloadState() == STATE_WAITING || info
					.getLoadInfo().getDownloadState() == STATE_NO_WIFI)) {
				info.getLoadInfo().setDownloadState(STATE_PAUSED);

			}

			pauseTaskInternal(info, true, false);

		}
		Logger.logDebugTag("下载中的个数：" + countDownloading());
	}

	/**
	 * 批量移除任务
	 * 
	 * @param list
	 */
	public void removeTasksFromQueue(List<VideoInfo> list) {
			// This changes only the queue; database rows, running tasks and listeners are left as
			// they are.
			for (int i = 0; i < list.size(); i++) {
				removeFromQueue(list.get(i));
			}
			
		int videolistSize = DownloadUtils.getInstance().getVideoMap().size();
	}

	/**
	 * 任务暂停
	 * 
	 * @param videoInfo
	 */
	public void pauseTaskOffline(final VideoInfo videoInfo) {
		decrementBusy();
		removeFromQueue(videoInfo);
		updateTask(videoInfo);
		
		
		if (runningTasks.get(videoInfo.getVideoName()) != null) {
			runningTasks.get(videoInfo.getVideoName()).paused = true;
		}
		removeRunningTask(videoInfo.getVideoName());
		
		scheduleNext();
		synchronized (listeners) {
			for (VideoInfoListener videoInfoListener : listeners) {
				videoInfoListener.onVideoStop(videoInfo);
			}
		}
	}

	/**
	 * Videos with auto-pause flag 2 stay paused through pauseTask; every other video is restarted
	 * through startTask. An exception ends the loop for all remaining videos.
	 */
	public void restoreTasks() {
		try {
			if (DownloadUtils.getInstance().downloading != null) {
				for (VideoInfo info : DownloadUtils.getInstance().downloading) {
					if (info.getIsAutoPaused() != 2) {
						info.setLoading(true);
						getInstance().startTask(info);
					} else {
						pauseTask(info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The video is removed from the in-memory map and from both tables, then paused, which also
	 * takes it out of the queue and runningTasks. A data-changed broadcast is sent before the slot
	 * is rescheduled.
	 */
	private void deleteTaskData(VideoInfo info) {
		// 直接删除不论有没有下载
		DownloadUtils.getInstance().getVideoMap().remove(info.getVideoSingleUnqine());
		
		DownloadUtils.getInstance().deleteVideo(VideoDbHelper.fileDownTable,
				info);
		DownloadUtils.getInstance().deleteVideo(
				VideoDbHelper.alreadyDownFileTable, info);
		info.setM3u8PicePosition(0);
		pauseTaskInternal(info, false, true);
		DownloadUtils.getInstance().sendDataChangedBroadcast();
		removeRunningTask(info.getVideoName());
		scheduleNext();
	}

	public void finishTask(final VideoInfo videoInfo) {
		List<VideoInfo> clearLogic = new ArrayList<VideoInfo>();
			// Only the first downloading entry with the same name is collected and removed.
			for (Iterator<VideoInfo> iterator = DownloadUtils.getInstance().downloading.iterator(); iterator
					.hasNext();) {
				VideoInfo info = iterator.next();
				if (info.getVideoName().equals(videoInfo.getVideoName())) {
					clearLogic.add(info);
					break;
				}
			}
			DownloadUtils.getInstance().downloading.removeAll(clearLogic);
		videoInfo.getLoadInfo().setDownloadState(STATE_FINISHED);
		boolean card_video = false;
		
		
		// card_video is true for any source other than the default source; only then is the
		// running task's paused flag set before the map entry is removed.
		if (TvPhaseLoadlistActivity.defaultSource.equals(videoInfo.getLoadSource())) 
			
			card_video = false;
		else
			card_video = true;
		
		if (card_video) {
			if (runningTasks.get(videoInfo.getVideoName()) != null)
				runningTasks.get(videoInfo
						.getVideoName()).paused = true;
		}
		runningTasks.remove(videoInfo.getVideoName());
		decrementBusy();
		DownloadUtils.getInstance().notifyTaskListener();
		videoInfo.setLoading(false);
		videoInfo.setChecked(false);
		if("dy".equals(videoInfo.getType())){
			videoInfo.setVideoBaseName(videoInfo.getVideoName());
		}
		// Any finished-table row is deleted first. The video is re-inserted, stamped with the
		// current time and added to the downloaded list only when no row with its name remains, so
		// finishing twice leaves one record.
		DownloadUtils.getInstance().deleteVideo(
				VideoDbHelper.alreadyDownFileTable, videoInfo);
		if(DownloadUtils.getInstance().queryVideoMap(
				VideoDbHelper.alreadyDownFileTable, videoInfo.getVideoName()).size() == 0){
			DownloadUtils.getInstance().downloaded.add(videoInfo);
			videoInfo.setVideoLoadTime(System.currentTimeMillis());
			DownloadUtils.getInstance()
			.insertVideo(VideoDbHelper.alreadyDownFileTable, videoInfo);
		}
		
		// Removing the row from the active table only after the finished copy is written means the
		// video is always present in at least one table.
		DownloadUtils.getInstance().deleteVideo(VideoDbHelper.fileDownTable,
				videoInfo);
		scheduleNext();
		DownloadUtils.getInstance().sendDataChangedBroadcast();
		synchronized (listeners) {
			for (VideoInfoListener videoInfoListener : listeners) {
				videoInfoListener.onVideoDownload(videoInfo);
			}
		}
		
	}

	/**
	 * Only the failure path of showSelectDialog sets this back to false. Otherwise it stays true
	 * after the first dialog, and later calls show nothing until something clears it.
	 */
	public boolean isDialogShowing = false;

	/**
	 * The dialog type is the download state passed in; the callback is attached after show().
	 */
	public void showSelectDialog(final Context context,CommDialog.DialogCallback mDialogCallback,int downloadState) {
		try {
			Log.e("info", "isShowDialog.." + isDialogShowing);
			if (!isDialogShowing) {
				isDialogShowing = true;
				CommDialog commDialog = new CommDialog(context);
				commDialog.setDialogType(downloadState);
				commDialog.show();
				commDialog.setCallback(mDialogCallback);
			}
		} catch (Exception e) {
			isDialogShowing = false;
			e.printStackTrace();
		}
	}

	/**
	 * 更新下载任务
	 * 
	 * @param info
	 */
	private void updateTask(VideoInfo info) {
		for (int i = 0; i < DownloadUtils.getInstance().downloading.size(); i++) {
			VideoInfo temp = DownloadUtils.getInstance().downloading.get(i);
			if (temp != null && temp.getVideoName() != null
					&& temp.getVideoName().equals(info.getVideoName())) {
				
				temp.copy(temp, info);
				
				DownloadUtils.getInstance().updateVideo(VideoDbHelper.fileDownTable, temp.getVideoName(), info);
				break;
			}
		}
	}

	/**
	 * Marks the task DOWNLOADING, persists it through updateTask and reports it with onVideoPlay.
	 */
	void onTaskStarted(final VideoInfo videoInfo) {
		videoInfo.getLoadInfo().setDownloadState(STATE_DOWNLOADING);
		updateTask(videoInfo);
		synchronized (listeners) {
			for (VideoInfoListener videoInfoListener : listeners) {
				videoInfoListener.onVideoPlay(videoInfo);
			}
		}
	}

	/**
	 * Called by startTask once the task is queued; listeners are told through onVideoShare.
	 */
	private void onTaskPreparing(VideoInfo videoInfo) {
		videoInfo.getLoadInfo().setDownloadState(STATE_PREPARING);
		updateTask(videoInfo);
		synchronized (listeners) {
			for (VideoInfoListener videoInfoListener : listeners) {
				videoInfoListener.onVideoShare(videoInfo);
			}
		}
	}

	/**
	 * Holds the manager's lock, the same one startTask uses, so a pause cannot interleave with a
	 * start.
	 */
	public synchronized void pauseTaskSynchronized(VideoInfo videoInfo) {
		pauseTask(videoInfo);
	}

	/**
	 * 安排下一个任务
	 */
	void scheduleNext() {
		try {
			startNextTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 任务下载进度更新
	 * 
	 * @param videoInfo
	 */
	void onTaskProgress(final VideoInfo videoInfo) {
		try {
			updateTask(videoInfo);
			synchronized (listeners) {
				for (VideoInfoListener videoInfoListener : listeners) {
					videoInfoListener.onVideoSelect(videoInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Flags every running task to stop and also drops all listeners, so anything watching
	 * downloads has to register again.
	 */
	public void clearAll() {
		busyCount = 0;

		waitingQueue.clear();

		Iterator<Map.Entry<String, DownloadTask>> iterator = runningTasks
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, DownloadTask> entry = iterator.next();
			entry.getValue().paused = true;

		}
		clearRunningTasks();
		clearTaskSizes();

		listeners.clear();
	}

	/**
	 * 从等待队列中取出下一个任务并开始下载
	 */
	private void startNextTask() {
		// Runs only while running plus sized tasks are below the limit; for example, a limit of 3
		// with one running task and one size entry gives 2 < 3, so one task starts.
		if (waitingQueue != null &&  runningTasks!= null
				&& taskSizes != null
				&& waitingQueue.size() > 0
				&&  runningTasks.size()
						+ taskSizes.size() < maxTaskCount) {
			// The count rises before the network check; when offline, pauseTaskOffline brings it
			// back down.
			busyCount++;

			if (waitingQueue == null || waitingQueue.size() == 0) {
				return;
			}
			VideoInfo info = waitingQueue.get(0);
			waitingQueue.remove(0);
			if (info != null) {
				try {
					if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
						info.getLoadInfo().setDownloadState(STATE_NO_NETWORK);
						info.setIsAutoPaused(1);
						pauseTaskOffline(info);
						return;
					}
					// The directory is worked out for this task, using the same rule as startTask.
					String taskBaseDir;
					if(!info.getVideoLocalUrl().contains(externalVideoDir)
							&& info.getLoadInfo() != null && info.getLoadInfo().getCurrentSize() > 0){
						taskBaseDir = MyApplicationLike.VideoCacheDir + videoDirSuffix;
					}else{
						taskBaseDir = MyApplicationLike.VideoCacheDir + externalVideoDir;
					}
					String taskDir = taskBaseDir + info.getUnique() + "/";
					File textFile = new File(taskDir.trim());
					if (!textFile.exists()) {
						// Building the log message calls mkdirs and mkdir itself, so the directory
						// is created while the message is formed.
						Log.e("info", "imgFile.exits..." + textFile.mkdirs() + "...imgFile.mkdir()...."+ textFile.mkdir());
						textFile.mkdir();
						textFile.mkdirs();
					}

						// Any download already running under the same name is flagged to stop and
						// removed before the new DownloadTask is submitted.
						if (runningTasks.get(info.getVideoName()) != null) {
							runningTasks.get(info.getVideoName()).paused = true;
							runningTasks.remove(info.getVideoName());
						
                        }
						DownloadTask task = new DownloadTask(info, textFile, 1);

						threadPool.execute(task);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	public synchronized void pauseTaskLocked(VideoInfo videoInfo) {
		pauseTask(videoInfo);
	}

	/**
	 * Raising the limit, for example from 3 to 5, calls scheduleNext twice. Lowering it from 3 to
	 * 1 calls pauseLastTask twice. A non-numeric string throws before anything changes.
	 */
	public void setMaxTaskCount(String number) {
		int num = Integer.parseInt(number);
		
		Log.i("info", "number-->:" + num + "--taskNumber-->:" + maxTaskCount);
		int sub =  num - maxTaskCount;
		
		maxTaskCount = num;
		
		if (sub > 0) {
			for (int i = 0; i < sub; i++) {
				scheduleNext();
			}
		} else if (sub < 0) {
			for (int i = 0; i < -sub; i++) {
				pauseLastTask();
			}
		}
		
	}

	public void pauseLastTask() {
		// Acts only while more than one task is running, so at least one download keeps going.
		if(runningTasks.size()>1){
			Log.e("info", "downloadsize-->:"+ runningTasks.size());
			List<Object> mapKeys = new ArrayList<Object>();

			for (Map.Entry<String, DownloadTask> entry : runningTasks
					.entrySet())
				mapKeys.add(entry.getKey());

			// The last key in insertion order is the most recently started task. It is paused and
			// then passed to restartTask, which puts it back at the tail of the queue instead of
			// leaving it paused.
			VideoInfo info = runningTasks
					.get(mapKeys.get(mapKeys.size() - 1)).getVideoInfo();

			pauseTaskInternal(info, false, false);
			restartTask(info);
		}
	}

	/**
	 * Public entry point that removes the task's data and stops it through deleteTaskData.
	 */
	public void deleteTask(VideoInfo currentTaskInfo) {
		deleteTaskData(currentTaskInfo);
	}
}
