/*
 * Shows the full detail of one merchandise sale and lets the store act on it. onCreate finds the
 * views, and loadData reads the order id, query type and chain flag, then sends the detail
 * request. netResultSuccess hands the result to bindOrder, which fills every section and calls
 * applyStatus to choose the status text and the three action buttons. Button clicks open dialogs
 * or screens whose outcomes come back as network results (tags 1 to 3) or as an activity result
 * (request 99). Each outcome sets resultChanged and either reloads or patches the order in place,
 * and closeSelf reports that flag to the caller as result code 14.
 */
package com.landavan.km.main.records.merchandise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.GoodsSalesInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.AlterPriceDialog;
import com.landavan.km.dialog.OrderCloseDialog;
import com.landavan.km.dialog.RefundDialog2;
import com.landavan.km.main.records.ShipmentsActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCloseOrder;
import com.landavan.km.net.request.RequestGetProductSaleDetail;
import com.landavan.km.net.request.RequestRefund;
import com.landavan.km.net.request.RequestUpdateOrderMoney;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.RefundGoodsView;

import java.util.ArrayList;

//商品交易详情
public class MerchandiseOrderInfoActivity extends NetBaseActivity {

    /**
     * Holds one RefundGoodsView per product; bindOrder empties it before adding rows again.
     */
    private LinearLayout goodsInfoLayout;//商品详情
    /**
     * Last order detail received; null until the tag 0 request succeeds, and applyStatus and the
     * click handlers read it without a null check.
     */
    private GoodsSalesInfo orderInfo;
    /**
     * Becomes true once a close, refund, price change or shipment update succeeds, so closeSelf
     * can tell the caller to refresh.
     */
    private boolean resultChanged;
    /**
     * 图片
     */
    private ImageView salesTypeImage;
    /**
     * 订单状态
     */
    private TextView statusCodeView;
    /**
     * 创建时间 支付单号 订单编号 实付金额 商品总金额 优惠券(非活动) 优惠券 活动 运费 合计
     */
    private TextView createTimeView, paySnView, snView, actualPayView, totalView, otherCouponView, couponFeeView, actCouponFeeView, deliverFeeView, orderAmountView;
    /**
     * 收货信息与买家留言
     */
    private RelativeLayout addressLayout, deliverLayout, buyerMessageLayout;
    /**
     * Recipient name and address, filled only when the order has a delivery linkman.
     */
    private TextView addressNameView, addressView, buyerMessageView;
    /**
     * The call and message views get their click listeners in bindOrder, not in initViews.
     */
    private TextView addressPhoneView, sendMessageView, callView;
    /**
     * 交易时间
     */
    private TextView timeView;
    /**
     * 发票信息
     */
    private LinearLayout invoiceLayout, taxNumberLayout, invoiceTitleLayout;
    /**
     * Invoice fields, written only when the invoice has a receiver name.
     */
    private TextView receiverNameView, receiverMobileView, receiverEmailView, typeView, invoiceTitleView, taxNumberView;

    /**
     * 按钮
     */
    private Button primaryButton, secondaryButton, tertiaryButton;
    /**
     * 会员信息
     */
    private TextView memberView;
    /**
     * Shown only when the order carries a member account.
     */
    private LinearLayout memberLayout;
    /**
     * 推荐员工
     */
    private TextView employeeBuyView;
    private LinearLayout employeeBuyLayout;
    /**
     * 推荐会员
     */
    private TextView userBuyView;
    private LinearLayout userBuyLayout;

    /**
     * Separators that become visible together with the delivery section.
     */
    private View deliverView2, deliverView1;//分割线

    /**
     * Taken from the intent extra "order_id"; it is 0 when the extra is missing.
     */
    private int orderId;//订单ID
    /**
     * Sent with the detail request next to the order id; it is 0 when the extra is missing.
     */
    private int queryType;

    /**
     * Read from preferences before the first request, so it is set by the time setupButtons runs;
     * when true it hides the secondary and tertiary buttons, and the primary button when it is
     * labelled 改价 or 发货.
     */
    boolean isChain;//是否加盟店直营店


