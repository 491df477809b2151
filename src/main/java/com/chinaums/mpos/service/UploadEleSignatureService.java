/*
 * Runs in the background while started and listens for ELE_SIGN_ACTION broadcasts from its
 * registration in onCreate until onDestroy. Each broadcast's UploadEleSignInfo goes to upload.
 * Upload builds a sign-state update for type 1 or a full signature upload for any other type, then
 * hands it to NetManager with the slow timeout. Success deletes the local signature file. An error
 * reply or a timeout goes to retry, which counts attempts on the info object itself, so one object
 * drives every resend.
 */
package com.chinaums.mpos.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.SignFileManager;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.UploadEleSignInfo;
import com.chinaums.mpos.net.action.ReceiptSignStateUpdateAction;
import com.chinaums.mpos.net.action.SendReceiptSignAction;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 后台上送电子签名：收 ELE_SIGN_ACTION 广播里的 UploadEleSignInfo，静默发给支付服务器；
 * 失败的最多重试 3 次。
 */
public class UploadEleSignatureService extends Service {

    public static final String ACTION = "ELE_SIGN_ACTION";

    private static final int MAX_TRIES = 3;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields null and is ignored.
            UploadEleSignInfo info = (UploadEleSignInfo) intent.getSerializableExtra("UploadEleSignInfo");
            if (info != null) {
                upload(info);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 33) {
            // Context.RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other
            // apps out of this receiver; older versions use the two-argument form.
            registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(ACTION));
        }
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate, and unregistering a receiver that was
        // never registered throws.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void upload(final UploadEleSignInfo info) {
        BaseRequest request;
        if (info.type == 1) {
            ReceiptSignStateUpdateAction.Request r = new ReceiptSignStateUpdateAction.Request();
            r.orderId = info.orderId;
            // Type 1 sends only the order id and this fixed state value, with no signature data.
            r.signState = "2";
            request = r;
        } else {
            SendReceiptSignAction.Request r = new SendReceiptSignAction.Request();
            r.orderId = info.orderId;
            r.signData = info.signData;
            r.signAndRandomNumMD5Data = info.signAndRandomNumMD5Data;
            r.salesSlip = info.salesSlip;
            r.remarks = info.remarks;
            r.needSendSms = info.needSendSms;
            r.notUpdateSignState = info.notUpdateSignState;
            request = r;
        }
        NetManager.send(this, request, NetManager.TIMEOUT.SLOW, BaseResponse.class, false, true, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                // The file is kept until the server accepts the upload, so a failed upload leaves
                // it on disk.
                SignFileManager.getInstance().deleteFile(info.signFile);
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                retry(info);
            }

            @Override
            public void onTimeout(Context context) {
                retry(info);
            }
        });
    }

    private void retry(UploadEleSignInfo info) {
        // Pre-increment counts the attempt that just failed. An info arriving with requestCount 0
        // is sent, resent at counts 1 and 2, and dropped when the count reaches 3, which makes
        // three sends in all.
        if (++info.requestCount < MAX_TRIES) {
            upload(info);
        }
    }
}
