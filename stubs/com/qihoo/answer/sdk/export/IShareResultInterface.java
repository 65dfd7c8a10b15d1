package com.qihoo.answer.sdk.export;

/** Stand-in for the live quiz SDK's share result callback (com.qihoo.answer.sdk.export). */
public interface IShareResultInterface {
    void onShareResult(boolean success);
}
