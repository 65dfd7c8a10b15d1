/*
 * Groups the callback interfaces passed between list, player and scroll views and the screens that
 * host them; each is a plain contract with no state. DownloadFragment implements OnPageListener
 * and OnRefreshListener, using DEFAULT_INDEX to decide when its edit button is clickable.
 * VideoInfoListener reports play, pause, stop and per-item actions for one VideoInfo.
 */
package com.albenex.callback;

import com.albenex.bean.VideoInfo;
import com.albenex.dex_second.widget.MyScrollView;

public class PlayerListeners {

    public interface OnControlListener {
        void onPlay();

        void onDeleteSelected();

        void onDeselectAll();
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    public interface OnSelectionListener {
        void onSelectionToggle(boolean isSelected);

        void onSelectionRange(int start, int end);

        void onDataChanged(boolean isEmpty);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnPageListener {
        /**
         * DownloadFragment.onPageChanged makes its edit button unclickable at this status value,
         * and clickable at any other value.
         */
        int DEFAULT_INDEX = 1;

        void onPageChanged(int status);
    }

    /**
     * 定义观察滚动的接口
     */
    public interface OnScrollListener {
        void onScrolled(MyScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface VideoInfoListener {

        void onVideoPlay(VideoInfo entity);

        void onVideoPause(VideoInfo entity);

        void onVideoStop(VideoInfo entity);

        /**
         * 定义选择操作回调接口
         */
        void onVideoSelect(VideoInfo entity);

        /**
         * 定义下载操作回调接口
         */
        void onVideoDownload(VideoInfo entity);

        /**
         * 定义删除操作回调接口
         */
        void onVideoDelete(VideoInfo entity);

        /**
         * 定义分享操作回调接口
         */
        void onVideoShare(VideoInfo entity);

    }
}
