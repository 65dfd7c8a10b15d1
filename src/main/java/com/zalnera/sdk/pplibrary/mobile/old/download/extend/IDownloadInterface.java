/*
 * Defines the operations a download service exposes: adding tasks from a URL and path or from a
 * DownloadInfo, pausing, resuming and deleting tasks singly or in bulk, looking up tasks by URL,
 * id or selection string, and attaching listeners or a BaseNotificationHandler to a task id.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.extend;

import android.content.Context;

import com.zalnera.sdk.base.interfaces.download.IAllPausedListener;
import com.zalnera.sdk.base.interfaces.download.IDownloadListener;
import com.zalnera.sdk.base.model.DownloadInfo;

import java.util.ArrayList;

public interface IDownloadInterface {

	/**
	 * 添加下载任务
	 */
	public long addTask(String url, String path, IDownloadListener listener,
			boolean isOnline);

	/**
	 * 添加下载任务
	 */
	public long addTask(DownloadInfo downloadInfo, IDownloadListener listener,
			boolean isOnline);

	/**
	 * Takes an int id, although addTask returns a long.
	 */
	public long deleteTask(int id, boolean isUpdateDB);

	public void deleteAllTasks(String url, boolean deleteFile);

	public void deleteAllTasks(int[] ids);

	public void resumeTask(int id);

	/**
	 * 重启暂停下载
	 */
	public void resumeAllTask(boolean isOnline);

	/**
	 * 重启暂停下载
	 */
	@Deprecated
	public void resumeAllTask(String url);

	public void pauseTask(int id, boolean isUpdateDB);

	public void pauseAllTasks(boolean isOnline, IAllPausedListener listener);

	@Deprecated
	public void pauseAllTasks(String url, boolean deleteFile);

	public DownloadInfo getTask(String url);

	public DownloadInfo getTask(int id);

	public void setDownloadListener(int id, IDownloadListener listener);

	/**
	 * Binds a BaseNotificationHandler to one task id.
	 */
	public void setNotificationHandler(int id, BaseNotificationHandler handler);

	/**
	 * DownloadManager.getAllTasks forwards to this overload, passing its own Context.
	 */
	public ArrayList<DownloadInfo> getAllTasks(Context cxt);

	public ArrayList<DownloadInfo> getAllTasks(String selection);

	public void scanLocal();

	/**
	 * 获取正在下载的数量
	 */
	public int getDownloadCount(String selection);

	ArrayList<DownloadInfo> getFinishedTasks(String selection);

}
