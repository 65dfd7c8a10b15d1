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
import com.zalnera.sdk.pplibrary.mobile.old.videoplayer.utils.PhoneUtil;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerBridge;
import com.zalnera.account.AccountListener;
import com.zalnera.account3rd.Account3rdListener;
import com.zalnera.dlna.DLNASdkMTFileInfo;
import com.zalnera.dlna.OnDMCListener;
import com.zalnera.dlna.OnDMPListener;
import com.zalnera.dlna.OnDMRListener;
import com.zalnera.dlna.OnDMTListener;
import com.zalnera.download.OnDownloadListener;
import com.zalnera.sdk.OnStreamingListener;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.videoplayer.utils.UtilMethod;
import android.os.Looper;
import android.widget.ImageView;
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
import java.util.List;

public class PPTVSdk {
	/**
	 * Written into the init log line together with param, libPath and logPath.
	 */
	public static final String version = "1.0.20190613.0";
	/**
	 * Passed as the first argument of onError when a streaming request returns no play URL; the
	 * streaming return code goes in the second.
	 */
	public static final int ERROR_STREAMINGSDK = 3;
	
	private static final int ON_PLAYER_START = 1000;
	private static final int ON_CHANGE_FT = 2000;
	/**
	 * Sent from the checkLocalPlayInfoXml worker; mHandler starts offline playback only when arg1
	 * is 1 and obj carries the DownloadInfo.
	 */
	private static final int ON_LOCAL_PLAYINFO_XML_CHECKED = 9000;
	/**
	 * Posted by updateConfigPath once the move and its finally block have run.
	 */
	private static final int ON_CONFIG_FILE_MOVE_FINISH = ON_LOCAL_PLAYINFO_XML_CHECKED+1;
	
	/**
	 * Only URLs starting with this prefix go through PPStreamingSDK in play; the text after it is
	 * handed to BipHelper.getPlayerHelper, and changeFt only rewrites URLs that carry it.
	 */
	public static final String Play_Prefix = "pptv://player/?";
	public static final String Config_Prefix = "pptv://config/?";
	
	public static final String Type_Live = "zalnera3";
	/**
	 * Scheme of the offline play link built in startPPTVPlayerForOffline1.
	 */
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
	 * Static counter shared by every instance; it is incremented before each offline play, so the
	 * first record URL carries serialnum 1000001 and the next 1000002.
	 */
	private static int OfflineSerialNum = 1000000;
	
	private String mLibPath = null;
    private Context mInitContext = null;
    private Context mPlayContext = null;
    
    /**
     * Held weakly so the SDK does not keep the view alive; getVideoView yields null once it is
     * collected or unInitVideoView runs, which is why every playback method checks for null.
     */
    private WeakReference<PPTVVideoView> mVideoView = null;
    private DownloadManager mDownloadManager;
    
    /**
     * Set to true in the finally block of the config move, whatever its outcome, and read by the
     * checkLocalPlayInfoXml worker; being static, it stays true for later instances.
     */
    private static boolean updateConfigFinish = false;
    /**
     * Replaced by each startPPTVPlayerForOffline call; startByNewPlayer does nothing while it is
     * null.
     */
    private PlayerBridge playerBridge;
	
