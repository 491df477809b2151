/*
 * Times HTTP requests and logs one summary per request. recordUrl creates a RequestRecord, stamps
 * its start time and posts the record itself as a delayed Runnable on a shared looper thread. The
 * matching end method removes that callback, fills in the outcome fields and logs. If no end call
 * arrives before the delay, the Runnable fires and closes the record as a bad request. Callers end
 * records through RequestRecord's public methods, which forward to the private static methods
 * here.
 */
package com.landavan.km.onlinemoney.canyin.base.request;

import android.text.TextUtils;
import android.util.Log;

import com.landavan.km.onlinemoney.canyin.util.OutOfUiThreadUtil;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestStatistic {

    /**
     * SimpleDateFormat is not thread-safe; format is synchronized because records end both on
     * callback threads and on the timeout looper thread.
     */
    private static SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss") {
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }
    };

    /**
     * Created lazily by recordUrl; every end method dereferences it, so a record must come from
     * recordUrl before it is ended.
     */
    private static OutOfUiThreadUtil.OutOfUiLooperThread mOutOfUiLooperThread;

    /**
     * The logged duration is endTime minus startTime, for example a start of 1000 and an end of
     * 1350 logs 350ms.
     */
    private static void endRequest(RequestRecord rr, boolean isConnectSuccess, int httpStatus, String result) {
        if (rr == null)
            return;

        // cancel the pending bad-request timeout
        mOutOfUiLooperThread.getAndWaitForHandler().removeCallbacks(rr);

        rr.endTime = System.currentTimeMillis();
        rr.isConnectSuccess = isConnectSuccess;
        rr.httpCode = httpStatus;
        rr.resultInfo = result;
        Log.d("endRequest",
                "\nRequestStatistic request:" + rr.url + ",httpMethod:" + rr.httpMethod + ",\nmsg:" +  (TextUtils.isEmpty(rr.msg) ? "-" : rr.msg) 
                            + ",\nstart:" + mFormat.format(new Date(rr.startTime)) + ",end:" + mFormat.format(new Date(rr.endTime))
                            + ",time consuming:" + (rr.endTime - rr.startTime) + "ms,\nconnect success:" + rr.isConnectSuccess + ",http code:"
                            + rr.httpCode + ",\nresult:" + (TextUtils.isEmpty(rr.resultInfo) ? "-" : rr.resultInfo));
    }
    
    /**
     * Same as the plain variant, but also stores the upload flag, which the log line does not
     * print.
     */
    private static void endRequest(RequestRecord rr, boolean isConnectSuccess, int httpStatus, boolean isUploadSuccess, String result) {
        if (rr == null)
            return;

        // cancel the pending bad-request timeout
        mOutOfUiLooperThread.getAndWaitForHandler().removeCallbacks(rr);

        rr.endTime = System.currentTimeMillis();
        rr.isConnectSuccess = isConnectSuccess;
        rr.httpCode = httpStatus;
        rr.resultInfo = result;
        rr.isUploadSuccess = isUploadSuccess;
        Log.d("endRequest",
                "\nRequestStatistic request:" + rr.url + ",httpMethod:" + rr.httpMethod + ",\nmsg:" +  (TextUtils.isEmpty(rr.msg) ? "-" : rr.msg) 
                            + ",\nstart:" + mFormat.format(new Date(rr.startTime)) + ",end:" + mFormat.format(new Date(rr.endTime))
                            + ",time consuming:" + (rr.endTime - rr.startTime) + "ms,\nconnect success:" + rr.isConnectSuccess + ",http code:"
                            + rr.httpCode + ",\nresult:" + (TextUtils.isEmpty(rr.resultInfo) ? "-" : rr.resultInfo));        
    }
    
    /**
     * Leaves httpCode untouched, so a fresh record logs http code 0.
     */
    private static void endRequest(RequestRecord rr, boolean isConnectSuccess, String result) {
        if (rr == null)
            return;

        // cancel the pending bad-request timeout
        mOutOfUiLooperThread.getAndWaitForHandler().removeCallbacks(rr);

        rr.endTime = System.currentTimeMillis();
        rr.isConnectSuccess = isConnectSuccess;
        rr.resultInfo = result;
        Log.d("endRequest",
                "\nRequestStatistic request:" + rr.url + ",httpMethod:" + rr.httpMethod + ",\nmsg:" +  (TextUtils.isEmpty(rr.msg) ? "-" : rr.msg) 
                            + ",\nstart:" + mFormat.format(new Date(rr.startTime)) + ",end:" + mFormat.format(new Date(rr.endTime))
                            + ",time consuming:" + (rr.endTime - rr.startTime) + "ms,\nconnect success:" + rr.isConnectSuccess + ",http code:"
                            + rr.httpCode + ",\nresult:" + (TextUtils.isEmpty(rr.resultInfo) ? "-" : rr.resultInfo));        
    }
    
    /**
     * Reached from RequestRecord.run on the looper thread; it uses the variant without a status,
     * so the log shows http code 0 with this fixed message.
     */
    private static void endRequestBadRecord(RequestRecord rr){
    	endRequest(rr, false, "This is bad request!");
    }
    
    /**
     * Also stores range start, file size, loaded size and the download flag; only the common
     * fields appear in the log.
     */
    private static void endRequestForDownload(RequestRecord rr, boolean isConnectSuccess, int httpStatus, long rangePos, long fileSize, long loadSize, boolean isDownloadSuccess,
            String result) {
        if (rr == null)
            return;

        // cancel the pending bad-request timeout
        mOutOfUiLooperThread.getAndWaitForHandler().removeCallbacks(rr);

        rr.endTime = System.currentTimeMillis();
        rr.isConnectSuccess = isConnectSuccess;
        rr.httpCode = httpStatus;
        rr.rangePos = rangePos;
        rr.fileSize = fileSize;
        rr.loadSize = loadSize;
        rr.isDownloadSuccess = isDownloadSuccess;
        
        rr.resultInfo = result;
        Log.d("endRequest",
                "\nRequestStatistic request:" + rr.url + ",httpMethod:" + rr.httpMethod + ",\nmsg:" +  (TextUtils.isEmpty(rr.msg) ? "-" : rr.msg) 
                            + ",\nstart:" + mFormat.format(new Date(rr.startTime)) + ",end:" + mFormat.format(new Date(rr.endTime))
                            + ",time consuming:" + (rr.endTime - rr.startTime) + "ms,\nconnect success:" + rr.isConnectSuccess + ",http code:"
                            + rr.httpCode + ",\nresult:" + (TextUtils.isEmpty(rr.resultInfo) ? "-" : rr.resultInfo));
    }

    /**
     * The default delay is 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes; the empty message is
     * logged as "-".
     */
    public static RequestRecord recordUrl(String url, String httpMethod) {
        return recordUrl(url, httpMethod, "", 30 * 60 * 1000);
    }
    
    public static RequestRecord recordUrl(String url, String httpMethod, String msg){
    	return recordUrl(url, httpMethod, msg, 30 * 60 * 1000);
    }
    
    /**
     * delayTime is in milliseconds as postDelayed expects; the returned record is already timing
     * and its timeout is armed.
     */
    public static RequestRecord recordUrl(String url, String httpMethod, String msg, long delayTime) {
        RequestRecord rr = new RequestRecord();
        rr.url = url;
        rr.msg = msg;
        rr.httpMethod = httpMethod;
        rr.startTime = System.currentTimeMillis();

        if (mOutOfUiLooperThread == null) {
            mOutOfUiLooperThread = OutOfUiThreadUtil.getOrCreateThread("Default-OutterLooper");
        }

        // if not ended within delayTime, the record ends as a bad request
        mOutOfUiLooperThread.getAndWaitForHandler().postDelayed(rr, delayTime);

        return rr;
    }

    /**
     * The record also serves as its own timeout Runnable, so removeCallbacks(rr) cancels only this
     * record's pending timeout.
     */
    public static class RequestRecord implements Runnable {
        String url;
        String httpMethod;
        long startTime;
        long endTime;
        boolean isConnectSuccess;
        int httpCode;
        String resultInfo;
        
        /**
         * Download-only fields, filled by endRequestForDownload.
         */
        long rangePos;
        long fileSize;
        long loadSize;
        String msg;
        
        boolean isDownloadSuccess;
        boolean isUploadSuccess;

        /**
         * Posted by recordUrl; it runs only if no end call removed it before the delay expired.
         */
        @Override
        public void run() {
            endRequestBadRecord(this);
        }

        public void endRequest(boolean isConnectSuccess, int httpStatus, String result) {
            RequestStatistic.endRequest(this, isConnectSuccess, httpStatus, result);
        }
        
        public void endRequestForUpload(boolean isConnectSuccess , int httpStatus, boolean isUploadSuccess, String result){
            RequestStatistic.endRequest(this, isConnectSuccess, httpStatus, isUploadSuccess, result);
        }
        
        /**
         * Ends without an HTTP status; any httpCode stored earlier is kept.
         */
        public void endRequest(boolean isConnectSuccess, String result) {
            RequestStatistic.endRequest(this, isConnectSuccess, result);
        }

        public void endRequestForDownload(boolean isConnectSuccess, int httpStatus, long rangePos, long fileSize, long loadSize,boolean isDownloadSuccess,  String result) {
            RequestStatistic.endRequestForDownload(this, isConnectSuccess, httpStatus, rangePos, fileSize, loadSize, isDownloadSuccess, result);
        }
    }

}
