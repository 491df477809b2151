package com.landavan.km.onlinemoney.canyin.base.handler;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * The string parser extensible base class
 */
public abstract class AbsStringParser<RT> implements IParser<byte[], RT> {

    /**
     * Triggered when the parser need to parse the harvest data to result data.
     * and the return data is one of the generic type
     *
     * @param originalObject the target parser original string data
     * @return parsed recult data
     */
    protected abstract RT onParse(String originalObject);

    @Override
    public RT parse(byte[] originalObject) {
        RT result = null;
        if (originalObject == null) {
            Log.d("", "AbsStringParser result: null.");
            result = onParse(null);
        } else {
            try {
                String readString = new String(originalObject, "UTF-8");
                Log.d("", "AbsStringParser result: " + readString);
                result = onParse(readString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.d("", "AbsStringParser result: error! ", e);
            }
        }

        return result;
    }

}
