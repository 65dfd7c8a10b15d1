/*
 * Shows finished downloads grouped into folders, lets the user play a movie or open a series, and
 * in edit mode (AppConfig.IS_UPDATING) lets them pick folders and delete their files. Data flows
 * from DownloadUtils.queryVideoList into the shared dataRepository.downloaded list, then
 * toVideoFolders groups it into folders that LoadedFolderAdapter shows. Selection is held as
 * folder unique keys in selectedKeys. Deletion removes files on a worker thread, collects the
 * removed videos in deletedVideos, then drops them on the UI thread and rebuilds the folders.
 * Reloads come from broadcasts registered between onStart and onStop and from hide/show changes,
 * all routed through the handler.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.adapter.LoadedFolderAdapter;
import com.albenex.activity.LocalVideoPlayerActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.TvPhaseLoadlistActivity;
import com.albenex.bean.VideoInfo;
import com.albenex.callback.PlayerListeners;
import com.albenex.config.AppConfig;
import com.albenex.db.VideoDbHelper;
import com.albenex.dex_second.bean.secondex.VideoInfoFolder;
import com.albenex.dex_second.navigation.PlayHistoryUploader;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadTask;
import com.albenex.download.DownloadUtils;
import com.albenex.service.PreferenceStore;
import com.albenex.util.DialogUtils;
import com.albenex.util.FileCache;
import com.albenex.util.ThreadUtil;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.NetWarningDialog;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已经下载完成的视频
 */
public class DownloadedVideoFragment extends Fragment implements View.OnClickListener {
	private ListView listView;
	private CommErrorView emptyView;
	private RelativeLayout bottomBar;
	private CommDlgLoading loadingView;
	private RelativeLayout waitLayout;
	private PreferenceStore preferenceStore;

	private LoadedFolderAdapter folderAdapter;
	/**
	 * Holds getUnique() of each checked folder; its size is compared with folders.size() to tell
	 * "all" from "some" selected. Created in initViews and nulled in onDestroy.
	 */
	private List<String> selectedKeys;
	
	private TextView selectAllButton;
	private TextView deleteButton;
	public FrameLayout saveLocationFrame;
	private TextView savePathText;
	private NetWarningDialog confirmDialog;
	/**
	 * Filled on the worker thread by deleteFolderFiles and drained on the UI thread once the
	 * deleted videos have been removed from the downloaded list.
	 */
	private List<VideoInfo> deletedVideos = new ArrayList<>();/*记录删除的影片*/
	/**
	 * 判断是否选择了删除的条目，如果没有选择 不处理点击事件，有选择的情况下才进行删除
	 */
	private boolean noSelection =false;

	public void setStateListener(PlayerListeners.OnPageListener stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * Told 1 when the list is empty and 2 when it is not, through setEmptyState; may stay null.
	 */
	private PlayerListeners.OnPageListener stateListener;
	/**
	 * Replaced as a whole on every reload and handed to the adapter with setData; item clicks
	 * index into it by list position.
	 */
	private List<VideoInfoFolder> folders = new ArrayList<>();

	private ResetDataReceiver resetReceiver;
	private Context hostContext;
	/**
	 * Read from the "from" argument: -1 when the key is missing, 0 when there is no arguments
	 * bundle. Only the value 1 lets showBottomBar and hideBottomBar act.
	 */
	private int sourceType;

	/**
	 * Mirrors onHiddenChanged; while true, refreshes skip the page-state notifications.
	 */
	boolean isHidden = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Spins until getActivity returns a host; the cached context is then used for toasts,
		// receivers and starting activities.
		while (hostContext == null) {
			if (getActivity() != null) {
				hostContext = getActivity();
				break;
			}
		}
		Bundle b = getArguments();
		if (b != null) {
			sourceType = b.getInt("from", -1);
		}
	}

	private DownloadUtils dataRepository;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dataRepository = DownloadUtils.getInstance();
		resetReceiver = new ResetDataReceiver();
		// Must load here, because onActivityCreated then calls initViews, whose loadFolders reads
		// this list.
		dataRepository.downloaded = DownloadUtils.queryVideoList(false, VideoDbHelper.alreadyDownFileTable);
		return inflater.inflate(R.layout.ys_videoloading_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created once and reused; showDeleteConfirm reassigns its button listeners on every
		// showing.
		confirmDialog = DialogUtils.createDialog(hostContext);
		preferenceStore = new PreferenceStore(getActivity());
		initViews();
	}
	@Override
	public void onResume() {
		super.onResume();
		Statistics.onResume(hostContext);
	}

