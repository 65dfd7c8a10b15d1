package com.albenex.dex_second.detail.listener;

import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.detail.callback.PlayListener;

/**
 * 详情页上的操作（来自播放器与各板块）交给详情页处理：付费、登录、选集、换源、评论、返回、重试
 */
public interface DetailActionListener extends PlayListener {
    void onVipPayRequired();

    void onBuyVipClick();

    void onAnthologyChanged(String anthologyId, String type);

    void onShortVideoSelected(String index, String source);

    void onBackRequested();

    void onDownloadStateRefresh();

    void onSourceSelected(PlayLinkEntity playLink, int selectedIndex, int sourceIndex);

    void onCommentClick();

    void onPayWebRequired(String source);

    void onItemSelected(DurationListEntity duration, PhraseEntity.VidEntity phrase);

    void onLoginRequired();

    void onRetry();
}
