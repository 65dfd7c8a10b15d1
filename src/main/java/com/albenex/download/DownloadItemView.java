/*
 * Builds one list row for a video download and keeps it current, showing title, logo, progress
 * bars, size, percent, speed and a state label from a VideoInfo. Every refresh goes through a
 * main-looper Handler. Message 2 recomputes progress, size and speed, then posts refreshState.
 * updateInfo sends that message while the state is 2; for any other state it drops pending
 * messages and only refreshes the labels. Views are inflated only when the constructor gets a
 * non-null VideoInfo and Context.
 */
package com.albenex.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.VideoInfo;
import com.albenex.config.AppConfig;
import com.prinomex.yingshigame.glide.KmGlide;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 下载项View，显示内容进度等
 */
public class DownloadItemView {

	private VideoInfo videoInfo;
	private View itemView;
	private TextView loadStateText;
	private ImageView logoImage;
	private TextView titleText;
	private TextView sizeText;
	private ProgressBar progressBar, pauseProgressBar;
	private CheckBox deleteCheckBox;
	private TextView speedText, percentText;
	private Context context;
	private RelativeLayout rightLayout;
	private FrameLayout leftLayout;
	NumberFormat numberFormat;
	
	// 刷新视频下载信息的Handler
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 立即更新
				// An appSize of 0 with a duration of 0 means nothing is known yet, so both bars
				// are reset to 0 of 100 and the size is blanked.
				if (videoInfo.getLoadInfo().getAppSize() == 0) {
					if (videoInfo.getLoadInfo().getDuration() == 0) {
						progressBar.setProgress(0);
						progressBar.setMax(100);
						pauseProgressBar.setProgress(0);
						pauseProgressBar.setMax(100);
						sizeText.setText("");
					} else {
						updateProgress();
					}
				} else {
					// Integer division floors sizes under 1 MB to zero, e.g. 500000 / 1024 / 1024
					// = 0, so small files show a fixed 0.0M/0.0M instead of real progress.
					if (videoInfo.getLoadInfo().getAppSize() / 1024 / 1024 == 0) {
						progressBar.setProgress(0);
						progressBar.setMax(100);
						pauseProgressBar.setProgress(0);
						pauseProgressBar.setMax(100);
						sizeText.setText("0.0M/0.0M");
					} else {
						updateProgress();
					}
				}
				// A negative speed is written back as 0 in the model before it is shown.
				if(videoInfo.getNetSpeeds()<0){
					videoInfo.setNetSpeeds(0);
				}
				updatePercent();
				// Speed is in Kb; from 1024 up it is shown in M/s with one decimal, e.g. 2560
				// gives 2.5M/s.
				if(videoInfo.getNetSpeeds()>=1024){
					speedText.setText(formatNumber(videoInfo
							.getNetSpeeds() / 1024.0, "0.0") + "M/s");
				}else{
					speedText.setText(videoInfo.getNetSpeeds()+"Kb/s");
				}
				postRefresh(videoInfo);
				break;
			}
		}
	};
	
	public DownloadItemView(VideoInfo videoInfo,Context context, DownloadUtils downloadUtils) {
		
		this.videoInfo = videoInfo;
		this.context = context;
		// Returning early leaves itemView and every widget null.
		if(this.videoInfo == null || this.context == null){
			return;
		}
		initViews();
		setVideoInfo(videoInfo);
	}
	
		public void initViews() {
		numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(0);
		// 加载视频下载item布局
		itemView = LayoutInflater.from(context).inflate(
				R.layout.ys_video_loading_item, null);
		// 视频相关信息控件
		loadStateText = (TextView) itemView.findViewById(R.id.load_state);
		logoImage = (ImageView) itemView.findViewById(R.id.video_img);
		deleteCheckBox = (CheckBox) itemView.findViewById(R.id.loading_edit_delete);
		titleText = (TextView) itemView.findViewById(R.id.load_video_title);
		sizeText = (TextView) itemView.findViewById(R.id.video_size);
		progressBar = (ProgressBar) itemView.findViewById(R.id.pro);
		pauseProgressBar = (ProgressBar) itemView.findViewById(R.id.pro_pause);
		speedText = (TextView) itemView.findViewById(R.id.netspeeds);
		percentText = (TextView) itemView.findViewById(R.id.load_state_percent);
		rightLayout = (RelativeLayout) itemView.findViewById(R.id.right_layout);
		leftLayout = (FrameLayout) itemView.findViewById(R.id.left_content);
		
		// getDimension returns pixels as a float, truncated here to an int.
		int paddingBottom = (int) context.getResources().getDimension(R.dimen.collection_record_item_paddingBottom);
		
		// The right column is sized to the left column plus the bottom padding counted twice.
		rightLayout.getLayoutParams().height = leftLayout.getLayoutParams().height + paddingBottom + paddingBottom;
	}

	public void hideLogo() {
		logoImage.setVisibility(View.INVISIBLE);
	}

	public void updateInfo(final VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
			// State 2 is the "downloading" state in refreshState; only it runs the full progress
			// refresh.
			if(this.videoInfo.getLoadInfo().getDownloadState() != 2){
			cancelRefreshMessage();
			postRefresh(this.videoInfo);
		}else{
			sendRefreshMessage();
		}
	}

	public void updateTitle() {
		titleText.setText(videoInfo.getVideoName());
	}

	public void sendRefreshMessage() {
		handler.sendEmptyMessage(2);
	}

	public void cancelRefreshMessage() {
		handler.removeMessages(2);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Later calls to sendRefreshMessage, cancelRefreshMessage and postRefresh use the new handler;
	 * messages already queued stay on the old one.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Rounds by formatting with the DecimalFormat pattern and parsing the text back, e.g. 2.56
	 * with "0.0" gives 2.6. Negatives become 0. If parsing fails, the unrounded value is returned.
	 */
	public double formatNumber(Double old, String format) {
		if (old < 0) {
			old = 0D;
		}
		NumberFormat nf = new DecimalFormat(format);
		try {
			old = Double.parseDouble(nf.format(old));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return old;
	}
	
	public void loadLogo() {
		// The parsed logo URL is passed together with the default logo drawable.
		KmGlide.setImageAutoUri(context, logoImage, Uri.parse(videoInfo.getVideoLogoUrl()),  R.drawable.ys_channel_gv_item_default_logo);
	}

	private void updatePercent(){
		// The bar ratio is turned into a whole percent, e.g. 37 of 100 gives "37".
		String tmp = numberFormat.format(((float) (progressBar.getProgress()) / (float) (progressBar.getMax())) * 100);		
		try {
			// A result that is not a plain integer, such as NaN from a zero max, fails the check
			// and shows 0%.
			Integer.parseInt(tmp);
		} catch (NumberFormatException e) {
			tmp = "0";
		}
		percentText.setText(tmp+"%");
	}
	private void updateProgress() {
		// A known duration takes priority, so the bars track play time rather than bytes.
		if (videoInfo.getLoadInfo().getDuration() > 0) {
			int curTime = videoInfo.getLoadInfo().getCurTime();
			int duration = videoInfo.getLoadInfo().getDuration();
			// Only the stored current time is clamped to the duration; the bars get the unclamped
			// local value.
			if (curTime > duration) {
				videoInfo.getLoadInfo().setCurTime(duration);
			}
			pauseProgressBar.setMax(duration);
			pauseProgressBar.setProgress(curTime);
			progressBar.setMax(duration);
			progressBar.setProgress(curTime);
			sizeText.setText("");
		} else {
			// The stored current size is clamped to the total before both values are read.
			if (videoInfo.getLoadInfo().getCurrentSize() > videoInfo
					.getLoadInfo().getAppSize()) {
				videoInfo.getLoadInfo().setCurrentSize(
						videoInfo.getLoadInfo().getAppSize());
			}
			long appSize = videoInfo.getLoadInfo().getAppSize();
			long curSize = videoInfo.getLoadInfo().getCurrentSize();
			// ProgressBar takes int values, so both sizes are halved together until the total
			// fits, keeping the ratio, e.g. 3221225472 becomes 1610612736 after one shift.
			while (appSize > Integer.MAX_VALUE) {
				appSize >>= 1;
				curSize >>= 1;
			}
			pauseProgressBar.setMax((int) appSize);
			pauseProgressBar.setProgress((int) (curSize));
			progressBar.setMax((int) appSize);
			progressBar.setProgress((int) (curSize));
		}
		// The ratio is read back from the bar and scaled by the real byte total, e.g. half of
		// 104857600 bytes shows 50.0M/100.0M.
		float progressValue = ((float) progressBar.getProgress() / (float) progressBar
				.getMax());
		String value = "";
		if (videoInfo.getLoadInfo().getAppSize() > 0) {
			value = formatNumber(((double) (progressValue * videoInfo
					.getLoadInfo().getAppSize()) / (1024 * 1024)), "0.0")
					+ "M/"
					+ formatNumber(((double) videoInfo.getLoadInfo()
							.getAppSize() / (double) (1024 * 1024)), "0.0")
					+ "M";
		}
		sizeText.setText(value);
		updatePercent();
		// Called directly because this method already runs on the handler's thread.
		refreshState(videoInfo);
	}

	@SuppressLint("ResourceAsColor")
	public void postRefresh(final VideoInfo info) {

		// Posting queues the label refresh behind any pending messages on the main thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				refreshState(info);
			}
		});
	}

	private void refreshState(VideoInfo info) {
		String text = null;
		// The checkbox mirrors the item's checked flag. It is shown only while
		// AppConfig.IS_UPDATING is true.
		if (info.isChecked()) {
			deleteCheckBox.setChecked(true);
		} else {
			deleteCheckBox.setChecked(false);
		}
		if(AppConfig.IS_UPDATING) {
			deleteCheckBox.setVisibility(View.VISIBLE);
		}else {
			deleteCheckBox.setVisibility(View.GONE);
		}
		// Codes not listed here, such as 10, leave text null, so the label is cleared.
		switch (info.getLoadInfo().getDownloadState()) {
		case 0:
			text = "下载";
			break;
		case 1:
			text = "等待下载";
			speedText.setText(info.getNetSpeeds() + "Kb/s");
			break;
		case 2:
			text = "正在下载中...";
			break;
		case 3:
			text = "已暂停下载";
			break;
		case 4:
			text = "下载完毕";
			break;
		case 5:
			text="抱歉，该影片因资源问题下载失败，请点击重试";
			break;
		case 7:
			text="手机可用空间不足，已暂停下载，请清理后点击重试";
			break;
		case 6:
			text="正在重新获取下载地址...";
			break;
		case 8:
			text="正在解析下载地址...";
			break;
		case 9:
			text="抱歉，影片下载地址获取失败，请点击重试";
			break;
		case 11:
			text="2G/3G/4G下自动暂停";
			break;
		case 12:
			text="网络已断开或存在异常，请确认连接网络后重试";
			break;
		}
		
		// Both bars carry the same progress, so switching between them keeps the position; only
		// state 2 shows the running bar.
		if (info.getLoadInfo().getDownloadState() == 2) {
			pauseProgressBar.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			pauseProgressBar.setVisibility(View.VISIBLE);
		}
		// The percent is shown only while downloading or paused.
		if(info.getLoadInfo().getDownloadState() == 2 || info.getLoadInfo().getDownloadState() == 3){
			percentText.setVisibility(View.VISIBLE);
		}else{
			percentText.setVisibility(View.INVISIBLE);
		}
		
		// Retry states are checked first, so they get the red style and hidden speed and size even
		// over the paused grey.
		if(DownloadManager2.retryStates.contains(info.getLoadInfo().getDownloadState())){
			loadStateText.setTextColor(Color.parseColor("#EE0000"));
			speedText.setVisibility(View.INVISIBLE);
			sizeText.setVisibility(View.INVISIBLE);
		}else if(info.getLoadInfo().getDownloadState() == 3){
			loadStateText.setTextColor(Color.parseColor("#999999"));
			percentText.setTextColor(Color.parseColor("#999999"));
			speedText.setVisibility(View.VISIBLE);
			sizeText.setVisibility(View.VISIBLE);	
			sizeText.setVisibility(View.VISIBLE);
		}else{
			loadStateText.setTextColor(Color.parseColor("#3097fd"));
			percentText.setTextColor(Color.parseColor("#3097fd"));
			speedText.setVisibility(View.VISIBLE);
			sizeText.setVisibility(View.VISIBLE);
			sizeText.setVisibility(View.VISIBLE);
		}
		// Any state other than 2 resets the speed to 0 in both the view and the model, so the next
		// message 2 shows 0 until a new speed is set.
		if(info.getLoadInfo().getDownloadState() != 2){
			speedText.setText("0Kb/s");
			info.setNetSpeeds(0L);
		}
		loadStateText.setText(text);
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		// A null argument is ignored and the current info is kept.
		if(videoInfo != null){
			this.videoInfo = videoInfo;
			updateTitle();
			// The title is set at once. The logo and progress are posted so they run on the main
			// thread after the inflated views are in place.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadLogo();
					updateProgress();
				}
			});
		}
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public View getItemView() {
		return itemView;
	}

}
