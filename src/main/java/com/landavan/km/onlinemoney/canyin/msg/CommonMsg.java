/*
 * Base for the app's HTTP request messages, supplying defaults that each request subclass
 * overrides as needed. By default it sends the stored access token as a parameter, builds no URL
 * and no body, and enables toasts and the header token. Its parser is built from the type argument
 * a subclass passes to CommonMsg, so the response is decoded into that type. Its intercept handler
 * shows a toast when a parsed response carries a status other than 200 or 206.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.HttpEntity;

import com.loopj.android.http.RequestParams;
import com.landavan.km.KMApp;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.base.handler.CommonParser;
import com.landavan.km.onlinemoney.canyin.base.handler.IParser;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求消息基类
 */
public class CommonMsg<R>
        extends BaseCommonMsg<R> {

    /**
     * Reads the type argument of the direct superclass; for RequestAllFoodData it returns
     * ResponseData<AllFoodData>. A class whose superclass is not parameterized, such as a subclass
     * of a concrete request, throws.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return parameterized.getActualTypeArguments()[0];
    }

    protected CommonParser<R> mComonParser;

    /**
     * httpentity
     */
    @Override
    protected HttpEntity buildHttpEntity() {
        return null;
    }

    /**
     * 拦截处理
     */
    @Override
    protected AbsHttpResponseHandler<R> buildInterceptResponseHandler() {
        return new AbsHttpResponseHandler<R>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<R>> parserResult) {
                if (null != parserResult && parserResult.isParseSuccess()) {
                    if (parserResult.getParserResult() == null) {
                        return false;
                    }

                    // Other statuses toast only when isToast allows it, and every path still
                    // returns false.
                    if (parserResult.getParserResult().getStatusCode() != 200
                            && parserResult.getParserResult().getStatusCode() != 206) {
                        if (isToast())
                            Tool.toastShow(KMApp.getInstance(), "请求网络失败，请重试！");
                    }
                }
                return false;
            }
        };
    }

    /**
     * 通用请求参数
     */
    @Override
    public RequestParams buildParams() {
        // Subclasses call super.buildParams so this token parameter is kept alongside their own.
        String token = Prefs.getInstance().getString(Key.ACCESS_TOKEN, "");
        RequestParams params = new RequestParams();
        params.put("access_token", token);
        return params;
    }

    /**
     * 创建Msg解析器
     */
    @Override
    public IParser<byte[], R> buildParser() {
        // The type is resolved on each call, but the parser is created once and then reused.
        Type type = getSuperclassTypeParameter(this.getClass());

        if (this.mComonParser == null) {
            this.mComonParser = new CommonParser<R>(type);
        }
        return this.mComonParser;
    }

    /**
     * 父类 url为null
     */
    @Override
    public String buildUrl() {
        return null;
    }

    /**
     * 网络错误提示toast
     */
    protected boolean isToast() {
        return true;
    }


    /**
     * 头设置token 默认设置
     */
    @Override
    protected boolean isHeadToken() {
        return true;
    }

    @Override
    protected boolean isMaxTimeOut() {
        return false;
    }

}
