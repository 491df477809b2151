/*
 * Sends request objects to the server over a TCP transporter and turns each outcome into a
 * NetCallback call. Every send overload funnels into doRequest, which validates the request and
 * then runs an AsyncTask. The worker step adds risk data, serializes and encodes the request with
 * a random 16-character sequence, sends it with the chosen timeout, and decodes the reply with
 * that same sequence. The main-thread steps show, update and dismiss a loading dialog, then
 * dispatch success, business error, timeout, system error or session expiry. init must run on the
 * shared instance before any send, because it creates the transporter.
 */
package com.chinaums.mpos.app;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.chinaums.mpos.R;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.ModuleInitializer;
import com.chinaums.mpos.net.NoSessionException;
import com.chinaums.mpos.net.SystemException;
import com.chinaums.mpos.net.TcpTransporter;
import com.chinaums.mpos.net.TimeoutException;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.mpos.MessageEncoder;
import com.chinaums.mpos.MessageDecoder;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * There is one shared instance created on first use. The transporter belongs to that instance, so
 * calling init on getInstance() is what makes sending possible.
 */
public class NetManager implements ModuleInitializer {

    //logger
    private static final Logger LOG = LoggerFactory.getLogger(NetManager.class);
    private static NetManager instance = null;

    /**
     * Created in init and null until then. A request sent earlier fails in the worker step, and
     * the caller receives the generic empty-response error.
     */
    private TcpTransporter transporter;

