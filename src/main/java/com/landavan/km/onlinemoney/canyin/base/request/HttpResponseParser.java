/*
 * Converts a raw byte-array HttpResponse into one with a typed body, copying the status code,
 * headers, throwable and success flag unchanged. Only successful responses have their bytes passed
 * to the body parser. Failed ones get a null body, and with no body parser set the body also stays
 * null.
 */
package com.landavan.km.onlinemoney.canyin.base.request;

import com.landavan.km.onlinemoney.canyin.base.handler.AbsParser;
import com.landavan.km.onlinemoney.canyin.base.handler.IParser;

public class HttpResponseParser<T> extends
        AbsParser<HttpResponse<byte[]>, HttpResponse<T>> {

    /**
     * @uml.property name="mResponseBodyParser"
     */
    private IParser<byte[], T> mResponseBodyParser;

    /**
     * Getter method for property <tt>mResponseBodyParser</tt>.
     * 
     * @return  property value of mResponseBodyParser
     */
    public IParser<byte[], T> getResponseBodyParser() {
        return mResponseBodyParser;
    }

    /**
     * For example, a failed 500 response keeps code 500 and its throwable but loses the error
     * body's bytes.
     */
    @Override
    protected HttpResponse<T> onParse(HttpResponse<byte[]> origin) {
        
        HttpResponse<T> result = new HttpResponse<T>();
        
        result.setHeaders(origin.getHeaders());
        result.setStatusCode(origin.getStatusCode());
        result.setThrowable(origin.getThrowable());
        result.setSuccess(origin.isSuccess());
        
        if(!result.isSuccess()){
        	result.setBody(null);
        	return result;
        }

        if (null != this.mResponseBodyParser) {
        	
            result.setBody(this.mResponseBodyParser.parse(origin.getBody()));            
        }

        return result;
    }

    /**
     * Setter method for property <tt>mResponseBodyParser</tt>.
     * 
     * @param responseBodyParser  value to be assigned to property mResponseBodyParser
     */
    public void setResponseBodyParser(IParser<byte[], T> responseBodyParser) {
        this.mResponseBodyParser = responseBodyParser;
    }

}
