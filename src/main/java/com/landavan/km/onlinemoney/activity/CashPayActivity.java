/*
 * Takes a cash payment: the payable amount is shown, the cashier keys in the amount received,
 * possibly as a sum such as "50+20", and the change is displayed. There are two payment paths.
 * When a DownOrderView arrives in the checkData extra, confirm validates the received amount,
 * writes change and amounts into that order and hands it to PaymentUtil; otherwise confirm sends
 * TCP command 1028, and onTcpResult opens a wait or result screen. inputText holds the raw keyed
 * expression and displayText its evaluated sum, and both start as the payable amount. Back presses
 * are ignored while PaymentUtil reports a payment in progress.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.MemberInfo;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.net.request.RequestZXSYXJZF;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.util.PaymentUtil;
import com.landavan.km.bean.Prefs;
import com.google.gson.Gson;

import java.math.BigDecimal;

//现金支付
public class CashPayActivity extends ZxsyNotifyActivity {

    private Context context;
    private TextView payableView;
    private TextView changeView;
    private TextView receivedInput;
    private Button okButton;
    /**
     * First part of the AMOUNT extra; it is shown as payable and is the floor for the received
     * amount.
     */
    private String payableAmount;
    /**
     * Second part of the AMOUNT extra; it is sent as the amount of command 1028.
     */
    private String orderAmount;
    private MemberInfo memberInfo;
    private String requestJson;
    /**
     * Evaluated sum of inputText, the value shown in receivedInput.
     */
    private String displayText = "";
    /**
     * Raw keyed expression, e.g. "10.00+5.5"; before each '+' the last operand is padded to two
     * decimals.
     */
    private String inputText = "";
    protected DownOrderView orderView;
    private int ruleMode;
    private final boolean mIsLimit = false;

    private void initViews() {
        payableView = findViewById(R.id.tv_ys);
        changeView = findViewById(R.id.tv2);
        receivedInput = findViewById(R.id.tv1);
        okButton = findViewById(R.id.bt_ok);
        payableView.setText(payableAmount);
        receivedInput.setText(payableAmount);
        // Typing continues from the prefilled payable until delete empties it; e.g. payable "98.5"
        // plus key '0' becomes "98.50".
        inputText = payableAmount;
        displayText = payableAmount;
    }

    private void readIntentData() {
        ruleMode = Prefs.getInstance().getInt("rule", ruleMode);
        orderView = getIntent().getParcelableExtra("checkData");
        if (orderView != null) {
            // Sets the order's pay type to 5 before it is passed to PaymentUtil.
            orderView.setPayType(5);
        }
        Log.e("现金支付", new Gson().toJson(orderView));
    }

    private void requestPay() {
        String json;
        // With member data the request also carries user, coupon and member discount fields;
        // without it only amount and command are sent, with orderAmount written unquoted as a JSON
        // number.
        if (memberInfo != null) {
            RequestZXSYXJZF zf = new RequestZXSYXJZF();
            zf.setAmount(orderAmount);
            zf.setCoupon_discount_amount(String.valueOf(memberInfo.getCoupon_discount_amount()));
            zf.setUser_id(memberInfo.getUser_id());
            zf.setMem_discount_amount(String.valueOf(memberInfo.getMem_discount_amount()));
            zf.setCmd(1028);
            zf.setCoupon_id(memberInfo.getCoupon_id());
            zf.setCoupon_type(memberInfo.getCoupon_type());
            requestJson = KMApp.gson.toJson(zf);
            json = requestJson;
        } else {
            json = "{\"amount\":" + orderAmount + ",\"cmd\":1028}";
        }
        connectTcpWithLoading(json);
    }

    private void checkAndPay() {
        // Compared as doubles read from the screen text, so an amount equal to payable passes.
        if (CommonUtils.parseDouble(receivedInput.getText().toString()) < CommonUtils.parseDouble(payableAmount)) {
            CommonUtils.showToast(this, "实收金额不能小于应收金额");
        } else {
            requestPay();
        }
    }

    @Override
    protected void onTcpResult(TcpJsonInfo bean) {
        super.onTcpResult(bean);
        switch (bean.cmd) {
            case 1028://收款
                if (bean.state) {
                    ZXSYInfo info = KMApp.gson.fromJson(bean.data, ZXSYInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(Key.TYPE, 1);
                    bundle.putParcelable(Key.DATA, info);
                    // is_waiting 1 opens the wait screen with no extras, and any other value opens
                    // the result screen with type 1 and the returned ZXSYInfo. Either way this
                    // screen returns result code 200 and closes.
                    if (info.getIs_waiting() == 1) {
                        CommonUtils.startActivity(this, ZXSYWaitActivity.class);
                    } else {
                        CommonUtils.startActivity(this, ZXSYResultActivity.class, bundle);
                    }
                    setResult(200, null);
                    finish();
                } else {
                    CommonUtils.showToast(this, bean.msg);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_pay);
        // AMOUNT must have the form payable#order, e.g. "98.50#100.00"; without a '#', data[1]
        // throws.
        String[] data = getIntent().getStringExtra(Key.AMOUNT).split("#");
        payableAmount = data[0];
        orderAmount = data[1];
        memberInfo = getIntent().getParcelableExtra("info");
        context = this;
        // initViews needs payableAmount, so the split must come first.
        initViews();
        readIntentData();
    }

    public BigDecimal addAmounts(BigDecimal sum, String item) {
        // Each step rounds half up to two decimals, so adding "1.005" to zero gives 1.01.
        return sum.add(new BigDecimal(item)).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private BigDecimal subtractAmounts(String total, String sub) {
        return new BigDecimal(total).subtract(new BigDecimal(sub)).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Counts the characters after the first point: "5.5" gives 1 and "12" gives 0.
     */
    private int decimalPlaces(String s) {
        if (s.contains(".")) {
            String d = s.substring(s.indexOf(".") + 1);
            return d.length();
        } else {
            return 0;
        }
    }

    private String lastOperand(String input) {
        // Returns the text after the last '+', or the whole input when there is none; "10.00+5."
        // gives "5.".
        int i = input.lastIndexOf("+");
        if (i != -1) {
            return input.substring(i + 1);
        }
        return input;
    }

    public boolean isOperatorChar(char c) {
        return (c == '.' || c == '+');
    }

    public boolean isDotChar(char c) {
        return c == '.';
    }

    public boolean isPlusChar(char c) {
        return c == '+';
    }

    public boolean isValidKey(char key, String input) {
        boolean ret = true;
        // Empty input takes neither '.' nor '+', and neither may follow a '.' or '+'; in every
        // other case the decimal rules are applied to the last operand.
        if (TextUtils.isEmpty(input)) {
            if (isOperatorChar(key)) {
                ret = false;
            }
        } else {
            char last = input.charAt(input.length() - 1);
            if (isOperatorChar(last)) {
                if (isOperatorChar(key)) {
                    ret = false;
                }
            } else {
                ret = isValidDecimalInput(key, input);
            }
        }
        return ret;
    }

    public boolean isValidDecimalInput(char key, String input) {
        boolean ret = true;
        // Applies the single-amount rules to the last operand only, so "10.00+0" refuses another
        // '0' while "10.55+1" still accepts '.'.
        String last = lastOperand(input);
        if (last.contains(".")) {
            if (isDotChar(key)) {
                ret = false;
            } else if (isPlusChar(key)) {
                // 加号总是允许
            } else {
                int decimals = decimalPlaces(last);
                if (decimals == 1) {
                    if (key == '0') {
                        if (CommonUtils.parseDouble(last) == 0) {
                            ret = false;
                        }
                    }
                } else if (decimals >= 2) {
                    ret = false;
                }
            }
        } else {
            if (key == '0') {
                if (CommonUtils.parseDouble(last) == 0) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    public String sumExpression(String expr) {
        String ret = "";
        if (!TextUtils.isEmpty(expr)) {
            // split drops trailing empty parts, so "10.00+" yields one item. A single item is
            // returned untouched, while several are summed to two decimals; e.g. "10.00+5.5" gives
            // "15.50".
            String[] items = expr.split("\\+");
            if (items != null) {
                if (items.length == 1) {
                    ret = items[0];
                } else if (items.length > 1) {
                    BigDecimal sum = BigDecimal.valueOf(0);
                    for (int i = 0; i < items.length; ++i) {
                        sum = addAmounts(sum, items[i]);
                    }
                    ret = sum.toString();
                }
            }
        }
        return ret;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_del:
                // Clears the expression entirely; the screen then shows 0 for both received and
                // change.
                inputText = displayText = "";
                changeView.setText("0");
                receivedInput.setText("0");
                break;
            case R.id.bt_ok:
                if (orderView != null) {
                    if (checkReceived()) {
                        startPay();
                    }
                } else {
                    checkAndPay();
                }
                break;
            case R.id.bt_add:
            case R.id.bt1:
            case R.id.bt2:
            case R.id.bt3:
            case R.id.bt4:
            case R.id.bt5:
            case R.id.bt6:
            case R.id.bt7:
            case R.id.bt8:
            case R.id.bt9:
            case R.id.bt0:
            case R.id.bt00:
            case R.id.bt_point:
                // Saved so a sum over 99999 can be rolled back to the previous state.
                String display = displayText;
                String input = inputText;
                String key = ((Button) v).getText().toString();
                if (key.length() > 0) {
                    for (int i = 0; i < key.length(); ++i) {
                        char c = key.charAt(i);
                        if (isValidKey(key.charAt(i), inputText)) {
                            // Before a '+', the current operand is padded to two decimals: "10"
                            // becomes "10.00+" and "5.5" becomes "5.50+".
                            if (isPlusChar(c)) {
                                String last = lastOperand(inputText);
                                int decimals = decimalPlaces(last);
                                if (decimals == 0) {
                                    inputText += ".00";
                                } else if (decimals == 1) {
                                    inputText += "0";
                                }
                            }
                            inputText += c;
                        }
                    }
                }
                // The sum is recomputed only after a digit key; a pending '+' or '.' leaves the
                // display unchanged.
                if (!key.equals("+") && !key.equals(".")) {
                    displayText = sumExpression(inputText);
                    if (CommonUtils.parseDouble(displayText) > 99999) {
                        CommonUtils.showToast(this, "实收金额不能大于99999");
                        displayText = display;
                        inputText = input;
                    } else {
                        receivedInput.setText(displayText);
                        // Change is written only when received exceeds payable; otherwise
                        // changeView keeps its previous text.
                        if (subtractAmounts(displayText, payableAmount).signum() == 1) {
                            changeView.setText(subtractAmounts(displayText, payableAmount).toString());
                        }
                    }
                }
                break;
            case R.id.iv_back:
            case R.id.iv_addMember:
                finish();
                break;
        }
    }

    private boolean checkReceived() {
        Context ctx = this.context;
        String alert = null;
        if (TextUtils.isEmpty(receivedInput.getText().toString())) {
            alert = "请输入实收金额";
        } else {
            // Both values are decimals, and payable is read back from payableView. Example: received
            // 100 and payable 98.5 give change 1.5.
            BigDecimal recv = new BigDecimal(receivedInput.getText().toString().trim());
            BigDecimal sum = new BigDecimal(payableView.getText().toString().trim());
            if (recv.compareTo(sum) < 0) {
                alert = "实收不能小于应收";
            } else if (!TextUtils.isEmpty(payableView.getText().toString())) {
                BigDecimal payable = new BigDecimal(payableView.getText().toString().trim());
                BigDecimal change = recv.subtract(sum).setScale(2, BigDecimal.ROUND_HALF_UP);
                orderView.setGiveChange(change.doubleValue());
                orderView.setNetAccount(payable.doubleValue());
                orderView.setPayAccount(recv.doubleValue());
            }
        }
        if (alert == null) {
            return true;
        } else {
            CommonUtils.showToast(ctx, alert);
            return false;
        }
    }

    /**
     * Set by PaymentUtil's result listener; while it is true, onBackPressed does nothing.
     */
    private boolean paying = false;

    public void setPaying(boolean b) {
        paying = b;
    }

    private void startPay() {
        // By now the order carries the pay type from readIntentData and the amounts and change
        // from checkReceived.
        PaymentUtil paymentUtil = new PaymentUtil(orderView, this, mIsLimit);
        paymentUtil.setResultListener(new PaymentUtil.onResultListener() {
            @Override
            public void onResult(boolean isPay) {
                setPaying(isPay);
            }
        });
        paymentUtil.handPay();

    }

    @Override
    public void onBackPressed() {
        if (!paying) {
            super.onBackPressed();
        }
    }
}
