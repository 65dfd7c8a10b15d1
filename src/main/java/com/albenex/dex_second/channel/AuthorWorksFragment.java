/*
 * Shows one author's videos in a three-column grid and pages in more of them through the shared
 * SmallVideoViewModel. The works passed to newInstance fill the grid first, and the adapter's
 * load-more callback then calls loadMore, which asks the view model for the page in `page`. The
 * answer comes back on the observed LiveData through onChanged into onDataLoaded, which appends
 * the items and moves `page` on. Tapping a cell opens the video screen with the whole loaded list,
 * the tapped position, the next page and the author id. EventBus events carrying a video bean
 * update the like count and like flag of the matching cell.
 */
package com.albenex.dex_second.channel;

import android.arch.lifecycle.Observer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albenex.R;
import com.albenex.base.BaseVmFragment;
import com.albenex.bean.CiResponseEntity;
import com.albenex.dex_second.bean.entity.SmallVideoListEntity;
import com.albenex.dex_second.router.SmallVideoRouter;
import com.albenex.model.SmallVideoViewModel;
import com.albenex.util.ScreenLayout;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.GridSpacingDecoration;
import com.albenex.widget.adapter.BaseQuickAdapter;
import com.albenex.widget.adapter.BaseViewHolder;
import com.albenex.widget.stick.KmStickHeaderLayout;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 作者作品列表
 */
public class AuthorWorksFragment extends BaseVmFragment<SmallVideoViewModel> implements Observer {

    private static final String KEY_WORKS = "works";
    private static final String KEY_AUTHOR_ID = "author_id";
    private RecyclerView recyclerView;
    private AuthorWorksAdapter adapter;
    private CommLoading loadingView;
    private CommErrorView errorView;
    /**
     * The first loadMore asks for page 2, because the works from the arguments are already in the
     * grid; only onDataLoaded moves this on.
     */
    private int page = 2;  //加载更多时使用的页码
    private String authorId = "";

    public static AuthorWorksFragment newInstance(String authorId, ArrayList<SmallVideoListEntity.InfoBean.ListsBean> works) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_WORKS, works);
        // Stored as a Serializable but read back with getString in onViewCreated, which works
        // because the value is a String.
        args.putSerializable(KEY_AUTHOR_ID, authorId);
        AuthorWorksFragment fragment = new AuthorWorksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the fragment's whole life and unregistered in onDestroy, so events can
        // arrive before the view and adapter exist; onEventMainThread checks for that.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ys_fragment_singler_rv,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sticky header belongs to the host activity; when it is absent the grid scrolls on
        // its own, without being linked to a header.
        KmStickHeaderLayout mStickHeaderLayout = (KmStickHeaderLayout) getActivity().findViewById(R.id.stick_header);
        recyclerView = view.findViewById(R.id.recyclerView);

        loadingView = view.findViewById(R.id.rvLoadingView);
        errorView = view.findViewById(R.id.rvErrorView);
        if (mStickHeaderLayout != null) {
            mStickHeaderLayout.getHelper().setScrollableView(recyclerView);
        }
        loadingView.setVisibility(View.GONE);
        ArrayList<SmallVideoListEntity.InfoBean.ListsBean> works = (ArrayList<SmallVideoListEntity.InfoBean.ListsBean>) getArguments().getSerializable(KEY_WORKS);
        authorId = getArguments().getString(KEY_AUTHOR_ID);
        // The observer and adapter are only set up when there are initial works, so onDataLoaded,
        // which uses adapter without a null check, only runs once the adapter exists.
        if (works != null && works.size() > 0) {
            viewModel.getListLiveData().observe(this, this);
            GridSpacingDecoration vDecoration = new GridSpacingDecoration(3, ScreenLayout.dipToPx(getContext(),1), false);
            GridLayoutManager vLayoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.addItemDecoration(vDecoration);
            recyclerView.setLayoutManager(vLayoutManager);
            adapter = new AuthorWorksAdapter(works);
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            }, recyclerView);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    SmallVideoListEntity.InfoBean vInfoBean = new SmallVideoListEntity.InfoBean();
                    vInfoBean.setPosition(position);
                    // Passes the next page this fragment would request, so the opened screen can
                    // carry on paging from where the grid stopped.
                    vInfoBean.setPage(page);
                    vInfoBean.setAid(authorId);
                    vInfoBean.setLists(adapter.getData());
                    SmallVideoRouter.open(getContext(), vInfoBean);
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.bindToRecyclerView(recyclerView);
        } else {
            // With no initial works, only the error view is set, and no adapter or LiveData
            // observer is created.
            errorView.setErrorType(6);
        }
    }

    /**
     * Asynchronous: the result arrives through onChanged. Since `page` only advances there, a
     * second call made before the result arrives asks for the same page again.
     */
    public void loadMore() {
        viewModel.loadAuthorVideos(page, authorId);
    }

    @NotNull
    @Override
    public Class<SmallVideoViewModel> getViewModelClass() {
        return SmallVideoViewModel.class;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        // Casts without a check; the view model's list LiveData is expected to carry
        // CiResponseEntity values of video beans.
        onDataLoaded((CiResponseEntity<SmallVideoListEntity.InfoBean.ListsBean>) o);
    }

    /**
     * Type 1 means success. An empty list ends paging, and a list with items is appended; in both
     * cases `page` goes up, for example from 2 to 3. Any other type marks the load as failed and
     * leaves `page` alone, so the adapter's retry asks for the same page again.
     */
    public void onDataLoaded(@Nullable CiResponseEntity<SmallVideoListEntity.InfoBean.ListsBean> info) {
        if (1 == info.getType()) {
            if (info.getList().size() <= 0) {
                adapter.loadMoreEnd();
            } else {
                adapter.addData(info.getList());
                adapter.loadMoreComplete();
            }
            page++;
        } else {
            adapter.loadMoreFail();
            ToastUtils2.show(getContext(), getString(R.string.commerror_failed));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SmallVideoListEntity.InfoBean.ListsBean pEvent) {
        if (adapter == null) return;

        for (int i = 0; i < adapter.getData().size(); i++) {
            SmallVideoListEntity.InfoBean.ListsBean vListsBean = adapter.getData().get(i);
            if (vListsBean.getVid().equals(pEvent.getVid())) {
                vListsBean.setThumbup_count(pEvent.getThumbup_count());
                vListsBean.setIsLikeSelect(pEvent.getIsLikeSelect());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each cell loads the video's cloud image path into author_logo through KmGlide, passing
     * R.color.black, and shows the thumbs-up count formatted by StringUtils.formatCount.
     */
    class AuthorWorksAdapter extends BaseQuickAdapter<SmallVideoListEntity.InfoBean.ListsBean, BaseViewHolder> {

        public AuthorWorksAdapter(@Nullable List<SmallVideoListEntity.InfoBean.ListsBean> data) {
            super(R.layout.ys_item_author_works, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SmallVideoListEntity.InfoBean.ListsBean item, int position) {
            ImageView imageView = (ImageView) helper.getView(R.id.author_logo);
            KmGlide.setImageAutoUri(mContext, imageView, Uri.parse(item.getCloud_image_path()), R.color.black);
            helper.setText(R.id.author_like_num, StringUtils.formatCount(item.getThumbup_count()));
        }
    }

}
