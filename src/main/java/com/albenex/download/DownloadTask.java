/*
 * Downloads one video in the background, either as a single MP4 file fetched by byte range or as
 * an HLS playlist whose segments are saved one by one next to a rewritten local .m3u8. run enters
 * startDownload, which asks the server API for a download URL when the VideoInfo has none, then
 * probes the URL's Content-Type to choose the playlist path or the MP4 path. Errors go to
 * retryWithMessage and handleError, which restart startDownload, move on to the next entry of
 * backupSources, or pause the task with a state code through DownloadManager2. The paused flag,
 * segment lists, retry counters and speed fields are instance state shared by these nested and
 * recursive calls, and the reading loops register this task again as running under the video name.
 */
package com.albenex.download;

import android.text.TextUtils;
import android.util.Log;

import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.VideoInfo;
import com.albenex.config.AppConfig;
import com.albenex.db.VideoDbHelper;
import com.albenex.dex_second.bean.secondex.ReLoadBean;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.ConfigLoader;
import com.albenex.util.FileCache;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StoragePaths;
import com.albenex.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one video: the constructor registers it with DownloadManager2 under the
 * video name and works out the backup sources, and run registers it again before the download
 * starts, so the manager's entry points at this object while it works.
 */
public class DownloadTask implements Runnable {
	/**
	 * Target MP4 file, set in downloadMp4 to <saveFolder>/<videoName>.mp4 and written at byte
	 * offsets by downloadMp4Chunk.
	 */
	protected File				savedFile;

	/**
	 * Source type codes passed to loadM3u8Playlist to pick its parsing branch; downloadM3u8 maps
	 * the load source name to one of them before the playlist is fetched.
	 */
	public static final int	SOURCE_BESTV 				= 1;
	public static final int	SOURCE_CDN 					= 2;
	public static final int	SOURCE_HUNANTV 				= 3;
	public static final int	SOURCE_PPTV					= 4;
	public static final int	SOURCE_TYPE_5				= 5;
	public static final int	SOURCE_YOUKU				= 6;
	public static final int	SOURCE_MIGU					= 7;
	public static final int	SOURCE_TV189				= 8;
	public static final int	SOURCE_SOHU					= 9;


	/**
	 * Starts as SOURCE_CDN. Load sources that downloadM3u8 does not match by name keep the current
	 * value, so a second pass on this instance reuses whatever an earlier pass set. The CDN branch
	 * leaves tsUrls empty, so downloadSegments then goes to handleError.
	 */
	private int sourceType						= SOURCE_CDN;

	/**
	 * Result codes sent as the last field by reportSizeToServer: finished, stopped with partial
	 * data, switching to the next source, and failed with no source left.
	 */
	private int		RESULT_DONE						= 1;
	private int		RESULT_PARTIAL					= 0;
	private int		RESULT_NEXT_SOURCE				= 2;
	private int 	RESULT_FAILED					= 3;

	/**
	 * Read by every download loop and step before going on. handleError sets it in its stopping
	 * branches and clears it before trying the next source; checkPaused frees the running slot
	 * whenever it is found true.
	 */
	protected boolean		paused					= false;
	/**
	 * Only read in downloadMp4: a value above 1 makes a new MP4 file get preallocated to the
	 * course size before writing starts.
	 */
	protected int		threadCount					= 0;

	/**
	 * Speed is worked out once per progress tick as the growth of the current size since the
	 * previous tick; lastSize holds that previous value. On the first tick lastSize is 0, so it is
	 * set to current minus 1024, and the first speed reads as 1 KB/s: current 50000 gives lastSize
	 * 48976 and speedBytes 1024. Negative differences, as after a reset to 0, are clamped to 0.
	 */
	long speedBytes									= 0;
	long lastSize									= 0;

	/**
	 * The three segment lists are filled together while the playlist is parsed: tsUrls holds each
	 * segment URI in order, tsNames the local file name made at each #EXTINF, and tsDurations the
	 * running total of seconds. downloadSegment reads tsUrls.get(i) with tsNames.get(i), so index
	 * i in both must describe the same segment.
	 */
	private List<String> tsUrls						= new ArrayList<String>();
	private LinkedList<String> tsNames				= new LinkedList<String>();
	private LinkedList<Integer> tsDurations			= new LinkedList<Integer>();
	/**
	 * Every name from sourceall except the current load source, in the original order; handleError
	 * removes the first one each time it switches source, so the list only shrinks.
	 */
	private List<String> backupSources				= new ArrayList<String>();


	/**
	 * Set by downloadM3u8: saveDir is the per-video folder with a trailing slash, and localPrefix
	 * is that folder plus the video name, used as the stem of some local segment paths.
	 */
	private String localPrefix					= "";
	private String saveDir						= null;
	/**
	 * Set to make the loop in downloadSegments stop after a nested restart or a missing-segment
	 * repair has taken over; downloadSegment clears it after each segment it finishes reading.
	 */
	boolean segmentLost							= false;
	/**
	 * retryCount counts restarts made by retryWithMessage and is never lowered, so with maxRetry 4
	 * an instance restarts at most four times. loseCount counts repairs of a missing previous
	 * segment and goes back to 0 only when the whole download is restarted at its fifth.
	 */
	int maxRetry								= 4;
	int retryCount								= 0;
	int loseCount								= 0;

	/**
	 * Always this object; downloadMp4Chunk compares it with the manager's entry for the video name
	 * to register again when another object holds that entry.
	 */
	DownloadTask currentTask;
	/**
	 * Source name lists read from shared preferences once, at construction. startDownload and
	 * isM3u8Url test them with String.contains on the load source, which is a substring test: a
	 * list "abc" also matches the source "b".
	 */
	String jarDownloadSource;
	String apiDownloadSource;
	String sdkDownloadSource;
	String m3u8DownloadSource;

	protected VideoInfo	videoInfo;
	protected File			saveFolder;

	/**
	 * Declared to throw Exception; a null sourceall fails at the split. With sourceall "a,b,c" and
	 * load source "b", backupSources becomes [a, c]. Registration happens first so the manager
	 * knows the task before any other field is set.
	 */
	public DownloadTask(VideoInfo videoInfo, File saveFolder, int threadCount) throws Exception {
		DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
		this.currentTask = this;
		this.videoInfo = videoInfo;
		this.saveFolder = saveFolder;
		this.threadCount = threadCount;
		String[] sourceAll = this.videoInfo.getSourceall().split(",");

		for (String source : sourceAll) {
			if (!source.equals(this.videoInfo.getLoadSource())) {
				backupSources.add(source);
			}
		}
		jarDownloadSource 	= SharedPrefsUtil.getStringOrOne(MyApplicationLike.mContext, "jar_download_source");
		apiDownloadSource 	= SharedPrefsUtil.getStringOrOne(MyApplicationLike.mContext, "api_download_source");
		sdkDownloadSource 	= SharedPrefsUtil.getStringOrOne(MyApplicationLike.mContext, "sdk_download_source");
		m3u8DownloadSource 	= SharedPrefsUtil.getStringOrOne(MyApplicationLike.mContext, "m3u8_download_source");

		Log.e("DownLoad", "sourceAll : " + backupSources.toString());
		Log.e("DownLoad", "jarDownload : " + jarDownloadSource);
		Log.e("DownLoad", "apiDownload : " + apiDownloadSource);
		Log.e("DownLoad", "sdkDownload : " + sdkDownloadSource);
		Log.e("DownLoad", "m3u8Download : " + m3u8DownloadSource);
	}

