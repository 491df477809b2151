/*
 * Handles each decoded barcode according to a mode read from the launching intent's Key.TYPE
 * extra, which defaults to 100. Mode 100 accepts a 12-character code that passes isValidCode and
 * hands it to ConfigBleActivity. Mode 101 accepts a 15-character code containing a hyphen, and
 * mode 102 accepts any non-empty text; both return the code to the caller as Key.DATA with
 * RESULT_OK. A rejected code restarts the preview so the user can scan again.
 */
package com.landavan.km.main.shopmanage.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.zxing.BaseScanActivity;
import com.google.zxing.Result;

/**
 * 扫描设备信息
 */
public class ScanDeviceActivity extends BaseScanActivity {

    /**
     * Holds 0 only until onCreate reads the extra; a value outside 100 to 102 matches no branch,
     * so a scan then neither finishes the screen nor restarts the preview.
     */
    private int mode = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public void onBarcodeScanned(Result rawResult, Bitmap barcode, float scaleFactor) {
        super.onBarcodeScanned(rawResult, barcode, scaleFactor);

        String result = rawResult.toString();

        if (mode == 100) {
            // 蓝牙扫码
            if (TextUtils.isEmpty(result) || result.length() != 12 || !isValidCode(result)) {
                restartPreview();
            } else {
                Bundle extra = new Bundle();
                extra.putString(Key.DATA, result);
                CommonUtils.startActivity(this, ConfigBleActivity.class, extra);
                finish();
            }
        } else if (mode == 101) {
            // 需要15位且含"-"的编码，返回给调用方
            if (TextUtils.isEmpty(result) || result.length() != 15 || !result.contains("-")) {
                restartPreview();
            } else {
                Intent data = new Intent();
                data.putExtra(Key.DATA, result);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else if (mode == 102) {
            // 任意非空内容，返回给调用方
            if (TextUtils.isEmpty(result)) {
                restartPreview();
            } else {
                Intent data = new Intent();
                data.putExtra(Key.DATA, result);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mode = intent.getIntExtra(Key.TYPE, 100);
    }
}
