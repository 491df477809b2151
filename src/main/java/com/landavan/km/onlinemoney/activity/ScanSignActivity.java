/*
 * Scans a sign-in QR code and sends it as command 1020 over the base class's TCP channel, then
 * waits for one matching reply. The sign_type extra read in onCreate decides what success does:
 * type 0 opens ZXSYActivity with the same extras, and any other type returns RESULT_OK to the
 * caller. A failed reply restarts scanning after 1000 ms, and the skip button bypasses sign-in.
 */
package com.landavan.km.onlinemoney.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.net.request.RequestZXSY;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.zxing.BaseScanActivity;
import com.google.zxing.Result;

public class ScanSignActivity extends BaseScanActivity implements SurfaceHolder.Callback {

    String requestJson;
    private int signType;
    /**
     * Pairs each sent request with its first 1020 reply; later replies are dropped.
     */
    private boolean awaitingResponse = false;

    @Override
    protected void onTcpResponse(TcpJsonInfo item) {
        super.onTcpResponse(item);
        if (item.cmd != 1020)
            return;

        if (!awaitingResponse) {
            return;
        }
        awaitingResponse = false;

        if (item.state) {
            if (signType == 0) {
                CommonUtils.startActivity(this, ZXSYActivity.class, getIntent().getExtras());
            } else
                setResult(RESULT_OK);
            finish();
        } else {
            restartPreviewAfterDelay(1000L);
        }
    }

    @Override
    public void onBarcodeScanned(Result result, Bitmap barcode, float scaleFactor) {
        super.onBarcodeScanned(result, barcode, scaleFactor);
        String content = result.toString();
        // Any non-empty code is sent without a format check.
        if (content.equals("")) {
          restartPreview();
        } else {
            requestSign(content);
        }
    }

    private void requestSign(String code) {
        RequestZXSY request = new RequestZXSY(1020);
        request.setDynamic_key(code);
        requestJson = KMApp.gson.toJson(request);
        awaitingResponse = true;
        sendRequest(requestJson);
    }

    @Override
    public void retryRequest() {
        super.retryRequest();
        // Resends the stored JSON and waits for a reply again.
        awaitingResponse = true;
        sendRequest(requestJson);
    }

    @Override
    protected void onCloseRequested() {
        super.onCloseRequested();
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxsy_scan_sign;
    }

    @Override
    public void onBackPressed() {
    	// Releases the scanner before the default back handling closes the screen.
    	releaseScanner();
        super.onBackPressed();
    }

    @Override
    public void onNoDoubleClick(View view) {
        if (view.getId() == R.id.bt_skip) {
            if (signType == 0) {
                Bundle bundle = getIntent().getExtras();
                // Passes isSign as 0 along with the original extras.
                bundle.putInt("isSign", 0);
                CommonUtils.startActivity(this, ZXSYActivity.class, bundle);
            }
            // For any other sign type, skipping closes the screen without setting a result.
            finish();
        } else if(view.getId() == R.id.iv_back){
            onBackPressed();
        }
        else
            super.onNoDoubleClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signType = getIntent().getIntExtra("sign_type", 0);
        setHintText("请扫描收银二维码进行签到");
    }

}
