/*
 * Keypad screen for entering a consumption amount: it sums amounts joined by "+", can apply a
 * member's discounts, and then hands the amount to one of four payment routes. Keypad clicks edit
 * inputBuffer through appendInput or deleteLastChar. calculateTotal turns the buffer into
 * amountText. When memberInfo is set, command 1026 is sent over TCP and onTcpResult fills in the
 * discount and the payable amount. The OK button checks the amount, shows PayTypeDialog and routes
 * through startPay to child screens (request code 199), the password dialog (command 1004) or
 * PaymentUtil. After a successful payment, clearInput and resetMemberViews wipe the shared input
 * and member state.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.dialog.PasswordPayDialog;
import com.landavan.km.dialog.PayTypeDialog;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.MemberInfo;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.net.request.RequestZXSY;
import com.landavan.km.net.request.RequestZXSYTJJJ;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.util.PaymentUtil;
import com.landavan.km.bean.Prefs;

import java.math.BigDecimal;

/**
 * 在线收银消费
 */

public class XFActivity extends ZxsyNotifyActivity implements TextWatcher {
    private TextView inputView, resultView, amountView, youView, yhView, memberInfoView, memberYhView;
    private RelativeLayout memberLayout, yhLayout;
    /**
     * Amount passed in by the launching Intent under "amount1". Zero means no preset, and the
     * keypad then starts empty.
     */
    private float presetAmount;
    /**
     * Raw keypad text, such as "12.00+3". It only ever holds digits, '.' and '+', because
     * canAppendChar filters each character.
     */
    private String inputBuffer = "";
    private ImageView addMemberIcon;
    private Button okButton;
    /**
     * amountText is the undiscounted total from calculateTotal, or "" when nothing is entered.
     * requestJson keeps the last command 1026 body that was sent.
     */
    private String amountText = "", requestJson;
    /**
     * Set from PaymentUtil's result callback. While it is true, onBackPressed does nothing.
     */
    private boolean payPending = false;
    private String unionPayCode;
    /**
     * Order data from the Intent. When it is present, member-card payment goes through PaymentUtil
     * instead of command 1004.
     */
    protected DownOrderView orderView;

