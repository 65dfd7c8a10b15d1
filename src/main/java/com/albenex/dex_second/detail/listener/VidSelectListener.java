package com.albenex.dex_second.detail.listener;

import com.albenex.dex_second.bean.details.PhraseEntity;

/**
 * 选集面板中点击某一集的回调
 */
public interface VidSelectListener {
    void onVidSelected(PhraseEntity.VidEntity vid);
}
