/*
 * Shows the unfinished downloads of one show and lets the user start, pause, select and delete
 * them. The tasks come from DownloadManager2, filtered by the intent's id and type. videoList is
 * one shared list that backs VideoListAdapter and is rebuilt in place. Download callbacks, the
 * reset broadcast and worker threads (ThreadUtil) all report back through the main-thread handler,
 * which is the only path for touching views off the UI thread. The global AppConfig.IS_UPDATING
 * flag switches the bottom buttons between task mode (start all / pause all) and edit mode (select
 * all / delete). Each button's current label decides what a click on it does.
 */
package com.albenex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.BasePhaseLoadActivity;
import com.albenex.activity.TvPhaseLoadlistActivity;
import com.albenex.activity.ZyLoadlistActivity;
import com.albenex.adapter.VideoListAdapter;
import com.albenex.base.BaseActivity;
import com.albenex.bean.VideoInfo;
import com.albenex.callback.PlayerListeners;
import com.albenex.config.AppConfig;
import com.albenex.db.DatabaseHelper;
import com.albenex.db.VideoDbHelper;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadUtils;
import com.albenex.util.DialogUtils;
import com.albenex.util.FileCache;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ThreadUtil;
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
 * Receives select-all, deselect-all and delete callbacks through OnControlListener, and download
 * progress through OnProgressListener, which onCreate registers with DownloadUtils.
 */
