package com.albenex.broadcast;

import android.graphics.Bitmap;
import android.os.Message;

import com.albenex.util.BitmapLoader;

/**
 * 在子线程里下载推送通知的图片，下载完（失败时图片为 null）交给接收器的 handler 显示通知
 */
public class NotificationImageTask implements Runnable {
	private final JpushReceiver receiver;
	private final String imageUrl;
	private final int style;

	public NotificationImageTask(JpushReceiver receiver, String imageUrl, int style) {
		this.receiver = receiver;
		this.imageUrl = imageUrl;
		this.style = style;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(imageUrl);
		Message msg = receiver.handler.obtainMessage(style, bitmap);
		receiver.handler.sendMessage(msg);
	}
}
