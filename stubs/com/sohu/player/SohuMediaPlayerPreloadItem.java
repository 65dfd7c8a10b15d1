package com.sohu.player;

/** Stand-in for the Sohu player SDK's preload item (com.sohu.player.SohuMediaPlayerPreloadItem): handed to the native preloader as it is. */
public class SohuMediaPlayerPreloadItem {
}
