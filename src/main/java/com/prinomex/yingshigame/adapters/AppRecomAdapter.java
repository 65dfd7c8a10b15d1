/*
 * Shows recommended apks with one action button per row, driven by a numeric state stored on each
 * entity. initStatus derives each state from the installed packages, an apk at APK_DIR plus
 * package.apk, and the package that DownloadController reports as in progress. The two-argument
 * constructor runs it and registers a status listener with the DownloadController singleton. Only
 * one download runs at a time: a tap marks the controller busy, caches the icon through KmGlide,
 * then starts the download with the row position as its notify id. The listener maps that id back
 * to an entity and redraws the row through the ListView passed to setListView.
 */
package com.prinomex.yingshigame.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.DownloadController;
import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.entities.AppRecomEntity;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.utils.IConstant;
import com.pelvivia.log.Statistics;
import com.welnelio.AppUtils;

import java.io.File;
import java.util.List;

public class AppRecomAdapter extends BaseAdapter {
	private Context mContext;
	private List<AppRecomEntity.ApkListEntity> collection;
	/**
	 * Used only by refreshUI; without it, status callbacks update entity state but the row stays
	 * stale until the next full redraw.
	 */
	private ListView mListView;

	public void setListView(ListView listView) {
		this.mListView = listView;
	}

