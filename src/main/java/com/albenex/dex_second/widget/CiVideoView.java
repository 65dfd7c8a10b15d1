/*
 * Wraps two video engines in one layout, the MiVideoView built on the platform and the Vitamio
 * VideoView, and normally keeps only one of them as a child view. A setVideo* call stores the URI
 * and any headers. playUri then picks an engine from the flags and the file suffix, tears down the
 * other engine and starts playback at once. Callbacks from both engines arrive on this object and
 * become PlayerListener2 events, with network checks choosing between buffering and error events.
 * If the Android engine fails while the network is up and changePlayer is false, playback restarts
 * in Vitamio from the saved position.
 */
package com.albenex.dex_second.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;

import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "JavascriptInterface", "HandlerLeak",  "SetJavaScriptEnabled" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class CiVideoView extends RelativeLayout implements android.media.MediaPlayer.OnCompletionListener,
			android.media.MediaPlayer.OnErrorListener,android.media.MediaPlayer.OnInfoListener,
			android.media.MediaPlayer.OnPreparedListener,
			io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener, io.vov.vitamio.MediaPlayer.OnCompletionListener, 
			io.vov.vitamio.MediaPlayer.OnErrorListener, io.vov.vitamio.MediaPlayer.OnInfoListener,
			io.vov.vitamio.MediaPlayer.OnPreparedListener,
			io.vov.vitamio.MediaPlayer.OnSeekCompleteListener
			 {
	private final String TAG = "CiVideoView";
	
    private VideoView vitamioPlayer;
    private MiVideoView androidPlayer;
    // Replaced by playUri before either engine starts, because the start methods read this field
    // rather than a parameter.
    private Uri videoUri=Uri.parse("default2345");
    private PlayerListener2 playerListener;
    private SurfaceCallback surfaceCallback;
    // Sent to whichever engine starts whenever the map is non-empty. The setters replace it only
    // when given a non-null map, so headers from an earlier call are still sent with later URIs.
    private Map<String,String> headers=new HashMap<String, String>();
    // Playback position taken from the Android engine just before it is released for Vitamio. The
    // Android onError fallback seeks Vitamio to it when it is above zero.
    private long lastPosition=0;
    // True for the local-URI setters. A local source skips every no-network check in the info and
    // error callbacks.
    private boolean localUri=false;
    // When true, every URI goes to the Android engine unless userVitamio is set, and Android
    // errors are reported as onError(0) instead of falling back to Vitamio.
    private boolean changePlayer=false;
    private boolean userVitamio = false;
    private boolean loop;
    // Stored by setVideoLayout even when the Android engine is active and the value is not
    // applied.
    private int videoLayout=1;
    
    
	public CiVideoView(Context context) {
        super(context);
    }


	public CiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CiVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) 
    public CiVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
	

	// Events come from both engines. onBufferingUpdate and onSeekComplete come only from Vitamio,
	// onBufferingTime only from the Android engine, and onNoNetwork only from Vitamio info events.
	// onError(0) marks network loss or an Android failure with no fallback, and other values are
	// Vitamio error codes.
	public interface PlayerListener2{
		void onPrepared();
		void onSeekComplete();
		void onCompletion();
		void onError(int what);
		void onBufferingStart();
		void onBufferingEnd();
		void onBufferingTime(long what);
		void onBufferingUpdate(int what);
		void onNoNetwork();
	}
	
	
	public boolean getChangePlayer() {
		return changePlayer;
	}


	public void setChangePlayer(boolean changePlayer) {
		this.changePlayer = changePlayer;
	}


	/**用户是否使用VitamioPlayer**/
	public void setUserVitamio(boolean userVitamio) {
		this.userVitamio = userVitamio;
	}


	public void setPlayerListener(PlayerListener2 playerListener) {
		this.playerListener = playerListener;
	}


	public void setLoop(boolean loop) {
		this.loop = loop;
	}


	public void setIsScrollPause(boolean isScrollPause){
	}
	
	
	public void setVideoURI(final Uri uri){
			localUri=false;
			playUri(uri);
	}
	
	public void setVideoLocalUri(final Uri uri){
		localUri=true;
		playUri(uri);
	}
	
	
	// A null map keeps the current headers, and the URI is treated as remote for the network
	// checks.
	public void setVideoUriWithHeaders(final Uri uri, Map<String, String> headers){
        if (!(headers == null)) {
            this.headers = headers;
        }
        localUri = false;
		playUri(uri);
    }
	
	public void setVideoLocalUriWithHeaders(final Uri uri, Map<String, String> headers){
        if (!(headers == null)) {
            this.headers = headers;
        }
        localUri = true;
		playUri(uri);
    }
	
	
	private void playUri(Uri uri) {
		// A null URI is ignored and leaves the current engine and its playback untouched.
		if(uri==null){
			return;
		}else{
			Logger.logWarn("info", "--- isUserVitamio = " + userVitamio );
			videoUri=uri;
			if(userVitamio){
				startVitamioPlayer();
			}else{
				if (uri.toString().endsWith(".mp4") || uri.toString().endsWith(".3gp") || getChangePlayer()) {
					startAndroidPlayer();
				}else{
					startVitamioPlayer();
				}
			}
		}
		
	}
	
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void startAndroidPlayer() {
		if(getChildCount()>0){
			removeAllViews();
			// Nulling vitamioPlayer matters because every delegating method checks it before
			// androidPlayer and would otherwise keep talking to the stopped view.
			if (vitamioPlayer != null) {
				vitamioPlayer.clearFocus();
				vitamioPlayer.stopPlayback();
				vitamioPlayer = null;
			}
		}
		surfaceCallback = new SurfaceCallback();
		androidPlayer = new MiVideoView(getContext());
		androidPlayer.setOnPreparedListener(this);
		// The info listener is registered only on API 17 and above, so older devices get no
		// buffering or no-network handling from this engine's onInfo.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			androidPlayer.setOnInfoListener(this);
		}
		androidPlayer.setOnCompletionListener(this);
		androidPlayer.setOnErrorListener(this);
		androidPlayer.setKeepScreenOn(true);  
		androidPlayer.getHolder().setKeepScreenOn(true);   
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(androidPlayer,params);	
		Log.e(TAG, "AdPlayer..." + videoUri);
		if (headers.size() > 0) {
			androidPlayer.setVideoSource(videoUri, headers);
		}else{
			androidPlayer.setVideoURI(videoUri);
		}
		androidPlayer.start();
		androidPlayer.requestFocus();
		
	}
	
	
	public SurfaceHolder getHolder(){
		return vitamioPlayer.getHolder();
	}
	
	
	private void startVitamioPlayer() {
		if(getChildCount()>0){		
			removeAllViews();
			if (androidPlayer != null) {
				// The position is saved before releasePlayer so the Android error fallback can
				// resume from it. This only happens when the layout has children.
				lastPosition = androidPlayer.getCurrentPosition();
				androidPlayer.clearFocus();
				androidPlayer.releasePlayer();
				androidPlayer=null;
			}
		}
		// Stopped regardless of child count, so a repeated call replaces the Vitamio instance
		// instead of leaving an old one playing.
		if (vitamioPlayer != null) {
			vitamioPlayer.clearFocus();
			vitamioPlayer.stopPlayback();
			vitamioPlayer = null;
		}
		vitamioPlayer = new VideoView(getContext());
		vitamioPlayer.setOnBufferingUpdateListener(this);
		vitamioPlayer.setOnErrorListener(this);
		vitamioPlayer.setOnInfoListener(this);
		vitamioPlayer.setOnPreparedListener(this);
		vitamioPlayer.setOnCompletionListener(this);
		vitamioPlayer.setOnSeekCompleteListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(vitamioPlayer,params);
		Log.e(TAG, "vtPlayer..." + videoUri);
		if (headers.size() > 0) {
			vitamioPlayer.setVideoURI(videoUri,headers);
		}else{
			vitamioPlayer.setVideoURI(videoUri);
		}
		vitamioPlayer.start();
		
	}
	
	
	// Each control method prefers Vitamio when its field is set and falls back to the Android
	// engine. With neither engine set it does nothing or returns 0 or false.
	public void startPlayback() {
		if (vitamioPlayer != null) {
			vitamioPlayer.start();
		}else if (androidPlayer != null) {
			androidPlayer.start();
		}
	}
	

	public void pausePlayback() {
		if (vitamioPlayer != null) {
			vitamioPlayer.pause();
		}else if (androidPlayer != null) {
			androidPlayer.pause();
		}
	}

	
	// Stops and detaches both engines and nulls their fields, so afterwards the control methods
	// are no-ops. Exceptions during teardown are only printed.
	public void releasePlayers() {
		try {
			if (vitamioPlayer != null) {
				vitamioPlayer.stopPlayback();
				this.removeView(vitamioPlayer);
				vitamioPlayer = null;
			}
			if (androidPlayer != null) {
				androidPlayer.releasePlayer();
				if (surfaceCallback != null) {
					androidPlayer.getHolder().removeCallback(surfaceCallback);
				}
				this.removeView(androidPlayer);
				androidPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public boolean isPlaying(){
		try{
			// An exception from either engine is printed and reported as not playing.
			if (vitamioPlayer != null) {
				return vitamioPlayer.isPlaying();
			}else if(androidPlayer!=null){
				return androidPlayer.isPlaying();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean hasNoPlayerView(){
		return getChildCount()==0;
	}
	
	
	public boolean isVitamioActive(){
		// True only for Vitamio with no Android engine left. Hardware decoding and video layout
		// are applied only in this state, and otherwise a warning is logged.
		return  (vitamioPlayer != null)&&(androidPlayer==null);
	}
	

	public void setHardwareDecoder(boolean val){
		if(isVitamioActive()){
			vitamioPlayer.setHardwareDecoder(val);
		}else{
			Log.w(TAG,"当前内核不支持HardwareDecoder");
		}
	}
	

	public long getCurrentPosition(){
		if (vitamioPlayer != null) {
			return vitamioPlayer.getCurrentPosition();
		}else if(androidPlayer!=null){
			return androidPlayer.getCurrentPosition();
		}
		return 0;
	}
	
	
	public long getDuration(){
		if (vitamioPlayer != null) {
			return vitamioPlayer.getDuration();
		}else if(androidPlayer!=null){
			return androidPlayer.getDuration();
		}
		return 0;
	}
	
	
	public void seekTo (long msec){
		if(vitamioPlayer != null){
			vitamioPlayer.seekTo(msec);
		}else if(androidPlayer!=null){
			// The Android engine takes an int, so the millisecond value is narrowed with a plain
			// cast.
			androidPlayer.seekTo((int)msec);
		}
	}
	
	 
	public void setVideoLayout(int layout,float aspectRatio){
		this.videoLayout=layout;
		if(isVitamioActive()){
			vitamioPlayer.setVideoLayout(layout,aspectRatio);
		}else{
			Log.w(TAG,"当前内核不支持VideoLayout");
		}
	}
	
	
	public boolean isBuffering(){
		if (vitamioPlayer != null) {
			// The Android engine has no buffering state here, so the result is false unless a
			// Vitamio view exists.
			return vitamioPlayer.isBuffering();
		}else if(androidPlayer!=null){
			return false;
		}
		return false;
	}
	  
	
	// Only logs surface creation and destruction. releasePlayers removes it from the Android
	// holder.
	class SurfaceCallback implements SurfaceHolder.Callback {  
	    @Override  
	    public void surfaceCreated(SurfaceHolder holder) {  
	    	Log.e(TAG, "AdView_surfaceCreated");  
	    }  
	    
	    @Override  
	    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	   
	    }  
	    
	    @Override  
	    public void surfaceDestroyed(SurfaceHolder arg0) {
	    	Log.e(TAG, "AdView_surfaceDestroyed");  
	    }  
	   
	} 

	
	@Override
	public boolean onError(io.vov.vitamio.MediaPlayer mp, int what, int arg2) {
		if (playerListener != null) {
			playerListener.onError(what);
		}
		return true;
	}


	@Override
	public boolean onInfo(io.vov.vitamio.MediaPlayer mp, int what, int extra) {

		Log.e(TAG, "VitVideo...what...." + what + "..extra.."+ extra);
		// While offline on a remote URI, any info event sends onNoNetwork first. A buffering start
		// in that state then also sends onError(0) instead of onBufferingStart.
		if (!NetworkUtils2.isNetworkAvailable(getContext())
				&& !localUri) {
			if(playerListener!=null){
				playerListener.onNoNetwork();
			}
		}
		switch (what) {
			case io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_START:
				Log.e(TAG, "VitVideo...BUFFERING_START()");
				if (!NetworkUtils2.isNetworkAvailable(getContext()
						.getApplicationContext()) && !localUri) {
					if(playerListener!=null){
						playerListener.onError(0);
					}
				} else {
					if(playerListener!=null){
						playerListener.onBufferingStart();
					}
				}
				break;
			case io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_END:
				Log.e(TAG, "VitVideo...BUFFERING_END()");
				if(playerListener!=null){
					playerListener.onBufferingEnd();
				}
				break;
		}
		return true;
	}


	@Override
	public void onPrepared(io.vov.vitamio.MediaPlayer mp) {	
		// Looping is read from the field only at preparation, so calling setLoop afterwards takes
		// effect on the next prepared source.
		mp.setLooping(loop);
		mp.setPlaybackSpeed(1.0f);
		// After prepare, Vitamio errors go to this listener, which forwards them to this view's
		// onError so PlayerListener2.onError is still sent for them.
		mp.setOnErrorListener(new io.vov.vitamio.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
				return CiVideoView.this.onError(mp, what, extra);
			}
		});
		if(playerListener!=null){
			playerListener.onPrepared();
		}
	}


	@Override
	public void onBufferingUpdate(io.vov.vitamio.MediaPlayer mp, int percent) {
		if(playerListener!=null){
			playerListener.onBufferingUpdate(percent);
		}
	}

	@Override
	public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
		if(playerListener!=null){
			playerListener.onCompletion();
		}
	}

	
	/***********androidPlayer************/
	@Override
	public boolean onError(android.media.MediaPlayer mp, int arg1, int arg2) {
		Log.e(TAG, "AndroidVideo...onError()");
		// changePlayer set, or being offline on a remote URI, reports onError(0); otherwise
		// playback restarts in Vitamio. Example: the Android engine fails at 42000 ms with the
		// network up. startVitamioPlayer saves 42000 into lastPosition and creates the Vitamio
		// view, and seekTo(42000) then reaches Vitamio because vitamioPlayer is now non-null.
		if(getChangePlayer()){
			if(playerListener!=null){
				playerListener.onError(0);	
			}
		}else{
			if(!NetworkUtils2.isNetworkAvailable(getContext()) && !localUri){
	        	if(playerListener!=null){
	    			playerListener.onError(0);	
	    		}
	        }else{
	        	// 切换到Vitamio内核继续播放
	        	startVitamioPlayer();
	        	if(lastPosition>0){
	        		seekTo(lastPosition);
	        	}
	        }
		}
		// Returning true tells MediaPlayer the error is handled, so its completion listener is not
		// called afterwards.
		return true;
	}
	
	
	@Override
	public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "AndroidVideo...onInfo().." + what + "..extra.." + extra);
        // While offline on a remote URI, every info event becomes onError(0) and buffering events
        // are not forwarded.
        if (!NetworkUtils2.isNetworkAvailable(getContext()) && !localUri) {
        	if(playerListener!=null){
    			playerListener.onError(0);	
    		}
        }else{
        	switch(what){
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            	Log.e(TAG, "AndroidVideo...BUFFERING_START().."+mp.isPlaying());
            	if(playerListener!=null){
        			playerListener.onBufferingStart();
        		}
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            	Log.e(TAG, "AndroidVideo...BUFFERING_END()");
            	// The end of buffering reaches the listener one second after the engine reports
            	// it, posted through this view's handler.
            	postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(playerListener!=null){
		        			playerListener.onBufferingEnd();
		        		}
					}
				}, 1000);	
            	
            	break;
            }
        }
		return true;
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onPrepared(final android.media.MediaPlayer mp) {
		mp.setLooping(loop);
		Log.e(TAG, "AndroidVideo...onPrepared()");
		if(playerListener!=null){
			playerListener.onPrepared();
			playerListener.onBufferingEnd();
		}

		// Installed only after preparation. It converts a percentage into a time as duration / 100
		// * percent, so 50 percent of a 120000 ms clip gives 60000. It reads androidPlayer, so it
		// stops reporting once that field is nulled.
		mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				if (playerListener != null && androidPlayer != null) {
					playerListener.onBufferingTime((long)(androidPlayer.getDuration() / 100 * percent));
				}
			}
		});
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e(TAG, "AndroidVideo...onCompletion()");
		if(playerListener!=null){
			playerListener.onCompletion();
		}
	}


	@Override
	public void onSeekComplete(io.vov.vitamio.MediaPlayer mp) {
		if(playerListener!=null){
			playerListener.onSeekComplete();
		}
	}
	
}
