/*
 * Wraps a ResponseBody so that every read from its source reports cumulative progress to a
 * ProgressListener, while content type and length come straight from the wrapped body.
 */
package com.albenex.network.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every caller shares one buffered source and one running total.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            // Counts bytes across all reads of this source.
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long readBytes = super.read(sink, byteCount);
                // The -1 returned at end of stream is not added; that same call reports isDone as
                // true. The total is contentLength, which is -1 when the length is unknown.
                totalRead += readBytes != -1 ? readBytes : 0;
                listener.onProgress(totalRead,
                        responseBody.contentLength(), readBytes == -1);
                return readBytes;
            }
        };
    }

}
