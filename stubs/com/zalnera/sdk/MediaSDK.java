package com.zalnera.sdk;

/**
 * Stand-in for the PPTV P2P media engine (a native library that the SDK loads and drives through
 * these static calls). The engine is not present: it cannot be started, opens no download and
 * serves no local port, and every call answers that way through its return code.
 */
public class MediaSDK {

    /** Return code of a call the missing engine cannot serve. */
    public static final long ERROR_NO_ENGINE = -1;

    public interface Download_Callback {
        void invoke(long result);
    }

    /** Progress of an open download. */
    public static class Download_Statistic {
        public long total_size = -1;
        public long finish_size;
        public long speed;

        @Override
        public String toString() {
            return "Download_Statistic{total_size=" + total_size + ", finish_size=" + finish_size + ", speed=" + speed + "}";
        }
    }

    /** Outcome of a finished download. */
    public static class Download_Result {
        public long error_code;

        @Override
        public String toString() {
            return "Download_Result{error_code=" + error_code + "}";
        }
    }

    private static boolean sStarted;

    /** Starts the engine; without the native library it stays stopped. */
    public static long startP2PEngine(String libPath, String logPath) {
        sStarted = false;
        return ERROR_NO_ENGINE;
    }

    public static void stopP2PEngine() {
        sStarted = false;
    }

    public static boolean isStarted() {
        return sStarted;
    }

    /** Local port the engine serves the protocol on; 0 while the engine is not running. */
    public static short getPort(String protocol) {
        return 0;
    }

    public static long setPlayInfo(String playUrl, String ppType, String playInfo) {
        return ERROR_NO_ENGINE;
    }

    /** Opens a download of the play link; 0 or -1 mean it could not be opened. */
    public static long downloadOpen(String playLink, String format, String fileName, Download_Callback callback) {
        return ERROR_NO_ENGINE;
    }

    public static long downloadClose(long handle) {
        return ERROR_NO_ENGINE;
    }

    public static long getDownloadInfo(long handle, Download_Statistic statistic) {
        return ERROR_NO_ENGINE;
    }

    public static long getDownloadResult(long handle, Download_Result result) {
        return ERROR_NO_ENGINE;
    }

    /** Removes the engine's cached data of a play code; there is none without the engine. */
    public static long downloadRemove(String playCode, String format) {
        return 0;
    }
}
