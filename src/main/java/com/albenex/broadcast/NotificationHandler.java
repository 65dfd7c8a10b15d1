package com.albenex.broadcast;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.albenex.R;

/**
 * 推送图片下载完后显示通知：样式 1 把图片放进自定义通知，样式 3 用大图通知
 */
public class NotificationHandler extends Handler {
	private final JpushReceiver receiver;

	public NotificationHandler(JpushReceiver receiver) {
		super(Looper.getMainLooper());
		this.receiver = receiver;
	}

	@Override
	public void handleMessage(Message msg) {
		Bitmap bitmap = (Bitmap) msg.obj;
		if (msg.what == 1) {
			if (bitmap != null) {
				receiver.remoteViews.setImageViewBitmap(R.id.notimage, bitmap);
			}
			receiver.notification.contentView = receiver.remoteViews;
		} else if (msg.what == 3) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(receiver.context, "push_msg")
					.setSmallIcon(R.drawable.ly_not_ico)
					.setTicker(receiver.message)
					.setContentTitle(receiver.title)
					.setContentText(receiver.message)
					.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_SOUND);
			if (bitmap != null) {
				builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
			}
			receiver.notification = builder.build();
		} else {
			return;
		}
		receiver.showNotification();
	}
}
