package com.zalnera.streamingsdk;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the PPTV streaming SDK (a native library that turns a play request such as
 * "pptv://player?vid=...&ft=..." into a play URL and the program's play info by asking PPTV's play
 * service). That service can't be had: each open gets a handle and, on another thread, the callback
 * with ERROR_NO_SERVICE and no response, the way the SDK reports a failed request.
 */
public class PPStreamingSDK {

    /** The play service could not be reached. */
    public static final long ERROR_NO_SERVICE = 10001;

    private static final AtomicLong sHandles = new AtomicLong();

    public static class ResponseInfo {
        public String playUrl;
        public String playInfo;
    }

    public static class CloseInfo {
        public int closeType;
        public String param;
    }

    public interface Streaming_Callback {
        void invoke(long handle, long retcode, ResponseInfo responseInfo, Object obj);
    }

    public static long openStreaming(String param, final Streaming_Callback callback, final Object obj) {
        final long handle = sHandles.incrementAndGet();
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.invoke(handle, ERROR_NO_SERVICE, null, obj);
                }
            }, "PPStreamingSDK").start();
        }
        return handle;
    }

    public static long closeStreaming(long handle, CloseInfo info) {
        return 0;
    }
}
