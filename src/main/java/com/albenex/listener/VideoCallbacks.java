/*
 * Groups the video callback interfaces as nested types in one holder class. They cover playback
 * state, mode, user actions on a VideoInfo, progress and fullscreen, index, completion, retry, and
 * layout changes of a PlayerView2. The class holds no state or logic of its own, and implementers
 * pick the interfaces they need.
 */
package com.albenex.listener;

import com.albenex.bean.VideoInfo;
import com.albenex.dex_second.widget.PlayerView2;

public class VideoCallbacks
{
	public static interface StateListener
	{
		public void onStart();

		public void onStop();

		public void onError();
	}

	public static interface ModeListener
	{
		/**
		 * Interface fields are implicitly public static final, so this is a shared constant of
		 * value 1 and not per-listener state.
		 */
		public int DEFAULT_MODE = 1;

		public void onModeChanged(int pos);
	}

	public static interface VideoActionListener
	{
		public void onPlay(VideoInfo info);

		public void onPause(VideoInfo info);

		public void onNext(VideoInfo info);

		public void onPrevious(VideoInfo info);

		public void onDownload(VideoInfo info);

		public void onShare(VideoInfo info);

		public void onCollect(VideoInfo info);
	}

	public static interface ProgressListener
	{
		public void onProgressChanged(int progress, int total);

		public void onFullscreenChanged(boolean fullscreen);
	}

	public static interface IndexListener
	{
		public void onIndexChanged(int pos);
	}

	public static interface FinishListener
	{
		public void onComplete();
	}

	public static interface RetryListener
	{
		public void onRetry();
	}

	public static interface LayoutListener
	{
		public void onLayoutChanged(PlayerView2 view, int left, int top, int right, int bottom);
	}
}
