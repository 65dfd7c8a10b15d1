package com.qihoo.answer.sdk.export;

/** Stand-in for the live quiz SDK's log hook of the host (com.qihoo.answer.sdk.export): gets the pages' log lines. */
public interface LogInterceptor {
    void onLogMessage(String message);
}
