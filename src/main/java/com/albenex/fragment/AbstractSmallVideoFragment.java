package com.albenex.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.adapter.SmallVideoAdapter;
import com.albenex.base.BaseVmFragment;
import com.albenex.bean.CiResponseEntity;
import com.albenex.dex_second.bean.entity.PlayEntity;
import com.albenex.dex_second.bean.entity.SmallVideoListEntity;
import com.albenex.model.SmallVideoViewModel;
import com.albenex.player.view.SmallVideoPlayerView;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频列表：一条一屏竖着翻，停在哪条就在哪条上播放，快到底时加载下一页。
 * 子类给出首屏数据（initData）、请求（loadData）和播放器（createPlayerView）。
 * loadType：1 首次加载，2 加载更多，3 从第一页刷新。
 */
public abstract class AbstractSmallVideoFragment extends BaseVmFragment<SmallVideoViewModel>
        implements Observer<CiResponseEntity<SmallVideoListEntity.InfoBean.ListsBean>> {

    protected SmallVideoAdapter adapter;
    protected LinearLayoutManager layoutManager;
    protected int page = 1;
    protected boolean isLoading = false;
    protected int loadType = 1;

    private RecyclerView recyclerView;
    private CommLoading loadingView;
    private CommErrorView errorView;
    private ProgressBar moreProgress;
    private SmallVideoPlayerView playerView;
    private int playingPosition = -1;
    private String pendingVid = "";

    public abstract void initData();

    public abstract void loadData();

    public abstract SmallVideoPlayerView createPlayerView();

    @Override
    public Class<SmallVideoViewModel> getViewModelClass() {
        return SmallVideoViewModel.class;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ys_fragment_small_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.small_video_rv);
        loadingView = (CommLoading) view.findViewById(R.id.small_video_loading);
        errorView = (CommErrorView) view.findViewById(R.id.small_video_error);
        moreProgress = (ProgressBar) view.findViewById(R.id.small_video_more);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new SmallVideoAdapter(null, getContext());
        adapter.setListener(new SmallVideoAdapter.OnItemActionListener() {
            @Override
            public void onShared() {
            }

            @Override
            public void onLikeChanged(String id, boolean isLiked) {
                if (isLiked) {
                    viewModel.likeVideo(id);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                playVisibleItem();
                // 倒数第二条时预先加载下一页
                if (!isLoading && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    loadType = 2;
                    moreProgress.setVisibility(View.VISIBLE);
                    loadData();
                }
            }
        });
        errorView.setOnRetryListener(new CommErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                errorView.hide();
                refreshList();
            }
        });
        viewModel.getListLiveData().observe(this, this);
        initData();
        if (adapter.getItemCount() == 0) {
            loadingView.show();
            loadData();
        } else {
            recyclerView.post(playTask);
        }
    }

    @Override
    public void onChanged(@Nullable CiResponseEntity<SmallVideoListEntity.InfoBean.ListsBean> response) {
        isLoading = false;
        hideLoading();
        List<SmallVideoListEntity.InfoBean.ListsBean> list = response == null ? null : response.getList();
        if (response != null && response.getType() == 1 && list != null && !list.isEmpty()) {
            errorView.hide();
            if (loadType == 3) {
                adapter.replaceItems(new ArrayList<SmallVideoListEntity.InfoBean.ListsBean>(list));
                playingPosition = -1;
            } else {
                adapter.appendItems(new ArrayList<SmallVideoListEntity.InfoBean.ListsBean>(list));
            }
            page++;
            applyPendingVid();
            recyclerView.post(playTask);
        } else if (adapter.getItemCount() == 0) {
            errorView.setErrorType(CommErrorView.TYPE_RETRY);
        }
    }

    /** 回到第一条并从第一页重新加载 */
    public void refreshList() {
        loadType = 3;
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
        if (loadingView != null && (adapter == null || adapter.getItemCount() == 0)) {
            loadingView.show();
        }
        loadData();
    }

    /** 列表里有这条视频就翻到它，没有就等数据来了再翻 */
    public void scrollToVid(String vid) {
        pendingVid = vid == null ? "" : vid;
        applyPendingVid();
    }

    /** 还没找到的要翻到的视频 */
    protected String getPendingVid() {
        return pendingVid;
    }

    private void applyPendingVid() {
        if (TextUtils.isEmpty(pendingVid) || adapter == null) {
            return;
        }
        List<SmallVideoListEntity.InfoBean.ListsBean> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (pendingVid.equals(items.get(i).getVid())) {
                layoutManager.scrollToPosition(i);
                pendingVid = "";
                return;
            }
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
        if (moreProgress != null) {
            moreProgress.setVisibility(View.GONE);
        }
    }

    /** 加载更多的进度圈离底部的距离（像素） */
    public void setProgressBottomMargin(int bottomMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreProgress.getLayoutParams();
        params.bottomMargin = bottomMargin;
        moreProgress.setLayoutParams(params);
    }

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            playVisibleItem();
        }
    };

    /** 在完整显示的那一条上播放 */
    private void playVisibleItem() {
        if (adapter == null || isHidden() || !isResumed()) {
            return;
        }
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position < 0 || position == playingPosition || position >= adapter.getItemCount()) {
            return;
        }
        SmallVideoListEntity.InfoBean.ListsBean item = adapter.getItems().get(position);
        View itemView = layoutManager.findViewByPosition(position);
        if (item.getItem_type() != SmallVideoAdapter.TYPE_VIDEO || !(itemView instanceof ViewGroup)) {
            return;
        }
        playerView = createPlayerView();
        ViewParent parent = playerView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(playerView);
        }
        ((ViewGroup) itemView).addView(playerView, 1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.setPlay(new PlayEntity(item.getCloud_video_path(), item.getCloud_image_path(), item.getId(), item.getTab()));
        playingPosition = position;
    }

    private void pausePlayer() {
        if (playerView != null && !playerView.isReleased()) {
            playerView.pause();
        }
    }

    private void resumePlayer() {
        if (playerView != null && !playerView.isReleased() && playingPosition >= 0) {
            playerView.play();
        } else if (recyclerView != null) {
            recyclerView.post(playTask);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pausePlayer();
        } else {
            resumePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            resumePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
        playingPosition = -1;
        page = 1;
        loadType = 1;
    }
}
