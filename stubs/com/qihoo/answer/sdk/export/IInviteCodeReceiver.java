package com.qihoo.answer.sdk.export;

import android.content.Context;

/** Stand-in for the live quiz SDK's invite-code hook of the host (com.qihoo.answer.sdk.export). */
public interface IInviteCodeReceiver {
    void onInviteCodeReceive(Context context, String id, String code);
}
