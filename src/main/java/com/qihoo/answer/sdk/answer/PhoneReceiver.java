package com.qihoo.answer.sdk.answer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * 处理电话通知
 */
public class PhoneReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneReceiver";
    private static final boolean DEBUG = false;

    private static boolean inCall = false;

    private static final ArrayList<CallStateCallback> listeners = new ArrayList<CallStateCallback>();

    private PhoneStateListener stateListener;

    /**
     * 添加通话监听器
     */
    public static void addListener(CallStateCallback listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除通话监听器
     */
    public static void removeListener(CallStateCallback listener) {
        synchronized (listeners) {
            if (listener != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    private static void notifyCallState(boolean inCall) {
        synchronized (listeners) {
            for (CallStateCallback listener : listeners) {
                listener.onPhoneCallChanged(inCall);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        log(TAG, "action " + intent.getAction());

        String action = intent.getAction();

        if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
            log(TAG, "call OUT:");
            if (!inCall) {
                inCall = true;
                notifyCallState(true);
            }
        } else {
            if (stateListener == null) {
                stateListener = new CallStateListener();
                TelephonyManager telephony = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                telephony.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }


    /**
     * 来电接听状态
     * CallStateListener.onCallStateChanged called by TelephonyManager.
     */
    private class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            log(TAG, "state = " + state + ",incomingNumber = " + incomingNumber + ",hashCode = " + this.getClass().hashCode());

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (!inCall) {
                        inCall = true;
                        notifyCallState(true);
                    }
                    log(TAG, "响铃:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    log(TAG, "接听:" + incomingNumber);
                    if (!inCall) {
                        inCall = true;
                        notifyCallState(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    log(TAG, "挂断:" + incomingNumber);
                    if (TextUtils.isEmpty(incomingNumber)) {
                        if (inCall) {
                            inCall = false;
                            notifyCallState(false);
                        }
                    } else {
                        if (inCall) {
                            inCall = false;
                            notifyCallState(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void log(String tag, String text) {
        Log.d(tag, text);
    }

}
