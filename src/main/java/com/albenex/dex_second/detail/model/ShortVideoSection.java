/*
 * Builds the related short video block of a detail list: a header, a RecyclerView of videos and an
 * expand row. The view is inflated in the constructor and returned by createView; bindParams then
 * takes the videos and title from DetailModelHelper and selects a position. When the helper
 * reports a media source, the list starts with its first five videos and the expand row reveals
 * the rest. Otherwise a window of four videos follows the selected position. visibleVideos holds
 * what the adapter shows, often a subList view of allVideos.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.detail.adapter.DetailSegmentAdapter;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.detail.listener.AdapterItemListener;
import com.albenex.dex_second.detail.listener.AppRecListener;
import com.albenex.widget.CiInnerRecyclerView;
import com.albenex.widget.FullLinearLayoutManager;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoSection extends DetailListController.DetailItem {
    private final Context context;
    private RelativeLayout headerLayout;
    private TextView titleText;
    private DetailSegmentAdapter adapter;
    private DetailModelHelper dataModel;
    private RelativeLayout moreLayout;
    private View dividerLine;
    private AppRecListener listener;
	private View rootView;
	private TextView rightTag;
	private List<ShortVideoEntity> allVideos = new ArrayList<>();
	private List<ShortVideoEntity> visibleVideos = new ArrayList<>();
	/**
	 * End index (exclusive) of the shown window within allVideos.
	 */
	private int limit = 0;
	/**
	 * Start index of the shown window within allVideos.
	 */
	private int start = 0;
	ShortVideoSection(Context context){
		this.context = context;
		init();
	}
	private void init(){
		initRecyclerView();
		initListeners();
	}
	@SuppressLint("InflateParams")
    private void initRecyclerView(){
		rootView = LayoutInflater.from(context).inflate(R.layout.ys_view_detail_common_recycler, null);
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.view_common_top);
		titleText = (TextView)rootView.findViewById(R.id.view_base_top_name_content);
		moreLayout = (RelativeLayout) rootView.findViewById(R.id.view_check_more);
		dividerLine = rootView.findViewById(R.id.view_line);
		View interval = rootView.findViewById(R.id.view_interval);
		RelativeLayout.LayoutParams intervalLayoutParams = (RelativeLayout.LayoutParams) interval.getLayoutParams();
		// Removes the top margin of the interval view for this block.
		intervalLayoutParams.topMargin = 0;
		interval.setLayoutParams(intervalLayoutParams);
		rightTag = (TextView)rootView.findViewById(R.id.view_base_top_righttag);
		CiInnerRecyclerView recyclerView = (CiInnerRecyclerView) rootView.findViewById(R.id.view_common_recy);
		FullLinearLayoutManager manager = new FullLinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setInterceptTouch(false);
		recyclerView.setLayoutManager(manager);
		// The adapter starts on the empty visibleVideos; later windows are handed to it through
		// refreshData.
		adapter = new DetailSegmentAdapter(context, visibleVideos);
		recyclerView.setAdapter(adapter);
	}
	@Override
	public void bindParams(DetailModelHelper dataHelper) {
		this.dataModel = dataHelper;
		allVideos = dataModel.shortVideos;
		updateTitle();
		// A short video playlist starts on its first video; otherwise -1 selects nothing but still
		// shows the window from index 0.
		updatePosition(dataModel.isShortVideoPlaylist() ? 0 : -1);
	}
	private void updateTitle(){
		// Expects info to carry short video info.
		String title = dataModel.info.getShortvideo_info().getTips();    //相关短视频
		titleText.setText(title);
		if(dataModel.isMediaSource()){
			rightTag.setVisibility(View.GONE);
			moreLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
		}else{
			// Outside media sources the tag shows only when there are more videos than the
			// four-item window.
			rightTag.setVisibility((allVideos.size() > 4)?View.VISIBLE:View.GONE);
			moreLayout.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}
	}
	private void initListeners(){
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Header clicks reach listener only outside media sources, and setListeners must
				// have been called before such a click.
				if(!dataModel.isMediaSource()) {
					listener.onClick();
				}
			}
		});
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreLayout.setVisibility(View.GONE);
				dividerLine.setVisibility(View.GONE);
				// Expands to every video; the statistics event is logged on each expand.
				visibleVideos = allVideos;
				adapter.refreshData(visibleVideos);
				Statistics.onEvent(context, "点击量_短视频_详情页_相关推荐_展开按钮");
			}
		});
	}
	public void refreshPosition(int position) {
		updatePosition(position);
	}
	public void setTitle(String title){
		titleText.setText(title);
	}
	public void hide() {
		rootView.setVisibility(View.GONE);
	}
	private void updatePosition(int position){
		if(position>=0){
			// Highlights by the video's id; -1 is passed as the id to clear the highlight, and the
			// refresh below redraws the list.
			adapter.setSelectedIdSilently(allVideos.get(position).getId());
		}else{
			adapter.setSelectedIdSilently(position);
		}
		// -1 is then treated as 0 when choosing which videos to show.
		position = position==-1?0:position;
		if(!dataModel.isMediaSource()){
			updateLimitedList(position);
		}else{
			updateFullList(position);
		}
	}
    private void updateFullList(int position){
	    limit = 5;
	    // With more than five videos and the first one selected, only five are shown plus the
	    // expand row; e.g. 8 videos show indices 0 to 4.
	    if(position == 0 && allVideos.size() > limit){
		    visibleVideos = allVideos.subList(0,limit);
		    moreLayout.setVisibility(View.VISIBLE);
		    adapter.refreshData(visibleVideos);
	    }else{
		    // Any other position shows the full list, switching to it only once; later calls just
		    // redraw.
		    if(visibleVideos.size()!=allVideos.size()){
			    visibleVideos = allVideos;
			    adapter.refreshData(visibleVideos);
			    moreLayout.setVisibility(View.GONE);
			    dividerLine.setVisibility(View.GONE);
		    }else{
			    adapter.notifyDataSetChanged();
		    }
	    }
    }
	private void updateLimitedList(int visibleStartPosition){
		limit = 4;
		if(allVideos.size() > 4){
			// limit was just reset to 4, so the current window is kept when the position lies from
			// start up to 3 or past the end; e.g. 10 videos, start 0, position 2 keeps 0..3.
			if((visibleStartPosition>= start && visibleStartPosition < limit) || visibleStartPosition >= allVideos.size()){
				// Only the first call, with nothing shown yet, builds the window; afterwards a
				// redraw keeps whatever window is showing.
				if(visibleVideos.size()==0){
					visibleVideos = allVideos.subList(start,limit);
					adapter.refreshData(visibleVideos);
				}else{
					adapter.notifyDataSetChanged();
				}
			}else{
				// Otherwise the window begins one item before the selected video: with 10 videos
				// position 6 gives 5..8, and position 9 gives start 8, limit 12, clamped to 6..9.
				start = visibleStartPosition - 1;
				if(start < 0){
					start = 0;
				}
				limit = start + 4;
				if(limit > allVideos.size()){
					limit = allVideos.size();
					start = limit - 4;
				}
				visibleVideos = allVideos.subList(start, limit);
				adapter.refreshData(visibleVideos);
			}
		}else{
			// Four or fewer videos are all shown.
			visibleVideos = allVideos;
			adapter.refreshData(visibleVideos);
		}
	}

	@Override
	protected View createView() {
		return rootView;
	}

	/**
	 * listener handles header clicks; adapterListener goes straight to the adapter for item
	 * events.
	 */
	public void setListeners(AppRecListener listener, AdapterItemListener adapterListener) {
		this.listener = listener;
		adapter.setListener(adapterListener);
	}
}
