/*
 * Recharges an account: the user picks or types an amount, chooses Alipay or WeChat Pay, and can
 * ask for an invoice with a title and an email address. Every amount, text or selection change
 * runs updateButtonState. That method enables the pay button only for a valid amount and complete
 * invoice fields, and it stores the trimmed amount, title and email in fields. submitRecharge
 * posts those stored values. The server's PayInfo reply in netResultSuccess then starts the Alipay
 * SDK on a worker thread, or sends a WeChat PayReq. The Alipay result returns through
 * payResultHandler and opens ZFBPayEntryActivity.
 */
package com.landavan.km.main.accountmanage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.PayInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestSHSCZHCZ;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.PayResult;
import com.landavan.km.wxapi.ZFBPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * The activity is itself the TextWatcher for the title and email fields and the check listener for
 * the four radios and the invoice checkbox.
 */
public class ZHCZActivity extends NetBaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {



    private Button payButton;
    private EditText amountEdit;// 金额输入框
    private RadioButton wechatRadio;// 微信
    private RadioButton alipayRadio;// 支付宝
    private LinearLayout invoiceLayout;// 发票内容布局
    private CheckBox invoiceCheckBox;// 是否需要开发票多选框
    private RadioButton receiptTypeRadio;// 发票类型
    private RadioButton receiptTitleRadio;// 需要填写抬头的发票类型
    private EditText invoiceTitleEdit;// 开票抬头输入框
    private EditText emailEdit;// 邮箱输入框
    /**
     * submitRecharge and netResultSuccess both parse this value, so they see the text as of the
     * last updateButtonState run.
     */
    private String amount;// 充值金额
    private IWXAPI wxApi;
    /**
     * This and email are refreshed only while the invoice checkbox is checked; otherwise they keep
     * earlier values.
     */
    private String receiptTitle;// 开票抬头
    private String email;// 邮箱地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhcz);
        // This must run after setContentView and before onResume, because updateButtonState reads every
        // view bound here.
        initViews();
        // It is created without an app id; startWechatPay registers the id from each server reply
        // before use.
        wxApi = WXAPIFactory.createWXAPI(this, null);
    }

    private void startWechatPay(PayReq request) {
        // The app id comes from the server's PayInfo, so registration happens per payment and not
        // in onCreate.
        wxApi.registerApp(request.appId);
        if (!wxApi.isWXAppInstalled()) {
            CommonUtils.showToast(this, "没有安装微信");
        } else if (wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            CommonUtils.showToast(this, "当前版本不支持支付功能");
        } else {
            wxApi.sendReq(request);
            // Disabling after sending stops a second order until updateButtonState runs again, for
            // example in onResume.
            payButton.setEnabled(false);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Dispatches clicks by view id; ids not listed here go to the base class handler.
        switch (v.getId()) {
            case R.id.bt1:// 设置金额100
                setAmountText("100");
                break;
            case R.id.bt2:// 设置金额200
                setAmountText("200");
                break;
            case R.id.bt3:// 设置金额500
                setAmountText("500");
                break;
            case R.id.re1:// 选择支付宝
                alipayRadio.setChecked(true);
                break;
            case R.id.re2:// 选择微信支付
                wechatRadio.setChecked(true);
                break;
            case R.id.bt_pay:// 立即充值
                // 需要发票时需要判断邮箱地址是否正确
                if (invoiceCheckBox.isChecked()) {
                    // The email value is the one captured by the last updateButtonState run. That run
                    // follows every edit of the email field, so it matches the visible text.
                    if (!CommonUtils.isEmail(email)) {
                        CommonUtils.showToast(this, "邮箱地址不正确");
                        emailEdit.requestFocus();
                        emailEdit.setSelection(emailEdit.length());
                        return;
                    }
                }
                submitRecharge();
                break;
            case R.id.ib_czjl:// 查看充值记录
                Bundle bundle = new Bundle();
                bundle.putInt(Key.TYPE, 16);
                CommonUtils.startActivity(this, WebAppActivity.class, bundle);
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    /**
     * 设置金额
     */
    private void setAmountText(String str) {
        // setText fires the amount watcher, so a preset is validated and updates the pay button
        // like typed input.
        amountEdit.setText(str);
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // payButton must be bound before the amount listener is attached, because that listener
        // calls updateButtonState, which uses payButton.
        payButton = findViewById(R.id.bt_pay);
        // 输入金额
        amountEdit = findViewById(R.id.et_amount);
        // Example: "12.345" has the dot at index 2, and 2 + 3 = 5 < 6, so it becomes "12.34". The
        // setText call re-enters this method with "12.34", where 5 < 5 is false, so the nesting
        // stops after one level. updateButtonState runs on both passes.
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String contents = s.toString();
                // 输入的内容改变时,若小数点后长度大于2,重置输入框的内容
                if (contents.contains(".")) {
                    int index = contents.indexOf(".");
                    // Keeps the dot plus two digits.
                    int showNum = 2 + 1;
                    if (index + showNum < contents.length()) {
                        contents = contents.substring(0, index + showNum);
                        amountEdit.setText(contents);
                        amountEdit.setSelection(contents.length());
                    }
                }
                updateButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 支付宝
        alipayRadio = findViewById(R.id.rb1);
        alipayRadio.setOnCheckedChangeListener(this);
        // 微信
        wechatRadio = findViewById(R.id.rb2);
        wechatRadio.setOnCheckedChangeListener(this);
        // 发票内容布局
        invoiceLayout = findViewById(R.id.lin_fp);
        // 发票类型
        receiptTypeRadio = findViewById(R.id.rb3);
        receiptTypeRadio.setOnCheckedChangeListener(this);
        // 需要填写抬头的发票类型
        receiptTitleRadio = findViewById(R.id.rb4);
        receiptTitleRadio.setOnCheckedChangeListener(this);
        // 发票抬头
        invoiceTitleEdit = findViewById(R.id.et_fptt);
        // Both fields use the activity's own onTextChanged, so any edit re-validates.
        invoiceTitleEdit.addTextChangedListener(this);
        // 邮箱
        emailEdit = findViewById(R.id.et_email);
        emailEdit.addTextChangedListener(this);
        // 是否需要开发票
        invoiceCheckBox = findViewById(R.id.cb1);
        invoiceCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This path falls through to updateButtonState for both checked and unchecked, because the
        // invoice fields become required or not.
        if (buttonView.getId() == R.id.cb1) {// 是否开发票
            if (isChecked) {
                invoiceLayout.setVisibility(View.VISIBLE);
            } else {
                invoiceLayout.setVisibility(View.GONE);
            }
        } else {
            // The radios are kept exclusive by hand, so checking one clears its partner. The
            // unchecked callback that this triggers returns early, so updateButtonState runs once per user
            // change.
            if (isChecked) {// 支付方式或者发票类型的选择
                // rb1 and rb2 are the payment pair; rb3 and rb4 are the invoice type pair.
                if (buttonView.getId() == R.id.rb1) {
                    wechatRadio.setChecked(false);
                } else if (buttonView.getId() == R.id.rb2) {
                    alipayRadio.setChecked(false);
                } else if (buttonView.getId() == R.id.rb3) {
                    receiptTitleRadio.setChecked(false);
                } else if (buttonView.getId() == R.id.rb4) {
                    receiptTypeRadio.setChecked(false);
                }
            } else {
                return;
            }
        }
        updateButtonState();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the button on return from another screen, such as a payment app. This
        // re-enables it after startWechatPay disabled it if the inputs are still valid.
        updateButtonState();
    }

    /**
     * 校验输入内容并更新充值按钮状态
     */
    private void updateButtonState() {
        // Each early return below leaves the button disabled; only reaching the end enables it.
        payButton.setEnabled(false);
        // 充值金额
        amount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            return;
        } else if (CommonUtils.parseDouble(amount) <= 0) {
            CommonUtils.showToast(this, "充值金额必须大于0");
            return;
        } else if (CommonUtils.parseDouble(amount) > 5000.0) {
            CommonUtils.showToast(this, "充值金额不能大于5000");
            return;
        }
        // 判断发票信息是否需要输入
        if (invoiceCheckBox.isChecked()) {
            // 开票抬头
            receiptTitle = invoiceTitleEdit.getText().toString().trim();
            // 邮箱
            email = emailEdit.getText().toString().trim();
            // A title is needed only for the rb4 type, but an email is needed for either type.
            if (receiptTitleRadio.isChecked()) {
                if (TextUtils.isEmpty(receiptTitle)) {
                    return;
                }
            }
            if (TextUtils.isEmpty(email)) {
                return;
            }
        }
        payButton.setEnabled(true);
    }

    /**
     * 提交充值
     */
    private void submitRecharge() {
        RequestSHSCZHCZ request = new RequestSHSCZHCZ("/api/MerchantMall/recharge");
        request.setAmount(CommonUtils.parseDouble(amount));// 充值金额
        request.setIf_need_receipt(invoiceCheckBox.isChecked() ? 1 : 0);// 是否需要发票
        // 需要发票时
        if (invoiceCheckBox.isChecked()) {
            // 发票类型
            request.setReceipt_type(!receiptTypeRadio.isChecked() ? 1 : 0);
            // 需要抬头时
            if (receiptTitleRadio.isChecked()) {
                // The title comes from the value stored by updateButtonState, not from a fresh
                // read of the field.
                request.setReceipt_title(receiptTitle);
            }
            // 邮箱地址
            request.setEmail(email);
        }
        // 支付方式：1微信，2支付宝
        request.setPay_method(alipayRadio.isChecked() ? 2 : 1);
        NetRequest netReques = new NetRequest(request);
        netReques.setURL("https://merchant.example");
        netReques.setMethod(NetRequest.METHOD.POST);
        // The reply reaches netResultSuccess as a PayInfo.
        sendRequest(netReques);
    }

    /**
     * 支付宝支付
     */
    protected void startAlipay(final String orderInfo) {
        // payV2 blocks until the payment finishes, so it runs on a worker thread. The result is
        // posted to payResultHandler to reach the main thread.
        final Runnable alipayRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(ZHCZActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                CommonUtils.log("支付结果：" + result.toString());
                Message msg = new Message();
                // The value 1 matches the only case that payResultHandler handles.
                msg.what = 1;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(alipayRunnable);
        // A new thread is started for each call.
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * handleMessage runs on the main thread.
     */
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    Bundle bundle = new Bundle();
                    bundle.putString("code", resultStatus);
                    CommonUtils.startActivity(ZHCZActivity.this, ZFBPayEntryActivity.class, bundle);
                    break;
                }
            }
        }
    };

    @Override
    public void netResultSuccess(Object result, NetRequest netRequest) {
        super.netResultSuccess(result, netRequest);
        // The cast relies on submitRecharge's request being the only one this activity sends.
        PayInfo payInfo = (PayInfo) result;
        // The amount is stored as a parsed double, so "100" is saved as "100.0".
        prefs.saveString(Key.AMOUNT, CommonUtils.parseDouble(amount) + "");
        prefs.saveInt(Key.TYPE, 10);
        // The choice reads the radio state when the reply arrives: Alipay gets the order string,
        // and otherwise the PayInfo fields are copied into a WeChat PayReq.
        if (alipayRadio.isChecked()) {
            startAlipay(payInfo.para);
        } else {
            PayReq request = new PayReq();
            request.appId = payInfo.appid;
            request.partnerId = payInfo.partnerid;
            request.prepayId = payInfo.prepayid;
            request.packageValue = payInfo.pack;
            request.nonceStr = payInfo.noncestr;
            request.timeStamp = payInfo.timestamp;
            request.sign = payInfo.sign;
            startWechatPay(request);
        }
    }

}
