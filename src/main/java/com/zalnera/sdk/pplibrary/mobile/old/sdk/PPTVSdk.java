package com.zalnera.sdk.pplibrary.mobile.old.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.base.model.DownloadInfo;
import com.zalnera.sdk.base.utils.ApplogManager;
import com.zalnera.sdk.base.utils.FileUtil;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.sdk.base.utils.NetworkUtils;
import com.zalnera.sdk.base.utils.ThreadPool;
import com.zalnera.sdk.pplibrary.mobile.old.download.extend.DownloadManager;
import com.zalnera.sdk.pplibrary.mobile.old.videoplayer.PPTVVideoView;
import com.zalnera.sdk.pplibrary.mobile.old.videoplayer.utils.PhoneUtil;
import com.zalnera.sdk.pplibrary.mobile.old.videoplayer.utils.UtilMethod;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerBridge;
import com.zalnera.unionsdk.BipHelper;
import com.mivaro.newstatistics.StatisticsTools;
import com.mivaro.oneplayer.ad.common.vast.VastAdMonitor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Entry point of the older SDK. init sets up logging, config files, the P2P engine, statistics and
 * downloads. Offline play hands a local proxy URL to a PlayerBridge.
 */
public class PPTVSdk {
	public static final String version = "1.0.20190613.0";
	public static final int ERROR_STREAMINGSDK = 3;
	
	private static final int ON_PLAYER_START = 1000;
	private static final int ON_CHANGE_FT = 2000;
	/**
	 * These are message codes for mHandler, and only this one has a case there.
	 * ON_CONFIG_FILE_MOVE_FINISH is one above it, 9001.
	 */
	private static final int ON_LOCAL_PLAYINFO_XML_CHECKED = 9000;
	private static final int ON_CONFIG_FILE_MOVE_FINISH = ON_LOCAL_PLAYINFO_XML_CHECKED+1;
	
	public static final String Play_Prefix = "pptv://player/?";
	public static final String Config_Prefix = "pptv://config/?";
	
	public static final String Type_Live = "zalnera3";
	public static final String Type_Vod = "ppvod2";
	public static final String Type_Unicom = "ppliveunicom";
	public static final String Play_EPG_Type = "phone.android";
	public static final String Play_DOWNLOAD_Type = ".download";
	public static final String Play_VIP_Type = ".vip";
	public static final String Play_PPYUN_Type = "phone.android.cloudplay";
	public static final String PLAY_SDK_TYPE = ".sdk";

	public static final String Play_CP_EPG = "1";
	public static final String Play_CP_Cloud = "2";
	public static final String Play_CP_PPYun = "3";
	
	public static final String Play_Protocol_Rtsp = "rtsp";
	public static final String Play_Protocol_Http = "http";
	public static final String Play_Protocol = "m3u8|mp4";
	
	public static final String AccessType_Wifi = "wifi";
	public static final String AccessType_3G = "3g";

	/**
	 * Static, so every instance shares it. It is bumped before each offline start, so the first
	 * offline URL carries serialnum 1000001.
	 */
	private static int OfflineSerialNum = 1000000;
	
	private String mLibPath = null;
    private Context mInitContext = null;
    private Context mPlayContext = null;
    
    private WeakReference<PPTVVideoView> mVideoView = null;
    private DownloadManager mDownloadManager;
    
    /**
     * Static. It is set once the config move attempt ends, even if that attempt threw. The
     * play-info check reads it on a worker thread.
     */
    private static boolean updateConfigFinish = false;
    private PlayerBridge playerBridge;
	
