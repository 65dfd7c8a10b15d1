package com.albenex.dex_second.detail.listener;

/**
 * 明星板块中点击某位演员的回调
 */
public interface ActorClickListener {
    void onActorClick(String actorName, int position);
}
