/*
 * Wraps the vbyte P2P VOD engine behind one shared instance. initConfig sets up the Wasu VOD
 * controller and the P2P module. load then records the video's identifiers, resolves its path and
 * starts the P2P load. The engine gets the playable address through a URL generator, which builds
 * it from fields held here. The remaining methods pass playback, debug and handler calls straight
 * to the engine singletons.
 */
package com.nornezo.p2p;

import android.content.Context;
import android.os.Handler;

import cn.vbyte.p2p.VbyteP2PModule;
import cn.vbyte.p2p.VodController;

import com.vbyte.p2p.OnLoadedListener;
import com.vbyte.p2p.SecurityUrl;
import com.vbyte.p2p.UrlGenerator;
import com.nornezo.utils.StringUtil;
import com.nornezo.utils.ToolUtil;
import com.nornezo.vod.WasuVodController;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class WasuP2PVodController {
	
	String mCid;
	String mVid;
	String mName;
	String mCurrentTime;
	Context mContext;
	
	/**
	 * Created on the first getInstance call and reused on later calls, so only the first caller's
	 * context is kept.
	 */
	static WasuP2PVodController mInstance;
	WasuVodController.VODFORMAT mVodformat;
	String mPlayUrl;
	String mVodUrl;
	
	public static synchronized WasuP2PVodController getInstance(Context context){
		if(mInstance == null){
			mInstance = new WasuP2PVodController(context);
		}
		return mInstance;
	}
	
	public WasuP2PVodController(Context context) {
		super();
		mContext = context;
	}
	
	public void initConfig(){
		WasuVodController.getInstance(mContext).initConfig();
		try
		{
		  VbyteP2PModule.create(mContext,
		    "YOUR_APP_ID",     
		    "YOUR_APP_KEY",
		    "YOUR_APP_SECRET");
		}
		catch(Exception e)
		{
		  // 创建失败
			e.printStackTrace();
		}
	}
	
	/**
	 * Defaults the format to M3U8 and the start position to 0.
	 */
	public void load(String path, String cid, String vid, String pcid, String currentTime, final OnLoadedListener listener){
		load(path, cid, vid, pcid, currentTime, WasuVodController.VODFORMAT.M3U8, listener);
	}
	
	public void load(String path, String cid, String vid, String pcid, String currentTime, WasuVodController.VODFORMAT format, final OnLoadedListener listener){
		load(path, cid, vid, pcid, currentTime, format, 0, listener);
	}
	
	/**
	 * The fields are set before the generator is registered because the callback reads them, not
	 * these parameters. If getUrl throws either checked exception, mVodUrl keeps the raw path.
	 */
	public void load(String path, String cid, String vid, String pcid, String currentTime, WasuVodController.VODFORMAT format, double start, final OnLoadedListener listener){
		mVodUrl = path;
		mCid = cid;
		mVid = vid;
		mName = pcid;
		mCurrentTime = currentTime;
		mVodformat = format;
		
		try{
			mVodUrl = ToolUtil.getUrl(path);
		}catch(IOException io){
			io.printStackTrace();
		}catch(NoSuchAlgorithmException no){
			no.printStackTrace();
		}
		try{
			VodController.getInstance().setUrlGenerator(new UrlGenerator() { 
			    @Override 
			    public SecurityUrl createSecurityUrl(String url) { 
			    	mPlayUrl = WasuVodController.getInstance(mContext).create(mVodUrl, mCid, mVid, mName,null, mVodformat);
			        return new SecurityUrl(mPlayUrl);        
			    } 
			}); 
			if(!StringUtil.isEmpty(mVodUrl)){
				// Takes the text after the last slash: "/v/x.mp4" gives "x.mp4", and for M3U8 it
				// gives "x.m3u8". The engine gets this name with quality "UHD".
				String fileName = mVodUrl.substring(mVodUrl.lastIndexOf("/")+1);
				if(format == WasuVodController.VODFORMAT.M3U8){
					fileName = fileName.replace(".mp4", ".m3u8");
				}
				VodController.getInstance().load(fileName, "UHD", start, listener);
			}else{
				// An empty resolved URL skips the engine and reports a null result to the
				// listener, if one was given.
				if(listener != null){
					listener.onLoaded(null);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void unload(){
		VodController.getInstance().unload();
	}
	
	public String getP2PVersion(){
		return VbyteP2PModule.getVersion();
	}
	
	public void enableDebug(){
		VbyteP2PModule.enableDebug();
	}
	
	public void disableDebug(){
		VbyteP2PModule.disableDebug();
	}
	
	public void setErrorHandler(Handler handler){
		VbyteP2PModule.getInstance().setErrorHandler(handler);
	}
	
	public void setEventHandler(Handler handler){
		VbyteP2PModule.getInstance().setEventHandler(handler);
	}
	
	public void pause(){
		VodController.getInstance().pause();
	}
	
	public long getDuration(){
		return VodController.getInstance().getDuration();
	}
	
	public void resume(){
		VodController.getInstance().resume();
	}
	
	public void seek(double seconds){
		VodController.getInstance().seek(seconds);
	}
	
	/**
	 * Holds the address last built by the generator; it stays null until the generator has run
	 * once.
	 */
	public String getPlayUrl(){
		return mPlayUrl;
	}
}
