/*
 * Holds process-wide mutable flags that Statistics reads and sets.
 */
package com.pelvivia.common;

public class CommonFlags {

	public static boolean debug = false;

	public static boolean sendInstallInfo = false;
}
