/*
 * Lets the user move either a table's whole order or part of one dish to another table that is in
 * use, then opens the next screen. onCreate reads the current order from DownOrderViewSingle and,
 * from the intent, the mode and dish index. It first loads the dining areas; that response fills
 * the tabs through handler message 3 and then loads the tables of the selected area. The table
 * response keeps only occupied tables other than the current one in mTableDataList and rebinds the
 * grid through message 4. Tapping a table opens a confirm dialog; confirming checks the quantity,
 * sends the transfer request and on success goes to the next screen.
 */
package com.landavan.km.onlinemoney.canyin.ui.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestDiningDownload;
import com.landavan.km.onlinemoney.canyin.msg.RequestDownloadOrderMain;
import com.landavan.km.onlinemoney.canyin.msg.RequestTransferFood;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.DownOrderViewSingle;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 转菜界面
 */
public class TransferFoodActivity extends BaseNetActivity implements View.OnClickListener {
    private String TAG = "TransferFoodActivity";
    //当前桌台的单据
    private DownOrderView mDownOrderView;
    //选择的新桌台的单据
    private DownOrderView mSelectDownOrderView;
    //桌台列表
    private List<DownOrderView> mTableDataList = new ArrayList<>();
    //桌台GridView
    private GridView mGridView;
    //桌台列表适配器
    private TransferFoodGridViewAdapter mTransferFoodGridViewAdapter;
    //区域选择
    private TabLayout mTabLayoutList;
    //返回按钮
    private ImageView iv_back;
    //是否支持合台
    private boolean isSupportToge;
    //转台还是转菜的参数key
    public static final String DATA_TYPE = "data_type";
    //   转台
    public static final int TRANS_ALL_FOOD = 0;
    // 转菜
    public static final int TRANS_FOOD = 1;
    //转菜还是转台，转台就传递0，转菜传递1
    private int mCurrentType = TRANS_ALL_FOOD;
    //选择之后弹出dialog
    private Dialog mAlertDialog;
    //转菜时菜的位置的参数key
    public static final String FOOD_POSITION = "food_postion";
    //    菜的位置 (转菜的时候)
    private int food_position;
    //转菜的对象
    private AddOrderFood mChangeModer;
    //    转菜的份数
    private EditText foot_number;
    private int ChangeNum;

    private List<DiningData> diningDataInfos;

    private int mCurrentPosition; // 当前选中区域的位置

