/*
 * Adapts an Android MediaPlayer to the TMPCPlayer interface, or hands most calls to the inherited
 * `delegate` player when delegated mode is on. In local mode, initPlayer must run first: it
 * creates the MediaPlayer and registers this object for all seven callback kinds. start and
 * startAt prepare asynchronously when needed. onPrepared then either seeks to a remembered
 * position or starts playback, and onSeekComplete starts playback after that seek. The callbacks
 * move playState between the values 0 to 6 through setPlayState and relay events to the listener
 * fields inherited from the superclass.
 */
package com.dalretra.android.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayerAdapter extends TMPCPlayer implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {
	/**
	 * When true, nearly every public method forwards to delegate and leaves mMediaPlayer
	 * untouched; the MediaPlayer callbacks below do not check it.
	 */
	boolean delegated = false;
	public MediaPlayerAdapter() {
	}
	/**
	 * The flag is inverted: 0 turns delegation on and any other value, for example 1, routes calls
	 * to the local MediaPlayer.
	 */
	public void setDelegated(int flag) {
		if(flag==0) delegated = true;
		else delegated = false;
	}
	/**
	 * Every local-mode call dereferences mMediaPlayer, so this must come first; the listeners are
	 * attached before the superclass's initCommon runs.
	 */
	public void initPlayer(){
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		setListeners();
		
		super.initCommon();
	}
	
	private final static String TAG = "TAVPlayer";	// 输出日志的Tag
	MediaPlayer mMediaPlayer;
	/**
	 * Set by onPrepared or a successful prepare(), cleared by stop and release, because a stopped
	 * MediaPlayer has to be prepared again before it can start.
	 */
	private boolean prepared = false;
	/**
	 * Target in milliseconds that startAt remembers while preparation runs; 0 means no seek is
	 * pending.
	 */
	private int pendingSeek = 0;
	
	private void setListeners() {
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		
		mMediaPlayer.setOnSeekCompleteListener(this);
		
		mMediaPlayer.setOnErrorListener(this);
		
		mMediaPlayer.setOnInfoListener(this);
	}

	/**
	 * Unprepared case: state 2, then prepareAsync; onPrepared later calls startPlayback, since
	 * pendingSeek is 0 unless startAt set it.
	 */
	@Override
	public void start() throws OperationException {
		Log.i(TAG, "start called!");
		started = true;
		if( delegated ){
			delegate.start();
		}else{
			if (prepared){	// start the playback directly
				startPlayback();
			}else{			// or prepare first and playback later
				setPlayState(2);
				prepareAsync();
			}
		}
		return;
	}

	/**
	 * Trace for startAt(5000) while unprepared: pendingSeek becomes 5000, preparation starts,
	 * onPrepared seeks to 5000, and onSeekComplete starts playback and resets pendingSeek. When
	 * already prepared, only the seek is issued here.
	 */
	@Override
	public void startAt(int iMsec)  throws OperationException {
		Log.i(TAG, "start "+iMsec);
		if( delegated ){
			delegate.startAt(iMsec);
			return;
		}
		if (prepared){		// if the player has prepared
			mMediaPlayer.seekTo(iMsec);	// seek directly
		}else{				// or prepare first and seek later
			pendingSeek = iMsec;
			mMediaPlayer.prepareAsync();
		}
		started = true;
		return;
	}
	
	/**
	 * Reports the flag set by start and startAt and cleared by onCompletion, not whether audio is
	 * actually playing.
	 */
	public boolean isStarted() {
		if( delegated )
			return delegate.started;
		else
			return started;
	}
	
	@Override
	public void pause() throws OperationException{
		Log.i(TAG, "pause called!");
		if( delegated ){
			delegate.pause();
			return;
		}
		// State 4 is recorded before the MediaPlayer pauses.
		setPlayState(4);
		mMediaPlayer.pause();
		return;
	}
	
	@Override
	public void seekTo(int msec, int iStream) throws OperationException {
		Log.i(TAG, "seekTo msec="+msec);
		if( delegated ){
			delegate.seekTo(msec, iStream);
			return;
		}
		mMediaPlayer.seekTo(msec);
		return;
	}

	@Override
	public void stop() throws OperationException {
		Log.i(TAG, "stop called!");
		if( delegated ){
			delegate.stop();
			return;
		}
		// Clearing prepared makes the next start go back through prepareAsync rather than calling
		// MediaPlayer.start on a stopped player.
		setPlayState(1);
		mMediaPlayer.stop();
		prepared = false;
		return;
	}
	
	@Override
	public void startRecord(String url, int fileserverFlag) {
		if (delegated) {
			delegate.startRecord(url, fileserverFlag);
		} else {
			Log.w(TAG, "StartRecord is not supported!");
		}
	}

	@Override
	public void stopRecord() {
		if (delegated) {
			delegate.stopRecord();
		} else {
			Log.w(TAG, "StopRecord is not supported!");
		}
	}
	
	@Override
	public void release() {
		Log.i(TAG, "release called!");
		if( delegated ){
			delegate.release();
			return;
		}
		// After this, mMediaPlayer is null, so any local-mode call other than initPlayer would
		// throw a NullPointerException until initPlayer runs again.
		setPlayState(0);
		Log.i(TAG, "mMediaPlayer release start!");
		mMediaPlayer.release();
		Log.i(TAG, "mMediaPlayer release end!");
		mMediaPlayer = null;
		prepared = false;
		return;
	}

	@Override
	public void setDataSource(String path)
			throws IllegalStateException, IOException, IllegalArgumentException {
		Log.i(TAG, "setDataSource path="+path);
		if( delegated ){
			delegate.setDataSource(path);
		}else{
			mMediaPlayer.setDataSource(path);
		}
	}
	@Override
	public void setDisplay(SurfaceHolder sh) {
		if( delegated ){
			delegate.setDisplay(sh);
		}else{
			mMediaPlayer.setDisplay(sh);
		}
	}
	
	/**
	 * Shared end point of start, onPrepared and onSeekComplete: it moves to state 6, starts the
	 * MediaPlayer and then sends onBufferingEnd.
	 */
	private void startPlayback() {
		Log.i(TAG, "startVideoPlayback called!");
		// set player state to started
		setPlayState(6);
			
		// start the player
		mMediaPlayer.start();
			
		// for recovering from all buffering disturbance
		if (bufferingListener != null) {
			// This ends any buffering indication raised earlier by onVideoSizeChanged or
			// MEDIA_INFO_BUFFERING_START.
			bufferingListener.onBufferingEnd(this);
		}
	}
	
	/**
	 * Without a delegate this and the other setters with no else branch do nothing.
	 */
	@Override
	public void setBufferTime(int nMilliSeconds) {
		if( delegated ){
			delegate.setBufferTime(nMilliSeconds);
		}
	}
	
	@Override
	public void setSpeed(int val) {
		if( delegated ){
			delegate.setSpeed(val);
		}
	}
	
	@Override
	public void setMonitor(int enable) {
		if (delegated) {
			delegate.setMonitor(enable);
		} else {
			Log.w(TAG, "set_moniter is not supported!");
		}
	}
	
	@Override
	public void setBufferMode(int val) {
		if (delegated) {
			delegate.setBufferMode(val);
		} else {
			Log.w(TAG, "set_BufferMode is not supported!");
		}
	}
	
	@Override
	public void disableHardwareCodec(int disable) {
		if (delegated) {
			delegate.disableHardwareCodec(disable);
		} else {
			Log.w(TAG, "disableHardwareCodec is not supported");
		}
	}
	
	@Override
	public void setOption(int val) {
		if (delegated) {
			delegate.setOption(val);
		}
	}
	
	@Override
	public void setMode(int type) {
		if (delegated) {
			delegate.setMode(type);
		}
	}
	
	@Override
	public void disableHttpRangeField(boolean disable) {
		if (delegated) {
			delegate.disableHttpRangeField(disable);
		} else {
			Log.w(TAG, "DisableHttpRangeField is not supported!");
		}
	}
	
	@Override
	public void setInstantMode(boolean on, int intactForwardRate) {
		if (delegated) {
			delegate.setInstantMode(on, intactForwardRate);
		} else {
			Log.w(TAG, "SetInstantMode is not supported!");
		}
	}
	
	@Override
	public void setAudioOption(int type) {
		if (delegated) {
			delegate.setAudioOption(type);
		}
	}
	
	/**
	 * Local mode has no source URL or channel information, so these getters return null or 0.
	 */
	@Override
	public String getSourceUrl() {
		if (delegated) {
			return delegate.getSourceUrl();
		}
		return null;
	}
	
	@Override
	public int getChannelCount() {
		if (delegated) {
			return delegate.getChannelCount();
		}
		return 0;
	}
	
	@Override
	public int getCurProgramNum() {
		if (delegated) {
			return delegate.getCurProgramNum();
		} else {
			Log.w(TAG, "getCurProgramNum is not supported!");
		}
		return 0;
	}
	
	@Override
	public void setCurProgramNum(int curProgramNum) {
		if (delegated) {
			delegate.setCurProgramNum(curProgramNum);
		} else {
			Log.w(TAG, "setCurProgramNum is not supported!");
		}
	}

	@Override
	public int getPsdNum() {
		if (delegated) {
			return delegate.getPsdNum();
		}
		return 0;
	}
	
	@Override
	public int getStreamType() {
		if (delegated) {
			return delegate.getStreamType();
		}
		return 0;
	}
	
	@Override
	public void resetPlayer() {
		if (delegated) {
			delegate.resetPlayer();
		}
	}
	
	/**
	 * Uses a positive duration as the test, which getDuration only yields once playState reaches
	 * 3.
	 */
	@Override
	public boolean hasVideo() {
		if( delegated )
			return delegate.hasVideo();
		else
			return getDuration() > 0;
	}
	
	/**
	 * In local mode a fixed array of the ten values 0 through 9 is returned instead of real
	 * samples.
	 */
	@Override
	public short[] getAudioSamples() {
		if( delegated )
			return delegate.getAudioSamples();
		else
			return new short[]{0,1,2,3,4,5,6,7,8,9};
	}
	
	@Override
	public PlayerInfo getPlayerInfo() {
		if (delegated) {
			return delegate.getPlayerInfo();
		}
		return playerInfo;
	}
	
	@Override
	public int getState(){
		if( delegated )
			return delegate.getState();
		else
			return playState;
	}
	
	/**
	 * Same duration test as hasVideo; during preparation (state 2) this is false.
	 */
	@Override
	public boolean isReady(){
		if( delegated )
			return delegate.isReady();
		else
			return getDuration() > 0;
	}
	
	@Override
	public int getCurrentPosition() {
		if( delegated )
			return delegate.getCurrentPosition();
		else
			return mMediaPlayer.getCurrentPosition();
	}
	
	/**
	 * onBufferingUpdate ignores its percent, so local mode has nothing to report.
	 */
	@Override
	public int getBufferedPercent() {
		if( delegated )
			return delegate.getBufferedPercent();
		else
			return 0;
		
	}
	
	/**
	 * Below state 3 the MediaPlayer is not queried; for example, after start on an unprepared
	 * player the state is 2 and the result is 0.
	 */
	@Override
	public int getDuration() {
		if( delegated )
			return delegate.getDuration();
		else
			return (playState<3) ? 0 : mMediaPlayer.getDuration();
	}
	
	@Override
	public int getVideoHeight() {
		if( delegated )
			return delegate.getVideoHeight();
		else
			return mMediaPlayer.getVideoHeight();
	}
	
	@Override
	public int getVideoWidth() {
		if( delegated )
			return delegate.getVideoWidth();
		else
			return mMediaPlayer.getVideoWidth();
	}
	
	@Override
	public boolean isLooping() {
		if( delegated )
			return delegate.isLooping();
		else
			return mMediaPlayer.isLooping();
	}
	
	@Override
	public boolean isPlaying() {
		if( delegated )
			return delegate.isPlaying();
		else
			return mMediaPlayer.isPlaying();
	}
	
	@Override
	public int getPlayState() {
		if( delegated )
			return delegate.getPlayState();
		else
			return playState;
	}

	/**
	 * Synchronous path: prepared becomes true only if MediaPlayer.prepare returns normally.
	 */
	@Override
	public void prepare(){
		Log.i(TAG, "prepare called!");
		if( delegated ){
			delegate.prepare();
		}else{
			try {
				// Failures are only printed and never reach the caller.
				mMediaPlayer.prepare();
				prepared = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The result arrives later through onPrepared.
	 */
	@Override
	public void prepareAsync() {
		Log.i(TAG, "prepareAsync called!");
		if( delegated ){
			delegate.prepareAsync();
		}else{
			mMediaPlayer.prepareAsync();
		}
	}
	
	@Override
	public void setDisplayOutside(boolean isOpen) {
		if (delegated) {
			delegate.setDisplayOutside(isOpen);
		} else {
			Log.w(TAG, "SetDisplayOutside not supported!");
		}
	}
	
	@Override
	public void setPsdNum(int psdNum) {
		if (delegated) {
			delegate.setPsdNum(psdNum);
		} else {
			Log.w(TAG, "SetPsdNum not supported!");
		}
	}
	
	@Override
	public void setLooping(boolean val){
		if( delegated ){
			delegate.setLooping(val);
		}else{
			mMediaPlayer.setLooping(val);
		}
	}
	
	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if( delegated ){
			delegate.setScreenOnWhilePlaying(screenOn);
		}else{
			mMediaPlayer.setScreenOnWhilePlaying(screenOn);
		}
	}
	
	/**
	 * These setters store listeners in inherited fields that the MediaPlayer callbacks below read,
	 * so they only take effect in local mode.
	 */
	@Override
	public void setBufferingListener(BufferingListener listener) {
		if( delegated ){
			delegate.setBufferingListener(listener);
		}else{
			bufferingListener = listener;
		}
	}
	
	@Override
	public void setControlListener(BufferingListener2 listener) {
		if( delegated ){
			delegate.setControlListener(listener);
		}else{
			controlListener = listener;
		}
	}	
	
	@Override
	public void setCompletionListener(CompletionListener listener) {
		if( delegated ){
			delegate.setCompletionListener(listener);
		}else{
			completionListener = listener;
		}
	}

	@Override
	public void setErrorListener(ErrorListener listener) {
		if( delegated ){
			delegate.setErrorListener(listener);
		}else{
			errorListener = listener;
		}
	}
	
	@Override
	public void setStateListener(StateListener listener) {
		if( delegated )
			delegate.setStateListener(listener);
		else
			stateListener = listener;
	}
	
	@Override
	public void setVideoSizeListener(VideoSizeListener listener) {
		if( delegated )
			delegate.setVideoSizeListener(listener);
		else
			videoSizeListener = listener;			
	}
	
	/**
	 * -1 signals that raw frames are unavailable in local mode.
	 */
	@Override
	public int getRawPicture888(int[] dataBuff) {
		if( delegated )
			return delegate.getRawPicture888(dataBuff);
		else {
			Log.w(TAG, "getRawPicture888 is not supported!");
			return -1;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}
	
	/**
	 * The seek listener is told first; playback then starts only for a seek queued by startAt
	 * before preparation.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.i(TAG, "onSeekComplete!");
		if (seekCompleteListener != null) {
			seekCompleteListener.onSeekComplete(this);
		}
		if (pendingSeek > 0) {
			startPlayback();
			pendingSeek = 0;
		}
	}

	/**
	 * MEDIA_ERROR_UNKNOWN is reported as code 8 and MEDIA_ERROR_SERVER_DIED as 27. True is
	 * returned only when a listener took the error. Returning false lets MediaPlayer go on to call
	 * onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError: what="+what+" extra="+extra);
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
			if (errorListener != null) {
				errorListener.onError(this, 8, extra);
				return true;
			}			
			break;
			
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
			if (errorListener != null) {
				errorListener.onError(this, 27, extra);
				return true;
			}			
			break;

		default:
			break;
		}
		return false;
	}
	
	/**
	 * Info events only log and adjust state; false is returned in every case.
	 */
	@Override	
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "onInfo: what="+what+" extra="+extra);
		
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
			break;
			
		// State 6 is set even when no listener is registered or the player never reached state 3.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
			if (bufferingListener != null && playState >= 3) {
				bufferingListener.onBufferingEnd(this);
			}
			setPlayState(6);
			break;
			
		// State 5 is entered only when a listener exists and the state is at least 3, so early
		// buffering goes unreported.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
			Log.i(TAG, "w="+mMediaPlayer.getVideoWidth()+" h="+mMediaPlayer.getVideoHeight());
			if (bufferingListener != null && playState >= 3) {
				bufferingListener.onBufferingStart(this);
				setPlayState(5);
			}
			break;
			
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
			break;
			
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
			break;
			
		// Passed on as error code 23, while onInfo still returns false.
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			Log.e(TAG, "MEDIA_INFO_UNKNOWN");
			if (errorListener != null) {
				errorListener.onError(delegate, 23, extra);
			}
			break;
			
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
			
		default:
			break;
		}
		return false;
	}
	
	/**
	 * The first valid size lifts a state below 3 to 3 and opens buffering. For example, 1280x720
	 * arriving at state 2 gives state 3, then onBufferingStart, then the size listener.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.i(TAG, "onVideoSizeChanged width="+width + " height="+height);
		if( width==0 || height==0 ){ // skip bogus 0x0 
			Log.e(TAG, "invalid video width("+width+") or height("+height+")");
			return;
		}		
		
		if (playState < 3) {
			setPlayState(3);
			if (bufferingListener != null) {
				bufferingListener.onBufferingStart(this);
			}
		}
		
		if (videoSizeListener != null) {
			videoSizeListener.onVideoSizeChanged(this, width, height);
		}
	}

	/**
	 * prepared is set before the seek or start so that later start calls skip preparation.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i(TAG, "onPrepared called!");
		prepared = true;

		if (playState < 3) {
			Log.i(TAG, "onPrepared w="+mMediaPlayer.getVideoWidth()+" h="+mMediaPlayer.getVideoHeight());
		}
		// OperationException from the seek is only printed, so playback will not start if it
		// fails.
		if (pendingSeek > 0) {
			try {
				seekTo(pendingSeek, 0);
			} catch (OperationException e) {
				e.printStackTrace();
			}
		}
		else{
			startPlayback();
		}
	}

	/**
	 * prepared stays true, so a following start() goes directly to startPlayback from state 1.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "onCompletion called!");
		started = false;
		setPlayState(1);
		if (completionListener != null) {
			completionListener.onCompletion(this);
		}
	}
}
