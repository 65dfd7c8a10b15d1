package com.zalnera.dlna;

/**
 * DLNA 渲染端(DMR) 事件的接收者
 */
public interface OnDMRListener {
}
