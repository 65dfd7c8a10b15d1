package com.zendevan.library1.network.request;

import android.net.Uri;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET 请求，参数拼在地址后面
 */
public class UserCenterGetRequest extends UserCenterRequest {

    public UserCenterGetRequest(String url, String tag, Map params, Map headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    @Override
    protected Request buildRequest() {
        Uri.Builder uri = Uri.parse(mRequestUrl).buildUpon();
        if (mRequestParams != null) {
            for (Object key : mRequestParams.keySet()) {
                Object value = mRequestParams.get(key);
                uri.appendQueryParameter((String) key, value == null ? "" : value.toString());
            }
        }
        Request.Builder builder = new Request.Builder().url(uri.build().toString()).tag(mRequestTag);
        appendHeaders(builder, mRequestHeaders);
        return builder.get().build();
    }
}
