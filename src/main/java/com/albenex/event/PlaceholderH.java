package com.albenex.event;

/**
 * 同PlaceholderG
 */

public class PlaceholderH {
}
