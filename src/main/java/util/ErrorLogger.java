package util;

import android.util.Log;

/**
 * Logs errors that the caller swallows.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }
}
