package com.albenex.event;

/**
 * EventBus event without payload
 */
public class AdapterRefreshEvent {
}
