/*
 * Downloads an image over HTTP and decodes it into a Bitmap, blocking the calling thread, so calls
 * belong off the main thread. Callers get one shared instance from getInstance. loadBitmap keeps
 * no state between calls: it opens and closes its own connection each time.
 */
package com.albenex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于快捷加载网络中的图片,方法是阻塞式的,建议在子线程中执行
 */
public class BitmapLoader {

    private static final String HTTP_GET = "GET";

    private static final int HTTP_OK_CODE = 200;

    /**
     * Created by getInstance on its first call and returned by every later call.
     */
    private static BitmapLoader instance = null;

    public static BitmapLoader getInstance(){
        if(instance == null){
            instance = new BitmapLoader();
        }
        return instance;
    }

    /**
     * Returns null unless the server answers 200 and decoding succeeds. Any exception, such as a
     * malformed URL or a timeout after 4000 ms on connect or on read, is printed and also yields
     * null.
     */
    public Bitmap loadBitmap(String bitmapUrl){
        Bitmap bitmap = null;
        HttpURLConnection httpCon = null;
        try {
            URL url = new URL(bitmapUrl);
            httpCon = (HttpURLConnection)url.openConnection();
            httpCon.setDoInput(true);

            httpCon.setConnectTimeout(4000);
            httpCon.setReadTimeout(4000);

            httpCon.setRequestMethod(HTTP_GET);

            httpCon.setRequestProperty("accept", "*/*");
            httpCon.setRequestProperty("Charset", "UTF-8");

            httpCon.connect();
            int responseCode = httpCon.getResponseCode();
            if(responseCode == HTTP_OK_CODE){
                InputStream bitmapStream = httpCon.getInputStream();
                bitmap = BitmapFactory.decodeStream(bitmapStream);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(httpCon != null){
                // Runs in finally, so the connection is released after a success, a non-200 answer
                // or an error alike.
                httpCon.disconnect();
            }
        }

        return bitmap;
    }

}
