/*
 * An Android service that owns one PPTVSdk instance and exposes playback, DMC, DMR, DMP, DMT, DMS,
 * account, download-listener and local HTTP server calls by forwarding each to it. Clients bind to
 * get a PPTVSdkBinder, whose getService returns this instance, and must call init before the other
 * calls matter. Until the sdk exists, void calls are ignored and getters return a fallback such as
 * null, 0, -1, false or an empty string. onCreate registers a ConnectivityReceiver whose messages
 * go to the handler, and onDestroy unregisters it. The p2pEnabled flag tracks the P2P engine state
 * set by init, unit and enableP2PEngine.
 */
package com.zalnera.sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.ImageView;

import com.zalnera.account.AccountListener;
import com.zalnera.account3rd.Account3rdListener;
import com.zalnera.dlna.DLNASdkMTFileInfo;
import com.zalnera.sdk.pplibrary.mobile.old.sdk.PPTVSdk;
import com.zalnera.dlna.OnDMCListener;
import com.zalnera.dlna.OnDMPListener;
import com.zalnera.dlna.OnDMRListener;
import com.zalnera.dlna.OnDMTListener;
import com.zalnera.download.OnDownloadListener;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.videoplayer.utils.UtilMethod;

import java.util.List;

public class PPTVSdkService extends Service
{

	/**
	 * Created lazily by init and never reset to null, so after init every forwarding method
	 * reaches it, including after unit.
	 */
	PPTVSdk sdk = null;
	/**
	 * Set only by ConnectivityReceiver when a broadcast arrives; enableP2PEngine passes it to
	 * startP2PEngine, so it is null until the first broadcast.
	 */
	Context context = null;
	/**
	 * True after init and false after unit; enableP2PEngine compares it with the requested state
	 * and then stores startP2PEngine's result in it.
	 */
	boolean p2pEnabled=false;
	/**
	 * Receives the what = 0 messages that ConnectivityReceiver builds from each NetworkInfo.
	 */
	Handler handler = new NetworkChangeHandler(this);
	/**
	 * Created in the field initializer, so it is never null and the null check in onDestroy always
	 * passes.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	
	
	
	/**
	 * Set by setOnStreamingListener; play gives the sdk a StreamingListenerBridge built on this
	 * service instead of passing this listener directly.
	 */
	OnStreamingListener streamingListener = null;



	public void refreshDLNADeviceList() {
		if (sdk != null)
			sdk.refreshDLNADeviceList();
	}

	public void DMS_AddVirtualPath(String path) {
		if (sdk != null)
			sdk.DMS_AddVirtualPath(path);
	}
	/**
	 * 移除虚拟路径
	 */
	public void DMS_RemoveVirtualPath(final String path) {
		if (sdk != null) {
			sdk.DMS_RemoveVirtualPath(path);
		}
	}

	/**
	 * 获取虚拟路径的播放地址
	 */
	public String DMS_GetVirtualPathUrl(String path) {
		// Returns an empty string, not null, when init has not run.
		return sdk != null?sdk.DMS_GetVirtualPathUrl(path):"";
	}

	public void ResumeOrPause(boolean stop){
		if (sdk != null)
			sdk.ResumeOrPause(stop);
		
	}
	/** 切换码流 */
	public void changeFt(Integer ft){
		if (sdk != null)
			sdk.changeFt(ft);
	}
	/** 切换播放比例 */
	public void changeScaleType(Integer scaleType){
		if (sdk != null)
			sdk.changeScaleType(scaleType);
	}

	/**
	 * The return is boxed so that a missing sdk can be reported as null; a caller that unboxes it
	 * to int would then throw a NullPointerException.
	 */
	public Integer getCurrentFt() {
		return sdk != null?sdk.getCurrentFt():null;
	}

	public Integer getCurrentScaleType() {
		return sdk != null?sdk.getCurrentScaleType():null;
	}

	public List<Integer> getFtList(){
		return sdk != null?sdk.getFtList():null;
	}

