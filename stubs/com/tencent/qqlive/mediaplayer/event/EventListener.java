package com.tencent.qqlive.mediaplayer.event;

/** Stand-in for the Tencent player SDK's event listener (com.tencent.qqlive.mediaplayer.event.EventListener): the player's events for its plugins. */
public interface EventListener {
    void onEvent(int eventId, int arg1, int arg2, String arg3, Object param);
}
