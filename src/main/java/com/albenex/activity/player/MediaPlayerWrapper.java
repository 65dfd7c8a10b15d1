/*
 * Adapts android.media.MediaPlayer to the IMediaPlayer interface by forwarding each call to the
 * one MediaPlayer created with the wrapper. The playback-control calls (start, pause, stop,
 * seekTo, reset, setDisplay, isPlaying) catch and print exceptions instead of passing them on,
 * while the prepare and setDataSource calls let them reach the caller. Error and prepared events
 * from the platform player go through inner handlers, which call the caller's listener and an
 * optional PlaybackCallback, passing the wrapper itself rather than the platform player. The usual
 * order is: set a data source, register listeners, prepare, then start.
 */
package com.albenex.activity.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obrilor.player.IMediaPlayer;

import java.io.IOException;
import java.util.Map;

public class MediaPlayerWrapper implements IMediaPlayer {
	private static String TAG = "FSDemo";

    /**
     * Created together with the wrapper and never reassigned here, so every method delegates to
     * this same instance; after release() it can no longer be used.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    private OnErrorListener errorListener;

    private PlaybackCallback callback;

    /**
     * Stays -1 only with the no-argument constructor; any other value stops setOnErrorListener
     * from routing platform errors, so with new MediaPlayerWrapper(2) the error listener is stored
     * but never called.
     */
    private int playerType = -1;

    /**
     * Static, so it is shared by every wrapper; the prepared handler of any instance sets it to
     * true.
     */
    public static boolean prepared = false;
      
    public MediaPlayerWrapper(){  
        // The audio stream type has to be chosen before the player is prepared, so it is set here,
        // ahead of any prepare call.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
        mediaPlayer.setScreenOnWhilePlaying(true);
    }  
    
    public MediaPlayerWrapper(int playerType){
    	this.playerType = playerType;
    	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
        mediaPlayer.setScreenOnWhilePlaying(true);
	}
      
    @Override  
    public int getCurrentPosition() {  
        // Unlike isPlaying, these getters have no guard, so anything the platform call throws
        // reaches the caller.
        return mediaPlayer.getCurrentPosition();  
    }  
      
    public int getDuration() {  
        return mediaPlayer.getDuration();  
    }  
  
    @Override  
    public int getVideoHeight() {  
        return mediaPlayer.getVideoHeight();  
    }  
  
    @Override  
    public int getVideoWidth() {  
        return mediaPlayer.getVideoWidth();  
    }  
  
