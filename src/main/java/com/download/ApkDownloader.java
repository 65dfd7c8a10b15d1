/*
 * Starts an APK download for an app or, when a file under that app name already exists in the APK
 * directory, installs it instead. downloadApp checks the URL and hands off to downloadOrInstall,
 * which checks the existing file, the installed state and the network before calling
 * prepareDownload. That method marks the shared DownloadController instance busy, fetches the icon
 * through KmGlide, and from either icon callback calls startTask to configure and start the
 * controller. A helper for rounding bitmaps and a probe that checks whether a file parses as an
 * APK archive are also included.
 */
package com.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.utils.IConstant;
import com.welnelio.AppUtils;

import java.io.File;

public class ApkDownloader {

    public void downloadApp(final Context context,final int position,final String iconUrl_p, final String downloadUrl_p, final String appName_p, final String packageName_p,
                            DownloadController.OnStatusChangedListener onStatusChangedListener, DownloadListener2 downloadListener, DownloadCallback2 stateCallback) {
        // The application context is passed on so the callbacks below keep no reference to the
        // caller's context; a URL that is empty or fails AppUtils.isHttpUrl is dropped without any
        // toast or callback.
        Context ctx = context.getApplicationContext();
        if (!TextUtils.isEmpty(downloadUrl_p) && AppUtils.isHttpUrl(downloadUrl_p)) {
            new ApkDownloader().downloadOrInstall(ctx, iconUrl_p, downloadUrl_p, appName_p, packageName_p, onStatusChangedListener, downloadListener, stateCallback);
        }
    }


    public void downloadOrInstall(final Context ctx, final String iconUrl_p, final String downloadUrl_p, final String appName_p, final String packageName_p,
                                  DownloadController.OnStatusChangedListener onStatusChangedListener, DownloadListener2 downloadListener, DownloadCallback2 stateCallback) {
        // The file name comes from appName_p, not packageName_p; for example, appName "Chess"
        // gives IConstant.IO.APK_DIR + "Chess.apk", and that path decides between installing and
        // downloading.
        String apkPath = IConstant.IO.APK_DIR + appName_p + ".apk";
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            // An existing file that is the controller's current target while it is still
            // downloading is incomplete, so it is neither installed nor deleted here.
            if (apkPath.equals(DownloadController.getInstance(ctx).getApkPath()) && DownloadController.getInstance(ctx).isDownloading()) {
                Toast.makeText(ctx, "有任务正在下载.", Toast.LENGTH_SHORT).show();
                return;
            }
            // 判断应用是否已经安装
            if (AppUtils.isPackageInstalled(ctx, packageName_p)) {
                Toast.makeText(ctx, "该应用已经安装!", Toast.LENGTH_SHORT).show();
            } else {
                // A null result means the file did not parse as a package archive, so it is
                // deleted and the next tap goes down the download branch again.
                if (getApkPackageInfo(ctx, apkPath) != null) {
                    Toast.makeText(ctx, "准备安装...", Toast.LENGTH_SHORT).show();
                    // 准备安装
                    AppUtils.installApk(ctx, apkPath);
                } else {
                    apkFile.delete();
                    Toast.makeText(ctx, "包下载异常，请重新点击下载...", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (!AppUtils.isNetworkAvailable(ctx)) {
                Toast.makeText(ctx, "网络不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            // The connection type only changes the message, and the download goes ahead on mobile
            // data as well.
            if (AppUtils.isMobileConnected(ctx)) {
                Toast.makeText(ctx, "正在使用移动流量下载", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ctx, "正在使用wifi下载", Toast.LENGTH_SHORT).show();
            }
            // 准备下载
            prepareDownload(ctx, iconUrl_p, downloadUrl_p, appName_p, onStatusChangedListener, downloadListener, stateCallback);
        }
    }

    private void prepareDownload(final Context ctx, String iconUrl, final String downloadUrl_p, final String appName_p, DownloadController.OnStatusChangedListener onStatusChangedListener, DownloadListener2 downloadListener, DownloadCallback2 stateCallback) {
        if (DownloadController.getInstance(ctx).isDownloading()) {
            Toast.makeText(ctx, "有任务正在下载", Toast.LENGTH_SHORT).show();
            return;
        }
        // 图标取回前就占用控制器，这期间再点下载也会被上面的判断挡住
        DownloadController.getInstance(ctx).setIdle(false);
        // 开启新任务
        KmGlide.initCachedImageOnDisk(ctx, iconUrl, new KmGlide.OnImageCacheListener() {
            @Override
            public void onResponse(File file, Bitmap bitmap) {
                Log.e("gex", "openDownloadTask bitmap : " + bitmap);
                Log.e("gex", "openDownloadTask postFileBody : " + file);
                startTask(ctx, downloadUrl_p, appName_p, onStatusChangedListener, bitmap, downloadListener, stateCallback);
            }

            @Override
            public void onError() {
                startTask(ctx, downloadUrl_p, appName_p, onStatusChangedListener, null, downloadListener, stateCallback);
            }
        });
    }


    private void startTask(Context ctx, String downloadUrl_p, String appName_p, DownloadController.OnStatusChangedListener onStatusChangedListener, Bitmap bitmap, DownloadListener2 downloadListener, DownloadCallback2 stateCallback) {
        // The builder calls fill the single controller instance before startDownload, and every
        // task uses the same notify id 10000.
        DownloadController.getInstance(ctx)
                .setUrl(downloadUrl_p)
                .setAppName(appName_p)
                .setIcon(bitmap)
                .setApkName(appName_p.toString().trim() + ".apk")
                .setNotifyId(10000)
                .setStatusListener(onStatusChangedListener)
                .setDownloadRecord(downloadListener)
                .setDownloadCallback(stateCallback)
                .startDownload();
    }


    /**
     * 将普通的bitmap转化为一个圆角的bitmap
     */
    public Bitmap toRoundedBitmap(Bitmap bitmap, float pixels) {
        if (bitmap == null) {
            return bitmap;
        }
        // An opaque rounded rectangle is drawn as a mask, then the source is drawn with SRC_IN, so
        // only source pixels inside the rounded shape are kept; the mask colour itself never
        // shows. pixels is the corner radius on both axes.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static PackageInfo getApkPackageInfo(Context context, String apkPath) {
        PackageInfo info = null;
        try {
            // Any exception is printed and yields null, the same result a file that is not a valid
            // archive gives, so callers treat both cases as a broken download.
            info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Passed through to the controller with setDownloadCallback, which receives the
     * DownloadListener2 when the download state changes.
     */
    public interface DownloadCallback2{
        void onStateChanged(DownloadListener2 downloadListener);
    }
}
