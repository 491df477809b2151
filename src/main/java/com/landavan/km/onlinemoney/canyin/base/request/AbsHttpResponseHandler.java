/*
 * Adapts the loopj asynchronous HTTP callbacks to this project's handler chain. setUp posts a task
 * to the "Client_Create" looper thread that creates the inner AsyncHttpResponseHandler, and
 * getAsyncHttpResponseHandler blocks on this object's monitor until that handler exists. When a
 * request finishes, the inner handler packs the status, headers, raw bytes and any error into an
 * HttpResponse and ends the attached RequestRecord. It then runs the response through
 * HttpResponseParser, which uses the body parser given to setResponseBodyParser. Finally it posts
 * handle to the main thread or to the "Client_Outter" looper, according to isHandlerInUiThread.
 */
package com.landavan.km.onlinemoney.canyin.base.request;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.landavan.km.KMApp;
import com.landavan.km.onlinemoney.canyin.base.handler.AbsHandler;
import com.landavan.km.onlinemoney.canyin.base.handler.IParser;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.Collection;

/**
 * R is the type the body parser produces; each handled value pairs the raw byte response with its
 * parsed form.
 */
public abstract class AbsHttpResponseHandler<R> extends
        AbsHandler<ParserResult<HttpResponse<byte[]>, HttpResponse<R>>> {

    /**
     * Creates and discards an anonymous subclass; its onHandle returns true whatever the condition
     * finds.
     */
    public static void Test()
    {
        new AbsHttpResponseHandler<Object>() {
            @Override
            protected boolean onHandle(
                    ParserResult<HttpResponse<byte[]>, HttpResponse<Object>> result) {

                if(result != null && result.isParseSuccess()
                        && result.getParserResult() != null && !result.getParserResult().isSuccess()
                        && result.getParserResult().getStatusCode() == 200
                        && result.getParserResult().getStatusCode() != 206)
                {
                }

                return true;
            }
        };
    }

    /**
     * Reads the outer parser, record and thread flag when a callback arrives, not when it is
     * created, so later changes to them still take effect.
     */
    private class InteriorAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            
            if(responseBody!=null){
				Log.e("", "Http Handler On failue responseBody:"+new String(responseBody));
			}

            // The raw body is stored even on failure, but HttpResponseParser.onParse replaces it
            // with null because isSuccess is false.
            HttpResponse<byte[]> response = new HttpResponse<byte[]>();
            response.setStatusCode(statusCode);
            response.setHeaders(headers);
            response.setBody(responseBody);
            response.setThrowable(error);
            response.setSuccess(false);
            Log.e("", "Http Handler On failue statusCode:"+statusCode);
            
            // Parsing runs on the thread that delivered this callback; only the handle call is
            // moved to another thread.
            final ParserResult<HttpResponse<byte[]>, HttpResponse<R>> parserResult = AbsHttpResponseHandler.this.mParser
                    .parse(response);

            // Ending the record also removes its pending timeout in RequestStatistic, so a failed
            // request is not later logged as a bad request too.
            if(requestRecord!=null){
            		//request fail, record
                requestRecord.endRequest(false, statusCode, null);
            }
            
            // The result is captured as a final local so the Runnable can run later on another
            // thread.
            final Runnable run = new Runnable() {
                
                @Override
                public void run() {
                    handle(parserResult);
                }
            };

            // True sends handle to the main thread through KMApp; false posts it to the shared
            // "Client_Outter" looper in ClientFactory.
            if (true == isHandlerInUiThread) {
                KMApp.getInstance().runOnMainThread(run);
            } else {
                ClientFactory.runOutterHandler(run);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
        	
		
			// The body is decoded with the platform default charset only for the log line; the
			// parser still receives the raw bytes.
			String responseText = null;
			if(responseBody!=null){
				responseText = new String(responseBody);
			}
			Tool.loge("Http Handler On Success responseBody:"+responseText);
        	
        	HttpResponse<byte[]> response = new HttpResponse<byte[]>();
            response.setStatusCode(statusCode);
            response.setHeaders(headers);
            response.setBody(responseBody);
            // No throwable is set here, so getThrowable stays null for a successful response.
            response.setSuccess(true);

            // Unlike onFailure, the record is ended before parsing here rather than after.
            if(requestRecord!=null){
	            	//request success, record
	            requestRecord.endRequest(true, statusCode, null);
            }
            
            Tool.loge("Http Handler On success statusCode:"+statusCode);
            
            final ParserResult<HttpResponse<byte[]>, HttpResponse<R>> parserResult = AbsHttpResponseHandler.this.mParser
                    .parse(response);
            
            final Runnable run = new Runnable() {
                
                @Override
                public void run() {
                    handle(parserResult);
                }
            };

            if (true == isHandlerInUiThread) {
                KMApp.getInstance().runOnMainThread(run);
            } else {
                ClientFactory.runOutterHandler(run);
            }
            
        }
    }

    /**
     * Null until the task posted by setUp runs; written and waited on under this object's monitor.
     */
    private AsyncHttpResponseHandler mInteriorAsyncHttpResponseHandler;
    /**
     * Decides which thread runs handle; setUp sets it from setupHandlerInUiThread and
     * setHandlerInUiThread can overwrite it.
     */
    private boolean                               isHandlerInUiThread;

    /**
     * Optional; when null both callbacks skip statistic recording.
     */
    private RequestStatistic.RequestRecord 		requestRecord;

    /**
     * Turns the raw byte response into HttpResponse<R>; its body parser is installed by
     * setResponseBodyParser.
     */
    private HttpResponseParser<R> mParser = new HttpResponseParser<R>();

    @SuppressWarnings("unchecked")
	public static <T> T getResponseBody(ParserResult<HttpResponse<byte[]>, HttpResponse<T>> result)
    {
        return result.getParserResult().getBody();
    }
    
    /**
     * A null or failed parse, a missing parsed response or a transport failure counts as an error;
     * otherwise only 200 and 206 pass, so a successful 204 returns true and a 206 returns false.
     */
    public static <T> boolean isResponseError(ParserResult<HttpResponse<byte[]>, HttpResponse<T>> result)
    {
        if(result == null || !result.isParseSuccess()
                || result.getParserResult() == null || !result.getParserResult().isSuccess())
        {
            return true;
        }
        
        return result.getParserResult().getStatusCode() != 200
                && result.getParserResult().getStatusCode() != 206;
    }
    
    /**
     * Returns true for every result, including null or failed ones, so onHandle must check them
     * itself.
     */
    @Override
    protected boolean acceptHandle(
            ParserResult<HttpResponse<byte[]>, HttpResponse<R>> result) {
        return true;
    }

    

    @Override
    public void addHander(
            AbsHandler<ParserResult<HttpResponse<byte[]>, HttpResponse<R>>> handlerHandler) {
        super.addHander(handlerHandler);
    }

    @Override
    public void addHander(
            Collection<AbsHandler<ParserResult<HttpResponse<byte[]>, HttpResponse<R>>>> handlerHanders) {
        super.addHander(handlerHanders);
    }

    /**
     * Waits until setUp's posted task has created the handler and called notifyAll. If the wait is
     * interrupted, the interrupt is swallowed and null can be returned. Calling this on the
     * Client_Create looper thread before that task runs blocks the very thread that would create
     * the handler.
     */
    public AsyncHttpResponseHandler getAsyncHttpResponseHandler() {

        synchronized (this) {
            if (null == mInteriorAsyncHttpResponseHandler) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        return mInteriorAsyncHttpResponseHandler;
    }

    public RequestStatistic.RequestRecord getRequestRecord() {
        return requestRecord;
    }



    public IParser<byte[], R> getResponseBodyParser() {
        return mResponseBodyParser;
    }

    /**
     * Kept in step with mParser's own copy; setResponseBodyParser updates both.
     */
    private IParser<byte[], R> mResponseBodyParser;



    @Override
    public boolean handle(
            ParserResult<HttpResponse<byte[]>, HttpResponse<R>> result) {
        return super.handle(result);
    }

    public boolean isHandlerInUiThread() {
        return isHandlerInUiThread;
    }

    @Override
    abstract protected boolean onHandle(
            ParserResult<HttpResponse<byte[]>, HttpResponse<R>> result);

    public void setHandlerInUiThread(boolean isHandlerInUIThread) {
        this.isHandlerInUiThread = isHandlerInUIThread;
    }

    public void setRequestRecord(RequestStatistic.RequestRecord requestRecord) {
        this.requestRecord = requestRecord;
    }

    public void setResponseBodyParser(IParser<byte[], R> responseBodyParser) {
        this.mResponseBodyParser = responseBodyParser;

        // Must be set before a response arrives; with no body parser the parsed body stays null.
        this.mParser.setResponseBodyParser(this.mResponseBodyParser);
    }

    /**
     * Subclasses return true to get handle on the main thread; the default keeps it on the
     * Client_Outter looper.
     */
    protected boolean setupHandlerInUiThread() {
        return false;
    }

    @Override
    protected void setUp() {
        super.setUp();
        
        // Read once, before the inner handler exists; callbacks use this value unless
        // setHandlerInUiThread changes it later.
        isHandlerInUiThread = setupHandlerInUiThread();

        // the interior handler is created on the dedicated looper thread;
        // getAsyncHttpResponseHandler() waits until it exists
        ClientFactory.runCreateHandler(new Runnable() {

            @Override
            public void run() {

                // Setting the field and calling notifyAll under the monitor the getter waits on
                // means a waiter that found null cannot miss the signal.
                synchronized (AbsHttpResponseHandler.this) {
                    AbsHttpResponseHandler.this.mInteriorAsyncHttpResponseHandler = new InteriorAsyncHttpResponseHandler();
                    AbsHttpResponseHandler.this.notifyAll();
                }

            }
        });
    }
}
