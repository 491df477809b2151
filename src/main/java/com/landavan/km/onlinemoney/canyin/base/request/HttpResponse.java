package com.landavan.km.onlinemoney.canyin.base.request;

import cz.msebera.android.httpclient.Header;

/**
 * Used twice per request: with T as byte[] for the raw callback data, then with the parsed body
 * type. isSuccess records which callback fired and does not depend on statusCode.
 */
public class HttpResponse<T> {
    
    
    /**
     * @uml.property  name="statusCode"
     */
    private int statusCode;
    
    /**
     * @uml.property  name="body"
     */
    private T body;
    
    /**
     * @uml.property  name="headers"
     */
    private Header[] headers;
    
    /**
     * @uml.property  name="throwable"
     */
    private Throwable throwable;
    
    /**
     * @uml.property  name="isSuccess"
     */
    private boolean isSuccess;

    /**
     * Getter method for property <tt>body</tt>.
     * 
     * @return  property value of body
     */
    public T getBody() {
        return body;
    }

    /**
     * Getter method for property <tt>headers</tt>.
     * 
     * @return  property value of headers
     */
    public Header[] getHeaders() {
        // Returns the stored array itself. HttpResponseParser hands it on, so the raw and parsed
        // responses share one headers array.
        return headers;
    }

    /**
     * Getter method for property <tt>statusCode</tt>.
     * 
     * @return  property value of statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Getter method for property <tt>throwable</tt>.
     * 
     * @return  property value of throwable
     */
    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Getter method for property <tt>isSuccess</tt>.
     * 
     * @return  property value of isSuccess
     */
    public boolean isSuccess() {
        // True only when built in onSuccess. onFailure always sets false, even for a 2xx status.
        return isSuccess;
    }

    /**
     * Setter method for property <tt>body</tt>.
     * 
     * @param body  value to be assigned to property body
     */
    public void setBody(T body) {
        this.body = body;
    }

    /**
     * Setter method for property <tt>headers</tt>.
     * 
     * @param headers  value to be assigned to property headers
     */
    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    /**
     * Setter method for property <tt>statusCode</tt>.
     * 
     * @param statusCode  value to be assigned to property statusCode
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Setter method for property <tt>isSuccess</tt>.
     * 
     * @param isSuccess  value to be assigned to property isSuccess
     */
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * Setter method for property <tt>throwable</tt>.
     * 
     * @param throwable  value to be assigned to property throwable
     */
    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
    
}
