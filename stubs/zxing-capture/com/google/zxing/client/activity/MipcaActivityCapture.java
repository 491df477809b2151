// Stand-in for the camera scan screen com.google.zxing.client.activity.MipcaActivityCapture (a capture activity that
// ships beside ZXing, not part of ZXing core). The camera is a device that can't be had here: the screen hands back
// the code a test (or the driver) gave it, in the extra EXTRA_CODE of the starting intent or through setNextCode,
// and returns RESULT_OK with it under "result" and "CAPTURERESULT", the starting extras (TransactionInfo ...) passed
// back; with no code it returns RESULT_CANCELED, as when the user backs out of the scanner.
package com.google.zxing.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {

    /** Extra of the starting intent: the code the "camera" sees. */
    public static final String EXTRA_CODE = "scan_code";

    private static String nextCode;

    /** The code the next scan screen reads, once. */
    public static void setNextCode(String code) {
        nextCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String code = intent.getStringExtra(EXTRA_CODE);
        if (code == null) {
            code = nextCode;
        }
        nextCode = null;
        if (code == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            if (intent.getExtras() != null) {
                data.putExtras(intent.getExtras());
            }
            data.removeExtra(EXTRA_CODE);
            data.putExtra("result", code);
            data.putExtra("CAPTURERESULT", code);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
