/*
 * Shows the related short videos from the "info" argument in a vertical RecyclerView with the
 * current video highlighted. onCreate reads the arguments built by createArguments, copying the
 * video list and taking the section title from the list's tips. onActivityCreated then builds the
 * adapter, marks the selected video by its id and scrolls to it after a short delay. The host can
 * later call selectPosition to move the highlight and the scroll.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.detail.adapter.DetailSegmentAdapter;
import com.albenex.dex_second.detail.listener.AdapterItemListener;
import com.albenex.dex_second.detail.listener.BaseFragmentListener;
import com.albenex.widget.DetailsCommTitleVIew;
import com.albenex.widget.FullLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情---相关短视频
 */

public class ShortVideoFragment extends Fragment {

	private View rootView;
	private Context context;
	private RecyclerView recyclerView;
	private DetailsCommTitleVIew titleView;

	private List<ShortVideoEntity> shortVideos;
	private DetailSegmentAdapter adapter;
	private AdapterItemListener adapterListener;
	private BaseFragmentListener baseListener;
	private String title;

	/**
	 * Index of the selected video in shortVideos; -1 means none is selected.
	 */
	private int position = -1;
	@NonNull
	public static Bundle createArguments(String videoType, InfoEntity info, int position){
		Bundle bundle = new Bundle();
		bundle.putParcelable("info", info);
		bundle.putInt("currentPosition", position);
		bundle.putString("videoType", videoType);
		return bundle;
	}
	public ShortVideoFragment(){
		title = "相关视频";
	}
	public static ShortVideoFragment newInstance(Bundle bundle){
		ShortVideoFragment fragment = new ShortVideoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	public void selectPosition(int position) {
		this.position = position;
		// Needs onActivityCreated to have run and a position below the list size; a negative
		// position is passed on as the id itself, so -1 clears the selection.
		adapter.setSelectedId(position >= 0 ? shortVideos.get(position).getId() : position);
		recyclerView.scrollToPosition(position);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Spins until getActivity() returns an activity, then keeps it as the context.
		while (context==null){
			if(getActivity()!=null){
				context = getActivity();
				break;
			}
		}
		if(null!=getArguments()) {
			Bundle args = getArguments();
			// Bundle.getInt gives 0 when the key is absent, so the first video is then selected.
			position = args.getInt("currentPosition");
			InfoEntity infoEntity = args.getParcelable("info");
    
			ArrayList<ShortVideoEntity> tmpVideos = null;
			if (infoEntity != null && infoEntity.getShortvideo_info()!= null) {
				tmpVideos = infoEntity.getShortvideo_info().getList();
				// The tips text replaces the default title whenever short video info is present.
				title = infoEntity.getShortvideo_info().getTips();
			}
			if (tmpVideos == null) {
				tmpVideos = new ArrayList<>();
			}
			shortVideos = new ArrayList<>();
			shortVideos.addAll(tmpVideos);
		}
	}
	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = LayoutInflater.from(context).inflate(R.layout.ys_fragment_detail_segment, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// initTitle runs after initViews because titleView is looked up there.
		initTitle();
	}
    private void initTitle(){
	    titleView.setFunctionName(title);
	    titleView.setDesContent(null);
	    titleView.setBaseFragmentListener(baseListener);
    }

	public void setBaseListener(BaseFragmentListener baseListener) {
		this.baseListener = baseListener;
	}

	private void initViews(){
		recyclerView = (RecyclerView) rootView.findViewById(R.id.segment_list);
		titleView = (DetailsCommTitleVIew) rootView.findViewById(R.id.segment_title);
		FullLinearLayoutManager manager = new FullLinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		adapter = new DetailSegmentAdapter(context, shortVideos);
		// adapterListener must be set before onActivityCreated; a later setAdapterListener call
		// does not reach the adapter.
		adapter.setListener(adapterListener);
		recyclerView.setAdapter(adapter);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//do nothing
			}
		});
		// A position outside the list selects id -1, so nothing is highlighted.
		adapter.setSelectedId(position >= 0 && position < shortVideos.size() ? shortVideos.get(position).getId() : -1);
		// The scroll runs 300 ms later on the main looper and reads the position field at that
		// moment, so a selectPosition call in between changes where it lands.
		new Handler(MyApplicationLike.mContext.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				recyclerView.scrollToPosition(position);
			}
		}, 300);
	}

	public void setAdapterListener(AdapterItemListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView = null;
	}
}
