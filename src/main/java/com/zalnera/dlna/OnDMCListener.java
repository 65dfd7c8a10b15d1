package com.zalnera.dlna;

/**
 * DLNA 控制端(DMC) 事件的接收者
 */
public interface OnDMCListener {
}