    @Override  
    public boolean isPlaying() {
    	// Returns false on any exception, for example when the player is in a state where the
    	// platform call throws.
    	try {
    		if (mediaPlayer != null) {
    			return mediaPlayer.isPlaying();
    		}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
    }  
  
    @Override  
    public void pause() throws IllegalStateException {
    	// The declared IllegalStateException is caught and printed here, so callers never see it.
    	try {
    		if (mediaPlayer != null) {
    			mediaPlayer.pause();
    		}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }  
      
    /**
     * IOException and IllegalStateException are both printed and then passed on, so a failed
     * prepare reaches the caller.
     */
    public void prepareSync() throws IOException, IllegalStateException {
        try {
    		if (mediaPlayer != null) {
    			mediaPlayer.prepare();
    		}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw e;
		}
    }
      
    @Override  
    public void prepareAsync() throws IllegalStateException {  
    	// Completion is reported through preparedHandler, and only if setOnPreparedListener was
    	// given a non-null listener first.
    	if (mediaPlayer != null) {
    		mediaPlayer.prepareAsync();
    	}
    }  
  
    @Override  
    public void release() {  
    	if (mediaPlayer != null) {
    		mediaPlayer.release();  	
    	}
    }  
  
    @Override  
    public void reset() {
    	try {
    		if (mediaPlayer != null) {
    			mediaPlayer.reset();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }  
  
    @Override  
    public void seekTo(int msec) throws IllegalStateException {
    	try {
    		if (mediaPlayer != null) {
    			mediaPlayer.seekTo(msec);
    		}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }  
  
    /**
     * Marks for lint that the overload taking headers needs API level 14.
     */
    @TargetApi(14)
    public void setDataSourceWithHeaders(Context context, Uri uri, Map<String, String> headers)
        throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (mediaPlayer != null) {
        	mediaPlayer.setDataSource(context, uri, headers);
        }
    }  
    
    /**
     * Unlike setDataSource(String), this overload does not notify the PlaybackCallback.
     */
    public void setDataSourceUri(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
            if (mediaPlayer != null) {
            	mediaPlayer.setDataSource(context, uri);
            }
      }  
  
    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        if(mediaPlayer != null){
        	mediaPlayer.setDataSource(path);
        }
        // The callback runs only after the platform call returns normally; if setDataSource
        // throws, the callback is not told.
        if (callback != null) {
            callback.onDataSourceSet(path);
        }
    }  
  
    @Override  
    public void setDisplay(SurfaceHolder sh) {
    	try {
    		if (mediaPlayer != null) {
    			mediaPlayer.setDisplay(sh);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }  
  
    @TargetApi(14)
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
        	mediaPlayer.setSurface(surface);
        }
    }  
  
    /**
     * Left and right channel gains, passed to the platform player unchanged.
     */
    public void setVolume(float v1, float v2) {
    	if (mediaPlayer != null) {
    		mediaPlayer.setVolume(v1, v2);
    	}
    }  
  
    @Override  
    public void start() throws IllegalStateException {
    	try {
    		if (mediaPlayer != null) {
    			mediaPlayer.start();
    		}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }  
  
    @Override  
    public void stop() throws IllegalStateException {
    	try {
    		if (mediaPlayer != null) {
    			mediaPlayer.stop();
    		}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }  
  
    /**
     * Overrides the screen-on setting that both constructors set to true.
     */
    public void setScreenOn(boolean screenOn) {
    	if (mediaPlayer!= null) {
    		mediaPlayer.setScreenOnWhilePlaying(screenOn);
    	}
    }  
  
    @Override  
    public void setOnErrorListener(OnErrorListener onError) {
        this.errorListener = onError;
        if(errorListener != null){
        	// A non-null listener is wired to the platform player only for the default type -1;
        	// for any other type it is just stored.
        	if (-1 == playerType && mediaPlayer != null) {
        		 mediaPlayer.setOnErrorListener(errorHandler);
			}
        }else{
            if(mediaPlayer != null){
            	// Passing null removes the handler, so errors no longer reach errorHandler or the
            	// callback.
            	mediaPlayer.setOnErrorListener(null);
            }
        }
    } 
        
    @Override  
    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
        if(preparedListener != null){
        	if (mediaPlayer != null) {
        		// The platform player always calls preparedHandler, which then fans out to the
        		// stored listener and the callback.
        		mediaPlayer.setOnPreparedListener(preparedHandler);
        	}
        }else{
        	if (mediaPlayer != null) {
        		mediaPlayer.setOnPreparedListener(null);
        	}
        }
    }  
    private OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
        }
    };
    
    /**
     * Notifies the callback first, then returns the listener's result; returning false tells the
     * platform player the error was not handled, so it goes on to its completion listener.
     */
    private android.media.MediaPlayer.OnErrorListener errorHandler = new android.media.MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Both the callback and the listener are reached only while an error listener is set.
            if (errorListener != null){
                if (callback != null) callback.onError(MediaPlayerWrapper.this, what, extra);
                
                return errorListener.onError(MediaPlayerWrapper.this, what, extra);
            }
            else return false;
        }
    };
    
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        	return false;
        }
    };
    
    /**
     * Calls the listener first, then the callback, and sets the shared prepared flag last, so
     * neither of them sees the flag set by this prepare.
     */
    private MediaPlayer.OnPreparedListener preparedHandler = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if(preparedListener != null){
            	preparedListener.onPrepared(MediaPlayerWrapper.this);
            }
            if (callback != null) {
                callback.onPlayerPrepared(MediaPlayerWrapper.this);
            }
            prepared = true;
        }
    };
    
    /**
     * Can be set at any time, because the handlers read the field when each event arrives.
     */
    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }  
}
