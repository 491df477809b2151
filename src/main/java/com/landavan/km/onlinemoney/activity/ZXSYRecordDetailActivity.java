/*
 * Shows one transaction record passed in through the intent, using a full layout for deal types 1
 * and 19 and a simple layout for every other type, and lets the user print it or cancel it.
 * Printing is an HTTP POST, while cancelling goes through one of three paths: a direct TCP command
 * 1018, a two-step bank-card path (command 1032 for a sign, then a card-terminal cancel, then
 * 1018), or ScanModeActivity for a result. Any updated record from those paths replaces
 * recordInfo, is redrawn by showFullRecord and sets changed, so that going back reports RESULT_OK
 * to the caller.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.mpos.aar.IUmsPayListener;
import com.chinaums.mpos.aar.UmsPayManager;
import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.BankDealInfo;
import com.landavan.km.bean.BankParameterInfo;
import com.landavan.km.bean.EmpRecordInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestZXSY;
import com.landavan.km.net.request.RequestZXSYRecordPrint;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

public class ZXSYRecordDetailActivity extends ZxsyNotifyActivity {


    /**
     * The record on screen, replaced by the updated record after a successful cancel and kept
     * across recreation by onSaveInstanceState.
     */
    private EmpRecordInfo recordInfo;
    /**
     * Set once the record has been updated; onBackPressed reads it to return RESULT_OK so the
     * caller knows to refresh.
     */
    boolean changed = false;

    /**
     * These fields belong to the full layout only. A null orderIdView means the layout2 stub has
     * not been inflated yet, and that matters because a ViewStub can be inflated only once.
     */
    TextView orderIdView = null;
    TextView accountView = null;
    TextView cardNoView = null;
    TextView amountView = null;
    TextView discountView = null;
    TextView paidView = null;
    TextView onlinePayView = null;
    TextView offlinePayView = null;
    TextView extraView = null;
    TextView stateView = null;
    TextView typeView = null;
    TextView timeView = null;
    TextView cardLabelView = null;
    TextView payTypeLabelView = null;
    TextView cashLabelView = null;
    Button cancelButton = null;
    /**
     * Read from the "is_cancel_deal" extra; only the value 1 allows the cancel button to appear.
     */
    private int isCancelDeal;
    private String empId;
    private String shopId;
    private HintDialog confirmDialog;

    /**
     * Sets the label for the online payment part. Types 4 and 6 both read as bank card, and any
     * other type returns early, leaving the label's layout text unchanged.
     */
    private void showPayType(int status, TextView textView) {
        String text = "";
        switch (status) {
            case 1://支付宝支付
                text = "支付宝支付";
                break;
            case 2://微信支付
                text = "微信支付";
                break;
            case 6://银行卡支付
                text = "银行卡支付";
                break;
            case 4://银行卡支付
                text = "银行卡支付";
                break;
            default:
                return;
        }
        textView.setText(text);
    }

    /**
     * Deal types 1 and 19 get the full layout with payment breakdown and cancel button; all other
     * types get the simple layout.
     */
    private void showRecord(EmpRecordInfo recordInfo) {


        if (recordInfo.getDeal_type() == 1 || recordInfo.getDeal_type() == 19) {//消费
            showFullRecord(recordInfo);
        } else {
            showSimpleRecord(recordInfo);
        }


    }

    /**
     * Inflates the layout1 stub. The local views shadow the fields of the same names, so the
     * fields stay null and a later showFullRecord call would still inflate layout2. Deal types
     * other than 2, 7, 10, 13 and 14 leave the type view untouched.
     */
    private void showSimpleRecord(EmpRecordInfo info) {

        ViewStub layout1 = findViewById(R.id.layout1);
        View view = layout1.inflate();
        TextView orderIdView;
        TextView accountView;
        TextView cardNoView;
        TextView amountView;
        TextView typeView;
        TextView timeView;
        TextView cardLabelView;
        TextView label;

        orderIdView = view.findViewById(R.id.tv_ddh);
        accountView = view.findViewById(R.id.tv_zh);
        cardNoView = view.findViewById(R.id.tv_hykh);
        amountView = view.findViewById(R.id.tv_jyje);
        typeView = view.findViewById(R.id.tv_jylx);
        timeView = view.findViewById(R.id.tv_jysj);
        cardLabelView = view.findViewById(R.id.textViewkh);
        label = view.findViewById(R.id.textView3);

        orderIdView.setText(info.getSn());
        accountView.setText(info.getMobile());
        timeView.setText(info.getDeal_time());
        if (info.getDeal_type() == 2) {
            // Pay type 0 picks one string resource and any other pay type picks the other.
            typeView.setText(info.getPay_type() == 0 ? R.string.xjcz : R.string.zxcz);
        } else if (info.getDeal_type() == 7) {
            typeView.setText(R.string.tk);
        } else if (info.getDeal_type() == 10) {//积分兑换
            label.setText("兑换积分");
            typeView.setText(R.string.jfdh);
        } else if (info.getDeal_type() == 13) {
            typeView.setText("年/次卡验证");
            label.setText("刷卡名称");
        } else if (info.getDeal_type() == 14) {
            label.setText("兑换内容");
            typeView.setText("兑换券兑换");
            if (info.getIs_present() == 1) {
                typeView.append("(赠)");
            }
        }
        // The amount slot shows the record's content text, which the label changes above
        // reinterpret for types 10, 13 and 14.
        amountView.setText(info.getContent());
        String cardNo = info.getCard_no();
        // With no card number, both the label and the value are hidden rather than showing an
        // empty row.
        if (TextUtils.isEmpty(cardNo)) {
            cardLabelView.setVisibility(View.GONE);
            cardNoView.setVisibility(View.GONE);
        } else {
            cardNoView.setText(cardNo);
        }
    }


    /**
     * Called from showRecord, from the 1018 reply in onTcpResult and from onActivityResult, so it
     * may run repeatedly; it inflates the stub on the first call only and re-applies every value
     * and visibility each time.
     */
    private void showFullRecord(EmpRecordInfo info) {

        if (orderIdView == null) {
            ViewStub layout2 = findViewById(R.id.layout2);
            View view = layout2.inflate();

            orderIdView = view.findViewById(R.id.tv_ddh);
            accountView = view.findViewById(R.id.tv_zh);
            cardNoView = view.findViewById(R.id.tv_hykh);
            amountView = view.findViewById(R.id.tv_jyje);
            discountView = view.findViewById(R.id.tv_yhje);
            paidView = view.findViewById(R.id.tv_ssje);
            onlinePayView = view.findViewById(R.id.tv_zxzf);
            offlinePayView = view.findViewById(R.id.tv_yezf);
            stateView = view.findViewById(R.id.tv_state);
            typeView = view.findViewById(R.id.tv_jylx);
            timeView = view.findViewById(R.id.tv_jysj);
            cardLabelView = view.findViewById(R.id.textViewkh);
            payTypeLabelView = view.findViewById(R.id.textView6);
            cashLabelView = view.findViewById(R.id.textView7);
            cancelButton = view.findViewById(R.id.bt_qx);
        }


        orderIdView.setText(info.getSn());
        accountView.setText(info.getMobile());
        timeView.setText(info.getDeal_time());
        try {
            // Each payment part is shown only when its amount is above zero. If an amount string
            // does not parse, the exception skips the remaining visibility updates in this block,
            // and the layout defaults are kept.
            payTypeLabelView.setVisibility(Double.parseDouble(info.getOnline_pay_amount()) > 0 ? View.VISIBLE : View.GONE);
            onlinePayView.setVisibility(Double.parseDouble(info.getOnline_pay_amount()) > 0 ? View.VISIBLE : View.GONE);
            cashLabelView.setVisibility(Double.parseDouble(info.getOffline_pay_amount()) > 0 ? View.VISIBLE : View.GONE);
            offlinePayView.setVisibility(Double.parseDouble(info.getOffline_pay_amount()) > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showPayType(info.getPay_type(), payTypeLabelView);
        // Pay type 5 relabels the offline part as cash payment.
        if (info.getPay_type() == 5) {
            cashLabelView.setText("现金支付");
        }
        // Paid is online plus offline, rounded half-up to two places, and the discount is the
        // total amount minus paid. For example, amount 100, online 60.5 and offline 20 give paid
        // 80.50 and discount 19.50.
        BigDecimal payBig = new BigDecimal(info.getOnline_pay_amount()).add(new BigDecimal(info.getOffline_pay_amount())).setScale(2, BigDecimal.ROUND_HALF_UP);
        String pay = payBig.toString();
        paidView.setText(pay + "元");
        String price = new BigDecimal(info.getAmount()).subtract(payBig).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        discountView.setText(price + "元");

        offlinePayView.setText(CommonUtils.formatMoney(info.getOffline_pay_amount()) + "元");
        onlinePayView.setText(CommonUtils.formatMoney(info.getOnline_pay_amount()) + "元");
        // Only an uncancelled type-1 deal opened with isCancelDeal 1 can show the cancel button.
        // Admins get 24 hours (86,400,000 ms) from the deal time, and others get 2 hours
        // (7,200,000 ms) and never for pay type 5.
        if (info.getDeal_type() == 1) {
            typeView.setText(R.string.xf);
            if (info.getIs_cancelled() == 1 || isCancelDeal != 1) {
                cancelButton.setVisibility(View.GONE);
            } else {
                long dealTime = CommonUtils.parseDate(info.getDeal_time()).getTime();
                if (prefs.getInt(Key.IS_ADMIN, 0) == 1) {
                    if (System.currentTimeMillis() - dealTime <= 1000 * 60 * 60 * 24) {
                        cancelButton.setVisibility(View.VISIBLE);
                    } else {
                        cancelButton.setVisibility(View.GONE);
                    }
                } else {
                    if (System.currentTimeMillis() - dealTime <= 1000 * 60 * 60 * 2) {
                        cancelButton.setVisibility(View.VISIBLE);
                        if (info.getPay_type() == 5) {
                            cancelButton.setVisibility(View.GONE);
                        }
                    } else {
                        cancelButton.setVisibility(View.GONE);
                    }
                }
            }
        } else if (info.getDeal_type() == 19) {//取消交易
            typeView.setText("取消交易");
            stateView.setText("取消成功");
            cancelButton.setVisibility(View.GONE);
        }
        // Placed after the deal-type branches so that pay type 6 hides the button whatever they
        // decided.
        if (info.getPay_type() == 6) {
            cancelButton.setVisibility(View.GONE);
        }
        amountView.setText(info.getContent());
        String cardNo = info.getCard_no();
        if (TextUtils.isEmpty(cardNo)) {
            cardLabelView.setVisibility(View.GONE);
            cardNoView.setVisibility(View.GONE);
        } else {
            cardNoView.setText(cardNo);
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        // Handles the back, print and cancel buttons, plus the confirm and cancel ids used by the
        // hint dialog, which has this activity as its listener.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ib_print:
                printRecord();
                break;
            case R.id.bt_qx:
                // Pay types 5 and 4 are cancelled from this screen and need an admin confirmation;
                // the remaining types are cancelled in ScanModeActivity.
                if (recordInfo.getPay_type() == 5 || recordInfo.getPay_type() == 4) {
                    if (prefs.getInt(Key.IS_ADMIN, 0) == 1) {
                        confirmDialog = new HintDialog(this);
                        confirmDialog.setConfirmListener(this);
                        confirmDialog.setCancelListener(this);
                        confirmDialog.setHint("温馨提示");
                        confirmDialog.setupDialog(getResources().getColor(R.color.text_normal));
                        confirmDialog.setButtonColors(0xffffffff, getResources().getColor(R.color.text_check));
                        confirmDialog.setTitle("确定要取消当前交易吗?");
                        confirmDialog.show();
                    } else {
                        CommonUtils.showToast(this, "管理员才能取消");
                    }
                } else {
                    // Type 6 and the deal id are passed to the scan screen; request code 1 is not
                    // checked, and onActivityResult takes any RESULT_OK as the cancelled record.
                    Bundle extra = new Bundle();
                    extra.putInt(Key.TYPE, 6);
                    extra.putInt(Key.ID, recordInfo.getId()); // 交易ID
                    CommonUtils.startActivityForResult(this, ScanModeActivity.class, 1, extra);
                }
                break;
            case R.id.bt_confirm:
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                // A bank-card deal with a platform transaction id must be cancelled on the card
                // terminal first, so it takes the 1032 path. Any other confirmed cancel sends 1018
                // at once with the record id and an empty key.
                if (!TextUtils.isEmpty(recordInfo.getPaid_platform_tran_id()) && recordInfo.getPay_type() == 4) {
                    requestBankCancel();
                    return;
                }
                RequestZXSY refundZXSYRequest = new RequestZXSY(1018);
                refundZXSYRequest.setId(recordInfo.getId());
                refundZXSYRequest.setKey("");
                connectTcpWithLoading(KMApp.gson.toJson(refundZXSYRequest));
                break;
            case R.id.bt_cancel:
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before showRecord because showFullRecord reads isCancelDeal when
        // choosing the cancel button's visibility. A missing record leaves both stubs uninflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxsy_jyjl_detail);

        isCancelDeal = getIntent().getIntExtra("is_cancel_deal", 0);
        empId = getIntent().getStringExtra("emp_id");
        shopId = getIntent().getStringExtra("shop_id");

        // The record is read from the intent on a fresh start. After recreation it is read from
        // the saved state.
        if (savedInstanceState == null) {
            recordInfo = getIntent().getParcelableExtra(Key.INFO);
        } else {
            recordInfo = savedInstanceState.getParcelable(Key.INFO);
        }
        if (recordInfo != null) {
            showRecord(recordInfo);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the current record keeps an already cancelled record on screen after recreation
        // instead of the original one from the intent.
        super.onSaveInstanceState(outState);
        outState.putParcelable(Key.INFO, recordInfo);
    }


    @Override
    protected void onTcpResult(TcpJsonInfo json) {
        super.onTcpResult(json);
        if (json.cmd != 1018 && json.cmd != 1032)
            return;
        if (json.state) {
            if (json.cmd == 1018) {
                EmpRecordInfo zxsyInfo = KMApp.gson.fromJson(json.data, EmpRecordInfo.class);
                recordInfo = zxsyInfo;
                changed = true;
                showFullRecord(zxsyInfo);
            } else {//银联取消
                try {
                    JSONObject jsonObject = new JSONObject(json.data);
                    // The sign must be stored before startTerminalCancel runs, because that method
                    // reads the field. If "sign" is absent, getString throws, and the terminal
                    // cancel is never launched.
                    sign = jsonObject.getString("sign");
                    startTerminalCancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            CommonUtils.showToast(this, json.msg);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            changed = true;
            EmpRecordInfo cancelInfo = data.getParcelableExtra(Key.DATA);
            recordInfo = cancelInfo;
            showFullRecord(cancelInfo);
        }
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        CommonUtils.showToast(this, "打印发送成功");
    }

    /**
     * Posts to /sys/PrintDealDetail with the employee and shop ids from the intent and the
     * record's id, deal type and serial number.
     */
    private void printRecord() {
        RequestZXSYRecordPrint printRequest = new RequestZXSYRecordPrint("/sys/PrintDealDetail");
        printRequest.setEmp_id(empId);
        printRequest.setShop_id(shopId);
        printRequest.setDeal_id(recordInfo.getId());
        printRequest.setDeal_type(recordInfo.getDeal_type());
        printRequest.setSn(recordInfo.getSn());
        NetRequest request = new NetRequest(printRequest, 0);
        request.setMethod(NetRequest.METHOD.POST);
        sendRequest(request);

    }

    /**
     * Filled by the 1032 reply and consumed by startTerminalCancel.
     */
    private String sign;


    /**
     * Step two of the bank-card cancel. It builds the ums_request JSON from the merchant and
     * terminal ids in prefs, the platform transaction id as the order id and the sign from the
     * 1032 reply, then hands it to UmsPayManager. If the JSON build fails, the request bundle is
     * still passed on, but without ums_request.
     */
    private void startTerminalCancel() {
        Bundle requestData = new Bundle();
        try {
            JSONObject request = new JSONObject();
            request.put("business_id", "ums.trade.pay.cancel.3swpkouq");
            JSONObject content = new JSONObject();
            content.put("billsMID", prefs.getString(Key.BANK_PAY_MCH_ID));
            content.put("billsTID", prefs.getString(Key.BANK_PAY_DEVICE_CODE));
            content.put("orderId", recordInfo.getPaid_platform_tran_id());
            content.put("operator", prefs.getString(Key.EMPLEE_NAME));
            content.put("payType", "BANKCARD");
            content.put("isShowEVoucherPage", "true");
            content.put("saleSlipFavorite", "defaultType");
            request.put("data", content);
            request.put("sign", sign);
            requestData.putString("ums_request", request.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is handled through runOnUiThread because it shows toasts and starts a TCP
        // request with a loading indicator.
        UmsPayManager.getInstance().umspay(this, requestData, new IUmsPayListener() {
            @Override
            public void onReturnResult(final Bundle data) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String result = data.getString("ums_response");
                        // A null or empty response is ignored silently, with no message and no
                        // 1018 request.
                        if (result == null || "".equals(result)) {
                            return;
                        }
                        try {

                            JSONObject json = new JSONObject(result);
                            // Only a reply for the same business id with main code MC_110001
                            // counts as success, and it then sends the same 1018 command as the
                            // direct cancel path. Any other reply shows its sub_msg, and a reply
                            // that does not parse shows a fixed message.
                            if ("ums.trade.pay.cancel.3swpkouq".equals(json.optString("business_id")) && "MC_110001".equals(json.optString("main_code"))) {
                                RequestZXSY refundZXSYRequest = new RequestZXSY(1018);
                                refundZXSYRequest.setId(recordInfo.getId());
                                refundZXSYRequest.setKey("");
                                connectTcpWithLoading(KMApp.gson.toJson(refundZXSYRequest));
                            } else {
                                Toast.makeText(ZXSYRecordDetailActivity.this, json.getString("sub_msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(ZXSYRecordDetailActivity.this, "DEMO发生异常(ums_response错误)！", Toast.LENGTH_SHORT).show();
                        }
                    }


                });
            }
        });
    }

    /**
     * Step one of the bank-card cancel: send command 1032. Its reply carries the sign that
     * startTerminalCancel needs before the card-terminal cancel can start.
     */
    private void requestBankCancel() {
        BankDealInfo bankDealInfo = new BankDealInfo();
        bankDealInfo.setCmd("1032");
        BankParameterInfo order_data = new BankParameterInfo();
        order_data.setBillsMID(prefs.getString(Key.BANK_PAY_MCH_ID));
        order_data.setBillsTID(prefs.getString(Key.BANK_PAY_DEVICE_CODE));
        order_data.setOrderId(recordInfo.getPaid_platform_tran_id());
        order_data.setIsShowEVoucherPage("true");
        order_data.setOperator(prefs.getString(Key.EMPLEE_NAME));
        order_data.setPayType("BANKCARD");
        order_data.setSaleSlipFavorite("defaultType");
        // The serialized order object has its braces swapped for doubled parentheses before being
        // nested as a string. For example, {"payType":"BANKCARD"} becomes
        // (("payType":"BANKCARD")).
        String replace = KMApp.gson.toJson(order_data).replace("{", "((").replace("}", "))");
        bankDealInfo.setOrder_data(replace);
        // The reply comes back through onTcpResult as command 1032, which stores the sign and
        // calls startTerminalCancel.
        connectTcp(KMApp.gson.toJson(bankDealInfo), false);
    }
}
