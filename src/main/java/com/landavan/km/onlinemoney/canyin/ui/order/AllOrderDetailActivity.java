/*
 * Shows one table's open order (table name, order number, diner count, amounts and the food list),
 * taken from the order view held in DownOrderViewSingle, and lets staff keep ordering, pay or
 * clear the table. Each network action builds a request, attaches a response handler and calls
 * request(). Three of them (close table, detail download and order-info reload) hand their results
 * to mHandler, which updates the screen or navigates. A local broadcast on RECEIVER_KAMO_RESULT
 * delivers the cashier result. Depending on the receiver flag, it either records the payment,
 * uploads it and prints a ticket, or just closes the screen. mCurrentDownOrderView is shared state
 * that response handlers change and write back to the singleton before the screen is redrawn.
 */
package com.landavan.km.onlinemoney.canyin.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavan.km.R;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.onlinemoney.activity.XFActivity;
import com.landavan.km.onlinemoney.canyin.adapter.AllorderAdapter;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.CashierPayRecord;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.bean.OrderInfo;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestCloseTable;
import com.landavan.km.onlinemoney.canyin.msg.RequestDownloadOrderdetail;
import com.landavan.km.onlinemoney.canyin.msg.RequestGetOrderInfo;
import com.landavan.km.onlinemoney.canyin.msg.RequestUpdataOrder;
import com.landavan.km.onlinemoney.canyin.msg.RequestUnionPayCode;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.DownOrderViewSingle;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;
import com.landavan.km.onlinemoney.canyin.util.PrintManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the continue, check-out and clean-table buttons; the
 * clicks are dispatched in onNoDoubleClick.
 */
public class AllOrderDetailActivity extends BaseNetActivity implements View.OnClickListener {

    private TextView now_amount;
    private TextView table_number;
    private TextView order_number;
    private ListView mFoodListView;
    private TextView continue_order;
    private AllorderAdapter mNormalExpandableListAdapter;

    private TextView check_out;
    private TextView clean_table;
    private float nowAccount = 0;
    /**
     * Read from the buttonType extra, 0 when absent; 3 opens the screen with clean-table shown
     * instead of check-out.
     */
    private int type;
    /**
     * After initFromNetData or refresh, this points at the order view's own food list, so a tapped
     * row position indexes the same item.
     */
    private ArrayList<AddOrderFood> orderFoodList;
    private ResultReceiver cashierResult;

    /**
     * Used both as the broadcast action and as the extra key that onReceive reads.
     */
    public static final String RECEIVER_KAMO_RESULT = "cashier_result";
    /**
     * 0 by default, meaning a cashier broadcast is a payment to record; goOrder sets it to 1,
     * after which broadcasts only finish this screen.
     */
    private int receiver;
    private TextView eat_people;
    private TextView tv_tea;
    private TextView total_amount;
    private DownOrderView mCurrentDownOrderView;
    /**
     * Kept between checkouts, so when the code request fails the previous value (null at first) is
     * what gets passed on.
     */
    private String unionPayCode;

    @Override
    public void onBackPressed() {
        // Back opens the table list rather than simply finishing this activity.
        goBackTable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_order_food_detail);
        initView();
        // The receiver is registered before any data loads so a cashier result is caught for the
        // whole life of the screen; onDestroy unregisters the same instance.
        IntentFilter f = new IntentFilter(RECEIVER_KAMO_RESULT);
        if (cashierResult == null) {
            cashierResult = new ResultReceiver();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(cashierResult, f);
        initAction();
        // initData runs before initFromNetData, so when an order view exists its net account
        // decides between check-out and clean-table, overriding the choice made for buttonType 3.
        initData();
        initFromNetData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cashierResult != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(cashierResult);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is reloaded from the server only when this activity was started with that
        // action, so returning from the item operation screen shows its changes.
        if ("ItemOperateOrderDetailActivity_back".equals(getIntent().getAction())) {
            Log.e("操作页面", "返回");
            getOrderInfo();
        }
    }

