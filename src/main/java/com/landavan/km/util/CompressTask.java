/*
 * Runs compressImageFile off the UI thread for one path and reports back with the caller's
 * position. onCompressStart fires before the work, and onComplete fires afterwards with the
 * returned path, or with null for an empty path. An AsyncTask executes only once, so each
 * compression needs a new instance.
 */
package com.landavan.km.util;

import android.os.AsyncTask;
import android.text.TextUtils;

public class CompressTask extends AsyncTask {
    private CompressCallback listener;

    private int position;

    public CompressTask(int position, CompressCallback listener){
        this.listener = listener;
        this.position = position;
    }

    protected String compressInBackground(Object... params){
        String path = String.valueOf(params[0]);
        if (TextUtils.isEmpty(path)){
            return null;
        }
        // maxSize arrives as an Object and is parsed as an int, so a value outside int range
        // throws NumberFormatException on the background thread.
        long maxSize = Integer.parseInt(String.valueOf(params[1]));
        return BitmapUtils.compressImageFile(path, maxSize);
    }

    protected void notifyComplete(String result){
        if (listener != null){
            listener.onComplete(result,position);
        }
    }

    public void startCompress(String path, long maxSize){
        execute(path, maxSize);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return compressInBackground(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyComplete((String) o);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null){
            listener.onCompressStart(position);
        }
    }

    public interface CompressCallback{
        void onComplete(String result, int position);
        void onCompressStart(int position);
    }
}
