/*
 * Lets the user pick episodes of a show from a paged grid and queue them for offline download.
 * init builds the grid and its listeners, then asks the base class for the phase list. The
 * main-thread handler receives the result, indexes episodes by phase number in phaseInfos, and
 * fills videoList with the page chosen by the tab radio group. Selection lives in two shared maps:
 * videoInfoMap holds the episodes queued for the confirm button, and loadingStateMap holds each
 * name's checked state, which getView both reads and writes back. Download state from
 * DownloadUtils is merged into each cell as it is drawn, and a finished download with a local file
 * gets a play button instead of a checkbox.
 */
package com.albenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.bean.VideoInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.PlayHistoryUploader;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadUtils;
import com.albenex.util.DialogUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TvPhaseLoadlistActivity extends BasePhaseLoadActivity {
	private GridView gridView;
	PhaseAdapter phaseAdapter;
	/**
	 * startPhase is the first phase number of the page being shown; endPhase is the last phase
	 * overall, set from totalCount when the list arrives.
	 */
	int startPhase;
	int endPhase;
	/**
	 * Upper bound on cells per page; loadNextPhases and loadReversePhases never add more than this
	 * many entries.
	 */
	int pageSize2 = 100;
	/**
	 * Keyed by the phase number as a string, in arrival order; getPhaseInfo looks phases up here
	 * and fills gaps with placeholders.
	 */
	private Map<String, VideoInfo> phaseInfos = new LinkedHashMap<String, VideoInfo>();
	/**
	 * Index of the selected tab, used as the key into selectedMap so each page remembers whether
	 * select-all was applied to it.
	 */
	private int checkedIndex = 0;
	/**
	 * For sources other than this one, an episode needs a non-empty html url to count as
	 * downloadable; see getPhaseInfo.
	 */
	public static String defaultSource = "sohu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Called from onCreate and again from onResume when the intent carries a different tvId, so it
	 * rebuilds views and listeners before requesting the list.
	 */
	private void init() {
		initListContainer(R.layout.ys_my_gridview, handler);
		finishIfLoadAction();
		requestPhaseList(handler, MODE_LIST, getRequestParams());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Bound to the main looper so every case can touch views directly, whatever thread the base
	 * class answers on.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATUS_OK: // 剧集数据返回
				addLoadDialog.hideLoading();
				videoList = null;
				videoList = new ArrayList<VideoInfo>();

				// Rebuilt on every successful response so phases from a previous source or
				// definition don't linger.
				phaseInfos.clear();
				if (videoMap.get(loadSourceName) != null) {
					for (VideoInfo vInfo : videoMap.get(loadSourceName)) {
						phaseInfos.put(vInfo.getPhase(), vInfo);
					}
				}

				endPhase = totalCount;
				// The listener is installed only after data arrives and is removed in
				// onDefinitionSelected, so a tab change never pages through a stale or
				// half-cleared list.
				phaseRadioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// The radio button id is used directly as the zero-based page
								// index.
								checkedIndex = checkedId;
								phaseCursor = checkedId;

								if (selectedMap.get(checkedIndex)) {
									getAllLoadButton().setText("取消全选");
								} else {
									getAllLoadButton().setText("全选");
								}

								updateNavArrows(checkedId);
								selectPhaseTab(checkedId, false);
								phaseAdapter.setPhases(videoList);
							}
						});
				// Page 0 is shown first; updateNavArrows fills videoList before setPhases hands it
				// to the adapter.
				updateNavArrows(0);
				phaseAdapter.setPhases(videoList);
				break;
			case STATUS_EMPTY: // 重新请求剧集
				// The current source and definition are pinned into the retry request only when
				// definitions are known.
				if (definitions != null && definitions.size() > 0) {
					getRequestParams().put("source", loadSourceName);
					getRequestParams().put("definition", quality);
				}
				requestPhaseList(handler, MODE_LIST, getRequestParams());
				break;
			case STATUS_LOAD_FINISHED:
				// Drops the pending selection once the base class reports loading is finished.
				videoInfoMap.clear();
				break;
			case STATUS_NOT_FOUND: // 请求失败
				Log.e("vip", "RESULT_BACK_ERROR ");
				getLoadingWidget().hideLoading();
				// The no-data view is given this handler and what STATUS_EMPTY, so its retry comes back as
				// a fresh request for the phase list.
				NetworkUtils2.showNoDataView(
						getListParentLayout(), getNoDataLayout(), handler,
						STATUS_EMPTY, false, true);
				break;
			default:
				break;
			}
		}
	};

	public void finishIfLoadAction() {
		initViews();
		gridView = (GridView) findViewById(R.id.tv_dm_phase_load_gv);
		phaseAdapter = new PhaseAdapter();
		gridView.setAdapter(phaseAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final CheckBox box = (CheckBox) view
						.findViewById(R.id.tvordm_edit_delete);

				// Positions index videoList, the page currently bound to the adapter.
				VideoInfo info = videoList.get(position);
				Log.e("info", "selected item = " + info);
				if (info.isSupportLoad()) {
					// Only episodes not already downloading can be toggled, and the toggle reads
					// loadingStateMap rather than the CheckBox, whose view may have been recycled.
					if (!info.isLoading()) {
						if (loadingStateMap.get(info.getVideoName())) {
							box.setChecked(false);
							info.setLoading(false);
							videoInfoMap.remove(info.getVideoName());
							getAllLoadButton().setText("全选");
						} else {
							box.setChecked(true);
							// The definition, source and time active at the moment of selection
							// are stamped on the episode for the download started later.
							info.setOffDifination(quality);
							info.setLoadSource(loadSourceName);
							info.setVideoLoadTime(System.currentTimeMillis());
							videoInfoMap.put(info.getVideoName(), info);
							if (shouldHandleClick()) {
								Toast.makeText(
										getApplicationContext(),
										getResources()
												.getString(
														R.string.loading_text_cancle_warning),
										Toast.LENGTH_SHORT).show();
							}
						}
						// Writes the toggle back so getView draws the same state after scrolling
						// or a refresh.
						loadingStateMap.put(info.getVideoName(),
								box.isChecked());
					} else if (info.isLoading()) {
						if (shouldHandleClick()) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.loading_text_warning),
									Toast.LENGTH_SHORT).show();
						}
					}
					// The confirm button shows how many episodes are queued.
					updateSureLoadText(videoInfoMap.size());
				} else {
					Logger.showToast(TvPhaseLoadlistActivity.this, "不支持下载");
				}
			}
		});
		getSureLoadButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection never opens the dialog.
				if (videoInfoMap.size() == 0) {
					if (shouldHandleClick()) {
						Toast.makeText(TvPhaseLoadlistActivity.this, "请点击选择剧集",
								Toast.LENGTH_SHORT).show();
					}
					return;
				}
				DialogUtils.showDownloadDialog(TvPhaseLoadlistActivity.this,
						new DialogUtils.DownloadCallback2() {
							@Override
							public void onAccept() {
							}

							@Override
							public void onDecline() {
								// onDecline and onOffline start the download the same way, with
								// every existing task and the current selection, then redraw so
								// new tasks show as loading.
								startOfflineDownload(
										false,
										DownloadManager2.getInstance()
												.getAllTasks(), videoInfoMap,
										(PhaseAdapter) gridView.getAdapter());
								phaseAdapter.notifyDataSetChanged();
							}

							@Override
							public void onOffline() {
								startOfflineDownload(
										false,
										DownloadManager2.getInstance()
												.getAllTasks(), videoInfoMap,
										(PhaseAdapter) gridView.getAdapter());
								phaseAdapter.notifyDataSetChanged();
							}

							@Override
							public void onAlternateAccept() {
							}

							@Override
							public void onAlternateDecline() {
								Navigator.openSettings(TvPhaseLoadlistActivity.this);
							}
						}, 5);
			}
		});

		getAllLoadButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long i = 0;
				// The button's own text decides whether this click selects or clears the page.
				if (getAllLoadButton().getText().toString().equals("全选")) {
					for (VideoInfo info : videoList) {
						if (!info.isSupportLoad()) {
							continue;
						}
						// Adding i gives each selected episode a distinct, increasing time in page
						// order; three episodes selected at time t get t, t+1 and t+2.
						info.setVideoLoadTime(System.currentTimeMillis() + i);
						i++;
						// Episodes already known to DownloadUtils are marked checked but not
						// queued again.
						if (DownloadUtils.getInstance().getVideoMap()
								.get(info.getVideoSingleUnqine()) == null) {
							videoInfoMap.put(info.getVideoName(), info);
						}
						loadingStateMap.put(info.getVideoName(), true);
					}
					selectedMap.put(checkedIndex, true);

					String eventName = getResources()
							.getString(R.string.event_dload_all)
							.replace("{0}", getTypeName(tvType));
					Statistics.onEvent(TvPhaseLoadlistActivity.this, eventName);
					getAllLoadButton().setText("取消全选");
					statParams.clear();
					statParams.put("_detail_download_all", tvType
							+ "_detail_download_all");
					MobclickAgent.onEvent(getApplicationContext(),
							"_detail_download_all", statParams);
				} else {
					// Clearing runs over the whole page, including episodes that cannot be
					// downloaded, and unchecks each of them.
					selectedMap.put(checkedIndex, false);
					for (VideoInfo info : videoList) {
						videoInfoMap.remove(info.getVideoName());
						loadingStateMap.put(info.getVideoName(), false);
					}
					getAllLoadButton().setText("全选");
				}
				updateSureLoadText(videoInfoMap.size());
				phaseAdapter.setPhases(videoList);
			}
		});
	}

	/**
	 * Maps a tab index to the first phase of that page, then fills videoList. When is_over is 1
	 * pages run forward from 1: if defaultPageSize were 99, tab 0 starts at 1, tab 1 at 101, tab 2
	 * at 201. Otherwise pages run backwards from totalCount: with totalCount 250, tab 0 starts at
	 * 250, tab 1 at 150, tab 2 at 50.
	 */
	private void updateNavArrows(int checkedId) {
		// Without phase metadata the page is left as it is.
		if (phaseMsg == null) {
			return;
		}

		if (phaseMsg.getIs_over() == 1) {
			startPhase = defaultPageSize * checkedId + (checkedId + 1);
			loadNextPhases();
		} else {
			startPhase = totalCount - (defaultPageSize + 1) * checkedId;
			loadReversePhases();
		}
	}

	/**
	 * Fills at most pageSize2 phases upward from startPhase. With endPhase 250 and startPhase 201
	 * the gap is 49, so phases 201 to 250 are listed; with startPhase 101 the gap is 149, so
	 * exactly 100 phases, 101 to 200, are listed.
	 */
	private void loadNextPhases() {
		videoList.clear();

		// An exception stops the fill and leaves whatever part of the page was built so far.
		try {
			if (endPhase - startPhase <= pageSize2 - 1) {
				for (int i = startPhase; i <= endPhase; i++) {
					VideoInfo info = getPhaseInfo(i);
					videoList.add(info);
				}
			} else {
				for (int i = 0; i < pageSize2; i++) {
					VideoInfo info = getPhaseInfo(startPhase + i);
					videoList.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of loadNextPhases going down: a startPhase of 150 lists 150 to 51, while a startPhase
	 * of 50 is at most pageSize2 - 1 and lists 50 down to 1.
	 */
	public void loadReversePhases() {
		videoList.clear();

		try {
			if (startPhase <= pageSize2 - 1) {
				for (int i = startPhase; i >= 1; i--) {
					VideoInfo info = getPhaseInfo(i);
					videoList.add(info);
				}
			} else {
				for (int i = 0; i < pageSize2; i++) {
					VideoInfo info = getPhaseInfo(startPhase - i);
					videoList.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the activity's videoList directly, so any code that replaces or clears that list must
	 * be followed by setPhases or notifyDataSetChanged.
	 */
	class PhaseAdapter extends BaseAdapter {
		public PhaseAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids come from the VideoInfo hash code.
			return videoList.get(position).hashCode();
		}

		/**
		 * Rebinds the activity field itself, so the list passed in becomes the one every listener
		 * works on.
		 */
		private void setPhases(List<VideoInfo> arrays) {
			videoList = arrays;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			final ViewHolder holder;
			// Holder reuse: each cell view is inflated once and its children are cached in the
			// tag.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(TvPhaseLoadlistActivity.this)
						.inflate(R.layout.ys_details_tvordm_loadlist_item, null);

				holder.layout = (RelativeLayout) view
						.findViewById(R.id.tv_phase_item_lay);
				holder.playLayout = (RelativeLayout) view
						.findViewById(R.id.tvordm_edit_play);

				holder.titleView = (TextView) view
						.findViewById(R.id.tvordm_pnase_item_title);
				holder.titleSubView = (TextView) view
						.findViewById(R.id.tvordm_pnase_item_title1);
				holder.checkBox = (CheckBox) view
						.findViewById(R.id.tvordm_edit_delete);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final VideoInfo info = videoList.get(i);

			// An episode that cannot be downloaded shows the missing-episode label in the sub
			// title and never gets a play button.
			if (!info.isSupportLoad()) {
				holder.layout
						.setBackgroundResource(R.drawable.ys_details_no_source_bg);
				holder.titleView.setVisibility(View.GONE);
				holder.titleView.setText("缺第" + videoList.get(i).getPhase() + "集");
				holder.titleSubView.setVisibility(View.VISIBLE);
				holder.titleSubView.setTextColor(Color.parseColor("#cccccc"));
				holder.titleSubView
						.setText("缺第" + videoList.get(i).getPhase() + "集");
				holder.playLayout.setVisibility(View.GONE);
			} else {
				holder.titleSubView.setTextColor(getResources()
						.getColorStateList(R.color.ys_item_txt2_color));
				holder.layout
						.setBackgroundResource(R.drawable.ys_tv_load_phase_item_btn_selector);
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText("第" + videoList.get(i).getPhase() + "集");
				holder.titleSubView.setVisibility(View.GONE);
				holder.titleSubView.setText("第" + videoList.get(i).getPhase()
						+ "集");
			}

			// Each draw syncs the loading flag with DownloadUtils; an episode no longer in its map
			// has its size, task id and local path reset.
			if (info.isSupportLoad()) {
				if (DownloadUtils.getInstance().getVideoMap()
						.get(info.getVideoSingleUnqine()) != null) {
					info.setLoading(true);
				} else {
					info.setLoading(false);
					info.getLoadInfo().setCurrentSize(0L);
					info.setTaskId(-1);
					info.setVideoLocalUrl("");
				}

				if (videoList.get(i).isLoading()
						|| loadingStateMap.get(info.getVideoName())) {
					holder.checkBox.setChecked(true);

					final VideoInfo downloadedInfo = DownloadUtils
							.getInstance().getVideoMap()
							.get(info.getVideoSingleUnqine());

					// 4: 下载完成
					if (downloadedInfo != null
							&& downloadedInfo.getLoadInfo()
									.getDownloadState() == DownloadManager2.STATE_FINISHED
							&& !TextUtils
									.isEmpty(downloadedInfo.getVideoLoadUrl())) {
						// A finished task counts as playable only if its local file exists;
						// otherwise the cell falls back to an unchecked checkbox with the item
						// style.
						File f = null;
						if (downloadedInfo.getVideoLocalUrl() != null) {
							f = new File(downloadedInfo.getVideoLocalUrl());
						}
						if (f == null || !f.exists()) {
							holder.checkBox.setChecked(false);
							updateItemStyle(i, holder.layout,
									holder.titleView, holder.titleSubView,
									holder.checkBox);
							holder.playLayout.setVisibility(View.GONE);
							holder.checkBox.setVisibility(View.VISIBLE);
						} else {
							holder.checkBox.setVisibility(View.GONE);
							holder.playLayout.setVisibility(View.VISIBLE);
							holder.playLayout
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent it = new Intent(TvPhaseLoadlistActivity.this,
                                                    LocalVideoPlayerActivity.class);
											it.setData(Uri.parse(downloadedInfo
													.getVideoLocalUrl()));
											it.putExtra("title",
													downloadedInfo
															.getVideoName());
											it.putExtra("basename",
													downloadedInfo
															.getVideoBaseName());
											it.putExtra("localphase",
													downloadedInfo.getPhase());
											it.putExtra("tvId",
													downloadedInfo.getVideoId());
											it.putExtra("tvType",
													downloadedInfo.getType());
											it.putExtra("pic",
													downloadedInfo
															.getVideoLogoUrl());
											startActivity(it);
											// Opening a local file also records play history and
											// stores the last watched phase under the key
											// "videoId-type" in shared preferences.
											PlayHistoryUploader uploader = new PlayHistoryUploader(TvPhaseLoadlistActivity.this);
											uploader.addPlayRecord(downloadedInfo);
											SharedPrefsUtil.putString(TvPhaseLoadlistActivity.this,
													downloadedInfo.getVideoId() + "-" + downloadedInfo.getType(),
													downloadedInfo.getPhase());
										}
									});
						}

					} else {
						updateItemStyle(i, holder.layout, holder.titleView,
								holder.titleSubView, holder.checkBox);
						holder.playLayout.setVisibility(View.GONE);
						holder.checkBox.setVisibility(View.VISIBLE);
					}
				} else {
					holder.titleView.setTextColor(getResources()
							.getColorStateList(R.color.ys_item_txt2_color));
					holder.layout
							.setBackgroundResource(R.drawable.ys_tv_load_phase_item_btn_selector);
					holder.checkBox
							.setBackgroundResource(R.drawable.ys_load_checkbox_selector1);

					holder.checkBox.setChecked(false);
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.playLayout.setVisibility(View.GONE);
				}
				// Writing the drawn state back keeps loadingStateMap in line with the screen; a
				// finished download whose file has vanished, for instance, becomes unchecked.
				loadingStateMap
						.put(info.getVideoName(), holder.checkBox.isChecked());
			}
			return view;
		}

		/**
		 * A loading episode gets the grey loading look; any other gets the normal selector.
		 */
		private void updateItemStyle(final int i, RelativeLayout layout,
				TextView titleView, TextView titleSubView, CheckBox checkBox) {
			if (videoList.get(i).isLoading()) {
				checkBox.setBackgroundResource(R.drawable.ys_load_cb_loading_icon);
				titleView.setTextColor(Color.parseColor("#666666"));
				titleSubView.setTextColor(Color.parseColor("#666666"));
				layout.setBackgroundResource(R.drawable.ys_tv_loading_phase_item_bg);
			} else {
				titleView.setTextColor(getResources().getColorStateList(
						R.color.ys_item_txt2_color));
				titleSubView.setTextColor(getResources().getColorStateList(
						R.color.ys_item_txt2_color));
				layout.setBackgroundResource(R.drawable.ys_tv_load_phase_item_btn_selector);
				checkBox.setBackgroundResource(R.drawable.ys_load_checkbox_selector1);
			}
		}

		class ViewHolder {
			RelativeLayout layout;
			RelativeLayout playLayout;
			TextView titleView;
			TextView titleSubView;
			CheckBox checkBox;
		}
	}

	/**
	 * Returns the received episode for a phase, or a new placeholder marked not downloadable when
	 * the phase is missing. A received episode from a source other than defaultSource with no html
	 * url is marked not downloadable in place, which also changes the object held in phaseInfos.
	 */
	private VideoInfo getPhaseInfo(int phase) {
		VideoInfo info = phaseInfos.get("" + phase);

		if (info == null) {
			info = new VideoInfo();
			info.setPhase(phase + "");
			info.setLoadSource(loadSourceName);
			info.setSupportLoad(false);
		} else {
			if (!loadSourceName.equals(defaultSource)
					&& TextUtils.isEmpty(info.getVideoHtmlUrl())) {
				info.setSupportLoad(false); // 無信息則不支持
			}
		}
		return info;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 保证每次退出的时候 videoInfoMap 要是空的
		if (videoInfoMap != null) {
			videoInfoMap.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and closes with the exit animation; every other key returns false
		// without going to the base class.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithAnimation();
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		// A tvId extra that differs from the show already loaded triggers a full init.
		int id = (Integer) getIntent().getExtras().get("tvId");

		if (tvId != id) {
			init();
		} else {
			if (videoInfoMap.size() == 0) { // 无选中任何集
				// Resyncing only when nothing is queued lets a pending selection survive leaving
				// and returning to the screen.
				refreshLoadStates();
				getAllLoadButton().setText("全选");
			}
			updateSureLoadText(videoInfoMap.size());
		}
		EventStatistics.reportResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
	}

	/**
	 * Runs on the UI thread. Each name in loadingStateMap, with tvType appended, is looked up in
	 * the DownloadUtils video map; a name found neither there nor in the queued selection is
	 * unchecked, and the page is then redrawn.
	 */
	public void refreshLoadStates() {
		Map<String, Boolean> loadingStateMap = this.loadingStateMap;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Map.Entry<String, Boolean> e : TvPhaseLoadlistActivity.this.loadingStateMap.entrySet()) {
					String singleUnqine = e.getKey() + tvType;

					if (DownloadUtils.getInstance().getVideoMap()
							.get(singleUnqine) == null && !videoInfoMap.containsKey(e.getKey())) {
						TvPhaseLoadlistActivity.this.loadingStateMap.put(e.getKey(), false);
					}
				}
				phaseAdapter.setPhases(videoList);
			}
		});
	}

	@Override
	public void onDownloadDataChanged() {
		// Any download data change redraws the page through refreshLoadStates.
		refreshLoadStates();
	}

	/**
	 * Switching definition drops every episode that is not downloading from the page and from the
	 * selection, keeping in-progress downloads visible until the new list arrives, then requests
	 * the list again with the new source and definition.
	 */
	@Override
	public void onDefinitionSelected(String def, String sourceId, String tag,
			String phase) {
		updateDefinitionTitle(def, phase, sourceId);
		loadSourceName = sourceId;
		quality = tag;

		// Keeps tab changes from paging through the cleared list until STATUS_OK installs the
		// listener again.
		phaseRadioGroup.setOnCheckedChangeListener(null); // 移除切换监听
		List<VideoInfo> list = new ArrayList<VideoInfo>();
		if (videoList != null) {
			for (VideoInfo v : videoList) {
				if (!v.isLoading()) {
					list.add(v);
					loadingStateMap.put(v.getVideoName(), false);
					videoInfoMap.remove(v.getVideoName());
				}
			}
			videoList.removeAll(list);
			phaseAdapter.notifyDataSetChanged();
		}

		getRequestParams().put("source", sourceId);
		getRequestParams().put("definition", tag);
		requestPhaseList(handler, MODE_LIST, getRequestParams());
	}
}
