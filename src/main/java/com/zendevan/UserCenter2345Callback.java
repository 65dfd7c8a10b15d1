package com.zendevan;

import com.zendevan.library1.network.callback.ResultCallback;
import com.zendevan.library1.network.exception.UserCenterException;

/**
 * 以返回文本回调的请求结果。HTTP 状态码非 2xx 或网络失败时调用 onFail。
 */
public abstract class UserCenter2345Callback extends ResultCallback<String> {

    public abstract void onSuccess(String data);

    public abstract void onFail(int reason, String message);

    @Override
    public void onSuccess(String data, int code) {
        onSuccess(data);
    }

    @Override
    public void onFailure(Throwable error) {
        int reason = error instanceof UserCenterException ? ((UserCenterException) error).getCode() : -1;
        onFail(reason, error.getMessage());
    }
}
