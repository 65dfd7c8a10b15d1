/*
 * Keeps a module-update configuration in memory and saves it to disk with Java object
 * serialization. mLocalInfo holds current app, SDK and device values, which SaveLocalInfo fills in
 * once. mLocalInfoRecordMap holds per-module records keyed by module name, and mLocalConfigDesc is
 * the object that is read from and written to the file. A usual sequence is: ReadConfigFile loads
 * the descriptor, CheckConfigFile compares it with mLocalInfo, and UpdateConfigFileInfo records a
 * finished module update and rewrites the file. Results are integer codes, not exceptions; failed
 * reads set mLocalConfigDesc to null, and the other methods check for that.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.h.o;
import com.tencent.qqlive.mediaplayer.logic.h;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * LoadConfig
 * 本地配置文件信息操作类
 * 用于本地配置文件信息的读取和存储
 */
public class LoadConfig {

	/**
	 * Used only as the tag in log calls, not as a file path.
	 */
	private static final String	FILENAME			= "LoadConfig.java";
	/**
	 * Can become null after a failed read; UpdateConfigFileInfo then returns 2 and CheckConfigFile
	 * returns 287.
	 */
	public LocalConfigDesc 		mLocalConfigDesc	;
	public LocalInfo 			mLocalInfo			;
	/**
	 * UpdateConfigFileInfo only changes modules already present here, and then puts the same
	 * record object into the descriptor's module map.
	 */
	public Map<String, LocalInfoRecord> mLocalInfoRecordMap ;
	/**
	 * May stay null; SaveLocalInfo then skips the context-based fields, and the value is passed to
	 * getCurProcessName.
	 */
	private Context mContext;

	public void SetContext(Context Context) {
		mContext = Context;
	}

	/**
	 * Set only when SaveLocalInfo finishes without throwing, so later calls do nothing; a throw
	 * leaves it false, and the next call tries again.
	 */
	private boolean				isInitConfig		= false;

	/**
	 * LoadConfig
	 * 构造函数
	 * 初始化配置信息
	 */
	public LoadConfig() {
		super();

		//初始化内存中的配置信息
		mLocalInfo = new LocalInfo();
		mLocalConfigDesc = new LocalConfigDesc();

		//初始化内存中存储的配置文件描述信息
		//由模块名作为key，存储的是LocalInfoRecord对象
		mLocalInfoRecordMap = new HashMap<String, LocalInfoRecord>();
	}

