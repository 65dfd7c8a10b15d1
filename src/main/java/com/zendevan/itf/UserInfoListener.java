package com.zendevan.itf;

public interface UserInfoListener {


    /**
     * 更改密码接口回调
     *
     * @param isChangePwd 是否更改密码成功
     */
    void onChangePwd(boolean isChangePwd);


    /**
     * 上传用户信息接口回调
     *
     * @param isSuccess   是否上传成功
     */
    void onUpdateUserInfo(boolean isSuccess);


    /**
     * Reports the avatar upload outcome with an error message string.
     */
    void onUploadAvator(boolean isSuccess, String errMsg);
}
