package com.zendevan.library1.network.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

/**
 * 图片验证码回调：把响应解码为 Bitmap，由图片请求显示到 ImageView
 */
public class ImageCallback extends ResultCallback<Bitmap> {

    @Override
    public Object parseResponse(Response response) {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }

    @Override
    public void onFailure(Throwable error) {
    }

    @Override
    public void onSuccess(Bitmap bitmap, int code) {
    }
}
