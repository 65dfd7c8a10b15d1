package com.albenex.callback;

import android.view.View;

import com.albenex.dex_second.bean.details.PhraseEntity;

/**
 * Episode and phase selection events of the anthology views.
 */
public interface EpisodeClickListener {
    void onPhaseClick(int phase, int page, int type);

    void onItemClick(View v, int phase, int type);

    void onVidClick(PhraseEntity.VidEntity vidEntity);
}
