/*
 * Sends JSON and upload requests through two shared OkHttp clients and hands each result back to a
 * NetResultListener on the main thread. execute stores the request and calls dealJson, which
 * builds a GET or POST call, records it under the caller's context class name in the static maps
 * table, and enqueues it. Both callbacks first drop the call from that table, then post a
 * JsonRunnable that turns the reply into a coded failure or a parsed success through dealJsonSuc.
 * Upload progress arrives through onProgress and is relayed by the main-thread handler, while
 * cancelAll, cancelLast and removeCall share the maps table under the NetTask.class lock.
 */
package com.landavan.km.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landavan.km.net.request.RF;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetTask implements NetProgressListener {
    private NetResultListener mNetListener;
    private NetRequest mRequest;
    /**
     * Marker put in place of a response body when the request failed with no response; run()
     * compares against it to report failure code -1.
     */
    private final String NET_NO_RESULT = "x";
    private static OkHttpClient mOkGetHttpClient = new OkHttpClient.Builder()
            //设置连接超时
            .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            //设置读取超时
            .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .build();
    /**
     * Same timeouts as the GET client, but OkHttp's automatic retry after a connection failure is
     * turned off, so upload bodies are not re-sent on their own.
     */
    private static OkHttpClient mOkPostHttpClient = new OkHttpClient.Builder()
            //设置连接超时
            .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            //设置读取超时
            .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            .build();
    /**
     * In-flight calls keyed by the simple class name of the request's context, so every instance
     * of one Activity class shares one list. Entries are added in dealJson and removed on
     * completion or cancellation, always under the NetTask.class lock.
     */
    static HashMap<Object, List<Call>> maps = new HashMap<>();

    public NetTask(NetResultListener mListener) {
        this.mNetListener = mListener;
    }

    /**
     * Needs execute to have set mRequest first. GET puts everything in the URL from
     * getRequestBodyGET; POST wraps the body in ProgressRequestBody with this task as listener,
     * which is how upload progress reaches onProgress.
     */
    private void dealJson() {
        Call call = null;
        switch (mRequest.getMethod()) {
            case GET:
                CommonUtils.log("GET提交>>>" + mRequest.getRequestBodyGET());
                Request request = new Request.Builder()
                        .url(mRequest.getRequestBodyGET())
                        .get()
                        .build();
                call = mOkGetHttpClient.newCall(request);
                break;
            case POST:
                request = new Request.Builder()
                        .url(mRequest.getURL())
                        .post(new ProgressRequestBody(mRequest.getRequestBodyPost(), this))
                        .build();
                call = mOkPostHttpClient.newCall(request);
                break;
        }
        // Calls made without a context are not recorded, so the cancel methods cannot reach them.
        if (mRequest.getContext() != null) {
            synchronized (NetTask.class) {
                List<Call> list = maps.get(mRequest.getContext().getClass().getSimpleName());
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(call);
                maps.put(mRequest.getContext().getClass().getSimpleName(), list);
            }
        }
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Removing before dispatch keeps the table limited to calls still in flight.
                removeCall(mRequest.getContext(), call);
                if (mNetListener != null) {
                    // A cancelled call is posted with code 101 so JsonRunnable drops it silently;
                    // any other failure is posted with code 0 and the marker result, which becomes
                    // error -1.
                    if (call.isCanceled()) {
                        mMainHandler.post(new JsonRunnable(NET_NO_RESULT, 101));
                    } else {
                        mMainHandler.post(new JsonRunnable(NET_NO_RESULT, 0));
                    }
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                removeCall(mRequest.getContext(), call);
                if (mNetListener != null) {
                    // string() reads the whole body and closes it here on the background thread,
                    // so only the text and status cross to the main thread; with no listener the
                    // body is closed directly to free the connection.
                    mMainHandler.post(new JsonRunnable(response.body().string(), response.code()));
                } else {
                    response.close();
                }
            }

        });
    }

    /**
     * Runs on the main thread and turns one result into exactly one listener call, or none for a
     * cancelled request.
     */
    class JsonRunnable implements Runnable {

        private String mResult;
        private int mHttpCode;

        public JsonRunnable(String result, int code) {
            CommonUtils.log(result);
            this.mResult = result;
            this.mHttpCode = code;
        }

        /**
         * Checks in order: code 101 gives nothing, the marker gives -1, any status other than 200
         * gives -2, a false or unreadable state field gives -4, and a failed conversion gives -3.
         * For example a 200 reply {"state":false,"msg":"no"} yields failure -4 with message no.
         */
        public void run() {
            if (mHttpCode == 101) {
                return;
            }
            if (NET_NO_RESULT.equals(mResult)) {
                mNetListener.netResultFailed(new ResponseFailed(-1, "请求网络失败"), mRequest);
                return;
            }

            if (mHttpCode != 200) {
                mNetListener.netResultFailed(new ResponseFailed(-2, "服务器维护中"), mRequest);
                return;
            }
            // With these defaults unparseable JSON ends as -4 with the default message; if state
            // is read as true but msg is missing, state stays true and processing continues.
            boolean state = false;
            String msg = "解析错误";
            try {
                JSONObject responseBody = new JSONObject(mResult);
                state = responseBody.getBoolean("state");
                msg = responseBody.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!state) {
                mNetListener.netResultFailed(new ResponseFailed(-4, msg), mRequest);
                return;
            }
            //这里才是判断是否有响应结果对象
            Object obj = dealJsonSuc(mResult);
            Log.e("result:", mResult);

            if (obj == null) {
                mNetListener.netResultFailed(new ResponseFailed(-3, "解析错误"), mRequest);
            } else {
                mNetListener.netResultSuccess(obj, mRequest);
            }
        }

    }

    /**
     * Returns the raw string when the request has no result type; otherwise narrows the JSON by
     * the response filters, if any, and converts it with Gson. Any exception, including a filter
     * step that left jo null before the next lookup, yields null, which run() reports as -3.
     */
    private Object dealJsonSuc(String data) {
        if (mRequest.getReqData().getResultType() == null) {
            return data;
        }
        try {
            Gson gson = new Gson();
            RF[] filters = mRequest.getReqData().getResponseFilter();
            if (filters != null) {
                JSONObject jo = new JSONObject(data);
                JSONArray ja = null;
                // Example: filters (data,0) then (list,1) on {"data":{"list":[1,2]}} set jo to the
                // data object, then ja to [1,2], so Gson parses "[1,2]". Once ja is set it is used
                // even if later steps change jo.
                for (RF filter : filters) {
                    // a value of 0 descends into a nested object, anything else picks an array
                    if (filter.getValue() == 0) {
                        jo = jo.optJSONObject(filter.getKey());
                    } else {
                        ja = jo.optJSONArray(filter.getKey());
                    }
                }
                if (ja == null) {
                    data = jo.toString();
                } else {
                    data = ja.toString();
                }

            }
            return gson.fromJson(data, mRequest.getReqData().getResultType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Bound to the main looper so listener callbacks run on the UI thread; message 100 carries
     * {current, total} posted by onProgress.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (mNetListener != null) {
                        Long[] progress = (Long[]) msg.obj;
                        mNetListener.netProgress(progress[0], progress[1], mRequest);
                    }
                    break;
            }
        }
    };

    /**
     * Only JSON and FILE request types start a call; any other type does nothing.
     */
    public void execute(NetRequest request) {
        this.mRequest = request;
        switch (mRequest.getType()) {
            case JSON:
            case FILE:
                this.dealJson();
                break;
        }
    }

    @Override
    public void onProgress(long num1, long num2, boolean bool) {
        // Called off the main thread during upload; the third argument is not forwarded to the
        // listener.
        Message.obtain(mMainHandler, 100, new Long[]{num1, num2}).sendToTarget();
    }

    // uses the platform's default trust managers
    static SSLSocketFactory getSSLSocketFactory() {
        // Returns null if the SSL context cannot be created or initialised.
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return ssfFactory;

    }

    public static OkHttpClient getmOkGetHttpClient() {
        return mOkGetHttpClient;
    }

    /**
     * With a null context every recorded call is cancelled and the whole table cleared; otherwise
     * only the list for that context's class name. Cancelled calls then reach onFailure with
     * isCanceled true and are dropped through code 101.
     */
    public static synchronized void cancelAll(Context context) {
        try {
            if (context == null) {
                for (Object obj : maps.keySet()) {
                    List<Call> list = maps.get(obj);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    for (Call call : list) {
                        if (call != null && !call.isCanceled()) call.cancel();
                    }
                }
                maps.clear();
            } else {
                List<Call> list = maps.get(context.getClass().getSimpleName());
                if (list != null) {
                    for (Call call : list) {
                        if (call != null && !call.isCanceled()) call.cancel();
                    }
                }
                maps.remove(context.getClass().getSimpleName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only the most recently added call for the context's class name and takes it out of
     * the list; a null context falls back to cancelAll. If that newest call is already cancelled
     * nothing changes.
     */
    public static synchronized void cancelLast(Context context) {
        if (context == null) {
            cancelAll(context);
            return;
        }
        if (maps != null && maps.size() > 0) {

            List<Call> list = maps.get(context.getClass().getSimpleName());
            if (list != null && list.size() > 0) {
                Call call = list.get(list.size() - 1);
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                    list.remove(call);
                    maps.put(context.getClass().getSimpleName(), list);
                }
            }
        }
    }

    /**
     * Called from both callbacks; removes the key once its list is empty so no empty entries
     * remain. A null context or a call not in the list is ignored.
     */
    public static synchronized void removeCall(Context context, Call call) {
        if (maps != null && maps.size() > 0) {
            if (context != null) {
                List<Call> list = maps.get(context.getClass().getSimpleName());
                if (list != null && list.size() > 0) {
                    if (list.contains(call)) {
                        list.remove(call);
                        if (list.size() == 0) {
                            maps.remove(context.getClass().getSimpleName());
                        } else {
                            maps.put(context.getClass().getSimpleName(), list);
                        }
                    }
                }
            }
        }
    }
}
