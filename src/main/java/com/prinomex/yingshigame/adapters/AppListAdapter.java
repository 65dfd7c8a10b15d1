/*
 * Binds a list of AppInfo records to rows of ly_choiceness_item. For each row it shows an install,
 * download or in-progress label. The label depends on whether an apk exists at APK_DIR plus
 * package_version.apk and on the download task stored under the app's sid. Manage mode shows check
 * boxes whose state lives in selects, keyed by row position; deleteSelect then drops the checked
 * rows, their apk files and, on a background thread, their AppModel records. setDatas,
 * setDownloadInfos and setManage redraw at once, while setType and setRank only take effect on the
 * next redraw.
 */
package com.prinomex.yingshigame.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alneria.download.Download2345;
import com.alneria.download.DownloadStatus;
import com.alneria.download.DownloadTaskEntity;
import com.prinomex.yingshigame.AppInfoActivity;
import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.utils.IConstant;
import com.prinomex.yingshigame.utils.MyUtils;
import com.prinomex.yingshigame.utils.ThreadUtils;
import com.pelvivia.log.Statistics;
import com.welnelio.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppListAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<AppInfo> appInfos;

	/**
	 * Download tasks keyed by the app's sid as a string; while null, every row without a local apk
	 * shows the download button.
	 */
	private Map<String, DownloadTaskEntity> downloadInfos;

	/**
	 * Keys are row positions in the current appInfos, so an entry only points at the right app
	 * while the list keeps its order.
	 */
	private Map<Integer, Boolean> selects;

	/**
	 * Only used inside the statistics event name sent when a download starts.
	 */
	private String type = "";
	
	static class ViewHolder {
		RelativeLayout appInfo;
		TextView rank;
		TextView appName;
		TextView appTag;
		TextView appDownloadCount;
		TextView appSize;
		TextView appDesc;
		TextView appDownloadBtn;
		TextView appCancelBtn;
		TextView appInstallBtn;
		ImageView appImage;
		CheckBox appSelect;
	}

	private boolean isManage;
	
	private boolean isRank;

	public AppListAdapter(Context context) {
		this.mContext = context;
		selects = new HashMap<Integer, Boolean>();
	}

	public void setDownloadInfos(Map<String, DownloadTaskEntity> downloadInfos) {
		Log.e("zzy", "222222222");
		this.downloadInfos = downloadInfos;
		notifyDataSetChanged();
	}

	public void setDatas(ArrayList<AppInfo> appInfos) {
		this.appInfos = appInfos;
		notifyDataSetChanged();
	}
	
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return appInfos != null ? appInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return appInfos != null && position < appInfos.size() ? appInfos
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null list or a null item at this position yields an empty placeholder View instead of
		// a row.
		if (appInfos != null && appInfos.get(position) != null) {
			final AppInfo appInfo = appInfos.get(position);
			// Example: package "a.b" with version "1.2" gives APK_DIR + "a.b_1.2.apk";
			// deleteSelect rebuilds the same path to delete the file.
			final String savePath = IConstant.IO.APK_DIR + appInfo.getPackageName() + "_"
					+ appInfo.getVersion() + ".apk";
			ViewHolder holder = null;
			// A recycled view may be the bare placeholder from the else branch, which has no
			// ViewHolder tag, so it is inflated afresh.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ly_choiceness_item, null);
				holder = new ViewHolder();
				holder.appInfo = (RelativeLayout) convertView
						.findViewById(R.id.app_info);
				holder.rank = (TextView) convertView.findViewById(R.id.rank);
				holder.appName = (TextView) convertView
						.findViewById(R.id.app_name);
				holder.appTag = (TextView) convertView
						.findViewById(R.id.app_tag);
				holder.appDownloadCount = (TextView) convertView
						.findViewById(R.id.app_download_count);
				holder.appSize = (TextView) convertView
						.findViewById(R.id.app_size);
				holder.appDesc = (TextView) convertView
						.findViewById(R.id.app_desc);
				holder.appDownloadBtn = (TextView) convertView
						.findViewById(R.id.app_download);
				holder.appCancelBtn = (TextView) convertView
						.findViewById(R.id.app_download_cancel);
				holder.appInstallBtn = (TextView) convertView
						.findViewById(R.id.app_install);
				holder.appImage = (ImageView) convertView
						.findViewById(R.id.app_image);
				holder.appSelect = (CheckBox) convertView
						.findViewById(R.id.select_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder viewHolder = holder;
			// Recycled rows keep the previous item's widgets, so every optional widget is hidden
			// here and only re-shown by the checks below.
			holder.rank.setVisibility(View.GONE);
			holder.appTag.setVisibility(View.GONE);
			holder.appName.setText(appInfo.getTitle());
			holder.appCancelBtn.setVisibility(View.GONE);
			holder.appDownloadBtn.setVisibility(View.GONE);
			holder.appInstallBtn.setVisibility(View.GONE);
			
			if (isManage) {
				holder.appSelect.setVisibility(View.VISIBLE);
				if (selects != null) {
					// containsKey is checked first because unboxing a missing entry's null would
					// throw.
					if (selects.containsKey(position) && selects.get(position)) {
						holder.appSelect.setChecked(true);
					} else {
						holder.appSelect.setChecked(false);
					}
				}
				holder.appSelect.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The check box has already toggled itself by the time onClick runs, so
						// isChecked is the new state.
						selects.put(position, viewHolder.appSelect.isChecked());
					}
				});

			} else {
				holder.appSelect.setVisibility(View.GONE);
			}

			final File localFile = new File(savePath);
			// One listener serves the download, install, info and image views and branches on the
			// clicked view's id.
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int viewId = view.getId();
					if (viewId == R.id.app_download) {
						Log.d("zzy", savePath);
						// Checked in order: HTTP reachability, then any network, then a mobile
						// connection, which refuses the download; only Wi-Fi-like links get past
						// all three.
						if (!MyUtils.isHttpConnected(mContext)) {
							Toast.makeText(mContext, "网络不可用",
									Toast.LENGTH_SHORT).show();
							return;
						} else if (!AppUtils.isNetworkAvailable(mContext)) {
							Toast.makeText(mContext, "网络不可用",
									Toast.LENGTH_SHORT).show();
							return;
						} else if (AppUtils.isMobileConnected(mContext)) {
							Toast.makeText(mContext, "G网络不支持下载",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							MyUtils.EventStatistic(mContext,"下载_" + appInfo.getTitle() + "_" + appInfo.getSid());
							Log.d("info", "click download");
							// The task id is the sid as a string, the same key later used to read
							// this task back from downloadInfos.
							Download2345.getInstanse(mContext).addTask(
									appInfo.getDownUrl(),
									appInfo.getSid() + "", savePath, appInfo);
							Download2345.getInstanse(mContext).start();
							Log.e("xyc", "游戏精选_" + type + "_" + appInfo.getTitle());
							Statistics.onEvent(mContext,"游戏精选_" + type + "_" + appInfo.getTitle());
						}
					} else if (viewId == R.id.app_install) {
						if (localFile.exists()) {
							MyUtils.installApk(mContext, savePath);
						} else {
							Toast.makeText(mContext, "安装包不存在",
									Toast.LENGTH_SHORT).show();
						}

					} else if (viewId == R.id.app_info || viewId == R.id.app_image) {
						if (isManage) {
							// Stores the inverse first and then flips the box, so the map and the
							// box end up agreeing.
							selects.put(position, !viewHolder.appSelect.isChecked());
							viewHolder.appSelect.setChecked(!viewHolder.appSelect
									.isChecked());
						} else {
							if (!MyUtils.isHttpConnected(mContext)) {
								Toast.makeText(mContext, "网络不可用",
										Toast.LENGTH_SHORT).show();
								return;
							}
							Intent intent = new Intent();
							intent.setClass(mContext,
									AppInfoActivity.class);
							intent.putExtra("sid", appInfo.getSid());
							mContext.startActivity(intent);
						}
					}
				}
			};

			holder.appDownloadBtn.setOnClickListener(clickListener);
			holder.appInstallBtn.setOnClickListener(clickListener);
			holder.appInfo.setOnClickListener(clickListener);
			holder.appImage.setOnClickListener(clickListener);

			// Priority: an existing apk shows install; otherwise a task in Error, Success or
			// Cancel shows download again, Wait shows a waiting label, any other status shows
			// downloading, and no task shows download.
			if (localFile.exists()) {
				holder.appInstallBtn.setVisibility(View.VISIBLE);
			} else if (downloadInfos != null
					&& downloadInfos.containsKey(appInfo.getSid() + "")) {
				DownloadTaskEntity info = downloadInfos.get(appInfo.getSid()
						+ "");
				Log.e("zzy", "status...." + info.getStatus());
				if (info.getStatus() == DownloadStatus.TaskStatus.Error
						|| info.getStatus() == DownloadStatus.TaskStatus.Success
						|| info.getStatus() == DownloadStatus.TaskStatus.Cancel) {
					holder.appDownloadBtn.setVisibility(View.VISIBLE);
				} else if (info.getStatus() == DownloadStatus.TaskStatus.Wait) {
					holder.appCancelBtn.setVisibility(View.VISIBLE);
					holder.appCancelBtn.setText("等待中...");
				} else {
					holder.appCancelBtn.setVisibility(View.VISIBLE);
					holder.appCancelBtn.setText("下载中...");
				}
			} else {
				holder.appDownloadBtn.setVisibility(View.VISIBLE);
			}
			
			// Example: 9999 shows as "9999次下载", while 25300 becomes 25300 / 10000 = 2 by integer
			// division and shows "2万次下载".
			if (appInfo.getTotalDowns() < 10000) {
				holder.appDownloadCount.setText(appInfo.getTotalDowns() + "次下载");
			} else {
				holder.appDownloadCount.setText(String.format("%d万次下载",
						appInfo.getTotalDowns() / 10000));
			}

			holder.appSize.setText(appInfo.getFileLength());
			holder.appDesc.setText(appInfo.getOneword());
			KmGlide.setImageAutoUri(mContext, holder.appImage,
					Uri.parse(appInfo.getIcon()), R.drawable.ly_app_icon_bg);
			// Positions 0 to 2 get their own badges and every later row shares one; the text is
			// position + 1, so the first row reads "1".
			if(isRank){
				switch (position) {
				case 0:
					holder.rank.setBackgroundResource(R.drawable.ly_rank_one);
					break;
				case 1:
					holder.rank.setBackgroundResource(R.drawable.ly_rank_two);
					break;
				case 2:
					holder.rank.setBackgroundResource(R.drawable.ly_rank_three);
					break;
				default:
					holder.rank.setBackgroundResource(R.drawable.ly_rank_other);
					break;
				}
				holder.rank.setText((position+1)+"");
				holder.rank.setVisibility(View.VISIBLE);
			}

			// Values 1 to 4 pick a specific tag and other positive values fall to the default;
			// zero or below leaves the tag hidden from the reset above.
			if (appInfo.getRecomIco() > 0) {
				holder.appTag.setVisibility(View.VISIBLE);
				switch (appInfo.getRecomIco()) {
				case 1:
					holder.appTag
							.setBackgroundResource(R.drawable.ly_tag_xinpin);
					holder.appTag.setText("新品");
					break;
				case 2:
					holder.appTag
							.setBackgroundResource(R.drawable.ly_tag_shoufa);
					holder.appTag.setText("首发");
					break;
				case 3:
					holder.appTag
							.setBackgroundResource(R.drawable.ly_tag_xinpin);
					holder.appTag.setText("推广");
					break;
				case 4:
					holder.appTag
							.setBackgroundResource(R.drawable.ly_tag_jingpin);
					holder.appTag.setText("精品");
					break;
				default:
					holder.appTag
							.setBackgroundResource(R.drawable.ly_tag_xinpin);
					holder.appTag.setText("首发");
					break;
				}
			}
			

		} else {
			convertView = new View(mContext);
		}
		return convertView;
	}

	/**
	 * Collects the checked rows first and removes them by object afterwards, so removals don't
	 * shift the positions still being read. sids is sized to the whole list and filled by
	 * position, leaving unchecked slots null before the array goes to AppModel.deleteAppInfos on a
	 * pooled thread. The selection is then cleared and the shortened list is returned.
	 */
	public ArrayList<AppInfo> deleteSelect() {
		if (selects != null && selects.size() > 0) {
			String[] sids = new String[appInfos.size()];
			ArrayList<AppInfo> deleteList = new ArrayList<AppInfo>();
			for (int key : selects.keySet()) {
				if (selects.get(key).booleanValue()) {
					sids[key] = appInfos.get(key).getSid() + "";
					deleteList.add(appInfos.get(key));
				}
			}
			if (deleteList != null) {
				for (int i = 0; i < deleteList.size(); i++) {
					String path = IConstant.IO.APK_DIR
							+ deleteList.get(i).getPackageName()
							+ "_"
							+ deleteList.get(i).getVersion()
							+ ".apk";
					File file = new File(path);
					file.delete();
					appInfos.remove(deleteList.get(i));
				}
				notifyDataSetChanged();
			}
			if(sids != null && sids.length > 0){
				final String[] strings = sids;
				ThreadUtils.newCachedThreadPool(new Runnable() {
					
					@Override
					public void run() {
						AppModel.getInstance(mContext).deleteAppInfos(strings);
					}
				});
				selects.clear();
			}
		}
		return appInfos;
	}

	/**
	 * Writes an entry for every current position, so deselecting stores false rather than emptying
	 * the map.
	 */
	public void selectAll(boolean isCheck) {
		if (appInfos != null) {
			for (int i = 0; i < appInfos.size(); i++) {
				selects.put(i, isCheck);
			}
			notifyDataSetChanged();
		}
	}

	public Map<Integer, Boolean> getSelects() {
		return selects;
	}

	/**
	 * Replaces the map without redrawing.
	 */
	public void setSelects(Map<Integer, Boolean> selects) {
		this.selects = selects;
	}

	public boolean isManage() {
		return isManage;
	}

	/**
	 * Redraws so every visible row shows or hides its check box.
	 */
	public void setManage(boolean isManage) {
		this.isManage = isManage;
		notifyDataSetChanged();
	}

	public boolean isRank() {
		return isRank;
	}

	/**
	 * Unlike setManage, this does not redraw.
	 */
	public void setRank(boolean isRank) {
		this.isRank = isRank;
	}
}
