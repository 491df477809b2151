/*
 * Takes a card payment through UmsPayManager and reports it to the server over TCP. A saved
 * merchant/terminal pair is needed first; otherwise the device dialog collects one, the device is
 * connected, and the server confirms the pair with cmd 1030. Then cmd 1031 asks the server for an
 * order id and sign, startUmsPay runs the card trade, and a successful trade is reported as cmd
 * 1029, whose reply opens the wait or result screen. payListener and onTcpResult drive each step,
 * and a failed trade or a newly confirmed pair ends in a retry dialog whose confirm restarts at
 * cmd 1031.
 */
package com.landavan.km.onlinemoney.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.mpos.aar.IUmsPayListener;
import com.chinaums.mpos.aar.UmsPayManager;
import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.BankDealInfo;
import com.landavan.km.bean.BankParameterInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.MemberInfo;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.dialog.DeviceInfoDialog;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.request.RequestZXSYXJZF;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardPayActivity extends ZxsyNotifyActivity {
    /**
     * totalAmount is shown and charged on the card, while payAmount is what cmd 1029 reports; both
     * come from the Key.AMOUNT extra as "total#pay".
     */
    private String totalAmount;
    private ImageView rotateImage;
    private ObjectAnimator rotateAnimator;
    private TextView amountText;
    private String payAmount;
    private MemberInfo member;
    private String orderId;
    private String sign;
    /**
     * mchId and deviceCode are the confirmed pair used for trades, loaded from prefs; merchantId
     * and terminalId hold a pair typed into the dialog until cmd 1030 succeeds.
     */
    private String mchId;
    private String deviceCode;
    private String merchantId;
    private String terminalId;
    private DeviceInfoDialog deviceInfoDialog;
    private HintDialog confirmDialog;
    private String requestJson;
    /**
     * Sent as out_trade_no in cmd 1029.
     */
    private String unionPayCode;

    private IUmsPayListener payListener = new IUmsPayListener() {

        @Override
        public void onReturnResult(final Bundle response) {

            // Handling runs on the UI thread because it shows toasts and dialogs and starts TCP
            // requests.
            BankCardPayActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String result = response.getString("ums_response");

                    // A missing or empty ums_response stops here with a toast and no retry.
                    if ((result == null) || ("".equals(result))) {
                        Toast.makeText(BankCardPayActivity.this, "DEMO发生异常(无ums_response)！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        JSONObject ums_response = new JSONObject(result);
                        // Branches on business_id and main_code: a trade with MC_110001 is
                        // reported, any other trade outcome shows sub_msg and then the retry
                        // dialog, a connect with MC_110001 is confirmed with the server, and
                        // anything else only shows sub_msg.
                        if (("ums.trade.pay.wo8y2lsu".equals(ums_response.optString("business_id")))

                                && ("MC_110001".equals(ums_response.optString("main_code")))) {

                            // The trade's data.orderId becomes paid_platform_tran_id in cmd 1029.
                            String unionpay_orderid = ums_response.getJSONObject("data").optString("orderId");
                            reportPayResult(unionpay_orderid);
                        } else if ("ums.trade.pay.wo8y2lsu".equals(ums_response.optString("business_id"))) {
                            Toast.makeText(BankCardPayActivity.this, ums_response.getString("sub_msg"), Toast.LENGTH_LONG).show();
                            // Shows the retry dialog half a second after the sub_msg toast.
                            new CountDownTimer(500,500){
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    showRetryDialog();
                                }
                            }.start();

                        }else if ("ums.device.connect.iertsl9s".equals(ums_response.optString("business_id"))
                                && ("MC_110001".equals(ums_response.optString("main_code")))) {

                            // The pending pair, not the saved one, goes to the server; it is saved
                            // only when the cmd 1030 reply succeeds.
                            String paraStr = "{\"bank_pay_mch_id\":\"" + merchantId + "\",\"device_code\":\"" + terminalId + "\",\"cmd\":1030}";
                            connectTcpWithLoading(paraStr);
                        } else {
                            Toast.makeText(BankCardPayActivity.this, ums_response.getString("sub_msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {

                        // Also reached for a trade reply without data or sub_msg, since
                        // getJSONObject and getString throw on missing keys.
                        Toast.makeText(BankCardPayActivity.this, "DEMO发生异常(ums_response错误)！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_pay);
        // The extra is expected to hold a '#': "100.00#90.00" gives a total of 100.00 and a pay
        // amount of 90.00.
        String[] strings = getIntent().getStringExtra(Key.AMOUNT).split("#");
        totalAmount = strings[0];
        payAmount = strings[1];
        member = (MemberInfo) getIntent().getParcelableExtra("info");
        unionPayCode = getIntent().getStringExtra("unionPayCode");
        rotateImage = findViewById(R.id.ble_jz);
        amountText = findViewById(R.id.tv_ys);
        mchId = prefs.getString(Key.BANK_PAY_MCH_ID);
        deviceCode = prefs.getString(Key.BANK_PAY_DEVICE_CODE);
        // Spins the loading image endlessly at one turn per 1.5 s until onDestroy ends it.
        rotateAnimator = ObjectAnimator.ofFloat(rotateImage, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1500);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(Animation.INFINITE);
        rotateAnimator.start();
        amountText.setText(totalAmount);
        startBankPay();
    }

    private void startBankPay() {
        // Both saved values must be non-empty to skip pairing; otherwise the first step is the
        // device dialog.
        if (!TextUtils.isEmpty(mchId) && !TextUtils.isEmpty(deviceCode)) {
            requestBankPay();
        } else {
            showDeviceInfoDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the infinite animator before the activity is torn down.
        rotateAnimator.end();
        super.onDestroy();
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // bt_confirm and bt_cancel come from the retry dialog, which has this activity as its
        // listener: confirm starts a new cmd 1031 round, and cancel closes the activity.
        switch (v.getId()) {
            case R.id.iv_shhsz:
                showDeviceInfoDialog();
                break;
            case R.id.bt_cancel:
                if(confirmDialog != null){
                    confirmDialog.dismiss();
                }
                finish();
                break;
            case R.id.iv_addMember:
                finish();
                break;
            case R.id.bt_confirm:
                if(confirmDialog != null){
                    confirmDialog.dismiss();
                }
                requestBankPay();
                break;
        }
    }

    private void requestBankPay() {
        BankDealInfo bankDealInfo = new BankDealInfo();
        // The reply to cmd 1031 carries order_id and sign, which onTcpResult hands to startUmsPay.
        bankDealInfo.setCmd("1031");
        BankParameterInfo bankParameterInfo = new BankParameterInfo();
        // Amount is sent in cents as an integer string, rounded to the nearest cent. An amount of
        // 12.5 gives "1250" and 38.80 gives "3880".
        bankParameterInfo.setAmount(String.valueOf(Math.round(CommonUtils.parseFloat(totalAmount) * 100.0)));
        bankParameterInfo.setBillsMID(mchId);
        bankParameterInfo.setBillsTID(deviceCode);
        // Without a member, the consumer phone is sent empty.
        bankParameterInfo.setConsumerPhone(member != null ? member.getMobile() : "");
        bankParameterInfo.setOperator(prefs.getString(Key.EMPLEE_NAME));
        bankParameterInfo.setPayType("BANKCARD");
        bankParameterInfo.setCouponType("1");
        bankParameterInfo.setIsShowEVoucherPage("true");
        bankParameterInfo.setIsShowOrderInfo("true");
        bankParameterInfo.setSerialNum("");
        bankParameterInfo.setUnsupportedCardType("0");
        bankParameterInfo.setSaleSlipFavorite("defaultType");
        String orderdata = KMApp.gson.toJson(bankParameterInfo);
        // Braces inside order_data are sent as "((" and "))"
        orderdata = orderdata.replace("{", "((").replace("}", "))");
        bankDealInfo.setOrder_data(orderdata);
        String json = KMApp.gson.toJson(bankDealInfo);
        connectTcp(json,false);

    }

    private void showDeviceInfoDialog() {
        // One dialog instance is reused, and its listener is replaced on every show.
        if(deviceInfoDialog == null){
            deviceInfoDialog = new DeviceInfoDialog(true);
        }
        deviceInfoDialog.show(getFragmentManager(), "DeviceInfoDiglog");
        deviceInfoDialog.setListener(new DeviceInfoDialog.DeviceInfoListener() {
            @Override
            public void onConfirm(String merchant, String terminal) {
                // Merchant numbers shorter than 15 chars and terminal numbers shorter than 8 are
                // rejected with a toast, and nothing is stored.
                if (TextUtils.isEmpty(merchant) || merchant.length() < 15) {
                    CommonUtils.showToast(BankCardPayActivity.this, "商户号不足15位");
                    return;
                }
                if (TextUtils.isEmpty(terminal) || terminal.length() < 8) {
                    CommonUtils.showToast(BankCardPayActivity.this, "终端号不足8位");
                    return;
                }
                // Kept as pending until the server confirms; mchId and deviceCode still hold the
                // previous pair.
                merchantId = merchant;
                terminalId = terminal;
                connectDevice();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void connectDevice() {

        Bundle request = new Bundle();

        try {
            JSONObject info = new JSONObject();
            // The connect reply comes back to payListener under this business_id and, with
            // MC_110001, triggers cmd 1030.
            info.put("business_id", "ums.device.connect.iertsl9s");

            JSONObject data = new JSONObject();
            data.put("billsMID", merchantId);
            data.put("billsTID", terminalId);

            info.put("data", data);
            request.putString("ums_request", info.toString());

            UmsPayManager.getInstance().umspay(BankCardPayActivity.this, request, payListener);

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Needs a prior successful cmd 1031 reply, since orderId and sign come from it; the amount
     * uses the same cent rounding as requestBankPay, so the order and the trade agree.
     */
    private void startUmsPay() {

        Bundle request = new Bundle();

        try {
            String business_id = "ums.trade.pay.wo8y2lsu";

            JSONObject info = new JSONObject();
            info.put("business_id", business_id);

            JSONObject data = new JSONObject();
            data.put("billsMID", mchId);
            data.put("billsTID", deviceCode);
            data.put("merOrderId", orderId);
            data.put("amount", String.valueOf(Math.round(CommonUtils.parseFloat(totalAmount)*100.0)));
            data.put("serialNum", "");
            data.put("operator", prefs.getString(Key.EMPLEE_NAME));
            data.put("unsupportedCardType", "0");
            data.put("consumerPhone", member != null ? member.getMobile() : "");
            data.put("couponType", "1");
            data.put("payType", "BANKCARD");
            data.put("isShowEVoucherPage", "true");
            data.put("isShowOrderInfo", "true");
            data.put("saleSlipFavorite", "defaultType");

            info.put("data", data);
            info.put("sign", sign);
            request.putString("ums_request", info.toString());

        } catch (Exception e) {
            e.printStackTrace();

        }

        UmsPayManager.getInstance().umspay(BankCardPayActivity.this, request, payListener);
    }

    @Override
    protected void onTcpResult(TcpJsonInfo tcpInfo) {
        super.onTcpResult(tcpInfo);
        // Only these three commands are handled here; a failed state for any of them shows the
        // server's msg and leaves the screen as it is.
        if (tcpInfo.cmd == 1029||tcpInfo.cmd == 1030||tcpInfo.cmd == 1031) {
            if (tcpInfo.state) {
                if (tcpInfo.cmd == 1029) {
                    // An is_waiting of 1 opens ZXSYWaitActivity without the bundle; any other
                    // value opens ZXSYResultActivity with type 1 and the parsed info.
                    ZXSYInfo zxsyInfo = KMApp.gson.fromJson(tcpInfo.data, ZXSYInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(Key.TYPE, 1);
                    bundle.putParcelable(Key.DATA, zxsyInfo);
                    if (zxsyInfo.getIs_waiting() == 1) {
                        CommonUtils.startActivity(this,ZXSYWaitActivity.class);
                    } else {
                        CommonUtils.startActivity(this,ZXSYResultActivity.class,bundle);
                    }
                    // Result code 200 is set in both cases before the activity closes.
                    setResult(200,null);
                    finish();
                } else if (tcpInfo.cmd == 1030) {
                    // The pending pair becomes the active pair and is saved to prefs, so later
                    // visits skip the device dialog.
                    mchId = merchantId;
                    deviceCode = terminalId;
                    prefs.saveString(Key.BANK_PAY_MCH_ID, mchId);
                    prefs.saveString(Key.BANK_PAY_DEVICE_CODE, deviceCode);
                    showRetryDialog();
                } else {
                    // A data string without order_id or sign is only logged, and no trade starts.
                    try {
                        JSONObject dataJson = new JSONObject(tcpInfo.data);
                        orderId = dataJson.getString("order_id");
                        sign = dataJson.getString("sign");
                        startUmsPay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                CommonUtils.showToast(this, tcpInfo.msg);
            }
        }
    }

    private void showRetryDialog() {
        // Created once and reconfigured on every show; this activity receives both button clicks.
        if(confirmDialog == null){
            confirmDialog = new HintDialog(this);
        }

        confirmDialog.setConfirmListener(this);
        confirmDialog.setCancelListener(this);
        confirmDialog.setHint("温馨提示");
        confirmDialog.setupDialog(getResources().getColor(R.color.text_normal));
        confirmDialog.setButtonColors(Color.WHITE, getResources().getColor(R.color.text_check));
        confirmDialog.setConfirmText("重新支付");
        confirmDialog.setTitle("是否继续支付");
        confirmDialog.setCancelText("返回");
        confirmDialog.setCanceledOnTouch(true);
        confirmDialog.show();
    }

    private void reportPayResult(String unionpay_orderid) {
        // A null unionPayCode is sent as an empty out_trade_no.
        unionPayCode = TextUtils.isEmpty(unionPayCode)?"":unionPayCode;
        // With a member, the request also carries the user id and the coupon and member discount
        // fields taken from MemberInfo.
        if (member!=null) {
            RequestZXSYXJZF request = new RequestZXSYXJZF();
            request.setCmd(1029);
            request.setUser_id(member.getUser_id());
            request.setAmount(payAmount);
            request.setOut_trade_no(unionPayCode);
            request.setPaid_platform_tran_id(unionpay_orderid);
            request.setCoupon_id(member.getCoupon_id());
            request.setCoupon_type(member.getCoupon_type());
            request.setCoupon_discount_amount(String.valueOf(member.getCoupon_discount_amount()));
            request.setMem_discount_amount(String.valueOf(member.getMem_discount_amount()));
            requestJson = KMApp.gson.toJson(request);
        } else {
            // Without a member, the JSON is assembled by hand with the amount inserted as a bare
            // number, so a pay amount of 90.00 gives "amount":90.00.
            requestJson = "{\"amount\":" + payAmount + ",\"out_trade_no\":\"" + unionPayCode + "\",\"cmd\":1029,\"paid_platform_tran_id\":\"" + unionpay_orderid + "\"}";
        }
        connectTcpWithLoading(requestJson);
    }
}