    private MemberInfo memberInfo;
    /**
     * Read from the Intent extra "key". A value of 1 freezes keypad editing and hides the
     * add-member icon.
     */
    private int mode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxsy_xf);
        initViews();
        initFromIntent();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every inputView.setText as well, so the OK button is enabled exactly while the
        // shown buffer is non-empty.
        okButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Returns str1 minus str2 rounded half-up to 2 places, for example "100" and "12.5" give
     * "87.50". If either string is empty the result is "", so with no amount entered the payable
     * view is blanked.
     */
    private String subtractAmounts(String str1, String str2) {
        if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
            BigDecimal amount1 = new BigDecimal(str1);
            BigDecimal amount2 = new BigDecimal(str2);
            amount1 = amount1.subtract(amount2).setScale(2, BigDecimal.ROUND_HALF_UP);
            return amount1.toString();
        }
        return "";
    }

    /**
     * 支付类型点击
     */
    private void startPay(int payType) {
        // Codes come from PayTypeDialog. Any value other than 1 to 4 is ignored.
        switch (payType) {
            case 1: {
                //二维码收款
                openScanMode();
            }
            break;
            case 2:
                //会员卡支付，弹出密码键盘
                showPasswordDialog();
                break;
            case 3:
                //现金支付
                openCashPay();
                break;
            case 4:
                //银行卡支付
                openBankCardPay();
                break;
        }
    }

    private void openBankCardPay() {
        Bundle bundle = new Bundle();
        // The amount value packs the payable text and the undiscounted total joined by '#', for
        // example "87.50#100". Request code 199 is shared with cash and scan payment, so
        // onActivityResult handles all three the same way.
        bundle.putString(Key.AMOUNT, amountView.getText().toString() + "#" + amountText);
        bundle.putString("unionPayCode", unionPayCode);
        bundle.putParcelable("info", memberInfo);
        bundle.putParcelable("checkData", orderView);
        CommonUtils.startActivityForResult(XFActivity.this, BankCardPayActivity.class,
                199, bundle);
    }

    private void openCashPay() {
        Bundle bundle = new Bundle();
        bundle.putString(Key.AMOUNT, amountView.getText().toString() + "#" + amountText);
        bundle.putParcelable("info", memberInfo);
        bundle.putParcelable("checkData", orderView);
        CommonUtils.startActivityForResult(XFActivity.this, CashPayActivity.class,
                199, bundle);
    }

    private void showPasswordDialog() {
        // The second argument is true only when no member is attached.
        PasswordPayDialog payDialog = new PasswordPayDialog(amountText, memberInfo == null);
        payDialog.show(getFragmentManager(), "PasswordPayDiglog");
        payDialog.setCallback(new PasswordPayDialog.PayPasswordListener() {
            @Override
            public void onPasswordEntered(String passwordStr) {
                // With order data, the password goes into the order's QR-code field with pay type
                // 0 and PaymentUtil does the payment. Without order data, command 1004 is sent
                // directly.
                if (orderView != null) {
                    orderView.setPayType(0);
                    orderView.setQrCodeStr(passwordStr);
                    startPayment();
                } else {
                    requestPay(passwordStr);
                }
            }
        });
    }

    /**
     * 二维码收款
     */
    private void openScanMode() {
        Bundle bundle = new Bundle();
        bundle.putInt(Key.TYPE, 1); // 刷卡消费
        bundle.putString(Key.AMOUNT, amountText);
        bundle.putBoolean("isShow", memberInfo == null);
        bundle.putParcelable("checkData", orderView);
        CommonUtils.startActivityForResult(this, ScanModeActivity.class, 199, bundle);
    }


    private void openZxsyResult(Bundle bundle, ZXSYInfo info) {
        // An is_waiting value of 1 opens the waiting screen without the bundle. Any other value
        // opens the result screen with it.
        if (info.getIs_waiting() == 1) {
            CommonUtils.startActivity(XFActivity.this, ZXSYWaitActivity.class); //跳转到结果等待界面
        } else {
            CommonUtils.startActivity(XFActivity.this, ZXSYResultActivity.class, bundle);
        }
    }

    /**
     * 会员卡消费
     */
    private void requestPay(String passwordStr) {
        // Command 1004 carries the undiscounted amountText and the entered password as the dynamic
        // key. The reply arrives in onTcpResult.
        RequestZXSY requestZXSY = new RequestZXSY(1004);
        requestZXSY.setAmount(amountText);
        requestZXSY.setDynamic_key(passwordStr);
        String json = KMApp.gson.toJson(requestZXSY);
        connectTcpWithLoading(json);
    }

    private void startPayment() {
        PaymentUtil paymentUtil = new PaymentUtil(orderView, XFActivity.this, false);
        paymentUtil.setResultListener(new PaymentUtil.onResultListener() {
            @Override
            public void onResult(boolean isPaySucess) {
                // A successful payment marks payPending true, which then blocks the back key.
                setPayPending(isPaySucess);
            }
        });
        paymentUtil.handPay();
    }

    /**
     * Hides the member row, the two discount views and the discount-detail row. Member state
     * itself is cleared separately by callers that also null memberInfo.
     */
    private void resetMemberViews() {
        memberLayout.setVisibility(View.GONE);
        yhLayout.setVisibility(View.INVISIBLE);
        youView.setVisibility(View.GONE);
        yhView.setVisibility(View.GONE);
    }



    /**
     * 小键盘输入
     */
    private void appendInput(Button view) {
        // In mode 1 the preset amount is fixed, so keypad input is ignored.
        if (mode == 1) {
            return;
        }
        String inputValue = view.getText().toString();
        if (inputValue.length() > 0) {
            // Button text may hold several characters, as with "00", so each one is checked
            // against the buffer as it grows.
            for (int i = 0; i < inputValue.length(); i++) {
                char c = inputValue.charAt(i);
                if (canAppendChar(inputValue.charAt(i), inputBuffer)) {
                    // Before a '+', the current segment is padded to two decimals, for example
                    // "12" becomes "12.00+" and "12.5" becomes "12.50+".
                    if (isPlus(c)) {
                        int decimalPlaces = decimalPlaces(lastNumberSegment(inputBuffer));
                        if (decimalPlaces == 0) {  //不存在小数点
                            inputBuffer += ".00";
                        } else if (decimalPlaces == 1) {  //小数点后只有一位
                            inputBuffer += "0";
                        }
                    }
                    inputBuffer += c;
                }
            }
        }
        inputView.setText(inputBuffer);
        // A trailing '+' or '.' leaves the total unchanged, so no recalculation or member request
        // is made.
        if (inputValue.equals("+") || inputValue.equals(".")) {  //不能发送请求
            return;
        }
        amountText = calculateTotal(inputBuffer);
        resultView.setText(amountText);  //开单金额
        // With a member attached, amountView is not set here. The discounted payable amount is
        // written when the command 1026 reply reaches onTcpResult.
        if (memberInfo != null) {
            RequestZXSYTJJJ requestZXSYTJJJ = new RequestZXSYTJJJ();
            requestZXSYTJJJ.setCmd(1026);
            requestZXSYTJJJ.setPhone(memberInfo.getMobile()); //已经查询过会员
            requestZXSYTJJJ.setAmount(CommonUtils.parseFloat(amountText));
            requestJson = KMApp.gson.toJson(requestZXSYTJJJ);  // 发送请求
            connectTcp(requestJson, false);
        } else {
            amountView.setText(amountText);
        }
    }


    /**
     * 小键盘清除
     */
    private void deleteLastChar() {
        if (mode == 1) {
            return;
        }
        // Only runs when the buffer is non-empty.
        if (inputBuffer.length() - 1 >= 0) {
            char c = inputBuffer.charAt(inputBuffer.length() - 1);
            // Deletion removes a whole number segment at once, not one digit. "12.00+3" becomes
            // "12.00+", a second press gives "12.00", and a third press gives "".
            if (!isPlus(c)) {
                String s = lastNumberSegment(inputBuffer);  //加号后面数字 例如.00
                inputBuffer = inputBuffer.substring(0, inputBuffer.length() - s.length());
            } else {
                inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
            }
            inputView.setText(inputBuffer);
            amountText = calculateTotal(inputBuffer);
            resultView.setText(amountText);
            if (memberInfo != null) {
                // When the buffer is emptied, the member display falls back to name and mobile
                // with "0元" and no request is sent.
                if (TextUtils.isEmpty(amountText)) {
                    memberInfoView.setText(memberInfo.getReal_name() + " " + memberInfo.getMobile());
                    yhLayout.setVisibility(View.INVISIBLE);
                    yhView.setText("0元");
                    amountView.setText(amountText);
                    return;
                }
                RequestZXSYTJJJ requestZXSYTJJJ = new RequestZXSYTJJJ();
                requestZXSYTJJJ.setCmd(1026);
                requestZXSYTJJJ.setPhone(memberInfo.getMobile());
                requestZXSYTJJJ.setAmount(CommonUtils.parseFloat(amountText));
                requestJson = KMApp.gson.toJson(requestZXSYTJJJ);
                // Unlike appendInput, this request shows a loading indicator.
                connectTcpWithLoading(requestJson);
            } else {
                amountView.setText(amountText);
            }
        }
    }

    /**
     * 消费(1004)与推荐减价(1026)结果返回
     */
    @Override
    protected void onTcpResult(TcpJsonInfo info) {
        super.onTcpResult(info);
        // Replies to other commands are left to the superclass.
        if (info.cmd != 1004 && info.cmd != 1026) {
            return;
        }
        if (info.state) {
            if (info.cmd == 1004) {
                Bundle bundle = new Bundle();
                ZXSYInfo zxsyInfo = KMApp.gson.fromJson(info.data, ZXSYInfo.class);
                bundle.putInt(Key.TYPE, 1);
                bundle.putParcelable(Key.DATA, zxsyInfo);
                openZxsyResult(bundle, zxsyInfo);

                // After a successful 1004 payment the member and the keypad are reset so the next
                // sale starts clean.
                resetMemberViews();
                memberInfo = null;
                clearInput();
            } else if (info.cmd == 1026) {
                // The reply replaces memberInfo, so the discount amounts shown are the ones
                // returned for the current amount.
                memberInfo = KMApp.gson.fromJson(info.data, MemberInfo.class);
                memberInfoView.setText(memberInfo.getReal_name() + " " + memberInfo.getMobile());
                showMemberDiscount(memberInfo);
                // The two discounts are added numerically before "元" is appended, because the
                // concatenation is evaluated left to right.
                yhView.setText(memberInfo.getMem_discount_amount() + memberInfo.getCoupon_discount_amount() + "元");
                amountView.setText(subtractAmounts(amountText, String.valueOf(memberInfo.getMem_discount_amount()
                        + memberInfo.getCoupon_discount_amount())));
            }
        } else {
            CommonUtils.showToast(XFActivity.this, info.msg);
        }
    }

    /**
     * 会员优惠
     */
    private void showMemberDiscount(MemberInfo memberInfo) {
        // Shows both figures, one, or neither, depending on which discount amounts are positive.
        // If neither is positive the detail row is hidden. The text is read from the memberInfo
        // field, not the parameter.
        if ((memberInfo.getMem_discount_amount() > 0) && (memberInfo.getCoupon_discount_amount() > 0)) {
            yhLayout.setVisibility(View.VISIBLE);
            memberYhView.setText("会员:" + this.memberInfo.getMem_discount_amount() + "元" + "  " + "优惠券:" + this.memberInfo.getCoupon_discount_amount() + "元");
        } else if ((memberInfo.getMem_discount_amount() > 0) && (memberInfo.getCoupon_discount_amount() == 0)) {
            yhLayout.setVisibility(View.VISIBLE);
            memberYhView.setText("会员:" + this.memberInfo.getMem_discount_amount() + "元");
        } else if ((memberInfo.getMem_discount_amount() == 0) && (memberInfo.getCoupon_discount_amount() > 0)) {
            yhLayout.setVisibility(View.VISIBLE);
            memberYhView.setText("优惠券:" +  this.memberInfo.getCoupon_discount_amount() + "元");
        } else {
            yhLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setPayPending(boolean payPending1) {
        this.payPending = payPending1;
    }

    public boolean isOperator(char operator) {
        return operator == '.' || operator == '+';
    }

    /**
     * Rules: an empty buffer rejects '.' and '+'. After '.' or '+', another '.' or '+' is
     * rejected. Otherwise canAppendDigit decides.
     */
    public boolean canAppendChar(char inputChar, String buffer) {
        if (!TextUtils.isEmpty(buffer)) {
            char bufferTail = buffer.charAt(buffer.length() - 1);
            if (isOperator(bufferTail)) {
                return !isOperator(inputChar);
            } else {
                return canAppendDigit(inputChar, buffer);
            }
        }
        return !isOperator(inputChar);
    }

    public boolean isDot(char operator) {
        return operator == '.';
    }

    /**
     * Only the segment after the last '+' matters. It may hold one '.', at most two decimals, and
     * no second leading zero: "0" followed by '0' is rejected, and so is "0.0" followed by '0'. A
     * '+' is always allowed after a decimal segment.
     */
    public boolean canAppendDigit(char inputNumber, String buffer) {
        String lastNumberStr = lastNumberSegment(buffer);
        if (lastNumberStr.contains(".")) {
            if (isDot(inputNumber)) {
                return false;
            } else {
                if (isPlus(inputNumber)) {  //加号
                    return true;
                }
                int decimalPlaces = decimalPlaces(lastNumberStr);   //小数位数
                if (decimalPlaces == 1 && inputNumber == '0') {
                    // 只有一位小数且当前数值为0时不允许再输入0
                    double number = CommonUtils.parseDouble(lastNumberStr);
                    return number != 0;
                }
                return decimalPlaces < 2;
            }
        } else {
            if (inputNumber == '0') {
                double number = CommonUtils.parseDouble(lastNumberStr);
                return number != 0;
            } else {
                return true;
            }
        }
    }

    public boolean isPlus(char operator) {
        return operator == '+';
    }

    /**
     * Counts the characters after the first '.', for example "12.5" gives 1 and "12" gives 0.
     */
    private int decimalPlaces(String buffer) {
        if (buffer.contains(".")) {
            buffer = buffer.substring(buffer.indexOf(".") + 1);
            return buffer.length();
        }
        return 0;
    }

    public String calculateTotal(String buffer) {
        if (TextUtils.isEmpty(buffer)) {
            return "";
        }
        // Java's split drops trailing empty strings, so "12.00+" gives ["12.00"] and is returned
        // unchanged as a single segment.
        String[] numbers = buffer.split("\\+");
        if (numbers == null || numbers.length == 0) {
            return "";
        } else if (numbers.length == 1) {
            return numbers[0];
        } else if (numbers.length > 1) {
            // Multiple segments are summed with BigDecimal at scale 2, for example "12.00+3" gives
            // 15.00.
            BigDecimal result = BigDecimal.valueOf(0);
            for (int i = 0; i < numbers.length; i++) {
                result = addAmount(result, numbers[i]);
            }
            return result.toString();
        }
        return "";
    }

    public BigDecimal addAmount(BigDecimal result, String amountStr) {
        BigDecimal amount = new BigDecimal(amountStr);
        result = result.add(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
        return result;
    }

    /**
     * Returns the text after the last '+', or the whole buffer when there is none. "12.00+" gives
     * "".
     */
    private String lastNumberSegment(String buffer) {
        int lastIndexOfPlus = buffer.lastIndexOf("+");
        if (lastIndexOfPlus != -1) {
            return buffer.substring(lastIndexOfPlus + 1);
        } else {
            return buffer;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 with result 101 is the member lookup returning a member. The payable
        // amount is computed locally from the returned discounts.
        if (requestCode == 99 && resultCode == 101) {  // 会员查询
            if (data != null) {
                memberInfo = data.getParcelableExtra(Key.DATA);
                if (memberInfo != null) {
                    memberLayout.setVisibility(View.VISIBLE);
                    youView.setVisibility(View.VISIBLE);
                    yhView.setVisibility(View.VISIBLE);

                    memberInfoView.setText(memberInfo.getReal_name() + " " + memberInfo.getMobile());
                    showMemberDiscount(memberInfo);
                    yhView.setText(memberInfo.getMem_discount_amount() + memberInfo.getCoupon_discount_amount() + "元");
                    amountView.setText(subtractAmounts(amountText, String.valueOf(memberInfo.getMem_discount_amount()
                            + memberInfo.getCoupon_discount_amount())));
                }
            }
        } else if (requestCode == 199 && resultCode == 200) {
            resetMemberViews();
            memberInfo = null;
            clearInput();
        }
    }

    private void clearInput() {
        inputBuffer = "";
        amountText = "";
        inputView.setText(inputBuffer);
        amountView.setText(amountText);
        resultView.setText("");
        yhView.setText("");
        yhLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed while a payment callback has reported success. The back icon
        // in onClick still calls finish().
        if (!payPending) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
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
            case R.id.bt_add:
            case R.id.bt_point:
                appendInput((Button) v);
                break;
            case R.id.bt_del:
                deleteLastChar();
                break;
            case R.id.bt_ok: {
                // The dialog opens only for an amount that passes validateAmount.
                if (validateAmount(amountText)) {
                    PayTypeDialog dialog = new PayTypeDialog();
                    dialog.show(getFragmentManager(), "PayTypeDiglog");
                    dialog.setListener(new PayTypeDialog.PayTypeListener() {
                        @Override
                        public void onPayTypeSelected(int i) {
                            startPay(i);
                        }
                    });
                }
            }
            break;
            case R.id.iv_addMember: {
                Bundle bundle = new Bundle();
                // Sends "0" when nothing is entered, so the lookup always gets a number.
                bundle.putString(Key.DATA, TextUtils.isEmpty(amountText) ? "0" : amountText);
                CommonUtils.startActivityForResult(this, MemberQueryActivity.class,
                        99, bundle);
            }
            break;
            case R.id.iv_delete_member:
            case R.id.iv_delete_yh:
                // Removing the member or the discount drops memberInfo and restores the payable
                // view to the undiscounted total.
                resetMemberViews();
                resultView.setText(amountText);
                amountView.setText(amountText);
                memberInfo = null;
                break;

        }
    }



    private boolean validateAmount(String amountText) {
        // Accepts amounts greater than 0 and up to 50000 inclusive. "50000.01" and "0" are
        // rejected with a toast.
        if (TextUtils.isEmpty(amountText)) {
            CommonUtils.showToast(this, "消费金额不能为空");
            return false;
        } else if (CommonUtils.parseDouble(amountText) <= 0) {
            CommonUtils.showToast(this, "消费金额必须大于0");
            return false;
        } else if (CommonUtils.parseDouble(amountText) > 50000) {
            CommonUtils.showToast(this, "消费金额不能大于50000");
            return false;
        }
        return true;
    }


    private void initViews() {
        inputView = (TextView) findViewById(R.id.tv_input);
        inputView.addTextChangedListener(this);
        resultView = (TextView) findViewById(R.id.tv_result);
        amountView = (TextView) findViewById(R.id.tv_amount);
        youView = (TextView) findViewById(R.id.tv_you);
        yhView = (TextView) findViewById(R.id.tv_yh);
        //会员优惠描述
        memberYhView = (TextView) findViewById(R.id.tv_member_yh);

        memberInfoView = (TextView) findViewById(R.id.tv_memberInfo);
        memberLayout = (RelativeLayout) findViewById(R.id.rl_member);
        yhLayout = (RelativeLayout) findViewById(R.id.rl_yh);
        addMemberIcon = (ImageView) findViewById(R.id.iv_addMember);


        // A long press on delete clears the whole buffer and the totals, unlike a single press,
        // which removes one segment.
        findViewById(R.id.bt_del).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clearInput();
                return true;
            }
        });
        okButton = (Button) findViewById(R.id.bt_ok);
        // Starts disabled. The TextWatcher enables it once inputView has text.
        okButton.setEnabled(false);
    }


    private void initFromIntent() {
        Intent intent = getIntent();
        presetAmount = intent.getFloatExtra("amount1", 0);
        Bundle bundle = getIntent().getExtras();
        unionPayCode = intent.getStringExtra("unionPayCode");

        orderView = getIntent().getParcelableExtra("checkData");
        // The extras are read twice: first through the Intent getters, and again from the Bundle
        // if no non-zero amount was found.
        if (presetAmount == 0) {
            if (bundle != null) {
                presetAmount = bundle.getFloat("amount1", 0);
                unionPayCode = bundle.getString("unionPayCode");
                orderView = (DownOrderView) bundle.getParcelable("checkData");
            }
        }
        if (orderView != null) {
            // The order's pay account is set to the preset amount, which may be 0.
            orderView.setPayAccount(presetAmount);
        }
        mode = intent.getIntExtra("key", 0);
        if (presetAmount != 0) {
            // A float preset becomes the buffer text through String.valueOf, for example 12.5f
            // gives "12.5".
            inputBuffer = String.valueOf(presetAmount);
            amountText = String.valueOf(presetAmount);
            inputView.setText(inputBuffer);
            amountView.setText(amountText);
            resultView.setText(amountText);
        }
        if (mode == 1) {
            // Mode 1 is saved under "rule" in Prefs, and the member entry point is hidden along
            // with the keypad lock.
            Prefs.getInstance().saveInt("rule",mode);
            addMemberIcon.setVisibility(View.GONE);   // 去除添加会员按钮
        }
    }

}
