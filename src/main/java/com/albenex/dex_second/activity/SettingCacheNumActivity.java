/*
 * Lets the user pick 1, 2 or 3 concurrent downloads. The choice lives in cacheNumber, read from
 * the PreferenceStore key "cachenumber" at start and rewritten by row clicks. updateCheckStates
 * mirrors it into three check boxes, and each click hands it to DownloadManager2.setMaxTaskCount
 * as a string.
 */
package com.albenex.dex_second.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.download.DownloadManager2;
import com.albenex.service.PreferenceStore;

/**
 * 设置同时下载为几个
 */
public class SettingCacheNumActivity extends BaseActivity implements View.OnClickListener{

	private CommTitle		titleBar;
	private RelativeLayout 	oneLayout;	
	private CheckBox oneCheck;
	private RelativeLayout 	twoLayout;	
	private CheckBox 		twoCheck;
	private RelativeLayout 	threeLayout;
	private CheckBox 		threeCheck;
	private PreferenceStore	settingsService;		//存储配置参数服务
	/**
	 * Set to "1", "2" or "3" by this class, or to whatever string was stored before.
	 */
	private String			cacheNumber;			//同时缓存个数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ys_setting_cache_number_layout);
		initViews();
		loadCacheNumber();
		bindListeners();
	}

	/**
	 * 初始化视图
	 */
	private void initViews(){		
		titleBar 		= (CommTitle) findViewById(R.id.setting_cache_num_title);
		titleBar.setTitle("同时下载数量");
		oneLayout	   	= (RelativeLayout) findViewById(R.id.setting_cache_num_one_rl);
		oneCheck		= (CheckBox) findViewById(R.id.setting_cache_num_one_cb);
		twoLayout	   	= (RelativeLayout) findViewById(R.id.setting_cache_num_two_rl);
		twoCheck		= (CheckBox) findViewById(R.id.setting_cache_num_two_cb);
		threeLayout	   	= (RelativeLayout) findViewById(R.id.setting_cache_num_three_rl);
		threeCheck		= (CheckBox) findViewById(R.id.setting_cache_num_three_cb);
	}
	
	/**
	 * 加载当前同时下载的个数
	 */
	private void loadCacheNumber(){
		settingsService = new PreferenceStore(this);
		cacheNumber		= settingsService.getValue("cachenumber");
		// With no stored value the default "1" is used but not written back, so it is saved only
		// after a row click.
		if(cacheNumber == null){
			cacheNumber	= "1";
		}
		updateCheckStates();
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners(){
		titleBar.getBackBtn().setOnClickListener(this);
		oneLayout.setOnClickListener(this);
		twoLayout.setOnClickListener(this);
		threeLayout.setOnClickListener(this);
	}

	/**
	 * 根据选择项更新勾选情况
	 */
	private void updateCheckStates() {
		// A value other than the three leaves every box as the layout set it.
		if("1".equals(cacheNumber)){
			oneCheck.setChecked(true);
			twoCheck.setChecked(false);
			threeCheck.setChecked(false);
		}else if("2".equals(cacheNumber)){
			oneCheck.setChecked(false);
			twoCheck.setChecked(true);
			threeCheck.setChecked(false);
		}else if("3".equals(cacheNumber)){
			oneCheck.setChecked(false);
			twoCheck.setChecked(false);
			threeCheck.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		// No return follows, so the back button also passes through the switch and the code after
		// it while the activity finishes.
		if(v == titleBar.getBackBtn()){
			Navigator.finishWithSlideAnimation(this);
		}
		
		switch (v.getId()){
		case R.id.setting_cache_num_one_rl:
			// Saved first, then held in cacheNumber for the calls after the switch.
			settingsService.putValue("cachenumber", "1");
			cacheNumber="1";
			break;
		case R.id.setting_cache_num_two_rl:
			settingsService.putValue("cachenumber", "2");
			cacheNumber="2";
			break;
		case R.id.setting_cache_num_three_rl:
			settingsService.putValue("cachenumber", "3");
			cacheNumber="3";
			break;
		}
		
		// This runs on every click, the back button included, and re-applies the current choice,
		// to the boxes and to the downloads.
		DownloadManager2.getInstance().setMaxTaskCount(cacheNumber);
		updateCheckStates();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back finishes with the slide animation and consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Navigator.finishWithSlideAnimation(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
