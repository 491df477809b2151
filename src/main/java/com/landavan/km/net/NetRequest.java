/*
 * Describes one API request and turns it into OkHttp input. It holds the request data, GET or
 * POST, JSON or file upload, a base URL, UI flags, retry settings, a tag and a slot for the
 * response. The RequestFile constructor sets POST and FILE, while the other constructors keep GET
 * and JSON. getURL joins the base host with the data's action path. getRequestBodyGET appends the
 * data's JSON fields as an encoded query, and getRequestBodyPost builds a multipart form from
 * either the file params or those fields; the build* methods return this so UI flags can be
 * chained.
 */
package com.landavan.km.net;

import android.content.Context;
import android.util.Log;

import com.landavan.km.KMApp;
import com.landavan.km.net.request.RequestBaseJson;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.util.CommonUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * NetRequest Info
 */
public class NetRequest {

    private NetRequestProgressListener mReqProlistener;

    public enum METHOD {
        POST, GET
    }

    public enum TYPE {
        JSON, FILE
    }// 上传json还是文件;

    /**
     * isShowPro and isShowFrame are changed only together by the build* methods, so at most one of
     * them is true at any time.
     */
    private boolean isShowPro = true;
    private boolean isShowFrame = false;
    private boolean isDealUISuc = true;// 是否自动处理成功后的界面; defalut is true;
    /**
     * Like isDealUISuc, only its buildUINo* method changes it, and only to false; nothing here
     * turns either back on.
     */
    private boolean isDealUIFailed = true;

    private Context context;
    private Object mTag;
    private Object response;// 这里会返回接口响应语句;
    private RequestBaseJson mReqData;
    private RequestFile mRequestFile;

    /**
     * Caller-chosen request code, 0 unless a constructor or setCode sets it.
     */
    private int mCode;

    private boolean mCancel;

    private METHOD mMethod = METHOD.GET;
    private TYPE mType = TYPE.JSON;


    private boolean mShouldRepeat;// 是否应该再次请求;

    private int mMaxRepeat = 3;// defualt is 3;

    /**
     * Base host resolved once per instance at construction; setURL may replace it.
     */
    private String mURL = KMApp.getHost("api");


    public int getCode() {
        return mCode;
    }

    public boolean isCancel() {
        return mCancel;
    }

    public RequestFile getRequestFile() {
        return mRequestFile;
    }

    public TYPE getType() {
        return mType;
    }

    /**
     * The same object serves as both the JSON data and the file source, so getURL uses its action
     * path and getRequestBodyPost reads its params.
     */
    public NetRequest(Context context, RequestFile requestFile, int code) {
        super();
        this.context = context;
        this.mReqData = requestFile;
        this.mRequestFile = requestFile;
        this.mMethod = METHOD.POST;
        this.mType = TYPE.FILE;
        mCode = code;
    }

    public NetRequest(RequestBaseJson reqData, int code, boolean shouldRepeat) {
        this(reqData, code);
        this.mShouldRepeat = shouldRepeat;
    }

    public NetRequest(RequestBaseJson reqData, int code) {
        this(reqData);
        this.mCode = code;
    }

    /**
     * Leaves context null and keeps the GET and JSON defaults; the two constructors above chain
     * down to this one.
     */
    public NetRequest(RequestBaseJson reqData) {
        super();

        this.mReqData = reqData;
    }

