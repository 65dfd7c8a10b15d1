/*
 * Keeps one lazily created instance that picks a storage root at construction and derives two
 * directories from it: cacheDir for images and postJsonBodyDir for text bodies. Text files are
 * named with encodeHex output, so a key must be encoded the same way on write and on read.
 * downloadToTxt and readText encode the key themselves, while saveText uses the name it is given.
 * Images go through writeBitmap and come back through loadBitmap as JPEG files named from the
 * hex-encoded URL. Cache size and clearing cover only the Glide disk cache directory taken from
 * KmGlideModule.
 */
package com.albenex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.albenex.activity.MyApplicationLike;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.glide.KmGlideModule;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * Utilities for file
 */

public class FileCache {
    private static final String TAG = "FileCache";

    /**
     * Created on the first getInstance call; the directory paths are computed once then, so a
     * later change in storage state does not move them.
     */
    private static FileCache instance;
    /**
     * Image cache directory ending in a slash, so file names are appended directly.
     */
    public String cacheDir;
    /**
     * Refreshed from KmGlideModule.GlideCache on every getCacheSize call.
     */
    public String glideCacheDir;
    /**
     * Directory for text written by saveText and read by readText and readFileLines; it also ends
     * in a slash.
     */
    public String postJsonBodyDir;


    private FileCache() {
        initDirs();
    }

    private void initDirs() {
        String saveDir = "";
        // Uses the external storage root when it is mounted, otherwise the app's internal cache
        // directory; both roots then get the same /Android/data/<CacheDirName>/ suffix.
        if (isExternalStorageMounted()) {
            saveDir = Environment.getExternalStorageDirectory().toString();
        } else {
            saveDir = MyApplicationLike.mContext.getCacheDir().toString();
        }

        cacheDir = saveDir + "/Android/data/" + MyApplicationLike.CacheDirName + "/cache/";
        glideCacheDir = KmGlideModule.GlideCache;
        postJsonBodyDir = saveDir + "/Android/data/" + MyApplicationLike.CacheDirName + "/postJsonBody/";
    }

    public static FileCache getInstance() {
        if (instance == null) {
            instance = new FileCache();
        }
        return instance;
    }

