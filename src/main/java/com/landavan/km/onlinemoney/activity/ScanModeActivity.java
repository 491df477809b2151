/*
 * Takes a customer's payment or card code from the camera scanner or from a typed entry box, then
 * settles it for the operation chosen by the launching intent. When a restaurant order arrives in
 * the checkData extra, the code is attached to that order and PaymentUtil handles the payment.
 * Otherwise requestPayment sends a RequestZXSY over the base class's TCP channel, and
 * onTcpResponse routes the matching reply to a result screen. The awaitingResponse flag pairs each
 * sent request with one reply. The radio group switches among camera, keyboard and handing the job
 * to a Bluetooth box.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.EmpRecordInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.net.request.RequestZXSY;
import com.landavan.km.onlinemoney.bluetooth.SearchBlueActivity;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.util.PaymentUtil;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.textview.PasswordInputView;
import com.landavan.km.zxing.BaseScanActivity;
import com.google.gson.Gson;
import com.google.zxing.Result;

public class ScanModeActivity extends BaseScanActivity implements SurfaceHolder.Callback, RadioGroup.OnCheckedChangeListener {


    /**
     * True only between onResume and onPause; the mode switch touches the camera preview only
     * while it is set.
     */
    private boolean resumed = false;
    private PasswordInputView passwordInput;

    private Context activity;
    private View infoLayout;
    private View keyboardLayout;
    private RadioGroup modeGroup;
    private String amount;
    private int orderId;
    /**
     * Operation code from the Key.TYPE extra: values 0 to 5 and 6 (cancel) pick the labels, the
     * command in requestPayment and the result screen.
     */
    private int mode = 0;
    private DownOrderView orderInfo;

    String requestJson;
    /**
     * Set when a request goes out and cleared by the first matching reply, so late or repeated
     * replies for the same commands are ignored.
     */
    private boolean awaitingResponse = false;

    private void initData() {
        activity = this;
        mode = getIntent().getIntExtra(Key.TYPE, 0);
        amount = getIntent().getStringExtra(Key.AMOUNT);
        orderId = getIntent().getIntExtra(Key.ID, 0);

        // Cleared on every entry; onTcpResponse sets it to true once an operation other than a
        // cancel succeeds.
        prefs.saveBoolean("ISOK", false);

        orderInfo = getIntent().getParcelableExtra("checkData");
        // Defaults the order to pay type 2, the same type given to codes longer than 10
        // characters.
        if (orderInfo != null)
            orderInfo.setPayType(2);
        Log.e("扫码支付", new Gson().toJson(orderInfo));
        resumed = false;
    }

    private void initViews() {
        infoLayout = findViewById(R.id.lin_info);
        TextView amountText = (TextView) findViewById(R.id.tv_amount);
        modeGroup = (RadioGroup) findViewById(R.id.radioGroup);
        modeGroup.setOnCheckedChangeListener(this);
        keyboardLayout = findViewById(R.id.lin_kl);
        keyboardLayout.setVisibility(View.GONE);
        LinearLayout lin_amount = (LinearLayout) findViewById(R.id.lin_amount);
        TextView tv_name = (TextView) findViewById(R.id.tv_mode_name);
        TextView tv_money = (TextView) findViewById(R.id.tv_money);


        passwordInput = (PasswordInputView) findViewById(R.id.inputView);
        passwordInput.setOnPasswordChangedListener(new PasswordInputView.PasswordChangedListener() {
            @Override
            public void onInputChanged(String password) {

            }

            @Override
            public void onInputCompleted(String password) {
                // Uses the same length rule as scanned codes but with no length check: an
                // 18-character code gives pay type 2, a 10-character one gives 0.
                if (orderInfo != null) {//扫码支付
                    if (password.length() > 10)
                        orderInfo.setPayType(2);
                    else
                        orderInfo.setPayType(0);
                    orderInfo.setQrCodeStr(password);
                    startPayment();
                } else {
                    requestPayment(password);
                }
            }
        });

        // The bound BLE box reads the card for the modes it knows (0 to 5), not for a restaurant order.
        findViewById(R.id.rb_ly).setVisibility(orderInfo == null && mode <= 5 ? View.VISIBLE : View.GONE);

        View tv_showz = findViewById(R.id.tv_tishi);
        boolean isShow = getIntent().getBooleanExtra("isShow", true);
        // The hint shows only when the caller passes isShow as false; it is hidden by default.
        tv_showz.setVisibility(isShow ? View.GONE : View.VISIBLE);


        // Only modes 0 and 1 have an amount to show; the other modes hide both the info and amount
        // rows. A mode outside 0 to 6 keeps the layout defaults.
        switch (mode) {
            case 0:
                amountText.setText("¥" + CommonUtils.formatMoney(amount));
                tv_name.setText(R.string.cz);
                tv_money.setText("¥" + CommonUtils.formatMoney(amount));
                break;
            case 1:
                amountText.setText("¥" + CommonUtils.formatMoney(amount));
                tv_name.setText(R.string.sq);
                tv_money.setText("¥" + CommonUtils.formatMoney(amount));
                break;
            case 2:
                tv_name.setText(R.string.dh);
                infoLayout.setVisibility(View.GONE);
                lin_amount.setVisibility(View.GONE);
                break;
            case 3:
                tv_name.setText(R.string.tk);
                infoLayout.setVisibility(View.GONE);
                lin_amount.setVisibility(View.GONE);
                break;
            case 4:
                tv_name.setText(R.string.nckyz);
                infoLayout.setVisibility(View.GONE);
                lin_amount.setVisibility(View.GONE);
                break;
            case 5:
                tv_name.setText(R.string.nckkk);
                infoLayout.setVisibility(View.GONE);
                lin_amount.setVisibility(View.GONE);
                break;
            case 6://取消交易
                tv_name.setText("取消交易");
                infoLayout.setVisibility(View.GONE);
                lin_amount.setVisibility(View.GONE);
                break;
        }
    }


    private void startPayment() {
        // The order already holds the pay type and code; PaymentUtil's result decides whether back
        // presses are blocked.
        PaymentUtil paymentUtil = new PaymentUtil(orderInfo, this, false);
        paymentUtil.setResultListener(new PaymentUtil.onResultListener() {
            @Override
            public void onResult(boolean isOk) {
                setBackBlocked(isOk);
            }
        });
        paymentUtil.handPay();
    }

    @Override
    protected void onTcpResponse(TcpJsonInfo item) {
        super.onTcpResponse(item);
        // Only replies to commands this screen can send, plus 1025, are handled here; any other
        // command is left to the base class.
        if (item.cmd != 1003 && item.cmd != 1004
                && item.cmd != 1005 && item.cmd != 1006
                && item.cmd != 1008 && item.cmd != 1011
                && item.cmd != 1018 && item.cmd != 1025)
            return;

        if (!awaitingResponse) {
            return;
        }
        // Cleared before parsing, so even a reply that fails to parse ends the wait.
        awaitingResponse = false;

        if (item.state) {
            // A cancel returns its record to the caller instead of opening a result screen.
            if (item.cmd == 1018 || mode == 6) {
                EmpRecordInfo recordInfo = KMApp.gson.fromJson(item.data, EmpRecordInfo.class);
                Intent intent = new Intent();
                intent.putExtra(Key.DATA, recordInfo);
                setResult(RESULT_OK, intent);
            } else {
                prefs.saveBoolean("ISOK", true);
                Bundle bundle = new Bundle();
                ZXSYInfo info = null;
                boolean cardReturned = false;
                try {
                    info = KMApp.gson.fromJson(item.data, ZXSYInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 退卡成功时返回的是纯文本而非JSON
                    if ("退卡成功".equals(item.data))
                        cardReturned = true;
                }
                // An unparseable reply that is not the card-return text leaves the screen open
                // with no request pending.
                if (info == null && !cardReturned) {
                    return;
                }
                // A 1025 reply that parses is treated like a card return and shown as type 8.
                if (!cardReturned && item.cmd != 1025) {
                    // Deal type 14 overrides the mode and is shown as type 4.
                    if (info.getDeal_type() == 14)
                        bundle.putInt(Key.TYPE, 4);
                    else
                        bundle.putInt(Key.TYPE, mode);

                    bundle.putParcelable(Key.DATA, info);
                    if (mode == 1) {
                        navigateToResult(bundle, info);
                    } else {
                        // Mode 4 goes to SFYZActivity. Mode 5 goes to the waiting screen when
                        // is_waiting is 1, and to NCKKKActivity otherwise. Modes 0, 2 and 3 go to
                        // ZXSYResultActivity.
                        CommonUtils.startActivity(this, mode == 4 ? SFYZActivity.class
                                : mode == 5 ? info.getIs_waiting() == 1 ? ZXSYWaitActivity.class
                                : NCKKKActivity.class : ZXSYResultActivity.class, bundle);
                    }
                    // Finishes with result code 200 rather than RESULT_OK.
                    setResult(200, null);
                    finish();
                    return;
                } else {
                    bundle.putInt(Key.TYPE, 8);
                }
                CommonUtils.startActivity(this, ZXSYResultActivity.class, bundle);
            }
            finish();
        } else {
            // A failure whose message equals the login_syy_error string is left alone. Any other
            // failure re-arms input: in scan mode the camera restarts after 1000 ms; otherwise the
            // typed code is cleared.
            if (!getText(R.string.login_syy_error).equals(item.msg))
                if (isScanMode()) {
                    restartPreviewAfterDelay(1000L);
                } else {
                    passwordInput.clearPassword();
                }
        }
    }

    private void navigateToResult(Bundle bundle, ZXSYInfo info) {
        // The waiting screen is started without the bundle, so it receives neither the type nor
        // the data.
        if (info.getIs_waiting() == 1) {
            CommonUtils.startActivity(this, ZXSYWaitActivity.class);
        } else {
            CommonUtils.startActivity(this, ZXSYResultActivity.class, bundle);
        }
    }

    @Override
    public void onBarcodeScanned(Result result, Bitmap barcode, float scaleFactor) {
        super.onBarcodeScanned(result, barcode, scaleFactor);
        String content = result.toString();
        // Accepts only non-empty codes of exactly 10 or 18 characters that pass isValidCode;
        // anything else resumes scanning at once.
        if (content.equals("") || (content.length() != 10 && content.length() != 18) || !isValidCode(content)) {
            restartPreview();
        } else {
            if (orderInfo != null) {
                if (content.length() > 10)
                    orderInfo.setPayType(2);
                else
                    orderInfo.setPayType(0);
                orderInfo.setQrCodeStr(content);
                startPayment();
            } else
                requestPayment(content);
        }
    }

    /**
     * Set from PaymentUtil's result; while it is true, onBackPressed does nothing.
     */
    private boolean backBlocked = false;

    public void setBackBlocked(boolean backBlocked) {
        this.backBlocked = backBlocked;
    }

    @Override
    public void retryRequest() {
        super.retryRequest();
        // Resends the last built JSON unchanged and waits for its reply again.
        awaitingResponse = true;
        sendRequest(requestJson);
    }

    @Override
    protected void onCloseRequested() {
        super.onCloseRequested();
        finish();
    }

    @Override
    public boolean isScanMode() {
        return modeGroup.getCheckedRadioButtonId() == R.id.rb_sm;
    }

    @Override
    public void onBackPressed() {
        if (!backBlocked)
            super.onBackPressed();
    }

    private void requestPayment(String code) {
        // The constructor's cmd 1003 is overwritten by the mode switch. Modes 0 and 1 add the
        // amount, and modes 5 and 6 add the order id; for example, mode 5 sends cmd 1008 with
        // orderId. Any other mode keeps 1003 with no amount.
        RequestZXSY request = new RequestZXSY(1003);
        switch (mode) {
            case 0:
                request.setCmd(1003);
                request.setAmount(amount);
                break;
            case 1:
                request.setCmd(1004);
                request.setAmount(amount);
                break;
            case 2:
                request.setCmd(1006);
                break;
            case 3:
                request.setCmd(1005);
                break;
            case 4:
                request.setCmd(1011);
                break;
            case 5:
                request.setId(orderId);
                request.setCmd(1008);
                break;
            case 6:
                request.setId(orderId);
                request.setCmd(1018);
                break;
        }
        request.setDynamic_key(code);
        // Kept so that retryRequest can send exactly the same request.
        requestJson = KMApp.gson.toJson(request);
        awaitingResponse = true;
        sendRequest(requestJson);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_ly) {
            // The box's screens number card verification 5 and card opening 4.
            Bundle bundle = new Bundle();
            bundle.putInt(Key.TYPE, mode == 4 ? 5 : mode == 5 ? 4 : mode);
            bundle.putString(Key.AMOUNT, amount);
            bundle.putInt(Key.ID, orderId);
            CommonUtils.startActivity(this, SearchBlueActivity.class, bundle);
            // The Bluetooth screen takes over the job, so this one closes.
            finish();
        } else if (checkedId == R.id.rb_sm) {
            keyboardLayout.setVisibility(View.GONE);
            // As in initViews, the amount panel returns only for modes up to 1.
            infoLayout.setVisibility(mode <= 1 ? View.VISIBLE : View.GONE);
            // The first check, made from onCreate, runs before onResume, so it only sets the
            // layouts and leaves the preview alone.
            if (resumed) {
                getPreviewView().setVisibility(View.VISIBLE);
                startPreview();
            }
            CommonUtils.hideKeyboard(this, passwordInput.getWindowToken());
        } else {
            keyboardLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            passwordInput.clearPassword();
            if (resumed) {
                stopPreview();
                getPreviewView().setVisibility(View.GONE);
            }
            CommonUtils.showKeyboard(this, passwordInput.getWindowToken());
            passwordInput.requestFocus();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxsy_scan_mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        setHintText("请将顾客出示的付款码放在扫码框内");
        // Checking scan mode fires onCheckedChanged to set the starting layout; this happens only
        // on a fresh start.
        if (savedInstanceState == null) {
            ((RadioButton) findViewById(R.id.rb_sm)).setChecked(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        CommonUtils.hideKeyboard(this, passwordInput.getWindowToken());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

}
