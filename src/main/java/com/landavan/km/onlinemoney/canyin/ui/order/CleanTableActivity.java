/*
 * Lists the tables in one dining area that are in state 3 ("已付", paid but not yet cleared) and
 * opens an order-detail screen for a tapped table. On creation it may store shop, token, merchant
 * and staff ids from the intent into Prefs, then downloads the dining areas, adds one tab per area
 * and fetches the table orders for the selected tab. Network callbacks fill the shared lists
 * `diningDataInfos` and `mTableDataList`, then post message codes to `mHandler`, which adds the
 * tabs or rebinds the grid adapter. A request counter discards order responses that a newer tab
 * switch or restart has replaced. Tapping a table downloads its dishes, stores the enriched order
 * in `DownOrderViewSingle` and then starts `AllOrderDetailActivity`.
 */
package com.landavan.km.onlinemoney.canyin.ui.order;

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
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.DiningData;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestDiningDownload;
import com.landavan.km.onlinemoney.canyin.msg.RequestDownloadOrderMain;
import com.landavan.km.onlinemoney.canyin.msg.RequestDownloadOrderdetail;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.DownOrderViewSingle;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.util.TimeHelper;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CleanTableActivity extends BaseNetActivity implements View.OnClickListener {

    private TabLayout mTabLayoutList;
    private GridView mGridViewList;
    private ImageView iv_back;
    /**
     * Tables shown in the grid. The adapter reads this same list object directly, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<DownOrderView> mTableDataList;
    private CleanTableListGridViewAdapter mCleanTableListGridViewAdapter;
    /**
     * Order whose detail request is in flight. The detail callback reads this field, not its own
     * argument, to attach the dishes.
     */
    private DownOrderView tempRequestData;
    /**
     * Index of the selected tab. It also indexes `diningDataInfos`, because tabs are added in the
     * same order as the areas. It starts at 0, which matches the first tab.
     */
    private int mCurrentPosition;
    /**
     * Incremented on every `getOrderInfo` call. Each callback compares its captured value with
     * this field to tell whether it is still the latest request.
     */
    private volatile int mOrderRequestSeq;
    private DownOrderView mCurrentTableInfoModel;
    private String TAG = "CleanTableActivity";
    /**
     * Dining areas from the server. `initDingDataFromNet` sets it to an empty list first, so later
     * size checks never see null.
     */
    private List<DiningData> diningDataInfos;
    /**
     * Message codes used here: 4 rebinds the grid to `mTableDataList`, 3 adds one tab per dining
     * area, and 1 creates the adapter or notifies it of changes.
     */
    private final Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 4:
                    upDataOrderInfoView();
                    break;
                case 3:
                    upDataDingDataList();
                    break;
                case 1:
                    // Creates and binds the adapter on first use; after that only a data-change
                    // notification is needed.
                    if (mCleanTableListGridViewAdapter == null) {
                        mCleanTableListGridViewAdapter = new CleanTableListGridViewAdapter();
                        mGridViewList.setAdapter(mCleanTableListGridViewAdapter);
                    } else {
                        mCleanTableListGridViewAdapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_table_list);
        // Views must be looked up before `initAction` attaches listeners to them. `initData` runs
        // last because it starts the network load that updates those views.
        initView();
        initAction();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example from the detail screen, reloads the current
        // area's tables so that changed states show up.
        getOrderInfo();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTabLayoutList = (TabLayout) findViewById(R.id.tab_list_layout);
        mGridViewList = (GridView) findViewById(R.id.gv_table_list);
        // Created here so the case-4 handler can bind it without making a new instance.
        mCleanTableListGridViewAdapter = new CleanTableListGridViewAdapter();
        iv_back= (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * 初始化Action事件
     */

    private void initAction() {
        iv_back.setOnClickListener(this);
        mGridViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                mCurrentTableInfoModel = mTableDataList.get(position);

                // Only paid-but-uncleared tables (state 3) open the detail. Since the list is
                // already filtered to state 3, this mainly guards against other states.
                if (mCurrentTableInfoModel.getTableState() != 3){
                    return;
                }else {
                    Bundle bundle = new Bundle();
                    // Passed on to `AllOrderDetailActivity` inside the bundle started after the
                    // detail download.
                    bundle.putInt("buttonType",3);
                    startQueryOrderDetail(mCurrentTableInfoModel, position, bundle);
                }
            }
        });

        mTabLayoutList.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Refetches only when the selected index really changes. Re-selecting the same
                // tab, or selecting tab 0 while `mCurrentPosition` is still 0, causes no request.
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
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        String shopId = bundle.getString("clean_shopId");
        String token = bundle.getString("clean_token");

        String merchantId = bundle.getString("merchantId");
        String staffId = bundle.getString("staffId");

        // Credentials are saved only when both shop id and token are present. In that case
        // `merchantId` and `staffId` must also be numeric strings, because `Integer.valueOf`
        // parses them; otherwise it throws `NumberFormatException`.
        if(shopId != null && token != null){
            int iShopId = Integer.valueOf(shopId).intValue();
            Prefs.getInstance().saveInt(Key.SHOP_ID, iShopId);

            int iMerchantId = Integer.valueOf(merchantId).intValue();
            int iStaffId = Integer.valueOf(staffId).intValue();

            Prefs.getInstance().saveString(Key.ACCESS_TOKEN, token);
            Prefs.getInstance().saveInt(Key.MERCHANT_ID, iMerchantId);
            Prefs.getInstance().saveInt(Key.STAFF_ID, iStaffId);
        }

        /**
         * 获取餐区列表，并加载当前餐区的订单数据
         */
        initDingDataFromNet();
    }

    private void initDingDataFromNet() {
        // Reset before the network check, so `diningDataInfos` is an empty list even when offline
        // or when the request fails.
        diningDataInfos = new ArrayList<>();
        if (!NetworkUtils.checkNetwordNoToast(this)) {
            return;
        }
        // The progress indicator is shown per request and dismissed first thing in its callback,
        // before any early return.
        proShow();
        RequestDiningDownload requestDingDataDownload = new RequestDiningDownload();
        requestDingDataDownload.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<DiningData>>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>,
                    HttpResponse<ResponseData<List<DiningData>>>> parserResult) {
                proDismiss();

                if (!parserResult.isParseSuccess()) {
                    Log.e(TAG, "Parse failed");
                    return true;
                }

                ResponseData<List<DiningData>> response = getResponseBody(parserResult);
                if (response == null) {
                    Log.e(TAG, "body null");
                    return true;
                }

                // A state code of 1 means success. Any other code shows the server's message as a
                // toast when one is present.
                if (response.getStateCode() != 1) {
                    final String errorMessage = response.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        String tipmsg = errorMessage.length() > Integer.MAX_VALUE ?
                                getString(R.string.server_error) : errorMessage;
                        Tool.toastShow(CleanTableActivity.this, tipmsg);
                    }
                } else {
                    if (response.getData() != null) {
                        diningDataInfos = response.getData();
                    }
                    // Tabs are queued through the handler before the orders are requested, so the
                    // tab at `mCurrentPosition` exists when its orders arrive.
                    if (diningDataInfos.size() > 0) {
                        //更新餐区标签
                        mHandler.sendEmptyMessage(3);
                        /**
                         * 获取当前餐区的订单数据
                         */
                        getOrderInfo();
                    }
                }
                return true;
            }

        });
        requestDingDataDownload.request();
    }


    /**
     * 获取当前餐区的桌台订单，只保留状态为3的桌台
     */
    private void getOrderInfo() {
        final int requestSeq = ++mOrderRequestSeq;
        // The list is cleared, and message 4 is sent before any network or index check. The grid
        // therefore empties at once, even when no request follows.
        if (null != mTableDataList) {
            mTableDataList.clear();
        } else {
            mTableDataList = new ArrayList<>();
        }
        mHandler.sendEmptyMessage(4);

        if (!NetworkUtils.checkNetwordNoToast(this)) {
            return;
        }

        // 餐区列表尚未加载时不请求
        if (mCurrentPosition >= diningDataInfos.size()) {
            return;
        }

        DiningData dingData = diningDataInfos.get(mCurrentPosition);
        proShow();
        RequestDownloadOrderMain requestDownloadOrderMain = new RequestDownloadOrderMain (
                dingData.getId());
        requestDownloadOrderMain.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<DownOrderView>>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<List<DownOrderView>>>> parserResult) {
                proDismiss();
                // `proDismiss` has already run, but a stale response must not add its tables to
                // the list a newer request is filling.
                if (requestSeq != mOrderRequestSeq) {
                    return true;
                }

                if (!parserResult.isParseSuccess()) {
                    Log.e(TAG, "Parse failed");
                    return true;
                }

                ResponseData<List<DownOrderView>> response = getResponseBody(parserResult);
                if (response == null) {
                    Log.e(TAG, "body null");
                    return true;
                }

                if (response.getStateCode() != 1) {
                    final String errorMessage = response.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        String tipmsg = errorMessage.length() > Integer.MAX_VALUE ?
                                getString(R.string.server_error) : errorMessage;
                        Tool.toastShow(CleanTableActivity.this, tipmsg);
                    }
                } else {
                    //装载数据
                    List<DownOrderView> tempOrderInfos;
                    if (response.getData() != null && response.getData() != null) {
                        tempOrderInfos = response.getData();

                        for (DownOrderView orderInfo : tempOrderInfos) {
                            // Keeps only state-3 tables. A response with states [1, 3, 2, 3] adds
                            // two entries.
                            if (orderInfo.getTableState()==3) {
                                mTableDataList.add(orderInfo);
                            }

                        }
                        Log.e(TAG, new Gson().toJson(mTableDataList) + "");
                    }
                    //更新界面
                    mHandler.sendEmptyMessage(4);

                }
                return true;
            }
        });
        requestDownloadOrderMain.request();
    }

    /**
     * 查询订单详情包含菜品信息
     */
    private void startQueryOrderDetail(DownOrderView dataInfos, int position, final Bundle bundle) {
        tempRequestData = dataInfos;
        // State-1 tables are never queried. The call returns before any request or toast.
        if(dataInfos.getTableState() == 1)
            return;
        // Unlike the list requests, a missing network here shows a `network_error` toast instead
        // of failing silently.
        if (NetworkUtils.checkNetwordNoToast(this)) {
            proShow();
            RequestDownloadOrderdetail mOrderDetail = new RequestDownloadOrderdetail(dataInfos);
            mOrderDetail.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<AddOrderFood>>>() {
                @Override
                protected boolean onHandle(ParserResult<HttpResponse<byte[]>,
                        HttpResponse<ResponseData<List<AddOrderFood>>>> parserResult) {
                    proDismiss();
                    if (!parserResult.isParseSuccess()) {
                        Log.e("", "Parse failed");
                        return true;
                    }
                    ResponseData<List<AddOrderFood>> response = getResponseBody(parserResult);
                    if (response == null) {
                        Log.e("", "body null");
                        return true;
                    }

                    if (response.getStateCode() != 1) {
                        final String errorMessage = response.getErrorMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            String tipmsg = errorMessage.length() > Integer.MAX_VALUE ?
                                    getString(R.string.server_error) : errorMessage;
                            Tool.toastShow(CleanTableActivity.this, tipmsg);
                        }
                    } else {

                        // Attaches the downloaded dishes to the clicked order object. The holder
                        // then receives that same object before the detail screen starts.
                        tempRequestData.setOrderFoodModellist(response.getData());
                        DownOrderViewSingle downOrderViewSingle = DownOrderViewSingle.getDownOrderViewSingle();
                        downOrderViewSingle.setCurrentDownOrderView(tempRequestData);
                        // Finds the clicked order in the current list. If a tab switch or restart
                        // cleared the list meanwhile, `indexOf` returns -1 and the list is left
                        // alone.
                        int index = mTableDataList.indexOf(tempRequestData);
                        if (index >= 0) {
                            mTableDataList.set(index, tempRequestData);
                        }
                        // Starts the detail screen only after the dishes are attached. On a parse
                        // failure, null body or error code the screen does not open.
                        Tool.startActivity(CleanTableActivity.this, AllOrderDetailActivity.class, bundle);
                    }
                    return true;
                }
            });
            mOrderDetail.request();
        } else {
            Tool.toastShow(this, R.string.network_error);

        }

    }

    /**
     * 根据餐区添加标签
     */
    private void upDataDingDataList() {
        // Appends one tab per area in list order, so tab position i corresponds to
        // `diningDataInfos.get(i)`.
        for (int i = 0; i < diningDataInfos.size(); i++) {
            DiningData dingData = diningDataInfos.get(i);
            mTabLayoutList.addTab(mTabLayoutList.newTab().setText(dingData.getAreaName()));
        }
    }

    /**
     * 显示桌台列表
     */
    private void upDataOrderInfoView() {
        if (mCleanTableListGridViewAdapter == null) {
            mCleanTableListGridViewAdapter = new CleanTableListGridViewAdapter();
        }

        // Setting the adapter again makes the grid re-read `getCount` and all item views from
        // `mTableDataList`.
        mGridViewList.setAdapter(mCleanTableListGridViewAdapter);
        Log.e("updataOrderInfoView", "size:" + mTableDataList.size());
    }

    public class CleanTableListGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the shared list on each call, so its size right after a clear is 0.
            return mTableDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mTableDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new item layout on every call and ignores the recycled `view` argument.
            View v = LayoutInflater.from(CleanTableActivity.this).inflate(R.layout.item_clean_table_list_gridview, null);
            TextView tv_table_number = (TextView) v.findViewById(R.id.tv_table_number);
            TextView tv_table_state = (TextView) v.findViewById(R.id.tv_table_state);
            TextView tv_table_info = (TextView) v.findViewById(R.id.tv_table_info);
            RelativeLayout top_area = (RelativeLayout) v.findViewById(R.id.top_area);
            // Without a list, the empty inflated layout is returned as it is.
            if (mTableDataList == null) return v;
            DownOrderView tableInfo = mTableDataList.get(i);
            if (tableInfo != null) {
                switch (tableInfo.getTableState()) {
                    case 1:// 1：可点
                        // State 1 has two looks. With a booking time the header is blue and shows
                        // the booking formatted as `HH:mm`; without one it is green and reads "空闲"
                        // with the seat count.
                        tv_table_info.setText(tableInfo != null ? "可供" + tableInfo.getSeatNum() + "人" : "");
                        if (!TextUtils.isEmpty(tableInfo.getBookTime())) {// 预定未到
                            top_area.setBackgroundColor(getResources().getColor(R.color.normal_blue));
                            tv_table_number.setText("" + tableInfo.getTableNo());
                            tv_table_info.setText("" + tableInfo.getSeatNum());
                            tv_table_state.setText("预定" + TimeHelper.GetFromLong(TimeHelper.GetTimeFromDataTime(tableInfo.getBookTime()), "HH:mm"));
                        } else {// 空闲
                            tv_table_state.setText("空闲");
                            tv_table_number.setText("" + tableInfo.getTableNo());
                            tv_table_info.setText(tableInfo != null ? "可供" + tableInfo.getSeatNum() + "人" : "");

                            top_area.setBackgroundColor(getResources().getColor(R.color.normal_gridview_green));
                        }
                        break;
                    case 2: // 2:点菜
                        String isP = "";
                        // The suffix is "[主]" only for host tables and empty for all others.
                        if (tableInfo.isHost())
                            isP = tableInfo.isHost() ? "[主]" : "[子]";
                        tv_table_info.setText(Tool.to2(tableInfo.getTotalAccount()) +
                                isP);
                        tv_table_state.setText("就餐");
                        tv_table_number.setText("" + tableInfo.getTableNo());
                        top_area.setBackgroundColor(getResources().getColor(R.color.normal_red_color));
                        break;
                    case 3:// 3：已付未清
                        String isPay = "";
                        if (tableInfo.isHost())
                            isPay = tableInfo.isHost() ? "[主]" : "[子]";
                        tv_table_info.setText(Tool.to2(tableInfo.getTotalAccount()) +
                                isPay);
                        // State 3 shows the table name where the other states show the table
                        // number, with a gray header and the "已付" label.
                        tv_table_number.setText("" + tableInfo.getTableName());
                        tv_table_state.setText("已付");
                        top_area.setBackgroundColor(getResources().getColor(R.color.normal_gray));
                        break;
                    default:
                        break;
                }
            }
            return v;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The back icon only finishes this screen. No state is saved or returned.
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