	public List<Integer> getScaleTypeList(){
		return sdk != null?sdk.getScaleTypeList():null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver stays registered for the whole life of the service and hands each change to
		// handler.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (connectivityReceiver != null) {
			try {
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// so the exception is caught and printed rather than breaking onDestroy.
				unregisterReceiver(connectivityReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRebind(final Intent intent) {
		super.onRebind(intent);
	}
	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
	}
	/** Returns a binder that gives clients access to this service. */
	@Override
	public IBinder onBind(final Intent intent){
		// Each bind creates a new binder, but every one of them returns this same service
		// instance.
		return new PPTVSdkBinder();
	}
	@Override
	public boolean onUnbind(Intent intent){
		// This returns the default result, false, so the system does not call onRebind on later
		// binds.
		return super.onUnbind(intent);
	}
	
	/**
	 * Releases the sdk through its unit call but keeps the object, so a later init reuses it;
	 * p2pEnabled is cleared only when the sdk exists.
	 */
	public void unit(Context ctx){
		if (sdk != null){
			sdk.unit(ctx);
			p2pEnabled=false;
		}		
	}
	
	/**
	 * Like the other setters, a listener set before init is dropped, not queued for later.
	 */
	public void setOnPlayerStatusListener(
			BasePlayerStatusListener basePlayerStatusListener) {
				if (sdk != null)
					sdk.setOnPlayerStatusListener(basePlayerStatusListener);
			}

	public void removeDownloadTask(String id, boolean removeData) {
	}

	public void startDownloadTask(String id) {
	}

	public void stopDownloadTask(String id) {
	}
	
	public void Account_init(Context ctx){
		if(sdk != null)
			sdk.Account_init(ctx);
	}
	
	public void Account_login(String userName,String passWord,AccountListener accountListener){
		if(sdk != null)
			sdk.Account_login(userName, passWord,accountListener);
	}
	
	public void Account3rd_init(Context ctx){
		if(sdk != null)
			sdk.Account3rd_init(ctx);
	}
	
	public void Account3rd_login(String url,String partnerId,Account3rdListener account3rdListener){
		if(sdk != null)
			sdk.Account3rd_login(url, partnerId,account3rdListener);
	}
	/**
	 * 关闭播放器渲染组件
	 */
	public void unInitVideoView() {
		if (sdk != null)
			sdk.unInitVideoView();
	}
	
	public long getAbsTime()
	{
		// The 0 fallback of getAbsTime, getDuration and getRelTime cannot be told apart from a
		// real zero.
		return sdk != null?sdk.getAbsTime():0;
	}
	
	public long getDuration()
	{
		return sdk != null?sdk.getDuration():0;
	}
	
	/**
	 * 获取播放器状态
	 * 
	 * @return Return the current state.
	 */
	public int getPlayState() {
		// -1 marks a missing sdk, unlike the 0 fallback of the time getters.
		return sdk != null?sdk.getPlayState():-1;
	}
	
	public long getRelTime()
	{
		return sdk != null?sdk.getRelTime():0;
	}
	
	public void skipAd() {
		if (sdk != null)
			sdk.skipAd();
	}
	/**
	 * 初始化播放器渲染组件
	 */
	public void initVideoView(Context ctx,PPTVVideoView videoView,ImageView img) {
		if (sdk != null)
			sdk.initVideoView(ctx, videoView, img);
	}
	/**
	 * 暂停播放视频
	 */
	public void pause() {
		if (sdk != null)
			sdk.pause();
	}
	
	/**
	 * Returns false without playing when init has not run or ctx is null; exceptions from the
	 * sdk's play pass straight to the caller.
	 */
	public boolean play(Context ctx,String url) throws Exception{
		if (sdk != null && ctx != null){
			// The streaming bridge is attached only while the sdk reports no video view; once a
			// view is set, the existing streaming listener is left as it is.
			if (sdk.getVideoView() == null) {
				sdk.setOnStreamingListener(new StreamingListenerBridge(this));
			} 
			return sdk.play(ctx, url);
		}
		return false;
	}
	/**
	 * 继续播放视频
	 */
	public void resume() {
		if (sdk != null)
			sdk.resume();
	}
	/**
	 * 停止播放视频
	 */
	public void stop(boolean stopDowloadFlag) {
		if (sdk != null)
			sdk.stop(stopDowloadFlag);
	}
	/**
	 * 初始化PPTVSDK
	 */
	public void init(Context ctx,String extras,String appPlatform,String appId,String appVersion) throws Exception{
		// An existing sdk is reused, so calling init again after unit re-initialises the same
		// object.
		if(sdk==null)
			sdk = new PPTVSdk();
		sdk.init(ctx,extras,appPlatform,appId,appVersion);
		// This is set only after sdk.init returns; if it throws, the flag keeps its previous
		// value.
		p2pEnabled = true;
	}
	/**
	 * 跳转播放位置
	 */
	public void seek(int pos) {
		if (sdk != null)
			sdk.seek(pos);
	}
	
	
	public void setOnDownloadListener(OnDownloadListener listener) {
		if (sdk != null)
			sdk.setOnDownloadListener(listener);
	}
	
	public OnDownloadListener getOnDownloadListener() {
		return sdk != null?sdk.getOnDownloadListener(): null;
	}
	
	public void setOnDMRListener(OnDMRListener listener) {
		if (sdk != null)
			sdk.setOnDMRListener(listener);
	}

	public void setOnDMTListener(OnDMTListener listener) {
		if (sdk != null)
			sdk.setOnDMTListener(listener);
	}

	public void setOnDMPListener(OnDMPListener listener) {
		if (sdk != null)
			sdk.setOnDMPListener(listener);
	}
	public void setOnDMCListener(OnDMCListener listener) {
		if (sdk != null)
			sdk.setOnDMCListener(listener);
	}
	public OnDMRListener getOnDMRListener() {
		return sdk != null?sdk.getOnDMRListener(): null;
	}
	
	public OnDMTListener getOnDMTListener() {
		return sdk != null?sdk.getOnDMTListener(): null;
	}
	
	public OnDMPListener getOnDMPListener() {
		return sdk != null?sdk.getOnDMPListener(): null;
	}
	
	public OnDMCListener getOnDMCListener() {
		return sdk != null?sdk.getOnDMCListener(): null;
	}
	
	public void DMT_Connect(String name) {
		if (sdk != null)
			sdk.DMT_Connect(name);
	}

	public void DMT_DisConnect(String name) {
		if (sdk != null)
			sdk.DMT_DisConnect(name);
	}

	
	public void DMT_AddTransportFile(String deviceName, String fileId, String fileName, String path,
			String postPath, boolean isABS) {
		if (sdk != null)
			sdk.DMT_AddTransportFile(deviceName,fileId,fileName,path,postPath,isABS);
		
	}
	public void DMT_UpdateTransportInfo(final String deviceName,final DLNASdkMTFileInfo fileInfo) {
		if (sdk != null)
			sdk.DMT_UpdateTransportInfo(deviceName,fileInfo);
	}
		
	public void DMT_RemoveTransportFile(String deviceName, String fileId) {
		if (sdk != null)
			sdk.DMT_RemoveTransportFile(deviceName,fileId);
	}
	
	public DLNASdkMTFileInfo DMT_GetTransportFileInfo(String deviceName, String fileId) {
		return sdk != null?sdk.DMT_GetTransportFileInfo(deviceName,fileId):null;
		
	}
	
	public boolean DMP_Browse(String deviceId,String dirId,long beginIndex,long count,boolean sort) {
		return sdk != null?sdk.DMP_Browse(deviceId,dirId,beginIndex,count,sort):false;
	}
	
	public void DMR_Play() {
		if (sdk != null)
			sdk.DMR_Play();
	}
	
	public void DMR_SetUrl(String sourceUri) {
		if (sdk != null)
			sdk.DMR_SetUrl(sourceUri);
	}
	
	public void DMR_SetVolume(long volume) {
		if (sdk != null)
			sdk.DMR_SetVolume(volume);
	}
	
	public void DMR_SetTotalTime(long time) {
		if (sdk != null)
			sdk.DMR_SetTotalTime(time);
	}
	
	public void DMR_Seek(long currentTime) {
		if (sdk != null)
			sdk.DMR_Seek(currentTime);
	}

	public void DMR_SetMute(boolean isMute) {
		if (sdk != null)
			sdk.DMR_SetMute(isMute);
	}
	
	public void DMR_Stop() {
		if (sdk != null)
			sdk.DMR_Stop();
	}
	
	public void DMR_Pause() {
		if (sdk != null)
			sdk.DMR_Pause();
	}
	
	public String DMC_GetDeviceCapabilities(String deviceName) {
		return sdk != null?sdk.DMC_GetDeviceCapabilities(deviceName):null;
	}
	
	/**
	 * The fallbacks differ between getters: the transport state gives an empty string, while
	 * capabilities, media URI and protocols give null.
	 */
	public String DMC_GetTransportState(String deviceName) {
		return sdk != null?sdk.DMC_GetTransportState(deviceName):"";
	}
	
	public boolean DMC_GetMute(String deviceName)  {
		return sdk != null?sdk.DMC_GetMute(deviceName):false;
	}
	
	public long DMC_GetVolume(String deviceName) {
		return sdk != null?sdk.DMC_GetVolume(deviceName):0;
	}
	
	public long DMC_GetDuration(String deviceName) {
		return sdk != null?sdk.DMC_GetDuration(deviceName):0;
	}
	
	public long DMC_GetPosition(String deviceName) {
		return sdk != null?sdk.DMC_GetPosition(deviceName):0;
	}
	
	public String DMC_GetMediaUri(String deviceName) {
		return sdk != null?sdk.DMC_GetMediaUri(deviceName):null;
	}
	
	public String DMC_GetProtocols(String deviceName) {
		return sdk != null?sdk.DMC_GetProtocols(deviceName):null;
	}
	
	public void DMC_SetUrl(String deviceName, String url,String bigIcon) {
		if (sdk != null)
			sdk.DMC_SetUrl(deviceName,url,bigIcon);
	}

	public void DMC_Play(String deviceName) {
		if (sdk != null)
			sdk.DMC_Play(deviceName);
	}

	public void DMC_Stop(String deviceName) {
		if (sdk != null)
			sdk.DMC_Stop(deviceName);
	}
	public void DMC_Pause(String deviceName) {
		if (sdk != null)
			sdk.DMC_Pause(deviceName);
	}
	public void DMC_Seek(String deviceName,long currentTime) {
		if (sdk != null)
			sdk.DMC_Seek(deviceName,currentTime);
	}
	public void DMC_SetVolume(String deviceName, long volume) {
		if (sdk != null)
			sdk.DMC_SetVolume(deviceName,volume);
	}
	public void DMC_SetMute(String deviceName,boolean isMute) {
		if (sdk != null)
			sdk.DMC_SetMute(deviceName,isMute);
	}
	
	public void DMC_ChangeFt(String deviceName,Integer ft) {
		if (sdk != null)
			sdk.DMC_ChangeFt(deviceName,ft);
	}
	
	public String getServerFileUrl(String url) {
		return sdk != null?sdk.getServerFileUrl(url) :"";
	}

    /**
     * Does nothing without an sdk or when the request matches p2pEnabled. For example, with
     * p2pEnabled false and enabled true, the flag is set to true and then replaced with whatever
     * startP2PEngine returns, so a failed start leaves it false and a later call retries.
     */
    public void enableP2PEngine(boolean enabled)
    {
      // This logs at error level on every call, before any check, whatever the outcome.
      Log.e("pptv_sdk", new StringBuilder().append("enableP2PEngine: enable=").append(enabled).append(", mEnableP2PEngine=").append(this.p2pEnabled).append(", mSdk=").append(this.sdk).toString());
      if ((this.sdk != null) && (this.p2pEnabled != enabled))
      {
        this.p2pEnabled = enabled;
        // When disabling, the flag is already false before stopP2PEngine runs, so it stays false
        // whatever the stop does.
        if (this.p2pEnabled)
        {
        	// Uses the context stored by ConnectivityReceiver along with the sdk's library and log
        	// paths.
        	p2pEnabled = UtilMethod.startP2PEngine(context,sdk.getLibPath(), this.sdk.getLogPath());
        }
        else
        	UtilMethod.stopP2PEngine();
        
      }
    }

    /**
     * Unlike the other setters, this works before init because it only stores the listener on the
     * service.
     */
    public void setOnStreamingListener(OnStreamingListener listener){
   	 	this.streamingListener = listener;
   }

    /**
     * The port is passed unchanged to the sdk, and no range check is made here.
     */
    public void startHttpServer(int port){
   	 if (sdk != null)
			sdk.startHttpServer(port);
    }
    
    public void stopHttpServer(){
   	 if (sdk != null)
			sdk.stopHttpServer();
    }
    
    public void DisableUpload(boolean disabled)
	{
		if (sdk != null)
			sdk.DisableUpload(disabled);
	}
    
	public void autoSkip(boolean isauto) {
		if (sdk != null)
			sdk.autoSkip(isauto);
	}
    
	public void playAdDetail(){
		if (sdk != null){
			sdk.playAdDetail();
		}
	}
	
	public void replay(){
		if(sdk != null)
			sdk.replay();
	}

    /**
     * Returned from onBind, so a bound client in the same process can call getService and use this
     * service object directly.
     */
    public class PPTVSdkBinder extends Binder
    {

      public PPTVSdkService getService()
      {
        return PPTVSdkService.this;
      }

    }
    

}
