package com.dalretra.android.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TmbPlayer extends TMPCPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

	/** status of tmbPlayer is unknowned */
	private static final int STATE_UNKNOWN = -1;
	/** status of tmbPlayer initialized when create a tmbPlayer */
	private static final int STATE_IDLE = 0;

	/** status of tmbPlayer is initialized (setDataSource) */
	private static final int STATE_INITIALIZED = 1;

	/** status of tmbPlayer is preparing */
	private static final int STATE_PREPARING = 2;

	/** status of tmbPlayer is prepared */
	private static final int STATE_PREPARED = 3;

	/** status of tmbPlayer is buffer-paused */
	private static final int STATE_BUFFER_PAUSED = 4;

	/** status of tmbPlayer is started */
	private static final int STATE_STARTED = 5;

	/** status of tmbPlayer is paused */
	private static final int STATE_PAUSED = 6;

	/** status of tmbPlayer is stopping */
	private static final int STATE_STOPPING = 7;

	/** status of tmbPlayer is stopped */
	private static final int STATE_STOPPED = 8;

	/** status of tmbPlayer is error */
	private static final int STATE_ERROR = 9;
	
	private static final int STATE_RELEASED = 10;

	private static final int TYPE_SYSTEM = 0;

	private static final int TYPE_TMPC = 1;

	private static final String TAG = "TmbPlayer";

	private Handler handler = new PlayerHandler();
	
	private Context context;
	
	private volatile MediaPlayer mediaPlayer;
	
	private boolean syncMode;

	/**
	 * Has initial preparation been done or not
	 */
	private boolean prepared = false;

	/**
	 * Set once rendering has started; seek-complete callbacks are ignored
	 * before that
	 */
	private boolean seekCompleted = false;

	/**
	 * The state of current working tmbPlayer
	 */
	private volatile int state = STATE_UNKNOWN;
	
	/**
	 * Players created in async mode; only the first one plays
	 */
	private static volatile List<TmbPlayer> instances;
	
	private static TmbPlayer sInstance;
	
	private String packageName = null;
	
	private String dataSource = null;

	/**
	 * Seek to #seek_on_prepare after #onPrepared calling
	 */
	private int seekOnPrepare = 0;

	/**
	 * Duration of data which will be get after preparation. If no any data has
	 * prepared, then set this value to -2 default
	 */
	private int duration = -2;
	
	private int retryCount = 3;
	
	/** Uses Sytem player to support operation. It is default */
	private boolean useSystemPlayer = true;

	/**
	 * Create the singleton instance backed by the system player.
	 * 
	 * @param keepAlive
	 *            Whether to create the system player in sync mode now
	 */
	private TmbPlayer(boolean keepAlive) {
		// syncMode must be set before registerListeners(), or the OnPrepared listener is not
		// registered and the player never starts after prepareAsync.
		if (keepAlive) {
			this.syncMode = true;
			mediaPlayer = new MediaPlayer();
			setState(STATE_IDLE);
			registerListeners();
		}
	}
	
	public static TMPCPlayer createPlayer(String packageName, String url, byte keepAlive, String cipherName, int type,
			String player_param, SurfaceHolder surfaceHolder) throws ParamaterFormatException {
		return createSingleton(packageName, url, keepAlive, cipherName, type, player_param, surfaceHolder);
	}

	public static TmbPlayer createSingleton(String packageName, String url, byte keepAlive, 
			String cipherName, int type, String pacername,  SurfaceHolder surfaceHolder) throws ParamaterFormatException {
		final String VERSION = "16.06.14.7";
		Log.i(TAG,"Jni_version : " + VERSION);
		if(TextUtils.isEmpty(packageName) || surfaceHolder == null){
			// When both arguments are missing, the surface holder message wins.
			String message = surfaceHolder == null ? "Error: TmbPlayer need your surface holder" : "Error: TmbPlayer need your package name";
			Log.e(TAG, message);
			throw new ParamaterFormatException(message);
		}
		
		// The url and package name are stored on every call. Later calls reset the existing
		// player before the new data source is set.
		if(sInstance == null){
			sInstance = new TmbPlayer(true);
		}else{
			sInstance.reset();
		}
		sInstance.packageName = packageName;
		sInstance.dataSource = url;
		
		// Any failure here makes this method return null instead of throwing, so callers must
		// check the result. IllegalStateException never reaches this point because setDataSource
		// logs and absorbs it.
		try {
			sInstance.setDataSource(sInstance.dataSource);
		} catch (Exception e) {
			Log.e(TAG, "Set data source occurs exception");
			return null;
		}
		
		sInstance.surfaceHolder = surfaceHolder;
		sInstance.setSurface(surfaceHolder);
		return sInstance;
	}
	
	public static TmbPlayer createInstance(Context context, String dataSouce, SurfaceHolder surfaceHolder)
			throws ParamaterFormatException, Exception {
		if (context == null || surfaceHolder == null || dataSouce == null) {
			throw new ParamaterFormatException("Parameters are invalid");
		}

		initList();

		TmbPlayer tmbPlayer = new TmbPlayer(context, dataSouce, surfaceHolder);

		// At most two players are tracked. Slot 0 is the one playing, and slot 1 holds the next
		// task. A newer task replaces slot 1 rather than queueing behind it.
		final int size = getInstanceCount();
		switch (size) {
		case 0:
		case 1:
			instances.add(tmbPlayer);
			break;
		case 2:
			synchronized (instances) {
				instances.set(1, tmbPlayer);
			}
			break;
		default:
			final String errorString = "TmbPlayer instance size exceeded two, current size: " + size;
			Log.e(TAG, errorString);
			throw new Exception(errorString);
		}
		return tmbPlayer;
	}

	/**
	 * Create a new work instance of tmbPlayer for a special data source and
	 * surface holder.
	 * 
	 * @param context The context
	 * @param dataSouce The data source
	 * @param surfaceHolder A holder of a surface
	 */
	private TmbPlayer(Context context, String dataSouce, SurfaceHolder surfaceHolder) {
		this.context = context;
		this.dataSource = dataSouce;
		this.surfaceHolder = surfaceHolder;
		
		syncMode = false;
		
		setState(STATE_IDLE);

	}

	/**
	 * Get current state of the player
	 * 
	 * @deprecated use {@link #getStatus()} instead
	 * 
	 * @return Current state of the player
	 */
	@Deprecated
	@Override
	public final int getState() {
		return getStatus();
	}
	
	/**
	 * Get current status of the player
	 * 
	 * @return Current status of the player
	 */
	public final int getStatus() {
		// Maps the system player states onto the status numbers of TMPCPlayer. For example,
		// STATE_STARTED (5) becomes 6 and STATE_PAUSED (6) becomes 4. Error and unknown states
		// give -1.
		if(!useSystemPlayer){
			return super.getState();
		}
		
		int status = -1;

		switch (this.state) {
		case STATE_IDLE:
		case STATE_INITIALIZED:
		case STATE_RELEASED:
			status = 0;
			break;
		case STATE_PREPARED:
		case STATE_PREPARING:
			status = 2;
			break;
		case STATE_BUFFER_PAUSED:
			status = 5;
			break;
		case STATE_STARTED:
			status = 6;
			break;
		case STATE_PAUSED:
			status = 4;
			break;
		case STATE_STOPPING:
		case STATE_STOPPED:
			status = 1;
			break;
		default:
			Log.e(TAG, "Error: current status is unknowned");
			break;
		}

		return status;
	}
	
	/**
	 * Register some listeners for system player.
	 * 
	 */
	private void registerListeners() {
		if (mediaPlayer == null) {
			Log.e(TAG, "Can't register listener by system player is null");
			return;
		}

		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		
		//monitor prepared message only in Sync-mode
		if(syncMode){
			mediaPlayer.setOnPreparedListener(this);
		}
	}
	
	/**
	 * Set surface holder for system player
	 * @param holder Surface holder
	 */
	@Override
	public final void setSurface(SurfaceHolder holder){
		super.setSurface(holder);
		applyDisplay(holder);
	}
	
	private void applyDisplay(SurfaceHolder holder) {
		if(isReleased()){
			return;
		}
		
		mediaPlayer.setDisplay(holder);
	}

	/**
	 * Sets the data source (MediaFile) to use with TmbPlayer.
	 * 
	 * @param dataUrl
	 *            the PATH of the content
	 * @throws IOException
	 *             if the data source can't be read
	 * @throws IllegalStateException
	 *             if current state doesn't allow to set data source
	 * @throws IllegalArgumentException
	 *             if the dataUrl is not a proper type
	 */
	@Override
	public void setDataSource(String dataUrl) throws IllegalStateException, IOException, IllegalArgumentException {
		Log.i(TAG, "setDataSource path= " + dataUrl);
		if(!useSystemPlayer){
			super.setDataSource(dataUrl);
		}else{
			try {
				mediaPlayer.setDataSource(dataUrl);
				setState(STATE_INITIALIZED);
			} catch (IllegalStateException e) {
				logException(e);
			}
		}
	}

	/**
	 * The system player field is nulled only by release(), so a null value means released or not
	 * yet created.
	 */
	private boolean isReleased(){
		return (mediaPlayer == null);
	}
	
	/**
	 * Start playback. First prepare if it required to be prepared.
	 * 
	 * @throws OperationException
	 *             When TMPCPlayer occurs error
	 */
	@Override
	public void start() throws OperationException {
		Log.i(TAG, "start called!");
		if(!useSystemPlayer){
			super.start();
		}else{
			// The first call prepares asynchronously. onPrepared sets prepared and calls start()
			// again, which then resumes playback. Outside sync mode this does nothing.
			if(syncMode){
				if(prepared){
					resumePlayback();
				}else{				
					setBufferLevel(2);
					prepareAsync();
				}
			}
		}
	}

	/**
	 * Start playback from a special position. A negative position just starts
	 * the system player.
	 * 
	 * @param positionOfMs
	 *            The position (ms) from where starts the playback
	 * @throws OperationException
	 *             When TMPCPlayer occurs error
	 */
	@Override
	public void startWithSeek(int positionOfMs) throws OperationException {
		Log.i(TAG, "start " + positionOfMs);
		if(!useSystemPlayer){
			super.startWithSeek(positionOfMs);
		}else{
			if(syncMode){
				// A negative position skips both the seek and the prepared check and starts the
				// system player as it is.
				if(positionOfMs < 0){
					mediaPlayer.start();
					setState(STATE_STARTED);
					return;
				}
				
				if(prepared){
					// A position of 0 starts from the current position without seeking.
					if(positionOfMs > 0){
						seekTo(positionOfMs, 0);
					}
					resumePlayback();
				}else{
					// Kept until onPrepared, which applies it only if it is positive.
					this.seekOnPrepare = positionOfMs;
					//onPrepared seeks and starts the playback
					mediaPlayer.prepareAsync();
				}
				
				started = true;
			}else{//compatible for async mode use
				if(positionOfMs < 0){
					mediaPlayer.start();
					setState(STATE_STARTED);
					return;
				}
				
				// Only slot 0 may play. A later task is started by release() of slot 0, which
				// shifts it to slot 0 and calls startWithSeek(0).
				if(this != instances.get(0)){
					Log.d(TAG, "Try to start non-first task, delay to the first task finished");
					return;
				}
				
				// In async mode the constructor creates no system player. A non-null player here
				// was built earlier by the worker thread below, so it only needs listeners and a
				// start.
				if(mediaPlayer != null){
					registerListeners();
					setState(STATE_PREPARED);
					startPlayback();
					setState(STATE_STARTED);
				}else{					
					// MediaPlayer.create prepares the player itself, which is why async mode never
					// registers an OnPrepared listener. Creation runs off the caller's thread.
					// Starting is posted back to the handler's thread.
					new Thread(){
						@Override
						public void run(){
							if(instances == null || instances.size() <= 0){
								Log.e(TAG, "Error: can't create System player by TmbPlayer list is invalid");
								return;
							}
							
							// Always uses slot 0, not necessarily the object that spawned the
							// thread. MSG_BEGIN starts that same object.
							TmbPlayer tmbPlayer = instances.get(0);
							tmbPlayer.mediaPlayer = MediaPlayer.create(tmbPlayer.context, Uri.parse(tmbPlayer.dataSource), tmbPlayer.surfaceHolder);
							tmbPlayer.setState(tmbPlayer.mediaPlayer != null ? STATE_PREPARED : STATE_ERROR);
							Log.i(TAG, "System Player is available now");
							
							Message message = tmbPlayer.handler.obtainMessage(PlayerHandler.MSG_BEGIN, tmbPlayer);
							tmbPlayer.handler.sendMessageDelayed(message, 1);
						}
					}.start();				
				}
			}
		}
	}

	/**
	 * Start playback of the prepared system player
	 */
	private void startPlayback() {
		if(isReleased()){
			return;
		}
		
		setState(STATE_STARTED);
		mediaPlayer.start();
	}
	
	private boolean isStarted(){
		return started;
	}

	/**
	 * Temporarily pause current playback
	 * 
	 * @throws OperationException
	 *             When TMPCPlayer occurs error
	 */
	@Override
	public void pause() throws OperationException {
		Log.i(TAG, "pause called!");
		if(!useSystemPlayer){
			super.pause();
		}else{
			setBufferLevel(4);
			mediaPlayer.pause();
			setState(STATE_PAUSED);
		}
	}

	/**
	 * Resume playback once the system player has been prepared.
	 * 
	 * @see #start()
	 */
	private void resumePlayback() {
		setBufferLevel(6);
		mediaPlayer.start();
		setState(STATE_STARTED);
	}

	/**
	 * Seek to a special position.
	 * @param msec The position(ms) where to seek
	 * @throws OperationException
	 *             When TmbPlayer occurs error
	 */
	@Override
    public void seekTo(int msec, int start) throws OperationException {
		Log.i(TAG, "seekTo msec= " + msec);
		if(!useSystemPlayer){
			super.seekTo(msec, start);
		}else{
			mediaPlayer.seekTo(msec);
		}
    }

	/**
	 * Completely stop playing for some reason, but the playback can be resumed
	 * when you call start again.
	 */
	@Override
	public final void stop() {
		if(!useSystemPlayer){
			try {
				super.stop();
			} catch (OperationException e) {
				e.printStackTrace();
			}
		}else{
			if(syncMode){
				setBufferLevel(1);
				mediaPlayer.stop();
				setState(STATE_STOPPED);
				prepared = false;
				
				// The screen flag is cleared only when keepScreenOn was requested.
				if(keepScreenOn && surfaceHolder != null){
					surfaceHolder.setKeepScreenOn(false);
				}
			}else{
				Log.e(TAG, "Stop do nothing");
			}
		}
	}

	/**
	 * Completely reset the state as initialized and user can call setDataSource.
	 */
	@Override
	public final void reset() {
		if(isReleased()){
			return;
		}
		
		mediaPlayer.reset();
		setState(STATE_IDLE);
		prepared = false;
	}

	/**
	 * Start record (local store) for live program
	 * 
	 * @param filepath
	 *            Local filepath
	 * @param filesize
	 *            Size of the post file
	 */
	@Override
	public void startRecord(String filepath, int filesize) {
		if(!useSystemPlayer){
			super.startRecord(filepath, filesize);
		}else{
			Log.w(TAG, "StartRecord is not supported!");
		}
	}

	/**
	 * Stop record
	 * 
	 * @see #startRecord(String, int)
	 */
	@Override
	public void stopRecord(){
		if(!useSystemPlayer){
			super.stopRecord();
		}else{
			Log.w(TAG, "StopRecord is not supported!");
		}
	}

	/**
	 * Set current buffer level state (buffering or rendering)
	 * 
	 * @param level
	 *            the level to which the current on
	 */
	@Override
	protected final void setBufferLevel(int level) {
		// Both the native path and the system player record levels, so getBufferLevel() and the
		// check in onInfo see the latest value.
		this.bufferLevel = level;
	}

	@Override
	public final void release() {
		if(!useSystemPlayer){
			super.release();
			//再次设置为空，则能成功的再次实例化，即再次调用create方法
			sInstance = null;
		}else{
			if(syncMode){
				if(isReleased()){
					return;
				}
				
				mediaPlayer.release();
				mediaPlayer = null;
				setBufferLevel(0);
				setState(STATE_RELEASED);
				// Cleared so the next createSingleton call builds a new instance.
				sInstance = null;
				Log.i(TAG, "-------------- TmbPlayer is closed -----------------------");
			}else{
				final int instanceNum = instances.size();
				
				switch (instanceNum) {
				case 1:
					if (this != instances.get(0)) {
						Log.e(TAG, "Error: task size is 1 and curent task isn't equal it");
					}else{						
						// The worker thread may not have assigned the system player yet.
						if(mediaPlayer != null || state == STATE_ERROR){
							if(mediaPlayer != null){
								mediaPlayer.release();
							}
							mediaPlayer = null;
							instances.remove(0);
							
							Log.i(TAG, "-------------- TmbPlayer is closed -----------------------");
						}else{//system player is still being created on the worker thread
							// Retries every 20 ms through MSG_DELAY_RELEASE, which calls release()
							// on slot 0 again until the worker thread has set the player.
							Message message = handler.obtainMessage(PlayerHandler.MSG_DELAY_RELEASE);
							handler.sendMessageDelayed(message, 20);//delay release,so we can wait for mediaplayer created and release again
						}
					}
					break;
				case 2:
					// After remove(0) the second task moves to slot 0, so its startWithSeek(0)
					// passes the first-task check.
					if (this == instances.get(0)) {//release the previous object and start the next one
						if(mediaPlayer != null || state == STATE_ERROR){
							if(mediaPlayer != null){
								mediaPlayer.release();
							}
							mediaPlayer = null;
							instances.remove(0);
							
							TmbPlayer tmbPlayer = instances.get(0);
							try {
								tmbPlayer.startWithSeek(0);
							} catch (Exception e) {
								Log.e(TAG, "Error: try to start task2 fail");
							}
						}else{
							Message message = handler.obtainMessage(PlayerHandler.MSG_DELAY_RELEASE);
							handler.sendMessageDelayed(message, 20);//delay release,so we can wait for mediaplayer created and release again					
						}
					}else if (this == instances.get(1)) {
						instances.remove(1);
					}else {
						Log.e(TAG, "Error: Release a unknown TmbPlayer object");
					}
					break;
				default:
					Log.e(TAG, "taskSize is invalid when release: " + instanceNum);
					break;
				}
			}
		}
	}

	/**
	 * Is player playing currently
	 * @return 5=STATE_STARTED true, else false
	 */
	@Override
	public final boolean isPlaying() {
		if(!useSystemPlayer){
			return super.isPlaying();
		}
		// Reads the tracked state, not the system player, so it is only as current as the last
		// setState call.
		return (STATE_STARTED == state);
	}
	
	/**
	 * Whether stream can perform seek operation
	 * In system player mode: duration > 0 return true, else return false
	 * @return Whether stream can be seeked or not
	 */
	@Override
	public final boolean canSeek() {
		if(!useSystemPlayer){
			return super.canSeek();
		}
		return getDuration() > 0;
	}
	
	// BEGIN ========== Match with TMPCPlayer ===================
	@Override
	public void setBufferTime(int buffertime) {
		if(!useSystemPlayer){
			super.setBufferTime(buffertime);
		}
	}
	
	@Override
	public void setBufferSize(int buffersize) {
		if(!useSystemPlayer){
			super.setBufferSize(buffersize);
		}		
	}
	
	@Override
	public void setMonitor(int ismonitor) {
		if(!useSystemPlayer){
			super.setMonitor(ismonitor);
		}else{
			Log.w(TAG, "set_moniter is not supported!");
		}
	}
	
	@Override
	public void setBufferMode(int playmode) {
		if(!useSystemPlayer){
			super.setBufferMode(playmode);
		}else{
			Log.w(TAG, "set_BufferMode is not supported!");
		}
	}
	
	@Override
	public void disableHardwareCodec(int disableCodec) {
		if(!useSystemPlayer){
			super.disableHardwareCodec(disableCodec);
		}else{
			Log.w(TAG, "disableHardwareCodec is not supported");
		}
	}
	
	@Override
	public void setCodecOption(int codecOption) {
		if(!useSystemPlayer){
			super.setCodecOption(codecOption);
		}
	}
	
	@Override
	public void setRenderOption(int option) {
		if(!useSystemPlayer){
			super.setRenderOption(option);
		}
	}
	
	@Override
	public void disableHttpRangeField(boolean openmonitor) {
		if(!useSystemPlayer){
			super.disableHttpRangeField(openmonitor);
		}else{
			Log.w(TAG, "DisableHttpRangeField is not supported!");
		}
	}
	
	@Override
	public void setInstantMode(boolean is_instant, int instant_value) {
		if(!useSystemPlayer){
			super.setInstantMode(is_instant, instant_value);
		}else{
			Log.w(TAG, "SetInstantMode is not supported!");
		}
	}
	
	@Override
	public void setPlayerOption(int yuv_type) {
		if(!useSystemPlayer){
			super.setPlayerOption(yuv_type);
		}
	}
	
	@Override
	public String getDataSourceInfo() {
		if(!useSystemPlayer){
			return super.getDataSourceInfo();
		}
		return null;
	}
	
	@Override
	public int getProgramCount() {
		if(!useSystemPlayer){
			return super.getProgramCount();
		}
		return 0;
	}
	
	@Override
	public int getCurProgramNum() {
		if(!useSystemPlayer){
			return super.getCurProgramNum();
		}
		Log.w(TAG, "getCurProgramNum is not supported!");
		return 0;
	}
	
	@Override
	public void setCurProgramNum(int curProgramNum) {
		if(!useSystemPlayer){
			super.setCurProgramNum(curProgramNum);
		}else{
			Log.w(TAG, "setCurProgramNum is not supported!");
		}
	}
	
	@Override
	public int getAudioChannels() {
		if(!useSystemPlayer){
			return super.getAudioChannels();
		}
		return 0;
	}
	
	@Override
	public int getSubtitleCount() {
		if(!useSystemPlayer){
			return super.getSubtitleCount();
		}
		return 0;
	}
	
	@Override
	public void resetOption() {
		if(!useSystemPlayer){
			super.resetOption();
		}
	}
	
	@Override
	public boolean hasDuration() {
		if(!useSystemPlayer){
			return super.hasDuration();
		}
		return getDuration() > 0;
	}
	
	@Override
	public short[] getSpectrum() {
		if(!useSystemPlayer){
			return super.getSpectrum();
		}
		return null;
	}
	
	@Override
	public PlayerInfo getPlayerInfo() {
		if(!useSystemPlayer){
			return super.getPlayerInfo();
		}
		return playerInfo;
	}

	@Override
	public int getCurrentPosition() {
		if(!useSystemPlayer){
			return super.getCurrentPosition();
		}
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getBufferedPercent() {
		if(!useSystemPlayer){
			return super.getBufferedPercent();
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if(!useSystemPlayer) {
			return super.getDuration();
		}
		
		// -2 means not fetched yet. Any value of -1 or more is cached and returned without asking
		// the system player again. onPrepared also stores it directly.
		if (duration >= -1) {
			return duration;
		}
		
		switch (this.state) {
		case STATE_PREPARED:
			duration = mediaPlayer.getDuration();
			break;
		case STATE_STARTED:
		case STATE_PAUSED:
		case STATE_STOPPING:
		case STATE_STOPPED:
			duration = mediaPlayer.getDuration();
			break;
		// Before preparation the value stays -2, so canSeek() and hasDuration() report false.
		default:
			Log.e(TAG, "Error: Can't get duration in " + this.state + "status");
			break;
		}
		
		return duration;
	}

	@Override
	public int getVideoHeight() {
		if(!useSystemPlayer){
			return super.getVideoHeight();
		}
		return mediaPlayer.getVideoHeight();
	}

	@Override
	public int getVideoWidth() {
		if(!useSystemPlayer){
			return super.getVideoWidth();
		}
		return mediaPlayer.getVideoWidth();
	}

	@Override
	public boolean isLooping() {
		if(!useSystemPlayer){
			return super.isLooping();
		}
		return mediaPlayer.isLooping();
	}

	@Override
	public int getBufferLevel() {
		if(!useSystemPlayer){
			return super.getBufferLevel();
		}
		return bufferLevel;
	}

	@Override
	public void prepare(){
		Log.i(TAG, "prepare called!");
		if(!useSystemPlayer){
			super.prepare();
		}else{
			try {
				mediaPlayer.prepare();
				prepared = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void prepareAsync(){
		Log.i(TAG, "prepareAsync called!");
		if(!useSystemPlayer){
			super.prepareAsync();
		}else{
			mediaPlayer.prepareAsync();
			setState(STATE_PREPARING);
		}
	}

	@Override
	public final void setKeepAlive(boolean keepAlive) {
		if(!useSystemPlayer){
			super.setKeepAlive(keepAlive);
		}
	}

	/**
	 * Set psdRequestExtra value
	 * 
	 * @param psdNum
	 *            PSD value
	 */
	@Override
	public void setPsdNum(int psdNum) {
		if(!useSystemPlayer){
			super.setPsdNum(psdNum);
		}else{
			Log.w(TAG, "SetPsdNum not supported!");
		}
	}

	@Override
	public void setLooping(boolean looping) {
		if(!useSystemPlayer){
			super.setLooping(looping);
		}else{
			mediaPlayer.setLooping(looping);
		}
	}
	
	@Override
	public void setBufferingListener(BufferingListener2 buffer_listener) {
		if(!useSystemPlayer) {
			super.setBufferingListener(buffer_listener);
		}else{
			this.bufferingListener = buffer_listener;
		}
	}
	
	@Override
	public void setCompletionListener(CompletionListener completion_listener) {
		if(!useSystemPlayer) {
			super.setCompletionListener(completion_listener);
		}else{
			this.completionListener = completion_listener;
		}
	}
	
	@Override
	public void setErrorListener(ErrorListener error_listener) {
		if(!useSystemPlayer) {
			super.setErrorListener(error_listener);
		}else{
			this.errorListener = error_listener;
		}
	}

	@Override
	public void setStateListener(StateListener state_listener) {
		if(!useSystemPlayer) {
			super.setStateListener(state_listener);
		}else{
			this.stateListener = state_listener;
		}
	}
	
    @Override
    public void setVideoSizeListener(VideoSizeListener size_listener) {
    	// A null listener is rejected and the previous one is kept. The listener is stored in
    	// either mode.
    	if (size_listener == null) {
    		Log.e(TAG, "Error: video_size_change_listener is null");
    		return;
    	}
    	Log.e(TAG, "set Listner");
    	this.videoSizeListener = size_listener;
    }
    
	@Override
	public int getRawPicture(int[] width) {
		if(!useSystemPlayer){
			return super.getRawPicture(width);
		}
		Log.w(TAG, "getRawPicture888 is not supported!");
		return -1;
	}
    
	// END ============ Match with TMPCPlayer =================== 

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "onInfo: what = " + what + " extra = " + extra);

		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
			Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
			Log.i(TAG, "w=" + mediaPlayer.getVideoWidth() + " h=" + mediaPlayer.getVideoHeight());
			// Buffering start is forwarded only when an info listener exists and bufferLevel is at
			// least 3.
			if (infoListener != null && bufferLevel >= 3) {
				infoListener.onBufferingStart(this);
				setBufferLevel(5);
			}
			break;
		}
		case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
			Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
            setBufferLevel(6);
			break;
		}
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING: {
			Log.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
		}
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {//3
			retryCount = 3;
			seekCompleted = true;
			
			if (infoListener != null) {
				infoListener.onRenderingStart(this);
			}
			break;
		}
		case 703: {
			Log.e(TAG, "703: what=" + what + " extra=" + extra);
			break;
		}
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: {
			Log.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
			break;
		}
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE: {
			Log.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
			break;
		}
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE: {
			Log.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
			break;
		}
		case MediaPlayer.MEDIA_INFO_UNKNOWN: {
			Log.e(TAG, "MEDIA_INFO_UNKNOWN");
			break;
		}
		case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE: {
			Log.e(TAG, "Unsupported subtile");
			break;
		}
		case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT: {
			Log.e(TAG, "Subtile timed out");
			break;
		}
		default:
			break;
		}
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.i(TAG, "onSeekComplete!");
		
		// Seek completions before the first rendering start are dropped, including the seek made
		// in onPrepared. The flag is never cleared afterwards.
		if (!seekCompleted) {//will record by rendering start
			return;
		}
		
		if (seekCompleteListener != null) {
			seekCompleteListener.onSeekComplete(this);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.i(TAG, "onVideoSizeChanged width=" + width + " height=" + height);
		
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		
		if (videoSizeListener != null) {
			videoSizeListener.onVideoSizeChanged(this, width, height);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		setState(STATE_PREPARED);
		
		//Just for debuging
		final int width = mp.getVideoWidth();
		final int height = mp.getVideoHeight();
		
		Log.i(TAG, String.format(null, "Video width: %d, height: %d, duration: %d",
				new Object[] { width, height, mp.getDuration() }));
		
		duration = mp.getDuration();
		// Fixes the surface buffer to the video size reported at preparation.
		surfaceHolder.setFixedSize(width, height);
		
		
		prepared = true;
		try {
			// Cleared after use so a later preparation does not seek again. prepared is set before
			// start() so that start() resumes instead of preparing once more.
			if(seekOnPrepare > 0){
				seekTo(seekOnPrepare, 0);
				seekOnPrepare = 0;
			}
			start();
		} catch (OperationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "onCompletion called!");
		setState(STATE_STOPPED);
		
		started = false;
		setBufferLevel(1);
		
		if (completionListener != null) {
			completionListener.onCompletion(this);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "Error: TmbPlayer is error, errorID: " + what + " ,more info:" + extra);

		setState(STATE_ERROR);

		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
			
			// retryCount is only below zero here once the budget was already spent before this
			// error. So code 8 is reported from the 5th error in a row onward, followed by code 6
			// further down.
			if(retryCount < 0 && errorListener != null){
				errorListener.onError(this, 8, extra);
			}
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
			if(errorListener != null){
				errorListener.onError(this, 27, extra);
			}
			break;
		case -1010:
			Log.e(TAG, "unsupported Error");
			break;
		case -1007:
			Log.e(TAG, "MALFORMED Error");
			break;
		case -1004:
			Log.e(TAG, "IO Error");
			break;
		case -110:
			Log.e(TAG, "Timeout Error");
			break;
		case Integer.MIN_VALUE:
			Log.e(TAG, "System Error");
			break;
		default:
			Log.e(TAG, "Default error id");
			break;
		}
		
		// Retry budget: retryCount starts at 3 and is reset to 3 on rendering start. The 1st, 2nd
		// and 3rd errors in a row leave it at 2, 1 and 0 and replay the source. The 4th leaves it
		// at -1 and reports code 6 to the listener instead of retrying. Async mode cannot replay,
		// so it reports code 6 on every error.
		--retryCount;
		if (retryCount < 0 || !syncMode) {
			// Both branches report code 6. Stream IO failures only add their own log line.
			if(extra == -1004 || -1004 == what){
				Log.e(TAG, "Error: Stream IO is invalid");
				if (errorListener != null) {
					errorListener.onError(this, 6, extra);
				}
				return true;
			}
			
			if (errorListener != null) {
				errorListener.onError(this, 6, extra);
			}
			
			return true;
		}
		
		// reset() clears prepared, so in sync mode start() prepares again and onPrepared restarts
		// playback.
		reset();
		try {
			setDataSource(dataSource);
			start();
		} catch (Exception e) {
			Log.e(TAG, "Error: TmbPlayer set data source occurs exception, url: " + dataSource);
			e.printStackTrace();
			// Feeds a setup failure back in as another error, so it uses up one retry. The
			// recursion ends because every call lowers retryCount. The null player is never read
			// by this method.
			onError(null, -1024, -1);
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	private void setState(int state) {
		this.state = state;
	}
	
	@Override
	public void setScreenOn(boolean screenOn){
		if(surfaceHolder != null){
			surfaceHolder.setKeepScreenOn(screenOn);
		}
		
		// The surface flag is applied even after release. Only the player call needs a live
		// player.
		if(isReleased()){
			return;
		}
		
		mediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	/**
	 * Print the exception to console.
	 * 
	 * @param e
	 *            Exception
	 */
	private void logException(Exception e) {
		Log.e(TAG, "Error: tmbPlayer occurs exception: " + e.toString() + " while inside status: " + state);
		e.printStackTrace();
	}

	private static void initList() {
		if (instances == null) {
			instances = new ArrayList<TmbPlayer>();
		}
	}

	private static int getInstanceCount() {
		int cnt = 0;
		if (instances != null) {
			cnt = instances.size();
		}
		return cnt;
	}
	
	/**
	 * Switches this object to the native player. After createTmpcPlayer, useSystemPlayer is false
	 * and every override delegates to TMPCPlayer. Failures are only logged.
	 */
	private void fallbackToTmpc() {
		try {			
			if(mediaPlayer == null){
				Log.e(TAG, "Error: TmbPlayer is invalid");
			}else{				
				mediaPlayer.release();
			}
			
			tmpcPlayer = createTmpcPlayer(this);
			tmpcPlayer.setDataSource(dataSource);
			tmpcPlayer.start();
			
			return;
		} catch (Exception e) {
			Log.e(TAG, "Error: Use TMPCPlayer to play occurs exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * Reinitialises the native fields on the same object and returns it. Failures of NativePlayer
	 * construction or openSource are only logged, so the fields they set may stay unassigned.
	 * surfaceHolder must be non-null here.
	 */
	private static TMPCPlayer createTmpcPlayer(TmbPlayer tmbPlayer) {
		final String VERSION = "16.06.14.7";
		Log.i(TAG, "Create TMPCPlayer version: " + VERSION);
		
		tmbPlayer.useSystemPlayer = false;
        
		tmbPlayer.resetNativeState();
		tmbPlayer.progressListener = null;
		tmbPlayer.sourceListener = null;
		
        try {
        	tmbPlayer.nativePlayer = new NativePlayer(tmbPlayer.packageName, tmbPlayer.dataSource, (byte)0, null, 0, null);
		} catch (ParamaterFormatException e) {
			e.printStackTrace();
		}
        
        tmbPlayer.psdNum = 0;
        tmbPlayer.curProgramNum = 0;
        tmbPlayer.bufferLevel = 1;
        tmbPlayer.surface = tmbPlayer.surfaceHolder.getSurface();
        tmbPlayer.seekTarget = 0;
        tmbPlayer.recording = false;
        
        try {
        	tmbPlayer.sourceHandle = tmbPlayer.openSource(tmbPlayer.dataSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        tmbPlayer.sourceUrl = tmbPlayer.dataSource;
        tmbPlayer.buffering = false;
        tmbPlayer.started = false;
        
        return tmbPlayer;
    }

	/**
	 * Created by a field initializer with no looper argument, so it handles messages on the looper
	 * of the thread that constructed the TmbPlayer. That thread must have a Looper.
	 */
	static final class PlayerHandler extends Handler {
		public final static int MSG_BEGIN = 0x0;
		public final static int MSG_DELAY_RELEASE = 0x1;

		@Override
		public void handleMessage(Message message) {
			final int MSG = message.what;
			switch (MSG) {
			case MSG_BEGIN:
				Log.d(TAG, "Sync TmbPlayer is created");
				// Starts the task whose player was created. If that player is null, registerListeners and
				// startPlayback both return without acting.
				TmbPlayer tmbPlayer = (TmbPlayer) message.obj;
				tmbPlayer.registerListeners();
				tmbPlayer.setScreenOn(true);
				tmbPlayer.startPlayback();
                
				break;
			case MSG_DELAY_RELEASE:
				// Only the lookup is locked. release() runs outside the lock.
				synchronized (instances) {
					tmbPlayer = instances.get(0);
				}
				tmbPlayer.release();
				break;
			default:
				break;
			}
		}
	}
}