	private void updateSavePath() {
		// The external folder suffix is shown only on KitKat or later with the "cacheSetting"
		// preference equal to "sdcard". A missing value, any other value or an older API gets the
		// fixed suffix.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& preferenceStore.getValue("cacheSetting") != null
				&& preferenceStore.getValue("cacheSetting").equals("sdcard")) {
			savePathText.setText("存储路径：" + MyApplicationLike.VideoCacheDir + DownloadManager2.externalVideoDir);
		} else {
			savePathText.setText("存储路径：" + MyApplicationLike.VideoCacheDir + "/2345cinema/Videos/");
		}
	}
	public void showBottomBar(){
		if(sourceType == 1){
			bottomBar.setVisibility(View.VISIBLE);
		}

	}
	public void hideBottomBar(){
		if(sourceType == 1){
			bottomBar.setVisibility(View.GONE);
		}

	}
	@Override
	public void onPause() {
		super.onPause();
		Statistics.onPause(hostContext);
	}

	@Override
	public void onDestroy() {
		if (selectedKeys != null) {
			selectedKeys.clear();
			selectedKeys = null;
		}
		super.onDestroy();
	}


	private void initViews() {
		// Views are looked up first, and selectedKeys is created before loadFolders, the adapter
		// and refreshListState, because those steps and resetBottomBar read it.
		emptyView = (CommErrorView) getView().findViewById(R.id.videoload_empty_container);
		saveLocationFrame = (FrameLayout) getView().findViewById(R.id.save_location_frame);
		savePathText = (TextView) getView().findViewById(R.id.save_location);
		bottomBar = (RelativeLayout) getView().findViewById(R.id.ll_center_load_bottom_select_all_delete);
		bottomBar.setVisibility(View.GONE);
		// The view with id btn_center_load_delete gets the select-all label and the one with id
		// btn_center_load_select_all gets the delete label; onClick dispatches by these same ids.
		selectAllButton = (TextView) getView().findViewById(R.id.btn_center_load_delete);
		deleteButton = (TextView) getView().findViewById(R.id.btn_center_load_select_all);
		selectAllButton.setText(getResources().getString(R.string.btn_select_all));
		deleteButton.setText(getResources().getString(R.string.btn_delete_txt));
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		listView = (ListView) getView().findViewById(R.id.lv_center_load_list);
		loadingView = (CommDlgLoading) getView().findViewById(R.id.wait_portrait_view);
		loadingView.setTips("正在删除..");
		loadingView.hideLoading();
		waitLayout = (RelativeLayout)getView().findViewById(com.dalvario.R.id.wait_load_dlg);
		waitLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		selectedKeys = new ArrayList<>();
		loadFolders();
		folderAdapter = new LoadedFolderAdapter(folders, getActivity(), DownloadUtils.getInstance());
		listView.setAdapter(folderAdapter);
		refreshListState();
		listView.setOnItemClickListener(new ItemClickListener());
		// Consumes every touch on the loading overlay, so the list under it can't be tapped while
		// a deletion runs.
		loadingView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		updateEmptyState();
		updateSavePath();
		resetBottomBar();
	}

	private void loadFolders() {
		// The reverse comparator puts larger modify times first. For example, folders with times
		// 100, 300 and 200 come out as 300, 200, 100.
		folders = DownloadUtils.toVideoFolders(dataRepository.downloaded);
		Collections.sort(folders, Collections.reverseOrder(new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByModifyTime((VideoInfoFolder) lhs, (VideoInfoFolder) rhs);
			}

			public int compareByModifyTime(VideoInfoFolder folderLeft, VideoInfoFolder folderRight) {
				// Returns only -1, 0 or 1 from the sign of the difference instead of returning the
				// difference itself.
				if ((folderLeft.getModifyTime() - folderRight.getModifyTime()) > 0) {
					return 1;
				} else if ((folderLeft.getModifyTime() - folderRight.getModifyTime()) < 0) {
					return -1;
				} else {
					return 0;
				}
			}
		}));
	}

	/**
	 * For an empty list it shows the "no offline videos" message, reports index 8 to the callback
	 * and hides the bar, list and save-path frame. Otherwise it shows the list, hides the bar when
	 * nothing is selected and reports index 0. Page state is pushed only while visible.
	 */
	private void refreshListState() {
		if (folders == null || folders.size() == 0) {
			emptyView.setErrorType(CommErrorView.TYPE_EMPTY_NO_ACTION);
			emptyView.setErrorMsg("暂无已离线视频");
			if(callback!=null){
				callback.onItemIndex(8);
			}
			bottomBar.setVisibility(View.GONE);
			setEmptyState(true);
			listView.setVisibility(View.GONE);
			saveLocationFrame.setVisibility(View.GONE);
		} else {
			if (!isHidden){
				saveLocationFrame.setVisibility(View.GONE);
			}
			if (selectedKeys == null || selectedKeys.size() == 0) {

				bottomBar.setVisibility(View.GONE);
			}
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if(callback!=null){
				callback.onItemIndex(0);
			}
		}
		if (!isHidden){
			if (folders == null || folders.size() == 0) {
				setEmptyState(true);
			} else {
				setEmptyState(false);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
		handler.sendEmptyMessage(RESET_DATA_MSG);
		if (!hidden){
			updateEmptyState();
		} else {
			resetBottomBar();
		}
	}

	private void updateEmptyState() {
		setEmptyState(folders == null || folders.size() == 0);
	}

	private void addFolder(ArrayList<VideoInfoFolder> folders ,VideoInfoFolder folder){
		folders.add(folder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_center_load_delete:
				toggleSelectAll();
				break;
			case R.id.btn_center_load_select_all:
				showDeleteConfirm();
				break;
		}
	}

	private void showDeleteConfirm() {
		// With nothing selected it only toasts a prompt to pick tasks. Otherwise the reused dialog
		// gets fresh yes/no labels and listeners each time.
		if (noSelection) {
			Toast.makeText(hostContext, "请点击选择任务", Toast.LENGTH_SHORT).show();
		} else {
			confirmDialog.setDescription(getString(R.string.video_load_delete_confirm));
			confirmDialog.show();
			confirmDialog.getOkButton().setVisibility(View.VISIBLE);
			confirmDialog.getCancelButton().setText("否");
			confirmDialog.getOkButton().setText("是");
			confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					selectAllButton.setClickable(false);
					deleteButton.setClickable(true);
					deleteButton.setEnabled(true);
					if (confirmDialog != null) {
						confirmDialog.dismiss();
					}
					// The dialog is dismissed before deleteSelected shows the loading overlay and
					// starts the worker.
					deleteSelected();

				}
			});
			confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (confirmDialog != null) {
						confirmDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 全部删除与取消全部删除
	 */
	private void toggleSelectAll() {
		// Which way it toggles is decided by comparing the button's current text with the two
		// string resources; a label matching neither does nothing.
		if (getResources().getString(R.string.btn_select_all).equals(selectAllButton.getText().toString())) {
			selectAllButton.setText(getResources().getString(R.string.btn_cancel_select_all));
			selectAll();
		} else if (getResources().getString(R.string.btn_cancel_select_all).equals(selectAllButton.getText().toString())) {
			selectAllButton.setText(getResources().getString(R.string.btn_select_all));
			deselectAll();
		}
	}

	public void refresh() {
		resetBottomBar();
	}

	/**
	 * Maps the type code to a category name used in the statistics event. An unknown code gives
	 * "", so the event becomes "离线_播放__" followed by the id.
	 */
	private String getCategoryName(String type) {
		if ("dy".equals(type)) {
			return "电影";
		} else if ("tv".equals(type)) {
			return "电视剧";
		} else if ("dm".equals(type)) {
			return "动漫";
		} else if ("zy".equals(type)) {
			return "综艺";
		}
		return "";
	}

	/**
	 * Replaces the keys with every folder's key and checks every video, so selectedKeys.size()
	 * equals folders.size() and updateSelectionCount picks the "all" state.
	 */
	public void selectAll() {//全选
		selectedKeys.clear();
		VideoInfoFolder folder;
		for (int i = 0; i < folders.size(); i++) {
			folder = folders.get(i);
			folder.setChecked(true);
			selectedKeys.add(folder.getUnique());
			for (VideoInfo videoInfo : folder.getVideos()) {
				videoInfo.setChecked(true);
			}
		}
		folderAdapter.notifyDataSetChanged();
		updateSelectionCount();
	}

	/**
	 * Removes only an existing regular file; directories and missing paths are left alone, and the
	 * delete result is not checked.
	 */
	public static void deleteFile(File file) {
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	@SuppressWarnings("unused")
	public void deleteSelected() {
		loadingView.showLoading();
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// onDestroy nulls selectedKeys, so the worker falls back to an empty list and
				// deletes nothing.
				if (selectedKeys == null) {
					selectedKeys = new ArrayList<>();
				}
				try {
					// Each selected key is matched against every folder. Exceptions are caught so
					// that the UI-thread step below still runs.
					for (String key : selectedKeys) {
						for (VideoInfoFolder folder : folders) {
							if (key.equals(folder.getUnique())) {
								deleteFolderFiles(folder);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				((Activity) hostContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {

						try {
							for (int j = 0; j < deletedVideos.size(); j++) {
								VideoInfo videoInfo = deletedVideos.get(j);

								// Running tasks are looked up by video name; a matching record is
								// removed before the video's loading flag is cleared.
								if ( null!= DownloadManager2.getInstance().getRunningTasks().get(videoInfo.getVideoName())) {
									DownloadTask task = DownloadManager2.getInstance().getRunningTasks().get(videoInfo.getVideoName());
									DownloadTask.deleteRecord(videoInfo.getVideoName());
								}
								videoInfo.setLoading(false);
							}
							Toast.makeText(hostContext, "删除成功", Toast.LENGTH_SHORT).show();

							// Must run before deletedVideos is cleared, since it removes exactly
							// those videos from the shared list. notifyTaskListener then lets
							// other listeners see the change.
							reloadAfterDelete(dataRepository.downloaded);
							selectedKeys.clear();
							deletedVideos.clear();
							dataRepository.notifyTaskListener();

							selectAllButton.setClickable(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		});
	}

	/**
	 * Converts the flag into the page codes 1 for empty and 2 for non-empty; does nothing without
	 * a listener.
	 */
	private void setEmptyState(boolean empty) {
		if (stateListener != null) {
			if (true == empty) {
				stateListener.onPageChanged(1);
			} else {
				stateListener.onPageChanged(2);
			}
		}
	}

	/**
	 * Null checks let it run from resetBottomBar before the list or adapter exist.
	 * updateSelectionCount always runs, so the button labels reset as well.
	 */
	public void deselectAll() {
		if (folders != null) {
			VideoInfoFolder folder;
			for (int i = 0; i < folders.size(); i++) {
				folder = folders.get(i);
				folder.setChecked(false);
				for (VideoInfo videoInfo : folder.getVideos()) {
					videoInfo.setChecked(false);
				}
			}
			if (selectedKeys != null) {
				selectedKeys.clear();
			}
			if (folderAdapter != null) {
				folderAdapter.notifyDataSetChanged();
			}
		}
		updateSelectionCount();
	}

	/**
	 * For each video with a local path, a path containing "m3u8" has ".m3u8" stripped to find its
	 * segment folder, e.g. /v/a.m3u8 gives /v/a, and that folder is removed recursively. The file
	 * itself is then deleted, the video recorded and its download task removed. Videos with an
	 * empty path are skipped and stay in the downloaded list.
	 */
	private void deleteFolderFiles(VideoInfoFolder folder) {
		List<VideoInfo> videoInfos = folder.getVideos();
		for (VideoInfo videoInfo : videoInfos) {
			videoInfo.setLoading(false);
			if (!TextUtils.isEmpty(videoInfo.getVideoLocalUrl())) {
				if (videoInfo.getVideoLocalUrl().contains("m3u8")) {//删除m3u8文件夹
					String path = videoInfo.getVideoLocalUrl().replace(".m3u8", "");
					File fileTemp = new File(path);
					if (fileTemp.exists()) {
						FileCache.deleteRecursive(fileTemp);
					}
				}
				deleteFile(new File(videoInfo.getVideoLocalUrl()));
				deletedVideos.add(videoInfo);
				DownloadManager2.getInstance().deleteTask(videoInfo);
			}
		}
	}

	/**
	 * Removes the deleted videos from the shared list, then rebuilds the folders in a runnable
	 * posted to the loading view, where the overlay is hidden. The folders rebuilt here come
	 * straight from toVideoFolders, without the modify-time sort that loadFolders applies.
	 */
	private void reloadAfterDelete(final List<VideoInfo> videos) {
		if (videos == null || videos.size() == 0) {
			setEmptyState(true);
		} else {
			videos.removeAll(deletedVideos);
			setEmptyState(false);
		}
		if (videos != null)	{
			loadingView.postDelayed(new Runnable() {
				@Override
				public void run() {
					folders = DownloadUtils.toVideoFolders(videos);
					folderAdapter.setData(folders);
					loadingView.hideLoading();
					refreshListState();
				}
			}, 0);
		}
	}

	/**
	 * Clears any selection, then shows the bar only while AppConfig.IS_UPDATING is set.
	 */
	private void resetBottomBar() {
		deselectAll();
		if (bottomBar != null){
			if (AppConfig.IS_UPDATING){
				bottomBar.setVisibility(View.VISIBLE);
			} else {
				bottomBar.setVisibility(View.GONE);
			}
		}
	}

	static final int RESET_DATA_MSG = 303;
	/**
	 * Message 1 only refreshes the views. RESET_DATA_MSG re-queries the table, regroups and sorts,
	 * and updates the adapter; it does nothing until initViews has created the adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					refreshListState();
					if (!isHidden){
						updateEmptyState();
					}
					break;
				case RESET_DATA_MSG:
					if (folderAdapter != null) {
						dataRepository.downloaded = DownloadUtils.queryVideoList(false, VideoDbHelper.alreadyDownFileTable);
						Log.e("info", "resetData--->:" + dataRepository.downloaded.size());
						loadFolders();
						folderAdapter.setData(folders);
						if (!isHidden) {
							refreshListState();
						}
					}
					break;
			}
		}
	};

	/**
	 * Chooses a button state from the selection: 0 for none, 1 for all folders, 2 for some. For
	 * example, 2 of 3 folders selected gives state 2 and the delete label followed by "(2)".
	 */
	private void updateSelectionCount() {
		if (selectedKeys != null) {
			if (selectedKeys.size() == 0) {
				updateDeleteButton(0, 0);
			} else if (selectedKeys.size() == folders.size()) {
				updateDeleteButton(1, selectedKeys.size());
			} else {
				updateDeleteButton(2, selectedKeys.size());

			}
		}
	}

	private void updateDeleteButton(int state, int count) {
		String deleteText = getString(R.string.btn_delete_txt);
		switch (state) {
			case 0:
				selectAllButton.setText(getResources().getString(R.string.btn_select_all));
				deleteButton.setEnabled(true);
				break;
			case 1:
				deleteButton.setEnabled(true);
				selectAllButton.setText(getResources().getString(R.string.btn_cancel_select_all));
				deleteText += "(" + count + ")";
				break;
			default:
				deleteButton.setEnabled(true);
				selectAllButton.setText(getResources().getString(R.string.btn_select_all));
				deleteText += "(" + count + ")";
				break;
		}
		// A count of 0 sets noSelection, so showDeleteConfirm only toasts instead of opening the
		// dialog.
		if (count >0 ) {
			noSelection = false;
		} else {
			noSelection = true;
			deleteButton.setTextColor(Color.parseColor("#3097fd"));
		}
		deleteButton.setText(deleteText);
	}

	Map<String, String> eventParams = new HashMap<String, String>();
	@Override
	public void onStart() {
		eventParams.clear();
		eventParams.put("wode_download_end", "wode_download_end");
		MobclickAgent.onEvent(getActivity(), "wode_download_end", eventParams);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.albenex.loaded.resetdata");
		intentFilter.addAction("com.albenex.loading.resetdata");
		intentFilter.addAction("com.albenex.ys_download.datachanfed");
		hostContext.registerReceiver(resetReceiver, intentFilter);
		if (!isHidden){
			updateEmptyState();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		hostContext.unregisterReceiver(resetReceiver);
		super.onStop();
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Outside edit mode a tap plays a movie or opens a series; in edit mode it toggles
			// that folder's selection.
			if (! AppConfig.IS_UPDATING) {
				Intent intent = null;
				VideoInfoFolder videoInfoFolder = (VideoInfoFolder) parent.getItemAtPosition(position);
				// A "dy" folder plays its first video directly. A default load source, an empty
				// local path or a missing file each stop with a toast. Otherwise the player is
				// started with the video's details, an event is logged and a play record is added.
				if (videoInfoFolder != null && "dy".equals(videoInfoFolder.getType())) { //单文件，电影，直接从此处播放

					VideoInfo info = videoInfoFolder.getVideos().get(0);

					if (info.getLoadSource().equals(TvPhaseLoadlistActivity.defaultSource)) {
						Toast.makeText(hostContext, "文件不存在，该视频无法播放！", Toast.LENGTH_SHORT).show();
						Toast.makeText(hostContext, "暂不支持下载", Toast.LENGTH_SHORT).show();
					} else {
						if (TextUtils.isEmpty(info.getVideoLocalUrl())) {
							Toast.makeText(hostContext, "文件出错，请重新下载！", Toast.LENGTH_SHORT).show();
						} else {
							if (!(new File(info.getVideoLocalUrl()).exists())) {
								Toast.makeText(hostContext, "文件不存在，该视频无法播放！", Toast.LENGTH_SHORT).show();
							} else {
								intent = new Intent(hostContext, LocalVideoPlayerActivity.class);
								intent.setData(Uri.parse(info.getVideoLocalUrl()));
								intent.putExtra("title", info.getVideoName());
								intent.putExtra("basename", info.getVideoBaseName());
								intent.putExtra("localphase", info.getPhase());
								intent.putExtra("tvId", info.getVideoId());
								intent.putExtra("tvType", info.getType());
								intent.putExtra("pic", info.getVideoLogoUrl());

								hostContext.startActivity(intent);

								Statistics.onEvent(hostContext, "离线_播放_" + getCategoryName(info.getType()) + "_" + info.getVideoId());
								new PlayHistoryUploader(hostContext).addPlayRecord(info);
							}
						}
					}
				} else {
					intent = new Intent(getActivity(), VideoLoadedFragmentActivity.class);
					// Other folders open the detail activity only while the deletion overlay is
					// not showing.
					if (videoInfoFolder != null && loadingView.getVisibility() != View.VISIBLE && !"dy".equals(videoInfoFolder.getType())) {
						intent.putExtra("vid", videoInfoFolder.getVideoid());
						intent.putExtra("type", videoInfoFolder.getType());
						intent.putExtra("vname", videoInfoFolder.getVideoName());
						hostContext.startActivity(intent);
					}
				}
			} else {
				// Flips the row's checkbox and the folder's checked flag, adds or removes its key,
				// then refreshes the counts and labels.
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.loaded_edit_delete);
				if (checkBox.isChecked()) {//取消勾选
					checkBox.setChecked(false);
					folders.get(position).setChecked(false);
					selectedKeys.remove(folders.get(position).getUnique());
				} else {
					checkBox.setChecked(true);
					folders.get(position).setChecked(true);
					selectedKeys.add(folders.get(position).getUnique());
				}
				updateSelectionCount();
			}
		}
	}

	/**
	 * Receives 8 when the list is empty and 0 when it has folders, from refreshListState.
	 */
	private DownloadFragment.ItemIndexCallback callback=null;
	public void setCallback(DownloadFragment.ItemIndexCallback callback){
		this.callback=callback;
	}

	/**
	 * The two reset actions trigger a database reload through the handler unless the deletion
	 * overlay is visible. The third action only regroups the in-memory downloaded list, without
	 * querying the database again.
	 */
	class ResetDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.albenex.loaded.resetdata".equals(intent.getAction())) {
				Log.e("info", "resetData");
				if (loadingView.getVisibility() != View.VISIBLE) {
					handler.sendEmptyMessage(RESET_DATA_MSG);
				}
			} else if ("com.albenex.loading.resetdata".equals(intent.getAction())) {
				if (loadingView.getVisibility() != View.VISIBLE) {
					handler.sendEmptyMessage(RESET_DATA_MSG);
				}
			}else if("com.albenex.ys_download.datachanfed".equals(intent.getAction())){
				try {
					loadFolders();
				} catch (Exception e) {
					e.printStackTrace();
				}
				folderAdapter.setData(folders);
				refreshListState();

			}
		}
	}
}
