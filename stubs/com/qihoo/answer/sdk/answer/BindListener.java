package com.qihoo.answer.sdk.answer;

/** Stand-in for the live quiz SDK's account binding callback (com.qihoo.answer.sdk.answer). */
public interface BindListener {
    void onSuccess(String url, String result);

    void onFail(String url);
}
