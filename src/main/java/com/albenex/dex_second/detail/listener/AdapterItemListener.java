package com.albenex.dex_second.detail.listener;

import com.albenex.dex_second.bean.details.ShortVideoEntity;

/**
 * 精彩片段列表中点击某一短片的回调
 */
public interface AdapterItemListener {
    void onItemClick(ShortVideoEntity item);
}
