package com.zalnera.dlna;

/**
 * DLNA 播放端浏览(DMP) 事件的接收者
 */
public interface OnDMPListener {
}