	/**
	 * Built with the no-argument Handler, so it runs on the looper of the thread that constructs
	 * PPTVSdk and needs that thread to have a Looper; it starts offline playback for arg1 1 and
	 * ignores arg1 0.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ON_LOCAL_PLAYINFO_XML_CHECKED:
					if(msg.arg1==1){
					    DownloadInfo downloadInfo = (DownloadInfo)msg.obj;
				        startPPTVPlayerForOffline1(downloadInfo);
					}
					break;
			}
		};
	};
	
    /**
     * Steps run in order: the log directory is settled first because ApplogManager, the P2P engine
     * and the stream config all receive BipHelper.s_logPath, and the download manager comes last.
     * The cast to Application needs getApplicationContext to return one; any exception from these
     * calls propagates to the caller.
     */
    public void init(Context context, String appid, String param, String libPath) throws Exception {
        mInitContext = context.getApplicationContext();
        mLibPath = libPath;
        File logDir = mInitContext.getExternalCacheDir();
        if(logDir == null)
        {
            Log.e("pptv_sdk", "getExternalCacheDir invalid");
            logDir = context.getCacheDir();
            
        }
        String logPath = logDir != null ? logDir.getAbsolutePath() : null;
        // A second fallback to the internal cache covers a directory that is missing, not writable
        // or has under 1024*1024 = 1,048,576 usable bytes; for example an external cache with 512
        // KB free sends logs to context.getCacheDir().
        if(logDir == null || !logDir.canWrite() || logDir.getUsableSpace()<1024*1024)
        {
            Log.e("pptv_sdk", "logPath invalid");
            logDir = context.getCacheDir();
            logPath = logDir.getAbsolutePath();
            
        }
        // These statics are shared with the rest of the SDK; getLogPath reads s_logPath back.
        BipHelper.s_logPath = logPath;
        BipHelper.s_libPath = libPath;
        ApplogManager.getInstance().init(BipHelper.s_logPath);
        LogUtils.error("pptv sdk init: version=" + version + ", param=" + param + ", libPath=" + libPath+", logPath="+logPath);
        NetworkUtils.initUserAgent(mInitContext);
        // Uses the config path already held in BipHelper; with an empty path nothing is moved and
        // updateConfigFinish stays false.
        updateConfigPath(context,BipHelper.s_configPath);
        UtilMethod.startP2PEngine(mInitContext, libPath, BipHelper.s_logPath);
        UtilMethod.configPPStream(mInitContext, libPath, BipHelper.s_logPath);
        
        // Needs mInitContext, assigned at the top of init.
        requestIpService();
        VastAdMonitor.initAdMaster(mInitContext);
        StatisticsTools.getBuilder().setDebug(false).setAppKey("YOUR_APP_KEY").setReportPolicy(1).setSessionTimeout(0).start((Application)context.getApplicationContext());
        StatisticsTools.setInterval(3L);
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
        
        initDownload(mInitContext);
    }

    /**
     * Asks the DownloadManager singleton directly, so it does not depend on mDownloadManager
     * having been set by initDownload.
     */
    public ArrayList<DownloadInfo> getAllTasks(Context context) {
    	
    	return DownloadManager.getInstance(context).getAllTasks(context);
    }
    
    /**
     * Keeps the DownloadManager singleton in mDownloadManager and initializes it with the given
     * context; init calls it with the application context.
     */
    public void initDownload(Context context) {
        mDownloadManager = DownloadManager.getInstance(context);
        mDownloadManager.init(context);
    }

