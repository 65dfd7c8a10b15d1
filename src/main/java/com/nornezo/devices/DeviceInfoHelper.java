package com.nornezo.devices;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nornezo.config.Constants;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息帮助类
 * 
 * @Description 获取设备信息
 */
public class DeviceInfoHelper {
	private static final String DEFAULT_APP_VERSION = "1.0";

	private String mCarrier = null;
	private String mImsi = null;
	private String mImei = null;
	private String mIccid = null;
	private String mPhoneNumber = null;
	private String mGsfId = null;
	private String mAndroidId = null;
	//Wifi名称
	private String ssid=null;
	//WifiMac地址
	
	private String bssid=null;

	private String manufacturer = null;

	private String hardware = null;

	private String brand = null;

	private String board = null;

	private String builddevice = null;

	private String product = null;

	private String buildid = null;
	private String display = null;
	private String fingerprint = null;
	private String cpu_abi = null;

	private String cpu_abi2 = null;

	private String host = null;

	private String tags = null;

	private String buildtype = null;
	private String builduser = null;
	private String buildtime = null;

	private String codename = null;

	private String incremental = null;

	private String radioversion = null;
	private String sdk = null;
	private String sdk_int =null;

	private Context mContext = null;
	/**
	 * The singleton keeps the Context from the first call. Later calls ignore their argument. The
	 * public constructor can still create separate instances.
	 */
	private static DeviceInfoHelper mInstance = null;
	
	/**
	 * These sizes are static and shared by every instance. 0 means not yet read, and
	 * getResolution() fills them as a side effect.
	 */
	private static int mWidthPixels = 0;
	private static int mHeightPixels = 0;

	

	public DeviceInfoHelper(Context context) {
		mContext = context;
	}

