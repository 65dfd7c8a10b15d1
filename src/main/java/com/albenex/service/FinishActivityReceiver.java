/*
 * Turns either of two finish broadcasts into one empty message on the handler given at
 * construction, so the handler's owner can react on its own thread. Both actions send the same
 * message code.
 */
package com.albenex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class FinishActivityReceiver extends BroadcastReceiver {
    private Handler handler;
    private int message;

    public FinishActivityReceiver(Handler handler, int message){
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction != null && intentAction.equals("com.albenex.play.finishAc")) {
            // Nothing is sent when no handler was given or when the message code is 0.
            if(handler != null && message != 0){
                handler.sendEmptyMessage(message);
            }
        }else if (intentAction != null && intentAction.equals("com.albenex.special.finishAc")) {
            if(handler != null && message != 0){
                handler.sendEmptyMessage(message);
            }
        }

    }
}
