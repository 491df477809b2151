/*
 * Shows one restaurant order's details and runs its whole-order and per-dish refunds. onCreate
 * starts the invoice-setting download, then initView binds the views and calls initData, which
 * fills the header, the payment rows, the refund summary and an expandable dish list from the
 * OrderDetailHead passed in the intent. Four of the five request callbacks post a numbered message
 * to handler, which runs the next step; the refund request prints and reports success itself. A
 * whole-order refund goes password dialog, RefundDialog, confirm request, refund request. A dish
 * refund goes checkbox selection into refundList, password dialog, details request,
 * RefundDishesDialog, dish refund request, then ticket print and finish.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.onlinemoney.canyin.adapter.FoodDetailAdapter;
import com.landavan.km.onlinemoney.canyin.adapter.MeterialStandardAdapter;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.InvoiceSetting;
import com.landavan.km.onlinemoney.canyin.bean.OrderDetailFood;
import com.landavan.km.onlinemoney.canyin.bean.OrderDetailHead;
import com.landavan.km.onlinemoney.canyin.bean.OrderDetails;
import com.landavan.km.onlinemoney.canyin.bean.OrderRefundConfirmDto;
import com.landavan.km.onlinemoney.canyin.bean.OrderRefundDetailOutput;
import com.landavan.km.onlinemoney.canyin.bean.RefundDishes;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.constant.Constants;
import com.landavan.km.onlinemoney.canyin.dialog.RefundDialog;
import com.landavan.km.onlinemoney.canyin.dialog.RefundDishesDialog;
import com.landavan.km.onlinemoney.canyin.event.EventBusManager;
import com.landavan.km.onlinemoney.canyin.event.RefundEvent;
import com.landavan.km.onlinemoney.canyin.msg.RequestGetconfirmrefund;
import com.landavan.km.onlinemoney.canyin.msg.RequestInvoiceDownload;
import com.landavan.km.onlinemoney.canyin.msg.RequestRefund;
import com.landavan.km.onlinemoney.canyin.msg.RequestRefundDishes;
import com.landavan.km.onlinemoney.canyin.msg.RequestRefundDishesDetails;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.ui.view.FlowTagLayout;
import com.landavan.km.onlinemoney.canyin.util.FoodNameUtils;
import com.landavan.km.onlinemoney.canyin.util.NullStringUtils;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.util.PrintManager;
import com.landavan.km.onlinemoney.canyin.util.TimeHelper;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.landavan.km.view.HorizontalListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for one order, holding the order head in info and the selection state that the refund
 * flows read; the view clicks registered in initAction are dispatched through onNoDoubleClick.
 */
public class OrderDetailsActivity extends BaseNetActivity {
    private TextView bill_state;
    private Button bill_ticket;
    private TextView cash_give;
    private TextView cash_pay;
    private Button cashier_ticket;
    private TextView deal_type;
    
    /**
     * Order lines shown as the groups of type_list. They are taken from info in initData, where
     * sortTea drops rows with id -1 and swaps the tea-seat fee row to the top. The adapter and the
     * checkbox listeners index this list by group position, so it must not change while type_list
     * shows it.
     */
    private List<OrderDetails> infos;
    private LinearLayout ll_ticket;
    private LinearLayout ln_alipay;
    private LinearLayout ln_customer_number;
    private LinearLayout ln_pay;
    private TextView alipay_pay;
    private LinearLayout cash_give_layout;
    private LinearLayout kamo_layout;
    private LinearLayout wechat_layout;
    private TextView kamo_pay;
    private TextView wechat_pay;
    private LinearLayout cash_layout;
    private LinearLayout cash_layout2;
    private LinearLayout wechat_layout2;
    private LinearLayout unipany_layout;
    private TextView unipany_pay;
    
    private LinearLayout invoice_layout;
    private TextView invoice_state;
    private ExpandableListView type_list;
    private LinearLayout ln_back;
    private LinearLayout ln_kamo;
    private LinearLayout ln_remarks;
    
    /**
     * Built once in initData after infos is sorted; the child click listener only asks it to
     * redraw.
     */
    private ExpandableListAdapter mExpandableListAdapter;
    
    private LinearLayout ln_address;
    private LinearLayout refund_view;
    private LinearLayout return_view;
    private TextView pay_info;
    private Button refund_ticket;
    private Button bt_refund_dishes;
    private Button bt_refund;
    
    private TextView tv_address, tv_back_reason;
    private TextView tv_customer_num;
    private TextView tv_kamo;
    private TextView tv_order_num;
    
    private TextView tv_pay;
    private TextView tv_refund_detail;
    private TextView tv_refund_no;
    private TextView tv_refund_state;
    private TextView tv_refund_time;
    private TextView tv_refund_user;
    private TextView tv_remark;
    private TextView tv_state;
    private TextView tv_table_info;
    
    private TextView tv_table_name;
    private TextView tv_time;
    private TextView tv_total;
    
   
    private Display display;
    
    /**
     * Order id from the intent extra "orderId", 0 when absent; it goes into every refund request
     * and every print call.
     */
    private int orderId;
    
    private int orderType;
    /**
     * Pay id passed to the cashier printer. initData takes it from info, and each ticket button
     * sets it again just before printing, so its value depends on which button was pressed last.
     */
    private int payId;
    /**
     * Order head deserialized from the intent extra "order_detail_head". initData reads from it at
     * once, so the screen must be started with this extra.
     */
    private OrderDetailHead info;
    
    /**
     * OrderDetails rows whose refund box is ticked, kept in step with refundList by the checkbox
     * listener; a row is added only if it is not already present.
     */
    private ArrayList<OrderDetails> mCheckedData = new ArrayList<>();
    
    private HashMap<Integer, Boolean> stateCheckedMap = new HashMap<>();
    private AlertDialog mAskDialog;
    private AlertDialog mSuccessResumdDialog;
    private RefundDishes mRefundDishes;
    private OrderRefundConfirmDto mOrderRefundConfirmDto;
    /**
     * Value of the intent extra "type", 100 when the extra is absent.
     */
    private int type = 0;
    private InvoiceSetting mInvoiceSetting;
    /**
     * Position of the single expanded group in type_list, or -1 when every group is collapsed; the
     * group click listener keeps at most one group open through it.
     */
    private int SIGN = -1;
    /**
     * Ids of the dish rows whose refund box is ticked, without duplicates. Created empty in
     * initData, sent with the dish refund requests, joined for the refund ticket, and set to null
     * in onDestroy.
     */
    private ArrayList<Long> refundList;
    /**
     * Password field of the most recently built cashier password dialog; the confirm button reads
     * it.
     */
    private EditText password;
    /**
     * Invoice support flag from the downloaded setting; 0 hides invoice_layout, any other value
     * shows it. It is only assigned in initInvoice.
     */
    private int is_suppory = 0;
    private HashMap<Long, Boolean> refundChecked;
    
    /**
     * Chooses what follows a correct cashier password: true opens the whole-order RefundDialog,
     * false fetches dish refund details for refundList. Each refund button sets it before opening
     * the password dialog.
     */
    private boolean is_all_refund = true;
    
    private FoodDetailAdapter mTogeAdapter;
    HintDialog hitDialog;
    
    private ListView listView;
    
