/*
 * Lists open pre-authorizations for one authorization number and runs a follow-up operation on the
 * chosen one through UmsPayManager. onCreate reads the type, authorization number and amount from
 * the intent and requests the list with TCP command 1035. Tapping a row stores it in selectedInfo
 * and requests a signature with command 1032. That reply sets sign and starts the payment call,
 * whose successful result is posted back as command 1036, 1037 or 1038 by type. A successful post
 * ends the screen with result code 99 and the converted amount.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chinaums.mpos.aar.IUmsPayListener;
import com.chinaums.mpos.aar.UmsPayManager;
import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.BankDealInfo;
import com.landavan.km.bean.BankParameterInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.PreAuthorizationInfo;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.onlinemoney.adapter.PreAuthAdapter;
import com.landavan.km.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预授权
 */
public class PreAuthorizationDetailActivity extends ZxsyNotifyActivity {

    private int type;//1.预授权  2.预授权完成  3.预授权撤销 4.预授权完成撤销
    private String authCode; //授权号
    private String completeAmount; //完成金额
    private String dealTime;//交易日期
    private String sign;//验签
    private String amount;//完成金额
    private ListView listView;
    private RelativeLayout emptyView;
    private PreAuthAdapter adapter;
    /**
     * Row picked from the list; requestSign, startUmsPay and submitPayResult all read it, so it
     * must be set before the sign request is sent.
     */
    private PreAuthorizationInfo selectedInfo;

    /**
     * 发起银联商务预授权交易
     */
    private void startUmsPay() {
        Bundle requestBundle = new Bundle();
        try {
            JSONObject request = new JSONObject();
            JSONObject business = new JSONObject();
            // Merchant and terminal numbers are the values saved after a successful device
            // binding.
            business.put("billsMID", prefs.getString(Key.BANK_PAY_MCH_ID));
            business.put("billsTID", prefs.getString(Key.BANK_PAY_DEVICE_CODE));
            if (type == 2) {//预授权完成
                // Completion also sends an order id and the amount in hundredths: completeAmount
                // "12.34" gives Math.round(12.34 * 100.0) = 1234, and the rounding absorbs float
                // error.
                request.put("business_id", "ums.trade.preauth.complete.ogkg8cf2");
                //商户订单号
                business.put("merOrderId", selectedInfo.getOrder_id());
                //付款金额，|1:100
                business.put("amount", String.valueOf(Math.round(CommonUtils.parseFloat(completeAmount) * 100.0)));
                //操作员号
                business.put("operator", prefs.getString(com.landavan.km.bean.Key.EMPLEE_NAME));
                //原授权号
                business.put("originAuthNo", authCode);
                business.put("isUseBankcard", "true");
                //原预授权交易订单号
                business.put("originOrderId", selectedInfo.getBills_order_id());
            } else if (type == 3) {//预授权撤销
                // Cancellation and completion-cancellation send the original order id and
                // authorization number, but no amount.
                request.put("business_id", "ums.trade.preauth.cancel.q4nro9ty");
                //原预授权交易订单号
                business.put("originOrderId", selectedInfo.getBills_order_id());
                //原授权号
                business.put("originAuthNo", authCode);
                business.put("isUseBankcard", "true");
                //操作员号
                business.put("operator", prefs.getString(com.landavan.km.bean.Key.EMPLEE_NAME));
            } else if (type == 4) {//预授权完成撤销
                request.put("business_id", "ums.trade.preauth.complete.cancel.z2nhgt43");
                //原资金订单号
                business.put("originOrderId", selectedInfo.getBills_order_id());
                //原授权号
                business.put("originAuthNo", authCode);
                business.put("isUseBankcard", "true");
                //操作员号
                business.put("operator", prefs.getString(com.landavan.km.bean.Key.EMPLEE_NAME));
            }
            request.put("data", business);
            // sign is set only by the 1032 reply, and this method is called only from there, so it
            // always runs after requestSign has succeeded.
            request.put("sign", sign);
            requestBundle.putString("ums_request", request.toString());
            UmsPayManager.getInstance().umspay(this, requestBundle, umsPayListener);
        } catch (Exception e) {
            // A failure while building the JSON is only logged, and no payment call is made.
            e.printStackTrace();
        }
    }

