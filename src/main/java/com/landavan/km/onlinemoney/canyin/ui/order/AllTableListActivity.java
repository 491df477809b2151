/*
 * Shows the restaurant's tables, one tab per dining area, and starts the ordering or checkout flow
 * for a tapped table. onCreate saves the launch extras into Prefs, registers on three event buses
 * and downloads the dining areas; handler message 3 then builds the tabs and fetches the selected
 * area's tables, and message 4 binds them to the grid. Tapping a table branches on its state: a
 * free table goes through the guest dialogs to openTable and OrderFoodActivity, while a dining or
 * paid table loads its order and opens AllOrderDetailActivity. The selected table is shared with
 * later screens through the DownOrderViewSingle singleton. Bus events, tab changes and onResume
 * all reload the current area's list.
 */
package com.landavan.km.onlinemoney.canyin.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.activity.ZXSYActivity;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.ActivityDownModel;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.AllFoodData;
import com.landavan.km.onlinemoney.canyin.bean.DiningData;
import com.landavan.km.onlinemoney.canyin.bean.DishesData;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.bean.OpenTableResponse;
import com.landavan.km.onlinemoney.canyin.bean.OrderInfo;
import com.landavan.km.onlinemoney.canyin.bean.PackageData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.dialog.BookMessageDialog;
import com.landavan.km.onlinemoney.canyin.dialog.EatMessageDialog;
import com.landavan.km.onlinemoney.canyin.event.ArriveTableChangeEvent;
import com.landavan.km.onlinemoney.canyin.event.EventBusManager;
import com.landavan.km.onlinemoney.canyin.event.OrderDataUpdataEvent;
import com.landavan.km.onlinemoney.canyin.event.OrderDetalChangerEvent;
import com.landavan.km.onlinemoney.canyin.event.OrderMainChangerEvent;
import com.landavan.km.onlinemoney.canyin.event.PSOrderEvent;
import com.landavan.km.onlinemoney.canyin.event.PSPushEvent;
import com.landavan.km.onlinemoney.canyin.event.ReturnBatchOrderEvent;
import com.landavan.km.onlinemoney.canyin.event.TogeTableChangeEvent;
import com.landavan.km.onlinemoney.canyin.event.TransFoodChangeEvent;
import com.landavan.km.onlinemoney.canyin.msg.RequestAllFoodData;
import com.landavan.km.onlinemoney.canyin.msg.RequestDiningDownload;
import com.landavan.km.onlinemoney.canyin.msg.RequestDownloadOrderMain;
import com.landavan.km.onlinemoney.canyin.msg.RequestDownloadOrderdetail;
import com.landavan.km.onlinemoney.canyin.msg.RequestGetOrderInfo;
import com.landavan.km.onlinemoney.canyin.msg.RequestOpenTable;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.DownOrderViewSingle;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;
import com.landavan.km.onlinemoney.canyin.util.NullStringUtils;
import com.landavan.km.onlinemoney.canyin.util.OrderFoodHelperC;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.util.TimeHelper;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AllTableListActivity extends BaseNetActivity implements View.OnClickListener {
    private TabLayout mTabLayoutList;
    private GridView mGridViewList;
    /**
     * Dining areas, in tab order, so a tab index maps straight to the area whose id is requested.
     */
    private List<DiningData> diningDataInfos;
    private List<AddOrderFood> orderFoodList;
    /**
     * Table last tapped in the grid; the dialogs and openTable read and change this object.
     */
    private DownOrderView mCurrentTableInfoModel;
    private DiningData currentData;
    /**
     * Tables of the selected area that the grid adapter reads; getOrderInfo creates it before the
     * adapter is first attached, so getCount never sees null.
     */
    private List<DownOrderView> mTableDataList;
    private onDetailListener detailListener;
    private String TAG = "AllTableListActivity";
    private TableListGridViewAdapter mTableListGridViewAdapter;
    private BookMessageDialog mBookMessageDialog;
    private EatMessageDialog mEatMessageDialog;
    private ImageView iv_back;
    /**
     * Table whose order is being loaded; the response callbacks read this field, so a later tap
     * before the reply arrives replaces it.
     */
    private DownOrderView tempRequestData;
    /**
     * Index of the selected area tab, used as an index into diningDataInfos.
     */
    private int mCurrentPosition = 0;
    private static final int START_ORDER_FOOD = 2;

    /**
     * Messages: 1 attaches or refreshes the adapter, 3 follows a non-empty area download, 4
     * follows a table list download.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mTableListGridViewAdapter == null) {
                        mTableListGridViewAdapter = new TableListGridViewAdapter();
                        mGridViewList.setAdapter(mTableListGridViewAdapter);
                    } else {
                        mTableListGridViewAdapter.notifyDataSetChanged();
                    }
                    break;
                // Builds the tabs and then loads the first area's tables; both need
                // diningDataInfos to be filled, which the sender checks.
                case 3:
                    upDataDingDataList();
                    getOrderInfo();
                    break;
                case 4:
                    upDataOrderInfoView();
                    break;
                default:
            }
        }
    };

    private void eventRegister() {
    }

    private void eventUnregister() {
    }


    /**
     * Fetches the tables of the area at mCurrentPosition and replaces mTableDataList with the
     * server list. The old list is cleared first, so any grid redraw before the reply shows no
     * tables. With no network or no areas the list stays empty. When a successful reply carries
     * null data, it stays empty too.
     */
    private void getOrderInfo() {
        if (mTableDataList != null) {
            mTableDataList.clear();
        } else {
            mTableDataList = new ArrayList<>();
        }
        boolean netState = NetworkUtils.checkNetwordNoToast(this);
        if (netState) {
            if (diningDataInfos == null || diningDataInfos.isEmpty()) {
                return;
            }
            // Keeps the index inside the area list, e.g. a position of 5 with 3 areas becomes 2.
            if (mCurrentPosition >= diningDataInfos.size()) {
                mCurrentPosition = diningDataInfos.size() - 1;
            }
            DiningData data = diningDataInfos.get(mCurrentPosition);
            RequestDownloadOrderMain mRequest = new RequestDownloadOrderMain(data.getId());
            mRequest.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<DownOrderView>>>() {
                @Override
                protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<List<DownOrderView>>>> result) {
                    if (!result.isParseSuccess()) {
                        Log.e(TAG, "Parse failed");
                        return true;
                    }

                    ResponseData<List<DownOrderView>> body = getResponseBody(result);
                    if (body == null) {
                        Log.e(TAG, "body null");
                        return true;
                    }
                    if (body.getStateCode() == 1) {
                        if (body.getData() != null) {
                            // The reply's list replaces the field, so the adapter reads the new
                            // data without copying it.
                            mTableDataList = body.getData();
                        }
                        // On success the grid is rebound through the handler even if the data was
                        // null, showing the cleared list.
                        mHandler.sendEmptyMessage(4);
                    } else {
                        String error = body.getErrorMessage();
                        if (!TextUtils.isEmpty(error)) {
                            if (error.length() > Integer.MAX_VALUE) {
                                error = getString(R.string.server_error);
                            }
                            Tool.toastShow(AllTableListActivity.this, error);
                        }
                    }
                    return true;
                }
            });
            mRequest.request();
        }

    }

    private void goBackZxsy() {
        Tool.startActivity(AllTableListActivity.this, ZXSYActivity.class);
    }

    private void initAction() {
        iv_back.setOnClickListener(this);
        // Dispatches a tapped table by its state: 1 is free or booked, 2 is dining, 3 is paid.
        // Other states do nothing.
        mGridViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Guards against a tap on a cell whose list was replaced by a shorter one in the
                // meantime.
                if (position >= mTableDataList.size()) {
                    return;
                }
                mCurrentTableInfoModel = mTableDataList.get(position);
                DownOrderViewSingle.getDownOrderViewSingle().setCurrentDownOrderView(mCurrentTableInfoModel);
                // Clears the shared back and order food lists so the next screen does not inherit
                // the previous table's lines.
                DownOrderViewSingle.getDownOrderViewSingle().setBackList(null);
                DownOrderViewSingle.getDownOrderViewSingle().setOrderFoodModelList(null);
                if (mCurrentTableInfoModel != null) {
                    int tableState = mCurrentTableInfoModel.getTableState();
                    switch (tableState) {
                        case 1: {
                            // A booked table first shows the booking dialog, which chains to the
                            // guest count dialog. A table with no booking goes straight to the
                            // guest count dialog.
                            if (!TextUtils.isEmpty(mCurrentTableInfoModel.getBookTime())) {
                                String tableNo = mCurrentTableInfoModel.getTableNo();
                                showBookMessageDialog(NullStringUtils.getResult(tableNo));
                            } else {
                                showEatMessageDialog(NullStringUtils.getResult(mCurrentTableInfoModel.getTableNo()));
                            }
                            return;
                        }
                        case 2: {
                            Bundle bundle = new Bundle();
                            // buttonType tells AllOrderDetailActivity whether the table is dining
                            // (2) or paid (3).
                            bundle.putInt("buttonType", 2);
                            startQueryOrderPayDetail(mCurrentTableInfoModel, position, bundle);
                            return;
                        }

                        case 3: {
                            Bundle bundle = new Bundle();
                            bundle.putInt("buttonType", 3);
                            startQueryOrderPayDetail(mCurrentTableInfoModel, position, bundle);
                            return;
                        }
                    }
                }
            }
        });
        mTabLayoutList.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reloads only when the index actually changes. Adding the first tab selects it at
                // index 0, which already matches the default mCurrentPosition, so that does not
                // trigger a second fetch.
                if (mCurrentPosition != tab.getPosition()) {
                    mCurrentPosition = tab.getPosition();
                    getOrderInfo();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Copies the shop, token, merchant, staff id and cashier name extras into Prefs. A missing or
     * non-numeric id extra makes Integer.valueOf throw NumberFormatException, so the launcher must
     * pass all three ids as numeric strings.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String shopId = extras.getString("shopId");
            String accessToken = extras.getString("token");
            String merchantId = extras.getString("merchantId");
            String staffId = extras.getString("staffId");
            String staffName = extras.getString("cashierName");
            int shopIdInt = Integer.valueOf(shopId);
            int merchantIdInt = Integer.valueOf(merchantId);
            int staffIdInt = Integer.valueOf(staffId);

            Prefs.getInstance().saveInt(Key.SHOP_ID, shopIdInt);
            Prefs.getInstance().saveString(Key.ACCESS_TOKEN, accessToken);
            Prefs.getInstance().saveInt(Key.MERCHANT_ID, merchantIdInt);
            Prefs.getInstance().saveInt(Key.STAFF_ID, staffIdInt);
            Prefs.getInstance().saveString(Key.STAFF_NAME, staffName);
        }
    }

    /**
     * 获取就餐区域数据
     */
    private void initDingDataFromNet() {
        // Reset to an empty list so onResume skips the table fetch until the areas have arrived.
        diningDataInfos = new ArrayList<>();
        boolean netState = NetworkUtils.checkNetwordNoToast(this);
        if (netState) {
            proShow();
            RequestDiningDownload mRequest = new RequestDiningDownload();
            mRequest.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<DiningData>>>() {
                @Override
                protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<List<DiningData>>>> result) {
                    // Hides the progress shown above on every reply path, including parse
                    // failures.
                    proDismiss();
                    if (!result.isParseSuccess()) {
                        return true;
                    }

                    ResponseData<List<DiningData>> body = getResponseBody(result);
                    if (body == null) {
                        Log.e(TAG, "body null");
                        return true;
                    }

                    if (body.getStateCode() == 1) {
                        if (body.getData() != null) {
                            diningDataInfos = body.getData();
                        }
                        // Only a non-empty area list builds tabs. With zero areas no tab or grid
                        // is ever shown.
                        if (diningDataInfos.size() > 0) {
                            mHandler.sendEmptyMessage(3);
                        }
                    } else {
                        String error = body.getErrorMessage();
                        if (!TextUtils.isEmpty(error)) {
                            if (error.length() > Integer.MAX_VALUE) {
                                error = getString(R.string.server_error);
                            }
                        }
                    }
                    return true;
                }
            });
            mRequest.request();
        }
    }

    /**
     * The adapter created here is not attached to the grid until handler message 1 or 4, after
     * mTableDataList exists.
     */
    private void initView() {
        mTabLayoutList = (TabLayout) findViewById(R.id.tab_list_layout);
        mGridViewList = (GridView) findViewById(R.id.gv_table_list);
        mTableListGridViewAdapter = new TableListGridViewAdapter();
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * 创建订单 开
     */
    private synchronized void openTable(final Context mContext) {
        boolean netState = NetworkUtils.checkNetwordNoToast(mContext);
        if (netState) {
            proShow();
            // The order type is set on the shared table object before it is handed to the request,
            // so the change also stays on that object.
            mCurrentTableInfoModel.setOrderType(1);
            RequestOpenTable mRequest = new RequestOpenTable(mCurrentTableInfoModel);
            mRequest.setResponseHandler(new AbsHttpResponseHandler<ResponseData<OpenTableResponse>>() {
                @Override
                protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<OpenTableResponse>>>
                                                   result) {
                    proDismiss();
                    if (!result.isParseSuccess()) {
                        Log.e("", "Parse failed" + result);
                        return true;
                    }
                    ResponseData<OpenTableResponse> body = getResponseBody(result);
                    if (body == null) {
                        Log.e("", "body null");
                        return true;
                    }
                    if (body.getStateCode() == 1) {
                        Log.e("", "data");
                        if (body.getData() != null) {
                            OpenTableResponse data = body.getData();
                            mCurrentTableInfoModel.setStartTime(TimeHelper.GetFromLong(System.currentTimeMillis(),
                                    "yyyy-MM-dd HH:mm:ss"));
                            mCurrentTableInfoModel.setOrderId(data.getOrderId());
                            mCurrentTableInfoModel.setOrderNo(data.getOrderNo());
                            mCurrentTableInfoModel.setTableState(2);

                            // prefs is the base class's preference holder; the order id saved here
                            // is the same key startQueryOrderPayDetail writes.
                            prefs.saveInt(Key.CURRENT_ORDER_ID, data.getOrderId());

                            DownOrderViewSingle.getDownOrderViewSingle().setCurrentDownOrderView(mCurrentTableInfoModel);

                            Tool.startActivity(AllTableListActivity.this, OrderFoodActivity.class);
                        }
                    } else {
                        String error = body.getErrorMessage();
                        if (!TextUtils.isEmpty(error)) {
                            if (error.length() > Integer.MAX_VALUE) {
                                error = "服务端异常";
                            }
                            Tool.toastShow(mContext, error);
                        }
                    }
                    return true;
                }
            });
            mRequest.request();
        } else {
            Tool.toastShow(mContext, R.string.network_error);
        }

    }

    /**
     * Shows the booking dialog for the given table number. A non-null result chains to the guest
     * count dialog.
     */
    private void showBookMessageDialog(String num) {
        mBookMessageDialog = new BookMessageDialog(this, num);
        mBookMessageDialog.show();
        mBookMessageDialog.setBookMessageResultListener(new BookMessageDialog.onBookMessageResultListener() {
            @Override
            public void onResult(String num) {
                if (num != null) {
                    showEatMessageDialog(num);
                }

            }
        });
    }

    /**
     * Asks for the guest count and then opens the table. A result of 0 leaves the stored customer
     * number unchanged but still opens the table.
     */
    private void showEatMessageDialog(String num) {
        mEatMessageDialog = new EatMessageDialog(this, mCurrentTableInfoModel);
        mEatMessageDialog.show();
        mEatMessageDialog.setResultListener(new EatMessageDialog.onResultListener() {
            @Override
            public void onResult(int num) {
                if (num != 0) {
                    mCurrentTableInfoModel.setCustomerNum(num);
                }

                if (mCurrentTableInfoModel == null) {
                    return;
                }
                //开台
                openTable(AllTableListActivity.this);
            }
        });
    }

    /**
     * Loads the order lines of a dining or paid table, attaches them to tempRequestData and shares
     * it through both singleton slots. It writes the table back into mTableDataList at the given
     * position, saves the total as the RECEIVER pref and opens AllOrderDetailActivity with the
     * bundle. Free tables (state 1) return before any request.
     */
    private void startQueryOrderDetail(DownOrderView data, final int positon, final Bundle bundle) {
        tempRequestData = data;
        if (data.getTableState() == 1) {
            return;
        }
        boolean netState = NetworkUtils.checkNetwordNoToast(this);
        if (netState) {
            proShow();
            RequestDownloadOrderdetail mRequest = new RequestDownloadOrderdetail(data);
            mRequest.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<AddOrderFood>>>() {
                @Override
                protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<List<AddOrderFood>>>> result) {
                    proDismiss();
                    if (!result.isParseSuccess()) {
                        Log.e("", "Parse failed");
                        return true;
                    }

                    ResponseData<List<AddOrderFood>> body = getResponseBody(result);
                    if (body == null) {
                        Log.e("", "body null");
                        return true;
                    }
                    if (body.getStateCode() == 1) {

                        // The lines are set even when the reply data is null, so the shared table
                        // then carries no order lines.
                        tempRequestData.setOrderFoodModellist(body.getData());
                        DownOrderViewSingle.getDownOrderViewSingle().setCurrentDownOrderView(tempRequestData);
                        DownOrderViewSingle.getDownOrderViewSingle().setmShoppingDownOrderView(tempRequestData);
                        mTableDataList.set(positon, tempRequestData);
                        Prefs.getInstance().saveString(Key.RECEIVER, tempRequestData.getTotalAccount() + "");

                        Tool.startActivity(AllTableListActivity.this, AllOrderDetailActivity.class, bundle);
                    } else {
                        String error = body.getErrorMessage();
                        if (!TextUtils.isEmpty(error)) {
                            if (error.length() > Integer.MAX_VALUE) {
                                error = getString(R.string.server_error);
                            }
                            Tool.toastShow(AllTableListActivity.this, error);
                        }
                    }
                    return true;
                }
            });
            mRequest.request();
        } else {
            Tool.toastShow(this, R.string.network_error);
        }

    }


    /**
     * Loads the order summary of a dining or paid table and opens AllOrderDetailActivity with the
     * bundle. Free tables (state 1) return at once. On success the lines, service charge,
     * outstanding amount and total are copied onto the table. The table is then published to both
     * singleton slots, and its total and order id are saved to Prefs.
     */
    private void startQueryOrderPayDetail(DownOrderView data, final int positon, final Bundle bundle) {
        tempRequestData = data;
        if (data.getTableState() == 1) {
            return;
        }
        boolean netState = NetworkUtils.checkNetwordNoToast(this);
        if (netState) {
            proShow();
            RequestGetOrderInfo mRequest = new RequestGetOrderInfo(data.getOrderId());
            mRequest.setResponseHandler(new AbsHttpResponseHandler<ResponseData<OrderInfo>>() {
                @Override
                protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<OrderInfo>>> result) {
                    proDismiss();
                    if (!result.isParseSuccess()) {
                        Log.e("", "Parse failed");
                        return true;
                    }

                    ResponseData<OrderInfo> body = getResponseBody(result);
                    if (body == null) {
                        Log.e("", "body null");
                        return true;
                    }
                    if (body.getStateCode() == 1) {
                        // With null data the table keeps the values it had from the list download
                        // and is still published.
                        if (body.getData() != null) {
                            tempRequestData.setOrderFoodModellist(body.getData().getCashierFoodOrder());
                            tempRequestData.setServiceCharge(body.getData().getChargeAccount());
                            tempRequestData.setNetAccount(body.getData().getStayAccount());
                            tempRequestData.setTotalAccount(body.getData().getTotalAccount());
                        }
                        DownOrderViewSingle.getDownOrderViewSingle().setCurrentDownOrderView(tempRequestData);
                        DownOrderViewSingle.getDownOrderViewSingle().setmShoppingDownOrderView(tempRequestData);
                        // Writes back only when the slot still holds the same object. After a
                        // refresh replaced the list, or made it shorter, the new list is left
                        // alone and no index error occurs.
                        if (positon < mTableDataList.size() && mTableDataList.get(positon) == tempRequestData) {
                            mTableDataList.set(positon, tempRequestData);
                        }
                        // The total is stored as text, e.g. a total of 58.5 is saved as "58.5".
                        Prefs.getInstance().saveString(Key.RECEIVER, tempRequestData.getTotalAccount() + "");
                        prefs.saveInt(Key.CURRENT_ORDER_ID, tempRequestData.getOrderId());

                        Tool.startActivity(AllTableListActivity.this, AllOrderDetailActivity.class, bundle);
                    } else {
                        String error = body.getErrorMessage();
                        if (!TextUtils.isEmpty(error)) {
                            if (error.length() > Integer.MAX_VALUE) {
                                error = getString(R.string.server_error);
                            }
                            Tool.toastShow(AllTableListActivity.this, error);
                        }
                    }
                    return true;
                }
            });
            mRequest.request();
        } else {
            Tool.toastShow(this, R.string.network_error);
        }

    }

    /**
     * Adds one tab per area in list order, so tab index i matches diningDataInfos index i. Adding
     * the first tab to the empty layout selects it.
     */
    private void upDataDingDataList() {
        for (int i = 0; i < diningDataInfos.size(); i++) {
            DiningData data = diningDataInfos.get(i);
            mTabLayoutList.addTab(mTabLayoutList.newTab().setText(data.getAreaName()));
        }
    }

    /**
     * Setting the adapter again makes the grid rebuild every cell from the current mTableDataList.
     */
    private void upDataOrderInfoView() {
        if (mTableListGridViewAdapter == null) {
            mTableListGridViewAdapter = new TableListGridViewAdapter();
        }
        mGridViewList.setAdapter(mTableListGridViewAdapter);
        Log.e("updataOrderInfoView", "size:" + mTableDataList.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBackZxsy();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_list);
        initView();
        initAction();
        initData();
        // Registration makes this activity receive the onEventMainThread events below; onDestroy
        // undoes all three registrations.
        EventBusManager.getEventBusByStatic(EventBusManager.EventBusModule.TableChanger).register(this);
        EventBusManager.getEventBusByStatic(EventBusManager.EventBusModule.PushAgent).register(this);
        EventBusManager.getEventBusByStatic(EventBusManager.EventBusModule.PushService).register(this);


        // The area download runs first and leads to the table fetch. The food catalogue download
        // runs alongside it and does not depend on it.
        initDingDataFromNet();
        getAllFoodData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getEventBusByStatic(EventBusManager.EventBusModule.TableChanger).unregister(this);
        EventBusManager.getEventBusByStatic(EventBusManager.EventBusModule.PushAgent).unregister(this);
        EventBusManager.getEventBusByStatic(EventBusManager.EventBusModule.PushService).unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes to ZXSYActivity instead of finishing this screen.
        goBackZxsy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid when returning from another screen. On the first resume the areas are
        // still downloading, so the list is empty and the handler's message 3 does the first fetch
        // instead.
        if (diningDataInfos != null && diningDataInfos.size() > 0) {
            getOrderInfo();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void setDetailListener(onDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    public interface onDetailListener {
        void onResult(int postion);
    }

    //下载全部活动商品
    public void getAllFoodData() {
        RequestAllFoodData mRequest = new RequestAllFoodData();
        mRequest.setResponseHandler(new AbsHttpResponseHandler<ResponseData<AllFoodData>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<AllFoodData>>> result) {
                // The progress dismissed here is the one shown by the area download, since this
                // request shows none of its own.
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }

                ResponseData<AllFoodData> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {

                    AllFoodData data = body.getData();
                    if (data != null) {
                        List<ActivityDownModel> activityList = data.getActivityList();
                        if (activityList != null && activityList.size() > 0) {
                            OrderFoodHelperC.getInstance().setAllActivityList(data.getActivityList());
                            for (ActivityDownModel activitydata : activityList) {
                                Log.e("", "activitydata:" + new Gson().toJson(activitydata));
                            }

                        }
                        List<PackageData> setmealList = data.getSetmealList();
                        if (setmealList != null && setmealList.size() > 0) {
                            OrderFoodHelperC.getInstance().setAllPackageList(data.getSetmealList());
                        }
                        List<DishesData> foodList = data.getFoodList();
                        if (foodList != null && foodList.size() > 0) {
                            OrderFoodHelperC.getInstance().setAllDishDataList(foodList);
                        }

                    }


                } else {
                    String error = body.getErrorMessage();
                    if (!TextUtils.isEmpty(error)) {
                        if (error.length() > Integer.MAX_VALUE) {
                            error = getString(R.string.server_error);
                        }
                        Tool.toastShow(mActivity, error);
                    }
                }
                return true;
            }
        });
        mRequest.request();

    }

    /**
     * Each bus event handler reloads the selected area's tables so the grid reflects the change.
     */
    public void onEventMainThread(TogeTableChangeEvent event) {
        getOrderInfo();
    }

    public void onEventMainThread(PSOrderEvent event) {
        Log.e(TAG,"PSOrderEvent");
        getOrderInfo();
    }

    public void onEventMainThread(PSPushEvent event) {
        Log.e(TAG,"PSPushEvent");
        getOrderInfo();
    }


    public void onEventMainThread(ReturnBatchOrderEvent event) {
        getOrderInfo();
    }

    public void onEventMainThread(TransFoodChangeEvent event) {
        getOrderInfo();
    }

    public void onEventMainThread(ArriveTableChangeEvent event) {
        Log.e(TAG,"ArriveTableChangeEvent");
        getOrderInfo();
    }

    public void onEventMainThread(OrderMainChangerEvent event) {
        Log.e(TAG,"OrderMainChangerEvent");
        getOrderInfo();
    }

    public void onEventMainThread(OrderDetalChangerEvent event) {
        Log.e(TAG,"OrderDetalChangerEvent");
        getOrderInfo();
    }

    public void onEventMainThread(OrderDataUpdataEvent event) {
        Log.e(TAG,"OrderDataUpdataEvent");
        getOrderInfo();
    }



    /**
     * Builds one grid cell per table in mTableDataList. Each cell's colour, labels and amount
     * depend on the table's state.
     */
    public class TableListGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTableDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTableDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(AllTableListActivity.this).inflate(R.layout.item_table_list_gridview, null);

            TextView tvTableNumber = (TextView) view.findViewById(R.id.tv_table_number);//桌号
            TextView tvTableTime = (TextView) view.findViewById(R.id.tv_table_time);
            TextView tvTableState = (TextView) view.findViewById(R.id.tv_table_state);//状态
            TextView tvTableInfo = (TextView) view.findViewById(R.id.tv_table_info);

            RelativeLayout top_area = (RelativeLayout) view.findViewById(R.id.top_area);

            // Returns the bare inflated cell when there are no tables, which matches getCount
            // returning 0.
            if (mTableDataList == null || mTableDataList.size() == 0) {
                return view;
            }
            DownOrderView tableInfoModel = mTableDataList.get(position);

            BigDecimal maxTotalConsumption = new BigDecimal(0.0);

            if (tableInfoModel != null) {
                // State 1 shows the seat count: blue with the booked hour:minute when a booking
                // time exists, green with the free label otherwise. State 3 is grey with the paid
                // label and the raw total. State 2 is red with the dining label and the total
                // formatted by Tool.to2. Any other state leaves the cell as inflated.
                int tableState = tableInfoModel.getTableState();
                switch (tableState) {
                    case 1: {
                        tvTableInfo.setText(tableInfoModel != null ? "可供" + tableInfoModel.getSeatNum() + "人" : "");
                        if (!TextUtils.isEmpty(tableInfoModel.getBookTime())) {//预定
                            // The booking time string is parsed to milliseconds and re-formatted
                            // as HH:mm, e.g. a booking at 18:30 shows only "18:30" after the
                            // label.
                            tvTableTime.setText("预定" + TimeHelper.GetFromLong(TimeHelper.GetTimeFromDataTime(tableInfoModel.getBookTime()),
                                    "HH:mm"));
                            top_area.setBackgroundColor(getResources().getColor(R.color.normal_blue));
                            tvTableNumber.setText(tableInfoModel.getTableName() + "");
                            tvTableInfo.setText(tableInfoModel != null ? "可供" + tableInfoModel.getSeatNum() + "人" : "");

                        } else {
                            tvTableState.setText("空闲");
                            tvTableInfo.setText(tableInfoModel != null ? "可供" + tableInfoModel.getSeatNum() + "人" : "");
                            tvTableNumber.setText(tableInfoModel.getTableName() + "");
                            top_area.setBackgroundColor(getResources().getColor(R.color.normal_gridview_green));
                        }
                    }
                    break;
                    case 3: {
                        if (orderFoodList == null) {
                            orderFoodList = new ArrayList<>();
                        }
                        // Replaces the field with this table's lines, so it ends up holding the
                        // lines of the last paid table drawn.
                        orderFoodList = tableInfoModel.getOrderFoodModellist();
                        String isHostStr = "";
                        // On a paid table the main or sub marker appears for any positive host
                        // order id, as on dining tables below.
                        if (tableInfoModel.getHostOrderId() > 0) {
                            if (tableInfoModel.isHost()) {
                                isHostStr = "[主]";
                            } else {
                                isHostStr = "[子]";
                            }
                        }
                        // e.g. a paid host table with total 120.0 and a positive host order id
                        // shows "¥120.0[主]".
                        tvTableInfo.setText("¥" + tableInfoModel.getTotalAccount() + isHostStr);
                        tvTableNumber.setText(tableInfoModel.getTableName() + "");
                        tvTableState.setText("已付");
                        top_area.setBackgroundColor(getResources().getColor(R.color.normal_gray));
                    }
                    break;
                    case 2: {
                        String isHostStr2 = "";
                        // A table linked to another order (positive host order id) gets the host
                        // marker when isHost is true and the sub marker otherwise; unlinked tables
                        // show only the amount.
                        if (tableInfoModel.getHostOrderId() > 0) {
                            if (tableInfoModel.isHost()) {
                                isHostStr2 = "[主]";
                            } else {
                                isHostStr2 = "[子]";
                            }
                        }
                        tvTableInfo.setText("¥" + Tool.to2(tableInfoModel.getTotalAccount()) + isHostStr2);

                        tvTableState.setText("就餐");
                        tvTableNumber.setText(tableInfoModel.getTableName() + "");
                        top_area.setBackgroundColor(getResources().getColor(R.color.normal_red_color));
                    }
                    break;
                }
            }
            return view;
        }
    }
}
