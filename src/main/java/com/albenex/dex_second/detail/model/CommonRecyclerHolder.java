/*
 * Shows a detail page's short videos as a list with a header row and a highlighted current video.
 * bindData points the holder at a DetailModelHelper, fills the header and selects the first video,
 * or none when there are no videos; later selections arrive through updatePosition. Series-type
 * data starts collapsed to five items, with an expand control for the rest, while other data shows
 * a four-item window that follows the selection. The adapter is handed the full list or subList
 * views over it, so the rows read the model's own list. bindData must run before any selection,
 * since both paths read detailData.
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
import com.albenex.dex_second.detail.adapter.ShortVideoAdapter;
import com.albenex.dex_second.detail.callback.OnActionListener;
import com.albenex.dex_second.detail.callback.OnShortVideoSelectedListener;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.widget.CiInnerRecyclerView;
import com.albenex.widget.FullLinearLayoutManager;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 短视频列表模块
 */
public class CommonRecyclerHolder extends DetailModules.BaseDetailModule  {
    private final Context context;
    private View rootView;
    private RelativeLayout topLayout;// 包含标题header
    private TextView titleText;
    private RelativeLayout moreLayout;// 更多按钮布局
    private View dividerLine;
    private View intervalView;

    private TextView tagText;
    private CiInnerRecyclerView recyclerView;
    private ShortVideoAdapter adapter;

    /**
     * After bindData this is the model's shortVideos list itself, not a copy.
     */
    private List<ShortVideoEntity> fullList = new ArrayList<>();// 短视频总的数据源
    private List<ShortVideoEntity> visibleList = new ArrayList<>();// 可视的视频列表

    private DetailModelHelper detailData;

    private OnActionListener actionListener;
    /**
     * Collapsed mode sets it to 5; window mode starts at 4 and, once the window moves, holds the
     * window's exclusive end index.
     */
    private int maxVisible = 0; // 最大可见条目
    /**
     * Inclusive start of the four-item window in fullList; kept between selections so a choice
     * inside the window can leave it in place.
     */
    private int windowStart = 0; // 移动窗口位置

    /**
     * Views and click listeners exist from construction, so createView can hand out rootView
     * before any data is bound.
     */
    public CommonRecyclerHolder(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        inflateViews();
        bindListeners();
    }

    /**
     * 更新全部短视频数据
     *
     * @param model 短视频数据模型
     */
    @Override
    public void bindData(DetailModelHelper model) {
        detailData = model;
        fullList = detailData.shortVideos;
        // An empty visibleList marks a fresh bind; the update paths rely on it to hand a new list
        // to the adapter instead of only refreshing.
        visibleList = new ArrayList<>();
        adapter.setData(visibleList);
        updateTopInfo();
        // -1 leaves nothing highlighted, but updateSelection still lays the list out from position
        // 0.
        int defaultPos = detailData.hasShortVideos() ? 0 : -1;
        updateSelection(defaultPos);
    }

