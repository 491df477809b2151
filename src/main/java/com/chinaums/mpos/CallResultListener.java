/*
 * Receives a result bundle; onResult may throw RemoteException, so an implementation can forward
 * it through Binder.
 */
package com.chinaums.mpos;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * 交易结果回调
 */
public interface CallResultListener {

    void onResult(Bundle result) throws RemoteException;
}