	public synchronized static DeviceInfoHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DeviceInfoHelper(context);
		}
		return mInstance;
	}

	public String getOS() {
		return "Android";
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getDevice() {
		return Build.MODEL;
	}

	/**
	 * Produces "widthxheight", for example "1080x1920". On any failure it returns "" and leaves
	 * the cached sizes unchanged.
	 */
	public String getResolution() {
		String resolution = "";
		try {
			WindowManager winManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = winManager.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			resolution = metrics.widthPixels + "x" + metrics.heightPixels;
			// 获取宽高
			mWidthPixels = metrics.widthPixels;
			mHeightPixels = metrics.heightPixels;
		} catch (SecurityException e) {

		} catch (Exception e) {

		}
		return resolution;
	}
	
	public int getResolutionWidth() {
		if (mWidthPixels == 0) {
			getResolution();
		}
		return mWidthPixels;
	}
	
	public int getResolutionHeight() {
		if (mHeightPixels == 0) {
			getResolution();
		}
		return mHeightPixels;
	}
	
	public float getScaledDensity() {
		Resources res = mContext.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		float scaledDensity = dm.scaledDensity;
		return scaledDensity;
	}

	public String getDensity() {
		String density = "";
		Resources res = mContext.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Any densityDpi without a case below returns "".
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			density = "LDPI";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			density = "MDPI";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			density = "HDPI";
			break;
		case DisplayMetrics.DENSITY_TV:
			density = "TVDPI";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			density = "XHDPI";
			break;
		case DisplayMetrics.DENSITY_400:
			// The label for DENSITY_400 is kept exactly as written.
			density = "XMHDPI";
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			density = "XXHDPI";
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			density = "XXXHDPI";
			break;
		}
		return density;
	}
	

	/**
	 * An empty cached value triggers a reload of all five telephony fields at once. The result can
	 * still be null or empty.
	 */
	public String getCarrier() {
		if (TextUtils.isEmpty(mCarrier)) {
			getTelephonyInfo();
		}
		return mCarrier;
	}

	public String getLocale() {
		Locale locale = Locale.getDefault();
		// Produces something like "zh_CN". A locale without a country gives "zh_".
		return locale.getLanguage() + '_' + locale.getCountry();
	}

	public String getAppVersion() {
		// "1.0" is returned only when the lookup throws. A null versionName is passed through
		// unchanged.
		String appversion = DEFAULT_APP_VERSION;
		try {
			PackageInfo pkgInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			appversion = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		} catch (Exception e) {

		}
		return appversion;
	}

	/**
	 * 获取安装来源的包名
	 * 
	 * */
	public String getStore() {
		String store = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
			try {
				store = mContext.getPackageManager().getInstallerPackageName(
						mContext.getPackageName());
			} catch (Exception e) {

			}
			// A missing installer package is normalised to "", so callers never get null here.
			if (store == null || store.length() == 0) {
				store = "";
			}
		}
		return store;
	}

	/**
	 * Reads the second column of the first row and returns it as hex, for example 255 becomes
	 * "ff". Returns null if the cursor is missing, empty or has fewer than two columns, if the
	 * value is not numeric, or if an exception is thrown.
	 */
	private String getGsfAndroidId() {
		try {
			Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
			String ID_KEY = "android_id";
			String params[] = { ID_KEY };
			Cursor c = mContext.getContentResolver().query(URI, null, null,
					params, null);
			if (c != null) {
				try {
					if (!c.moveToFirst() || c.getColumnCount() < 2)
						return null;
					return Long.toHexString(Long.parseLong(c.getString(1)));
				} catch (NumberFormatException e) {
				} finally {
					c.close();
				}
			}
		} catch (SecurityException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public String getIccid() {
		if (TextUtils.isEmpty(mIccid)) {
			getTelephonyInfo();
		}
		return mIccid;
	}

	public String getImei() {
		if (TextUtils.isEmpty(mImei)) {
			getTelephonyInfo();
		}
		return mImei;
	}

	public String getPhoneNumber() {
		if (TextUtils.isEmpty(mPhoneNumber)) {
			getTelephonyInfo();
		}
		return mPhoneNumber;
	}

	public String getImsi() {
		if (TextUtils.isEmpty(mImsi)) {
			getTelephonyInfo();
		}
		return mImsi;
	}

	public String getGsfId() {
		if (TextUtils.isEmpty(mGsfId)) {
			getGsfAndroidId();
		}
		return mGsfId;
	}

	public String getAndroidId() {
		if (TextUtils.isEmpty(mAndroidId)) {
			mAndroidId = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return mAndroidId;
	}

	/**
	 * The fields are assigned in order. If a later call throws, for example a SecurityException
	 * when phone-state permission is missing, the earlier fields keep their new values and the
	 * rest stay as they were.
	 */
	private void getTelephonyInfo() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			mIccid = tm.getSimSerialNumber();
			mPhoneNumber = tm.getLine1Number();
			mImsi = tm.getSubscriberId();
			mImei = tm.getDeviceId();
			mCarrier = tm.getNetworkOperatorName();

		} catch (SecurityException e) {

		} catch (Exception e) {

		}
	}

	/**
	 * 获取Wifi的Mac地址，同时记录ssid和bssid
	 *@return String
	 */
	public String getMacAddress() {
		String macAddress = "";
		try {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ssid=wifiInfo.getSSID();
			bssid=wifiInfo.getBSSID();
			macAddress = wifiInfo.getMacAddress();
			return macAddress;
		} catch (SecurityException e) {
			return "";
		} catch (Exception e) {
			return "";
		}
	}
	
	public String getSsid(){
		if(TextUtils.isEmpty(ssid)){
			getMacAddress() ;
		}
		return ssid;
	}
	public String getBssid(){
		if(TextUtils.isEmpty(bssid)){
			getMacAddress() ;
		}
		return bssid;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;

	}

	public String getHardware() {
		return Build.HARDWARE;

	}

	public String getBrand() {
		return Build.BRAND;

	}

	public String getBoard() {
		return Build.BOARD;

	}

	public String getBuilddevice() {
		return Build.DEVICE;

	}

	public String getBuildid() {
		return Build.ID;

	}

	public String getProduct() {
		return Build.PRODUCT;
	}

	public String getDisplay() {
		return Build.DISPLAY;

	}

	public String getFingerprint() {
		return Build.FINGERPRINT;

	}

	public String getCpu_abi() {
		return Build.CPU_ABI;
	}

	public String getCpu_abi2() {
		return Build.CPU_ABI2;
	}

	public String getHost() {
		return Build.HOST;

	}

	public String getTags() {
		return Build.TAGS;

	}
	
	public long getBuildtime(){
		return Build.TIME;
	}

	public String getBuildtype() {
		return Build.TYPE;

	}

	public String getBuilduser() {
		return Build.USER;
	}

	public String getSerial() {
		return Build.SERIAL;
	}

	public String getCodename() {
		return Build.VERSION.CODENAME;
	}

	public String getIncremental() {
		return Build.VERSION.INCREMENTAL;
	}
	/**
	 * 
	 * @return null if not available
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public  String getRadioversion(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			try{
		    return Build.getRadioVersion();
			}catch(NoSuchFieldError e){
				return null;
			}
		}
		return null;
	}
	

	public String getSdk() {
		return Build.VERSION.SDK;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public 	int getPreview_sdk_int() {
		// Catching NoSuchFieldError covers releases that lack this field. This method then returns
		// 0, and the sibling methods return null.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			try{
		        return Build.VERSION.PREVIEW_SDK_INT;
			}catch(NoSuchFieldError e){
				return 0;
			}
		}
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public String getSecurity_path() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			try{
		        return Build.VERSION.SECURITY_PATCH;
			}catch(NoSuchFieldError e){
				return null;
			}
			
		}
		return null;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public String getBase_os(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			try{
		        return Build.VERSION.BASE_OS;
			}catch(NoSuchFieldError e){
				return null;
			}
		}
		return null;
	}


	public int getSdk_int() {
		return Build.VERSION.SDK_INT;
	}

	private static int hasRootPerssion() {
		return 1;
	}
	/**
	 * Keys whose value is null or empty are left out of the JSON. "applist" is always "", so it
	 * never appears. Numeric values are converted to strings first, so "preview_sdk_int" is always
	 * present, even as "0". This call also refreshes the static screen sizes through
	 * getResolution().
	 */
	public String getMetrics(String vid,String vname,String vaction,String channel,String realUrl){
		JSONObject jsonObject=new JSONObject();
		AppInfoHelper.AppInfoBean appInfo=AppInfoHelper.getInstance(mContext).getAppInfo();
		fillJSONIfValuesNotEmpty(jsonObject,"device",getDevice(),"os",getOS(),"osversion",getOSVersion(),"carrier",
				getCarrier(),"resolution",getResolution(),"density",getDensity(),
				"locale",getLocale(),"store",getStore(),"imei",getImei(),"imsi",getImsi(),"gsfid",getGsfId(),
				"iccid", getIccid(), "mac",getMacAddress(),"ssid",getSsid(),"bssid",getBssid(), 
				"manufacturer",getManufacturer(), "hardware", getHardware(),
				"brand", getBrand(),"board", getBoard(),"builddevice", getBuilddevice(), 
				"buildid",getBuildid(), "product", getProduct(),"display", getDisplay(), 
				"fingerprint",getFingerprint(),"cpu_abi",getCpu_abi(), "cpu_abi2",getCpu_abi2(),
				"host",getHost(), "tags", getTags(),"buildtime", ""+getBuildtime(),
				"buildtype",getBuildtype(), "builduser", getBuilduser(), "codename", getCodename(), 
				"serial", getSerial(), "incremental",getIncremental(), "radioversion", getRadioversion(),
				"sdk", getSdk(), 
				"preview_sdk_int",""+getPreview_sdk_int(), 
				"security_path", getSecurity_path(), 
			 	"base_os", getBase_os(),
			 	"sdk_int", "" + getSdk_int(),
				"phoneno", getPhoneNumber(),
				"androidid", getAndroidId(),
				"appname", appInfo.getAppName(),
				"apppackage", appInfo.getPackageName(),
				"appversion", appInfo.getVersionName(),
				"appversioncode", ""+appInfo.getVersionCode(),
				"isroot", "" + hasRootPerssion(), 
				"applist", "", 
				 "vid", vid, 
				 "vname",vname, 
				 "vaction", vaction,
				 "channel", channel,
				 "realurl", realUrl,
				 "sdkversion",Constants.SDK_VERSION);
		
		return jsonObject.toString();
	}
	/**
	 * params must alternate key and value. A zero or odd count adds nothing. A JSONException stops
	 * the loop but keeps the keys already written.
	 */
	private void fillJSONIfValuesNotEmpty(JSONObject jsonObject,String...params){
		try {
			if(params.length>0&&params.length%2==0){
				for (int i = 0; i < params.length; i+=2) {
					String key = params[i];
					String value = params[i+1];
					if(value!=null&&value.length()>0){
						jsonObject.put(key, value);
					}
				}
			}
		} catch (JSONException e) {
			
		}
	}
}
