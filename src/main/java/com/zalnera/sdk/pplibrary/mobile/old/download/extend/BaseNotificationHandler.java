/*
 * Abstract base whose subclasses implement one int-returning method, makeNotification.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.extend;

public abstract class BaseNotificationHandler {

	public abstract int makeNotification();

}