    public void setCancel(boolean cancel) {
        this.mCancel = cancel;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public int getMaxRepeat() {
        return mMaxRepeat;
    }

    public void setMaxRepeat(int maxRepeat) {
        this.mMaxRepeat = maxRepeat;
    }

    public boolean isShouldRepeat() {
        return mShouldRepeat;
    }

    public void setShouldRepeat(boolean shouldRepeat) {
        this.mShouldRepeat = shouldRepeat;
    }

    public String getURL() {
        Log.e("DEBUG", "DEBUG==false");
        // Plain concatenation with no separator, so the base or the action path must supply the
        // slash between them; mReqData must be set.
        return mURL + mReqData.getActionURL();
    }

    public void setURL(String uRL) {
        // 占位主机 https://<名>.example 换成 hosts.properties 中该名的地址
        String host = uRL.matches("https://\\w+\\.example") ? KMApp.getHost(uRL.substring(8, uRL.length() - 8)) : null;
        mURL = host != null ? host : uRL;
    }

    public RequestBaseJson getReqData() {
        return mReqData;
    }

    public NetRequestProgressListener getNetReqProlistener() {
        return mReqProlistener;
    }

    public void setNetReqProlistener(NetRequestProgressListener netreqProlistener) {
        this.mReqProlistener = netreqProlistener;
    }

    public METHOD getMethod() {
        return mMethod;
    }

    public NetRequest setMethod(METHOD method) {
        this.mMethod = method;
        return this;
    }

    /**
     * @return the tag
     */
    public Object getTag() {
        return mTag;
    }

    /**
     * @param tag the tag to set
     */
    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public void setReqData(RequestBaseJson reqData) {
        this.mReqData = reqData;
    }

    public void setRequestFile(RequestFile requestFile) {
        this.mRequestFile = requestFile;
    }

    public void setType(TYPE type) {
        this.mType = type;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * @return the response
     */
    public Object getResponse() {
        return response;
    }

    /**
     * @param response the response to set
     */
    public void setResponse(Object response) {
        this.response = response;
    }

    public boolean isShowPro() {
        return isShowPro;
    }

    public boolean isShowFrame() {
        return isShowFrame;
    }

    public boolean isDealUISuc() {
        return isDealUISuc;
    }

    public boolean isDealUIFailed() {
        return isDealUIFailed;
    }

    /**
     * buildUIPro, buildUIFrame and buildUIDefault each overwrite both flags, so the last one
     * called wins.
     */
    public NetRequest buildUIPro() {
        isShowPro = true;
        isShowFrame = false;
        return this;
    }

    public NetRequest buildUIFrame() {
        isShowPro = false;
        isShowFrame = true;
        return this;
    }

    public NetRequest buildUIDefault() {
        isShowPro = false;
        isShowFrame = false;
        return this;
    }

    public NetRequest buildUINoSuc() {
        isDealUISuc = false;
        return this;
    }

    public NetRequest buildUINoFailed() {
        isDealUIFailed = false;
        return this;
    }

    public String getRequestBodyGET() {
        StringBuilder builder = new StringBuilder();
        try {
            // Only top-level keys become parameters; getString turns numbers and booleans into
            // text and nested objects into their JSON text.
            JSONObject json = new JSONObject(mReqData.toJsonString());
            Iterator<?> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                String value = json.getString(key);
                // Only values are URL-encoded with UTF-8, so a space becomes +; keys are appended
                // as they are.
                builder.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");

            }
        } catch (Exception e) {
            // On any error the pairs built so far are kept, so the query may be partial or empty.
            e.printStackTrace();
        }
        String tempParams  = builder.toString();
        // Drops the trailing &: {"a":"1","b":"x y"} gives a=1&b=x+y, and with no pairs the URL
        // ends in a bare ?.
        if(tempParams.length() != 0){
            tempParams = tempParams.substring(0, tempParams.length()-1);
        }
        return getURL()+"?"+tempParams;
    }

    public MultipartBody getRequestBodyPost() {
        MultipartBody.Builder multiPartBody = new MultipartBody.Builder();
        // Collects the same pairs only for the log line below; it never reaches the request.
        StringBuilder builder = new StringBuilder();
        multiPartBody.setType(MultipartBody.FORM);

        // FILE type reads mRequestFile, which the file constructor or setRequestFile must have
        // set; JSON type reads mReqData instead.
        if (getType() == NetRequest.TYPE.FILE) {
            for (String key : mRequestFile.getParams().keySet()) {
                Object param = mRequestFile.getParams().get(key);
                // File values become file parts named after the file with an
                // application/octet-stream body; any other value is sent as its toString text.
                if (!(param instanceof File)) {
                    multiPartBody.addFormDataPart(key, param.toString());
                    builder.append(key).append("=").append(param.toString()).append("&");
                } else {
                    File file = (File) param;
                    multiPartBody.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    builder.append(key).append("=").append(file.getAbsolutePath()).append("&");
                }
            }
        } else {
            try {

                JSONObject json = new JSONObject(mReqData.toJsonString());
                Iterator<?> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    String value = json.getString(key);
                    // Unlike the GET query, values go into form parts as raw text without URL
                    // encoding.
                    multiPartBody.addFormDataPart(key, value);
                    builder.append(key + "=" + value + "&");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The log shows file paths in place of file contents and keeps the trailing &.
        CommonUtils.log("POST提交>>>" + getURL() + "?"+builder.toString());
        return multiPartBody.build();
    }
}
