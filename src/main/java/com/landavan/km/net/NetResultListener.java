/*
 * Outcome callbacks for a request: success with its result, failure, or byte progress, each
 * passing back the originating NetRequest.
 */
package com.landavan.km.net;

import com.landavan.km.net.response.ResponseFailed;

/**
 * Callback for interact.
 */
public interface NetResultListener {

    public void netResultSuccess(Object result, NetRequest req);

    public void netResultFailed(ResponseFailed res, NetRequest req);

    public void netProgress(long progress, long total, NetRequest req);

}
