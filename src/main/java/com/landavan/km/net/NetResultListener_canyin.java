/*
 * Same success and failure callbacks as NetResultListener, without the progress callback.
 */
package com.landavan.km.net;

import com.landavan.km.net.response.ResponseFailed;

/**
 * Callback for interact.
 */
public interface NetResultListener_canyin {

    public void netResultSuccess(Object result, NetRequest req);

    public void netResultFailed(ResponseFailed res, NetRequest req);

}