    /**
     * Creates the directory and any missing parents; the File is returned whether or not mkdirs
     * succeeded.
     */
    public File ensureDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Downloads path and stores the body as text keyed by the hex-encoded fileName. Returns -1
     * when download and save complete and 0 when any exception is thrown, including the
     * NullPointerException raised when openUrlStream returns null.
     */
    public int downloadToTxt(String path, String savePath, String fileName) {
        String cacheFileName = FileCache.encodeHex(fileName);
        try {
            // This file is created under savePath, while the downloaded text is written by
            // saveText to postJsonBodyDir under the same encoded name.
            File file = new File(savePath + cacheFileName + ".txt");
            if (!file.exists()) {
                file.createNewFile();
            }

            InputStream inputStream = openUrlStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i;
            // Reads one byte at a time into memory; out.toString() then decodes the bytes with the
            // platform default charset.
            while ((i = inputStream.read()) != -1) {
                out.write(i);
            }
            inputStream.close();
            saveText(cacheFileName, out.toString());
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Returns null instead of throwing when the URL is malformed or the connection fails, so
     * callers must check for null.
     */
    public InputStream openUrlStream(String path) throws IOException {
        URL url1 = null;
        InputStream in;
        try {
            url1 = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            in = conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            in = null;
        }
        return in;
    }

    /**
     * Uses url as the file name stem without encoding, so callers pass an already encoded key such
     * as encodeHex output. Any existing file is replaced, and the method returns true whatever
     * writeStringToFile reports.
     */
    public boolean saveText(String url, String text) {
        File file = new File(postJsonBodyDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        System.out.println("filename is " + postJsonBodyDir + url + ".txt");
        File textFile = new File(postJsonBodyDir + url + ".txt");
        if (textFile.exists()) {
            textFile.delete();
        }
        writeStringToFile(text, textFile);
        String fileName = textFile.getAbsolutePath();
        System.out.println(fileName);
        if (textFile.exists()) {
            System.out.println("ok");
        } else {
            System.out.println("wronf");
        }

        return true;
    }

    public boolean saveBitmap(String url, Bitmap bitmap) {
        String fileName = "";
        if (url.contains("?")) {

            int starPos = url.lastIndexOf("/");

            int endPos = url.lastIndexOf("?");

            fileName = url.substring(starPos + 1, endPos);
        } else {
            int starPos = url.lastIndexOf("/");
            fileName = url.substring(starPos + 1);
        }

        File f = new File(cacheDir);
        if (!f.exists()) {
            f.mkdirs();
        }

        File photoFile = new File(cacheDir + fileName);
        if (photoFile.exists()) {
            photoFile.delete();
        }

        writeBitmap(bitmap, photoFile);

        return true;
    }

    /**
     * Unlike saveBitmap, names the file encodeHex(url) plus .jpg, which is the same name
     * loadBitmap looks for, and returns writeBitmap's result.
     */
    public boolean saveJpgBitmap(String url, Bitmap bitmap) {

        String fileName = buildFileName(url, ".jpg");

        File photoFile = new File(cacheDir + fileName);
        if (photoFile.exists()) {
            photoFile.delete();
        }

        boolean ok = writeBitmap(bitmap, photoFile);
        System.out.println(new StringBuilder().append("url is ").append(url).append(",").append(fileName).toString());

        return ok;
    }

    /**
     * Creates cacheDir as a side effect, then returns the encoded url with pattern appended: 'ab'
     * with '.jpg' gives '0x6162.jpg'.
     */
    public String buildFileName(String url, String pattern) {
        File f = new File(cacheDir);
        if (!f.exists()) {
            f.mkdirs();
        }

        return encodeHex(url) + pattern;

    }

    /**
     * Looks up the file that saveText writes for encodeHex(url). Returns an empty string when the
     * file is missing; if reading fails partway, the characters read so far are returned.
     */
    public String readText(String url) {
        String cacheFileName = encodeHex(url);

        StringBuilder str = new StringBuilder();
        File file = new File(postJsonBodyDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        File textFile = new File(postJsonBodyDir + cacheFileName + ".txt");
        FileInputStream fis = null;
        try {
            int c;
            if (textFile.exists()) {
                fis = new FileInputStream(textFile);
                InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                Reader reader = new BufferedReader(isr);
                // Copies character by character, so line breaks are kept unchanged.
                while ((c = reader.read()) > -1) {
                    str.append((char) c);
                }

                reader.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str.toString();
    }


    /**
     * Decodes as UTF-8 and appends a newline after every line, including the last, which turns CR
     * LF endings into LF. A read error ends the loop and returns what was collected.
     */
    public static String readStream(InputStream inputStream) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line = null;
        StringBuffer result = new StringBuffer();
        try {
            while (true) {
                if (!((line = bufferedReader.readLine()) != null)) break;
                result.append(line);
                result.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    //读取文件所有行
    public String readFileLines(String url) {
        // Reads the same file as readText, but lines are joined with no separator and a missing
        // file yields null instead of an empty string; FileReader uses the default charset.
        String cacheFileName = encodeHex(url);
        File file = new File(postJsonBodyDir + cacheFileName + ".txt");
        String line = null;
        String result = null;
        if (file.exists()) {

            try {
                BufferedReader br = new BufferedReader(new FileReader(file));

                StringBuffer sb = new StringBuffer();
                while (true) {
                    if (!((line = br.readLine()) != null)) break;
                    sb.append(line);
                }
                br.close();
                result = sb.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Expects a file saved by saveJpgBitmap for the same url. Decodes as RGB_565, two bytes per
     * pixel with no alpha. Returns null when the file is missing, cannot be opened or decoded, or
     * decoding runs out of memory; the OutOfMemoryError is caught here.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        String fileName = buildFileName(url, ".jpg");
        System.out.println(new StringBuilder().append("kkkk2:").append(fileName).toString());
        File imageFile = new File(cacheDir + fileName);
        InputStream in = null;
        if (imageFile.exists()) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                in = new FileInputStream(imageFile);
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oOm) {
                oOm.printStackTrace();
                Log.i("info", "内存溢出...");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else
            Log.v("提醒", "要请求的图片文件不存在");
        return bitmap;
    }

    /**
     * Deletes any existing file first, then writes text in the platform default charset. Returns
     * false on any I/O failure, and the finally block closes the raw stream if an exception left
     * it open.
     */
    public static boolean writeStringToFile(String text, File textFile) {
        if (textFile.exists()) {
            textFile.delete();
        }

        FileOutputStream stream = null;

        try {
            stream = new FileOutputStream(textFile);
            BufferedOutputStream bos = new BufferedOutputStream(stream);
            bos.write(text.getBytes());

            bos.flush();
            bos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Accepts only names containing .jpg or .png. The format is then chosen from the text after
     * the last dot, compared case-insensitively, at quality 100. A null bitmap leaves an empty
     * file behind and returns false.
     */
    private boolean writeBitmap(Bitmap bitmap, File photoFile) {
        if (photoFile.exists()) {
            photoFile.delete();
        }
        String filename = photoFile.getName();
        if (!(filename.contains(".jpg")) && !(filename.contains(".png"))) {
            return false;
        }

        String extendName = filename.substring(filename.lastIndexOf('.'));
        FileOutputStream stream = null;


        try {
            stream = new FileOutputStream(photoFile);
            BufferedOutputStream bos = new BufferedOutputStream(stream);

            if (bitmap != null) {
                if (".JPEG".equalsIgnoreCase(extendName) || ".JPG".equalsIgnoreCase(extendName)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                } else if (".PNG".equalsIgnoreCase(extendName)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                }

                if (bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }

                return true;
            } else {
                bos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.v("错误", "图片写入缓存文件错误");
                }
            }
        }
        return false;
    }

    /**
     * @param str
     * @return String
     * @desc 将一个字符串转换成16进制字符的方法
     */
    public static String encodeHex(String str) {
        // Each UTF-16 char becomes its hex code without padding, so widths vary: 'A' gives '41',
        // '\n' gives 'a', and 'é' gives 'e9'. decodeHex reads fixed pairs as UTF-8, so it reverses
        // this only for characters from 0x10 to 0x7F.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(Integer.toHexString((int) str.charAt(i)));
        }
        return "0x" + sb;
    }

    /***
     * 16进制字符串转换为字符串
     *
     * @param bytes
     * @return
     */
    public static String decodeHex(String bytes) {
        // Needs at least two characters, or substring throws.
        if ("0x".equals(bytes.substring(0, 2))) {
            bytes = bytes.substring(2);
        }
        // After the prefix is removed, an odd trailing digit is ignored because the buffer holds
        // length / 2 bytes.
        byte[] buffer = new byte[bytes.length() / 2];
        // 将每2位16进制整数组装成一个字节
        for (int i = 0; i < buffer.length; i++) {
            int start = i * 2;
            int end = start + 2;
            try {
                // A pair that fails to parse leaves a zero byte; '0x4142' yields bytes 0x41 and
                // 0x42 and the string 'AB'.
                buffer[i] = (byte) (Integer.parseInt(bytes.substring(start, end), 16) & 0xFF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // If decoding throws, the stripped hex string is returned instead.
            bytes = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Both branches measure only glideCacheDir. An IOException leaves the total at 0, and the
     * total is then formatted by formatSize.
     */
    public String getCacheSize() {
        glideCacheDir = KmGlideModule.GlideCache;
        long cacheSize = 0;
        try {
            if (isExternalStorageMounted()) {
                cacheSize += sizeOf(glideCacheDir);
            } else {
                cacheSize += sizeOf(glideCacheDir);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }


        return formatSize(cacheSize);
    }

    /**
     * Clears only the Glide disk cache through KmGlide.clearDiskCache with the application
     * context. cacheDir and postJsonBodyDir are left untouched, and true is returned
     * unconditionally.
     */
    public boolean clearCache() {
        boolean ok = false;

        KmGlide.clearDiskCache(MyApplicationLike.mContext);

        ok = true;

        return ok;
    }

    /**
     * Deletes files at every depth but keeps the directories, including dir itself. Returns false
     * only when dir does not exist; failures of individual deletes are not reported.
     */
    private boolean deleteChildren(File dir) {
        boolean result = true;
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] fileList = dir.listFiles();
                if (fileList != null) {
                    for (File childFile : fileList) {
                        if (childFile.isDirectory()) {
                            deleteChildren(childFile);
                        } else {
                            childFile.delete();
                        }
                    }
                }
            }
        } else {
            result = false;
        }

        return result;
    }



    /**
     * A null path counts as 0. A directory is summed recursively, and anything else is measured as
     * one file.
     */
    private long sizeOf(String path) throws IOException {
        if (path == null)
            return 0;
        File file = new File(path);
        long size = 0;
        if (file.isDirectory()) {
            size = dirSize(file);
        } else {
            size = fileLength(file);
        }
        return size;
    }

    /**
     * Depth-first: children are removed before their parent, since File.delete fails on a
     * non-empty directory. A path that is neither a file nor a directory, such as a missing one,
     * is left alone.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (null == children || children.length <= 0) {
                fileOrDirectory.delete();
                return;
            }
            for (int i = 0; i < children.length; i++) {
                deleteRecursive(children[i]);
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Uses FileInputStream.available(), which for a freshly opened file is its byte count; a
     * missing file logs an error and counts as 0.
     */
    public long fileLength(File file) throws IOException {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            size += fis.available();
            fis.close();
        } else {
            Log.e(TAG, "postFileBody does not exist");
        }
        return size;
    }

    /**
     * listFiles returns null for unreadable paths and paths that are not directories, and that
     * case counts as 0 bytes.
     */
    public long dirSize(File dir) throws IOException {
        File files[] = dir.listFiles();
        long result = 0;
        if (null == files) {
            return result;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                result += dirSize(f);
            } else {
                long length = fileLength(f);
                result += length;
            }
        }
        return result;
    }

    /**
     * Uses 1024-based units with two decimals: 1536 bytes gives '1.50KB' and 500 gives '500.00B'.
     */
    private String formatSize(long size) {
        DecimalFormat dec = new DecimalFormat("0.00");

        if (size < 1024) {
            return dec.format(size) + "B";
        }
        if (size < 1048576) {
            return dec.format((double) size / (double) 1024L) + "KB";
        }
        if (size < 1073741824) {
            return dec.format((double) size / (double) 1048576L) + "MB";
        }

        return dec.format((double) size / (double) 1073741824L) + "GB";
    }

}
