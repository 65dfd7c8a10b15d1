/*
 * Shows the signed-in user's profile screen (avatar, nickname, username, phone, password entry,
 * coin count, sex and birthday) and lets each item be changed. Most values come from the row
 * returned by UserInfoDao.queryUserInfo; the coin count comes from the launching intent, and the
 * password row's state comes from a stored cookie. onCreate loads that row, wires one shared click
 * listener and requests the nickname from the server. onResume then redraws the fields from the
 * database, so changes saved elsewhere appear on return. Edits go out through UserCenterManager,
 * ApiRequests or child activities, successful results are written back into the same row keyed by
 * passId, and the UserCenterManager listeners are cleared in onDestroy.
 */
package com.albenex.dex_second.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.NickBean;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.DateUtil;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AccountHelper;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenUtils;
import com.albenex.util.ToastUtils2;
import com.prinomex.yingshigame.glide.KmGlide;
import com.zendevan.UserCenterManager;
import com.zendevan.itf.AvatorListener;
import com.zendevan.itf.UserInfoListener;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.StatisticsUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;

public class UserInfoActivity extends BaseActivity{

	
	//修改昵称回调
	public final static int REQUEST_NICK = 0x0000007b;
	
	//性别回调
	public final static int REQUEST_SEX = 0x0000007c;
	
	public final static int REQUEST_THIRD = 0x0000007d;
	/**
	 * Key under which SPUtil stores the cookie string that updatePasswordItem parses.
	 */
	public static final String COOKIE_KEY = "Cookie";
	
	private RelativeLayout logoutLayout;//注销账号
	//顶部标题布局
	private CommTitle titleBar = null;
	
	//头像布局
	private RelativeLayout avatarLayout = null;
	//头像
	private ImageView avatarImage = null;
	
	//昵称布局
	private RelativeLayout nickLayout = null;
	private TextView nickText = null;
	private ImageView nickArrow = null;
	
	//用户名
	private TextView usernameText = null;
	
	//手机号码布局
	private RelativeLayout phoneLayout = null;
	//绑定的手机号码
	private TextView phoneBindText = null;
	
	//密码布局
	private RelativeLayout pwdLayout = null;
	private TextView pwdText;
	
	private RelativeLayout coinLayout = null;
	private TextView coinText = null;
	/**
	 * Defaults to "0", but onCreate overwrites it with the "coin" intent extra, which may be null;
	 * refreshUserInfo then shows "0" instead.
	 */
	private String coinCount = "0";
	private RelativeLayout sexLayout = null;
	
	private TextView sexText = null;
	private RelativeLayout birthdayLayout = null;
	private TextView birthdayText = null;
	/**
	 * Last birthday picked in the date dialog, formatted yyyy-MM-dd. saveBirthday writes this
	 * field, so it has to be assigned before the server reply comes back.
	 */
	private String birthday = "";
	
	
	//切换账号
	private RelativeLayout accountLayout = null;
	
	//用户
	private UserInfo user = null;
	/**
	 * Separate DAO instance used by onCreate and openCoinLog; the other methods go through
	 * UserInfoDao.getInstance.
	 */
	private UserInfoDao userDbHelper = null;
	
	/**更新昵称*/
	private ApiRequests userInfoRequest = null;
	
