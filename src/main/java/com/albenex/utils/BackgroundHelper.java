package com.albenex.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 页面背景：在后台线程取桌面壁纸，按 scale 缩小（省内存）后交给页面换上；取不到时只报完成（bitmap 为 null）。
 */
public class BackgroundHelper {

	/** 换上的背景 */
	public static final int REPLACE = 1;

	public interface ScreenCallBack {
		/** replaceorholder: REPLACE 为取到的背景 */
		void onreplace(int replaceorholder, BitmapDrawable dw);

		void onFinish(Bitmap bitmap);
	}

	public static void loadBackground(final Activity activity, final ScreenCallBack callBack, final int scale) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					Drawable wallpaper = WallpaperManager.getInstance(activity).getDrawable();
					if (wallpaper instanceof BitmapDrawable) {
						Bitmap full = ((BitmapDrawable) wallpaper).getBitmap();
						bitmap = Bitmap.createScaledBitmap(full, Math.max(1, full.getWidth() / scale),
								Math.max(1, full.getHeight() / scale), true);
						final BitmapDrawable dw = new BitmapDrawable(activity.getResources(), bitmap);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callBack.onreplace(REPLACE, dw);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.onFinish(result);
					}
				});
			}
		}).start();
	}
}
