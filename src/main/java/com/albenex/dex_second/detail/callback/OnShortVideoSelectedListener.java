/*
 * Single-method callback that hands over the short video chosen for playback.
 */
package com.albenex.dex_second.detail.callback;

import com.albenex.dex_second.bean.details.ShortVideoEntity;

public interface OnShortVideoSelectedListener {

    /**
     * 用于播放短片，该接口只有一个方法
     * @param shortVideo 短片对象
     */
    void onShortVideoSelected(ShortVideoEntity shortVideo);
}
