package com.zendevan.itf;

/**
 * 短信验证码监听器
 */
public interface SMListener {

    /**
     * 短信接口回调
     *
     * @param verCode 短信验证码
     */
    void onReceive(String verCode);
}
