/*
 * Shows one author's short videos. newInstance parcels an InfoBean under "author", and initData
 * empties the inherited adapter and refills it from that bean, restoring page, aid and scroll
 * position. loadData then asks the view model for further pages of the same author by page and
 * aid.
 */
package com.albenex.fragment;

import android.os.Bundle;

import java.util.ArrayList;

import com.albenex.dex_second.bean.entity.SmallVideoListEntity;
import com.albenex.model.SmallVideoViewModel;
import com.albenex.player.SmallPlayerManager;
import com.albenex.player.view.SmallVideoPlayerView;
import com.albenex.util.ScreenLayout;

public class SmallVideoFragment extends AbstractSmallVideoFragment {

    /**
     * Author id used by loadData; empty until applyInfo reads a non-null bean.
     */
    private String aid = "";

    public static SmallVideoFragment newInstance(SmallVideoListEntity.InfoBean infoBean) {

        Bundle args = new Bundle();
        args.putParcelable("author", infoBean);
        SmallVideoFragment staggeredFragment = new SmallVideoFragment();
        staggeredFragment.setArguments(args);
        return staggeredFragment;

    }

    @Override
    public void initData() {

        SmallVideoListEntity.InfoBean infoBean = getArguments().getParcelable("author");
        adapter.replaceItems(new ArrayList<SmallVideoListEntity.InfoBean.ListsBean>());
        applyInfo(infoBean);

        setProgressBottomMargin(ScreenLayout.dipToPx(getContext(), 3));
    }

    private void applyInfo(SmallVideoListEntity.InfoBean infoBean) {
        // A missing bean leaves the list empty and page, aid and the loading view unchanged.
        if (infoBean == null) return;

        page = infoBean.getPage();
        aid = infoBean.getAid();

        hideLoading();
        adapter.appendItems(infoBean.getLists());
        if (layoutManager != null) {
            // Scrolls to the bean's saved position only when the inherited layout manager exists.
            layoutManager.scrollToPosition(infoBean.getPosition());
        }
    }

    @Override
    public void loadData() {
        // Marks a request as in flight before asking the view model.
        isLoading = true;
        // 加载类型为3时从第一页开始
        if (loadType == 3) {
            page = 1;
        }
        viewModel.loadAuthorVideos(page, aid);
    }

    @Override
    public SmallVideoPlayerView createPlayerView() {

        return SmallPlayerManager.getInstance().obtainPlayer(getContext(), "");

    }

}