    /**
     * Offline entry point: the bridge is stored first so the later handler message can reach it;
     * when the download directory is missing or empty the call returns with no callback, otherwise
     * play-info checking and playback continue asynchronously.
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
	 * True only when mFileName names an existing directory holding at least one entry; a plain
	 * file, a missing path or an empty directory yields false.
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
	 * Looks for <configPath>/<cid>.xml, defaulting to the internal cache directory unless
	 * BipHelper.s_configPath is set, the same place updateConfigPath moves XML files to; for cid
	 * 12345 that is 12345.xml. File work runs on ThreadPool and the result returns to mHandler as
	 * a message.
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
		        // Regenerates the file only when it is absent and the DownloadInfo still holds
		        // play-info text; an existing file is left as it is.
		        if(!playinfo.exists() && !TextUtils.isEmpty(info.playInfo)){
		            LogUtils.error("play info xml disappeared,need generate again");
		            LogUtils.error("updateConfigFinish = "+updateConfigFinish);
		            // While the config move has not finished, an arg1 0 message is sent first;
		            // mHandler does not play on it.
		            if(!updateConfigFinish){
		                Message message = Message.obtain();
		                message.arg1 = 0;
		                message.what = ON_LOCAL_PLAYINFO_XML_CHECKED;
		                mHandler.sendMessage(message);
		            }
		            
		            try {
                        // createNewFile returns false when the file already appeared, and then
                        // nothing is written; getBytes uses the platform default charset.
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
		        // Sent on every path, including a failed write, so playback is attempted even
		        // without a regenerated file.
		        Message message = Message.obtain();
	            message.arg1 = 1;
	            message.what = ON_LOCAL_PLAYINFO_XML_CHECKED;
	            message.obj = info;
	            mHandler.sendMessage(message);
			}
		});
	}
    
    /**
     * Null before initVideoView, after unInitVideoView, or after the view has been
     * garbage-collected.
     */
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
    	// Incremented before the URL is built, so each offline start gets a new serialnum.
    	PPTVSdk.OfflineSerialNum++;
    	LogUtils.error("startPPTVPlayerForOffline1");
    	String playlink = null;
    	try {
    		playlink = URLEncoder.encode(
    			String.format("%s://%s/%s?%s=%s&%s=%s&%s=%s&%s=%s", 
    					PPTVSdk.Type_Vod, "", 
    					info.cid, 
    					"platform", BipHelper.s_platform, 
    					"ft", info.ft, 
    					"p2p.onlylocal", 1, 
    					"storage", URLEncoder.encode(info.mFileName, "UTF-8")), "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		LogUtils.error("encode Exception");
    		e.printStackTrace();
    		// On this path nothing is played and the bridge is not called.
    		return;
    	}
    	String url = String.format("http://127.0.0.1:%d/record.m3u8?%s=%s&%s=%s", 
    			MediaSDK.getPort("http"), "serialnum", OfflineSerialNum, "playlink", playlink);
    	LogUtils.error("downloadInfo="+info.toString());
    	startByNewPlayer(url);
    }
    /**
     * Offline playback goes only through the PlayerBridge from startPPTVPlayerForOffline, not
     * through mVideoView.
     */
    private void startByNewPlayer(String url){
		if(playerBridge != null){
			playerBridge.playUrl(url);
		}
    }
    
