/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download;

public class Test2 {
}