	/**
	 * No Looper is passed, so the handler binds to the thread that constructs PPTVSdk, and that
	 * thread must have a looper. Offline playback starts on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ON_LOCAL_PLAYINFO_XML_CHECKED:
					// Only arg1 == 1 starts playback. The arg1 == 0 notice sent while the config
					// move is pending gets no action here.
					if(msg.arg1==1){
					    DownloadInfo downloadInfo = (DownloadInfo)msg.obj;
				        startPPTVPlayerForOffline1(downloadInfo);
					}
					break;
			}
		};
	};
	
    /**
     * Steps run in order: log path, BipHelper paths, config move, P2P engine and stream setup, IP
     * service page, ad and statistics setup, then downloads. BipHelper.s_configPath and s_sdkType
     * are read as they stand when this runs.
     */
    public void init(Context context, String appid, String param, String libPath) throws Exception {
        mInitContext = context.getApplicationContext();
        mLibPath = libPath;
        // The log dir is the external cache, or the internal cache when the external one is
        // missing.
        File logDir = mInitContext.getExternalCacheDir();
        if(logDir == null)
        {
            Log.e("pptv_sdk", "getExternalCacheDir invalid");
            logDir = context.getCacheDir();
            
        }
        String logPath = logDir != null ? logDir.getAbsolutePath() : null;
        // Falls back to the internal cache again if the chosen dir can't be written or has under 1
        // MiB (1,048,576 bytes) usable. The internal cache is then taken without that check.
        if(logDir == null || !logDir.canWrite() || logDir.getUsableSpace()<1024*1024)
        {
            Log.e("pptv_sdk", "logPath invalid");
            logDir = context.getCacheDir();
            logPath = logDir.getAbsolutePath();
            
        }
        // Set before the calls below that pass these paths on.
        BipHelper.s_logPath = logPath;
        BipHelper.s_libPath = libPath;
        ApplogManager.getInstance().init(BipHelper.s_logPath);
        LogUtils.error("pptv sdk init: version=" + version + ", param=" + param + ", libPath=" + libPath+", logPath="+logPath);
        NetworkUtils.initUserAgent(mInitContext);
        // This only hands the move of cached play-info and config files to ThreadPool, so the P2P
        // engine below may start before the move ends.
        updateConfigPath(context,BipHelper.s_configPath);
        UtilMethod.startP2PEngine(mInitContext, libPath, BipHelper.s_logPath);
        UtilMethod.configPPStream(mInitContext, libPath, BipHelper.s_logPath);
        
        requestIpService();
        VastAdMonitor.initAdMaster(mInitContext);
        StatisticsTools.getBuilder().setDebug(false).setAppKey("YOUR_APP_KEY").setReportPolicy(1).setSessionTimeout(0).start((Application)context.getApplicationContext());
        StatisticsTools.setFlushInterval(3L);
        StatisticsTools.setChannel("androidphone");
        StatisticsTools.setPageName(BipHelper.s_tunnel);
        StatisticsTools.setCurrentPage(PhoneUtil.getTelephoneNumber(mInitContext));
        // the sdk type flags are only inspected; no DLNA or media player components are started or stopped here
        if((BipHelper.s_sdkType&SDKType.DLNA_DMC.getValue())!=0 || (BipHelper.s_sdkType&SDKType.DLNA_DMP.getValue())!=0 || (BipHelper.s_sdkType&SDKType.DLNA_DMR.getValue())!=0 || (BipHelper.s_sdkType&SDKType.DLNA_DMS.getValue())!=0 || (BipHelper.s_sdkType&SDKType.DLNA_DMT.getValue())!=0){
        }
        if((BipHelper.s_sdkType&SDKType.DLNA_DMC.getValue())==0){
        	if((BipHelper.s_sdkType&SDKType.DLNA_DMR.getValue())==0){
        	}
        }
        if((BipHelper.s_sdkType&SDKType.DLNA_DMR.getValue())==0){
        }
        if((BipHelper.s_sdkType&SDKType.DLNA_DMS.getValue())==0){
        }
        if((BipHelper.s_sdkType&SDKType.DLNA_DMT.getValue())==0){
        }
        if((BipHelper.s_sdkType&SDKType.NO_PPMEDIA_PLAYER.getValue())!=0){
        }
        
        // Last step, so downloads are set up only if everything above returned without throwing.
        initDownload(mInitContext);
    }

    /**
     * Looks the manager up directly instead of using mDownloadManager.
     */
    public ArrayList<DownloadInfo> getAllTasks(Context context) {
    	
    	return DownloadManager.getInstance(context).getAllTasks(context);
    }
    
    public void initDownload(Context context) {
        mDownloadManager = DownloadManager.getInstance(context);
        mDownloadManager.init(context);
    }

    /**
     * The bridge is stored before the media check, so each call replaces it. If the download dir
     * is missing or empty, nothing plays and nothing is reported.
     */
    public void startPPTVPlayerForOffline(final DownloadInfo downloadInfo,PlayerBridge playerBridge) {
		LogUtils.error("startPPTVPlayerForOffline");
		this.playerBridge = playerBridge;
		if(!checkLocalMediaData(downloadInfo)){
		    return;
		}
		checkLocalPlayInfoXml(downloadInfo);
	}
	
	/**
	 * mFileName is taken as the download directory. Returns true only when it exists, is a
	 * directory and lists at least one entry.
	 */
	boolean checkLocalMediaData(DownloadInfo downloadInfo){
        File offlineDir = null;
        LogUtils.error("checkLocalMediaData cid="+downloadInfo.cid);
	    String offlinePath = downloadInfo.mFileName;
        offlineDir = new File(offlinePath);
        if(offlineDir.exists()&&offlineDir.isDirectory()&&offlineDir.list().length!=0){
        	return true;
        }
        return false;
	}
	