	@Override
	public void run() {
		// Registers again because the entry may have been removed (by a pause or by scheduleNext)
		// between construction and the time an executor runs this task.
		DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
		startDownload(videoInfo);
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	/**
	 * Entry point for a first start, a retry and a source switch alike, so it can run nested
	 * inside handleError or retryWithMessage. Any Exception or Error thrown anywhere below ends
	 * here: the task is auto-paused with state 12, freed from the running map and the next task is
	 * scheduled.
	 */
	private void startDownload(VideoInfo mInfo) {
		try {
			// Without a network handleError is called; when storage is sufficient it pauses with
			// state 12 and auto-pause flag 1.
			if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				Log.e("DownLoad", "No Network Error");
				handleError(mInfo, null);
				return;
			}
			Log.e("DownLoad", "下载对象："+mInfo);
			String loadUrl = mInfo.getVideoLoadUrl();
			String loadSource = mInfo.getLoadSource();
			Log.e("DownLoad", "下载源："+loadSource);
			// An empty load URL means the server must be asked for one; a task in state 1 is moved
			// to state 6 and the UI is told before the request goes out.
			if (TextUtils.isEmpty(loadUrl)) {
				if(mInfo.getLoadInfo().getDownloadState() == 1){
					mInfo.getLoadInfo().setDownloadState(6);
				}
				DownloadManager2.getInstance().notifyTaskUpdated(mInfo);

				RequestBuilder builder = ApiRequests.buildRequest();
				builder.addParams(buildParams(mInfo));
				builder.setUrl(AppConfig.DOWNLOAD_URL);
				builder.setApiVersion("v4.9");
				builder.setVersionName(MyApplicationLike.versionName);
				String apiSyncJson = OkHttpManager.getSync(builder);
				// handleError, called from parseApiResponse, can take a backup source and run a
				// whole nested startDownload for it. A changed backupSources size shows that has
				// already happened, so this outer pass stops instead of going on with stale data.
				int backupCount = backupSources.size();
				parseApiResponse(mInfo, apiSyncJson);
				if (backupSources.size() != backupCount) {
					return;
				}

				// The lists are tried in order API, JAR, SDK; the first list containing the load
				// source decides the route, and a source in none of them goes to handleError.
				if(apiDownloadSource!=null && apiDownloadSource.contains(loadSource) && StringUtils.isNullOrEmpty(loadUrl) ){
					Log.e("DownLoad", "API下载...");

					RequestBuilder apiBuilder = ApiRequests.buildRequest();
					apiBuilder.addParams(buildParams(mInfo));
					apiBuilder.setUrl(AppConfig.DOWNLOAD_URL);
					apiBuilder.setApiVersion("v4.9");
					apiBuilder.setVersionName(MyApplicationLike.versionName);
					String apiJson = OkHttpManager.getSync(builder);
					Log.e("DownLoad", "API下载.postJsonBody.." + apiJson);
					// An empty body, an empty JSON array or an empty JSON object counts as no
					// address and goes to handleError, which may switch source or pause.
					if(StringUtils.isNullOrEmpty(apiJson)||apiJson.equals("[]")||apiJson.equals("{}")){//解析地址失败 去另一个地址下载
						Log.e("DownLoad", "API下载.error..");
						handleError(mInfo, null);
						return;
					}
					parseApiResponse(mInfo, apiJson);
					if (backupSources.size() != backupCount) {
						return;
					}

					// parseApiResponse has stored the URL on mInfo by now, so the format probe and
					// the chosen downloader read it from there.
					if (isM3u8Url(mInfo.getVideoLoadUrl())) {
						downloadM3u8(mInfo);
					} else {
						downloadMp4(mInfo);
					}
				}else if(jarDownloadSource!=null && jarDownloadSource.contains(loadSource)){
					Log.e("DownLoad", "JAR下载..." + loadSource);

					handleError(mInfo, null);
				}else if(!StringUtils.isNullOrEmpty(sdkDownloadSource)&& sdkDownloadSource.contains(loadSource)){
					Log.e("DownLoad", "SDK下载.AID..." + mInfo.getSdkAid() + "..VID..." + mInfo.getSdkVid());
					if ("bestv".equals(loadSource)) {

						handleError( mInfo, null);
					} else if (AppConfig.SOURCE_WASU.equals(loadSource)) {

						Log.e("DownLoad", "当前源不支持WASU下载！" + loadSource);
						handleError( mInfo, null);
					} else {

						Log.e("DownLoad", "当前源不支持SDK下载！" + loadSource);
						handleError( mInfo, null);
					}
				}else{

					Log.e("DownLoad", "不存在API／JAR下载！" + loadSource);
					handleError( mInfo, null);
				}
			} else {
				Log.e("DownLoad", "默认下载...");

				// A URL already stored on the VideoInfo, for example from an earlier run, skips
				// the server request and goes straight to the format probe.
				if (isM3u8Url(mInfo.getVideoLoadUrl())) {

					downloadM3u8(mInfo);
				} else {

					downloadMp4(mInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mInfo.setIsAutoPaused(1);
			mInfo.getLoadInfo().setDownloadState(12);
			DownloadManager2.getInstance().pauseTaskOffline(mInfo);
			DownloadManager2.getInstance().removeRunningTask(mInfo.getVideoName());
			DownloadManager2.getInstance().scheduleNext();
			return;
		}catch (Error e) {
			e.printStackTrace();
			mInfo.setIsAutoPaused(1);
			mInfo.getLoadInfo().setDownloadState(12);
			DownloadManager2.getInstance().pauseTaskOffline(mInfo);
			DownloadManager2.getInstance().removeRunningTask(mInfo.getVideoName());
			DownloadManager2.getInstance().scheduleNext();
			return;
		}
	}

	/**
	 * Builds the query for the download API in a fixed insertion order. The keys url and
	 * definition are only added when non-empty; episode and source are always added, even when
	 * their values are null.
	 */
	public static LinkedHashMap<String, String> buildParams(VideoInfo info) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("api_ver", "v4.9");
		params.put("id", info.getVideoId());
		params.put("media", info.getType());
		params.put("act", "getDownload");
		params.put("source_all", info.getSourceall());

		if (!TextUtils.isEmpty(info.getVideoHtmlUrl())) {
			params.put("url", info.getVideoHtmlUrl());
		}
		params.put("episode", info.getPhase());
		params.put("source", info.getLoadSource());

		String definition = info.getOffDifination();
		if(!TextUtils.isEmpty(definition)){
			params.put("definition", definition);
		}
		Log.e("DownLoad","下载清晰度："+definition);
		return params;
	}

	/**
	 * Parses a server reply into a ReLoadBean with Gson and copies the download data onto mInfo. A
	 * paused task returns at once, with checkPaused freeing its slot. The state goes to 8 unless
	 * the task is already in state 2, and listeners are notified before parsing.
	 */
	private void parseApiResponse(VideoInfo mInfo, String apiJson) {
		if (checkPaused()) {
			return;
		}
		if(mInfo.getLoadInfo().getDownloadState() != 2){
			mInfo.getLoadInfo().setDownloadState(8);
		}
		DownloadManager2.getInstance().notifyTaskUpdated(mInfo);

		Gson gson = new Gson();
		ReLoadBean bean = gson.fromJson(apiJson, ReLoadBean.class);


		Log.e("DownLoad", "parseJsUrlData....() " + apiJson);
		Log.e("DownLoad", "bean... " + bean);
		// Gson returns null for a null or empty string, which takes the else branch to
		// handleError. Exactly one URL entry is accepted: the URL itself is copied only for
		// sources in the API list, while the web URL and the aid/vid pair are copied for any
		// source. Zero or several entries go to handleError.
		if(bean != null){
			Log.e("DownLoad", "bean.getUrls().size()... " + bean.getUrls().size());
			if(bean.getUrls().size() == 1){
				//设置下载地址
				if(apiDownloadSource!=null && apiDownloadSource.contains(mInfo.getLoadSource())){

					mInfo.setVideoLoadUrl(bean.getUrls().get(0).getUrl());
					Log.e("DownLoad", "API DownLoadUrl ：" + mInfo.getVideoLoadUrl());
				}
				mInfo.setVideoHtmlUrl(bean.getWebUrl());
				//设置SDK加载AID/VID
				mInfo.setSdkAid(bean.getAid());
				mInfo.setSdkVid(bean.getVid());
			}else{
				//提示换源
				handleError(mInfo, null);
			}

		}else{//提示换源
			handleError(mInfo, null);
		}
	}

	/**
	 * Reads quality keys from a JSON object into a map, reports the qualities found through
	 * reportDefinition, then picks one URL and starts the matching downloader. Invalid JSON leaves
	 * jsonObject null and goes to handleError, as does a map with no entries or no URL picked.
	 */
	private void parseJsonUrls(String jsonStr, VideoInfo mInfo) {
		if (checkPaused()) {
			return;
		}

		if(mInfo.getLoadInfo().getDownloadState() != 2){
			mInfo.getLoadInfo().setDownloadState(8);
		}
		DownloadManager2.getInstance().notifyTaskUpdated(mInfo);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Collects the found quality names for reporting; a reply with normal and super gives
		// "normal,super".
		StringBuilder definition = new StringBuilder();
		if (jsonObject != null) {
			Map<String, String> map = new LinkedTreeMap<String, String>();
			String normal = jsonObject.optString("normal");
			if (!TextUtils.isEmpty(normal)) {
				map.put("normal", normal);
				definition.append("normal");
			}
			String heigh = jsonObject.optString("heigh");
			if (!TextUtils.isEmpty(heigh)) {
				map.put("heigh", heigh);
				definition.append(",heigh");
			}
			String sup = jsonObject.optString("super");
			if (!TextUtils.isEmpty(sup)) {
				map.put("super", sup);
				definition.append(",super");
			}
			String hd = jsonObject.optString("hd");
			if (!TextUtils.isEmpty(hd)) {
				map.put("super", hd);
				definition.append(",super");
			}
			String origianl = jsonObject.optString("original");
			if (!TextUtils.isEmpty(origianl)) {
				map.put("original", origianl);

				if(!definition.toString().contains("normal")){
					definition.append(",normal");
				}
			}

			String defin = definition.append("").toString();
			reportDefinition(mInfo,defin);

			if (map.size() != 0) {
				String loadurl = "";

				Log.e("DownLoad", "info.getoffDifination() map :" + map);

				// The stored preferred definition wins when the map has it; otherwise the
				// fallbacks below are tried in order and each records the name it used on mInfo.
				if (map.get(mInfo.getOffDifination()) != null) {
					loadurl = map.get(mInfo.getOffDifination());
					Log.e("DownLoad", "info.getoffDifination()  :" + loadurl);
				}


				if (TextUtils.isEmpty(loadurl) && map.get("super") != null) {
					loadurl = map.get("super");
					mInfo.setOffDifination("super");
				}
				if (TextUtils.isEmpty(loadurl) && map.get("heigh") != null) {
					loadurl = map.get("heigh");
					mInfo.setOffDifination("heigh");
				}
				if (TextUtils.isEmpty(loadurl) && map.get("normal") != null) {
					loadurl = map.get("normal");
					mInfo.setOffDifination("normal");

				}
				if (TextUtils.isEmpty(loadurl) && map.get("hd") != null) {
					loadurl = map.get("hd");
					mInfo.setOffDifination("hd");
				}
				if (TextUtils.isEmpty(loadurl) && map.get("original") != null) {
					loadurl = map.get("original");
					mInfo.setOffDifination("normal");

				}
				// The chosen value is URL-decoded as UTF-8 before being stored; if decoding fails
				// the raw value is kept, since the exception is only logged.
				if (!TextUtils.isEmpty(loadurl)) {
					try {
						loadurl = URLDecoder.decode(loadurl, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.e("DownLoad", "loadurl  :" + loadurl);
					mInfo.setVideoLoadUrl(loadurl);
					if (isM3u8Url(mInfo.getVideoLoadUrl())) {
						Log.e("DownLoad", "下载类型 m3u8");
						downloadM3u8(mInfo);
					} else {
						Log.e("DownLoad", "下载类型 mp4");
						downloadMp4(mInfo);
					}

				} else {//提示换源
					handleError(mInfo, null);
				}
			} else {//提示换源
				handleError(mInfo, null);
			}
		} else {//提示换源
			handleError(mInfo, null);
		}
	}

	/**
	 * Decides the download path by a live request: it opens the URL and reads the response
	 * headers, and it also writes the result into videoInfo's format. A Content-Type holding
	 * "mpegurl" means a playlist and ends the scan; one holding mp4 in the listed spellings gives
	 * format "mp4"; any other Content-Type clears the format. A URL with no Content-Type header
	 * returns false with the format untouched.
	 */
	private boolean isM3u8Url(String videoUrl) {
		boolean isM3u8 = false;
		try {
			URL url = new URL(videoUrl);
			URLConnection uc = url.openConnection();

			// getHeaderFields makes the request itself, so the headers are already read before
			// connect is called. HttpURLConnection reports the status line under a null key, which
			// the empty-key check below skips.
			Map headers = uc.getHeaderFields();
			/*遍历响应头*/
			uc.connect();
			for (Iterator it = headers.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = (String) entry.getKey();
				List values = (List) entry.getValue();
				Log.e("DownLoad", "valus-size :" + values.toString());
				if (!StringUtils.isNullOrEmpty(key)) {
					if (key.equals("Content-Type")) {
						if (values != null) {
							Log.e("DownLoad", "Content-Type :" + values.toString());
						}
						if (values != null && values.toString().contains("mpegurl")) {
							isM3u8 = true;
							videoInfo.setVideoFormat("m3u8");
							break;
						} else if (values != null && values.toString().contains("mp4") || values.toString().contains("MP4") || values.toString().contains("Mp4")) {
							videoInfo.setVideoFormat("mp4");
							isM3u8 = false;
						} else {
							isM3u8 = false;
							videoInfo.setVideoFormat("");
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a malformed URL or a refused connection, clears the format and
			// returns false, so the caller takes the MP4 path.
			e.printStackTrace();
			videoInfo.setVideoFormat("");
		}
		// When the format holds "undefined", the m3u8 source list from preferences decides
		// instead: listed sources are treated as playlists and all others as MP4.
		if(videoInfo.getVideoFormat().equals("undefined")){
			//格式未知时按配置的m3u8下载源判断
			if(m3u8DownloadSource.contains(videoInfo.getLoadSource())){
				isM3u8 = true;
				videoInfo.setVideoFormat("m3u8");
			}else{
				isM3u8 = false;
				videoInfo.setVideoFormat("mp4");
			}
		}
		Log.e("DownLoad", "mInfo.getVideoFormat  :" + videoInfo.getVideoFormat());
		return isM3u8;
	}

	/**
	 * Resolves one redirect step with the Apache HTTP client, with automatic redirects turned off
	 * and 15-second connect and read timeouts. Only a 302 reply yields a result, the Location
	 * header value, which replaces the body read first. Any other status, any exception or a
	 * paused task returns "", which downloadM3u8 treats as failure.
	 */
	public String getRedirectUrl(String url) {
		if (checkPaused()) {
			return "";
		}
		String ret = "";
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		params.setParameter("http.protocol.handle-redirects", false);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResp = httpClient.execute(httpGet);
			int respCode = httpResp.getStatusLine().getStatusCode();
			if (respCode == HttpStatus.SC_MOVED_TEMPORARILY) {
				httpResp.getEntity().getContentEncoding();
				ret = EntityUtils.toString(httpResp.getEntity());
				Header header = httpResp.getFirstHeader("Location");
				if (header.getValue() != null) {
					ret = header.getValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = "";
		}
		return ret;
	}

	/**
	 * Prepares and runs a playlist download: resets the segment lists, sets up the folders,
	 * resolves the CDN address, chooses the parsing branch, then calls loadM3u8Playlist and
	 * downloadSegments in that order, because the second one reads the lists the first one fills.
	 */
	public void downloadM3u8(VideoInfo mInfo)  {
		if (checkPaused()) {
			Log.e("DownLoad", "loadM3u8 Pause()");
			return;
		}

		tsUrls.clear();
		tsDurations.clear();
		// With no bytes recorded the segment index goes back to 0; otherwise the stored index is
		// kept so downloadSegments resumes where it stopped.
		if(mInfo.getLoadInfo().getCurrentSize() == 0){
			mInfo.setM3u8PicePosition(0);
		}
		// Only the first attempt moves the state to 8 and notifies; restarts from retryWithMessage
		// leave the shown state alone.
		if(retryCount == 0){
			if(mInfo.getLoadInfo().getDownloadState() != 2){
				mInfo.getLoadInfo().setDownloadState(8);
			}
			DownloadManager2.getInstance().notifyTaskUpdated(mInfo);
		}

		// With saveFolder /s and video name ep1, saveDir becomes "/s/ep1/" and localPrefix
		// "/s/ep1/ep1".
		localPrefix = saveFolder + "/" + mInfo.getVideoName()+"/";

		File videoDir = new File(localPrefix);
		if(!videoDir.exists()){
			videoDir.mkdirs();
		}
		saveDir = localPrefix;
		localPrefix = localPrefix+videoInfo.getVideoName();

		if(StringUtils.isNullOrEmpty(mInfo.getVideoLoadUrl())){
			handleError(mInfo, null);
			return;
		}
		// The playlist is fetched from this address and relative segment URIs are resolved against
		// its directory, so it starts as the load URL and is replaced only when a redirect is
		// resolved.
		mInfo.setBestvCdnLoadUrl(mInfo.getVideoLoadUrl());
		String loadSource = mInfo.getLoadSource();

		// These two source names need the 302 redirect target first; a failed lookup goes to
		// retryWithMessage, which restarts only when bytes exist and retries remain, and otherwise
		// calls handleError.
		if("bestv".equals(loadSource)||"migu".equals(loadSource)){
			String cdnloadurl = getRedirectUrl(mInfo.getVideoLoadUrl());
			if(StringUtils.isNullOrEmpty(cdnloadurl)){
				retryWithMessage(mInfo, null, " loadUrl cdnRederect Failed to tryload " + retryCount + " count");
				return;
			}
			mInfo.setBestvCdnLoadUrl(cdnloadurl);
			if (checkPaused()) {
				return;
			}
			if ("migu".equals(loadSource)){
				sourceType = SOURCE_MIGU;
			} else {
				sourceType = SOURCE_BESTV;
			}
		}else{
			//qq及其它源沿用当前类型
			if("pptv".equals(loadSource)){
				sourceType = SOURCE_PPTV;
			}else if("hunantv".equals(loadSource)){
				sourceType = SOURCE_HUNANTV;
			}else if("youku".equals(loadSource)){
				sourceType = SOURCE_YOUKU;
			}else if("tv189".equals(loadSource)){
				sourceType = SOURCE_TV189;
			}else if("sohu".equals(loadSource)){
				sourceType = SOURCE_SOHU;
			}
		}
		// loadM3u8Playlist can return early on pause or failure with its lists partly filled;
		// downloadSegments checks paused first and treats an empty tsUrls as an error.
		loadM3u8Playlist(mInfo,sourceType);
		downloadSegments(mInfo);
	}

	/**
	 * Fetches the playlist with browser-like headers and 30-second timeouts, and writes a copy to
	 * <saveFolder>/<videoName>.m3u8 in which each segment URI line is replaced by a local file
	 * path, while filling tsUrls, tsNames and tsDurations. The outer catch rethrows any Throwable
	 * through sneakyThrow, so checked exceptions leave the method unwrapped without being
	 * declared.
	 */
	private void loadM3u8Playlist(VideoInfo mInfo,int type) {
		try {
			if (checkPaused()) {
				return;
			}

			DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
			HttpURLConnection connect = null;
			InputStream is = null;
			BufferedReader bufr = null;
			try {
				URL url = new URL(mInfo.getBestvCdnLoadUrl());
				connect = (HttpURLConnection) url.openConnection();
				if(connect!=null){
					Log.e("DownLoad", "开始下载... "+ mInfo.getBestvCdnLoadUrl());
					connect.addRequestProperty("accept-encoding", "identity");
					connect.addRequestProperty("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,**/*//*;q=0.8");
					connect.addRequestProperty("accept-language", "zh-CN,zh;q=0.8");
					connect.addRequestProperty("accept-charset", "GBK,utf-8;q=0.7,*;q=0.3");
					connect.setRequestProperty("User-Agent", "Mozilla/5.0 (iPad; CPU OS 6_0_2 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A550 Safari/8536.25");
					connect.setRequestProperty("connection", "Keep-Alive");
					connect.setRequestProperty("http.keepAlive","false");
					connect.setRequestMethod("GET");
					connect.setConnectTimeout(30000);
					connect.setReadTimeout(30000);

					is = connect.getInputStream();
					bufr = new BufferedReader(new InputStreamReader(is,"utf-8"));
					String line = null;
					String piceName = "";
					tsUrls.clear();
					tsDurations.clear();
					tsNames.clear();
					// FileWriter on a File truncates it, so each pass rewrites the local playlist
					// from scratch; the video's local URL points at it from here on.
					String m3u8Path = saveFolder + "/" + mInfo.getVideoName()+".m3u8";
					File m3u8File =new File(m3u8Path);
					if(!m3u8File.exists()){
						m3u8File.createNewFile();
					}

					mInfo.setVideoLocalUrl(m3u8Path);
					FileWriter fw = new FileWriter(m3u8File);
					// chunksize sums size tags when present; picesPosition starts at 1, so segment
					// names end in 1 to n; timeint sums #EXTINF durations in milliseconds.
					long chunksize = 0;//总的大小
					int picesPosition = 1;//切片文件序号
					Matcher mat;
					float timeint = 0;//时长(毫秒)

					Log.e("DownLoad", "isPause ＝ " + paused);
					switch (type) {
						// This branch also stops at the first empty line. Each #EXTINF creates the
						// name for the next URI line. For a URI line the local path written is the
						// first file that exists among: the URI's file name under localPrefix,
						// localPrefix + name + ".ts", and otherwise saveDir + name.
						case SOURCE_BESTV:
							while((line = bufr.readLine()) != null && line.length() != 0 && !paused) {

								DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
								if (line.startsWith("#")) {
									if (line.startsWith("#EXT-BESTV-CHUNKSIZE")) {
										String regex = "#EXT-BESTV-CHUNKSIZE:(\\d+)";
										Pattern pattern2 = Pattern.compile(regex);
										mat = pattern2.matcher(line);
										while (mat.find()) {
											chunksize += Long.parseLong(mat.group(1).trim());
										}
									} else if (line.startsWith("#EXTINF:")) {
										// The name is FileCache.encodeHex of type plus video id,
										// followed by the 1-based position, so every segment of
										// one video shares a prefix and differs only by its
										// number.
										piceName = FileCache.encodeHex(videoInfo.getType()+videoInfo.getVideoId())+picesPosition;
										tsNames.add(piceName);
										picesPosition++;
									}
								} else if (!StringUtils.isNullOrEmpty(line)){
									if(line.startsWith("/")){
										tsUrls.add(line.substring(1));
									}else{
										tsUrls.add(line);
									}
									if (line.contains("http")) {
										line = localPrefix+line.substring(line.lastIndexOf("/"), line.indexOf("?")).replace("/", "").trim();
									} else { //没有http
										// For a relative URI everything before "?" is kept and its
										// slashes removed: "a/b/seg1.ts?k=1" becomes localPrefix +
										// "abseg1.ts".
										line = localPrefix+line.substring(0, line.indexOf("?")).replace("/", "").trim();
									}
									String tsPath = localPrefix+piceName+".ts";
									File cdnTs = new File(line);
									if(!cdnTs.exists()){
										File pdnTs = new File(tsPath);
										if(pdnTs.exists()){
											line = tsPath;
										}else{
											line = saveDir+piceName;
										}
									}
								}
								fw.write(line + "\n");
							}
							break;
						// Used to reach a nested playlist: the first non-comment line is joined to
						// the directory of the current CDN address, so "x/index.m3u8" with line
						// "720/index.m3u8" gives "x/720/index.m3u8". It returns before duration
						// and size are stored and leaves tsUrls empty.
						case SOURCE_CDN:
							Log.e("DownLoad", "获取cdn地址");
							while ((line = bufr.readLine()) != null && !paused) {
								DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
								if(line.startsWith("#")){
									continue;
								}
								piceName = mInfo.getBestvCdnLoadUrl().substring(0,mInfo.getBestvCdnLoadUrl().lastIndexOf("/"));
								mInfo.setBestvCdnLoadUrl(piceName+"/"+line);
								Log.e("DownLoad", "piceName："+piceName);
								Log.e("DownLoad", "cdn 地址："+mInfo.getBestvCdnLoadUrl());
								break;
							}
							fw.close();
							return;
						// Spaces are removed before matching and the greedy "(.+)," takes
						// everything up to the last comma as a float, so fractional durations
						// count. tsDurations stores running whole seconds: segments of 9.5 s and
						// 10.0 s make timeint 9500 then 19500 and store 9 then 19, because the int
						// cast applies before the division.
						case SOURCE_HUNANTV:
							while ((line = bufr.readLine()) != null && !paused) {
								DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
								if (line.startsWith("#")) {
									if (line.startsWith("#EXTINF:")) {
										String extinf = line.replace(" ", "").trim();
										String regex = "#EXTINF:(.+),";
										Pattern pattern = Pattern.compile(regex);
										mat = pattern.matcher(extinf);
										while (mat.find()) {
											float duration_ts = Float.parseFloat(mat.group(1).trim());
											timeint += duration_ts*1000;
											tsDurations.add((int)timeint/1000);
										}
										piceName =  FileCache.encodeHex(videoInfo.getType()+videoInfo.getVideoId())+picesPosition;
										tsNames.add(piceName);
										picesPosition++;
									}
								} else {
									if(!TextUtils.isEmpty(line)){
										// A leading slash is removed so that joining with the CDN
										// directory and "/" in downloadSegment does not produce a
										// double slash.
										if(line.startsWith("/")){//拼接绝对路径时去掉"/"
											tsUrls.add(line.substring(1));
										}else{
											tsUrls.add(line);
										}
										line = saveDir+piceName;
									}
								}
								fw.write(line + "\n");
							}
							break;
						// The pattern "(\\d+)" takes only the whole-number part of each duration:
						// "#EXTINF:9.96," adds 9000 ms. The same holds for the next three
						// branches.
						case SOURCE_PPTV:
							while ((line = bufr.readLine()) != null && !paused) {
								DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
								if (line.startsWith("#")) {
									if (line.startsWith("#EXTINF:")) {
										String reg = "#EXTINF:(\\d+)";
										Pattern pat = Pattern.compile(reg);
										mat = pat.matcher(line);
										while (mat.find()) {
											float duration_ts = Float.parseFloat(mat.group(1).trim());
											timeint += duration_ts*1000;
											tsDurations.add((int)timeint/1000);
										}
										piceName = FileCache.encodeHex(videoInfo.getType()+videoInfo.getVideoId())+picesPosition;
										tsNames.add(piceName);
										picesPosition++;
									}
								} else {
									if (!StringUtils.isNullOrEmpty(line)){
										if(line.startsWith("/")){//拼接绝对路径时去掉"/"
											tsUrls.add(line.substring(1));
										}else{
											tsUrls.add(line);
										}
										line = saveDir+piceName;
									}
								}
								fw.write(line + "\n");
							}
							break;
						case SOURCE_TYPE_5:
							while ((line = bufr.readLine()) != null && !paused) {
								DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
								if(line.startsWith("#")){
									if (line.startsWith("#EXTINF:")) {
										String reg = "#EXTINF:(\\d+)";
										Pattern pat = Pattern.compile(reg);
										mat = pat.matcher(line);
										while(mat.find()){
											float duration_ts = Float.parseFloat(mat.group(1).trim());
											timeint +=duration_ts*1000;
											tsDurations.add((int)timeint/1000);
										}
										piceName = FileCache.encodeHex(videoInfo.getType()+videoInfo.getVideoId())+picesPosition;
										tsNames.add(piceName);
										picesPosition++;
									}
								}else{
									if(!StringUtils.isNullOrEmpty(line)){
										if(line.startsWith("/")){//拼接绝对路径时去掉"/"
											tsUrls.add(line.substring(1));
										}else{
											tsUrls.add(line);
										}
										line = saveDir+piceName;
									}
								}

								fw.write(line+"\n");
							}
							break;
						// This branch and the three after it keep segment URIs exactly as written,
						// with no leading-slash removal.
						case SOURCE_YOUKU:
							while ((line = bufr.readLine()) != null && !paused) {

								DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
								if(line.startsWith("#")){
									if (line.startsWith("#EXTINF:")) {
										String reg = "#EXTINF:(\\d+)";
										Pattern pat = Pattern.compile(reg);
										mat = pat.matcher(line);
										while(mat.find()){
											float duration_ts = Float.parseFloat(mat.group(1).trim());
											timeint +=duration_ts*1000;
											tsDurations.add((int)timeint/1000);
										}
										piceName = FileCache.encodeHex(videoInfo.getType()+videoInfo.getVideoId())+picesPosition;
										tsNames.add(piceName);
										picesPosition++;
									}
								}else{
									if(!StringUtils.isNullOrEmpty(line)){
										tsUrls.add(line);
										line = saveDir+piceName;
									}
								}
								fw.write(line+"\n");
							}
							break;
						case SOURCE_MIGU:
							while ((line = bufr.readLine()) != null && !paused) {

								DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
								if(line.startsWith("#")){
									if (line.startsWith("#EXTINF:")) {
										String reg = "#EXTINF:(\\d+)";
										Pattern pat = Pattern.compile(reg);
										mat = pat.matcher(line);
										while(mat.find()){
											float duration_ts = Float.parseFloat(mat.group(1).trim());
											timeint +=duration_ts*1000;
											tsDurations.add((int)timeint/1000);
										}
										piceName = FileCache.encodeHex(videoInfo.getType()+videoInfo.getVideoId())+picesPosition;
										tsNames.add(piceName);
										picesPosition++;
									}
								}else{
									if(!StringUtils.isNullOrEmpty(line)){
										tsUrls.add(line);
										line = saveDir+piceName;
									}
								}
								fw.write(line+"\n");
							}
							break;
						case SOURCE_TV189:
							while ((line = bufr.readLine()) != null && !paused) {

								DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
								if(line.startsWith("#")){
									if (line.startsWith("#EXTINF:")) {
										String reg = "#EXTINF:(\\d+)";
										Pattern pat = Pattern.compile(reg);
										mat = pat.matcher(line);
										while(mat.find()){
											float duration_ts = Float.parseFloat(mat.group(1).trim());
											timeint +=duration_ts*1000;
											tsDurations.add((int)timeint/1000);
										}
										piceName = FileCache.encodeHex(videoInfo.getType()+videoInfo.getVideoId())+picesPosition;
										tsNames.add(piceName);
										picesPosition++;
									}
								}else{
									if(!StringUtils.isNullOrEmpty(line)){
										tsUrls.add(line);
										line = saveDir+piceName;
									}
								}
								fw.write(line+"\n");
							}
							break;
						case SOURCE_SOHU:
							while ((line = bufr.readLine()) != null && !paused) {

								DownloadManager2.getInstance().putRunningTask(videoInfo.getVideoName(), this);
								if(line.startsWith("#")){
									if (line.startsWith("#EXTINF:")) {
										// The comma must follow the digits directly, so
										// "#EXTINF:10," adds 10 s, while "#EXTINF:9.5," matches
										// nothing and adds no duration; the segment name is still
										// created.
										String reg = "#EXTINF:(\\d+),";
										Pattern pat = Pattern.compile(reg);
										mat = pat.matcher(line);
										while(mat.find()){
											float duration_ts = Float.parseFloat(mat.group(1).trim());
											timeint +=duration_ts*1000;
											tsDurations.add((int)timeint/1000);
										}

										piceName = FileCache.encodeHex(videoInfo.getType()+videoInfo.getVideoId())+picesPosition;
										tsNames.add(piceName);
										picesPosition++;

									}
								}else{
									if(!StringUtils.isNullOrEmpty(line)){
										tsUrls.add(line);
										line = saveDir+piceName;
									}
								}

								fw.write(line+"\n");
							}
							break;
					}

					Log.e("DownLoad", "大小: " + chunksize);
					Log.e("DownLoad", "时长: " + timeint/1000);

					// The size is only overwritten when size tags gave a total; the duration is
					// always stored, in whole seconds.
					if (chunksize != 0) {
						mInfo.getLoadInfo().setAppSize(chunksize);
					}
					mInfo.getLoadInfo().setDuration((int)(timeint/1000));

					fw.flush();
					fw.close();
					if(!checkPaused()){
						Log.i("info", "m3u8文件 下载完成 ts文件个数："+tsUrls.size());
					}else{
						return;
					}
				}else{
					handleError(mInfo, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handleError(videoInfo, e);
			}catch (Error e) {
				handleError(videoInfo, null);
			} finally {
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(bufr!=null){
					try {
						bufr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(connect!=null){
					connect.disconnect();
				}
				// Runs even after early returns, so a pause during parsing also frees the running
				// slot and lets the next task start.
				if(paused){
					DownloadManager2.getInstance().removeRunningTask(videoInfo.getVideoName());
					DownloadManager2.getInstance().scheduleNext();
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

	}

	/**
	 * Not a plain query: each call that finds the task paused removes it from the running map and
	 * schedules the next task, so callers return at once on true and do no other cleanup.
	 */
	private boolean checkPaused() {
		if (paused) {
			Log.e("DownLoad", "isPause()  ");
			DownloadManager2.getInstance().removeRunningTask(videoInfo.getVideoName());
			DownloadManager2.getInstance().scheduleNext();
			return true;
		}
		return false;
	}

	/**
	 * Walks tsUrls from the stored segment index, so a resumed task skips segments it already has.
	 * State 2 and onTaskStarted come before the first segment. The loop stops on a pause, or when
	 * segmentLost shows that a nested restart or repair has already taken over; the flag is
	 * cleared so the next pass starts clean.
	 */
	private void downloadSegments(VideoInfo mInfo) {
		if (paused) {
			DownloadManager2.getInstance().removeRunningTask(mInfo.getVideoName());
			DownloadManager2.getInstance().scheduleNext();
			return;
		}
		segmentLost = false;
		if(tsUrls.size()>0){
			mInfo.getLoadInfo().downloadState = 2;
			DownloadManager2.getInstance().onTaskStarted(mInfo);
			for(int i=mInfo.getM3u8PicePosition();i<tsUrls.size();i++){
				if (paused) {
					DownloadManager2.getInstance().removeRunningTask(mInfo.getVideoName());
					DownloadManager2.getInstance().scheduleNext();
					return;
				}
				if(segmentLost){
					Log.e("DownLoad", "lose preVideo too much  and  break the recycle next ts load  ");
					segmentLost = false;
					return;
				}
				downloadSegment(mInfo, i);
				// tsDurations can be shorter than tsUrls when some durations did not match, so the
				// played-time position is only updated for indexes it covers.
				if(i<tsDurations.size()){
					mInfo.getLoadInfo().setCurTime(tsDurations.get(i));
				}
			}
		}else{
			handleError(mInfo, null);
		}
	}

	public VideoInfo getTaskVideoInfo() {
		return videoInfo;
	}

	/**
	 * Prepares the MP4 path: checks the format and the pause flag, learns the total size when
	 * needed, creates the target file, then streams from the stored current size so an interrupted
	 * download resumes where it stopped. All four catch blocks pass to retryWithMessage and differ
	 * only in their log text.
	 */
	public void downloadMp4(VideoInfo mInfo){
		try{
			RandomAccessFile raf = null;
			Log.e("DownLoad", "mInfo.getVideoFormat 11  :" + mInfo.getVideoFormat());
			if(mInfo.getVideoFormat().equals("undefined")){
				handleError(mInfo, null);
				return;
			}
			if (paused) {
				Log.e("DownLoad", "isPause() loadMp4 ");
				DownloadManager2.getInstance().removeRunningTask(mInfo.getVideoName());
				DownloadManager2.getInstance().scheduleNext();
				return;
			}
			Log.e("DownLoad", "Mp4 video size.1.." + mInfo.getLoadInfo().getAppSize());
			// Integer division by 1048576 is 0 for any size under 1 MiB, so a size of 500000 still
			// triggers the probe; a GET with identity encoding gives the content length, and any
			// status but 200 counts as a retryable failure.
			if (mInfo.getLoadInfo().getAppSize()/(1024 * 1024) == 0) {
				URL url2 = new URL(mInfo.getVideoLoadUrl());
				HttpURLConnection conn = (HttpURLConnection)url2.openConnection();
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == 200) {
					Log.e("DownLoad", "Mp4 video size.2.." + conn.getContentLength());
					mInfo.getLoadInfo().setAppSize(conn.getContentLength());
					Log.e("DownLoad", "Mp4 video size.2.." + mInfo.getLoadInfo().getAppSize());
				}else{
					retryWithMessage(mInfo,null, " Mp4 Video getContentLength failed try to reLoad " + retryCount + " count");
					return;
				}

			}

			String fileName = mInfo.getVideoName() + ".mp4";
			savedFile = new File(saveFolder + "/" + fileName);
			Log.e("DownLoad", "savedFile.1 exist..." + savedFile.getAbsolutePath());
			// A new file resets the current size to 0 and saves the record via DownloadUtils
			// before any bytes are written, so the stored progress never runs ahead of the file.
			// Only with more than one thread is the file preallocated to the course size.
			if(!savedFile.exists()){
				savedFile.createNewFile();
				mInfo.getLoadInfo().setCurrentSize(0);
				DownloadUtils.getInstance().updateVideo(VideoDbHelper.fileDownTable, mInfo.getVideoName(), mInfo);
				savedFile = new File(saveFolder, fileName);
				Log.e("DownLoad", "savedFile.2 exist..." + savedFile.exists());
				if (threadCount > 1) {
					raf = new RandomAccessFile(savedFile, "rwd");
					raf.setLength(mInfo.getLoadInfo().getCourseSize());
					raf.close();
				}
			}
			mInfo.setVideoLocalUrl(savedFile.getAbsolutePath());
			mInfo.getLoadInfo().downloadState = 2;
			DownloadManager2.getInstance().onTaskStarted(mInfo);
			downloadMp4Chunk(mInfo,savedFile,mInfo.getLoadInfo().getCurrentSize());
		}catch(FileNotFoundException e){
			retryWithMessage(mInfo,null, " FileNotFoundException try to reLoad " + retryCount + " count");
		}catch(SocketException e){
			retryWithMessage(mInfo,null, " SocketException try to reLoad " + retryCount + " count");
		}catch(EOFException e){
			retryWithMessage(mInfo,null, " EofException try to reLoad " + retryCount + " count");
		}catch(Exception e){
			retryWithMessage(mInfo, null, " beginLoadMp4 Exception try to reLoad " + retryCount + " count");
			e.printStackTrace();
		}

	}

	/**
	 * Streams the MP4 from byte start to the end, writing at matching file offsets. With start
	 * 1000 and course size 5000 the header is "Range: bytes=1000-4999". A course size of 1 or less
	 * gives endpos 0 or below and goes to handleError before any data is read.
	 */
	public void downloadMp4Chunk(VideoInfo mInfo,File savedFile,long start){
		Log.e("DownLoad", "begin mp4 ..");
		InputStream is = null;
		RandomAccessFile raf = null;

		long beginpos = start;
		long endpos = mInfo.getLoadInfo().getCourseSize() - 1;
		try{
			URL url = new URL(mInfo.getVideoLoadUrl());
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			if(conn!=null){
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("connection", "Keep-Alive");
				conn.setRequestProperty("http.keepAlive","false");
				conn.setRequestProperty("Referer",new URL(mInfo.getVideoLoadUrl()).toString());
				conn.setRequestProperty("Accept-Encoding", "identity");
				String property = "bytes=" + beginpos + "-"+ endpos;
				conn.setRequestProperty("Range", property);
				if(endpos<=0){
					handleError(mInfo, null);
					return;
				}
				is = conn.getInputStream();
				byte[] b = new byte[1024];
				raf = new RandomAccessFile(savedFile, "rw");
				raf.seek(beginpos);
				Log.e("DownLoad", "begin mp4 >> ");
				int length = -1;
				// A task paused before the first read is marked auto-paused 2 and a progress
				// update is sent; the loop below then exits at its first check.
				if (paused) {
					mInfo.setIsAutoPaused(2);
					DownloadManager2.getInstance().onTaskProgress(mInfo);
				}
				// Mobile-data permission is read once per call; switching from Wi-Fi to mobile
				// data while either setting is off pauses the task with state 11 and auto-pause
				// flag 1.
				boolean isFlowDownloadEnbale = SharedPrefsUtil.isOpenMobileDownload(MyApplicationLike.mContext);
				boolean isFlowDownloadServiceable = SharedPrefsUtil.isSupportMobileDownload(MyApplicationLike.mContext);
				long previousTime = 0;
				while (true) {
					if (paused) {
						break;
					}
					length = is.read(b);
					if (length == -1) {
						break;
					}
					if(!paused && !currentTask.equals(DownloadManager2.getInstance().getRunningTasks().get(mInfo.getVideoName()))){
						DownloadManager2.getInstance().putRunningTask(mInfo.getVideoName(), this);
					}
					raf.write(b, 0, length);
					beginpos += length;
					if (!NetworkUtils2.isWifiConnected(MyApplicationLike.mContext)
							&& NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
						if (!isFlowDownloadEnbale|| !isFlowDownloadServiceable) {

							mInfo.setIsAutoPaused(1);
							mInfo.getLoadInfo().setDownloadState(11);
							DownloadManager2.getInstance().pauseTaskOffline(mInfo);
							break;
						}

					}
					// A total size still under 1 MiB after the probe counts as a failure at the
					// first chunk.
					if(mInfo.getLoadInfo().getAppSize()/(1024*1024) == 0){
						handleError(mInfo, null);
						break;
					}
					// previousTime starts at 0, so the first chunk always produces a progress
					// update; after that, updates and speed values come at most once per 500 ms.
					if (System.currentTimeMillis() - previousTime > 500) {
						if(paused){
							break;
						}else{
							mInfo.getLoadInfo().setCurrentSize(beginpos);
							DownloadManager2.getInstance().onTaskProgress(mInfo);
							previousTime = System.currentTimeMillis();
							if(lastSize == 0){
								lastSize = mInfo.getLoadInfo().getCurrentSize() - 1024;
							}
							speedBytes = mInfo.getLoadInfo().getCurrentSize() - lastSize;
							lastSize = mInfo.getLoadInfo().getCurrentSize();
							if(speedBytes<0){
								speedBytes = 0;
							}
							mInfo.setNetSpeeds(speedBytes / 1024);
						}
					}
					if (mInfo.getLoadInfo().getCurrentSize() >= mInfo.getLoadInfo().getCourseSize()&& mInfo.getLoadInfo().getCurrentSize() > 0
							&& mInfo.getLoadInfo().getCourseSize() > 0) {
						DownloadManager2.getInstance().finishTask(mInfo);
					}
				}
				// The final byte count is stored whatever ended the loop. Completion needs the
				// count to reach the course size and a total of at least 1 MiB; otherwise a pause
				// frees the slot and any other stop goes to handleError.
				mInfo.getLoadInfo().setCurrentSize(beginpos);

				if (beginpos >= mInfo.getLoadInfo().getCourseSize() &&beginpos > 0
						&& mInfo.getLoadInfo().getCourseSize() > 0 && mInfo.getLoadInfo().getAppSize()/(1024*1024) > 0) {
					DownloadManager2.getInstance().onTaskProgress(mInfo);
					DownloadManager2.getInstance().finishTask(mInfo);
					reportSizeToServer(mInfo, RESULT_DONE);

				}else{
					if(!paused){
						handleError(mInfo, null);
					}else{
						DownloadManager2.getInstance().removeRunningTask(mInfo.getVideoName());
						DownloadManager2.getInstance().scheduleNext();
					}
				}
				if(is!=null){
					is.close();
				}
				raf.close();
				conn.disconnect();
			}else{
				if(!paused){
					handleError(mInfo, null);
				}
			}
		}catch(FileNotFoundException e){
			retryWithMessage(mInfo,null, " beginLoadMp4 FileNotFoundException try to reLoad " + retryCount + " count");
		}catch(SocketException e){
			retryWithMessage(mInfo,null, "beginLoadMp4  SocketException try to reLoad " + retryCount + " count");
		}catch(EOFException e){
			retryWithMessage(mInfo,null, "beginLoadMp4 EofException try to reLoad " + retryCount + " count");
		}catch(Exception e){
			retryWithMessage(mInfo, null, " beginLoadMp4 Exception try to reLoad " + retryCount + " count");
		}
	}

	/**
	 * Chooses what happens after a failure, in this order: a message holding ENOSPC pauses with
	 * state 7; free space of 0 or below the video size also pauses with state 7; no network pauses
	 * with state 12; any bytes already downloaded pause with state 5 and a partial report; a
	 * remaining backup source is switched to; otherwise the task ends in state 9 with a failure
	 * report. The ENOSPC branch returns at once, so it sends no report.
	 */
	private void handleError(VideoInfo currentInfo, Exception e) {
		if (e != null && e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
			paused = true;
			currentInfo.getLoadInfo().setDownloadState(7);
			DownloadManager2.getInstance().pauseTaskOffline(currentInfo);
			return;
		}
		if (StoragePaths.getAvailableSize(MyApplicationLike.VideoCacheDir) <= 0||StoragePaths.getAvailableSize(MyApplicationLike.VideoCacheDir)<currentInfo.getLoadInfo().videoSize) {
			paused = true;
			currentInfo.getLoadInfo().setDownloadState(7);
			DownloadManager2.getInstance().pauseTaskOffline(currentInfo);
		}else{
			if(!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)){
				paused = true;
				currentInfo.setIsAutoPaused(1);
				currentInfo.getLoadInfo().setDownloadState(12);
				DownloadManager2.getInstance().pauseTaskOffline(currentInfo);
			}else{
				Log.e("DownLoad", "commonError  current_downloadsize  :" + currentInfo.getLoadInfo().getCurrentSize());
				if(currentInfo.getLoadInfo().getCurrentSize() > 0){
					currentInfo.setIsAutoPaused(2);
					currentInfo.getLoadInfo().setDownloadState(5);
					DownloadManager2.getInstance().pauseTaskOffline(currentInfo);
					reportSizeToServer(currentInfo, RESULT_PARTIAL);

				}else if(backupSources.size() > 0){
					if(checkPaused()){
						return;
					}
					paused = false;
					reportSizeToServer(currentInfo, RESULT_NEXT_SOURCE);
					String reason = "retry next source ";
					String nextSource = backupSources.remove(0);
					currentInfo.setLoadSource(nextSource);
					reason += nextSource;
					reason += " to load video";
					currentInfo.getLoadInfo().setAppSize(0);
					currentInfo.getLoadInfo().setCurrentSize(0);
					currentInfo.setVideoLoadUrl("");
					Log.e("DownLoad", reason);
					startDownload(currentInfo);
				}else{
					// The web URL is cleared along with the failed state, so a later manual start
					// does not reuse this page address.
					paused = true;
					currentInfo.setIsAutoPaused(2);
					currentInfo.setVideoHtmlUrl("");
					currentInfo.getLoadInfo().setDownloadState(9);
					DownloadManager2.getInstance().pauseTaskOffline(currentInfo);
					reportSizeToServer(currentInfo, RESULT_FAILED);
				}
			}

			if(e!=null){
				e.printStackTrace();
			}
		}

	}

	/**
	 * Deletes the rows of the VideoDownloading table whose downPath equals the given path.
	 * VideoDbHelper.getInstance is called first, its result unused, before the static getDatabase;
	 * any exception is only logged.
	 */
	public static void  deleteRecord(String downPath){
		try{
				VideoDbHelper.getInstance();
				VideoDbHelper.getDatabase().delete("VideoDownloading", "downPath=?", new String[]{downPath});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//下载第i个ts片段
	public void downloadSegment(VideoInfo mInfo, int i){
		// exit_length carries the running byte total over all segments and index 0 resets it to 0.
		// If the previous segment's file is missing under both naming forms, it is fetched again
		// by a recursive call and then this index is fetched again; segmentLost, cleared by a
		// successful fetch, tells whether that worked. At the fifth repair the whole video
		// restarts from scratch. Otherwise the segment is downloaded from byte 0 into saveDir +
		// its name.
		if(checkPaused()){
			return;
		}
		DownloadManager2.getInstance().putRunningTask(mInfo.getVideoName(), this);
		InputStream is = null;
		RandomAccessFile raf = null;
		long exit_length = mInfo.getLoadInfo().getCurrentSize();
		long startTime = 0;
		long total_length = 0;
		long beginpos = 0;
		if(i==0 ){
			exit_length = 0;
			beginpos = 0;
		}else{
			beginpos = exit_length;
		}
		mInfo.setM3u8PicePosition(i);
		try{
			String ts_Url = ""; //ts url
			String ts_Path = ""; //ts path
			ts_Path =  saveDir+tsNames.get(i);
			if (i > 0) {
				if (!new File(saveDir+tsNames.get(i-1)).exists() && !new File(localPrefix+tsNames.get(i-1)+".ts").exists()&&!paused) {
					if(loseCount < 5){
						segmentLost = true;
						loseCount++;
						Log.e("DownLoad", "上一片文件丢失，重新下载..prePos.."+(i-1)+"..curPos.."+i+"..loseCount.."+loseCount);
						mInfo.setM3u8PicePosition(i-1);
						downloadSegment(mInfo, i-1);
						if (!segmentLost && !paused) {
							downloadSegment(mInfo, i);
						}
					}else{
						loseCount = 0;
						Log.e("DownLoad", "丢失片段文件过多，视频重新下载");
						mInfo.setM3u8PicePosition(0);
						mInfo.getLoadInfo().setCurrentSize(0);
						mInfo.getLoadInfo().setAppSize(0);
						mInfo.setVideoLoadUrl("");
						startDownload(mInfo);
						segmentLost = true;
					}
					return;
				}
			}

			// A relative entry is joined to the directory of the CDN address: "x/y/index.m3u8"
			// with "seg1.ts" gives "x/y/seg1.ts".
			if(tsUrls.get(i).contains("http")){
				ts_Url = tsUrls.get(i);
			}else{
				ts_Url = mInfo.getBestvCdnLoadUrl().substring(0,mInfo.getBestvCdnLoadUrl().lastIndexOf("/"))+"/"+tsUrls.get(i);
			}
			URL url = new URL(ts_Url);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			if(conn!=null){
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.addRequestProperty("accept-encoding", "identity");
				conn.addRequestProperty("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,**/*//*;q=0.8");
				conn.addRequestProperty("accept-language", "zh-CN,zh;q=0.8");
				conn.addRequestProperty("accept-charset", "GBK,utf-8;q=0.7,*;q=0.3");
				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (iPad; CPU OS 6_0_2 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A550 Safari/8536.25");
				conn.setRequestProperty("connection", "Keep-Alive");
				conn.setRequestProperty("http.keepAlive","false");
				int length = -1;
				is = conn.getInputStream();
				// Any old file of this segment is deleted and a new empty one made, so a segment
				// is never resumed mid-file and always restarts from its first byte.
				File cdnTS = new File(ts_Path);
				if(cdnTS.exists()){
					cdnTS.delete();
				}
				File tsFile = new File(ts_Path);

				if(!tsFile.exists()){
					tsFile.createNewFile();
				}
				raf = new RandomAccessFile(tsFile,"rw");
				byte[] b = new byte[1024];
				boolean isFlowDownloadEnbale = SharedPrefsUtil.isOpenMobileDownload(MyApplicationLike.mContext);
				boolean isFlowDownloadServiceable = SharedPrefsUtil.isSupportMobileDownload(MyApplicationLike.mContext);
				startTime = 0;
				while (true) {
					if (paused) {
						break;
					}
					length = is.read(b);
					if (length == -1) {
						break;
					}
					DownloadManager2.getInstance().putRunningTask(mInfo.getVideoName(), this);
					raf.write(b, 0, length);
					exit_length = exit_length+length;
					total_length += length;
					if (!NetworkUtils2.isWifiConnected(MyApplicationLike.mContext) && NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)
							) {
						if (!isFlowDownloadEnbale|| !isFlowDownloadServiceable) {

							Log.e("DownLoad", "2 no net work load failed");
							savePauseProgress(mInfo, exit_length, total_length, i);
							mInfo.setIsAutoPaused(1);
							mInfo.getLoadInfo().setDownloadState(11);
							DownloadManager2.getInstance().pauseTaskOffline(mInfo);
							break;
						}

					}
					// startTime starts at 0, so the first chunk of each segment sends a progress
					// update; after that, at most one per second.
					if (System.currentTimeMillis() - startTime > 1000) {
						mInfo.getLoadInfo().setCurrentSize(exit_length);
						DownloadManager2.getInstance().onTaskProgress(mInfo);
						startTime = System.currentTimeMillis();
						if(lastSize == 0){
							lastSize = mInfo.getLoadInfo().getCurrentSize() - 1024;
						}
						speedBytes = mInfo.getLoadInfo().getCurrentSize() - lastSize;
						lastSize = mInfo.getLoadInfo().getCurrentSize();
						if(speedBytes<0){
							speedBytes = 0;
						}
						mInfo.setNetSpeeds(speedBytes / 1024);
					}
				}
				if(is!=null)is.close();
				raf.close();
				conn.disconnect();

				segmentLost = false;

				// A paused segment's partial file is deleted and savePauseProgress rolls the count
				// back to the start of this segment, so a later resume refetches it whole.
				if (paused) {
					if (tsFile.exists()) {
						tsFile.delete();
					}
					Log.e("DownLoad", "paused load failed");
					mInfo.setIsAutoPaused(2);
					savePauseProgress(mInfo, exit_length, total_length, i);
					DownloadManager2.getInstance().removeRunningTask(mInfo.getVideoName());
					DownloadManager2.getInstance().scheduleNext();
				}
				if(!paused){
					mInfo.getLoadInfo().setCurrentSize(exit_length);
					// After the last index the folder size on disk becomes the final total when it
					// is above 0, then the task is freed, finished and reported as done. An empty
					// load URL makes the local URL point at the rewritten playlist.
					if((tsUrls.size()-1)==i){
						if(TextUtils.isEmpty(mInfo.getVideoLoadUrl())){
							String saveName = saveFolder+"/"+mInfo.getVideoName()+".m3u8";
							mInfo.setVideoLocalUrl(saveName);
						}

						try {
							File videosize = new File(saveDir);
							long size_local = 0;
							if(videosize.exists()){
								size_local = FileCache.getInstance().dirSize(videosize);
								Log.e("DownLoad", "videoName :"+mInfo.getVideoName()+ " fileSize :"+size_local);
							}
							if(size_local>0){
								mInfo.getLoadInfo().setAppSize(size_local);
							}
						}catch (Error e){
							e.printStackTrace();
						}

						DownloadManager2.getInstance().removeRunningTask(mInfo.getVideoName());
						DownloadManager2.getInstance().onTaskProgress(mInfo);
						DownloadManager2.getInstance().scheduleNext();
						DownloadManager2.getInstance().finishTask(mInfo);

						reportSizeToServer(mInfo, RESULT_DONE);
					}
				}
			}else{
				savePauseProgress(mInfo, beginpos, total_length, i);
				retryWithMessage(mInfo, null, " HttpURLConnection = null try to reLoad " + mInfo.getVideoName() + " " + retryCount + " count");
			}
		}catch(FileNotFoundException e){
			savePauseProgress(mInfo, exit_length, total_length, i);
			retryWithMessage(mInfo, e, " FileNotFoundException try to reLoad " + mInfo.getVideoName() + " " + retryCount + " count");
		}catch(SocketException e){
			savePauseProgress(mInfo, exit_length, total_length, i);
			retryWithMessage(mInfo, e, " SocketException try to reLoad " + mInfo.getVideoName() + " " + retryCount + " count");
		}catch(EOFException e){
			savePauseProgress(mInfo, exit_length, total_length, i);
			retryWithMessage(mInfo, e, " EofException try to reLoad " + mInfo.getVideoName() + " " + retryCount + " count");
		}catch(Exception e){
			e.printStackTrace();
			savePauseProgress(mInfo, exit_length, total_length, i);
			retryWithMessage(mInfo, e, " beginLoadM3u8 Exception try to reLoad " + mInfo.getVideoName() + " " + retryCount + " count");
		}
	}

	/**
	 * 已有下载进度且未超过重试次数时重新开始下载,否则交给通用错误处理
	 */
	private void retryWithMessage(VideoInfo mInfo, Exception e, String loadErrorMsg) {
		// The load URL is cleared so the restarted startDownload asks the server for a fresh
		// address instead of reusing one that just failed. With no bytes downloaded yet, the error
		// goes straight to handleError, which may switch source.
		if(mInfo.getLoadInfo().getCurrentSize() > 0 && retryCount < maxRetry){
			retryCount++;
			if(!StringUtils.isNullOrEmpty(loadErrorMsg)){
				Log.e("DownLoad", loadErrorMsg);
			}
			mInfo.setVideoLoadUrl("");
			// Setting segmentLost after the restart returns matters when this call came from
			// downloadSegment inside the loop in downloadSegments. Once the nested startDownload
			// returns, that loop sees the flag, clears it and exits, so it does not go on with the
			// next index on top of the restarted download.
			startDownload(mInfo);
			segmentLost = true;
		}else{
			handleError(mInfo, e);
		}
	}

	/**
	 * Rolls the current size back by the bytes of the unfinished segment: 3000000 before it plus
	 * 200000 read gives exit_length 3200000 and total_length 200000, so 3000000 is stored. From
	 * index 2 up the resume index goes back one segment so the previous one is refetched too; for
	 * 0 and 1 it stays at the index already set.
	 */
	private void savePauseProgress(VideoInfo mInfo, long exit_length,long total_length, int i) {
		mInfo.getLoadInfo().setCurrentSize(exit_length - total_length);
		if(i>1){
			mInfo.setM3u8PicePosition(i-1);
		}
		Log.e("DownLoad", "Pause DownLoad mInfo.getM3u8Position-->:" + mInfo.getM3u8PicePosition());
		DownloadManager2.getInstance().onTaskProgress(mInfo);
	}

	/**
	 * The generic cast is erased, so any Throwable is rethrown as it is without the compiler
	 * asking for a throws clause; the RuntimeException return type lets callers write "throw
	 * sneakyThrow(e)" so the compiler sees that path end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Builds an underscore-joined record of type, id, source, episode, definition, format, total
	 * size and result code, URL-encodes it as UTF-8 and appends it to a fixed report address,
	 * which is passed to ConfigLoader.cancelRequest. For example "tv", "12", "s", "3", "super",
	 * "mp4", 1048576 and RESULT_DONE give "tv_12_s_3_super_mp4_1048576_1". Encoding errors are
	 * only logged.
	 */
	private void reportSizeToServer(VideoInfo info,int result) {
		String reportinfo = info.getType() + "_" + info.getVideoId()+"_"+info.getLoadSource()+"_"+info.getPhase()+"_"
		+info.getOffDifination()+"_"+info.getVideoFormat()+"_"+info.getLoadInfo().getAppSize()+"_"+result;
		try {
			String encodeStr= URLEncoder.encode(reportinfo,"utf-8");
			String dUrl="http://union2.50bang.org/web/ajax126?uId2=YOUR_UID&r=undefined&&lO=android_play_link_"+encodeStr;
			Log.e("DownLoad","addVideoTypeAndSizeServer :"+dUrl);
			ConfigLoader.cancelRequest(dUrl);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Builds the record type_id_source_episode_definitions, such as "tv_12_s_3_normal,super",
	 * URL-encodes it and sends it with OkHttpManager.getAsyncUrl with a null callback, so no reply
	 * is handled; exceptions are only logged.
	 */
	private void reportDefinition(VideoInfo info,String definition) {
		String defInfo = info.getType() + "_" + info.getVideoId()+"_"+info.getLoadSource()+"_"+info.getPhase()+"_"
				+definition;
		try {
			String encodeStr= URLEncoder.encode(defInfo,"utf-8");
			String dUrl2="http://union2.50bang.org/web/ajax126?uId2=YOUR_UID&r=undefined&lO=android_play_format_"+encodeStr;
			Log.e("DownLoad","addVideoDefinitaionServer  :"+dUrl2);
			OkHttpManager.getAsyncUrl(dUrl2, (SimpleCallback) null);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
