package com.tencent.qqlive.mediaplayer.plugin;

/** Stand-in for the Tencent player SDK's plugin base (com.tencent.qqlive.mediaplayer.plugin.PluginBase): what the player's plugins (such as the quality report) extend. */
public abstract class PluginBase {
}
