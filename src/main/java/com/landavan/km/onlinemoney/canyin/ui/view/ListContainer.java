/*
 * Builds a two-column ordering view: the left RecyclerView lists dish categories and the right one
 * lists the items of the selected category. initDataFormNet downloads the categories and puts
 * three fixed entries first: recommended (-3), activity (-2) and set meal (-1). It then downloads
 * every dish once and caches the on-sale ones in allDishesDataList. Tapping a category either
 * filters that cache locally or, for activities and set meals, starts a download into the shared
 * mDishesDataList, which the handler pushes into foodAdapter. Tapping an item opens an order
 * dialog whose non-zero result is forwarded through Onclickl; setAddClick and
 * setmOnclickl(Activity) supply the dish adapter and the dialogs' Activity.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.FoodAdapter;
import com.landavan.km.onlinemoney.canyin.adapter.TypeAdapter;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.ActivityData;
import com.landavan.km.onlinemoney.canyin.bean.ActivityDetail;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.DishesData;
import com.landavan.km.onlinemoney.canyin.bean.DishesDetail;
import com.landavan.km.onlinemoney.canyin.bean.DishesTypeData;
import com.landavan.km.onlinemoney.canyin.bean.DishesTypeDetail;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.FoodBean;
import com.landavan.km.onlinemoney.canyin.bean.PackageData;
import com.landavan.km.onlinemoney.canyin.bean.PackageDetail;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.dialog.ActivityFullViewDialog;
import com.landavan.km.onlinemoney.canyin.dialog.FoodOrderDialog;
import com.landavan.km.onlinemoney.canyin.dialog.PackageOrderDialog;
import com.landavan.km.onlinemoney.canyin.dialog.ProDialog;
import com.landavan.km.onlinemoney.canyin.download.UpdateFoodModel;
import com.landavan.km.onlinemoney.canyin.msg.RequestActivityDownload;
import com.landavan.km.onlinemoney.canyin.msg.RequestDishesTypeDownload;
import com.landavan.km.onlinemoney.canyin.msg.RequestFoodListDownload;
import com.landavan.km.onlinemoney.canyin.msg.RequestSetMealDownload;
import com.landavan.km.onlinemoney.canyin.util.DownOrderViewSingle;
import com.landavan.km.onlinemoney.canyin.util.OrderFoodHelper;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.landavan.km.onlinemoney.canyin.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListContainer extends LinearLayout {

    private Context mContext;

    private Activity mActivity;

    private RecyclerView recyclerView1;

    private RecyclerView recyclerView2;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Category rows shown by typeAdapter. downloadDishesType rebuilds this list in place, so after
     * a successful download its first three entries are always the fixed recommended, activity and
     * set meal categories.
     */
    private List<DishesTypeDetail> DishesTypeDetailList = new ArrayList<>();

    private List<PackageDetail> packageDataList = new ArrayList<>();

    private List<ActivityData> activityList = new ArrayList<>();

    private List<UpdateFoodModel> dishesList = new ArrayList<>();

    /**
     * Items currently shown in the right-hand list. Each loader clears and refills it, allocating
     * a new list only when it is null (downloadALLFoodList also allocates when it is empty), and
     * handler message 2 hands it to foodAdapter.
     */
    private List<FoodBean> mDishesDataList;

    /**
     * Cache of every dish whose sale state is 1, filled by downloadALLFoodList. getDishesDataList
     * filters it locally for the recommended and ordinary categories instead of asking the server
     * again; it stays null until the first dish download starts.
     */
    private List<DishesDetail> allDishesDataList;

    public TypeAdapter typeAdapter;

    /**
     * Created by setAddClick rather than by the constructor, so it is null until that call.
     */
    public FoodAdapter foodAdapter;

    public ListContainer(Context context) {
        super(context);

    }

    /**
     * This is the constructor LayoutInflater uses for XML, and only it inflates view_listcontainer
     * and wires both lists; the one-argument form leaves mContext and both RecyclerViews unset.
     */
    public ListContainer(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        // inflate attaches the layout to this view, so the findViewById calls in initView only
        // work after it.
        inflate(this.mContext, R.layout.view_listcontainer, this);
        initView();
        initAction();
    }

    //悬停相关
    private View stickView;
    private TextView tvStickyHeaderView;
    private boolean move;
    private int key;

    private DishesTypeDetail typeData;//分类实体类

    private void initView() {
        recyclerView1 = (RecyclerView) findViewById(R.id.recycler1);
        recyclerView2 = (RecyclerView) findViewById(R.id.recycler2);
    }

    /**
     * Sets up both lists, but the dish list's adapter is not created here: setAddClick builds
     * foodAdapter later because it needs the add-button callback.
     */
    private void initAction() {
        linearLayoutManager = new LinearLayoutManager(mContext);

        recyclerView1.setLayoutManager(new LinearLayoutManager(mContext));
        typeAdapter = new TypeAdapter(DishesTypeDetailList);
        View FooterView1 = new View(mContext);
        // Gives the category list 50dp of empty space after its last row.
        FooterView1.setMinimumHeight(ViewUtils.dip2px(mContext, 50.0));
        typeAdapter.addFooterView(FooterView1);
        typeAdapter.bindToRecyclerView(recyclerView1);

        recyclerView1.addItemDecoration(new SimpleDividerDecoration(mContext));

        ((SimpleItemAnimator) recyclerView1.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView1.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Category taps are ignored while the dish list is still scrolling. fromClick is
                // set to true here and reset to false by the dish list's touch listener in
                // setAddClick, so it is true only between a category tap and the next touch on the
                // dish list.
                if (recyclerView2.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    return;
                typeAdapter.fromClick = true;
                typeAdapter.setChecked(position);
                typeData = DishesTypeDetailList.get(position);
                // getDishesDataList decides from this id whether to filter locally or start a
                // download.
                getDishesDataList(typeData.getCategoryId());
            }
        });

        recyclerView2.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) recyclerView2.getItemAnimator()).setSupportsChangeAnimations(false);

        // Created here so that setAddClick, which runs later, can build foodAdapter around an
        // existing list.
        mDishesDataList = new ArrayList<>();

        recyclerView2.addOnItemTouchListener(new OnItemClickListener() { //对recyclerView2设置子项的点击事件
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // The item is looked up in mDishesDataList by adapter position, so this relies on
                // the list still holding what foodAdapter last displayed.
                FoodBean foodBean = mDishesDataList.get(position);

                // -2: 活动, -1: 套餐, 其余为普通菜品
                if (foodBean.getFoodType() == -2) {
                    activityDialog(foodBean);

                } else if (foodBean.getFoodType() == -1) {
                    packageDialog(foodBean);
                } else if (foodBean.getFoodType() == -1 || foodBean.getFoodType() == -2) {

                } else {
                    foodDialog(foodBean);

                }

            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Opens the dish order dialog unless the dish's sale state is 2, in which case only a toast is
     * shown. A result whose quantity is 0 is dropped; any other result reaches mOnclickl wrapped
     * in a one-element list.
     */
    private void foodDialog(FoodBean foodBean) {
        // 2: 已估清
        if (foodBean.getmDishesData().getSaleState() == 2) {
            Tool.toastShow(mContext, "菜品已估清");
            return;
        }
        final FoodOrderDialog dialog = new FoodOrderDialog(mActivity, foodBean);
        dialog.setResultListener(new FoodOrderDialog.onResultListener() {
            @Override
            public void onResult(AddOrderFood mOrderFoodModel) {
                if (mOrderFoodModel.getNum() == 0) {
                    return;
                }
                // mOrderFoodModelList is a single list shared by all three dialogs. It is cleared
                // and refilled on each result, so onAddClick always receives exactly one item, and
                // a listener that keeps the reference will see it overwritten by the next add.
                if (mOrderFoodModelList != null) {
                    mOrderFoodModelList.clear();
                } else {
                    mOrderFoodModelList = new ArrayList<>();
                }
                mOrderFoodModelList.add(mOrderFoodModel);
                if (mOrderFoodModelList != null && mOnclickl != null) {
                    mOnclickl.onAddClick(mOrderFoodModelList);
                }
            }
        });
        dialog.show();
    }

    /**
     * Same flow as foodDialog for set meals. The sale state is read from the package data, and a
     * state of 2 shows a toast instead of the dialog.
     */
    private void packageDialog(FoodBean foodBean) {
        if (foodBean.getmPackageData().getSaleState() == 2) {
            Tool.toastShow(mContext, "套餐已估清");
            return;
        }
        final PackageOrderDialog dialog = new PackageOrderDialog(mActivity, foodBean);
        dialog.setResultListener(new PackageOrderDialog.onResultListener() {
            @Override
            public void onResult(AddOrderFood mOrderFoodModel) {
                if (mOrderFoodModel.getNum() == 0) {
                    return;
                }
                if (mOrderFoodModelList != null) {
                    mOrderFoodModelList.clear();
                } else {
                    mOrderFoodModelList = new ArrayList<>();
                }
                mOrderFoodModelList.add(mOrderFoodModel);
                if (mOrderFoodModelList != null && mOnclickl != null) {
                    mOnclickl.onAddClick(mOrderFoodModelList);
                }
            }
        });
        dialog.show();
    }

    /**
     * Same flow for activities: the sale state comes from the activity data, and the dialog opened
     * is ActivityFullViewDialog.
     */
    private void activityDialog(FoodBean foodBean) {
        if (foodBean.getmActivityData().getSaleState() == 2) {
            Tool.toastShow(mContext, "活动已估清");
            return;
        }
        final ActivityFullViewDialog dialog = new ActivityFullViewDialog(mActivity, foodBean);
        dialog.setResultListener(new ActivityFullViewDialog.onResultListener() {
            @Override
            public void onResult(AddOrderFood mOrderFoodModel) {
                if (mOrderFoodModel.getNum() == 0) {
                    return;
                }
                if (mOrderFoodModelList != null) {
                    mOrderFoodModelList.clear();
                } else {
                    mOrderFoodModelList = new ArrayList<>();
                }

                mOrderFoodModelList.add(mOrderFoodModel);

                if (mOrderFoodModelList != null && mOnclickl != null) {
                    mOnclickl.onAddClick(mOrderFoodModelList);
                }


            }
        });
        dialog.show();
    }


    /**
     * Fills the right-hand list for a category. Set meals (-1) and activities (-2) are fetched
     * from the server every time; any other id is served from allDishesDataList without a request.
     * Recommended (-3) takes every cached dish with isRecommend, while an ordinary category takes
     * its own dishes but leaves out those flagged isCurrentPrice. Example: with cached dishes A
     * (category 5, recommended), B (category 5, current price) and C (category 7), id 5 shows only
     * A, id 7 shows C, and -3 shows A.
     */
    public void getDishesDataList(int categoryId) {

        // -1: 套餐, -2: 活动, -3: 推荐
        if (categoryId == -1) {
            downloadSetMeal();
        } else if (categoryId == -2) {
            downloadActivity();
        } else {

            // If the cache is null or empty, for example before the dish download has returned,
            // the list is simply cleared and shown empty.
            if (mDishesDataList != null) {
                mDishesDataList.clear();
            }
            if(allDishesDataList!=null&&allDishesDataList.size()>0){
                for (DishesDetail detail : allDishesDataList) {
                    if (categoryId == -3) {
                        if (detail.isRecommend()) {
                            mDishesDataList.add(new FoodBean(detail));
                        }
                    } else {
                        if (detail.getCategoryId() == categoryId) {

                            if (!detail.isCurrentPrice()) {
                                mDishesDataList.add(new FoodBean(detail));
                            }
                        }
                    }
                }
            }

            // Refreshes synchronously rather than through the handler. foodAdapter must already
            // exist from setAddClick, otherwise this throws a NullPointerException.
            foodAdapter.setNewData(mDishesDataList);
            foodAdapter.notifyDataSetChanged();
        }
    }


    private void moveToPosition(int n) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            recyclerView2.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = recyclerView2.getChildAt(n - firstItem).getTop();
            recyclerView2.scrollBy(0, top);
        } else {
            recyclerView2.scrollToPosition(n);
            move = true;
        }
    }


    private ProDialog mProDialog;

    private DownOrderView mCurrentTableInfoModle;

    /**
     * Does nothing if the progress dialog was never created or is already hidden, so each response
     * handler can call it first without checks.
     */
    public void proDismiss() {
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.dismiss();
        }
    }

    /**
     * Holds the last order result passed to mOnclickl; the first non-zero dialog result creates
     * it.
     */
    private List<AddOrderFood> mOrderFoodModelList;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this view. Download
     * callbacks post what=1 to repaint the category list and what=2 to reload foodAdapter from
     * mDishesDataList, so these adapter updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    typeAdapter.updataTypeList(DishesTypeDetailList);
                    break;
                case 2:
                    foodAdapter.setNewData(mDishesDataList);
                    foodAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * The progress dialog is created on first use from mActivity and reused afterwards. The
     * Activity set by setmOnclickl(Activity) is therefore captured only once, at the first
     * download.
     */
    public void proShow() {
        if (mProDialog == null)
            mProDialog = new ProDialog(mActivity);

        mProDialog.show();
    }

    /**
     * Receives what the user chose in an order dialog, always as a list holding one AddOrderFood.
     */
    public interface Onclickl {

        void onAddClick(List<AddOrderFood> OrderFoodModelList);

    }

    public Onclickl mOnclickl;

    public void setmOnclickl(Onclickl mOnclickl) {
        this.mOnclickl = mOnclickl;
    }

    /**
     * Although it shares its name with the listener setter, this overload only stores the Activity
     * used to build ProDialog and the three order dialogs.
     */
    public void setmOnclickl(Activity activity) {
        mActivity = activity;
    }

    /**
     * Downloads the category list. On success it rebuilds DishesTypeDetailList as recommended,
     * activity and set meal followed by the server's categories. It chains downloadALLFoodList
     * only when the server returned at least one category, so with no categories the dish cache is
     * never filled. A non-success state code empties the category column and toasts the server's
     * message.
     */
    private void downloadDishesType() {
        //菜品分类
        proShow();
        RequestDishesTypeDownload request = new RequestDishesTypeDownload();
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<DishesTypeData>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<DishesTypeData>>> parserResult) {
                // Dismisses the progress dialog before any early return, so a parse failure or a
                // missing body still hides it.
                proDismiss();
                if (!parserResult.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }
                ResponseData<DishesTypeData> body = getResponseBody(parserResult);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }

                if (body.getStateCode() == 1) {
                    if (DishesTypeDetailList != null) {
                        DishesTypeDetailList.clear();
                    }
                    DishesTypeDetail dishesTypeDetail2 = new DishesTypeDetail();
                    dishesTypeDetail2.setCategoryName("推荐");
                    dishesTypeDetail2.setCategoryId(-3);
                    DishesTypeDetailList.add(dishesTypeDetail2);

                    DishesTypeDetail dishesTypeDetail = new DishesTypeDetail();
                    dishesTypeDetail.setCategoryName("活动");
                    dishesTypeDetail.setCategoryId(-2);
                    DishesTypeDetailList.add(dishesTypeDetail);

                    DishesTypeDetail dishesTypet = new DishesTypeDetail();
                    dishesTypet.setCategoryName("套餐");
                    dishesTypet.setCategoryId(-1);
                    DishesTypeDetailList.add(dishesTypet);

                    List<DishesTypeDetail> list = body.getData().getItems();
                    if (list != null && list.size() > 0) {
                        for (DishesTypeDetail detail : list) {
                            DishesTypeDetailList.add(detail);

                        }

                        //请求全部菜品
                        downloadALLFoodList(0);
                    } else {
                        Tool.toastShow(mContext, "未添加菜品分类");
                    }
                    // Posted whether or not categories arrived, so the three fixed entries still
                    // appear when the server list is empty.
                    handler.sendEmptyMessage(1);
                } else {
                    if (DishesTypeDetailList != null) {
                        DishesTypeDetailList.clear();
                    }
                    handler.sendEmptyMessage(1);
                    String error = body.getErrorMessage();
                    if (!TextUtils.isEmpty(error)) {
                        if (error.length() > Integer.MAX_VALUE) {
                            error = mContext.getString(R.string.server_error);
                        }
                        Tool.toastShow(mContext, error);
                    }
                }

                return false;
            }
        });
        request.request();
    }

    /**
     * Clears the visible list and notifies foodAdapter before the request, so old items disappear
     * while loading. On success each ActivityDetail becomes a FoodBean and message 2 shows them. A
     * non-success code clears the list again but posts no refresh, leaving the display empty from
     * the earlier notify.
     */
    private void downloadActivity() {
        //活动商品
        if (mDishesDataList != null) {
            mDishesDataList.clear();
            foodAdapter.notifyDataSetChanged();
        } else {
            mDishesDataList = new ArrayList<>();
        }

        proShow();
        RequestActivityDownload request = new RequestActivityDownload();
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<ActivityData>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<ActivityData>>> parserResult) {
                proDismiss();
                if (!parserResult.isParseSuccess()) {
                    Log.e("Activity", "解析失败了");
                    return true;
                }
                ResponseData<ActivityData> body = getResponseBody(parserResult);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }

                if (body.getStateCode() == 1) {
                    List<ActivityDetail> list = body.getData().getItems();
                    if (list != null && list.size() > 0) {
                        for (ActivityDetail detail : list) {
                            mDishesDataList.add(new FoodBean(detail));
                        }
                    } else {
                        Tool.toastShow(mContext, "未添加活动");
                    }
                    handler.sendEmptyMessage(2);
                } else {
                    if (mDishesDataList != null) {
                        mDishesDataList.clear();
                    }
                    String error = body.getErrorMessage();
                    if (!TextUtils.isEmpty(error)) {
                        if (error.length() > Integer.MAX_VALUE) {
                            error = mContext.getString(R.string.server_error);
                        }
                        Tool.toastShow(mContext, error);
                    }
                }
                return false;
            }
        });
        request.request();
    }

    //套餐
    private void downloadSetMeal() {
        // Mirrors downloadActivity for set meals. It also replaces packageDataList with the
        // server's item list (possibly null) before turning each PackageDetail into a FoodBean.
        if (mDishesDataList != null) {
            mDishesDataList.clear();
            foodAdapter.notifyDataSetChanged();
        } else {
            mDishesDataList = new ArrayList<>();
        }

        proShow();
        RequestSetMealDownload request = new RequestSetMealDownload();
        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<PackageData>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<PackageData>>> parserResult) {
                proDismiss();
                if (!parserResult.isParseSuccess()) {
                    Log.e("SetMeal", "解析失败了");
                    return true;
                }
                ResponseData<PackageData> body = getResponseBody(parserResult);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }

                if (body.getStateCode() == 1) {
                    packageDataList = body.getData().getItems();
                    if (packageDataList != null && packageDataList.size() > 0) {
                        for (PackageDetail detail : packageDataList) {
                            mDishesDataList.add(new FoodBean(detail));

                        }
                    } else {
                        Tool.toastShow(mContext, "未添加套餐");
                    }
                    handler.sendEmptyMessage(2);
                } else {
                    if (mDishesDataList != null) {
                        mDishesDataList.clear();
                    }
                    String error = body.getErrorMessage();
                    if (!TextUtils.isEmpty(error)) {
                        if (error.length() > Integer.MAX_VALUE) {
                            error = mContext.getString(R.string.server_error);
                        }
                        Tool.toastShow(mContext, error);
                    }

                }
                return false;
            }
        });
        request.request();
    }

    /**
     * Downloads every dish after the categories arrive. Only dishes with sale state 1 enter
     * allDishesDataList, and the recommended ones among them go straight into mDishesDataList, so
     * the first items shown match the recommended entry at the head of the category list. The
     * unfiltered server list goes to OrderFoodHelper, while the on-sale cache goes to
     * DownOrderViewSingle.
     */
    private void downloadALLFoodList(int categoryId) {
        //下载全部菜品列表
        if(allDishesDataList!=null&&allDishesDataList.size()>0){
            allDishesDataList.clear();
        }
        else {
            allDishesDataList = new ArrayList<>();
        }
        if (mDishesDataList != null && mDishesDataList.size() > 0) {
            mDishesDataList.clear();
        } else {
            mDishesDataList = new ArrayList<>();
        }

        proShow();

        // This class calls it only with 0, which is forwarded to RequestFoodListDownload
        // unchanged.
        RequestFoodListDownload request = new RequestFoodListDownload(categoryId);

        request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<DishesData>>() {
            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<DishesData>>> parserResult) {
                proDismiss();
                if (!parserResult.isParseSuccess()) {
                    Log.e("Dishes", "解析失败了");
                    return true;
                }
                ResponseData<DishesData> body = getResponseBody(parserResult);
                if (body == null) {
                    Log.e("", "body null");
                    return true;
                }

                if (body.getStateCode() == 1) {
                    List<DishesDetail> list = body.getData().getItems();
                    if (list != null && list.size() > 0) {
                        for (DishesDetail detail : list) {

                            // 1: 在售
                            if (detail.getSaleState() == 1) {
                                allDishesDataList.add(detail);

                                if (detail.isRecommend()) {
                                    mDishesDataList.add(new FoodBean(detail));

                                }
                            }
                        }

                        // Posted only when the server returned dishes. With an empty result,
                        // mDishesDataList stays cleared but no refresh is posted, and both shared
                        // helpers keep their previous data.
                        handler.sendEmptyMessage(2);
                        OrderFoodHelper.getInstance().setAllDishDataList(list);
                        DownOrderViewSingle.getDownOrderViewSingle().setAllDishesDataList(allDishesDataList);
                    } else {
                        Tool.toastShow(mContext, "未添加菜品");
                    }


                } else {
                    // On a non-success code the cache is emptied, so later local filters for
                    // recommended or ordinary categories show nothing until the next successful
                    // download.
                    if (allDishesDataList != null && allDishesDataList.size() > 0) {
                        allDishesDataList.clear();
                    }
                    String error = body.getErrorMessage();
                    if (!TextUtils.isEmpty(error)) {
                        if (error.length() > Integer.MAX_VALUE) {
                            error = mContext.getString(R.string.server_error);
                        }
                        Tool.toastShow(mContext, error);
                    }
                }

                return false;
            }
        });
        request.request();
    }

    /**
     * Starts loading: clears the shown items and requests the categories, which in turn triggers
     * the dish download. It also reads the current order view from DownOrderViewSingle at call
     * time.
     */
    public void initDataFormNet() {
        if (mDishesDataList != null) {
            mDishesDataList.clear();
        }
        downloadDishesType();
        mCurrentTableInfoModle = DownOrderViewSingle.getDownOrderViewSingle().getCurrentDownOrderView();
    }

    /**
     * Creates foodAdapter over the mDishesDataList built in the constructor. It must be called
     * before any category tap or download result refreshes the dish list. It also sets the sticky
     * header text to the activity label and installs the dish list's touch listener.
     */
    public void setAddClick(AddWidget.OnAddClick addClick) {

        foodAdapter = new FoodAdapter(mDishesDataList, addClick, mContext);
        View FooterView3 = new View(mContext);
        FooterView3.setMinimumHeight(ViewUtils.dip2px(mContext, 50.0));
        foodAdapter.addFooterView(FooterView3);
        foodAdapter.bindToRecyclerView(recyclerView2);

        stickView = findViewById(R.id.stick_header);
        tvStickyHeaderView = (TextView) findViewById(R.id.tv_header);

        tvStickyHeaderView.setText("活动");
        // Any touch on the dish list clears typeAdapter.fromClick. Returning false leaves the
        // event to RecyclerView, so scrolling and item clicks still work.
        recyclerView2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                typeAdapter.fromClick = false;
                return false;
            }
        });

    }
}
