package com.zendevan.library1.network.request;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 请求：有文件时为 multipart 上传，有 content 或 bytes 时直接作为请求体，否则为表单
 */
public class UserCenterPostRequest extends UserCenterRequest {
    private MediaType mMediaType;
    private String mContent;
    private byte[] mBytes;
    private File mFile;

    public UserCenterPostRequest(String url, String tag, Map params, Map headers, MediaType mediaType,
                                 String content, byte[] bytes, File file) {
        super(url, tag, params, headers);
        mMediaType = mediaType;
        mContent = content;
        mBytes = bytes;
        mFile = file;
    }

    @Override
    protected RequestBody buildRequestBody() {
        if (mFile != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            addParams(builder);
            builder.addFormDataPart("file", mFile.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), mFile));
            return builder.build();
        }
        if (mContent != null) {
            return RequestBody.create(mMediaType != null ? mMediaType : MediaType.parse("text/plain;charset=utf-8"), mContent);
        }
        if (mBytes != null) {
            return RequestBody.create(mMediaType != null ? mMediaType : MediaType.parse("application/octet-stream"), mBytes);
        }
        FormBody.Builder form = new FormBody.Builder();
        if (mRequestParams != null) {
            for (Object key : mRequestParams.keySet()) {
                Object value = mRequestParams.get(key);
                form.add((String) key, value == null ? "" : value.toString());
            }
        }
        return form.build();
    }

    private void addParams(MultipartBody.Builder builder) {
        if (mRequestParams != null) {
            for (Object key : mRequestParams.keySet()) {
                Object value = mRequestParams.get(key);
                builder.addFormDataPart((String) key, value == null ? "" : value.toString());
            }
        }
    }

    @Override
    protected Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(mRequestUrl).tag(mRequestTag);
        appendHeaders(builder, mRequestHeaders);
        return builder.post(mRequestBody).build();
    }
}