    @SuppressLint("InflateParams")
    private void inflateViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_view_detail_common_recycler, null);

        topLayout = (RelativeLayout) rootView.findViewById(R.id.view_common_top);
        titleText = (TextView) rootView.findViewById(R.id.view_base_top_name_content);
        moreLayout = (RelativeLayout) rootView.findViewById(R.id.view_check_more);
        dividerLine = rootView.findViewById(R.id.view_line);
        intervalView = rootView.findViewById(R.id.view_interval);

        // The cast requires the interval view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) intervalView.getLayoutParams();
        params.topMargin = 0;
        intervalView.setLayoutParams(params);

        tagText = (TextView) rootView.findViewById(R.id.view_base_top_righttag);
        recyclerView = (CiInnerRecyclerView) rootView.findViewById(R.id.view_common_recy);
        recyclerView.setInterceptTouch(false); // 设置内部RecyclerView不拦截点击

        FullLinearLayoutManager layoutManager = new FullLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on the empty list; binds and selections later swap lists in through
        // setData.
        adapter = new ShortVideoAdapter(context, visibleList);
        recyclerView.setAdapter(adapter);
    }

    // 初始化更多相关信息
    private void updateTopInfo() {
        // Assumes detailInfo and its short-video info are present. Series data shows the expand
        // control and divider, which updateCollapsed may hide again; other data shows the tag only
        // when four rows cannot hold every video, e.g. 5 videos show it and 4 hide it.
        String headName = detailData.detailInfo.getShortvideo_info().getTips();
        titleText.setText(headName);
        if (detailData.isTypeSeries()) {
            tagText.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            tagText.setVisibility(fullList.size() <= 4 ? View.GONE : View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

    }

    private void bindListeners() {
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header clicks are forwarded only for non-series data and need actionListener
                // from setListeners.
                if (!detailData.isTypeSeries()){
                    actionListener.onAction();
                }
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows the whole list; a later selection of position 0 with more than
                // five videos collapses it again in updateCollapsed.
                moreLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                visibleList = fullList;
                adapter.setData(visibleList);

                Statistics.onEvent(context, "点击量_短视频_详情页_相关推荐_展开按钮");
            }
        });
    }

    /**
     * 更新选中项
     *
     */
    public void updatePosition(int position) {
        updateSelection(position);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Only the root view is hidden; data and listeners stay bound.
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * 设置选中项，并据此刷新可见列表
     *
     * @param position 选中项
     */
    public void updateSelection(int position) {
        // The adapter highlights by video id, so the position becomes the id at that index and -1
        // passes through as the id for no selection. A non-negative position must be below
        // fullList.size().
        adapter.setSelectedIdSilently(position >= 0 ? fullList.get(position).getId() : position);
        // Only -1 is mapped to 0, so the layout paths below never see it.
        position = position == -1 ? 0 : position;

        if (!detailData.isTypeSeries()) {
            updateWindow(position);
        } else {
            updateCollapsed(position);
        }
    }

    // 默认只展示前5条，其余通过更多按钮展开
    private void updateCollapsed(int position) {
        maxVisible = 5;

        // Example with 8 videos: selecting 0 shows items 0-4 and the expand control; selecting 3
        // then finds 5 shown against 8 and shows all 8 with the control hidden. With 3 videos
        // nothing is collapsed, and once all are shown later selections only refresh.
        if (position == 0 && fullList.size() > maxVisible) {
            visibleList = fullList.subList(0, maxVisible);
            moreLayout.setVisibility(View.VISIBLE);
            adapter.setData(visibleList);
        } else if (visibleList.size() != fullList.size()) {
            visibleList = fullList;
            adapter.setData(visibleList);
            moreLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // 以选中项为准，展示4条数据的移动窗口
    private void updateWindow(int position) {
        maxVisible = 4;
        // Lists of four or fewer are shown whole and the window is not used.
        if (fullList.size() <= maxVisible) {
            // 全部展示所有的数据
            visibleList = fullList;
            adapter.setData(visibleList);
        } else if ((position < windowStart || position >= maxVisible) && position < fullList.size()) {
            // 选中项不在当前窗口内，需要移动窗口
            windowStart = position - 1;
            // The test above compares with 4, not the window's end, so every position from 4 up
            // rebuilds the window, usually with the selection second from the top. With 10 videos,
            // selecting 6 gives items 5-8; selecting 9 gives end 12, clamped below to 10 with
            // start 6, items 6-9.
            windowStart = windowStart < 0 ? 0 : windowStart;
            maxVisible = windowStart + 4;
            if (maxVisible > fullList.size()) {
                maxVisible = fullList.size();
                windowStart = maxVisible - 4;
                windowStart = windowStart < 0 ? 0 : windowStart;
            }

            visibleList = fullList.subList(windowStart, maxVisible);
            adapter.setData(visibleList);
        } else {
            // Only an empty visibleList, as right after each bind, needs a new subList. Otherwise
            // the items stay and the adapter is just refreshed.
            if (visibleList.size() == 0) {
                visibleList = fullList.subList(windowStart, maxVisible);
                adapter.setData(visibleList);
            } else {
                // 刷新Adapter状态
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected View createView() {
        return rootView;
    }

    /**
     * The first listener serves header clicks for non-series data; the second goes to the adapter
     * for item clicks.
     */
    public void setListeners(OnActionListener shareListener, OnShortVideoSelectedListener adapterListener) {
        this.actionListener = shareListener;
        adapter.setOnItemClickListener(adapterListener);
    }
}