    /**
     * Shows or hides the status image and the three buttons. The secondary button appears only
     * when showSecondary is set, the store is not a chain and the label is not 退款, so among the
     * labels applyStatus passes only 关闭订单 for status 0 can show. The primary button keeps its
     * label, and onNoDoubleClick reads that label to pick the action. The tertiary button gets
     * only visibility and a listener here, never text.
     */
    private void setupButtons(String secondary, String primary, int imageId,
                              boolean images, boolean showSecondary,
                              boolean showPrimary, boolean showTertiary) {
        //状态图标
        if (!images) salesTypeImage.setVisibility(View.GONE);
        else {
            salesTypeImage.setVisibility(View.VISIBLE);
            // imageId is read only when images is true, which lets the default status pass 0.
            salesTypeImage.setBackgroundDrawable(getResources().getDrawable(imageId));
        }
        //关闭订单、退款
        if (!showSecondary || isChain || "退款".equals(secondary))
            secondaryButton.setVisibility(View.GONE);
        else {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(secondary);
            secondaryButton.setOnClickListener(this);
        }
        // 改价 发货 查询物流
        if (!showPrimary || (isChain && ("改价".equals(primary) || "发货".equals(primary)))) {
            primaryButton.setVisibility(View.GONE);
        } else {
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(primary);
            primaryButton.setOnClickListener(this);
        }
        //修改物流
        if (isChain || !showTertiary) tertiaryButton.setVisibility(View.GONE);
        else {
            tertiaryButton.setVisibility(View.VISIBLE);
            tertiaryButton.setOnClickListener(this);
        }
    }

    //根据订单状态设置按钮，返回状态文字
    private String applyStatus(int status) {
        // An unknown code falls to default, which hides the image and all buttons and returns the
        // empty string.
        String stat = "";
        switch (status) {
            case 0:
                stat = "待支付";
                setupButtons("关闭订单", "改价", R.drawable.icon_weizhif, true, true, true, false);
                break;
            case 1:
                stat = "交易成功";
                // Only is_refund equal to 1 enables the refund option; is_refund 0, for example,
                // passes showSecondary as false.
                setupButtons("退款", "", R.drawable.icon_yiwanc, true, orderInfo.is_refund == 1, false, false);
                break;
            case 2:
                stat = "已关闭";
                setupButtons("", "", R.drawable.icon_yiwanc, true, false, false, false);
                break;
            case 3:
                stat = "退款中";
                setupButtons("", "", R.drawable.icon_yiwanc, true, false, false, false);
                break;
            case 4:
                stat = "退款完成";
                setupButtons("", "", R.drawable.icon_yiwanc, true, false, false, false);
                break;
            case 5:
                stat = "拼团中";
                setupButtons("", "", R.drawable.icon_pintuanz, true, false, false, false);
                break;
            case 6:
                stat = "待兑换";
                setupButtons("退款", "", R.drawable.icon_daiduih, true, orderInfo.is_refund == 1, false, false);
                break;
            case 7:
                stat = "待发货";
                setupButtons("退款", "发货", R.drawable.icon_daifah, true, orderInfo.is_refund == 1, true, false);
                break;
            case 8:
                stat = "已发货";
                // Logistics query and modify need a tracking number: with deliver null or
                // express_sn empty, b is false and both buttons hide.
                boolean b = orderInfo.deliver != null && !TextUtils.isEmpty(orderInfo.deliver.express_sn);
                setupButtons("退款", "查询物流", R.drawable.icon_yiwanc, true, orderInfo.is_refund == 1, b, b);
                break;
            case 9:
                stat = "拼团失败";
                setupButtons("", "", R.drawable.icon_yiwanc, true, false, false, false);
                break;
            default:
                setupButtons("", "", 0, false, false, false, false);
                break;
        }
        return stat;
    }

