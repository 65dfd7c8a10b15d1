package com.zendevan.itf;

import com.zendevan.model.User;

/**
 * Receives login and user-info results. responseStr carries the raw JSON reply alongside the
 * parsed User.
 */
public interface LoginListener {
    /**
     * 登陆接口回调
     *
     * @param isSuccess   是否登陆成功
     * @param user        用户信息
     * @param responseStr 返回的json格式的数据
     */
    void onLogin(boolean isSuccess, User user, String responseStr);

    /**
     * 更新用户信息接口回调
     *
     * @param isSuccess   是否更新成功
     * @param user        用户信息
     * @param responseStr 返回的json格式的数据
     */
    void onUpdateUserInfo(boolean isSuccess, User user, String responseStr);


    void onUpdateSetPwdForRegister(String msg);


}
