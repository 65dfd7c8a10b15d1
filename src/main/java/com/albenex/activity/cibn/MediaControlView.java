package com.albenex.activity.cibn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.starschina.media.ThinkoPlayerView;

/**
 * 直播播放器上的控制层：顶栏（返回、频道名）和底栏（暂停/播放、锁屏、全屏）。
 * 轻点切换显示，锁屏后只留锁屏按钮；暂停就停掉直播流，再播从当前频道重新开始。
 */
public class MediaControlView extends RelativeLayout implements View.OnClickListener {

	public interface MediaControlListener {
		void onShow();

		void onHide();

		void onBackClick();

		void onScreenChange();

		void onError();

		boolean onBufferingSoFar(int percent);

		boolean onPositionChanged(int position);

		boolean onPlayerReset(int playerId);

		boolean onCanceled();
	}

	private final View topBar;
	private final View bottomBar;
	private final TextView titleView;
	private final TextView playButton;
	private final TextView lockButton;
	private final TextView screenButton;
	private MediaControlListener listener;
	private String liveId = "";
	private String liveName = "";
	private boolean playing = false;
	private boolean locked = false;
	private boolean shown = true;

	public MediaControlView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ys_media_control_view, this, true);
		topBar = findViewById(R.id.media_ctrl_top);
		bottomBar = findViewById(R.id.media_ctrl_bottom);
		titleView = (TextView) findViewById(R.id.media_ctrl_title);
		playButton = (TextView) findViewById(R.id.media_ctrl_play);
		lockButton = (TextView) findViewById(R.id.media_ctrl_lock);
		screenButton = (TextView) findViewById(R.id.media_ctrl_screen);
		findViewById(R.id.media_ctrl_back).setOnClickListener(this);
		playButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		screenButton.setOnClickListener(this);
	}

	public void init(String liveId, String liveName, MediaControlListener listener) {
		this.listener = listener;
		setChannel(liveId, liveName);
	}

	public void setChannel(String liveId, String liveName) {
		this.liveId = liveId;
		this.liveName = liveName;
		setTitle(liveName);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setPortrait() {
		screenButton.setText(R.string.media_ctrl_full);
	}

	public void setLandscape() {
		screenButton.setText(R.string.media_ctrl_exit_full);
	}

	public void onPlayStart() {
		playing = true;
		playButton.setText(R.string.media_ctrl_pause);
	}

	public boolean isLocked() {
		return locked;
	}

	public void toggleShow() {
		shown = !shown;
		applyVisibility();
		if (listener != null) {
			if (shown) {
				listener.onShow();
			} else {
				listener.onHide();
			}
		}
	}

	public void togglePlay() {
		if (!(getParent() instanceof ThinkoPlayerView)) {
			return;
		}
		ThinkoPlayerView player = (ThinkoPlayerView) getParent();
		if (playing) {
			player.stop();
			playing = false;
			playButton.setText(R.string.media_ctrl_play);
		} else {
			player.prepareToPlay(liveId, liveName);
		}
	}

	private void applyVisibility() {
		int bars = shown && !locked ? VISIBLE : GONE;
		topBar.setVisibility(bars);
		bottomBar.setVisibility(bars);
		lockButton.setVisibility(shown ? VISIBLE : GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.media_ctrl_back) {
			if (listener != null) {
				listener.onBackClick();
			}
		} else if (id == R.id.media_ctrl_play) {
			togglePlay();
		} else if (id == R.id.media_ctrl_lock) {
			locked = !locked;
			lockButton.setText(locked ? R.string.media_ctrl_unlock : R.string.media_ctrl_lock);
			applyVisibility();
		} else if (id == R.id.media_ctrl_screen) {
			if (listener != null) {
				listener.onScreenChange();
			}
		}
	}
}
