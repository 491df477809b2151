/*
 * Uploads a request's file parameters with an AsyncHttpClient and reports the outcome to a
 * NetResultListener_canyin. The listener and request are fixed at construction, and setHead adds
 * the AppId and bearer Authorization headers, so it must run before excute or excute1 for them to
 * be sent. The two send methods post the same params and differ only in how they judge a reply:
 * excute1 needs an integer StateCode of 1, excute a boolean state of true. Progress goes to the
 * request's progress listener as a whole percentage, and cancel stops requests tied to the
 * request's context.
 */
package com.landavan.km.net;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.landavan.km.net.response.ResponseFailed;

import org.json.JSONObject;

public class NetTaskFile {

    private NetResultListener_canyin netListener;
    private NetRequest request;
    /**
     * One client per task, so headers added here apply only to this task's posts.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    public NetTaskFile(NetResultListener_canyin netListener, NetRequest request) {
        this.netListener = netListener;
        this.request = request;
    }

    public void setHead(String token, String appID) {
        client.addHeader("AppId", appID);
        client.addHeader("Authorization", "Bearer " + token);
    }

    /**
     * Cancels, with interruption allowed, every request this client started for the request's
     * context.
     */
    public void cancel() {
        if (client != null) {
            client.cancelRequests(request.getContext(), true);
        }
    }

    public void excute1(){
        Log.e("NetTaskFile", request.getURL()+"?"+request.getRequestFile().getParams().toString());
        // The request's context is passed to post so cancel() can find the request by that
        // context.
        client.post(request.getContext(), request.getURL(), request.getRequestFile().getParams1(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        String msg = "上传失败";
                        if (statusCode == 500 || statusCode == 404) {
                            msg = "服务器维护中";
                        }
                        netListener.netResultFailed(new ResponseFailed(statusCode, msg), request);
                        Log.e("NetTaskFile", "上传失败" + error.getMessage());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Decoded with the platform default charset.
                        String data = new String(responseBody);
                        Log.e("NetTaskFile", "data=" + data);
                        String msg = "解析错误";
                        // If parsing fails, code stays 0 and the default message is kept, which
                        // counts as failure -4.
                        int code = 0;
                        try {
                            JSONObject obj = new JSONObject(data);
                            code = obj.getInt("StateCode");
                            msg = obj.getString("ErrorMessage");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only StateCode 1 is success, and the raw body text is handed on
                        // unconverted; {"StateCode":2,"ErrorMessage":"e"} gives failure -4 with
                        // message e.
                        if (code == 1) {
                            netListener.netResultSuccess(data, request);
                        } else {
                            netListener.netResultFailed(new ResponseFailed(-4, msg), request);
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        super.onRetry(retryNo);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        if (request.getNetReqProlistener() != null) {

                            // Percentage of bytes sent, truncated toward zero: 512 of 2048 bytes
                            // gives 25.
                            request.getNetReqProlistener().onRequestProgress((int) (((double) bytesWritten) * 1.0 / ((double) totalSize) * 100), request);
                        }
                    }
                });
    }

    /**
     * Same as excute1 except that success is decided by the boolean state field and the message is
     * read from msg.
     */
    public void excute() {
        Log.e("NetTaskFile", request.getURL()+"?"+request.getRequestFile().getParams().toString());
        client.post(request.getContext(), request.getURL(), request.getRequestFile().getParams1(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        String msg = "上传失败";
                        if (statusCode == 500 || statusCode == 404) {
                            msg = "服务器维护中";
                        }
                        netListener.netResultFailed(new ResponseFailed(statusCode, msg), request);
                        Log.e("NetTaskFile", "上传失败" + error.getMessage());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String data = new String(responseBody);
                        Log.e("NetTaskFile", "data=" + data);
                        // Unparseable replies keep state false and report -4 with the default
                        // message.
                        boolean state = false;
                        String msg = "解析错误";
                        try {
                            JSONObject obj = new JSONObject(data);
                            state = obj.getBoolean("state");
                            msg = obj.getString("msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (state) {
                            netListener.netResultSuccess(data, request);
                        } else {
                            netListener.netResultFailed(new ResponseFailed(-4, msg), request);
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        super.onRetry(retryNo);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        if (request.getNetReqProlistener() != null) {
                            request.getNetReqProlistener().onRequestProgress((int) (((double) bytesWritten) * 1.0 / ((double) totalSize) * 100), request);
                        }
                    }
                });
    }
}
