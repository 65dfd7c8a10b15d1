/*
 * Shows a detail page's full short-video list in a fragment with a title bar, highlighting and
 * scrolling to the current video. createArguments packs the info entity, current position and a
 * type string into the Bundle that newInstance attaches. onCreate copies the videos and title from
 * those arguments, onCreateView inflates the layout, and onActivityCreated builds the list and the
 * title bar. Both listener setters must run before onActivityCreated, which is where the listeners
 * are read; selectPosition needs the views to exist already.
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
import com.albenex.dex_second.detail.adapter.ShortVideoAdapter;
import com.albenex.dex_second.detail.callback.OnCompleteListener;
import com.albenex.dex_second.detail.callback.OnShortVideoSelectedListener;
import com.albenex.widget.DetailsCommTitleVIew;
import com.albenex.widget.FullLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SegmentFragment extends Fragment {

    private View rootView;
    private Context context;

    private RecyclerView recyclerView;
    private DetailsCommTitleVIew titleView;

    private List<ShortVideoEntity> videoList;
    /**
     * Replaced by the short-video info's tips when the arguments carry that info.
     */
    private String title = "相关视频";
    private ShortVideoAdapter adapter;

    /**
     * Index into videoList of the highlighted video, -1 for none; set from the arguments in
     * onCreate.
     */
    private int position = -1;
    private OnShortVideoSelectedListener adapterListener;
    private OnCompleteListener fragmentListener;

    public void selectPosition(int position) {
        this.position = position;
        // The adapter highlights by id, so the index becomes the video id and -1 passes through as
        // the id for no selection. A non-negative position must be below videoList.size().
        int selectedId=position >= 0 ? videoList.get(position).getId() : position;
        adapter.setSelectedId(selectedId);
        recyclerView.scrollToPosition(position);
    }


    public static SegmentFragment newInstance(Bundle bundle) {
        SegmentFragment fragment = new SegmentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    public static Bundle createArguments(String videoType, InfoEntity info, int position){
        Bundle bundle = new Bundle();
        bundle.putParcelable("info", info);
        bundle.putInt("currentPosition", position);
        bundle.putString("videoType", videoType);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 等待Activity可用
        while (context == null) {
            // Spins on the calling thread until getActivity returns an activity, which then serves
            // as context for inflation and the adapter.
            if (getActivity() != null) {
                context = getActivity();
                break;
            }
        }

        final Bundle arguments = getArguments();
        // Bundle.getInt gives 0 when the key is absent.
        position = arguments.getInt("currentPosition");
        InfoEntity infoEntity = arguments.getParcelable("info");

        ArrayList<ShortVideoEntity> list = null;
        // Without the info or its short-video part, the list stays empty and the default title is
        // kept.
        if (infoEntity != null && infoEntity.getShortvideo_info()!=null) {
                list = infoEntity.getShortvideo_info().getList();
                title = infoEntity.getShortvideo_info().getTips();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // The fragment keeps its own copy, so the adapter does not share the entity's list.
        videoList=new ArrayList<>();
        videoList.addAll(list);
    }

    @Nullable
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the activity context and no parent rather than the supplied inflater and
        // container.
        rootView=LayoutInflater.from(context).inflate(R.layout.ys_fragment_detail_segment,null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, since it finds the title view that setupTitle uses.
        initViews();

        setupTitle();

    }

    private void setupTitle(){
    titleView.setFunctionName(title);
        titleView.setDesContent(null);
        titleView.setBaseFragmentListener(fragmentListener);

    }

    public void setFragmentListener(OnCompleteListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    private void initViews(){
        recyclerView= (RecyclerView) rootView.findViewById(R.id.segment_list);
        titleView= (DetailsCommTitleVIew) rootView.findViewById(R.id.segment_title);

        FullLinearLayoutManager layoutManager=new FullLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter=new ShortVideoAdapter(context,videoList);
        adapter.setOnItemClickListener(adapterListener);
        recyclerView.setAdapter(adapter);

        // An empty click listener makes the root clickable, so touches on empty parts of the
        // fragment stop here instead of reaching views beneath it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        int selectedId=position >= 0 ? videoList.get(position).getId() : position;
        adapter.setSelectedId(selectedId);
        // The scroll runs 300 ms later on the main thread and reads the position field at that
        // moment, so a selectPosition call in between decides where it lands.
        new Handler(MyApplicationLike.mContext.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(position);
            }
        },300);
    }

    public void setAdapterListener(OnShortVideoSelectedListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

}