    private NetManager() {
    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * 解析应答报文
     */
    private <T extends BaseResponse> T parseResponse(byte[] data, Class<T> clazz, String sequence) throws Exception {
        // Decoding takes the sequence the request was encoded with, so a reply is only read with
        // its own request's sequence.
        byte[] jsonData = MessageDecoder.decode(data, sequence);
        // Null and zero-length results both throw with the empty-response text; only the debug log
        // tells the two cases apart.
        if (jsonData == null || jsonData.length == 0) {
            if (jsonData == null) {
                MySlf4jLog.debug(LOG, "functionCode=" + UmsMposActivity.functionCode + " jsonData == null");
            } else {
                MySlf4jLog.debug(LOG, "functionCode=" + UmsMposActivity.functionCode + " jsonData.length == 0");
            }
            throw new Exception(MyApplication.getResString(R.string.umsmpospi_empty_response));
        } else {
            // The body is read as UTF-8, trimmed, and mapped onto clazz; the caller's generic
            // class decides the concrete response type.
            String jsonString = new String(jsonData, "UTF-8").trim();
            LogUtil.debug("应答报文: {}", new Object[]{jsonString});
            return BaseResponse.fromJsonString(jsonString, clazz);
        }
    }

    /**
     * 请求接口
     */
    public static void send(Context context, BaseRequest request, TIMEOUT timeout, Class<? extends BaseResponse> clazz, boolean showProgress, NetCallback callback) {
        // This overload never runs silently; showProgress alone decides whether the loading dialog
        // appears.
        getInstance().doRequest(context, request, timeout,clazz, showProgress, false, callback);
    }

    /**
     * 请求接口
     */
    public static void send(Context context, BaseRequest request, TIMEOUT timeout, Class<? extends BaseResponse> clazz, NetCallback callback) {
        // Defaults to showProgress true and silent false: the loading dialog is shown, and a
        // validation failure is prompted.
        getInstance().doRequest(context, request, timeout, clazz,true, false,callback);
    }

    /**
     * 请求接口
     */
    public static void send(Context context, BaseRequest request, TIMEOUT timeout, Class<? extends BaseResponse> clazz, boolean showProgress, boolean silent, NetCallback callback) {
        getInstance().doRequest(context, request, timeout, clazz, showProgress, silent, callback);
    }

    /**
     * 生成请求报文
     */
    private byte[] buildRequestBytes(BaseRequest request, String sequence) throws UnsupportedEncodingException {

        String requestJsonString = request.toJsonString();
        LogUtil.debug("请求报文: " + requestJsonString);

        // 当json对象没有属性时，将json转成字符串时返回的是 '{}' 的两个字符，
        // 所以在这里截断。
        byte[] data = ("{}".equals(requestJsonString) ? new byte[0] : requestJsonString.getBytes("UTF-8"));

        // The function code comes from the request itself, while the sequence pairs this message
        // with the reply parsed later.
        return MessageEncoder.encode(data, request.getFunctionCode(), sequence);
    }

    /**
     * 执行请求
     */
    private void doRequest(final Context context, final BaseRequest request, final TIMEOUT timeout, final Class<? extends BaseResponse> clazz, final boolean showProgress, final boolean silent, final NetCallback callback) {

        // 请求检查
        if (!request.validate()) {
            // The prompt is shown only for non-silent requests. A silent request that fails
            // validate() is not sent either.
            if (!silent) {
                DialogUtils.showPrompt(context, R.string.umsmpospi_netRequestError, null);
            }
            return;
        }

        // Generated once per call and captured by the task, so encoding and decoding of this
        // request share exactly the same value.
        final String sequence = RandomStringUtils.randomAlphanumeric(16);

        // Message resource ids for the dialog. Index 0 is shown at start and while sending, 2
        // while receiving, and 1 for any other direction. Progress text is updated only when the
        // array has at least three entries.
        final int[] msgIds = request.getRequestingMsg();
        // AsyncTask runs onPreExecute, onProgressUpdate and onPostExecute on the main thread, and
        // doInBackground on a worker thread.
        new AsyncTask<Void, TcpTransporter.Progress, Object>() {

            @Override
            protected void onPreExecute() {
                // A failure to show the dialog, for example with an empty msgIds array, is only
                // logged, and the request still goes out.
                try {
                    if (showProgress && !silent) {
                        DialogUtils.showLoading(context, msgIds[0], false);
                    }
                } catch (Exception e) {
                    MySlf4jLog.error(LOG, e);
                }
            }

            @Override
            protected Object doInBackground(Void... voids) {
                // Returns either the parsed response or the exception that stopped the request;
                // onPostExecute tells them apart by type.
                return transport(voids);
            }

            @Override
            protected void onProgressUpdate(TcpTransporter.Progress... values) {
                // Progress values reach this method through publishProgress in the transporter
                // listener, so dialog updates happen on the main thread.
                updateProgress(values);
            }

            /**
             * 请求工作线程
             */
            protected Object transport(Void... args) {
                // Order matters here: riskInfo is set before serialization so it goes into the
                // JSON. Any exception from building, sending or parsing is returned as the task
                // result rather than thrown, so onPostExecute can classify it.
                try {
                    // 请求工作线程：进度监听
                    TcpTransporter.ProgressListener transportListener = new TcpTransporter.ProgressListener() {
                        @Override
                        public void onProgress(TcpTransporter.Progress progress) {
                            // Called on the worker thread; publishProgress queues the value for
                            // onProgressUpdate.
                            publishProgress(progress);
                        }
                    };

                    // 请求工作线程：构建风险数据
                    request.riskInfo = request.buildRiskInfo(MerchantInfoStore.getRiskData());

                    // 请求工作线程：构建请求报文
                    byte[] requestBytes = buildRequestBytes(request, sequence);

                    // 请求工作线程：执行网络请求
                    byte[] responseBytes = transporter.send(requestBytes, timeout.getValue(), transportListener);

                    // 请求工作线程：解析应答报文
                    return parseResponse(responseBytes, clazz, sequence);
                } catch (Exception e) {
                    MySlf4jLog.exception(LOG, "详细信息见下。" + e.getLocalizedMessage());
                    return e;
                }
            }

            protected void updateProgress(TcpTransporter.Progress... progresses) {

                // Silent requests never show or touch the dialog.
                if (silent) {
                    return;
                }
                if (msgIds.length < 3) {
                    return;
                }
                // Only the latest of a batch of progress values is shown; e.g. a percent of 42 is
                // displayed as "42%".
                TcpTransporter.Progress progress = progresses[progresses.length - 1];
                String progressDescription = progress.percent + "%";
                if (progress.direction == TcpTransporter.Direction.SENDING) {
                    DialogUtils.updateLoading(context, msgIds[0], progressDescription);
                } else if (progress.direction == TcpTransporter.Direction.RECEIVING) {
                    DialogUtils.updateLoading(context, msgIds[2], progressDescription);
                } else {
                    DialogUtils.updateLoading(context, msgIds[1], progressDescription);
                }
            }

            @Override
            protected void onPostExecute(Object response) {
                try {
                    // Dismissal uses the same showProgress-and-not-silent condition as showing, so
                    // it happens only when onPreExecute opened the dialog.
                    if (showProgress && !silent) {
                        DialogUtils.dismissLoading();
                    }
                    // Dispatch by result type. A parsed response goes to onSuccess or onError
                    // according to hasError. TimeoutException goes to onTimeout, and
                    // SystemException to onError with its code. NoSessionException leads to
                    // session expiry. Any other object goes to onError with the empty-response
                    // text. Null goes to onError with the communication-error text.
                    if (response != null) {
                        if (response instanceof BaseResponse) {
                            final BaseResponse values = (BaseResponse) response;
                            boolean hasError;
                            // If hasError itself throws, the exception message is reported with a
                            // null code, and the parsed response is passed along with it.
                            try {
                                hasError = values.hasError();
                            } catch (Exception e) {
                                MySlf4jLog.error(LOG, e);
                                LogUtil.error("应答报文异常: ", e);
                                // When the context is an Activity, callbacks go through
                                // runOnUiThread; since onPostExecute already runs on the main
                                // thread, the callback runs at once. Otherwise it is called
                                // directly.
                                if (context instanceof Activity) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onError(context, null, e.getLocalizedMessage(), values);
                                        }
                                    });
                                } else {
                                    callback.onError(context, null, e.getLocalizedMessage(), values);
                                }
                                return;
                            }
                            if (hasError) { // 业务返回错误
                                // Business errors pass the server's own code and message to the
                                // callback together with the full response.
                                MySlf4jLog.debug(LOG, "debug erromsg{ [code=" + values.getErrorCode() + "][msg=" + values.getErrorMsg() + "] }");
                                if (context instanceof Activity) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onError(context, values.getErrorCode(), values.getErrorMsg(), values);
                                        }
                                    });
                                } else {
                                    callback.onError(context, values.getErrorCode(), values.getErrorMsg(), values);
                                }
                            } else { // 业务返回成功
                                if (context instanceof Activity) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(context, values);
                                        }
                                    });
                                } else {
                                    callback.onSuccess(context, values);
                                }
                            }
                        } else if (response instanceof TimeoutException) {
                            // A timeout calls only onTimeout, with no code or message.
                            final TimeoutException e = (TimeoutException) response;
                            MySlf4jLog.error(LOG, e);
                            LogUtil.error("应答超时: ", e);
                            if (context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onTimeout(context);
                                    }
                                });
                            } else {
                                callback.onTimeout(context);
                            }
                        } else if (response instanceof SystemException) {
                            final SystemException e = (SystemException) response;
                            MySlf4jLog.error(LOG, e);
                            LogUtil.error("系统错误: ", e);
                            if (context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A SystemException carries its own error code, and no
                                        // response object is passed.
                                        callback.onError(context, e.getErrorCode(), e.getMessage(), null);
                                    }
                                });
                            } else {
                                callback.onError(context, e.getErrorCode(), e.getMessage(), null);
                            }
                        } else if (response instanceof NoSessionException) {
                            // No NetCallback method is called for an expired session. With an
                            // Activity, a prompt shows the exception text and onSessionExpired
                            // runs when it is dismissed. Without one, onSessionExpired runs at
                            // once with no prompt.
                            final NoSessionException e = (NoSessionException) response;
                            MySlf4jLog.error(LOG, e);
                            LogUtil.error("会话超时: ", e);
                            if (context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.showPrompt(context, e.getLocalizedMessage(), new Runnable() {
                                            @Override
                                            public void run() {
                                                MerchantInfoStore.onSessionExpired(context);
                                            }
                                        });
                                    }
                                });
                            } else {
                                MerchantInfoStore.onSessionExpired(context);
                            }
                        } else {
                            // Exceptions not matched above, such as decode or parse failures or a
                            // missing transporter, end up here. The caller sees only the generic
                            // empty-response text, and the cause goes to the log.
                            final Exception e;
                            if (response instanceof Exception) {
                                e = (Exception) response;
                                MySlf4jLog.error(LOG, e);
                            } else {
                                MySlf4jLog.error(LOG, new Exception("网络数据错误a"));
                            }
                            if (context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(context, null, MyApplication.getResString(R.string.umsmpospi_empty_response), null);
                                    }
                                });
                            } else {
                                //网络数据错误
                                callback.onError(context, null, MyApplication.getResString(R.string.umsmpospi_empty_response), null);
                            }
                        }
                    } else {
                        // This branch is reached only when fromJsonString returned null, since
                        // transport otherwise returns either a response or a non-null exception.
                        LogUtil.warn("没有应答数据");
                        MySlf4jLog.error(LOG, new Exception("返回结果为空,通讯错误"));
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(context, null, context.getResources().getString(R.string.umsmpospi_comunicationEorror), null);
                                }
                            });
                        } else {
                            //返回结果为空,通讯错误
                            callback.onError(context, null, context.getResources().getString(R.string.umsmpospi_comunicationEorror), null);
                        }
                    }
                } catch (Exception e) {
                    // Any exception during dispatch ends the process through exit with ignore
                    // false. This includes an exception thrown by a callback, which runs
                    // immediately on this thread.
                    MySlf4jLog.error(LOG, e);
                    MyApplication.exit(0, false);
                }
            }

        }.execute();
    }

    @Override
    public void init(Context appContext) {
        // Each call replaces the transporter, so later requests use the new instance.
        transporter = new TcpTransporter();
    }

    @Override
    public void stop() {
    }

    /**
     * Values are 10000, 30000, 60000 and 90000 and are passed unchanged to transporter.send as its
     * timeout argument.
     */
    public enum TIMEOUT {
        FAST(10 * 1000), NORMAL(30 * 1000), SLOW(60 * 1000), VERY_SLOW(90 * 1000);

        private int value;

        TIMEOUT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
