/*
 * Declares the empty public class PlugInvoke, which holds only Java's implicit default
 * constructor.
 */
package com.albenex.plugin;

public class PlugInvoke {
}
