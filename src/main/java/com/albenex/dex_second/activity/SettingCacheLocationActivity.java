/*
 * Lets the user choose which of two storage directories holds the video cache. onCreate binds the
 * views, loads the directory list from StoragePaths, shows sizes and the saved choice, then
 * attaches click handlers. Index 0 belongs to the phone row and index 1 to the SD card row. A
 * click stores "memory" or "sdcard" under cacheSetting and sets MyApplicationLike.VideoCacheDir to
 * the matching path.
 */
package com.albenex.dex_second.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.base.BaseActivity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.service.PreferenceStore;
import com.albenex.util.ListUtils;
import com.albenex.util.StoragePaths;

import java.util.List;

/**
 *  缓存数据保存位置
 */
public class SettingCacheLocationActivity extends BaseActivity implements View.OnClickListener{
	private CommTitle		titleBar;
	private RelativeLayout 	phoneLayout;			//手机内存容器
	private CheckBox	   	phoneCheck;	
	private TextView 		phoneSizeText;			//手机可用大小/总大小
	private RelativeLayout 	sdLayout;				//内存卡容器	
	private CheckBox    	sdCheck;		
	private TextView 		sdSizeText;				//内存卡可用大小/总大小
	private PreferenceStore	settingsService;		//存储配置参数服务
	private List<String>	cacheDirs;				//可用的目录
	private  final  String logTag = "setting";

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ys_set_cache_location_layout);
		
		initViews();
		// Must run before updateCacheChoice, which reads cacheDirs; if StoragePaths throws,
		// cacheDirs stays null.
		loadCacheDirs();
		updateCacheChoice();
		bindListeners();
	}

	/**
	 * 初始化视图
	 */
	private void initViews(){		
		titleBar 		= (CommTitle) findViewById(R.id.cache_setting_title);
		titleBar.setTitle("缓存路径");
		phoneLayout 	= (RelativeLayout) findViewById(R.id.cache_phone_rl);
		phoneSizeText	= (TextView) findViewById(R.id.cache_phone_size_tv);
		phoneCheck		= (CheckBox) findViewById(R.id.cache_phone_cb);
		sdLayout 		= (RelativeLayout) findViewById(R.id.cache_sd_rl);
		sdSizeText		= (TextView) findViewById(R.id.cache_sd_size_tv);
		sdCheck			= (CheckBox) findViewById(R.id.cache_sd_cb);
	}
	
	/**
	 * 加载缓存目录
	 */
	private void loadCacheDirs(){
		try {
			StoragePaths storageHelper = new StoragePaths(this);
			cacheDirs = storageHelper.getPaths();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新缓存存储位置
	 */
	@SuppressLint("SetTextI18n")
	private void updateCacheChoice(){
		// 没有两个可用目录则不更新
		if(ListUtils.isEmpty(cacheDirs) || 2 != cacheDirs.size()){
			return ;
		}
		// settingsService is created only past the two-directory check. With any other count it
		// stays null, and a row click then fails inside onClick's try and is only logged.
		settingsService	= new PreferenceStore(this);
		// The first figure comes from formatTotalSize, which returns available space, and the
		// second from formatFreeSize, which returns total space, for example "3.2 GB/64 GB".
		phoneSizeText.setText(formatTotalSize(cacheDirs.get(0)) + "/" + formatFreeSize(cacheDirs.get(0)));
		sdSizeText.setText(formatTotalSize(cacheDirs.get(1)) +  "/" + formatFreeSize(cacheDirs.get(1)));
		
		String cacheName = settingsService.getValue("cacheSetting");
		Log.w(logTag, "cacheName : " + cacheName);
		// Any other saved value, null included, leaves both boxes as the layout sets them.
		if("memory".equals(cacheName)){
			phoneCheck.setChecked(true);
			sdCheck.setChecked(false);
		}else if("sdcard".equals(cacheName)){
			phoneCheck.setChecked(false);
			sdCheck.setChecked(true);
		}
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners(){
		titleBar.getBackBtn().setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		sdLayout.setOnClickListener(this);
	}
	
	/**
	 * Both branches call getAvailableSize, so the mounted state does not change the result; an
	 * exception leaves size at 0.
	 */
	private String formatTotalSize(String path) {
		long size = 0;
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			// 可用大小
			try {
				size = StoragePaths.getAvailableSize(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// 可用大小
				size = StoragePaths.getAvailableSize(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Formatter.formatFileSize(this, size);
	}

	/**
	 * Returns the path's total size, with the same single call in both branches and 0 on
	 * exception.
	 */
	private String formatFreeSize(String path) {
		long size = 0;
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			// 获得总大小
			try {
				size = StoragePaths.getTotalSize(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 获得总大小
			try {
				size = StoragePaths.getTotalSize(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Formatter.formatFileSize(this, size);
	}

	@Override
	public void onClick(View v) {
		// No return follows, so the back button's click also reaches the switch below.
		if(v == titleBar.getBackBtn()){
			Navigator.finishWithSlideAnimation(this);
		}
		
		try{
			switch (v.getId()){
			case R.id.cache_phone_rl:				
				// A missing index or a null cacheDirs throws here; the catch only logs it, so the
				// stored choice and check boxes stay as they were.
				MyApplicationLike.VideoCacheDir = cacheDirs.get(0);
				settingsService.putValue("cacheSetting", "memory");
				phoneCheck.setChecked(true);
				sdCheck.setChecked(false);
				break;
			case R.id.cache_sd_rl:
				MyApplicationLike.VideoCacheDir = cacheDirs.get(1);
				settingsService.putValue("cacheSetting", "sdcard");				
				phoneCheck.setChecked(false);
				sdCheck.setChecked(true);	
				break;
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back finishes with the same slide animation and consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Navigator.finishWithSlideAnimation(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
