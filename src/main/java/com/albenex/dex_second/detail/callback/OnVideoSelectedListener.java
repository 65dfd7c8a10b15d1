/*
 * Callback that receives the chosen episode entry as a PhraseEntity.VidEntity.
 */
package com.albenex.dex_second.detail.callback;

import com.albenex.dex_second.bean.details.PhraseEntity;

/**
 * 点击剧集,视频的侦听器
 */
public interface OnVideoSelectedListener {
    void onVideoSelected(PhraseEntity.VidEntity vid);
}