    /**
     * Starts at 1 and becomes 4 on the first call with a non-empty path, so the move runs at most
     * once per instance.
     */
    private int updateFlag = 1;
    /**
     * Copies each .xml file from the internal cache directory into configpath, and
     * ResourceInfo.dat and its .bak from <cache>/config into <configpath>/config, deleting each
     * source after its copy. The work runs on ThreadPool and init does not wait for it.
     */
    protected void updateConfigPath(final Context context,final String configpath){
        if(TextUtils.isEmpty(configpath))
            return;
        if(updateFlag==4)
            return;
        updateFlag = 4;

        final String oldPath = context.getCacheDir().getAbsolutePath();
        ThreadPool.add(new Runnable() {
            public void run() {
                // All steps share one try, so an exception abandons the remaining files; errors
                // are only printed.
                try {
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
                            // Copies only when the destination is missing or empty; when it
                            // already holds data the cached source is kept and not deleted. For
                            // example a 0-byte 12345.xml in configpath is overwritten from the
                            // cached copy.
                            if(!file.exists() || file.length() <= 0){
                                if(!file.exists()){
                                    file.createNewFile();
                                }
                                BufferedInputStream in = new BufferedInputStream(new FileInputStream(listFiles[i]));
                                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                                byte[] buffer = new byte[1024];
                                int count=0;
                                // read returns -1 at end of stream, which ends the loop.
                                while((count = in.read(buffer))>0){
                                    out.write(buffer,0,count);
                                }
                                in.close();
                                out.close();
                                listFiles[i].delete();
                            }
                        }
                    }
                    
                    // Both ResourceInfo files live in a config subdirectory under each root.
                    File fileRes = new File(oldPath+"/config", "ResourceInfo.dat");
                    File fileResMove = new File(configpath+"/config", "ResourceInfo.dat");
                    
                    File fileBak = new File(oldPath+"/config", "ResourceInfo.dat.bak");
                    File fileBakMove = new File(configpath+"/config", "ResourceInfo.dat.bak");
                    
                    
                    
                    File parent = fileResMove.getParentFile();
                    if(!parent.exists())
                        parent.mkdirs();
                    // Moved only when the source exists and the destination is absent, so an
                    // existing destination is never overwritten.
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
                    // The backup follows the same rule as ResourceInfo.dat.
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
                    // Runs on success and on failure, so checkLocalPlayInfoXml stops sending its
                    // arg1 0 message after any attempt.
                    updateConfigFinish = true;
                    LogUtils.error("config file update finish");
                }
                
                // Reached after the finally block whatever happened above.
                mHandler.sendEmptyMessage(ON_CONFIG_FILE_MOVE_FINISH);
            }
        });
    }
    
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

    /* 以下为 PPTVSdkService 用到的播放、账号、DLNA 与本地服务接口 */

    /** 账号登录被取消的错误码 */
    public static final int ACCOUNT_CANCELLED = -1;

    private ImageView mAdImageView;
    /**
     * Kept so initVideoView can give it to a view attached later.
     */
    private BasePlayerStatusListener mStatusListener;
    private OnStreamingListener mStreamingListener;
    private OnDownloadListener mDownloadListener;
    private OnDMRListener mDMRListener;
    private OnDMTListener mDMTListener;
    private OnDMPListener mDMPListener;
    private OnDMCListener mDMCListener;
    /**
     * Last URL passed to play; replay and changeFt build on it.
     */
    private String mLastPlayUrl;
    /**
     * Handle of the open PPStreamingSDK stream, 0 when none; streaming callbacks carrying another
     * handle are ignored.
     */
    private long mStreamingHandle;
    private boolean mAutoSkip;
    /**
     * Bound to the main looper, so streaming results and account answers reach listeners on the
     * main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 以配置串(extras)初始化；平台、appid 与版本在串里没有时补上
     */
    public void init(Context context, String extras, String appPlatform, String appId, String appVersion) throws Exception {
        // The merged string goes to BipHelper.getConfigHelper before the four-argument init, which
        // reads BipHelper fields such as s_configPath; the native library directory serves as
        // libPath. For extras a=1, platform p, appid x and version 3 the query becomes
        // a=1&appplt=p&appid=x&appver=3.
        StringBuilder query = new StringBuilder(extras == null ? "" : extras);
        appendQuery(query, "appplt", appPlatform);
        appendQuery(query, "appid", appId);
        appendQuery(query, "appver", appVersion);
        BipHelper.getConfigHelper(context, query.toString());
        init(context, appId, query.toString(), context.getApplicationInfo().nativeLibraryDir);
    }

    /**
     * Skips an empty value or a key already present; the test is a substring search for key=, so
     * appid=1 already in extras stops a second appid, and so would xappid=1.
     */
    private static void appendQuery(StringBuilder query, String key, String value) {
        if (TextUtils.isEmpty(value) || query.indexOf(key + "=") >= 0) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(key).append('=').append(value);
    }

    /**
     * Null until init has run.
     */
    public String getLibPath() {
        return mLibPath;
    }

    public String getLogPath() {
        return BipHelper.s_logPath;
    }

    /**
     * 停止播放与 P2P 引擎
     */
    public void unit(Context context) {
        // Closes any stream and stops the view through stop(true), then stops the P2P engine
        // started in init.
        stop(true);
        UtilMethod.stopP2PEngine();
    }

    /**
     * A status listener set earlier with setOnPlayerStatusListener is attached here; a null view
     * is stored but gets no listener.
     */
    public void initVideoView(Context context, PPTVVideoView videoView, ImageView adImageView) {
        mPlayContext = context;
        mVideoView = new WeakReference<PPTVVideoView>(videoView);
        mAdImageView = adImageView;
        if (videoView != null) {
            videoView.setStatusListener(mStatusListener);
        }
    }

    /**
     * Releases the view and detaches the listener before both references are dropped, so later
     * playback calls find no view.
     */
    public void unInitVideoView() {
        PPTVVideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.release();
            videoView.setStatusListener(null);
        }
        mVideoView = null;
        mAdImageView = null;
    }

    /**
     * Stored as well as applied, so a view attached later still receives it.
     */
    public void setOnPlayerStatusListener(BasePlayerStatusListener listener) {
        mStatusListener = listener;
        PPTVVideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.setStatusListener(listener);
        }
    }

    public void setOnStreamingListener(OnStreamingListener listener) {
        mStreamingListener = listener;
    }

    /**
     * pptv://player/?... 先经流 SDK 换成播放地址，其它地址直接播放。没有播放视图时返回 false
     */
    public boolean play(Context context, String url) throws Exception {
        // The URL is saved for replay and changeFt before routing. For a prefixed URL any open
        // stream is closed first, so only the newest handle's result plays; the link is read from
        // BipHelper.s_player_uri right after getPlayerHelper is given the query part. true means
        // the request started, not that playback began.
        mPlayContext = context;
        final PPTVVideoView videoView = getVideoView();
        if (videoView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        mLastPlayUrl = url;
        if (!url.startsWith(Play_Prefix)) {
            videoView.play(url);
            return true;
        }
        BipHelper.getPlayerHelper(context, url.substring(Play_Prefix.length()));
        final String playLink = BipHelper.s_player_uri;
        if (mStreamingListener != null) {
            mStreamingListener.onStreamingStart(playLink);
        }
        closeStreaming();
        // The callback is posted to the main looper; when play runs on the main thread,
        // mStreamingHandle already holds the returned handle by the time that Runnable checks it.
        mStreamingHandle = PPStreamingSDK.openStreaming(playLink, new PPStreamingSDK.Streaming_Callback() {
            @Override
            public void invoke(final long handle, final long retcode, final PPStreamingSDK.ResponseInfo responseInfo, Object obj) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops results for a stream that a later play or stop replaced or closed,
                        // and results arriving after the view is gone.
                        if (handle != mStreamingHandle || getVideoView() == null) {
                            return;
                        }
                        // No response or an empty playUrl counts as failure and is reported to
                        // both listeners with the return code cast to int.
                        if (responseInfo == null || TextUtils.isEmpty(responseInfo.playUrl)) {
                            LogUtils.error("pptv sdk streaming failed " + retcode);
                            if (mStreamingListener != null) {
                                mStreamingListener.onStreamingError((int) retcode);
                            }
                            if (mStatusListener != null) {
                                mStatusListener.onError(ERROR_STREAMINGSDK, (int) retcode, 0);
                            }
                            return;
                        }
                        if (mStreamingListener != null) {
                            mStreamingListener.onStreamingUrl(responseInfo.playUrl);
                        }
                        getVideoView().play(responseInfo.playUrl);
                    }
                });
            }
        }, null);
        return true;
    }

    /**
     * Handles of 0 or below count as no stream; resetting to 0 makes any late callback of the
     * closed stream mismatch.
     */
    private void closeStreaming() {
        if (mStreamingHandle > 0) {
            PPStreamingSDK.closeStreaming(mStreamingHandle, new PPStreamingSDK.CloseInfo());
            mStreamingHandle = 0;
        }
    }

    /**
     * Reruns play with the saved URL and context, so a prefixed URL opens a fresh stream; nothing
     * happens before the first play.
     */
    public void replay() {
        if (mLastPlayUrl != null && mPlayContext != null) {
            try {
                play(mPlayContext, mLastPlayUrl);
            } catch (Exception e) {
                LogUtils.error("replay failed", e);
            }
        }
    }

    public void pause() {
        PPTVVideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void resume() {
        PPTVVideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * true pauses, false resumes.
     */
    public void ResumeOrPause(boolean stop) {
        if (stop) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * Closes the stream first, so a pending streaming result cannot start playback after the view
     * is stopped.
     */
    public void stop(boolean stopDownload) {
        closeStreaming();
        PPTVVideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.stop();
        }
    }

    public void seek(int position) {
        PPTVVideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }

    /**
     * Position from the view, 0 without a view.
     */
    public long getRelTime() {
        PPTVVideoView videoView = getVideoView();
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    /**
     * 点播的绝对时间就是播放位置
     */
    public long getAbsTime() {
        return getRelTime();
    }

    public long getDuration() {
        PPTVVideoView videoView = getVideoView();
        return videoView == null ? 0 : videoView.getDuration();
    }

    /**
     * STATE_IDLE when no view is attached.
     */
    public int getPlayState() {
        PPTVVideoView videoView = getVideoView();
        return videoView == null ? PPTVVideoView.STATE_IDLE : videoView.getState();
    }

    /**
     * 换码流：按新码流重新取流，从当前位置继续
     */
    public void changeFt(Integer ft) {
        if (ft == null) {
            return;
        }
        BipHelper.s_ft = ft;
        if (mLastPlayUrl != null && mLastPlayUrl.startsWith(Play_Prefix) && mPlayContext != null) {
            try {
                String url = mLastPlayUrl.replaceAll("([?&])ft=[^&]*", "$1ft=" + ft);
                if (url.equals(mLastPlayUrl)) {
                    url = mLastPlayUrl + "&ft=" + ft;
                }
                play(mPlayContext, url);
            } catch (Exception e) {
                LogUtils.error("changeFt failed", e);
            }
        }
        if (mStatusListener != null) {
            mStatusListener.onResolutionChanged(ft);
        }
    }

    public Integer getCurrentFt() {
        return BipHelper.s_ft;
    }

    /**
     * 可选码流：本地播放地址只有当前这一路
     */
    public List<Integer> getFtList() {
        // Holds at most the current ft, and is empty when it is null or negative.
        List<Integer> list = new ArrayList<Integer>();
        if (BipHelper.s_ft != null && BipHelper.s_ft >= 0) {
            list.add(BipHelper.s_ft);
        }
        return list;
    }

    /**
     * A null scale type is ignored.
     */
    public void changeScaleType(Integer scaleType) {
        PPTVVideoView videoView = getVideoView();
        if (videoView != null && scaleType != null) {
            videoView.setScaleType(scaleType);
        }
    }

    public Integer getCurrentScaleType() {
        PPTVVideoView videoView = getVideoView();
        return videoView == null ? null : videoView.getScaleType();
    }

    /**
     * A fixed list of three values, independent of the view.
     */
    public List<Integer> getScaleTypeList() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(0);
        list.add(1);
        list.add(2);
        return list;
    }

    /**
     * 没有贴片广告在播，跳过与打开详情都无事可做
     */
    public void skipAd() {
    }

    public void playAdDetail() {
    }

    public void autoSkip(boolean isauto) {
        mAutoSkip = isauto;
        BipHelper.s_autoSkip = isauto;
    }

    /* 账号：账号服务不在包内，登录一律按取消回答 */

    public void Account_init(Context context) {
    }

    /**
     * Answers ACCOUNT_CANCELLED (-1) through the main looper, so the listener is called later and
     * never from inside this method; the credentials are not read.
     */
    public void Account_login(String userName, String passWord, final AccountListener listener) {
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(ACCOUNT_CANCELLED, "login cancelled");
                }
            });
        }
    }

    public void Account3rd_init(Context context) {
    }

    /**
     * Same as Account_login, but echoes the given url back to the listener with ACCOUNT_CANCELLED.
     */
    public void Account3rd_login(final String url, String partnerId, final Account3rdListener listener) {
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(url, ACCOUNT_CANCELLED);
                }
            });
        }
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        mDownloadListener = listener;
    }

    public OnDownloadListener getOnDownloadListener() {
        return mDownloadListener;
    }

    /* DLNA：init 不启动 DLNA 组件(见 init 中 sdkType 的检查)，所以没有设备，命令无事可做，查询得默认值 */

    public void refreshDLNADeviceList() {
    }

    public void DMS_AddVirtualPath(String path) {
    }

    public void DMS_RemoveVirtualPath(String path) {
    }

    /**
     * Empty string, not null, for a virtual path URL.
     */
    public String DMS_GetVirtualPathUrl(String path) {
        return "";
    }

    public String getServerFileUrl(String url) {
        return "";
    }

    public void startHttpServer(int port) {
        LogUtils.error("startHttpServer: DLNA media server not started");
    }

    public void stopHttpServer() {
    }

    public void DisableUpload(boolean disabled) {
    }

    public void setOnDMRListener(OnDMRListener listener) {
        mDMRListener = listener;
    }

    public void setOnDMTListener(OnDMTListener listener) {
        mDMTListener = listener;
    }

    public void setOnDMPListener(OnDMPListener listener) {
        mDMPListener = listener;
    }

    public void setOnDMCListener(OnDMCListener listener) {
        mDMCListener = listener;
    }

    public OnDMRListener getOnDMRListener() {
        return mDMRListener;
    }

    public OnDMTListener getOnDMTListener() {
        return mDMTListener;
    }

    public OnDMPListener getOnDMPListener() {
        return mDMPListener;
    }

    public OnDMCListener getOnDMCListener() {
        return mDMCListener;
    }

    public void DMT_Connect(String name) {
    }

    public void DMT_DisConnect(String name) {
    }

    public void DMT_AddTransportFile(String deviceName, String fileId, String fileName, String path, String postPath,
                                     boolean isABS) {
    }

    public void DMT_UpdateTransportInfo(String deviceName, DLNASdkMTFileInfo fileInfo) {
    }

    public void DMT_RemoveTransportFile(String deviceName, String fileId) {
    }

    /**
     * null, since no transport file is tracked.
     */
    public DLNASdkMTFileInfo DMT_GetTransportFileInfo(String deviceName, String fileId) {
        return null;
    }

    /**
     * Browsing never starts and reports false.
     */
    public boolean DMP_Browse(String deviceId, String dirId, long beginIndex, long count, boolean sort) {
        return false;
    }

    public void DMR_Play() {
    }

    public void DMR_SetUrl(String sourceUri) {
    }

    public void DMR_SetVolume(long volume) {
    }

    public void DMR_SetTotalTime(long time) {
    }

    public void DMR_Seek(long currentTime) {
    }

    public void DMR_SetMute(boolean isMute) {
    }

    public void DMR_Stop() {
    }

    public void DMR_Pause() {
    }

    /**
     * Queries answer with fixed values: null for capabilities, media URI and protocols, an empty
     * string for transport state, and false or 0 for mute, volume, duration and position.
     */
    public String DMC_GetDeviceCapabilities(String deviceName) {
        return null;
    }

    public String DMC_GetTransportState(String deviceName) {
        return "";
    }

    public boolean DMC_GetMute(String deviceName) {
        return false;
    }

    public long DMC_GetVolume(String deviceName) {
        return 0;
    }

    public long DMC_GetDuration(String deviceName) {
        return 0;
    }

    public long DMC_GetPosition(String deviceName) {
        return 0;
    }

    public String DMC_GetMediaUri(String deviceName) {
        return null;
    }

    public String DMC_GetProtocols(String deviceName) {
        return null;
    }

    public void DMC_SetUrl(String deviceName, String url, String bigIcon) {
    }

    public void DMC_Play(String deviceName) {
    }

    public void DMC_Stop(String deviceName) {
    }

    public void DMC_Pause(String deviceName) {
    }

    public void DMC_Seek(String deviceName, long currentTime) {
    }

    public void DMC_SetVolume(String deviceName, long volume) {
    }

    public void DMC_SetMute(String deviceName, boolean isMute) {
    }

    public void DMC_ChangeFt(String deviceName, Integer ft) {
    }
}