	/**
	 * ReadConfigFile
	 * 根据传入的路径，读取本地的配置文件
	 *
	 * @return: 0
	 * @return: return 262
	 * @return: return 263
	 * @return: return 264
	 * @return: return 265
	 * @return: return 266
	 * @return: return 267
	 */
	public synchronized int ReadConfigFile(String ConfigFilePath) {
		int i32Ret = 262;
		ObjectInputStream oInstream = null;

		//传入的文件路径不为空
		if (!TextUtils.isEmpty(ConfigFilePath)) {
			try {
				//读取本地配置文件
				oInstream = new ObjectInputStream(new FileInputStream(ConfigFilePath));
				// Replaces the descriptor as a whole; every failure branch sets it to null rather
				// than leaving a partly valid object.
				mLocalConfigDesc = (LocalConfigDesc) oInstream.readObject();
				// 266 is a temporary success marker that becomes 0 only if the stream also closes
				// without error.
				i32Ret = 266; // 读取成功，流关闭成功后返回0
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
				mLocalConfigDesc = null;
				i32Ret = 264;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mLocalConfigDesc = null;
				i32Ret = 265;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				mLocalConfigDesc = null;
				i32Ret = 267;
			} catch (IOException e) {
				e.printStackTrace();
				mLocalConfigDesc = null;
				i32Ret = 262;
			} catch (Throwable e) {
				// Also catches ClassCastException when the file holds an object of another type,
				// which gives 262.
				mLocalConfigDesc = null;
				i32Ret = 262;
			} finally {
				try {
					if (oInstream != null) {
						oInstream.close();
				}
					// Runs in finally, so this success message is logged on failure paths too.
					ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "ReadConfigFile():read config file success path:"
							+ ConfigFilePath);
					//读取成功且流已关闭
					if (i32Ret == 266) {
						// A good read with a good close gives 0. A good read whose close throws
						// IOException keeps 266 and nulls the descriptor.
						i32Ret = 0;
					}
				} catch (IOException e) {
					e.printStackTrace();
					mLocalConfigDesc = null;
				} catch (Throwable e) {
					mLocalConfigDesc = null;
				}
			}
			// Codes: 264 bad stream header, 265 file missing, 267 class not found, 262 any other
			// error.
			return i32Ret;
		}
		//传入的文件路径为空
		else {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "config file path is null");
			return 263;
		}

	}

	/**
	 * WriteConfigFile
	 * 将必要的配置信息写入到文件中
	 * 存储的类型是mLocalConfigDesc
	 *
	 * @return: 0
	 * @return: return 263
	 * @return: return 271
	 * @return: return 284
	 */
	public synchronized int WriteConfigFile(String ConfigFilePath) {
		ObjectOutputStream oOutstream = null;

		FileOutputStream fStream = null;
		// An empty path returns 263 before the file system is touched.
		if (TextUtils.isEmpty(ConfigFilePath)) {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "config file path is null");
			return 263;
		}

		// 删除已存在的配置文件
		File file = new File(ConfigFilePath);
		// The boolean result of delete is not checked; 271 is returned only if delete throws, for
		// example a SecurityException.
		if (file.exists() && file.isFile())
			try {
				file.delete();
			} catch (Exception e) {
				return 271;
			}

		try {

			fStream = new FileOutputStream(ConfigFilePath);
			oOutstream = new ObjectOutputStream(fStream);
			oOutstream.writeObject(mLocalConfigDesc);
			oOutstream.flush();
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "WriteConfigFile():write config file success");
			// The 0 is returned before finally closes the streams; errors from close are printed
			// and do not change the result.
			return 0;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "WriteConfigFile():config file path Invalid, path:" + ConfigFilePath);
			// Raised when the file cannot be opened for writing, for example when its directory is
			// missing; this shares code 263 with the empty path.
			return 263;
		} catch (Exception e) {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "WriteConfigFile():write config file failed, path:" + ConfigFilePath);
			e.printStackTrace();
			// Covers other write failures, such as NotSerializableException when the descriptor
			// graph holds an object that cannot be serialized.
			return 284;
		} finally {
			try {
				if (oOutstream != null) {
					oOutstream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fStream != null) {
					fStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int UpdateConfigFileInfo(String ModuleName, int ModuleSize, String ModuleVersion, String ModuleMD5) {
		// Returns 2 if any string argument is empty or the descriptor is null; the log text names
		// the path in either case.
		if (TextUtils.isEmpty(ModuleName) || TextUtils.isEmpty(ModuleVersion) || TextUtils.isEmpty(ModuleMD5) || mLocalConfigDesc == null) {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "config file path is null");
			return 2;
		}
		//设置配置文件中基本信息
		mLocalConfigDesc.setAppVersionString(mLocalInfo.getAppVersionNameString());
		mLocalConfigDesc.setAppBuildString(mLocalInfo.getAppVersionBuildString());
		mLocalConfigDesc.setsDKVersionString(mLocalInfo.getSdkVersionString());
		mLocalConfigDesc.setModuleDirectoryString(mLocalInfo.getFileStoragePathString());
		mLocalConfigDesc.setDatFileVersionString("1.0.0.19");

		//获取本地配置信息中的对应模块信息
		LocalInfoRecord oLocalInfoRecord = getLocalInfoRecordMap().get(ModuleName);

		//该模块信息为空
		if (oLocalInfoRecord == null) {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "UpdateConfigFileInfo():module not exist, erro:283");
			return 283;
		}
		//该模块信息非空
		else {
			//重新设置模块配置信息
			oLocalInfoRecord.setModuleSize(ModuleSize);
			oLocalInfoRecord.setModuleVersionString(ModuleVersion);
			oLocalInfoRecord.setModuleMD5String(ModuleMD5);
			// Path is built as name_version; for example "player" and "2.1" give "player_2.1".
			oLocalInfoRecord.setRelativePathString(ModuleName + "_" + ModuleVersion);
			oLocalInfoRecord.setIsUpdateOver(true);

			// 更新模块中每个文件的版本号
			Map<String, LocalFileInfo> oLocalFileInfosMap = oLocalInfoRecord.getFileInfosMap();

			// A module with no file entries returns 281 after its record fields were already
			// changed in memory, and nothing is written to disk.
			if (oLocalFileInfosMap != null && oLocalFileInfosMap.size() > 0) {
				Set<String> it_module = oLocalFileInfosMap.keySet();

				Iterator<String> it = it_module.iterator();
				String key;
				LocalFileInfo value;

				while (it.hasNext()) {
					key = it.next();
					value = oLocalFileInfosMap.get(key);
					value.setFileVersionString(ModuleVersion);
					// Putting a value back under an existing key is not a structural change, so
					// iterating the key set does not throw ConcurrentModificationException.
					oLocalFileInfosMap.put(key, value);
				}
					oLocalInfoRecord.setFileInfosMap(oLocalFileInfosMap);
					getLocalInfoRecordMap().put(ModuleName, oLocalInfoRecord);
					// One record object is now shared by both maps, so changing it through one map
					// is seen through the other.
					mLocalConfigDesc.getModuleDescMap().put(ModuleName, oLocalInfoRecord);
			}
			else {
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "UpdateConfigFileInfo():file not exist, erro:281");
				return 281;
			}

		}

		// 取得进程名称
		String processName = GlobalInfo.getCurProcessName(mContext);
		String configFileName;
		if (TextUtils.isEmpty(processName)) {
			configFileName = "fileDesc.dat";
		}
		else {
			configFileName = processName + '_' + "fileDesc.dat";
		}
		ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "UpdateConfigFileInfo configFileName：" + configFileName);

		//更新内存中的配置信息完成后，写入配置文件中
		int i32Ret = WriteConfigFile(mLocalInfo.getFileStoragePathString() + configFileName);

		// Makes one retry with the same path, and the second result is returned whatever it is.
		if (i32Ret != 0) {
			i32Ret = WriteConfigFile(mLocalInfo.getFileStoragePathString() + configFileName);
		}

		return i32Ret;
	}
	/**
	 * CheckConfigFile
	 * 检查内存中的配置信息与本地信息是否一致
	 *
	 * @return: 0
	 * @return: return 287
	 * @return: return 288
	 * @return: return 289
	 * @return: return 290
	 * @return: return 291
	 * @return: return 304
	 */
	public int CheckConfigFile() {
		// Checks run in a fixed order, and the first mismatch decides the code: 287 null
		// descriptor, 291 format version, 288 app version, 289 build, 290 SDK.
		try {
			//本地配置信息为空
			if (mLocalConfigDesc == null) {
				return 287;
			}
			//版本不匹配
			else if (!mLocalConfigDesc.getDatFileVersionString().equals("1.0.0.19")) {
				return 291;
			}
			// 版本不匹配
			else if (!mLocalConfigDesc.getAppVersionString().equals(mLocalInfo.getAppVersionNameString())) {
				return 288;
			} else if (!mLocalConfigDesc.getAppBuildString().equals(mLocalInfo.getAppVersionBuildString())) {
				return 289;
			} else if (!mLocalConfigDesc.getsDKVersionString().equals(mLocalInfo.getSdkVersionString())) {
				return 290;
			} else {
				return 0;
			}
		} catch (Exception e) {
			// A null string stored in the descriptor causes a NullPointerException here, which
			// gives 304. A null on the mLocalInfo side only makes equals false, which gives a
			// mismatch code.
			return 304;
		}

	}

	/**
	 * DeleteModuleInfo
	 * 根据传入的key，清除对应的模块信息
	 *
	 * @param:key
	 */
	public void DeleteModuleInfo(String key) {
		// Removes the module only from the descriptor map, not from mLocalInfoRecordMap; the
		// change reaches disk only at the next WriteConfigFile.
		if (mLocalConfigDesc != null) {
			Map<String, LocalInfoRecord> map = mLocalConfigDesc.getModuleDescMap();

			if (!map.isEmpty()) {
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "删除模块：" + key);
				map.remove(key);
			}

		}
	}

	public LocalConfigDesc getLocalConfigDesc() {
		return mLocalConfigDesc;
	}

	/**
	 * 设置本地配置描述信息
	 */
	public void setLocalConfigDesc(LocalConfigDesc LocalConfigDesc) {
		this.mLocalConfigDesc = LocalConfigDesc;
	}

	public LocalInfo getLocalInfo() {
		return mLocalInfo;
	}

	public void setLocalInfo(LocalInfo LocalInfo) {
		this.mLocalInfo = LocalInfo;
	}

	public Map<String, LocalInfoRecord> getLocalInfoRecordMap() {
		return mLocalInfoRecordMap;
	}

	public void setLocalInfoRecordMap(Map<String, LocalInfoRecord> LocalInfoRecordMap) {
		this.mLocalInfoRecordMap = LocalInfoRecordMap;
	}

	public void SaveLocalInfo() {
		try {
			// Makes the method run only once after it first succeeds.
			if (isInitConfig) {
				return;
			}
			if (mContext != null) {
				getLocalInfo().setDeviceIDString(o.c(mContext));
				getLocalInfo().setMarketIDString(String.valueOf(o.o(mContext)));
			}

			String strEncodeString;

			String strDeviceType = Build.MODEL;
			try {
				// URL encoding turns spaces into '+', so "Pixel 7" becomes "Pixel+7"; failures
				// store fixed fallback strings.
				strEncodeString = URLEncoder.encode(strDeviceType.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				strEncodeString = "encodeErr";
			} catch (Throwable e) {
				e.printStackTrace();
				strEncodeString = "unKnownException";
			}

			//设备OS 2代表android设备
			getLocalInfo().setoSTypeString("2");
			// android系统版本
			getLocalInfo().setOsVersion(String.valueOf(android.os.Build.VERSION.SDK_INT));
			//请求类型 12 代表在线更新
			getLocalInfo().setpTypeString("12");
			//播放器SDK版本
			getLocalInfo().setSdkVersionString(h.e());
			//设备的机型
			getLocalInfo().setDeviceTypeString(strEncodeString);

			//cgi协议版本
			getLocalInfo().setcGIVersionString("1");
			//播放器标识ID
			getLocalInfo().setAppIDString(h.c());
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "APPID：" + h.c());

			getLocalInfo().setGuidString(TencentVideo.getStaGuid());
			if (this.mContext != null) {
				getLocalInfo().setImeiString(o.a(this.mContext));

				getLocalInfo().setImsiString(o.b(this.mContext));

				getLocalInfo().setMacString(o.d(this.mContext));
			}
			getLocalInfo().setNumofcpucoreString(String.valueOf(o.e()));

			getLocalInfo().setCpufreqString(String.valueOf(o.c() / 1000));

			getLocalInfo().setCpuarchString(String.valueOf(o.g()));

			// Stores a value in the range [0, 1) as a string.
			getLocalInfo().setRandnum(String.valueOf(Math.random()));

			try {
				// If encoding fails, the model string keeps its earlier value.
				getLocalInfo().setModelString((URLEncoder.encode(Build.MODEL, "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			getLocalInfo().setSysverString(Build.VERSION.RELEASE);

			getLocalInfo().setQqString(TencentVideo.getQQ());

			getLocalInfo().setPlatformString(h.a());

			getLocalInfo().setSdtformString(h.b());
			// Set last, so any throw above leaves the flag false.
			isInitConfig = true;
		} catch (Throwable e) {
			// Fields set before the failure keep their values.
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "初始化本地信息失败：" + e.toString());
		}
	}

	public void LocalConfigClear() {
		if (mLocalConfigDesc != null) {
			// Only the descriptor is cleared; mLocalInfo and mLocalInfoRecordMap keep their
			// contents.
			mLocalConfigDesc.clear();
		}
	}
}
