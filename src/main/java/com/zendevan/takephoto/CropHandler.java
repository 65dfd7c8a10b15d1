package com.zendevan.takephoto;

import android.content.Intent;
import android.net.Uri;

/**
 * 拍照或相册选图后裁剪的结果回调
 */
public interface CropHandler {

    void onPhotoCropped(Uri uri);

    void onCompressed(Uri uri);

    void onCancel();

    void onFailed(String message);

    /**
     * 由页面启动 intent，结果回到页面的 onActivityResult
     */
    void handleIntent(Intent intent, int requestCode);

    CropParams getCropParams();
}