	/**
	 * A single listener serves every row and the back button. It tells them apart by comparing the
	 * clicked view's id with each field's id, so initView must have assigned all those fields
	 * before any click arrives.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Repeated taps inside ShareUtil's quick-click window are dropped before any branch
			// runs.
			if(ShareUtil.isQuickClick()){
				return;
			}
			if (id == accountLayout.getId()) {
				AccountHelper.loginForResult(UserInfoActivity.this, null);
				//账户变更点击统计
				StatisticsUtils.staticsOwnChange(UserInfoActivity.this);
			} else if (id == titleBar.getBackId()) {
				finish();
			} else if (id == avatarLayout.getId()) {
				// UserCenterManager needs a context before it can open the avatar change flow, so
				// it is initialised here with the application context if it has none.
				if(UserCenterManager.getInstance().getContext() == null){
					AccountHelper.initUserCenter(getApplicationContext());
				}
				UserCenterManager.getInstance().changeAvator();
			} else if(id == nickLayout.getId()){
				Navigator.openNickEdit(UserInfoActivity.this,REQUEST_NICK );
			} else if(id == phoneLayout.getId()){
				UserCenterManager.getInstance().bindOrModifyForPhone();
			} else if(id == pwdLayout.getId()){
				UserCenterManager.getInstance().setPassword();
			} else if(id == coinLayout.getId()){
				openCoinLog();
			} else if(id == sexLayout.getId()){
				Navigator.openSexEdit(UserInfoActivity.this, REQUEST_SEX);
			} else if(id == birthdayLayout.getId()){
				showBirthdayDialog();
			} else if (id == logoutLayout.getId()) {
				Navigator.openWebPage(UserInfoActivity.this, AppConfig.CANCEL_ACCOUNT_URL);
			}

        }
	};
	
	/**
	 * Registered in initListener and cleared in onDestroy; UserCenterManager reports profile,
	 * password and avatar upload results through it.
	 */
	private UserInfoListener userInfoListener = new UserInfoListener() {
		@Override
		public void onUpdateUserInfo(boolean flag) {
			if(flag){
				// On success a fresh instance of this same screen is started, and it reloads
				// everything from the database.
				Intent intent = new Intent(UserInfoActivity.this,UserInfoActivity.class);
				startActivity(intent);
			}else {
				Log.w("info", "---更新用户信息失败---");
			}
		}

		@Override
		public void onChangePwd(boolean flag) {
			if(flag){
				// After a successful password change the account is logged out. The screen closes
				// 100 ms later through a Handler bound to the calling thread's looper.
				AccountHelper.logout(UserInfoActivity.this);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 100);
			}
		}

