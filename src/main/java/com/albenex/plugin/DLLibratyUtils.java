package com.albenex.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DLLibratyUtils {
	
	private final int UI_START = 0x20;
	private final int UI_ERROR = 0x02;
	private final int UI_COMPLETE = 0x04;
	private final int UI_PROGRESS = 0x08;
	private final int UI_CANCLE = 0x10;
	
	private boolean isCancle = false;
	private OnDownloadListener mOnDownloadListener;
	private OnLoadingListener mOnLoadingListener;
	private Handler mUiHandler;
	private Context mContext;
	
	public DLLibratyUtils(Context context) {
		mContext = context;
		mUiHandler = new Handler(mContext.getMainLooper(), mUiCallaback);
	}
	
	private Handler.Callback mUiCallaback = new Handler.Callback(){ 
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case UI_START:
				if(null != mOnLoadingListener) {
					mOnLoadingListener.onStart();
				}
				break;
			case UI_CANCLE:
				if(null != mOnDownloadListener) {
					mOnDownloadListener.doCancle();
				}
				break;
			case UI_ERROR:
				if(null != mOnLoadingListener) {
					mOnLoadingListener.onError();
				}
				break;
			case UI_PROGRESS:
				int progress = (Integer) msg.obj;
				if(null != mOnDownloadListener) {
					mOnDownloadListener.doRefreshProgress(progress);
				}
				break;
			case UI_COMPLETE:
				if(null != mOnLoadingListener) {
					mOnLoadingListener.onComplete();
				}
				break;
			default:
				throw new IllegalArgumentException("无效的what字段");
			}
			return true;
		}
	};
	
	public void setOnLoadingListener(OnLoadingListener l) {
		this.mOnLoadingListener = l;
	}
	
	public void setOnDownloadListener(OnDownloadListener l) {
		this.mOnDownloadListener = l;
	}
	
	/**
	 * 动态链接库文件是否存在
	 * @param desPath
	 * @param initPath
	 * @return
	 */
	public boolean isLibraryFileExist(String desPath, String initPath) {
		int tag = 0;
		List<DynamicIndex> indexs = getDynamicLinkLibrarysIndex(mContext, initPath);
		if(indexs.size() == 0) return false;
		for(DynamicIndex index: indexs) {
			File flag = new File(desPath, index.getName());
			if(flag.exists()) {
				tag = tag + 1;
			}
		}
		return tag == indexs.size() ;
	}
	
	/**
	 * 解压
	 * @param zipFile
	 * @param outDir
	 * @return
	 */
	private List<String> unZip(File zipFile, String outDir) {
		InputStream is = null;
		OutputStream os = null;
		List<String> pathNames = new ArrayList<String>();
		ZipFile zip;    
        String zipName,outPath;
        try {
    		File parentDir = new File(outDir);
    		if(!parentDir.exists()) {
    			parentDir.mkdirs();
    		}
            zip = new ZipFile(zipFile);    
            for (Enumeration<? extends ZipEntry> entries=zip.entries(); entries.hasMoreElements(); )     
            {    
                ZipEntry entry=entries.nextElement();
                zipName=entry.getName();    
                is=zip.getInputStream(entry); 
                outPath=(outDir+zipName).replaceAll("\\*", "/");    
                //判断路径是否存在
                File file=new File(outPath.substring(0, outPath.lastIndexOf('/')));    
                if(!file.exists())    
                {    
                    file.mkdirs();    
                }    
               //判断文件全路径是否为文件夹
                if(new File(outPath).isDirectory())    
                {    
                    continue;    
                }    
                //创建输出文件
                os = new FileOutputStream(outPath);    
                //写入文件
                byte[] buf = new byte[1024];
                int len;
                while ((len=is.read(buf))>0)     
                {    
                    os.write(buf,0,len);    
                }
                if(!outPath.contains("__MACOSX")) {
                	pathNames.add(outPath);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace(); 
        }finally{
        	if(null != is) {
        		try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}    
        	}
        	if(null != os) {
        		try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}    
        	}
        }
        return pathNames;
	}
	
	private void unZipAndLoad(Context context, File zipFile, String desPath, String initPath) {
		List<String> pathNames = unZip(zipFile, desPath + "/");
		loadLibrarys(context, pathNames, initPath, desPath);
	}
	/**
	 * 加载动态库文件
	 * @param context
	 * @param pathName
	 * @param initPath: 如果配置文件在assets文件下
	 */
	public void execute(Context context, File pathName, final String path, String initPath) {
		mUiHandler.sendEmptyMessage(UI_START);
		unZipAndLoad(context, pathName, path, initPath);
	}
	
	/**
	 * 取消下载
	 */
	public void cancle() {
		this.isCancle = true;
	}
	
	/**
	 * 加载动态链接库文件
	 * @param pathName
	 */
	private void loadLibrary(String pathName) {
		Log.e("info", "pathName = " + pathName);
		try {
			File flag = new File(pathName);
			if(flag.exists() && flag.length() > 0) {
				System.load(pathName);
			}
		} catch (Error e) {
			mUiHandler.sendEmptyMessage(UI_ERROR);
			e.printStackTrace();
		}
	}
	/**
	 * 加载So库
	 * @param context
	 * @param pathNames
	 * @param initPath
	 * @param desPath
	 */
	private void loadLibrarys(Context context, List<String> pathNames, String initPath, String desPath) {
		if(null == pathNames || pathNames.size() == 0) {
			mUiHandler.sendEmptyMessage(UI_ERROR);
		} else {
			List<DynamicIndex> sDynamicIndexs = getDynamicLinkLibrarysIndex(context, initPath);
			Log.e("info", "下载文件个数 pathNames : " + pathNames.size());
			Log.e("info", "下载文件个数 sDynamicIndexs : " + sDynamicIndexs.size());
			int tag = 0;
			// 如果解压出的文件个数与动态索引的文件个数不一致
			if(pathNames.size() != sDynamicIndexs.size()) {
				mUiHandler.sendEmptyMessage(UI_ERROR);
				return;
			} else {
				for(int i=0; i<sDynamicIndexs.size(); i++) {
					DynamicIndex index = sDynamicIndexs.get(i);
					for(int j=0; j<pathNames.size(); j++) {
						String pathName = pathNames.get(j);
						if(pathName.endsWith(index.getName()))
							tag = tag + 1;
					}
				}
				Log.e("info", "判断条件个数: " + tag);
				if(tag == sDynamicIndexs.size()) {
					try {
						for(DynamicIndex index: sDynamicIndexs) {
							File file = new File(desPath, index.getName());
							String pathName = file.getAbsolutePath();
							loadLibrary(pathName);
						}
						mUiHandler.sendEmptyMessage(UI_COMPLETE);
					} catch (Exception e) {
						mUiHandler.sendEmptyMessage(UI_ERROR);
						e.printStackTrace();
					}
				} else {
					mUiHandler.sendEmptyMessage(UI_ERROR);
				}
			}
		}
	}
	private boolean loadLibrary(List<DynamicIndex> indexs, String desPath) {
		boolean flag = false;
		try {
			for(DynamicIndex index: indexs) {
				File file = new File(desPath, index.getName());
				String pathName = file.getAbsolutePath();
				loadLibrary(pathName);
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	/**
	 * 资源文件转换文件
	 * @param assetFile
	 * @param outFile
	 */
	public void copy(Context context, String assetFile, File outFile) {
		 AssetManager am = context.getAssets();
		 InputStream is = null;
		try {
			is = am.open(assetFile);
			ByteArrayOutputStream bt = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			while((len=is.read(buf)) > -1) {
				bt.write(buf, 0, len);
			}
			// 获得文件内容
			byte[] data = bt.toByteArray();
			bt.close();
			// 关闭资源文件读取
			is.close();
			// 判断文件是否存在
			if(!outFile.exists()) {
				outFile.createNewFile();
			}
			// 创建输出文件
			DataOutputStream os = new DataOutputStream(new FileOutputStream(outFile));
			os.write(data);
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
    final class DynamicIndex implements Comparable<DynamicIndex>{

    	private int id;
    	
    	private String name;

		public DynamicIndex(int id, String name) {
			super();
			this.id = id;
			this.name = name;
		}
		public DynamicIndex() {
			
		}
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return "DynamicIndex [id=" + id + ", name=" + name + "]";
		}

		@Override
		public int compareTo(DynamicIndex another) {
			if(this.getId() > another.getId()) return 1;
			if(this.getId() < another.getId()) return -1;
			return 0;
		}
    }
    
    
    /**
     * 获取动态链接库文件索引
     * @param context
     * @param path
     * @return
     */
	public List<DynamicIndex> getDynamicLinkLibrarysIndex(Context context, String path) {
		List<DynamicIndex> sDynamicIndexs = new ArrayList<DynamicIndex>();
		AssetManager am = context.getAssets();
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		try {
			br = new BufferedReader(new InputStreamReader(am.open(path)));
			String s = null;
			while((s=br.readLine()) != null) {
				sb.append(s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(TextUtils.isEmpty(sb.toString())) return sDynamicIndexs;
		try {
			JSONArray array = new JSONArray(sb.toString());
			if(array.length() != 0) {
				for(int i=0; i<array.length(); i++) {
					JSONObject obj = (JSONObject) array.opt(i);
					int id = obj.getInt("id");
					String name = obj.getString("name");
					sDynamicIndexs.add(new DynamicIndex(id, name));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sDynamicIndexs;
	}
	
	/**
	 * 初始化动态链接库文件
	 * @return
	 */
	public boolean initLibrary(String path, String initPath) {
		boolean flag = true;
		List<DynamicIndex> sDynamicIndexs = getDynamicLinkLibrarysIndex(mContext, initPath);
		if(sDynamicIndexs.size() == 0) {
			flag = false;
		} else {
			flag = loadLibrary(sDynamicIndexs, path);
		}
		return flag;
	}

	
	
	/**
	 * 根据URL地址获取动态库资源文件
	 * @param urlstr
	 * @param path
	 */
	public void getLibraryFile(String urlstr, String outfile, String path) {
		URL url = null;
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		byte[] buf = new byte[4096];
		int len = 0;
		int length = 0;
		int on = 0;
		 
		try {
			url = new URL(urlstr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			int code = conn.getResponseCode();
			if(code == HttpURLConnection.HTTP_OK) {
				// 获取数据长度
				length = conn.getContentLength();
				if(length == 0) {
					if(null != mOnDownloadListener) {
						mOnDownloadListener.doError("error: 文件大小有误!", OnDownloadListener.ERROR_LENGTH_ZERO);
					}
				}
				is = conn.getInputStream();
				File downDir = new File(path);
				if(!downDir.exists()) {
					downDir.mkdirs();
				}
				File downFile = new File(downDir, outfile);
				if(!downFile.exists()) {
					downFile.createNewFile();
				}
				fos = new FileOutputStream(downFile);
				while ((len = is.read(buf)) != -1) {
					if(isCancle) {
						mUiHandler.sendEmptyMessage(UI_CANCLE);
						break;
					}
					fos.write(buf, 0, len);
					fos.flush();
					on = on + len;
					int pro = ((on * 100) / length);
					android.os.Message msg = mUiHandler.obtainMessage(UI_PROGRESS, pro);
					msg.sendToTarget();
				}
				if(null != mOnDownloadListener) {
					mOnDownloadListener.doSuccess();
				}
			} else {
				if(null != mOnDownloadListener) {
					mOnDownloadListener.doError("error: 网络请求失败!", OnDownloadListener.ERROR_NET);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if(null != mOnDownloadListener) {
				mOnDownloadListener.doError("error: 请求地址不可用!\r\n" + e.getMessage(), OnDownloadListener.ERROR_NET);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(null != mOnDownloadListener) {
				mOnDownloadListener.doError("error: 文件读取错误! \r\n" + e.getMessage(), OnDownloadListener.ERROR_IO);
			}
		}finally {
			if(null != conn) {
				conn.disconnect();
				conn = null;
			}
			try {
				if(null != fos) fos.close();
				if(null != is) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface OnDownloadListener {
		public static final int ERROR_NET = 0x02;
		public static final int ERROR_DOWNLOAD = 0x20;
		public static final int ERROR_UNZIP = 0x08;
		public static final int ERROR_LENGTH_ZERO = 0x04;
		public static final int ERROR_LOAD_SO_ERROR = 0x10;
		public static final int ERROR_IO = 0x40;
		void doCancle();
		void doError(String errorMessage, int errorCode);
		void doRefreshProgress(int progress);
		void doSuccess();
	}
	
	public interface OnLoadingListener {
		void onStart();
		void onError();
		void onComplete();
	}
	
}
