package com.albenex.player.adapter;

import android.support.v7.widget.RecyclerView;

import com.albenex.callback.EpisodeClickListener;
import com.albenex.dex_second.bean.details.PhraseEntity;

import java.util.List;

/**
 * 选集适配器基类：AnthologyView 通过它使用剧集(AnthologyAdapter)与综艺期数(PhaseAdapter)两种列表
 */
public abstract class BaseAnthologyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 当前是否选中有效的集数 */
    public abstract boolean isSelected();

    /** 设置当前选中的集数 */
    public abstract void setSelectionPhase(int phase);

    /** 选中下标为 currentIndex 的集数并刷新该行 */
    public abstract void notifyData(int currentIndex);

    public abstract int getCurrentPos();

    public abstract boolean isSelectedTab(int currentIndex);

    public abstract void setEpisodes(List<PhraseEntity.VidEntity> episodes);

    public abstract void clearSelection();

    public abstract void setClickListener(EpisodeClickListener episodeClickListener);

    public abstract void setSeriesInfo(String title, String suffix);
}
