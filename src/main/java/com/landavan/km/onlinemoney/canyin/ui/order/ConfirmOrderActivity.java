/*
 * Shows the dishes of the current order held by DownOrderViewSingle, submits them with
 * RequestAddOrder, then reloads the order with RequestGetOrderInfo to refresh the amounts, the
 * service charge and the list of unpaid dishes. Checkout first fetches a union pay code and then
 * opens XFActivity with the amount and the order. The payment result comes back as a local
 * broadcast whose action is RECEIVER_KAMO_RESULT. That result updates the order's amounts and is
 * reported with RequestUpdataOrder, which prints the cashier ticket and closes the screen. Network
 * callbacks pass screen updates to mHandler as message codes, and nowOrderFoodList and
 * mCurrentDownOrderView are shared by the adapter, the handler and the requests.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavan.km.R;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.onlinemoney.activity.XFActivity;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.CashierPayRecord;
import com.landavan.km.onlinemoney.canyin.bean.DishesData;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.OrderInfo;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.bean.TeaData;
import com.landavan.km.onlinemoney.canyin.msg.RequestAddOrder;
import com.landavan.km.onlinemoney.canyin.msg.RequestGetOrderInfo;
import com.landavan.km.onlinemoney.canyin.msg.RequestUpdataOrder;
import com.landavan.km.onlinemoney.canyin.msg.RequestUnionPayCode;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.AccuracyUtils;
import com.landavan.km.onlinemoney.canyin.util.AppPrintUtils;
import com.landavan.km.onlinemoney.canyin.util.DownOrderViewSingle;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;
import com.landavan.km.onlinemoney.canyin.util.PrintManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick handles every button that initAction
 * registers; the back button is dispatched there too.
 */