    /**
     * Created with the no-argument Handler constructor during field setup on the UI thread, so it
     * runs on the main looper and the network callbacks can use it to touch views. Message 3
     * builds the area tabs and message 4 rebinds the table grid.
     */
    private final Handler mHandler = new Handler() {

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
            }
        }
    };

    /**
     * Loads the dining areas. It returns quietly when there is no network, leaving the tabs and
     * grid empty.
     */
    private void initDingDataFromNet() {
        if (!NetworkUtils.checkNetwordNoToast(this)) {
            return;
        }
        proShow();
        RequestDiningDownload mOrderInit = new RequestDiningDownload();
        mOrderInit.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<DiningData>>>() {
            @Override
            protected boolean onHandle(
                    ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<List<DiningData>>>> result
            ) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e(TAG, "Parse failed");
                    return true;
                }
                ResponseData<List<DiningData>> body = getResponseBody(result);
                if (body == null) {
                    Log.e(TAG, "body null");
                    return true;
                }
                // State code 1 is success. Even when the data is null the tab step (which returns
                // early on an empty list) and the table load still run, so the grid is filled from
                // a default area.
                if (body.getStateCode() == 1) {
                    if (body.getData() != null) {
                        diningDataInfos = body.getData();

                    }
                    // Tabs are built on the UI thread before the table list is requested for the
                    // area at mCurrentPosition.
                    mHandler.sendEmptyMessage(3);
                    getOrderInfo();

                } else {
                    String mes = body.getErrorMessage();
                    if (!TextUtils.isEmpty(mes)) {
                        if (mes.length() > Integer.MAX_VALUE) {
                            mes = getString(R.string.server_error);
                        }
                        Tool.toastShow(TransferFoodActivity.this, mes);
                    }
                }
                return true;
            }
        });
        mOrderInit.request();
    }

    /**
     * 网络请求获取区域桌面信息接口
     **/
    private void getOrderInfo() {
        if (!NetworkUtils.checkNetwordNoToast(this)) {
            return;
        }
        // With no areas loaded, the request is made with the id of a freshly built DiningData;
        // otherwise mCurrentPosition indexes diningDataInfos, which lines up with tab positions.
        DiningData currentData;
        if (diningDataInfos == null || diningDataInfos.size() == 0)
            currentData = new DiningData();
        else
            currentData = diningDataInfos.get(mCurrentPosition);


        proShow();
        //初始化Request
        RequestDownloadOrderMain mOrderInit = new RequestDownloadOrderMain(currentData.getId());
        mOrderInit.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<DownOrderView>>>() {
            @Override
            protected boolean onHandle(
                    ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<List<DownOrderView>>>> result
            ) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e(TAG, "Parse failed");
                    return true;
                }
                ResponseData<List<DownOrderView>> body = getResponseBody(result);
                if (body == null) {
                    Log.e(TAG, "body null");
                    return true;
                }
                // On success with data, the old list is cleared and refilled. With null data only
                // a toast is shown and the previous list stays, but message 4 still rebinds the
                // grid.
                if (body.getStateCode() == 1) {
                    if (body.getData() != null) {

                        List<DownOrderView> mDownOrderViewList = body.getData();
                        if (mTableDataList != null) {
                            mTableDataList.clear();
                        } else {
                            mTableDataList = new ArrayList<>();
                        }
                        if (mDownOrderViewList != null && mDownOrderViewList.size() > 0) {
                            // The filter reads mDownOrderView, so the current order must already
                            // be set from initData before this callback runs.
                            for (DownOrderView tmp : mDownOrderViewList) {
                                /**
                                 * 只保留就餐中的桌台
                                 * 并排除当前桌台
                                 */
                                if (tmp.getTableState() == 2 && tmp.getTableId() != mDownOrderView.getTableId()) {
                                    mTableDataList.add(tmp);
                                }

                            }
                        }
                        Log.e(TAG, "" + new Gson().toJson(mTableDataList));
                    } else {
                        Tool.toastShow(TransferFoodActivity.this, "暂无数据请重试");
                    }

                    mHandler.sendEmptyMessage(4);
                } else {
                    String mes = body.getErrorMessage();
                    if (!TextUtils.isEmpty(mes)) {
                        if (mes.length() > Integer.MAX_VALUE) {
                            mes = getString(R.string.server_error);
                        }
                        Tool.toastShow(TransferFoodActivity.this, mes);
                    }
                }
                return true;
            }
        });
        mOrderInit.request();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found first, then listeners are attached, then data loading starts; initAction
        // and initData both depend on the fields set in initView.
        setContentView(R.layout.activity_transfer_food);
        initView();
        initAction();
        initData();

    }

    /**
     * 初始化UI控件
     */
    private void initView() {
        mGridView = (GridView) findViewById(R.id.gv_table_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mTabLayoutList = (TabLayout) findViewById(R.id.tab_layout);
        // The adapter reads mTableDataList directly, so it holds no copy of its own and shows
        // whatever the list holds when the grid is next bound.
        mTransferFoodGridViewAdapter = new TransferFoodGridViewAdapter();

    }


    /**
     * 界面监听事件
     */
    private void initAction() {
        iv_back.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // isSupportToge is only ever set false, in initData, so every tap stores the
                // tapped table as the target and opens the dialog for the current mode.
                if (!isSupportToge) {
                    mSelectDownOrderView = mTableDataList.get(position);
                    showTranesDialog(mCurrentType);
                }
            }
        });

        mTabLayoutList.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the tab that is already current does nothing, so the same area's
                // tables are not fetched twice.
                if (mCurrentPosition == tab.getPosition()) {
                    return;
                }
                // The new index is stored before the request because getOrderInfo reads
                // mCurrentPosition to choose the area.
                mCurrentPosition = tab.getPosition();
                getOrderInfo();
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
        // Starts the area request before the current order is read. The table filter in the later
        // callback needs mDownOrderView set by then.
        initDingDataFromNet();
        isSupportToge = false;
        mDownOrderView = DownOrderViewSingle.getDownOrderViewSingle().getCurrentDownOrderView();

        if (getIntent().getExtras() != null) {

            // A missing DATA_TYPE extra reads as 0, which is TRANS_ALL_FOOD, so the activity
            // defaults to moving the whole table.
            mCurrentType = getIntent().getExtras().getInt(DATA_TYPE);
            if (mCurrentType == TRANS_FOOD) {
                // A missing FOOD_POSITION reads as 0, the first dish. mChangeModer stays null when
                // the order has no dishes, yet the dish mode's dialog and request both read it.
                food_position = getIntent().getExtras().getInt(FOOD_POSITION);
                if (mDownOrderView.getOrderFoodModellist() != null && mDownOrderView.getOrderFoodModellist().size() > 0) {
                    mChangeModer = mDownOrderView.getOrderFoodModellist().get(food_position);
                }

            }
        }
    }

    private void upDataDingDataList() {
        // Tabs are added in list order, so tab position i matches diningDataInfos index i.
        // getOrderInfo relies on this.
        if (diningDataInfos == null || diningDataInfos.size() == 0) return;
        for (int i = 0; i < diningDataInfos.size(); i++) {
            DiningData diningData = diningDataInfos.get(i);
            TabLayout.Tab tab = mTabLayoutList.newTab()
                    .setText(diningData.getAreaName());
            mTabLayoutList.addTab(tab);
        }

    }


    /**
     * 更新所有所有界面的数据，清除上个区域桌面的数据，重新添上另一个区域桌面的数据
     */
    private void upDataOrderInfoView() {
        if (mTransferFoodGridViewAdapter == null) {
            mTransferFoodGridViewAdapter = new TransferFoodGridViewAdapter();
        }
        // Setting the adapter again makes the grid rebuild every cell from the current contents of
        // mTableDataList.
        mGridView.setAdapter(mTransferFoodGridViewAdapter);
        Log.e("updataOrderInfoView", "size:" + mTableDataList.size());
    }


    /**
     * Grid adapter over the activity's mTableDataList. Item ids are just positions, and each cell
     * is inflated fresh.
     */
    public class TransferFoodGridViewAdapter extends BaseAdapter {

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
            convertView = LayoutInflater.from(TransferFoodActivity.this).inflate(R.layout.item_transfer_food_gridview, null);
            TextView tv_table_number = (TextView) convertView.findViewById(R.id.tv_table_number);
            TextView tv_table_state = (TextView) convertView.findViewById(R.id.tv_table_state);
            TextView tv_table_info = (TextView) convertView.findViewById(R.id.tv_table_info);
            RelativeLayout top_area = (RelativeLayout) convertView.findViewById(R.id.top_area);
            if (mTableDataList == null) {
                return convertView;
            }
            DownOrderView mDownOrderView = mTableDataList.get(position);
            if (mDownOrderView == null) {
                return convertView;
            }
            String hostTag = "";
            // A host/child tag is added only when getHostOrderId is above 1. For example, an order
            // with hostOrderId 5 and isHost true shows its total formatted by Tool.to2 followed by
            // "[主]", while hostOrderId 0 shows the total alone.
            if (mDownOrderView.getHostOrderId() > 1) {
                hostTag = mDownOrderView.isHost() ? "[主]" : "[子]";
            }


            tv_table_info.setText(Tool.to2(mDownOrderView.getTotalAccount()) + hostTag);
            // Every row is labelled as dining with the red header, because the list only ever
            // holds tables whose state is 2.
            tv_table_state.setText("就餐");


            tv_table_number.setText(mDownOrderView.getTableName() + "");
            top_area.setBackgroundColor(getResources().getColor(R.color.normal_red_color));

            return convertView;
        }

    }


    /**
     * 弹出转台或者转菜提示Dialog，输入对应的信息
     */
    private void showTranesDialog(int transType) {
        View view = null;
        this.mAlertDialog = new Dialog(this, R.style.BaseDialogTheme);
        this.mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mAlertDialog.getWindow().setWindowAnimations(R.style.exitAnimDialog);
        // Dish mode shows the dish name and current count and prefills the quantity box with the
        // full count. For example, a dish with 3 portions starts at 3, which moves all of it
        // unless the user lowers it.
        if (transType == TRANS_FOOD) {
            view = View.inflate(this, R.layout.dialog_transfer_food, null);
            foot_number = (EditText) view.findViewById(R.id.foot_number);
            TextView food_name = (TextView) view.findViewById(R.id.food_name);
            view.findViewById(R.id.icon_reduce).setOnClickListener(this);
            view.findViewById(R.id.icon_add).setOnClickListener(this);

            TextView food_amount = (TextView) view.findViewById(R.id.food_amount);
            food_name.setText(mChangeModer.getFoodName() + "");
            food_amount.setText(mChangeModer.getNum() + "份");
            foot_number.setText(mChangeModer.getNum() + "");
        } else if (transType == TRANS_ALL_FOOD) {
            view = View.inflate(this, R.layout.dialog_transfer_all_food, null);
        }
        // Both layouts must contain these four ids. The buttons route to this activity's onClick,
        // which tells them apart by view id.
        Button Cancel = (Button) view.findViewById(R.id.bt_cancel);
        Button Confirm = (Button) view.findViewById(R.id.bt_confirm);
        TextView now_table = (TextView) view.findViewById(R.id.now_table);
        TextView new_table = (TextView) view.findViewById(R.id.new_table);
        //当前桌台和新桌台
        now_table.setText(mDownOrderView.getTableName() + "");
        new_table.setText(mSelectDownOrderView.getTableName() + "");

        Cancel.setOnClickListener(this);
        Confirm.setOnClickListener(this);
        this.mAlertDialog.setContentView(view);
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = this.mAlertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // The width uses integer arithmetic. A 1080 px wide display gives 1080 * 4 / 5 = 864 px.
        p.width = d.getWidth() * 4 / 5; //宽度设置为屏幕的4/5
        this.mAlertDialog.getWindow().setAttributes(p);  //设置生效
        this.mAlertDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
                break;
            case R.id.bt_confirm:
                // The dialog closes before the quantity is checked, so after a rejected entry the
                // user must tap a table again to reopen it.
                mAlertDialog.dismiss();
                // Only dish mode checks a quantity; whole-table mode goes straight to the request.
                if (mCurrentType == TRANS_FOOD) {
                    String number = foot_number.getText().toString().trim();
                    if (TextUtils.isEmpty(number) || number.equals(".")) {
                        Tool.toastLongShow(this, "请输入数量");
                        return;
                    } else {
                        try {
                            // Integer.valueOf accepts only whole numbers, so "1.5" or "abc" raises
                            // NumberFormatException and shows the same prompt as empty input.
                            ChangeNum = Integer.valueOf(number);
                        } catch (NumberFormatException e) {
                            Tool.toastLongShow(this, "请输入数量");
                            return;
                        }
                        // The quantity must be within 0 to 10000 and not above the dish's current
                        // count. For example, with 3 portions, "5" is rejected, while "2" sets
                        // ChangeNum to 2 for transferFood to send.
                        if (ChangeNum < 0 || ChangeNum > 10000) {
                            Tool.toastLongShow(this, "数量只能在0-10000之间");
                            return;
                        }
                        if (mChangeModer.getNum() < ChangeNum) {
                            Tool.toastLongShow(this, "数量不能超过当前份数");
                            return;
                        }
                    }
                }
                transferFood();
                break;
            // The plus and minus icons exist only in the dish dialog, which also sets foot_number.
            // Text that does not parse is left unchanged.
            case R.id.icon_add:
                String number3 = foot_number.getText().toString().trim();
                if (!TextUtils.isEmpty(number3) && !number3.equals(".")) {
                    int count;
                    try {
                        count = Integer.valueOf(number3) + 1;
                    } catch (NumberFormatException e) {
                        break;
                    }
                    // Plus is capped at 10000. For example, 9999 becomes 10000, and 10000 stays at
                    // 10000.
                    if (count >= 10000) {
                        count = 10000;
                    }
                    foot_number.setText("" + count);

                }
                break;
            case R.id.icon_reduce:
                String number2 = foot_number.getText().toString().trim();
                if (!TextUtils.isEmpty(number2) && !number2.equals(".")) {
                    int count;
                    try {
                        count = Integer.valueOf(number2) - 1;
                    } catch (NumberFormatException e) {
                        break;
                    }
                    // Minus stops at 0. For example, 0 stays 0 instead of becoming -1.
                    if (count < 0) {
                        count = 0;
                    }
                    foot_number.setText("" + count);
                }
                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }

    /**
     * 转台转菜
     */
    private void transferFood() {
        // The request carries the source and target order and table ids. Dish mode also sends the
        // dish's detail id, the quantity parsed in onClick and the dish's client id. Any other
        // mode value leaves mOrderInit null.
        proShow();
        RequestTransferFood mOrderInit = null;
        if (mCurrentType == TRANS_ALL_FOOD) {
            mOrderInit = new RequestTransferFood(mCurrentType, mDownOrderView.getOrderId(), mSelectDownOrderView.getOrderId(),
                    mDownOrderView.getTableId(), mSelectDownOrderView.getTableId());
        } else if (mCurrentType == TRANS_FOOD) {
            mOrderInit = new RequestTransferFood(mCurrentType, mDownOrderView.getOrderId(), mSelectDownOrderView.getOrderId(),
                    mDownOrderView.getTableId(), mSelectDownOrderView.getTableId(), mChangeModer.getOrderDetailId(), ChangeNum, mChangeModer.getClientId());
        }
        mOrderInit.setResponseHandler(new AbsHttpResponseHandler<ResponseData<Boolean>>() {
            @Override
            protected boolean onHandle(
                    ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<Boolean>>> result
            ) {
                proDismiss();
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<Boolean> body = getResponseBody(result);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                // Only state code 1 moves on. Any other code shows the server's message, if there
                // is one, and stays on this screen.
                if (body.getStateCode() == 1) {
                    Log.e("", "" + body.getData());
                    goResult();

                } else {
                    String mes = body.getErrorMessage();
                    if (!TextUtils.isEmpty(mes)) {
                        if (mes.length() > Integer.MAX_VALUE) {
                            mes = getString(R.string.server_error);
                        }
                        Tool.toastShow(TransferFoodActivity.this, mes);
                    }
                }
                return true;
            }
        });
        mOrderInit.request();
    }

    //转台或者转菜成功之后，跳转到对应的界面
    private void goResult() {
        Intent intent = new Intent();
        // Moving a dish opens the order detail screen and moving a whole table opens the table
        // list.
        intent.setClass(this, mCurrentType == TRANS_FOOD ? AllOrderDetailActivity.class : AllTableListActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, this one included, so back
        // cannot return to the transfer screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (mCurrentType == TRANS_FOOD) {
            // 与菜品操作页返回时一样，订单详情重新取订单（菜品和金额已变）
            intent.setAction("ItemOperateOrderDetailActivity_back");
        }
        startActivity(intent);
    }
}
