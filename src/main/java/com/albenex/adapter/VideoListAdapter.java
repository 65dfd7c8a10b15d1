/*
 * Shows a list of videos with one DownloadItemView per row, indexing rows and VideoInfo objects by
 * video name. Player events arrive through VideoInfoListener, merge the incoming info into the
 * indexed VideoInfo and update the row that is showing it. Play, stop and download also post
 * MSG_REFRESH. The handler then removes the attached video, if any, calls setVideos and notifies
 * DownloadUtils that the count changed. The adapter also registers as the list's scroll listener
 * to keep the scrolling flag.
 */
package com.albenex.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.albenex.bean.VideoInfo;
import com.albenex.callback.PlayerListeners;
import com.albenex.download.DownloadItemView;
import com.albenex.download.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListAdapter extends BaseAdapter implements AbsListView.OnScrollListener ,PlayerListeners.VideoInfoListener{

	private static final int MSG_REFRESH = 1;
	private List<VideoInfo> videos = new ArrayList<VideoInfo>();;
	
	/**
	 * Keyed by video name, so two videos with the same name share one entry and the last bound row
	 * wins.
	 */
	private Map<String,DownloadItemView> holders = new HashMap<String,DownloadItemView>();
	
	/**
	 * Entries are only added or overwritten, never removed, so videos dropped from the list stay
	 * in this index.
	 */
	private Map<String,VideoInfo> videoMap = new HashMap<String,VideoInfo>();
	
	private Context context;
	public boolean scrolling = false;
	
	private boolean loading = false;

	DownloadUtils downloadUtils = DownloadUtils.getInstance();
	
	private MessageHandler handler;

	public VideoListAdapter(List<VideoInfo> videos, Context context,ListView listView) {
		this.videos = videos;
		this.context = context;
		// The Handler is bound to the looper of the thread that creates the adapter, so refreshes
		// run on that thread.
		handler = new MessageHandler();
		// This replaces any scroll listener already set on the ListView.
		listView.setOnScrollListener(this);
		indexVideos(videos);
	}

	private void indexVideos(List<VideoInfo> videos){
		for(VideoInfo video:videos)
			videoMap.put(video.getVideoName(),video);
	}
	
	public void setVideos(List<VideoInfo> videos) {
		try{
			this.videos = videos;
			
			// The data listener is told only when the list is empty and loading is false, and it
			// always receives true.
			if(videos.size() == 0&&downloadUtils.getDataListener()!=null && !loading)
				downloadUtils.getDataListener().onDataChanged(videos.size()==0);
			
			indexVideos(videos);
			notifyDataSetChanged();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadItemView holder = null;
		// A position past the end is clamped to the last row; with an empty list this gives -1,
		// and the get below throws.
		if(position>=videos.size()){
			position = videos.size()-1;
		}
		VideoInfo video = videos.get(position);
		// The tag check keeps views that were not built here from being reused as download rows.
		if (convertView == null || !(convertView.getTag() instanceof DownloadItemView)) {
			holder = new DownloadItemView(video, context,downloadUtils);
			convertView = holder.getItemView();
			convertView.setTag(holder);
		} else {
			holder = (DownloadItemView) convertView.getTag();
			holder.setVideoInfo(video);
		}
		holders.put(video.getVideoName(), holder);
		return convertView;
	}
	
	/**
	 * Unknown names are ignored; a known one is merged through VideoInfo.copy into the indexed
	 * object, which the row is then refreshed from.
	 */
	private void updateVideo(VideoInfo info){
		try {
			VideoInfo videoInfo = videoMap.get(info.getVideoName());
			if(videoInfo!=null){
				videoInfo.copy(videoInfo, info);
				DownloadItemView holder = holders.get(videoInfo.getVideoName());
				// The row is updated only if it still shows this video's name, since a recycled
				// row may have been bound to another video.
				if(holder!=null&&holder.getVideoInfo()!=null&&!TextUtils.isEmpty(holder.getVideoInfo().getVideoName())&& holder.getVideoInfo().getVideoName().equals(videoInfo.getVideoName())){
					holder.updateInfo(videoInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onVideoPlay(VideoInfo info) {
		updateVideo(info);
		// No object is attached, so the refresh only rebinds the list and removes nothing.
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void onVideoPause(VideoInfo info) {
		updateVideo(info);
	}

	@Override
	public void onVideoStop(VideoInfo info) {
		try {
			VideoInfo videoInfo = videoMap.get(info.getVideoName());
			
			Message message = handler.obtainMessage();
			
			message.what = MSG_REFRESH;
			// The video is attached only when its name is indexed; otherwise the refresh removes
			// nothing.
			if(videoInfo!=null)
				message.obj = videoInfo;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onVideoSelect(VideoInfo info) {
		updateVideo(info);
	}

	@Override
	public void onVideoDownload(VideoInfo info) {
		try {
			// Dropping the row means updateVideo below finds no row for this name until getView
			// binds it again.
			holders.remove(info.getVideoName());
			
			Message message = handler.obtainMessage();
			
			message.what = MSG_REFRESH;
			if(videoMap.get(info.getVideoName())!=null)
				message.obj = videoMap.get(info.getVideoName());
			handler.sendMessage(message);
			
		} catch (Exception e) {}
		// This runs before the posted message is handled, so the merge happens before the handler
		// removes the video from the list.
		updateVideo(info);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrolling = true;
		// 0 is AbsListView's idle state; any other state sets scrolling to true.
		if (scrollState == 0) {
			scrolling = false;
		}
	}
	
	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH) {
				if (msg.obj != null) {
					VideoInfo video = (VideoInfo) msg.obj;
					// Removal uses equals and drops only the first match.
					videos.remove(video);
				}
				// The same list object is passed back, so setVideos re-indexes it and redraws.
				setVideos(videos);
				downloadUtils.notifyCountChanged();
			}
		}
	};

	@Override
	public void onVideoDelete(VideoInfo info) {
		updateVideo(info);
	}

	@Override
	public void onVideoShare(VideoInfo info) {
		updateVideo(info);
	}
}