    /**
     * 向服务器请求验签
     */
    private void requestSign() {
        // Signature request: its fields mirror those startUmsPay will send, with the amount and
        // merchant order id added only for type 2.
        BankDealInfo requestSignInfo = new BankDealInfo();
        requestSignInfo.setCmd("1032");
        BankParameterInfo requestData = new BankParameterInfo();
        requestData.setBillsMID(prefs.getString(com.landavan.km.bean.Key.BANK_PAY_MCH_ID));
        requestData.setBillsTID(prefs.getString(com.landavan.km.bean.Key.BANK_PAY_DEVICE_CODE));
        requestData.setOperator(prefs.getString(com.landavan.km.bean.Key.EMPLEE_NAME));
        requestData.setOriginAuthNo(authCode);
        requestData.setOriginOrderId(selectedInfo.getBills_order_id());
        requestData.setIsUseBankcard("true");
        if (type == 2) {
            requestData.setAmount(String.valueOf(Math.round(CommonUtils.parseFloat(completeAmount) * 100.0)));
            requestData.setMerOrderId(selectedInfo.getOrder_id());
        }
        // The parameter JSON is embedded with its braces replaced by double parentheses, so
        // {"amount":"1234"} becomes (("amount":"1234")); any brace inside a value is replaced as
        // well.
        requestSignInfo.setOrder_data(KMApp.gson.toJson(requestData).replace("{", "((").replace("}", "))"));
        // Sent without a loading indicator; the reply comes back to onTcpResult as command 1032.
        connectTcp(KMApp.gson.toJson(requestSignInfo), false);
    }

