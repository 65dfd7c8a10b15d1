package com.qihoo.answer.sdk.answer;

/** Stand-in for the live quiz SDK's phone call listener (com.qihoo.answer.sdk.answer), told by PhoneReceiver. */
public interface CallStateCallback {
    void onPhoneCallChanged(boolean isPhoneCall);
}
