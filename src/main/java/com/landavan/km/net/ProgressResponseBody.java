/*
 * Wraps an OkHttp response body so that reading it reports download progress to a
 * NetProgressListener, while content type and length come straight from the wrapped body.
 */
package com.landavan.km.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final NetProgressListener progressListener;
    private BufferedSource bufferedSource ;
    public ProgressResponseBody(ResponseBody responseBody, NetProgressListener progressListener) {
        this.responseBody = responseBody ;
        this.progressListener = progressListener ;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType() ;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength() ;
    }

    @Override
    public BufferedSource source() {
        // The counting source is built once and reused, so the running total survives repeated
        // source() calls.
        if(bufferedSource == null){
            bufferedSource = Okio.buffer(source(responseBody.source())) ;
        }
        return bufferedSource;
    }

    /**
     * Each read adds the bytes read to the total and reports the total, the content length and
     * whether end of stream (-1) was reached. The -1 read adds nothing, so the last report repeats
     * the final total with done set to true.
     */
    private Source source(Source source){
        return new ForwardingSource(source) {
            long totalBytesRead = 0l ;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalBytesRead += (bytesRead != -1) ? bytesRead : 0l ;
                if(progressListener != null){
                    progressListener.onProgress(totalBytesRead , responseBody.contentLength() , bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
