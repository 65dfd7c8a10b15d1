package com.albenex.event;

/**
 * Event payload asking the discover page to switch to a channel category.
 */
public class ChannelEvent {
    public String cate;

    public ChannelEvent(String cate) {
        this.cate = cate;
    }
}
