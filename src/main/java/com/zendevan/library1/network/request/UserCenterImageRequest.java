package com.zendevan.library1.network.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.callback.ResultCallback;

import java.util.Map;

/**
 * 加载图片（验证码）到 ImageView，失败时显示 errorResId
 */
public class UserCenterImageRequest extends UserCenterGetRequest {
    private ImageView mImageView;
    private int mErrorResId;

    public UserCenterImageRequest(String url, String tag, Map params, Map headers, ImageView imageView, int errorResId) {
        super(url, tag, params, headers);
        mImageView = imageView;
        mErrorResId = errorResId;
    }

    @Override
    public void invokeAsyn(final ResultCallback resultCallback) {
        super.invokeAsyn(new ImageCallback() {
            @Override
            public void preConnect() {
                resultCallback.preConnect();
            }

            @Override
            public void onFinish() {
                resultCallback.onFinish();
            }

            @Override
            public void onSuccess(Bitmap bitmap, int code) {
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                } else {
                    showError();
                }
                resultCallback.onSuccess(bitmap, code);
            }

            @Override
            public void onFailure(Throwable error) {
                showError();
                resultCallback.onFailure(error);
            }
        });
    }

    private void showError() {
        if (mImageView != null && mErrorResId > 0) {
            mImageView.setImageResource(mErrorResId);
        }
    }
}
