package com.zalnera.account3rd;

/**
 * 第三方账号登录结果：url 为登录后要播放的地址，errorcode 0 为成功
 */
public interface Account3rdListener {
    void onResponse(String url, int errorcode);
}
