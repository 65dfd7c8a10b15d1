/*
 * Receives the cumulative bytes read, the expected total and whether the stream has ended.
 */
package com.albenex.network.download;

public interface ProgressListener {
    void onProgress(long bytesRead, long bytesTotal, boolean isDone);
}
