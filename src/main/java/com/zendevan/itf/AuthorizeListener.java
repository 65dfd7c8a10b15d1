package com.zendevan.itf;

/**
 * Implemented by callers to get the outcome of an authorization request.
 */
public interface AuthorizeListener {

    /**
     * 授权接口回调
     *
     * @param isAuthorize 是否授权成功
     * @param errMsg      错误信息
     */
    void onAuthorize(boolean isAuthorize, String errMsg);

}
