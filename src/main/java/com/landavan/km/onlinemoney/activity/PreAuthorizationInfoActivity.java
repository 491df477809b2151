/*
 * Runs one of four pre-authorisation flows, chosen by the integer TYPE extra read in onCreate.
 * Type 1 starts a new pre-authorisation; types 2, 3 and 4 collect an original authorisation code
 * (plus a completion amount for type 2) and hand off to PreAuthorizationDetailActivity. For type
 * 1, the OK button validates the amount and sends command 1031 over the base class's TCP link. The
 * 1031 reply supplies the order id and sign used to build the UmsPayManager request, and the SDK
 * callback forwards the card result as command 1034, whose successful reply opens the success
 * panel. Types 2 to 4 get their success amount back through onActivityResult instead.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.landavan.km.util.CommonUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PreAuthorizationInfoActivity extends ZxsyNotifyActivity implements TextWatcher {

    /**
     * Flow selector taken from the TYPE extra, -1 when the extra is absent. It is set once in
     * onCreate and read by every step, so values outside 1 to 4 show no input section and
     * validateInput rejects them without a toast.
     */
    private int operationType;

    /**
     * Amount in yuan as typed, stored by validateInput. It is reused to build the fen amount for
     * 1031 and for the pay request, and is passed to showResult after the 1034 reply.
     */
    private String amount;

    private Button okButton;

    private EditText etAmount, etAuthCode, etCompleteAmount;

    private LinearLayout startLayout, successLayout;

    /**
     * authorizationCode and completeAmount are filled by validateInput for types 2 to 4. orderId
     * and sign come from the 1031 reply and must be set before startUmsPay builds its request.
     */
    private String authorizationCode, completeAmount, orderId, sign;

    /**
     * Receives the pay SDK result. Only the pre-authorisation business id together with main code
     * MC_110001 moves on to sendPreAuthInfo; anything else ends the flow with a toast.
     */
    private IUmsPayListener payListener = new IUmsPayListener() {
        @Override
        public void onReturnResult(final Bundle bundle) {
            // Hops to the main thread, so the toasts and the follow-up TCP send run there whatever
            // thread the SDK calls back on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 获取支付返回结果
                    String result = bundle.getString("ums_response");
                    if (result == null || "".equals(result)) {
                        Toast.makeText(PreAuthorizationInfoActivity.this, "DEMO发生异常(无ums_response)！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject outData = new JSONObject(result);
                        String bussinessId = outData.optString("business_id");
                        String returnCode = outData.optString("main_code");
                        // Both checks must pass. A matching business id with any other main code
                        // is treated as a failure and shows the SDK's sub_msg.
                        if ("ums.trade.preauth.z1r1inf1".equals(bussinessId) && "MC_110001".equals(returnCode)) {
                            JSONObject data = outData.getJSONObject("data");
                            sendPreAuthInfo(data);
                        } else {
                            // getString throws if sub_msg is missing, which lands in the catch
                            // below and shows the generic error toast instead.
                            Toast.makeText(PreAuthorizationInfoActivity.this, outData.getString("sub_msg"), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(PreAuthorizationInfoActivity.this, "DEMO发生异常(ums_response错误)！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            });
        }
    };

    /**
     * Builds the ums_request JSON as business_id, data and sign, then launches the pay SDK. It is
     * reached from the 1031 reply, after orderId and sign have been stored. Any exception here is
     * only printed, and no toast is shown.
     */
    private void startUmsPay() {//预授权信息
        Bundle requestBundle = new Bundle();
        try {
            JSONObject rootData = new JSONObject();
            JSONObject indata = new JSONObject();

            if (operationType == 1) {
                rootData.put("business_id", "ums.trade.preauth.z1r1inf1");

                indata.put("billsMID", prefs.getString(Key.BANK_PAY_MCH_ID));
                indata.put("billsTID", prefs.getString(Key.BANK_PAY_DEVICE_CODE));
                indata.put("merOrderId", orderId);
                // Converts yuan to fen, rounded to the nearest fen, e.g. "12.5" becomes "1250"
                // and "38.80" becomes "3880".
                indata.put("amount", String.valueOf(Math.round(CommonUtils.parseDouble(amount) * 100)));
                indata.put("operator", prefs.getString(Key.EMPLEE_NAME));
                indata.put("isSupportDebitCard", "1");
            }

            rootData.put("data", indata);
            // The sign is the value the server returned in the 1031 reply, passed through
            // unchanged.
            rootData.put("sign", sign);
            requestBundle.putString("ums_request", rootData.toString());
            UmsPayManager.getInstance().umspay(PreAuthorizationInfoActivity.this, requestBundle, payListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交银联参数
     */
    private void submitBankPayment() {
        // Only type 1 creates an order; for other types nothing is sent.
        if (operationType == 1) {
            BankDealInfo bankDealInfo = new BankDealInfo();
            bankDealInfo.setCmd("1031");
            BankParameterInfo bankParameterInfo = new BankParameterInfo();
            // Same yuan-to-fen rounding as in startUmsPay, so the 1031 order and the later pay
            // request carry the same amount figure.
            bankParameterInfo.setAmount(String.valueOf(Math.round(CommonUtils.parseDouble(amount) * 100)));
            bankParameterInfo.setBillsTID(prefs.getString(Key.BANK_PAY_DEVICE_CODE));
            bankParameterInfo.setBillsMID(prefs.getString(Key.BANK_PAY_MCH_ID));
            bankParameterInfo.setOperator(prefs.getString(Key.EMPLEE_NAME));
            bankParameterInfo.setIsSupportDebitCard("1");

            // order_data is the parameter object serialised to JSON with every brace swapped, so
            // {"amount":"1250"} travels as (("amount":"1250")) inside the outer JSON string.
            bankDealInfo.setOrder_data(KMApp.gson.toJson(bankParameterInfo).replace("{", "((").replace("}", "))"));
            String json = KMApp.gson.toJson(bankDealInfo);
            connectTcp(json, false);
        }
    }

    /**
     * Returns dividend divided by divisor, rounded half-up to two decimals, or an empty string if
     * either side is empty. For example, "1250" and "100" give 12.5, returned as "12.50". A
     * non-numeric string throws NumberFormatException, which the pay listener's catch turns into
     * its error toast.
     */
    private String divideAmount(String dividend, String divisor) {
        if (TextUtils.isEmpty(dividend) || TextUtils.isEmpty(divisor)) {
            return "";
        } else {
            BigDecimal dividendBD = new BigDecimal(dividend);
            BigDecimal divisorBD = new BigDecimal(divisor);
            // Division without a MathContext throws ArithmeticException for a non-terminating
            // quotient; dividing by 100 always terminates.
            BigDecimal bigDecimal = dividendBD.divide(divisorBD);
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }
    }

    /**
     * Reveals the given section with a 20dp top margin and relabels the OK button with the
     * next-step text. It is used by types 2 to 4, which continue in another screen.
     */
    private void showNextStep(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lpPzh = (LinearLayout.LayoutParams) layout.getLayoutParams();
        lpPzh.setMargins(0, CommonUtils.dp2px(this, 20), 0, 0);
        layout.setLayoutParams(lpPzh);
        okButton.setText("下一步");
    }

    /**
     * Maps the SDK's result fields onto a command 1034 payload and sends it over TCP. The SDK's
     * fen amount is turned back into yuan by divideAmount, and any missing field becomes an empty
     * string through optString.
     */
    private void sendPreAuthInfo(JSONObject data) {
        PreAuthorizationInfo preAuthorizationInfo = new PreAuthorizationInfo();
        preAuthorizationInfo.setCmd(1034);

        preAuthorizationInfo.setBills_order_id(data.optString("orderId"));
        preAuthorizationInfo.setOrder_id(data.optString("merOrderId"));
        preAuthorizationInfo.setAmount(divideAmount(data.optString("amount"), "100"));
        preAuthorizationInfo.setBank_name(data.optString("issBankName"));
        preAuthorizationInfo.setBank_account(data.optString("pAccount"));
        preAuthorizationInfo.setVoucher_no(data.optString("voucherNo"));
        preAuthorizationInfo.setBatch_no(data.optString("batchNo"));
        preAuthorizationInfo.setBills_mid(data.optString("billsMID"));
        preAuthorizationInfo.setBills_device_code(data.optString("billsTID"));
        preAuthorizationInfo.setBills_merc_name(data.optString("billsMercName"));
        preAuthorizationInfo.setAuth_no(data.optString("authNo"));
        preAuthorizationInfo.setDeal_time(data.optString("dealDate"));
        preAuthorizationInfo.setExpire_date(data.optString("liqDate"));

        connectTcp(KMApp.gson.toJson(preAuthorizationInfo), false);
    }

    /**
     * Hides the input panel and fills the success panel. Types 2 to 4 set their own headings,
     * while type 1 keeps the layout's default texts.
     */
    private void showResult(String amount) {
        startLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        TextView tv1 = (TextView) findViewById(R.id.tv_succeess1);
        TextView tv2 = (TextView) findViewById(R.id.tv_succeess2);
        TextView tv3 = (TextView) findViewById(R.id.tv_succeess3);
        switch (operationType) {
            case 2:
                tv1.setText("预授权完成成功");
                tv2.setText("预授权完成金额");
                break;
            case 3:
                tv1.setText("预授权撤销成功");
                tv2.setText("预授权撤销金额");
                break;
            case 4:
                tv1.setText("预授权完成撤销成功");
                tv2.setText("预授权完成撤销金额");
                break;
            default:
                break;
        }
        // The amount is shown rounded half-up to two decimals, so "12.5" becomes "¥ 12.50" and
        // "3.456" becomes "¥ 3.46". A null or non-numeric amount throws here.
        BigDecimal bigDecimal = new BigDecimal(amount);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        tv3.setText("¥ " + bigDecimal.toString());
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        TextView tv = (TextView) findViewById(R.id.tv_title);
        LinearLayout llPre = (LinearLayout) findViewById(R.id.ll_pre);
        LinearLayout llPre1 = (LinearLayout) findViewById(R.id.ll_pre1);
        LinearLayout llPzh = (LinearLayout) findViewById(R.id.ll_pzh);
        okButton = (Button) findViewById(R.id.bt_ok);
        etAmount = (EditText) findViewById(R.id.et_pre);
        etAuthCode = (EditText) findViewById(R.id.et_pzh);
        etCompleteAmount = (EditText) findViewById(R.id.tv_complete);
        successLayout = (LinearLayout) findViewById(R.id.ll_preEnd);
        startLayout = (LinearLayout) findViewById(R.id.ll_preStart);
        startLayout.setVisibility(View.VISIBLE);
        // Type 1 shows only the amount section. Types 2 to 4 show the authorisation-code section,
        // and type 2 also shows the completion-amount section.
        switch (operationType) {
            case 1:
                llPre.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv.setText("预授权完成");
                showNextStep(llPzh);
                llPre1.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv.setText("预授权撤销");
                showNextStep(llPzh);
                break;
            case 4:
                tv.setText("预授权完成撤销");
                showNextStep(llPzh);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化输入监听
     */
    private void initListeners() {
        // Both amount fields share this activity's afterTextChanged, which caps them at two
        // decimal places; the authorisation-code field is not watched.
        etAmount.addTextChangedListener(this);
        etCompleteAmount.addTextChangedListener(this);
    }

    /**
     * 验证输入内容
     *
     * @return 是否通过验证
     */
    private boolean validateInput() {
        // Reads the fields for the current type into the member variables as a side effect, so it
        // must run before amount, authorizationCode or completeAmount are used. On failure it
        // shows the chosen toast and returns false.
        String toastText = "";

        if (operationType == 1) {
            amount = etAmount.getText().toString().trim();
            if (TextUtils.isEmpty(amount)) {
                toastText = "请输入金额";
            } else if (CommonUtils.parseDouble(amount) <= 0) {
                toastText = "输入金额需大于0";
            } else {
                return true;
            }
        } else if (operationType == 2 || operationType == 3 || operationType == 4) {
            authorizationCode = etAuthCode.getText().toString().trim();
            if (TextUtils.isEmpty(authorizationCode)) {
                toastText = "请输入原授权码";
            } else {
                // Only type 2 needs a completion amount. For types 3 and 4, completeAmount is
                // never assigned and stays null in the bundle sent on.
                if (operationType == 2) {
                    completeAmount = etCompleteAmount.getText().toString().trim();
                    if (TextUtils.isEmpty(completeAmount)) {
                        toastText = "请输入完成金额";
                    } else if (CommonUtils.parseDouble(completeAmount) <= 0) {
                        toastText = "输入完成金额需大于0";
                    } else {
                        return true;
                    }
                } else
                    return true;
            }
        } else
            return false;
        CommonUtils.showToast(this, toastText);
        return false;
    }

    @Override
    protected void onTcpResult(TcpJsonInfo info) {
        super.onTcpResult(info);
        // Only replies to the two commands this screen sends are handled, and a failed reply to
        // either shows the server message.
        if (info.cmd == 1031 || info.cmd == 1034) {
            if (info.state) {
                if (info.cmd == 1031) {
                    try {
                        JSONObject jsonObject = new JSONObject(info.data);
                        orderId = jsonObject.getString("order_id");
                        sign = jsonObject.getString("sign");
                        // The 1031 reply must carry both order_id and sign. If either is missing,
                        // getString throws and the pay step is skipped, with the exception only
                        // printed.
                        startUmsPay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // After a successful 1034 reply, the amount typed for type 1 is shown as the
                    // result.
                    showResult(amount);
                }
            } else
                CommonUtils.showToast(this, info.msg);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Keeps at most two digits after the decimal point by deleting the first extra digit. For
     * example, in "12.345" the dot is at index 2 with three decimals, so index 5 is removed,
     * giving "12.34". The deletion fires this watcher again, which trims any further extra digits
     * one at a time.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String temp = editable.toString();
        int posDot = temp.indexOf(".");
        // No dot, or a dot as the first character, leaves the text unchanged.
        if (posDot <= 0) return;
        // 两位精度
        int MAX_DECIMAL = 2;
        if (temp.length() - posDot - 1 > MAX_DECIMAL) {
            editable.delete(posDot + MAX_DECIMAL + 1, posDot + MAX_DECIMAL + 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is taken as success regardless of request or result code, and its
        // money extra becomes the displayed amount.
        if (data != null) {
            showResult(data.getStringExtra("money"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_authorization_info);
        operationType = getIntent().getIntExtra(Key.TYPE, -1);
        initViews();
        initListeners();
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.bt_ok:
                if (validateInput()) {
                    if (operationType == 1) {
                        submitBankPayment();
                    } else if (operationType == 2 || operationType == 3 || operationType == 4) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(Key.TYPE, operationType);
                        bundle.putString(Key.AUTHORIZATIONCODE, authorizationCode);
                        bundle.putString(Key.COMPLETEAMOUNT, completeAmount);
                        // Request code 999; the detail screen's reply arrives in onActivityResult.
                        CommonUtils.startActivityForResult(this, PreAuthorizationDetailActivity.class, 999, bundle);
                    }
                }
                break;
            case R.id.bt_succeess:
                finish();
                break;
            default:
                break;
        }
    }
}
