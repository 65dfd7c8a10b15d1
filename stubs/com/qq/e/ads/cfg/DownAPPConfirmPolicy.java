package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT SDK's app-download confirmation policy (no registry serves the SDK).
 */
public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
