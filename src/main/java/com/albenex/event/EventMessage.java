package com.albenex.event;

/**
 * Event payload holding a single boolean flag.
 */
public class EventMessage {
    public boolean flag;

    public EventMessage(boolean flag) {
        this.flag = flag;
    }
}
