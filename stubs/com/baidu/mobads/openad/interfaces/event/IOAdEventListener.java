package com.baidu.mobads.openad.interfaces.event;

/**
 * Stand-in for the Baidu video ad SDK's event listener (no registry serves the SDK).
 */
public interface IOAdEventListener {
    void run(IOAdEvent event);
}
