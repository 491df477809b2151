/*
 * Receives DownLoadFile's main-thread callbacks: progress per read, then finish or failure, each
 * with the caller's code.
 */
package com.landavan.km.net;

import com.landavan.km.net.response.ResponseFailed;

import java.io.File;

public interface NetDownLoadListener {

    void downLoadFinsh(File file, int code);

    void downLoadProgress(long currentBytes, long contentLength, int code);

    void downLoadFailed(ResponseFailed responseFailed, int code);
}
