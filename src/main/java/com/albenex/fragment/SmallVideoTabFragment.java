package com.albenex.fragment;

import android.os.Bundle;

import com.albenex.player.SmallPlayerManager;
import com.albenex.player.view.SmallVideoPlayerView;

/**
 * 小视频频道的一个标签页，按标签类型分页加载。
 */
public class SmallVideoTabFragment extends AbstractSmallVideoFragment {

    private static final String KEY_TYPE = "type";

    private String type = "";

    public static AbstractSmallVideoFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        SmallVideoTabFragment fragment = new SmallVideoTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            type = getArguments().getString(KEY_TYPE, "");
        }
    }

    @Override
    public void loadData() {
        isLoading = true;
        if (loadType == 3) {
            page = 1;
        }
        // 第一页带上要翻到的视频，服务器把它排进这一页
        viewModel.loadList(getContext(), page, page == 1 ? getPendingVid() : "", type);
    }

    @Override
    public SmallVideoPlayerView createPlayerView() {
        return SmallPlayerManager.getInstance().obtainPlayer(getContext(), type);
    }
}