    private void initAction() {
        continue_order.setOnClickListener(this);
        check_out.setOnClickListener(this);
        clean_table.setOnClickListener(this);
        mFoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items with pay status 2 cannot be opened; with an empty or null list the tap
                // still opens the item screen.
                if (orderFoodList != null && orderFoodList.size() > 0) {
                    AddOrderFood addFook = orderFoodList.get(position);
                    if (addFook.getPayStatus() == 2) {
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("choosePosition", position);
                Tool.startActivity(AllOrderDetailActivity.this, ItemOperateOrderDetailActivity.class, bundle);
            }
        });
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            type = getIntent().getIntExtra("buttonType", 0);
            if (3 == type) {
                check_out.setVisibility(View.GONE);
                clean_table.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initFromNetData() {
        // Falls back to the singleton's current order view only when the field is still unset.
        if (mCurrentDownOrderView == null) {
            mCurrentDownOrderView = DownOrderViewSingle.getDownOrderViewSingle().getCurrentDownOrderView();
        }
        if (orderFoodList == null) {
            orderFoodList = new ArrayList<>();
        }
        if (mCurrentDownOrderView != null) {
            // The cast requires the order view to hold an ArrayList.
            orderFoodList = (ArrayList<AddOrderFood>) mCurrentDownOrderView.getOrderFoodModellist();
            now_amount.setText(" ¥ " + Tool.to2(mCurrentDownOrderView.getNetAccount()));
            tv_tea.setText(" ¥ " + Tool.to2(mCurrentDownOrderView.getServiceCharge()));
            table_number.setText(mCurrentDownOrderView.getTableName());
            order_number.setText(mCurrentDownOrderView.getOrderNo());
            total_amount.setText(" ¥ " + Tool.to2(mCurrentDownOrderView.getTotalAccount()));
            eat_people.setText(mCurrentDownOrderView.getCustomerNum() + "");
            // A net account above zero means money is still owed. For example, 35.0 shows
            // check-out, while 0 shows clean-table.
            if (mCurrentDownOrderView.getNetAccount() > 0) {
                check_out.setVisibility(View.VISIBLE);
                clean_table.setVisibility(View.GONE);
            } else {
                check_out.setVisibility(View.GONE);
                clean_table.setVisibility(View.VISIBLE);
            }
        }
        upData();
    }

    private void initView() {
        continue_order = findViewById(R.id.tv_continue_order);
        table_number = findViewById(R.id.tv_table_number);
        eat_people = findViewById(R.id.tv_eat_people);
        order_number = findViewById(R.id.tv_order_number);
        mFoodListView = findViewById(R.id.type_list);
        now_amount = findViewById(R.id.tv_amount);
        check_out = findViewById(R.id.tv_check_out);
        clean_table = findViewById(R.id.tv_clean_table);
        tv_tea = findViewById(R.id.tv_tea);
        total_amount = findViewById(R.id.amount);
    }

    //点单
    private void goOrder() {
        Bundle orderbundle = new Bundle();
        orderbundle.putInt("continueType", 1);
        receiver = 1;
        Tool.startActivity(this, OrderFoodActivity.class, orderbundle);
    }

    //跳转结算界面
    private void goCheckout() {
        // The zero check uses the net account, but the amount sent on is parsed from the total
        // label.
        if (mCurrentDownOrderView.getNetAccount() == 0) {
            Toast.makeText(this, "金额为零不能支付，请到一体机清台", Toast.LENGTH_SHORT).show();
        } else {
            // For a label reading " ¥ 12.50", trim gives "¥ 12.50" and removing ¥ leaves " 12.50".
            // Float.parseFloat ignores surrounding whitespace and yields 12.5.
            final String amount1 = total_amount.getText().toString().trim().replace("¥", "");
            // 先取本单的银联支付码（银行卡支付上报时的商户订单号），再进入结算
            RequestUnionPayCode request = new RequestUnionPayCode(mCurrentDownOrderView, 1);
            request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
                @Override
                protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                    // The body is read only when parsing succeeded. Whether or not a code arrives,
                    // the cashier screen is still opened below.
                    ResponseData<String> body = result.isParseSuccess() ? getResponseBody(result) : null;
                    if (body != null && body.getStateCode() == 1) {
                        unionPayCode = body.getData();
                    }
            Bundle Cbundle = new Bundle();
            // XFActivity receives the parsed amount, the union pay code, key 1 and the whole order
            // view as a parcelable.
            Cbundle.putFloat("amount1", Float.parseFloat(amount1));
            Cbundle.putString("unionPayCode", unionPayCode);
            Cbundle.putInt("key", 1);
            Cbundle.putParcelable("checkData", mCurrentDownOrderView);
            Tool.startActivity(AllOrderDetailActivity.this, XFActivity.class, Cbundle);
                    return true;
                }
            });
            request.request();
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        // The base class is still called before this screen handles the click by view id.
        super.onClick(v);
        switch (v.getId()) {
            //clean table
            case R.id.tv_clean_table:
                closeTable(this);
                break;
            //confirm pay
            case R.id.tv_check_out:
                goCheckout();
                break;
            //返回菜单
            case R.id.tv_continue_order:
                goOrder();
                break;
            case R.id.iv_back:
                goBackTable();
                break;
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread. Response handlers post
     * codes here to update views: 0 is a successful table clear, 1 prints a cashier ticket for the
     * order, 3 starts a detail download, 4 starts checkout, 5 redraws after a download and 6
     * refreshes after an order-info reload.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(AllOrderDetailActivity.this, "清台成功", Toast.LENGTH_SHORT).show();
                    goBackTable();
                    break;
                case 1:
                    PrintManager.getPrintManager().printCashierTicket(mCurrentDownOrderView.getOrderId(), 1, 0, false);
                    break;
                case 3:
                    startQueryOrderDetail();
                    break;
                case 4:
                    goCheckout();
                    break;
                case 5:
                    initFromNetData();
                    break;
                case 6:
                    refresh(mCurrentDownOrderView);
                    break;
                default:
                    break;

            }
        }
    };

    private void closeTable(final Context context) {
        // Without a network connection an error toast is shown and no request is sent.
        if (!NetworkUtils.checkNetwordNoToast(this)) {
            Tool.toastShow(this, R.string.network_error);
            return;
        }
        // Closes the singleton's current order rather than the field's copy.
        DownOrderView currentDownOrderView = DownOrderViewSingle.getDownOrderViewSingle().getCurrentDownOrderView();
        RequestCloseTable request = new RequestCloseTable(currentDownOrderView);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                proDismiss();
                if (result.isParseSuccess()) {
                    ResponseData<String> body = getResponseBody(result);
                    if (body != null) {
                        // State code 1 means success; any other code shows the server's error text
                        // when it is non-empty.
                        if (body.getStateCode() == 1) {
                            Log.e("", "data");
                            mHandler.sendEmptyMessage(0);
                        } else {
                            String error = body.getErrorMessage();
                            if (!TextUtils.isEmpty(error)) {
                                if (error.length() > Integer.MAX_VALUE) {
                                    error = "服务端异常";
                                }
                                Tool.toastShow(context, error);
                            }
                        }
                    } else {
                        Log.e("", "body null");
                    }
                } else {
                    Log.e("", "Parse failed");
                }
                return true;
            }

        });
        request.request();

    }

    private void startQueryOrderDetail() {
        if (!NetworkUtils.checkNetwordNoToast(this)) {
            Tool.toastShow(this, R.string.network_error);
            return;
        }
        // The progress indicator shown here is dismissed first thing in the response handler.
        proShow();
        RequestDownloadOrderdetail request = new RequestDownloadOrderdetail(mCurrentDownOrderView);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<AddOrderFood>>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<List<AddOrderFood>>>> result) {
                proDismiss();
                if (result.isParseSuccess()) {
                    ResponseData<List<AddOrderFood>> body = getResponseBody(result);
                    if (body != null) {
                        if (body.getStateCode() == 1) {
                            // Downloaded foods replace the order's list, and the order is stored
                            // back to the singleton before message 5 redraws the screen from it.
                            mCurrentDownOrderView.setOrderFoodModellist(body.getData());
                            DownOrderViewSingle.getDownOrderViewSingle().setCurrentDownOrderView(mCurrentDownOrderView);
                            mHandler.sendEmptyMessage(5);
                        } else {
                            String error = body.getErrorMessage();
                            if (!TextUtils.isEmpty(error)) {
                                if (error.length() > Integer.MAX_VALUE) {
                                    error = getString(R.string.server_error);
                                }
                                Tool.toastShow(AllOrderDetailActivity.this, error);
                            }
                        }
                    } else {
                        Log.e("", "body null");
                    }
                } else {
                    Log.e("", "Parse failed");
                }
                return true;
            }

        });
        request.request();
    }

    private void getOrderInfo() {
        if (!NetworkUtils.checkNetwordNoToast(this)) {
            Tool.toastShow(this, R.string.network_error);
            return;
        }
        // The order id comes from preferences and is 0 when none is stored.
        int orderid = prefs.getInt(Key.CURRENT_ORDER_ID, 0);
        RequestGetOrderInfo req = new RequestGetOrderInfo(orderid);
        req.setResponseHandler(new AbsHttpResponseHandler<ResponseData<OrderInfo>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<OrderInfo>>> result) {
                if (result.isParseSuccess()) {
                    ResponseData<OrderInfo> data = getResponseBody(result);
                    if (data != null) {
                        if (data.getStateCode() == 1) {
                            // A success code with no data leaves the order and screen unchanged.
                            if (data.getData() != null) {
                                OrderInfo orderInfo = data.getData();
                                // The server's stay account becomes the net account. The order is
                                // saved as both the current and the shopping view, so other
                                // screens see the update.
                                mCurrentDownOrderView.setOrderFoodModellist(orderInfo.getCashierFoodOrder());
                                mCurrentDownOrderView.setServiceCharge(orderInfo.getChargeAccount());
                                mCurrentDownOrderView.setNetAccount(orderInfo.getStayAccount());
                                mCurrentDownOrderView.setTotalAccount(orderInfo.getTotalAccount());
                                DownOrderViewSingle.getDownOrderViewSingle().setCurrentDownOrderView(mCurrentDownOrderView);
                                DownOrderViewSingle.getDownOrderViewSingle().setmShoppingDownOrderView(mCurrentDownOrderView);
                                mHandler.sendEmptyMessage(6);
                            }
                        } else {
                            String error = data.getErrorMessage();
                            if (!TextUtils.isEmpty(error)) {
                                if (error.length() > Integer.MAX_VALUE) {
                                    error = getString(R.string.server_error);
                                }
                                Tool.toastShow(AllOrderDetailActivity.this, error);
                            }
                        }
                    } else {
                        Log.e("", "body null");
                    }
                } else {
                    Log.e("", "Parse failed");
                }
                return true;
            }
        });
        req.request();
    }

    class ResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra may be absent, giving null; it is logged as JSON only when present.
            ZXSYInfo data = intent.getParcelableExtra("cashier_result");
            if (data != null) {
                Log.e("TAG", new Gson().toJson(data));
            }
            Tool.logd("ZXSYInfo succese pay receiver broadcast");
            // With receiver still 0 the result is treated as a payment for this order; otherwise
            // the screen closes.
            if (receiver == 0) {
                handResult(data);
            } else {
                finish();
            }
        }
    }

    /**
     * dealOrder already skips null data. The upload also needs data, so it runs only when data is
     * present, using its pay type and sn as the order number.
     */
    private void handResult(ZXSYInfo data) {
        dealOrder(data);
        if (data == null) {
            return;
        }
        String order_no = data.getSn();
        upDatakamoBackground(data.getPay_type(), order_no);
    }

    private void dealOrder(ZXSYInfo data) {
        if (data != null) {
            // The amount arrives as a string, and a non-numeric value makes Float.parseFloat throw
            // NumberFormatException.
            float money = Float.parseFloat(data.getAmount());
            mCurrentDownOrderView.setNetAccount(money);
            mCurrentDownOrderView.setCouponDiscountAmount((float) data.getCoupon_discount_amount());
            mCurrentDownOrderView.setMem_discount_amount((float) data.getMem_discount_amount());
            mCurrentDownOrderView.setCashDiscountAmount((float) data.getCash_coupon());
            // Both singleton lists are cleared once a payment result has been applied to the
            // order.
            DownOrderViewSingle.getDownOrderViewSingle().setBackList(null);
            DownOrderViewSingle.getDownOrderViewSingle().setOrderFoodModelList(null);
        }
    }

    private void upData() {
        // The adapter is built on the first call only; later calls reattach that same adapter.
        if (mNormalExpandableListAdapter == null) {
            mNormalExpandableListAdapter = new AllorderAdapter(orderFoodList, this);
        }
        mFoodListView.setAdapter(mNormalExpandableListAdapter);
    }

    private void goBackTable() {
        Tool.startActivity(AllOrderDetailActivity.this, AllTableListActivity.class);
    }


    /**
     * The parameter shadows the field, so the singleton fallback fills only this local variable.
     */
    private void refresh(DownOrderView mCurrentDownOrderView) {
        if (mCurrentDownOrderView == null) {
            mCurrentDownOrderView = DownOrderViewSingle.getDownOrderViewSingle().getCurrentDownOrderView();
        }
        if (orderFoodList == null) {
            orderFoodList = new ArrayList<>();
        }
        if (mCurrentDownOrderView != null) {
            orderFoodList = (ArrayList<AddOrderFood>) mCurrentDownOrderView.getOrderFoodModellist();
            now_amount.setText(" ¥ " + Tool.to2(mCurrentDownOrderView.getNetAccount()));
            tv_tea.setText(" ¥ " + Tool.to2(mCurrentDownOrderView.getServiceCharge()));
            table_number.setText(mCurrentDownOrderView.getTableName());
            order_number.setText(mCurrentDownOrderView.getOrderNo());
            total_amount.setText(" ¥ " + Tool.to2(mCurrentDownOrderView.getTotalAccount()));
            eat_people.setText(mCurrentDownOrderView.getCustomerNum() + "");
            if (mCurrentDownOrderView.getNetAccount() > 0) {
                check_out.setVisibility(View.VISIBLE);
                clean_table.setVisibility(View.GONE);
            } else {
                check_out.setVisibility(View.GONE);
                clean_table.setVisibility(View.VISIBLE);
            }
            // Unlike upData, a new adapter is built on every refresh so the newly assigned list is
            // the one displayed.
            mNormalExpandableListAdapter = new AllorderAdapter(orderFoodList, this);
            mFoodListView.setAdapter(mNormalExpandableListAdapter);
        }
    }

    //上传订单到后台
    public void upDatakamoBackground(int payType, String order_no) {
        // Sends the current order with the pay type and order number from the cashier result.
        RequestUpdataOrder request = new RequestUpdataOrder(mCurrentDownOrderView, payType, order_no);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<CashierPayRecord>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<CashierPayRecord>>> result) {
                if (result.isParseSuccess()) {
                    ResponseData<CashierPayRecord> body = getResponseBody(result);
                    if (body != null) {
                        if (body.getStateCode() == 1) {
                            CashierPayRecord data = body.getData();
                            // Both id strings stay empty when the server returns empty arrays.
                            String orderDetailIds = "";
                            String billItemIds = "";
                            if (data != null) {
                                int ispinrt = data.getIsPrint();
                                int[] orderDetailList = data.getOrderDetailList();
                                if (orderDetailList.length != 0) {
                                    // Joins the ids with commas and no trailing comma, so [3, 7,
                                    // 9] becomes "3,7,9".
                                    for (int i = 0; i < orderDetailList.length; i++) {
                                        if (i == orderDetailList.length - 1) {
                                            orderDetailIds += orderDetailList[i];
                                        } else {
                                            orderDetailIds += orderDetailList[i] + ",";
                                        }
                                    }
                                }
                                // Pay order ids are joined the same way into billItemIds.
                                int[] orderbilldetail = data.getPayOrderId();
                                if (orderbilldetail.length != 0) {
                                    for (int i = 0; i < orderbilldetail.length; i++) {
                                        if (i == orderbilldetail.length - 1) {
                                            billItemIds += orderbilldetail[i];
                                        } else {
                                            billItemIds += orderbilldetail[i] + ",";
                                        }
                                    }
                                }
                                // The ticket is printed with the joined ids and the server's print
                                // flag, and then the screen closes.
                                PrintManager.getPrintManager().
                                        printCashierTicket(mCurrentDownOrderView.getOrderId(), orderDetailIds, billItemIds, ispinrt);
                                finish();
                            } else {
                                // A success code without data only shows a retry toast; a state
                                // code other than 1 shows nothing.
                                Tool.toastShow(mActivity, "暂无数据请重试");
                            }
                        }
                    } else {
                        Log.e("", "body null");
                    }
                } else {
                    Log.e("", "Parse failed");
                }
                return true;
            }
        });
        request.request();
    }
}
