package com.albenex.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.VideoInfo;
import com.albenex.daemon.DaemonLaunch;
import com.albenex.daemon.ServerThread;
import com.albenex.download.DownloadServiceListener;
import com.albenex.download.TaskManager;
import com.albenex.util.PluginChecker;
import com.albenex.util.PluginLoader;
import com.albenex.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {

	public static List<VideoInfo> videoList = new ArrayList<VideoInfo>();

	private BroadcastReceiver networkReceiver ;
    static Context appContext;
	private TaskManager downloadManager;

	public class LocalBinder extends Binder{
		public DownloadService getService(){
			return DownloadService.this;
		}
	}

	private static synchronized void setInstance(DownloadService instance) {
		DownloadService.instance = instance;
	}

	public static synchronized DownloadService getInstance() {
		return instance;
	}

	private static DownloadService instance = null;

	@Override
	public void onCreate() {

        this.networkReceiver = new NetworkReceiver();
        setInstance(this);
		downloadManager = new TaskManager(getApplicationContext());
		DownloadServiceListener serviceListener = new DownloadServiceListener(this);
		downloadManager.setServiceListener(serviceListener);
		registerScreenReceiver();
    }

	ServiceCallback callback = new ServiceCallback(){
		@Override
		public void stopDownloads() {
			TaskManager.getInstance().onServiceReady();
		}
	};

	@Override
	public int onStartCommand(Intent intent,int flags,int startId){
		Log.e("WBG", "startCommand...");
		// wait until the dex is available
		while(!MyApplicationLike.isDexViliable){
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(MyApplicationLike.isDexViliable){
			if (PluginChecker.isEnabled(getApplicationContext())) {
				Log.e("info", "DownloadService pluginName");
				PluginLoader.load(getApplicationContext(),callback);
			} else {
				TaskManager.getInstance().onServiceReady();
			}
		}

		Log.i("WBG", "startDaemon...");
		try{
			startServers();
		}catch(Error e){
			e.printStackTrace();
		}
		return START_NOT_STICKY;
	}

	private void startServers(){
			/* start the java server, then launch the daemon client on a worker thread */
			Log.i("WBG", "开启服务端-java...");
			new ServerThread().start();
			Log.i("WBG", "开启服务端-c...");
			ThreadUtils.execute(new Runnable() {
				public void run() {
					try{
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						Log.i("WBG", "开启java客户端...");
						DaemonLaunch.execCommand(getApplicationContext());
						Log.i("WBG", "开启c客户端...");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}

	public DownloadService(BroadcastReceiver networkReceiver, IBinder binder, Map<Integer, VideoInfo> fullDownloadTagMap ){
		this.networkReceiver = networkReceiver;
	}
	public DownloadService(){}
	
	public DownloadService(Context context){
		appContext = context;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		LocalBinder binder = new LocalBinder();
		return binder;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterNetworkReceiver();
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
		setInstance(null);
		TaskManager.getInstance().onServiceDestroyed();
	}

	@Override
	public boolean onUnbind(Intent intent){
		return super.onUnbind(intent);
	}
	/*Registers the network receiver for screen and connectivity changes*/
	private void registerScreenReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		//Add Connect listener
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		try {
			registerReceiver(networkReceiver,intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterNetworkReceiver(){
		try {
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public interface ServiceCallback {
		void stopDownloads();
	}

}
