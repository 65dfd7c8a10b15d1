package com.zendevan.takephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 拍照、相册选图，并把图片裁剪成正方形、按需压缩后写入 CropParams.uri
 */
public class CropHelper {
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_PICK = 129;

    private static File sCacheDir;

    static File getCacheDir(Context context) {
        if (sCacheDir == null) {
            sCacheDir = new File(context.getApplicationContext().getCacheDir(), "crop");
        }
        sCacheDir.mkdirs();
        return sCacheDir;
    }

    public static Intent buildCameraIntent(CropParams params) {
        Uri output = FileProvider.getUriForFile(params.context,
                params.context.getPackageName() + ".fileprovider", new File(params.uri.getPath()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent buildGalleryIntent(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 处理拍照（128）与选图（129）的结果，其他请求码不处理
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK)) {
            return;
        }
        CropParams params = handler.getCropParams();
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK || params == null) {
            handler.onFailed("获取图片失败");
            return;
        }
        try {
            InputStream in;
            if (requestCode == REQUEST_CAMERA) {
                in = new java.io.FileInputStream(params.uri.getPath());
            } else {
                if (data == null || data.getData() == null) {
                    handler.onFailed("获取图片失败");
                    return;
                }
                in = params.context.getContentResolver().openInputStream(data.getData());
            }
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            if (source == null) {
                handler.onFailed("获取图片失败");
                return;
            }
            Bitmap result = params.enable ? cropSquare(source, params.outputX, params.outputY) : source;
            FileOutputStream out = new FileOutputStream(params.uri.getPath());
            result.compress(Bitmap.CompressFormat.JPEG, params.compress ? params.compressQuality : 100, out);
            out.close();
            if (params.compress) {
                handler.onCompressed(params.uri);
            } else {
                handler.onPhotoCropped(params.uri);
            }
        } catch (Exception e) {
            handler.onFailed(e.getMessage());
        }
    }

    /**
     * 取图片中间的正方形并缩放到 width x height
     */
    private static Bitmap cropSquare(Bitmap source, int width, int height) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        return Bitmap.createScaledBitmap(square, width, height, true);
    }

    public static void clearCacheDir() {
        if (sCacheDir != null && sCacheDir.exists()) {
            File[] files = sCacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