	/**
	 * The play-info file is "<cid>.xml" under BipHelper.s_configPath, or under the internal cache
	 * when that path is empty. This matches where updateConfigPath leaves such files.
	 */
	void checkLocalPlayInfoXml(final DownloadInfo info){
	    String offlinePath = mInitContext.getCacheDir().getAbsolutePath();
        if(!TextUtils.isEmpty(BipHelper.s_configPath)){
            offlinePath = BipHelper.s_configPath;
        }
        LogUtils.error("checkLocalPlayInfoXml cid="+info.cid+", configPath="+offlinePath);
        
        if(info==null)
            return;
	    final String playinfoPath = FileUtil.join(offlinePath, info.cid+".xml");
        ThreadPool.add(new Runnable() {
			@Override
			public void run() {
		        LogUtils.error("checkLocalPlayInfoXml playinfoPath="+playinfoPath);
		        File playinfo = new File(playinfoPath);
		        // The file is regenerated from info.playInfo only when it is gone and playInfo is
		        // non-empty. getBytes uses the platform default charset.
		        if(!playinfo.exists() && !TextUtils.isEmpty(info.playInfo)){
		            LogUtils.error("play info xml disappeared,need generate again");
		            LogUtils.error("updateConfigFinish = "+updateConfigFinish);
		            if(!updateConfigFinish){
		                Message message = Message.obtain();
		                message.arg1 = 0;
		                message.what = ON_LOCAL_PLAYINFO_XML_CHECKED;
		                mHandler.sendMessage(message);
		            }
		            
		            try {
                        // createNewFile returns false if the file appeared in the meantime, and
                        // then nothing is written.
                        if(playinfo.createNewFile()){
                            FileOutputStream fos = new FileOutputStream(playinfo);
                            fos.write(info.playInfo.getBytes());
                            fos.close();
                        }
                    } catch (IOException e) {
                        LogUtils.error("checkLocalPlayInfoXml generating playinfo xml failed");
                        e.printStackTrace();
                    }
		        }
		        // Sent whether or not the file exists or was written, so playback is always
		        // attempted after the check.
		        Message message = Message.obtain();
	            message.arg1 = 1;
	            message.what = ON_LOCAL_PLAYINFO_XML_CHECKED;
	            message.obj = info;
	            mHandler.sendMessage(message);
			}
		});
	}
    
    public PPTVVideoView getVideoView() {
    	if (this.mVideoView == null){
    		return null;
    	}
		return this.mVideoView.get();
	}
    