    /**
     * Fills every section from the order and rebuilds the product rows. The optional sections
     * (invoice, delivery, buyer message, member, referrers) are only switched to visible here and
     * never back to hidden, so a section shown once stays shown across reloads. The parameter
     * shadows the field; netResultSuccess passes the same object it stored in the field.
     */
    private void bindOrder(GoodsSalesInfo orderInfo) {
        createTimeView.setText(orderInfo.create_time);//创建时间
        paySnView.setText(orderInfo.paid_platform_tran_id);//支付流水号
        snView.setText(orderInfo.sn);//订单编号
        actualPayView.setText(Html.fromHtml("实付: <font color='#fd6363'>¥" + orderInfo.pay_amount + "</font>"));//实付
        // The goods total shows pay_amount, the same number as the actual-pay line, while the
        // combined total below uses order_amount.
        totalView.setText("¥" + orderInfo.pay_amount);//商品总金额

        otherCouponView.setText("¥" + orderInfo.other_coupon_fee);//优惠券（非活动）
        couponFeeView.setText("¥" + orderInfo.coupon_fee);//优惠劵
        actCouponFeeView.setText("¥" + orderInfo.act_coupon_fee);//活动
        deliverFeeView.setText("¥" + orderInfo.deliver_fee);//运费
        orderAmountView.setText("¥" + orderInfo.order_amount);//合计


        timeView.setText(("交易时间: " + orderInfo.create_time));

        //状态
        statusCodeView.setText(applyStatus(orderInfo.status_code));
        ArrayList<GoodsSalesInfo.Product> product_list = orderInfo.product_list;//商品详情
        // Clearing first keeps a reload after an action from appending a second copy of each row.
        goodsInfoLayout.removeAllViews();
        if (product_list != null && product_list.size() > 0) {
            View view=null;
            for (int i = 0; i < product_list.size(); i++) {
                GoodsSalesInfo.Product product = product_list.get(i);
                view = new RefundGoodsView(this, product);
                ((RefundGoodsView) view).setOrder_id(orderInfo.order_id);
                ((RefundGoodsView) view).bindData(product.product_name, String.valueOf(product.discount_price), String.valueOf(product.price), String.valueOf(product.number), product.img_url, i == (product_list.size() - 1), product.group_id > 0,product.attribute,product.is_refund,product.status_code);
                goodsInfoLayout.addView(view);
            }
        }
        if (orderInfo.invoice != null && !TextUtils.isEmpty(orderInfo.invoice.receiver_name)) {
            invoiceLayout.setVisibility(View.VISIBLE);
            receiverNameView.setText(orderInfo.invoice.receiver_name);
            receiverMobileView.setText(orderInfo.invoice.receiver_mobile);
            receiverEmailView.setText(orderInfo.invoice.receiver_email);
            taxNumberView.setText(orderInfo.invoice.tax_number);
            invoiceTitleView.setText(orderInfo.invoice.title);
            // Any type other than 1 counts as a company invoice, so type 2 or 0 also shows the tax
            // number and title rows below.
            typeView.setText(orderInfo.invoice.type == 1 ? "个人发票" : "企业发票");//type 1个人发票，其余为企业发票

            if (orderInfo.invoice.type == 1) {
                taxNumberLayout.setVisibility(View.GONE);
                invoiceTitleLayout.setVisibility(View.GONE);
            } else {
                taxNumberLayout.setVisibility(View.VISIBLE);
                invoiceTitleLayout.setVisibility(View.VISIBLE);
            }

        }
        // The call and message listeners are attached only inside this branch, so those two views
        // react to clicks only on orders with a delivery linkman.
        if (orderInfo.deliver != null && !TextUtils.isEmpty(orderInfo.deliver.linkman)) {
            deliverView1.setVisibility(View.VISIBLE);
            deliverView2.setVisibility(View.VISIBLE);

            addressLayout.setVisibility(View.VISIBLE);
            deliverLayout.setVisibility(View.VISIBLE);
            addressNameView.setText("收货人: " + orderInfo.deliver.linkman);
            addressView.setText("收货地址: " + orderInfo.deliver.addr);

            addressPhoneView.setText(orderInfo.deliver.mobile);
            callView.setOnClickListener(this);
            sendMessageView.setOnClickListener(this);
        }
        // Empty or null message leaves the buyer message row hidden.
        if (!TextUtils.isEmpty(orderInfo.message)) {
            buyerMessageLayout.setVisibility(View.VISIBLE);
            buyerMessageView.setText(orderInfo.message);
        }
        if (!TextUtils.isEmpty(orderInfo.account)) {
            memberLayout.setVisibility(View.VISIBLE);
            memberView.setText(orderInfo.account);
        }
        //推荐员工
        if (!TextUtils.isEmpty(orderInfo.emp_mobile)) {
            employeeBuyLayout.setVisibility(View.VISIBLE);
            // Mobile and name are joined with two spaces; an empty name leaves just the mobile and
            // trailing spaces.
            employeeBuyView.setText(orderInfo.emp_mobile + "  " + orderInfo.emp_name);
        }
        //推荐用户
        if (!TextUtils.isEmpty(orderInfo.user_mobile)) {
            userBuyLayout.setVisibility(View.VISIBLE);
            userBuyView.setText(orderInfo.user_mobile + "  " + orderInfo.user_name);
        }

    }

