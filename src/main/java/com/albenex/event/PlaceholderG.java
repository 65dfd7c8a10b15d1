package com.albenex.event;

/**
 * 占位flag类
 */
public class PlaceholderG {
}
