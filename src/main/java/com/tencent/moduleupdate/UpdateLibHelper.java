/*
 * Loads the player's native libraries through a pluggable system loader and, on qualifying
 * networks, asks that loader to check for newer builds of them. initUpdateLib must run first. It
 * reads the per-process update and load switches from shared preferences, fills the
 * module-to-files table and initialises the loader, and loadSuccess and isInit record whether that
 * worked. LoadLibrary, GetLocalFilePath and the check methods then branch on the shared static
 * flags checkUpdate, soLoad, isWifi and loadSuccess. When the loader is not in use they fall back
 * to a plain native load or to the app's lib directory. setServerConfig only persists new
 * switches, so they take effect at the next initialisation.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.a.a;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.h.o;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only facade; the singleton carries no state of its own, and creating it just runs
 * initUpdateLib through the constructor.
 */
public class UpdateLibHelper {
	/**
	 * Library file names that initModuleMap groups into modules and that updateIfModuleDelegate
	 * matches against the fileName given to LoadLibrary.
	 */
	public final static String LIB_PlAYER_CORE = "libPlayerCore.so";
	public final static String LIB_TX_CODEC = "libTxCodec.so";
	public final static String LIB_P2P_PROXY = "libp2pproxy.so";
	public final static String LIB_PI_LOG = "libpilog.so";
	public final static String LIB_STA_JNI = "libsta_jni.so";
	public final static String LIB_C_KEY_GENERATATOR = "libckeygenerator.so";
	public final static String LIB_P2P_LIVE = "libp2plive.so";
	public final static String LIB_PLAYER_CORE_NEON = "libPlayerCore_neon.so";
	public final static String LIB_TX_CODEC_NEON = "libTxCodec_neon.so";
	public final static String LIB_WASABI_JNI = "libWasabiJni.so";
	public final static String LIB_TX_CODEC_X86 = "libTxCodec_x86.so";
	public final static String LIB_PLAYER_CORE_X86 = "libPlayerCore_x86.so";
	public final static String LIB_P2P_PROXY_X86 = "libp2pproxy_x86.so";
	public final static String LIB_STA_JNI_X86 = "libsta_jni_x86.so";
	public final static String LIB_C_KEY_GENERATATOR_X86 = "libckeygenerator_x86.so";
	public final static String LIB_PLAYER_HW_DEC_9 = "libHWDec9.so";
	public final static String LIB_PLAYER_HW_DEC_14 = "libHWDec14.so";
	public final static String LIB_PLAYER_HW_DEC_16 = "libHWDec16.so";
	public final static String LIB_PLAYER_HW_DEC_17 = "libHWDec17.so";
	public final static String LIB_TX_CODEC_MIPS = "libTxCodec_mips.so";
	public final static String LIB_PLAYER_CORE_MIPS = "libPlayerCore_mips.so";
	public final static String LIB_P2P_PROXY_MIPS = "libp2pproxy_mips.so";
	public final static String LIB_STA_JNI_MIPS = "libsta_jni_mips.so";
	public final static String LIB_C_KEY_GENERATATOR_MIPS = "libckeygenerator_mips.so";
	public final static String LIB_PLAYER_CORE_64 = "libPlayerCore_64.so";

	/**
	 * Fallback versions passed to update checks when no real version is known: for a module not
	 * yet present locally at startup, or when a loaded library reports none or failed to load.
	 */
	public final static String MODULE_DEFAULT_VERSION = "V0.0.0.0";
	public final static String MODULE_DEFAULT_VERSION_X86 = "V_X860.0.0.0";
	public final static String MODULE_DEFAULT_VERSION_MIPS = "V_MIPS0.0.0.0";

	/**
	 * Key in the server JSON whose value is itself JSON text holding the update switches.
	 */
	private static final String MODULEUPDATE_CONFIG = "moduleupdate_config";