    /**
     * Created while the activity is constructed, so it runs on the main thread's looper. Message 1
     * applies the downloaded invoice setting, 2 starts the whole-order refund once the confirm
     * data is stored, 3 opens the dish refund dialog with the fetched details, and 4 ends a
     * successful dish refund.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                
                case 1:
                    initInvoice();
                    break;
                // Sent by startConfirmData after mOrderRefundConfirmDto is stored; the refund
                // request goes out straight away.
                case 2:
                    
                    startRerurnMoney();
                    break;
                // Sent by startRefundData after mRefundDishes is stored, so the dialog is built
                // with the fetched data.
                case 3:
                    showRefundDishesDialog();
                    break;
                case 4:
                    // printRefundTicket reads refundList, and onDestroy sets that list to null.
                    // The ticket is therefore printed before finish() starts tearing the screen
                    // down, and not at all once the user has left the screen.
                    if (refundList != null) {
                        printRefundTicket();
                    }
                    finish();
                    Tool.toastShow(OrderDetailsActivity.this, "退款成功");
                    break;
                
            }
        }
    };
    
    /**
     * Shows the delivery address when info has one; otherwise the whole address row is hidden and
     * the text view is left as it is.
     */
    private void address() {
        if (!TextUtils.isEmpty(info.getAddress())) {
            tv_address.setText(info.getAddress());
        } else {
            ln_address.setVisibility(View.GONE);
        }
    }
    
