/*
 * Counts down a stored time on the main looper in one-second steps. After each step it calls
 * onTick with the whole seconds left, or onFinish once nothing is left. start schedules the first
 * step a second later, and each handled step schedules the next. pause and stop remove the pending
 * step, and start(getRemaining()) resumes.
 */
package com.albenex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 封装了倒计时功能,每秒回调剩余时间
 */
public class CountdownHelper {

	private Handler handler;

	private TickListener listener;

	/**
	 * Milliseconds left, decreased by one tick per handled message.
	 */
	private long remaining = 0L;

	private final long tickMillis = 1000L;

	private final int tickWhat = 1;

	private boolean paused = false;

	public CountdownHelper(Context context, TickListener listener) {
		this.listener = listener;
		handler = new Handler(context.getMainLooper(), callback);
	}

	public void start(long remaining) {
		this.remaining = remaining;
		paused = false;
		handler.sendEmptyMessageDelayed(tickWhat, tickMillis);
	}

	public void pause() {
		paused = true;
		handler.removeMessages(tickWhat);
	}

	public long getRemaining() {
		return remaining;
	}

	public void stop() {
		handler.removeMessages(tickWhat);
	}

	/**
	 * Runs a step at once, which also uses up one second of the remaining time.
	 */
	public void tickNow() {
		handler.sendEmptyMessage(tickWhat);
	}


	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == tickWhat && !paused) {
				// For example, start(2500) gives onTick(1) at 1500, onTick(0) at 500 and onFinish
				// at -500, because the division truncates.
				remaining -= tickMillis;
				if (remaining <= 0) {
					listener.onFinish();
					handler.removeMessages(tickWhat);
					return true;
				}
				if (remaining > 0) {
					listener.onTick(remaining / tickMillis);
				}
				// Clearing first keeps a single pending step even after tickNow has added an extra
				// one.
				handler.removeMessages(tickWhat);
				handler.sendEmptyMessageDelayed(tickWhat, tickMillis);
			}
			return true;
		}
	};

	public interface TickListener {

		void onTick(long remaining);

		void onFinish();
	}

}
