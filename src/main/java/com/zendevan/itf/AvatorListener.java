package com.zendevan.itf;

/**
 * Implemented by callers to learn whether an avatar upload succeeded.
 */
public interface AvatorListener {

    /**
     * 上传用户头像接口回调
     *
     * @param isSuccess 是否上传成功
     * @param errMsg    错误信息
     */
    void onUpateAvator(boolean isSuccess, String errMsg);
}