public class VideoLoadingFragmentActivity extends BaseActivity implements
		View.OnClickListener, PlayerListeners.OnControlListener, PlayerListeners.OnProgressListener {
	/**
	 * Sent by onProgress and, as the literal 1, by ResetDataReceiver; rebuilds videoList from the
	 * download manager.
	 */
	private static final int MSG_RELOAD = 1;
	/**
	 * Handled below; the prompt is shown only on a connected, non-Wi-Fi network.
	 */
	private static final int MSG_NET_PROMPT = 303;
	private static final int MSG_REFRESH = 304;
	/**
	 * Sent by setEmptyState; the handler leaves edit mode and restores the task-mode button
	 * labels.
	 */
	private static final int MSG_RESET_EDIT = 12;
	private CommTitle titleBar;
	private LinearLayout closeLayout;
	private ListView listView;
	private TextView selectAllButton;
	private TextView deleteButton;
	private TextView sdSizeText;
	private ProgressBar sdProgress;
	private LinearLayout addButton;
	private CommDlgLoading loadingDialog;
	private ResetDataReceiver resetReceiver;
	public SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Reused for every analytics event; toggleTask clears it before each put, so only one key is
	 * ever sent.
	 */
	private Map<String, String> eventParams = new HashMap<String, String>();
	RelativeLayout rootLayout;

	private String videoName = "";
	private VideoListAdapter adapter;
	private List<VideoInfo> videoList = new ArrayList<>();
	/**
	 * Selection is kept by video name, so onDeleteSelected matches every listed task that shares a
	 * selected name.
	 */
	private List<String> selectedNames;// 选中的名字
	/**
	 * Filled on a worker thread in onDeleteSelected and emptied on the UI thread once the deletion
	 * finishes.
	 */
	private List<VideoInfo> selectedVideos = new ArrayList<>();
	/**
	 * Written by updateDeleteButtons; when true, tapping the delete button shows a hint instead of
	 * the confirm dialog.
	 */
	private boolean noneSelected = false;// 为true 表明没有选中任务
	private String videoType;
	private NetWarningDialog confirmDialog;
	private boolean netPromptEnabled;
	private String videoId;
	/**
	 * Holds the selected tasks whose load source equals TvPhaseLoadlistActivity.defaultSource;
	 * cleared together with selectedVideos.
	 */
	List<VideoInfo> tvSelectedVideos = new ArrayList<VideoInfo>();

	/**
	 * Built without a Looper, so it runs on the thread that creates the activity (the main
	 * thread); DownloadUtils and worker threads post here to reach the views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RELOAD:
				updateListVisibility();
				loadVideoList();
				adapter.setVideos(videoList);
				// A full reset also clears the edit-mode UI through MSG_RESET_EDIT, so it is
				// skipped while editing unless the list has become empty, in which case
				// setEmptyState closes the screen.
				if (!AppConfig.IS_UPDATING || videoList.size() == 0) {
					updateEmptyState();
				}
				break;
			case MSG_REFRESH:
				if (adapter != null) {
					adapter.setVideos(videoList);
					updateListVisibility();
				}
				break;
			case MSG_NET_PROMPT:
				if (netPromptEnabled) {
					if (videoList.size() > 0
							&& NetworkUtils2
									.isConnected(VideoLoadingFragmentActivity.this)) {
						confirmDialog
								.setDescription(getString(R.string.net_load_string));
						// The dialog is not shown again while it is already up; its OK button
						// marks every listed task as loading and restarts it.
						if (!NetworkUtils2.isWifiConnected(VideoLoadingFragmentActivity.this)
								&& !confirmDialog.isShowing()) {
							confirmDialog.show();
							netPromptEnabled = true;
							confirmDialog.getOkButton()
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													if (confirmDialog != null)
														confirmDialog.dismiss();
													for (VideoInfo info : videoList) {
														info.setLoading(true);
														DownloadManager2
																.getInstance()
																.startTask(info);
													}
												}
											});
						}
					}
				}
				break;
			// Sent by the startAllTasks worker; re-enables the pause-all button it disabled and
			// hides any loading overlay.
			case 2:
				deleteButton.setEnabled(true);
				updateTaskButtons();
				adapter.notifyDataSetChanged();
				loadingDialog.hideLoading();
				break;
			// Sent by the pauseAllTasks worker; re-enables the start-all button it disabled.
			case 3:
				selectAllButton.setEnabled(true);
				updateTaskButtons();
				adapter.notifyDataSetChanged();
				loadingDialog.hideLoading();
				break;
			case 300:
				updateTaskButtons();
				break;
			// Leaves edit mode for the whole app and puts back the start-all / pause-all labels.
			case MSG_RESET_EDIT:
				AppConfig.IS_UPDATING = false;
				titleBar.setTitleChoose("删除");
				titleBar.getChooseTv().setCompoundDrawables(null, null, null,
						null);
				selectAllButton.setText(R.string.btn_load_begin_all);
				deleteButton.setEnabled(true);
				deleteButton.setText(R.string.btn_load_pause_all);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The order matters: the extras must be read before loadVideoList filters on them, and the
	 * list must be filled before initViews gives it to the adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ys_video_loading_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.load_view_frame);
		readIntentExtras();
		DownloadUtils.getInstance().setCountListener(this);
		// Download progress and status messages from DownloadUtils arrive on this handler until
		// onDestroy clears it.
		DownloadUtils.getInstance().setHandler(handler);// 设置下载更新的handler
		netPromptEnabled = true;
		// editor and preferences both use the private "data" file; here they hold only the
		// first-run guide flag.
		editor = getSharedPreferences("data", MODE_PRIVATE).edit();
		preferences = getSharedPreferences("data", MODE_PRIVATE);
		resetReceiver = new ResetDataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.albenex.loading.resetdata");
		// Lets other screens trigger a reload; onDestroy unregisters it.
		this.registerReceiver(resetReceiver, filter);
		loadVideoList();
		confirmDialog = DialogUtils.createDialog(this);
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Clears and refills the same videoList instance, so the adapter sees the new contents once it
	 * is notified. It keeps only the tasks whose unique key equals videoId + videoType; for
	 * example, id "123" with type "tv" matches "123tv".
	 */
	private void loadVideoList() {
		List<VideoInfo> videos = DownloadManager2.getInstance().getAllTasks();
		if (videoList != null) {
			videoList.clear();
		}
		try {
			for (VideoInfo video : videos) {
				if (videoName != null) {
					if ((videoId + videoType).equals(video.getUnique())) {
						videoList.add(video);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (videoList != null && videoList.size() != 0) {
			// The comparator is reversed. For "zy" it compares load times ascending, so the result
			// is newest first (300, 100). For other types it compares phases descending, so the
			// result is ascending (3,1,2 becomes 1,2,3).
			Collections.sort(videoList, Collections
					.reverseOrder(new Comparator() {

						@Override
						public int compare(Object a, Object b) {
							return compareVideos((VideoInfo) a, (VideoInfo) b);
						}

						private int compareVideos(VideoInfo a, VideoInfo b) {
							try {
								if (videoType.equals("zy")) {
									long result = a.getVideoLoadTime()
											- b.getVideoLoadTime();
									if (result > 0) {
										return 1;
									} else if (result < 0) {
										return -1;
									} else {
										return 0;
									}
								} else {
									// A phase that is not numeric, or a null videoType, throws
									// inside the try; the pair then compares as equal (0) and the
									// sort continues.
									int result = Integer.parseInt(a.getPhase())
											- Integer.parseInt(b.getPhase());
									if (result > 0) {
										return -1;
									} else if (result < 0) {
										return 1;
									} else {
										return 0;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return 0;
						}
					}));
		}

	}
	/**
	 * The "vname" extra becomes the title, and "type" plus "vid" form the filter key.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		videoName = intent.getStringExtra("vname");
		videoType = intent.getStringExtra("type");
		videoId = intent.getStringExtra("vid");
	}
	
	/**
	 * Drops tasks whose files have vanished and refreshes the storage bar; the adapter is redrawn
	 * because progress may have changed while the screen was paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshMissingFiles();
		BasePhaseLoadActivity.updateCacheSpaceView(sdProgress, sdSizeText,
				this);
		Statistics.onResume(this);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Statistics.onPause(this);
	}

	/**
	 * Detaches from the DownloadUtils and DownloadManager2 singletons so they stop calling back
	 * into this activity after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		// 关闭数据库连接
		try {
			DatabaseHelper.getInstance(this).close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		unregisterReceiver(resetReceiver);
		DownloadUtils.getInstance().setCountListener((PlayerListeners.OnProgressListener) null);
		DownloadUtils.getInstance().setHandler((Handler) null);
		if (adapter != null) {
			DownloadManager2.getInstance().removeListener(adapter);
		}
		super.onDestroy();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_center_load_list);
		loadingDialog = (CommDlgLoading) findViewById(R.id.wait_portrait_view);
		addButton = (LinearLayout) findViewById(R.id.add_acute);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(this);
		// 类型为 dy 时隐藏添加按钮，否则首次进入时显示引导
		if ("dy".equals(videoType)) {
			addButton.setVisibility(View.GONE);
		} else if (preferences.getInt("ys_add_phase_guide", -1) == -1) {
			final View guide = LayoutInflater.from(this).inflate(
					R.layout.ys_loading_addphase_guidelayout, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rootLayout.addView(guide, params);
			guide.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					rootLayout.removeView(guide);
					return true;
				}
			});
			editor.putInt("ys_add_phase_guide", 1);
			editor.commit();
		}
		loadingDialog.setTips("正在删除..");
		// Makes the overlay's background fully transparent.
		loadingDialog.setBackgroundColor(Color.parseColor("#00000000"));
		
		titleBar = (CommTitle) findViewById(R.id.video_loading_comment_title);
		titleBar.getBackBtn().setOnClickListener(this);
		titleBar.getChooseTv().setOnClickListener(this);
		titleBar.setTitle(videoName);

		selectAllButton = (TextView) findViewById(R.id.btn_center_load_select_all);
		selectAllButton.setOnClickListener(this);
		deleteButton = (TextView) findViewById(R.id.btn_center_load_delete);
		deleteButton.setOnClickListener(this);
		closeLayout = (LinearLayout) findViewById(R.id.video_load_close);
		titleBar.setTitleChoose("删除");
		titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);
		selectedNames = new ArrayList<String>();
		// The adapter shares the videoList instance and is registered for per-task download
		// updates; onDestroy removes it.
		adapter = new VideoListAdapter(videoList, this, listView);
		if (adapter != null) {
			DownloadManager2.getInstance().addListener(adapter);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetInvalidated();
		sdSizeText = (TextView) findViewById(R.id.alread_use_sd_size);
		sdProgress = (ProgressBar) findViewById(R.id.sd_card_pro);
		updateListVisibility();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				final VideoInfo info = videoList.get(position);
				// Outside edit mode a tap pauses or resumes that task. runOnUiThread runs at once
				// because click callbacks are already on the UI thread, so toggleTask finishes
				// before the buttons are refreshed.
				if (!AppConfig.IS_UPDATING) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							toggleTask(info);
						}
					});
					updateTaskButtons();
				} else {
					// In edit mode a tap flips the row's checkbox, the task's checked flag and its
					// name in selectedNames, keeping all three in step.
					CheckBox cb = (CheckBox) view
							.findViewById(R.id.loading_edit_delete);
					if (cb.isChecked()) {
						cb.setChecked(false);
						info.setChecked(false);
						selectedNames.remove(info.getVideoName());
					} else {
						cb.setChecked(true);
						selectedNames.add(info.getVideoName());
						info.setChecked(true);
					}
					updateSelectButtons();
				}
			}
		});
		// Consumes every touch so the list cannot be used while the deleting overlay is shown.
		loadingDialog.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		updateEmptyState();
		updateTaskButtons();
	}

	// 打开添加页面
	private void openLoadList() {
		if (videoList == null || videoList.size() == 0) {
			return;
		}
		VideoInfo info = videoList.get(0);
		Intent intent = new Intent();
		if (info.getType().equals("zy")) {
			intent.setClass(VideoLoadingFragmentActivity.this,
					ZyLoadlistActivity.class);
		} else if (info.getType().equals("dm") || info.getType().equals("tv")) {
			intent.setClass(VideoLoadingFragmentActivity.this,
					TvPhaseLoadlistActivity.class);
		}
		intent.setAction("LoadingAc");
		// A video id that is not numeric throws NumberFormatException here, and nothing in this
		// method catches it.
		intent.putExtra("tvId", Integer.parseInt(info.getVideoId()));
		intent.putExtra("tvType", info.getType());
		intent.putExtra("tvTitle", info.getVideoBaseName());
		intent.putExtra("tvPic", info.getVideoLogoUrl());
		intent.putExtra("tvLoadSource", info.getLoadSource());
		intent.putExtra("sohuDefination", info.getDifination());
		intent.putExtra("sohuAid", info.getAid());
		intent.putExtra("sohuCount", info.getSoHuLoadCount());
		intent.putExtra("sohuVid", info.getVid());
		// aid 为 0 时视为可用网宿下载
		if (info.getAid() == 0) {
			intent.putExtra("isWaSuLoad", true);
		} else {
			intent.putExtra("isWaSuLoad", info.getIsWaSuCanLoad() == 1 ? true
					: false);
		}
		intent.putExtra("isSoHuLoad", info.getIsSoHuCanLoad() == 1 ? true
				: false);
		intent.putExtra("sohuSite", info.getSite());
		startActivity(intent);
	}

	/**
	 * 暂停或开始。
	 */
	public void toggleTask(VideoInfo info) {
		Map<String, VideoInfo> videoMap = DownloadUtils.getInstance().queryVideoMap(
				VideoDbHelper.fileDownTable, info.getVideoName() + "");
		if (videoMap.size() > 0) {
			if (videoMap.get(info.getVideoName()) != null)
				info.getLoadInfo().setCurrentSize(
						videoMap.get(info.getVideoName()).getLoadInfo()
								.getCurrentSize());
		}
		switch (info.getLoadInfo().getDownloadState()) {
		case DownloadManager2.STATE_PREPARING:
			info.setLoading(false);
			info.setIsAutoPaused(2);
			DownloadManager2.getInstance().pauseTaskLocked(info);
			// When the source is not the default one, the state is set to paused right away rather
			// than waiting for a callback.
			if (!TvPhaseLoadlistActivity.defaultSource.equals(info.getLoadSource())) {
				info.getLoadInfo().setDownloadState(DownloadManager2.STATE_PAUSED);
			}
			break;
		case DownloadManager2.STATE_DOWNLOADING:
		case DownloadManager2.STATE_COMPLETE:// 暂停
			info.setLoading(false);
			info.setIsAutoPaused(2);
			DownloadManager2.getInstance().pauseTaskSynchronized(info);
			eventParams.clear();
			eventParams.put("wode_download_stop", "wode_download_stop");
			MobclickAgent.onEvent(this, "wode_download_stop", eventParams);
			Statistics.onEvent(this, getResources().getString(R.string.sys_vl_load_pause));
			break;
		case DownloadManager2.STATE_PAUSED:
		case DownloadManager2.STATE_NO_WIFI:// 开始
			eventParams.clear();
			eventParams.put("wode_download_start", "wode_download_start");
			MobclickAgent.onEvent(this, "wode_download_start", eventParams);
			Statistics.onEvent(this, getResources().getString(R.string.sys_vl_load_begin));
			resumeTask(info);
			break;
		case DownloadManager2.STATE_FAILED:
		case DownloadManager2.STATE_WAITING:
		case DownloadManager2.STATE_ERROR:
		case DownloadManager2.STATE_NO_NETWORK:
			info.setLoading(true);
			resumeTask(info);
			break;
		default:
			DownloadManager2.getInstance().addTask(info);
			break;
		}
	}

	/**
	 * The restart happens only in the onDecline and onOffline callbacks, which set isAutoPaused to
	 * 1; onAlternateDecline opens the settings screen instead. The button refresh runs only on the
	 * onDecline path.
	 */
	public void resumeTask(final VideoInfo info) {
		DialogUtils.showDownloadDialog(this, new DialogUtils.DownloadCallback2() {

			@Override
			public void onAccept() {

			}

			@Override
			public void onDecline() {
				info.setIsAutoPaused(1);
				info.setLoading(true);
				DownloadManager2.getInstance().startTask(info);
				updateTaskButtons();
			}

			@Override
			public void onOffline() {
				info.setIsAutoPaused(1);
				info.setLoading(true);
				DownloadManager2.getInstance().startTask(info);
			}

			@Override
			public void onAlternateAccept() {

			}

			@Override
			public void onAlternateDecline() {
				Navigator.openSettings(VideoLoadingFragmentActivity.this);
			}
		}, 5);
	}

	public void updateListVisibility() {
		if (videoList.size() == 0) {// 无数据时
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}
	}

	public void updateEmptyState() {
		boolean empty = videoList.size() == 0;
		setEmptyState(empty);
	}

	/**
	 * Restores the clickability that the delete confirmation locked and hides closeLayout. The
	 * posted MSG_RESET_EDIT runs after this call returns. An empty list closes the screen.
	 */
	private void setEmptyState(boolean empty) {
		handler.sendEmptyMessage(MSG_RESET_EDIT);
		titleBar.getBackBtn().setClickable(true);
		selectAllButton.setClickable(true);
		deleteButton.setClickable(true);
		closeLayout.setVisibility(View.GONE);

		if (empty) {
			titleBar.getChooseTv().setClickable(false);
			Navigator.goBack(this);
		} else {
			titleBar.getChooseTv().setClickable(true);
		}
		BasePhaseLoadActivity
				.updateCacheSpaceView(sdProgress, sdSizeText, this);
	}

	/**
	 * Select all: marks every task as checked and rebuilds selectedNames from all of their names.
	 */
	@Override
	public void onPlay() {
		selectedNames.clear();
		for (int i = 0; i < videoList.size(); i++) {
			videoList.get(i).setChecked(true);
			if (!selectedNames.contains(videoList.get(i))) {
				selectedNames.add(videoList.get(i).getVideoName());
			}
		}
		adapter.notifyDataSetChanged();
		updateSelectButtons();
	}

	/**
	 * The worker thread gets a snapshot of videoList so the UI thread can change the live list.
	 * The worker matches names, deletes the tasks and their files, then hands the list cleanup
	 * back to the UI thread.
	 */
	@Override
	public void onDeleteSelected() {

		loadingDialog.showLoading();
		final List<VideoInfo> rows = new ArrayList<VideoInfo>(videoList);
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				if (selectedNames == null)
					selectedNames = new ArrayList<String>();
				for (int i = 0; i < selectedNames.size(); i++) {
					String name = selectedNames.get(i);
					for (VideoInfo info : rows) {
						if (info.getVideoName().equals(name)) {
							if (TvPhaseLoadlistActivity.defaultSource.equals(info
									.getLoadSource()))
								tvSelectedVideos.add(info);
							selectedVideos.add(info);
						}
					}
				}
				// 底层删除
				for (int i = 0; i < selectedVideos.size(); i++) {
					VideoInfo info = selectedVideos.get(i);
					DownloadManager2.getInstance().deleteTask(info);
					info.setLoading(false);
					info.setChecked(false);
					if (info.getVideoLocalUrl() != null) {
						File file = new File(info.getVideoLocalUrl());
						// For an m3u8 playlist, the directory named after the path without ".m3u8"
						// is also removed; for example, ".../ep1.m3u8" also deletes ".../ep1".
						if (info.getVideoLocalUrl().contains("m3u8")) {
							String m3u8 = info.getVideoLocalUrl().replace(
									".m3u8", "");
							File m3u8File = new File(m3u8);
							if (m3u8File.exists()) {
								FileCache.deleteRecursive(m3u8File);
							}
						}
						VideoLoadedFragmentActivity.deleteFile(file);
					}
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// This check runs before removeAll: if every listed task was deleted, the
						// screen closes.
						if (videoList != null
								&& selectedVideos != null
								&& videoList.size() == selectedVideos.size()) {
							Navigator.goBack(VideoLoadingFragmentActivity.this);
						}
						if (videoList != null) {
							videoList.removeAll(selectedVideos);
						}
						// The deleted tasks are also removed from DownloadUtils' downloading list,
						// the task map keyed by name, and the manager's queue, so no stale entry
						// can restart them.
						DownloadUtils.getInstance().getDownloading()
								.removeAll(selectedVideos);
						if (videoList == null || videoList.size() == 0) {
							updateListVisibility();
							setEmptyState(true);
						} else {
							setEmptyState(false);
						}
						for (int i = 0; i < selectedVideos.size(); i++) {
							VideoInfo info = selectedVideos.get(i);
							if (DownloadManager2.getInstance().getTaskMap().get(
									info.getVideoName()) != null) {
								DownloadManager2.getInstance().getTaskMap().remove(info.getVideoName());
							}
							info.setLoading(false);
						}
						loadingDialog.hideLoading();
						if (selectedVideos != null) {
							DownloadManager2.getInstance().removeTasksFromQueue(selectedVideos);
						}
						adapter.setVideos(videoList);
						DownloadUtils.getInstance().notifyTaskListener();
						// All selection state is cleared so the next delete starts from nothing.
						selectedNames.clear();
						selectedVideos.clear();
						tvSelectedVideos.clear();
						DownloadUtils.getInstance().sendDataChangedBroadcast();
						BasePhaseLoadActivity.updateCacheSpaceView(sdProgress,
								sdSizeText, VideoLoadingFragmentActivity.this);
						updateTaskButtons();
					}
				});
				
			}
		});
	}

	@Override
	public void onDeselectAll() {
		for (int i = 0; i < videoList.size(); i++) {
			videoList.get(i).setChecked(false);
		}
		if (selectedNames != null) {
			selectedNames.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		updateSelectButtons();
	}

	/**
	 * 更新管理按钮
	 */
	private void updateSelectButtons() {
		if (selectedNames != null) {
			if (selectedNames.size() == 0) {
				updateDeleteButtons(0, 0);
			} else if (selectedNames.size() == videoList.size()) {
				updateDeleteButtons(1, selectedNames.size());
			} else {
				updateDeleteButtons(2, selectedNames.size());
			}
		}
	}

	/**
	 * In edit mode selectAllButton carries the delete label with the count (for example, "(2)" is
	 * appended), and deleteButton switches between select all and cancel select all. The highlight
	 * colour is set only when nothing is selected.
	 */
	private void updateDeleteButtons(int stateFlag, int size) {
		String deleteTitle = getString(R.string.btn_delete_txt);
		switch (stateFlag) {
		case 0:// 一个都没有选择
			deleteButton
					.setText(getResources().getString(R.string.btn_select_all));
			selectAllButton.setEnabled(true);
			break;
		case 1:// 全选的状态
			selectAllButton.setEnabled(true);
			deleteButton.setText(getResources().getString(
					R.string.btn_cancel_select_all));
			deleteTitle += "(" + size + ")";
			break;
		default:
			selectAllButton.setEnabled(true);
			deleteButton
					.setText(getResources().getString(R.string.btn_select_all));
			deleteTitle += "(" + size + ")";
			break;
		}
		if (size > 0) {
			noneSelected = false;
		} else {
			noneSelected = true;
			selectAllButton.setTextColor(Color.parseColor("#3097fd"));
		}
		selectAllButton.setText(deleteTitle);

	}

	/**
	 * Can be called from download threads; the position is ignored and the whole list is reloaded
	 * through the main-thread handler.
	 */
	@Override
	public void onProgress(int position) {
		handler.sendEmptyMessage(MSG_RELOAD);
	}

	/**
	 * Gathers the tasks that have progress but whose local file no longer exists into a local
	 * list. It then resyncs the adapter and the empty state, which closes the screen when the list
	 * is empty.
	 */
	public void refreshMissingFiles() {
		try {
			ArrayList<VideoInfo> removed = new ArrayList<VideoInfo>();
			for (int i = 0; i < videoList.size(); i++) {
				VideoInfo info = videoList.get(i);
				if (info.getLoadInfo().getCurrentSize() > 0) {
					if (info.getVideoLocalUrl() != null
							&& info.getVideoLocalUrl().length() > 0) {
						File file = new File(info.getVideoLocalUrl());
						if (!file.exists()) {
							collectMissing(removed, info);
						}
					}
				}
			}
			if (adapter != null) {
				adapter.setVideos(videoList);
			}
			updateEmptyState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void collectMissing(ArrayList<VideoInfo> removed, VideoInfo info) {
		removed.add(info);
	}

	/**
	 * Returns early with no network, or when no task is paused or in a retry state. Otherwise the
	 * pause-all button is disabled until message 2 arrives. A worker starts every snapshot task
	 * that is not downloading or waiting.
	 */
	public void startAllTasks() {
		if (!NetworkUtils2.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "目前无网络，请检查网络",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (isAllIdle()) {
			Toast.makeText(getApplicationContext(), "任务都在下载中",
					Toast.LENGTH_SHORT).show();
			return;
		}
		deleteButton.setEnabled(false);
		final List<VideoInfo> tasks = new ArrayList<VideoInfo>(videoList);
		try {
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < tasks.size(); ++i) {
						VideoInfo info = tasks.get(i);
						if (info.getLoadInfo().getDownloadState() != DownloadManager2.STATE_DOWNLOADING
								&& info.getLoadInfo().getDownloadState() != DownloadManager2.STATE_WAITING) {
							info.setLoading(true);
							DownloadManager2.getInstance().startTask(info);
						}
					}
					handler.sendEmptyMessage(2);
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * True when no task is downloading or preparing; an empty list counts as stopped.
	 */
	public boolean isAllStopped() {
		for (VideoInfo info : videoList) {
			if (info.getLoadInfo().getDownloadState() == DownloadManager2.STATE_DOWNLOADING
					|| info.getLoadInfo().getDownloadState() == DownloadManager2.STATE_PREPARING) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when no task is paused or in DownloadManager2.retryStates; an empty list also gives
	 * true.
	 */
	public boolean isAllIdle() {
		for (VideoInfo info : videoList) {
			if (info.getLoadInfo().getDownloadState() == DownloadManager2.STATE_PAUSED
					|| DownloadManager2.retryStates.contains(info.getLoadInfo()
							.getDownloadState())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Disables the start-all button, pauses a snapshot of the tasks off the UI thread, and
	 * re-enables the button through message 3.
	 */
	public void pauseAllTasks() {
		if (isAllStopped()) {
			Toast.makeText(getApplicationContext(), "任务都在暂停中",
					Toast.LENGTH_SHORT).show();
			return;
		}
		selectAllButton.setEnabled(false);
		final List<VideoInfo> tasks = new ArrayList<VideoInfo>(videoList);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				DownloadManager2.getInstance().pauseTasks(tasks);
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * The title buttons are matched by identity. Each bottom button's action is chosen by
	 * comparing its current text with string resources, so its label is its state.
	 */
	@Override
	public void onClick(View v) {
		if (v == titleBar.getBackBtn()) {
			onBackClicked();
			return;
		} else if (v == titleBar.getChooseTv()) {
			toggleEditMode();
			return;
		}
		switch (v.getId()) {
		case R.id.btn_center_load_select_all:
			if (selectAllButton.getText().toString()
					.equals(getResources().getString(R.string.btn_load_begin_all))) {
				startAllTasks();// 开始全部任务
			} else {
				if (noneSelected) {
					Toast.makeText(this, "请点击选择任务", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					// The OK handler locks back, edit and delete and shows closeLayout during the
					// delete; setEmptyState undoes this when the delete finishes.
					confirmDialog
							.setDescription(getString(R.string.video_load_delete_confirm));
					confirmDialog.show();
					confirmDialog.getOkButton().setVisibility(View.VISIBLE);
					confirmDialog.getCancelButton().setText("否");
					confirmDialog.getOkButton().setText("是");
					confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							titleBar.getBackBtn().setClickable(false);
							titleBar.getChooseTv().setClickable(false);
							deleteButton.setClickable(false);
							selectAllButton.setClickable(true);
							selectAllButton.setEnabled(true);
							closeLayout.setVisibility(View.VISIBLE);
							if (confirmDialog != null)
								confirmDialog.dismiss();
							onDeleteSelected();
						}
					});

					confirmDialog.getCancelButton().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (confirmDialog != null) {
										confirmDialog.dismiss();
									}
								}
							});
				}
			}

			break;
		// A label of pause all pauses every task, select all selects every task, and cancel select
		// all clears the selection.
		case R.id.btn_center_load_delete:
			if (deleteButton.getText().toString()
					.equals(getResources().getString(R.string.btn_load_pause_all))) {// 暂停全部任务
				pauseAllTasks();
			}
			else if (deleteButton.getText().toString()
					.equals(getResources().getString(R.string.btn_select_all))) {// 批量删除未选中任何的状态
				deleteButton.setText(getResources().getString(
						R.string.btn_cancel_select_all));
				onPlay();
				selectAllButton.setEnabled(true);
			} else if (deleteButton.getText().toString()
					.equals(getResources().getString(R.string.btn_cancel_select_all))) {// 全选状态时的文案
				deleteButton
						.setText(getResources().getString(R.string.btn_select_all));
				onDeselectAll();
			}
			break;
		case R.id.add_acute:
			openLoadList();
			break;
		default:
			break;
		}
	}

	/**
	 * Entering edit mode sets the global flag, relabels both buttons and clears any old selection.
	 * Leaving it restores the task labels and redraws the rows without checkboxes.
	 */
	private void toggleEditMode() {
		if (!AppConfig.IS_UPDATING) {
			AppConfig.IS_UPDATING = true;
			titleBar.getChooseTv().setText(R.string.center_top_edit_cancel);
			titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);
			deleteButton
					.setText(getResources().getString(R.string.btn_select_all));
			selectAllButton
					.setText(getResources().getString(R.string.btn_delete_txt));
			onDeselectAll();
		} else {
			selectAllButton
					.setText(getResources().getString(R.string.btn_load_begin_all));
			selectAllButton.setTextColor(Color.parseColor("#222222"));
			deleteButton
					.setText(getResources().getString(R.string.btn_load_pause_all));
			updateTaskButtons();
			exitEditMode();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only ever enables buttons. Disabling is left to startAllTasks and pauseAllTasks until their
	 * handler messages arrive.
	 */
	private void updateTaskButtons() {
		if (isAllIdle()) {// 没有暂停的任务
			deleteButton.setEnabled(true);
		} else if (!isAllIdle() && !isAllStopped()) {// 既有暂停的任务也有进行中的任务
			selectAllButton.setEnabled(true);
			deleteButton.setEnabled(true);
		} else {
			selectAllButton.setEnabled(true);
		}
	}

	public void onBackClicked() {
		if (AppConfig.IS_UPDATING) {
			exitEditMode();
		}
		Navigator.goBack(VideoLoadingFragmentActivity.this);
	}

	public void exitEditMode() {
		AppConfig.IS_UPDATING = false;
		titleBar.setTitleChoose("删除");
		titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);
	}

	/**
	 * super.onBackPressed finishes the activity first, and the edit-mode cleanup runs afterwards.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (AppConfig.IS_UPDATING) {
			selectAllButton.setText(getResources().getString(R.string.btn_load_begin_all));
			deleteButton.setText(getResources().getString(R.string.btn_load_pause_all));
			updateTaskButtons();
			exitEditMode();
			adapter.notifyDataSetChanged();
		} else {
			Navigator.goBack(VideoLoadingFragmentActivity.this);
		}
	}
	/**
	 * Reloads the list when the reset action arrives, unless the deleting overlay is visible, so a
	 * reload cannot interleave with a delete in progress.
	 */
	class ResetDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.albenex.loading.resetdata".equals(intent.getAction())) {
				if (loadingDialog != null
						&& loadingDialog.getVisibility() != View.VISIBLE)
					handler.sendEmptyMessage(1);
			}
		}
	}
}