	public AppRecomAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Example: 10 dip at a display density of 2.0 gives 20 px, truncated to int.
	 */
	public static int dip2px(Context mContext, int nDip) {
		int nPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				nDip, mContext.getResources().getDisplayMetrics());
		return nPx;
	}

	/**
	 * collection must be non-null, because initStatus iterates it immediately.
	 */
	public AppRecomAdapter(Context mContext, List<AppRecomEntity.ApkListEntity> collection) {
		this(mContext);
		this.collection = collection;
		DownloadController.getInstance(mContext).setStatusListener(onStatusChangedListener);
		initStatus();
	}

	// Item states: 1 = download, 2 = install, 3 = open, 4 = downloading
	private void initStatus() {
		// Per entry: installed gives 3; otherwise, with or without a local file, the package named
		// by getExtraData gives 4. Else a file gives 2 and no file gives 1 with an empty local
		// uri.
		for (int i = 0; i < collection.size(); i++) {
			AppRecomEntity.ApkListEntity entity = collection.get(i);
			String savePath = IConstant.IO.APK_DIR + entity.getPackageName() + ".apk";
			File localFile = new File(savePath);
			if (AppUtils
					.isPackageInstalled(mContext,
							entity.getPackageName())) {
				entity.setState(3);
			} else {
				if (localFile.exists()) {
					if (AppUtils.isPackageInstalled(mContext,
							entity.getPackageName())) {
						entity.setState(3);
					} else {
						String downloadingPackage = DownloadController.getInstance(mContext)
								.getExtraData();
						if (entity.getPackageName().equals(
								downloadingPackage)) {
							entity.setState(4);
							entity.setLocalUri(DownloadController.getInstance(mContext)
									.getApkPath());
						} else {
							entity.setState(2);
						}
					}
					entity.setLocalUri(savePath);
				} else {
					String downloadingPackage = DownloadController.getInstance(mContext)
							.getExtraData();
					if (entity.getPackageName().equals(
							downloadingPackage)) {
						entity.setState(4);
						entity.setLocalUri(DownloadController.getInstance(mContext)
								.getApkPath());
					} else {
						entity.setState(1);
						entity.setLocalUri("");
					}
				}
			}
		}
	}

	/**
	 * Recomputes every entry's state from the package list, the disk and the controller, then
	 * redraws.
	 */
	public void notifyStatus() {
		initStatus();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty collection reports zero rows.
		return AppUtils.isListEmpty(collection) ? 0 : collection.size();
	}

	@Override
	public Object getItem(int position) {
		return collection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled views are assumed to carry this adapter's ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ly_choiceness_item, null);
			holder.appInfo = (RelativeLayout) convertView.findViewById(R.id.app_info);
			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			holder.appName = (TextView) convertView.findViewById(R.id.app_name);
			holder.appTag = (TextView) convertView.findViewById(R.id.app_tag);
			// Hidden once at inflation; nothing in this adapter shows it again.
			holder.appTag.setVisibility(View.GONE);
			holder.appDownloadCount = (TextView) convertView
					.findViewById(R.id.app_download_count);
			holder.appSize = (TextView) convertView.findViewById(R.id.app_size);
			holder.appDesc = (TextView) convertView.findViewById(R.id.app_desc);
			holder.appDownloadBtn = (TextView) convertView
					.findViewById(R.id.app_download);
			holder.appImage = (ImageView) convertView
					.findViewById(R.id.app_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AppRecomEntity.ApkListEntity apkListEntity =  (AppRecomEntity.ApkListEntity) getItem(position);
		holder.appName.setText(apkListEntity.getName());
		holder.appDesc.setText(apkListEntity.getDescription());
		holder.appDownloadCount.setText(String.format("%s次下载",
				apkListEntity.getDownloadTimes()));
		holder.appSize.setText(apkListEntity.getSize());
		KmGlide.setImageAutoUri(mContext, holder.appImage,
				Uri.parse(apkListEntity.getImg()));

		// State 4 uses the smaller 11 sp text; state 1 or any unknown state falls to the download
		// look.
		if (apkListEntity.getState() == 2) {
			holder.appDownloadBtn.setBackgroundResource(R.drawable.ly_btn_install_selector);
			holder.appDownloadBtn.setTextSize(15);
			holder.appDownloadBtn.setText("安装");
		} else if (apkListEntity.getState() == 3) {
			holder.appDownloadBtn.setBackgroundResource(R.drawable.ly_btn_cancel_selector);
			holder.appDownloadBtn.setTextSize(15);
			holder.appDownloadBtn.setText("打开");
		} else if (apkListEntity.getState() == 4) {
			holder.appDownloadBtn.setBackgroundResource(R.drawable.ly_btn_cancel_selector);
			holder.appDownloadBtn.setTextSize(11);
			holder.appDownloadBtn.setText("下载中");
		} else {
			holder.appDownloadBtn.setBackgroundResource(R.drawable.ly_btn_selector);
			holder.appDownloadBtn.setTextSize(15);
			holder.appDownloadBtn.setText("下载");
		}

		holder.appDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Open and install act before any network check, so they work offline; only a new
				// download needs Wi-Fi.
				if (apkListEntity.getState() == 3) {
					AppUtils.launchApp(mContext, apkListEntity.getPackageName());
					return;
				}
				if (apkListEntity.getState() == 2) {
					AppUtils.installApk(mContext, apkListEntity.getLocalUri());
					return;
				}
				if (!AppUtils.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
					return;
				} else if (AppUtils.isMobileConnected(mContext)) {
					Toast.makeText(mContext, "G网络不支持下载", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (DownloadController.getInstance(mContext).isDownloading()) {
					Toast.makeText(mContext, "有任务正在下载", Toast.LENGTH_SHORT).show();
					return;
				}
				// Busy from here on, so a second tap while the icon is fetched is turned away above.
				DownloadController.getInstance(mContext).setIdle(false);
				
				// Both callbacks start the download, the error path simply without an icon bitmap.
				KmGlide.initCachedImageOnDisk(mContext, apkListEntity.getImg(),
						new KmGlide.OnImageCacheListener() {

							@Override
							public void onResponse(File file,
									final Bitmap bitmap) {
								startDownload(position, apkListEntity, bitmap);
							}

							@Override
							public void onError() {
								startDownload(position, apkListEntity, null);
							}
						});
				Log.e("xyc", "游戏精选_发现_"+ apkListEntity.getName());
				Statistics.onEvent(mContext,"游戏精选_发现_"+ apkListEntity.getName());
			}
		});
		return convertView;
	}

	private void startDownload(int position, AppRecomEntity.ApkListEntity apkListEntity,
			Bitmap bitmap) {
		// The row position becomes the notify id, which onStatusChanged receives back and passes
		// to getItem, so the collection order must not change while a download runs. The package
		// name stored as extra data is what initStatus compares against to mark state 4.
		DownloadController.getInstance(mContext).setNotifyId(position)
				.setApkName(apkListEntity.getPackageName() + ".apk")
				.setExtraData(apkListEntity.getPackageName())
				.setAppName(apkListEntity.getName())
				.setUrl(apkListEntity.getUrl()).setIcon(bitmap)
				.startDownload();
	}

	static class ViewHolder {
		RelativeLayout appInfo;
		TextView rank;
		TextView appName;
		TextView appTag;
		TextView appDownloadCount;
		TextView appSize;
		TextView appDesc;
		TextView appDownloadBtn;
		ImageView appImage;
	}

	/**
	 * Status 2 becomes 3 if the package is already installed, else 2 with the reported local uri.
	 * Status 1 becomes 1, and every other status becomes 4.
	 */
	private DownloadController.OnStatusChangedListener onStatusChangedListener = new DownloadController.OnStatusChangedListener() {
		@Override
		public void onStatusChanged(int position, int status, String localUri,
				String packageName) {
			AppRecomEntity.ApkListEntity entity = (AppRecomEntity.ApkListEntity) getItem(position);
			if (entity != null) {
				if (status == 2) {
					if (AppUtils.isPackageInstalled(mContext,
							packageName)) {
						entity.setState(3);
					} else {
						entity.setState(2);
						entity.setLocalUri(localUri);
					}
				} else if(status == 1){
					entity.setState(1);
				} else{
					entity.setState(4);
				}
				refreshUI(entity);
			}
		}
	};

	/**
	 * Only visible rows holding the very same entity object are re-bound. getView reuses the
	 * existing child at index pos - first, so no notifyDataSetChanged pass is needed.
	 */
	private void refreshUI(AppRecomEntity.ApkListEntity entity) {
		if (mListView != null) {
			int first = mListView.getFirstVisiblePosition();
			int last = mListView.getLastVisiblePosition();
			for (int pos = first; pos <= last; pos++) {
				if (entity == (AppRecomEntity.ApkListEntity) mListView
						.getItemAtPosition(pos)) {
					getView(pos, mListView.getChildAt(pos - first), mListView);
				}
			}
		}
	}
}
