/*
 * Callback contract for episode lists: a loaded list with its play title, an empty result, or one
 * chosen episode.
 */
package com.albenex.player.callback;

import com.albenex.dex_second.bean.details.DurationListEntity;

import java.util.ArrayList;

public interface EpisodeListListener {
    void onEpisodesLoaded(ArrayList<DurationListEntity> episodes, String playTitle);
    void onEpisodesEmpty();
    void onEpisodeSelected(DurationListEntity episode);
}
