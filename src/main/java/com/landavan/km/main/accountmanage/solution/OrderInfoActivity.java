/*
 * Shows an order summary and takes the user through paying for it with WeChat, for either a new
 * software or equipment purchase or an existing order opened from the order list. loadData picks
 * the entry path from the "Activity" extra, and each network reply returns to netResultSuccess
 * under the numeric code it was sent with. Code 0 or 4 then 5 fills the reward-balance, deduction
 * and amount-due rows. Code 1 (order created) leads to code 2 (payment parameters), which hands a
 * PayReq to the WeChat SDK. payButton's enabled state doubles as an "awaiting payment" flag that
 * blocks back navigation until onResume clears it, and a later intent with type 2 either files an
 * invoice (code 6) or moves on to JJFAActivity.
 */
package com.landavan.km.main.accountmanage.solution;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.ConsigneeInfo;
import com.landavan.km.bean.EquipmentSoftWareInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.OrderDetail;
import com.landavan.km.bean.PayInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestBaseData;
import com.landavan.km.net.request.RequestConsigneeDefult;
import com.landavan.km.net.request.RequestCreateEquipmentOrder;
import com.landavan.km.net.request.RequestCreateOrderInvoice;
import com.landavan.km.net.request.RequestCreateSoftWareOrder;
import com.landavan.km.net.request.RequestOrderDetail;
import com.landavan.km.net.request.RequestWXPay;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.OrderGoodsView;
import com.landavan.km.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderInfoActivity extends NetBaseActivity {
    private Button payButton;
    private LinearLayout goodsLayout;
    private LinearLayout invoicingLayout;
    /**
     * Order amount as a money string; the balance and deduction rows subtract from it, and order
     * creation parses it as a double. It comes from the Key.TYPE extra for new purchases and from
     * orderDetail.amount for existing orders.
     */
    private String amountText;
    private RelativeLayout addressLayout;
    private TextView totalText;
    private TextView rewardBalanceText;
    private TextView upgradeDeductionText;
    private TextView needPriceText;
    private TextView addressNameText;
    private TextView addressText;
    private TextView addressPhoneText;
    private TextView noAddressText;
    private IWXAPI wxApi;
    private String fromActivity;
    private ConsigneeInfo consignee;
    private OrderDetail orderDetail;
    /**
     * Id of an existing order passed in from MyOrderActivity; -1 means the screen was opened for a
     * new purchase.
     */
    private int orderId = -1;
    /**
     * Id returned by the create-order reply (code 1); while it stays -1, submitPayment creates a
     * new order instead of paying for this one.
     */
    private int createdOrderId = -1;
    /**
     * Set by the code 4 reply and then subtracted from amountText when the code 5 reply arrives.
     */
    private String upgradeDeduction;
    private LinearLayout needPayLayout;
    private RelativeLayout upgradeDeductionLayout;
    private LinearLayout taxNumberLayout;

    private View checkViewInvoicing;
    private View checkViewCompany;
    private View checkViewPersonal;

    private EditText etInvoiceName;
    private EditText etInvoicePhone;
    private EditText etInvoiceEmail;
    private EditText etInvoiceRise;
    private EditText etInvoiceItin;

    /**
     * These five values are filled only by validateOrderForm while the invoice section is visible,
     * and onNewIntent sends the values from that last check.
     */
    private String invoiceName;
    private String invoicePhone;
    private String invoiceEmail;
    private String invoiceRise;
    private String invoiceTaxNumber;

    /**
     * Null when the screen shows an existing order; getType() 1 marks software and 2 marks
     * equipment, which decides the endpoints and whether an address is required.
     */
    private EquipmentSoftWareInfo softwareInfo;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing type extra reads as 0, so only an intent that carries type 2 does anything
        // here.
        int type = intent.getIntExtra(Key.TYPE, 0);
        try {
            if (type == 2) {
                // The invoice section is hidden, so no invoice was asked for and the flow goes
                // straight on to JJFAActivity with type 3.
                if (invoicingLayout.getVisibility() == View.GONE) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Key.TYPE, 3);
                    CommonUtils.startActivity(this, JJFAActivity.class, bundle);
                } else {
                    RequestCreateOrderInvoice requestCreateOrderInvoice = new RequestCreateOrderInvoice(
                            "/merchant/CreateOrderInvoice");
                    // An order opened from the list takes priority over one created on this
                    // screen.
                    requestCreateOrderInvoice.setOrder_id(orderId != -1 ? orderId : createdOrderId);
                    // A visible tax-number row means the company option was chosen (type 1);
                    // otherwise the personal invoice is sent (type 2).
                    requestCreateOrderInvoice.setType(taxNumberLayout.getVisibility() == View.VISIBLE ? 1 : 2);
                    requestCreateOrderInvoice.setEmail(invoiceEmail);
                    requestCreateOrderInvoice.setMobile(invoicePhone);
                    requestCreateOrderInvoice.setName(invoiceName);
                    requestCreateOrderInvoice.setTaxnumber(invoiceTaxNumber);
                    requestCreateOrderInvoice.setInfo(invoiceRise);

                    // Code 6 sends the reply to the invoice branch of netResultSuccess, which also
                    // navigates on to JJFAActivity.
                    NetRequest netRequest = new NetRequest(requestCreateOrderInvoice, 6).setMethod(NetRequest.METHOD.POST)
                            .buildUIDefault();

                    sendRequest(netRequest);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netResultSuccess(Object object, NetRequest netRequest) {
        super.netResultSuccess(object, netRequest);
        try {
            // Code 0 gives the reward balance when there is no upgrade deduction. Example: amount
            // "100.00" and balance "30" show a balance of 30 and "70.00" due. With a balance of
            // 150, the amount due clamps to "0" and the balance row shows only the 100.00 actually
            // used.
            if (netRequest.getCode() == 0) {
                JSONObject jobj = new JSONObject(object.toString());
                JSONObject jodt = jobj.optJSONObject(Key.DATA);
                String reward_balance = jodt.optString("reward_balance");
                String amountNeedPrice = subtractAmount(amountText, reward_balance);
                if (CommonUtils.parseDouble(amountNeedPrice) == 0) {
                    rewardBalanceText.setText("¥ " + amountText);
                } else {
                    rewardBalanceText.setText("¥ " + reward_balance);
                }
                needPriceText.setText("¥ " + amountNeedPrice);

            } else if (netRequest.getCode() == 1) {
                // Code 1 means the order now exists; payment parameters are requested for it at
                // once, so a single tap both creates the order and pays for it.
                JSONObject jobj = new JSONObject(object.toString());
                JSONObject job = jobj.optJSONObject(Key.DATA);
                createdOrderId = job.optInt("order_id");
                RequestWXPay requestWXPay = new RequestWXPay("/merchant/PaySoftWareOrder");
                if ((softwareInfo != null && softwareInfo.getType() == 2)) {
                    requestWXPay = new RequestWXPay("/merchant/PayEquipmentOrder");
                }
                requestWXPay.setOrder_id(createdOrderId);
                requestWXPay.setTrade_type("APP");
                requestWXPay.setPay_type(2);
                NetRequest netRequest2 = new NetRequest(requestWXPay, 2).setMethod(NetRequest.METHOD.POST);
                sendRequest(netRequest2);
            } else if (netRequest.getCode() == 2) {
                JSONObject jobj = new JSONObject(object.toString());
                String dataJson = jobj.optString(Key.DATA);
                // An empty data field skips the SDK call and opens WXPayEntryActivity with the
                // AUTH flag.
                if (TextUtils.isEmpty(dataJson)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Key.AUTH, true);
                    CommonUtils.startActivity(this, WXPayEntryActivity.class, bundle);
                    return;
                }
                // Copies the server's pay parameters field by field into the SDK request.
                final PayInfo mPayInfo = KMApp.gson.fromJson(dataJson, PayInfo.class);
                PayReq payReq = new PayReq();
                payReq.appId = mPayInfo.appid; // 公众账号
                payReq.partnerId = mPayInfo.partnerid; // 商户号
                payReq.prepayId = mPayInfo.prepayid; // 预付款单号
                payReq.packageValue = mPayInfo.pack; // 包装值
                payReq.nonceStr = mPayInfo.noncestr; // 随机字符串
                payReq.timeStamp = mPayInfo.timestamp; // 时间戳
                payReq.sign = mPayInfo.sign; // 签名
                startWechatPay(payReq);
            } else if (netRequest.getCode() == 3) {
                // For code 3 the reply is already a parsed OrderDetail rather than JSON text.
                orderDetail = (OrderDetail) object;
                if (orderDetail != null) {
                    showOrderDetail(orderDetail);
                }
            } else if (netRequest.getCode() == 4) {
                JSONObject jobj = new JSONObject(object.toString());
                JSONObject jodt = jobj.optJSONObject(Key.DATA);
                // Code 4 replies only for upgrade purchases (buybehavior 3).
                upgradeDeduction = jodt.optString("upgradededuction");
                upgradeDeductionText.setText("¥ " + upgradeDeduction);
                // A new purchase has no order detail that carries a balance, so the balance is
                // fetched separately under code 5.
                if (orderDetail == null) {
                    RequestBaseData requestBaseData = new RequestBaseData("/merchant/GetRewardBalance");
                    NetRequest netRequest2 = new NetRequest(requestBaseData, 5).setMethod(NetRequest.METHOD.GET).buildUIDefault();
                    sendRequest(netRequest2);
                } else {
                    rewardBalanceText.setText("¥ " + orderDetail.reward_balance);
                    // Amount due is amount minus balance minus deduction, each step clamped at
                    // zero. Example: 100 - 30 = 70.00, then 70.00 - 20 = 50.00.
                    String needPrice =
                            subtractAmount(subtractAmount(String.valueOf(amountText), String.valueOf(orderDetail.reward_balance)), upgradeDeduction);
                    needPriceText.setText("¥ " + needPrice);
                }
            } else if (netRequest.getCode() == 5) {
                JSONObject jobj = new JSONObject(object.toString());
                JSONObject jodt = jobj.optJSONObject(Key.DATA);
                String reward_balance = jodt.optString("reward_balance");

                // The deduction is taken off first, then the balance. Example: amount 100,
                // deduction 20 and balance 90 give 80.00 and then "0", so the balance row shows
                // the 80.00 actually used.
                String needPrice = subtractAmount(String.valueOf(amountText), upgradeDeduction);
                String amountNeedPrice = subtractAmount(needPrice, reward_balance);
                if (CommonUtils.parseDouble(amountNeedPrice) == 0) {
                    rewardBalanceText.setText("¥ " + subtractAmount(String.valueOf(amountText), upgradeDeduction));
                } else {
                    rewardBalanceText.setText("¥ " + reward_balance);
                }
                needPriceText.setText("¥ " + amountNeedPrice);
            } else if (netRequest.getCode() == 6) {
                // Code 6 is the invoice reply: the user is moved on whether or not it succeeded,
                // and a failure message appears as a toast.
                JSONObject jobj = new JSONObject(object.toString());
                Bundle bundle = new Bundle();
                bundle.putInt(Key.TYPE, 3);
                CommonUtils.startActivity(this, JJFAActivity.class, bundle);
                if (!jobj.optBoolean("state")) {
                    CommonUtils.showToast(this, jobj.optString("msg"));
                }
            } else if (netRequest.getCode() == 7) {
                consignee = (ConsigneeInfo) object;
                // The default address has no separate address part, so only consigneeaddress is
                // shown, unlike the picker result in onActivityResult.
                showAddress(consignee.consigneeaddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.bt_pay:
                // Payment starts only when the address and invoice checks pass.
                if (validateOrderForm()) {
                    submitPayment();
                }
                break;
            case R.id.rl_address:
                Bundle bundle = new Bundle();
                bundle.putParcelable("ConsigneeInfo", consignee);
                // Request code 101 is the one onActivityResult waits for.
                CommonUtils.startActivityForResult(this, AddressAdministrationActivity.class, 101, bundle);
                break;
            case R.id.rl_invoicing:
                // Toggles the invoice section and its check icon; an INVISIBLE section matches
                // neither branch and is left as it is.
                if (invoicingLayout.getVisibility() == View.VISIBLE) {
                    checkViewInvoicing.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));
                    invoicingLayout.setVisibility(View.GONE);
                } else if (invoicingLayout.getVisibility() == View.GONE) {
                    checkViewInvoicing.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_gou1));
                    invoicingLayout.setVisibility(View.VISIBLE);
                }
                // The invoice EditTexts are looked up only here, and validateOrderForm reads them
                // while the section is visible.
                bindInvoiceViews();
                break;
            case R.id.rl_qiye:
                // Company invoice: showing the tax-number row makes the title and tax number
                // required and selects invoice type 1.
                taxNumberLayout.setVisibility(View.VISIBLE);
                checkViewCompany.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_gou1));
                checkViewPersonal.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));
                break;
            case R.id.rl_gr:
                taxNumberLayout.setVisibility(View.GONE);
                checkViewPersonal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_gou1));
                checkViewCompany.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));
                break;
            default:
                break;
        }
    }

    private void submitPayment() {
        // With no order on either path, an order is created first and the code 1 reply then
        // requests payment. If softwareInfo is null here, nothing is sent.
        if (orderId == -1 && createdOrderId == -1) {
            if (softwareInfo != null && softwareInfo.getType() == 1) {//软件
                createSoftwareOrder();
            } else if (softwareInfo != null && softwareInfo.getType() == 2) {// 硬件
                createEquipmentOrder();
            }
        } else {
            RequestWXPay requestWXPay = new RequestWXPay("/merchant/PaySoftWareOrder");
            // The equipment payment endpoint is used for a new equipment purchase or for an
            // existing order whose order_type is 2.
            if ((softwareInfo != null && softwareInfo.getType() == 2)
                    || orderDetail != null && orderDetail.order_type == 2) {
                requestWXPay = new RequestWXPay("/merchant/PayEquipmentOrder");
            }
            requestWXPay.setOrder_id(orderId != -1 ? orderId : createdOrderId);
            requestWXPay.setTrade_type("APP");
            requestWXPay.setPay_type(2);

            NetRequest netRequest2 = new NetRequest(requestWXPay, 2).setMethod(NetRequest.METHOD.POST);
            sendRequest(netRequest2);
        }
    }

    private void createEquipmentOrder() {
        RequestCreateEquipmentOrder requestCreateEquipmentOrder = new RequestCreateEquipmentOrder(
                "/merchant/CreateEquipmentOrder");
        requestCreateEquipmentOrder.setAmount(CommonUtils.parseDouble(amountText));
        // validateOrderForm has already ensured that, for equipment, consignee is non-null with a
        // non-zero id.
        requestCreateEquipmentOrder.setConsignee_id(consignee.id);

        // A ConsigneeInfo serves as the single line item: its quantity comes from the "number"
        // extra, its deposit is the unit price and its deviceid is the product id. It is sent as a
        // one-element JSON array.
        ConsigneeInfo consigneeInfo = new ConsigneeInfo();
        consigneeInfo.total = CommonUtils.parseInt(getIntent().getStringExtra("number"));
        consigneeInfo.deposit = softwareInfo.getPrice();
        consigneeInfo.deviceid = softwareInfo.getId();

        List<ConsigneeInfo> list = new ArrayList<>();
        list.add(consigneeInfo);
        String equipmentlist = KMApp.gson.toJson(list);
        requestCreateEquipmentOrder.setEquipmentlist(equipmentlist);
        NetRequest netRequest = new NetRequest(requestCreateEquipmentOrder, 1).setMethod(NetRequest.METHOD.POST);
        sendRequest(netRequest);
    }

    private void createSoftwareOrder() {
        RequestCreateSoftWareOrder requestCreateSoftWareOrder = new RequestCreateSoftWareOrder("/merchant/CreateSoftWareOrder");
        requestCreateSoftWareOrder.setAmount(CommonUtils.parseDouble(amountText));
        requestCreateSoftWareOrder.setSoftwareservice_id(softwareInfo.getId());
        requestCreateSoftWareOrder.setSoftwareservice_name(softwareInfo.getName());
        requestCreateSoftWareOrder.setBuybehavior(softwareInfo.getBuybehavior());
        // Buy cycle is 12 only when the amount exactly equals the yearly price. Example: a yearly
        // price of 1200 with amount "1200" gives 12, and any other amount gives 3.
        requestCreateSoftWareOrder.setBuycycle(CommonUtils.parseDouble(amountText) == softwareInfo.getYear_price()
                ? 12
                : 3);
        NetRequest netRequest = new NetRequest(requestCreateSoftWareOrder, 1).setMethod(NetRequest.METHOD.POST);
        sendRequest(netRequest);
    }

    private boolean validateOrderForm() {
        // Equipment needs a delivery address with a recipient name and a non-zero id.
        if ((softwareInfo != null && softwareInfo.getType() == 2)
                || orderDetail != null && orderDetail.order_type == 2) {
            if (consignee == null || TextUtils.isEmpty(consignee.consignee) ||
                    consignee.id == 0) {
                CommonUtils.showToast(this, "请选择收货地址");
                return false;
            }
        }
        // Reading the fields here also stores them for the invoice request sent later from
        // onNewIntent.
        if (invoicingLayout.getVisibility() == View.VISIBLE) {
            invoiceName = etInvoiceName.getText().toString().trim();
            if (TextUtils.isEmpty(invoiceName)) {
                CommonUtils.showToast(this, "请输入姓名");
                return false;
            }

            invoicePhone = etInvoicePhone.getText().toString().trim();
            // Only the length is checked: any value of 11 or more characters passes.
            if (TextUtils.isEmpty(invoicePhone) || invoicePhone.length() < 11) {
                CommonUtils.showToast(this, "请输入正确的手机号码");
                return false;
            }

            invoiceEmail = etInvoiceEmail.getText().toString().trim();
            if (TextUtils.isEmpty(invoiceEmail) || !CommonUtils.isEmail(invoiceEmail)) {
                CommonUtils.showToast(this, "请输入正确格式的邮箱");
                return false;
            }
            invoiceRise = etInvoiceRise.getText().toString().trim();
            invoiceTaxNumber = etInvoiceItin.getText().toString().trim();
            // Personal invoice: the title and tax number are still stored but may be empty.
            if (taxNumberLayout.getVisibility() != View.VISIBLE) {
                return true;
            }
            if (TextUtils.isEmpty(invoiceRise)) {
                CommonUtils.showToast(this, "请输入发票抬头");
                return false;
            }
            if (TextUtils.isEmpty(invoiceTaxNumber)) {
                CommonUtils.showToast(this, "请输入纳税识别号");
                return false;
            }
            return true;

        } else if (invoicingLayout.getVisibility() == View.GONE) {
            return true;
        }
        // Reached only when the invoice section is INVISIBLE, which blocks payment.
        return false;
    }

    /**
     * Each EditText is looked up once and kept for later use.
     */
    private void bindInvoiceViews() {
        if (etInvoiceName == null) {
            etInvoiceName = (EditText) findViewById(R.id.et_invoice_name);
        }
        if (etInvoicePhone == null) {
            etInvoicePhone = (EditText) findViewById(R.id.et_invoice_phone);
        }
        if (etInvoiceEmail == null) {
            etInvoiceEmail = (EditText) findViewById(R.id.et_invoice_email);
        }
        if (etInvoiceRise == null) {
            etInvoiceRise = (EditText) findViewById(R.id.et_invoice_rise);
        }

        if (etInvoiceItin == null) {
            etInvoiceItin = (EditText) findViewById(R.id.et_invoice_ITIN);
        }
    }

    /**
     * Returns a - b rounded half-up to two decimals, "0" when the result is negative and "" when
     * either input is empty. Example: "100" - "30.5" gives "69.50". Non-numeric input throws
     * NumberFormatException, which the callers' catch blocks absorb.
     */
    private String subtractAmount(String a, String b) {
        if (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
            BigDecimal subtract = new BigDecimal(a).subtract(new BigDecimal(b)).setScale(2, BigDecimal.ROUND_HALF_UP);
            if (subtract.signum() >= 0) {
                return subtract.toString();
            } else {
                return "0";
            }
        } else {
            return "";
        }
    }

    private void requestDeduction(int type) {
        NetRequest netRequest;
        // buybehavior 3 shows the deduction row and fetches the deduction (code 4), which then
        // leads to the balance. Any other value fetches the balance alone (code 0).
        if (type == 3) {
            upgradeDeductionLayout.setVisibility(View.VISIBLE);
            RequestBaseData requestBaseData = new RequestBaseData("/merchant/GetUpgradeDeduction");
            netRequest = new NetRequest(requestBaseData, 4).setMethod(NetRequest.METHOD.GET);
        } else {
            RequestBaseData requestBaseData = new RequestBaseData("/merchant/GetRewardBalance");
            netRequest = new NetRequest(requestBaseData, 0).setMethod(NetRequest.METHOD.GET);
        }
        sendRequest(netRequest.buildUIDefault());
    }

    private void showOrderDetail(OrderDetail orderDetail) {
        // Clears earlier rows so that a repeated detail reply does not duplicate goods.
        goodsLayout.removeAllViews();
        if (orderDetail.order_item != null && orderDetail.order_item.size() > 0) {
            for (OrderDetail.OrderItem item : orderDetail.order_item) {
                OrderGoodsView orderGoodsView = new OrderGoodsView(this);
                orderGoodsView.setGoodsName(item.name);
                orderGoodsView.setTv_price(CommonUtils.formatMoney(item.price));
                // An equipment order's address is fixed: the row is shown but disabled, the arrow
                // is hidden and the consignee is copied from the order.
                if (orderDetail.order_type == 2) {//硬件
                    orderGoodsView.setTv_end_time(String.valueOf(item.total));
                    addressLayout.setVisibility(View.VISIBLE);
                    needPayLayout.setVisibility(View.GONE);
                    findViewById(R.id.iv_jiandou).setVisibility(View.INVISIBLE);
                    addressLayout.setEnabled(false);

                    consignee = new ConsigneeInfo();
                    consignee.id = orderDetail.consignee.id;
                    consignee.consignee = orderDetail.consignee.consignee;
                    consignee.consigneeaddress = orderDetail.consignee.consigneeaddress;
                    consignee.consigneemobile = orderDetail.consignee.consigneemobile;

                    showAddress(consignee.consigneeaddress);
                }
                orderGoodsView.setImageIcon(item.photo_url);
                orderGoodsView.setBg(R.color.white);
                goodsLayout.addView(orderGoodsView);
            }
            // Must be set before requestDeduction, because the balance responses subtract from
            // amountText. Only the first item's buybehavior decides which request is made.
            amountText = CommonUtils.formatMoney(orderDetail.amount);
            requestDeduction(orderDetail.order_item.get(0).buybehavior);
        }
        // The total is shown even when the order has no items, though no balance request is sent
        // then.
        totalText.setText("合计: " + CommonUtils.formatMoney(orderDetail.amount));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 102 carries an address picked from AddressAdministrationActivity; its address and
        // consigneeaddress parts are joined for display.
        if (requestCode == 101 && resultCode == 102 && data != null) {
            consignee = data.getParcelableExtra("ConsigneeInfo");
            if (consignee != null) {
                showAddress(consignee.address + consignee.consigneeaddress);
            }
        } else if (requestCode == 101 && resultCode == 103) {
            loadDefaultConsignee();
        }
    }

    private void startWechatPay(PayReq payReq) {

        // The API is created without an app id in onCreate, so it is registered here with the
        // appid the server returned.
        wxApi.registerApp(payReq.appId);
        if (!wxApi.isWXAppInstalled()) {
            CommonUtils.showToast(this, "没有安装微信");
            return;
        }

        if (wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            CommonUtils.showToast(this, "当前版本不支持支付功能");
            return;
        }
        wxApi.sendReq(payReq);
        // A disabled button marks a payment in progress: onBackPressed refuses to leave and
        // onResume enables it again.
        payButton.setEnabled(false);
    }

    private void showAddress(String address) {
        if (consignee == null || TextUtils.isEmpty(consignee.consignee) || consignee.id == 0) {
            noAddressText.setVisibility(View.VISIBLE);
            addressNameText.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
            addressPhoneText.setVisibility(View.GONE);
        } else {
            addressNameText.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            addressPhoneText.setVisibility(View.VISIBLE);
            noAddressText.setVisibility(View.GONE);
            addressText.setText("收货地址: " + address);
            addressNameText.setText("收货人: " + consignee.consignee);
            addressPhoneText.setText(consignee.consigneemobile);
        }
    }

    @Override
    public void onBackPressed() {
        // While a WeChat payment is pending, leaving is blocked and a toast asks the user to wait.
        if (payButton.isEnabled()) {
            super.onBackPressed();
        } else {
            CommonUtils.showToast(this, "正在发起支付，请耐心等待");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // Values "JJFAProductInfoActivity" and "MyFragment" start a new purchase and
        // "MyOrderActivity" loads an existing order; any other value leaves the screen empty.
        fromActivity = getIntent().getStringExtra("Activity");
        // Must run before loadData, which fills goodsLayout, totalText and the address views
        // found here.
        initViews();
        loadData();

        // Created after loadData; it is used only by startWechatPay, once payment parameters have
        // arrived.
        wxApi = WXAPIFactory.createWXAPI(this, null);
    }

    private void loadDefaultConsignee() {
        RequestConsigneeDefult requestConsigneeDefult = new RequestConsigneeDefult("/merchant/GetConsigneeDefult");
        // Code 7 shows the reply through showAddress.
        NetRequest netRequest = new NetRequest(requestConsigneeDefult, 7).setMethod(NetRequest.METHOD.GET).buildUIDefault();
        sendRequest(netRequest);
    }

    private void initViews() {
        goodsLayout = (LinearLayout) findViewById(R.id.ll_goods);
        needPayLayout = (LinearLayout) findViewById(R.id.ll_need_pay);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        upgradeDeductionLayout = (RelativeLayout) findViewById(R.id.rl_shenji_money);
        invoicingLayout = (LinearLayout) findViewById(R.id.ll_invoicing_content);
        taxNumberLayout = (LinearLayout) findViewById(R.id.ll_nssbh);
        totalText = (TextView) findViewById(R.id.tv_total);
        rewardBalanceText = (TextView) findViewById(R.id.tv_reward_balance);
        upgradeDeductionText = (TextView) findViewById(R.id.tv_shenji_money);
        needPriceText = (TextView) findViewById(R.id.tv_need_price);
        addressNameText = (TextView) findViewById(R.id.tv_address_name);
        addressText = (TextView) findViewById(R.id.tv_address);
        addressPhoneText = (TextView) findViewById(R.id.tv_address_phone);
        noAddressText = (TextView) findViewById(R.id.tv_no);
        payButton = (Button) findViewById(R.id.bt_pay);

        checkViewInvoicing = findViewById(R.id.v_check3);
        checkViewCompany = findViewById(R.id.v_check4);
        checkViewPersonal = findViewById(R.id.v_check5);

        prefs.saveInt(Key.TYPE, 12);
    }

    private void loadData() {
        // For new purchases the product arrives under Key.DATA and the amount string under
        // Key.TYPE.
        if ("JJFAProductInfoActivity".equals(fromActivity) ||
                "MyFragment".equals(fromActivity)) {
            softwareInfo = getIntent().getParcelableExtra(Key.DATA);
            amountText = getIntent().getStringExtra(Key.TYPE);
            showSoftwareGoods();
        } else if ("MyOrderActivity".equals(fromActivity)) {
            // Without an orderId extra nothing is requested and the screen stays empty.
            orderId = getIntent().getIntExtra("orderId", -1);
            if (orderId != -1) {
                RequestOrderDetail requestOrderDetail = new RequestOrderDetail("/merchant/GetOrderDetail");
                requestOrderDetail.setOrder_id(orderId);
                // Code 3 returns an OrderDetail, which showOrderDetail then renders.
                NetRequest netRequest = new NetRequest(requestOrderDetail, 3).setMethod(NetRequest.METHOD.GET);
                sendRequest(netRequest);
            }
        }
    }

    private void showSoftwareGoods() {
        goodsLayout.removeAllViews();
        OrderGoodsView orderGoodsView = new OrderGoodsView(this);
        orderGoodsView.setGoodsName(softwareInfo.getName());
        orderGoodsView.setImageIcon(softwareInfo.getPhoto_url());
        orderGoodsView.setBg(R.color.white);
        // Equipment shows the quantity from the "number" extra with the unit price, reveals the
        // address row, hides the amount-due row and loads the default address. Software shows the
        // passed amount as its price.
        if (softwareInfo.getType() == 2) {
            orderGoodsView.setTv_end_time(getIntent().getStringExtra("number"));
            orderGoodsView.setTv_price(CommonUtils.formatMoney(softwareInfo.getPrice()));
            addressLayout.setVisibility(View.VISIBLE);
            needPayLayout.setVisibility(View.GONE);
            loadDefaultConsignee();
        } else if (softwareInfo.getType() == 1) {
            orderGoodsView.setTv_price(amountText);
        }
        goodsLayout.addView(orderGoodsView);
        totalText.setText("合计: " + amountText);
        // Chooses between the upgrade-deduction and plain-balance requests, as showOrderDetail
        // does for existing orders.
        requestDeduction(softwareInfo.getBuybehavior());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen, for example from WeChat, re-enables payment and therefore
        // back navigation.
        payButton.setEnabled(true);
    }

}
