/*
 * Static helpers that wrap Glide for the app. Most load a Uri, URL or resource into an ImageView
 * with a chosen disk-cache mode, crop or fit, placeholder and animation; some also report the
 * outcome through OnKmGlideLoadListener. Every ImageView helper starts a load only on the main
 * thread and silently does nothing elsewhere. All of them go through the application context, so
 * requests follow the application's lifecycle rather than an activity's. initCachedImageOnDisk
 * downloads on a worker thread, rounds the corners with getRoundedCornerBitmap and posts the
 * result to the main thread; the rest pause, resume or clear Glide's requests and caches.
 */
package com.prinomex.yingshigame.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.util.Util;
import com.albenex.util.ThreadUtil;
import com.prinomex.yingshigame.R;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class KmGlide {

    /**
     * 设置bitmap类型的图片
     */
    public static void setImageBitmapUri(Context context, ImageView iv, Uri uri, int defaultId) {
        if (Util.isOnMainThread()) {
            // asBitmap decodes a still bitmap; RESULT caches only the resized, cropped output, and
            // defaultId shows while loading and again on failure.
            Glide.with(context.getApplicationContext()).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).error(defaultId).placeholder(defaultId).centerCrop().animate(R.anim.ly_fade_in_fast).into(new BitmapImageViewTarget(iv));

        }
    }

    /**
     * 设置图片
     */
    public static void setImageUri(Context context, ImageView iv, Uri uri, int defId) {
        if (Util.isOnMainThread()) {
            // Without asBitmap, Glide loads a drawable, so animated images such as GIFs can play.
            Glide.with(context.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).error(defId).placeholder(defId).centerCrop().animate(R.anim.ly_fade_in_fast).into(iv);
        }
    }


    /**
     * 通过 图片URL 设置图片
     */
    public static void setImageByUrl(Context context, ImageView represent, String url, int defId) {
        if (Util.isOnMainThread()) {
            // Same chain as setImageBitmapUri, but the source is a URL string.
            Glide.with(context.getApplicationContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).error(defId).placeholder(defId).centerCrop().animate(R.anim.ly_fade_in_fast).into(new BitmapImageViewTarget(represent));
        }
    }


    /**
     * 设置Bitmap类型的图片加载
     */
    public static void setImageBitmapUri(Context context, ImageView represent, Uri uri) {
        if (Util.isOnMainThread()) {
            // No placeholder or error drawable is set for this load.
            Glide.with(context.getApplicationContext()).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).animate(R.anim.ly_fade_in_fast).centerCrop().into(new BitmapImageViewTarget(represent));
        }
    }

    /**
     * 自动适配图片大小加载图片
     */
    public static void setImageAutoUri(Context context, ImageView represent, Uri uri, int defId) {
        if (Util.isOnMainThread()) {
            // crossFade fades from the placeholder to the loaded image.
            Glide.with(context.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(defId).crossFade().centerCrop().into(new GlideDrawableImageViewTarget(represent));
        }
    }

    public static void setImageAutoUri(Context context, ImageView represent, int id) {
        if (Util.isOnMainThread()) {
            // Loads a drawable resource id instead of a Uri.
            Glide.with(context.getApplicationContext()).load(id).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().centerCrop().into(new GlideDrawableImageViewTarget(represent));
        }
    }

    public static void setImageAutoUri(Context context, ImageView represent, Uri uri) {
        if (Util.isOnMainThread()) {
            Glide.with(context.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(new GlideDrawableImageViewTarget(represent));
        }
    }

    /**
     * 整张图缩放到控件内（fitCenter）
     */
    public static void setImageAutoUriForFit(Context context, ImageView represent, Uri uri, int defId) {
        if (Util.isOnMainThread()) {
            // fitCenter scales the whole image to fit inside the view without cropping it.
            Glide.with(context.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(defId).fitCenter().into(new GlideDrawableImageViewTarget(represent));
        }
    }

    public static void setImageAutoUriForNoScale(Context context, ImageView represent, Uri uri, int defId) {
        if (Util.isOnMainThread()) {
            // No crop or fit is requested for this load.
            Glide.with(context.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(defId).into(new GlideDrawableImageViewTarget(represent));
        }
    }


    /**
     * Called by the listener variants after their target has already shown the image or handled
     * the failure.
     */
    public interface OnKmGlideLoadListener {

        public void loadFinish();

        public void loadFailed();

    }

    public static void setImageAutoUriForNoScale(Context context, ImageView represent, Uri uri, final OnKmGlideLoadListener listener) {
        if (Util.isOnMainThread()) {
            // dontAnimate shows the image without a fade; the super calls keep the target's normal
            // handling, and the listener, which may be null, is told afterwards.
            Glide.with(context.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().into(new GlideDrawableImageViewTarget(represent) {

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);

                    if (listener != null)
                        listener.loadFinish();

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                    if (listener != null)

                        listener.loadFailed();
                }
            });
        }
    }

    public static void setImageAutoUriForNoScale(Context context, ImageView represent, Uri uri, int defId, final OnKmGlideLoadListener listner) {
        if (Util.isOnMainThread()) {
            // Same as the variant above, but with defId as the placeholder.
            Glide.with(context.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(defId).dontAnimate().into(new GlideDrawableImageViewTarget(represent) {

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);

                    if (listner != null)
                        listner.loadFinish();

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                    if (listner != null)

                        listner.loadFailed();
                }
            });
        }
    }

    public static void setImageAutoUri(Context context, ImageView represent, Uri uri, final OnKmGlideLoadListener listener) {
        // Only this variant also checks context, view and uri; if any is null, no load starts and
        // the listener is never called.
        if (context != null && represent != null && uri != null && Util.isOnMainThread()) {
            Glide.with(context.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().dontAnimate().into(new GlideDrawableImageViewTarget(represent) {

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    if (listener != null)
                        listener.loadFinish();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                    if (listener != null)

                        listener.loadFailed();
                }
            });
        }
    }

    public static void setImageAutoUriNoAnim(Context context, ImageView represent, Uri uri, final OnKmGlideLoadListener listener) {
        if (Util.isOnMainThread()) {
            // Same load as the listener variant of setImageAutoUri, but without the null checks.
            Glide.with(context.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().dontAnimate().into(new GlideDrawableImageViewTarget(represent) {

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    if (listener != null)
                        listener.loadFinish();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                    if (listener != null)

                        listener.loadFailed();
                }
            });
        }
    }


    /**
     * 转换为圆形图片展示
     */
    public static void setImageAsCircleUri(Context context, ImageView represent, Uri uri, int defId) {
        // GlideCircleTransform makes the loaded image round.
        if (Util.isOnMainThread())
            Glide.with(context.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().placeholder(defId).centerCrop().transform(new GlideCircleTransform(context)).into(new GlideDrawableImageViewTarget(represent));
    }

    /**
     * 转换为圆形图片展示
     */
    public static void setImageAsCircleUri(Context context, ImageView represent, Uri uri) {
        // ALL caches both the downloaded source and the circular result, where RESULT keeps only
        // the result.
        if (Util.isOnMainThread())
            Glide.with(context.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().centerCrop().transform(new GlideCircleTransform(context)).into(new GlideDrawableImageViewTarget(represent));
    }

    /**
     * Both callbacks are posted to the main thread by initCachedImageOnDisk.
     */
    public interface OnImageCacheListener {
        public void onResponse(File file, Bitmap files);

        public void onError();
    }

    public static void initCachedImageOnDisk(final Context context, final String http, final OnImageCacheListener imageCacheListener) {
        // Runs on a ThreadUtil worker, because getFile blocks until the download finishes.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // downloadOnly stores the source in Glide's disk cache and returns a future for
                // its File; the file is decoded at full size below.
                FutureTarget<File> future = Glide.with(context.getApplicationContext()).load(http).downloadOnly(100, 100);
                try {
                    final File file = getFile(future);
                    // Corner radius is 15 pixels; if decoding yields null, getRoundedCornerBitmap
                    // returns null and the onError branch runs.
                    final Bitmap cacheBmm = getRoundedCornerBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()), 15);
                    if (file != null && file.exists() && cacheBmm != null) {
                        // A Handler on the main looper makes the listener run on the UI thread.
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (imageCacheListener != null) {
                                    imageCacheListener.onResponse(file, cacheBmm);
                                }
                            }
                        });
                    } else {
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (imageCacheListener != null) {
                                    imageCacheListener.onError();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while waiting for the download or decoding it, such as an
                    // interrupt or a failed download, ends in onError.
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageCacheListener != null) {
                                imageCacheListener.onError();
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns a same-size ARGB_8888 copy with corners rounded by roundPx, or null when any step
     * throws, for example on a null input.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        try {

            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);


            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundP = roundPx;

            paint.setAntiAlias(true);
            // The output starts fully transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // This opaque rounded rectangle only serves as a mask, so its colour never shows.
            canvas.drawRoundRect(rectF, roundP, roundP, paint);
            // SRC_IN keeps the next drawn bitmap only where the rounded rectangle was painted, so
            // the corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static File getFile(FutureTarget<File> future) throws InterruptedException, ExecutionException {
        // Blocks the calling thread until the download ends; a failed download surfaces as
        // ExecutionException.
        return future.get();
    }


    /**
     * 判断是否已经停止Glide请求
     */
    public static boolean isPaused(Context ctx) {
        // Off the main thread this returns false without asking Glide.
        if (Util.isOnMainThread()) {
            return Glide.with(ctx.getApplicationContext()).isPaused();
        } else {
            return false;
        }
    }

    public static void pauseRequests(Context ctx) {
        // Pausing and resuming act on the application-level request manager, which every load in
        // this class uses.
        if (Util.isOnMainThread()) {
            Glide.with(ctx.getApplicationContext()).pauseRequests();
        }
    }

    public static void resumeRequest(Context ctx) {
        if (Util.isOnMainThread()) {
            Glide.with(ctx.getApplicationContext()).resumeRequests();
        }
    }

    public static void clearDiskCache(Context ctx) {
        // Glide requires this call on a background thread.
        Glide.get(ctx.getApplicationContext()).clearDiskCache();
    }

    public static void clearMemoryCache(Context ctx) {
        // Glide requires this call on the main thread.
        Glide.get(ctx.getApplicationContext()).clearMemory();
    }
}
