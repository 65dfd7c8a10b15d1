package com.baidu.mobads.interfaces;

/**
 * Stand-in for the Baidu video ad SDK's constants (no registry serves the SDK).
 */
public interface IXAdConstants4PDK {
    enum ActivityState {
        RESUME, PAUSE, DESTROY
    }
}
