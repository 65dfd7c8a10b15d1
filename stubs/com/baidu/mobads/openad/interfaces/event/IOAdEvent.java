package com.baidu.mobads.openad.interfaces.event;

/**
 * Stand-in for the Baidu video ad SDK's event (no registry serves the SDK).
 */
public interface IOAdEvent {
}
