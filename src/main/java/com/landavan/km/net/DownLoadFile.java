/*
 * Downloads one URL into a given file through a shared OkHttp client and reports progress,
 * completion and failure to a NetDownLoadListener on the Android main thread. execute enqueues the
 * request, and the OkHttp worker thread streams the body into the file. While it streams, it sends
 * progress messages to a main-looper Handler and finally posts a JsonRunnable with the outcome.
 * JsonRunnable turns the failure marker or a non-200 status into downLoadFailed and otherwise
 * calls downLoadFinsh. The caller-chosen code is echoed to every callback, and cancleDownLoad
 * cancels the most recently enqueued call.
 */
package com.landavan.km.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadFile {
    /**
     * Marker result that JsonRunnable compares against to tell a transport or I/O failure apart
     * from a completed response.
     */
    private final String NET_NO_RESULT = "x";
    /**
     * Shared by every instance and configured once by the static initializer below.
     */
    private static OkHttpClient mOkGetHttpClient;
    private File file;
    /**
     * Caller-chosen tag passed back unchanged in each listener callback; the handler reads it at
     * delivery time, so setCode also affects progress messages not yet handled.
     */
    private int code = 0;
    /**
     * Holds only the most recent call; calling execute again replaces it, so cancleDownLoad then
     * reaches only the newest download.
     */
    private Call call;
    private Handler mMainHandler;
    private NetDownLoadListener listener;

    static {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置连接超时（毫秒）
        builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        //设置读取超时（毫秒）
        builder.readTimeout(15 * 1000, TimeUnit.MILLISECONDS);

        builder.retryOnConnectionFailure(true);//支持重连

        mOkGetHttpClient = builder.build();
    }

    public DownLoadFile(File file, NetDownLoadListener listener) {
        this(file, listener, 0);

    }

    public DownLoadFile(File file, NetDownLoadListener listener, int code) {
        this.file = file;
        this.code = code;
        this.listener = listener;
        // Bound to the main looper so progress callbacks run on the UI thread even though the
        // download runs on an OkHttp worker thread.
        mMainHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Only what == 100 is handled; its obj is the Long[]{bytes so far, total} array
                // built in onResponse.
                if (msg.what == 100) {
                    if (listener != null) {
                        Long[] value = (Long[]) msg.obj;
                        listener.downLoadProgress(value[0], value[1], DownLoadFile.this.code);
                    }
                }
            }

        };
    }


    private void downLoad(String url) {
        CommonUtils.log("下载url= " + url);
        //Step1 创建Request对象
        Request request = new Request.Builder().url(url).build();
        //Step2 创建Call对象
        call = mOkGetHttpClient.newCall(request);
        //Step3 把请求加入调度
        call.enqueue(new Callback() {
            // Reached when the request cannot complete, including when a queued call is cancelled;
            // the marker result makes JsonRunnable report code -1.
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                mMainHandler.post(new JsonRunnable(NET_NO_RESULT, 0));
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {//Sub线程执行；
                InputStream is = null;
                byte[] buf = new byte[4096];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // contentLength is -1 when the server states no length, and that value is
                    // passed through as the total in every progress message.
                    long total = response.body().contentLength();
                    long sum = 0;
                    is = response.body().byteStream();
                    // Either branch ends with the FileOutputStream below opening the path, which
                    // creates the file or truncates any old content.
                    if (file.exists()) {
                        file.delete();
                    } else {
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    // The body is written whatever the HTTP status is; the status is judged only
                    // afterwards in JsonRunnable.
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                        //发送一条带长度的信息;
                        Long[] valu = {sum, total};
                        // One progress message per read: a 10000-byte body read as 4096, 4096 and
                        // 1808 bytes sends (4096, 10000), (8192, 10000) and (10000, 10000).
                        Message msg = Message.obtain(mMainHandler, 100,
                                valu);
                        msg.sendToTarget();
                    }
                    fos.flush();
                    // 下载完成
                    mMainHandler.post(new JsonRunnable("下载完成", response.code()));
                } catch (IOException e) {
                    // A read, write or file error mid-stream ends as the same -1 failure as
                    // onFailure; bytes already written stay in the file.
                    mMainHandler.post(new JsonRunnable(NET_NO_RESULT, 0));
                    e.printStackTrace();
                } finally {
                    // Both the success and the error path pass through here, so the streams are
                    // released either way.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //取消下载
    public void cancleDownLoad() {
        // Before execute there is no call, so cancelling is a no-op.
        if (call != null)
            call.cancel();
    }

    public void execute(String url) {
        downLoad(url);
    }

    /**
     * Posted to the main handler, so the outcome callbacks run on the UI thread.
     */
    class JsonRunnable implements Runnable {
        private String mResult;
        private int mHttpCode;
        public JsonRunnable(String _mResult, int _mHttpCode) {
            mResult = _mResult;
            mHttpCode = _mHttpCode;
        }

        @Override
        public void run() {
            // Checked first: the marker reports -1 regardless of mHttpCode, which is 0 in that
            // case.
            if (NET_NO_RESULT.equals(mResult)) {//无法连接网络
                listener.downLoadFailed(new ResponseFailed(-1, "请求网络失败"), code);
                return;
            }
            // Any other status, such as 404 or 206, becomes a -2 failure; only exactly 200 reaches
            // downLoadFinsh.
            if (mHttpCode != 200) {
                listener.downLoadFailed(new ResponseFailed(-2, "服务器维护中"), code);
                return;
            }

            listener.downLoadFinsh(file, code);
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
