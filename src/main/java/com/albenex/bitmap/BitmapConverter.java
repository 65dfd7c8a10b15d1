/*
 * Turns an HTTP response into a decoded Bitmap for the ResponseParser pipeline. convert hands the
 * response to decodeBitmap, which returns null when the status is not a success or when decoding
 * fails.
 */
package com.albenex.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import okhttp3.Response;

public class BitmapConverter extends ResponseParser {

    @Override
    protected Object convert(Response rawResponse) throws Exception {
        return decodeBitmap(rawResponse);
    }

    protected Bitmap decodeBitmap(Response response) throws Exception {
        Bitmap bitmap = null;
        // Only 2xx responses are decoded. Any other status skips the body entirely and falls
        // through to return null.
        if (response.isSuccessful()) {
            InputStream is = null;
            try {
                is = response.body().byteStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        return bitmap;
    }

}
