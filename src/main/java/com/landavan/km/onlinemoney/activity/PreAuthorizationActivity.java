/*
 * Screen for choosing a pre-authorization operation, which first makes sure a payment device is
 * bound. onCreate checks the saved merchant and terminal numbers and shows DeviceInfoDialog if
 * either is missing. Confirming valid numbers stores them in merchantId and terminalId and asks
 * UmsPayManager to connect the device. A successful connect sends TCP command 1030, and the
 * numbers are saved to prefs only when that reply succeeds. Each of the four buttons opens
 * PreAuthorizationInfoActivity with a type from 1 to 4.
 */
package com.landavan.km.onlinemoney.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.chinaums.mpos.aar.IUmsPayListener;
import com.chinaums.mpos.aar.UmsPayManager;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.dialog.DeviceInfoDialog;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;

import org.json.JSONObject;

/**
 * 预授权
 */
public class PreAuthorizationActivity extends ZxsyNotifyActivity {

    private DeviceInfoDialog dialog;
    /**
     * Merchant and terminal numbers entered in the dialog, held between the device-connect
     * callback and the 1030 reply that saves them.
     */
    private String merchantId;
    private String terminalId;

    private void checkDeviceBound() {
        String bindedMid = prefs.getString(Key.BANK_PAY_MCH_ID);
        String bindedTid = prefs.getString(Key.BANK_PAY_DEVICE_CODE);
        // Either value missing counts as unbound, so the dialog appears again on each launch until
        // a 1030 reply succeeds.
        if (TextUtils.isEmpty(bindedMid) || TextUtils.isEmpty(bindedTid)) {
            showDeviceInfoDialog();
        }
    }

    private void showDeviceInfoDialog() {
        // The dialog is created once and reused; its listener is set again each time it is shown.
        if (dialog == null) {
            dialog = new DeviceInfoDialog(false);
        }
        dialog.show(getFragmentManager(), "DeviceInfoDiglog");
        dialog.setListener(new DeviceInfoDialog.DeviceInfoListener() {
            @Override
            public void onCancel() {
                // Cancelling closes this screen rather than leaving it open without a bound
                // device.
                PreAuthorizationActivity.this.finish();
            }

            @Override
            public void onConfirm(String mid, String tid) {
                // Only length is checked: the merchant number needs at least 15 characters and the
                // terminal number at least 8. On failure a toast is shown and the input is not
                // used.
                if (TextUtils.isEmpty(mid) || mid.length() < 15) {
                    CommonUtils.showToast(PreAuthorizationActivity.this, "商户号不足15位");
                    return;
                }
                if (TextUtils.isEmpty(tid) || tid.length() < 8) {
                    CommonUtils.showToast(PreAuthorizationActivity.this, "终端号不足8位");
                    return;
                }
                merchantId = mid;
                terminalId = tid;
                bindDevice();
            }
        });
    }

    /**
     * 绑定设备
     */
    private void bindDevice() {
        Bundle requestBundle = new Bundle();
        try {
            JSONObject request = new JSONObject();
            // Device-connect request: business_id selects the operation, data carries the entered
            // numbers, and the whole JSON goes under the ums_request bundle key.
            request.put("business_id", "ums.device.connect.iertsl9s");
            JSONObject business = new JSONObject();
            business.put("billsMID", merchantId);
            business.put("billsTID", terminalId);
            request.put("data", business);
            requestBundle.putString("ums_request", request.toString());
            UmsPayManager.getInstance().umspay(this, requestBundle, new IUmsPayListener() {
                @Override
                public void onReturnResult(final Bundle bundle) {
                    // The result is handled on the UI thread, where the toasts and the TCP call
                    // run.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String result = bundle.getString("ums_response");
                            if (result == null || "".equals(result)) {
                                Toast.makeText(PreAuthorizationActivity.this, "DEMO发生异常(无ums_response)！", Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            try {
                                //json字串转对象  
                                JSONObject response = new JSONObject(result);
                                // Success requires both the matching business_id and the expected
                                // main_code. Any other reply shows its sub_msg, and a reply
                                // without sub_msg falls into the catch below.
                                if ("ums.device.connect.iertsl9s".equals(response.optString("business_id"))
                                        && "MC_110001".equals(response.optString("main_code"))) {
                                    // 连接成功发送TCP
                                    String request = "{\"bank_pay_mch_id\":\"" + merchantId + "\",\"device_code\":\"" + terminalId + "\",\"cmd\":1030}";
                                    // Registers the numbers with the server as command 1030; they
                                    // are saved locally only when onTcpResult sees that reply
                                    // succeed.
                                    connectTcpWithLoading(request);
                                } else {
                                    Toast.makeText(PreAuthorizationActivity.this, response.getString("sub_msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(PreAuthorizationActivity.this, "DEMO发生异常(ums_response错误)！", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A failure while building the JSON is only logged; the connect call is not made and
            // nothing is shown.
            e.printStackTrace();
        }
    }

    @Override
    protected void onTcpResult(TcpJsonInfo result) {
        super.onTcpResult(result);
        switch (result.cmd) {
            case 1030://绑定设备
                if (result.state) {
                    // Saved only after the server accepts the binding, so after a failed 1030
                    // checkDeviceBound still finds the device unbound.
                    prefs.saveString(Key.BANK_PAY_MCH_ID, merchantId);
                    prefs.saveString(Key.BANK_PAY_DEVICE_CODE, terminalId);
                } else {
                    CommonUtils.showToast(PreAuthorizationActivity.this, result.msg);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_authorization);
        checkDeviceBound();
    }

    /**
     * 点击事件
     */
    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        Bundle bundle = new Bundle();
        // Button ids map to types 1 to 4 for PreAuthorizationInfoActivity; any other view returns
        // before anything is started.
        switch (v.getId()) {
            case R.id.bt_1://预授权
                bundle.putInt(Key.TYPE, 1);
                break;
            case R.id.bt_2://预授权完成
                bundle.putInt(Key.TYPE, 2);
                break;
            case R.id.bt_3://预授权撤销
                bundle.putInt(Key.TYPE, 3);
                break;
            case R.id.bt_4://预授权完成撤销
                bundle.putInt(Key.TYPE, 4);
                break;
            default:
                return;
        }
        CommonUtils.startActivity(this, PreAuthorizationInfoActivity.class, bundle);
    }
}
