/*
 * Accepts a broadcast and ignores it, because its onReceive body is empty.
 */
package com.albenex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyClickReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