	/**
	 * Module names used as mModuleMap keys and passed to the loader; only some get a file list in
	 * initModuleMap, and getModuleList returns null for the rest.
	 */
	public final static String MODULE_PLAYER_CORE_NENO = "player_core_neon";
	public final static String MODULE_PLAYER_CORE_64 = "player_core_64";
	public final static String MODULE_PLAYER_CORE_C = "player_core_c";
	public final static String MODULE_P2P = "p2p";
	public final static String MODULE_P2P_X86 = "p2p_x86";
	public final static String MODULE_P2P_MIPS = "p2p_mips";
	public final static String MODULE_OMX_HW_DEC_9 = "omx_hw_dec_9";
	public final static String MODULE_OMX_HW_DEC_14 = "omx_hw_dec_14";
	public final static String MODULE_OMX_HW_DEC_16 = "omx_hw_dec_16";
	public final static String MODULE_OMX_HW_DEC_17 = "omx_hw_dec_17";
	public final static String MODULE_CKEY = "ckey";
	public final static String MODULE_CKEY_X86 = "ckey_x86";
	public final static String MODULE_CKEY_MIPS = "ckey_mips";
	public final static String MODULE_STATISTICS = "statistics";
	public final static String MODULE_STATISTICS_X86 = "statistics_x86";
	public final static String MODULE_STATISTICS_MIPS = "statistics_mips";
	public final static String MODULE_WASABI = "wasabi";
	public final static String MODULE_PLAYER_CORE_X86 = "player_core_x86";
	public final static String MODULE_PLAYER_CORE_MIPS = "player_core_mips";
	public final static String MODULE_LOG = "log";
	/**
	 * Evaluates to MODE_PRIVATE on API level 10 and below and MODE_MULTI_PROCESS above.
	 */
	private final static int MODE_SPEC = Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;

	private static UpdateLibHelper mInstance = null;
	/**
	 * Context used by every later step; filled on the first initUpdateLib call that can supply
	 * one, from the argument or else from mApplicationContext, and not replaced afterwards.
	 */
	private static Context mContext = null;
	private static Context mApplicationContext = null;
	/**
	 * True only after the system loader initialised; while false, loads go straight to
	 * NativeLoadLibrary and the private check methods return early.
	 */
	private static boolean loadSuccess = false;
	/**
	 * Set to true by initUpdateLib when o.g(mContext) returns 1 or 5; nothing in this class sets
	 * it back to false.
	 */
	private static boolean isWifi = false;

	/**
	 * Server address, path and port handed to InitTSystemLoad only during initUpdateLib, so
	 * changes must be made before that call to be used.
	 */
	public static String UPDATE_HOST = "modules.example";
	public static String UPDATE_HOST_PATH = "/commdatav2?cmd=51";
	public static int UPDATE_HOST_PORT = 80;
	/**
	 * Persisted switches loaded by getUpdateLibConfig, both defaulting to true; checkUpdate gates
	 * update requests and soLoad gates loading through the system loader.
	 */
	private static boolean checkUpdate = true;
	private static boolean soLoad = true;
	/**
	 * Stored by setServerConfig and forwarded to the report object only inside initUpdateLib, so a
	 * value set after initialisation is not forwarded.
	 */
	private static int randomMTAReport = 0;


	/**
	 * Set only at the end of a fully successful initUpdateLib; a missing context or a failed
	 * loader leaves it false, so the next call repeats the whole setup.
	 */
	private static boolean isInit = false;
	/**
	 * Module name to the .so file names belonging to it; empty until initModuleMap runs inside
	 * initUpdateLib.
	 */
	private static HashMap<String, List<String>> mModuleMap = new HashMap<String, List<String>>();
	private static final String FILENAME = "UpdateLibHelper.java";

	/**
	 * Supplies the fallback context initUpdateLib uses when called with null, as the private
	 * constructor does; call it before getInstance unless an earlier initUpdateLib already
	 * received a context.
	 */
	public static void setApplicationContext(Context applicationContext) {
		UpdateLibHelper.mApplicationContext = applicationContext;
	}

   	private  UpdateLibHelper()
	{
		// If no context is available yet this returns early, and a later initUpdateLib call can
		// still complete the setup.
		initUpdateLib(null);
	}

