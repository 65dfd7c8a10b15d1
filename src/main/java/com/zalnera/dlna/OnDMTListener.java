package com.zalnera.dlna;

/**
 * DLNA 传输(DMT) 事件的接收者
 */
public interface OnDMTListener {
}
