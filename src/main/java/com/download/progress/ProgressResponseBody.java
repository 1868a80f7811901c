/*
 * Wraps an OkHttp response body so that each read through its source reports the running byte
 * count to a ProgressListener. Type and length come from the wrapped body.
 */
package com.download.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody
{
    private ResponseBody body;
    private ProgressListener listener;
    private BufferedSource bufferedSource;


    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }


    @Override
    public MediaType contentType() {
        return body.contentType();
    }


    @Override
    public long contentLength() {
        return body.contentLength();
    }


    @Override
    public BufferedSource source() {
        // The counting source is built once and cached, so all readers share one counter; a new
        // wrapper per call would start again from zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }


    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing to the total and is reported with
                // done set to true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null) {
                    listener.onProgress(totalBytesRead, body.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

}
