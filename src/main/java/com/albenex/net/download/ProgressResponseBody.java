/*
 * Wraps a ResponseBody so that every read from its source reports three things to a
 * ProgressListener: the running byte count, the declared length and whether the end was reached.
 * Content type and length are delegated to the wrapped body.
 */
package com.albenex.net.download;

import com.albenex.network.download.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody; //需要包装的原ResponseBody
    private ProgressListener listener; //回调接口
    private BufferedSource bufferedSource;
    public ProgressResponseBody(ResponseBody responseBody,ProgressListener listener){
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
        // Built once and cached, so repeated source() calls share one wrapped stream and one byte
        // counter.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }
    private Source wrapSource(Source source) {

        return new ForwardingSource(source) {
            /**
             * 当前读取字节长度
             */
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // A read of -1 adds nothing and reports done; contentLength() may be -1 when the
                // length is unknown, and the listener receives it as is.
                long read = super.read(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了read会返回-1
                bytesRead += read != -1 ? read : 0;
                //回调，如果contentLength()不知道长度，会返回-1
                listener.onProgress(bytesRead, responseBody.contentLength(), read == -1);
                return read;
            }
        };
    }
}
