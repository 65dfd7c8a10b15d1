/*
 * Callbacks for an episode list: the loaded entries with the current episode, a chosen entry, and
 * a refresh request.
 */
package com.albenex.player.listener;

import com.albenex.dex_second.bean.details.DurationListEntity;

import java.util.ArrayList;

public interface AnthologyListener {

    /**
     * 剧集加载完毕。
     */
    public void onEpisodesLoaded(ArrayList<DurationListEntity> bean, String currEpisode);

    /**
     * 选择剧集。
     */
    public void onEpisodeSelected(DurationListEntity bean);
    
    public void onListRefresh();
}