public class ConfirmOrderActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * food_price shows the running amount: the item sum in initData, the net amount after order
     * info returns, or the item total plus service charge in refreshOrderView.
     */
    private TextView tvContinueOrder, food_price;
    private TextView tvCheckOut;
    private TextView tvOrder;
    private TextView tableNumber;
    private TextView eatPeople;
    private ListView orderDetailListView;
    private ExpandableListAdapter mExpandableListAdapter;
    private List<DishesData> allDishesDataList;
    private TextView orderNumber;
    private TextView tea;
    /**
     * When equal to 1, refreshOrderView hides the service-charge row and shows only the food
     * total, skipping the step that would make the row visible.
     */
    private int hasData;
    private RelativeLayout rl_tea;
    /**
     * Starts at 1 and becomes 2 once an order is placed; onClick sends it as the "backKey" extra
     * when going back to OrderFoodActivity.
     */
    private int backKey = 1;
    /**
     * Serves both as the local broadcast action and as the extra key that ResultReceiver reads the
     * ZXSYInfo from.
     */
    public static final String RECEIVER_KAMO_RESULT = "cashier_result";//ZXSY
    /**
     * Registered in onCreate and unregistered in onDestroy, so payment results are only received
     * while this activity exists.
     */
    private ResultReceiver cashierResult;
    /**
     * The list the adapter and item clicks read; initData points it at the singleton's list rather
     * than a copy, and startRequestPayMent refills it in place.
     */
    private List<AddOrderFood> nowOrderFoodList;
    /**
     * Set from goCheckout's response and passed to XFActivity; if the request fails it keeps its
     * earlier value, which is null the first time.
     */
    private String unionPayCode;
    private String uuid;
    /**
     * Current order taken from DownOrderViewSingle in initData; later steps read it without a null
     * check, so they expect a current order to exist.
     */
    private DownOrderView mCurrentDownOrderView;
    /**
     * Created without a Looper, so it runs on the thread that builds the activity; this lets
     * network callbacks post screen updates here by message code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tvContinueOrder.setVisibility(View.VISIBLE);
                    tvCheckOut.setVisibility(View.VISIBLE);
                    tvOrder.setVisibility(View.GONE);
                    // Hides the order button and shows continue and checkout, so the same dishes
                    // cannot be submitted twice from this screen.
                    backKey = 2;
                    Tool.toastShow(ConfirmOrderActivity.this, "下单成功");
                    break;
                case 2:
                    upData();
                    break;
                case 3:
                    Tool.startActivity(ConfirmOrderActivity.this, AllOrderDetailActivity.class);
                    break;
                case 4:
                    refreshOrderView();
                    break;
                case 5:
                    AppPrintUtils.cashierPrint(ConfirmOrderActivity.this, mCurrentDownOrderView.getOrderId());
                    break;
                case 6:
                    checkData();
                    break;
                case START_REQUEST_PAYINFO:
                    startRequestPayMent();
                    //下单成功获取支付信息
                    break;
                case END_REQUEST_PAYINFO:
                    // The service-charge row is only made visible here when the charge is
                    // non-zero; a zero charge leaves the row as it was.
                    if (mCurrentDownOrderView.getServiceCharge() != 0) {
                        rl_tea.setVisibility(View.VISIBLE);
                    }
                    // Rebinds the list to the refreshed unpaid dishes, then enables item clicks,
                    // which refer to the same list positions.
                    upData();
                    refreshAction();
                    tea.setText(" ¥ " + Tool.to2(mCurrentDownOrderView.getServiceCharge()));
                    // After order info returns, the price field shows the net amount still to pay,
                    // not the sum of item prices.
                    food_price.setText(Tool.to2(mCurrentDownOrderView.getNetAccount()));
                    //支付信息返回，更新数据
                    break;

            }
        }
    };

    /**
     * Charge rules; TeaPrice and handTeaPrice only ever consult the first entry.
     */
    private List<TeaData> teaDataList = new ArrayList<>();
    private List<AddOrderFood> mOrderFoodModelList;
    /**
     * Fallback copy that handErrorData puts back into mOrderFoodModelList after a failed
     * submission.
     */
    private List<AddOrderFood> ornalOrderFoodList = new ArrayList<>();
    /**
     * Charge mode of the first rule, refreshed each time TeaPrice or handTeaPrice sees a non-empty
     * rule list; checkData and refreshOrderView treat 200 as a percentage charge.
     */
    private int teaType;
    /**
     * Service charge from the last checkData run.
     */
    private double teaData;
    private final int START_ORDER = 1;
    private final int START_REQUEST_PAYINFO = 1001;
    private final int END_REQUEST_PAYINFO = 1002;
    /**
     * When true, checkData counts the charge as 0 and refreshOrderView shows the food total
     * without the charge.
     */
    boolean hasPay = false;

    /**
     * Gives a charge only for mode 200, as a percentage of the total passed in; with charge amount
     * 10 and a total of 250 it is 10 * 250 / 100 = 25, then rounded by Tool.roundValue. Any other
     * mode or an empty rule list gives the rounded value of 0.
     */
    private double TeaPrice(double totalPice) {
        double price = 0.0;
        if (teaDataList != null && teaDataList.size() > 0) {
            TeaData teaData = teaDataList.get(0);
            teaType = teaData.getChargeMode();
            if (teaType == 200) {
                price = teaData.getChargeAmount() * totalPice / 100;
            }
        }
        return Tool.roundValue(price);
    }

    /**
     * Adds price times quantity for items with pay status 0 or 1 in mOrderFoodModelList, adds the
     * service charge, rounds the result and starts checkout with key 1. Items at 12.5 x 2 and 8 x
     * 1 give 33; with mode 200 at 10 percent the charge is 3.3, for 36.3 in all. A null list gives
     * 0, which is refused.
     */
    private void checkData() {
        double alPrice;
        BigDecimal alPriceBigDecimal = new BigDecimal(0);
        if (mOrderFoodModelList != null) {
            for (AddOrderFood orderFoodModel : mOrderFoodModelList) {
                if (orderFoodModel.getPayStatus() == 0 || orderFoodModel.getPayStatus() == 1) {
                    // The product is computed as a double first, and only the running sum is kept
                    // in BigDecimal.
                    BigDecimal nowPrice = new BigDecimal(orderFoodModel.getPrice() * orderFoodModel.getNum());
                    alPriceBigDecimal = alPriceBigDecimal.add(nowPrice);
                }
            }
            if (teaType == 200) {
                teaData = TeaPrice(alPriceBigDecimal.doubleValue());
                alPrice = teaData + alPriceBigDecimal.doubleValue();
            } else {
                // The per-person or flat charge is dropped once hasPay is set; the percentage
                // branch above does not look at hasPay.
                if (hasPay) {
                    teaData = 0;
                } else {
                    teaData = handTeaPrice();
                }
                alPrice = teaData + alPriceBigDecimal.doubleValue();
            }
        } else {
            alPrice = 0;
        }
        String string = Tool.to2(alPrice);
        // Tests the two-decimal text from Tool.to2, so the zero check uses the same rounded value
        // that goes to checkout.
        if (Double.valueOf(string) == 0) {
            Toast.makeText(this, "金额为零不能支付，请到一体机清台", Toast.LENGTH_SHORT).show();
            return;
        }

        goCheckout(1, Float.valueOf(string));
    }

    /**
     * Copies the paid amount and the coupon, member and cash discounts from the payment result
     * into the current order, then clears the singleton's back list and dish list. The amount must
     * be numeric text, because Double.parseDouble throws on anything else, including null.
     */
    private void dealOrder(ZXSYInfo data) {
        if (data != null) {
            String amount = data.getAmount();
            double a = Double.parseDouble(amount);
            mCurrentDownOrderView.setNetAccount(a);
            mCurrentDownOrderView.setCouponDiscountAmount(data.getCoupon_discount_amount());
            mCurrentDownOrderView.setMem_discount_amount(data.getMem_discount_amount());
            mCurrentDownOrderView.setCashDiscountAmount(data.getCash_coupon());
            DownOrderViewSingle.getDownOrderViewSingle().setBackList(null);
            DownOrderViewSingle.getDownOrderViewSingle().setOrderFoodModelList(null);
        }

    }

    /**
     * Checkout needs two steps: this request fetches the union pay code for the order, and only
     * its response handler opens XFActivity. XFActivity then receives "amount1", "unionPayCode",
     * "key" and the order under "checkData". The activity is launched whether or not the code
     * request succeeded.
     */
    private void goCheckout(final int key, final float checkAmout) {
        // 先取本单的银联支付码（银行卡支付上报时的商户订单号），再进入结算
        RequestUnionPayCode request = new RequestUnionPayCode(mCurrentDownOrderView, key);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                // A failed parse or a null body leaves unionPayCode unchanged, and a state code
                // other than 1 does the same.
                ResponseData<String> body = result.isParseSuccess() ? getResponseBody(result) : null;
                if (body != null && body.getStateCode() == 1) {
                    unionPayCode = body.getData();
                }
        Bundle bundle = new Bundle();
        bundle.putFloat("amount1", checkAmout);
        bundle.putString("unionPayCode", unionPayCode);
        bundle.putInt("key", key);
        bundle.putParcelable("checkData", mCurrentDownOrderView);
        Tool.startActivity(ConfirmOrderActivity.this, XFActivity.class, bundle);
                return true;
            }
        });
        request.request();
    }

    /**
     * Restores mOrderFoodModelList from ornalOrderFoodList, creating the list if it is null.
     * Message 2 then rebinds the adapter.
     */
    private void handErrorData() {
        if (mOrderFoodModelList != null) {
            mOrderFoodModelList.clear();
        } else {
            mOrderFoodModelList = new ArrayList<>();
        }
        mOrderFoodModelList.addAll(ornalOrderFoodList);
        this.mHandler.sendEmptyMessage(2);
    }

    /**
     * First writes the payment amounts into the current order, then reports the pay type and
     * serial number to the server, which prints and closes the screen on success.
     */
    private void handResult(ZXSYInfo zxsyInfo) {
        dealOrder(zxsyInfo);
        upDataKamoBackGround(zxsyInfo.getPay_type(), zxsyInfo.getSn());

    }

    /**
     * Works out the service charge from the first rule. Mode 100 charges per diner, so 4 diners at
     * 5 give 20. Mode 200 takes a percentage of the order's total account. Mode 300 charges the
     * amount once, so 5 gives 5. Any other mode or an empty rule list gives 0 before AccuracyUtils
     * adjusts it.
     */
    private double handTeaPrice() {
        int mCustomNum = this.mCurrentDownOrderView.getCustomerNum();
        double mPrice = mCurrentDownOrderView.getTotalAccount();
        double totalPrice = 0;
        if (teaDataList != null && teaDataList.size() > 0) {
            TeaData teaData = teaDataList.get(0);
            teaType = teaData.getChargeMode();
            switch (teaType) {
                case 100:
                    totalPrice = mCustomNum * teaData.getChargeAmount();
                    break;
                case 200:
                    totalPrice = teaData.getChargeAmount() * mPrice / 100;
                    break;
                case 300:
                    mCustomNum = 1;
                    totalPrice = mCustomNum * teaData.getChargeAmount();
                    break;
            }
        }
        // Turns AccuracyUtils's result into a double through its text form.
        double res = Double.parseDouble("" + AccuracyUtils.getResult(totalPrice));
        return res;
    }

    /**
     * 注册一些事件
     */
    private void initAction() {
        tvContinueOrder.setOnClickListener(this);
        tvCheckOut.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
    }

    /**
     * Fills the table name, order number and diner count from the current order, if there is one.
     * It then shows the sum of getAccount over the singleton's dishes: accounts of 30 and 12.5
     * give 42.5, which is formatted by Tool.to2. If the singleton has no dish list,
     * nowOrderFoodList stays null until upData creates an empty one, which is why onCreate calls
     * upData after this method.
     */
    private void initData() {
        if (allDishesDataList == null) {
            allDishesDataList = new ArrayList<>();
        }
        mCurrentDownOrderView = DownOrderViewSingle.getDownOrderViewSingle().getCurrentDownOrderView();//当前订单对象
        if (mCurrentDownOrderView != null) {
            tableNumber.setText(mCurrentDownOrderView.getTableName());//桌台号
            orderNumber.setText(mCurrentDownOrderView.getOrderNo() + "");
            eatPeople.setText(mCurrentDownOrderView.getCustomerNum() + "");
        }

        List<AddOrderFood> addFoods = DownOrderViewSingle.getDownOrderViewSingle().getOrderFoodModelList();//单子里的数据
        if (addFoods != null) {
            if (nowOrderFoodList == null) {
                nowOrderFoodList = new ArrayList<>();
            }
            nowOrderFoodList = addFoods;
            double count = 0;
            for (AddOrderFood nowOrder : nowOrderFoodList) {
                count += nowOrder.getAccount();
            }
            food_price.setText(Tool.to2(count));
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        tvContinueOrder = (TextView) findViewById(R.id.tv_continue_order);
        tvCheckOut = (TextView) findViewById(R.id.tv_check_out);
        tvOrder = (TextView) findViewById(R.id.tv_order);

        tableNumber = (TextView) findViewById(R.id.tv_table_number);
        eatPeople = (TextView) findViewById(R.id.tv_eat_people);
        orderNumber = (TextView) findViewById(R.id.tv_order_number);
        orderDetailListView = (ListView) findViewById(R.id.lv_order_detail);

        tea = (TextView) findViewById(R.id.tv_tea);
        food_price = (TextView) findViewById(R.id.food_price);
        rl_tea = (RelativeLayout) findViewById(R.id.rl_tea);
    }

    /**
     * Joins the non-empty parts in the order standard, taste, material, with commas and a leading
     * space; all eight empty or non-empty combinations are handled. ("Large", "", "Egg") gives "
     * Large,Egg", and three empty parts give "无".
     */
    private String manageFood(String standardName, String tasteName, String materialName) {
        String text = "";
        if (!TextUtils.isEmpty(standardName) && !TextUtils.isEmpty(tasteName) && !TextUtils.isEmpty(materialName)) {
            text = " " + standardName + "," + tasteName + "," + materialName;
        } else if (TextUtils.isEmpty(standardName) && !TextUtils.isEmpty(tasteName) && !TextUtils.isEmpty(materialName)) {
            text = " " + tasteName + "," + materialName;
        } else if (!TextUtils.isEmpty(standardName) && TextUtils.isEmpty(tasteName) && TextUtils.isEmpty(materialName)) {
            text = " " + standardName;
        } else if (!TextUtils.isEmpty(standardName) && TextUtils.isEmpty(tasteName) && !TextUtils.isEmpty(materialName)) {
            text = " " + standardName + "," + materialName;
        } else if (!TextUtils.isEmpty(standardName) && !TextUtils.isEmpty(tasteName) && TextUtils.isEmpty(materialName)) {
            text = " " + standardName + "," + tasteName;
        } else if (TextUtils.isEmpty(standardName) && !TextUtils.isEmpty(tasteName) && TextUtils.isEmpty(materialName)) {
            text = " " + tasteName;
        } else if (TextUtils.isEmpty(standardName) && TextUtils.isEmpty(tasteName) && !TextUtils.isEmpty(materialName)) {
            text = " " + materialName;
        } else if (TextUtils.isEmpty(standardName) && TextUtils.isEmpty(tasteName) && TextUtils.isEmpty(materialName))
            text = "无";
        return text;

    }

    /**
     * An item click opens ItemOperateOrderDetailActivity with the clicked position. The position
     * indexes nowOrderFoodList, the list the adapter shows, and items with pay status 2 do
     * nothing.
     */
    private void refreshAction() {
        orderDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (nowOrderFoodList != null && nowOrderFoodList.size() > 0) {
                    AddOrderFood orderFoodModel = nowOrderFoodList.get(position);
                    if (orderFoodModel.getPayStatus() == 2) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("choosePosition", position);
                    Tool.startActivity(ConfirmOrderActivity.this, ItemOperateOrderDetailActivity.class, bundle);
                }
                //item选中可以进行操作

            }
        });
    }

    /**
     * Adds price times quantity over every item in nowOrderFoodList, paid or not, so the list must
     * not be null. Mode 200 then adds the percentage charge. Other modes add handTeaPrice's
     * charge, which is based on the order's total account rather than this sum.
     */
    private void refreshOrderView() {
        double al;
        BigDecimal ppPriceBigDecimal = new BigDecimal(0);
        for (AddOrderFood orderFoodModel : nowOrderFoodList) {
            BigDecimal nowPrice = new BigDecimal(orderFoodModel.getPrice() * orderFoodModel.getNum());
            ppPriceBigDecimal = ppPriceBigDecimal.add(nowPrice);
        }

        if (teaType == 200) {
            double prices = ppPriceBigDecimal.doubleValue();
            double tP = TeaPrice(prices);
            al = prices + tP;
            food_price.setText(Tool.to2(al));
            tea.setText(" ¥ " + Tool.to2(tP));
        } else {
            double prices = ppPriceBigDecimal.doubleValue();
            double tPs = handTeaPrice();
            al = prices + tPs;
            // With hasPay set, the charge is computed but left out of the shown price, and the
            // charge label is not updated.
            if (!hasPay) {
                food_price.setText(Tool.to2(al));
                tea.setText(" ¥ " + Tool.to2(tPs));
            } else {
                food_price.setText(Tool.to2(prices));
            }

            // Returns before the row is made visible below, so hasData == 1 keeps the charge row
            // hidden.
            if (hasData == 1) {
                rl_tea.setVisibility(View.INVISIBLE);
                food_price.setText(Tool.to2(prices));
                return;
            }
        }
        rl_tea.setVisibility(View.VISIBLE);
    }

    /**
     * Submits nowOrderFoodList and shows progress until the response arrives. On success it prints
     * the make ticket and the consume list with the returned order numbers, saves the order back
     * to the singleton, clears the back list and queues messages. On a parse failure, an empty
     * body or a non-1 state code it restores the dish list through handErrorData and shows any
     * server message.
     */
    private void startOrderFood() {
        this.proShow();

        RequestAddOrder request = new RequestAddOrder(nowOrderFoodList);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    handErrorData();
                    return true;
                }
                ResponseData<String> body = getResponseBody(result);
                if (body == null) {
                    handErrorData();
                    Log.e("", "body null");
                } else {
                    if (body.getStateCode() == 1) {
                        String orderNos = body.getData();
                        PrintManager.getPrintManager().printMakeTicket(mCurrentDownOrderView.getOrderId(),
                                orderNos, mCurrentDownOrderView.getOrderType());
                        PrintManager.getPrintManager().printConsumeList(mCurrentDownOrderView, orderNos);

                        // Stores the order back so other screens that read the singleton see this
                        // order as current.
                        DownOrderViewSingle.getDownOrderViewSingle().setCurrentDownOrderView(mCurrentDownOrderView);
                        DownOrderViewSingle.getDownOrderViewSingle().setBackList(null);//清空单子
                        // Both messages are queued in this order, so the buttons switch before the
                        // order info request starts.
                        mHandler.sendEmptyMessage(1);//下单成功
                        mHandler.sendEmptyMessage(START_REQUEST_PAYINFO);//下单成功获取支付信息
                    } else {
                        handErrorData();
                        String msg = body.getErrorMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            if (msg.length() > Integer.MAX_VALUE) {
                                msg = getString(R.string.server_error);
                            }
                            Tool.toastShow(ConfirmOrderActivity.this, msg);
                        }
                    }
                }
                return true;
            }
        });
        request.request();
    }

    /**
     * Reloads the order after submission with progress shown. It takes the total, the amount still
     * to pay and the service charge from the server. It then rebuilds nowOrderFoodList with only
     * the items whose pay status is not 2, and sends END_REQUEST_PAYINFO to redraw. A parse
     * failure or an empty body only logs, and a non-1 state code shows the server message.
     */
    private void startRequestPayMent() {
        proShow();
        RequestGetOrderInfo request = new RequestGetOrderInfo(mCurrentDownOrderView.getOrderId());
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<OrderInfo>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<OrderInfo>>> result) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                final ResponseData<OrderInfo> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {

                    if (body.getData() != null) {
                        OrderInfo orderInfo = body.getData();
                        double totalAccount = orderInfo.getTotalAccount();
                        mCurrentDownOrderView.setTotalAccount(totalAccount);
                        //应该付款金额是减去了优惠券等消费，没有减去已支付
                        //需要重新去除消费单中已支付的订单
                        double stayAccount = orderInfo.getStayAccount();
                        mCurrentDownOrderView.setNetAccount(stayAccount);
                        mCurrentDownOrderView.setServiceCharge(orderInfo.getChargeAccount());

                        List<AddOrderFood> list = orderInfo.getCashierFoodOrder();
                        // Cleared and refilled in place, so the adapter and every other holder of
                        // this list reference see the new contents.
                        nowOrderFoodList.clear();
                        ArrayList<AddOrderFood> cashierFoodOrder = (ArrayList<AddOrderFood>) list;
                        for (AddOrderFood orderFoodModel : cashierFoodOrder) {
                            if (orderFoodModel.getPayStatus() != 2) {
                                nowOrderFoodList.add(orderFoodModel);
                            }
                        }
                        mCurrentDownOrderView.setOrderFoodModellist(nowOrderFoodList);
                        mHandler.sendEmptyMessage(END_REQUEST_PAYINFO);
                    }
                } else {
                    String msg = body.getErrorMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        if (msg.length() > Integer.MAX_VALUE) {
                            msg = getString(R.string.server_error);
                        }
                        Tool.toastShow(mActivity, msg);
                    }
                }
                return false;
            }
        });
        request.request();
    }

    /**
     * Makes sure the list exists and builds the adapter once. It calls setAdapter each time so the
     * ListView rebinds to the current contents of nowOrderFoodList.
     */
    private void upData() {
        if (nowOrderFoodList == null) {
            nowOrderFoodList = new ArrayList<>();
        }
        //进行适配
        if (mExpandableListAdapter == null) {
            mExpandableListAdapter = new ExpandableListAdapter();
        }
        //进行更新
        orderDetailListView.setAdapter(mExpandableListAdapter);
    }

    /**
     * Back returns to OrderFoodActivity with backKey, and continue returns there without extras;
     * both close this screen. Checkout charges the current net account, and order submits the
     * dishes.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle;
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                bundle = new Bundle();
                bundle.putInt("backKey", backKey);
                Tool.startActivity(this, OrderFoodActivity.class, bundle);
                finish();
                break;
            case R.id.tv_continue_order:
                Tool.startActivity(this, OrderFoodActivity.class);
                finish();
                break;
            case R.id.tv_check_out:
                // A net account of exactly zero is refused, as checkData does for its own total.
                if (mCurrentDownOrderView.getNetAccount() == 0) {
                    Toast.makeText(this, "金额为零不能支付，请到一体机清台", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The net amount is rounded to two decimals as text before being parsed into the
                // float that goCheckout passes on.
                goCheckout(1, Float.parseFloat(Tool.to2(mCurrentDownOrderView.getNetAccount())));
                break;
            case R.id.tv_order:
                // Stops without a message of its own when NetworkUtils reports no network.
                if (!NetworkUtils.checkNetwork(this, -1)) {
                    return;
                }
                if (nowOrderFoodList != null && nowOrderFoodList.size() != 0) {
                    // Each dish is stamped with order source 3, order type 1 and the current order
                    // id before it is sent.
                    for (AddOrderFood addOrderFood : nowOrderFoodList) {
                        addOrderFood.setOrderSource(3);
                        addOrderFood.setOrderType(1);
                        addOrderFood.setOrderId(mCurrentDownOrderView.getOrderId());
                    }
                    startOrderFood();
                } else {
                    Tool.toastShow(this, "请点菜");
                }

                break;
        }
    }

    /**
     * The order matters: views first, then listeners, then data, then the adapter, which needs the
     * list that initData may leave null. The receiver goes through LocalBroadcastManager, so only
     * broadcasts sent inside this app with the RECEIVER_KAMO_RESULT action reach it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_food_detail);
        initView();
        initAction();
        initData();
        upData();
        IntentFilter filter = new IntentFilter(RECEIVER_KAMO_RESULT);
        if (cashierResult == null) {
            cashierResult = new ResultReceiver();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(cashierResult, filter);

    }

    /**
     * Unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(cashierResult!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(cashierResult);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Reads nowOrderFoodList directly, so the list must not be null when the ListView asks for
     * rows. Item ids are just positions, and getView inflates a fresh row on every call instead of
     * reusing convertView.
     */
    public class ExpandableListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nowOrderFoodList.size();
        }

        @Override
        public Object getItem(int position) {
            return nowOrderFoodList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirm_order_food_detail, parent, false);

            TextView foodName = (TextView) view.findViewById(R.id.tv_food_name);
            TextView foodOther = (TextView) view.findViewById(R.id.tv_food_other);
            TextView foodPrice = (TextView) view.findViewById(R.id.tv_food_price);
            TextView foodAmount = (TextView) view.findViewById(R.id.tv_food_amount);
            TextView foodState = (TextView) view.findViewById(R.id.tv_food_state);

            AddOrderFood orderFoodModel = nowOrderFoodList.get(position);
            if (orderFoodModel != null) {
                String otherText = "";
                foodName.setText(orderFoodModel.getFoodName() + "");
                // Pay status 2 is shown as paid, and every other status as unpaid.
                foodState.setText(orderFoodModel.getPayStatus() == 2 ? "已支付" : "未支付");

                int giveAmount = orderFoodModel.getGiveAmount();
                String goodText = "";
                // A non-zero free quantity is appended to the count: 3 ordered with 1 free shows
                // "3份(赠1)".
                if (giveAmount != 0) {
                    goodText = "(赠" + giveAmount + ")";
                }
                foodAmount.setText(orderFoodModel.getNum() + "份" + goodText);
                foodPrice.setText(Tool.to2(orderFoodModel.getAccount()) + "");
                List<AddOrderFood.OrderFoodInfosBean> orderFoodInfos = orderFoodModel.getOrderFoodInfos();
                // For food types other than 2 and 3, the detail line is built from the item's own
                // standard, tastes and materials through manageFood. Types 2 and 3 list each entry
                // of orderFoodInfos instead.
                if (orderFoodModel.getFoodType() != 2 && orderFoodModel.getFoodType() != 3) {
                    String standardName = "";
                    AddOrderFood.StandardBean spec = orderFoodModel.getStandard();
                    if (spec != null) {
                        AddOrderFood.StandardBean standard = spec;
                        standardName = standard.getStandardName();//规格名
                    }
                    String materialName = "";
                    String tasteName = "";

                    //口味
                    List<AddOrderFood.MaterialBean> materialList = orderFoodModel.getMaterial();
                    List<AddOrderFood.TasteBean> tasteList = orderFoodModel.getTaste();

                    // Material names are joined with commas, with no comma after the last.
                    if (materialList != null) {
                        for (int i = 0; i < materialList.size(); i++) {
                            AddOrderFood.MaterialBean materialBean = materialList.get(i);
                            if (i == materialList.size() - 1) {
                                materialName = materialName + materialBean.getMaterialName();
                            } else {
                                materialName = materialName + materialBean.getMaterialName() + ",";
                            }
                        }
                    }
                    // Tastes with empty content are skipped and the rest are joined with commas.
                    if (tasteList != null) {
                        for (int i = 0; i < tasteList.size(); i++) {
                            AddOrderFood.TasteBean tasteBean = tasteList.get(i);
                            if (i == tasteList.size() - 1) {
                                if (TextUtils.isEmpty(tasteBean.getTasteContent())) {
                                    continue;
                                }
                                tasteName = tasteName + tasteBean.getTasteContent();
                            } else {
                                if (TextUtils.isEmpty(tasteBean.getTasteContent())) {
                                    continue;
                                }
                                tasteName = tasteName + tasteBean.getTasteContent() + ",";
                            }
                        }
                    }
                    otherText = manageFood(standardName, tasteName, materialName);
                }else {
                    // Stays true until a standard or a taste has opened the bracket; the material
                    // part opens its own bracket only while it is still true. It is set once per
                    // row, not per entry.
                    boolean hasInfo = true;
                    // Each entry is shown as its name followed by bracketed details. "Rice" with
                    // standard "Large", no taste and one material "Egg" at price p gives
                    // "Rice(Large,Egg+p)".
                    if (orderFoodInfos != null && orderFoodInfos.size() > 0) {
                        for (int i = 0; i < orderFoodInfos.size(); i++) {
                            AddOrderFood.OrderFoodInfosBean bean = orderFoodInfos.get(i);
                            otherText = otherText + bean.getFoodName();
                            AddOrderFood.StandardBean standard = bean.getStandard();
                            List<AddOrderFood.TasteBean> taste = bean.getTaste();
                            List<AddOrderFood.MaterialBean> material = bean.getMaterial();
                            // The standard closes the bracket itself only when no taste or
                            // material follows; otherwise it leaves a comma for them.
                            if (standard != null && !TextUtils.isEmpty(standard.getStandardName())) {
                                hasInfo = false;
                                otherText = otherText + "(";
                                otherText = otherText + standard.getStandardName();
                                if ((taste != null && taste.size() > 0) || (material != null && material.size() > 0)) {
                                    otherText = otherText + ",";
                                } else otherText = otherText + ")";
                            }
                            if (taste != null && taste.size() > 0) {
                                hasInfo = false;
                                // A bracket is opened here only if the standard did not already
                                // open one.
                                if (standard != null) {
                                    if (TextUtils.isEmpty(standard.getStandardName())) {
                                        otherText = otherText + "(";
                                    }
                                } else {
                                    otherText = otherText + "(";
                                }
                                for (int j = 0; j < taste.size(); j++) {
                                    AddOrderFood.TasteBean tasteBean = taste.get(j);
                                    // Tastes with a null name add nothing.
                                    if (tasteBean.getTasteName() != null) {
                                        if (j == taste.size() - 1) {
                                            // When materials follow, the last taste ends with a
                                            // comma; otherwise it closes the bracket, but only if
                                            // its content is non-empty.
                                            if (material != null && material.size() > 0) {
                                                if (TextUtils.isEmpty(tasteBean.getTasteContent())) {
                                                    continue;
                                                }
                                                otherText = otherText + tasteBean.getTasteContent() + ",";
                                            } else {
                                                if (!TextUtils.isEmpty(tasteBean.getTasteContent())) {
                                                    otherText = otherText + tasteBean.getTasteContent();
                                                    otherText = otherText + ")";
                                                }

                                            }
                                        } else {
                                            if (TextUtils.isEmpty(tasteBean.getTasteContent())) {
                                                continue;
                                            }
                                            otherText = otherText + tasteBean.getTasteContent() + ",";
                                        }
                                    }
                                }
                            }
                            if (material != null && material.size() > 0) {
                                if (hasInfo) {
                                    otherText = otherText + "(";
                                }

                                for (int k = 0; k < material.size(); k++) {
                                    AddOrderFood.MaterialBean materialBean = material.get(k);
                                    // Each material is written as name+price, and the last one
                                    // closes the bracket.
                                    if (k == material.size() - 1) {
                                        otherText = otherText + materialBean.getMaterialName() + "+" + materialBean.getMaterialPrice();
                                        otherText = otherText + ")";
                                    } else otherText = otherText + materialBean.getMaterialName() + "+" + materialBean.getMaterialPrice() + ",";
                                }
                            }
                            // Entries are separated by line breaks, with none after the last.
                            if (i != orderFoodInfos.size() - 1) {
                                otherText += "\n";
                            }
                        }
                    }
                }
                // Types 2 and 3 with no orderFoodInfos leave the detail line empty.
                foodOther.setText(otherText+"");
            }
            return view;
        }
    }

    /**
     * Reads the ZXSYInfo under the same key as the broadcast action, logs it as JSON when present
     * and hands it to handResult.
     */
    class ResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ZXSYInfo dataResult = intent.getParcelableExtra("cashier_result");
            if (dataResult != null) {
                Gson gson = new Gson();
                String s = gson.toJson(dataResult);
                Log.e("TAG", s);
            }
            handResult(dataResult);
        }
    }

    /**
     * Reports the payment's type and serial number for the current order. When the server answers
     * with state code 1 and a record, it joins the order detail ids and the paid order ids into
     * comma-separated text, so [5, 7] becomes "5,7". It then prints the cashier ticket with the
     * record's print count and closes the screen. State code 1 with no record shows a retry toast
     * instead.
     */
    public void upDataKamoBackGround(int ptype, String sn) {
        RequestUpdataOrder request = new RequestUpdataOrder(mCurrentDownOrderView, ptype, sn);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<CashierPayRecord>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<CashierPayRecord>>> result) {
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<CashierPayRecord> body = getResponseBody(result);

                if (body == null) {
                    Log.e("", "body null");
                } else {
                    if (body.getStateCode() == 1) {
                        CashierPayRecord cashierPayRecord = body.getData();
                        String alreadyOrder = "";
                        String alreadyPay = "";
                        if (cashierPayRecord != null) {
                            int num = cashierPayRecord.getIsPrint();
                            int[] noPayIds = cashierPayRecord.getOrderDetailList();
                            // An empty array leaves alreadyOrder as an empty string for the
                            // ticket.
                            if (noPayIds.length != 0) {
                                for (int i = 0; i < noPayIds.length; i++) {
                                    if (i == noPayIds.length - 1) {
                                        alreadyOrder += noPayIds[i];
                                    } else {
                                        alreadyOrder += noPayIds[i] + ",";
                                    }
                                }
                            }
                            int[] payIds = cashierPayRecord.getPayOrderId();
                            if (payIds.length != 0) {
                                for (int j = 0; j < payIds.length; j++) {
                                    if (j == payIds.length - 1) {
                                        alreadyPay += payIds[j];
                                    } else {
                                        alreadyPay += payIds[j] + ",";
                                    }
                                }
                            }
                            PrintManager.getPrintManager().printCashierTicket(mCurrentDownOrderView.getOrderId(),
                                    alreadyOrder, alreadyPay, num);
                            // The screen closes only after a successful report; failures leave it
                            // open.
                            finish();
                        } else {
                            Tool.toastShow(mActivity, "暂无数据请重试");
                        }

                    }
                }
                return true;
            }
        });
        request.request();

    }
}
