/*
 * A slide-out option panel built on BaseOptionView. It lets the user set music-stream volume and
 * screen brightness with two seek bars and pick a play link from a three-column grid. An
 * AudioManager must be supplied through setmAudioManager before the volume bar has any effect.
 * Each expand re-reads volume and brightness so the bars match the system at that moment. Tapping
 * a link collapses the panel, and 300 ms later on the main thread the view checks the network and
 * the current selection before reporting the new link to the OnMoreClickListener.
 */
package com.albenex.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.player.BaseOptionView;
import com.albenex.player.adapter.PlayLinkAdapter;
import com.albenex.player.callback.OnPlaySourceClickListener;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenUtils;

import java.util.List;

/**  类描述：更多操作界面（音量、亮度、播放源）
 * 功能描述：通过expand显示。
 *           注意正确设置setOnMoreClickListener，以便点击菜单的时候触发相应的事件。
 */
public class CommMoreView extends BaseOptionView {
	/* 最大屏幕亮度，上次屏幕亮度
	 */
	private int maxBrightness = 255;
	/**
	 * Last value read from ScreenUtils.getScreenBrightness; the bar's maximum is maxBrightness.
	 */
	private int brightness = 0;
	/*最大音量，上次音量
	 */
	private int maxVolume = 0;
	/**
	 * Copied from the AudioManager's STREAM_MUSIC values by initMetrics and refreshVolume; both
	 * stay 0 until a manager is set.
	 */
	private int volume = 0;
	
	private AudioManager audioManager = null;
	/* 音量或亮度进度条 
	 */
	private SeekBar volumeSeekBar = null;
	private SeekBar brightnessSeekBar = null;
	
	private TextView playSourceText = null;  
	private RecyclerView sourceRecyclerView = null;
	private PlayLinkAdapter sourceAdapter = null;
	private OnMoreClickListener moreClickListener = null;
	