    private IUmsPayListener umsPayListener = new IUmsPayListener() {
        @Override
        public void onReturnResult(final Bundle bundle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String result = bundle.getString("ums_response");
                    if (result == null || "".equals(result)) {
                        Toast.makeText(PreAuthorizationDetailActivity.this, "DEMO发生异常(无ums_response)！", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    try {
                        JSONObject response = new JSONObject(result);
                        // Each of the three operations counts as done only with its own
                        // business_id and the expected main_code, and each passes the response
                        // data to submitPayResult. Any other reply shows sub_msg.
                        if ("ums.trade.preauth.complete.ogkg8cf2".equals(response.optString("business_id"))
                                && "MC_110001".equals(response.optString("main_code"))) {
                            //预授权完成成功
                            submitPayResult(response.getJSONObject("data"));
                        } else if ("ums.trade.preauth.cancel.q4nro9ty".equals(response.optString("business_id"))
                                && "MC_110001".equals(response.optString("main_code"))) {
                            //预授权撤销成功
                            submitPayResult(response.getJSONObject("data"));
                        } else if ("ums.trade.preauth.complete.cancel.z2nhgt43".equals(response.optString("business_id"))
                                && "MC_110001".equals(response.optString("main_code"))) {
                            //预授权完成撤销成功
                            submitPayResult(response.getJSONObject("data"));
                        } else {
                            Toast.makeText(PreAuthorizationDetailActivity.this, response.getString("sub_msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Also catches failures thrown from submitPayResult, such as a non-numeric
                        // amount in the response.
                        Toast.makeText(PreAuthorizationDetailActivity.this, "DEMO发生异常(ums_response错误)！", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

        }
    };

    private String divideToString(String first, String second) {
        // If either value is empty, an empty string is returned instead of a number.
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return "";
        } else {
            // Divides exactly, then rounds to two places: "1234" / "100" = 12.34. A non-numeric
            // string throws NumberFormatException.
            BigDecimal amount = new BigDecimal(first).divide(new BigDecimal(second)).setScale(2, BigDecimal.ROUND_HALF_UP);
            return amount.toString();
        }
    }

    /**
     * 提交预授权结果到服务器
     */
    private void submitPayResult(JSONObject response) {
        // The type selects the command; any other type leaves the command unset.
        PreAuthorizationInfo info = new PreAuthorizationInfo();
        if (type == 2) {
            info.setCmd(1036);
        } else if (type == 3) {
            info.setCmd(1037);
        } else if (type == 4) {
            info.setCmd(1038);
        }
        // The selected row's order id becomes origin_order_id, tying the new record to the
        // original pre-authorization.
        info.setOrigin_order_id(selectedInfo.getOrder_id());
        info.setBills_order_id(response.optString("orderId"));
        info.setOrder_id(response.optString("merOrderId"));
        // The response amount is in hundredths and is turned back into a decimal, "1234" to
        // "12.34". The same value is returned as "money" when the screen finishes.
        amount = divideToString(response.optString("amount"), "100");
        info.setAmount(amount);
        info.setBank_name(response.optString("issBankName"));
        info.setBank_account(response.optString("pAccount"));
        info.setVoucher_no(response.optString("voucherNo"));
        info.setBatch_no(response.optString("batchNo"));
        info.setBills_mid(response.optString("billsMID"));
        info.setBills_device_code(response.optString("billsTID"));
        info.setBills_merc_name(response.optString("billsMercName"));
        info.setAuth_no(response.optString("authNo"));
        info.setDeal_time(response.optString("dealDate"));
        info.setExpire_date(response.optString("liqDate"));
        //提交购买数据到服务器
        connectTcp(KMApp.gson.toJson(info), false);
    }


    /**
     * 首次加载
     */
    private void queryAuthInfo() {
        // Type defaults to -1 when the extra is missing, which selects op_type 2 below.
        type = getIntent().getIntExtra(Key.TYPE, -1);
        authCode = getIntent().getStringExtra(Key.AUTHORIZATIONCODE);
        completeAmount = getIntent().getStringExtra(Key.COMPLETEAMOUNT);
        // deal_time is always sent empty.
        dealTime = "";
        // Types 2 and 3 query with op_type 1; every other type, including 4, uses op_type 2.
        if (type == 2 || type == 3) {
            connectTcpWithLoading("{\"deal_time\":\"" + dealTime + "\",\"cmd\":1035,\"op_type\":1,\"auth_no\":\"" + authCode + "\"}");
        } else {
            connectTcpWithLoading("{\"deal_time\":\"" + dealTime + "\",\"cmd\":1035,\"op_type\":2,\"auth_no\":\"" + authCode + "\"}");
        }

    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_pre_info);
        emptyView = (RelativeLayout) findViewById(R.id.rv_no_data);
    }

    /**
     * 列表项点击事件
     */
    private void bindListItemClick() {
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PreAuthorizationInfo> items = adapter.getItems();
                // The row is saved before requestSign, which reads it to build the signature
                // request.
                selectedInfo = items.get(position);
                requestSign();
            }
        });
    }

    @Override
    protected void onTcpResult(TcpJsonInfo result) {
        super.onTcpResult(result);
        switch (result.cmd) {
            // The five commands share one success check; a failed reply for any of them does
            // nothing here.
            case 1032://验签
            case 1035://获取未完结预授权列表
            case 1036://提交预授权完成状态
            case 1037://提交预授权撤销状态
            case 1038://提交预授权完成撤销状态
                if (result.state) {
                    if (result.cmd == 1032) {//获取验签
                        try {
                            // A reply without a sign field lands in the catch and shows a toast
                            // instead of starting the payment.
                            JSONObject object = new JSONObject(result.data);
                            sign = object.getString("sign");
                            startUmsPay();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PreAuthorizationDetailActivity.this, "获取验签失败！", Toast.LENGTH_SHORT).show();
                        }
                    } else if (result.cmd == 1035) {
                        try {
                            JSONObject object = new JSONObject(result.data);
                            JSONArray jsonArray = object.getJSONArray("rows");
                            ArrayList<PreAuthorizationInfo> items = KMApp.gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<PreAuthorizationInfo>>() {
                            }.getType());
                            // A null or empty list shows the empty view; otherwise a new adapter
                            // is set each time the list arrives.
                            if (items == null || items.size() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                adapter = new PreAuthAdapter();
                                listView.setAdapter(adapter);
                                adapter.setItems(items);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Commands 1036 to 1038 confirm the posted result, and the screen returns
                        // result code 99 with the amount computed in submitPayResult.
                        Intent intent = new Intent();
                        intent.putExtra("money", amount);
                        setResult(99, intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_authorization_detail);
        // The query is sent before the views are bound. The 1035 reply uses listView and
        // emptyView, so bindViews must run before that reply is handled.
        queryAuthInfo();
        bindViews();
        bindListItemClick();
    }

}