		@Override
		public void onUploadAvator(boolean flag, String avatorUrl) {
			if(flag){
				if(!TextUtils.isEmpty(avatorUrl)){
					KmGlide.setImageAsCircleUri(UserInfoActivity.this, avatarImage, Uri.parse(avatorUrl), R.drawable.ys_ic_me_touxiang);
					ContentValues cv = new ContentValues();
					cv.put("uavatar", avatorUrl);
					// Persists the new URL into the row matched by the cached user's passId, so
					// the next loadAvatar draws it directly instead of asking UserCenterManager.
					UserInfoDao.getInstance(UserInfoActivity.this).updateByPassId(cv, user.getPassId());
				}else {
					// A success without a URL falls back to loadAvatar, which uses the cached user
					// row or asks UserCenterManager again.
					loadAvatar();
				}
			}
		}
	};
	
	/**
	 * Receives the avatar URL that loadAvatar requested when the stored one was empty or filtered
	 * out.
	 */
	private AvatorListener avatorListener = new AvatorListener(){

		@Override
		public void onUpateAvator(boolean flag, String avatorUrl) {
			if(flag){
				Log.w("info", "更新头像 flag = "+flag);
				Log.w("info", "更新头像 url = "+avatorUrl);
				if(!TextUtils.isEmpty(avatorUrl)){
					KmGlide.setImageAsCircleUri(UserInfoActivity.this, avatarImage, Uri.parse(avatorUrl), R.drawable.ys_ic_me_touxiang);
					ContentValues cv = new ContentValues();
					cv.put("uavatar", avatorUrl);
					UserInfoDao.getInstance(UserInfoActivity.this).updateByPassId(cv, user.getPassId());
				}else {
					// A success without a URL resets the view to the default avatar drawable
					// rather than keeping the previous image.
					avatarImage.setImageResource(R.drawable.ys_ic_me_touxiang);
				}
			}else {
				Log.w("info", "获取头像地址为空");
			}
		}
		
	};
	
	/**
	 * Set on userInfoRequest in initData4Oncreate, so it answers the fetchNickname call made by
	 * requestNick.
	 */
	private SimpleCallback nickCallback = new SimpleCallback()
	{

		@Override
		public void onStart()
		{
		}

		@Override
		public void onSuccess(Call call, int code, Object object)
		{
			Log.e("info", "Active_Result..." + object.toString());
			try
			{
				NickBean bean = (NickBean) object;
				// Only status "200" counts as success. The nickname is saved together with the
				// current username into the row found by passId, then shown.
				if("200".equals(bean.getStatus())){
					UserInfo userInfo = UserInfoDao.getInstance(UserInfoActivity.this).queryUserInfo();
					ContentValues cv = new ContentValues();
					cv.put("username", userInfo.getUserName());
					cv.put("unike", bean.getInfo().getNickname());
					UserInfoDao.getInstance(UserInfoActivity.this).updateByPassId(cv, userInfo.getPassId());
					updateNickText(bean.getInfo().getNickname());
				}else {
					Log.e("info", "获取昵称失败");
					UserInfo userInfo1 = UserInfoDao.getInstance(UserInfoActivity.this).queryUserInfo();
					if(TextUtils.isEmpty(userInfo1.getNike())){
						showNickPlaceholder();
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				try {
					Log.e("info", "获取昵称失败");
					UserInfo userInfo1 = UserInfoDao.getInstance(UserInfoActivity.this).queryUserInfo();
					if(TextUtils.isEmpty(userInfo1.getNike())){
						showNickPlaceholder();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}


		@Override
		public void onFailed(Call call, Exception ex){
			// The failure handling is posted to the UI thread because it touches nickText.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UserInfo userInfo1 = UserInfoDao.getInstance(UserInfoActivity.this).queryUserInfo();
					if(TextUtils.isEmpty(userInfo1.getNike())){
						showNickPlaceholder();
					}
				}
			});
		}

		@Override
		public void onFinish() {
			
		}
	};
	/**生日修改回调**/
	private SimpleCallback birthdayCallback = new SimpleCallback() {

		@Override
		public void onSuccess(Call call, int code, Object response) {
			// Only a non-null bean with status "200" saves the birthday locally. The label already
			// shows the picked date from onBirthdaySelected either way, and any other status only
			// shows a toast.
			try {
				NickBean bean = (NickBean) response;
				if(bean!=null){
					if("200".equals(bean.getStatus())){
						saveBirthday();
					}else{
						ToastUtils2.show(UserInfoActivity.this,"修改生日信息失败");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStart() {
		}
		
		@Override
		public void onFinish() {
		}
		
		@Override
		public void onFailed(Call call, Exception exception) {
			ToastUtils2.show(UserInfoActivity.this,"修改生日信息失败");
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ys_userinfo_layout);
		Intent intent = getIntent();
		// May be null when the caller passes no "coin" extra.
		coinCount = intent.getStringExtra("coin");
		// The call order matters. initData4Oncreate loads user and wires the request, and initView
		// finds the views. initData and initListener need both, and requestNick needs the nick
		// views and the callback set above.
		initData4Oncreate();
		initView();
		initData();
		initListener();
		// onResume runs right after this and redraws the nick row from the database whenever a
		// user row exists.
		requestNick();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return, re-reading the user row so that changes saved by
		// other screens or callbacks appear.
		refreshUserInfo();
		
	}
	
	private void initView(){
		titleBar = (CommTitle) findViewById(R.id.user_info_title);
		titleBar.setTitle("我");
		
		avatarLayout = (RelativeLayout)findViewById(R.id.user_info_user);
		avatarImage = (ImageView)findViewById(R.id.user_info_user_logo);
		
		nickLayout = (RelativeLayout)findViewById(R.id.user_info_nick);
		nickText = (TextView)findViewById(R.id.user_info_nick_content);
		nickArrow = (ImageView)findViewById(R.id.user_info_nick_allow);
		
		usernameText = (TextView)findViewById(R.id.user_info_username_content);
		
		phoneLayout = (RelativeLayout)findViewById(R.id.user_info_phone);
		phoneBindText = (TextView)findViewById(R.id.user_info_phone_bind);
		
		pwdLayout = (RelativeLayout)findViewById(R.id.user_info_pwd);
		pwdText = (TextView)findViewById(R.id.user_info_pwd_content);
		
		coinLayout = (RelativeLayout)findViewById(R.id.user_info_coin);
		coinText = (TextView)findViewById(R.id.user_info_coin_content);
		
		// Android 4.0 以下不显示贡献币
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			coinLayout.setVisibility(View.GONE);
		}
		
		sexLayout = (RelativeLayout)findViewById(R.id.user_info_sex);
		sexText = (TextView)findViewById(R.id.user_info_sex_name);
		
		birthdayLayout = (RelativeLayout)findViewById(R.id.user_info_birthday);
		birthdayText = (TextView)findViewById(R.id.user_info_birthday_name);
		
		accountLayout = (RelativeLayout)findViewById(R.id.user_info_change_accont);
		logoutLayout =  (RelativeLayout)findViewById(R.id.user_logout_info);
	}
	
	private void initData(){
		// Username and the raw sex value are set here; refreshUserInfo later replaces the sex text
		// with its label.
		if(user != null){
			usernameText.setText(user.getUserName());
			sexText.setText(user.getSex());
		}
		loadAvatar();
	}
	
	private void initListener(){
		titleBar.getBackBtn().setOnClickListener(clickListener);
		accountLayout.setOnClickListener(clickListener);
		avatarLayout.setOnClickListener(clickListener);
		nickLayout.setOnClickListener(clickListener);
		phoneLayout.setOnClickListener(clickListener);
		pwdLayout.setOnClickListener(clickListener);
		coinLayout.setOnClickListener(clickListener);
		sexLayout.setOnClickListener(clickListener);
		birthdayLayout.setOnClickListener(clickListener);
		logoutLayout.setOnClickListener(clickListener);
		UserCenterManager.getInstance().setUserInfoListener(userInfoListener);
	}
	
	private void initData4Oncreate(){
		userDbHelper = new UserInfoDao(this);
		user = userDbHelper.queryUserInfo();
		userInfoRequest = new ApiRequests();
		userInfoRequest.setListener(nickCallback);
	}
	
	private void loadAvatar(){
		if(user != null){
			// A stored URL is drawn directly unless it is empty or contains the
			// "passport.accounts.example" substring. Otherwise UserCenterManager is asked and
			// answers through avatorListener. Without a user row nothing happens.
			if(!TextUtils.isEmpty(user.getAvatar()) && !user.getAvatar().contains("passport.accounts.example")){
				KmGlide.setImageAsCircleUri(this, avatarImage, Uri.parse(user.getAvatar()), R.drawable.ys_ic_me_touxiang);
			}else{
				UserCenterManager.getInstance().getUserAvator(this, avatorListener);
			}
		}
	}
	
	private void refreshUserInfo(){
		Log.w("info", "resume-------->>>>>");
		// Replaces the user field, so later avatar callbacks use the freshest passId.
		user = UserInfoDao.getInstance(UserInfoActivity.this).queryUserInfo();
		if(user != null){
			String tel = user.getTel();
			if(!TextUtils.isEmpty(tel)){
				// Characters at indices 3 through 6 are masked; for example, "12345678901" becomes
				// "123****8901".
				tel = maskPhone(tel,3,6);
				phoneBindText.setText(tel);
				phoneBindText.setTextColor(this.getResources().getColor(R.color.color_333));
			}else{
				phoneBindText.setText("绑定手机");
				phoneBindText.setTextColor(this.getResources().getColor(R.color.color_bbb));
			}
			if(!TextUtils.isEmpty(coinCount)){
				coinText.setText(coinCount);
			}else{
				coinText.setText("0");
			}
			// Hides the password row for type "1" accounts without a phone. updatePasswordItem
			// runs last and sets the visibility again from the cookie, so its decision is the one
			// that stays.
			if("1".equals(user.getType()) && TextUtils.isEmpty(tel)){
				pwdLayout.setVisibility(View.GONE);
			}else{
				pwdLayout.setVisibility(View.VISIBLE);
			}
			updateNickText(user.getNike());
			Log.w("info", "性别："+user.getSex());
			updateSexText(user.getSex());
			String birthday = user.getBirthday();
			if(!TextUtils.isEmpty(birthday)){
				birthdayText.setText(birthday);
				birthdayText.setTextColor(this.getResources().getColor(R.color.color_333));
			}else{
				birthdayText.setText("设置生日");
				birthdayText.setTextColor(this.getResources().getColor(R.color.color_bbb));
			}
			//设置密码显示信息
			updatePasswordItem();
		}
	}
	
	private void updateSexText(String sex){
		// Stored values "2" and "1" map to the two labels; anything else, including null, shows
		// the grey prompt.
		if("2".equals(sex)){
			sexText.setText("女");
			sexText.setTextColor(this.getResources().getColor(R.color.color_333));
		}else if("1".equals(sex)){
			sexText.setText("男");
			sexText.setTextColor(this.getResources().getColor(R.color.color_333));
		}else{
			sexText.setText("设置性别");
			sexText.setTextColor(this.getResources().getColor(R.color.color_bbb));
		}
	}
	
	private void updateNickText(String nike){
		if(!TextUtils.isEmpty(nike)){
			nickText.setText(nike);
			nickText.setTextColor(this.getResources().getColor(R.color.color_333));
			nickArrow.setVisibility(View.VISIBLE);
			// Re-enables the nick row, undoing requestNick's setClickable(false); the placeholder
			// path below does the same.
			nickLayout.setOnClickListener(clickListener);
			nickLayout.setClickable(true);
		}else {
			showNickPlaceholder();
		}
	}
	
	private void showNickPlaceholder(){
		nickText.setText("设置昵称");
		nickText.setTextColor(this.getResources().getColor(R.color.color_bbb));
		nickArrow.setVisibility(View.VISIBLE);
		nickLayout.setOnClickListener(clickListener);
		nickLayout.setClickable(true);
	}
	
	/***
	 * 手机号码脱敏处理*
	 *
	 * @param phoneNum
	 *            手机号
	 * @param start
	 *            脱敏开始位数
	 * @param end
	 *            脱敏结束位数
	 */
	private String maskPhone(String phoneNum, int start, int end) {
		// Masks every index i with start <= i <= end, inclusive, and keeps all other characters. A
		// string no longer than start comes back unchanged, and an end past the length masks
		// through to the last character.
		int phoneLength = phoneNum.length();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < phoneLength; i++) {
			if (i >= start && i <= end)
				sb.append('*');
			else
				sb.append(phoneNum.charAt(i));
		}
		return sb.toString();
	}

	/**发起网络请求，更新用户昵称信息*/
	private void requestNick(){
		// The nick row is disabled while the nickname loads; updateNickText or showNickPlaceholder
		// turns it back on.
		nickLayout.setClickable(false);
		nickText.setText("正在努力获取昵称...");
		userInfoRequest.fetchNickname(this);
	}
	
	/**贡献币日志*/
	private void openCoinLog() {
		// 如果无网络连接，提示
		if (!NetworkUtils2.isNetworkAvailable(this)) {
			Logger.showToast(this, getResources().getString(R.string.no_net_warning));
			return;
		}
		// Without a stored user row nothing opens, even when the network is up.
		UserInfo userInfo = userDbHelper.queryUserInfo();
		if (userInfo == null) {
			return;
		}
		Navigator.openWebPage(this, AppConfig.COIN_LOG_URL);
	}
	
	/**打开生日设置弹框*/
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showBirthdayDialog() {
			// Hides the soft keyboard before the picker appears.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			UserInfo userinfo = UserInfoDao.getInstance(this).queryUserInfo();
			// These are the defaults when no birthday is stored: year 2000, month 0 (January,
			// since DatePickerDialog months are zero-based) and day 1.
			int year = 2000;
			int monthOfYear = 0;
			int dayOfMonth = 1;
			if (userinfo != null
					&& !TextUtils.isEmpty(userinfo.getBirthday())) {
				// A stored "1990-05-20" gives year 1990, month 5 decremented to 4 and day 20. A
				// value with fewer than three parts throws on the missing index, and the catch
				// leaves the remaining parts at 0.
				String[] date = userinfo.getBirthday().split("-");
				// 已设置生日时，未能解析的部分保持为 0
				year = 0;
				monthOfYear = 0;
				dayOfMonth = 0;
				if (date.length > 0) {
					try {
						year = Integer.parseInt(date[0]);
						monthOfYear = Integer.parseInt(date[1]);
						dayOfMonth = Integer.parseInt(date[2]);
						if (monthOfYear > 0) {
							// Stored months are 1-based, while the picker's months are 0-based.
							monthOfYear--;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			DatePickerDialog dialog = new DatePickerDialog(this,
					DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener,
					year,
					monthOfYear, dayOfMonth);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The lower bound is one second before DateUtil's millisecond value for the given
				// date. The upper bound is one second before now, so future dates can't be picked.
				dialog.getDatePicker().setMinDate(
						DateUtil.getTimeMillisOfDate(1949, 9, 1) - 1000);
				dialog.getDatePicker().setMaxDate(
						System.currentTimeMillis() - 1000);
				//去除日历
				dialog.getDatePicker().setCalendarViewShown(false);  
			    //禁止键盘直接输入
			    dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			}
			int padding = ScreenUtils.dpToPxTyped(this, 20);
			TextView titleText = new TextView(this);
			titleText.setPadding(padding, padding, padding, padding);
			titleText.setTextSize(16f);
			titleText.setText("选择日期");
			dialog.setCustomTitle(titleText);
			dialog.show();
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(android.widget.DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			onBirthdaySelected(year, monthOfYear, dayOfMonth);
		}
	};

	private void onBirthdaySelected(int year, int month, int day) {
		// The calendar starts at the current time, and only year, month and day are overwritten;
		// the yyyy-MM-dd pattern drops the time. Month stays zero-based as in the picker, so
		// (1995, 2, 7) formats as "1995-03-07".
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The field is set before the request is sent, so that saveBirthday, called from
		// birthdayCallback on success, writes this value.
		birthday = format.format(calendar.getTime());
		birthdayText.setTextColor(this.getResources().getColor(R.color.color_333));
		birthdayText.setText(birthday);
		userInfoRequest.updateBirthday(this, birthday, birthdayCallback);
	}

	/** 更新生日信息*/
	private void saveBirthday() {
			UserInfo userInfo = UserInfoDao.getInstance(this)
					.queryUserInfo();
			ContentValues cv = new ContentValues();
			// The username is written alongside the changed column, as in the nick and sex
			// updates; the row is found by the stored passId.
			cv.put("username", userInfo.getUserName());
			cv.put("birthday", birthday);
			UserInfoDao.getInstance(this).updateByPassId(cv,
					userInfo.getPassId());
	}
	
	/**更新用户性别*/
	private void saveSex(String sex){
		UserInfo userInfo = UserInfoDao.getInstance(UserInfoActivity.this).queryUserInfo();
		ContentValues cv = new ContentValues();
		cv.put("username", userInfo.getUserName());
		cv.put("usex", sex);
		UserInfoDao.getInstance(UserInfoActivity.this).updateByPassId(cv, userInfo.getPassId());
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.w("info", "UserInfoActivity resultCode "+resultCode+" requestCode = "+requestCode);
		// 更新性别
		if (requestCode == REQUEST_SEX && resultCode == REQUEST_SEX) {
			Log.w("info", "更新性别： data = "+data);
			if (data != null) {
				String sex = data.getStringExtra("sex");
				Log.w("info", "更新性别： sex = "+sex);
				//设置性别显示
				updateSexText(sex);
				//写入数据库
				saveSex(sex);
			}
		}

	}
	
	/**密码展示状况*/
    private void updatePasswordItem() {
        // The cookie text between "m=" and "&t=" decides the password row: "100" hides it, "300"
        // shows "设置密码", and anything else shows "修改密码". For "a=1&m=300&t=9" the substring is
        // "300".
        String cookie = SPUtil.getSharePreData(this,COOKIE_KEY);
        String type="";
        try {
            // A null cookie, or one without "&t=", throws here. The catch keeps type empty, which
            // leads to the visible "修改密码" row.
            type = cookie.substring(cookie.indexOf("m=")+2,cookie.indexOf("&t="));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("100".equals(type)) {
            pwdLayout.setVisibility(View.GONE);
        } else if("300".equals(type)){
            pwdLayout.setVisibility(View.VISIBLE);
            pwdText.setText("设置密码");
        } else {
            pwdLayout.setVisibility(View.VISIBLE);
            pwdText.setText("修改密码");
        }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears both UserCenterManager listeners so that it stops calling back into this finished
		// activity.
		UserCenterManager.getInstance().setUserInfoListener(null);
		UserCenterManager.getInstance().setLoginListener(null);
		userInfoListener = null;
	}
}