    /**
     * Looks up every view once; bindOrder and setupButtons later use these fields without null
     * checks.
     */
    private void initViews() {
        createTimeView = findViewById(R.id.tv_create_time);
        paySnView = findViewById(R.id.tv_pay_sn);
        snView = findViewById(R.id.tv_sn);
        actualPayView = findViewById(R.id.tv_actual_pay);
        totalView = findViewById(R.id.tv_total);
        otherCouponView = findViewById(R.id.tv_other_coupon_fee);
        couponFeeView = findViewById(R.id.tv_coupon_fee);
        actCouponFeeView = findViewById(R.id.tv_act_coupon_fee);
        deliverFeeView = findViewById(R.id.tv_deliver_fee);
        orderAmountView = findViewById(R.id.tv_order_amount);


        receiverNameView = findViewById(R.id.tv_receiver_name);
        receiverMobileView = findViewById(R.id.tv_receiver_mobile);
        receiverEmailView = findViewById(R.id.tv_receiver_email);
        typeView = findViewById(R.id.tv_type);
        invoiceTitleView = findViewById(R.id.tv_invoice_title);
        buyerMessageView = findViewById(R.id.tv_buyer_message);
        taxNumberView = findViewById(R.id.tv_tax_number);//税号
        timeView = findViewById(R.id.tv_time);//交易时间
        sendMessageView = findViewById(R.id.tv_send_message);//发消息
        callView = findViewById(R.id.tv_call);//打电话
        addressNameView = findViewById(R.id.tv_address_name);//收货人
        addressView = findViewById(R.id.tv_address);//收货地址
        statusCodeView = findViewById(R.id.tv_status_code);
        addressPhoneView = findViewById(R.id.tv_address_phone);

        memberView = findViewById(R.id.tv_huiyuan);
        employeeBuyView = findViewById(R.id.tv_tjyg);
        userBuyView = findViewById(R.id.tv_tjhy);

        goodsInfoLayout = findViewById(R.id.ll_goodsInfo);//商品详情
        invoiceLayout = findViewById(R.id.ll_invoice);
        memberLayout = findViewById(R.id.ll_huiyuan);
        userBuyLayout = findViewById(R.id.ll_tjhy);
        employeeBuyLayout = findViewById(R.id.ll_tjyg);
        taxNumberLayout = findViewById(R.id.ll_tax_number);//税号
        invoiceTitleLayout = findViewById(R.id.ll_invoice_title);//发票抬头

        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        deliverLayout = (RelativeLayout) findViewById(R.id.rl_deliver);
        buyerMessageLayout = (RelativeLayout) findViewById(R.id.rl_buyer_message);


        deliverView1 = findViewById(R.id.v_deliver1);
        deliverView2 = findViewById(R.id.v_deliver2);

        //按钮
        salesTypeImage = (ImageView) findViewById(R.id.iv_sales_type);
        primaryButton = (Button) findViewById(R.id.bt_sales_one);
        secondaryButton = (Button) findViewById(R.id.bt_sales_two);
        tertiaryButton = (Button) findViewById(R.id.bt_sales_three);
    }

