package com.landavan.km.onlinemoney.canyin.base.msg;

import android.net.ParseException;
import android.util.Log;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.util.EntityUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.base.handler.IParser;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.ClientFactory;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.base.request.RequestStatistic;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.io.IOException;

/**
 * 请求Api的基类.
 *
 * @param <R> 需要解析数据的类型.
 */
public abstract class BaseCommonMsg<R> extends BaseMsg {

    private RequestStatistic.RequestRecord requestRecord;

    protected AbsHttpResponseHandler<R> mAbsHttpResponseHandler;
    protected AbsHttpResponseHandler<R> mInterceptResponseHandler;
    protected AbsHttpResponseHandler<R> mInteriorResponseHandler;
    private boolean isHandlerDirty = true;

    private IParser<byte[], R> mParser;

    public BaseCommonMsg() {
        IParser<byte[], R> parser = buildParser();
        if (parser != null) {
            setResponseParser(parser);
        }
        mInteriorResponseHandler = buildResponseHandler();
        mInterceptResponseHandler = buildInterceptResponseHandler();
    }

    /**
     * Build the HTTP request parameters.
     *
     * @return params
     */
    protected abstract RequestParams buildParams();

    /**
     * Build the HTTP request entity.
     */
    protected abstract HttpEntity buildHttpEntity();

    /**
     * Construct a url for HTTP request.
     *
     * @return url
     */
    protected abstract String buildUrl();

    /**
     * Build the internal response data parser.
     *
     * @return the response data parser
     */
    protected abstract IParser<byte[], R> buildParser();

    /**
     * The method of subclass building an interceptor handler. It will be added before the handler set by {@link #setResponseHandler(AbsHttpResponseHandler)}.
     * <p>
     * Null means there is no interceptor.
     *
     * @return the handler interceptor
     */
    protected abstract AbsHttpResponseHandler<R> buildInterceptResponseHandler();

    /**
     * The method of subclass building the interior response handler, which holds the interceptor and the handler
     * set by {@link #setResponseHandler(AbsHttpResponseHandler)} as its inner handlers.
     * <p>
     * The default is a shell handler, that is a handler doing nothing, acting only a pre-handler for inner handler chain.
     *
     * @return the series of response handlers
     */
    protected AbsHttpResponseHandler<R> buildResponseHandler() {
        return new AbsHttpResponseHandler<R>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<R>> parseResult) {
                return false;
            }

            @Override
            protected boolean initInterceptMode() {
                return true;
            }
        };
    }

    /**
     * Request Get/Post/Delete/Put.
     *
     * @return Http Client
     */
    protected AsyncHttpClient getClient() {
        AsyncHttpClient httpClient = ClientFactory.getDefaultClient();

        String accessToken = Prefs.getInstance().getString(Key.ACCESS_TOKEN, "");
        httpClient.addHeader("Authorization", "Bearer " + accessToken);
        Tool.loge("net request access_token: ***");

        httpClient.setMaxRetriesAndTimeout(0, 10000); // 设置超时时间。
        if (isMaxTimeOut()) {
            //增加timeout范围
            httpClient.setTimeout(30000);
        }

        return httpClient;
    }

    /**
     * Get the interior response handler.
     *
     * @return the response handler
     */
    protected AbsHttpResponseHandler<R> getInteriorResponseHandler() {
        return mInteriorResponseHandler;
    }

    /**
     * Get a type of the request.
     *
     * @return the type
     */
    public RequestType getRequestType() {
        return RequestType.post;
    }


    protected AbsHttpResponseHandler getRightHandler() {
        if (isHandlerDirty) {
            mInteriorResponseHandler.clearHandler();

            onResetResponseHandler();
            if (mInterceptResponseHandler != null) {
                mInteriorResponseHandler.addHander(mInterceptResponseHandler);
            }

            if (mAbsHttpResponseHandler != null) {
                mInteriorResponseHandler.addHander(mAbsHttpResponseHandler);
            }

            mInteriorResponseHandler.setResponseBodyParser(mParser);

            isHandlerDirty = false;
        }
        mInteriorResponseHandler.setHandlerInUiThread(isHanderInUiThread());
        return mInteriorResponseHandler;
    }

    /**
     * Check the handler runs whether in UI thread or not.
     *
     * @return true for UI thread, or false
     */
    public boolean isHanderInUiThread() {
        if (mAbsHttpResponseHandler != null) {
            return mAbsHttpResponseHandler.isHandlerInUiThread();
        } else if (mInterceptResponseHandler != null) {
            return mInterceptResponseHandler.isHandlerInUiThread();
        } else {
            return getInteriorResponseHandler().isHandlerInUiThread();
        }
    }

    /**
     * Whether head access_token or not.
     *
     * @return false : no head
     * true : head access_token
     */
    protected abstract boolean isHeadToken();

    /**
     * 设置maxTimeOut 设置为true 30s 为false 为10s.
     *
     * @return p
     */
    protected abstract boolean isMaxTimeOut();

    /**
     * Called when the interior response handler is rebuilt, before the inner handlers are added.
     * The default method is nothing done.
     */
    protected void onResetResponseHandler() {

    }

    @Override
    public boolean request() {
        String url = buildUrl();
        RequestParams params = buildParams();
        HttpEntity entity = buildHttpEntity();

        if (entity != null) {
            try {
                Log.e("request", "param:" + EntityUtils.toString(entity, "UTF-8"));
            } catch (ParseException e) {
                Log.e("", "e:" + e);
            } catch (IOException e) {
                Log.e("", "e:" + e);
            }
        }

        AbsHttpResponseHandler rightHandler = getRightHandler();

        requestRecord = RequestStatistic.recordUrl(url + ",params : " + params, getRequestType().toString());
        rightHandler.setRequestRecord(requestRecord);

        if (url.contains("192.168.3.101")) {
            getClient().setProxy("192.168.3.101", 8888);
        }
        if (url.contains("10.100.1.189")) {
            getClient().setProxy("10.100.1.189", 8888);
        }

        if (url.contains("192.168.3.157")) {
            getClient().setProxy("192.168.3.157", 8888);
        }

        switch (getRequestType()) {
            case get:
                getClient().get(url, params, rightHandler.getAsyncHttpResponseHandler());
                break;

            case post:
                getClient().post(null, url, entity, "application/json;charset=utf-8", rightHandler.getAsyncHttpResponseHandler());
                break;

            case delete:
                getClient().delete(url, rightHandler.getAsyncHttpResponseHandler());
                break;

            case put:
                getClient().put(url, params, rightHandler.getAsyncHttpResponseHandler());
                break;
        }
        Tool.loge("Request:" + getRequestType() + "；url:" + url + "；params:" + params);


        return true;
    }

    /**
     * Set the {@link AbsHttpResponseHandler} for the response.
     * It is added to the interior handler chain on the next request.
     */
    public void setResponseHandler(AbsHttpResponseHandler<R> responseHandler) {
        this.mAbsHttpResponseHandler = responseHandler;
        this.isHandlerDirty = true;
    }

    public void setResponseParser(IParser<byte[], R> parser) {
        this.mParser = parser;
        this.isHandlerDirty = true;
    }


    /**
     * The http request type.
     */
    public enum RequestType {
        post, get, delete, put
    }


}