	/**
	 * Lazily creates the instance under the class lock.
	 */
	public static synchronized UpdateLibHelper getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new UpdateLibHelper();
		}
		return mInstance;
	}

    /**
     * Parses JSON of the form {"moduleupdate_config": "<json text>"} and reads autoUpdateLib,
     * autoLoadUpdateLib and randomMTAReport from the inner object. Absent keys leave a switch
     * true, and a present key counts as on only when its value is 1: for inner {"autoUpdateLib":0}
     * it stores check=false, load=true. The in-memory checkUpdate and soLoad are not changed here,
     * so the values apply only at the next getUpdateLibConfig. Parse errors are logged and
     * swallowed.
     */
    public static void setServerConfig(String config, Context context) {
        try {
            ModuleUpdateLog.printTag(FILENAME, 0, 4, "ModuleUpdate", "json:" + config);
            JSONObject jsonObj = new JSONObject(config);
            // Without the wrapper key the call does nothing; the value is parsed a second time
            // because it arrives as a string.
            if (jsonObj.has(MODULEUPDATE_CONFIG)) {
                String modulupdateConfig = jsonObj.optString(MODULEUPDATE_CONFIG);
                jsonObj = new JSONObject(modulupdateConfig);
                ModuleUpdateLog.printTag(FILENAME, 0, 4, "ModuleUpdate", "json:" + modulupdateConfig);

                boolean bAutoUpdateLib = true;
                boolean bAutoLoadUpdateLib = true;
                if (jsonObj.has("autoUpdateLib")) {

                    // optInt yields 0 for values it cannot read as a number, so anything other
                    // than 1 turns the switch off.
                    bAutoUpdateLib = (1 == jsonObj.optInt("autoUpdateLib"));
                }
                if (jsonObj.has("autoLoadUpdateLib")) {
                    bAutoLoadUpdateLib = (1 == jsonObj.optInt("autoLoadUpdateLib"));
                }

                if (jsonObj.has("randomMTAReport")) {
                    randomMTAReport = jsonObj.optInt("randomMTAReport");
                }


                setUpdateLibConfig(context, bAutoUpdateLib, bAutoLoadUpdateLib);

            }
        } catch (JSONException e) {
            ModuleUpdateLog.printTag(FILENAME, 0, 4, "ModuleUpdate", "设置下发配置错误：" + e.toString());
            e.printStackTrace();
        } catch (Throwable e) {
            ModuleUpdateLog.printTag(FILENAME, 0, 4, "ModuleUpdate", "设置下发配置错误：" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Logs the preference file name before opening it.
     */
    private static SharedPreferences getSharedPreferences(Context ctx, String name, int mode) {
        Log.i("UpdateLibHelper", "getSharedPreferences, name = " + name);
        return ctx.getSharedPreferences(name, mode);
    }

    private static final String UpdateLibConfigName = "TencentVideo_Android_UpdateLibConfig";
    private static final String UpdateLibConfigName_checkUpdate = "TencentVideo_Android_UpdateLibConfig_checkUpdate";
    private static final String UpdateLibConfigName_soLoad = "TencentVideo_Android_UpdateLibConfig_soLoad";

    /**
     * Loads checkUpdate and soLoad from a preference file named after the current process: for
     * process "app:player" the name is "app:player_" followed by the base name, and with no
     * process name the base name alone is used. Missing keys give true; mode 0 is MODE_PRIVATE.
     */
    private static void getUpdateLibConfig(Context context) {
        if (context == null) return;
        String processName = GlobalInfo.getCurProcessName(context);
        String UpdateLibConfigName_proc = UpdateLibConfigName;
        if (!TextUtils.isEmpty(processName)) {
            UpdateLibConfigName_proc = processName + "_" + UpdateLibConfigName;
        }

        ModuleUpdateLog.printTag(FILENAME, 0, 4, "ModuleUpdate", "[getUpdateLibConfig] configName = " + UpdateLibConfigName_proc);
        checkUpdate = getSharedPreferences(context, UpdateLibConfigName_proc, 0).getBoolean(UpdateLibConfigName_checkUpdate, true);
        soLoad = getSharedPreferences(context, UpdateLibConfigName_proc, 0).getBoolean(UpdateLibConfigName_soLoad, true);
    }

    /**
     * Writes to the same per-process file getUpdateLibConfig reads, so both methods must build the
     * name identically or the stored values are never read back. Each value is committed
     * synchronously in its own edit.
     */
    private static void setUpdateLibConfig(Context context, boolean check, boolean load) {
        if (context == null) return;
        String processName = GlobalInfo.getCurProcessName(context);
        String UpdateLibConfigName_proc = UpdateLibConfigName;
        if (!TextUtils.isEmpty(processName)) {
            UpdateLibConfigName_proc = processName + "_" + UpdateLibConfigName;
        }
        ModuleUpdateLog.printTag(FILENAME, 0, 4, "ModuleUpdate", "[setUpdateLibConfig] configName = " + UpdateLibConfigName_proc);
        getSharedPreferences(context, UpdateLibConfigName_proc, 0).edit().putBoolean(UpdateLibConfigName_checkUpdate, check).commit();
        getSharedPreferences(context, UpdateLibConfigName_proc, 0).edit().putBoolean(UpdateLibConfigName_soLoad, load).commit();
    }

	/**
	 * Runs once per process under the class lock. It picks a context, reads the switches, hands
	 * the context and randomMTAReport to the report object and fills mModuleMap. It then
	 * initialises the system loader with the cache directory and server settings and runs the
	 * startup update check.
	 */
	public synchronized static void initUpdateLib(Context context)
	{
		if(isInit)
		{
			return;
		}

		// The argument is used only when no context was kept yet; after a failed attempt that
		// already stored one, a later argument is ignored.
		if (mContext == null) {
			mContext = context;
		}
		if (mContext == null) {
			mContext = mApplicationContext;
		}
		if (mContext == null) {
			ModuleUpdateLog.printTag(FILENAME, 0, 4, "ModuleUpdate", "[initUpdateLib] context is null");
			return;
		}
        // Must come before SetUpdateable and CheckModuleIsUpdate, which use the checkUpdate and
        // soLoad values loaded here.
        getUpdateLibConfig(mContext);

		long startTime3= System.currentTimeMillis();
		// Failures in the reporting setup are ignored so they cannot stop library loading.
		try{
			ReportInfoFactory.getReportInfo().setContext(mContext);
			ReportInfoFactory.getReportInfo().setRandomMTAReport(randomMTAReport);
		}catch (Throwable e) {

		}

		// Must run before the update checks, which look files up in mModuleMap; every key is put
		// again, so a retried setup ends with the same contents.
		initModuleMap();

		// The cache directory may be null, in which case InitTSystemLoad receives null as its root
		// path.
		File sdCardDir = getInternalDirectory(mContext);
		long endTime3= System.currentTimeMillis();
		ModuleUpdateLog.printTag(FILENAME, 0, 4,
                "ModuleUpdate", "升级模块 initModuleMap():耗时  :" + (endTime3-startTime3));

		long startTime= System.currentTimeMillis();
		int networkType = o.g(mContext);
		if(1 == networkType ||5 == networkType){
			isWifi = true;
		}

		ModuleUpdateLog.printTag(FILENAME, 0, 4,
				"ModuleUpdate", "soUpdate = " + checkUpdate + "; isWifi = " + isWifi + "; soLoad = " + soLoad + "; app_id = " + a.d());
        // The switches go to the loader before it is initialised.
        SystemLoadFactory.getSystemLoad().SetUpdateable(checkUpdate, soLoad);
		loadSuccess = SystemLoadFactory.getSystemLoad().InitTSystemLoad(sdCardDir == null ? null : sdCardDir.getAbsolutePath(), UPDATE_HOST, UPDATE_HOST_PORT, UPDATE_HOST, UPDATE_HOST_PATH, mContext);
		// On failure isInit stays false, so LoadLibrary keeps using NativeLoadLibrary until a
		// later initUpdateLib succeeds.
		if(! loadSuccess)
		{
			return;
            }
		long endTime= System.currentTimeMillis();
		ModuleUpdateLog.printTag(FILENAME, 0, 4,
                "ModuleUpdate", "升级模块 InitTSystemLoad():耗时  :" + (endTime-startTime));


		// 判断是否有需升级的
		CheckModuleIsUpdate();
		isInit = true;
	}
	
	/**
	 * Startup check for modules missing locally. It runs only when checkUpdate, isWifi and soLoad
	 * are all true. It then passes one player core module, chosen by o.g(), and the p2p module to
	 * moduleUpdateIfInExistence with their default versions. Value 1 picks the x86 name and 2 the
	 * mips name. Value 7 picks neon or 64 by is_use_neonso_for_arch64, other values of 6 or more
	 * pick neon, and all remaining values pick player_core_c.
	 */
	private synchronized static void CheckModuleIsUpdate()
	{
		if(!checkUpdate || !isWifi || !soLoad)
		{
			return;
		}
		long startTime= System.currentTimeMillis();
		// 按设备 ABI 选择要检测的播放器核心模块
		if(o.g() == 1)
		{
			// Uses the x86 default version string, unlike the other branches.
			moduleUpdateIfInExistence(MODULE_PLAYER_CORE_X86, MODULE_DEFAULT_VERSION_X86);
		}
		else if(o.g() == 2)
		{
			moduleUpdateIfInExistence(MODULE_PLAYER_CORE_MIPS, MODULE_DEFAULT_VERSION_MIPS);
		}
		else if(o.g() >= 6)
		{
			if(o.g() == 7){
				if(MediaPlayerConfig.PlayerConfig.is_use_neonso_for_arch64)
				{
					moduleUpdateIfInExistence(MODULE_PLAYER_CORE_NENO, MODULE_DEFAULT_VERSION);
				}
				else
				{
					moduleUpdateIfInExistence(MODULE_PLAYER_CORE_64, MODULE_DEFAULT_VERSION);
				}
			}else{
				moduleUpdateIfInExistence(MODULE_PLAYER_CORE_NENO, MODULE_DEFAULT_VERSION);
			}
		}
		else
		{
			moduleUpdateIfInExistence(MODULE_PLAYER_CORE_C, MODULE_DEFAULT_VERSION);//自动升级
		}

		// p2p升级
		moduleUpdateIfInExistence(MODULE_P2P, MODULE_DEFAULT_VERSION);

		long endTime= System.currentTimeMillis();
		ModuleUpdateLog.printTag(FILENAME, 0, 4,
                "ModuleUpdate", "升级模块 moduleUpdateIfInExistence():耗时  :" + (endTime-startTime));
	}
	
	/**
	 * Loads one library and returns whether it loaded; an empty module or file name returns false
	 * without loading. With the loader ready and soLoad on, the loader resolves the file within
	 * the module, and when checkUpdate and isWifi are true the version check follows even if
	 * loading failed. Otherwise a plain native load is tried, and a report with code 294 is sent
	 * if that fails too.
	 */
	public static boolean LoadLibrary(String module, String fileName) {
		if(TextUtils.isEmpty(module) || TextUtils.isEmpty(fileName))
		{
			return false;
		}
		ModuleUpdateLog.printTag(FILENAME, 0, 4,
                "ModuleUpdate", "[LoadLibrary] module = " + module + " fileName = " + fileName);
		if(loadSuccess && soLoad)
		{
			boolean bResult = SystemLoadFactory.getSystemLoad().LoadLibrary(module, fileName);
			if (checkUpdate && isWifi) {
				// Comes after the load because updateIfModuleDelegate reads the version from the
				// library just loaded.
				updateIfModuleDelegate(module, fileName, bResult);//替换升级
			}
			else
			{
				ModuleUpdateLog.printTag(FILENAME, 0, 4,
                        "ModuleUpdate", fileName + "不需要做检测升级 。检测升级开关：" + checkUpdate + ", wifi:" + isWifi);
			}

			return bResult;
		}
		else
		{
			ModuleUpdateLog.printTag(FILENAME, 0, 4,
                    "ModuleUpdate", "[LoadLibrary] 模块升级未初始化,或者不load升级的模块 moduleName =" + module + ", fileName =" + fileName + ", soload:" + soLoad);
			if (SystemLoadFactory.getSystemLoad().NativeLoadLibrary(fileName)) {
				return true;
			}
			else
			{
				ReportInfoFactory.getReportInfo().Report(294, 2, 3, 0, "", "", module, 0);
			}
		}
		return false;
	}

    /**
     * Same loading paths and fallback as LoadLibrary, but the version check never follows.
     */
    public static boolean LoadLibrary_Ex(String module, String fileName) {
        if(TextUtils.isEmpty(module) || TextUtils.isEmpty(fileName))
        {
            return false;
        }
        ModuleUpdateLog.printTag(FILENAME, 0, 4,
                "ModuleUpdate", "[LoadLibrary] module = " + module + " fileName = " + fileName);
        if(loadSuccess && soLoad)
        {
            return SystemLoadFactory.getSystemLoad().LoadLibrary(module, fileName);
        }
        else
        {
            ModuleUpdateLog.printTag(FILENAME, 0, 4,
                    "ModuleUpdate", "[LoadLibrary] 模块升级未初始化,或者不load升级的模块 moduleName =" + module + ", fileName =" + fileName + ", soload:" + soLoad);
            if (SystemLoadFactory.getSystemLoad().NativeLoadLibrary(fileName)) {
                return true;
            }
            else
            {
                ReportInfoFactory.getReportInfo().Report(294, 2, 3, 0, "", "", module, 0);
            }
        }
        return false;
    }
	
	/**
	 * Delegates straight to the loader without testing loadSuccess or isInit.
	 */
	public static String GetLocalModuleVersion(String moduleName)
	{
		return SystemLoadFactory.getSystemLoad().GetLocalModuleVersion(moduleName);
	}
	
	/**
	 * Returns "" when the context or a name is missing. With the loader active the loader answers;
	 * otherwise the file is looked for beside the cache directory. For cache dir
	 * "/data/user/0/app/cache" and "libA.so" it checks "/data/user/0/app/lib/libA.so" and returns
	 * that path only if the file exists.
	 */
	public synchronized static String GetLocalFilePath(String moduleName, String fileName)
	{
		if(mContext == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(fileName))
		{
			return "";
		}
		if(loadSuccess && soLoad)
		{
			return SystemLoadFactory.getSystemLoad().GetLocalFilePath(moduleName, fileName);
		}
		else
		{
			File sdCardFile = getInternalDirectory(mContext);
			if(sdCardFile == null)
			{
				return "";
			}
			
			// Cuts off the last path segment, the cache directory's own name, and appends the
			// sibling "lib" directory.
			String filePath = sdCardFile.getPath().substring(0, sdCardFile.getPath().lastIndexOf("/")) + "/lib";
			filePath = filePath + "/" + fileName;
			File file = new File(filePath);
			if(file.exists())
			{
				return filePath;
			}
		}
		return "";
	}

	/**
	 * Returns the context's cache directory, or null when getCacheDir throws; a null context also
	 * yields null through the caught exception.
	 */
	public static File getInternalDirectory(Context context) {
        File filesDir = null;
        try {
            filesDir = context.getCacheDir();

        } catch (Throwable ex) {

        }
        return filesDir;
    }

	/**
	 * Public request for an update check at a caller-given version. Unlike the private variants it
	 * tests neither loadSuccess, checkUpdate nor the network, and modules without a file list are
	 * skipped.
	 */
	public static void checkModuleUpdate(String moduleName, String moduleVersion)
	{
		if(TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(moduleVersion))
		{
			ModuleUpdateLog.printTag(FILENAME, 0, 4,
					"ModuleUpdate", "[checkModuleUpdate] param error, moduleName: " + moduleName + "version: " + moduleVersion);
			return;
		}
		
		List<String> moduleList = getModuleList(moduleName);
		
		if(moduleList != null && !moduleList.isEmpty())
		{
			ModuleUpdateLog.printTag(FILENAME, 0, 4,
					"ModuleUpdate", "[checkModuleUpdate] moduleName = " + moduleName);
			String[] sourceStrArray = moduleList.toArray(new String[0]);
			SystemLoadFactory.getSystemLoad().CheckModuleIsUpdate(moduleName, moduleVersion, sourceStrArray);
		}
	}
	
	/**
	 * Works out the version to check for a library that was just loaded. The module must match its
	 * expected file name, except p2p, which accepts any file. The version comes from the play
	 * manager for p2p and from PlayerNative otherwise, and an empty version or a failed load uses
	 * the family's default version. A mismatched pair leaves the version empty, so nothing is
	 * reported or checked, and an exception is logged and ends the call.
	 */
	private static void updateIfModuleDelegate(String moduleName, String fileName, boolean bResult)
	{
		String pluginVersion = "";
		if(TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(fileName))
		{
			return;
		}
		try
		{
			// With no play manager the version stays empty and the default is used.
			if(MODULE_P2P.equals(moduleName))
			{
				if(FactoryManager.getPlayManager() != null)
				{
					pluginVersion = FactoryManager.getPlayManager().getCurrentVersion();
				}
				
				if(TextUtils.isEmpty(pluginVersion) || !bResult)
				{
					pluginVersion = MODULE_DEFAULT_VERSION;
				}
			}
			else if(MODULE_OMX_HW_DEC_9.equals(moduleName) && LIB_PLAYER_HW_DEC_9.equals(fileName))
			{
				pluginVersion = PlayerNative.getPlayerHWDecVersion();
				if(TextUtils.isEmpty(pluginVersion) || !bResult)
				{
					pluginVersion = MODULE_DEFAULT_VERSION;
				}
			}
			else if(MODULE_OMX_HW_DEC_14.equals(moduleName) && LIB_PLAYER_HW_DEC_14.equals(fileName))
			{
				pluginVersion = PlayerNative.getPlayerHWDecVersion();
				if(TextUtils.isEmpty(pluginVersion) || !bResult)
				{
					pluginVersion = MODULE_DEFAULT_VERSION;
				}
			}
			else if(MODULE_OMX_HW_DEC_16.equals(moduleName) && LIB_PLAYER_HW_DEC_16.equals(fileName))
			{
				pluginVersion = PlayerNative.getPlayerHWDecVersion();
				if(TextUtils.isEmpty(pluginVersion) || !bResult)
				{
					pluginVersion = MODULE_DEFAULT_VERSION;
				}
			}
			else if(MODULE_OMX_HW_DEC_17.equals(moduleName) && LIB_PLAYER_HW_DEC_17.equals(fileName))
			{
				pluginVersion = PlayerNative.getPlayerHWDecVersion();
				if(TextUtils.isEmpty(pluginVersion) || !bResult)
				{
					pluginVersion = MODULE_DEFAULT_VERSION;
				}
			}
			else if(MODULE_PLAYER_CORE_C.equals(moduleName) && LIB_PlAYER_CORE.equals(fileName))
			{
				pluginVersion = PlayerNative.getPlayerVersion();
				if(TextUtils.isEmpty(pluginVersion) || !bResult)
				{
					pluginVersion =  MODULE_DEFAULT_VERSION;
				}
			}
			else if(MODULE_PLAYER_CORE_NENO.equals(moduleName) && LIB_PLAYER_CORE_NEON.equals(fileName))
			{
				pluginVersion = PlayerNative.getPlayerVersion();
				if(TextUtils.isEmpty(pluginVersion) || !bResult)
				{
					pluginVersion = MODULE_DEFAULT_VERSION;
				}
			}
			else if(MODULE_PLAYER_CORE_64.equals(moduleName) && LIB_PLAYER_CORE_64.equals(fileName))
			{
				pluginVersion = PlayerNative.getPlayerVersion();
				if(TextUtils.isEmpty(pluginVersion) || !bResult)
				{
					pluginVersion = MODULE_DEFAULT_VERSION;
				}
			}
			else if(MODULE_PLAYER_CORE_X86.equals(moduleName) && LIB_PLAYER_CORE_X86.equals(fileName))
			{
				pluginVersion = PlayerNative.getPlayerVersion();
				if(TextUtils.isEmpty(pluginVersion) || !bResult)
				{
					pluginVersion = MODULE_DEFAULT_VERSION_X86;
				}
			}
			else if(MODULE_PLAYER_CORE_MIPS.equals(moduleName) && LIB_PLAYER_CORE_MIPS.equals(fileName))
			{
				pluginVersion = PlayerNative.getPlayerVersion();
				if(TextUtils.isEmpty(pluginVersion) || !bResult)
				{
					pluginVersion = MODULE_DEFAULT_VERSION_MIPS;
				}
			}						
		}
		catch (Throwable e)
		{
			ModuleUpdateLog.printTag(FILENAME, 0, 4,
					"ModuleUpdate", "[updateIfModuleDelegate] moduleName =" + moduleName + ", 错误：" + e.toString());
			return;
		}
		
		if(!TextUtils.isEmpty(pluginVersion))
		{
			// Sends a report with code 20480 and the chosen version before the check starts.
			ReportInfoFactory.getReportInfo().Report(20480, 2, 3, 0, pluginVersion, "", moduleName, 0);
			moduleUpdateIfExistence(moduleName, pluginVersion);
		}
		
	}
	
	/**
	 * Requests an update only for a module not found locally. After testing loadSuccess,
	 * checkUpdate, the context, the names and the network code (1 or 5), it asks the loader for a
	 * local path of the module's files and stops if one comes back. Modules without a file list
	 * are skipped. The network code is read again here rather than taken from isWifi.
	 */
	private synchronized static void moduleUpdateIfInExistence(String moduleName, String moduleVersion)
	{
		if(!loadSuccess || !checkUpdate)
		{
			ModuleUpdateLog.printTag(FILENAME, 0, 4,
					"ModuleUpdate", "[initUpdateLib] loadSuccess is false");
			return;
		}
		
		if(mContext == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(moduleVersion))
		{
			return;
		}
		
		int networkType = o.g(mContext);
		if(1 != networkType && 5 != networkType){
			return;
		}
		
		List<String> moduleList = getModuleList(moduleName);
		
		if(moduleList == null || moduleList.isEmpty())
		{
			return;
		}
		
		String pluginPath = SystemLoadFactory.getSystemLoad().GetLocalModulePath(mContext, moduleName, moduleList);
		if(!TextUtils.isEmpty(pluginPath))
		{
			return;
		}
		
		if(moduleList != null)
		{
			ModuleUpdateLog.printTag(FILENAME, 0, 4,
					"ModuleUpdate", "[moduleUpdateIfInExistence] 检测升级 module = " + moduleName + "version = " + moduleVersion);
			String[] sourceStrArray = moduleList.toArray(new String[0]);
			SystemLoadFactory.getSystemLoad().CheckModuleIsUpdate(moduleName, moduleVersion, sourceStrArray);	
		}
	}
	
	/**
	 * Same gates as moduleUpdateIfInExistence but without the local-path test, so the loader is
	 * always asked to check the given version. A module missing from mModuleMap is skipped, while
	 * an empty list is still passed on as an empty array.
	 */
	private synchronized static void moduleUpdateIfExistence(String moduleName, String moduleVersion)
	{
		if(!loadSuccess || !checkUpdate)
		{
			ModuleUpdateLog.printTag(FILENAME, 0, 4,
					"ModuleUpdate", "[initUpdateLib] loadSuccess is false");
			return;
		}
		
		if(mContext == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(moduleVersion))
		{
			return;
		}
		
		int networkType = o.g(mContext);
		if(1 != networkType && 5 != networkType){
			return;
		}
		
		List<String> moduleList = getModuleList(moduleName);
		if(moduleList != null)
		{
			ModuleUpdateLog.printTag(FILENAME, 0, 4,
					"ModuleUpdate", "[moduleUpdateIfExistence] 检测升级 module = " + moduleName + " version = " + moduleVersion);
			String[] sourceStrArray = moduleList.toArray(new String[0]);
			SystemLoadFactory.getSystemLoad().CheckModuleIsUpdate(moduleName, moduleVersion, sourceStrArray);	
		}
	}
	
	/**
	 * Fills mModuleMap with each updatable module's files, replacing any earlier entry. Modules
	 * such as ckey, statistics or log get no entry, so checks for them stop at the list lookup.
	 */
	private static void initModuleMap()
	{
		List<String> list = null;
		
		list = new ArrayList<String>();
		list.add(LIB_P2P_PROXY);
		mModuleMap.put(MODULE_P2P, list);
		
		list = new ArrayList<String>();
		list.add(LIB_PLAYER_HW_DEC_9);
		mModuleMap.put(MODULE_OMX_HW_DEC_9, list);

		list = new ArrayList<String>();
		list.add(LIB_PLAYER_HW_DEC_14);
		mModuleMap.put(MODULE_OMX_HW_DEC_14, list);

		list = new ArrayList<String>();
		list.add(LIB_PLAYER_HW_DEC_16);
		mModuleMap.put(MODULE_OMX_HW_DEC_16, list);

		list = new ArrayList<String>();
		list.add(LIB_PLAYER_HW_DEC_17);
		mModuleMap.put(MODULE_OMX_HW_DEC_17, list);
		
		list = new ArrayList<String>();
		list.add(LIB_PLAYER_CORE_NEON);
		list.add(LIB_TX_CODEC_NEON);
		mModuleMap.put(MODULE_PLAYER_CORE_NENO, list);
		
		list = new ArrayList<String>();
		list.add(LIB_PLAYER_CORE_64);
		// The 64-bit codec file name appears only here, with no constant.
		list.add("libTxCodec_64.so");
		mModuleMap.put(MODULE_PLAYER_CORE_64, list);
        
		list = new ArrayList<String>();
		list.add(LIB_TX_CODEC);
		list.add(LIB_PlAYER_CORE);
		mModuleMap.put(MODULE_PLAYER_CORE_C, list);
		
		list = new ArrayList<String>();
		list.add(LIB_WASABI_JNI);
		mModuleMap.put(MODULE_WASABI, list);
		
		list = new ArrayList<String>();
		list.add(LIB_PLAYER_CORE_X86);
		list.add(LIB_TX_CODEC_X86);
		mModuleMap.put(MODULE_PLAYER_CORE_X86, list);
			
		list = new ArrayList<String>();
		list.add(LIB_PLAYER_CORE_MIPS);
		list.add(LIB_TX_CODEC_MIPS);
		mModuleMap.put(MODULE_PLAYER_CORE_MIPS, list);
		
	}
	
	/**
	 * Returns null for an empty name or a module without an entry; otherwise callers receive the
	 * list stored in the map itself.
	 */
	private static List<String> getModuleList(String moduleName)
	{
		if(TextUtils.isEmpty(moduleName))
		{
			return null;
		}
		return mModuleMap.get(moduleName);
	}
}