    /**
     * 通过播放桥接启动离线播放
     */
    private void startPPTVPlayerForOffline1(DownloadInfo info) {
    	// Bumped first, so a failed encode below still uses up a serial number.
    	PPTVSdk.OfflineSerialNum++;
    	LogUtils.error("startPPTVPlayerForOffline1");
    	String playlink2 = null;
    	try {
    		playlink2 = URLEncoder.encode(
    			String.format("%s://%s/%s?%s=%s&%s=%s&%s=%s&%s=%s", 
    					PPTVSdk.Type_Vod, "", 
    					info.cid, 
    					"platform", BipHelper.s_platform, 
    					"ft", info.ft, 
    					"p2p.onlylocal", 1, 
    					"storage", URLEncoder.encode(info.mFileName, "UTF-8")), "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		// Java always supports UTF-8, so this return is not expected to run.
    		LogUtils.error("encode Exception");
    		e.printStackTrace();
    		return;
    	}
    	String url = String.format("http://127.0.0.1:%d/record.m3u8?%s=%s&%s=%s", 
    			MediaSDK.getPort("http"), "serialnum", OfflineSerialNum, "playlink", playlink2);
    	LogUtils.error("downloadInfo="+info.toString());
    	startByNewPlayer(url);
    }
    private void startByNewPlayer(String url){
		// Without a bridge the URL is dropped silently.
		if(playerBridge != null){
			playerBridge.playUrl(url);
		}
    }
    
    /**
     * Starts at 1 and becomes 4 on the first call with a non-empty config path, so the move runs
     * at most once per instance. An empty path leaves it at 1, so a later call with a path still
     * moves the files.
     */
    private int updateFlag = 1;
    protected void updateConfigPath(final Context context,final String configpath){
        if(TextUtils.isEmpty(configpath))
            return;
        if(updateFlag==4)
            return;
        updateFlag = 4;

        final String oldPath = context.getCacheDir().getAbsolutePath();
        ThreadPool.add(new Runnable() {
            public void run() {
                try {
                    // Only plain .xml files directly in the internal cache dir are picked up;
                    // subdirectories are not searched.
                    File[] listFiles = context.getCacheDir().listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            if(pathname.isDirectory()||!pathname.getName().endsWith(".xml"))
                                return false;
                            return true;
                        }
                    });
                    for (int i = 0; i < listFiles.length; i++) {
                        if(listFiles[i] != null && listFiles[i].exists()){
                            LogUtils.error("move playinfo xml "+listFiles[i].getAbsolutePath()+" to config path:"+configpath);
                            String name = listFiles[i].getName();
                            File file = new File(configpath, name);
                            File parent = file.getParentFile();
                            if(!parent.exists()){
                                parent.mkdirs();
                            }
                            // Copies only when the target is missing or empty. If a non-empty
                            // target already exists, both it and the source are kept. The source
                            // is deleted only after its copy has finished.
                            if(!file.exists() || file.length() <= 0){
                                if(!file.exists()){
                                    file.createNewFile();
                                }
                                BufferedInputStream in = new BufferedInputStream(new FileInputStream(listFiles[i]));
                                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                                byte[] buffer = new byte[1024];
                                int count=0;
                                while((count = in.read(buffer))>0){
                                    out.write(buffer,0,count);
                                }
                                in.close();
                                out.close();
                                listFiles[i].delete();
                            }
                        }
                    }
                    
                    // ResourceInfo.dat and its .bak move from <cache>/config to
                    // <configpath>/config only when the source exists and the target does not. An
                    // existing target is never overwritten.
                    File fileRes = new File(oldPath+"/config", "ResourceInfo.dat");
                    File fileResMove = new File(configpath+"/config", "ResourceInfo.dat");
                    
                    File fileBak = new File(oldPath+"/config", "ResourceInfo.dat.bak");
                    File fileBakMove = new File(configpath+"/config", "ResourceInfo.dat.bak");
                    
                    
                    
                    File parent = fileResMove.getParentFile();
                    if(!parent.exists())
                        parent.mkdirs();
                    if(fileRes.exists()&&!fileResMove.exists()){
                        LogUtils.error("move"+fileResMove.getAbsolutePath()+" to config path:"+configpath);
                        if(fileResMove.exists())
                            fileResMove.delete();
                        fileResMove.createNewFile();
                        FileInputStream in = new FileInputStream(fileRes);
                        FileOutputStream out = new FileOutputStream(fileResMove);
                        byte[] buffer = new byte[1024];
                        int count=0;
                        while((count = in.read(buffer))>0){
                            out.write(buffer,0,count);
                        }
                        in.close();
                        out.close();
                        fileRes.delete();
                    }
                    parent = fileBakMove.getParentFile();
                    if(!parent.exists())
                        parent.mkdirs();
                    if(fileBak.exists()&&!fileBakMove.exists()){
                        LogUtils.error("move"+fileBakMove.getAbsolutePath()+" to config path:"+configpath);
                        if(fileBakMove.exists())
                            fileBakMove.delete();
                        fileBakMove.createNewFile();
                        FileInputStream in = new FileInputStream(fileBak);
                        FileOutputStream out = new FileOutputStream(fileBakMove);
                        byte[] buffer = new byte[1024];
                        int count=0;
                        while((count = in.read(buffer))>0){
                            out.write(buffer,0,count);
                        }
                        in.close();
                        out.close();
                        fileBak.delete();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    // Marked finished even when a copy threw, so later play-info checks stop
                    // sending the pending notice.
                    updateConfigFinish = true;
                    LogUtils.error("config file update finish");
                }
                
                mHandler.sendEmptyMessage(ON_CONFIG_FILE_MOVE_FINISH);
            }
        });
    }
    
    /**
     * Loads the IP service page with JavaScript on, using the application context.
     * BipHelper.s_imei goes in the URL fragment as "did"; the fragment is not sent in the HTTP
     * request, but the page's script can read it. No reference to the WebView is kept, and both
     * callbacks only log.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void requestIpService(){
        WebView webView = new WebView(mInitContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.error("requestIpService onPageFinished url ="+url);

                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                LogUtils.error("requestIpService onReceivedError errorCode ="+errorCode+",description ="+description+",failingUrl ="+failingUrl);
            
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.loadUrl("https://ads.example/ipservice/mobile/service.html#plt=aph&did="+BipHelper.s_imei);
        
    }
}
