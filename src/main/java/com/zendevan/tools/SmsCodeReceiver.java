/*
 * Listens for incoming SMS broadcasts while registered and passes the first standalone six-digit
 * number in each message part to an SMListener. register and unregister must be paired on the
 * Context given to the constructor. setListener can be called at any time, and without a listener
 * codes are found but dropped.
 */
package com.zendevan.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.zendevan.itf.SMListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听
 */
public class SmsCodeReceiver {

    private Context context = null;

    private SMListener listener = null;

    public SmsCodeReceiver(Context context) {
        this.context = context;
    }

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w("info", "action = " + intent.getAction());

            Bundle bundle = intent.getExtras();

            // Each entry in the pdus extra holds the raw bytes of one message part, and the parts
            // are decoded one at a time below.
            Object[] units = (Object[]) bundle.get("pdus");
            if (units != null) {
                for (Object obj : units) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage messages = SmsMessage.createFromPdu(pdu);

                    String fullMessage = messages.getMessageBody();
                    Log.w("info", "message received");

                    String phone = messages.getOriginatingAddress();
                    Log.w("info", "from ：" + phone);
                    // Parts with no sender address are skipped.
                    if (TextUtils.isEmpty(phone)) {
                        continue;
                    }

                    String code = extractCode(fullMessage);
                    // extractCode returns an empty string, never null, when nothing matches, so
                    // the length can be logged before the emptiness check.
                    Log.w("info", "短信验证码长度： " + code.length());
                    if (TextUtils.isEmpty(code)) {
                        continue;
                    }
                    if (listener != null) {
                        // The listener is called once per matching part, so a message delivered in
                        // several parts can report more than one code.
                        listener.onReceive(code);
                    }
                }
            }
        }
    };

    /**
     * 注册短信监听
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Maximum priority asks to receive the ordered broadcast ahead of other receivers, and
        // only senders holding BROADCAST_SMS are accepted.
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(smsReceiver, filter, "android.permission.BROADCAST_SMS", null);
    }

    /**
     * 注销短信监听
     */
    public void unregister() {
        context.unregisterReceiver(smsReceiver);
    }

    /**
     * 解析短信内容，找出6位验证码
     */
    private String extractCode(String message) {
        String result = "";
        // The lookarounds reject digits next to the match, so "code 123456." yields 123456 while
        // "1234567" yields nothing; only the first match is kept.
        Pattern pattern = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {

            result = matcher.group();
            break;
        }
        return result;
    }

    public void setListener( SMListener listener) {
        this.listener = listener;
    }
}
