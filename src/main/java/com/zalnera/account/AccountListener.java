package com.zalnera.account;

/**
 * PPTV 账号登录结果：errorcode 0 为成功
 */
public interface AccountListener {
    void onResponse(int errorcode, String message);
}
