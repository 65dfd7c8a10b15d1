/*
 * Manages advertisement files kept in one local directory. It checks ad URLs and MIME types,
 * downloads ad videos and images over HTTP into that directory, looks files up by the last segment
 * of their URL, and decodes images into bitmaps scaled to the screen. Downloads open their
 * connection through UnicomHttpUtil and call createNewAdFolder to make the directory and its
 * .nomedia marker. The two chunked downloads write to a .tmp name and rename it only after the
 * stream ends, and they share the static StopDownLoad flag, which stops the running one at its
 * next chunk. Image decoding picks a sample size from getMaxSize and raises it after each
 * OutOfMemoryError.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

import com.zalnera.videoplayer.DirectoryManager;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.UnicomHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class AdUtils {

    /**
     * Returns the smallest factor s, starting at 1, with s * s * maxSize >= bitmapSize, since
     * subsampling by s in each dimension cuts the pixel count by about s squared. Example: with
     * maxSize 61440 (60 KB) and a 200000-byte file, s = 1 gives 61440, still smaller, and s = 2
     * gives 245760, so 2 is returned. A size of zero or less returns 1.
     */
    private static int calculateSampleSize(long bitmapSize, Context context) {
        int sampleSize = 1;
        long maxSize = AdUtils.getMaxSize(context);
        while (sampleSize * sampleSize * maxSize < bitmapSize) {
            sampleSize++;
        }
        return sampleSize;
    }

    /**
     * Starts from the sample size for the byte length. Each OutOfMemoryError requests a collection
     * and retries with a factor one larger, so the loop ends only when decodeByteArray returns,
     * which may be null for bytes it cannot decode.
     */
    private static Bitmap decodeBytesToBitmap(Context context, byte[] imgBytes) {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      int bitmapSize = calculateSampleSize(imgBytes.length, context);      
      while (true) {
        try {
          opts.inSampleSize = bitmapSize;
          LogUtils.error("opts.inSampleSize=" + bitmapSize);
          return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, opts);
        } catch (OutOfMemoryError e) {
          LogUtils.error(e.toString(), e);
          System.gc();
          bitmapSize++;
        }
      }
    }

    private static String getFileExtension(String filename) {
        int s = filename.lastIndexOf(".");
        int e = filename.length();
        return filename.substring(s+1, e);
    }

    /**
     * Keeps everything up to and including the last dot and appends the new extension, so
     * "clip.mp4" with "tmp" gives "clip.tmp". A dot at index 0, a trailing dot, or no dot at all
     * (s = -1) fails the check and yields null after logging.
     */
    private static String replaceFileExtension(String filename, String extension) {
        int s = filename.lastIndexOf(".");
        int e = filename.length();
        
        String newFilename;
        if ( s < e - 1 && s > 0 ) {
            newFilename = filename.substring(0, s + 1) + extension;
        } else {
            LogUtils.error("invalid filename:" + filename);
            newFilename = null;
        }
        return newFilename;
    }

    private static String getFileNameFromUrl(String url) {
        if (url != null && URLUtil.isValidUrl(url.trim())) {
            String tempUrl = url.trim();
            return tempUrl.substring(tempUrl.lastIndexOf("/") + 1);
        } else {
            return null;
        }
    }

    /**
     * The marker name is appended to path with no separator, so path must already end in one for
     * the file to land inside the folder. An existing marker is left alone, and a creation failure
     * is only logged.
     */
    private static void createNoMediaFile(String path) {
        File nomediaFile = new File(path + ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
                LogUtils.error("nomedia文件创建成功");
            } catch (IOException e) {
                LogUtils.error(e.toString(), e);
                LogUtils.error("nomedia文件创建失败");
            }
        } else {
            LogUtils.error(".nomedia文件存在");
        }
    }

    /**
     * Prefix for every ad file path. Most methods append a bare file name to it, while
     * getAdPathInSdcardByUrl and loadImgFromSdcard insert a slash first.
     */
    private static String adDirectory = DirectoryManager.AD_DIR;

    /**
     * ad文件最高长度
     *
     * @param context
     */
    public static long getMaxSize(Context context) {
      // The budget depends only on the display's pixel dimensions, not on the image being decoded.
      DisplayMetrics metric = context.getResources().getDisplayMetrics();
      // 屏幕宽度（像素）
      int width = metric.widthPixels;
      int height = metric.heightPixels;
      // Thresholds are pixel areas: 153600 for 480x320 and 518400 for 720x720. Example: a
      // 1080x1920 screen has 2073600 pixels, above both, so 122880 bytes is returned.
      if ((width * height) <= (480 * 320)) {
        return 20 * 1024;
      } else if ((width * height) <= (720 * 720)) {
        return 60 * 1024;
      } else {
        return 120 * 1024;
      }
    }

    /**
     * 是否有效的ad图片文件路径
     *
     * @param url
     */
    public static boolean isValidImgUrl(String url) {
        // The URL is trimmed and validated by URLUtil, then its extension is compared
        // case-insensitively with jpg, png and jpeg. The extension is everything after the last
        // dot, so "a.jpg?x=1" yields "jpg?x=1" and is rejected.
        if (url != null && URLUtil.isValidUrl(url.trim())) {
            String tempUrl = url.trim();
            String ext = getFileExtension(tempUrl);
            String[] imgExt = {"jpg", "png", "jpeg"};
            if (ext != null) {
                for (int i = 0; i < imgExt.length; i++) {
                    if (ext.equalsIgnoreCase(imgExt[i]))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有效的ad视频文件路径
     *
     * @param url
     */
    public static boolean isValidMp4File(String url) {
        if (url != null && URLUtil.isValidUrl(url.trim())) {
            String tempUrl = url.trim();
            String ext = getFileExtension(tempUrl);
            String[] mp4Ext = {"mp4", "3gp", "flv"};
            if (ext != null) {
                for (int i = 0; i < mp4Ext.length; i++) {
                    if (ext.equalsIgnoreCase(mp4Ext[i]))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查本地是否已存在该广告文件(不比较大小)
     *
     * @param url
     */
    public static boolean compareLocalFileToRemote(String url) {
        // Only checks that a file named after the URL's last path segment exists in the ad
        // directory; sizes are never compared. A null URL gives false, and the URL is not trimmed
        // before the segment is cut.
        boolean equal_file = false;

        if (url != null) {
            String adFilename = url.substring(url.lastIndexOf("/") + 1);
            LogUtils.error("compareLocalAdFromRemote  adFilename:" + adFilename);
            File localFile = new File(adDirectory + adFilename);

            //sdcard上不存在
            if (!localFile.exists()) {
                LogUtils.error("lihua SD卡上不存在广告" + url);
            }
            //sdcard上存在
            else {
                LogUtils.error("lihua SD卡上存在广告,开始比较大小" + url);
                LogUtils.error("跳过比较大小");
                equal_file = true;
            }
        }

        return equal_file;
    }

    /**
     * 检查本地是否已存在该广告文件
     *
     * @param url
     */
    public static boolean compareLocalAdFromRemote(String url) {
        // The log mentions a size comparison, but the result depends on existence alone: true
        // exactly when adDirectory plus the last URL segment exists.
        boolean equal_file = false;

        if (url != null) {
            String adFilename = url.substring(url.lastIndexOf("/") + 1);
            LogUtils.error("compareLocalAdFromRemote  adFilename:" + adFilename);
            File localFile = new File(adDirectory + adFilename);

            //sdcard上不存在
            if (!localFile.exists()) {
                LogUtils.error("lihua SD卡上不存在广告" + url);
            }
            //sdcard上存在
            else {
                LogUtils.error("lihua SD卡上存在广告,开始比较大小" + url);
                equal_file = true;
            }
        }

        return equal_file;
    }

    /**
     * 是否为图片类型广告
     *
     * @param filename
     */
    public static boolean isImgAd(String filename) {
        // The value is matched case-insensitively against MIME types, not file names, so
        // "IMAGE/PNG" is accepted and "a.png" is not. Null or empty gives false.
        if (!TextUtils.isEmpty(filename)) {
            if ("image/jpeg".equalsIgnoreCase(filename)
                    || "image/png".equalsIgnoreCase(filename))
                return true;
        }
        return false;
    }

    /**
     * 是否为视频类型广告
     *
     * @param filename
     */
    public static boolean isVideoAd(String filename) {
        // Matches the 3gpp, x-flv and mp4 video MIME types case-insensitively. Anything else,
        // including null or empty, gives false.
        if (!TextUtils.isEmpty(filename)) {
            if ("video/3gpp".equalsIgnoreCase(filename)
                    || "video/x-flv".equalsIgnoreCase(filename)
                    || "video/mp4".equalsIgnoreCase(filename))
                return true;
        }
        return false;
    }

    /**
     * 创建Ad文件夹
     */
    public static boolean createNewAdFolder() {
        boolean flag;
        File file = new File(adDirectory);
        // An existing path returns true without checking the storage state. If that path is a
        // plain file, it is deleted first.
        if (file.exists()) {
            if (file.isFile())
                file.delete();
            createNoMediaFile(adDirectory);
            flag = true;
        }
        //不存在文件夹,创建文件夹
        else {
            // A missing folder is created only when external storage is mounted, and true follows
            // the attempt whatever mkdirs returns.
            if (existSdCard()) {
                file.mkdirs();
                createNoMediaFile(adDirectory);
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 下载文件到Ad文件夹
     *
     * @param urlStr
     * @param filename
     */
    public static void downLoadFile(String urlStr, String filename) {
        // Unlike downLoadFile(String), the bytes go straight to filename with no temporary name,
        // and the caller learns of failure only from the logs.
        if (!existSdCard()) {
            LogUtils.error("SDCARD 不存在");
        } else {
            LogUtils.error("SDCARD 存在");
            LogUtils.error("lihua 下载文件:" + urlStr);

            if (URLUtil.isValidUrl(urlStr)) {
                FileOutputStream fos = null;
                InputStream ins = null;
                try {
                    // The connection is opened before the folder is ensured, so a folder failure
                    // returns after connecting; the finally block still closes the stream.
                    HttpURLConnection conn = (HttpURLConnection) UnicomHttpUtil.getConntion(urlStr, null);
                    conn.setDoInput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.connect();

                    ins = conn.getInputStream();
                    byte[] buf = new byte[1024 * 1];
                    int len = 0;
                    if (!AdUtils.createNewAdFolder()) {
                        LogUtils.error("lihua 创建广告文件夹失败");
                        return;
                    }
                    // createNewFile leaves an existing file in place, and the stream then
                    // overwrites it from the start.
                    File newFile = new File(adDirectory + filename);
                    newFile.createNewFile();
                    fos = new FileOutputStream(newFile);
                    while ((len = ins.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }

                    fos.flush();
                    LogUtils.error("lihua 广告文件下载成功" + urlStr);
                } catch (Exception e) {
                    AdUtils.removeAdFile(filename);
                    LogUtils.error(urlStr, e);
                } finally {
                    if (ins != null) {
                        try {
                            ins.close();
                        } catch (IOException e) {
                          LogUtils.error(e.toString(), e);
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                          LogUtils.error(e.toString(), e);
                        }
                    }
                }
            } else {
                LogUtils.error("文件名不合法");
            }
        }
    }

    /**
     * Returns true only after the whole body has been copied to a .tmp name and renamed to the
     * URL's last path segment. A stop request, the time limit, an exception, a folder failure or
     * an invalid URL all return false.
     */
    public static boolean downLoadFile(String urlStr) {

        if (!existSdCard()) {
            LogUtils.error("lihua SDCARD 不存在");
            return false;
        } else {
            LogUtils.error("下载视频: " + urlStr);
            FileOutputStream fos = null;
	        String newFilename = urlStr.substring(urlStr.lastIndexOf("/") + 1);
            String tmpFilename = AdUtils.replaceFileExtension(newFilename, "tmp");

            if (URLUtil.isValidUrl(urlStr)) {
                InputStream ins = null;
                try {
                    if (!AdUtils.createNewAdFolder()) {
                        LogUtils.error("lihua 创建广告文件夹失败" + urlStr);
                    	return false;
                    }

                    HttpURLConnection conn = (HttpURLConnection) UnicomHttpUtil.getConntion(urlStr, null);
                    conn.setDoInput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.connect();

                    long elapsedMs = 0;
                    long startTime = SystemClock.elapsedRealtime();
                    LogUtils.error("下载大小: " + conn.getContentLength());

                    // The stop flag and the time limit are checked after each read returns, so
                    // they take effect only when the next chunk arrives.
                    ins = conn.getInputStream();
                    byte[] buf = new byte[1024 * 1];
                    int len = 0;
                    File newFile = new File(adDirectory + tmpFilename);
                    newFile.createNewFile();
                    fos = new FileOutputStream(newFile);
                    while ((len = ins.read(buf)) != -1) {
                        long loopTime = SystemClock.elapsedRealtime();
                        // elapsedMs adds up elapsed milliseconds, not bytes. The sum of the
                        // deltas equals the time since the first read. The limit 6000 * 1000 ms is
                        // 6,000,000 ms, which is 100 minutes.
                        elapsedMs += loopTime - startTime;
                        startTime = loopTime;
                        if (elapsedMs > 6000 * 1000) {
                            LogUtils.error("下载超时: " + elapsedMs);
                            AdUtils.StopDownLoad = true;
                        }
                        // The flag is reset before returning so the next download starts
                        // unstopped. The partial temp file is deleted, and the finally block
                        // closes both streams.
                        if (AdUtils.StopDownLoad) {
                            fos.flush();
                            newFile.delete();
                            AdUtils.StopDownLoad = false;
                            LogUtils.error("停止下载并删除临时文件: " + tmpFilename);
                            return false;
                        }
                        fos.write(buf, 0, len);
                    }

                    fos.flush();
                    // Renaming only at the end keeps the final name absent until every byte has
                    // been written.
                    newFile.renameTo(new File(adDirectory + newFilename));
                    LogUtils.error("下载视频成功: " + newFilename + ", " + (elapsedMs / 1000));

                    return true;
                } catch (Exception e) {
                    LogUtils.error("lihua 下载视频失败: " + e.toString() + ", url=" + urlStr);
                    // The temp file is removed, and control then falls through to the final return
                    // false.
                    AdUtils.removeAdFile(tmpFilename);
                } finally {
                    if (ins != null) {
                        try {
                            ins.close();
                        } catch (IOException e) {
                          LogUtils.error(e.toString(), e);
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                          LogUtils.error(e.toString(), e);
                        }
                    }
                }
            } else {
                LogUtils.error("lihua 文件名不合法" + urlStr);
                return false;
            }
        }
        return false;
    }

    /**
     * 判断是否存在sd卡
     */
    public static boolean existSdCard() {
        // Reports true only for the MEDIA_MOUNTED state; any other state, such as read-only
        // mounting, gives false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {//判断是否插入SD卡
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除Ad文件夹下文件
     *
     * @param filename
     */
    public static void removeAdFile(String filename) {
        // A missing file is ignored, so this can be called for a name that was never written.
        LogUtils.debug("lihua removeFile " + filename);
        File file = new File(adDirectory + filename);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * 清空并删除Ad文件夹
     */
    public static void removeAdFolder() {
        // A plain file at the path is simply deleted. For a folder, only its direct entries are
        // deleted before the folder itself, so a subfolder that still holds files remains and
        // keeps the folder from being deleted.
        File file = new File(adDirectory);
        if (file.exists()) {
            LogUtils.error("lihua removeAdFolder 文件夹已经存在,开始清空");
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
              File[] files = file.listFiles();
              for (int i = 0; i < files.length; i++) {
                  files[i].delete();
                  LogUtils.error(files[i].getName() + "被删除");
              }
              file.delete();
            }
        }
    }

    /**
     * 删除下载到一半的临时文件
     */
    public static void removeAdTmpFile() {
        // Deletes every direct entry whose text after the last dot is exactly "tmp",
        // case-sensitive. These are the leftovers of downLoadFile(String) and loadImgFile.
        // Example: "clip.tmp" is removed, while "clip.TMP" and "clip.mp4" are kept.
        LogUtils.error("removeAdTmpFile: "+adDirectory.toString());
        File file = new File(adDirectory);
        if (file.exists()) {
        	for (File f : file.listFiles() ) {
        		String filename = f.getName();
        		int s = filename.lastIndexOf(".");
        		int e = filename.length();

        		String ext = filename.substring(s+1, e);
        		if (ext.equals("tmp")) {
        			f.delete();
        		}
        	}
        }
    }

    /**
     * 删除sdcard下广告文件夹
     */
    public static boolean removeAdFileInSdcard() {
        boolean isDeleteSuccess = true;
        if (existSdCard()) {
            File file = new File(adDirectory);
            if (file.exists()) {
                // The files are removed first, because File.delete fails on a non-empty directory.
                // The result is true when no card is mounted or the path is absent.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
                isDeleteSuccess = file.delete();
            }
        }
        return isDeleteSuccess;
    }

    /**
     * 根据url从sdcard中获取广告文件路径
     *
     * @param url
     */
    public static String getAdPathInSdcardByUrl(String url) {
        // Unlike getAdUriStr, a slash is inserted between the directory and the name taken from
        // the URL, and the path is returned only when that file exists.
        LogUtils.error("获取文件在sdcard中的路径");
        String fileName = getFileNameFromUrl(url);
        File file = new File(adDirectory + "/" + fileName);
        LogUtils.error(file.getPath());
        if (file.exists()) {
            return file.getPath();
        } else {
            return null;
        }
    }

    /**
     * 广告文件存在时返回其file://地址,否则返回null
     */
    public static String getAdUriStr(String fileName) {
      File f = new File(adDirectory + fileName);
      return f.exists() ? "file://" + adDirectory + fileName : null;
    }

    /**
     * 广告文件存在时返回其file://Uri,否则返回null
     */
    public static Uri getAdUri(String fileName) {
        // Same existence check as getAdUriStr, but the string is parsed into a Uri.
        File f = new File(adDirectory + fileName);
        return f.exists() ? Uri.parse("file://" + adDirectory + fileName) : null;
    }

    /**
     * 创建目录后返回目录下的文件
     *
     * @param filePath
     * @param fileName
     */
    public static File getFilePath(String filePath, String fileName) {
        // makeRootDirectory creates only the last level of filePath. The returned File is not
        // created on disk and may not exist.
        makeRootDirectory(filePath);
        File file;
        try {
            file = new File(filePath + fileName);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Shared stop request for downLoadFile(String) and loadImgFile. Any code may set it true; the
     * running loop notices it at its next chunk, deletes its temp file, resets the flag to false
     * and returns. The time limit in those loops also sets it.
     */
    public static boolean StopDownLoad = false;
  
    /**
     * imgSize is the length in bytes used for the sample size. Like decodeBytesToBitmap, this
     * retries with a larger factor after each OutOfMemoryError and returns whatever decodeFile
     * gives, null included.
     */
    public static Bitmap createBitmap(Context context, String filename, long imgSize) {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      int bitmapSize = calculateSampleSize(imgSize, context);
      while (true) {
        try {
          opts.inSampleSize = bitmapSize;
          LogUtils.error("opts.inSampleSize=" + bitmapSize);
          return BitmapFactory.decodeFile(filename, opts);
        } catch (OutOfMemoryError e) {
          LogUtils.error(e.toString(), e);
          System.gc();
          bitmapSize++;
        }
      }
    }

  /**
     * 从本地读取文件到bitmap
     *
     * @param url
     */
    public static Bitmap loadImgFromSdcard(Context context, String url) {
        Bitmap bmp = null;
        // The .nomedia marker is ensured on every load. The file name comes from the URL's last
        // segment, and an invalid URL or a missing file gives null.
        AdUtils.createNoMediaFile(adDirectory);
        LogUtils.error("lihua 获取本地图片" + url);
        String fileName = getFileNameFromUrl(url);
        if (fileName == null) {
            LogUtils.error("lihua 文件名为空,文件不存在" + url);
        } else {
            File file = new File(adDirectory + "/" + fileName);
            if (file.exists()) {
                LogUtils.error("lihua 文件存在" + url);
                // The file's length on disk feeds the sample-size calculation, so larger files are
                // decoded at lower resolution.
                bmp = createBitmap(context, adDirectory + "/" + fileName, file.length());
            } else {
                LogUtils.error("广告文件不存在" + url);
            }
          }
        return bmp;
    }

    /**
     * 下载图片到Ad文件夹并解码为bitmap
     *
     * @param urlStr
     */
    public static Bitmap loadImgFile(Context context, String urlStr) {

        // Streams the image into memory and into a .tmp file at the same time, renames the file
        // once the body is complete, then decodes the in-memory copy. Returns null on a stop, the
        // time limit, an empty body, a folder failure, an invalid URL or an exception.
        LogUtils.error("下载图片: " + urlStr);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        String newFilename = urlStr.substring(urlStr.lastIndexOf("/") + 1);
        String tmpFilename = AdUtils.replaceFileExtension(newFilename, "tmp");

        if (URLUtil.isValidUrl(urlStr)) {
            InputStream ins = null;
            Bitmap bmp = null;
            try {
                // Unlike the two file downloads, this passes the context to UnicomHttpUtil when
                // opening the connection.
                HttpURLConnection conn = (HttpURLConnection) UnicomHttpUtil.getConntion(urlStr, context);
                conn.setDoInput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.connect();

                long serverLen = 0;

                // A missing header hands null to parseLong, which also throws
                // NumberFormatException, so both cases fall back to 0, meaning the length is
                // unknown.
                try {
                	serverLen = Long.parseLong(conn.getHeaderField("Content-Length"));
                } catch (java.lang.NumberFormatException e) {
                	LogUtils.error("ad debug: invalid content length " + conn.getHeaderField("Content-Length"));
                	serverLen = 0;
                }

                long totalLen = 0;
                long elapsedTime = 0;
                long startTime = SystemClock.elapsedRealtime();
                LogUtils.error("下载大小: " + serverLen);

                ins = conn.getInputStream();
                byte[] buf = new byte[1024 * 1];
                int len = 0;
                // The folder is ensured only after the connection and the response stream are
                // open.
                if (!AdUtils.createNewAdFolder()) {
                    LogUtils.error("lihua 创建广告文件夹失败" + urlStr);
                    return null;
                }
                File newFile = new File(adDirectory + tmpFilename);
                newFile.createNewFile();
                fos = new FileOutputStream(newFile);
                while ((len = ins.read(buf)) != -1) {
                    long loopTime = SystemClock.elapsedRealtime();
                    elapsedTime += loopTime - startTime;
                    startTime = loopTime;
                    if (elapsedTime > 6000 * 1000) {
                        LogUtils.error("下载超时: " + elapsedTime);
                        StopDownLoad = true;
                    }
                    if (StopDownLoad) {
                        fos.flush();
                        newFile.delete();
                        StopDownLoad = false;
                        LogUtils.error("停止下载并删除临时文件: " + tmpFilename);
                        return null;
                    }
                    // Each chunk goes to both outputs, so the bitmap is later decoded from memory
                    // without reading the file back.
                    bos.write(buf, 0, len);
                    fos.write(buf, 0, len);
                    totalLen += len;
                }

                // A mismatch with a known length is only logged; the download still counts as
                // complete.
                if (serverLen != 0 && serverLen != totalLen) {
                    LogUtils.error("contentLength error: contentLength=" + serverLen + ", totalLen=" + totalLen);
                }

                // An empty body returns null before the rename, so no file is produced under the
                // final name.
                if (totalLen == 0) {
                    LogUtils.error("totalLen == 0");
                    return null;
                }
                fos.flush();
                newFile.renameTo(new File(adDirectory + newFilename));
                // Decoding uses the collected bytes. A decode that returns null is still logged as
                // a successful download.
                bmp = decodeBytesToBitmap(context, bos.toByteArray());
                LogUtils.error("下载图片成功: " + newFilename + ", " + (elapsedTime / 1000));
            } catch (Exception e) {
                LogUtils.error("lihua 下载图片失败: " + urlStr);
                // Both names are removed because the failure may come before or after the rename.
                AdUtils.removeAdFile(newFilename);
                AdUtils.removeAdFile(tmpFilename);
                LogUtils.error(e.toString(), e);
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        LogUtils.error(e.toString(), e);
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        LogUtils.error(e.toString(), e);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        LogUtils.error(e.toString(), e);
                    }
                }
            }

            return bmp;
        } else {
            LogUtils.error("inValidUrl: " + urlStr);
            return null;
        }

    }

    /**
     * 创建资源文件夹
     *
     * @param path
     */
    public static void makeRootDirectory(String path) {
        // Creates only the last path level with mkdir, so a missing parent means nothing is
        // created, and any exception is swallowed.
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {

        }
    }
}
