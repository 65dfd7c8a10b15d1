/*
 * Shows the downloaded videos of one title and lets the user play them or delete a selection. The
 * list is read from the downloaded-files table using the type and id passed in the launching
 * intent. Edit mode is the global AppConfig.IS_UPDATING flag: while it is set, a row tap toggles
 * its checkbox and its name in selectedNames, and otherwise a tap opens the local player. Deletion
 * runs on a worker thread that removes files, download tasks and database rows, then hands the
 * removed rows to the UI thread through loadedVideos. The handler, the data-changed broadcast
 * receiver and onResume all reload or rebind the list, and a list that ends up empty finishes the
 * screen.
 */
package com.albenex.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.albenex.activity.LocalVideoPlayerActivity;
import com.albenex.activity.TvPhaseLoadlistActivity;
import com.albenex.activity.ZyLoadlistActivity;
import com.albenex.adapter.LoadedVideoAdapter;
import com.albenex.base.BaseActivity;
import com.albenex.bean.VideoInfo;
import com.albenex.callback.PlayerListeners.OnControlListener;
import com.albenex.config.AppConfig;
import com.albenex.db.VideoDbHelper;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.PlayHistoryUploader;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadUtils;
import com.albenex.util.DialogUtils;
import com.albenex.util.FileCache;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.widget.NetWarningDialog;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class VideoLoadedFragmentActivity extends BaseActivity implements
		View.OnClickListener, OnControlListener {

	/**
	 * These are the message codes for the handler below. MSG_DELETE_DONE restores the non-edit
	 * title and hides the bottom bar, and updateButtons sends it after every empty check.
	 */
	private static final int MSG_LOAD_DONE = 1;
    private static final int MSG_DELETE_DONE = 12;
	private ListView listView;
	private CommDlgLoading loadingDialog;
	/**
	 * Rows removed by the delete worker are held here until the UI thread subtracts them from
	 * videoList and clears this list.
	 */
	private List<VideoInfo> loadedVideos = new ArrayList<VideoInfo>();
	private TextView selectAllButton, deleteButton;
	/**
	 * Holds the video names of the checked rows. Deletion matches rows by name, so every row
	 * sharing a checked name is removed.
	 */
	private List<String> selectedNames;
	private LoadedVideoAdapter adapter;
	private Context context;
	private CommTitle titleBar;
	private NetWarningDialog confirmDialog;
	private DownloadManager2 dataStore;
	private DownloadUtils downloadManager;
	private TextView sdSizeText;
	private ProgressBar sdProgress;
	private String pageTitle;
	private LinearLayout addPhaseButton, bottomBar, closeLayout;
	public SharedPreferences prefs;
	RelativeLayout loadViewFrame;
	private SharedPreferences.Editor editor;
	private static final int MSG_UPDATE_LIST = 303;
	private String videoType;
	private String videoId = "";
	private DataChangedReceiver dataReceiver;
	/**
	 * Each loadVideos call replaces this list outright, and the adapter only sees the new list
	 * after setData.
	 */
	private List<VideoInfo> videoList = new ArrayList<VideoInfo>();
	/**
	 * True when no row is checked; the delete-labelled button then shows a toast instead of the
	 * confirmation dialog.
	 */
	private boolean nothingSelected = false;
	/**
	 * When true, refreshList and MSG_LOAD_DONE skip checkEmpty, which would otherwise finish an
	 * empty screen.
	 */
	boolean skipEmptyCheck = false;
	/**
	 * The handler runs on the thread that created the activity, so the cases below can touch
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_DONE:
				updateListVisibility();
				loadVideos();
				adapter.setData(videoList);
				if (!skipEmptyCheck) {
					checkEmpty();
				}
				break;
            case MSG_DELETE_DONE:
                // Leaves edit mode without touching the checked state of the rows; this runs after
                // each empty check.
                AppConfig.IS_UPDATING = false;
                titleBar.setTitleChoose("删除");
                titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);
                selectAllButton.setText(R.string.btn_select_all);
                deleteButton.setText(R.string.btn_delete_txt);
                bottomBar.setVisibility(View.GONE);
                break;
			case MSG_UPDATE_LIST:
				if (adapter != null) {
					loadVideos();
					refreshList();
					adapter.setData(videoList);
					updateListVisibility();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * This map is reused for each play event and is cleared before each new entry.
	 */
	Map<String, String> eventParams = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ys_video_loading_layout);
		context = this;
		loadViewFrame = (RelativeLayout) this
				.findViewById(R.id.load_view_frame);
		// The receiver is registered here and unregistered in onDestroy, so list reloads only
		// arrive while the activity exists.
		dataReceiver = new DataChangedReceiver();
		dataStore = DownloadManager2.getInstance();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.albenex.ys_download.datachanfed");
		context.registerReceiver(dataReceiver, iFilter);
		SharedPrefsUtil
				.markFlagOne(getApplicationContext(), "ys_add_phase_guide");
		downloadManager = DownloadUtils.getInstance();
		editor = this.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		prefs = this.getSharedPreferences("data", Context.MODE_PRIVATE);
		// The extras must be read first, because loadVideos queries by videoType and videoId, and
		// initViews needs both the list and the title.
		readIntentExtras();
		loadVideos();
		initViews();

	}

	/**
	 * Queries the downloaded-files table for this title and sorts the result; an empty or null
	 * result is left unsorted. Because reverseOrder wraps compareInfo, non-variety rows end up in
	 * ascending phase order and variety rows come newest first.
	 */
	private void loadVideos() {
		videoList = DownloadUtils.queryVideoListByType(
				false, VideoDbHelper.alreadyDownFileTable, context, videoType,
				videoId);

		if (videoList == null || videoList.size() == 0) {
			return;
		}
		Collections.sort(videoList,
				Collections.reverseOrder(new Comparator<Object>() {
					@Override
					public int compare(Object obj1, Object obj2) {
						return compareInfo((VideoInfo) obj1, (VideoInfo) obj2);
					}

					// Variety shows are ordered by download time, everything else by phase number
					public int compareInfo(VideoInfo videoInfo, VideoInfo videoInfo2) {
						try {
							if (!videoType.equals("zy")) {
								// Example: phases "3" and "5" give i = -2, so compareInfo returns
								// 1 and reverseOrder flips it to -1, putting phase 3 before phase
								// 5. A non-numeric phase or a null type throws, lands in the catch
								// and compares as equal.
								int i = Integer.parseInt(videoInfo.getPhase()) - Integer.parseInt(videoInfo2.getPhase());

								if (i > 0) {
									return -1;
								}

								if (i < 0) {
									return 1;
								}

								return 0;
							}
							// Example: load times 200 and 100 make compareInfo return 1, which is
							// flipped to -1, so the later download comes first.
							if (videoInfo.getVideoLoadTime() - videoInfo2.getVideoLoadTime() > 0) {
								return 1;
							}

							if (videoInfo.getVideoLoadTime() - videoInfo2.getVideoLoadTime() < 0) {
								return -1;
							}

							return 0;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return 0;
					}
				}));
	}

	private void readIntentExtras() {
		videoId = getIntent().getStringExtra("vid");
		videoType = getIntent().getStringExtra("type");
		pageTitle = getIntent().getStringExtra("vname");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null only if initViews has not run.
		if (adapter != null) {
			adapter.updateCurrentPhase();
		}
		// This goes through checkEmpty, so every resume resets the edit-mode UI and finishes the
		// screen if no rows are left.
		refreshList();
		// Refreshes the storage usage bar, since files may have been deleted while the screen was
		// away.
		BasePhaseLoadActivity.updateCacheSpaceView(sdProgress,
				sdSizeText, this);
		Statistics.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		Statistics.onPause(context);
	}

	@Override
	public void onDestroy() {
		// selectedNames is nulled here. onDeleteSelected recreates it if a worker runs afterwards.
		if (selectedNames != null) {
			selectedNames.clear();
			selectedNames = null;
		}
		super.onDestroy();
		unregisterReceiver(dataReceiver);
	}

	private void initViews() {
		listView = (ListView) this.findViewById(R.id.lv_center_load_list);
		loadingDialog = (CommDlgLoading) this.findViewById(R.id.wait_portrait_view);
		addPhaseButton = (LinearLayout) this.findViewById(R.id.add_acute);
		addPhaseButton.setOnClickListener(this);
		// The add-phase button is hidden for the "dy" type. For other types, a full-screen guide
		// is laid over the frame once.
		if ("dy".equals(videoType)) {
			addPhaseButton.setVisibility(View.GONE);
		} else {
			// A missing preference reads as -1, which means the guide has not been shown. The
			// value is written as 1 at once, so the guide appears only on the first visit even if
			// it is never tapped.
			if (prefs.getInt("ys_add_phase_guide", -1) == -1) {
				final View guideView = LayoutInflater.from(this).inflate(R.layout.ys_loading_addphase_guidelayout, null);
				final android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				loadViewFrame.addView(guideView, layoutparams);
				guideView.setOnTouchListener(new android.view.View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent motionevent) {
						// Any touch on the guide removes it and consumes the event.
						loadViewFrame.removeView(guideView);
						return true;
					}
				});
				editor.putInt("ys_add_phase_guide", 1);
				editor.commit();
			}
		}
		loadingDialog.setTips("正在删除..");
		confirmDialog = DialogUtils.createDialog(this);
		confirmDialog.setDescription("确认删除选中的视频?");
		loadingDialog.hideLoading();
		listView.setVisibility(View.VISIBLE);
		titleBar = (CommTitle) this.findViewById(R.id.video_loading_comment_title);
		titleBar.setTitle(pageTitle);
		titleBar.getBackBtn().setOnClickListener(this);
		titleBar.getChooseTv().setOnClickListener(this);
		sdSizeText = (TextView) findViewById(R.id.alread_use_sd_size);
		sdProgress = (ProgressBar) findViewById(R.id.sd_card_pro);
		bottomBar = (LinearLayout) findViewById(R.id.ll_center_load_bottom_select_all_delete);
		selectAllButton = (TextView) this.findViewById(R.id.btn_center_load_select_all);
		// The two bottom buttons carry each other's labels. selectAllButton shows the delete text
		// and starts deletion, while deleteButton shows the select-all text and toggles the
		// selection.
		selectAllButton.setText(getResources().getString(R.string.btn_delete_txt));
		selectAllButton.setOnClickListener(this);
		deleteButton = (TextView) this.findViewById(R.id.btn_center_load_delete);
		deleteButton.setOnClickListener(this);
		deleteButton.setText(getResources().getString(R.string.btn_select_all));
		closeLayout = (LinearLayout) this.findViewById(R.id.video_load_close);
		titleBar.setTitleChoose("删除");
		titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);
		// The adapter does not exist yet, so only checkEmpty takes effect here; with an empty list
		// the screen finishes at this point.
		refreshList();
		selectedNames = new ArrayList<String>();
		adapter = new LoadedVideoAdapter(videoList, this,
				listView, DownloadUtils.getInstance(), "loaded");
		listView.setAdapter(adapter);
		updateListVisibility();
		listView.setOnItemClickListener(new ItemClickListener());
		checkEmpty();
		// Swallows touches on the loading overlay, so rows and buttons behind it cannot be tapped
		// while a delete is running.
		loadingDialog.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				return true;
			}

		});

	}

	public void updateListVisibility() {
		if (videoList.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * An empty list passes true, which finishes the activity.
	 */
	public void checkEmpty() {
		updateButtons(videoList.size() == 0 ? true : false);
	}

	/**
	 * Posts MSG_DELETE_DONE so the edit-mode reset runs on a later handler turn. It then
	 * re-enables the controls that the delete confirmation disabled and hides closeLayout.
	 */
	private void updateButtons(boolean finish) {
	    handler.sendEmptyMessage(MSG_DELETE_DONE);
		titleBar.getBackBtn().setClickable(true);
		selectAllButton.setClickable(true);
		deleteButton.setClickable(true);
		closeLayout.setVisibility(View.GONE);

		if (finish) {
			titleBar.getChooseTv().setClickable(false);
			Navigator.finishWithSlideAnimation(this);
		} else {
			titleBar.getChooseTv().setClickable(true);
		}

	}

	public void refreshList() {
		if (adapter != null) {
			adapter.setData(videoList);
		}

		if (!skipEmptyCheck) {
			checkEmpty();
		}
	}

    /**
     * Maps the type code to the label used in the play statistics event; an unknown code gives an
     * empty string.
     */
    private String getTypeLabel(String videoType) {
        if ("dy".equals(videoType)) {
            return "电影";
        } else if ("tv".equals(videoType)) {
            return "电视剧";
        }else if ("dm".equals(videoType)){
            return "动漫";
        }else if ("zy".equals(videoType)){
            return "综艺";
        }else {
            return "";
        }
    }

	/**
	 * selectionState 0 means none checked, 1 means all checked and 2 means some checked. Example:
	 * 3 of 5 checked gives state 2, so the delete-labelled button reads its label plus "(3)" and
	 * deleteButton offers select-all again. With 5 of 5 checked, state is 1 and deleteButton
	 * offers cancel-select-all.
	 */
	private void updateSelectionUi(int selectionState, int num) {
		String selectAllButtonLabel = getString(R.string.btn_delete_txt);
		switch (selectionState) {
		case 0:
			deleteButton.setText(getResources().getString(R.string.btn_select_all));
			selectAllButton.setEnabled(true);
			break;
		case 1:
			selectAllButton.setEnabled(true);
			deleteButton.setText(getResources().getString(R.string.btn_cancel_select_all));
			selectAllButtonLabel = selectAllButtonLabel + "(" + num + ")";
			break;
		case 2:
			selectAllButton.setEnabled(true);
			deleteButton.setText(getResources().getString(R.string.btn_select_all));
			selectAllButtonLabel = selectAllButtonLabel + "(" + num + ")";
			break;
		default:
			selectAllButton.setEnabled(true);
			deleteButton.setText(getResources().getString(R.string.btn_select_all));
			selectAllButtonLabel = selectAllButtonLabel + "(" + num + ")";
			break;
		}

		// Zero checked sets nothingSelected, which blocks the confirmation dialog.
		if (num > 0) {
			nothingSelected = false;
		} else {
			nothingSelected = true;
			selectAllButton.setTextColor(Color.parseColor("#3097fd"));
		}
		selectAllButton.setText(selectAllButtonLabel);
	}

	/**
	 * Does nothing when selectedNames is null, as it is after onDestroy.
	 */
	private void updateSelectionState() {
		if (selectedNames != null) {
			if (selectedNames.size() == 0) {
				updateSelectionUi(0, 0);
			} else if (selectedNames.size() == videoList.size()) {
				updateSelectionUi(1, selectedNames.size());
			} else {
				updateSelectionUi(2, selectedNames.size());
			}
		}
	}

	@Override
	public void onClick(View view) {
        // The title bar buttons are matched by identity first, and the remaining views are routed
        // by their id.
        if (view == titleBar.getBackBtn()) {
            handleBack();
            return;
        }
        if (view == titleBar.getChooseTv()) {
            toggleEditMode();
            return;
        }

        switch (view.getId()) {
	        case R.id.btn_center_load_delete:
	            // The button's current label decides the action: the select-all text checks every
	            // row through onPlay, and the cancel text clears all the checks.
	            if (deleteButton.getText().toString().equals(getResources().getString(R.string.btn_select_all))) {
	                deleteButton.setText(getResources().getString(R.string.btn_cancel_select_all));
	                onPlay();
	                selectAllButton.setEnabled(true);
	            } else if (deleteButton.getText().toString().equals(getResources().getString(R.string.btn_cancel_select_all))) {
	                deleteButton.setText(getResources().getString(R.string.btn_select_all));
	                onDeselectAll();
	            }
	            break;
	        case R.id.btn_center_load_select_all:
	            if (nothingSelected) {
	                Toast.makeText(this, "请点击选择任务", Toast.LENGTH_SHORT).show();
	            } else {
	                confirmDialog.show();
	                confirmDialog.getCancelButton().setText("否");
	                confirmDialog.getOkButton().setText("是");
	                // Confirming locks the back and edit-toggle buttons until updateButtons
	                // re-enables them after the delete, and it shows closeLayout while the work
	                // runs.
	                confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
	                        titleBar.getBackBtn().setClickable(false);
	                        titleBar.getChooseTv().setClickable(false);
	                        deleteButton.setClickable(true);
	                        selectAllButton.setClickable(true);
	                        selectAllButton.setEnabled(true);
	                        closeLayout.setVisibility(View.VISIBLE);
	                        if (confirmDialog != null) {
	                            confirmDialog.dismiss();
	                        }
	                        onDeleteSelected();
	                    }
	                });
	                confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
	                        if (confirmDialog != null) {
	                            confirmDialog.dismiss();
	                        }
	
	                    }
	                });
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
	 * Uses the first row to stand for the whole title when opening the list for adding episodes.
	 * Variety opens ZyLoadlistActivity, while "dm" and "tv" open TvPhaseLoadlistActivity. Returns
	 * at once when the list is empty.
	 */
	private void openLoadList() {
		if (videoList == null || videoList.size() == 0) {
			return;
		}
		VideoInfo videoInfo = videoList.get(0);
		Intent intent = new Intent();

		if (videoInfo.getType().equals("zy")) {
			intent.setClass(context, ZyLoadlistActivity.class);// 去添加综艺列表添加
		} else if (videoInfo.getType().equals("dm") || videoInfo.getType().equals("tv")) {
			intent.setClass(context, TvPhaseLoadlistActivity.class);
		}
		intent.setAction("LoadingAc");
		// getVideoId must be numeric, or parseInt throws.
		intent.putExtra("tvId", Integer.parseInt(videoInfo.getVideoId()));
		intent.putExtra("tvType", videoInfo.getType());
		intent.putExtra("tvTitle", videoInfo.getVideoBaseName());
		intent.putExtra("tvPic", videoInfo.getVideoLogoUrl());
		intent.putExtra("tvLoadSource", videoInfo.getLoadSource());
		intent.putExtra("sohuDefination", videoInfo.getDifination());
		intent.putExtra("sohuAid", videoInfo.getAid());
		intent.putExtra("sohuCount", videoInfo.getSoHuLoadCount());
		intent.putExtra("sohuVid", videoInfo.getVid());
		// An aid of 0 always sets isWaSuLoad to true; otherwise a stored flag of 1 means true.
		if (videoInfo.getAid() == 0) {
			intent.putExtra("isWaSuLoad", true);
		} else {
			intent.putExtra("isWaSuLoad",
					videoInfo.getIsWaSuCanLoad() == 1 ? true : false);
		}
		intent.putExtra("isSoHuLoad",
				videoInfo.getIsSoHuCanLoad() == 1 ? true : false);
		intent.putExtra("sohuSite", videoInfo.getSite());
		context.startActivity(intent);
	}


	/**
	 * AppConfig.IS_UPDATING is static, so edit mode is shared with any other code that reads it.
	 * Entering edit mode clears all checks, so the selection starts empty.
	 */
	private void toggleEditMode() {
		if (!AppConfig.IS_UPDATING) {
			AppConfig.IS_UPDATING = true;
			titleBar.getChooseTv().setText(R.string.center_top_edit_cancel);
			titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);
			deleteButton.setText(getResources().getString(R.string.btn_select_all));
			selectAllButton.setText(getResources().getString(R.string.btn_delete_txt));
			selectAllButton.setTextColor(Color.parseColor("#3097fd"));
			bottomBar.setVisibility(View.VISIBLE);
			onDeselectAll();
		} else {
			exitEditMode();
		}
	}

    /**
     * Leaves edit mode first, so the global flag is cleared before the screen closes.
     */
    public void handleBack() {
	    if(AppConfig.IS_UPDATING)
	        exitEditMode();
        Navigator.finishWithSlideAnimation(this);
    }

    /**
     * Clears the global flag and every check, and restores the non-edit title and bottom bar.
     */
    public void exitEditMode() {
        AppConfig.IS_UPDATING = false;
        titleBar.setTitleChoose("删除");
        titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);
        selectAllButton.setText(R.string.btn_select_all);
        deleteButton.setText(R.string.btn_delete_txt);
        bottomBar.setVisibility(View.GONE);
        onDeselectAll();
    }

	@Override
	public void onPlay() {
		selectedNames.clear();

		for (int i = 0; i < videoList.size(); i++) {
			videoList.get(i).setChecked(true);
			selectedNames.add(videoList.get(i).getVideoName());
		}

		adapter.notifyDataSetChanged();
		updateSelectionState();
	}

	/**
	 * Removes the path only when it is a regular file; a directory path is left in place.
	 */
	public static void deleteFile(File file) {
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	@Override
	public void onDeleteSelected() {
		try {
			loadingDialog.showLoading();
			listView.setEnabled(false);
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					if (selectedNames == null) {
						selectedNames = new ArrayList<String>();
					}
					try {
						Iterator<String> iterator = selectedNames.iterator();
						// The loop walks all the selections, then posts the UI update once and
						// breaks.
						while (true) {
							if (iterator.hasNext()) {
								String selectedName = iterator.next();
								Iterator<VideoInfo> videoIterator = videoList
										.iterator();
								while (true) {
									if (!videoIterator.hasNext()) {
										break;
									}
									VideoInfo videoInfo = videoIterator.next();
									String videoPath = videoInfo.getVideoLocalUrl();
									if (videoInfo.getVideoName().equals(selectedName)) {
										videoInfo.setLoading(false);
										String s1 = AppConfig.DEFAULT_CODE + "1";
										deleteLocalFile(videoPath, 1, 1,
												videoInfo, s1);

										// For an m3u8 playlist, the directory named without the
										// extension holds the segments; for example "/d/show.m3u8"
										// leads to "/d/show" being removed recursively.
										if (videoPath != null && videoPath.contains("m3u8")) {
											String localPath = videoPath.replace(".m3u8", "");
											File f = new File(localPath);
											if (f.exists())
												FileCache.deleteRecursive(f);
										}

										loadedVideos.add(videoInfo);
										dataStore.deleteTask(videoInfo);
										DownloadUtils.getInstance().getVideoMap().remove(videoInfo.getVideoSingleUnqine());
										DownloadUtils.getInstance()
												.deleteVideo(
														VideoDbHelper.alreadyDownFileTable,
														videoInfo);
									}

								}

								continue;
							}
							// Row removal and all view updates are posted to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (videoList == null
											|| videoList.size() == 0) {
										updateListVisibility();
										updateButtons(true);
									} else {
										// Subtracts the deleted rows, and updateButtons(false)
										// then resets edit mode without finishing.
										videoList.removeAll(loadedVideos);
										updateButtons(false);
									}

									if (videoList != null) {
										// The rebind waits 500 ms. After that the overlay is
										// hidden, the list is re-enabled, and the screen finishes
										// if no rows remain.
										loadingDialog.postDelayed(
												new Runnable() {

													@Override
													public void run() {
														adapter.setData(videoList);
														loadingDialog.hideLoading();
														listView.setEnabled(true);

														if (videoList.size() == 0) {
															Navigator.finishWithSlideAnimation(VideoLoadedFragmentActivity.this);
														}

													}
												}, 500L);
									}

									// Clearing both lists readies the next delete round.
									if (selectedNames != null) {
										selectedNames.clear();
									}

									if (loadedVideos != null) {
										loadedVideos.clear();
									}

									// Tells the download listeners that the tasks changed, then
									// refreshes the storage bar.
									downloadManager.notifyTaskListener();
									BasePhaseLoadActivity
											.updateCacheSpaceView(
													sdProgress, sdSizeText,
													VideoLoadedFragmentActivity.this);

								}
							});
							break;
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}

				}
			});

		} catch (Exception e) {
			listView.setEnabled(true);
			Toast.makeText(getApplicationContext(), "文件删除失败!",Toast.LENGTH_SHORT).show();
			return;
		}

	}

	/**
	 * Deletes the row's local file, whose path comes from videoInfo. Exceptions are printed, so
	 * one failing file does not stop the worker loop.
	 */
	private void deleteLocalFile(String videoPath, int count, int coun,
			VideoInfo videoInfo, String s) {
		try {
			File f = new File(videoInfo.getVideoLocalUrl());
			if (f.exists())
				deleteFile(f);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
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

		updateSelectionState();
	}

	/**
	 * Outside edit mode, a tap plays the local file. In edit mode, it toggles the row's checkbox
	 * and adds or removes its name in selectedNames.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int pos,
				long id) {
			VideoInfo lvData = videoList.get(pos);
			if (!AppConfig.IS_UPDATING) {
				Log.e("DownLoad","LocalUrl :" + lvData.getVideoLocalUrl());
				// An empty path or a missing file only shows a toast.
				if (StringUtils.isNullOrEmpty(lvData.getVideoLocalUrl())) {
					Toast.makeText(context, "文件不存在，该视频无法播放！", Toast.LENGTH_SHORT).show();
				} else {
					File fi = new File(lvData.getVideoLocalUrl());
					if (!fi.exists()) {
						Toast.makeText(context, "文件不存在，该视频无法播放！", Toast.LENGTH_SHORT)
								.show();
					} else {
						String videoPath = videoList.get(pos).getVideoLocalUrl();
						Intent intentPlay = new Intent(context,
								LocalVideoPlayerActivity.class);
						intentPlay.setData(Uri.parse(videoPath));
						intentPlay.putExtra("title", videoList.get(pos)
								.getVideoName());
						intentPlay.putExtra("basename", videoList.get(pos)
								.getVideoBaseName());
						intentPlay.putExtra("localphase", videoList.get(pos)
								.getPhase());
						intentPlay.putExtra("tvId", videoList.get(pos).getVideoId());
						intentPlay.putExtra("tvType", videoList.get(pos).getType());
						intentPlay.putExtra("pic", videoList.get(pos).getVideoLogoUrl());
						intentPlay.putExtra("source", videoList.get(pos).getLoadSource());
						context.startActivity(intentPlay);
						// Sends the play event to both analytics services, then records the play
						// in the history.
						eventParams.clear();
						eventParams.put("wode_download_toindex1", "wode_download_toindex1");
						MobclickAgent.onEvent(VideoLoadedFragmentActivity.this,
								"wode_download_toindex1", eventParams);
						Statistics.onEvent(context,
								"离线_播放_" + getTypeLabel(videoList.get(pos).getType()) + "_"+ videoList.get(pos).getVideoId());
						//离线播放记录来源分析
						new PlayHistoryUploader(context).addPlayRecord(lvData);
						// Stores the last played phase under "videoId-type"; for example, id "12"
						// of type "tv" with phase "3" saves "3" under "12-tv".
						SharedPrefsUtil.putString(VideoLoadedFragmentActivity.this,
								videoList.get(pos).getVideoId()+"-"+videoList.get(pos).getType(),
								videoList.get(pos).getPhase());
					}
				}
			} else {
				// The checkbox is read from the tapped row view, and the row data and
				// selectedNames are kept in step with it.
				CheckBox cb = ((CheckBox) view.findViewById(R.id.loaded_edit_delete));
				if (cb.isChecked()) {
					cb.setChecked(false);
					videoList.get(pos).setChecked(false);
					selectedNames.remove(videoList.get(pos).getVideoName());
				} else {
					cb.setChecked(true);
					videoList.get(pos).setChecked(true);
					selectedNames.add(videoList.get(pos).getVideoName());
				}

				updateSelectionState();
			}
		}
	}

	/**
	 * On the download data-changed broadcast, the receiver reloads from the database and rebinds
	 * the adapter and list visibility.
	 */
	class DataChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.albenex.ys_download.datachanfed".equals(intent.getAction())) {
				loadVideos();
				adapter.setData(videoList);
				updateListVisibility();
			}
		}
	}

}