	/**
	 * Main-looper handler for the delayed what=1 message posted by sourceClickListener; msg.obj
	 * carries the tapped position as a boxed Integer.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == 1){
				int index = (int) msg.obj;
				onSourceSelected(index);
			}
		}
	};
	
	public CommMoreView(Context context) {
		super(context);
		init();
	}
	
	public CommMoreView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public CommMoreView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// Order matters: the seek bars, the grid and the adapter must exist before
		// bindAnimationListeners attaches listeners to them.
		LayoutInflater.from(mContext).inflate(R.layout.include_commplayer_view_more, this);
		initAnimations();
		initSourceList();
		bindAnimationListeners();
	}
	
	/**当前系统中的音量
	 * 
	 */
	private void initMetrics(){
		/*获得系统中的最大音量，和当前音量
		 */
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	private void initAnimations(){
		panel = (RelativeLayout) findViewById(R.id.commplayer_more_rlyt);
		volumeSeekBar = (SeekBar) findViewById(R.id.commplayer_more_volume_seekbar);
		brightnessSeekBar = (SeekBar) findViewById(R.id.commplayer_more_light_seekbar);
		
	}
	
	private void updateVolumeBar(){
		Log.e("info", "mVolume = "+volume);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(volume);
	}
	
	/**
	 * Stores the manager and syncs the volume bar at once; for example, a maximum of 15 and a
	 * current level of 7 give a bar with max 15 at position 7.
	 */
	public void setmAudioManager(AudioManager audioMgr){
		this.audioManager = audioMgr;
		/*获取默认值
		 */
		initMetrics();
		updateVolumeBar();
	}
	
	/**更新系统的音量，重新设定声音
	 * 
	 */
	private void refreshVolume(){
		/*如果系统的音量不存在的情况下不需要做什么
		 */
		if(audioManager == null){
			return;
		}
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(volume);
		
		Log.e("info", "mVolume = "+volume);
	}
	
	private void refreshBrightness(){
		brightness = ScreenUtils.getScreenBrightness(mContext);
		// A reading of exactly 25 is shown as 0 on the bar; every other reading is shown as read.
		if(brightness == 25){
			brightness = 0;
		}
		brightnessSeekBar.setMax(maxBrightness);
		brightnessSeekBar.setProgress(brightness);
	}

	
	/**
	 *设置默认值及显示
	 */
	@Override
	public void expand(){
		// Both bars are refreshed before super.expand, so the panel opens already showing the
		// current system values.
		refreshVolume();
		refreshBrightness();
		super.expand();
	}
	
	/**音量条和亮度条
	 * 
	 */
	@Override
	public void bindAnimationListeners(){
		//界面转换，面板不做处理
		super.bindAnimationListeners();
		// After the base class binds its listeners, the panel's own click listener is cleared.
		panel.setOnClickListener(null);
		
		volumeSeekBar.setOnSeekBarChangeListener(volumeChangeListener);
		brightnessSeekBar.setOnSeekBarChangeListener(brightnessChangeListener);
		
		sourceAdapter.setClickListener(sourceClickListener);
	}
	
	/**更多选项里面的拖拽
	 * 
	 */
    private SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		// This also runs for setProgress calls, since fromUser is not checked, so refreshVolume's
		// sync writes the same volume back to the stream; flag 0 asks for no system volume UI.
		@Override
		public void onProgressChanged(SeekBar volumnBar, int progress, boolean fromUser) {
			if(audioManager == null){
				return;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	};

	private SeekBar.OnSeekBarChangeListener brightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		// This also runs on refreshBrightness's setProgress. When a reading of 25 is mapped to 0,
		// the guard below keeps that sync from changing the screen.
		@Override
		public void onProgressChanged(SeekBar lightBar, int progress, boolean fromUser) {
			/*进度为0时不调整亮度
			 */
			if(progress != 0){
				ScreenUtils.setScreenBrightness(mContext, progress);
			}
		}
		
	};
	
	/**
	 * The heading is hidden when the list is null or empty; the grid keeps whatever the adapter
	 * last held.
	 */
	private void updateSourceVisibility(List<PlayLinkEntity> links){
		if(links == null || links.size() <= 0){
			playSourceText.setVisibility(View.GONE);
		}else{
			playSourceText.setVisibility(View.VISIBLE);
		}
	}
	
	public void setPlayLinks(List<PlayLinkEntity> links){
		// A null list leaves the adapter's previous links in place but still hides the heading.
		if(sourceAdapter != null && links != null){
			sourceAdapter.setLinks(links);
		}
		updateSourceVisibility(links);
	}
	
	public void setSelected(int pos){
		if(sourceAdapter != null){
			sourceAdapter.setSelectedPos(pos);
		}
	}
	
	/**包括播放链接列表
	 * 
	 */
	private void initSourceList(){
		// Three links per row in the play-link grid.
		GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
		playSourceText = (TextView) findViewById(R.id.commplayer_more_playsource);
		sourceRecyclerView = (RecyclerView) findViewById(R.id.commplayer_more_playsource_recycleview);
		sourceAdapter = new PlayLinkAdapter(mContext);
		sourceRecyclerView.setAdapter(sourceAdapter);
		sourceRecyclerView.setLayoutManager(layoutManager);
	}
	
	/**选中之后的事件
	 * @param index
	 */
	private void onSourceSelected(int index){
		// Runs from the handler 300 ms after the tap. With no network, a warning is shown and
		// nothing changes. Tapping the already selected link shows a source warning. Otherwise the
		// tap is ignored when there are zero or one links.
		if(!NetworkUtils2.isNetworkAvailable(mContext)){
			Logger.showToast(mContext, mContext.getResources().getString(R.string.no_net_warning));
			return;
		}
		if(sourceAdapter.getSelectedPos() == index){
			Logger.showToast(mContext, mContext.getResources().getString(R.string.commplayer_source_warning));
		}else{
			if(sourceAdapter.getLinks() == null || 1 >= sourceAdapter.getLinks().size()){
				return;
			}
			if(sourceAdapter != null){
				// The adapter's selection moves before the callback, so the grid already marks the
				// new index when onMoreClick runs.
				sourceAdapter.setSelectedPos(index);
				if(moreClickListener != null){
					moreClickListener.onMoreClick(index, sourceAdapter.getLink(index));
				}
			}
		}
	}
	
	private OnPlaySourceClickListener sourceClickListener = new OnPlaySourceClickListener() {
		
		@Override
		public void onItemClick(View view, int pos) {
			// The panel collapses first, and handling is deferred by 300 ms through the
			// main-thread handler, with the position boxed into msg.obj.
			CommMoreView.this.collapse();
			Message msg = new Message();
			msg.what = 1;
			msg.obj = pos;
			handler.sendMessageDelayed(msg, 300);
		}
	};
	
	
	/**外部可以通过moreClickListener来处理播放源的切换
	 * 
	 * @param listener
	 */
	public void setOnMoreClickListener(OnMoreClickListener listener){
		this.moreClickListener = listener;
	}
	
	/**自己从来不播放，都是外部的进行播放
	 * 
	 */
	public interface OnMoreClickListener{
		public void onMoreClick(int position, PlayLinkEntity entity);
	}
}