    private void loadData() {
        // Both extras fall back to 0 when absent, and those values are still sent in the request.
        orderId = getIntent().getIntExtra("order_id", 0);
        queryType = getIntent().getIntExtra("query_type", 0);
        //是否连锁店
        isChain = prefs.getBoolean(Key.IS_CHAIN, false);
        loadOrderDetail();
    }

    /**
     * Sends the detail GET with tag 0; it runs at start and again after each successful close,
     * refund or price change.
     */
    private void loadOrderDetail() {
        RequestGetProductSaleDetail gpsd = new RequestGetProductSaleDetail("/marketing/getproductsaledetail");
        gpsd.setOrder_id(orderId);
        gpsd.setQuery_type(queryType);
        sendRequest(new NetRequest(gpsd, 0).setMethod(NetRequest.METHOD.GET));
    }

    @Override
    public void closeSelf() {
        //有改变则返回结果
        if (resultChanged) setResult(14, null);
        // setResult must come before the parent closes the screen, otherwise the result code 14
        // would not reach the caller.
        super.closeSelf();
    }

    @Override
    public void netResultSuccess(Object o, NetRequest req) {
        super.netResultSuccess(o, req);
        // Tag 0 is the order detail; 1, 2 and 3 are the close, refund and price-change posts sent
        // from onNoDoubleClick. Each action tag only marks the change and refetches, so the screen
        // then shows the server's state.
        if (req.getCode() == 0) {
            orderInfo = (GoodsSalesInfo) o;
            // A null result leaves the previous binding on screen.
            if (orderInfo != null) {
                bindOrder(orderInfo);
            }
        } else if (req.getCode() == 1) {
            resultChanged = true;
            loadOrderDetail();
        } else if (req.getCode() == 2) {
            resultChanged = true;
            loadOrderDetail();
        } else if (req.getCode() == 3) {//改价成功
            resultChanged = true;
            loadOrderDetail();
        }

    }