    /**
     * 下载发票设置
     */
    private void downloadInvoiceSetting() {
        // Shows the progress indicator; each path through onHandle below dismisses it before
        // anything else.
        proShow();
        RequestInvoiceDownload m = new RequestInvoiceDownload();
        m.setResponseHandler(new AbsHttpResponseHandler<ResponseData<InvoiceSetting>>() {
            
            // Returns true when the response cannot be parsed or has no body, and false once a
            // body has been handled. State code 1 counts as success; any other code toasts the
            // server's message when there is one and passes it to isNeedLogout.
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<InvoiceSetting>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<InvoiceSetting> responseData = getResponseBody(result);
                if (responseData != null) {
                    if (responseData.getStateCode() == 1) {
                        mInvoiceSetting = responseData.getData();
                        Log.e("FFFF", "发票设置=" + new Gson().toJson(mInvoiceSetting));
                        // initInvoice is reached through message 1 instead of being called here,
                        // so it runs from the main looper after onCreate has returned and after
                        // initInvoiceView has already run.
                        handler.sendEmptyMessage(1);
                    } else {
                        String errorMessage = responseData.getErrorMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            if (errorMessage.length() > Integer.MAX_VALUE) {
                                errorMessage = mActivity.getString(R.string.server_error);
                            }
                            Tool.toastShow(mActivity, errorMessage);
                        }
                        isNeedLogout(errorMessage);
                    }
                } else {
                    Log.e("", "body null");
                    return true;
                }
                return false;
            }
            
        });
        m.request();
    }
    
    // 初始化事件
    private void initAction() {
        // The activity is the click listener for these buttons, and onNoDoubleClick tells them
        // apart by view id.
        cashier_ticket.setOnClickListener(this);
        bill_ticket.setOnClickListener(this);
        bt_refund_dishes.setOnClickListener(this);
        
        // Keeps at most one group open. Example: with group 2 open, clicking group 5 collapses 2,
        // expands 5 and sets SIGN to 5; clicking group 5 again collapses it and resets SIGN to -1.
        // Returning true stops ExpandableListView from toggling the group a second time.
        type_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (SIGN != -1) {
                    if (SIGN == groupPosition) {
                        type_list.collapseGroup(SIGN);
                        SIGN = -1;
                        return true;
                    } else {
                        type_list.collapseGroup(SIGN);
                    }
                }
                type_list.expandGroup(groupPosition);
                SIGN = groupPosition;
                return true;
            }
        });
        
        // A child click only redraws the list and is consumed, so children have no action of their
        // own.
        type_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                mExpandableListAdapter.notifyDataSetChanged();
                return true;
            }
        });
        
        type_list.setFocusable(false);
        
        bt_refund.setOnClickListener(this);
        refund_ticket.setOnClickListener(this);
        
    }
    
    // 初始化数据
    private void initData() {
        // info is used on the next line without a null check, so a missing extra stops the screen
        // here.
        info = (OrderDetailHead) getIntent().getSerializableExtra("order_detail_head");
        Log.e("refundDetails", "info==" + new Gson().toJson(info).toString());
        payId = info.getPayId();
        // Extra defaults: type 100, orderType 1, which the labels below treat as dine-in, and
        // orderId 0.
        type = getIntent().getIntExtra("type", 100);
        orderType = getIntent().getIntExtra("orderType", 1);
        orderId = getIntent().getIntExtra("orderId", 0);
        
        tv_order_num.setText(info.getOrderNo());
        String payName = getIntent().getStringExtra("PayName");
        if (TextUtils.isEmpty(payName)) {
            pay_info.setText("-");
        } else {
            pay_info.setText(payName);
        }
        // Order type 3 is labelled takeaway, 2 fast food, and anything else dine-in; types 2 and 3
        // show a plate-number label, type 1 a table-number label.
        String deal_string = "堂吃  ";
        if (orderType == 3) {
            deal_string = "外卖  ";
        } else if (orderType == 2) {
            deal_string = "快餐  ";
        }
        deal_type.setText(deal_string);
        if (orderType == 3 || orderType == 2) {
            tv_table_info.setText("牌号:");
        } else if (orderType == 1) {
            tv_table_info.setText("桌号:");
        }
        String tableNo = NullStringUtils.getResult(info.getTableNo());
        tv_table_name.setText(tableNo);
        tv_customer_num.setText(info.getCustomerNum() + "");
        tv_time.setText(info.getTradeTime());
        
        // Amounts are printed with two decimals after a yuan sign, for example 12.5 becomes
        // "¥12.50".
        double t = info.getTotalAccount();
        tv_total.setText("\u00a5" + String.format("%.2f", t));
        tv_pay.setText("\u00a5" + String.format("%.2f", info.getNetAccount()));
        
        // Trade state 1 is finished, 2 in progress and 3 closed. setAllRefundView runs afterwards
        // and may change the same buttons again, so its settings decide the final visibility.
        if (info.getTradeState() == 1) {
            tv_state.setText("已完成");
            cashier_ticket.setVisibility(View.VISIBLE);
            info.getNetAccount();
            refund_ticket.setVisibility(View.GONE);
        } else if (info.getTradeState() == 2) {
            tv_state.setText("进行中");
            cashier_ticket.setVisibility(View.VISIBLE);
        } else if (info.getTradeState() == 3) {
            tv_state.setText("已关闭");
            refund_view.setVisibility(View.GONE);
            cashier_ticket.setVisibility(View.GONE);
            refund_ticket.setVisibility(View.GONE);
        }
        // setRefundView must come before setAllRefundView, because state 4 replaces the refund
        // time written here with the trade time.
        setRefundView();
        
        setAllRefundView();
        tv_back_reason.setText(info.getReason());
        infos = info.getOrderDetails();
        // sortTea runs only on a non-empty list; it swaps element 0, which an empty list does not
        // have.
        if (infos != null && infos.size() > 0) {
            sortTea();
        }
        type_list.setVisibility(View.VISIBLE);
        // The selection starts empty each time the data is loaded; the dish refund button refuses
        // to continue while it stays empty.
        refundList = new ArrayList<>();
        refundChecked = new HashMap<>();
        mExpandableListAdapter = new ExpandableListAdapter();
        type_list.setAdapter(mExpandableListAdapter);
        
        if (orderType == 1) {
            ln_customer_number.setVisibility(View.VISIBLE);
        } else {
            ln_customer_number.setVisibility(View.GONE);
        }
        
        // An order still in progress hides the payment block and greys its state text.
        if (info.getTradeState() == 2) {
            ln_pay.setVisibility(View.GONE);
            tv_state.setTextColor(getResources().getColor(R.color.normal_gray));
        } else {
            ln_pay.setVisibility(View.VISIBLE);
        }
        
        if (TextUtils.isEmpty(info.getReason())) {
            ln_back.setVisibility(View.GONE);
        } else {
            ln_back.setVisibility(View.VISIBLE);
        }
        
        // Each kamoView call shows its payment row only for a non-zero amount.
        tv_kamo.setText("\u00a5" + Tool.to2(info.getDiscountAccount()));
        kamoView(info.getCash(), cash_pay, cash_layout);
        
        if (info.getGiveChange() != 0) {
            cash_give.setText("\u00a5" + Tool.to2(info.getGiveChange()));
            cash_give_layout.setVisibility(View.VISIBLE);
        } else {
            cash_give_layout.setVisibility(View.GONE);
        }
        
        kamoView(info.getUnionpay(), unipany_pay, unipany_layout);
        
        kamoView(info.getKaMo(), kamo_pay, kamo_layout);
        kamoView(info.getAlipay(), alipay_pay, ln_alipay);
        kamoView(info.getWeChart(), wechat_pay, wechat_layout);
        
        // These checks read visibility set by the kamoView calls above, so they must run after
        // them: the second WeChat row is hidden only when both the WeChat and kamo rows are
        // hidden, and the second cash row only when both the UnionPay and Alipay rows are hidden.
        if (wechat_layout.getVisibility() == View.GONE && kamo_layout.getVisibility() == View.GONE) {
            wechat_layout2.setVisibility(View.GONE);
        } else {
            wechat_layout2.setVisibility(View.VISIBLE);
        }
        
        if (unipany_layout.getVisibility() == View.GONE && ln_alipay.getVisibility() == View.GONE) {
            cash_layout2.setVisibility(View.GONE);
        } else {
            cash_layout2.setVisibility(View.VISIBLE);
        }
        
        remarks();
        
        address();
        // Runs while onCreate is still on the stack, before the invoice download message can be
        // handled.
        initInvoiceView();
    }
    
    /**
     * 初始化发票
     */
    private void initInvoice() {
        // A null setting is replaced by a fresh InvoiceSetting, so the support flag can always be
        // read and the layout is shown or hidden from it.
        if (mInvoiceSetting == null) {
            mInvoiceSetting = new InvoiceSetting();
        }
        is_suppory = mInvoiceSetting.getIsSupport();
        if (is_suppory == 0) {
            invoice_layout.setVisibility(View.GONE);
        } else {
            invoice_layout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * When this runs from initData, is_suppory still holds its initial 0, because only initInvoice
     * assigns it and that runs from a later handler message; the invoice layout is therefore
     * hidden here and shown later by initInvoice when the download reports support.
     */
    private void initInvoiceView() {
        if (Constants.OPEN_INVOICE) {
            invoice_layout.setVisibility(View.VISIBLE);
        }
        if (is_suppory == 0) {
            invoice_layout.setVisibility(View.GONE);
        } else {
            invoice_layout.setVisibility(View.VISIBLE);
        }
        // A status of "已开票" turns the button into a reprint-invoice button; any other non-empty
        // status shows that text with the plain invoicing label.
        String invStatusDesc = info.getInvStatusDesc();
        if (TextUtils.isEmpty(invStatusDesc)) {
            if ("未开票".equals(invStatusDesc)) {
                bill_state.setText(invStatusDesc);
                bill_ticket.setText("开票");
            }
        } else if (invStatusDesc.equals("已开票")) {
            bill_state.setText(invStatusDesc);
            bill_ticket.setText("补打发票");
        } else {
            bill_state.setText(invStatusDesc);
            bill_ticket.setText("开票");
        }
        
    }
    
    // 初始化控件
    private void initView() {
        // Binds every view by id; initData is called last because it writes into these views.
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_table_name = (TextView) findViewById(R.id.tv_table_name);
        tv_customer_num = (TextView) findViewById(R.id.tv_customer_num);
        tv_time = (TextView) findViewById(R.id.tv_transaction_time);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_total = (TextView) findViewById(R.id.tv_total_consume);
        tv_kamo = (TextView) findViewById(R.id.tv_kamo_consume);
        tv_pay = (TextView) findViewById(R.id.tv_pay_sum);
        tv_state = (TextView) findViewById(R.id.tv_transaction_state);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_back_reason = (TextView) findViewById(R.id.tv_back_reason);
        tv_table_info = (TextView) findViewById(R.id.tv_table_info);
        ln_kamo = (LinearLayout) findViewById(R.id.ln_kamo);
        ln_remarks = (LinearLayout) findViewById(R.id.ln_consume_remarks);
        ln_address = (LinearLayout) findViewById(R.id.ln_distribution_address);
        ln_back = (LinearLayout) findViewById(R.id.ln_back);
        ln_pay = (LinearLayout) findViewById(R.id.ln_pay);
        ln_alipay = (LinearLayout) findViewById(R.id.alipay_layout);
        ln_customer_number = (LinearLayout) findViewById(R.id.ln_customer_number);
        
        cash_layout = (LinearLayout) findViewById(R.id.cash_layout);
        cash_layout2 = (LinearLayout) findViewById(R.id.cash_layout2);
        unipany_layout = (LinearLayout) findViewById(R.id.unipany_layout);
        ll_ticket = (LinearLayout) findViewById(R.id.ll_ticket);
        kamo_layout = (LinearLayout) findViewById(R.id.kamo_layout);
        wechat_layout = (LinearLayout) findViewById(R.id.wechat_layout);
        wechat_layout2 = (LinearLayout) findViewById(R.id.wechat_layout1);
        cash_pay = (TextView) findViewById(R.id.cash_pay);
        unipany_pay = (TextView) findViewById(R.id.unipany_pay);
        alipay_pay = (TextView) findViewById(R.id.alipay_pay);
        kamo_pay = (TextView) findViewById(R.id.kamo_pay);
        wechat_pay = (TextView) findViewById(R.id.wechat_pay);
        deal_type = (TextView) findViewById(R.id.tv_deal_type);
        invoice_layout = (LinearLayout) findViewById(R.id.invoice_layout);
        cashier_ticket = (Button) findViewById(R.id.cashier_ticket);
        bill_ticket = (Button) findViewById(R.id.bill_ticket);
        bill_state = (TextView) findViewById(R.id.bill_state);
        
        type_list = (ExpandableListView) findViewById(R.id.type_list);
        pay_info = (TextView) findViewById(R.id.pay_info);
        cash_give_layout = (LinearLayout) findViewById(R.id.cash_give_layout);
        cash_give = (TextView) findViewById(R.id.cash_give);
        // 退款详情
        return_view = (LinearLayout) findViewById(R.id.return_view);
        refund_view = (LinearLayout) findViewById(R.id.refund_view);
        tv_refund_time = (TextView) findViewById(R.id.tv_refund_time);
        tv_refund_user = (TextView) findViewById(R.id.tv_refund_user);
        tv_refund_no = (TextView) findViewById(R.id.tv_refund_no);
        tv_refund_detail = (TextView) findViewById(R.id.tv_refund_detail);
        tv_refund_state = (TextView) findViewById(R.id.tv_refund_state);
        refund_ticket = (Button) findViewById(R.id.refund_ticket);
        bt_refund_dishes = (Button) findViewById(R.id.btn_dishes_return);
        bt_refund = (Button) findViewById(R.id.btn_return);
        initData();
    }
    
    /**
     * 支付金额view显示，金额为0时隐藏
     *
     * @param price
     * @param textView
     * @param linearLayout
     */
    private void kamoView(double price, TextView textView, LinearLayout linearLayout) {
        
        // Any non-zero amount, negative included, is shown with a yuan sign and Tool.to2; only
        // exactly 0 hides the row, and the text view keeps its old text when hidden.
        if (price != 0) {
            textView.setText("\u00a5" + Tool.to2(price));
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * 打印收银小票
     *
     * @param type 0 是开票 1 补打收银小票
     * @param isApp
     */
    private void printCashier(final int type, final boolean isApp) {
        // Printing runs on a separate thread so the UI thread is not held while the ticket is
        // produced. The payId value is taken when the thread is started.
        final int printPayId = payId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cashier_ticket button prints type 1 with pay id 0, and the bill_ticket
                // button prints type 0 with the order's pay id.
                PrintManager.getPrintManager().printCashierTicket(orderId, type, printPayId, isApp);
            }
        }).start();
    }
    
    /**
     * 补打退款小票
     */
    private void printRefundTicket() {
        // Joins the selected ids with commas and no trailing comma; for example ids 12, 15 and 20
        // give "12,15,20", and a single id 7 gives "7".
        String list = "";
        for (int i = 0; i < refundList.size(); i++) {
            if (i == refundList.size() - 1) {
                list = list + refundList.get(i);
            } else {
                list = list + refundList.get(i) + ",";
            }
        }
        Log.e("退菜list", list);
        // The ticket is printed for this order limited to the joined dish ids.
        PrintManager.getPrintManager().printResund(orderId, list);
    }
    
    /**
     * Shows the remarks row only when the order has remarks, otherwise hides it.
     */
    private void remarks() {
        if (!TextUtils.isEmpty(info.getRemarks())) {
            ln_remarks.setVisibility(View.VISIBLE);
            tv_remark.setText(info.getRemarks());
        } else {
            ln_remarks.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * 全单退款数据
     */
    private void setAllRefundView() {
        Log.e("refundDetails", "isShowRefund==" + info.isShowRefund());
        // A refundable order shows the cashier reprint, the invoice and the dish refund buttons
        // and the refund controls, hides the refund summary and clears the refund state text.
        // Orders that are neither refundable nor in state 4 keep the settings made in initData.
        if (info.isShowRefund()) {
            refund_view.setVisibility(View.GONE);
            cashier_ticket.setVisibility(View.VISIBLE);
            refund_ticket.setVisibility(View.GONE);
            bt_refund_dishes.setVisibility(View.VISIBLE);
            return_view.setVisibility(View.VISIBLE);
            bill_ticket.setVisibility(View.VISIBLE);
            tv_refund_state.setText("");
            cashier_ticket.setText("补打收银小票");
        } else if (info.getTradeState() == 4) {
            refund_view.setVisibility(View.GONE);
            cashier_ticket.setVisibility(View.GONE);
            refund_ticket.setVisibility(View.VISIBLE);
            bt_refund_dishes.setVisibility(View.GONE);
            bill_ticket.setVisibility(View.GONE);
            // Overwrites the refund time set by setRefundView with the order's trade time.
            tv_refund_time.setText(info.getTradeTime());
            return_view.setVisibility(View.GONE);
            tv_refund_state.setText("已退款");
        }
        
    }
    
    /**
     * 退款信息
     */
    private void setRefundView() {
        // Builds the refund summary from info's refund records; with no records every refund text
        // is set to an empty string.
        List<OrderRefundDetailOutput> list = info.getRefundDetails();
        String refundTime = "";
        String operatorUser = "";
        String refundDetail = "";
        String refundNo = "";
        
        Log.e("refundDetails", "refundDetails==" + new Gson().toJson(list).toString());
        if (list != null && list.size() > 0) {
            for (OrderRefundDetailOutput detailOutputs : list) {
                // The operator and time come from the first record that has a non-empty value;
                // later records cannot replace them.
                if (TextUtils.isEmpty(operatorUser))
                    operatorUser = detailOutputs.getOperatorUser();
                if (TextUtils.isEmpty(refundTime))
                    refundTime = detailOutputs.getRefundTime();
                // Pay types 0 to 5 each add one amount line and, when a refund number is present,
                // one serial-number line. Records of any other pay type add nothing, though they
                // can still supply the operator and time.
                switch (detailOutputs.getPayType()) {
                    case 0:
                        refundDetail = refundDetail + "卡莫退款:" + Tool.to2(detailOutputs.getPayPrice()) + "\n";
                        if (!TextUtils.isEmpty(detailOutputs.getRefundNo()))
                            refundNo = refundNo + "卡莫流水:" + detailOutputs.getRefundNo() + "\n";
                        break;
                    case 1:
                        refundDetail = refundDetail + "支付宝退款:" + Tool.to2(detailOutputs.getPayPrice()) + "\n";
                        if (!TextUtils.isEmpty(detailOutputs.getRefundNo()))
                            refundNo = refundNo + "支付宝流水:" + detailOutputs.getRefundNo() + "\n";
                        break;
                    case 2:
                        refundDetail = refundDetail + "微信退款:" + Tool.to2(detailOutputs.getPayPrice()) + "\n";
                        if (!TextUtils.isEmpty(detailOutputs.getRefundNo()))
                            refundNo = refundNo + "微信流水:" + detailOutputs.getRefundNo() + "\n";
                        break;
                    case 3:
                        refundDetail = refundDetail + "浦发退款:" + Tool.to2(detailOutputs.getPayPrice()) + "\n";
                        if (!TextUtils.isEmpty(detailOutputs.getRefundNo()))
                            refundNo = refundNo + "浦发流水:" + detailOutputs.getRefundNo() + "\n";
                        break;
                    case 4:
                        refundDetail = refundDetail + "银联退款:" + Tool.to2(detailOutputs.getPayPrice()) + "\n";
                        if (!TextUtils.isEmpty(detailOutputs.getRefundNo()))
                            refundNo = refundNo + "银联流水:" + detailOutputs.getRefundNo() + "\n";
                        break;
                    case 5:
                        refundDetail = refundDetail + "现金退款:" + Tool.to2(detailOutputs.getPayPrice()) + "\n";
                        if (!TextUtils.isEmpty(detailOutputs.getRefundNo()))
                            refundNo = refundNo + "现金流水:" + detailOutputs.getRefundNo() + "\n";
                        break;
                }
            }
        }
        
        // Removes the newline left after the last line. Example: a WeChat refund of 8 and a cash
        // refund of 2 give two lines joined by one newline, with none after the second.
        if (!TextUtils.isEmpty(refundDetail) && refundDetail.endsWith("\n")) {
            refundDetail = refundDetail.substring(0, refundDetail.length() - 1);
        }
        if (!TextUtils.isEmpty(refundNo) && refundNo.endsWith("\n")) {
            refundNo = refundNo.substring(0, refundNo.length() - 1);
        }
        tv_refund_time.setText(refundTime);
        tv_refund_user.setText(operatorUser);
        tv_refund_no.setText(refundNo);
        tv_refund_detail.setText(refundDetail);
    }
    
    /**
     * The stored cashier password is read once, when the dialog is built, and compared with the
     * typed text after trimming the typed text only.
     */
    private void showCashierPasswordDialog() {
        final String psw = Prefs.getInstance().getString(Key.PASSWORD);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View rl_user_exit = View.inflate(this, R.layout.dialog_cashier_menu_popu_layout, null);
        TextView title = (TextView) rl_user_exit.findViewById(R.id.title);
        TextView message = (TextView) rl_user_exit.findViewById(R.id.message);
        message.setText("");
        password = (EditText) rl_user_exit.findViewById(R.id.password);
        // Input is masked and limited to 30 characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        password.setVisibility(View.VISIBLE);
        TextView button = (TextView) rl_user_exit.findViewById(R.id.negative_view);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog and leaves the refund selection unchanged.
                if (mAskDialog != null && mAskDialog.isShowing()) {
                    mAskDialog.dismiss();
                    mAskDialog = null;
                }
            }
        });
        TextView button1 = (TextView) rl_user_exit.findViewById(R.id.positive_view);
        button1.setText("确定");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Blank input keeps the dialog open; any other input closes it before the check,
                // so a wrong password means opening the dialog again.
                if (TextUtils.isEmpty(password.getText().toString().trim())) {
                    Tool.toastShow(OrderDetailsActivity.this, "密码不能为空");
                } else {
                    if (mAskDialog != null && mAskDialog.isShowing()) {
                        mAskDialog.dismiss();
                        mAskDialog = null;
                    }
                    if (password.getText().toString().trim().equals(psw)) {
                        // is_all_refund is set by the button that opened the dialog: the
                        // whole-order path opens RefundDialog, the dish path fetches refund
                        // details for refundList.
                        if (is_all_refund) {

                            showRefundDialog();
                        } else {
                            startRefundData();
                        }
                    } else {
                        Tool.toastShow(OrderDetailsActivity.this, "密码错误，" + "请重新操作");
                    }
                }
            }
        });
        dialog.setView(rl_user_exit);
        dialog.create();
        // The dialog is shown first because its window exists only after show. It is then pinned
        // to the top centre and lowered by a sixth of the display height; a 1200-pixel-high
        // display puts it 200 pixels down. display is set at the end of onCreate, before any click
        // can open this dialog.
        mAskDialog = dialog.show();
        WindowManager.LayoutParams lay = mAskDialog.getWindow().getAttributes();
        lay.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lay.y = display.getHeight() / 6;
        mAskDialog.getWindow().setAttributes(lay);
    }
    
    /**
     * 全单退款界面
     */
    private void showRefundDialog() {
        
        // The dialog gets the order head; its result is not used here, and confirming only starts
        // the confirm-data request.
        RefundDialog dialog = new RefundDialog(this, info);
        dialog.setResultListener(new RefundDialog.onResultListener() {
            
            @Override
            public void onResult(OrderDetailHead result) {
                
                startConfirmData();
            }
        });
        dialog.show();
    }
    
    /**
     * 菜品退款界面
     */
    private void showRefundDishesDialog() {
        // Built with the details from startRefundData; its returned list is ignored and the refund
        // is sent for refundList.
        RefundDishesDialog dialog = new RefundDishesDialog(this, mRefundDishes);
        dialog.setResultListener(new RefundDishesDialog.onResultListener() {
            
            @Override
            public void onResult(ArrayList<OrderDetails> result) {
                // Sets the dish path again before the request, though the dish refund button has
                // already set it.
                is_all_refund = false;
                startRefundDishes();
            }
        });
        dialog.show();
    }
    
    /**
     * 退款信息
     */
    private void showReturnInfo() {
        // Builds a refund prompt from mOrderRefundConfirmDto: order number, operator, current
        // time, the action, then one entry per pay type. Confirming closes the prompt and sends
        // the refund; cancelling only closes it.
        hitDialog = new HintDialog(OrderDetailsActivity.this);
        String info_string = "";
        String info_string2 = "";
        if (mOrderRefundConfirmDto != null) {
            info_string = "订单号: " + mOrderRefundConfirmDto.getOrderNo() + "\n" + "操作员: "
                    + NullStringUtils.getResult(mOrderRefundConfirmDto.getOperatorUser())
                    + "   时间：" + TimeHelper.getDate() + "\n" + "操作项:退款" + "\n" + "内容:";
            if (mOrderRefundConfirmDto.getDetailList() != null) {
                
                // Each known pay type adds its label, its amount and a space; for example WeChat 8
                // then cash 2 gives two labelled amounts in that order.
                for (OrderRefundConfirmDto.OrderRefundConfirmDtoDetail data : mOrderRefundConfirmDto.getDetailList()) {
                    switch (data.getPayType()) {
                        case 0:
                            info_string2 = info_string2 + "卡莫退款:";
                            
                            break;
                        case 1:
                            info_string2 = info_string2 + "支付宝退款:";
                            
                            break;
                        case 2:
                            info_string2 = info_string2 + "微信退款:";
                            
                            break;
                        case 3:
                            info_string2 = info_string2 + "浦发退款:";
                            
                            break;
                        case 4:
                            info_string2 = info_string2 + "银联退款:";
                            
                            break;
                        case 5:
                            info_string2 = info_string2 + "现金退款:";
                            
                            break;
                        default:
                            // An unknown pay type skips the amount too, so no amount is left
                            // without a label.
                            continue;
                    }
                    info_string2 = info_string2 + Tool.to2(data.getPayPrice()) + " ";
                }
                
            }
        }
        hitDialog.setTitle(info_string + info_string2);
        hitDialog.setHint("退款提示");
        hitDialog.setCanceledOnTouch(true);
        // The prompt is dismissed and cleared before the refund is sent, so the cancel listener
        // cannot act on it afterwards.
        hitDialog.setConfirmListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (hitDialog != null && hitDialog.isShowing()) {
                    hitDialog.dismiss();
                    hitDialog = null;
                }
                startRerurnMoney();
            }
        });
        
        hitDialog.setCancelListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (hitDialog != null && hitDialog.isShowing()) {
                    hitDialog.dismiss();
                    hitDialog = null;
                }
            }
        });
        hitDialog.show();
        
    }
    
    /**
     * Shows a success dialog that cannot be cancelled by back or an outside touch; only its OK
     * button finishes the activity.
     */
    private void showReturnSuccess() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View rl_user_exit = View.inflate(this, R.layout.dialog_success_resund_layout, null);
        TextView button1 = (TextView) rl_user_exit.findViewById(R.id.positive_view);
        button1.setText("确定");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSuccessResumdDialog != null && mSuccessResumdDialog.isShowing()) {
                    mSuccessResumdDialog.dismiss();
                    mSuccessResumdDialog = null;
                }
                finish();
            }
        });
        dialog.setView(rl_user_exit);
        dialog.setCancelable(false);
        dialog.create();
        mSuccessResumdDialog = dialog.show();
        
        // After 3000 ms the dialog is closed without finishing the screen. If OK was pressed first
        // the field is already null and nothing happens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSuccessResumdDialog != null) {
                    mSuccessResumdDialog.dismiss();
                }
            }
        }, 3000);
        
    }
    
    // 如果有茶位费,则要把茶位费排到首位
    private void sortTea() {
        // Removes rows with id -1 and swaps the tea-seat fee row to position 0. When several rows
        // carry that name, the last index seen is used; with none, sign stays 0 and the swap does
        // nothing.
        int sign = 0;//排序后的位置
        for (int i = 0; i < infos.size(); i++) {
            OrderDetails detail = infos.get(i);
            if ("茶位费".equals(detail.getFoodName())) {
                sign = i;
            }
            // Removing the current element shifts the next one into index i, so i is stepped back
            // to visit it.
            if (detail.getId() == -1) {
                infos.remove(detail);
                i--;
            }
        }
        // A swap, not a move: [A, B, fee] becomes [fee, B, A], so the old first row takes the
        // fee's former place.
        if (infos.size() > 0) {
            Collections.swap(infos, 0, sign);
        }
    }
    
    /**
     * Fetches the refund breakdown for the whole order; on success it is stored and message 2
     * sends the refund itself.
     */
    private void startConfirmData() {
        proShow();
        RequestGetconfirmrefund m = new RequestGetconfirmrefund(orderId);
        m.setResponseHandler(new AbsHttpResponseHandler<ResponseData<OrderRefundConfirmDto>>() {
            
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<OrderRefundConfirmDto>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<OrderRefundConfirmDto> responseData = getResponseBody(result);
                if (responseData != null) {
                    if (responseData.getStateCode() == 1) {
                        mOrderRefundConfirmDto = responseData.getData();
                        
                        // The confirm data is stored before the message is sent, so it is in place
                        // when handler starts the refund.
                        handler.sendEmptyMessage(2);
                    } else {
                        String errorMessage = responseData.getErrorMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            if (errorMessage.length() > Integer.MAX_VALUE) {
                                errorMessage = mActivity.getString(R.string.server_error);
                            }
                            Tool.toastShow(mActivity, errorMessage);
                        }
                        isNeedLogout(errorMessage);
                    }
                } else {
                    Log.e("", "body null");
                    return true;
                }
                return false;
            }
            
        });
        m.request();
        
    }
    
    // 获取退菜数据
    private void startRefundData() {
        // Sends the order id and the ticked dish ids; on success the details are stored in
        // mRefundDishes and message 3 opens the dish refund dialog.
        proShow();
        RequestRefundDishesDetails m = new RequestRefundDishesDetails(orderId, refundList);
        m.setResponseHandler(new AbsHttpResponseHandler<ResponseData<RefundDishes>>() {
            
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<RefundDishes>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<RefundDishes> responseData = getResponseBody(result);
                if (responseData != null) {
                    if (responseData.getStateCode() == 1) {
                        mRefundDishes = responseData.getData();
                        handler.sendEmptyMessage(3);
                    } else {
                        String errorMessage = responseData.getErrorMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            if (errorMessage.length() > Integer.MAX_VALUE) {
                                errorMessage = mActivity.getString(R.string.server_error);
                            }
                            Tool.toastShow(mActivity, errorMessage);
                        }
                        isNeedLogout(errorMessage);
                    }
                } else {
                    Log.e("", "body null");
                    return true;
                }
                return false;
            }
            
        });
        m.request();
    }
    
    /**
     * 退菜
     */
    private void startRefundDishes() {
        proShow();
        // Uses the same refundList as the details request, so the dishes refunded are the ones
        // still ticked when the dialog is confirmed.
        RequestRefundDishes m = new RequestRefundDishes(orderId, refundList);
        m.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
            
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<String> responseData = getResponseBody(result);
                if (responseData != null) {
                    if (responseData.getStateCode() == 1) {
                        // Message 4 prints the refund ticket for refundList, closes the screen and
                        // shows a success toast.
                        handler.sendEmptyMessage(4);
                    } else {
                        String errorMessage = responseData.getErrorMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            if (errorMessage.length() > Integer.MAX_VALUE) {
                                errorMessage = mActivity.getString(R.string.server_error);
                            }
                            Tool.toastShow(mActivity, errorMessage);
                        }
                        isNeedLogout(errorMessage);
                    }
                } else {
                    Log.e("", "body null");
                    return true;
                }
                return false;
            }
            
        });
        m.request();
    }
    
    /**
     * 退款
     */
    private void startRerurnMoney() {
        proShow();
        // Refunds the whole order by id.
        RequestRefund m = new RequestRefund(orderId);
        m.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
            
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<String> responseData = getResponseBody(result);
                if (responseData != null) {
                    if (responseData.getStateCode() == 1) {
                        // On success the whole-order refund ticket is printed, the success dialog
                        // is shown, and a RefundEvent with value 1 is posted on the ActivityChange
                        // event bus for other screens to receive.
                        PrintManager.getPrintManager().printResund(orderId);
                        showReturnSuccess();
                        EventBusManager.getEventBusManager().getEventBus(EventBusManager.EventBusModule.ActivityChange).post(new RefundEvent(1));
                        
                    } else {
                        String errorMessage = responseData.getErrorMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            if (errorMessage.length() > Integer.MAX_VALUE) {
                                errorMessage = mActivity.getString(R.string.server_error);
                            }
                            Tool.toastShow(mActivity, errorMessage);
                        }
                        isNeedLogout(errorMessage);
                    }
                } else {
                    Log.e("", "body null");
                    return true;
                }
                return false;
            }
            
        });
        m.request();
    }
    
    /**
     * 判断商品总字符串长度是否超过12
     */
    public boolean checkNameLength1(OrderDetailFood food) {
        // Returns false for a null food; otherwise joins the name, standard, taste, material name
        // and, when positive, the material price, and returns true when the result has more than
        // 12 characters.
        if (food == null)
            return false;
        // Prefixing an empty string turns a null name into the text "null", four characters that
        // still count towards the limit.
        String name = "" + food.getFoodName();
        if (!TextUtils.isEmpty(food.getStandardName())) {
            name = name + food.getStandardName();
        }
        if (!TextUtils.isEmpty(food.getTasteContent())) {
            name = name + food.getTasteContent();
        }
        if (!TextUtils.isEmpty(food.getMaterialName())) {
            name = name + food.getMaterialName();
        }
        // The price is appended as Java prints a double, so 2 adds "2.0", three characters.
        if (food.getMaterialPrice() > 0) {
            name = name + food.getMaterialPrice();
        }
        
        // Example: a 10-character name with a 3-character standard gives 13 characters, so true,
        // and getChildView uses the second tag layout.
        if (name.length() > 12) {
            return true;
        }
        return false;
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the download is started first but its result arrives through handler only
        // after this method returns, initView needs the layout set just before, and initAction
        // needs the views and the adapter that initView builds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_transaction_content);
        downloadInvoiceSetting();
        initView();
        initAction();
        // Read here for the password dialog, which opens only after a click, so it is set before
        // use.
        display = getWindowManager().getDefaultDisplay();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the list stops handler message 4 from printing after the screen is destroyed.
        refundList = null;
        
    }
    
    @Override
    public void onNoDoubleClick(View v) {
        String result = "";
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cashier_ticket:
                // Reprinting the cashier ticket prints type 1 with pay id 0.
                payId = 0;
                printCashier(1, true);
                break;
            case R.id.bill_ticket:
                // The invoice button restores the order's pay id before printing type 0.
                payId = info.getPayId();
                printCashier(0, true);
                break;
            case R.id.btn_return:
                // A whole-order refund needs a finished order (state 1) that info marks as
                // refundable; anything else only shows a toast.
                if (info.getTradeState() == 1 && info.isShowRefund()) {
                    is_all_refund = true;
                    showCashierPasswordDialog();
                } else {
                    result = "该订单不可退款";
                    Tool.toastShow(this, result);
                }
                
                break;
            case R.id.refund_ticket:
                // Reprints the whole-order refund ticket without any network request.
                PrintManager.getPrintManager().printResund(orderId);
                break;
            case R.id.btn_dishes_return:
                if (info.getTradeState() == 1 && info.isShowRefund()) {
                    // A dish refund needs the same order conditions and at least one ticked dish.
                    if (refundList.size() == 0) {
                        result = "请选中要退的菜品";
                        Tool.toastShow(this, result);
                    } else {
                        is_all_refund = false;
                        Log.e("菜品退款", refundList.toString());
                        showCashierPasswordDialog();
                    }

                } else {
                    result = "该订单不可退款";
                    Tool.toastShow(this, result);
                }

                break;
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Adapter for type_list: each group is an entry of infos, and set-meal and combo groups list
     * their foods as children. It reads and writes activity state directly: infos, refundList,
     * mCheckedData and info's trade state.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children are the foods of the group's order line, at the same positions.
            return infos.get(groupPosition).getFoods().get(childPosition);
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            
            // Inflates a new child view on every call instead of reusing convertView, so every
            // child is bound from scratch.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_dishes_details_child, parent, false);
            final ViewHolder viewHolder;
            viewHolder = new ViewHolder();
            viewHolder.tv_food_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.lv_big = (HorizontalListView) convertView.findViewById(R.id.lv_material_child);
            viewHolder.lv_material_group = (FlowTagLayout) convertView.findViewById(R.id.lv_material_child2);
            viewHolder.lv_material_child2 = (FlowTagLayout) convertView.findViewById(R.id.lv_material_child_two);
            OrderDetails orderDetail = infos.get(groupPosition);
            OrderDetailFood food = orderDetail.getFoods().get(childPosition);
            if (food != null) {
                convertView.setBackgroundColor(getResources().getColor(R.color.normal_white));
                // Long names go to the second tag layout and short names to the first, so only one
                // of them is visible.
                if (checkNameLength1(food)) {
                    viewHolder.lv_material_child2.setVisibility(View.VISIBLE);
                    viewHolder.lv_material_group.setVisibility(View.GONE);
                } else {
                    viewHolder.lv_material_group.setVisibility(View.VISIBLE);
                    viewHolder.lv_material_child2.setVisibility(View.GONE);
                }
                String p = food.getMaterialPriceJoin();
                String m = food.getMaterialName();
                
                // The tag list starts with the standard and the taste as zero-price entries,
                // followed by the priced materials.
                List<OrderDetails.MaterialList> mList = new ArrayList<OrderDetails.MaterialList>();
                if (!TextUtils.isEmpty(food.getStandardName())) {
                    OrderDetails.MaterialList materialList1 = new OrderDetails.MaterialList();
                    materialList1.setMaterialPrice(0);
                    materialList1.setMaterialName(food.getStandardName());
                    mList.add(materialList1);
                }
                viewHolder.tv_food_name.setText(food.getFoodName());
                if (!TextUtils.isEmpty(food.getTasteContent())) {
                    OrderDetails.MaterialList materialList1 = new OrderDetails.MaterialList();
                    materialList1.setMaterialPrice(0);
                    materialList1.setMaterialName(food.getTasteContent());
                    mList.add(materialList1);
                }
                
                String[] prices = null;
                String[] mNames = null;
                // Prices and material names are comma-joined strings read in parallel, and the
                // loop follows the price count, so each price must parse as a double and there
                // must be at least as many names. Example: prices "2,3.5" and names "Egg,Cheese"
                // add Egg at 2.0 and Cheese at 3.5.
                if (!TextUtils.isEmpty(p)) {
                    prices = p.split(",");
                }
                if (!TextUtils.isEmpty(m)) {
                    mNames = m.split(",");
                }
                if (prices != null && mNames != null && prices.length > 0 && mNames.length > 0) {
                    for (int i = 0; i < prices.length; i++) {
                        OrderDetails.MaterialList materialList = new OrderDetails.MaterialList();
                        materialList.setMaterialPrice(Double.valueOf(prices[i]));
                        materialList.setMaterialName(mNames[i]);
                        mList.add(materialList);
                    }
                }
                // With no tags at all, the layouts keep no new adapter.
                if (mList.size() > 0) {
                    final MeterialStandardAdapter priceAdapter = new MeterialStandardAdapter(OrderDetailsActivity.this, mList, food.getFoodName());
                    viewHolder.lv_material_group.setAdapter(priceAdapter);
                    viewHolder.lv_material_child2.setAdapter(priceAdapter);
                }
                
            }
            return convertView;
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            // Only food types 2 and 3 have children; every other group reports none and cannot
            // show any when expanded.
            OrderDetails orderDetails = infos.get(groupPosition);
            if (orderDetails.getFoodType() == 2 || orderDetails.getFoodType() == 3)
                return infos.get(groupPosition).getFoods().size();

            return 0;
            
        }
        
        @Override
        public Object getGroup(int groupPosition) {
            return infos.get(groupPosition);
        }
        
        @Override
        public int getGroupCount() {
            return infos.size();
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Group rows are recycled through the view tag, so every field bound below must be set
            // on each call, or a recycled row keeps the values of the row it showed before.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_dishes_details, parent, false);
                
                viewHolder.tv_food_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price1);
                viewHolder.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number1);
                viewHolder.tv_number2 = (TextView) convertView.findViewById(R.id.tv_number2);
                viewHolder.cb_refund = (CheckBox) convertView.findViewById(R.id.cb_return);
                
                viewHolder.ln_price = (LinearLayout) convertView.findViewById(R.id.ln_dishes_price1);
                viewHolder.ln_price2 = (LinearLayout) convertView.findViewById(R.id.ln_dishes_price2);
                viewHolder.ln_refund = (LinearLayout) convertView.findViewById(R.id.ln_dishes_refund);
                viewHolder.bt_refund = (Button) convertView.findViewById(R.id.item_refund_ticket);
                viewHolder.lv_big = (HorizontalListView) convertView.findViewById(R.id.lv_material_group);
                viewHolder.lv_material_group = (FlowTagLayout) convertView.findViewById(R.id.lv_material_group2);
                viewHolder.lv_material_group2 = (FlowTagLayout) convertView.findViewById(R.id.lv_material_group_two);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // Removes the default expand indicator; it is applied on each bind.
            type_list.setGroupIndicator(null);
            final OrderDetails orderDetail = infos.get(groupPosition);
            if (orderDetail != null) {
                boolean priceLength = FoodNameUtils.checkPriceLength(orderDetail);
                boolean nameLength = FoodNameUtils.checkNameLength(orderDetail);
                // Food types above 1 hide the horizontal list and the second tag layout here;
                // setMaterView below can show the second tag layout again for rows with a non-zero
                // id.
                if (orderDetail.getFoodType() > 1) {//套餐和组合
                    viewHolder.lv_big.setVisibility(View.GONE);
                    viewHolder.lv_material_group2.setVisibility(View.GONE);
                }
                // The listener is attached before setChecked below. When a recycled checkbox
                // changes state, the callback that setChecked fires is therefore this row's own
                // and only repeats its stored state; the contains checks keep refundList and
                // mCheckedData free of duplicates.
                itemAction(groupPosition, viewHolder, orderDetail);
                // A row with id 0 is shown as a plain priced line, with no refund box, no second
                // price block and no tags.
                if (orderDetail.getId() == 0) {
                    viewHolder.cb_refund.setVisibility(View.INVISIBLE);
                    viewHolder.tv_price.setText("\u00a5" + Tool.to2(orderDetail.getTotalPrice()));
                    viewHolder.tv_food_name.setText(orderDetail.getFoodName());
                    viewHolder.ln_price2.setVisibility(View.GONE);
                    viewHolder.ln_refund.setVisibility(View.GONE);
                    viewHolder.lv_material_group.setVisibility(View.GONE);
                    viewHolder.lv_material_group2.setVisibility(View.GONE);
                    viewHolder.tv_food_name.setVisibility(View.VISIBLE);
                } else {
                    
                    if (orderDetail.isChecked()) {
                        viewHolder.cb_refund.setChecked(true);
                    } else {
                        viewHolder.cb_refund.setChecked(false);
                    }
                    setPriceView(viewHolder, priceLength);
                    setMaterView(viewHolder, nameLength);
                    // In a finished order an unrefunded row gets a box only when its price is
                    // non-zero; an order in state 4 shows the refunded marker on every row.
                    if (info.getTradeState() == 1 && orderDetail.getRefundFoodStatus() == 0) {
                        if (orderDetail.getTotalPrice() == 0) {
                            viewHolder.cb_refund.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.cb_refund.setVisibility(View.VISIBLE);
                            viewHolder.ln_refund.setVisibility(View.GONE);
                        }
                    } else if (info.getTradeState() == 4) {
                        viewHolder.cb_refund.setVisibility(View.INVISIBLE);
                        viewHolder.ln_refund.setVisibility(View.VISIBLE);
                    }
                    String name = orderDetail.getFoodName();
                    String standName = orderDetail.getStandardName();
                    String taset = orderDetail.getTasteContent();
                    List<OrderDetails.MaterialList> mList = new ArrayList<OrderDetails.MaterialList>();
                    if (!TextUtils.isEmpty(standName)) {
                        OrderDetails.MaterialList materialList1 = new OrderDetails.MaterialList();
                        materialList1.setMaterialPrice(0);
                        materialList1.setMaterialName(standName);
                        mList.add(materialList1);
                    }
                    if (!TextUtils.isEmpty(taset)) {
                        OrderDetails.MaterialList materialList1 = new OrderDetails.MaterialList();
                        materialList1.setMaterialPrice(0);
                        materialList1.setMaterialName(taset);
                        mList.add(materialList1);
                    }
                    viewHolder.tv_price.setText("\u00a5" + Tool.to2(orderDetail.getTotalPrice()));
                    viewHolder.tv_price2.setText("\u00a5" + Tool.to2(orderDetail.getTotalPrice()));
                    viewHolder.tv_food_name.setText(orderDetail.getFoodName());
                    // Given items are shown after the count, for example an account of 3 with 1
                    // given reads "x3(赠送1)".
                    int giveNum = orderDetail.getGiveNum();
                    if (giveNum > 0) {
                        viewHolder.tv_number.setText("x" + orderDetail.getAccount() + "(" + "赠送" + giveNum + ")");
                        viewHolder.tv_number2.setText("x" + orderDetail.getAccount() + "(" + "赠送" + giveNum + ")");
                    } else {
                        viewHolder.tv_number.setText("x" + orderDetail.getAccount());
                        viewHolder.tv_number2.setText("x" + orderDetail.getAccount());
                    }
                    // The order line's own materials follow the standard and taste entries.
                    List<OrderDetails.MaterialList> materialList = orderDetail.getMaterialList();
                    if (materialList != null && materialList.size() > 0) {
                        mList.addAll(materialList);
                    }
                    final MeterialStandardAdapter priceAdapter = new MeterialStandardAdapter(OrderDetailsActivity.this, mList, orderDetail.getFoodName());
                    // Greys zero-price rows of a finished order; other unrefunded rows get black
                    // text and a box. Rows refunded in part or in full, or any row of an order in
                    // state 4, get the refunded look.
                    if (info.getTradeState() == 1 && orderDetail.getRefundFoodStatus() == 0) {
                        viewHolder.ln_refund.setVisibility(View.GONE);
                        if (orderDetail.getTotalPrice() == 0) {
                            viewHolder.cb_refund.setVisibility(View.INVISIBLE);
                            
                            viewHolder.tv_number2.setTextColor(getResources().getColor(R.color.normal_gray));
                            viewHolder.tv_price.setTextColor(getResources().getColor(R.color.normal_gray));
                            viewHolder.tv_price2.setTextColor(getResources().getColor(R.color.normal_gray));
                            viewHolder.tv_food_name.setTextColor(getResources().getColor(R.color.normal_gray));
                            viewHolder.tv_number.setTextColor(getResources().getColor(R.color.normal_gray));
                            priceAdapter.setIsOld(true);
                        } else {
                            setNormal(viewHolder, priceAdapter);
                        }
                    } else if (info.getTradeState() == 4 || orderDetail.getRefundFoodStatus() > 0) {
                        setRefundView(viewHolder, priceAdapter);
                    }
                    // Both tag layouts get the same adapter; setMaterView decides which one is
                    // visible.
                    viewHolder.lv_material_group.setAdapter(priceAdapter);
                    viewHolder.lv_material_group2.setAdapter(priceAdapter);
                    
                }
            }
            
            return convertView;
        }
        
        /**
         * Wires one row's refund box and its per-dish ticket button to the order line at
         * groupPosition.
         */
        private void itemAction(final int groupPosition, ViewHolder viewHolder, final OrderDetails orderDetail) {
            viewHolder.cb_refund.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Ticking adds the line to mCheckedData and its id to refundList, each
                        // only when not already present, and marks the line checked so later binds
                        // restore the tick.
                        if (!mCheckedData.contains(infos.get(groupPosition))) {//如果已经选中的集合中不带有当前要操作的对象，则添加进去。
                            mCheckedData.add(infos.get(groupPosition));
                        }
                        orderDetail.setChecked(true);
                        
                        if (!refundList.contains(infos.get(groupPosition).getId())) {
                            refundList.add(infos.get(groupPosition).getId());
                        }
                        
                    } else {
                        
                        mCheckedData.remove(infos.get(groupPosition));//移除
                        // The id is a long and so boxes to Long, which makes this remove by value
                        // and not by index.
                        refundList.remove(infos.get(groupPosition).getId());
                        orderDetail.setChecked(false);
                        
                    }
                    // Stores the line and redraws, so the checkbox state and the refund styling
                    // are rebuilt from the data.
                    infos.set(groupPosition, orderDetail);
                    notifyDataSetChanged();
                }
            });
            viewHolder.bt_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    switch (id) {
                        case R.id.item_refund_ticket:
                            // Prints the refund ticket for this one dish, passing its id as a
                            // string.
                            PrintManager.getPrintManager().printResund(orderId, orderDetail.getId() + "");
                            break;
                    }
                }
            });
        }
        
        /**
         * Long names use the second tag layout and short ones the first; only one of them is
         * visible.
         */
        private void setMaterView(ViewHolder viewHolder, boolean nameLength) {
            if (nameLength) {
                viewHolder.lv_material_group2.setVisibility(View.VISIBLE);
                viewHolder.lv_material_group.setVisibility(View.GONE);
            } else {
                viewHolder.lv_material_group.setVisibility(View.VISIBLE);
                viewHolder.lv_material_group2.setVisibility(View.GONE);
            }
        }
        
        /**
         * Unrefunded look: box visible, black text, and the tag adapter told the item is not old.
         */
        private void setNormal(ViewHolder viewHolder, MeterialStandardAdapter priceAdapter) {
            viewHolder.cb_refund.setVisibility(View.VISIBLE);
            viewHolder.tv_number2.setTextColor(getResources().getColor(R.color.black));
            viewHolder.tv_price.setTextColor(getResources().getColor(R.color.black));
            viewHolder.tv_price2.setTextColor(getResources().getColor(R.color.black));
            viewHolder.tv_food_name.setTextColor(getResources().getColor(R.color.black));
            viewHolder.tv_number.setTextColor(getResources().getColor(R.color.black));
            priceAdapter.setIsOld(false);
        }
        
        /**
         * A long price moves the price and count to the second block; otherwise the first block is
         * used.
         */
        private void setPriceView(ViewHolder viewHolder, boolean priceLength) {
            if (priceLength) {
                viewHolder.ln_price.setVisibility(View.GONE);
                viewHolder.ln_price2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ln_price2.setVisibility(View.GONE);
                viewHolder.ln_price.setVisibility(View.VISIBLE);
            }
        }
        
        /**
         * Refunded look: no box, the refunded marker with its reprint button visible, grey text,
         * and the tag adapter told the item is old.
         */
        private void setRefundView(ViewHolder viewHolder, MeterialStandardAdapter priceAdapter) {
            viewHolder.cb_refund.setVisibility(View.INVISIBLE);
            viewHolder.ln_refund.setVisibility(View.VISIBLE);
            viewHolder.tv_number2.setTextColor(getResources().getColor(R.color.normal_gray));
            viewHolder.tv_price.setTextColor(getResources().getColor(R.color.normal_gray));
            viewHolder.tv_price2.setTextColor(getResources().getColor(R.color.normal_gray));
            viewHolder.tv_food_name.setTextColor(getResources().getColor(R.color.normal_gray));
            viewHolder.tv_number.setTextColor(getResources().getColor(R.color.normal_gray));
            priceAdapter.setIsOld(true);
        }
        
        @Override
        public boolean hasStableIds() {
            return true;
        }
        
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
        /**
         * Holds the row views for both group and child rows; a child row fills only the name and
         * its tag layouts, and only group rows store it in the view tag.
         */
        class ViewHolder {
            TextView tv_food_name;
            TextView tv_price, tv_price2, tv_number, tv_number2;
            CheckBox cb_refund;
            LinearLayout ln_price, ln_refund, ln_price2;
            Button bt_refund;
            FlowTagLayout lv_material_group, lv_material_child2, lv_material_group2;
            HorizontalListView lv_big;
            
        }
        
    }
    
}
