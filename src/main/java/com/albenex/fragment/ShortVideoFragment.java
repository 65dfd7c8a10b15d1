package com.albenex.fragment;

import android.support.v4.app.FragmentActivity;

import com.albenex.activity.BaseVideoActivity;
import com.albenex.player.view.SmallVideoPlayerView;

/**
 * 短视频频道的一个分类页：按分类类型（参数 "type"）加载的小视频列表，在看得见的那一页才加载和播放；
 * 播放器交给所在的页面（BaseVideoActivity），页面随屏幕和切换分类暂停、停止它。
 */
public class ShortVideoFragment extends SmallVideoTabFragment {

    /** 不在眼前时要加载的，等翻到这一页再加载 */
    private boolean loadWhenVisible = false;

    @Override
    public void loadData() {
        if (!getUserVisibleHint()) {
            loadWhenVisible = true;
            return;
        }
        super.loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            if (loadWhenVisible) {
                loadWhenVisible = false;
                loadData();
            } else {
                // 回到这一页：页面已停了原来的播放，从头重新加载播放
                refreshList();
            }
        }
    }

    @Override
    public SmallVideoPlayerView createPlayerView() {
        SmallVideoPlayerView player = super.createPlayerView();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseVideoActivity) {
            ((BaseVideoActivity) activity).setVideoPlayer(player);
        }
        return player;
    }

    /** 从第一页重新加载 */
    public void refresh() {
        if (getView() != null) {
            refreshList();
        }
    }
}
