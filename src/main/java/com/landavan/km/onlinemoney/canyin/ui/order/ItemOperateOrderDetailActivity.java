/*
 * Shows one ordered dish from the current order and lets staff return it, give it free, remind the
 * kitchen, reprint its kitchen ticket or transfer it. onCreate loads the order from
 * DownOrderViewSingle, picks the dish at the index passed in the intent, and shows either a
 * single-dish panel or, for food types 2 and 3, a list of sub-items. Tapping a sub-item records it
 * in mExpandableListViewManager, and getDetailClientId turns that choice into the detail id that
 * decides which checks and ids each action uses. Server results and print steps post messages to
 * mHandler, which shows a toast and returns to AllOrderDetailActivity.
 */
package com.landavan.km.onlinemoney.canyin.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavan.km.R;
import com.landavan.km.net.request.RequestRetreatFood;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.ReasonData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.dialog.DishesReturnResonNumber;
import com.landavan.km.onlinemoney.canyin.dialog.RetirRemindMessage;
import com.landavan.km.onlinemoney.canyin.download.UpdataDishModel;
import com.landavan.km.onlinemoney.canyin.msg.RequestFounctionDisher;
import com.landavan.km.onlinemoney.canyin.msg.RequestReasonDownload;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.DownOrderViewSingle;
import com.landavan.km.onlinemoney.canyin.util.ExpandableListViewManager;
import com.landavan.km.onlinemoney.canyin.util.NetworkUtils;
import com.landavan.km.onlinemoney.canyin.util.NullStringUtils;
import com.landavan.km.onlinemoney.canyin.util.PrintManager;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ItemOperateOrderDetailActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Action buttons; each is wired to onClick in initAction.
     */
    private TextView return_food;//退菜
    private TextView give_food; //赠送
    private TextView reminder_food;//催单
    private TextView print_leave_ticket;//补打小票


    private TextView transfer_food;//转单品
    private TextView transfer_all_food;//转整桌

    /**
     * The dish being operated on, taken from orderFoodList at choosePosition; it stays null when
     * no current order exists, and every action checks for that.
     */
    private AddOrderFood OrderData;

    /**
     * Order shared through DownOrderViewSingle; it supplies the table name, guest count and order
     * id used for printing.
     */
    private DownOrderView mCurrentDownOrderView;

    private LinearLayout rl_content;
    private TextView tv_table_name;
    private TextView tv_eat_people;
    private TextView tv_food_name;
    private TextView tv_number;
    private TextView tv_price;
    private TextView tv_format;
    private TextView tv_taste;
    private TextView tv_material;

    /**
     * Views for dishes of food type 2 or 3, which list their sub-items instead of showing one
     * dish.
     */
    private LinearLayout mulit_layout;
    private ListView lv_food_detail;
    private TextView tv_mulit_name;
    private TextView tv_mulit_number;
    private TextView tv_mulit_price;

    /**
     * Created lazily on the first sub-item tap, so until then getDetailClientId returns null and
     * actions treat the dish as a whole.
     */
    private ExpandableListViewManager mExpandableListViewManager;//点击详情记录
    private List<AddOrderFood> orderFoodList;
    private FoodDetailAdapter mFoodDetailAdapter;

    /**
     * Index into orderFoodList, read from the "choosePosition" extra and passed on to the transfer
     * screen.
     */
    private int choosePosition;
    /**
     * False for food types 2 and 3; it selects which panel upDataFoodView fills.
     */
    private boolean isSingleFood =false;
    /**
     * Sub-items of a type 2 or 3 dish; it backs FoodDetailAdapter and is indexed by the positions
     * stored in mExpandableListViewManager.
     */
    private List<AddOrderFood.OrderFoodInfosBean>detailsList;

    /**
     * Count picked in the return/give dialog; handler message 2 writes it into OrderData once a
     * gift succeeds.
     */
    private int giveNum = 0;
    /**
     * Reasons offered by DishesReturnResonNumber, filled by downloadReasonData.
     */
    private List<ReasonData> mReasonDataList;//退 赠菜

    /**
     * Receives results from network callbacks and print actions and performs the follow-up UI
     * work.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are found before listeners are attached, and OrderData is loaded before
        // initBaseView reads it, so these calls must keep this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_table_list_order_detail);
        initView();
        initAction();
        initData();
        initBaseView();
        downloadReasonData();

        // Message codes: 0 after a successful return, 2 after a successful gift, 1 after a
        // reminder print is started, 1002 to close the progress dialog after a reprint.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // A return prints a return ticket for this order and order detail before
                        // going back.
                        PrintManager
                                .getPrintManager()
                                .printRetreatFoodTicket(mCurrentDownOrderView.getOrderId(),
                                        OrderData.getOrderDetailId());
                        Toast.makeText(mActivity, "退菜成功", Toast.LENGTH_SHORT).show();
                        goResult();
                        break;
                    case 2:
                        // Stores the count from the dialog on the shared OrderData object, so the
                        // return check in onClick sees giveNum above 0 and blocks returning this
                        // dish.
                        OrderData.setGiveNum(giveNum);
                        Toast.makeText(mActivity, "赠菜成功", Toast.LENGTH_SHORT).show();

                        goResult();
                        break;
                    case 1:
                        Tool.toastShow(ItemOperateOrderDetailActivity.this,"已催单");
                        goResult();
                        break;

                    case 1002:
                        // The delayed 1002 message can arrive after the activity is finishing, so
                        // the dialog is only dismissed while it is still alive.
                        if (!isFinishing()) {
                            proDismiss();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Copies the selected dish out of the shared order; the index defaults to 0 when the intent
     * carries no extras.
     */
    private void initData() {
        if (getIntent().getExtras() != null) {
            choosePosition = getIntent().getIntExtra("choosePosition", 0);
        }
        mCurrentDownOrderView = DownOrderViewSingle.getDownOrderViewSingle().getCurrentDownOrderView();
        if (mCurrentDownOrderView != null) {
            orderFoodList = mCurrentDownOrderView.getOrderFoodModellist();
            // The index is used as given, so it must be within orderFoodList.
            OrderData = orderFoodList.get(choosePosition);
            Gson gson = new Gson();
            // Serialises the dish to JSON only to log it.
            String sign = gson.toJson(OrderData).toString();
            Log.e("orderData", "orderData==" + sign);
        }

    }


    private void initView() {
        return_food = (TextView) findViewById(R.id.tv_return_food);
        give_food = (TextView) findViewById(R.id.tv_give_food);
        reminder_food = (TextView) findViewById(R.id.tv_reminder_food);
        transfer_food = (TextView) findViewById(R.id.tv_transfer_food);
        transfer_all_food = (TextView) findViewById(R.id.tv_transfer_all_food);
        print_leave_ticket = (TextView) findViewById(R.id.tv_print_leave_ticket);
        rl_content = (LinearLayout) findViewById(R.id.rl_content);

        tv_table_name = (TextView) findViewById(R.id.tv_table_name);
        tv_eat_people = (TextView) findViewById(R.id.tv_eat_people);
        tv_food_name = (TextView) findViewById(R.id.tv_food_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_format = (TextView) findViewById(R.id.tv_format);
        tv_taste = (TextView) findViewById(R.id.tv_taste);
        tv_material = (TextView) findViewById(R.id.tv_material);

        mulit_layout = (LinearLayout) findViewById(R.id.mulit_layout);
        lv_food_detail = (ListView) findViewById(R.id.food_detail);
        tv_mulit_name = (TextView) findViewById(R.id.tv_mulit_name);
        tv_mulit_number = (TextView) findViewById(R.id.tv_mulit_number);
        tv_mulit_price = (TextView) findViewById(R.id.tv_mulit_price);

    }

    /**
     * Registers the six action buttons and the sub-item list taps.
     */
    private void initAction() {
        return_food.setOnClickListener(this);
        give_food.setOnClickListener(this);
        reminder_food.setOnClickListener(this);
        transfer_food.setOnClickListener(this);
        transfer_all_food.setOnClickListener(this);
        print_leave_ticket.setOnClickListener(this);

        lv_food_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The manager is only needed once a sub-item has been tapped.
                if (mExpandableListViewManager == null) {
                    mExpandableListViewManager = new ExpandableListViewManager();
                }
                // getDetailClientId later reads the recorded position back through getSelectCount
                // and getSelectSet.
                mExpandableListViewManager.setItemtNegation(position);

                // Highlights the tapped row; the adapter's getView paints it grey and all other
                // rows white.
                mFoodDetailAdapter.selectIndex = position;
                mFoodDetailAdapter.notifyDataSetChanged();

            }
        });
    }


    /**
     * Fills the header and chooses the panel; both parts are skipped when their data is null.
     */
    private void initBaseView() {
        if (mCurrentDownOrderView != null) {

            tv_table_name.setText(mCurrentDownOrderView.getTableName());
            tv_eat_people.setText("" + mCurrentDownOrderView.getCustomerNum());

        }
        if (OrderData != null) {
            // For example, food type 1 gives isSingleFood true and the single-dish panel; type 2
            // or 3 gives false and the sub-item list.
            isSingleFood = !(OrderData.getFoodType() == 2 || OrderData.getFoodType() == 3);
            if (isSingleFood) {
                rl_content.setVisibility(View.VISIBLE);
            } else {
                mulit_layout.setVisibility(View.VISIBLE);
            }
            upDataFoodView();
        }

    }

    /**
     * 检查当前菜品是否支持操作（套餐、活动不支持）
     */
    private boolean checkData() {
        if (OrderData == null) {
            Tool.toastShow(this, "未选择菜品");
            return false;
        }
        if (OrderData.getFoodType() == 2) {
            Tool.toastShow(this, "套餐不支持此操作");
            return false;
        }
        if (OrderData.getFoodType() == 3) {
            Tool.toastShow(this, "活动不支持此操作");
            return false;
        }
        return true;
    }

    /***
     * 刷新菜品信息
     */
    private void upDataFoodView() {

        if (isSingleFood) {

            tv_food_name.setText(OrderData.getFoodName());
            // The count shows the gift amount in brackets when there is one: num 3 with giveAmount
            // 1 shows "3份(赠 1)".
            String num = OrderData.getNum() + "份";
            if (OrderData.getGiveAmount() > 0) {
                num += "(赠 " + OrderData.getGiveAmount() + ")";
            }
            tv_number.setText(num);
            tv_price.setText("¥" + Tool.to2(OrderData.getAccount()));
            // "无" is shown when the dish has no standard.
            if (OrderData.getStandard() == null) {
                tv_format.setText("无");

            } else {
                tv_format.setText(OrderData.getStandard().getStandardName());
            }
            String taste = "";
            String material = "";
            List<AddOrderFood.MaterialBean> materialBeen = OrderData.getMaterial();
            // Joins non-empty material names with commas and adds no comma after the last item, so
            // names A and B become "A,B".
            if (materialBeen != null && materialBeen.size() > 0) {
                for (int i = 0; i < materialBeen.size(); i++) {
                    AddOrderFood.MaterialBean bean = materialBeen.get(i);
                    if (i == materialBeen.size() - 1) {
                        if (!TextUtils.isEmpty(bean.getMaterialName())) {
                            material = material + bean.getMaterialName();
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.getMaterialName())) {
                            material = material + bean.getMaterialName() + ",";
                        }
                    }
                }
            }

            List<AddOrderFood.TasteBean> tasteBeen = OrderData.getTaste();
            // Taste texts are joined the same way as material names.
            if (tasteBeen != null) {
                for (int i = 0; i < tasteBeen.size(); i++) {
                    AddOrderFood.TasteBean bean = tasteBeen.get(i);
                    if (i == tasteBeen.size() - 1) {
                        if (!TextUtils.isEmpty(bean.getTasteContent())) {
                            taste = taste + bean.getTasteContent();
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.getTasteContent())) {
                            taste = taste + bean.getTasteContent() + ",";
                        }
                    }
                }
            }
            // "无" is shown when the list is null or empty; otherwise the joined text is shown.
            if (tasteBeen != null && tasteBeen.size() > 0) {
                tv_taste.setText(taste);
            }else{
                tv_taste.setText("无");
            }
            if (materialBeen == null || materialBeen.size() == 0) {
                tv_material.setText("无");
            } else {
                tv_material.setText(material);
            }
        } else {
            // Sub-item panel: the name, count and total of the whole dish, followed by the list of
            // its parts.
            detailsList = OrderData.getOrderFoodInfos();
            tv_mulit_name.setText(OrderData.getFoodName());
            tv_mulit_number.setText(OrderData.getNum() + "份");
            tv_mulit_price.setText(Tool.to2(OrderData.getAccount()));

            // An empty list keeps FoodDetailAdapter's getCount and getItem from failing when the
            // dish has no sub-items.
            if (detailsList == null) {
                detailsList = new ArrayList<>();
            }
            // The adapter reads detailsList directly, so one instance is created and then reused.
            if (mFoodDetailAdapter == null) {
                mFoodDetailAdapter = new FoodDetailAdapter();
            }
            lv_food_detail.setAdapter(mFoodDetailAdapter);
        }


    }

    @Override
    public void onClick(View v) {

        // Each action first checks that a dish is loaded. getDetailClientId then tells a tapped
        // sub-item (non-empty) from the whole dish (null).
        String errorMsg = "";
        switch (v.getId()) {
            case R.id.iv_back:
                goResult();
                break;
            case R.id.tv_return_food:

                if (OrderData == null) {
                    Tool.toastShow(this, "未选择菜品");
                    return;
                }
                // A dish that already has a gift recorded cannot be returned.
                if (OrderData.getGiveNum() > 0) {
                    Tool.toastShow(this, "已赠送菜品,不可退菜");
                    return;
                }

                // With a sub-item selected, returnFood asks for confirmation before opening the
                // reason dialog; the whole dish goes straight to the dialog.
                if (!TextUtils.isEmpty(getDetailClientId())) {
                    returnFood();
                } else {
                    handReturnOrGiveFood(0);
                }

                break;

            case R.id.tv_give_food:
                if (OrderData == null) {
                    Tool.toastShow(this, "未选择菜品");
                    return;
                }
                // Giving only works on the whole dish.
                if (!TextUtils.isEmpty(getDetailClientId())) {
                    errorMsg = "套餐/活动单个菜品不支持赠送";
                    Tool.toastShow(this, errorMsg);
                    return;
                }
                handReturnOrGiveFood(1);
                break;

            case R.id.tv_reminder_food:
                if (OrderData == null) {
                    Tool.toastShow(this, "未选择菜品");
                    return;
                }

                // For food types 2 and 3, a reminder needs a sub-item, since the whole dish is
                // rejected.
                if (TextUtils.isEmpty(getDetailClientId()) && OrderData.getFoodType() == 2) {
                    errorMsg = "套餐整体不支持催菜";
                    Tool.toastShow(this, errorMsg);
                    return;
                }
                if (TextUtils.isEmpty(getDetailClientId()) && OrderData.getFoodType() == 3) {
                    errorMsg = "活动整体不支持催菜";
                    Tool.toastShow(this, errorMsg);
                    return;
                }
                Thread lThread;
                // Sub-items print with their own detail id, parsed back from the string returned
                // by getDetailClientId; other dishes use OrderData's food detail id.
                if (OrderData.getFoodType() == 2 || OrderData.getFoodType() == 3) {

                    lThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PrintManager
                                    .getPrintManager()
                                    .printReminderTicket(DownOrderViewSingle
                                                    .getDownOrderViewSingle()
                                                    .getCurrentDownOrderView()
                                                    .getOrderId(),
                                            Integer.valueOf(getDetailClientId()));
                        }
                    });

                } else {
                    lThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PrintManager
                                    .getPrintManager()
                                    .printReminderTicket(DownOrderViewSingle
                                                    .getDownOrderViewSingle()
                                                    .getCurrentDownOrderView()
                                                    .getOrderId(),
                                            OrderData.getFoodDetailId());
                        }
                    });
                }
                // Printing runs on a background thread, and message 1 is sent right away without
                // waiting for it, so the toast and return happen at once.
                lThread.start();
                mHandler.sendEmptyMessage(1);
                break;

            case R.id.tv_transfer_food:

                if (OrderData == null) {
                    Tool.toastShow(this, "未选择菜品");
                    return;
                }
                // The reverse of the reminder check: a selected sub-item of type 2 or 3 cannot be
                // transferred, but the whole dish can.
                if (getDetailClientId() != null && !TextUtils.isEmpty(getDetailClientId()) && OrderData.getFoodType() == 2) {
                    errorMsg = "套餐单个菜品不支持转菜";
                    Tool.toastShow(this, errorMsg);
                    return;
                }
                if (getDetailClientId() != null && !TextUtils.isEmpty(getDetailClientId()) && OrderData.getFoodType() == 3) {
                    errorMsg = "活动单个菜品不支持转菜";
                    Tool.toastShow(this, errorMsg);
                    return;
                }

                // TransferFoodActivity gets the transfer mode and the dish index. This screen then
                // closes, so back navigation does not return here.
                Bundle bundle = new Bundle();
                bundle.putInt("data_type", TransferFoodActivity.TRANS_FOOD);
                bundle.putInt("food_postion", choosePosition);// choose 需要转的 菜品
                Tool.startActivity(this, TransferFoodActivity.class, bundle);
                finish();
                break;

            case R.id.tv_transfer_all_food:
                if (OrderData == null) {
                    Tool.toastShow(this, "未选择菜品");
                    return;
                }
                if (getDetailClientId() != null && !TextUtils.isEmpty(getDetailClientId()) && OrderData.getFoodType() == 2) {
                    errorMsg = "套餐单个菜品不支持整桌转菜";
                    Tool.toastShow(this, errorMsg);
                    return;
                }
                if (getDetailClientId() != null && !TextUtils.isEmpty(getDetailClientId()) && OrderData.getFoodType() == 3) {
                    errorMsg = "活动单个菜品不支持整桌转菜";
                    Tool.toastShow(this, errorMsg);
                    return;
                }

                // Whole-table transfer passes no extras, and this screen closes.
                Tool.startActivity(this, TransferFoodActivity.class);
                finish();
                break;

            case R.id.tv_print_leave_ticket:
                if (OrderData == null) {
                    Tool.toastShow(this, "未选择菜品");
                    return;
                }
                // Like reminders, reprinting needs a sub-item for types 2 and 3, and the id is
                // chosen the same way.
                if (TextUtils.isEmpty(getDetailClientId()) && OrderData.getFoodType() == 2) {
                    errorMsg = "套餐整体不支持补打厨打小票";
                    Tool.toastShow(this, errorMsg);
                    return;
                }
                if (TextUtils.isEmpty(getDetailClientId()) && OrderData.getFoodType() == 3) {
                    errorMsg = "活动整体不支持补打打厨打小票";
                    Tool.toastShow(this, errorMsg);
                    return;
                }

                if (OrderData.getFoodType() == 2 || OrderData.getFoodType() == 3) {
                    proShow();
                    lThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PrintManager
                                    .getPrintManager()
                                    .printMakeTicket(DownOrderViewSingle
                                                    .getDownOrderViewSingle()
                                                    .getCurrentDownOrderView()
                                                    .getOrderId(),
                                            Integer.valueOf(getDetailClientId()));
                        }
                    });
                } else {

                    proShow();
                    lThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PrintManager
                                    .getPrintManager()
                                    .printMakeTicket(DownOrderViewSingle
                                                    .getDownOrderViewSingle()
                                                    .getCurrentDownOrderView()
                                                    .getOrderId(),
                                            OrderData.getFoodDetailId());
                        }
                    });
                }
                lThread.start();
                // The progress dialog closes after a fixed 1500 ms, whether or not the print
                // thread has finished.
                mHandler.sendEmptyMessageDelayed(1002, 1500);
                break;
        }
    }

    /**
     * 退菜/赠送
     *
     * @param type 0 退菜 1 赠送
     */
    public void handReturnOrGiveFood(final int type) {
        // Nothing happens when the network check fails.
        if (!NetworkUtils.checkNetwork(this, -1)) {
            return;
        }

        DishesReturnResonNumber mDishesReturnDialog = new DishesReturnResonNumber(this, OrderData, type, mReasonDataList);
        mDishesReturnDialog
                .setResultListener(new DishesReturnResonNumber.onResultListener() {
                    @Override
                    public void onResult(int num, String reason) {
                        // Keeps the count so handler message 2 can write it into OrderData after a
                        // successful gift.
                        giveNum = num;
                        UpdataDishModel mUpdataDishModel = new UpdataDishModel();
                        mUpdataDishModel.setNum(num);
                        mUpdataDishModel.setOrderDetailId(OrderData.getOrderDetailId());
                        mUpdataDishModel.setReason(reason);
                        // The count and reason picked in the dialog go into the return (type 0)
                        // or give (type 1) request.
                        if (type == 0) {
                            // Only the return path shows progress before the request; the response
                            // handler dismisses it on both paths.
                            proShow();
                            giveFood(mUpdataDishModel);
                        } else if (type == 1) {
                            giveFood(mUpdataDishModel);
                        }
                    }

                    private void giveFood(final UpdataDishModel mUpdataDishModel) {
                        RequestFounctionDisher mRequestFoodDisher = new RequestFounctionDisher(mUpdataDishModel, type);
                        mRequestFoodDisher.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
                            @Override
                            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> parserResult) {
                                proDismiss();
                                if (!parserResult.isParseSuccess()) {
                                    Log.e("", "Parse failed");
                                    return true;
                                }
                                ResponseData<String> body = getResponseBody(parserResult);
                                if (body == null) {
                                    Log.e("", "body null");
                                    return true;
                                }
                                // State code 1 means success and is sent to the handler as message
                                // 0 for a return or 2 for a gift.
                                if (body.getStateCode() == 1) {
                                    switch (type) {
                                        case 0:
                                            mHandler.sendEmptyMessage(0);
                                            break;
                                        case 1:
                                            mHandler.sendEmptyMessage(2);
                                            break;
                                    }
                                } else {
                                    // On other state codes the server's message is shown as a
                                    // toast when it is not empty; nothing is shown when it is
                                    // empty.
                                    String errorMessage = body.getErrorMessage();
                                    if (!TextUtils.isEmpty(errorMessage)) {
                                        if (errorMessage.length() > Integer.MAX_VALUE) {
                                            errorMessage = getString(R.string.server_error); // default error message
                                        }
                                        Tool.toastShow(ItemOperateOrderDetailActivity.this, errorMessage);
                                    }
                                }
                                return true;
                            }
                        });
                        mRequestFoodDisher.request();
                    }
                });
        mDishesReturnDialog.show();
    }

    /**
     * Sends a return request for this order detail with no count or reason, and posts message 0
     * when the state code is 1.
     */
    private void retreatdFood() {
        proShow();
        RequestRetreatFood request = new RequestRetreatFood(OrderData.getOrderDetailId());
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> parserResult) {
                proDismiss();
                if (!parserResult.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<String> body = getResponseBody(parserResult);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                Log.e("RequestRetreatFood", body.toString());
                if (body.getStateCode() == 1) {
                    mHandler.sendEmptyMessage(0);
                }
                return false;
            }
        });
        request.request();
    }


    /**
     * Shows a confirmation first and opens the return dialog only when its result listener fires.
     */
    private void returnFood() {
        RetirRemindMessage mRetirRemindMessage = new RetirRemindMessage(this);
        mRetirRemindMessage.show();
        mRetirRemindMessage.setReturnFoodResultListener(new RetirRemindMessage.ReturnFoodResultListener() {
            @Override

            public void onResult() {
                handReturnOrGiveFood(0);
            }
        });
    }

    /**
     * Loads the reasons for the return/give dialog when the screen opens.
     */
    public void downloadReasonData() {
        // The list is reset before the request, so the dialog gets an empty list, never null,
        // until the response arrives.
        if (mReasonDataList == null) {
            mReasonDataList = new ArrayList<>();
        } else {
            mReasonDataList.clear();
        }
        // Requests reason category 4 from the server.
        RequestReasonDownload request = new RequestReasonDownload(4);
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<List<ReasonData>>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<List<ReasonData>>>> parserResult) {
                proDismiss();
                if (!parserResult.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<List<ReasonData>> body = getResponseBody(parserResult);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }
                if (body.getStateCode() == 1) {
                    // Replaces the list with the server data, or with an empty list when the data
                    // is null.
                    mReasonDataList = body.getData();
                    if (mReasonDataList == null) {
                        mReasonDataList = new ArrayList<>();
                    }
                } else {
                    String errorMessage = body.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        if (errorMessage.length() > Integer.MAX_VALUE) {
                            errorMessage = getString(R.string.server_error); // default error message
                        }
                        Tool.toastShow(ItemOperateOrderDetailActivity.this, errorMessage);
                    }
                }
                return true;
            }
        });
        request.request();
    }


    /**
     * Returns the food detail id of the selected sub-item as a string, or null when no manager
     * exists or nothing is selected.
     */
    private String getDetailClientId() {
        if (mExpandableListViewManager == null) {
            return null;
        }
        if (mExpandableListViewManager.getSelectCount() == 0) {
            return null;
        }
        AddOrderFood.OrderFoodInfosBean info = null;
        // Only the first position in the selection set's iteration order is used.
        for (Integer integer : mExpandableListViewManager.getSelectSet()) {
            info = detailsList.get(integer);
            break;
        }
        return String.valueOf(info.getFoodDetailId());

    }


    /**
     * Returns to the order overview. NEW_TASK with CLEAR_TASK clears the current task first, so
     * this screen and the ones below it are removed.
     */
    private void goResult() {
        Intent intent = new Intent();
        intent.setClass(this, AllOrderDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The action string lets the target activity recognise that it was opened from here.
        intent.setAction("ItemOperateOrderDetailActivity_back");
        startActivity(intent);
    }

    /***********************************************************
     *                   Adapter
     * *****************************************************/

    private class FoodDetailAdapter extends BaseAdapter {
        /**
         * Row to highlight; -1 means no row is selected.
         */
        int selectIndex = -1;

        @Override
        public int getCount() {
            return detailsList.size();
        }

        @Override
        public Object getItem(int position) {
            return detailsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trans_order_food_detail, parent, false);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_detail_name);
            TextView tv_taste = (TextView) convertView.findViewById(R.id.tv_detail_taste);
            TextView tv_stand = (TextView) convertView.findViewById(R.id.tv_detail_stand);
            AddOrderFood.OrderFoodInfosBean bean = detailsList.get(position);
            if (bean != null) {
                tv_name.setText(bean.getFoodName()+"");
                // The standard shows "无" when it is missing or its name is empty.
                tv_stand.setText(bean.getStandard() == null || TextUtils.isEmpty(bean.getStandard().getStandardName()) ? "无" : NullStringUtils.getResult(bean.getStandard().getStandardName()));


                String materil = "";
                String taste = "";
                List<AddOrderFood.MaterialBean> mMaterial = bean.getMaterial();
                List<AddOrderFood.TasteBean> mTaste = bean.getTaste();

                // Every non-empty name gets a trailing comma, so tastes A and B show as "A,B,".
                if (mMaterial != null) {
                    for (AddOrderFood.MaterialBean materialBean : mMaterial) {
                        if (!TextUtils.isEmpty(materialBean.getMaterialName())) {
                            materil += materialBean.getMaterialName() + ",";
                        }
                    }
                }
                if (mTaste != null) {
                    for (AddOrderFood.TasteBean tasteBean : mTaste) {
                        if (!TextUtils.isEmpty(tasteBean.getTasteContent())) {
                            taste += tasteBean.getTasteContent() + ",";
                        }

                    }
                }
                tv_taste.setText(TextUtils.isEmpty(taste)?"无":taste);
            }

            // The selected row is painted grey and all others white, so rows redrawn after
            // notifyDataSetChanged reflect the new selection.
            convertView.setBackgroundColor(Color.parseColor(selectIndex ==position?"#E5E5E5":"#FFFFFF"));
            return convertView;
        }
    }


}