    /**
     * Handles the return from ShipmentsActivity, which both 发货 and 修改物流 start with request code
     * 99; result code 100 with data carries the tracking number, carrier name and code. The
     * delivery info is patched locally and applyStatus(8) redraws the buttons as shipped without
     * refetching, so 查询物流 and the tertiary button show once "number" is non-empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //发货 修改物流
        if (requestCode == 99 && resultCode == 100 && data != null) {
            if (orderInfo == null) return;//订单未加载则忽略
            GoodsSalesInfo.Deliver deliver = orderInfo.getDeliver();

            deliver.express_sn = data.getStringExtra("number");
            deliver.express_name = data.getStringExtra("name");
            deliver.code = data.getStringExtra("code");
            // Assigning back makes sure the deliver field is the object just written, which
            // applyStatus(8) reads.
            orderInfo.deliver = deliver;
            statusCodeView.setText(applyStatus(8));
            resultChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Routing back through closeSelf sets result code 14 when something changed.
        closeSelf();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_merchandise_order_info);
        // Views are looked up before loadData fires the first request.
        resultChanged = false;
        initViews();
        loadData();
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // Actions are chosen by view id, and for the primary and secondary buttons by the label
        // setupButtons gave them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_call:
                Uri u = Uri.parse("tel:" + orderInfo.deliver.mobile);
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                intent = new Intent(Intent.ACTION_DIAL, u);
                startActivity(intent);
                break;
            case R.id.tv_send_message:
                Uri uri = Uri.parse("smsto:" + orderInfo.deliver.mobile);
                intent = new Intent(Intent.ACTION_SENDTO, uri);
                // With an empty body the messaging app opens with only the recipient set.
                intent.putExtra("sms_body", "");
                startActivity(intent);
                break;
            case R.id.bt_sales_one://右1
                // The button's label, not its id, decides between price change, shipping and
                // logistics query.
                final String typeOne = primaryButton.getText().toString();
                if ("改价".equals(typeOne)) {
                    final AlterPriceDialog dialog = new AlterPriceDialog();
                    dialog.show(getFragmentManager(), "AlterPriceDiglog");
                    dialog.setPriceListener(new AlterPriceDialog.PriceListener() {
                        @Override
                        public void onPriceSelected(double price) {
                            RequestUpdateOrderMoney ruom = new RequestUpdateOrderMoney("/product/updateordermoney");

                            ruom.setOrder_id(orderInfo.order_id);
                            // The chosen price is sent as the new pay_amount; tag 3 makes
                            // netResultSuccess reload the order on success.
                            ruom.setPay_amount(price);
                            sendRequest(new NetRequest(ruom, 3).setMethod(NetRequest.METHOD.POST).buildUIDefault());
                        }
                    });
                } else if ("发货".equals(typeOne)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Key.DATA, orderInfo.order_id);
                    bundle.putString("title", typeOne);
                    // Request code 99 routes the shipment screen's result to onActivityResult.
                    CommonUtils.startActivityForResult(this, ShipmentsActivity.class, 99, bundle);
                } else if ("查询物流".equals(typeOne)) {
                    Bundle bundle = new Bundle();
                    // The tracking number goes under "express_sn" and the carrier code under "com"
                    // to WebAppActivity.
                    bundle.putInt(Key.TYPE, 24);
                    bundle.putString("express_sn", orderInfo.deliver.express_sn);
                    bundle.putString("com", orderInfo.deliver.code);
                    CommonUtils.startActivity(this, WebAppActivity.class, bundle);
                }
                break;
            case R.id.bt_sales_two://左1
                final String typeTwo = secondaryButton.getText().toString();
                if ("关闭订单".equals(typeTwo)) {
                    final OrderCloseDialog dialog = new OrderCloseDialog();
                    dialog.show(getFragmentManager(), "OrderCloseDiglog");
                    dialog.setListener(new OrderCloseDialog.ReasonListener() {
                        @Override
                        public void onReasonSelected(String reason) {
                            RequestCloseOrder rcd = new RequestCloseOrder("/product/closeorder");

                            rcd.setCancel_reason(reason);
                            // Tag 1 on success marks the change and reloads, and the reloaded
                            // status then picks the buttons.
                            rcd.setOrder_id(orderInfo.order_id);

                            sendRequest(new NetRequest(rcd, 1).setMethod(NetRequest.METHOD.POST).buildUIDefault());
                        }
                    });
                } else if ("退款".equals(typeTwo)) {//退款
                    // The dialog receives max_refund_money as the cap, and the reason and amount
                    // picked in it are posted with tag 2.
                    final RefundDialog2 dialog = new RefundDialog2(orderInfo.max_refund_money);
                    dialog.show(getFragmentManager(), "RefundDiglog");
                    dialog.setListener(new RefundDialog2.OnRefundListener() {
                        @Override
                        public void onRefund(String reason, double money) {
                            RequestRefund rcd = new RequestRefund("/product/refund");
                            rcd.setOrder_id(orderInfo.order_id);
                            rcd.setRefund_reason(reason);
                            rcd.setRefund_money(money);
                            sendRequest(new NetRequest(rcd, 2).setMethod(NetRequest.METHOD.POST).buildUIDefault());

                        }
                    });
                }
                break;
            case R.id.bt_sales_three://右2 修改物流
                Bundle bundle = new Bundle();
                // Opens the same shipment screen as 发货 with a different title, and the result
                // comes back through the same request 99 path.
                bundle.putInt(Key.DATA, orderInfo.order_id);
                bundle.putString("title", "修改物流");
                CommonUtils.startActivityForResult(this, ShipmentsActivity.class, 99, bundle);
                break;
        }
    }


}
