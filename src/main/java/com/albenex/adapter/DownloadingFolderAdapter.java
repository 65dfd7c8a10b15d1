/*
 * Shows in-progress downloads as list rows: a folder whose type is "dy" is drawn by a
 * DownloadItemView for its first video, and every other folder gets an inflated row summarising
 * the download states of all its videos. The constructor and updateData index the folders' videos
 * by name into videoByName, so player and download callbacks can find the instance the list holds.
 * Each callback copies the incoming video into that instance and pushes it to the matching
 * DownloadItemView if one is still bound. Most callbacks then post a message whose handler calls
 * notifyDataSetChanged to redraw the summary rows.
 */
package com.albenex.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.CiDownloadInfo;
import com.albenex.bean.VideoInfo;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.secondex.VideoInfoFolder;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadItemView;
import com.albenex.download.DownloadUtils;
import com.albenex.fragment.OfflineVideoFragment;
import com.albenex.callback.PlayerListeners.VideoInfoListener;
import com.albenex.util.StringUtils;
import com.prinomex.yingshigame.glide.KmGlide;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DownloadingFolderAdapter extends BaseListAdapter<VideoInfoFolder>
		implements AbsListView.OnScrollListener, VideoInfoListener {
	/**
	 * The two values getItemViewType returns; getViewTypeCount must stay at 2 to match them, or a
	 * recycled view could carry a tag of the wrong holder class and the cast in getItemView would
	 * fail.
	 */
	private final int viewTypeFolder = 0, viewTypeItem = 1;
	private String statusLoading;
	private String statusPaused;
	private String statusFault;
	private OfflineVideoFragment.RefreshCallback refreshListener;
	private boolean loadingFlag = false;
	/**
	 * Folder name to the DownloadItemView last bound for it in getItemView; entries are
	 * overwritten as views are recycled, so a stored view may since have been re-pointed at
	 * another video.
	 */
	private Map<String, DownloadItemView> downloadViews = new HashMap<String, DownloadItemView>();
	/**
	 * Video name to the VideoInfo held by the list; a later video with the same name replaces the
	 * earlier entry.
	 */
	private Map<String, VideoInfo> videoByName = new HashMap<String, VideoInfo>();
	private final int MSG_REFRESH = 0x101;
	private DownloadUtils callback;

	public DownloadingFolderAdapter(List<VideoInfoFolder> list, Context c,
			ListView lv, DownloadUtils callback, OfflineVideoFragment.RefreshCallback refresh) {
		super(c, list);
		this.callback = callback;
		this.refreshListener = refresh;
		// The three status templates are read once here; formatStatus fills their LEFT and RIGHT
		// tokens later.
		statusLoading = context.getString(R.string.video_load_folder_orange);
		statusPaused = context.getString(R.string.video_load_folder_orange_pause);
		statusFault = context.getString(R.string.video_load_folder_orange_fault);
		indexVideos(list);
	}

	@Override
	public void updateData(List<VideoInfoFolder> list) {
		// Indexing runs before the base update so callbacks arriving afterwards resolve to the new
		// list's instances; entries from the old list are kept, not cleared.
		indexVideos(list);
		super.updateData(list);
	}

	private void indexVideos(List<VideoInfoFolder> list) {
		for (int i = 0; i < list.size(); i++) {
			VideoInfoFolder vi = list.get(i);
			// For a "dy" folder only the first video is indexed; other folders index every
			// non-null video.
			if (vi.getType().equals("dy")) {
				videoByName.put(vi.getVideos().get(0)
						.getVideoName(), vi.getVideos().get(0));
			} else {
				for (int j = 0; j < vi.getVideos().size(); j++) {
					VideoInfo vii = vi.getVideos().get(j);
					if (vii != null) {
						videoByName.put(
								vi.getVideos().get(j)
										.getVideoName(), vii);
					}
				}

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public int getItemViewType(int position) {
		VideoInfoFolder item = getItem(position);
		if (item.getType().equals("dy")) {
			return viewTypeFolder;
		} else {
			return viewTypeItem;
		}
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		VideoInfoFolder item = getItem(position);
		int type = getItemViewType(position);
		DownloadItemView dhlder = null;
		DownloadingHolder fhlder = null;
		if (convertView == null) {
			if (type == viewTypeFolder) {
				// A fresh DownloadItemView is bound to the first video at creation; a recycled one
				// is re-pointed through setVideoInfo below.
				dhlder = new DownloadItemView(
						item.getVideos().get(0), context, callback);
				convertView = dhlder.getItemView();
				convertView.setTag(dhlder);
			} else {
				fhlder = new DownloadingHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ys_video_loading_item_layout, null);
				fhlder.checkbox = (CheckBox) convertView
						.findViewById(R.id.loaded_edit_delete);
				fhlder.files = (TextView) convertView
						.findViewById(R.id.loaded_video_files);
				fhlder.size = (TextView) convertView
						.findViewById(R.id.loaded_video_size);
				fhlder.title = (TextView) convertView
						.findViewById(R.id.loaded_video_title);
				fhlder.icon = (ImageView) convertView
						.findViewById(R.id.loaded_video_icon);
				convertView.setTag(fhlder);
			}
		} else {
			if (type == viewTypeFolder) {
				dhlder = (DownloadItemView) convertView.getTag();
				dhlder.setVideoInfo(item.getVideos().get(0));
			} else {
				fhlder = (DownloadingHolder) convertView.getTag();
			}
		}

		if (type == viewTypeFolder) {
			// Registered on every bind so updateVideo can push progress to whichever view
			// currently shows this folder.
			downloadViews.put(item.getVideoName(), dhlder);
		} else {
			// The checkbox is shown only while AppConfig.IS_UPDATING is set, and its state is
			// reset from the folder's checked flag on every bind because recycled rows keep the
			// old state.
			if (AppConfig.IS_UPDATING) {
				fhlder.checkbox.setVisibility(View.VISIBLE);
			} else {
				fhlder.checkbox.setVisibility(View.GONE);
			}
			if (item.isChecked()) {
				fhlder.checkbox.setChecked(true);
			} else {
				fhlder.checkbox.setChecked(false);
			}
			KmGlide.setImageAutoUri(context, fhlder.icon, Uri.parse(item
					.getVideoLogoUri()),R.drawable.ys_channel_gv_item_default_logo);
			fhlder.title.setText(item.getVideoName());
			fhlder.size.setVisibility(View.GONE);

			bindDownloadStatus(item, fhlder);

		}
		return convertView;
	}

	/**
	 * Sorts each video into one bucket by download state, then picks one line in priority order:
	 * any downloading video, then any fault-bucket video (no network, waiting, failed, error, no
	 * wifi), then any preparing video, then all videos paused, else a fetching-address message.
	 * Example: 2 paused and 1 failed out of 3 gives the fault text with "(共3个视频)"; 3 of 3 paused
	 * gives the paused text; 2 paused and 1 in an unlisted state falls through to the last
	 * message.
	 */
	public void bindDownloadStatus(VideoInfoFolder folder, DownloadingHolder hlder) {
		List<VideoInfo> videos = new ArrayList<VideoInfo>();
		List<VideoInfo> pausePhase = new ArrayList<VideoInfo>();
		List<VideoInfo> faultPhase = new ArrayList<VideoInfo>();
		List<VideoInfo> waitPhase = new ArrayList<VideoInfo>();
		for (VideoInfo video : folder.getVideos()) {
			CiDownloadInfo downloadInfo = video.getLoadInfo();
			if (downloadInfo.getDownloadState() == DownloadManager2.STATE_DOWNLOADING) {
				videos.add(video);
			} else if (downloadInfo.getDownloadState() == DownloadManager2.STATE_PAUSED) {
				pausePhase.add(video);
			} else if (downloadInfo.getDownloadState() == DownloadManager2.STATE_NO_NETWORK
					|| downloadInfo.getDownloadState() == DownloadManager2.STATE_WAITING
					|| downloadInfo.getDownloadState() == DownloadManager2.STATE_FAILED
					|| downloadInfo.getDownloadState() == DownloadManager2.STATE_ERROR
					|| downloadInfo.getDownloadState() == DownloadManager2.STATE_NO_WIFI) {
				faultPhase.add(video);
			} else if (downloadInfo.getDownloadState() == DownloadManager2.STATE_PREPARING) {
				waitPhase.add(video);
			}
		}
		if (videos.size() != 0) {
			String statusInfo = "";
			// For "tv" and "dm" the suffix names an episode and for "zy" an issue, both taken from
			// the first downloading video's phase; other types leave the suffix empty.
			if (hasDownloading(folder)) {
				if("tv".equals(folder.getType())||"dm".equals(folder.getType())){
					statusInfo = "(正在下载第"+downloadingPhase(folder)+"集)";
				}else if("zy".equals(folder.getType())){
					statusInfo = "(正在下载第"+downloadingPhase(folder)+"期)";
				}
			}
			// The filled template goes through Html.fromHtml, so the status strings may carry
			// markup such as colour tags.
			hlder.files.setText(Html.fromHtml(formatStatus(statusLoading,
					context.getResources().getString(
							R.string.dl_status_loading), statusInfo)));
		} else {
			if (videos.size() == 0 && faultPhase.size() != 0) {
				hlder.files.setText(Html.fromHtml(formatStatus(statusFault,
						context.getResources().getString(
								R.string.dl_status_fault), "(共"
								+ folder.getVideos().size() + "个视频)")));
			} else if (videos.size() == 0 && faultPhase.size() == 0
					&& waitPhase.size() != 0) {
				// The waiting line counts only preparing videos, whereas the fault line counts
				// every video in the folder.
				hlder.files.setText(Html.fromHtml(formatStatus(statusLoading,context.getResources().getString(
						R.string.dl_status_waiting),("(共"+waitPhase.size()+"个视频)"))));
			} else if (videos.size() == 0 && faultPhase.size() == 0
					&& waitPhase.size() == 0
					&& pausePhase.size() == folder.getVideos().size()) {
				hlder.files.setText(Html.fromHtml(formatStatus(statusPaused,context.getResources().getString(
						R.string.dl_status_pause),("(共"+pausePhase.size()+"个视频)"))));
			} else {
				hlder.files.setText("正在获取下载地址..");
			}
		}
	}
	/**
	 * Scans in list order and stops at the first video whose state is downloading.
	 */
	private boolean hasDownloading(VideoInfoFolder vi){
		boolean loading = false;
		for (VideoInfo videoInfo : vi.getVideos()) {
			if(videoInfo.getLoadInfo().getDownloadState() == DownloadManager2.STATE_DOWNLOADING){
				loading = true;
				break;
			}else{
				continue;
			}
		}
		return  loading;
	}
	/**
	 * Returns the phase of the first downloading video in list order, or an empty string when none
	 * is downloading.
	 */
	private String downloadingPhase(VideoInfoFolder vi){
		String phase = "";
		for (VideoInfo videoInfo : vi.getVideos()) {
			if(videoInfo.getLoadInfo().getDownloadState() == DownloadManager2.STATE_DOWNLOADING){
				phase = videoInfo.getPhase();
				break;
			}else{
				continue;
			}
		}
		return  phase;
	}

	/**
	 * Passes LEFT and RIGHT as the tokens to swap for left and right, in that order.
	 */
	private String formatStatus(String status,String left,String right){
		String result = StringUtils.replaceEach(status,
				new String[] { "LEFT", "RIGHT" }, new String[] {
						left, right });
		return result;
	}
	/**
	 * Negative input is clamped to 0.0, then formatted to one decimal with US symbols so the
	 * separator is always a dot that Double.parseDouble accepts; 3.46 becomes 3.5.
	 */
	public double roundOneDecimal(Double d) {
		if (d < 0) {
			d = 0.0;
		}
		DecimalFormat f = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		d = Double.parseDouble(f.format(d));
		return d;
	}

	/**
	 * Looks up the list's own instance by name and copies the incoming data into it, so rows see
	 * the change without list items being replaced. The bound view is updated only when it still
	 * shows a video of the same name, since recycling may have rebound it.
	 */
	private void updateVideo(VideoInfo vi) {
		VideoInfo vd = videoByName.get(vi.getVideoName());
		if (vd != null) {
			vd.copy(vd, vi);
			DownloadItemView wr = downloadViews.get(vd.getVideoName());
			if (wr != null && wr.getVideoInfo() != null
					&& !TextUtils.isEmpty(wr.getVideoInfo().getVideoName())
					&& wr.getVideoInfo().getVideoName()
							.equals(vd.getVideoName())) {
				wr.updateInfo(vd);
			}

		}
	}

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that built the
	 * adapter, whichever thread calls the listener methods.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH) {
				DownloadingFolderAdapter.this.notifyDataSetChanged();

			}
		}
	};

	@Override
	public void onVideoPlay(VideoInfo vi) {
		updateVideo(vi);
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void onVideoPause(VideoInfo vi) {
		updateVideo(vi);
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void onVideoStop(VideoInfo vi) {

	}

	/**
	 * Updates the data and any bound view but posts no redraw.
	 */
	@Override
	public void onVideoSelect(VideoInfo vi) {
		updateVideo(vi);
	}

	@Override
	public void onVideoDownload(VideoInfo vi) {
		// The view mapping is dropped first, so updateVideo only copies data and pushes nothing to
		// that view.
		downloadViews.remove(vi.getVideoName());
		updateVideo(vi);
	}

	@Override
	public void onVideoDelete(VideoInfo vi) {
		updateVideo(vi);
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void onVideoShare(VideoInfo vi) {
		updateVideo(vi);
		handler.sendEmptyMessage(MSG_REFRESH);
		// Besides the redraw, the fragment's refresh callback is told to reload.
		refreshListener.onRefresh();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	static class DownloadingHolder {
		TextView title;
		ImageView icon;
		TextView files;
		TextView size;
		CheckBox checkbox;
	}

	Map<String, String> phaseNames = new HashMap<String, String>();

}
